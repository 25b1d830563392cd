package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): name resolver handler: z whether it is shut down, u its resolver, r(handle) handles a resolution, E the empty metadata.
 */
import P5.V_2;

public class M0_2 {
    public static final V_2 E = new V_2();
    public boolean z;
    public final c2_2 u = new c2_2();

    public void r(X1_2 handle) {
    }
}
