/*
 * Stand-in for ExoPlayer's MediaCodecUtil, whose ScoreProvider and PROFILE_PATTERN the served
 * ExoPlayer keeps private: a small replacement written from this app's callers.
 */
package com.google.android.exoplayer2.mediacodec;

import java.util.regex.Pattern;

public final class MediaCodecUtil {
    /** One part of a codecs string that is a profile number, with at most one letter before it. */
    public static final Pattern PROFILE_PATTERN = Pattern.compile("^\\D?(\\d+)$");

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
