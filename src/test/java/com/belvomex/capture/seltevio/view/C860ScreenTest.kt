/*
 * Tests SelteVioC860Activity and the HSMCameraPreview screen, both of which decode through
 * Camera2Controller on Robolectric's camera2 shadows. addCamera registers cameras offering 640x480
 * and 320x240 streams. FrameReaderShadow hands the controller's analysis ImageReader a LumaImage
 * built by the test, with a QR code drawn in its luminance plane. showFrame fires the analysis
 * listener and waits until the controller's executor is idle. Without an activation id the screen
 * gets no Reader and shows a contact dialog. The other tests install an engine and Reader by hand
 * and restart the activity, so it runs like an activated decoder. Further checks cover reopening
 * the camera on resume, camera errors, a busy camera leaving its lock free, and capture size
 * choices.
 */
package com.belvomex.capture.seltevio.view

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfiguration
import android.hardware.camera2.params.StreamConfigurationDuration
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.View
import android.widget.ListView
import android.widget.Switch
import app.capture.engine.C860Engine
import camera2.Camera2Controller
import com.belvomex.capture.seltevio.client.CaptureFixture
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.honeywell.barcode.DecodeManager
import com.honeywell.barcode.HSMDecodeComponent
import com.honeywell.camera.HSMCameraPreview
import com.zenvezo.pos_v2.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowToneGenerator
import decoding.DecodeResult
import reader.Reader
import results.ResultsHolder
import scanning.ActivityRegistry
import symbology.SymbologyAdapter
import symbology.SymbologyItem
import java.nio.ByteBuffer

/** Hands the analysis reader the frame the test made, as the camera would. */
@Implements(ImageReader::class)
class FrameReaderShadow : ShadowImageReader() {
    @Implementation
    protected fun acquireLatestImage(): Image? = frame.also { frame = null }

    companion object {
        /**
         * showFrame sets this just before it calls the analysis listener.
         */
        var frame: Image? = null
    }
}

/** A camera another app holds: opening it is refused. */
@Implements(CameraManager::class)
class BusyCameraShadow : ShadowCameraManager() {
    @Implementation
    protected fun openCamera(id: String, callback: CameraDevice.StateCallback, handler: Handler?): Unit =
        throw CameraAccessException(CameraAccessException.CAMERA_IN_USE)
}

/** A YUV frame whose luminance plane holds the test's picture. */
class LumaImage(private val w: Int, private val h: Int, private val luma: ByteArray) : Image() {
    private val planes = arrayOf<Plane>(plane(luma, w), plane(ByteArray(w * h / 2), w), plane(ByteArray(w * h / 2), w))

    /**
     * With pixel stride 1 and row stride w, row y starts at byte y*w of the buffer.
     */
    private fun plane(bytes: ByteArray, stride: Int) = object : Plane() {
        private val buffer = ByteBuffer.wrap(bytes)
        override fun getRowStride() = stride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = buffer
    }

    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = planes
    override fun close() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FrameReaderShadow::class])
class C860ScreenTest {
    private val fixture = CaptureFixture()
    private val app = fixture.app

    @Before
    fun setUp() {
        // Clears the controller singleton and the registry, so state from an earlier test does not
        // carry over.
        Camera2Controller.instance = null
        ActivityRegistry.clearAll()
        ActivityRegistry.listeners.clear()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = fixture.close()

    private fun addCamera(id: String, facing: Int?) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        // A null facing leaves LENS_FACING unset, giving a camera that is neither back nor front.
        facing?.let { shadow.set(CameraCharacteristics.LENS_FACING, it) }
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        val sizes = listOf(Size(640, 480), Size(320, 240))
        // Each size is offered in two output formats, one of them YUV_420_888.
        val configs = sizes.flatMap { s -> listOf(0x22, ImageFormat.YUV_420_888).map { StreamConfiguration(it, s.width, s.height, false) } }
        val none = arrayOf<StreamConfigurationDuration>()
        // Only the output configurations are filled in; the duration tables are empty and the
        // remaining arguments null.
        val map = StreamConfigurationMap(configs.toTypedArray(), none, none, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false)
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
    }

    private fun intent(handle: Int, continuous: Boolean) = Intent(app, SelteVioC860Activity::class.java)
        .putExtra("EXTRA_DEVICE_HANDLE", handle).putExtra("EXTRA_DECODE_CONTINUOUS_MODE", continuous)

