/*
 * Runs the factory on the first call to get(), stores its result and then drops the factory,
 * without locking.
 */
package app.di;

import javax.inject.Provider;

public final class SingletonProvider implements ScopedProvider {
  public static final Object UNINITIALIZED = new Object();

  public volatile Provider<?> factory;
  public volatile Object value = UNINITIALIZED;

  @Override
  public final Object get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      final Provider<?> factory = this.factory;
      // The result is stored before the factory is cleared, so a null factory seen here means
      // value already holds it and is re-read.
      if (factory == null) {
        return value;
      }

      result = factory.get();
      value = result;
      this.factory = null;
    }
    return result;
  }
}
