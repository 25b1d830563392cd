package c7;

import java.io.IOException;

/** Input that is not a valid message; {@code a} is the message read so far. */
public class u_2 extends IOException {
    public b_2 a;

    public u_2(String message) {
        super(message);
    }
}
