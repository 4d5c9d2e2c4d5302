package media;

public final class SourceHelper {
    /** Marks an object that takes a media source's callbacks. */
    public interface Callback {
    }
}
