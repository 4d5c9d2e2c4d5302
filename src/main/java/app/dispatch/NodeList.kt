package app.dispatch

/**
 * The list that job nodes belong to.
 */
class NodeList
