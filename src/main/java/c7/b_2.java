package c7;

/**
 * A protocol buffer message: a() its default instance, b() whether its required parts are set,
 * c() its encoded size, d() a new empty builder, e() a builder holding this message, f() writes it.
 */
public interface b_2 {
    b_2 a();

    boolean b();

    int c();

    l_2 d();

    l_2 e();

    void f(c3.f_2 output);
}
