/*
 * Both maps are static and mutable, so every instance and every caller reads and writes the same
 * entries under the same string ids.
 */
package io.flutter.plugins.firebase.auth;

import authinternal.ResolverInfo;
import java.util.HashMap;
import java.util.Map;
import multifactor.MultiFactorAssertion;

/** Keeps the resolvers and assertions that the Dart side names by id. */
public class MultiFactorStore implements AuthHost {
    public static final Map<String, ResolverInfo> resolvers = new HashMap<>();
    public static final Map<String, MultiFactorAssertion> sessions = new HashMap<>();
}
