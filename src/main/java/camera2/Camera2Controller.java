package camera2;

import device.util.Logger2;

import app.camera.di.TextureSurfaceListener;
import app.core.PermissionChecker;
import app.factory.CompareSizesByArea;

import config.ResolutionMode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Контроллер камеры */
public final class Camera2Controller {

	// static

	/** Ссылка на текущий инстанс контроллера */
	public static Camera2Controller instance;
	
	/* Размер изображения предпросмотра */
	public static Size previewSize;
	
	/**
	 * The largest YUV output size of the selected camera. It also sets the size of the JPEG
	 * capture reader.
	 */
	public static Size pictureSize;
	
	/**
	 * Holds only the scale from configureTransform, without the rotation.
	 */
	public static Matrix previewMatrix;
	
	/** Контекст */
	public final Context context;
	
	/** Режим выбора разрешения камеры */
	public final ResolutionMode resolutionMode = ResolutionMode.AUTO;

	public final CameraManager cameraManager;
	public final ThreadPoolExecutor executor;
	
	public final TextureSurfaceListener surfaceTextureListener = new TextureSurfaceListener(this, 1);
	
	public final DeviceStateCallback cameraStateCallback = new DeviceStateCallback(this);

	// Поставщики изображений
	public Size outputSize;
	public ImageReader analysisReader;

	// Выбор фронтальной или задней камеры
	public boolean useFrontCamera = false;
	/**
	 * Camera ids grouped by LENS_FACING. Cameras with any other facing go into neither set.
	 */
	public final HashSet<String> frontCameraIds = new HashSet<>();
	public final HashSet<String> backCameraIds = new HashSet<>();
	
	/** Ожидается отложенный захват */
	public boolean pendingCapture = false;
	/** Поставщик для фото */
	public ImageReader captureReader; 
	
	/** Поверхность, освобождаемая при закрытии камеры */
	public Surface surface;
	
	// Идентификатор выбранной камеры
	public String cameraId;

	// сессии взаимодействия с камерой
	public CameraCaptureSession captureSession;
	public CameraDevice cameraDevice;

	// видимая вью камеры
	public TextureView textureView; 

	// Ориентация сенсора
	public int sensorOrientation;

	// Фоновый поток предпросмотра
	public HandlerThread backgroundThread;
	public Handler backgroundHandler;
	
	/** Состояние автофокуса */
	public Boolean autoFocusLocked = false;

	/** Компоновщик запроса */
	public CaptureRequest.Builder requestBuilder;
	
	/**
	 * When true, the session also gets the JPEG surface. It is cleared after a failed
	 * configuration so that the retry omits that surface.
	 */
	public boolean captureEnabled = true;
	
	/* Открыта ли в данное время камера. */
	public boolean cameraOpened = false;
	
	/* Блокировка для предотвращения закрытие камеры во время её открытия */
	public final Semaphore cameraLock = new Semaphore(1);

	/* Код камеры, переданный при запуске предпросмотра */
	public int facing;
	
	// Настройки аналитики
	
	public boolean paused = false;
	/**
	 * Read together with the decoder's own state to decide whether an analysis frame is skipped.
	 */
	public boolean decodeEnabled = false;

	/** AR plug-in in use (set by the C860 screen). */
	public boolean arEnabled = false;
	
	// Анализатор предпросмотра
	public final FrameAvailableListener analysisListener = new FrameAvailableListener(this, 0);

	// Получатель снимков JPEG
	public final FrameAvailableListener captureListener = new FrameAvailableListener(this, 1);

	/** Размеры кадра, передаваемого декодеру */
	public int frameWidth, frameHeight;
	
