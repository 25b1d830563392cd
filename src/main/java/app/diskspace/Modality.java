/*
 * Four modalities with fixed codes 0 to 3; a() returns the stored value, not the ordinal.
 */
package app.diskspace;

import protobuf.EnumLite;
import protobuf.EnumLiteMap;

public enum Modality implements EnumLite {
    FINAL(0),
    OPEN(1),
    ABSTRACT(2),
    SEALED(3);

    private static EnumLiteMap internalValueMap = new AppHelper(0);
    private final int value;

    Modality(int i) {
        this.value = i;
    }

    @Override
    public final int a() {
        return this.value;
    }
}
