/*
 * Runs a camera screen that recognises a form's items one after another and shows each result in
 * an overlaid list. onCreate checks for a camera, loads page 0's items into parallel
 * name/content/image lists, builds the scanner, and stacks the preview, guide overlay and list
 * into one FrameLayout. The scanner asks checkFormResult whether a reading is stable. It then
 * calls itemRecognited, which stores the text, rebuilds the shared listData and moves the
 * selection to the next item. Orientation events, a light sensor that switches on the torch, and
 * the lifecycle methods keep the scanner, guide frame and list rotation in step with the device.
 */
package dalravex.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;
import dalravex.idcard.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
@NBSInstrumented
public final class CardRecoActivity extends Activity {

	/**
	 * Static, so every instance and FormManager-driven code share the same page; initData replaces
	 * it, and its nCurrentItem is the index that recognition writes into and the list highlights.
	 */
	public static Page page;
	public static Bitmap cardFullImage;
	public static Bitmap markedCardImage;

	public static final String EXTRA_KEEP_APPLICATION_THEME = "dalravex.form.keepApplicationTheme";
	public static final String EXTRA_NO_CAMERA = "dalravex.form.noCamera";
	public static final String EXTRA_GUIDE_COLOR = "dalravex.form.guideColor";
	public static final String EXTRA_RETURN_CARD_IMAGE = "dalravex.form.returnCardImage";
	public static final String EXTRA_CAPTURED_CARD_IMAGE = "dalravex.form.capturedCardImage";
	public static final String EXTRA_SCAN_OVERLAY_LAYOUT_ID = "dalravex.form.scanOverlayLayoutId";
	public static final String EXTRA_SCAN_INSTRUCTIONS = "dalravex.form.scanInstructions";
	public static final String EXTRA_SCAN_RESULT = "dalravex.form.scanResult";
	public static final String FORM_RECO_RESULT = "dalravex.form.recoResult";
	public static final String FORM_EDITED = "dalravex.form.edited";
	public static final String FORM_FINAL_RESULT = "dalravex.form.finalResult";
	public static final int FORM_RETURN_RESULT = 150;

	/**
	 * Seed for the result codes below; because it is declared first, the static initialisers run
	 * in order and give consecutive values, RESULT_CARD_INFO being 0x00CA8D10 and each later code
	 * one higher.
	 */
	private static int lastResult = 0x00CA8D10;
	private static int uniqueOMatic = 10;

	public static final int RESULT_CARD_INFO = lastResult++;
	public static final int RESULT_ENTRY_CANCELED = lastResult++;
	public static final int RESULT_SCAN_NOT_AVAILABLE = lastResult++;
	public static final int RESULT_SCAN_SUPPRESSED = lastResult++;
	public static final int RESULT_CONFIRMATION_SUPPRESSED = lastResult++;

	private static final long[] VIBRATE_PATTERN = new long[] { 0, 70, 10, 40 };
	/**
	 * Evaluates to 10, since uniqueOMatic starts at 10; the no-camera popup returns it as the
	 * result code.
	 */
	private static final int REQUEST_DATA_ENTRY = uniqueOMatic++;
	public NBSTraceUnit _nbs_trace;
	public int MY_SCAN_REQUEST_CODE_FORM = 101;

	// 合格项数
	private static final int SAME_THRESHOLD = 2;
	// 比较阈值
	private static final int CMP_THRESHOLD = 10;
	// 角度阈值
	private static final int DEGREE_DELTA = 15;
	// 提示Y轴偏移
	private static final int TOAST_OFFSET_Y = -75;

	/**
	 * Frame orientations passed to CardScanner.setDeviceOrientation and used by rotateForm to
	 * choose a list layout.
	 */
	private static final int ORIENTATION_PORTRAIT = 1;
	private static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
	private static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
	private static final int ORIENTATION_LANDSCAPE_LEFT = 4;

	/**
	 * Guide rectangle in layout coordinates; it is taken from the scanner and then shifted by the
	 * surface view's position before it goes to the overlay.
	 */
	private Rect mGuideFrame;
	private int mFrameOrientation;
	private int mLastFormOrientation;

	private PopupWindow popupWindow;
	private static final int MSG_POPUP = 1001;

	private boolean bCamera;
	private static final String TAG = CardRecoActivity.class.getSimpleName();

