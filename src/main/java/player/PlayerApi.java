package player;

import events.Flags;

/**
 * A media player that tells its listeners of new metadata and of batches of events.
 */
public class PlayerApi {
    public interface Listener {
        void onMediaMetadataChanged(MediaInfo mediaInfo);

        void onEvents(PlayerApi player, EventBatch events);
    }

    /** The events that happened together, as flags. */
    public static final class EventBatch {
        public final Flags flags;

        public EventBatch(final Flags flags) {
            this.flags = flags;
        }
    }
}
