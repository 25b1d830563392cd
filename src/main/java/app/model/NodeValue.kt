package app.model

/** The value held at a node. */
data class NodeValue(val value: Any?)
