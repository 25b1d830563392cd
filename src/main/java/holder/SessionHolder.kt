/*
 * Mutable holder for a session of any type; null is allowed.
 */
package holder

class SessionHolder(var session: Any?)
