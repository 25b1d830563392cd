/*
 * blocker is volatile, so a value set on one thread is seen by others.
 */
package queue

/** Tasks run in order until one of them sets blocker. */
class TaskQueue {
    val queue: MutableList<Any?> = ArrayList()

    @Volatile
    var blocker: Any? = null
}
