/*
 * Exposes a StateReader's value without giving access to any setter.
 */
package app.state

class ReadOnlyStateWrapper<T>(delegate: StateReader<T>) : StateReader<T> {

    val delegate: StateReader<T> = delegate

    override val value: T
        get() = delegate.value

}
