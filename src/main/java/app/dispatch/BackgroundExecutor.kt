package app.dispatch

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object BackgroundExecutor {
    private val timer = Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "BackgroundExecutor").apply { isDaemon = true }
    }

    /**
     * The shared delayed scheduler: resumes each callback on its own background thread once its
     * time has passed.
     */
    val delayed = object : Delays {
        override fun scheduleResume(timeMillis: Long, callback: Delays.ResumeCallback) {
            timer.schedule(callback::resume, timeMillis, TimeUnit.MILLISECONDS)
        }
    }
}
