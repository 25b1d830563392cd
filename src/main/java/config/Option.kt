package config

/** A configuration option: its id and the class of its values. */
data class Option<T>(val id: String, val valueClass: Class<*>)
