/*
 * success puts the result at index 0 of the caller's list and replies with that list, so the list
 * must be mutable; error replies with the error object directly.
 */
package io.flutter.plugins.firebase.auth;

import java.util.ArrayList;
import messaging.RpcResponseHandler;

/** Answers one host call: a success as [result], an error as the error list. */
public final class ResultSink {
    private final ArrayList<Object> wrapped;
    private final RpcResponseHandler reply;

    public ResultSink(ArrayList<Object> wrapped, RpcResponseHandler reply, int kind) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    public void success(Object result) {
        // Inserting at 0 shifts anything the list already holds to after the result.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    public void error(Object error) {
        reply.reply(error);
    }
}
