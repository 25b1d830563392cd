/*
 * The interceptor is built once, when the integration is constructed, and receives this
 * integration as its argument.
 */
package app.touch

import curtains.TouchEventInterceptor

/** Holds the touch-session interceptor that [RootViewChangeListener] puts on each window's root view. */
class PostHogTouchActivityIntegration {
  internal val interceptor: TouchEventInterceptor = TouchSessionInterceptor(this)
}
