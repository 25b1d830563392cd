/*
 * Four member kinds, each storing a fixed int code from 0 to 3, which a() returns.
 */
package app.diskspace;

import protobuf.EnumLite;
import protobuf.EnumLiteMap;

public enum MemberKind implements EnumLite {
    DECLARATION(0),
    FAKE_OVERRIDE(1),
    DELEGATION(2),
    SYNTHESIZED(3);

    private static EnumLiteMap internalValueMap = new AppHelper(0);
    private final int value;

    MemberKind(int i) {
        this.value = i;
    }

    @Override
    public final int a() {
        return this.value;
    }
}
