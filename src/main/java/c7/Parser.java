package c7;

import java.io.IOException;

/** Reads one message from input. */
public interface Parser {
    Object parsePartialFrom(f_2 input, h_2 registry) throws IOException;
}
