/*
 * StoreManager parses type from the reply and keeps the whole reply in json.
 */
package app.net;

/**
 * A reply of the game's server on the alternate path: its type and its JSON.
 */
public class ServerMessage {
    public String type = "";
    public String json;
}
