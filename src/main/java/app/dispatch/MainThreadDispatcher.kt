package app.dispatch

/**
 * Base of the dispatchers that run work on the main thread.
 */
abstract class MainThreadDispatcher : DispatcherBase()
