// Stand-in for the Play Install Referrer library's InstallReferrerClient (the Play Store's referrer service).
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers with the referrer set for the run ({@link #setRunReferrer}); while the service is set unavailable
 * ({@link #setServiceAvailable}) a connection is answered with a disconnect. Answers come on the main thread.
 */
public class InstallReferrerClient {
    /** The answers to a connection. */
    public interface InstallReferrerResponse {
        /**
         * Only three response codes are defined here; the library's InstallReferrerResponse also
         * has others, such as SERVICE_DISCONNECTED and DEVELOPER_ERROR.
         */
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    private static String runReferrer;
    private static long runClickSeconds;
    private static long runInstallSeconds;
    private static boolean serviceAvailable = true;
    private static int connectionCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private InstallReferrerClient() {
    }

    /**
     * The context is ignored here, while the library uses it to bind to the Play Store's referrer
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** The referrer this run's store answers with (null: none) and its click and install times in seconds. */
    public static synchronized void setRunReferrer(String referrer, long clickSeconds, long installSeconds) {
        runReferrer = referrer;
        runClickSeconds = clickSeconds;
        runInstallSeconds = installSeconds;
    }

    public static synchronized void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    /** How many connections were started in this run. */
    public static synchronized int getConnectionCount() {
        return connectionCount;
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        final boolean available;
        synchronized (InstallReferrerClient.class) {
            connectionCount++;
            available = serviceAvailable;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (available) {
                    connected = true;
                    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
                } else {
                    connected = false;
                    listener.onInstallReferrerServiceDisconnected();
                }
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Not connected to the install referrer service");
        }
        synchronized (InstallReferrerClient.class) {
            return new ReferrerDetails(runReferrer, runClickSeconds, runInstallSeconds);
        }
    }

    public void endConnection() {
        connected = false;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
