package app.view

import kotlin.coroutines.Continuation

object Waiters {
    /** No waiters to resume. */
    @JvmField
    val NO_WAITERS = arrayOfNulls<Continuation<Unit?>>(0)
}
