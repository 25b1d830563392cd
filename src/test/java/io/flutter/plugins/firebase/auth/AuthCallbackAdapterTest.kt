/*
 * Exercises AuthCallbackAdapter, one class whose behaviour is chosen by the object and the integer
 * kind given to its constructor. Depending on these it resolves multi-factor sign-in, fills TOTP
 * secret results, supplies camera surfaces, sets zoom, buffers camera frames, forwards listener
 * results or starts futures. Multi-factor resolvers and assertions live in static maps on
 * MultiFactorStore, so state set in one call is seen by later ones. Replies arrive through a
 * callback, as a one-element list on success or as a code, message and details list on error.
 */
package io.flutter.plugins.firebase.auth

import android.graphics.SurfaceTexture
import android.hardware.camera2.CaptureResult
import android.util.Size
import android.view.Surface
import authinternal.MultiFactorInfo
import authinternal.ResolverInfo
import authinternal.ResultData
import authinternal.SessionInfo
import buffer.ZslRingBuffer
import camera.ImageInfo
import camera.ImageProxy
import camera.SurfaceRequest
import camera2.Camera2ImageInfo
import capture.CaptureResultData
import capture.ZoomControl
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.mlkit.vision.barcode.BarcodeScanning
import io.flutter.view.TextureRegistry
import multifactor.TotpMultiFactorAssertion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pipe.Pipeline
import scanner.CameraController
import scanner.CameraHandle

@RunWith(RobolectricTestRunner::class)
class AuthCallbackAdapterTest {
    private fun resolve(resolverId: String, phone: PhoneCredentialData?, assertionId: String?): Any? {
        var reply: Any? = null
        // Passes the resolver id, phone credential and assertion id as one list, in the order
        // resolveSignIn reads them, and keeps the single reply.
        AuthCallbackAdapter(MultiFactorStore(), 0).resolveSignIn(arrayListOf(resolverId, phone, assertionId)) { reply = it }
        return reply
    }

    @Test
    fun resolveSignInWithPhoneAndTotpAssertions() {
        // Resolver r1 belongs to app1, with enrollment enroll-1 and a session for user-7.
        MultiFactorStore.resolvers["r1"] = ResolverInfo("app1", MultiFactorInfo("enroll-1"), SessionInfo("user-7"))
        val phone = resolve("r1", PhoneCredentialData("verification-1", "123456")) as List<*>
        val result = phone[0] as Map<*, *>
        assertEquals("user-7", result["uid"])
        assertEquals("phone", result["factorId"])
        assertEquals("app1", result["appName"])
        // Resolving also sets the current user of the FirebaseAuth instance for app1, besides
        // filling the reply.
        assertEquals("user-7", FirebaseAuth.getInstance(FirebaseApp.e("app1")).currentUser)

        // The tenant set on the auth instance is copied into the reply's tenantId on the TOTP
        // path.
        FirebaseAuth.getInstance(FirebaseApp.e("app1")).k = "tenant-a"
        // Assertion id a1 selects this stored TOTP assertion, which is used when the phone
        // credential is null.
        MultiFactorStore.sessions["a1"] = TotpMultiFactorAssertion("enroll-1", "654321")
        val totp = (resolve("r1", null, "a1") as List<*>)[0] as Map<*, *>
        assertEquals("totp", totp["factorId"])
        assertEquals("tenant-a", totp["tenantId"])

        // A wrong code and an unknown resolver come back as errors.
        assertEquals(listOf("ERROR_INVALID_VERIFICATION_CODE", "The verification code is invalid.", null),
            resolve("r1", PhoneCredentialData("verification-1", "12"), null))
        // An unknown resolver id gives code unknown even though assertion a1 is stored.
        assertEquals(listOf("unknown", "Resolver not found", null), resolve("missing", null, "a1"))
    }

    /**
     * Shorthand for the phone-only case, with no assertion id.
     */
    private fun resolve(resolverId: String, phone: PhoneCredentialData?) = resolve(resolverId, phone, null)

    @Test
    fun totpSecretResultFillsItsFieldsOrReportsTheError() {
        var reply: Any? = null
        val source = TaskCompletionSource<Any?>()
        // The result's fields, in order, are the secret key, period, digits, algorithm and
        // deadline, and the assertions below show each one copied into the matching AuthSecret
        // field.
        source.setResult(ResultData("SECRET", 30L, 6L, "SHA1", 99L))
        AuthCallbackAdapter(ResultSink(ArrayList(), { reply = it }, 0), 0).onComplete(source.task)
        val secret = (reply as List<*>)[0] as AuthSecret
        assertEquals("SECRET", secret.secretKey)
        assertEquals(30L, secret.period)
        assertEquals(6L, secret.digits)
        assertEquals("SHA1", secret.algorithm)
        assertEquals(99L, secret.deadline)
        // The raw result is also kept in ResultCache, keyed by the secret string.
        assertTrue(ResultCache.cache.containsKey("SECRET"))

        val failed = TaskCompletionSource<Any?>()
        failed.setException(IllegalStateException("no secret"))
        AuthCallbackAdapter(ResultSink(ArrayList(), { reply = it }, 0), 0).onComplete(failed.task)
        // A failed task replies with code unknown, the exception's message and null details.
        assertEquals(listOf("unknown", "no secret", null), reply)

        // Any other kind closes the barcode scanner once the task is done.
        val scanner = BarcodeScanning.getClient()
        // The close happens even though the task here failed.
        AuthCallbackAdapter(scanner, 1).onComplete(failed.task)
        assertTrue(scanner.isClosed)
    }

