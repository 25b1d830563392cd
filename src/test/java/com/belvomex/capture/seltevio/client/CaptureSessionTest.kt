/*
 * Drives a CaptureExtension session against the fixture's service and checks the messages
 * exchanged. Status broadcasts on ACTION reach the extension's ConnectionStateReceiver. Status 0
 * closes the session, and status 3 reopens it with the broadcast's client handle, closing any
 * connection it replaces. The status property is answered, and writing it opens or closes the
 * scanner devices. The engines keep symbology settings per device in preferences and report scans
 * and cancels as troynotifyevent messages. received counts messages per method, so each rising
 * skip reads the next one.
 */
package com.belvomex.capture.seltevio.client

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.capture.engine.C820Engine
import app.capture.engine.C860Engine
import com.google.zxing.BarcodeFormat
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptureSessionTest {
    private val fixture = CaptureFixture()

    @After
    fun tearDown() = fixture.close()

    private fun broadcast(status: Int, clientHandle: Int) {
        // Idles after sending, so the receiver has run before the test continues.
        fixture.app.sendBroadcast(Intent(ACTION).putExtra("EXTRA_STATUS", status).putExtra("EXTRA_CLIENT_HANDLE", clientHandle))
        fixture.idle()
    }

    @Test
    fun statusBroadcastsStopAndRestartTheSession() {
        // The receiver is registered by hand for ACTION, so broadcast reaches the extension.
        fixture.app.registerReceiver(`CaptureExtension$ConnectionStateReceiver`(), IntentFilter(ACTION), Context.RECEIVER_EXPORTED)
        fixture.connect()
        val open = fixture.received("troyopenreverseclient")
        assertEquals("key", open.getString("appkey"))
        assertEquals(7, open.getInt("capturehandle"))
        // The status property id is the first one the open message lists.
        assertEquals(-2147352569, open.getJSONArray("propertyIDs").getInt(0))

        broadcast(0, 0)
        // Status 0 closes the session: the service gets close for handle 101, and the extension
        // drops its connection once the presenter reads DISCONNECTED.
        assertEquals(101, fixture.received("close").getInt("handle"))
        fixture.waitFor { fixture.status.status == "DISCONNECTED" }
        assertNull(fixture.extension.connection)

        broadcast(3, 9)
        fixture.waitFor { fixture.status.status == "READY" }
        // Skip 1 reads the second open message, because the first came from connect; it carries
        // the broadcast's handle 9.
        assertEquals(9, fixture.received("troyopenreverseclient", 1).getInt("capturehandle"))

        // a restart with another handle closes the connection it replaces
        val replaced = fixture.extension.connection.rpcClient.clientHandle
        // Restarting with handle 11 while connected must first close the current client handle,
        // then open again with 11.
        broadcast(3, 11)
        assertEquals(replaced, fixture.received("close", 1).getInt("handle"))
        assertEquals(11, fixture.received("troyopenreverseclient", 2).getInt("capturehandle"))
    }

    @Test
    fun statusPropertyIsAnsweredAndOpensAndClosesTheDevices() {
        val connection = fixture.connect()
        val handle = connection.rpcClient.clientHandle
        fixture.request("troygetproperty", handle, JSONObject().put("id", -2147352569).put("type", 0))
        // Type 0 reads the property, which reports 1 before any write.
        assertEquals(1, fixture.received("troygetpropertyresponse").getJSONObject("property").getInt("byte"))
        fixture.request("troygetproperty", handle, JSONObject().put("id", 12).put("type", 0))
        // An unknown id 12 gets error code -15 instead of a value.
        assertEquals(-15, fixture.received("troygetpropertyresponse", 1).getJSONObject("error").getInt("code"))

        fixture.setStatus(0, 0)
        fixture.waitFor { connection.deviceMap.size == 1 }
        assertEquals(listOf("SelteVio C820"), fixture.service.openDevices().values.toList())
        // The one device opened without the companion is announced with type 5.
        assertEquals(5, fixture.received("troyopendevice").getInt("type"))

        // Writing 1 closes the device, emptying both the device map and the service's device list.
        fixture.setStatus(1, 1)
        fixture.waitFor { connection.deviceMap.isEmpty() }
        assertTrue(fixture.service.openDevices().isEmpty())
        // Value 5 is refused with error -18. Skip 2 is used because this is the third set
        // response.
        assertEquals(-18, fixture.setStatus(5, 2).getJSONObject("error").getInt("code"))
    }

    @Test
    fun enginesKeepSettingsPerDeviceAndSendScansToTheService() {
        val connection = fixture.openDevices(companion = true)
        assertEquals(setOf("SelteVio C820", "SelteVio C860"), fixture.service.openDevices().values.toSet())
        val c820 = C820Engine.instance
        val c860 = C860Engine.instance
        val c820Handle = fixture.handleOf(connection, c820)
        val c860Handle = fixture.handleOf(connection, c860)
        val code128 = CaptureSymbology.kSktCaptureSymbologyCode128.getId()

        // Setting Code 128 to 0 on the C820Engine device removes CODE_128 from its supported list,
        // while the C860Engine device still reads 1. The settings are kept per device.
        assertTrue(c820.setPropertyValue(code128, 0, c820Handle))
        assertEquals(0, c820.getPropertyValue(code128, c820Handle))
        assertFalse(c820.getSupportedSymbologies(c820Handle).contains(BarcodeFormat.CODE_128))
        assertEquals(1, c860.getPropertyValue(code128, c860Handle))
        // outside the C820's symbology filter, and an unknown id
        assertFalse(c820.setPropertyValue(CaptureSymbology.kSktCaptureSymbologyAztec.getId(), 0, c820Handle))
        // The engine returns 2 for an id it does not know instead of failing.
        assertEquals(2, c820.getPropertyValue(99, c820Handle))
        // kept in the preferences, not only in the cache
        fixture.extension.mapCache.clear()
        assertEquals(0, c820.getPropertyValue(code128, c820Handle))

        // The scan goes out as troynotifyevent on the device's handle. For EAN-13 it carries data
        // source id 19, result 0 and the scanned bytes as a JSON array.
        c820.sendScanData(c820Handle, "4006381333931".toByteArray(), BarcodeFormat.EAN_13)
        val scan = fixture.received("troynotifyevent")
        assertEquals(c820Handle, scan.getInt("handle"))
        val value = scan.getJSONObject("event").getJSONObject("value")
        assertEquals(19, value.getInt("dataSourceId"))
        assertEquals(0, value.getInt("result"))
        assertEquals('4'.code, value.getJSONArray("data").getInt(0))

        // C860Engine takes a numeric symbology instead of a BarcodeFormat, and 16L is reported as
        // data source id 38.
        c860.sendScanData(c860Handle, byteArrayOf(1), 16L)
        assertEquals(38, fixture.received("troynotifyevent", 1).getJSONObject("event").getJSONObject("value").getInt("dataSourceId"))

        // A cancel is sent with result -91 and no data field.
        c820.sendScanCanceled(c820Handle)
        val cancel = fixture.received("troynotifyevent", 2).getJSONObject("event").getJSONObject("value")
        assertEquals(-91, cancel.getInt("result"))
        assertFalse(cancel.has("data"))
    }

    companion object {
        const val ACTION = "com.belvomex.capture.android.ACTION_SELTEVIO_STATUS"
    }
}
