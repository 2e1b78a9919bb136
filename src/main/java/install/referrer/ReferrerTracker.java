/*
 * Reads the install referrer and passes it on. init opens an InstallReferrerClient connection. On
 * an OK response with a non-zero install or click timestamp and a non-empty referrer,
 * handleReferrer sends a parsed analytics event, logs an EventTracker pair, saves the referrer
 * encrypted through AppUtils and notifies the listener, and then the connection is closed. On
 * disconnect, the static retryCount and referrerHandled decide whether init runs again at once,
 * after a three-minute delay on the static Handler, or not at all. getInstallReferrer and
 * trackStoredReferrer later read back the saved value and report it again.
 */
package install.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppContext;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.events4.EventTracker;
import app.utils.AnalyticsTracker;
import app.utils.AppUtils;
import app.crypto.XorCipher;

public class ReferrerTracker {
    public static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    /**
     * Created on the first delayed retry and then reused, so removeCallbacks at the retry limit
     * drops every pending post of it.
     */
    private Runnable runnable = null;
    /**
     * Static, so it survives across init calls. Once set, a disconnect always takes the
     * delayed-retry path.
     */
    private static boolean referrerHandled = false;
    private static int retryCount = 0;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * loads this class.
     */
    private static final Handler handler = new Handler();
    private InstallReferrerClient referrerClient;
    private ReferrerListener referrerListener;
    
    public static ReferrerTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private ReferrerTracker() {
    }
    
    /**
     * A restricted context returns at once, and no connection or retry is started.
     */
    public void init(final Context context) {
        if (context.isRestricted()) {
            return;
        }
        // A new client replaces the previous one on each call, including each retry.
        this.referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        this.referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                        try {
                            ReferrerDetails response = ReferrerTracker.this.referrerClient.getInstallReferrer();
                            // The referrer is used only if at least one timestamp is positive;
                            // otherwise nothing is handled and referrerHandled stays unchanged.
                            if (response.getInstallBeginTimestampSeconds() > 0L || response.getReferrerClickTimestampSeconds() > 0L) {
                                String referrer = response.getInstallReferrer();
                                Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, "") + referrer);
                                // An empty referrer is skipped, which leaves referrerHandled false
                                // so that later disconnects keep retrying at once.
                                if (!TextUtils.isEmpty(referrer)) {
                                    ReferrerTracker.this.handleReferrer(context.getApplicationContext(), referrer);
                                    ReferrerTracker.referrerHandled = true;
                                }
                            }
                        } catch (Exception e) {
                            // Failures from reading or handling the referrer are only printed; the
                            // connection is still ended below.
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                        break;
                }
                // The connection is ended after every response code, including codes not listed
                // above.
                if (ReferrerTracker.this.referrerClient != null) {
                    ReferrerTracker.this.referrerClient.endConnection();
                }
            }
            
            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                if (ReferrerTracker.this.referrerClient != null) {
                    ReferrerTracker.this.referrerClient.endConnection();
                }
                // Reconnect at once while no referrer was handled and under 100 tries;
                // otherwise retry every 3 minutes until 120 tries
                if (ReferrerTracker.referrerHandled || ReferrerTracker.retryCount >= 100) {
                    ReferrerTracker.retryCount++;
                    if (ReferrerTracker.retryCount >= 120) {
                        if (ReferrerTracker.this.runnable != null) {
                            ReferrerTracker.handler.removeCallbacks(ReferrerTracker.this.runnable);
                            ReferrerTracker.this.runnable = null;
                        }
                        return;
                    }
                    if (ReferrerTracker.this.runnable == null) {
                        ReferrerTracker.this.runnable = new Runnable() {
                            @Override
                            public void run() {
                                ReferrerTracker.this.init(context.getApplicationContext());
                            }
                        };
                    }
                    ReferrerTracker.handler.postDelayed(ReferrerTracker.this.runnable, 180000L);
                } else {
                    ReferrerTracker.retryCount++;
                    ReferrerTracker.this.init(context.getApplicationContext());
                }
            }
        });
    }
    
    public void setListener(ReferrerListener listener) {
        this.referrerListener = listener;
    }
    
    public String getInstallReferrer() {
        // The saved value is read with a default of "", so an empty result means nothing was
        // stored.
        return AppUtils.loadDecryptedString(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }
    
    /**
     * Reports the saved referrer again through EventTracker; nothing happens when none was saved.
     */
    public void trackStoredReferrer() {
        String value = getInstallReferrer();
        if (!TextUtils.isEmpty(value)) {
            reportReferrer(value);
        }
    }
    
    /**
     * Exceptions from EventTracker are printed and swallowed, so callers continue regardless.
     */
    private void reportReferrer(String referrer) {
        try {
            EventTracker.logEventPair(XorCipher.xorDecodeToString(new byte[]{}, ""), referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Order: the analytics event, whose failure is caught so the later steps still run, then the
     * EventTracker report, then storage, and the listener last, if one is set.
     */
    private void handleReferrer(Context context, String referrer) {
        try {
            this.sendReferrerEvent(context, referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.reportReferrer(referrer);
        AppUtils.saveEncryptedString(context, XorCipher.xorDecodeToString(new byte[]{}, ""), referrer);
        if (this.referrerListener != null) {
            this.referrerListener.onReferrerReceived(referrer);
        }
    }
    
    private void sendReferrerEvent(Context context, String referrer) {
        // Builds a Uri from two XorCipher strings, the package name and the referrer, then reads
        // five named query parameters from it.
        Uri referrerUri = Uri.parse(XorCipher.xorDecodeToString(new byte[]{}, "") + context.getPackageName() + XorCipher.xorDecodeToString(new byte[]{}, "") + referrer);
        List<String> paramKeys = Arrays.asList(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""),  XorCipher.xorDecodeToString(new byte[]{}, ""),  XorCipher.xorDecodeToString(new byte[]{}, ""),  XorCipher.xorDecodeToString(new byte[]{}, ""));
        // A LinkedHashMap keeps the parameters in the order of paramKeys for both the log lines
        // and the event.
        Map<String, String> eventParams = new LinkedHashMap<>();
        for (String key : paramKeys) {
            collectQueryParam(referrerUri, key, eventParams);
        }
        for (Map.Entry<String, String> entry : eventParams.entrySet()) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + entry.getKey() + XorCipher.xorDecodeToString(new byte[]{}, "") + entry.getValue());
        }
        AnalyticsTracker.onEvent(context, XorCipher.xorDecodeToString(new byte[]{}, ""), eventParams);
    }
    
    /**
     * Missing or empty parameters are left out, so the event can carry fewer than five entries, or
     * none.
     */
    private void collectQueryParam(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
    
    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ReferrerTracker INSTANCE = new ReferrerTracker();
    }
}
