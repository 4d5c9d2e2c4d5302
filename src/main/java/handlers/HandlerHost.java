/*
 * Registration point for event handlers. InactiveHost discards them, and DeferredProxy hands its
 * queued ones to a real host.
 */
package handlers;

public interface HandlerHost {
    void register(EventHandler handler);
}
