/*
 * Routes both partial and completed capture results from the repeating preview request through a
 * single method that reads the autofocus state.
 */
package camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/** Реализация, которая вызвается в ответ на результаты захвата. */
public final class CaptureResultCallback 
 extends CameraCaptureSession.CaptureCallback {
	
	/** Контроллер */
	public final Camera2Controller camera;
	
	public CaptureResultCallback (Camera2Controller instance) {
		super();
		this.camera = instance;
	}
	
	@Override
	public final void onCaptureProgressed(CameraCaptureSession session, 
	CaptureRequest request, CaptureResult partialResult) {
		// Partial results are handled like completed ones, so the focus state is seen as soon as
		// it is reported.
		process(partialResult);
	}
	
	@Override
	public final void onCaptureCompleted (CameraCaptureSession session, 
	CaptureRequest request, TotalCaptureResult result) {
		process(result);
	}
	
	private void process (CaptureResult result) {
		Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
		// A result may lack the key, and the comparisons below unbox afState, so a null would
		// throw without this return.
		if (afState == null) {
			return;
		}
		if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
				|| afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
				// Фокус получен, дополнительных действий не требуется
				return;
		}
	}
	
}
