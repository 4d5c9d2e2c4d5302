package app.dispatch

/**
 * Base of the keys that dispatchers are found by in a context.
 */
abstract class AbstractKey
