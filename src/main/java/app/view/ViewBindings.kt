package app.view

import kotlin.coroutines.Continuation

object ViewBindings {
    /** No waiters to resume. */
    @JvmField
    val NO_WAITERS = arrayOfNulls<Continuation<Unit?>>(0)
}
