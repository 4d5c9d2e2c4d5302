/*
 * Thread-safe holder of a state value. setValue stores a changed value under the lock and uses an
 * even/odd generation counter: among concurrent setters, only one runs the publishing loop, while
 * later ones bump the counter by two and return.
 */
package app.state

import app.shared.SynchronizedBase
import app.util.Undefined

class MutableStateHolder<T>(initialValue: Any?) : StateReader<T>, SynchronizedBase() {

    @Volatile
    private var _state: Any? = initialValue

    var generation = 0

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            // An initial value equal to Undefined.NULL_VALUE reads as null; setValue stores values
            // as given.
            val nullMarker = Undefined.NULL_VALUE
            val state = _state
            return if (state === nullMarker) null as T else state as T
        }

    fun setValue(value: T) {
        var newGeneration: Int
        val state: Any?
        synchronized(this){
            state = _state
            // Values equal by equals count as no change and return at once, leaving generation
            // untouched.
            if((state != value)) {
                _state = value
                // an odd generation means another caller is already publishing; step by two and leave it to that caller
                if((generation and 0x1) == 0){
                    newGeneration = ++generation
                } else {
                    generation += 2
                    return
                }
            } else {
                return
            }
        }
        var curSequence: Int
        // Trace: generation is 0 and A sets, taking 1. B sets while A loops, making it 3, and
        // returns. A sees 3 ≠ 1 and adopts 3, then finds it unchanged and sets 4. The even value
        // lets the next setter publish.
        do {
            synchronized(this){
                val curGeneration = generation
                if(curGeneration == newGeneration){
                    curSequence = curGeneration
                    generation = curSequence + 1
                    return
                }
                newGeneration = curGeneration
            }
        } while(true)
    }

}
