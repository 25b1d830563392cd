package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): managed channel: p its idle timer, z whether it is shut down, y its resolver, k0 the shutdown status.
 */
import P5.o0_2;

public class Y0_2 {
    public static final o0_2 k0 = o0_2.n.g("Channel shutdown");
    public final c2_2 p = new c2_2();
    public boolean z;
    public final c2_2 y = new c2_2();

    public void D() {
    }

    public void k() {
        z = true;
    }

    public void c() {
    }
}
