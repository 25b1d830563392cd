/*
 * Completion listener for a Task. A successful task hands its result to sink.success, and any
 * other outcome passes the task's exception through ErrorUtils.toFlutterError to sink.error. Each
 * completion makes exactly one sink call.
 */
package com.google.firebase.firestore.local;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import errors.ErrorUtils;
import io.flutter.plugins.firebase.auth.ResultSink;

/** Sends a finished task's result, or its error, to a result sink. */
public final class i implements OnCompleteListener<Object> {
    private final ResultSink sink;

    public i(ResultSink sink, int kind) {
        this.sink = sink;
    }

    @Override
    public void onComplete(Task<Object> task) {
        if (task.isSuccessful()) {
            sink.success(task.getResult());
        } else {
            sink.error(ErrorUtils.toFlutterError(task.getException()));
        }
    }
}
