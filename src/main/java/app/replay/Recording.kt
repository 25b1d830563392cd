package app.replay

import android.view.View

/** A session recording of one window's view tree. */
class Recording(val id: String, val rootView: View)