    @Test
    fun surfaceProviderSizesTheProducerSurface() {
        val texture = SurfaceTexture(0)
        var size: Size? = null
        // The fake producer records the size it is asked for and sizes the texture buffer to
        // match, so a Surface built on that texture is valid.
        val producer = object : TextureRegistry.SurfaceProducer {
            var cb: TextureRegistry.SurfaceProducer.Callback? = null
            override fun setCallback(callback: TextureRegistry.SurfaceProducer.Callback?) { cb = callback }
            override fun setSize(width: Int, height: Int) { size = Size(width, height); texture.setDefaultBufferSize(width, height) }
            override fun getSurface(): Surface = Surface(texture)
        }
        val request = SurfaceRequest(Size(640, 480))
        // provideSurface asks the producer for the request's resolution, 640 by 480, and then
        // hands the producer's surface to the request.
        AuthCallbackAdapter(CameraController(), producer).provideSurface(request)
        assertEquals(Size(640, 480), size)
        assertTrue(request.surface.isValid)
        // The cleanup callback that provideSurface registered on the producer invalidates the
        // request.
        producer.cb!!.onSurfaceCleanup()
        assertTrue(request.isInvalidated)
    }

    @Test
    fun zoomSetsTheRatioAndAnswersFalseWithoutACamera() {
        val controller = CameraController()
        val adapter = AuthCallbackAdapter(CameraHandle(controller), 0)
        // With no camera bound to the controller, setZoom answers false instead of failing.
        assertFalse(adapter.setZoom(2f))
        var ratio = 0f
        val zoom = object : ZoomControl { override fun setZoomRatio(r: Float) { ratio = r } }
        // The bound camera's zoom control records the ratio, so setZoom can be seen passing 2.5
        // through unchanged and answering true.
        controller.camera = lifecycle.BoundCamera { zoom }
        assertTrue(adapter.setZoom(2.5f))
        assertEquals(2.5f, ratio)
    }

    /**
     * A fake camera frame whose capture metadata has exposure and white balance converged, and
     * autofocus either locked or still scanning. close only marks it closed.
     */
    private class Frame(settled: Boolean) : ImageProxy {
        var closed = false
        private val info = Camera2ImageInfo(
            CaptureResultData(
                if (settled) CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED else CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN,
                CaptureResult.CONTROL_AE_STATE_CONVERGED,
                CaptureResult.CONTROL_AWB_STATE_CONVERGED,
            )
        )
        override fun getImageInfo(): ImageInfo = info
        override fun close() { closed = true }
    }

    @Test
    fun ringBufferKeepsAtMostThreeSettledFrames() {
        val buffer = ZslRingBuffer(Any())
        val adapter = AuthCallbackAdapter(Pipeline(buffer), 0)
        // Four settled frames are one more than the buffer keeps.
        val frames = List(4) { Frame(true) }
        for (frame in frames) adapter.onImageAvailable { frame }
        // The buffer lists the newest frame first, and the oldest frame, pushed out, was closed
        // instead of being kept.
        assertEquals(listOf(frames[3], frames[2], frames[1]), buffer.images.toList())
        assertTrue(frames[0].closed)
        val unsettled = Frame(false)
        adapter.onImageAvailable { unsettled }
        // A frame whose autofocus is still scanning is closed at once and never enters the buffer.
        assertTrue(unsettled.closed)
        // A null image is ignored, and the three buffered frames stay.
        adapter.onImageAvailable { null }
        assertEquals(3, buffer.images.size)
    }

    @Test
    fun listenersForwardResultsAndFailureMessages() {
        val seen = ArrayList<Any?>()
        // Kinds 3, 4 and 12 pass each success value to their callback unchanged.
        AuthCallbackAdapter(network.ResponseCallback { seen.add(it) }, 3).onSuccess("a")
        AuthCallbackAdapter(query.ExprCallback { seen.add(it) }, 4).onSuccess("b")
        AuthCallbackAdapter(credentials.ResultCallback { seen.add(it) }, 12).onSuccess("c")
        // Kind 0 with a plain function reports a failure as the exception's toString, which for a
        // RuntimeException without a message is just the class name.
        AuthCallbackAdapter({ message: Any? -> seen.add(message) }, 0).onFailure(RuntimeException())
        assertEquals(listOf("a", "b", "c", "java.lang.RuntimeException"), seen)
    }

    @Test
    fun jobFutureCompletesWhenTheJobEnds() {
        val job = kotlinx.coroutines.Job()
        val completer = futures.Completer()
        // Kind 8 returns a tag describing the future and completes the future only when the job
        // ends.
        assertEquals("Job.asListenableFuture", AuthCallbackAdapter(coroutines.CoroutineJob(job), 8).startFuture(completer))
        assertFalse(completer.future.isDone)
        job.complete()
        // The completed future holds Unit.
        assertSame(Unit, completer.future.get())

        // Any other kind fetches the cameras present through the pipe's scope.
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(android.content.Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
        // Robolectric's shadow camera manager is given one camera, id 0, for the presence fetch to
        // find.
        org.robolectric.Shadows.shadowOf(manager).addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics())
        val presence = futures.Completer()
        // The pipe's scope uses the unconfined dispatcher, which starts its coroutines on the
        // calling thread.
        val pipe = pipe.CameraPipe(context, kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Unconfined))
        assertEquals("FetchData for PipeCameraPresence0", AuthCallbackAdapter(pipe, 0).startFuture(presence))
        // The future resolves to the ids of the cameras present, here only 0.
        assertEquals(listOf("0"), presence.future.get())
    }
}
