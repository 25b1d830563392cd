/*
 * Implementations receive the menu itself, so they can walk j() to the root.
 */
package k;

/** Told when a menu closes (d) and when a submenu opens (y, true when handled). */
public interface n_2 {
    void d(i menu, boolean allMenusAreClosing);

    boolean y(i subMenu);
}
