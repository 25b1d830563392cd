/*
 * Runs as a Tasks continuation: it receives the finished task and returns either that same task or
 * a new, already completed one whose result map also carries the app name.
 */
package authinternal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;

/** After a resolver's sign-in: a failure passes on as it is; a result gains the resolver's app name. */
public final class TaskContinuation implements Continuation<Object, Task<Object>> {
    private final ResolverInfo resolverInfo;

    public TaskContinuation(ResolverInfo resolverInfo, int kind) {
        this.resolverInfo = resolverInfo;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        if (!task.isSuccessful()) {
            // Returning the failed task itself keeps its exception for whoever waits on the
            // continuation.
            return task;
        }
        // Copying leaves the original result map untouched, and any appName entry it already had
        // is replaced below.
        Map<String, Object> result = new HashMap<>((Map<String, Object>) task.getResult());
        result.put("appName", resolverInfo.appName);
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
