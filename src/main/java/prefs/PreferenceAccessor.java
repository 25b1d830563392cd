/*
 * The constructor opens the private preferences file under NAME; with a null context the final
 * field stays null, so it must be checked before use.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the extension's preferences (status and symbology settings). Null without a context.
 */
public final class PreferenceAccessor {
    public static final String NAME = "SelteVioPreferences";
    public final SharedPreferences preferences;

    public PreferenceAccessor(Context context) {
        this.preferences = context != null ? context.getSharedPreferences(NAME, Context.MODE_PRIVATE) : null;
    }
}
