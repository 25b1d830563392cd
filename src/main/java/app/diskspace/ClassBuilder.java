/*
 * Gathers the fields of a ClassMessage: three repeated message lists (type parameters,
 * constructors, functions) and two optional singular messages (type, type table). Data enters
 * through mergeFromMessage, which is called directly, from clone, from e, and from d after a
 * stream is parsed. It leaves through buildPartial, or through c, which also runs the message's
 * b() check. A shared bitField links the two paths: buildPartial hands its lists out as
 * unmodifiable and gives up ownership of them, so the next merge copies a list before appending to
 * it.
 */
package app.diskspace;

import protobuf.CodedInputStream;
import protobuf.ExtendableBuilder;
import protobuf.ExtensionRegistryLite;
import protobuf.GeneratedMessageLite;
import protobuf.InvalidProtocolBufferException;
import protobuf.MessageLite;
import protobuf.MessageLiteBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClassBuilder extends ExtendableBuilder {
    /**
     * Bits 1, 2 and 4 mean typeParameters, constructors and functions is a mutable ArrayList owned
     * by this builder. Bit 8 means type was set and bit 16 means typeTable was set.
     */
    public int bitField;
    public List typeParameters;
    public List constructors;
    public List functions;
    public ProtoType type;
    public TypeTable typeTable;

    /**
     * All three lists start as the same shared Collections.EMPTY_LIST with no ownership bits, so
     * the first non-empty merge can adopt a message's list instead of copying it. type and
     * typeTable start as their default instances.
     */
    public static ClassBuilder create() {
        ClassBuilder classBuilder = new ClassBuilder();
        List list = Collections.EMPTY_LIST;
        classBuilder.typeParameters = list;
        classBuilder.constructors = list;
        classBuilder.functions = list;
        classBuilder.type = ProtoType.defaultInstance;
        classBuilder.typeTable = TypeTable.defaultInstance;
        return classBuilder;
    }

    /**
     * Returns the buildPartial result only when its b() check passes; otherwise it throws F1.b_2.
     */
    @Override
    public final MessageLite c() {
        ClassMessage buildPartial = buildPartial();
        if (buildPartial.b()) {
            return buildPartial;
        }
        throw new F1.b_2();
    }

    /**
     * buildPartial freezes this builder's lists before the copy adopts them. Both builders then
     * share the same unmodifiable lists, and each copies to a new ArrayList on its next non-empty
     * append.
     */
    @Override
    public final Object clone() {
        ClassBuilder create = create();
        create.mergeFromMessage(buildPartial());
        return create;
    }

    @Override
    public final MessageLiteBuilder d(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        ClassMessage classMessage = null;
        ClassMessage parsed;
        try {
            try {
                if (false) {
                    throw (InvalidProtocolBufferException) null;
                }
                parsed = new ClassMessage(input, registry);
            } catch (InvalidProtocolBufferException e) {
                // When parsing fails, the exception carries the partly parsed message in e.a. It
                // is merged before the exception is rethrown, so fields read before the error
                // still reach this builder.
                classMessage = (ClassMessage) e.a;
                throw e;
            }
        } catch (Throwable th) {
            if (classMessage != null) {
                mergeFromMessage(classMessage);
            }
            throw th;
        }
        mergeFromMessage(parsed);
        return this;
    }

    /**
     * The cast means that passing any other message type fails with ClassCastException.
     */
    @Override
    public final MessageLiteBuilder e(GeneratedMessageLite message) {
        mergeFromMessage((ClassMessage) message);
        return this;
    }

    /**
     * The ownership bits are read into i before they are cleared, and only bits 8 and 16 of i are
     * used later, where they become message bits 1 and 2. Example: a builder bitField of 0b11001
     * (owned typeParameters, type set, typeTable set) gives a message bitField of 3 and leaves the
     * builder at 0b11000.
     */
    public final ClassMessage buildPartial() {
        ClassMessage classMessage = new ClassMessage(this);
        int i = this.bitField;
        if ((i & 1) == 1) {
            // Wrapping makes the message's list read-only. Clearing bit 1 stops this builder from
            // appending to the now-shared list later.
            this.typeParameters = Collections.unmodifiableList(this.typeParameters);
            this.bitField &= -2;
        }
        classMessage.typeParameters_ = this.typeParameters;
        if ((this.bitField & 2) == 2) {
            this.constructors = Collections.unmodifiableList(this.constructors);
            this.bitField &= -3;
        }
        classMessage.constructors_ = this.constructors;
        if ((this.bitField & 4) == 4) {
            this.functions = Collections.unmodifiableList(this.functions);
            this.bitField &= -5;
        }
        classMessage.functions_ = this.functions;
        classMessage.type_ = this.type;
        classMessage.typeTable_ = this.typeTable;
        classMessage.bitField = 0;
        if ((i & 8) == 8) {
            classMessage.bitField = 1;
        }
        if ((i & 16) == 16) {
            classMessage.bitField |= 2;
        }
        return classMessage;
    }

    public final void mergeFromMessage(ClassMessage classMessage) {
        // Merging the default instance does nothing, so its unknown fields are skipped as well.
        if (classMessage == ClassMessage.defaultInstance) {
            return;
        }
        if (!classMessage.typeParameters_.isEmpty()) {
            // An empty builder list adopts the incoming list as it is and marks it not owned, so
            // that list is never changed. Otherwise the list is copied once into an owned
            // ArrayList and appended to. Example: a builder holding 2 adopted type parameters,
            // merged with a message of 3, copies the 2, sets bit 1 and ends with 5.
            if (this.typeParameters.isEmpty()) {
                this.typeParameters = classMessage.typeParameters_;
                this.bitField &= -2;
            } else {
                if ((this.bitField & 1) != 1) {
                    this.typeParameters = new ArrayList(this.typeParameters);
                    this.bitField |= 1;
                }
                this.typeParameters.addAll(classMessage.typeParameters_);
            }
        }
        if (!classMessage.constructors_.isEmpty()) {
            if (this.constructors.isEmpty()) {
                this.constructors = classMessage.constructors_;
                this.bitField &= -3;
            } else {
                if ((this.bitField & 2) != 2) {
                    this.constructors = new ArrayList(this.constructors);
                    this.bitField |= 2;
                }
                this.constructors.addAll(classMessage.constructors_);
            }
        }
        if (!classMessage.functions_.isEmpty()) {
            if (this.functions.isEmpty()) {
                this.functions = classMessage.functions_;
                this.bitField &= -5;
            } else {
                if ((this.bitField & 4) != 4) {
                    this.functions = new ArrayList(this.functions);
                    this.bitField |= 4;
                }
                this.functions.addAll(classMessage.functions_);
            }
        }
        if ((classMessage.bitField & 1) == 1) {
            ProtoType type = classMessage.type_;
            // If a non-default type is already set, the incoming type is merged into it field by
            // field through a ProtoTypeBuilder; otherwise the incoming type replaces it.
            if ((this.bitField & 8) != 8 || this.type == ProtoType.defaultInstance) {
                this.type = type;
            } else {
                ProtoTypeBuilder builder = ProtoType.newBuilder(this.type);
                builder.mergeFromMessage(type);
                this.type = builder.buildPartial();
            }
            this.bitField |= 8;
        }
        if ((classMessage.bitField & 2) == 2) {
            TypeTable typeTable = classMessage.typeTable_;
            if ((this.bitField & 16) != 16 || this.typeTable == TypeTable.defaultInstance) {
                this.typeTable = typeTable;
            } else {
                // The TypeTableBuilder's entries are reset to the empty list, and then both tables
                // are merged in order, the existing one first.
                TypeTableBuilder builder = new TypeTableBuilder(2);
                builder.entries = Collections.EMPTY_LIST;
                builder.mergeFromMessage(this.typeTable);
                builder.mergeFromMessage(typeTable);
                this.typeTable = builder.buildPartial();
            }
            this.bitField |= 16;
        }
        f(classMessage);
        this.a = this.a.d(classMessage.unknownFields);
    }
}
