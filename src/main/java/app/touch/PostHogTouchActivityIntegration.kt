package app.touch

import curtains.Curtains
import curtains.OnRootViewsChangedListener
import curtains.TouchEventInterceptor

/** Puts a touch-session interceptor on every window's root view while installed. */
class PostHogTouchActivityIntegration {
  internal val interceptor: TouchEventInterceptor = TouchSessionInterceptor(this)
  private val listener: OnRootViewsChangedListener = RootViewChangeListener(this)

  fun install() {
    Curtains.rootViews.forEach { listener.onRootViewsChanged(it, true) }
    Curtains.onRootViewsChangedListeners += listener
  }

  fun uninstall() {
    Curtains.onRootViewsChangedListeners -= listener
    Curtains.rootViews.forEach { listener.onRootViewsChanged(it, false) }
  }
}