	private FrameLayout mMainLayout;
	private RelativeLayout mListLayout;
	private ListView mListView;
	/**
	 * Last snapped rotation (0, 90 or 270) pushed to the overlay, or -1 when none has been
	 * recorded; doOrientationChange skips work when the new value equals it.
	 */
	private int mLastDegrees;
	private static final int FRAME_ID = 1;
	private static final int UIBAR_ID = 2;

	private OrientationEventListener orientationListener;

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity; the popup it
	 * shows is inflated by resource name, which needs FormManager's package name set as in
	 * onCreate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_POPUP) {
				int layout = ViewUtil.getResourseIdByName(FormManager
						.getInstance().getPackageName(), "layout", "popupview");
				View popupView = getLayoutInflater().inflate(layout, null);
				// 找到布局中的控件
				int id = ViewUtil.getResourseIdByName(FormManager.getInstance()
						.getPackageName(), "id", "okButton");
				Button okButton = (Button) popupView.findViewById(id);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);

						popupWindow.dismiss();

						Intent intent = new Intent();
						// Only the no-camera path shows this popup, so the caller receives result
						// code 10 with an empty Intent.
						setResult(REQUEST_DATA_ENTRY, intent);
						CardRecoActivity.this.finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				// 弹窗实例化
				int width = ViewGroup.LayoutParams.WRAP_CONTENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// The popup is focusable, so it takes touch and key input until OK dismisses it
				// and finishes the activity.
				popupWindow = new PopupWindow(popupView, width, height, true);
				popupWindow.setTouchable(true);
				popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}

		}
	};
	/**
	 * Light level at or below which the sensor listener turns on the torch; the sensor's first
	 * reading is in lux.
	 */
	private float flashNum = 5;
	/**
	 * Arms the one-shot auto-flash; set only in onCreate when auto-flash is enabled, and cleared
	 * after the first dark reading or in onPause.
	 */
	private boolean first = false;

	Preview mPreview;

	private OverlayView mOverlay;
	private TextView version_tv;

	private CardScanner mCardScanner;

	// 定义list，adapter变量
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private MyAdapter adapter;
	/**
	 * State for the double-check in checkFormResult: checkIndex is the next slot in the checkArray
	 * ring buffer, and compareCount counts the non-null readings of the current item.
	 */
	private int sameCount, compareCount, checkIndex;
	private String checkArray[];

	private SensorManager sensorManager;
	private Sensor sensor;

	public CardRecoActivity() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		Log.i(TAG, "onCreate() ================================================================");
		super.onCreate(savedInstanceState);
		// Resource lookups by name in the popup, adapter and MyAdapter all rely on this package
		// name, so it must be set before any of them run.
		if (FormManager.getInstance().getPackageName() == null)
			FormManager.getInstance().setPackageName(
					getApplicationContext().getPackageName());

		// Remove the title bar from the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decor = this.getWindow().getDecorView();
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		// When no camera can be opened, the scanner UI is not built; only a bare overlay and the
		// delayed popup are created.
		bCamera = hardwareSupportCheck();
		if (bCamera) {
			Log.i("DEBUG_TIME1",
					"CardRecoActivity_onCreate=" + System.currentTimeMillis());
			Log.i("DEBUG_TIME1", "CardRecoActivity_onCreate="
					+ System.currentTimeMillis());

			try {

				// initData must come first, because loadData, which builds the adapter, reads
				// nameArray and contentArray.
				this.initData();

				this.mGuideFrame = new Rect();
				this.mLastDegrees = -1;

				if (FormManager.getInstance().getSupportOrientation() == FormManager.supportOrientations.onlyLandscapeLeft) {
					mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
				} else {
					mFrameOrientation = ORIENTATION_PORTRAIT;
				}
				this.mLastFormOrientation = ORIENTATION_PORTRAIT;

				this.mCardScanner = new CardScanner(this, mFrameOrientation);
				this.mCardScanner.setCallBack(initRecoCallBack());
				// The scanner must be prepared before setPreviewLayout, which sizes the Preview
				// and the list from mPreviewWidth and mPreviewHeight.
				this.mCardScanner.prepareScanner();

				this.mListView = new ListView(this);
				mListView.setBackgroundColor(Color.BLACK);
				mListView.getBackground().setAlpha(200);

				// mListView has to exist already, since setPreviewLayout puts it in the list
				// container; the adapter can be attached afterwards.
				this.setPreviewLayout();

				adapter = new MyAdapter(
						this,
						this.loadData(),
						ViewUtil.getResourseIdByName(FormManager.getInstance()
								.getPackageName(), "layout", "form_item"),
						new String[] { "itemName", "itemContent" },
						new int[] {
								ViewUtil.getResourseIdByName(FormManager
										.getInstance().getPackageName(), "id",
										"itemName"),
								ViewUtil.getResourseIdByName(FormManager
										.getInstance().getPackageName(), "id",
										"itemContent") });

				adapter.setSelectItem(page.nCurrentItem);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								NBSActionInstrumentation.onItemClickEnter(view,
										position, this);
								// Tapping a row makes it the target of the next recognised value;
								// the adapter repaints it blue.
								page.nCurrentItem = position;
								adapter.setSelectItem(page.nCurrentItem);
								adapter.notifyDataSetChanged();
								NBSActionInstrumentation.onItemClickExit();
							}
						});

				// Fixed-orientation modes replace the sensor angle with a constant, so
				// doOrientationChange always snaps to 270 or 0 for them.
				this.orientationListener = new OrientationEventListener(this,
						SensorManager.SENSOR_DELAY_UI) {
					public void onOrientationChanged(int degree) {
						if (FormManager.getInstance().getSupportOrientation() == FormManager.supportOrientations.onlyLandscapeLeft) {
							degree = 270;
						} else if (FormManager.getInstance()
								.getSupportOrientation() == FormManager.supportOrientations.onlyPortrait) {
							degree = 0;
						}
						CardRecoActivity.this.doOrientationChange(degree);
					}
				};

				if (FormManager.getInstance().isAutoFlash()) {

					sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
					sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
					sensorManager.registerListener(listener, sensor,
							SensorManager.SENSOR_DELAY_FASTEST);
					first = true;
				}

				checkVersion();
			} catch (Exception e) {
				this.handleGeneralExceptionError(e);
				// without the engine, the dialog below closes the screen
				if (DictManager.hasInit()) {
					this.finish();
				}
			}

			if (!DictManager.hasInit()) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("识别核心初始化失败，请检查授权并重试")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CardRecoActivity.this.finish();
							}
						}).create().show();
			}

			Log.i("DEBUG_TIME",
					"CardRecoActivity_onCreate=" + System.currentTimeMillis());
		} else {
			// Built with no torch button so that onBackPressed has an overlay to query on this
			// path.
			this.mOverlay = new OverlayView(this, (AttributeSet) null, false);

			Runnable showPopup = new Runnable() {
				public void run() {

					mHandler.obtainMessage(MSG_POPUP).sendToTarget();

				}
			};

			// The 100 ms delay posts the popup after onCreate returns, when the decor view exists
			// to anchor showAtLocation.
			mHandler.postDelayed(showPopup, 100);

		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Builds one empty content entry and one null image per page item, so that itemRecognited can
	 * use set() at any index from 0 to getItemCount()-1. checkArray slots start as empty strings
	 * rather than null.
	 */
	private void initData() {
		page = FormManager.pages.getPage(0);

		checkArray = new String[CHECK_NUM];
		for (int i = 0; i < checkArray.length; i++) {
			checkArray[i] = "";
		}

		this.nameArray = new ArrayList<String>();
		this.contentArray = new ArrayList<String>();
		this.imageArray = new ArrayList<Bitmap>();
		for (int i = 0; i < page.getItemCount(); i++) {
			String name = page.getItem(i).szName;
			this.nameArray.add(i, name);

			this.contentArray.add(i, "");
			this.imageArray.add(i, null);
		}

	}

	/**
	 * itemRecognited and checkFormResult share the page's nCurrentItem, so the item being checked
	 * is the same one whose slot receives the accepted result.
	 */
	private CardScanner.RecoCallBack initRecoCallBack() {
		return new CardScanner.RecoCallBack() {

			@Override
			public void itemRecognited(String content, Bitmap image) {
				contentArray.set(page.nCurrentItem, content);
				imageArray.set(page.nCurrentItem, image);
				loadData();
				Log.e(TAG, "contentArray[" + page.nCurrentItem + "]:"
						+ contentArray.get(page.nCurrentItem));

				// The index stops at the last item, so later results overwrite that item instead
				// of running past the list.
				if ((page.nCurrentItem + 1) < page.getItemCount()) {
					page.nCurrentItem++;
				}

				adapter.setSelectItem(page.nCurrentItem);
				adapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(page.nCurrentItem);

			}

			@Override
			public boolean checkFormResult(String result) {
				// 校验识别结果
				Log.e(TAG, "result:" + result);
				// With double-check on, a non-null reading is accepted once two of the six
				// ring-buffer slots hold it, the new one included. For example, after "A" then
				// "B", a second "A" is stored in slot 2, matches slots 0 and 2, and returns true.
				// A null reading returns false and leaves compareCount unchanged.
				if (page.getItem(page.nCurrentItem).bDoubleCheck != 0) {
					Log.e(TAG, "enable double-check");
					Log.e(TAG, "compareCount:" + compareCount + ", checkIndex:"
							+ checkIndex);

					if (result != null) {
						// A reading that equals the previous item's stored value is rejected
						// before it reaches the buffer, so one printed field cannot fill two
						// consecutive items.
						if (page.nCurrentItem > 0
								&& result.equals(contentArray
										.get(page.nCurrentItem - 1))) {
							// 确保当前识别结果不等于已识别结果
							return false;
						}

						sameCount = 0;

						checkArray[checkIndex] = result;
						checkIndex++;
						// Wraps the write position after slot 5, so the buffer always keeps the
						// six most recent readings; it is not cleared between items or on resume.
						if ((checkIndex + 1) > CHECK_NUM) {
							checkIndex = 0;
						}

						// The post-increment lets calls with counts 0 through 10 compare normally;
						// the twelfth non-null reading is accepted even without a match, and the
						// counter restarts at 0.
						if (compareCount++ <= CMP_THRESHOLD) {
							for (int i = 0; i < CHECK_NUM; i++) {
								if ((checkArray[i] != null)
										&& checkArray[i].equals(result)) {
									sameCount++;
								}

								if (sameCount >= SAME_THRESHOLD) {
									Log.e(TAG, "sameCount > 2");
									compareCount = 0;
									return true;
								}
							}
						} else {

							Log.e(TAG, "compareCount > 10");

							compareCount = 0;
							return true;
						}
					}

				} else {
					Log.e(TAG, "disable double-check");
					compareCount = 0;
					return true;
				}

				return false;
			}

		};
	}

	private ArrayList<String> nameArray;
	private ArrayList<String> contentArray;

	private ArrayList<Bitmap> imageArray;

	private static final int CHECK_NUM = 6;

	/**
	 * Refills the same listData instance that the adapter and submit hold, so notifyDataSetChanged
	 * shows the new values. Each name gets a trailing colon.
	 */
	private List<Map<String, Object>> loadData() {

		listData.clear();
		for (int j = 0; j < page.getItemCount(); j++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemName", nameArray.get(j) + ":");
			map.put("itemContent", contentArray.get(j));
			listData.add(map);
		}
		return listData;
	}

	private SensorEventListener listener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.values[0] <= flashNum && first) {

				first = false;
				toggleFlash();
			}
		}

	};

	/**
	 * Highlights the selected row by name colour. getView passes a null convertView, so every row
	 * is inflated fresh and no colour is carried over from a recycled view.
	 */
	private class MyAdapter extends SimpleAdapter {

		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> pdata, int resource,
				String[] from, int[] to) {
			super(context, pdata, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, null, parent);

			int id = ViewUtil.getResourseIdByName(FormManager.getInstance()
					.getPackageName(), "id", "itemName");
			TextView tv = (TextView) v.findViewById(id);
			if (position == selectItem) {
				tv.setTextColor(Color.BLUE);
			} else {
				tv.setTextColor(Color.WHITE);
			}
			return v;
		}
	}

	/**
	 * Opens the default camera to probe for it and releases it right away. A thrown
	 * RuntimeException or a null return from Camera.open() both report no support.
	 */
	public static boolean hardwareSupportCheck() {
		boolean isSupport = true;
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			isSupport = false;
		}
		if (camera == null) {
			return false;
		}
		if (isSupport) {
			camera.release();
		}
		return isSupport;
	}

	private void handleGeneralExceptionError(Exception e) {
		Toast toast = Toast.makeText(this,
				"ERROR_CAMERA_UNEXPECTED_FAIL_HANDLE", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, TOAST_OFFSET_Y);
		toast.show();
	}

	/**
	 * Adds the display rotation to the sensor angle and snaps the sum to a frame orientation
	 * within 15 degrees of each axis. For example, 80 plus 0 gives landscape-left at 90, and 170
	 * snaps to portrait at 0. A sum of exactly 360 stays 360 and falls in the portrait band.
	 * Angles between the bands give -1 and are ignored, as are negative input and a missing
	 * scanner. Low-resolution devices always get landscape-right at 270.
	 */
	private void doOrientationChange(int orientation) {
		int degrees = -1;

		if (orientation >= 0 && this.mCardScanner != null) {

			int rotation = this.getRotationalOffset();
			for (degrees = orientation + rotation; degrees > 360; degrees -= 360) {
				;
			}
			if (isLowResolution()) {
				mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
				degrees = 270;
			} else if (degrees > 360 - DEGREE_DELTA || degrees < DEGREE_DELTA) {
				mFrameOrientation = ORIENTATION_PORTRAIT;
				degrees = 0;
			} else if (degrees > 90 - DEGREE_DELTA
					&& degrees < 90 + DEGREE_DELTA) {
				mFrameOrientation = ORIENTATION_LANDSCAPE_LEFT;
				degrees = 90;
			} else if (degrees > 180 - DEGREE_DELTA
					&& degrees < 180 + DEGREE_DELTA) {
				mFrameOrientation = ORIENTATION_PORTRAIT;
				degrees = 0;
			} else if (degrees > 270 - DEGREE_DELTA
					&& degrees < 270 + DEGREE_DELTA) {
				mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
				degrees = 270;
			} else {
				degrees = -1;
			}

			// Scanner, guide frame and list are updated only when the snapped angle differs from
			// the last recorded one.
			if (degrees >= 0 && degrees != this.mLastDegrees) {
				Log.d(TAG, "onOrientationChanged(" + degrees
						+ ") calling setDeviceOrientation("
						+ mFrameOrientation + ")");

				this.mCardScanner.setDeviceOrientation(mFrameOrientation);
				this.setDeviceDegrees(degrees);

				if (FormManager.getInstance().isUseSubmit()) {
					rotateForm(mFrameOrientation);
				}

			}
		}

	}

	/**
	 * Sizes the list container for the frame orientation. On a 1080x1920 portrait display,
	 * landscape gives a 1920x540 container rotated 90 or 270 with a 270 or -270 left margin, and
	 * portrait gives 1080x1152 at the bottom. When the display width equals the preview height,
	 * the preview dimensions replace the display's. lvParams is read and put back unchanged.
	 */
	private void rotateForm(int cameraOrientation) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		if (w == mCardScanner.mPreviewHeight) {
			// Landscape
			w = mCardScanner.mPreviewHeight;
			h = mCardScanner.mPreviewWidth;
		}

		RelativeLayout.LayoutParams lvParams = (RelativeLayout.LayoutParams) this.mListView
				.getLayoutParams();

		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) this.mListLayout
				.getLayoutParams();
		switch (cameraOrientation) {
		case ORIENTATION_LANDSCAPE_LEFT:
			lParams.width = h;
			lParams.height = w / 2;
			lParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			lParams.setMargins(w / 4, 0, 0, 0);

			this.mListLayout.setRotation(270);
			break;
		case ORIENTATION_LANDSCAPE_RIGHT:
			lParams.width = h;
			lParams.height = w / 2;
			lParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			lParams.setMargins(-w / 4, 0, 0, 0);

			this.mListLayout.setRotation(90);
			break;
		case ORIENTATION_PORTRAIT:
		case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
		default:
			lParams.width = w;
			lParams.height = h * 3 / 5;
			lParams.gravity = 0x50;
			lParams.setMargins(0, 0, 0, 0);

			this.mListLayout.setRotation(0);
			break;
		}

		Log.d(TAG, "width:" + lvParams.width + ", height:" + lvParams.height);
		this.mListView.setLayoutParams(lvParams);
		this.mListLayout.setLayoutParams(lParams);

		if (cameraOrientation != this.mLastFormOrientation) {
			this.mListView.smoothScrollToPosition(page.nCurrentItem);
		}

		this.mLastFormOrientation = cameraOrientation;
	}

	/**
	 * Converts the display's Surface rotation constant into degrees for doOrientationChange; any
	 * unknown value counts as 0.
	 */
	@SuppressWarnings("deprecation")
	private int getRotationalOffset() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();

		// The double-check counters restart each time the screen resumes, though the stored
		// checkArray readings remain.
		if (bCamera) {
			this.compareCount = 0;
			this.sameCount = 0;
			this.checkIndex = 0;

			Log.i(TAG, "onResume() ----------------------------------------------------------");
			Log.i("DEBUG_TIME",
					"CardRecoActivity_onResume1=" + System.currentTimeMillis());
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// The activity is locked to portrait, so landscape use is handled by rotating the
			// overlay and list rather than the window.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (this.orientationListener != null) {
				this.orientationListener.enable();
			}

			Log.i("DEBUG_TIME",
					"CardRecoActivity_onResume2=" + System.currentTimeMillis());
			if (!restartPreview()) {
				Log.e(TAG, "Could not connect to camera.");
				showErrorMessage("ERROR_CAMERA_UNEXPECTED_FAIL_RESUME");
			} else {
				setFlashOn(false);
			}

			Log.i("DEBUG_TIME",
					"CardRecoActivity_onResume3=" + System.currentTimeMillis());
		}

		// With mLastDegrees still -1 this does nothing, since doOrientationChange ignores negative
		// angles; it also returns early on the no-camera path because mCardScanner is null.
		this.doOrientationChange(this.mLastDegrees);

		NBSAppInstrumentation.activityResumeEndIns();
	}

	protected void onPause() {

		Log.i(TAG, "onPause() xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		super.onPause();
		// Disarms auto-flash for good; onResume does not re-arm it, so only darkness before the
		// first pause can turn the torch on.
		first = false;
		if (this.orientationListener != null) {
			this.orientationListener.disable();
		}

		this.setFlashOn(false);

		if (this.mCardScanner != null) {
			this.mCardScanner.pauseScanning();
		}

	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(listener);
		}
		this.mOverlay = null;

		if (this.mCardScanner != null) {
			this.mCardScanner.endScanning();
			this.mCardScanner = null;
		}

		super.onDestroy();
	}

	/**
	 * Only FORM_RETURN_RESULT (150) from a child activity is passed back to the caller, and this
	 * screen then closes; other results are only logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG,
				String.format("onActivityResult(requestCode:%d, resultCode:%d, ...",
						new Object[] { requestCode, resultCode }));
		Log.i("DEBUG_TIME", "CardRecoActivity_onActivityResult="
				+ System.currentTimeMillis());

		if (resultCode == FORM_RETURN_RESULT) {
			this.setResult(resultCode, data);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "CardRecoActivity.onBackPressed()");
		// Back while the overlay animates restarts the preview instead of leaving. When
		// mCardScanner is null, as on the no-camera path, back is ignored.
		if (this.mOverlay.isAnimating()) {
			try {
				this.restartPreview();
			} catch (RuntimeException rex) {
				Log.w(TAG, "*** could not return to preview: " + rex);
			}
		} else if (this.mCardScanner != null) {
			super.onBackPressed();
		}
	}

	/**
	 * Called once the first preview frame arrives. Low-resolution devices are forced to 270; other
	 * devices get portrait only if no angle has been recorded. A surfaceSize that differs from
	 * mFrameOrientation is only logged.
	 */
	void onFirstFrame(int surfaceSize) {
		Log.d(TAG, "mFirstPreviewFrame");

		SurfaceView surfaceView = this.mPreview.getSurfaceView();
		if (this.mOverlay != null) {
			this.mOverlay
					.setCameraPreviewRect(new Rect(surfaceView.getLeft(),
							surfaceView.getTop(), surfaceView.getRight(),
							surfaceView.getBottom()));
		}

		int degrees;

		if (isLowResolution()) {
			mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
			degrees = 270;
			setDeviceDegrees(degrees);
		} else if (this.mLastDegrees == -1) {
			mFrameOrientation = ORIENTATION_PORTRAIT;
			degrees = 0;
			setDeviceDegrees(degrees);
		}

		if (surfaceSize != this.mFrameOrientation) {
			Log.d(TAG,
					"the orientation of the scanner doesn't match the orientation of the activity");
		}
	}

	void InvalidateOverlapView() {
		Log.d(TAG, "mFirstPreviewFrame");

		SurfaceView surfaceView = this.mPreview.getSurfaceView();
		int left = surfaceView.getLeft();
		int top = surfaceView.getTop();
		int right = surfaceView.getRight();
		int bottom = surfaceView.getBottom();

		Log.i("DEBUG_TIME", "CardRecoActivity_InvalidateOverlapView=" + System.currentTimeMillis());

		// Unlike setDeviceDegrees, this shifts the guide frame by both the left and the top of the
		// surface view. The overlay rotation is 270 for low-resolution or landscape-only setups
		// and 0 otherwise.
		this.mGuideFrame = this.mCardScanner.getGuideFrame();
		int width = surfaceView.getWidth();
		int previewWidth = this.mCardScanner.mPreviewWidth;
		this.mGuideFrame.offset(left, top);

		if (this.mOverlay != null) {
			this.mOverlay.setCameraPreviewRect(new Rect(left, top, right,
					bottom));
			if (isLowResolution()) { // 分辨率低的设备框架呆定横屏显示,强行修改坐标才是正确的
				this.mOverlay.setGuideAndRotation(this.mGuideFrame, 270);
			} else if (FormManager.getInstance().getSupportOrientation() != FormManager.supportOrientations.onlyLandscapeLeft) { // 默认是竖屏，适合两种分辨率的设备
				this.mOverlay.setGuideAndRotation(this.mGuideFrame, 0);
			} else {
				this.mOverlay.setGuideAndRotation(this.mGuideFrame, 270);
			}
			this.mOverlay.invalidate();
		}
	}

	private void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private boolean restartPreview() {
		Log.d(TAG, "restartPreview()");
		return this.mCardScanner.resumeScanning(this.mPreview.getSurfaceHolder());
	}

	/**
	 * Recomputes the guide frame for the current surface size and moves it down by the surface's
	 * top edge. mLastDegrees is overwritten only when it already holds a value other than -1, so a
	 * -1 stays until setLastDegrees changes it.
	 */
	private void setDeviceDegrees(int degrees) {
		SurfaceView sv = this.mPreview.getSurfaceView();
		if (sv == null) {
			Log.d(TAG, "surface view is null.. recovering... rotation might be weird.");
		} else {
			this.mGuideFrame = this.mCardScanner.getGuideFrame(sv.getWidth(),
					sv.getHeight());
			this.mGuideFrame.top += sv.getTop();
			this.mGuideFrame.bottom += sv.getTop();
			this.mOverlay.setGuideAndRotation(this.mGuideFrame, degrees);
			if (this.mLastDegrees != -1) {
				this.mLastDegrees = degrees;
			}
		}

	}

	void toggleFlash() {
		this.setFlashOn(!mCardScanner.isFlashOn());
	}

	/**
	 * The && short-circuits, so the scanner is not asked unless both preview and overlay exist;
	 * the overlay's torch state changes only when the scanner reports success.
	 */
	void setFlashOn(boolean val) {
		boolean successful = mPreview != null && mOverlay != null
				&& mCardScanner.setFlashOn(val);
		if (successful) {
			mOverlay.setTorchOn(val);
		}
	}

	void triggerAutoFocus() {
		mCardScanner.triggerAutoFocus(true);
	}

	private void setPreviewLayout() {

		Log.i("DEBUG_TIME", "CardRecoActivity_setPreviewLayout1="
				+ System.currentTimeMillis());

		// Views are stacked in order: preview, guide overlay, version label, then the list
		// container on top. The list is added only when submit mode is on, though rotateForm still
		// adjusts its layout params.
		this.mMainLayout = new FrameLayout(this);
		this.mMainLayout.setBackgroundColor(Color.BLACK);
		this.mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.mPreview = new Preview(this, (AttributeSet) null,
				mCardScanner.mPreviewWidth, mCardScanner.mPreviewHeight);
		this.mPreview.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));

		this.mMainLayout.addView(this.mPreview);

		this.mOverlay = new OverlayView(this,
				(AttributeSet) null, deviceSupportsTorch(this));
		this.mOverlay.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (getIntent() != null) {
			String scanInstructions = getIntent().getStringExtra(
					EXTRA_SCAN_INSTRUCTIONS);
			if (scanInstructions != null) {
				this.mOverlay.setScanInstructions(scanInstructions);
			}
		}
		Log.i("DEBUG_TIME", "CardRecoActivity_setPreviewLayout1="
				+ System.currentTimeMillis());
		this.mMainLayout.addView(this.mOverlay);

		// 版本显示
		version_tv = new TextView(this);
		version_tv.setText("");
		version_tv.setTextColor(Color.RED);
		version_tv.setTextSize(14);
		FrameLayout.LayoutParams version_lp = new FrameLayout.LayoutParams(
				-2, -2,
				Gravity.BOTTOM | Gravity.RIGHT);
		version_lp.setMargins(0, 0, 0, 100);
		// The version label starts empty and is rotated 90 degrees to read along the right edge,
		// 100 pixels above the bottom.
		version_tv.setRotation(90);
		version_tv.setLayoutParams(version_lp);
		this.mMainLayout.addView(version_tv);

		this.mListLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.mListView.setLayoutParams(lvParams);
		this.mListLayout.addView(this.mListView);

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		if (w == mCardScanner.mPreviewHeight) {
			// Landscape
			w = mCardScanner.mPreviewHeight;
			h = mCardScanner.mPreviewWidth;
		}

		// These are the same bottom-anchored portrait dimensions that rotateForm restores: full
		// width and three fifths of the height; 0x50 is Gravity.BOTTOM.
		lParams.width = w;
		lParams.height = h * 3 / 5;
		lParams.gravity = 0x50;

		if (FormManager.getInstance().isUseSubmit()) {
			this.mMainLayout.addView(mListLayout, lParams);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		Log.i("DEBUG_TIME", "CardRecoActivity_setPreviewLayout1="
				+ System.currentTimeMillis());
		this.setContentView(this.mMainLayout);
	}

	/**
	 * Reads a yyyy-MM-dd date from characters 5 to 14 of the second ';'-separated field of the
	 * kernel version. It takes the earlier of that date and a fixed date, and shows a cancelable
	 * expiry notice when that date is no more than 604800000 ms, which is seven days, ahead or
	 * already past.
	 */
	private void checkVersion() {
		String version = EngineManager.getInstance().getKernelVersion().split(";")[1]
				.substring(5, 15);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		Date d1 = null;
		try {
			d = sdf.parse(version);
			d1 = new Date();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (d.getTime() - d1.getTime() >= 47304000000L
				&& "2018-12-31".equals("")) {
			this.version_tv.setVisibility(View.GONE);
		} else {
			try {
				Date date = sdf.parse("2018-12-31");
				long f = (date.getTime() < d.getTime()) ? date.getTime() : d
						.getTime();
				d = new Date(f);

				long diff = d.getTime() - d1.getTime();
				if (diff <= 604800000) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("提示：\n");
					dialog.setMessage("测试版将于" + sdf.format(d) + "过期");
					dialog.setCancelable(true);
					dialog.create().show();
				}
			} catch (ParseException e) {
				long diff = d.getTime() - d1.getTime();
				if (diff <= 604800000) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("提示：\n");
					dialog.setMessage("测试版将于" + sdf.format(d) + "过期");
					dialog.setCancelable(true);
					dialog.create().show();
				}
			}
		}
	}

	public boolean isLowResolution() {
		return this.mCardScanner.isLowResolution();
	}

	/**
	 * Clears the static marked image along with finishing, so it does not outlive this screen.
	 */
	private void setResultAndFinish(int resultCode, Intent data) {
		setResult(resultCode, data);
		markedCardImage = null;
		finish();
	}

	public Rect getTorchRect() {
		if (mOverlay == null) {
			return null;
		}
		return mOverlay.getTorchRect();
	}

	public static boolean deviceSupportsTorch(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	public int getLastDegrees() {
		return mLastDegrees;
	}

	public void setLastDegrees(int mLastDegrees) {
		this.mLastDegrees = mLastDegrees;
	}

	public void callBack(String result, Bitmap image) {
		FormManager.getInstance().callBack(result, image);
		finish();
	}

	/**
	 * Passes the shared listData list, which holds every item's name with a colon and its current
	 * content, to FormManager.
	 */
	public void submit() {
		FormManager.getInstance().submit(listData);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,
				getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	/**
	 * The NBS calls around each lifecycle method only report timing and state to the monitoring
	 * agent; the screen's behaviour comes from the super calls.
	 */
	protected void onStart() {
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
