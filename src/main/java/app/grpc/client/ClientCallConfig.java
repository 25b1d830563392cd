/*
 * Holds STUB_TYPE_KEY, a gRPC CallOptions key named internal-stub-type, created once when the
 * class initializes.
 */
package app.grpc.client;

import com.google.common.base.Strings;
import io.grpc.CallOptions;
import java.util.logging.Logger;

public abstract class ClientCallConfig {
    public static final CallOptions.Key<Object> STUB_TYPE_KEY;

    static {
        Logger.getLogger(ClientCallConfig.class.getName());
        if (!Strings.isNullOrEmpty(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"))) {
            Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));
        }
        // Key.create gives the key a null default, so CallOptions that never set it read back
        // null.
        STUB_TYPE_KEY = CallOptions.Key.create("internal-stub-type");
    }
}
