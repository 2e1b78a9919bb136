package app.events;

/**
 * Interface that must be implemented when classes want to be notified of events
 */
public interface EventListener {

    /**
     * Method that is triggered by {@link EventBus} when an event of type {@link EventType} takes place.
     * @param type The type of the event that is being notified
     * @param args Arguments for the event, provided as an object. You must cast the object to the appropriate type.
     */
    void onEvent(EventType type, Object args);

}
