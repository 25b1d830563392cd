package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx FragmentActivity (Google Maven only): the scan screens' base activity.
 */
public class FragmentActivity extends Activity {
}
