/*
 * Checks that one adapter, built from a target and a kind number, routes each callback to the
 * matching behaviour of that target. The callbacks covered are player listener calls, store tasks,
 * cursor rows written as dropped events, codec scoring, handler registration through a proxy,
 * vsync timing from a display's refresh rate, and Task continuations. Most cases use kind 0. Kind
 * 10 with a report coordinator is the one that deletes the queued report's file.
 */
package app.listeners

import android.database.MatrixCursor
import android.media.MediaFormat
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import events.Flags
import handlers.EventHandler
import handlers.HandlerHost
import metrics.DroppedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowMediaCodecList
import player.MediaInfo
import player.PlayerApi
import player.TrackFormat
import proxy.DeferredProxy
import reports.QueuedReport
import reports.ReportCoordinator
import store.SqlEventStore
import store.StoreTask
import velviro.dimmerapp.AppTest
import video.FrameReleaseTimer
import java.io.File
import java.io.IOException

class CallbackAdapterTest : AppTest() {
    @Test
    fun sendAndOnBatchReachPlayerListener() {
        val media = MediaInfo()
        val player = PlayerApi()
        val flags = Flags()
        val received = mutableListOf<Any>()
        val listener = object : PlayerApi.Listener {
            override fun onMediaMetadataChanged(mediaInfo: MediaInfo) {
                received += mediaInfo
            }

            override fun onEvents(player: PlayerApi, events: PlayerApi.EventBatch) {
                // The player and the batch's flags are recorded as one pair, so the assertion also
                // checks that send ran before onBatch.
                received.add(listOf(player, events.flags))
            }
        }
        CallbackAdapter(media, 0).send(listener)
        CallbackAdapter(player, 0).onBatch(listener, flags)
        assertEquals(listOf(media, listOf(player, flags)), received)
    }

    @Test
    fun runReturnsStoreTaskResult() {
        assertEquals("done", CallbackAdapter(StoreTask { "done" }, 0).run())
    }

    @Test
    fun applyRecordsEachRowAsDropped() {
        val store = SqlEventStore(app)
        val cursor = MatrixCursor(arrayOf("id", "label")).apply {
            addRow(arrayOf<Any>(7, "a"))
            addRow(arrayOf<Any>(9, "b"))
        }
        // Every cursor row becomes one dropped_events row: column 0 gives event_id, column 1 gives
        // the label, and the cause is always MAX_RETRIES_REACHED.
        CallbackAdapter(store, 0).apply(cursor)
        val rows = store.readableDatabase.rawQuery("SELECT event_id, cause, label FROM dropped_events ORDER BY event_id", null)
            .use { c -> generateSequence { if (c.moveToNext()) "${c.getInt(0)} ${c.getString(1)} ${c.getString(2)}" else null }.toList() }
        val cause = DroppedEvent.Cause.MAX_RETRIES_REACHED
        assertEquals(listOf("7 $cause a", "9 $cause b"), rows)
    }

    @Test
    fun getScoreTellsSupportedUnsupportedAndUnqueried() {
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)).build()
        // Registers a codec named aac.decoder that supports only the AAC MIME type.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder").setCapabilities(capabilities).build())
        val aac = CallbackAdapter(TrackFormat("audio/mp4a-latm"), 0)
        // A score of 1 means the named codec supports the format, 0 means it exists but doesn't
        // support it, and -1 means no codec has that name.
        assertEquals(1, aac.getScore(MediaCodecInfo("aac.decoder")))
        assertEquals(0, CallbackAdapter(TrackFormat("video/avc"), 0).getScore(MediaCodecInfo("aac.decoder")))
        assertEquals(-1, aac.getScore(MediaCodecInfo("missing.decoder")))
    }

    @Test
    fun registerWaitsForRealHost() {
        val proxy = DeferredProxy()
        val early = object : EventHandler {}
        val late = object : EventHandler {}
        CallbackAdapter(proxy, 0).register(early)
        // With no host yet, the handler waits in pendingHandlers instead of being registered.
        assertEquals(listOf(early), proxy.pendingHandlers)
        val registered = mutableListOf<EventHandler>()
        // takeOver passes the waiting handlers to the host first. That is why early comes before
        // late and the queue ends up empty.
        proxy.takeOver(HandlerHost { registered += it })
        CallbackAdapter(proxy, 0).register(late)
        assertEquals(listOf(early, late), registered)
        assertTrue(proxy.pendingHandlers.isEmpty())
    }

    @Test
    fun updateRefreshRateSetsVsyncOrUnknown() {
        val timer = FrameReleaseTimer()
        val display = ShadowDisplay.getDefaultDisplay()
        shadowOf(display).setRefreshRate(60f)
        CallbackAdapter(timer, 0).updateRefreshRate(display)
        // 1,000,000,000 ns / 60 Hz = 16,666,666 ns with integer division. The expected offset,
        // 13,333,332, is 80% of that, rounded down.
        assertEquals(16_666_666L, timer.vsyncDurationNs)
        assertEquals(13_333_332L, timer.vsyncOffsetNs)
        CallbackAdapter(timer, 0).updateRefreshRate(null)
        // A null display resets both fields to the same fixed value instead of leaving the 60 Hz
        // timing in place.
        assertEquals(-9223372036854775807L, timer.vsyncDurationNs)
        assertEquals(-9223372036854775807L, timer.vsyncOffsetNs)
    }

    @Test
    fun thenKind10DeletesQueuedReportFile() {
        val file = File(app.filesDir, "report").apply { writeText("{}") }
        val adapter = CallbackAdapter(ReportCoordinator(), 10)
        assertEquals(true, adapter.then(Tasks.forResult(QueuedReport("s1", file))))
        assertFalse(file.exists())
        // A failed task yields false rather than throwing.
        assertEquals(false, adapter.then(Tasks.forException<QueuedReport>(IOException("down"))))
    }

    @Test
    fun thenPassesResultOrExceptionOn() {
        val succeeded = TaskCompletionSource<Any>()
        // The task's result, or its exception below, is copied onto the TaskCompletionSource's
        // task unchanged.
        CallbackAdapter(succeeded, 0).then(Tasks.forResult("r"))
        assertEquals("r", succeeded.task.result)
        val failed = TaskCompletionSource<Any>()
        val error = IOException("down")
        CallbackAdapter(failed, 0).then(Tasks.forException<Any>(error))
        assertSame(error, failed.task.exception)
    }
}
