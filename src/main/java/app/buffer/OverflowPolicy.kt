package app.buffer

/**
 * What a full buffer does with a new element.
 */
enum class OverflowPolicy {
    DROP_OLDEST
}
