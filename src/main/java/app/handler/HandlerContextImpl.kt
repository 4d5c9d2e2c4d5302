package app.handler

import android.os.Handler

/**
 * The HandlerContext over a Handler; name is for display, and invokeImmediately runs work at once
 * when already on the handler's thread.
 */
class HandlerContextImpl(val handler: Handler, val name: String?, val invokeImmediately: Boolean) : HandlerContext()
