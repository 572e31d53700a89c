/*
 * Draws the camera scanning overlay and handles taps on its three on-screen buttons. Each onDraw
 * reads the framing rectangle from CameraManager and dims everything outside it. It then marks the
 * frame corners, sweeps a vertical scan line across the frame, and draws the tip text and,
 * optionally, the support text with the logo. Last it draws the torch, photo and back buttons and
 * schedules the next frame 10 ms later. onDraw also recomputes the button hit rectangles that
 * onTouchEvent tests, so taps only register after a first draw. setActivity must be called before
 * the back or photo buttons are tapped, and setLogo before a draw when the logo is shown.
 */
package dalravex.drcard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import dalravex.idcard.ViewUtil;

public final class ViewfinderView extends View {

	private static final String TAG = "ViewfinderView";

	/**
	 * Milliseconds between the redraws requested at the end of onDraw; it paces the scan line
	 * animation.
	 */
	private static final long ANIMATION_DELAY = 10L;

	private final Paint paint;

	/**
	 * Side, in pixels, of the square button hit rectangles; scaled by mScale, it also sizes the
	 * drawn buttons.
	 */
	private static final int BUTTON_WIDTH_HEIGHT = 60;

	/**
	 * Side of the 20 px square built around a touch point; a tap counts when this square overlaps
	 * a button rectangle.
	 */
	private static final int BUTTON_TOUCH_TOLERANCE = BUTTON_WIDTH_HEIGHT / 3;

	private final int maskColor;

	private final int frameColor;

	private final int supportColor;

	private static final float SUPPORT_FONT_SIZE = 22.0f;

	private final float supportTextSize;

	private static final int OPAQUE = 0xFF;

	private int scannerAlpha;

	private int Round;

	private final String supportText;

	/**
	 * Torch state, static so it is shared by every instance; the constructor resets it to false
	 * and each torch tap flips it.
	 */
	public static boolean bLight;

	private Bitmap logo;

	private final int tipColor;

	/**
	 * Hit rectangles recomputed on every draw and read by onTouchEvent; they are null until the
	 * first draw.
	 */
	private Rect mTorchRect=null;

	private Rect mBackRect=null;
	
	private Rect mPhotoRect=null;

	private CaptureActivity activity;

	private Drawable lineDrawable;

	private Context mContext;

	private final int LINE_WIDTH = 4;

	/**
	 * Pixels the scan line advances per frame; at a 10 ms frame delay this is at most about 1600
	 * px per second.
	 */
	private final int LINE_SPEED = 16;

	private final String tipText;

	private final Back mBack;
	
	private final Photo mPhoto;

	/**
	 * Ratio of screen density to 1.5, applied to text sizes and drawn button sizes.
	 */
	private float mScale=1.0f;  

	private final float tipTextSize;

	/**
	 * Horizontal offset of the scan line from the frame's left edge.
	 */
	private int lineStep = 0;

	private Rect mlineRect;
	
	private boolean mShowLogo=true;
	
	private boolean mShowPhoTo=true;

	private final  Torch mTorch;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		paint = new Paint();

		Resources resources = getResources();

		// for drawing the background
		maskColor = resources.getColor(ViewUtil
				.getResourseIdByName(DRManager.getInstance().getPackageName(),
						"color", "viewfinder_mask"));
		frameColor = DRManager.getInstance().getScanFrameColor();

		scannerAlpha = 0;
		Round = 48;
		tipColor = DRManager.getInstance().getTipColor();

		tipText = DRManager.getInstance().getTipText();

		supportColor = 0xffffffff;

		supportText = new String("本技术由示例科技提供");

		// Density 3.0 gives a scale of 2.0, so buttons are drawn at 120 px and the 22 support font
		// becomes 44; density 1.5 leaves sizes unchanged.
		mScale = getResources().getDisplayMetrics().density/1.5f;

		tipTextSize =mScale * DRManager.getInstance().getTipTextSize();

		supportTextSize =mScale * SUPPORT_FONT_SIZE;
		
		mShowLogo=DRManager.getInstance().ismShowLogo();
		
		mShowPhoTo=DRManager.getInstance().ismShowPhoto();

		// for drawing torch
		mTorch = new Torch(BUTTON_WIDTH_HEIGHT*mScale, BUTTON_WIDTH_HEIGHT*mScale);

		// for drawing back
		mBack = new Back(BUTTON_WIDTH_HEIGHT*mScale, BUTTON_WIDTH_HEIGHT*mScale);
		
