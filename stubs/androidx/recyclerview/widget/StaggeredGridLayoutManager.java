package androidx.recyclerview.widget;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): staggered grid layout manager: J() checks for gaps.
 */
public class StaggeredGridLayoutManager {
    public boolean gapCheckPending;

    public boolean J() {
        boolean pending = gapCheckPending;
        gapCheckPending = false;
        return pending;
    }
}
