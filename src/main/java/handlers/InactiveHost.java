package handlers;

/**
 * The host before a real one takes over: it holds nothing.
 */
public final class InactiveHost implements HandlerHost {
    @Override
    public void register(final EventHandler handler) {
    }
}
