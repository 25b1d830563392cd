// Stand-in for two Play-services classes R8 gave one name (not served): the native-library loader's
// found library (kind, b the APK's ZipFile, c its entry) and the Firebase Auth API client, whose e0
// runs an operation and gives a Task that completes with its result or its failure.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class j_2 {
    public final int kind;
    public Object b;
    public Object c;

    public j_2(int kind, boolean flag) {
        this.kind = kind;
    }

    public j_2() {
        this.kind = 0;
    }

    public Task e0(K_2 operation) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        Object result;
        try {
            result = operation.a();
        } catch (Exception e) {
            source.setException(e);
            return source.getTask();
        }
        source.setResult(result);
        return source.getTask();
    }
}
