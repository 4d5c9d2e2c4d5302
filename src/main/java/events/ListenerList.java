package events;

/**
 * The callbacks through which a list of listeners is told of an event.
 */
public final class ListenerList {
    public interface Notification {
        void send(Object listener);
    }

    public interface BatchCallback {
        void onBatch(Object listener, Flags flags);
    }
}
