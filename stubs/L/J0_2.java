// Stand-in for CameraX's SurfaceCombination (obfuscated L.J0_2; CameraX is not served): the surfaces a
// camera can stream together, in the order they were added.
package L;

import com.google.firebase.firestore.W_2;
import java.util.ArrayList;
import java.util.List;

public final class J0_2 {
    private final List<W_2> surfaces = new ArrayList<>();

    public boolean a(W_2 surface) {
        return surfaces.add(surface);
    }

    @Override
    public String toString() {
        return surfaces.toString();
    }
}
