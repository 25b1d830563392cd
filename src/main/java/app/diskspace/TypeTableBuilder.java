/*
 * Collects entries and raw fields from merged tables. Entries are copied into a new list before
 * adding, because the starting EMPTY_LIST and each table's list are unmodifiable. The copy also
 * leaves tables built earlier unchanged by later merges.
 */
package app.diskspace;

import protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds a {@link TypeTable}: merged tables append their entries and fields. {@code kind} is the
 * builder group's kind the callers pass.
 */
public final class TypeTableBuilder {
    public final int kind;
    public java.util.List entries = Collections.EMPTY_LIST;
    private ByteString fields = ByteString.a;

    public TypeTableBuilder(int kind) {
        this.kind = kind;
    }

    public void mergeFromMessage(TypeTable table) {
        if (!table.entries.isEmpty()) {
            entries = new ArrayList(entries);
            entries.addAll(table.entries);
        }
        fields = fields.d(table.fields);
    }

    public TypeTable buildPartial() {
        return new TypeTable(Collections.unmodifiableList(entries), fields);
    }
}
