package activity

import android.app.Activity

/** The base of the app's component activities; reportFullyDrawn comes from Activity. */
open class BaseComponentActivity : Activity()
