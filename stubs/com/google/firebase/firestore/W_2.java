// Stand-in for CameraX's SurfaceConfig, which the app's shrinker placed in this package (obfuscated
// W_2; CameraX is not served): one stream's type, size class and use case.
package com.google.firebase.firestore;

import L.K0_2;
import L.M0_2;
import L.O0_2;

public final class W_2 {
    private final M0_2 type;
    private final K0_2 size;
    private final O0_2 useCase;

    private W_2(M0_2 type, K0_2 size, O0_2 useCase) {
        this.type = type;
        this.size = size;
        this.useCase = useCase;
    }

    public static W_2 c(M0_2 type, K0_2 size, O0_2 useCase) {
        return new W_2(type, size, useCase);
    }

    @Override
    public String toString() {
        return type + " " + size;
    }
}
