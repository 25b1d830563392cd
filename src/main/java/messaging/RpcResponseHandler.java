/*
 * Receives one reply object; ResultSink passes either its result list or the error.
 */
package messaging;

/** The reply of one host message. */
public interface RpcResponseHandler {
    void reply(Object reply);
}
