/*
 * Refreshes the session tracker on every touch, then passes the event on unchanged; a tracker
 * failure is only logged and never blocks dispatch.
 */
package app.touch

import app.logging.AppLog
import app.network.SessionTracker
import android.view.MotionEvent
import curtains.DispatchState
import curtains.TouchEventInterceptor

internal class TouchSessionInterceptor(
  private val integration: PostHogTouchActivityIntegration
) : TouchEventInterceptor {
  override fun intercept(
    motionEvent: MotionEvent,
    dispatch: (MotionEvent) -> DispatchState
  ): DispatchState {
    try {
      SessionTracker.touchSession()
    } catch (e: Throwable) {
      AppLog.logger.log("PostHogTouchActivityIntegration touchSession failed: $e.")
    }
    return dispatch(motionEvent)
  }
}
