/*
 * Dispatcher base that makes threads and hands delayed resumption to BackgroundExecutor's delayed
 * scheduler.
 */
package app.dispatch

abstract class TimedDispatcher : DispatcherBase() {

    abstract fun newThread(): Thread

    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: Delays.ResumeCallback) {
        BackgroundExecutor.delayed.scheduleResume(timeMillis, continuation)
    }

}
