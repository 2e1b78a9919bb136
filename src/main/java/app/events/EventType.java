/*
 * Six event kinds; the config refresher publishes STORE_EVENT and SYNC_ORDERS among them.
 */
package app.events;

/**
 * The kinds of event on the alternate path's {@link EventBus}.
 */
public enum EventType {
    MESSAGE,
    STORE_EVENT,
    SYNC_ORDERS,
    APP_RESUMED,
    APP_PAUSED,
    DEVICE_INFO
}
