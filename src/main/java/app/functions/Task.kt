/*
 * A no-argument function returning any value, null included.
 */
package app.functions

typealias Task = () -> Any?
