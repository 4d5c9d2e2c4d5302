/*
 * Node contract: reports whether it is active and gives its NodeList.
 */
package app.dispatch

interface JobNode {

    fun isActive(): Boolean

    fun getList(): NodeList

}
