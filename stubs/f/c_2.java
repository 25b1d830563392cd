// Stand-in for helpers that the app's shrinker outlined from CameraX (obfuscated f.c_2; CameraX is not
// served).
package f;

import L.J0_2;
import L.K0_2;
import L.M0_2;
import L.O0_2;
import com.google.firebase.firestore.W_2;
import java.util.List;

public final class c_2 {
    private c_2() {
    }

    /** Adds the surface (built from type, size and use case) to the combination. */
    public static void w(J0_2 combination, W_2 surface, M0_2 type, K0_2 size, O0_2 useCase) {
        combination.a(surface);
    }

    /** Hands the combination on to be filled in; the caller adds it to the list when it is complete. */
    public static J0_2 e(List<J0_2> list, J0_2 combination) {
        return combination;
    }
}
