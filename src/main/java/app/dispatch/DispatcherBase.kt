package app.dispatch

/**
 * Base of the dispatchers.
 */
abstract class DispatcherBase
