package app.platform

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

import android.os.Handler
import android.os.Looper

import java.util.HashMap

/**
 * Stream handler of the scanner's event channel; forwards events to the listening sink.
 */
public class ScannerEventHandler : StreamHandler {
    // Event handling related fields
    var eventSink: EventSink? = null
    val channel: EventChannel

    public constructor(binaryMessenger: BinaryMessenger) {
        channel = EventChannel(binaryMessenger, "dev.steenbakker.mobile_scanner/scanner/event")
        channel.setStreamHandler(this)
    }

    public constructor(channel: EventChannel) {
        this.channel = channel
        this.channel.setStreamHandler(this)
    }

    /**
     * Implementation of the onListen method in the [EventChannel.StreamHandler] interface.
     */
    override fun onListen(arguments: Any?, events: EventSink?) {
        this.eventSink = events
    }

    /**
     * Sends the event to the sink on the main thread.
     */
    public fun postEvent(event: Map<String, Any?>) {
        // Flutter expects channel messages on the platform main thread, so this may be called from
        // any thread.
        Handler(Looper.getMainLooper()).post { eventSink?.success(event) }
    }

    /**
     * Unlike postEvent, there is no thread hop here, so call it only on the main thread. The added
     * "event" key replaces any same-named key in arguments.
     */
    public fun sendEvent(field: String, arguments: HashMap<String?, Any?>) {
        eventSink?.success(arguments + Pair("event", field))
    }

    /**
     * Implementation of the onCancel method in the [EventChannel.StreamHandler] interface.
     */
    override fun onCancel() {
        // Events sent before the next onListen are silently dropped.
        eventSink = null
    }
}
