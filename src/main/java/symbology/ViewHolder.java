/*
 * Caches a symbology row's child views so recycled rows skip lookups.
 */
package symbology;

import android.widget.Switch;
import android.widget.TextView;

public final class ViewHolder {
    public TextView title;
    public TextView subtitle;
    public Switch toggle;
}
