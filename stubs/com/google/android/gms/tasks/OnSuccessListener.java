// Stand-in for Play services' OnSuccessListener (Google-only, not served).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
