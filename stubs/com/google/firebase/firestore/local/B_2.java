// Stand-in for a Firestore local-store marker interface (Firestore is not served).
package com.google.firebase.firestore.local;

public interface B_2 {
}
