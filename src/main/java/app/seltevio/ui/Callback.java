/*
 * Pairs a target with an int kind that tells the listener how to treat it. Both are final and set
 * once at construction.
 */
package app.seltevio.ui;

/**
 * The symbology list's change listener: kind 0 for a C820ScanPanel target, other kinds for a
 * CameraScanPanel (see symbology.SymbologyCheckListener).
 */
public final class Callback {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
