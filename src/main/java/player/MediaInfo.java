package player;

/**
 * Metadata of the playing media.
 */
public final class MediaInfo {
}
