/*
 * Stand-in for ExoPlayer's MediaCodecUtil, whose ScoreProvider the served ExoPlayer
 * keeps private: a small replacement written from this app's callers.
 */
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    /** Scores a codec for a format. */
    public interface ScoreProvider {
        int getScore(Object codecInfo);
    }

    /** The device's codecs could not be queried. */
    public static final class DecoderQueryException extends Exception {
        public DecoderQueryException(final Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
