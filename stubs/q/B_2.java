// Stand-in for CameraX's feature-combination table (obfuscated q.B_2; CameraX is not served): a is the
// shared instance, a(first, second) the combinations that stream the first size beside the second.
package q;

import L.J0_2;
import L.K0_2;
import L.M0_2;
import L.O0_2;
import com.google.firebase.firestore.W_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class B_2 {
    public static final B_2 a = new B_2();

    private B_2() {
    }

    public static Collection<J0_2> a(K0_2 first, K0_2 second) {
        List<J0_2> combinations = new ArrayList<>();
        for (M0_2 type : M0_2.values()) {
            J0_2 combination = new J0_2();
            combination.a(W_2.c(M0_2.PRIV, first, O0_2.e));
            combination.a(W_2.c(type, second, O0_2.e));
            combinations.add(combination);
        }
        return combinations;
    }
}
