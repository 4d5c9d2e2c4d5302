package app.dispatch

/**
 * A task that a scheduler runs.
 */
abstract class SchedulerTask : Runnable
