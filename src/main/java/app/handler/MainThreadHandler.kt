/*
 * Builds a Handler for a Looper whose messages are asynchronous where the platform allows, so they
 * are not held back by the sync barriers the view system posts before drawing. The companion's
 * init block tries once to wrap such a main-looper Handler in a HandlerContextImpl, and any
 * failure becomes a null result.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

class MainThreadHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * From API 28 the public static createAsync is called reflectively. Below that, the hidden
         * three-argument constructor with async set to true is tried, and only
         * NoSuchMethodException falls back to an ordinary Handler.
         */
        fun createHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            }
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                return constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
        }

        init {
            var immediate: HandlerContext? = null
            // runCatching catches any Throwable, including reflective failures from createHandler,
            // so a failure here leaves the result null instead of propagating.
            val result = kotlin.runCatching {
                HandlerContextImpl(
                    createHandler(Looper.getMainLooper()),
                    name = null,
                    invokeImmediately = false
                )
            }
            immediate = result.getOrNull()
        }
    }

}
