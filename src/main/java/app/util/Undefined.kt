package app.util

object Undefined {
    /** Stands for a null state. */
    @JvmField
    val NULL_VALUE = Any()
}
