package app.diskspace;

import java.io.IOException;

/** Builds a {@link RawMessage} by appending the fields of the messages merged into it. */
public class RawBuilder implements c7.l_2 {
    private RawMessage message;

    public RawBuilder(RawMessage message) {
        this.message = message;
    }

    @Override
    public c7.b_2 c() {
        return message;
    }

    @Override
    public c7.l_2 d(c7.f_2 input, c7.h_2 registry) throws IOException {
        message = message.withFields(message.fields.d(RawMessage.read(input)));
        return this;
    }

    @Override
    public c7.l_2 e(c7.q_2 other) {
        message = message.withFields(message.fields.d(((RawMessage) other).fields));
        return this;
    }
}
