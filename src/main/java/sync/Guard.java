package sync;

/**
 * A section of work run under a guard.
 */
public final class Guard {
    public interface Section {
        Object run();
    }
}
