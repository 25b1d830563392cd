/*
 * Test helper that points the RPC endpoint at a CaptureService and builds a CaptureExtension that
 * talks to it. Tests drive the session with connect, request and setStatus, and read what the
 * service received through received. received polls with waitFor, which idles the main looper so
 * posted callbacks run. openDevices can install the companion package first, which changes how
 * many devices appear. close disconnects and stops the service and has to run after every test.
 */
package com.belvomex.capture.seltevio.client

import android.content.pm.PackageInfo
import android.os.Looper
import channel.ChannelListener
import companion.CaptureService
import config.ParamsHolder
import devices.DeviceRecord
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import presenters.StatusPresenter
import protocol.AppParams
import rpc.ServerEndpoint

/** A capture session opened the way the host app opens it, against the companion service stand-in. */
class CaptureFixture {
    val app = RuntimeEnvironment.getApplication()
    val status = StatusPresenter()
    val service = CaptureService()
    val extension: CaptureExtension

    init {
        // Set first, so the endpoint is in place before the extension exists.
        ServerEndpoint.defaultUrl = service.url()
        extension = CaptureExtension(app, ParamsHolder(AppParams("key", "com.example.app", "dev")), ChannelListener(status))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls the condition for up to 10 seconds of wall time, running pending main-looper tasks and
     * sleeping 10 ms between checks. On timeout the assertion fails the test with "timed out".
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    /** The params of the (skip+1)-th message with this method the service received. */
    fun received(method: String, skip: Int = 0): JSONObject {
        var params: JSONObject? = null
        // Each poll asks the service for the message, and the first non-null result is kept in
        // params.
        waitFor { service.await(method, skip, 10).also { params = it } != null }
        // Idles once more, so main-thread work triggered by the message runs before the caller
        // asserts.
        idle()
        return params!!
    }

    fun connect(): SelteVioConnection {
        // Set before start; tests read this 7 back as capturehandle in the open message.
        extension.clientHandle = 7
        extension.start()
        waitFor { status.status == "READY" }
        return extension.connection
    }

    fun request(method: String, handle: Int, property: JSONObject) =
        service.request(extension.connection.rpcClient.clientHandle, method, handle, property)

    fun setStatus(value: Int, skip: Int): JSONObject {
        val handle = extension.connection.rpcClient.clientHandle
        // The service writes the value into the property as a one-byte value (type 2). skip
        // selects the matching response, because every earlier call also produced one.
        request("troysetproperty", handle, JSONObject().put("id", -2147352569).put("type", 2).put("byte", value))
        return received("troysetpropertyresponse", skip)
    }

    /** Connects and enables the scanners; with a recent companion the C860 is offered too. */
    fun openDevices(companion: Boolean): SelteVioConnection {
        if (companion) {
            // The companion package is installed at versionCode 3010033 before connecting. With
            // it, the wait below expects two devices instead of one.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.belvomex.companion"; versionCode = 3010033 })
        }
        val connection = connect()
        // Writing 0 to the status property opens the devices.
        setStatus(0, 0)
        waitFor { connection.deviceMap.size == (if (companion) 2 else 1) }
        return connection
    }

    fun handleOf(connection: SelteVioConnection, engine: Any): Int =
        connection.deviceMap.keys.first { (connection.deviceMap[it] as DeviceRecord).engine === engine } as Int

    fun close() {
        extension.connection?.disconnect()
        // Waits until the connection is gone or its client handle has dropped to 0 before stopping
        // the service.
        waitFor { extension.connection == null || extension.connection.rpcClient.clientHandle == 0 }
        service.stop()
    }
}
