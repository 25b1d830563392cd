package activity

import android.app.Activity

/** An activity that hosts a menu the library refreshes from a posted runnable. */
open class HostActivity : Activity()
