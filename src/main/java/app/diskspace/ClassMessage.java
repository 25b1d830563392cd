/*
 * Holds a class message: repeated type-parameter, constructor and function messages under field
 * numbers 3, 4 and 5, optional type and type-table messages under 30 and 32, and the raw bytes of
 * fields it does not recognise. Instances come from the static default, from
 * ClassBuilder.buildPartial, or from the stream constructor, which ClassBuilder.d uses. The
 * serialized size and the result of the initialization check are computed once and cached in
 * fields, and f writes the fields in the same order that c sizes them. To get a changed copy, e
 * returns a ClassBuilder prefilled from this message.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.ByteStringOutput;
import protobuf.CodedInputStream;
import protobuf.CodedOutputStream;
import protobuf.ExtendableMessage;
import protobuf.ExtensionRegistryLite;
import protobuf.ExtensionWriter;
import protobuf.InvalidProtocolBufferException;
import protobuf.MessageLite;
import protobuf.MessageLiteBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClassMessage extends ExtendableMessage {
    public static final ClassParser PARSER;
    public static final ClassMessage defaultInstance;
    /**
     * Lists filled by the parsing constructor or by buildPartial are unmodifiable; the default
     * instance and fields that were never touched share Collections.EMPTY_LIST.
     */
    public List typeParameters_;
    public List constructors_;
    public List functions_;
    public ProtoType type_;
    public TypeTable typeTable_;
    /**
     * Bit 1 means type_ was present and bit 2 means typeTable_ was present. Absent fields still
     * hold their default instances but are left out of sizing and writing.
     */
    public int bitField;
    /**
     * -1 means not yet computed, 0 means not initialized and 1 means initialized; b() sets it.
     */
    public byte memoizedIsInitialized;
    /**
     * Stays -1 until c() first runs, then holds the cached byte size.
     */
    public int memoizedSerializedSize;
    /**
     * f appends these bytes unchanged after everything else.
     */
    public final ByteString unknownFields;

    static {
        // defaultInstance comes from the no-argument constructor, so its unknown fields are ByteString.a
        // and its lists are the shared empty list.
        PARSER = new ClassParser(10);
        ClassMessage classMessage = new ClassMessage();
        defaultInstance = classMessage;
        List list = Collections.EMPTY_LIST;
        classMessage.typeParameters_ = list;
        classMessage.constructors_ = list;
        classMessage.functions_ = list;
        classMessage.type_ = ProtoType.defaultInstance;
        classMessage.typeTable_ = TypeTable.defaultInstance;
    }

    public ClassMessage() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.a;
    }

    /**
     * The list and singular fields stay null here until buildPartial assigns them.
     */
    public ClassMessage(ClassBuilder classBuilder) {
        super(classBuilder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = classBuilder.a;
    }

    /**
     * Reads tags until it meets tag 0, or until n(...) returns false for a tag not handled here.
     * Tags follow the protobuf wire rule of field number × 8 + wire type 2. For example, 26 =
     * 3×8+2 is a type parameter and 242 = 30×8+2 is the type.
     */
    public ClassMessage(CodedInputStream input, ExtensionRegistryLite registry) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        try {
            List list = Collections.EMPTY_LIST;
            this.typeParameters_ = list;
            this.constructors_ = list;
            this.functions_ = list;
            this.type_ = ProtoType.defaultInstance;
            this.typeTable_ = TypeTable.defaultInstance;
            ByteStringOutput unknownFieldsOutput = new ByteStringOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.m(unknownFieldsOutput, 1);
            boolean done = false;
            // Records which lists were swapped for a fresh ArrayList during this parse, so only
            // those are made unmodifiable at the end. Bits 1, 2 and 4 match typeParameters_,
            // constructors_ and functions_.
            int mutableBitField = 0;
            while (!done) {
                try {
                    try {
                        int tag = input.n();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 26) {
                            // Repeated fields append, so field 3 seen twice gives two entries in
                            // the order they arrived.
                            if ((mutableBitField & 1) != 1) {
                                this.typeParameters_ = new ArrayList();
                                mutableBitField |= 1;
                            }
                            this.typeParameters_.add(input.g(TypeParameter.PARSER, registry));
                        } else if (tag == 34) {
                            if ((mutableBitField & 2) != 2) {
                                this.constructors_ = new ArrayList();
                                mutableBitField |= 2;
                            }
                            this.constructors_.add(input.g(Constructor.PARSER, registry));
                        } else if (tag == 42) {
                            if ((mutableBitField & 4) != 4) {
                                this.functions_ = new ArrayList();
                                mutableBitField |= 4;
                            }
                            this.functions_.add(input.g(Function.PARSER, registry));
                        } else if (tag == 242) {
                            ProtoTypeBuilder typeBuilder = null;
                            // A second occurrence of field 30 is merged into the type read earlier
                            // instead of replacing it; the first occurrence just stores the parsed
                            // message.
                            if ((this.bitField & 1) == 1) {
                                typeBuilder = ProtoType.newBuilder(this.type_);
                            }
                            this.type_ = (ProtoType) input.g(ProtoType.PARSER, registry);
                            if (typeBuilder != null) {
                                typeBuilder.mergeFromMessage(this.type_);
                                this.type_ = typeBuilder.buildPartial();
                            }
                            this.bitField |= 1;
                        } else if (tag == 258) {
                            TypeTableBuilder typeTableBuilder = null;
                            if ((this.bitField & 2) == 2) {
                                // Field 32 follows the same merge rule, using a TypeTableBuilder
                                // whose entries start empty.
                                typeTableBuilder = new TypeTableBuilder(2);
                                typeTableBuilder.entries = Collections.EMPTY_LIST;
                                typeTableBuilder.mergeFromMessage(this.typeTable_);
                            }
                            this.typeTable_ = (TypeTable) input.g(TypeTable.PARSER, registry);
                            if (typeTableBuilder != null) {
                                typeTableBuilder.mergeFromMessage(this.typeTable_);
                                this.typeTable_ = typeTableBuilder.buildPartial();
                            }
                            this.bitField |= 2;
                        } else if (!n(input, unknownFieldsCodedOutput, registry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaching this lets ClassBuilder.d merge whatever was read before the
                        // failure.
                        e.a = this;
                        throw e;
                    } catch (IOException e) {
                        // An IOException is rewrapped as InvalidProtocolBufferException with the same
                        // message and with the partial message attached.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                        wrapped.a = this;
                        throw wrapped;
                    }
                } catch (Throwable th) {
                    // Before rethrowing, the lists are frozen and the unknown-field bytes gathered
                    // so far are stored, so the partial message attached to the exception has all
                    // of its fields set.
                    if ((mutableBitField & 1) == 1) {
                        this.typeParameters_ = Collections.unmodifiableList(this.typeParameters_);
                    }
                    if ((mutableBitField & 2) == 2) {
                        this.constructors_ = Collections.unmodifiableList(this.constructors_);
                    }
                    if ((mutableBitField & 4) == 4) {
                        this.functions_ = Collections.unmodifiableList(this.functions_);
                    }
                    try {
                        // Errors from k() are ignored; the finally block still stores whatever
                        // bytes unknownFieldsOutput has collected.
                        unknownFieldsCodedOutput.k();
                    } catch (IOException ignored) {
                    } finally {
                        this.unknownFields = unknownFieldsOutput.e();
                    }
                    m();
                    throw th;
                }
            }
            if ((mutableBitField & 1) == 1) {
                this.typeParameters_ = Collections.unmodifiableList(this.typeParameters_);
            }
            if ((mutableBitField & 2) == 2) {
                this.constructors_ = Collections.unmodifiableList(this.constructors_);
            }
            if ((mutableBitField & 4) == 4) {
                this.functions_ = Collections.unmodifiableList(this.functions_);
            }
            try {
                unknownFieldsCodedOutput.k();
            } catch (IOException ignored) {
            } finally {
                this.unknownFields = unknownFieldsOutput.e();
            }
            m();
        } catch (Throwable thrown) {
            // The constructor declares no exceptions, so rethrow lets an
            // InvalidProtocolBufferException reach callers unchanged.
            throw rethrow(thrown);
        }
    }

    @Override
    public final MessageLite a() {
        return defaultInstance;
    }

    /**
     * Adds up CodedOutputStream.e for each list element and for each present singular field, then
     * adds j() and the unknown-field bytes, and caches the total. The cache is never reset, so it
     * reflects the fields as they were at the first call.
     */
    @Override
    public final int c() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.typeParameters_.size(); i3++) {
            i2 += CodedOutputStream.e(3, (MessageLite) this.typeParameters_.get(i3));
        }
        for (int i4 = 0; i4 < this.constructors_.size(); i4++) {
            i2 += CodedOutputStream.e(4, (MessageLite) this.constructors_.get(i4));
        }
        for (int i5 = 0; i5 < this.functions_.size(); i5++) {
            i2 += CodedOutputStream.e(5, (MessageLite) this.functions_.get(i5));
        }
        if ((this.bitField & 1) == 1) {
            i2 += CodedOutputStream.e(30, this.type_);
        }
        if ((this.bitField & 2) == 2) {
            i2 += CodedOutputStream.e(32, this.typeTable_);
        }
        int j = j() + i2;
        int total = this.unknownFields.size() + j;
        this.memoizedSerializedSize = total;
        return total;
    }

    /**
     * Fails if any list element fails its own b(), if a present type_ fails its own b(), or if i()
     * fails; typeTable_ is not examined. Either result is cached, so only the first call walks the
     * nested messages.
     */
    @Override
    public final boolean b() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        for (int i = 0; i < this.typeParameters_.size(); i++) {
            if (!((TypeParameter) this.typeParameters_.get(i)).b()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        for (int i2 = 0; i2 < this.constructors_.size(); i2++) {
            if (!((Constructor) this.constructors_.get(i2)).b()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        for (int i3 = 0; i3 < this.functions_.size(); i3++) {
            if (!((Function) this.functions_.get(i3)).b()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        if ((this.bitField & 1) == 1 && !this.type_.b()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        if (!i()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    /**
     * Returns a fresh builder with nothing set.
     */
    @Override
    public final MessageLiteBuilder d() {
        return ClassBuilder.create();
    }

    /**
     * The new builder starts empty, so it adopts this message's unmodifiable lists instead of
     * copying them, and it copies only when something is appended later.
     */
    @Override
    public final MessageLiteBuilder e() {
        ClassBuilder create = ClassBuilder.create();
        create.mergeFromMessage(this);
        return create;
    }

    /**
     * c() runs first so that the cached size is filled before writing. Fields are then written in
     * ascending field number (3, 4, 5, 30, 32), followed by extensionWriter.S with 200, with the
     * unknown-field bytes last.
     */
    @Override
    public final void f(CodedOutputStream output) {
        c();
        ExtensionWriter extensionWriter = new ExtensionWriter(this);
        for (int i = 0; i < this.typeParameters_.size(); i++) {
            output.s(3, (MessageLite) this.typeParameters_.get(i));
        }
        for (int i2 = 0; i2 < this.constructors_.size(); i2++) {
            output.s(4, (MessageLite) this.constructors_.get(i2));
        }
        for (int i3 = 0; i3 < this.functions_.size(); i3++) {
            output.s(5, (MessageLite) this.functions_.get(i3));
        }
        if ((this.bitField & 1) == 1) {
            output.s(30, this.type_);
        }
        if ((this.bitField & 2) == 2) {
            output.s(32, this.typeTable_);
        }
        extensionWriter.S(200, output);
        output.v(this.unknownFields);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
