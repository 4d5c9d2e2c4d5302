/*
 * Serves several unrelated callback interfaces from one class. Each method casts the constructor's
 * target to the type it expects and forwards to it, so an instance only works for the interface
 * whose cast matches its target. The callbacks cover player listener notices, a SQL store task and
 * cursor mapper, codec scoring, deferred handler registration, display refresh timing, task
 * continuations and colour picks. Only then looks at kind: kind 10 handles a report-enqueue task,
 * and every other kind passes a task's outcome on to a TaskCompletionSource.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.Display;

import velviro.dimmerapp.ServiceClass;
import velviro.dimmerapp.fragments.VelviRoFragment;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import databinding.MainFragmentBinding;

import events.Flags;
import events.ListenerList;

import handlers.EventHandler;
import handlers.HandlerHost;
import handlers.InactiveHost;

import java.io.File;
import java.util.Objects;

import logging.CrashLogger;

import media.SourceHelper;

import metrics.DroppedEvent;

import picker.ColorPickListener;

import player.MediaInfo;
import player.PlayerApi;
import player.TrackFormat;

import proxy.DeferredProxy;

import reports.QueuedReport;
import reports.ReportCoordinator;

import store.SqlEventStore;
import store.StoreTask;

import sync.Guard;

import video.FrameReleaseTimer;

/**
 * Shared callback object; {@code kind} selects the behaviour of {@link #then}
 * and {@code target} holds the object each callback works on.
 */
public final class CallbackAdapter implements Guard.Section,
        SqlEventStore.Mapper, ListenerList.Notification, ListenerList.BatchCallback,
        MediaCodecUtil.ScoreProvider, SourceHelper.Callback, FrameReleaseTimer.DisplayWatcher.Listener,
        HandlerHost, Continuation, ColorPickListener {
    /**
     * Read only by then; every other callback ignores it.
     */
    public final int kind;

    /**
     * Each callback casts this again, so a target of the wrong type fails with ClassCastException
     * the first time that callback runs.
     */
    public final Object target;

    @Override
    public final void send(final Object listener) {
        ((PlayerApi.Listener) listener).onMediaMetadataChanged((MediaInfo) this.target);
    }

    /**
     * Every listener notified gets its own new EventBatch wrapping the same flags.
     */
    @Override
    public final void onBatch(final Object listener, final Flags flags) {
        ((PlayerApi.Listener) listener).onEvents((PlayerApi) this.target, new PlayerApi.EventBatch(flags));
    }

    @Override
    public final Object run() {
        // Runs the task on the caller's thread and returns its result unchanged.
        return ((StoreTask) this.target).execute();
    }

    @Override
    public final int getScore(final Object o) {
        final TrackFormat format = (TrackFormat) this.target;
        final MediaCodecInfo codecInfo = (MediaCodecInfo) o;
        // Scores 1 when the codec supports the format and 0 when it does not; if the query fails,
        // the score stays at -1.
        int score = -1;
        try {
            score = codecInfo.isFormatSupported(format) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            // A failed query keeps the score at -1.
        }
        return score;
    }

    @Override
    public final Object apply(final Object o) {
        final SqlEventStore store = (SqlEventStore) this.target;
        final Cursor cursor = (Cursor) o;
        Objects.requireNonNull(store);
        // Reads every remaining row from the cursor's current position, with column 0 as the event
        // id and column 1 as its label. Each row is recorded as dropped for reaching the retry
        // limit. An empty cursor records nothing, and the result is always null.
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(0);
            final String label = cursor.getString(1);
            store.recordDropped(id, DroppedEvent.Cause.MAX_RETRIES_REACHED, label);
        }
        return null;
    }

    @Override
    public final void register(final EventHandler handler) {
        final DeferredProxy proxy = (DeferredProxy) this.target;
        // Locking the proxy makes the host check and both adds one step for other code that locks
        // the same proxy.
        synchronized (proxy) {
            // Handlers registered while the host is inactive are kept for later.
            if (proxy.host instanceof InactiveHost) {
                proxy.pendingHandlers.add(handler);
            }
            // The handler goes to the current host in both cases, so an inactive host receives it
            // as well as the pending list.
            proxy.host.register(handler);
        }
    }

    public final void updateRefreshRate(final Display display) {
        final FrameReleaseTimer timer = (FrameReleaseTimer) this.target;
        Objects.requireNonNull(timer);
        if (display != null) {
            // This is the length of one refresh in nanoseconds: at 60 Hz, 1e9 / 60 = 16666666.67,
            // which is truncated to 16666666.
            timer.vsyncDurationNs = (long) (1.0E9 / display.getRefreshRate());
            // The offset is 80% of the period, multiplying before dividing: 16666666 * 80 / 100 =
            // 13333332.
            timer.vsyncOffsetNs = timer.vsyncDurationNs * 80L / 100L;
            return;
        }
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        // With no display, both fields get the same large negative value instead of a timing.
        timer.vsyncDurationNs = -9223372036854775807L;
        timer.vsyncOffsetNs = -9223372036854775807L;
    }

    @Override
    public final Object then(final Task task) {
        switch (this.kind) {
            case 10: {
                // Only checks that the target is non-null; nothing else here uses the coordinator.
                Objects.requireNonNull((ReportCoordinator) this.target);
                boolean queued;
                // The Boolean result tells whether the report was enqueued. A failed task is
                // logged with its exception and returns false.
                if (task.isSuccessful()) {
                    final QueuedReport report = (QueuedReport) task.getResult();
                    final CrashLogger logger = CrashLogger.DEFAULT;
                    logger.log(new StringBuilder("Crashlytics report successfully enqueued to DataTransport: ")
                            .append(report.sessionId()).toString());
                    final File file = report.file();
                    // The report file is deleted only after a successful enqueue. A failed delete
                    // is logged as a warning and does not change the result.
                    if (file.delete()) {
                        logger.log(new StringBuilder("Deleted report file: ").append(file.getPath())
                                .toString());
                    } else {
                        logger.warn(new StringBuilder("Crashlytics could not delete report file: ")
                                .append(file.getPath()).toString(), null);
                    }
                    queued = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                            task.getException());
                    queued = false;
                }
                return queued;
            }
            default: {
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
                // The trySet calls leave an already completed source as it is instead of throwing.
                if (task.isSuccessful()) {
                    taskCompletionSource.trySetResult(task.getResult());
                } else {
                    final Exception exception = task.getException();
                    // A failed task must carry an exception; a null one throws here.
                    Objects.requireNonNull(exception);
                    taskCompletionSource.trySetException(exception);
                }
                return null;
            }
        }
    }

    @Override
    public final void onColorPicked(final int color) {
        final VelviRoFragment fragment = (VelviRoFragment) this.target;
        fragment.setColor(color);
        // The colour is stored under BRIGHTNESS_DIMMER_COLOR right after the fragment applies it.
        final SharedPreferences.Editor editor = fragment.sharedPref.edit();
        editor.putInt("BRIGHTNESS_DIMMER_COLOR", color).apply();
        final MainFragmentBinding views = VelviRoFragment.views;
        // Without bound views, only the preview swatch update is skipped.
        if (views != null) {
            views.brightnessColorImage.setBackgroundColor(color);
        }
        // A running overlay takes the new colour at once.
        final ServiceClass service = ServiceClass.instance;
        if (service != null) {
            service.setColor(color);
        }
    }

    public CallbackAdapter(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
