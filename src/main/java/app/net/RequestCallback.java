/*
 * Three outcomes of a request: a response, an error status with its message, or a thrown failure
 * whose response may be null.
 */
package app.net;

import androidx.annotation.Nullable;

/**
 * Receives a request's outcome on the main thread.
 */
public interface RequestCallback {
    void onSuccess(NetRequest request, NetResponse response);

    void onError(NetRequest request, int status, String msg);

    void onFailure(NetRequest request, Throwable t, @Nullable NetResponse response);
}
