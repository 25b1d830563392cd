/*
 * Caches the first result of a wrapped provider so later calls return it without calling the
 * wrapped provider again. It checks the volatile instance field twice, once outside and once
 * inside a lock on the provider itself. After the first call stores a result, the wrapped provider
 * is dropped.
 */
package app.di;

public final class DoubleCheckProvider implements ScopedProvider {
  public static final Object UNINITIALIZED = new Object();

  public volatile ScopedProvider delegate;
  public volatile Object instance;

  /** Returns a lazy provider delegating to the given provider. */
  public static ScopedProvider of(final ScopedProvider delegate) {
    // Wrapping an existing DoubleCheckProvider would only add a second cache layer, so it is
    // returned unchanged.
    if (delegate instanceof DoubleCheckProvider) {
      return delegate;
    }
    final DoubleCheckProvider temp = new DoubleCheckProvider();
    temp.instance = UNINITIALIZED;
    temp.delegate = delegate;
    return temp;
  }

  @Override
  public final Object get() {
    final Object local = instance;
    if (local == UNINITIALIZED) {
      Object result;
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          // The wrapped provider's get() may call this get() again on the same thread, because the
          // lock is reentrant. If that inner call stored a different result, the check below
          // throws.
          result = delegate.get();
          final Object secondCheck = instance;
          if (secondCheck != UNINITIALIZED && secondCheck != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + secondCheck + " & " + result + ". This is likely due to a circular dependency.");
          }
          instance = result;
          // Dropping the delegate lets it be garbage-collected once its result is cached.
          delegate = null;
        }
      }
      return result;
    }
    return local;
  }
}
