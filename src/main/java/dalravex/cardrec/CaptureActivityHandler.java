/*
 * Runs on the looper of the thread that built it and drives a cycle: autofocus; on success a
 * picture; decoding and QuadPhoto.photoRec on the "cardrec" worker thread; then back here with
 * RECOGNIZED. A failed focus retries after AUTO_FOCUS_INTERVAL, and a failed recognition restarts
 * the preview and focusing. The cycle ends when the activity receives a card or quitSynchronously
 * is called, which also ends the worker thread.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import dalravex.drcard.CameraManager;

/**
 * Scan loop of the card screen: once the camera has focused it takes a picture, recognises it on
 * a worker thread as the manager's card type, and hands a card to the activity or starts over.
 */
final class CaptureActivityHandler extends Handler {

	/**
	 * AUTO_FOCUS + 2, which is 3, is the code for the delayed retry; it has to differ from
	 * RECOGNIZED, which is 2.
	 */
	private static final int AUTO_FOCUS = 1;
	private static final int RECOGNIZED = 2;
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private final CaptureActivity activity;
	private final HandlerThread worker;
	private final Handler workerHandler;
	/**
	 * Becomes false in quitSynchronously, after which handleMessage drops every message, including
	 * a late RECOGNIZED from the worker.
	 */
	private boolean running;
	/**
	 * Set by takePicture and cleared when RECOGNIZED arrives. While set it blocks a second shot
	 * and any new focus request.
	 */
	private boolean taking;

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		// stopPreview clears CameraManager's previewing flag, so the later startPreview in
		// handleMessage is not skipped.
		public void onPictureTaken(final byte[] data, Camera camera) {
			// the preview stopped with the shot
			CameraManager.get().stopPreview();
			workerHandler.post(new Runnable() {
				public void run() {
					// Recognition runs off the main thread. A JPEG that does not decode skips it
					// and reports null, which leads to another attempt.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					CardInfo info = bitmap == null ? null
							: QuadPhoto.photoRec(bitmap, RecCardManager.getInstance().getmCardType());
					// obtainMessage targets this handler, so the result is handled back on this
					// handler's own thread.
					obtainMessage(RECOGNIZED, info).sendToTarget();
				}
			});
		}
	};

	CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		worker = new HandlerThread("cardrec");
		worker.start();
		workerHandler = new Handler(worker.getLooper());
		running = true;
		// The preview has to run first, because CameraManager.requestAutoFocus ignores requests
		// while it is stopped.
		CameraManager.get().startPreview();
		restartAutoFocus();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == AUTO_FOCUS) {
			if (Boolean.TRUE.equals(msg.obj)) {
				takePicture();
			} else {
				// Waits 1500 ms before focusing again instead of hitting the camera in a tight
				// loop.
				sendEmptyMessageDelayed(AUTO_FOCUS + 2, AUTO_FOCUS_INTERVAL);
			}
		} else if (msg.what == AUTO_FOCUS + 2) {
			restartAutoFocus();
		} else if (msg.what == RECOGNIZED) {
			// Cleared first so that restartAutoFocus below is not blocked.
			taking = false;
			if (msg.obj != null) {
				// On success the cycle stops here and the activity takes over with the card.
				activity.nativehandleDecode((CardInfo) msg.obj);
			} else {
				CameraManager.get().startPreview();
				restartAutoFocus();
			}
		}
	}

	void restartAutoFocus() {
		if (running && !taking) {
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		}
	}

	void takePicture() {
		Camera camera = CameraManager.get().getCamera();
		if (running && !taking && camera != null) {
			taking = true;
			// Tells the activity that a shot is under way before the shutter fires.
			activity.takeClose();
			try {
				camera.takePicture(activity.getShutterCallback(), null, jpegCallback);
			} catch (RuntimeException e) {
				taking = false;
				restartAutoFocus();
			}
		}
	}

	void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		worker.quit();
		try {
			// Waits up to 500 ms for the worker to end. A recognition still running after that is
			// not waited for, but its result is dropped because running is false.
			worker.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Removes queued messages so that nothing from the old cycle runs later.
		removeMessages(AUTO_FOCUS);
		removeMessages(AUTO_FOCUS + 2);
		removeMessages(RECOGNIZED);
	}
}
