/*
 * Compares areas as long because an int product can overflow: 50000 × 50000 is 2.5 billion, beyond
 * Integer.MAX_VALUE. kind is stored, but compare ignores it.
 */
package app.factory;

import android.util.Size;

import java.util.Comparator;

/**
 * Kind 6: orders camera sizes by area.
 */
public final class CompareSizesByArea implements Comparator<Size> {
    public final int kind;

    public CompareSizesByArea(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size a, Size b) {
        return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
    }
}
