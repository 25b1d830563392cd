// Stand-in for Firebase Auth's internal work listener (Google-only, not served): told of the next work item.
package com.google.android.gms.internal.firebase_auth_api;

public interface L_2 {
    void o(work.WorkItem item);
}
