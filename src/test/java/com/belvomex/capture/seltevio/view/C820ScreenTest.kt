/*
 * Runs SelteVioC820Activity, the camera scanning screen for C820Engine, on Robolectric's Camera
 * and feeds it synthetic NV21 preview frames holding barcodes drawn with ZXing's
 * MultiFormatWriter. A trigger write from the service starts SelteVioPermissionActivity. That
 * activity forwards to the C820 screen once the camera permission is granted and finishes if the
 * permission is refused. Decoded codes reach the service as troynotifyevent messages. Single mode
 * finishes after one code, while continuous mode keeps asking for frames. The options popup's
 * symbology list and the flash, about and stop actions are checked through the activity's
 * controller and views.
 */
package com.belvomex.capture.seltevio.view

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.hardware.Camera
import android.view.View
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import app.capture.engine.C820Engine
import com.belvomex.capture.seltevio.client.CaptureFixture
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.zenvezo.pos_v2.R
import devices.DeviceRecord
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import symbology.SymbologyAdapter
import symbology.SymbologyItem

@RunWith(RobolectricTestRunner::class)
class C820ScreenTest {
    private val fixture = CaptureFixture()
    private val app = fixture.app

    @After
    fun tearDown() = fixture.close()

    private fun c820Handle(): Int {
        // Opens devices without the companion, so the C820Engine device is the only one.
        val connection = fixture.openDevices(companion = false)
        return fixture.handleOf(connection, C820Engine.instance)
    }

