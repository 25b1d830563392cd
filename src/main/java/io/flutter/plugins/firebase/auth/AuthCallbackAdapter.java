/*
 * Adapts one class to many callback interfaces: target holds the object a callback acts on, and
 * kind picks the behaviour in startFuture, onComplete and onSuccess. resolveSignIn reads a
 * three-item argument list and finds a stored multi-factor resolver. It then starts a phone or
 * TOTP sign-in operation and routes the outcome to a ResultSink. provideSurface, onImageAvailable
 * and setZoom do camera work: they hand a Flutter surface to a surface request, keep recent
 * settled frames in a ring buffer and apply a zoom ratio. The other callbacks pass a task result,
 * an error message or a success value on to target, which each method casts to the type it needs.
 */
package io.flutter.plugins.firebase.auth;

import android.util.Log;
import android.util.Size;
import android.view.Surface;
import androidx.credentials.playservices.HiddenActivity;
import authinternal.MultiFactorInfo;
import authinternal.ResolverInfo;
import authinternal.ResultData;
import authinternal.SessionInfo;
import authinternal.TaskContinuation;
import buffer.ZslRingBuffer;
import app.factory.CompletionCallback;
import camera.ImageInfo;
import camera.ImageProxy;
import camera.SurfaceProvider;
import camera.SurfaceRequest;
import camera2.Camera2ImageInfo;
import capture.AeState;
import capture.AfState;
import capture.AwbState;
import capture.CameraControls;
import capture.CaptureResultData;
import capture.ImageAvailableListener;
import capture.ImageReaderProxy;
import capture.ZoomControl;
import channel.SignInResolver;
import com.google.android.gms.internal.firebase_auth_api.K_2;
import com.google.android.gms.internal.firebase_auth_api.P_2;
import com.google.android.gms.internal.firebase_auth_api.p_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import common.Checks;
import coroutines.CoroutineJob;
import coroutines.CoroutineLauncher;
import credentials.ResultCallback;
import errors.ErrorUtils;
import futures.Completer;
import futures.FutureStarter;
import io.flutter.view.TextureRegistry;
import kotlin.jvm.functions.Function1;
import lifecycle.BoundCamera;
import logging.LogUtil;
import messaging.RpcResponseHandler;
import multifactor.Callback;
import multifactor.MultiFactorAssertion;
import multifactor.PhoneCredential;
import multifactor.PhoneMultiFactorAssertion;
import multifactor.TotpMultiFactorAssertion;
import network.ResponseCallback;
import pipe.CameraPipe;
import pipe.FetchTask;
import pipe.Pipeline;
import query.ExprCallback;
import scanner.CameraController;
import scanner.CameraHandle;
import scanner.CameraUnavailableException;
import surface.SurfaceResultCallback;
import texture.SurfaceCallback;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AuthCallbackAdapter implements OnCompleteListener, SignInResolver, SurfaceProvider, OnSuccessListener, OnFailureListener, ZoomSuggestionOptions.ZoomCallback, FutureStarter, ImageAvailableListener {
    /**
     * Read only by startFuture (8 versus any other value), onComplete (0 versus any other) and
     * onSuccess (3, 4, then 12, 13, 14 and the rest); the other callbacks ignore it.
     */
    public final int kind;
    /**
     * Untyped on purpose of sharing one field: a method called on an instance whose target is of
     * another type fails with ClassCastException at call time.
     */
    public final Object target;

    public AuthCallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Sets kind to 2 and keeps only the surface producer as target, which is what provideSurface
     * casts it to.
     */
    public AuthCallbackAdapter(CameraController cameraController, TextureRegistry.SurfaceProducer surfaceProducer) {
        this.kind = 2;
        this.target = surfaceProducer;
    }

    @Override
    public void resolveSignIn(Object obj, RpcResponseHandler rpcResponseHandler) {
        Task task;
        AuthHost authHost = (AuthHost) this.target;
        ArrayList arrayList = new ArrayList<>();
        // Expected layout: index 0 is the resolver id, index 1 a phone credential or null, and
        // index 2 an assertion id that is read only when index 1 is null.
        ArrayList list = (ArrayList) obj;
        String resolverId = (String) list.get(0);
        PhoneCredentialData credentialData = (PhoneCredentialData) list.get(1);
        String assertionId = (String) list.get(2);
        ResultSink resultSink = new ResultSink(arrayList, rpcResponseHandler, 6);
        ((MultiFactorStore) authHost).getClass();
        // Resolvers live in a static map keyed by id; an unknown id gets an error reply and no
        // sign-in task is started.
        ResolverInfo resolverInfo = (ResolverInfo) MultiFactorStore.resolvers.get(resolverId);
        if (resolverInfo == null) {
            resultSink.error(ErrorUtils.toFlutterError(new Exception("Resolver not found")));
            return;
        }
        // A phone credential takes precedence; otherwise a stored assertion is looked up by id,
        // and a missing entry gives null, which then reaches checkNotNull.
        MultiFactorAssertion multiFactorAssertion = credentialData != null
                ? new PhoneMultiFactorAssertion(PhoneCredential.of(credentialData.verificationId, credentialData.code))
                : (MultiFactorAssertion) MultiFactorStore.sessions.get(assertionId);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.e(resolverInfo.appName));
        MultiFactorInfo multiFactorInfo = resolverInfo.multiFactorInfo;
        SessionInfo sessionInfo = resolverInfo.sessionInfo;
        FirebaseApp firebaseApp = firebaseAuth.a;
        com.google.android.gms.internal.firebase_auth_api.j_2 authApi = firebaseAuth.e_2;
        Checks.checkNotNull(multiFactorAssertion);
        Checks.checkNotNull(multiFactorInfo);
        // Both branches build the same operation from the assertion and the factor's id; the phone
        // branch passes null as the third argument, the TOTP branch passes the auth instance's k
        // field.
        if (multiFactorAssertion instanceof PhoneMultiFactorAssertion) {
            String sessionId = multiFactorInfo.id;
            Checks.checkNotEmpty(sessionId);
            Callback callback = new Callback(firebaseAuth);
            authApi.getClass();
            P_2.a();
            K_2 operation = new p_2((PhoneMultiFactorAssertion) multiFactorAssertion, sessionId, (String) null);
            operation.f(firebaseApp);
            operation.e = callback;
            // The resolver's session is attached only when one was stored with it.
            if (sessionInfo != null) {
                operation.d = sessionInfo;
            }
            task = authApi.e0(operation);
        } else {
            // Any other assertion type throws here synchronously, so resultSink is never answered.
            if (!(multiFactorAssertion instanceof TotpMultiFactorAssertion)) {
                throw new IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.");
            }
            String sessionId2 = multiFactorInfo.id;
            Checks.checkNotEmpty(sessionId2);
            String tenantId = firebaseAuth.k;
            Callback callback2 = new Callback(firebaseAuth);
            authApi.getClass();
            K_2 operation2 = new p_2((TotpMultiFactorAssertion) multiFactorAssertion, sessionId2, tenantId);
            operation2.f(firebaseApp);
            operation2.e = callback2;
            if (sessionInfo != null) {
                operation2.d = sessionInfo;
            }
            task = authApi.e0(operation2);
        }
        // The continuation receives the resolver info and runs after the sign-in task; whatever it
        // yields is delivered to resultSink by the completion listener.
        task.continueWithTask(new TaskContinuation(resolverInfo, 2)).addOnCompleteListener(new com.google.firebase.firestore.local.i(resultSink, 29));
    }

    @Override
    public void provideSurface(SurfaceRequest surfaceRequest) {
        // The producer's callback is bound to this request, and the producer is resized to the
        // requested resolution, for example 1280 by 720, before its surface is handed over.
        TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) this.target;
        surfaceProducer.setCallback(new SurfaceCallback(surfaceRequest, 13));
        Size size = surfaceRequest.resolution;
        surfaceProducer.setSize(size.getWidth(), size.getHeight());
        Surface surface = surfaceProducer.getSurface();
        // Every call creates a new single-thread executor for the result callback, and the
        // callback shuts it down once it has released the surface.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        surfaceRequest.supplySurface(surface, executor, result -> {
            new SurfaceResultCallback(surface, 3).accept(result);
            executor.shutdown();
        });
    }

    @Override
    public Object startFuture(Completer completer) {
        // Returns a fixed label string either way; the future itself is completed through the
        // completer, by the job's completion handler for kind 8 or by a FetchTask launched in the
        // pipe's scope otherwise.
        switch (this.kind) {
            case 8:
                ((CoroutineJob) this.target).invokeOnCompletion(new CompletionCallback(completer, 13));
                return "Job.asListenableFuture";
            default:
                CameraPipe cameraPipe = (CameraPipe) this.target;
                CoroutineLauncher.launch(cameraPipe.scope, null, null, new FetchTask(cameraPipe, completer, null), 3);
                return "FetchData for PipeCameraPresence0";
        }
    }

    @Override
    public void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        Pipeline pipeline = (Pipeline) this.target;
        try {
            // A null image means no frame is ready and nothing happens; an IllegalStateException
            // from the reader is only logged, and only when CXCP logging at ERROR is enabled.
            ImageProxy image = imageReaderProxy.acquireLatestImage();
            if (image != null) {
                ZslRingBuffer zslRingBuffer = pipeline.ringBuffer;
                zslRingBuffer.getClass();
                ImageInfo imageInfo = image.getImageInfo();
                Object evicted = null;
                CaptureResultData captureResult;
                // Only Camera2 image info carries a capture result; frames without one count as
                // unsettled and are closed.
                if (imageInfo instanceof Camera2ImageInfo) {
                    captureResult = ((Camera2ImageInfo) imageInfo).captureResult;
                } else {
                    captureResult = null;
                }
                // Only frames with settled focus, exposure and white balance are kept.
                if (captureResult == null || (captureResult.afState() != AfState.LOCKED_FOCUSED && captureResult.afState() != AfState.PASSIVE_FOCUSED
                        || (captureResult.aeState() != AeState.CONVERGED || captureResult.awbState() != AwbState.CONVERGED))) {
                    zslRingBuffer.listener.getClass();
                    image.close();
                    return;
                }
                // Under the buffer's lock the deque is capped at three: with three held, the
                // oldest is removed first, so adding the new frame at the front leaves three
                // again.
                synchronized (zslRingBuffer.lock) {
                    ArrayDeque arrayDeque = (ArrayDeque) zslRingBuffer.images;
                    if (arrayDeque.size() >= 3) {
                        evicted = zslRingBuffer.removeOldest();
                    }
                    arrayDeque.addFirst(image);
                }
                // An evicted frame is closed after the lock is released, when the buffer has a
                // listener.
                if (zslRingBuffer.listener != null && evicted != null) {
                    ((ImageProxy) evicted).close();
                    return;
                }
            }
        } catch (IllegalStateException e) {
            if (LogUtil.isLoggable(Log.ERROR, "CXCP")) {
                Log.e("CXCP", "Failed to acquire latest image");
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Kind 0 answers a ResultSink from the task; any other kind closes the barcode scanner
        // whatever the task's outcome.
        switch (this.kind) {
            case 0:
                ResultSink resultSink = (ResultSink) this.target;
                if (task.isSuccessful()) {
                    ResultData resultData = (ResultData) task.getResult();
                    // The result goes into the static ResultCache under its secret key before the
                    // reply object is built.
                    ResultCache.cache.put(resultData.secretKey, resultData);
                    long periodValue = resultData.period;
                    long digitsValue = resultData.digits;
                    String secretKey = resultData.secretKey;
                    String algorithm = resultData.algorithm;
                    Long deadline = resultData.deadline;
                    AuthSecret authSecret = new AuthSecret();
                    authSecret.period = Long.valueOf(periodValue);
                    authSecret.digits = Long.valueOf(digitsValue);
                    authSecret.deadline = deadline;
                    authSecret.algorithm = algorithm;
                    // A null secret key throws IllegalStateException here, so no success reply is
                    // sent.
                    if (secretKey == null) {
                        throw new IllegalStateException("Nonnull field \"secretKey\" is null.");
                    }
                    authSecret.secretKey = secretKey;
                    resultSink.success(authSecret);
                } else {
                    // A failed task's exception is converted by ErrorUtils and sent as an error
                    // reply.
                    resultSink.error(ErrorUtils.toFlutterError(task.getException()));
                }
                break;
            default:
                BarcodeScanner barcodeScanner = (BarcodeScanner) this.target;
                barcodeScanner.close();
                break;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        Function1<Object, Object> invokable = (Function1<Object, Object>) this.target;
        String localizedMessage = exc.getLocalizedMessage();
        // With no localized message the exception's toString is used; for an exception without a
        // message that is just its class name.
        if (localizedMessage == null) {
            localizedMessage = exc.toString();
        }
        invokable.invoke(localizedMessage);
    }

    @Override
    public void onSuccess(Object obj) {
        // Every branch passes the result on unchanged; kinds 3 and 4 expect a ResponseCallback and
        // an ExprCallback, and all other kinds expect a ResultCallback.
        switch (this.kind) {
            case 3:
                ResponseCallback responseCallback = (ResponseCallback) this.target;
                responseCallback.invoke(obj);
                break;
            case 4:
                ExprCallback exprCallback = (ExprCallback) this.target;
                exprCallback.invoke(obj);
                break;
            case 12:
                ResultCallback resultCallback = (ResultCallback) this.target;
                int code = HiddenActivity.c;
                resultCallback.invoke(obj);
                break;
            case 13:
                ResultCallback resultCallback2 = (ResultCallback) this.target;
                int code2 = HiddenActivity.c;
                resultCallback2.invoke(obj);
                break;
            case 14:
                ResultCallback resultCallback3 = (ResultCallback) this.target;
                int code3 = HiddenActivity.c;
                resultCallback3.invoke(obj);
                break;
            default:
                ResultCallback resultCallback4 = (ResultCallback) this.target;
                int code4 = HiddenActivity.c;
                resultCallback4.invoke(obj);
                break;
        }
    }

    @Override
    public boolean setZoom(float f) {
        // Returns false only when the controller has no bound camera; it returns true even when
        // the camera supplies no controls and the ratio is not applied.
        CameraHandle cameraHandle = (CameraHandle) this.target;
        try {
            CameraController cameraController = cameraHandle.controller;
            // Widening to double and narrowing back is lossless, so 2.5f reaches setZoomRatio as
            // 2.5f.
            double zoom = f;
            BoundCamera boundCamera = cameraController.camera;
            if (boundCamera == null) {
                throw new CameraUnavailableException();
            }
            CameraControls cameraControls = boundCamera.cameraControl();
            if (cameraControls != null) {
                ((ZoomControl) cameraControls).setZoomRatio((float) zoom);
            }
            return true;
        } catch (CameraUnavailableException unused) {
            return false;
        }
    }
}
