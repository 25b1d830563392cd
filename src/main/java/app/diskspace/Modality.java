package app.diskspace;

import c7.r_2;
import c7.s_2;

/**
 * a() returns each constant's declared number, independent of ordinal().
 */
public enum Modality implements r_2 {
    FINAL(0),
    OPEN(1),
    ABSTRACT(2),
    SEALED(3);

    private static s_2 internalValueMap = new AppHelper(0);
    private final int value;

    Modality(int i) {
        this.value = i;
    }

    @Override
    public final int a() {
        return this.value;
    }
}
