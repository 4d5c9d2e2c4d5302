package video;

import android.view.Display;

/**
 * Times video frames to the display's vsync.
 */
public final class FrameReleaseTimer {
    public long vsyncDurationNs;

    public long vsyncOffsetNs;

    public static final class DisplayWatcher {
        public interface Listener {
            void updateRefreshRate(Display display);
        }
    }
}
