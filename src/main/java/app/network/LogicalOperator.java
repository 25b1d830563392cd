/*
 * Two constants, AND and OR, also exposed as a static entries list built from values().
 */
package app.network;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogicalOperator {
    AND,
    OR;

    private static final EnumEntries<LogicalOperator> entries;

    LogicalOperator() {

    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
