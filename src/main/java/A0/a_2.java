/*
 * Carries a fixed kind number a and one untyped mutable slot b; nothing in the class reads or
 * checks either of them.
 */
package A0;

/**
 * A merged class: field b holds the barcode view that a scan-screen runnable resumes.
 */
public final class a_2 {
    public final int a;
    public Object b;

    public a_2(int kind) {
        this.a = kind;
    }
}
