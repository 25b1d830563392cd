package m5;

/** Provides instances of T. */
public interface b_2<T> {
    T get();
}
