package app.shared

/**
 * Base of the classes that synchronize on themselves.
 */
open class SynchronizedBase
