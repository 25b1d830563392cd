package h0;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for androidx ContextCompat (Google Maven only): getDrawable.
 */
public final class a_2 {
    private a_2() {
    }

    public static Drawable b(Context context, int id) {
        return context.getDrawable(id);
    }
}
