package store;

/**
 * Work on the event store that returns a result.
 */
public interface StoreTask {
    Object execute();
}
