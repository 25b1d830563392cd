package app.di;

/**
 * Marker type that adds no methods beyond those of javax.inject.Provider.
 */
public interface ScopedProvider extends javax.inject.Provider {}
