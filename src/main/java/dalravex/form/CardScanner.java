/*
 * Drives a camera preview for form-field recognition: it opens and configures the camera,
 * registers one reusable preview buffer, and checks each preview frame against autofocus before
 * handing a copy to a small thread pool. Each pool task (recoThread) computes a guide rectangle,
 * asks the native engine for a focus score and then for a result for the current page item. On
 * success it crops that rectangle to a Bitmap on the handler thread and reports it to the callback
 * or the activity. prepareScanner (called by resumeScanning when needed) must run before frames
 * flow, and pauseScanning releases the camera so the next resumeScanning reopens it. The static
 * flags processingInProgress and bHasResult are shared by the frame callback and the tasks: the
 * first drops frames while a task runs, and the second shuts the pool down after a final result.
 */
package dalravex.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.exocrengine.DALRAVEXEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the camera's preview and autofocus listener and as the surface listener, so the camera,
 * the surface and the frame pipeline are all driven through this one object.
 */
@NBSInstrumented
@SuppressWarnings({ "deprecation", "unused" })
class CardScanner implements android.hardware.Camera.PreviewCallback,
		android.hardware.Camera.AutoFocusCallback, SurfaceHolder.Callback {

	private static final String TAG = "CardScanner";

	/** Default to using the camera. */
	protected boolean useCamera = true;

	/** The desired camera resolution. Set by prepareScanner(). */
	private Point cameraResolution;

	/** The screen resolution. */
	private Point screenResolution;

	private static final long AUTOFOCUS_TIMEOUT = 1000;
	// Timestamps from triggerAutoFocus and onAutoFocus; isAutoFocusing compares them, so both
	// start at 0 and read as not focusing.
	private long mAutoFocusStartedAt = 0;
	private long mAutoFocusCompletedAt = 0;
	private Camera mCamera = null;
	// Retry pause and total budget in milliseconds for connectToCamera: about 5000 / 50 = 100 open
	// attempts at most.
	private static final int CAMERA_CONNECT_RETRY_INTERVAL = 50;
	private static final int CAMERA_CONNECT_TIMEOUT = 5 * 1000;
	private final Context context;
	// Set in surfaceCreated and cleared in surfaceDestroyed; resumeScanning only starts the
	// preview itself when this is already true, otherwise surfaceCreated does it.
	private boolean isSurfaceValid = false;

    // True until the first frame arrives; that frame is only used to redraw the overlay, and
    // getGuideFrame forces a default orientation while it is still true.
    private boolean isFirstFrame = true;

	// Copied from cameraResolution in prepareScanner; every guide frame, buffer size and engine
	// call uses these dimensions.
	public int mPreviewWidth;
	public int mPreviewHeight;
	private int previewFormat;

	public static final String validDate = "2018-12-31";
	public static final int mMaxStreamBuf = 1024;

	// One of the ORIENTATION_* values; it picks the guide frame case and the engine direction for
	// later frames.
	private int mFrameOrientation = ORIENTATION_PORTRAIT;
	// Adding this to an orientation selects the second set of guide-frame cases; recoThread always
	// passes orientation + 100.
	static final int ORIENTATION_OFFSET = 100;

	static final int ORIENTATION_PORTRAIT = 1;

	static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;

	static final int ORIENTATION_LANDSCAPE_RIGHT = 3;

	static final int ORIENTATION_LANDSCAPE_LEFT = 4;

	// Set once in prepareScanner when the preview height is below 720; it switches getGuideFrame
	// to its single low-resolution layout and forces engine direction 1.
	private boolean LOW_RESOLUTION = false;

	public int nResultLen;
	// Allocated with mMaxStreamBuf (1024) bytes in the constructor, with nResultLen reset to 0.
	public byte[] bResultBuf;

	// Set only by onAutoFocus and cleared by resumeScanning; frames are dropped until a focus
	// attempt has succeeded.
	private boolean flagFocused;
    // Static, so it is shared by every instance; once true, the next onPreviewFrame shuts the
    // executor down and no more frames are recognised.
    private static boolean bHasResult;

    // mItem holds the last parsed engine result; recoItem is the page item whose XML seeds
    // recoBuff for the engine.
    private RecoItem mItem = null;
    private RecoItem recoItem = null;
    // Static flag set by recoThread for the length of a task; onPreviewFrame drops frames while it
    // is true.
    private static boolean processingInProgress;
    // Created on the constructing thread, so posted result work runs on that thread's looper.
    private Handler handler = new Handler();
    private ExecutorService executorService = null;
    // 4096-byte request and result buffer for the native engine, seeded with recoItem's XML and
    // rewritten by each engine call.
    private byte[] recoBuff = null;
    private static final long MINIMUM_TIME_BETWEEN_DETECTIONS = 3000;

	// checkFormResult decides whether a parsed value is accepted; itemRecognited receives accepted
	// values only when FormManager is in submit mode.
	public interface RecoCallBack {
        void itemRecognited(String result, Bitmap sourceIm);
        boolean checkFormResult(String result);
    }

    private RecoCallBack recoCallBack;
	// Weak so the scanner does not keep the activity alive; get() is dereferenced without a null
	// check in onPreviewFrame and the result runnable.
	protected WeakReference<CardRecoActivity> mScanActivityRef;
    private Rect guideRect;

	public void setCallBack(RecoCallBack recoCallBack) {
		this.recoCallBack = recoCallBack;
	}

	// Sets up everything for the page item that is current at construction time and starts the
	// thread pool; the camera itself is only opened later by prepareScanner.
	CardScanner(CardRecoActivity scanActivity, int orientation) {
		scanActivity.getIntent();
		mScanActivityRef = new WeakReference<CardRecoActivity>(scanActivity);
		mFrameOrientation = orientation;
		context = scanActivity.getApplicationContext();
		bResultBuf = new byte[mMaxStreamBuf];
        nResultLen = 0;
        flagFocused = false;
        createExecutor();
        bHasResult = false;
        processingInProgress = false;
        // Clears the current item's confidence, length and value before serialising it, so the
        // engine starts from an empty result.
        recoItem = CardRecoActivity.page
				.getItem(CardRecoActivity.page.nCurrentItem);
        recoItem.nConfidence = 0;
        recoItem.len = 0;
        recoItem.szValue = "";
        byte[] ri = recoItem.createXml();
        recoBuff = new byte[4096];
        // Copies the item XML into the front of a 4096-byte buffer; an XML longer than 4096 bytes
        // makes arraycopy throw.
        System.arraycopy(ri, 0, recoBuff, 0, ri.length);
    }

    // Pool size is min(3, cores): with 2 cores two tasks can be queued at once, and recoThread's
    // lock still runs them one at a time.
    void createExecutor() {
        int threads = 3;
        int cores = Runtime.getRuntime().availableProcessors();
        executorService = Executors.newFixedThreadPool(Math.min(threads, cores));
    }

	// Reads the preview format, the real screen size and the supported preview sizes, then picks a
	// preview size with the longer screen side passed first. For example a 1080x1920 portrait
	// screen becomes getOptimalPreviewSize(sizes, 1920, 1080), a 16:9 target with height 1080.
	void initFromCameraParameters(Camera camera) {
		android.hardware.Camera.Parameters parameters = camera.getParameters();
		previewFormat = parameters.getPreviewFormat();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay();

		screenResolution = getRealScreenSize();

		Log.d(TAG, "Screen resolution: " + screenResolution);

        mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        if(screenResolution.y > screenResolution.x) {
            cameraResolution = getOptimalPreviewSize(mSupportedPreviewSizes, screenResolution.y, screenResolution.x);
        } else {
            cameraResolution = getOptimalPreviewSize(mSupportedPreviewSizes, screenResolution.x, screenResolution.y);
        }
   }

    // Starts from the display metrics and then tries the raw-size APIs by reflection, which
    // include areas such as system bars that the metrics may leave out.
    private Point getRealScreenSize() {
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getMetrics(realMetrics);

        int realWidth = realMetrics.widthPixels;
        int realHeight = realMetrics.heightPixels;

        // API 14–16 uses getRawHeight/getRawWidth and API 17+ uses getRealSize; any reflection
        // failure is swallowed and the metrics values are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {}
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point size = new Point();
                Class[] args = new Class[1];
                args[0] = Point.class;
                Display.class.getMethod("getRealSize", args).invoke(display, size);
                realHeight = size.y;
                realWidth = size.x;
            } catch (Exception e) {}
        }

        return new Point(realWidth, realHeight);
    }

	// Two passes: first the size closest in height among those within 0.1 of the target aspect
	// ratio, else the size closest in height regardless of ratio. With sizes 1920x1080, 1280x720
	// and 640x480 and a target of 1920x1080 (ratio 1.778), 640x480 (1.333) is skipped and
	// 1920x1080 wins with a difference of 0. A null list returns null, and the list must hold at
	// least one size.
	private Point getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		final double FLOAT_TOLERANCE = 0.1;
		double targetRatio = (double)w / h;
		if (sizes == null) return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			// Ratio tolerance of 0.1: a 1.778 target accepts 1.678 to 1.878, so 16:9 sizes pass
			// and 4:3 (1.333) is rejected.
			if (Math.abs(ratio - targetRatio) > FLOAT_TOLERANCE) continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return new Point(optimalSize.width, optimalSize.height);
	}

	// Needs cameraResolution from initFromCameraParameters first; only the preview size is changed
	// here.
	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters theParams = camera.getParameters();

		Log.d(TAG, "Setting preview size: " + cameraResolution);
		theParams.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(theParams);
	}

	// Retries Camera.open while it throws RuntimeException, pausing msInterval between tries until
	// msTimeout has passed. Any other exception ends the loop at once, and with useCamera false it
	// returns null without trying.
	private Camera connectToCamera(int msInterval, int msTimeout) {
		Camera camera = null;
		long msStarted = System.currentTimeMillis();

		if (useCamera) {
			do {
				try {
					camera = Camera.open();
				} catch (RuntimeException e) {
					try {
						Log.w(TAG,
								"Wasn't able to connect to camera service. Waiting and trying again...");
						Thread.sleep(msInterval);
					} catch (InterruptedException e1) {
						Log.e(TAG, "Interrupted while waiting for camera", e1);
					}
				} catch (Exception e2) {
					Log.e(TAG,
							"Unexpected exception. Please report it to support@card.io",
							e2);
					// Zeroing the timeout makes the loop condition false, so an unexpected
					// exception is not retried.
					msTimeout = 0;
				}
			} while (camera == null
					&& System.currentTimeMillis() - msStarted < msTimeout);
		}
		if (camera == null) {
			Log.w(TAG, "camera connect timeout");
		}

		return camera;
	}

	// Opens and configures the camera only when none is held; the order connect →
	// initFromCameraParameters → copy size → setDesiredCameraParameters matters because each step
	// reads what the previous one set.
	void prepareScanner() {
		Log.v(TAG, "prepareScanner()");

		mAutoFocusStartedAt = 0;
		mAutoFocusCompletedAt = 0;
		Log.i("DEBUG_TIME", "CardScanner_prepareScanner1="
				+ System.currentTimeMillis());
		if (useCamera && mCamera == null) {
			mCamera = connectToCamera(CAMERA_CONNECT_RETRY_INTERVAL,
					CAMERA_CONNECT_TIMEOUT);
			if (mCamera == null) {
				Log.e(TAG, "prepare scanner couldn't connect to camera!");
				return;
			} else {
				Log.v(TAG, "camera is connected");
				// Rotates the on-screen preview by 90 degrees; the frame bytes delivered to
				// onPreviewFrame keep the sensor's orientation.
				mCamera.setDisplayOrientation(90);
			}
			Log.i("DEBUG_TIME", "CardScanner_prepareScanner2="
					+ System.currentTimeMillis());
			initFromCameraParameters(mCamera);
			mPreviewWidth = cameraResolution.x;
			mPreviewHeight = cameraResolution.y;
			// The cut-off is a preview height of 720: 1280x720 keeps the normal layouts and
			// 640x480 switches to the low-resolution one.
			if (mPreviewHeight < 720)
				LOW_RESOLUTION = true;
			setDesiredCameraParameters(mCamera);
			Log.i("DEBUG_TIME", "CardScanner_prepareScanner3="
					+ System.currentTimeMillis());
		} else if (!useCamera) {
			Log.w(TAG, "useCamera is false!");
		} else if (mCamera != null) {
			Log.v(TAG, "we already have a camera instance: " + mCamera);
		}
	}

	// Returns false only when the camera is wanted but could not be opened. Otherwise it resets
	// the recognition state, registers the preview buffer and callbacks, and starts the preview
	// now if the surface already exists.
	boolean resumeScanning(SurfaceHolder holder) {
		Log.i("DEBUG_TIME", "CardScanner_resumeScanning1="
				+ System.currentTimeMillis());
		Log.v(TAG, "resumeScanning(" + holder + ")");

		if (mCamera == null) {
			Log.v(TAG, "preparing the scanner...");
			prepareScanner();
			Log.v(TAG, "preparations complete");
		}

		if (useCamera && mCamera == null) {
			Log.i(TAG, "null camera. failure");
			return false;
		}

        flagFocused = false;

		Log.i("DEBUG_TIME", "CardScanner_resumeScanning2="
				+ System.currentTimeMillis());

        // pauseScanning drops a shut-down pool, so a new one is built here to let scanning resume
        // after a final result.
        if(executorService == null) {
            createExecutor();
        }
        // Clears both static flags so frames from the new session are processed.
        bHasResult = false;
        processingInProgress = false;
		if (useCamera && mPreviewBuffer == null) {
			// Bits per pixel / 8 uses integer division, so NV21 (12 bits) gives 1 and the buffer
			// is width*height*3 bytes: 1280x720 gives 2,764,800.
			int bufferSize = ImageFormat.getBitsPerPixel(mCamera
							.getParameters().getPreviewFormat()) / 8
					* (mPreviewWidth * mPreviewHeight) * 3;
			mPreviewBuffer = new byte[bufferSize];
			// One buffer is given to the camera; onPreviewFrame hands it back on every path, or
			// frames stop arriving.
			mCamera.addCallbackBuffer(mPreviewBuffer);
		}

		// connect up to this surface

		holder.addCallback(this);
		// Push-buffer type, which older platform versions require for camera preview surfaces.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (useCamera) {
			mCamera.setPreviewCallbackWithBuffer(this);
		}

		// When the surface does not exist yet, surfaceCreated will call makePreviewGo instead.
		if (isSurfaceValid) {
			makePreviewGo(holder);
		}

		Log.i("DEBUG_TIME", "CardScanner_resumeScanning3="
				+ System.currentTimeMillis());

		Log.i("DEBUG_TIME", "CardScanner_resumeScanning4="
				+ System.currentTimeMillis());
		return true;
	}

	// Turns the torch off, stops and releases the camera and drops the buffer, so the next
	// resumeScanning reopens everything through prepareScanner.
	public void pauseScanning() {
		setFlashOn(false);

		if (mCamera != null) {

			// stop delivery

			try {
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
			} catch (IOException e) {
				Log.w(TAG, "can't stop preview display", e);
			}

			// Clears the frame callback before release so no frame reaches this object after the
			// camera is gone.
			mCamera.setPreviewCallback(null);

			mCamera.release();
			// A new camera needs its own registered buffer, so resumeScanning will allocate and
			// add a fresh one.
			mPreviewBuffer = null;
			Log.d(TAG, "- released camera");
			mCamera = null;
		}

        // Only a pool already shut down by a final result is discarded; a running pool is kept for
        // the next resume.
        if(executorService != null && executorService.isShutdown()) {
            executorService = null;
        }

		Log.i(TAG, "scan paused");
	}

	// Pauses only when a camera is held and always drops the preview buffer.
	public void endScanning() {
        if (mCamera != null) {
            pauseScanning();
        }
        mPreviewBuffer = null;
	}

	// Returns false if the surface cannot be attached or the preview cannot start; both failures
	// are only logged.
	private boolean makePreviewGo(SurfaceHolder holder) {
		Log.d(TAG, "surfaceFrame: " + holder.getSurfaceFrame());

		if (useCamera) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e(TAG, "can't set preview display", e);
				return false;
			}

			try {
				mCamera.startPreview();
				Log.d(TAG, "startPreview success");
			} catch (RuntimeException e) {
				Log.e(TAG, "startPreview failed on camera. Error: ", e);
				return false;
			}
		}

		return true;
	}

	/**
	 * SurfaceHolder.Callback
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "Preview.surfaceCreated()");
		// The camera must be opened by resumeScanning before the surface appears; otherwise the
		// preview is not started here.
		if (mCamera == null && useCamera) {
			Log.wtf(TAG, "CardScanner.surfaceCreated() - camera is null!");
			return;
		}

		isSurfaceValid = true;
		makePreviewGo(holder);
		Log.d(TAG, "Preview.surfaceCreated(), surface is valid");
	}

	/**
	 * SurfaceHolder.Callback
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only logs; size changes do not restart the preview.
		Log.d(TAG, String.format(
				"Preview.surfaceChanged(holder?:%b, f:%d, w:%d, h:%d )",
				holder != null, format, width, height));
	}

	/**
	 * SurfaceHolder.Callback
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview and callback but keeps the camera open; clearing isSurfaceValid makes
		// resumeScanning wait for surfaceCreated.
		Log.d(TAG, "Preview.surfaceDestroyed()");
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
			} catch (Exception e) {
				Log.e(TAG, "error stopping camera", e);
			}
		}
		isSurfaceValid = false;
	}

	// Checks run in order — null frame, a task in progress, the first frame, not yet focused,
	// final result — and each early return still hands the buffer back. Only a frame that passes
	// all of them is cloned into a recognition task.
	public void onPreviewFrame(byte[] frame, Camera camera) {
		if (null == frame) {
			Log.w(TAG, "frame is null! skipping");
			return;
		}

		// Dropping here keeps at most about one frame being worked on; the buffer goes straight
		// back to the camera.
		if(processingInProgress) {
            Log.i(TAG, "processing in progress.... dropping frame");
            if (camera != null) {
                camera.addCallbackBuffer(frame);
            }
            return;
        }

        // The first frame only triggers an overlay redraw, which needs the activity to still be
        // alive.
        if(isFirstFrame){
            mScanActivityRef.get().InvalidateOverlapView();
            isFirstFrame = false;
            if(camera != null){
                camera.addCallbackBuffer(frame);
            }
            return;
        }

		// Until a focus attempt succeeds, each frame asks for autofocus (ignored while one is
		// running) and resets the focused-frame counter.
		if(!flagFocused) {
            Log.i(TAG, "processing in progress.... dropping frame");
            if (camera != null) {
                camera.addCallbackBuffer(frame);
            }
            triggerAutoFocus(false);
            frameSucceedReco = 0;
            return;
		}

		// A final result stops the pool, so this frame and all later ones are not submitted.
		if (bHasResult) {
			if (executorService != null && !executorService.isShutdown()) {
				executorService.shutdown();
			}
		}

       if (executorService != null && !executorService.isShutdown()){
            // The clone is needed because the original buffer is handed back to the camera below
            // and will be overwritten by the next frame.
            executorService.execute(new recoThread(this,frame.clone()));
       }

        if (camera != null) {
            camera.addCallbackBuffer(frame);
        }
    }

	// Exact, case-sensitive match against a fixed table of 14 names; a null or unknown name gives
	// false.
	private boolean bankIsSupport(String name) {
		boolean ret = false;

		String[] table = new String[14];

		table[0] = "\u4e2d\u56fd\u94f6\u884c";

		table[1] = "\u4e2d\u56fd\u5de5\u5546\u94f6\u884c";

		table[2] = "\u4e2d\u56fd\u5efa\u8bbe\u94f6\u884c";

		table[3] = "\u4e2d\u56fd\u6c11\u751f\u94f6\u884c";

		table[4] = "\u62db\u5546\u94f6\u884c";

		table[5] = "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c";

		table[6] = "\u4e2d\u56fd\u90ae\u653f\u50a8\u84c4\u94f6\u884c\u6709\u9650\u8d23\u4efb\u516c\u53f8";

		table[7] = "\u4e2d\u4fe1\u94f6\u884c";

		table[8] = "\u4e2d\u56fd\u5149\u5927\u94f6\u884c";

		table[9] = "\u534e\u590f\u94f6\u884c";

		table[10] = "\u5e7f\u4e1c\u53d1\u5c55\u94f6\u884c";

		table[11] = "\u5e73\u5b89\u94f6\u884c\u80a1\u4efd\u6709\u9650\u516c\u53f8";

		table[12] = "\u5174\u4e1a\u94f6\u884c";

		table[13] = "\u4e0a\u6d77\u6d66\u4e1c\u53d1\u5c55\u94f6\u884c";

		for (int i = 0; i < 14; i++) {
			if (table[i].equals(name)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/****************************************************************************
	 **
	 ** getGuideFrame
	 **
	 * @param orientation
	 * @param previewHeight
	 * @param previewWidth
	 * @return getGuideFrame
	 ****************************************************************************
	 */
	Rect getGuideFrame(int orientation, int previewHeight, int previewWidth) {
		// Returns the recognition rectangle for a preview of the given size. Plain orientations
		// lay the rectangle out with x measured along previewHeight; orientations plus
		// ORIENTATION_OFFSET use x along previewWidth, the buffer layout that recoThread passes to
		// the engine.
		Rect guideFrame = new Rect();
        // Low resolution ignores the exact orientation and only tells offset from plain. For
        // 640x480 with orientation 101: width 608, height (int)(608*0.15)=91, top (480-91)/5=77,
        // giving left 16, top 77, right 624, bottom 168.
        if(this.isLowResolution()) {
            // compute center
            float ratio = 0.15F; // it can change according to count of line
            // of card char
            int nFrameWidth = previewWidth * 95 / 100;
            int nFrameHeight = (int) (nFrameWidth * ratio);
            // When the 0.15 ratio would not fit, the height is capped at 90% of the available side
            // and the width is derived back from it.
            if (previewHeight < nFrameHeight) {
                nFrameHeight = previewHeight * 90 / 100;
                nFrameWidth = (int) (nFrameHeight / ratio);
            }

            // compute top and left
            int nStart, nEnd;
            if (orientation > ORIENTATION_OFFSET) {
                nStart = (previewHeight - nFrameHeight) / 5;
            } else {
                nStart = (previewHeight - nFrameHeight) * 4 / 5;
            }

            int nStop = (previewWidth - nFrameWidth) / 2;

            nEnd = nStart + nFrameHeight;
            nStop += nFrameWidth;
            if(orientation > ORIENTATION_OFFSET) {
                guideFrame.left = nStop - nFrameWidth;
                guideFrame.top = nStart;
                guideFrame.right = nStop;
                guideFrame.bottom = nEnd;
            }
            else {
                guideFrame.left = nStart;
                guideFrame.top = nStop - nFrameWidth;
                guideFrame.right = nEnd;
                guideFrame.bottom = nStop;
            }
            return guideFrame;
        } else {
			// While the first frame has not arrived, the orientation is forced to landscape-right
			// or portrait depending on FormManager's supported orientation.
			if(isFirstFrame) {
				if(FormManager.getInstance().getSupportOrientation() == FormManager.supportOrientations.onlyLandscapeLeft){
					orientation = ORIENTATION_LANDSCAPE_RIGHT;
				}else{
					orientation = ORIENTATION_PORTRAIT;
				}
			}
			// for guide frame
			switch (orientation) {
				// portrait guide frame
				case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
				// A strip 95% of previewHeight long with a quarter of that as its thickness,
				// centred along previewHeight and placed a fifth of the way along previewWidth.
				// For height 720, width 1280: 684x171, giving left 18, top 221, right 702, bottom
				// 392.
				case ORIENTATION_PORTRAIT: {
					int nFrameWidth = previewHeight * 95 / 100;
					double ratio = 0.25;
					int nFrameHeight = (int) (nFrameWidth * ratio);
					if (previewWidth < nFrameHeight) {
						nFrameHeight = previewWidth * 90 / 100;
						nFrameWidth = (int) (nFrameHeight / ratio);
					}

					// compute top and left
					int nStart, nEnd, nStop;
					nStart = (previewHeight - nFrameWidth) / 2;
					nStop = (previewWidth - nFrameHeight) / 5;

					nEnd = nStart + nFrameWidth;
					nStop += nFrameHeight;

					guideFrame.left = nStart;
					guideFrame.top = nStop - nFrameHeight;
					guideFrame.right = nEnd;
					guideFrame.bottom = nStop;
				}
				break;

				// 90% of previewWidth long with 0.15 of that as its thickness; landscape-left sits
				// a fifth of the way along previewHeight and landscape-right four fifths, and the
				// result is stored transposed.
				case ORIENTATION_LANDSCAPE_RIGHT:
				case ORIENTATION_LANDSCAPE_LEFT: {
					int nFrameWidth = previewWidth * 900 / 1000;
					// calculate frame height using width
					// ratio can adapt different scale guide according to
					// count of chars
					float ratio = 0.15F;

					int nFrameHeight = (int) (nFrameWidth * ratio);
					if (previewHeight < nFrameHeight) {
						nFrameHeight = previewHeight * 90 / 100;
						nFrameWidth = (int) (nFrameHeight / ratio);
					}

					// compute center
					int nStart, nEnd;
					if (orientation == ORIENTATION_LANDSCAPE_LEFT) {
						nStart = (previewHeight - nFrameHeight) / 5;
					} else {
						nStart = (previewHeight - nFrameHeight) * 4 / 5;
					}

					int nStop = (previewWidth - nFrameWidth) / 2;

					nEnd = nStart + nFrameHeight;
					nStop += nFrameWidth;

					guideFrame.left = nStart;
					guideFrame.top = nStop - nFrameWidth;
					guideFrame.right = nEnd;
					guideFrame.bottom = nStop;
				}
				break;
				// Same proportions as plain portrait but in buffer coordinates. For height 720,
				// width 1280: 684 tall, 171 wide, giving left 221, top 18, right 392, bottom 702.
				case ORIENTATION_PORTRAIT + ORIENTATION_OFFSET:
				case ORIENTATION_PORTRAIT_UPSIDE_DOWN + ORIENTATION_OFFSET: {
					int nFrameHeight = previewHeight * 95 / 100;
					double ratio = 0.25;
					int nFrameWidth = (int) (nFrameHeight * ratio);
					if (previewWidth < nFrameWidth) {
						nFrameWidth = previewWidth * 90 / 100;
						nFrameHeight = (int) (nFrameWidth / ratio);
					}

					// compute top and left
					int nStart, nEnd, nStop;
					nStart = (previewHeight - nFrameHeight) / 2;
					nStop = (previewWidth - nFrameWidth) / 5;

					nEnd = nStart + nFrameHeight;
					nStop += nFrameWidth;

					guideFrame.left = nStop - nFrameWidth;
					guideFrame.top = nStart;
					guideFrame.right = nStop;
					guideFrame.bottom = nEnd;
				}
				break;

				// For height 720, width 1280 and orientation 103: width 1152, height
				// (int)(1152*0.15F)=172, top (720-172)/5=109, giving left 64, top 109, right 1216,
				// bottom 281.
				case ORIENTATION_LANDSCAPE_RIGHT + ORIENTATION_OFFSET:
				case ORIENTATION_LANDSCAPE_LEFT + ORIENTATION_OFFSET: {
					int nFrameWidth = previewWidth * 900 / 1000;
					// calculate frame height using width
					// ratio can adapt different scale guide according to
					// count of chars
					float ratio = 0.15F;

					int nFrameHeight = (int) (nFrameWidth * ratio);
					if (previewHeight < nFrameHeight) {
						nFrameHeight = previewHeight * 90 / 100;
						nFrameWidth = (int) (nFrameHeight / ratio);
					}

					// compute center
					int nStart, nEnd;
					// The fifth and four-fifths positions are the reverse of the plain landscape
					// case.
					if (orientation == (ORIENTATION_LANDSCAPE_LEFT + ORIENTATION_OFFSET)) {
						nStart = (previewHeight - nFrameHeight) * 4 / 5;
					} else {
						nStart = (previewHeight - nFrameHeight) / 5;
					}

					int nStop = (previewWidth - nFrameWidth) / 2;

					nEnd = nStart + nFrameHeight;
					nStop += nFrameWidth;

					guideFrame.left = nStop - nFrameWidth;
					guideFrame.top = nStart;
					guideFrame.right = nStop;
					guideFrame.bottom = nEnd;

				}
				break;
			}
			// An orientation matching no case leaves the Rect at all zeros.
			return guideFrame;
		}
	}

	/****************************************************************************
	 **
	 ** getGuideFrame
	 **
	 * @return Rect
	 ****************************************************************************
	 */
	Rect getGuideFrame() {
		// Uses the stored orientation and preview size, so it returns a rectangle from the plain
		// set unless the stored orientation already includes the offset.
		return getGuideFrame(mFrameOrientation, mPreviewHeight, mPreviewWidth);
	}

	/****************************************************************************
	 **
	 ** getGuideFrame
	 **
	 * @param previewWidth
	 * @param previewHeight
	 * @return Rect
	 ****************************************************************************
	 */
	Rect getGuideFrame(int previewWidth, int previewHeight) {
		return getGuideFrame(mFrameOrientation, previewWidth, previewHeight);
	}

	/****************************************************************************
	 **
	 ** setDeviceOrientation
	 **
	 * @param deviceOrientation
	 ****************************************************************************
	 */
	void setDeviceOrientation(int deviceOrientation) {
		// Takes effect on the next recognition task, which reads it for the guide frame and the
		// engine direction.
		mFrameOrientation = deviceOrientation;
		return;
	}

	/****************************************************************************
	 **
	 ** getDeviceOrientation
	 **
	 * @return int - Device Orientation
	 ****************************************************************************
	 */
	int getDeviceOrientation() {
		return mFrameOrientation;
	}

    public boolean isLowResolution() {
        return LOW_RESOLUTION;
    }

	// A failed focus leaves flagFocused false, so onPreviewFrame keeps dropping frames and asking
	// for focus again.
	public void onAutoFocus(boolean success, Camera camera) {
		mAutoFocusCompletedAt = System.currentTimeMillis();
        flagFocused = success;
        Log.d(TAG, success?"onAutoFocus success@@@@@@@@@@@@@@@@@@@@@@@@@":"onAutoFocus failed###########################");
    }

	boolean isAutoFocusing() {
		// True from triggerAutoFocus until onAutoFocus records a later completion time.
		return mAutoFocusCompletedAt < mAutoFocusStartedAt;
	}

	void toggleFlash() {
		Log.d(TAG, "toggleFlash: currently " + (isFlashOn() ? "ON" : "OFF"));
		setFlashOn(!isFlashOn());
		Log.d(TAG, "toggleFlash - now " + (isFlashOn() ? "ON" : "OFF"));
	}

	// Skips the request while a focus is in progress; a RuntimeException from autoFocus (for
	// example with no running preview) is logged and the start time stays set.
	void triggerAutoFocus(boolean bUserAction) {
		if (useCamera) {
			if (!isAutoFocusing()) {
				try {
					mAutoFocusStartedAt = System.currentTimeMillis();
					mCamera.autoFocus(this);

				} catch (RuntimeException e) {
					Log.w(TAG, "could not trigger auto focus: " + e);
				}
			}
		}
	}

	// Needs mCamera to be non-null whenever useCamera is true. A camera without flash has no
	// flash mode (null), which counts as off.
	public boolean isFlashOn() {
		return useCamera
				&& "torch".equals(mCamera.getParameters().getFlashMode());
	}

	// Returns true only if the parameters were applied without a RuntimeException; with no camera
	// it returns false.
	public boolean setFlashOn(boolean on) {
		boolean success = false;
		if (mCamera != null) {
			Log.d(TAG, "setFlashOn: " + on);
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(on ? "torch" : "off");
				mCamera.setParameters(parameters);
				success = true;
			} catch (RuntimeException e) {
				Log.w(TAG, "Could not set flash mode: " + e);
			}
		}
		return success;
	}

	// Crops by compressing only the guideFrame region to a quality-100 JPEG and decoding it;
	// formats other than NV21 and YUY2 give null.
	public static Bitmap convertToBitmap(byte[] data, int width, int height,
			int format, android.graphics.Rect guideFrame) {

		Bitmap bitmap = null;

		if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) {
			YuvImage yuvimage = new YuvImage(data, format, width, height, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			yuvimage.compressToJpeg(guideFrame, 100, baos);
			byte[] rawImage = baos.toByteArray();

			bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(rawImage, 0, baos.size());
		}

		return bitmap;
	}

	// Converts the guide rectangle of a YUV frame to ARGB pixel by pixel, then rotates it
	// according to mode; other formats return null.
	public static Bitmap corpBitmap(byte[] inputData, int inputWidth,
			int inputHeight, int inputFormat, android.graphics.Rect guideRect,
			int mode) {

		Bitmap sourceImg = null;

		if (inputFormat == ImageFormat.NV21 || inputFormat == ImageFormat.YUY2) {

			// The interleaved chroma plane starts after the frameSize luma bytes, with one chroma
			// pair per 2x2 pixel block. For 1280x720 and a rect at left 64, top 109: yp =
			// 109*1280+64 = 139584 and uvp = 921600 + 54*1280 + 64 = 990784.
			int frameSize = inputWidth * inputHeight;
			int[] rgb = new int[guideRect.width() * guideRect.height()];

			int yp = guideRect.top * inputWidth + guideRect.left;
			int uvp = frameSize
					+ (guideRect.top / 2 * inputWidth + guideRect.left / 2 * 2);

			int u = 0, v = 0, y1192 = 0, y = 0;
			int r = 0, g = 0, b = 0;

			for (int j = 0, yp1 = yp; j < guideRect.height(); j++, yp1 += inputWidth) {

				for (int i = 0; i < guideRect.width(); i++) {

					y = (0xff & ((int) inputData[yp1 + i])) - 16;

					// i >> 1 << 1 rounds i down to even, so two neighbouring pixels read the same
					// chroma pair, V first and then U.
					int tempUV = uvp + (i >> 1 << 1);
					v = (0xff & inputData[tempUV++]) - 128;
					u = (0xff & inputData[tempUV]) - 128;

					// Integer fixed-point conversion; each channel is clamped to 0..262143, an
					// 18-bit range.
					y1192 = 1192 * y;

					r = (y1192 + 1634 * v);
					g = (y1192 - 833 * v - 400 * u);
					b = (y1192 + 2066 * u);

					r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
					g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
					b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

					// Each shift keeps bits 10–17 of its channel: r << 6 moves them to 16–23, g >>
					// 2 to 8–15 and b >> 10 to 0–7, with alpha forced to 0xff.
					rgb[j * guideRect.width() + i] = ((r << 6) & 0xff0000)
							| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff)
							| 0xff000000;
				}

				// the chroma row advances after every odd luma row of the frame
				if (((guideRect.top + j) & 1) == 1) {
					uvp += inputWidth;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(guideRect.width(),
					guideRect.height(), Bitmap.Config.ARGB_8888);

			bitmap.setPixels(rgb, 0, guideRect.width(), 0, 0,
					guideRect.width(), guideRect.height());

            // recoThread passes its engine direction here, so direction 1 keeps the bitmap, 2
            // turns it 180 degrees, 3 turns it 90 degrees, and any other value makes an unrotated
            // copy.
            if (mode == ORIENTATION_PORTRAIT) {
                sourceImg = bitmap;
            } else {
                Matrix m = new Matrix();
                m.postScale(1, 1);
                int nDegree = 0;
                switch (mode) {
                    case ORIENTATION_LANDSCAPE_RIGHT:
                        nDegree = 90;
                        break;
                    case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                        nDegree = 180;
                        break;
                    default:
                        break;
                }
                m.postRotate(nDegree);
                sourceImg = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m,
                        true);
            }
        }

		return sourceImg;
	}

	// Measures a diagonal gradient over the middle half of the frame in each dimension, reading
	// only luma bytes. It returns the square root of the mean squared gradient minus the squared
	// mean absolute gradient. For 1280x720 that covers rows 180–539 and columns 320–959, 230400
	// samples.
	private float getFocusScore(byte[] data, int inputWidth, int inputHeight) {
		int count = 0;
		int total = 0;
		int totalSquared = 0;
		int height = inputHeight / 2;
		int quarterHeight = inputHeight / 4;
		int startHeight = height - quarterHeight;
		int endHeight = height + quarterHeight;
		int width = inputWidth / 2;
		int quarterWidth = inputWidth / 4;
		int startWidth = width - quarterWidth;
		int endWidth = width + quarterWidth;
		for (int y = startHeight; y < endHeight; y++) {
			int offset = y * inputWidth + startWidth;
			for (int x = startWidth; x < endWidth; x++) {
				int grad = (data[offset - inputWidth - 1] & 0xFF)
						+ (data[offset + inputWidth + 1] & 0xFF)
						- (data[offset - inputWidth + 1] & 0xFF)
						- (data[offset + inputWidth - 1] & 0xFF);
				total += Math.abs(grad);
				totalSquared += grad * grad;
				offset++;
				count++;
			}
		}
		float countF = 1.0f * count;
		double average = total * 1.0f / countF;
		double covariance = totalSquared * 1.0f / countF - average * average;
		return (float) Math.sqrt(covariance);
	}

	// Writes a quality-90 JPEG named by the current time to the external DCIM directory, replacing
	// an existing file; errors are only printed.
	private void saveBitmap(Bitmap bitmap) {
		Log.e(TAG, "\u4fdd\u5b58\u56fe\u7247");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fileName = sdf.format(new Date());
		String savedDirectory = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ fileName + "_.jpg";
        File maKeFile = new File(savedDirectory);
        if (maKeFile.exists()) {
            maKeFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(maKeFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "\u5df2\u7ecf\u4fdd\u5b58");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	// Writes the whole NV21 frame as a quality-100 JPEG to one fixed file name, overwriting it
	// each time; other preview formats write nothing.
	private void savetoJPEG(byte[] data, int mPreviewWidth, int mPreviewHeight) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fileName = sdf.format(new Date());
		String savedDirectory = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ "12345_.jpg";
		Rect areaRect = new Rect(0, 0, mPreviewWidth, mPreviewHeight);
		if (previewFormat == ImageFormat.NV21) {

			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21,
					mPreviewWidth, mPreviewHeight, null);
			File file = new File(savedDirectory);
			try {
				FileOutputStream filecon = new FileOutputStream(file);
				yuvimage.compressToJpeg(areaRect, 100, filecon);
				filecon.flush();
				filecon.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Darkens a rectangle outline by writing zero into luma bytes of the frame at rows rectTop and
	// rectBottom and at columns rectLeft and rectRight.
	void DrawRect(byte[] rawFrame, int frameWidth, int frameHeight,
		      int rectLeft, int rectTop, int rectRight, int rectBottom, int lineType)
	  {
	    int x, y;

	    // draw top line
	    for (x = rectTop * frameWidth + rectLeft; x < rectTop * frameWidth + rectRight; x++)
	    {
	      rawFrame[x] = 0;
	    }

	    // draw side lines
	    x = rectTop * frameWidth;
	    for (y = rectTop + 1; y < rectBottom; y++)
	    {
	      rawFrame[x + rectLeft] = 0;
	      rawFrame[x + rectRight] = 0;
	      x += frameWidth;
	    }

	    // draw bottom
	    for (x = frameWidth * rectBottom + rectLeft; x < frameWidth * rectBottom + rectRight; x++)
	    {
	      rawFrame[x] = 0;
	    }
	  }

	// One task per accepted frame: focus check, optional reseeding for a new page item, the engine
	// call, and on an accepted value a UI post that crops and reports.
	class recoThread implements Runnable {
        private byte[] data;
        private CardScanner scanner;

        recoThread(CardScanner scanner, byte[] data){
            this.scanner = scanner;
            this.data = data;
        }
        @Override
        public void run() {
            // Locking on the scanner makes pool threads run one at a time, since they share
            // recoBuff, guideRect, mItem and mDirection. Frames queued before processingInProgress
            // is set wait here.
            synchronized (CardScanner.this) {
                processingInProgress = true;
                // The offset orientation gives the rectangle in buffer coordinates, which both the
                // engine calls and corpBitmap expect.
                guideRect = getGuideFrame(mFrameOrientation + ORIENTATION_OFFSET, mPreviewHeight, mPreviewWidth);
                float val = DALRAVEXEngine.nativeGetFocusScore(data, mPreviewWidth, mPreviewHeight
                        , guideRect.left, guideRect.top, guideRect.right, guideRect.bottom);
                // Frames scoring below 3.5 skip recognition and request a new focus.
                boolean focus = val >= MIN_FOCUS_SCORE;

                if (focus) {
                    // Counts focused frames since the last refocus; the else-if below uses it to
                    // give up on the current focus.
                    frameSucceedReco++;

                // The page may have moved to another item since the last frame; the buffer is then
                // rebuilt from the new item's cleared XML, as in the constructor.
                if (recoItem.nItemIndex != CardRecoActivity.page.getItem(CardRecoActivity.page.nCurrentItem).nItemIndex) {
                    recoItem = null;
                    recoBuff = null;
                    recoItem = CardRecoActivity.page.getItem(CardRecoActivity.page.nCurrentItem);
                    recoItem.nConfidence = 0;
                    recoItem.len = 0;
                    recoItem.szValue = "";
                    byte[] ri = recoItem.createXml();

                    recoBuff = new byte[4096];
                    System.arraycopy(ri, 0, recoBuff, 0, ri.length);
                }

                // direction passed to the recognition engine
                if (LOW_RESOLUTION) {
                    mDirection = 1;
                } else {
                    // Landscape-right → 1, landscape-left → 2, either portrait → 3; low resolution
                    // and unknown orientations use 1.
                    switch (mFrameOrientation) {
                        case ORIENTATION_LANDSCAPE_RIGHT:
                            mDirection = 1;
                            break;
                        case ORIENTATION_LANDSCAPE_LEFT:
                            mDirection = 2;
                            break;
                        case ORIENTATION_PORTRAIT:
                        case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                            mDirection = 3;
                            break;
                        default:
                            mDirection = 1;
                            break;
                    }
                }
                // The engine writes its result back into recoBuff; a positive return means it
                // produced something to parse.
                int nRet = DALRAVEXEngine.nativeRecoItemNV21(recoBuff, 4096, data,
                        mPreviewWidth, mPreviewHeight, guideRect.left,
                        guideRect.top, guideRect.right, guideRect.bottom,
                        mDirection);
                Log.e("TESTWID", guideRect.left + "+" + guideRect.top + "+" + guideRect.right + "+" + guideRect.bottom + "+" + mPreviewHeight + "+" + mPreviewWidth);
                if (nRet > 0) {
                    if (mItem != null) {
                        mItem = null;
                    }
                    mItem = new RecoItem();
                    mItem.parseRecoResult(recoBuff);
                    Log.e(TAG, "Name:"+mItem.szName);
                    Log.e(TAG, "Value:"+mItem.szValue);
                    // Only a non-empty value that the callback accepts is reported.
                    if (mItem.len > 0) {
                        if (recoCallBack.checkFormResult(mItem.szValue)) {
                            // Outside submit mode the first accepted value is final; setting the
                            // flag makes the next frame shut the pool down.
                            if (!FormManager.getInstance().isUseSubmit()) {
                                bHasResult = true;
                            }
                            // Cropping and reporting run on the handler's thread from the cloned
                            // frame, which the camera no longer writes into; any earlier bitmap on
                            // mItem is recycled first.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mItem.image != null) {
                                        mItem.image.recycle();
                                    }
                                    mItem.image = corpBitmap(data, mPreviewWidth, mPreviewHeight,
                                            previewFormat, guideRect, mDirection);
                                    if (FormManager.getInstance().isUseSubmit()) {
                                        recoCallBack.itemRecognited(mItem.szValue, mItem.image);
                                    } else {
                                        mScanActivityRef.get().callBack(mItem.szValue, mItem.image);
                                    }
                                }
                            });
                        }
                    }
                } else if (frameSucceedReco > 6) {
                    triggerAutoFocus(false);
                    frameSucceedReco = 0;
                }
            } else {
                // An out-of-focus frame triggers refocus and restarts the focused-frame count.
                triggerAutoFocus(false);
                frameSucceedReco = 0;
            }
            // Cleared after every task so onPreviewFrame accepts the next frame.
            processingInProgress = false;
        }
    }
    }

	// Threshold that nativeGetFocusScore must reach for a frame to be sent for recognition.
	private static final float MIN_FOCUS_SCORE = 3.5f;
	// The single buffer handed to the camera; it is null whenever no camera is held.
	private byte[] mPreviewBuffer;
    // Set inside the task before the engine call and read again by the posted crop, so both use
    // the same direction.
    private int mDirection;
    private int frameSucceedReco = 0;
    // Filled by initFromCameraParameters and used only to choose the preview size.
    List<Camera.Size> mSupportedPreviewSizes;
}
