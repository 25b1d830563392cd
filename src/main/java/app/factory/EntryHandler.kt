/*
 * A single-method interface, so a lambda from Kotlin or Java can serve as the handler.
 */
package app.factory

import app.model.Node
import app.model.NodeValue

/** Handles one map entry met while walking a pair of nodes, with each node's value. */
fun interface EntryHandler {
    fun handleEntry(parent: Node, child: Node, parentValue: NodeValue, childValue: NodeValue, entry: Map.Entry<*, *>)
}
