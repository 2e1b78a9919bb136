/*
 * Single-method callback that EventReporter calls on the main thread with the reply.
 */
package callback;

import event.EventData;

/**
 * Receives the game's server's reply to a request.
 */
public interface ResultCallback {
    void onResult(EventData data);
}
