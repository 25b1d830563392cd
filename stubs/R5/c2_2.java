package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a cancellable step: d() cancels, o() runs it.
 */
public class c2_2 {
    public boolean cancelled;
    public int runs;

    public void d() {
        cancelled = true;
    }

    public void o() {
        runs++;
    }

    public void c() {
        runs++;
    }

    public boolean b() {
        return !cancelled;
    }
}
