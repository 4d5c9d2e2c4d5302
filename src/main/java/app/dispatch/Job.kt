/*
 * Job is a coroutine context element, looked up under Job.Key, that reports whether it is active
 * and can be cancelled with a cause.
 */
package app.dispatch

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

interface Job : CoroutineContext.Element {

    companion object Key : CoroutineContext.Key<Job>

    fun isActive(): Boolean

    fun getCancellationException(): CancellationException

    fun cancel(cause: CancellationException)

}
