/*
 * Abstract task base type that adds nothing to SchedulerTask.
 */
package app.dispatch

abstract class DispatchedTaskBase: SchedulerTask()
