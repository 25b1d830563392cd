/*
 * Contract implemented by every message: builders come back as MessageLiteBuilder, and the write
 * method takes a CodedOutputStream.
 */
package protobuf;

/**
 * A protocol buffer message: a() its default instance, b() whether its required parts are set,
 * c() its encoded size, d() a new empty builder, e() a builder holding this message, f() writes it.
 */
public interface MessageLite {
    MessageLite a();

    boolean b();

    int c();

    MessageLiteBuilder d();

    MessageLiteBuilder e();

    void f(CodedOutputStream output);
}