	/** Создаёт контроллер и разделяет камеры на фронтальные и задние */
	public Camera2Controller (Context context) {
		this.context = context;

		this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
		// Three core threads, at most five, with a SynchronousQueue. Nothing is queued, so a task
		// arriving while five are busy goes to the discard handler.
		this.executor = new ThreadPoolExecutor(3, 5, 60L, TimeUnit.SECONDS, new SynchronousQueue<>());
		this.executor.setRejectedExecutionHandler(new DiscardRejectedHandler());
		
		// Разделить камеры по направлению объектива
		try {			
			for (String cameraId : this.cameraManager.getCameraIdList()) {
				CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
				Integer cCam = characteristics.get(CameraCharacteristics.LENS_FACING);
				// Front ids go to frontCameraIds and back ids to backCameraIds.
				if (cCam != null && cCam == CameraCharacteristics.LENS_FACING_FRONT) {
					this.frontCameraIds.add(cameraId);
				} else if (cCam != null && cCam == CameraCharacteristics.LENS_FACING_BACK) {
					this.backCameraIds.add(cameraId);
				}
			}
		} catch (CameraAccessException e) {
			Logger2.logException(e);
		}
	}
	
	/**
	 * Выбираем размер на основе доступных.
	 * <p> Отношение сторон считается в целых числах. Выбирается размер не меньше
	 *  видимой области, у которого отношение сторон ближе всего к её отношению;
	 *  по умолчанию 1920x1080.
	 * @param choices Список доступных размеров экрана.
	 * @param width Ширина экрана пользователя.
	 * @param height Высота экрана пользователя.
	 * @return Оптимальный размер экрана
	 */
	public static Size chooseOptimalSize (Size[] choices, int width, int height) {
		// Вычисление отношения сторон для видимой области
		int aspect = Math.round(width / height);

		// Both candidates start at 1920x1080, so that size is returned when no option qualifies.
		int firstW = 1920, firstH = 1080, 
			secondW = 1920, secondH = 1080;

	    float firstT = Float.MAX_VALUE, secondT = Float.MIN_VALUE;

	    // Перебираем поддерживаемые разрешения и ищем ближайшие отношения сторон
	    // не меньше и не больше отношения видимой области
	    for (Size option : choices) {
	           // Integer division: 1920x1080 gives 1 and 1080x1920 gives 0.
	           int wOption = Math.round(option.getWidth() / option.getHeight());
	           // Наименьшее отношение, не меньшее требуемого
	           if (option.getWidth() >= width && option.getHeight() >= height && 
	        		   firstT >= wOption && wOption >= aspect) {
	               firstW = option.getWidth();      firstH = option.getHeight(); firstT = wOption;
	               continue;
	           }

	           // Наибольшее отношение, не большее требуемого
	           if (option.getWidth() >= width && option.getHeight() >= height && 
	        		   secondT <= wOption && wOption <= aspect) {
	               secondW = option.getWidth();     secondH = option.getHeight(); secondT = wOption;
	           }
	    }

	    // Takes the candidate whose ratio lies nearer the target. A tie goes to the second
	    // candidate.
	    if (firstT - aspect < aspect - secondT) {
	    	return new Size(firstW, firstH);
	    } else {
	    	return new Size(secondW, secondH);
	    }
	}
	
	/**
	 * Получаем текущий размер выходного изображения, но с учетом поядка значений
	 * @param controller контроллер камеры
	 * @return размер выходного изображения в координатах видимой области
	 */
	public static Size getTransformedSize (Camera2Controller controller) {
		// The inverse of the view transform maps the output size back into view coordinates.
		// textureView must be attached to a display and outputSize must be set.
		Matrix invertedMatrix = controller.textureView.getTransform(null);
		Matrix uninvertedMatrix = new Matrix();
		invertedMatrix.invert(uninvertedMatrix);
		int deviceRotation = controller.textureView.getDisplay().getRotation();
		int totalRotation = 0;
        switch (deviceRotation) {
            case Surface.ROTATION_0    : totalRotation =   0; break;
            case Surface.ROTATION_90   : totalRotation =  90; break;
            case Surface.ROTATION_180  : totalRotation = 180; break;
            case Surface.ROTATION_270  : totalRotation = 270; break;
            default                    : totalRotation =   0; break;
        }
        int width  = controller.outputSize.getWidth();
        int height = controller.outputSize.getHeight();
		RectF tempRectF;
		// At 0 and 180 degrees, width and height are swapped before mapping and swapped back on
		// return.
		if (totalRotation == 90 || totalRotation == 270) {
			tempRectF = new RectF(0, 0, width, height);
		} else {
			tempRectF = new RectF(0, 0, height, width);
		}
		uninvertedMatrix.mapRect(tempRectF);
		if (totalRotation == 90 || totalRotation == 270) {
			return new Size((int) tempRectF.width(), (int) tempRectF.height());
		} else {
			return new Size((int) tempRectF.height(), (int) tempRectF.width());
		}
	}

