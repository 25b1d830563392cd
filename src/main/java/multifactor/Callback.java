/*
 * onSignedIn writes the uid straight into the auth object's currentUser field, replacing whatever
 * was there.
 */
package multifactor;

import com.google.firebase.auth.FirebaseAuth;

/** Takes the user of a finished sign-in as the auth instance's current user. */
public final class Callback {
    private final FirebaseAuth auth;

    public Callback(FirebaseAuth auth) {
        this.auth = auth;
    }

    public void onSignedIn(String uid) {
        auth.currentUser = uid;
    }
}
