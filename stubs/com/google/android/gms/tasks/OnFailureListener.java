// Stand-in for Play services' OnFailureListener (Google-only, not served).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