		mPhoto=new Photo(BUTTON_WIDTH_HEIGHT*mScale, BUTTON_WIDTH_HEIGHT*mScale);

		bLight = false;

		// for drawing line
		mlineRect = new Rect();
		// A scan line bitmap supplied to DRManager takes precedence over the packaged
		// scan_line_portrait drawable.
		if (DRManager.getInstance().isHasScanLine())
			lineDrawable = new BitmapDrawable(DRManager.getInstance()
					.getScanLine());
		else {
			int nid = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "drawable",
											"scan_line_portrait");
			lineDrawable = mContext.getResources().getDrawable(nid);
		}
	}

	/**
	 * Rounds by adding 0.5 before truncating: 10 dp at density 2.625 gives 26.25 + 0.5, truncated
	 * to 26.
	 */
	public static  final int dip2px(Context c,float dpVaule) {
		float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dpVaule * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 100 px at density 2.625 gives 38.1 + 0.5,
	 * truncated to 38.
	 */
	public static  final int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// Without a framing rectangle nothing is drawn and no next frame is scheduled, so the
		// animation stops until something else invalidates the view.
		if (frame == null) {
			return;
		}

		// Buttons sit in one column halfway between the screen's left edge and the frame: torch
		// centered 60 px from the top, photo at mid-height, back 60 px above the bottom of the
		// real screen size.
		mTorchRect = ViewUtil.rectGivenCenter(new Point(frame.left/2, BUTTON_WIDTH_HEIGHT),
				BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);

		Point point = getRealScreenSize();
		mBackRect = ViewUtil.rectGivenCenter(new Point(frame.left/2, point.y
				- BUTTON_WIDTH_HEIGHT), BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);
		
		mPhotoRect = ViewUtil.rectGivenCenter(new Point(frame.left/2, point.y
				/2), BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);

		// 　画动态线
		lineStep += LINE_SPEED;

		// With a 600 px wide frame the line is drawn at offsets 16, 32 … 592; the next step, 608,
		// fails this test, so that frame draws no line and the offset wraps to 0.
		if (lineStep < (frame.right - frame.left) - LINE_WIDTH) {

			canvas.save();
			mlineRect.set(frame.left + lineStep, frame.top, frame.left
					+ LINE_WIDTH + lineStep, frame.bottom);

			lineDrawable.setBounds(mlineRect);
			lineDrawable.draw(canvas);
			canvas.restore();
		} else {
			lineStep = 0;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// A twentieth of the frame width, 30 px for a 600 px frame; each corner gets one
		// horizontal and one vertical bar of this length, 10 px thick.
		int length = (frame.right - frame.left) / 20;

		// Balanced by the restore in the torch block, which also drops the tip-text translation.
		canvas.save();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(maskColor);
		// Bands go top, left, right, bottom; the +1 offsets count frame.right and frame.bottom as
		// part of the frame so the mask leaves those edge pixels uncovered.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(frameColor);
		// Draw select rect corners
		canvas.drawRect(frame.left, frame.top, frame.left + length + 1,
				frame.top + 10 + 1, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 10 + 1, frame.top
				+ length + 1, paint);
		canvas.drawRect(frame.right - length, frame.top, frame.right + 1,
				frame.top + 10 + 1, paint);
		canvas.drawRect(frame.right - 10, frame.top, frame.right + 1, frame.top
				+ length + 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 10, frame.left + length + 1,
				frame.bottom + 1, paint);
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + 10 + 1,
				frame.bottom + 1, paint);
		canvas.drawRect(frame.right - length, frame.bottom - 10,
				frame.right + 1, frame.bottom + 1, paint);
		canvas.drawRect(frame.right - 10, frame.bottom - length,
				frame.right + 1, frame.bottom + 1, paint);

		// Draw release hint text
		if (tipText != null) {
			paint.setTextAlign(Align.CENTER);
			paint.setColor(tipColor);
			paint.setTextSize(tipTextSize);
			// Moves the origin to the frame's horizontal center, one third down; the support text
			// below is positioned from this origin.
			canvas.translate(frame.left + frame.width() / 2, frame.top + frame.height()*1/3);
			canvas.drawText(tipText, 0, 0, paint);
		}

		// Draw supported hint text
		if (supportText != null&&mShowLogo) {
			canvas.save();
			paint.setTextAlign(Align.CENTER);
			paint.setColor(supportColor);
			paint.setTextSize(supportTextSize);
			// Added to the tip origin this gives about frame.top + height − text size, one text
			// height above the frame bottom.
			canvas.translate(0, frame.height()*2/3-supportTextSize);
			canvas.drawText(supportText, 0, 0, paint);
			// Each character is counted as one text size wide, so the logo ends just left of the
			// centered text; its top is raised by half the sum of logo height and text size.
			int left = (int) ((supportText.length() * supportTextSize) / 2)
					+ logo.getWidth();
			int top = (int) ((logo.getHeight() + supportTextSize) / 2);
			canvas.drawBitmap(logo, -left, -top, paint);
			canvas.restore();
		}

		// Draw torch
		if (mTorch != null) {
			// Each button block restores to the untranslated canvas and saves again, so its
			// translation is measured from the canvas origin, not from the previous button.
			canvas.restore();
			canvas.save();
			// The torch icon is drawn 30 px below its hit rectangle's center; the back icon is
			// drawn 30 px above its own.
			canvas.translate(mTorchRect.exactCenterX(),
					mTorchRect.exactCenterY()+30);
			mTorch.draw(canvas,mContext);
		}
		
		// Draw photo button
				if (mShowPhoTo) {
					canvas.restore();
					canvas.save();
					canvas.translate(mPhotoRect.exactCenterX(),
							mPhotoRect.exactCenterY());
					Log.i("RECT",""+mPhotoRect.exactCenterX()+mPhotoRect.exactCenterY());
					mPhoto.draw(canvas,mContext);
				}

		// Draw back
		if (mBack != null) {
			canvas.restore();
			canvas.save();
			canvas.translate(mBackRect.exactCenterX(),
					mBackRect.exactCenterY()-30);
			Log.i("RECT",""+mBackRect.exactCenterX()+mBackRect.exactCenterY());
			mBack.draw(canvas,mContext);

			// Closes the last save; because mTorch and mBack are final and set in the constructor,
			// their blocks always run and the saves and restores pair up.
			canvas.restore();
		}

		// Request the next animation frame
		postInvalidateDelayed(ANIMATION_DELAY);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * Only ACTION_DOWN is examined, and buttons are tested in torch, back, photo order, so one tap
	 * triggers at most one. Returning false leaves the gesture unclaimed, so its later events are
	 * not delivered here. A NullPointerException, such as from an unset activity, is swallowed.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		try{
		// 判断触屏手势
		int action = e.getAction() & MotionEvent.ACTION_MASK;
		// 判断哪个按钮被触及
		if (action == MotionEvent.ACTION_DOWN) {
			Rect rect = ViewUtil.rectGivenCenter(new Point((int) e.getX(),
					(int) e.getY()), BUTTON_TOUCH_TOLERANCE,
					BUTTON_TOUCH_TOLERANCE);
			if (mTorchRect != null && Rect.intersects(mTorchRect, rect)) {
				// The flashlight is switched through CameraManager and the static bLight flag is
				// kept in step with it.
				if (bLight) {// 如果开关打开，则关闭
					CameraManager.get().disableFlashlight();
					bLight = false;
				} else {// 如果开关关闭，则打开
					CameraManager.get().enableFlashlight();
					bLight = true;
				}
			} else if (mBackRect != null && Rect.intersects(mBackRect, rect)) {
				// 退出程序
				DRManager.getInstance().setStatus(1);
				DRManager.getInstance().onCardDectected();
				activity.finish();
			}else if(mPhotoRect != null && Rect.intersects(mPhotoRect, rect)){
				activity.onPhotoBtnClickDR();
			}
		}
		}catch(NullPointerException ew){}
		return false;
	}

	public void drawResultBitmap(Bitmap barcode) {
		invalidate();
	}

	public void setLogo(Bitmap btTorch) {
		this.logo = btTorch;
	}

	/**
	 * Width and height including system decorations where available: reflective
	 * getRawWidth/getRawHeight on API 14 to 16, getRealSize from API 17; older platforms or any
	 * reflection failure keep the getMetrics values.
	 */
	public Point getRealScreenSize() {
		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				screenHeight = (Integer) Display.class
						.getMethod("getRawHeight").invoke(display);
				screenWidth = (Integer) Display.class.getMethod("getRawWidth")
						.invoke(display);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(
						display, realSize);
				screenHeight = realSize.y;
				screenWidth = realSize.x;
			} catch (Exception e) {
			}
		}
		return new Point(screenWidth, screenHeight);
	}

	public void setActivity(CaptureActivity activity) {
		this.activity = activity;
	}

	/**
	 * Writes the static flag, so it changes the torch state seen by every instance.
	 */
	public void setbLight(boolean bLight) {
		this.bLight = bLight;
	}

}
