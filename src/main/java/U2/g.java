package U2;

/**
 * Writes a message's extension fields numbered below a limit, in number order. The extension
 * registry registers none (see c7.n_2), so a message holds no extension field to write.
 */
public final class g {
    public g(c7.n_2 message) {
    }

    public void S(int limit, c3.f_2 output) {
    }
}
