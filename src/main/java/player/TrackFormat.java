package player;

/**
 * The format of a media track: the codec check needs its MIME type.
 */
public final class TrackFormat {
    public final String sampleMimeType;

    public TrackFormat(final String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
