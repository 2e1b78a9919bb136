/*
 * Holds the connection state enum, whose only value is CONNECTED.
 */
package app.connection;

/**
 * The state of the connection to the game's server.
 */
public class ConfigManager {
    public enum ConnectionState {
        CONNECTED
    }
}
