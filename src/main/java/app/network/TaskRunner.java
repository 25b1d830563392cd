/*
 * Lets callers hand a Task to an implementation that decides how the task runs.
 */
package app.network;

import app.features.Task;

/** Runs the tasks submitted to it. */
public interface TaskRunner {
    void submit(Task task);
}
