package app.diskspace;

import c7.r_2;
import c7.s_2;

/**
 * a() returns the number given in each constant's declaration, not ordinal().
 */
public enum MemberKind implements r_2 {
    DECLARATION(0),
    FAKE_OVERRIDE(1),
    DELEGATION(2),
    SYNTHESIZED(3);

    private static s_2 internalValueMap = new AppHelper(0);
    private final int value;

    MemberKind(int i) {
        this.value = i;
    }

    @Override
    public final int a() {
        return this.value;
    }
}
