/*
 * Checks that the touch integration hooks a window's touch dispatch through
 * RootViewChangeListener, and that each touch keeps or renews the SessionTracker session depending
 * on how long the session was idle. Calling the listener with true installs the integration's
 * interceptor on the window, and calling it with false removes it. A view that has no phone window
 * is skipped without logging. Touches go through the window callback, so they pass the installed
 * interceptors, and Robolectric's shadow clock moves time forward between them.
 */
package app.touch

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import app.logging.AppLog
import app.logging.Logger
import app.network.SessionTracker
import curtains.touchEventInterceptors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TouchSessionTest {
    /**
     * Builds an ACTION_DOWN at (5, 5) and hands it to the window callback, which is where the
     * window's interceptors see it. The event is recycled after dispatch.
     */
    private fun touch(activity: Activity) {
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        activity.window.callback.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun eachTouchOnAWindowTouchesTheSession() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val integration = PostHogTouchActivityIntegration()
        RootViewChangeListener(integration).onRootViewsChanged(activity.window.decorView, true)
        // The second add is a duplicate, yet the assertion below requires the window to hold
        // exactly one interceptor.
        RootViewChangeListener(integration).onRootViewsChanged(activity.window.decorView, true)
        assertEquals(listOf(integration.interceptor), activity.window.touchEventInterceptors)

        touch(activity)
        // The first touch must create a session, so an id exists from here on.
        val first = SessionTracker.getSessionId()
        assertNotNull(first)
        // The test expects a 10-minute gap to keep the id and a later 31-minute gap to replace it,
        // so the idle limit lies between those values.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        touch(activity)
        assertEquals(first, SessionTracker.getSessionId())
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31))
        touch(activity)
        assertNotEquals(first, SessionTracker.getSessionId())

        // Removing the root must uninstall the interceptor again.
        RootViewChangeListener(integration).onRootViewsChanged(activity.window.decorView, false)
        assertTrue(activity.window.touchEventInterceptors.isEmpty())
    }

    @Test
    fun aViewWithoutAPhoneWindowIsIgnored() {
        val logged = ArrayList<String>()
        // Captures every log line, so the test can require that a bare View is skipped silently.
        AppLog.logger = Logger { logged += it }
        // A plain View built from the application has no window of its own.
        val view = android.view.View(org.robolectric.RuntimeEnvironment.getApplication())
        RootViewChangeListener(PostHogTouchActivityIntegration()).onRootViewsChanged(view, true)
        assertEquals(emptyList<String>(), logged)
    }
}
