/*
 * Read-only access to a current value of type T.
 */
package app.state

interface StateReader<T> {
    val value: T
}
