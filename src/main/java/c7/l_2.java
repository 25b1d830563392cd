package c7;

import java.io.IOException;

/** A message builder: c() builds, d() merges a message read from input, e() merges a message. */
public interface l_2 {
    b_2 c();

    l_2 d(f_2 input, h_2 registry) throws IOException;

    l_2 e(q_2 message);
}
