/*
 * j() defers to the parent, so on a chain of submenus it returns the outermost plain menu.
 */
package k;

/** A submenu of menu v, opened from item w. */
public class s_2 extends i {
    public final i v;
    public final Object w;

    public s_2(i parent, Object item) {
        this.v = parent;
        this.w = item;
    }

    @Override
    public i j() {
        return v.j();
    }
}
