/*
 * Host-side callback for resolveSignIn that answers each incoming message through the given reply
 * handler.
 */
package channel;

import messaging.RpcResponseHandler;

/** Host handler of the multi-factor resolver's resolveSignIn call. */
public interface SignInResolver {
    void resolveSignIn(Object message, RpcResponseHandler reply);
}
