/*
 * Builds, once at class load, a table that turns each FilterOperator's ordinal into a fixed case
 * number from 1 to 30. With this table, code branching on the number does not depend on the order
 * in which the enum's constants are declared. Each constant is looked up in its own try block, and
 * the finished array is published through the static field.
 */
package app.network;

/* Maps FilterOperator constants to switch case indices. */
public abstract class OperatorSwitchMap {
    /**
     * Indexed by ordinal. A slot holds 0 for any FilterOperator constant not assigned below, so 0
     * must be read as matching no case.
     */
    public static final int[] $SwitchMap$app$network$FilterOperator;

    static {
        // Sized by the enum's current constant count, so every ordinal is a valid index; for
        // example, 30 constants give indices 0 through 29.
        int[] ordinals = new int[FilterOperator.values().length];
        try {
            // A constant absent from the loaded FilterOperator class raises NoSuchFieldError.
            // Catching it per entry leaves that slot at 0 and lets the rest of the table, and
            // class initialization, still complete.
            ordinals[FilterOperator.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // EXACT always maps to case 2 whatever its ordinal; if EXACT were declared second,
            // index 1 would hold 2.
            ordinals[FilterOperator.EXACT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.IS_NOT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.IS_SET.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.IS_NOT_SET.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.ICONTAINS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.NOT_ICONTAINS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.STARTS_WITH.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.NOT_STARTS_WITH.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.ENDS_WITH.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.NOT_ENDS_WITH.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.REGEX.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.NOT_REGEX.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.IN.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.GT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.GTE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.LT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.LTE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.IS_DATE_BEFORE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.IS_DATE_AFTER.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.FLAG_EVALUATES_TO.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_EQ.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_NEQ.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_GT.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_GTE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_LT.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_LTE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_TILDE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_CARET.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[FilterOperator.SEMVER_WILDCARD.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$network$FilterOperator = ordinals;
    }
}
