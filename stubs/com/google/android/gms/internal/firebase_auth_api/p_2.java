// Stand-in for Firebase Auth's "finalize multi-factor sign-in" operation (Google-only, not served).
// It answers as the service would: the pending sign-in session must be there, the one-time code must
// be six digits and a phone assertion must name its verification; the result names the signed-in
// user, who is handed to the operation's callback.
package com.google.android.gms.internal.firebase_auth_api;

import authinternal.SessionInfo;
import com.google.firebase.auth.FirebaseAuthException;
import java.util.HashMap;
import java.util.Map;
import multifactor.Callback;
import multifactor.MultiFactorAssertion;
import multifactor.PhoneMultiFactorAssertion;

public final class p_2 extends K_2 {
    private final MultiFactorAssertion assertion;
    private final String enrollmentId;
    private final String tenantId;

    public p_2(MultiFactorAssertion assertion, String enrollmentId, String tenantId) {
        this.assertion = assertion;
        this.enrollmentId = enrollmentId;
        this.tenantId = tenantId;
    }

    @Override
    public Object a() throws FirebaseAuthException {
        if (!(d instanceof SessionInfo)) {
            throw new FirebaseAuthException("ERROR_MISSING_MULTI_FACTOR_SESSION", "The sign-in session is missing.");
        }
        if (assertion instanceof PhoneMultiFactorAssertion) {
            String verificationId = ((PhoneMultiFactorAssertion) assertion).credential.verificationId;
            if (verificationId == null || verificationId.isEmpty()) {
                throw new FirebaseAuthException("ERROR_INVALID_VERIFICATION_ID", "The verification id is invalid.");
            }
        }
        String code = assertion.oneTimeCode();
        if (code == null || !code.matches("[0-9]{6}")) {
            throw new FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE", "The verification code is invalid.");
        }
        String uid = ((SessionInfo) d).uid;
        Map<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("factorId", assertion.factorId);
        result.put("enrollmentId", enrollmentId);
        result.put("tenantId", tenantId);
        if (e != null) {
            ((Callback) e).onSignedIn(uid);
        }
        return result;
    }
}
