package android.support.v4.media;

public final class b_2 {
    /** A StringBuilder that starts with text. */
    public static StringBuilder h(final String text) {
        return new StringBuilder(text);
    }
}
