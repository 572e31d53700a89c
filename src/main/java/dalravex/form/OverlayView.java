/*
 * Draws a scan overlay on top of a camera preview and routes taps on it back to the owning
 * activity. The overlay has a dimmed mask around a guide rectangle, corner brackets and a pulsing
 * centre line, plus optional support text, a submit label, and back and torch buttons. The host
 * must call setCameraPreviewRect before setGuideAndRotation, because the button rectangles are
 * computed only when the preview rectangle is already known. onDraw draws nothing until both the
 * guide and the preview are set. The rotation (0, 90, 180 or 270) decides where the buttons sit,
 * which axis the line spans and how text turns, and each frame posts the next one after
 * ANIMATION_DELAY.
 */
package dalravex.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

import dalravex.idcard.ViewUtil;

@NBSInstrumented
class OverlayView extends View {

	/**
	 * Log tag for the messages written from setGuideAndRotation and onTouchEvent.
	 */
	private static final String TAG = OverlayView.class.getSimpleName();

	private static final int GUIDE_STROKE_WIDTH = 5;
	private static final float GUIDE_FONT_SIZE = 22.0f;
	private static final float GUIDE_LINE_PADDING = 8.0f;
	/**
	 * Works out to 22 + 8 = 30, the same base value onDraw uses for the spacing between support
	 * text lines.
	 */
	private static final float GUIDE_LINE_HEIGHT = GUIDE_FONT_SIZE + GUIDE_LINE_PADDING;

	private static final float CARD_NUMBER_MARKUP_FONT_SIZE = 24.0f;
	/**
	 * Corner radius as a fraction of bitmap height in decorateBitmap; a 300 px tall bitmap gets a
	 * 20 px radius.
	 */
	private static final float CORNER_RADIUS_SIZE = 1.0f / 15.0f;

	/**
	 * Passed as the width and height to ViewUtil.rectGivenCenter around the touch point; a button
	 * counts as hit when that square intersects its rectangle.
	 */
	private static final int BUTTON_TOUCH_TOLERANCE = 20;
	/**
	 * Button side before density scaling; every use except the submit offsets in
	 * setGuideAndRotation multiplies it by mScale.
	 */
	private static final int BUTTON_WIDTH_HEIGHT = 60;

	/**
	 * Milliseconds between the redraws that onDraw posts for itself, which drive the line's alpha
	 * animation.
	 */
	private static final long ANIMATION_DELAY = 100L;

	// gradient orientations
	private static final GradientDrawable.Orientation[] GRADIENT_ORIENTATIONS = new GradientDrawable.Orientation[]{
			GradientDrawable.Orientation.TOP_BOTTOM,
			GradientDrawable.Orientation.LEFT_RIGHT,
			GradientDrawable.Orientation.BOTTOM_TOP,
			GradientDrawable.Orientation.RIGHT_LEFT};

	/**
	 * One alpha value is used per frame, rising to 255 and falling back, so with a 100 ms delay
	 * one pulse of 8 frames takes about 800 ms.
	 */
	private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

	private boolean mShowLogo = true;
	private boolean mShowTorch = true;
	private Rect mGuide;
	/**
	 * View-coordinate rectangles. The preview comes from setCameraPreviewRect, and torch, back and
	 * submit are computed in setGuideAndRotation.
	 */
	private Rect mCameraPreviewRect, mTorchRect, mBackRect, mPhotoRect, mSubmitRect;
	/**
	 * The activity is held weakly so the view does not keep it alive; onDraw and onTouchEvent call
	 * get() at each use.
	 */
	private final WeakReference<CardRecoActivity> mScanActivityRef;
	private Context mContext;
	private final Paint mGuidePaint;
	private final Bitmap logo;
	private final Torch mTorch;
	private final Back mBack;
	/**
	 * isAnimating reports true whenever this is non-zero.
	 */
	private int mState;

