/*
 * Handle given to RequestCallback so a caller can cancel its request.
 */
package app.net;

/**
 * A request in flight that its caller can cancel.
 */
public interface NetRequest {
    void cancel();
}
