// Stand-in for Firestore's Blob (firebase-firestore is not served): an immutable run of bytes.
package com.google.firebase.firestore;

import com.google.protobuf.ByteString;

/**
 * Lacks the byte-wise equals of Firestore's Blob, so two blobs with equal bytes compare unequal.
 */
public final class Blob {
    private final ByteString bytes;

    private Blob(ByteString bytes) {
        this.bytes = bytes;
    }

    public static Blob fromByteString(ByteString bytes) {
        return new Blob(bytes);
    }

    public ByteString toByteString() {
        return bytes;
    }
}
