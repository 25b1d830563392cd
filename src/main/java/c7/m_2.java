package c7;

/** Base of builders of messages that may carry extensions; {@code a} holds the unknown fields. */
public abstract class m_2 implements l_2 {
    public e a = e.a;

    /** Merges the extension fields of {@code message}; it carries none (see {@link n_2}). */
    public void f(n_2 message) {
    }
}
