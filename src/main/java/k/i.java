/*
 * Base menu: j() returns the menu itself, and c() sets closed whatever its flag.
 */
package k;

/** A menu; j() is the menu it belongs to at the top, c(all) closes it. */
public class i {
    public boolean closed;

    public i j() {
        return this;
    }

    public void c(boolean closeAllMenus) {
        closed = true;
    }
}