    @Test
    fun refusedActivationShowsTheContactDialog() {
        val bare = Robolectric.buildActivity(SelteVioC860Activity::class.java, intent(0, false)).setup()
        // With no activation id in the application metadata, the screen builds no Reader.
        assertNull(bare.get().controller.reader)
        bare.pause().stop().destroy()

        // The activation id is read from the SWIFT_DECODER_ACTIVATION_ID metadata key.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("SWIFT_DECODER_ACTIVATION_ID", "ABCD-1234") }
        val activity = Robolectric.buildActivity(SelteVioC860Activity::class.java, intent(0, false)).setup().get()
        assertEquals("ABCD-1234", activity.controller.activationId)
        // Even with an id the activation is refused, so the reader stays null and the dialog
        // appears.
        assertNull(activity.controller.reader)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.title_mobile_camera), shadowOf(dialog).title)
        // The positive button opens the contact page and finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        fixture.idle()
        assertEquals("https://www.vendor.example/about-us/contact-us", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }

    /** Opens the screen and starts it behind the refused activation, as an activated decoder would run. */
    private fun startedScreen(continuous: Boolean): Pair<SelteVioC860Activity, Int> {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK)
        val connection = fixture.openDevices(companion = true)
        val handle = fixture.handleOf(connection, C860Engine.instance)
        val screen = Robolectric.buildActivity(SelteVioC860Activity::class.java, intent(handle, continuous)).setup()
        val panel = screen.get().controller
        // The engine and Reader are set by hand because the refused activation left them unset.
        // Then every symbology the engine reports for this handle is enabled on the reader.
        panel.engine = C860Engine.instance
        panel.reader = Reader.getInstance(app)
        // Ids come back as Long and are narrowed to Int for enableSymbologies.
        for (id in panel.engine.getSupportedSymbologies(handle)) panel.reader.enableSymbologies(intArrayOf((id as Long).toInt()))
        // The lifecycle is cycled so the screen resumes with the engine and reader in place.
        screen.pause().stop().restart().start().resume()

        val preview = screen.get().findViewById<HSMDecodeComponent>(R.id.camera_preview).preview
        // Reports a 480x640 texture as available, which starts the camera. The wait then lasts
        // until the capture session exists.
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 480, 640)
        fixture.waitFor { preview.camera.captureSession != null }
        return screen.get() to handle
    }

    private fun showFrame(camera: Camera2Controller, text: String) {
        val w = camera.outputSize.width
        val h = camera.outputSize.height
        val view = Camera2Controller.getTransformedSize(camera)
        // The code's side is three quarters of the smallest of the output and view dimensions.
        // With a 640x480 output and a larger view, that is 480 * 3 / 4 = 360.
        val side = minOf(w, h, view.width, view.height) * 3 / 4
        val code = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val luma = ByteArray(w * h) { 0xff.toByte() }
        val left = (w - side) / 2
        val top = (h - side) / 2
        // The code is centred, so for 640x480 and side 360 it starts at column 140 and row 60.
        for (y in 0 until code.height) for (x in 0 until code.width) if (code[x, y]) luma[(top + y) * w + left + x] = 0
        FrameReaderShadow.frame = LumaImage(w, h, luma)
        // Calls the analysis listener directly, as a camera would on a new frame, and the shadow
        // returns the frame set above.
        camera.analysisListener.onImageAvailable(camera.analysisReader)
        // frames that come while one is decoded are dropped
        fixture.waitFor { camera.executor.completedTaskCount == camera.executor.taskCount }
    }

    private fun sent(skip: Int) = fixture.received("troynotifyevent", skip).getJSONObject("event").getJSONObject("value")

    @Test
    fun singleModeDecodesACameraFrameBeepsSendsAndFinishes() {
        val (activity, handle) = startedScreen(continuous = false)
        val camera = Camera2Controller.instance
        // Of the two sizes offered, 640x480 is chosen for both the preview and the output.
        assertEquals(Size(640, 480), Camera2Controller.previewSize)
        assertEquals(Size(640, 480), camera.outputSize)
        showFrame(camera, "c860")
        val value = sent(0)
        assertEquals(38, value.getInt("dataSourceId"))
        assertEquals('c'.code, value.getJSONArray("data").getInt(0))
        assertEquals(handle, fixture.received("troynotifyevent").getInt("handle"))
        // One decode plays one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun continuousModeSendsEachNewCodeOnce() {
        val (activity, handle) = startedScreen(continuous = true)
        val camera = Camera2Controller.instance
        showFrame(camera, "one")
        assertEquals('o'.code, sent(0).getJSONArray("data").getInt(0))
        // Showing the same code again sends nothing, so the second event (skip 1) is "two".
        showFrame(camera, "one")
        showFrame(camera, "two")
        assertEquals('t'.code, sent(1).getJSONArray("data").getInt(0))
        assertFalse(activity.isFinishing)

        // the options popup's symbology list switches QR Code off for this device and its decoder
        activity.findViewById<View>(R.id.btn_torch).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        menu.findViewById<View>(R.id.capture_menu_sections).performClick()
        menu.findViewById<View>(R.id.capture_menu_formats).performClick()
        menu.findViewById<View>(R.id.capture_menu_2d).performClick()
        val list = menu.findViewById<ListView>(R.id.capture_menu_list)
        val adapter = list.adapter as SymbologyAdapter
        val qr = (0 until adapter.count).first { (adapter.getItem(it) as SymbologyItem).title == "QR Code" }
        adapter.getView(qr, null, list).findViewById<Switch>(R.id.capture_row_switch).performClick()
        assertEquals(0, C860Engine.instance.getPropertyValue(38, handle))
        // With QR off, the QR code "three" produces no third event within the 300 wait.
        showFrame(camera, "three")
        assertNull(fixture.service.await("troynotifyevent", 2, 300))
    }

    @Test
    fun cameraPreviewScreenOpensTheCameraOnEachResumeAndHandlesItsFailure() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK)
        addCamera("9", null)
        val screen = Robolectric.buildActivity(HSMCameraPreview::class.java).setup()
        val preview = screen.get().decodeComponent.preview
        val camera = preview.camera
        // Camera "9", which has no facing, is in neither list.
        assertEquals(setOf("0"), camera.backCameraIds)
        assertTrue(camera.frontCameraIds.isEmpty())
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 480, 640)
        fixture.waitFor { camera.captureSession != null }
        assertEquals("0", camera.cameraId)
        assertNotNull(camera.analysisReader)
        // a capture callback with no new image is skipped
        camera.captureListener.onImageAvailable(camera.captureReader)

        // a stopped screen closes the camera, and resumed it opens it again and decodes
        screen.pause().stop()
        // Stopping the screen closes the camera.
        assertFalse(camera.cameraOpened)
        // as on a device, the view keeps its texture, so the camera opens on resume at once
        preview.setSurfaceTexture(SurfaceTexture(false))
        screen.restart().start().resume()
        fixture.waitFor { camera.captureSession != null }
        // After reopening on resume, the output surface is valid again.
        assertTrue(camera.surface.isValid)
        // QR is enabled on the shared Reader, so the frame below decodes and its result lands in
        // ResultsHolder holding the text bytes.
        Reader.getInstance(app).enableSymbologies(intArrayOf(DecodeManager.SYMBOLOGY_IDS.getValue(BarcodeFormat.QR_CODE)))
        showFrame(camera, "again")
        assertEquals("again", String((ResultsHolder.results.single() as DecodeResult).data as ByteArray))

        // Error code 4 from the state callback closes the device: cameraDevice becomes null,
        // cameraOpened false, and the lock is free.
        camera.cameraStateCallback.onError(camera.cameraDevice, 4)
        assertNull(camera.cameraDevice)
        assertFalse(camera.cameraOpened)
        // A successful tryAcquire shows nobody holds the lock; it is released again before
        // closeCamera.
        assertTrue(camera.cameraLock.tryAcquire())
        camera.cameraLock.release()
        camera.closeCamera()
    }

    @Test
    fun cameraPreviewScreenShowsTheCameraOnceItIsGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(HSMCameraPreview::class.java).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted after the screen was built, so the result callback must set up
        // the decode component as the camera_preview view and keep the screen open.
        screen.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        assertSame(screen.findViewById(R.id.camera_preview), screen.decodeComponent)
        assertFalse(screen.isFinishing)
    }

    @Test
    @Config(shadows = [BusyCameraShadow::class])
    fun aCameraInUseLeavesItsLockFree() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK)
        val preview = Robolectric.buildActivity(HSMCameraPreview::class.java).setup().get().decodeComponent.preview
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 480, 640)
        // The failed open must not keep the lock.
        assertTrue(preview.camera.cameraLock.tryAcquire())
        preview.camera.cameraLock.release()
    }

    @Test
    fun captureSizesFollowTheViewAndTheResolutionMode() {
        // the last size as large as the view with its ratio; none: 1920x1080
        assertEquals(Size(1280, 720), Camera2Controller.chooseOptimalSize(arrayOf(Size(1920, 1080), Size(1280, 720), Size(640, 480)), 1280, 720))
        assertEquals(Size(1920, 1080), Camera2Controller.chooseOptimalSize(arrayOf(Size(640, 480)), 1280, 720))
        // the largest of the view's ratio within 5 megapixels
        val sizes = arrayOf(Size(1920, 1080), Size(2592, 1944), Size(640, 480))
        // 2592x1944 does not have the view's 16:9 ratio, and at 5,038,848 pixels it is also above
        // 5 megapixels, so 1920x1080 is chosen.
        assertEquals(Size(1920, 1080), Camera2Controller(app).chooseCaptureSize(sizes, Size(1280, 720)))
    }
}
