package proxy;

import java.util.ArrayList;
import java.util.List;

import handlers.EventHandler;
import handlers.HandlerHost;
import handlers.InactiveHost;

/**
 * Stands for a host that comes later; handlers registered before then wait in pendingHandlers.
 */
public final class DeferredProxy {
    public HandlerHost host = new InactiveHost();

    public final List<EventHandler> pendingHandlers = new ArrayList<>();

    /** The real host takes over and gets every handler that waited for it. */
    public synchronized void takeOver(final HandlerHost realHost) {
        host = realHost;
        for (final EventHandler handler : pendingHandlers) {
            realHost.register(handler);
        }
        pendingHandlers.clear();
    }
}
