/*
 * Row data for the symbology list. Title, id and unsupported flag are fixed, while checked stays
 * mutable so the row's selection can change in place.
 */
package symbology;

/**
 * One row of the symbology list.
 */
public final class SymbologyItem {
    public final String title;
    public final int symbologyId;
    public final boolean unsupported;
    public boolean checked;

    public SymbologyItem(String title, int symbologyId, boolean unsupported, boolean checked) {
        this.title = title;
        this.symbologyId = symbologyId;
        this.unsupported = unsupported;
        this.checked = checked;
    }
}