	/** Метод для выбора размера изображения для анализа
	 *  в зависимости от режима разрешения.
	 * @param choices - Список размеров выходного изображения
	 * @param sampleSize - Размеры видимой области
	 * @return Наибольший подходящий размер или первый из списка
	 */
	public final Size chooseCaptureSize (Size[] choices, Size sampleSize) {
		// Подходящие размеры
		List<Size> bigEnough = new ArrayList<>();

		int w = sampleSize.getWidth ();
		int h = sampleSize.getHeight();

		if (this.resolutionMode == ResolutionMode.UHD) {
			// Не больше 3840x2160 пикселей
			for (Size option : choices) {
				// Only sizes with width at least equal to height and less than twice the height
				// give 1 here, for example 1920x1080.
				if (Math.round(option.getWidth() / option.getHeight()) == Math.round(1)) {
					if (option.getWidth() * option.getHeight() <= (3840 * 2160) ) {
						bigEnough.add(option);
					}				
				}
			}
		} else if (this.resolutionMode == ResolutionMode.FULL_HD) {
			// Не больше 1920x1080 пикселей
			for (Size option : choices) {
				if (Math.round(option.getWidth() / option.getHeight()) == Math.round(1)) {
					if (option.getWidth() * option.getHeight() <= (1920 * 1080) ) {
						bigEnough.add(option);
					}				
				}
			}
		} else if (this.resolutionMode == ResolutionMode.AUTO) {
			// То же отношение сторон, что у видимой области, и не больше 5 мегапикселей
			for (Size option : choices) {
				// Keeps sizes with the same integer ratio as the preview size and at most
				// 5,000,000 pixels. For example, 2592x1944 = 5,038,848 is excluded.
				if (Math.round(option.getWidth() / option.getHeight()) == Math.round(w / h)) {
					if (option.getWidth() * option.getHeight() <= 5000000 ) {
						bigEnough.add(option);
					}
				}
			}
		}		
		// Returns the largest matching area. With no match the first size in choices is returned,
		// so an empty array throws.
		return bigEnough.size() > 0 ? Collections.max(bigEnough, new CompareSizesByArea(6)) : choices[0];
	}

	public final void closeCamera () {
		// Does nothing unless cameraOpened is true.
		if ( ! this.cameraOpened) return;
		try {
			// Закрыть сессии
			this.cameraLock.acquire();
			if (this.captureSession != null) {
				this.captureSession.close();
				this.captureSession = null;
			}
			// Закрыть камеру
			if (this.cameraDevice != null) {
				this.cameraDevice.close();
			}
			// Close ImageReader
			if (this.analysisReader != null) {
				this.analysisReader.close();
				this.analysisReader = null;
			}
			// Close ImageReader
			if (this.captureReader != null) {
				this.captureReader.close();
				this.captureReader = null;
			}			
			// Deallocate threads and handlers
			if (this.backgroundThread != null) {
				// Stopped after the readers are closed, since their listeners run on this thread's
				// handler.
				this.stopBackgroundThread();
			}
			if (this.surface != null) this.surface.release();
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
		} finally {
			this.cameraLock.release();
		}
	}

