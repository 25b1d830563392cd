// Stand-in for the Firebase Auth plugin's pigeon handlers of MultiFactorTotpSecretHostApi (0 generateQrCodeUrl,
// 1 openInOtpApp). The API object given here has no TOTP secret, so each call answers with the pigeon error list.
package io.flutter.plugins.firebase.auth;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.Arrays;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class O_2 implements BinaryMessenger.MessageHandler {
    private final Object api;
    private final int kind;

    public O_2(Object api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void onMessage(Object message, Function1<Object, Unit> reply) {
        String method = kind == 0 ? "generateQrCodeUrl" : "openInOtpApp";
        reply.invoke(Arrays.asList("UnimplementedError", method + " is not available from " + api.getClass().getSimpleName(), null));
    }
}
