package app.di;

/**
 * Marker type that adds no methods beyond those of Z5.a_2.
 */
public interface ScopedProvider extends Z5.a_2 {}
