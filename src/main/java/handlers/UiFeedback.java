/*
 * Holds the panel as an untyped Object, so users must cast it.
 */
package handlers;

/**
 * The scan panel that shows the feedback for a reported code (see TaskRunner kind 0).
 */
public final class UiFeedback {
    public final Object panel;

    public UiFeedback(Object panel, int kind) {
        this.panel = panel;
    }
}