    private fun screen(handle: Int, continuous: Boolean): SelteVioC820Activity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, SelteVioC820Activity::class.java)
            .putExtra("EXTRA_DEVICE_HANDLE", handle).putExtra("EXTRA_DECODE_CONTINUOUS_MODE", continuous)
        // The handle picks which device's settings and events the screen uses, and the continuous
        // flag decides whether it finishes after one code.
        return Robolectric.buildActivity(SelteVioC820Activity::class.java, intent).setup().get()
    }

    /**
     * Reaches the shadowed Camera through the controller's view chain, to read its flash mode.
     */
    private fun camera(activity: SelteVioC820Activity): Camera = activity.controller.cameraView.barcodeView.cameraInstance.cameraManager.camera

    /** Shows the camera one preview frame (NV21) holding the code, once the view waits for one, and waits until it is read. */
    private fun show(activity: SelteVioC820Activity, format: BarcodeFormat, text: String) {
        val manager = activity.controller.cameraView.barcodeView.cameraInstance.cameraManager
        // A frame is given only once a preview callback is set, meaning the view is waiting for
        // one.
        fixture.waitFor { manager.previewCallback.callback != null }
        val camera = manager.camera
        val size = camera.parameters.previewSize
        // The code takes three quarters of each preview dimension; for example, a 640x480 preview
        // gets a 480x360 code.
        val code = MultiFormatWriter().encode(text, format, size.width * 3 / 4, size.height * 3 / 4)
        // An NV21 frame holds width times height luma bytes followed by half as many interleaved
        // chroma bytes, so its length is 1.5 times the pixel count. 0x80 leaves the chroma
        // colourless.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 0x80.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width) {
            val inCode = x < code.width && y < code.height && code[x, y]
            // Code modules become black (0) and everything else white in the luma plane, with the
            // code anchored at the top-left corner.
            frame[y * size.width + x] = if (inCode) 0 else 0xff.toByte()
        }
        shadowOf(camera).invokePreviewCallback(frame)
        // The frame has been handled once the view asks for the next one or the activity is
        // finishing.
        fixture.waitFor { manager.previewCallback.callback != null || activity.isFinishing }
    }

    /**
     * Reads the value object of the (skip+1)-th troynotifyevent.
     */
    private fun sentData(skip: Int) = fixture.received("troynotifyevent", skip).getJSONObject("event").getJSONObject("value")

    @Test
    fun triggerLeadsThroughThePermissionScreen() {
        val handle = c820Handle()
        // The service writes 1 to the trigger property. Skip 1 is used because openDevices already
        // caused one set response.
        fixture.request("troysetproperty", handle, JSONObject().put("id", DeviceRecord.PROPERTY_TRIGGER).put("type", 2).put("byte", 1))
        fixture.received("troysetpropertyresponse", 1)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SelteVioPermissionActivity::class.java.name, intent.component!!.className)
        // TARGET_ACTIVITY tells the permission screen which screen to open afterwards.
        assertEquals("C820", intent.getStringExtra("TARGET_ACTIVITY"))

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val refused = Robolectric.buildActivity(SelteVioPermissionActivity::class.java, intent).setup().get()
        // With the permission denied, the screen asks for the camera with request code 16.
        assertEquals(16, shadowOf(refused).lastRequestedPermission.requestCode)
        refused.onRequestPermissionsResult(16, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(refused.isFinishing)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(refused).nextStartedActivity.action)
        // Besides the permission request itself, nothing else was started.
        assertNull(shadowOf(refused).nextStartedActivity)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val granted = Robolectric.buildActivity(SelteVioPermissionActivity::class.java, intent).setup().get()
        // Once the permission is granted, the screen forwards to the C820 screen with the same
        // handle and finishes.
        val next = shadowOf(granted).nextStartedActivity
        assertEquals(SelteVioC820Activity::class.java.name, next.component!!.className)
        assertEquals(handle, next.getIntExtra("EXTRA_DEVICE_HANDLE", 0))
        assertTrue(granted.isFinishing)
    }

    @Test
    fun singleModeSendsOneCodeWithItsSymbologyAndFinishes() {
        val handle = c820Handle()
        val activity = screen(handle, continuous = false)
        show(activity, BarcodeFormat.QR_CODE, "first")
        val sent = sentData(0)
        // A QR code is sent with data source id 38, and its data starts with the first byte of the
        // text.
        assertEquals(38, sent.getInt("dataSourceId"))
        assertEquals('f'.code, sent.getJSONArray("data").getInt(0))
        assertEquals(handle, fixture.received("troynotifyevent").getInt("handle"))
        assertTrue(activity.isFinishing)
        // no further frame is asked for
        assertNull(activity.controller.cameraView.barcodeView.cameraInstance.cameraManager.previewCallback.callback)
    }

    @Test
    fun continuousModeKeepsScanningAndTheListSwitchesASymbologyOff() {
        val handle = c820Handle()
        val activity = screen(handle, continuous = true)
        show(activity, BarcodeFormat.QR_CODE, "one")
        show(activity, BarcodeFormat.CODE_128, "two")
        // Each code goes out with its symbology's id; the two sends may reach the service in either order.
        val sent = (0..1).map { sentData(it) }.associate { it.getInt("dataSourceId") to it.getJSONArray("data").getInt(0) }
        // QR "one" is sent as 38 with 'o', and Code 128 "two" as 15 with 't'.
        assertEquals(mapOf(38 to 'o'.code, 15 to 't'.code), sent)
        assertFalse(activity.isFinishing)

        // btn_torch opens the options popup, while the flash itself sits on btn_flash.
        activity.findViewById<View>(R.id.btn_torch).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        // Sections, then formats, shows the symbology page, and the 2D button fills the list.
        menu.findViewById<View>(R.id.capture_menu_sections).performClick()
        menu.findViewById<View>(R.id.capture_menu_formats).performClick()
        assertEquals("Symbologies", menu.findViewById<TextView>(R.id.capture_menu_label).text.toString())
        menu.findViewById<View>(R.id.capture_menu_2d).performClick()
        val list = menu.findViewById<ListView>(R.id.capture_menu_list)
        assertEquals(View.VISIBLE, list.visibility)
        val adapter = list.adapter as SymbologyAdapter
        val qr = (0 until adapter.count).first { (adapter.getItem(it) as SymbologyItem).title == "QR Code" }
        val row = adapter.getView(qr, null, list)
        // Switching the QR Code row off sets property 38 to 0 for this device.
        row.findViewById<Switch>(R.id.capture_row_switch).performClick()

        assertEquals(0, C820Engine.instance.getPropertyValue(38, handle))
        // the other camera keeps decoding with the new setting
        activity.findViewById<View>(R.id.btn_switch_camera).performClick()
        // The switch button asks for camera 1.
        assertEquals(1, activity.controller.cameraView.cameraSettings.requestedCameraId)
        show(activity, BarcodeFormat.QR_CODE, "three")
        show(activity, BarcodeFormat.CODE_128, "four")
        // With QR off, only the Code 128 "four" is sent, as the third event, so its data starts
        // with 'f'.
        assertEquals('f'.code, sentData(2).getJSONArray("data").getInt(0))
    }

    @Test
    fun torchButtonAndMenuActions() {
        val activity = screen(c820Handle(), continuous = true)
        val torch = activity.findViewById<View>(R.id.btn_flash)
        torch.performClick()
        // Each click of the flash button toggles torch mode, and the button's drawable colour
        // differs between the two states, as the pair below records.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).parameters.flashMode)
        val on = (activity.controller.torchButton.drawable as GradientDrawable).color!!.defaultColor
        torch.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).parameters.flashMode)
        val off = (activity.controller.torchButton.drawable as GradientDrawable).color!!.defaultColor
        assertEquals(listOf(0xFFFFD600.toInt(), 0xFF616161.toInt()), listOf(on, off))

        activity.findViewById<View>(R.id.btn_torch).performClick()
        // The about entry closes the popup and opens the about page through an intent with a data
        // URI.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.capture_menu_about).performClick()
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        assertEquals("https://scanner-vendor.example/sdk-about", shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<View>(R.id.btn_torch).performClick()
        // Stop asks for confirmation first. The positive button sends a cancel (result -91) and
        // finishes the screen.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.capture_menu_stop).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(-91, sentData(0).getInt("result"))
        assertTrue(activity.isFinishing)
    }
}
