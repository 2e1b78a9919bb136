/*
 * Holds the Type enum, whose only constant is CONFIG_UPDATED.
 */
package app.store;

/**
 * What the alternate path's store announces on {@link app.events.EventBus}.
 */
public class StoreEvent {
    public enum Type {
        CONFIG_UPDATED
    }
}
