/*
 * Task that, when executed, hands each element of a list to a TaskRunner in iteration order.
 */
package app.network;

import app.features.Task;

import java.util.Iterator;
import java.util.List;

public final class ListDispatcher implements Task {
    public final List tasks;
    public final TaskRunner runner;

    public ListDispatcher(List list, TaskRunner runner) {
        this.tasks = list;
        this.runner = runner;
    }

    @Override
    public final void execute() {
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            // Each element is cast to Task. A non-Task element throws ClassCastException, and the
            // elements after it are not submitted.
            this.runner.submit((Task) it.next());
        }
    }
}
