/*
 * Mutable holder for one state value of any type; null is allowed.
 */
package holder

class StateHolder(var state: Any?)
