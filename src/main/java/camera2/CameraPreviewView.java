/*
 * A TextureView that starts and stops the camera preview through one Camera2Controller shared in a
 * static field. start creates that controller on first use, hands this view to openPreview with
 * the controller's current front or back choice, and then notifies the registry. release reverses
 * this, and surfaceDestroyed leads to the same release.
 */
package camera2;

import device.util.Logger2;

import scanning.ActivityRegistry;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.TextureView;

/** Предпросмотр изображения */
public final class CameraPreviewView
 extends TextureView implements SurfaceHolder.Callback {

	public Context context;

	public boolean started;

	public Camera2Controller camera;	
	
	public CameraPreviewView (Context context) {
		super(context);
		this.context = context;
	}
	
	/** Запускаем предпросмотр камеры */
	public final void start () {
		// started is set only after openPreview returns without throwing, so a failed start can be
		// tried again.
		if (this.started) return;
		try {
			// Создать контроллер камеры при первом запуске
			if (Camera2Controller.instance == null) {
				// Created once and reused, so later views keep its camera lists and front/back
				// choice.
				Camera2Controller.instance = new Camera2Controller(this.context);
			}
			this.camera = Camera2Controller.instance;
			// Запустить предпросмотр с текущим выбором камеры
			this.camera.openPreview(1, this, this.camera.useFrontCamera);		
			this.started = true;
			// Уведомить о запуске
			ActivityRegistry.notifyStarted();
			
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}
	
	/** Отключаем камеру */
	public final void release () {
		try {
			this.started = false;
			// Уведомить об остановке
			ActivityRegistry.notifyStopped();
			// Закрыть камеру
			camera.closeCamera();
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {

	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		this.release();
	}
	
}
