/*
 * Exercises small concurrency and state parts on their own. The parts are a dispatcher that
 * resumes a block after a delay, a handler bound to the main looper, a state holder with a
 * read-only wrapper and a generation counter, and a drop-oldest ring buffer. The ring buffer is
 * read back through its raw slots and first index.
 */
package app.state

import android.os.Looper
import app.buffer.OverflowPolicy
import app.dispatch.TimedDispatcher
import app.handler.MainThreadHandler
import app.util.Undefined
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import velviro.dimmerapp.AppTest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class BuildingBlocksTest : AppTest() {
    @Test
    fun scheduleResumeAfterDelayResumesNotBefore() {
        val dispatcher = object : TimedDispatcher() {
            // Any thread the dispatcher creates is a plain Thread.
            override fun newThread() = Thread()
        }
        val start = System.nanoTime()
        var resumedAfter = 0L
        val resumed = CountDownLatch(1)
        dispatcher.scheduleResumeAfterDelay(100) {
            resumedAfter = System.nanoTime() - start
            resumed.countDown()
        }
        // Waits up to 5 s so a late resume fails the test instead of hanging it.
        assertTrue(resumed.await(5, TimeUnit.SECONDS))
        assertTrue(resumedAfter >= TimeUnit.MILLISECONDS.toNanos(100))
    }

    @Test
    fun createHandlerRunsPostedMessagesOnLooper() {
        val handler = MainThreadHandler.createHandler(Looper.getMainLooper())
        assertSame(Looper.getMainLooper(), handler.looper)
        var ran = false
        handler.post { ran = true }
        idle()
        assertTrue(ran)
    }

    @Test
    fun stateHolderReadsBackAndMovesGenerationOnChange() {
        val holder = MutableStateHolder<String?>(Undefined.NULL_VALUE)
        val reader = ReadOnlyStateWrapper(holder)
        assertNull(reader.value)
        holder.setValue("a")
        assertEquals("a", reader.value)
        // Here the generation rises by 2 for each new value and stays put when an equal value is
        // set again.
        assertEquals(2, holder.generation)
        holder.setValue("a")
        assertEquals(2, holder.generation)
        holder.setValue(null)
        assertNull(reader.value)
        assertEquals(4, holder.generation)
    }

    private fun contents(buffer: RingBuffer<Int>): List<Any?> {
        val slots = buffer.buffer ?: return emptyList()
        // Masking with slots.size - 1 works only because the slot count is a power of two. It
        // wraps the logical position back into the array.
        return (0 until buffer.size).map { slots[((buffer.getFirstIndex() + it) and (slots.size - 1).toLong()).toInt()] }
    }

    @Test
    fun ringBufferKeepsNewestCapacityInOrder() {
        val buffer = RingBuffer<Int>(6, 0, OverflowPolicy.DROP_OLDEST)
        for (i in 1..20) {
            buffer.offer(i)
            // Only the newest six remain, oldest first. After offering 20, that is 15 to 20.
            assertEquals((maxOf(1, i - 5)..i).toList(), contents(buffer))
        }
        // Six requested slots are rounded up to the next power of two, 8.
        assertEquals(8, buffer.buffer!!.size)
        val none = RingBuffer<Int>(0, 0, OverflowPolicy.DROP_OLDEST)
        none.offer(1)
        assertEquals(emptyList<Any?>(), contents(none))
    }
}
