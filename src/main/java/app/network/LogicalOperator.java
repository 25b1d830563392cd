package app.network;

import Z1.M0_2;
import h6.a_2;

public enum LogicalOperator {
    AND,
    OR;

    private static final a_2 entries;

    LogicalOperator() {

    }

    static {
        // Built once from values(), which lists AND, then OR.
        entries = M0_2.a(values());
    }
}
