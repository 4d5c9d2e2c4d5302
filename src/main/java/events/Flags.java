package events;

/**
 * A set of event flags.
 */
public final class Flags {
}
