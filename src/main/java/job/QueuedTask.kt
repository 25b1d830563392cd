/*
 * Holds one Runnable for a queue; the class itself never runs it.
 */
package job

class QueuedTask(val action: Runnable)
