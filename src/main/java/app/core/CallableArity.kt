/*
 * Derives a call target's arity as the number of its parameter types.
 */
package app.core

import calls.CallTarget

val CallTarget.arity: Int
	get() { return parameterTypes().size }
