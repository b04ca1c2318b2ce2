/*
 * Keeps one static map from event name to a single listener, shared by every caller in the
 * process. set stores or replaces the listener for a name, and fire looks it up and calls it with
 * the data wrapped in EventData. Firing a name with no listener does nothing.
 */
package core;

import java.util.HashMap;
import java.util.Map;

/**
 * Named events across screens: one listener per name, replaced when set again.
 */
public class EventBus {

    public interface EventListener {
        void onEvent(EventData data);
    }

    public static class EventData {
        final Object data;

        public EventData(Object data) {
            this.data = data;
        }

        public <T> T getData(Class<T> type) {
            // A type mismatch gives null rather than throwing: data 5 (an Integer) read with
            // getData(String.class) returns null.
            return type.isInstance(data) ? type.cast(data) : null;
        }
    }

    /**
     * Guarded by the EventBus class lock; set is synchronized on it and fire takes it explicitly.
     */
    static final Map<String, EventListener> listeners = new HashMap<>();

    public static synchronized void set(String name, EventListener listener) {
        listeners.put(name, listener);
    }

    public static void fire(String name, Object data) {
        EventListener listener;
        // Only the lookup runs under the lock; the listener is called after it is released, so
        // other threads can set or fire while a listener runs.
        synchronized (EventBus.class) {
            listener = listeners.get(name);
        }
        if (listener != null) {
            listener.onEvent(new EventData(data));
        }
    }
}
