/*
 * Runs a landscape camera preview that scans a card and reports the outcome to the shared
 * RecCardManager. onCreate probes the camera and chooses between the native and the other layout
 * by manager.isNative(). It can register a light sensor for auto-flash and start a timeout; when
 * no camera is usable it shows a popup instead. onResume and the surface callbacks open the camera
 * through CameraManager and create a CaptureActivityHandler, and public callbacks such as setQuad
 * forward state to the ViewfinderView. The back, timeout, popup, init-failure, camera-failure and
 * decode paths each set a Status and call nativeOnDetected; photo mode (bPhotoReco) suspends the
 * preview until onActivityResult restores it.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;
import dalravex.drcard.CameraManager;
import dalravex.idcard.ViewUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Camera preview activity that scans a card and reports the result through
 * {@link RecCardManager}.
 */
@NBSInstrumented
public class CaptureActivity extends Activity implements
		SurfaceHolder.Callback {
	public NBSTraceUnit _nbs_trace;
	private static final String TAG = "CaptureActivity";
	/**
	 * Public, and also the message code that the timeout TimerTask sends to mHandler.
	 */
	public static final int TIME_OUT = 1003;
	/**
	 * Request code that onActivityResult matches before handing photo data to quadPhoto.
	 */
	public static final int PHOTO_ID = 4133;
	private static final int MSG_POPUP = 1001;
	private static int uniqueOMatic = 10;
	/**
	 * The post-increment gives REQUEST_DATA_ENTRY the value 10 and leaves uniqueOMatic at 11.
	 */
	private static final int REQUEST_DATA_ENTRY = uniqueOMatic++;

	/**
	 * Null whenever the camera is closed. initCamera creates it only if null, so onPause and
	 * onPhotoBtnClickID must null it for the next open to get a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume and didFinishPhotoRec use it to
	 * choose between opening the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	private RecCardManager manager;
	private boolean bCamera;
	/**
	 * True while photo recognition replaces the live preview; it stops onResume and surfaceCreated
	 * from reopening the camera.
	 */
	private boolean bPhotoReco;
	public int MY_SCAN_REQUEST_CODE_ID = 102;
	private MediaPlayer mediaPlayer;
	private PopupWindow popupWindow;
	/**
	 * Flash state toggled by flash(); the auto-flash listener turns the light on through the
	 * viewfinder and leaves this field unchanged.
	 */
	private boolean bLight = false;
	private boolean bLastWrong;
	private ProgressBar pb;
	private SensorManager sensorManager;
	private Timer mTimeOutTimer;
	private TimerTask mTimeOutTask;
	private Timer mTimer;
	private TimerTask mTask;

	/**
	 * Created on the thread that builds the activity, so messages sent from the Timer thread are
	 * handled on the UI thread, where dialogs and finish() are allowed.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == MSG_POPUP) {

				// Resources are looked up by name in the package stored on RecCardManager, so they
				// resolve against whatever package onCreate recorded there.
				int layoutResId = ViewUtil.getResourseIdByName(
						RecCardManager.getInstance().getPackageName(), "layout",
						"popupview");
				LayoutInflater inflater = getLayoutInflater();
				View popupView = inflater.inflate(layoutResId, null);
				Button okBtn = (Button) popupView.findViewById(ViewUtil
						.getResourseIdByName(RecCardManager.getInstance()
								.getPackageName(), "id", "okButton"));
				okBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						NBSActionInstrumentation.onClickEventEnter(paramView, this);
						// The popup has no other way out: OK reports SCAN_FAILED to the caller and
						// closes the activity.
						popupWindow.dismiss();
						manager.setStatus(Status.SCAN_FAILED);
						manager.nativeOnDetected();
						finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				popupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setTouchable(true);
				int res;
				if (manager.isNative())
					res = ViewUtil.getResourseIdByName(RecCardManager
							.getInstance().getPackageName(), "id",
							"native_IDpreview_view");
				else
					res = ViewUtil.getResourseIdByName(RecCardManager
							.getInstance().getPackageName(), "id",
							"IDpreview_view");
				View view = findViewById(res);
				// Anchored on the preview view of whichever layout the native flag selected.
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

			} else if (msg.what == TIME_OUT) {
				// Timeout path: cancel the timer first so no second TIME_OUT can arrive, then
				// report failure and close.
				CaptureActivity.this.stopDelay();
				manager.setStatus(Status.SCAN_FAILED);
				manager.nativeOnDetected();
				finish();
			}
		};

	};

	/**
	 * Threshold compared with the light sensor's first value, which is in lux.
	 */
	private float flashNum = 5.0f;
	/**
	 * One-shot flag. It is set when the light listener is registered and cleared on the first dark
	 * reading, so auto-flash fires at most once per registration.
	 */
	private boolean first = false;
	private SensorEventListener listener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// For example, a reading of 3.2 lux while first is true turns the flash on; later
			// readings, dark or bright, do nothing.
			if (event.values[0] <= flashNum && first) {
				first = false;
				viewfinderView.setbLight(true);
				CameraManager.get().enableFlashlight();
				viewfinderView.invalidate();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	private QuadPhoto quadPhoto;
	private OrientationEventListener orientationEventListener;
	/**
	 * Half-width, in degrees, of the band around each right angle. Readings between bands keep the
	 * previous orientation, so the frame does not flicker near 45-degree tilts.
	 */
	private static final int DEGREE_DELTA = 15;
	/**
	 * Starts at 0, which matches none of the ORIENTATION_ constants until the first reading inside
	 * a band.
	 */
	private int mFrameOrientation;

	public static final int ORIENTATION_LANDSCAPE_LEFT = 1;
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 2;
	public static final int ORIENTATION_PORTRAIT = 3;
	public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// Registers the activity with the manager, which onDestroy later asks to finishAll.
		RecCardManager.getInstance().addAcivity(this);

		// Every resource lookup depends on this package name, so it defaults to the app's own
		// package when none was set.
		if (RecCardManager.getInstance().getPackageName() == null)
			RecCardManager.getInstance().setPackageName(
					getApplicationContext().getPackageName());
		manager = RecCardManager.getInstance();

		// The camera is probed before CameraManager.init; the result decides whether the preview
		// is set up at all or the failure popup is shown.
		bCamera = hardwareSupportCheck();
		CameraManager.init(getApplication());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}

		if (manager.isNative()) {

			setContentView(ViewUtil.getResourseIdByName(RecCardManager
					.getInstance().getPackageName(), "layout",
					"nativepreview"));

			// Auto-flash is only wired up for the native layout, because sensorManager is only
			// obtained inside this branch.
			boolean isAutoFlash = RecCardManager.getInstance().isAutoFlash();
			if (isAutoFlash) {
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				// 传感器
				Sensor lightSensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_LIGHT);
				// 监听传感器
				sensorManager.registerListener(listener, lightSensor,
						SensorManager.SENSOR_DELAY_FASTEST);
				first = true;
			}

			// The version and expiry check runs only for the native layout.
			checkVersion();
		}

		if (bCamera) {

			int res;
			if (RecCardManager.getInstance().isNative())
				res = ViewUtil.getResourseIdByName(RecCardManager
						.getInstance().getPackageName(), "id",
						"native_viewfinder_viewID");
			else
				res = ViewUtil.getResourseIdByName(RecCardManager
						.getInstance().getPackageName(), "id",
						"viewfinder_viewID");
			viewfinderView = (ViewfinderView) findViewById(res);
			viewfinderView.setActivity(this);
			hasSurface = false;
			bPhotoReco = false;

			if (!RecCardManager.getInstance().isNative()) {
				pb = (ProgressBar) this.findViewById(ViewUtil
						.getResourseIdByName(RecCardManager.getInstance()
								.getPackageName(), "id", "pb_id"));
			}
			bLight = false;

			// Created here but only enabled in onResume and disabled in onPause, so it does not
			// report while the activity is in the background.
			orientationEventListener = new OrientationEventListener(this,
					SensorManager.SENSOR_DELAY_UI) {

				public void onOrientationChanged(int orientation) {
					// We keep the last known orientation. So if the user
					// first orient
					// the camera then point the camera to floor or sky, we
					// still have
					// the correct orientation.
					if (orientation == ORIENTATION_UNKNOWN)
						return;
					if (viewfinderView == null)
						return;

					// Adds the display rotation to the raw sensor angle and wraps values above
					// 360. For example, raw 280 at ROTATION_90 gives 370, which becomes 10 and
					// selects LANDSCAPE_LEFT.
					orientation += getRotationalOffset();
					orientation = (orientation > 360) ? orientation - 360
							: orientation;

					int newOrientation = mFrameOrientation;
					// The bands are above 345 or below 15, 75 to 105, 165 to 195, and 255 to 285,
					// with both ends excluded; an angle of exactly 15 keeps the old value.
					if (orientation > (360 - DEGREE_DELTA) ||
							orientation < DEGREE_DELTA)
						newOrientation = ORIENTATION_LANDSCAPE_LEFT;
					else if (orientation > (90 - DEGREE_DELTA)
							&& orientation < (90 + DEGREE_DELTA))
						newOrientation = ORIENTATION_PORTRAIT_UPSIDE_DOWN;
					else if (orientation > (180 - DEGREE_DELTA)
							&& orientation < (180 + DEGREE_DELTA))
						newOrientation = ORIENTATION_LANDSCAPE_RIGHT;
					else if (orientation > (270 - DEGREE_DELTA)
							&& orientation < (270 + DEGREE_DELTA))
						newOrientation = ORIENTATION_PORTRAIT;

					mFrameOrientation = newOrientation;
					viewfinderView.setOrientation(mFrameOrientation);
				}
			};

			// Without an initialized dictionary, scanning cannot proceed. The dialog cannot be
			// cancelled, and its only button reports failure and finishes.
			if (!DictManager.hasInit()) {

				AlertDialog.Builder errorinit = new AlertDialog.Builder(this);
				errorinit.setTitle("提示").setMessage("识别核心初始化失败，请检查授权并重试")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										manager.setStatus(Status.SCAN_FAILED);
										manager.nativeOnDetected();
										finish();
									}
								}).create().show();
			}

			if (manager.isUseTimeOut()) {
				startDelay();
			}
		} else {
			// The failure popup is posted through mHandler after 100 ms rather than shown inside
			// onCreate.
			Runnable runnable = new Runnable() {

				public void run() {

					Message msg = mHandler.obtainMessage(MSG_POPUP);
					msg.sendToTarget();
				}
			};
			mHandler.postDelayed(runnable, 100);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Restarts the countdown: any running timer is cancelled first, then a single TIME_OUT message
	 * is scheduled after getTimeOut() milliseconds, so calling it twice never leaves two timers
	 * pending.
	 */
	public void startDelay() {
		if (mTimeOutTimer != null) {
			mTimeOutTimer.cancel();
			mTimeOutTimer = null;
		}
		if (mTimeOutTask != null) {
			mTimeOutTask.cancel(); // will cancel TimeTask
			mTimeOutTask = null;
		}
		mTimeOutTask = new TimerTask() {

			public void run() {

				Message message = mHandler.obtainMessage(TIME_OUT);
				mHandler.sendMessage(message);
			}
		};
		mTimeOutTimer = new Timer();

		// 设置定时时间
		long time = RecCardManager.getInstance().getTimeOut();
		mTimeOutTimer.schedule(mTimeOutTask, time);
	}

	/**
	 * Safe to call repeatedly; each field is cancelled and nulled only if set.
	 */
	public void stopDelay() {
		if (mTimeOutTimer != null) {
			mTimeOutTimer.cancel();
			mTimeOutTimer = null;
		}
		if (mTimeOutTask != null) {
			mTimeOutTask.cancel(); // will cancel TimeTask
			mTimeOutTask = null;
		}
	}

	/**
	 * Reads a date out of the engine's kernel version and compares it with the current time. A
	 * date at least about one and a half years ahead marks the manager as real; otherwise a
	 * cancelable expiry notice may be shown.
	 */
	private void checkVersion() {
		String version = EngineManager.getInstance().getKernelVersion();
		// Without a kernel version (the engine gave none) there is no date to check; the
		// dictionary check that follows reports the engine.
		if (version.split(";").length < 2 || version.split(";")[1].length() < 15) {
			return;
		}
		DebugLog.i("version:" + version.split(";")[1].substring(5, 15));

		String currentDate = version.split(";")[1].substring(5, 15);
		// The cut is 10 characters long, exactly the length of this yyyy-MM-dd pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		java.util.Date currentTime;
		java.util.Date currentTime2;
		try {
			currentTime = formatter.parse(currentDate);
			currentTime2 = new Date();

		} catch (ParseException e) {
			currentTime = null;
			currentTime2 = null;
			e.printStackTrace();
		}

		long num = 0;

		// The date is cut as characters 5 to 14 of the second ';'-separated field of the kernel
		// version, checked above to have at least two fields and that field 15 characters.
		long idNum = currentTime.getTime() - currentTime2.getTime();
		// 47304000000 ms is about one and a half years
		if (idNum - num >= 47304000000L && "".equals("")) {
			// 真实版本
			RecCardManager.getInstance().setReal(true);
		} else {

			try {
				Date currentTime4 = formatter.parse("");

				long num2 = Math.min(currentTime.getTime(),
						currentTime4.getTime());

				java.util.Date currentTime3 = new Date(num2);
				long idNum2 = num2 - currentTime2.getTime();
				// 1000*60*60*24*7 is 604,800,000 ms, seven days, which still fits in an int. A
				// date no more than that ahead of now, or already past, shows the notice.
				if (idNum2 - num <= 1000 * 60 * 60 * 24 * 7) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("提示：\n");
					dialog.setMessage("ExQuadSDK将于"
							+ formatter.format(currentTime3) + "过期");
					dialog.setCancelable(true);
					dialog.create().show();
				}

			} catch (ParseException e) {
				// Fallback that uses the kernel-version date alone as the expiry date.
				long idNum2 = currentTime.getTime();
				java.util.Date currentTime3 = new Date(idNum2);
				idNum2 = idNum2 - currentTime2.getTime();
				if (idNum2 - num <= 1000 * 60 * 60 * 24 * 7) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("提示：\n");
					dialog.setMessage("ExQuadSDK将于"
							+ formatter.format(currentTime3) + "过期");
					dialog.setCancelable(true);
					dialog.create().show();
				}
			}

		}
	}

	/**
	 * Maps the display's rotation constant to degrees; any other value gives 0.
	 */
	private int getRotationalOffset() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		android.view.Display display = wm.getDefaultDisplay();
		int displayRotation = display.getRotation();
		switch (displayRotation) {
		case Surface.ROTATION_0:
			// No adjustment.
			return 0;
		case Surface.ROTATION_90:
			// Adjust portrait orientation by 90 degrees.
			return 90;
		case Surface.ROTATION_180:
			// Adjust portrait orientation by 180 degrees.
			return 180;
		case Surface.ROTATION_270:
			// Adjust portrait orientation by 270 degrees.
			return 270;
		}
		return 0;
	}

	/**
	 * Opens and releases the camera once to probe it. It returns false when Camera.open() yields
	 * null, or when open or the parameter round trip throws. An opened camera is always released, so
	 * the preview can open it again.
	 */
	public static boolean hardwareSupportCheck() {
		Camera camera = null;
		boolean flag;
		flag = true;
		try {
			camera = Camera.open();
			Camera.Parameters mParameters = camera.getParameters();
			camera.setParameters(mParameters);
		} catch (Exception ex) {
			flag = false;
		}
		if (camera == null)
			return false;
		camera.release();
		return flag;
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();

		// Skipped when there is no camera or while photo mode owns the screen.
		if (bCamera && !bPhotoReco) {
			if (orientationEventListener != null) {
				orientationEventListener.enable();
			}

			SurfaceView surfaceView;
			if (RecCardManager.getInstance().isNative())
				surfaceView = (SurfaceView) findViewById(ViewUtil
						.getResourseIdByName(
								RecCardManager.getInstance().getPackageName(),
								"id", "native_IDpreview_view"));
			else
				surfaceView = (SurfaceView) findViewById(ViewUtil
						.getResourseIdByName(
								RecCardManager.getInstance().getPackageName(),
								"id", "IDpreview_view"));
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			// The surface check must run after bCamera and bPhotoReco are tested, so the camera is
			// never opened in photo mode.
			if (hasSurface) {
				// The activity was paused but not stopped, so the surface still
				// exists. Therefore
				// surfaceCreated() won't be called, so init the camera here.
				initCamera(surfaceHolder);
			} else {
				// Install the callback and wait for surfaceCreated() to init
				// the camera.
				surfaceHolder.addCallback(this);
				// Push buffers were required for camera preview surfaces on old platform releases
				// and are ignored on newer ones.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			// The beep is enabled only in normal ringer mode; silent or vibrate mode turns it off
			// before the player is prepared.
			playBeep = true; // shall sound or not

			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
			vibrate = true;

		}

		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onPause() {
		// The handler is quit and nulled before the driver closes, so the next initCamera builds a
		// new handler for the reopened camera.
		super.onPause();
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}

		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();

	}

	@Override
	protected void onDestroy() {
		// Cancels the timeout, releases the light sensor and asks the manager to finish its
		// registered activities.
		super.onDestroy();
		stopDelay();
		if (sensorManager != null) {
			sensorManager.unregisterListener(listener);
		}
		RecCardManager.getInstance().finishAll();

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}

	}

	/**
	 * Opens the camera with display rotation 0. An IOException shows a dialog whose button reports
	 * SCAN_FAILED; a RuntimeException just returns. Either failure leaves handler null, and
	 * scanning starts only once the handler exists.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			CameraManager.get().setCameraDisplayOrientation(this, 0,
					CameraManager.get().getCamera());
		} catch (IOException ioe) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("摄像头获取失败");
			dialog.setMessage("请重试");
			dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							manager.setStatus(Status.SCAN_FAILED);
							manager.nativeOnDetected();
							finish();
						}
					});
			dialog.setCancelable(true);
			dialog.create().show();
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// This guard makes a repeated surfaceCreated, or one that arrives during photo mode, leave
		// the camera alone.
		if (!hasSurface && !bPhotoReco) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume installs the callback instead of opening the camera on a
		// dead surface.
		hasSurface = false;

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A null bitmap returns at once, so the calls with null from onTouchEvent and onTakePicture
	 * change nothing here.
	 */
	public void handleDecode(Bitmap bitmap) {

		if (bitmap == null) {
			return;
		}

		bLastWrong = false;
	}

	/**
	 * Success path: a non-null CardInfo becomes the manager's result with SCAN_SUCCESS before the
	 * caller is notified. A null one is ignored and scanning continues.
	 */
	public void nativehandleDecode(CardInfo info) {

		if (info == null) {
			return;
		}

		bLastWrong = false;

		if (info != null) {
			manager.setStatus(Status.SCAN_SUCCESS);
			manager.setResult(info);
		}

		manager.nativeOnDetected();

		finish();
	}

	public void onBackPressed() {
		// A cancel still delivers a result object, an empty CardInfo, before the default back
		// handling closes the activity.
		CardInfo cardInfo = new CardInfo();
		manager.setStatus(Status.SCAN_CANCEL);
		manager.setResult(cardInfo);
		manager.nativeOnDetected();
		super.onBackPressed();
	}

	/**
	 * Initialize the {@link #mediaPlayer} based on {@link #playBeep}.
	 */
	private void initBeepSound() {
		// The player is built once and reused across resumes. If loading throws an IOException it
		// stays null, and playBeepSoundAndVibrate then skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			int id = ViewUtil.getResourseIdByName(RecCardManager.getInstance()
					.getPackageName(), "raw", "beep");
			AssetFileDescriptor file = getResources()
					.openRawResourceFd(id);
		
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed right after setDataSource; the player keeps what it
				// needs to play.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		// Plays only when the beep is enabled and the player was prepared. Vibration depends on
		// the vibrate flag alone.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each play lets the next start() replay the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * A tenth of full volume, applied to both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (bCamera) {
					float x = event.getX();
					float y = event.getY();
					Point point = CameraManager.get().getResolution();

					// A tap outside the top-right corner restarts auto focus
					if (event.getAction() == MotionEvent.ACTION_UP
							&& !(x > point.x * 8 / 10 && y < point.y / 4)) {
						handleDecode(null);
						if (handler != null) {
							handler.restartAutoFocus();
						}
						return true;
					}

					return false;
				} else
					return false;
			} else
				return false;
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the check makes the touch unhandled instead of
			// crashing.
			return false;
		}
	}

	private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
			mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
		}
	};

	public Camera.ShutterCallback getShutterCallback() {
		return shutterCallback;
	}

	/**
	 * Requires an open camera (handler set) and the non-native layout, the only one where pb is
	 * looked up. The bounds argument is not read.
	 */
	public void onTakePicture(final double[] bounds) {
		handleDecode(null);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The progress bar is shown through runOnUiThread, so this method may be called
				// off the UI thread.
				pb.setVisibility(View.VISIBLE);
			}
		});
		handler.takePicture();

	}

	/**
	 * Counts entries named cpu followed by exactly one digit, so names such as cpu10 do not match.
	 * If the listing fails, for example when listFiles returns null, it logs and returns 1.
	 */
	private int getNumCores() {
		// 尝试以/sys/devices/system/cpu/下是否有“cpu[0-9]”这样的格式内容的文件
		// 来计算CPU的核心数(模式匹配)
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// 检查文件名是否为“cpu”后跟一个数字
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		try {
			// 获取/sys/devices/system/cpu目录，并过滤
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			DebugLog.d("CPU Count: " + files.length);
			return files.length;
		} catch (Exception e) {
			DebugLog.d("CPU Count: Failed.");
			e.printStackTrace();
			return 1;
		}

	}

	/**
	 * 设置四边形角点坐标
	 */
	public void setQuad(double[] quad, boolean isQuad) {
		// With no quad found, the quad is still set and the not-out and close states are applied,
		// but the redraw is delayed 2000 ms; a found quad redraws at once.
		if (!isQuad) {
			DebugLog.i("扫描结果为空");
			viewfinderView.setQuad(quad);
			viewfinderView.notOut();
			viewfinderView.isClose();
			viewfinderView.postInvalidateDelayed(2000);
		} else {
			viewfinderView.setQuad(quad);
			viewfinderView.postInvalidate();
		}
	}

	public void takeClose() {
		// These forwarders use postInvalidate, so they can be called from a non-UI thread.
		viewfinderView.takeClose();
		viewfinderView.postInvalidate();
	}

	public void isClose() {
		viewfinderView.isClose();
		viewfinderView.postInvalidate();
	}

	public void isOut() {
		viewfinderView.isOut();
		viewfinderView.postInvalidate();
	}

	public void notOut() {
		viewfinderView.notOut();
		viewfinderView.postInvalidate();
	}

	public void back(View view) {

		manager.setStatus(Status.SCAN_CANCEL);
		manager.nativeOnDetected();
		finish();
	}

	public void flash(View view) {

		// Toggles the flash using bLight as the only record of its state.
		if (bLight) {
			bLight = false;
			CameraManager.get().disableFlashlight();
		} else {
			bLight = true;
			CameraManager.get().enableFlashlight();
		}
	}

	public void stopPb() {
		// pb exists only in the non-native layout.
		pb.setVisibility(View.GONE);
	}

	public void angleOk() {
		viewfinderView.angleOk();
		viewfinderView.postInvalidate();
	}

	public void angleError() {
		viewfinderView.angleError();
		viewfinderView.postInvalidate();
	}

	/* 1. Handle user's actions for ID Photo */
	public void onPhotoBtnClickID() {
		// Stops the timeout and auto-flash, then sets photo mode before releasing the camera, so
		// surface or resume callbacks during the photo step do not reopen it.
		stopDelay();
		if (sensorManager != null) {
			sensorManager.unregisterListener(listener);
		}
		bPhotoReco = true;
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		DebugLog.d("ID photo");
		quadPhoto = new QuadPhoto(this);
		// The result handled in onActivityResult is matched against PHOTO_ID and passed back to
		// this same quadPhoto.
		quadPhoto.openPhoto();
	}

	/* 2. Receive the results from the ID photo taking activity. */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ID Card

		
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ID) {
				DebugLog.d("ID received data");
				quadPhoto.photoRec(data);
				didFinishPhotoRec();
			}
		}else if(resultCode == RESULT_CANCELED){
			
			if (manager.isUseTimeOut()) {
				startDelay();
			}
			
			didFinishPhotoRec();
		}
	}

	/* 3. Show the preview of the camera for taking another photo. */
	public void didFinishPhotoRec() {
		// Clears photo mode first, because initCamera and surfaceCreated would otherwise keep the
		// camera closed. This always uses the native preview view.
		bPhotoReco = false;
		SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil
				.getResourseIdByName(RecCardManager.getInstance()
						.getPackageName(), "id", "native_IDpreview_view"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// NEED TO initCamera(), to make camera preview running
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true; // shall sound or not

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tracing instrumentation records the key before normal handling.
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		// Lifecycle hooks here only notify the tracing instrumentation and then defer to the
		// default behaviour.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
