/*
 * Abstract key base that is also Closeable, so instances can be closed.
 */
package app.dispatch

import java.io.Closeable

abstract class CloseableBaseKey : AbstractKey(), Closeable
