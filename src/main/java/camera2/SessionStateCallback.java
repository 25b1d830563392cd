package camera2;

import device.util.Logger2;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

/** Реализация, которая вызвается в ответ на состояние CameraCaptureSession. */
public final class SessionStateCallback 
 extends CameraCaptureSession.StateCallback {
	
	/** Контроллер */
	public final Camera2Controller camera;
	
	/** Поверхность предпросмотра */
	public final Surface surface;
	
	public SessionStateCallback (Camera2Controller instance, Surface s) {
		this.camera = instance;
		this.surface = s;
	}
	
	/** Настраивает все необходимое, чтобы начать просмотр. */
	@Override
	public final void onConfigured (CameraCaptureSession session) {
		// Камера уже закрыта
		if (camera.cameraDevice == null) {
			// The device was closed before configuration finished, so the session is neither
			// stored nor used.
			return;
		}

		// Сейчас предпросмотр готов к отображению
		camera.captureSession = session;

		// Перейдем к отображению предпросмотра.
		camera.updatePreview();
		
		// Сбросить отложенный захват
		if (camera.pendingCapture) {
			camera.pendingCapture = false;
		}
	}
	
	/** Вызывается, когда не удалось настроить камеру. */
	@Override
	public final void onConfigureFailed (CameraCaptureSession cameraCaptureSession) {
		Logger2.logMessage("Could not configure capture session.");
		if (camera.pendingCapture) {
			camera.pendingCapture = false;
		}
		// Повторить создание сессии без поверхности захвата фото
		if (camera.captureEnabled) {
			// Clearing the flag first makes the retry use only the preview and analysis surfaces,
			// and it limits the retry to one attempt.
			camera.captureEnabled = false;
			camera.createPreviewSession(surface);
		}
	}
	
}
