package app.grpc.client;

import java.util.logging.Logger;

public abstract class ClientCallConfig {
    public static final L7.v_2 STUB_TYPE_KEY;

    static {
        Logger.getLogger(ClientCallConfig.class.getName());
        if (!Z1.d1_2.a(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"))) {
            Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));
        }
        // Built once in the static initializer, so every use shares this key instance.
        STUB_TYPE_KEY = new L7.v_2("internal-stub-type", 2);
    }
}
