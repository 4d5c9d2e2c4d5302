package app.dispatch

/**
 * A scheduler that resumes callbacks after a delay.
 */
interface Delays {
    fun scheduleResume(timeMillis: Long, callback: ResumeCallback)

    fun interface ResumeCallback {
        fun resume()
    }
}
