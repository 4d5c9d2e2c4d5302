/*
 * Stand-in for ExoPlayer's MediaCodecInfo, whose isFormatSupported takes ExoPlayer's own Format:
 * a small replacement written from this app's callers. It asks the device's codec list for the
 * named codec and compares the MIME types that codec supports with the format's.
 */
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecList;

import player.TrackFormat;

public final class MediaCodecInfo {
    public final String name;

    public MediaCodecInfo(final String name) {
        this.name = name;
    }

    public boolean isFormatSupported(final TrackFormat format) throws MediaCodecUtil.DecoderQueryException {
        for (final android.media.MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (codec.getName().equals(name)) {
                for (final String type : codec.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(format.sampleMimeType)) {
                        return true;
                    }
                }
                return false;
            }
        }
        throw new MediaCodecUtil.DecoderQueryException(new IllegalStateException("No codec named " + name));
    }
}
