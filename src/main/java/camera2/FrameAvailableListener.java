package camera2;

import app.core.TaskRunnable;
import results.ResultsHolder;

import android.media.Image;
import android.media.ImageReader;
import android.util.Size;

import com.honeywell.barcode.DecodeManager;

import java.nio.ByteBuffer;
import java.util.List;

/** Получение очередного кадра / изображения и обработка */
public final class FrameAvailableListener 
 implements ImageReader.OnImageAvailableListener  {
	
	/** Режим, определяет - для обнаружения или захвата изображения */
	public final int mode;
	
	/** Контроллер */
	public final Camera2Controller camera;
	
	/**
	 *  @param instance - контроллер камеры
	 *  @param m - режим, 0 - обнаружение, иначе - захват
	 */
	public FrameAvailableListener (Camera2Controller instance, int m) {
		this.mode = m;
		this.camera = instance;
	}
	
	@Override
	public final void onImageAvailable(ImageReader imageReader) {
		switch (this.mode) {
			case 0: {
				// 0 - распознавание кода
				try {
					// acquireLatestImage drops older queued frames, so analysis always gets the
					// newest one.
					Image image = imageReader.acquireLatestImage();
					// Если изображения не пришли, то нечего на них смотреть
					if (image == null || camera.paused) {
						// Every acquired image must be closed. The analysis reader holds two
						// buffers and stops delivering frames when both stay open.
						if (image != null) {
							image.close();
						}
						return;
					}
					List results = ResultsHolder.results;
					// Сам декодер уже распознает код
					if (DecodeManager.a(camera.context).c && camera.decodeEnabled) {
						DecodeManager.a(camera.context);
						image.close();
						return;
					}
					int w = image.getWidth();
					int h = image.getHeight();
					Image.Plane y = image.getPlanes()[0];
					// Row stride can exceed the width because of padding. Rows of the luminance
					// plane are therefore copied one at a time into a packed w*h array.
					int rowStride = y.getRowStride();
					byte[] data = new byte[w * h];
					// Перебор каждой строки
					for (int i = 0; i < h; i++) {
						y.getBuffer().position(i * rowStride);
						y.getBuffer().get(data, i * w, w);
					}
					// Размер видимости - размер изображения, которое пользователь увидит, это 
					// размер того, что отображается сквозь фрейм
					Size viewport = Camera2Controller.getTransformedSize(this.camera);
					// Ширина и высота видимой области
					int widthVisible = viewport.getWidth();
					int heightVisible = viewport.getHeight();
					// Отступы видимой части от краёв кадра
					int hor = Math.max((w - widthVisible ) / 2, 0);
					int ver = Math.max((h - heightVisible) / 2, 0);
					// Ширина и высота кадра, который передаётся декодеру
					this.camera.frameWidth  = Math.min(widthVisible , w - hor);
					this.camera.frameHeight = Math.min(heightVisible, h - ver);

					byte[] newData = new byte[this.camera.frameWidth * this.camera.frameHeight];
					for (int y1 = 0; y1 < this.camera.frameHeight; y1++) {
						System.arraycopy(data, (ver + y1) * w + hor, newData, y1 * this.camera.frameWidth, this.camera.frameWidth);
					}
					// A fresh copy is passed, so the image can be closed right away. When all
					// workers are busy the task is silently dropped.
					camera.executor.execute(new TaskRunnable(this, newData, 8, false));
					image.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// The JPEG bytes are copied out before close, because the buffer belongs to the image.
			default: {
				// Иначе - получение JPEG изображения
				Image image = camera.captureReader.acquireLatestImage();
				if (image == null) break;
				Image.Plane plane = image.getPlanes()[0];
				ByteBuffer buffer = plane.getBuffer();
				byte[] bytes = new byte[buffer.capacity()];
				buffer.get(bytes);
				image.close();
				break;
			}
		}		
	}	

}