	/**
	 * Настраиваем трансформацию предпросмотра на основе текущей ориентации.
	 * <p> Масштабирует предпросмотр под видимую область, поворачивает его
	 *  согласно повороту экрана и сохраняет масштаб в previewMatrix.
	 * @param viewWidth ширина видимой области
	 * @param viewHeight высота видимой области
	 */
	public final void configureTransform (int viewWidth, int viewHeight) {
		// Does nothing before setUpCameraOutputs has set outputSize or before a texture view is
		// given.
		if (this.textureView == null || this.outputSize == null || this.context == null) {
			return;
		}
		RectF bufferRect = new RectF(0, 0, viewWidth, viewHeight);
		// Ширина и высота выходного буфера
		int bufferWidth  = this.outputSize.getWidth (); // buffer
		int bufferHeight = this.outputSize.getHeight(); // buffer

		// "Выпрямление" изображения
		int rotation     = 360 - (this.sensorOrientation == 0 ? 0 : this.sensorOrientation);
			rotation %= 360;
		
		int deviceRotation;
		switch (this.textureView.getDisplay().getRotation()) {
			case Surface.ROTATION_90  : deviceRotation =  90; break;
			case Surface.ROTATION_180 : deviceRotation = 180; break;
			case Surface.ROTATION_270 : deviceRotation = 270; break;
			default                   : deviceRotation =   0; break;
		}
		float bufferW;
		float bufferH;
		// When the sensor and display rotations differ by 90 degrees, buffer width and height are
		// swapped. For example, 270 - 0 swaps them and 270 - 90 keeps them.
		if ((rotation - deviceRotation) % 180 == 0) {
			bufferW = bufferWidth;
			bufferH = bufferHeight;
		} else {
			bufferW = bufferHeight;
			bufferH = bufferWidth;
		}
		float viewWidthF = bufferRect.width();
		float viewHeightF = bufferRect.height();
		
		float viewRatio = viewWidthF / viewHeightF;
		float bufferRatio = bufferW / bufferH;

		Matrix rotationMatrix = new Matrix();
		previewMatrix = new Matrix();
		PointF buff;	
		// Example: sensor 90, buffer 1920x1080, portrait view 1080x1920. Both ratios are 0.5625,
		// so the else branch gives a 1x1 scale.
		if (viewRatio < bufferRatio) {
			// Buffer is relatively wider than the view
			
			if (this.sensorOrientation == 180 || this.sensorOrientation == 0) {
				// Sensor orientation is 0 or 180
				if (deviceRotation == 90 || deviceRotation == 270) {
					// If the screen is in landscape orientation
					buff = new PointF(bufferH / bufferW * (viewHeightF / viewWidthF), 1);
				} else {
					// If screen in portrait orientation
					buff = new PointF(1, 1);
				}
			} else {
				// Sensor is rotated by another angle
				buff = new PointF((float) bufferHeight / (float) bufferWidth * (viewHeightF / viewWidthF), 1);
			}						
		} else {
			// Buffer is relatively narrower than the view
			if (this.sensorOrientation == 180 || this.sensorOrientation == 0) {
				if (deviceRotation == 90 || deviceRotation == 270) {
					buff = new PointF(1, (viewWidthF / viewHeightF) * bufferRatio);
				} else {
					buff = new PointF(1, 1);
				}
			} else {
				// Sensor is rotated by another angle
				buff = new PointF(1, bufferWidth / (float) bufferHeight * (viewWidthF / viewHeightF));
			}	
		}
		// On landscape displays both factors are multiplied again. The factor is bufferW/bufferH
		// in the first branch and its inverse otherwise.
		if (deviceRotation % 180 != 0) {
			if (viewRatio < bufferRatio) {
				bufferRatio = bufferW / bufferH;
			} else {
				bufferRatio = bufferH / bufferW;
			}
			buff.x *= bufferRatio;
			buff.y *= bufferRatio;
		}
		rotationMatrix.postScale(buff.x, buff.y, bufferRect.centerX(), bufferRect.centerY());
		// previewMatrix gets only the scale; the rotation below goes into the view transform
		// alone.
		previewMatrix.setScale(buff.x, buff.y, bufferRect.centerX(), bufferRect.centerY());
		if (deviceRotation != 0) {
			// Rotating by the negative display angle around the centre counters the display
			// rotation, for example -90 for ROTATION_90.
			rotationMatrix.postRotate(0 - deviceRotation, bufferRect.centerX(), bufferRect.centerY());
		}
		textureView.setTransform(rotationMatrix);
	}

