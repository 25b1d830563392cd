/*
 * Builds, at class load, a table from each FilterType's ordinal to a fixed case number: COHORT 1,
 * FLAG 2 and PERSON 3.
 */
package app.network;

/* Maps FilterType constants to switch case indices. */
public abstract class TypeSwitchMap {
    public static final int[] $SwitchMap$app$network$FilterType;

    static {
        // Unassigned slots stay 0. A constant missing at runtime is skipped through its caught
        // NoSuchFieldError.
        int[] ordinals = new int[FilterType.values().length];
        try {
            ordinals[FilterType.COHORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterType.FLAG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterType.PERSON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$network$FilterType = ordinals;
    }
}
