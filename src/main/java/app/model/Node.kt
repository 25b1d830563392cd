package app.model

/** A node of a walked tree, by its path. */
data class Node(val path: String)
