/*
 * Abstract handler-backed context built on MainThreadDispatcher, adding no members.
 */
package app.handler

import app.dispatch.MainThreadDispatcher

abstract class HandlerContext(): MainThreadDispatcher()
