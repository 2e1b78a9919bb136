/*
 * Starts a GET on one shared OkHttp client as soon as it is constructed and reports on the main
 * thread: onSuccess for 2xx replies, onError with code and body for others, onFailure for I/O
 * errors. The state change and the callback happen together inside deliver, and both are skipped
 * once cancel has run.
 */
package app.brarenor;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.net.NetRequest;
import app.net.NetResponse;
import app.net.RequestCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * An HTTP GET run off the main thread; its outcome reaches the callback on the main thread.
 */
public class Request implements NetRequest {

    public enum State {
        RUNNING,
        DONE,
        FAILED
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RequestCallback callback;
    private final Call call;
    private volatile State state = State.RUNNING;
    /**
     * Volatile because cancel may be called from any thread while deliver reads it on the main
     * thread.
     */
    private volatile boolean cancelled;
    /**
     * Set on an OkHttp thread when a reply arrives; stays null after a network failure.
     */
    private Response response;

    public Request(String url, RequestCallback callback) {
        this.callback = callback;
        this.call = client.newCall(new okhttp3.Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(State.FAILED, new Runnable() {
                    @Override
                    public void run() {
                        Request.this.callback.onFailure(Request.this, e, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                response = httpResponse;
                final int code = httpResponse.code();
                final String body;
                // Read here on the OkHttp thread, before posting, so the read stays off the main
                // thread.
                try {
                    body = httpResponse.body().string();
                } catch (final IOException e) {
                    // An unreadable body goes through the failure path, so the callback gets
                    // onFailure, not onError.
                    onFailure(call, e);
                    return;
                }
                final NetResponse netResponse = new NetResponse(code, body);
                // Codes 200 to 299 count as success; a 404 reply, for example, reaches
                // onError(this, 404, body).
                if (httpResponse.isSuccessful()) {
                    deliver(State.DONE, new Runnable() {
                        @Override
                        public void run() {
                            Request.this.callback.onSuccess(Request.this, netResponse);
                        }
                    });
                } else {
                    deliver(State.FAILED, new Runnable() {
                        @Override
                        public void run() {
                            Request.this.callback.onError(Request.this, code, body);
                        }
                    });
                }
            }
        });
    }

    /** Sets the final state and calls back on the main thread, unless the request was cancelled. */
    private void deliver(final State finalState, final Runnable callbackCall) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery time, so a cancel after the reply arrived but before this
                // runs still suppresses the callback and keeps the state cancel set.
                if (cancelled) {
                    return;
                }
                state = finalState;
                callbackCall.run();
            }
        });
    }

    public State getState() {
        return state;
    }

    @Override
    public void cancel() {
        cancelled = true;
        call.cancel();
        // Only a still-running request is marked FAILED; a delivered DONE or FAILED stays.
        if (state == State.RUNNING) {
            state = State.FAILED;
        }
    }

    /** Releases the connection of the response, whose body has been read. */
    public void closeConnection() {
        if (response != null) {
            Util.closeQuietly(response);
        }
    }
}
