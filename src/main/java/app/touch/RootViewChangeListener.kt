/*
 * Keeps the integration's touch interceptor attached to the phone window of each added root view
 * and removes it when the view goes away, logging any failure instead of throwing.
 */
package app.touch

import app.logging.AppLog
import android.view.View
import curtains.OnRootViewsChangedListener
import curtains.phoneWindow
import curtains.touchEventInterceptors

internal class RootViewChangeListener(
  private val integration: PostHogTouchActivityIntegration
) : OnRootViewsChangedListener {

  override fun onRootViewsChanged(view: View, added: Boolean) {
    val interceptor = integration.interceptor
    try {
      // Views without a phone window are skipped.
      val window = view.phoneWindow ?: return

      if (added) {
        // The contains check stops the interceptor from being added twice when a window is
        // reported again.
        if (!window.touchEventInterceptors.contains(interceptor)) {
          window.touchEventInterceptors.add(interceptor)
        }
      } else {
        window.touchEventInterceptors.remove(interceptor)
      }
    } catch (e: Throwable) {
      AppLog.logger.log("PostHogTouchActivityIntegration root view changed failed: $e.")
    }
  }
}
