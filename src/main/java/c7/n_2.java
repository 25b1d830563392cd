package c7;

import java.io.IOException;

/**
 * Base of messages that may carry extension fields. The extension registry registers none, so
 * each field the message does not know is kept as an unknown field: n() copies it to the
 * unknown-field output, j() adds no extension bytes and i() finds no extension uninitialized.
 */
public abstract class n_2 extends q_2 {
    public n_2() {
    }

    public n_2(m_2 builder) {
    }

    /** Copies the field that starts with {@code tag} to {@code unknownFields}; false at a group end. */
    public boolean n(f_2 input, c3.f_2 unknownFields, h_2 registry, int tag) throws IOException {
        return input.skipField(tag, unknownFields);
    }

    /** Freezes the extension fields once parsing ends; there are none to freeze. */
    public void m() {
    }

    /** Encoded size of the extension fields. */
    public int j() {
        return 0;
    }

    /** Whether every extension field is initialized. */
    public boolean i() {
        return true;
    }
}
