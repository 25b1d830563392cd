/*
 * Adds an invoke overload taking a property, which ignores it and calls the plain invoke.
 */
package app.core

import kotlin.reflect.KProperty
import values.LazyValue

fun <R> LazyValue<R>.invoke(p: KProperty<*>) = invoke()
