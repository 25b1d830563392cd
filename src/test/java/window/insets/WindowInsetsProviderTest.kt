/*
 * Checks under Robolectric that WindowInsetsProvider.getWindowInsetsCompat, once turned back with
 * toWindowInsets, equals the insets that the platform WindowManager reports in the current window
 * metrics of the application context.
 */
package window.insets

import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WindowInsetsProviderTest {
    @Test
    fun insetsComeFromTheWindowMetrics() {
        val context = RuntimeEnvironment.getApplication()
        val expected = context.getSystemService(WindowManager::class.java).currentWindowMetrics.windowInsets
        assertEquals(expected, WindowInsetsProvider.getWindowInsetsCompat(context).toWindowInsets())
    }
}
