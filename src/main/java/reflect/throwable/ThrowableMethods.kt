/*
 * Finds Throwable's public addSuppressed(Throwable) method once by reflection and exposes it as a
 * static field, which is null when no such method exists.
 */
package reflect.throwable

import java.lang.reflect.Method

object ThrowableMethods {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods
            .find { it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java }
        // Looked up, but the result is not kept.
        methods.find { it.name == "getSuppressed" }
    }
}
