/*
 * Wraps MainActivity's Dart executor for tests. Init replaces its receiver, so every platform
 * message is added to events and passed to onEvent; a map message contributes its event field,
 * anything else the whole message. Send, call and value go the other way. Call waits through
 * HostPlay.await, which pumps the main looper.
 */
package com.zenvezo.pos_v2

import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays the Dart side: launches MainActivity, sends method calls on its channels through the engine's
 * messenger and keeps what the platform sends back (scanner events).
 */
class DartSide {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()
    private val executor = activity.flutterEngine!!.dartExecutor
    val events = CopyOnWriteArrayList<Any?>()

    /** Called with each message the platform sends to the Dart side. */
    @Volatile
    var onEvent: (String, Any?) -> Unit = { _, _ -> }

    init {
        executor.dartReceiver = { channel, message ->
            events += (message as? Map<*, *>)?.get("event") ?: message
            onEvent(channel, message)
        }
    }

    /** Sends a call; [onReply] gets {"value": v}, {"code", "message", "details"} or null (not implemented). */
    fun send(channel: String, method: String, arguments: Any?, onReply: (Any?) -> Unit) =
        executor.dispatch(channel, MethodCall(method, arguments), onReply)

    /** Sends a call and waits for its reply. */
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        // NO_REPLY is compared by identity, so a null reply (not implemented) still ends the wait.
        // If five seconds pass with no reply, await gives up and call returns NO_REPLY itself.
        var reply: Any? = NO_REPLY
        send(channel, method, arguments) { reply = it }
        HostPlay.await { reply !== NO_REPLY }
        return reply
    }

    /** The value of a successful reply. */
    fun value(channel: String, method: String, arguments: Any? = null): Any? =
        (call(channel, method, arguments) as Map<*, *>)["value"]

    /** Scanner events of [type] ("scan" or "status") seen so far. */
    fun events(type: String) = events.filterIsInstance<Map<*, *>>().filter { it["type"] == type }

    companion object {
        val NO_REPLY = Any()
    }
}
