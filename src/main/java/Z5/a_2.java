package Z5;

/** Provides instances of T. */
public interface a_2<T> {
    T get();
}
