package J0;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): fragment: H its host, l() starts its postponed transition.
 */
public class s_2 {
    public Object H;

    public void l() {
    }
}
