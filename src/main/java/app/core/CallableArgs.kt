/*
 * Rejects a call with IllegalArgumentException unless the argument count equals the target's
 * arity.
 */
package app.core

import calls.CallTarget

fun CallTarget.checkArgumentCount(args: Array<out Any?>) {
	if (arity != args.size) {
		throw IllegalArgumentException("Callable expects $arity arguments, but ${args.size} were provided.")
	}
}
