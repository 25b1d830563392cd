/*
 * The return type is Object, so callers cast the result to Mac or KeyAgreement themselves.
 */
package crypto

import java.security.Provider

/** Makes a JCE engine (Mac or KeyAgreement) for an algorithm, from a provider or the default lookup. */
interface EngineFactory {
    fun createMacOrAgreement(s: String, provider: Provider?): Any
}
