package metrics;

/**
 * An event given up on before it was sent.
 */
public final class DroppedEvent {
    public enum Cause {
        MAX_RETRIES_REACHED
    }
}
