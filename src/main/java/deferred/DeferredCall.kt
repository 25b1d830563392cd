/*
 * Holds a no-argument action that a caller can run through action.
 */
package deferred

class DeferredCall(val action: () -> Unit)
