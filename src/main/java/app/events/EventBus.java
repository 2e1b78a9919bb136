package app.events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static EventBus instance;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    final Map<EventType, List<EventListener>> listeners = new ArrayMap<>();

    protected EventBus() {}

    public void init() {}

    /**
     * Subscribes a {@link EventListener} that is only triggered when the specified event type is thrown
     * @param listener Listener to be notified when the event takes place
     * @param selector Event type to select the events that will be notified to the listener
     */
    public void subscribe(EventListener listener, EventType selector) {
        synchronized (listeners) {
            List<EventListener> selectedListeners;
            if (!listeners.containsKey(selector)) {
                selectedListeners = new LinkedList<EventListener>();
                listeners.put(selector, selectedListeners);
            } else {
                selectedListeners = listeners.get(selector);
            }
            if (!selectedListeners.contains(listener)) {
                selectedListeners.add(listener);
            }
        }
    }

    /**
     * Triggers an event, notifying the corresponding listeners.
     * @param type Type of event that is being generated
     * @param args Any additional arguments for the event that must be passed to the event listeners
     */
    public void publish(EventType type, Object args) {
        List<EventListener> selectedListeners;
        synchronized (listeners) {
            List<EventListener> existingListeners = listeners.get(type);
            if (existingListeners != null) {
                selectedListeners = new LinkedList<EventListener>(existingListeners);
            } else {
                selectedListeners = null;
            }
        }
        if (selectedListeners == null) return;

        for (EventListener l : selectedListeners) {
            l.onEvent(type, args);
        }
    }

}
