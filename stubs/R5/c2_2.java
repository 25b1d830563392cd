package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a cancellable step: d() cancels, o() runs it.
 */
public class c2_2 {
    public boolean cancelled;

    public void d() {
        cancelled = true;
    }

    public void o() {
    }

    public void c() {
    }

    public boolean b() {
        return !cancelled;
    }
}
