/*
 * Wraps the purchase JSON in a Payload object, its only field.
 */
package request;

/**
 * Hands a purchase's JSON to the game's server for verification.
 */
public class SyncRequest {
    public Payload payload;

    public static class Payload {
        public String json;
    }
}
