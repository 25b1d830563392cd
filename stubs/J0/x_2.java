package J0;

import android.app.Activity;

/**
 * Stand-in for androidx FragmentActivity (Google Maven only): the scan screens' base activity.
 */
public class x_2 extends Activity {
}
