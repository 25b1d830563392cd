/*
 * Wraps one worker scope; toString shows it as IntersectionScope(worker).
 */
package scopes

/** The members common to the types whose scopes [workerScope] chains. */
class IntersectionScope(val workerScope: Scope) : Scope {
    override fun toString(): String = "IntersectionScope($workerScope)"
}
