package pipe

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** The camera pipe: the context whose cameras it serves and the scope its work runs in. */
class CameraPipe(
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope,
)
