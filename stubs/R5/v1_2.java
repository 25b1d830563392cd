package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): retry task: k its future, h its state, e() retries.
 */
public class v1_2 {
    public Object k;
    public final c2_2 h = new c2_2();

    public void e() {
    }
}
