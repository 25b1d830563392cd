package app.core

import properties.PropertyRef
import values.LazyValue

/**
 * The property reference is ignored, and the result is just invoke().
 */
fun <R> LazyValue<R>.invoke(p: PropertyRef) = invoke()
