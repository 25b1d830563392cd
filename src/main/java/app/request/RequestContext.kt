/*
 * A single-method interface, so a lambda that returns a name can serve as a context.
 */
package app.request

/** A request's context, by name. */
fun interface RequestContext {
    fun name(): String
}
