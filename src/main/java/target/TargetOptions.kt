/*
 * Two option keys identified by fixed id strings, typed as a Class and a String value.
 */
package target

import config.Option

/** Options naming a use case's target. */
object TargetOptions {
    @JvmField
    val TARGET_CLASS = Option<Class<*>>("camerax.core.target.class", Class::class.java)

    @JvmField
    val TARGET_NAME = Option<String>("camerax.core.target.name", String::class.java)
}
