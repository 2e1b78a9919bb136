/*
 * Seven event kinds covering purchases, sync replies, connection state, expiry purges, app
 * lifecycle and device info.
 */
package app.events2;

/**
 * The kinds of event on the standard path's {@link EventBus}.
 */
public enum EventType {
    PURCHASE,
    SYNC_RESPONSE,
    CONNECTION_STATE,
    PURGE_EXPIRED,
    APP_RESUMED,
    APP_PAUSED,
    DEVICE_INFO
}
