/*
 * Lock-guarded buffer that keeps the newest capacity elements and drops the oldest on overflow;
 * capacity 0 stores nothing. head, tail and size track absolute positions, which are masked into a
 * lazily allocated array whose length doubles from 2. offer is the entry point and resumes waiters
 * outside the lock.
 */
package app.state

import app.buffer.OverflowPolicy
import app.shared.SynchronizedBase
import app.view.Waiters
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RingBuffer<T>(@JvmField val capacity: Int, initialSize: Int, overflow: OverflowPolicy) : SynchronizedBase() {

    @JvmField
    var buffer: Array<Any?>? = null

    var head: Long = 0

    var tail: Long = 0

    var size = 0

    /**
     * Absolute position of the oldest stored element; positions only grow and are masked into the
     * array.
     */
    fun getFirstIndex(): Long = minOf(tail, head)

    fun removeFirst() {
        val buffer = buffer!!
        // The mask works because array lengths are powers of two, starting at 2 and doubling.
        buffer[(getFirstIndex() and (buffer.size - 1).toLong()).toInt()] = null
        size--
        val newFirst = getFirstIndex() + 1
        if(head < newFirst) head = newFirst
        if(tail < newFirst) tail = newFirst
    }

    fun enqueue(element: T) {
        var buffer = buffer
        val size = this.size
        if(buffer == null) buffer = expandBuffer(null, 0, 2) else if(size >= buffer.size) buffer = expandBuffer(buffer, size, buffer.size * 2)
        // Writes just past the last element but leaves size unchanged; offer increments it.
        buffer[(getFirstIndex() + size).toInt() and (buffer.size - 1)] = element
    }

    fun expandBuffer(oldBuffer: Array<Any?>?, oldSize: Int, newSize: Int): Array<Any?> {
        // Doubling past Int range gives a non-positive size, which this check rejects.
        check(newSize > 0) { "Buffer size overflow" }
        val newBuffer = arrayOfNulls<Any?>(newSize)
        buffer = newBuffer
        if(oldBuffer == null) return newBuffer
        val head = getFirstIndex()
        for(i in 0 until oldSize) {
            // Each element keeps its absolute position, so only its masked slot changes with the
            // new length.
            newBuffer[(head + i).toInt() and (newSize - 1)] = oldBuffer[(head + i).toInt() and (oldBuffer.size - 1)]
        }
        return newBuffer
    }

    fun offer(element: T) {
        val toResume: Array<Continuation<Unit?>?>
        synchronized(this) {
            if (capacity != 0) {
                enqueue(element)
                // drop the oldest element once the buffer holds more than its capacity
                if (++size > capacity) removeFirst()
                // Capacity 2 holding a and b: offering c grows the array to 4 and writes c at slot
                // 2. It then drops a, so head becomes 1, and tail becomes 1 + 2 = 3.
                tail = getFirstIndex() + size
            }
            toResume = Waiters.NO_WAITERS
        }
        // Continuations are resumed after the lock is released, so resumed code never runs while
        // holding it; null entries are skipped.
        for(cont in toResume) {
            if(cont == null) continue
            cont.resume(Unit)
        }
    }

}
