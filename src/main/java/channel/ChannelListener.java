/*
 * Holds an untyped presenter reference that is fixed at construction and exposed as a public final
 * field.
 */
package channel;

/**
 * Receives the extension's connection state through its presenter.
 */
public final class ChannelListener {
    public final Object presenter;

    public ChannelListener(Object presenter) {
        this.presenter = presenter;
    }
}