	/**
	 * Density divided by 1.5. For example, density 3.0 gives 2.0, so a 60 px button becomes 120
	 * px.
	 */
	private float mScale = 1.0f;
	private int maskColor = 1610612736;
	private int instColor = -15045433;
	private int laserColor = -15045433;
	private int supportColor = -3355444;
	private int guideColor;
	/**
	 * Index into SCANNER_ALPHA for the next frame's line alpha; the constructor starts it at 4,
	 * the fully opaque entry.
	 */
	private int scannerAlpha;
	/**
	 * Static, so the value is shared by every instance and overwritten by each constructor call.
	 */
	public static String scanInstructions;
	public static String supportInstructions;
	private int mRotation;
	// direction of the rotation: -1 in landscape, 1 otherwise
	private int mRotationFlip;

	/**
	 * Keeps the activity both as the drawing context and weakly for callbacks, derives mScale,
	 * sizes the Torch and Back objects with the scaled button side, and reads the guide and laser
	 * colours from the FormManager singleton.
	 */
	public OverlayView(CardRecoActivity cardRecoActivity, AttributeSet attributeSet, boolean showTorch) {
		super(cardRecoActivity, attributeSet);

		mContext = cardRecoActivity;
		mShowTorch = showTorch;
		mScanActivityRef = new WeakReference<>(cardRecoActivity);
		// we will set this later based on device orientation
		mRotationFlip = 1;

		// scale for pixel density
		mScale = getResources().getDisplayMetrics().density / 1.5f;

		// object which contain button-logic
		mTorch = new Torch(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale);
		mBack = new Back(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale);

		// The drawable is looked up by name at runtime in FormManager's package; onDraw draws this
		// bitmap beside each support text line.
		logo = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), ViewUtil.getResourseIdByName(FormManager.getInstance().getPackageName(), "drawable", "yidaoboshi"));

		// guide paint
		mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		guideColor = FormManager.getInstance().getGuideColor();
		laserColor = FormManager.getInstance().getLaserColor();
		scanInstructions = "请将扫描线对准银行卡号并对齐左右边缘";
		supportInstructions = "本技术由示例科技提供";

		// alpha
		scannerAlpha = 4;
	}

	/**
	 * Stores the guide and rotation, sets the text rotation direction and, when the preview
	 * rectangle is known, places the buttons. Example at rotation 0 with a 1920 px tall preview,
	 * guide top 600, bottom 1000 and mScale 2: back sits at (left+120, 300), torch at (right-120,
	 * 300), and since 2*1920/5 = 768 < 1000, submit sits at (centerX, 1060).
	 */
	public void setGuideAndRotation(Rect guide, int rotation) {
		Log.d(TAG, "setGuideAndRotation: " + guide + ", " + rotation);
		mRotation = rotation;
		this.mGuide = guide;
		Point torchPoint, backPoint, flashPoint, submitPoint;

		// reverse the rotation direction in landscape mode
		if (mRotation % 180 != 0) {
			torchPoint = new Point((int) (BUTTON_WIDTH_HEIGHT * mScale), (int) (BUTTON_WIDTH_HEIGHT * mScale));
			// Rotations of 90 and 270 negate the angle passed to canvas.rotate in onDraw.
			mRotationFlip = -1;
		} else {
			torchPoint = new Point((int) (BUTTON_WIDTH_HEIGHT * mScale), (int) (BUTTON_WIDTH_HEIGHT * mScale));
			mRotationFlip = 1;
		}

		// Without a preview rectangle the button rectangles keep their earlier values, or stay
		// null on the first call.
		if (mCameraPreviewRect != null) {
			Log.d(TAG, mCameraPreviewRect + ", " + torchPoint + ", " + mCameraPreviewRect + ", " + torchPoint);

			if (mRotation == 0) {
				backPoint = new Point(mCameraPreviewRect.left + torchPoint.x, mGuide.top / 2);
				// When the 2/5 mark of the preview height lies at or below the guide bottom,
				// submit is centred between the two. Otherwise it sits an unscaled 60 px below the
				// guide.
				if ((2 * mCameraPreviewRect.height()) / 5 >= mGuide.bottom) {
					submitPoint = new Point(mGuide.centerX(), (mGuide.bottom + (2 * mCameraPreviewRect.height()) / 5) / 2);

				} else {
					submitPoint = new Point(mGuide.centerX(), mGuide.bottom + BUTTON_WIDTH_HEIGHT);
				}
				flashPoint = new Point(mCameraPreviewRect.right - torchPoint.x, mGuide.top / 2);
			} else if (mRotation == 90) {
				// In portrait-style rotation 90, back and torch share the strip left of the guide,
				// at the bottom and top ends of the preview.
				backPoint = new Point((mCameraPreviewRect.left + mGuide.left) / 2, mCameraPreviewRect.bottom - torchPoint.y);
				if ((mCameraPreviewRect.width()) / 2 >= mGuide.right) {
					submitPoint = new Point(((mCameraPreviewRect.width()) / 2 + mGuide.right) / 2, mGuide.centerY());

				} else {
					submitPoint = new Point(mGuide.right + BUTTON_WIDTH_HEIGHT, mGuide.centerY());
				}
				flashPoint = new Point((mCameraPreviewRect.left + mGuide.left) / 2, mCameraPreviewRect.top + torchPoint.y);
			} else if (mRotation == 270) {
				// Mirror of the 90 layout, using the strip right of the guide with back at the top
				// and torch at the bottom.
				backPoint = new Point((mCameraPreviewRect.right + mGuide.right) / 2, mCameraPreviewRect.top + torchPoint.y);
				if ((mCameraPreviewRect.width()) / 2 <= mGuide.left) {
					submitPoint = new Point(((mCameraPreviewRect.width()) / 2 + mGuide.left) / 2, mGuide.centerY());

				} else {
					submitPoint = new Point(mGuide.left - BUTTON_WIDTH_HEIGHT, mGuide.centerY());
				}
				flashPoint = new Point((mCameraPreviewRect.right + mGuide.right) / 2, mCameraPreviewRect.bottom - torchPoint.y);
			} else {
				// Rotation 180 and any other value reuse the rotation 0 layout.
				backPoint = new Point(mCameraPreviewRect.left + torchPoint.x, mGuide.top / 2);
				if ((2 * mCameraPreviewRect.height()) / 5 >= mGuide.bottom) {
					submitPoint = new Point(mGuide.centerX(), (mGuide.bottom + (2 * mCameraPreviewRect.height()) / 5) / 2);

				} else {
					submitPoint = new Point(mGuide.centerX(), mGuide.bottom + BUTTON_WIDTH_HEIGHT);
				}
				flashPoint = new Point(mCameraPreviewRect.right - torchPoint.x, mGuide.top / 2);
			}

			// Each rectangle is a square of the scaled button side built around the point chosen
			// above.
			mTorchRect = ViewUtil.rectGivenCenter(flashPoint, (int) (BUTTON_WIDTH_HEIGHT * mScale), (int) (BUTTON_WIDTH_HEIGHT * mScale));
			mBackRect = ViewUtil.rectGivenCenter(backPoint, (int) (BUTTON_WIDTH_HEIGHT * mScale), (int) (BUTTON_WIDTH_HEIGHT * mScale));
			Log.i("sub:", "x:" + submitPoint.x + "y:" + submitPoint.y);
			mSubmitRect = ViewUtil.rectGivenCenter(submitPoint, (int) (BUTTON_WIDTH_HEIGHT * mScale), (int) (BUTTON_WIDTH_HEIGHT * mScale));
		}
	}

	// helper method to create rectangular stroke for guide
	private Rect guideStrokeRect(int x1, int y1, int x2, int y2) {
		// Widens a zero-thickness segment into a bar 2*mScale wide on each side. With mScale 2,
		// the segment (100,50)-(140,50) becomes the rectangle 96,46-144,54.
		int outset = (int) (2.0f * mScale);
		Rect r = new Rect();
		r.left = Math.min(x1, x2) - outset;
		r.right = Math.max(x1, x2) + outset;
		r.top = Math.min(y1, y2) - outset;
		r.bottom = Math.max(y1, y2) + outset;
		return r;
	}

	/**
	 * Draws in this order: mask, corner bars, centre line, optional support text, optional submit
	 * label, back button and optional torch button. Each block is wrapped in save/restore so its
	 * translate and rotate do not leak into the next block.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		if (mGuide == null) {
			return;
		}

		if (mCameraPreviewRect == null) {
			return;
		}

		// A low-resolution activity overrides the stored rotation to 270, and the value persists
		// in mRotation for later draws.
		if (mScanActivityRef.get().isLowResolution()) {
			mRotation = 270;
		}

		RectF rectF;
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		Log.i("DEBUG_TIME", "OverlayView_onDraw=" + System.currentTimeMillis());

		// compute length of each corner
		int guideRotationLength = mRotation == 0 || mRotation == 180 ? mGuide.bottom - mGuide.top : mGuide.right - mGuide.left;
		// Each corner arm is one eighth of the guide side across the scan direction; a guide 400
		// px tall at rotation 0 gives 50 px arms.
		int lengthPerPerimeter = guideRotationLength / 8;

		canvas.save();

		// region outside guide
		mGuidePaint.clearShadowLayer();
		mGuidePaint.setColor(maskColor);
		// Four strips cover above, left of, right of and below the guide; the +1 offsets leave the
		// guide's right column and bottom row unmasked.
		canvas.drawRect(0.0f, 0.0f, width, mGuide.top, mGuidePaint);
		canvas.drawRect(0.0f, mGuide.top, mGuide.left, mGuide.bottom + 1, mGuidePaint);
		canvas.drawRect(mGuide.right + 1, mGuide.top, width, mGuide.bottom + 1, mGuidePaint);
		canvas.drawRect(0.0f, mGuide.bottom + 1, width, height, mGuidePaint);
		mGuidePaint.clearShadowLayer();

		// 设置扫描框的样式
		mGuidePaint.setStyle(Paint.Style.FILL);
		// The eight bars below form one horizontal and one vertical arm at each guide corner, each
		// lengthPerPerimeter long.
		mGuidePaint.setColor(guideColor);

		// draw guide with stroke styles set in guideStrokeRect
		// 四个角
		canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.top, mGuide.left + lengthPerPerimeter, mGuide.top), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.bottom, mGuide.left + lengthPerPerimeter, mGuide.bottom), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.top + lengthPerPerimeter, mGuide.left, mGuide.top), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.bottom - lengthPerPerimeter, mGuide.left, mGuide.bottom), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.top, mGuide.right - lengthPerPerimeter, mGuide.top), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.bottom, mGuide.right - lengthPerPerimeter, mGuide.bottom), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.top + lengthPerPerimeter, mGuide.right, mGuide.top), mGuidePaint);
		canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.bottom - lengthPerPerimeter, mGuide.right, mGuide.bottom), mGuidePaint);

		mGuidePaint.setColor(laserColor);
		// setAlpha after setColor replaces laserColor's alpha, and the index wraps modulo 8 so the
		// pulse repeats.
		mGuidePaint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		int left, right, top, bottom;
		// The line is 6 px thick through the guide centre, horizontal for 0 and 180 and vertical
		// for 90 and 270. For example, guide top 600 and height 400 give top 797 and bottom 803.
		if (mRotation == 0) {
			left = mGuide.left;
			right = mGuide.right;
			top = (int) (mGuide.height() / 2d) + mGuide.top - 3;
			bottom = top + 6;
		} else if (mRotation == 90) {
			left = (int) (mGuide.width() / 2d) + mGuide.left - 3;
			right = left + 6;
			top = mGuide.top;
			bottom = mGuide.bottom;
		} else if (mRotation == 180) {
			left = mGuide.left;
			right = mGuide.right;
			bottom = mGuide.bottom - (int) (mGuide.height() / 2d) + 3;
			top = bottom - 6;
		} else if (mRotation == 270) {
			right = mGuide.right - (int) (mGuide.width() / 2d) + 3;
			left = right - 6;
			top = mGuide.top;
			bottom = mGuide.bottom;
		} else {
			// Any other rotation yields an empty rectangle, so no line is visible.
			left = 0;
			right = 0;
			top = 0;
			bottom = 0;
		}

		rectF = new RectF(left, top, right, bottom);

		canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, mGuidePaint);

		canvas.restore();

		// region instructions text
		if (FormManager.getInstance().isShowSupport()) {
			// The canvas is moved to an anchor inside the guide near one edge and rotated with the
			// view. At rotation 0 the anchor is at the horizontal centre, one font size above the
			// guide bottom.
			canvas.save();

			float lineSpaceHeight = 30.0f * mScale;
			float fontSize = 22.0f * mScale;
			float lineStartY;
			ViewUtil.setupTextPaintStyle(mGuidePaint);
			mGuidePaint.setTextAlign(Paint.Align.CENTER);
			mGuidePaint.setTextSize(fontSize);
			mGuidePaint.setColor(supportColor);

			if (mRotation == 0) {
				float offsetY = mGuide.height() - fontSize;
				canvas.translate(mGuide.left + mGuide.width() / 2, mGuide.top + offsetY);
			} else if (mRotation == 90) {
				float offsetX = mGuide.width() - fontSize;
				canvas.translate(mGuide.left + offsetX, mGuide.top + mGuide.height() / 2);
			} else if (mRotation == 180) {
				canvas.translate(mGuide.left + mGuide.width() / 2, mGuide.top + fontSize);
			} else if (mRotation == 270) {
				float offsetX = fontSize;
				canvas.translate(mGuide.left + offsetX, mGuide.top + mGuide.height() / 2);
			}
			// rotate 0, 90, 180, or 270 degrees
			canvas.rotate(mRotationFlip * mRotation);

			// draw various instructions
			if (supportInstructions != null && !supportInstructions.isEmpty()) {
				String[] subScanInstructions = supportInstructions.split("\n");

				// Centres the block of lines on the anchor, less 3 px. For one line at font size
				// 33, the start is -((0 - 33) / 2) - 3 = 13.5.
				lineStartY = -(((subScanInstructions.length - 1) * lineSpaceHeight - fontSize) / 2.0f) - 3;
				for (int i = 0; i < subScanInstructions.length; i++) {
					canvas.drawText(subScanInstructions[i], 0.0f, lineStartY, mGuidePaint);
					// logo left of the line
					int measureTextWidth = (int) ((subScanInstructions[i].length() * fontSize) / 2);
					// measureTextWidth estimates half the line width by taking each character as
					// one font size wide, so the logo ends near the centred text's left edge. Ten
					// characters at size 33 give 165. The logo's y position is the same for every
					// line.
					canvas.drawBitmap(logo, -(logo.getWidth() + measureTextWidth), -logo.getHeight() / 2, mGuidePaint);

					lineStartY += lineSpaceHeight;
				}
			}

			canvas.restore();

		}

		if (FormManager.getInstance().isUseSubmit()) {
			canvas.save();

			// The label is centred on mSubmitRect and uses that rectangle as set by
			// setGuideAndRotation; every rotation branch moves the canvas to the same point.
			float fontSize = 28.0f * mScale;
			ViewUtil.setupTextPaintStyle(mGuidePaint);
			mGuidePaint.setTextAlign(Paint.Align.CENTER);
			mGuidePaint.setTextSize(fontSize);
			mGuidePaint.setColor(-15045433);
			if (mRotation == 0) {
				canvas.translate(mSubmitRect.centerX(), mSubmitRect.centerY());
			} else if (mRotation == 90) {
				canvas.translate(mSubmitRect.centerX(), mSubmitRect.centerY());
			} else if (mRotation == 180) {
				canvas.translate(mSubmitRect.centerX(), mSubmitRect.centerY());
			} else if (mRotation == 270) {
				canvas.translate(mSubmitRect.centerX(), mSubmitRect.centerY());
			}
			// rotate 0, 90, 180, or 270 degrees
			canvas.rotate(mRotationFlip * mRotation);
			canvas.drawText("提交", 0, 0, mGuidePaint);
			canvas.restore();

		}
		canvas.save();

		// The back button is always drawn, rotated about its own centre to match the guide
		// orientation.
		canvas.translate(mBackRect.exactCenterX(), mBackRect.exactCenterY());
		canvas.rotate(mRotationFlip * mRotation);
		mBack.draw(canvas, mContext);

		canvas.restore();
		// check torch button
		if (mShowTorch) {
			canvas.save();

			// The torch is drawn only when enabled at construction, rotated about its centre like
			// the back button.
			canvas.translate(mTorchRect.exactCenterX(), mTorchRect.exactCenterY());
			canvas.rotate(mRotationFlip * mRotation);
			mTorch.draw(canvas, mContext);

			canvas.restore();
		}

		// force redraw of dynamic stuff
		postInvalidateDelayed(ANIMATION_DELAY);
	}

	/**
	 * Only ACTION_DOWN is handled, checked in priority order: torch, back, photo, submit, and
	 * otherwise autofocus. Returning false means the view does not claim the gesture, so Android
	 * sends it no further events for that gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				Point p = new Point((int) event.getX(), (int) event.getY());
				// A small square around the touch point, so taps near a button's edge still hit
				// it.
				Rect touchRect = ViewUtil.rectGivenCenter(p, BUTTON_TOUCH_TOLERANCE, BUTTON_TOUCH_TOLERANCE);
				Log.d(TAG, "onTouchEvent: " + p);

				if (mShowTorch && mTorchRect != null && Rect.intersects(mTorchRect, touchRect)) { // check torch button
					Log.d(TAG, "torch touched");
					mScanActivityRef.get().toggleFlash();
				} else if (mBackRect != null && Rect.intersects(mBackRect, touchRect)) {
					Log.d(TAG, "BACK touched");
					mScanActivityRef.get().finish();
				} else if (mPhotoRect != null && Rect.intersects(mPhotoRect, touchRect)) {

					// check photo button
					Log.d(TAG, "photo touched");
				} else if (Rect.intersects(mSubmitRect, touchRect) && FormManager.getInstance().isUseSubmit()) {

					// Submit is taken only when FormManager enables it; otherwise a tap there
					// falls through to autofocus.
					mScanActivityRef.get().submit();

				} else {
					// auto focus if not touched on a button
					mScanActivityRef.get().triggerAutoFocus();
				}
			}
		} catch (NullPointerException e) {
			// A NullPointerException raised anywhere in the dispatch is logged and the tap is
			// ignored.
			Log.d(TAG, "NullPointerException caught in onTouchEvent method");
		}
		return false;
	}

	/**
	 * Rounds the corners of b in place. A mask holds a black rounded rectangle inset 2 px, and
	 * DST_IN then keeps b's pixels only where the mask has alpha, so the corners and a 2 px border
	 * become transparent. b must be mutable, because new Canvas(b) throws on an immutable bitmap.
	 */
	public void decorateBitmap(Bitmap b) {
		RectF dstRectF = new RectF(2.0f,
				2.0f,
				b.getWidth() - 2,
				b.getHeight() - 2);

		float cornerRadius = b.getHeight() * CORNER_RADIUS_SIZE;

		// Create a bitmap for the rounded corner mask. The rounded rect will have
		// non-zero alpha values, the corners stay transparent.
		Bitmap maskBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(Color.TRANSPARENT);

		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(Color.BLACK);
		maskPaint.setStyle(Paint.Style.FILL);

		maskCanvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, maskPaint);

		Paint myPaint = new Paint();
		myPaint.setFilterBitmap(false);
		Canvas c = new Canvas(b);

		// keep only the pixels of b that are covered by the rounded mask
		myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(maskBitmap, 0, 0, myPaint);
		myPaint.setXfermode(null);
		// The mask is needed only for the single composite above, so it is released immediately.
		maskBitmap.recycle();
	}

	// expose fields and methods for customization
	public int getGuideColor() {
		return guideColor;
	}

	public void setGuideColor(int guideColor) {
		this.guideColor = guideColor;
	}

	public boolean getShowLogo() {
		return mShowLogo;
	}

	public void setShowLogo(boolean logoOn) {
		mShowLogo = logoOn;
	}

	public String getScanInstructions() {
		return scanInstructions;
	}

	public void setScanInstructions(String scanInst) {
		scanInstructions = scanInst;
	}

	public boolean isAnimating() {
		return !(mState == 0);
	}

	public void setCameraPreviewRect(Rect cpRect) {
		mCameraPreviewRect = cpRect;
	}

	public void setTorchOn(boolean on) {
		mTorch.setOn(on);
		// Redraws at once so the torch icon reflects the new state without waiting for the
		// animation tick.
		invalidate();
	}

	public void setScannerAlpha(int index) {
		scannerAlpha = index;
		// Stores the entry after the given index, wrapping at 8, so passing 7 makes the next frame
		// use entry 0.
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
	}

	public Rect getTorchRect() {
		// Null until setGuideAndRotation has run with a preview rectangle set.
		return mTorchRect;
	}

}