	/** Устанавливаем размер изображения для сохранения и предварительного
	 *  просмотра для первой подходящей камеры из набора
	 *  и создаём поставщиков изображений */
	public final void setUpCameraOutputs (int width, int height, HashSet<String> cameraSet) {
		try {
			for (String id : cameraSet) {
				// Получить характеристики камеры
				CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(id);
				// Если карты конфигураций нет, перейти к следующей.
				StreamConfigurationMap configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				// A camera without a stream configuration map cannot be used and is skipped.
				if (configMap == null) { continue; }

				WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
				int deviceRotation = windowManager.getDefaultDisplay().getRotation();
				// Unboxing throws NullPointerException when the key is absent. That is caught
				// below and leaves the outputs unset.
				this.sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
				boolean swapWidthToHeight = false;
				
				// На основе ориентации телефона
				switch (deviceRotation) {
					case Surface.ROTATION_0:
					case Surface.ROTATION_180: {
						// Sensor and display axes are perpendicular here, so the requested width
						// and height are swapped, for example portrait with sensor 90.
						if (this.sensorOrientation == 90 || this.sensorOrientation == 270) {
							swapWidthToHeight = true;
						}
						break;
					}
					case Surface.ROTATION_90:
					case Surface.ROTATION_270: {
						if (this.sensorOrientation == 0 || this.sensorOrientation == 180) {
							swapWidthToHeight = true;
						}
						break;
					}
					default: {
						Logger2.logMessage("Display rotation is invalid: " + deviceRotation);
					}
				}
				// Получить максимальный размер изображения в случае необходимости
				pictureSize = Collections.max(Arrays.asList(configMap.getOutputSizes(ImageFormat.YUV_420_888)),	new CompareSizesByArea(6));
				// Swap decoded width and height for optimal size
				Size rotatedPreviewSize = new Size(width, height);
				if (swapWidthToHeight) {
					rotatedPreviewSize = new Size(height, width);
				}
				// Размер изображения по видимой области TextureView 
				previewSize = chooseOptimalSize(configMap.getOutputSizes(SurfaceTexture.class), rotatedPreviewSize.getWidth(), rotatedPreviewSize.getHeight());
				// Установить размер изображения для анализа в ImageReader  
				if (this.resolutionMode == ResolutionMode.MAX_DOF) {
					// Для анализа используется максимальный размер
					outputSize = pictureSize;
				} else {
					// Размер для анализа выбирается по размеру предпросмотра
					outputSize = chooseCaptureSize(configMap.getOutputSizes(ImageFormat.YUV_420_888), previewSize);	
				}
				// Создание ридера
				this.analysisReader = ImageReader.newInstance(outputSize.getWidth(), outputSize.getHeight(), ImageFormat.YUV_420_888, 2);
				// Both listeners run on backgroundHandler, so openPreview has to start the thread
				// before this.
				this.analysisReader.setOnImageAvailableListener(this.analysisListener, this.backgroundHandler);
				// Создание ридера
				this.captureReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
				this.captureReader.setOnImageAvailableListener(this.captureListener, this.backgroundHandler);

				// Only the first id with a map is used. HashSet order is not defined, so with
				// several ids the choice is arbitrary.
				this.cameraId = id;
				return;
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// Нет нужных характеристик камеры
			Logger2.logException(e);
		}
	}
	
	/** Запускает превью */
	public final void openPreview (int facingCode, TextureView texView, boolean frontCamera) {
		this.facing = facingCode;
		this.textureView = texView;
		try {
			// Запуск фонового потока
			this.backgroundThread = new HandlerThread("Camera_2_Manager");
			this.backgroundThread.start();		
			this.backgroundHandler = new Handler(this.backgroundThread.getLooper());	
			
		} catch (Exception e) {
			Logger2.logMessage(e.getMessage());
		}
		// When the surface already exists the camera opens now; otherwise opening is left to
		// surfaceTextureListener.
		if (this.textureView.isAvailable()) { // Обходимся без прослушивателя
			this.openCamera(this.textureView.getWidth(), this.textureView.getHeight(), frontCamera);	
		} else { // В случае, если поверхность не доступна
			this.textureView.setSurfaceTextureListener(this.surfaceTextureListener);			
		}
	}

	/** Создание сессии захвата */
	public final void createPreviewSession (Surface surface) {
		try {
			// Создание сессии предпросмотра
			List<Surface> destinations;
			// Set arrays with used surfaces depend on capture mode (without capture or with capture)
			if (this.captureEnabled) {
				// Preview, analysis and optionally JPEG surfaces. The session callback retries
				// once without the JPEG surface if configuration fails.
				destinations = Arrays.asList(surface, this.analysisReader.getSurface(), this.captureReader.getSurface());
			} else destinations = Arrays.asList(surface, this.analysisReader.getSurface());
			this.cameraDevice.createCaptureSession(destinations, new SessionStateCallback(this, surface), 
					this.backgroundHandler); 
		} catch (CameraAccessException e) {
			Logger2.logMessage(e.getMessage());
		} catch (IllegalStateException e) {}
	}

	/**
	 * Открыть камеру с определенным идентификатором и настроить конфигурацию вывода
	 * @param width ширина видимой области
	 * @param height высота видимой области
	 * @param frontCamera использовать фронтальную камеру
	 */
	@SuppressLint("MissingPermission")
	public final void openCamera (int width, int height, boolean frontCamera) {
		// Проверка наличия разрешения
		if (PermissionChecker.checkPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Without the permission, the camera is closed, the background thread is stopped and
			// nothing is opened.
			closeCamera();
			stopBackgroundThread();
			return;
		}
		HashSet<String> frontPriority = this.frontCameraIds;
		HashSet<String> backPriority = this.backCameraIds;
		try {
			// The front set is used on request or when no back camera exists. If the chosen set is
			// empty nothing is set up, and cameraId keeps its previous value.
			if (frontCamera || backPriority.isEmpty()) {
				// Использовать фронтальную камеру
				if (!frontPriority.isEmpty()) {
					this.setUpCameraOutputs(width, height, frontPriority);
					this.useFrontCamera = true;
				}
			} else {
				// Использовать заднюю камеру
				if (!backPriority.isEmpty()) {
					this.setUpCameraOutputs(width, height, backPriority);
					this.useFrontCamera = false;
				}
			}
		} catch (NullPointerException e) {
			Logger2.logException(e);
		}
		
		// Depends on outputSize, which setUpCameraOutputs has just set.
		configureTransform(width, height);
				
		try {
			// cameraLock stays held after this point until the state callback releases it, or the
			// catch below when opening throws. Waiting longer than 2.5 s ends in a RuntimeException.
			if (!this.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
				throw new RuntimeException("Time out waiting to lock camera opening.");
			}			
			this.cameraManager.openCamera(this.cameraId, this.cameraStateCallback, this.backgroundHandler);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (CameraAccessException e) {
			this.cameraLock.release();
			e.printStackTrace();
		}
	}
	
	/**
	 * Обновить превью захвата фото.
	 */
	public final void updatePreview () {
		try {
			// Repeats the current requestBuilder. Both requestBuilder and captureSession must be
			// set before this is called.
			this.captureSession.setRepeatingRequest(this.requestBuilder.build(), new CaptureResultCallback(this), this.backgroundHandler);
		} catch (CameraAccessException e) {
			Logger2.logMessage(e.getMessage());
		} catch (IllegalStateException e) {}
	}
	
	/* Останавливает фоновый поток и его процесс */
	public final void stopBackgroundThread () {
		if (this.backgroundThread != null) {
			// quitSafely lets already queued messages run before the looper ends, and join then
			// waits for the thread to finish.
			this.backgroundThread.quitSafely();			
			try {
				// Отключить фоновый поток
				if (this.backgroundThread != null) {
					this.backgroundThread.join();					
					this.backgroundThread = null;
					this.backgroundHandler = null;
				}
			} catch (InterruptedException e) {
				Logger2.logMessage(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** Прекратить предпросмотр. */
	public final void stopPreview () {
		try {
			if (this.captureSession != null) {
				// Pending requests are discarded first, then the repeating preview stops. The
				// session stays open.
				this.captureSession.abortCaptures();
				this.captureSession.stopRepeating();
			}
		} catch (CameraAccessException e) {
			Logger2.logMessage(e.getMessage());
		}
	}
	
}
