/*
 * Holds only a running flag, volatile so that a write shows on other threads at once.
 */
package worker

class SyncWorker {
    @Volatile
    var isRunning: Boolean = false
}
