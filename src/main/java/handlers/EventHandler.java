package handlers;

/**
 * A handler of events, registered with a HandlerHost.
 */
public interface EventHandler {
}
