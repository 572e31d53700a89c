/*
 * The capture screen sets the flags (out, angle, taking, close) and the quad, then calls
 * drawViewfinder or setOrientation to redraw. onDraw recomputes the guide from the current view
 * size on every pass and shows at most one hint, chosen by priority.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the card scan: a card-shaped guide, the corners of the card last found in the
 * preview, and a hint (come closer, card out of the frame, hold the phone parallel) turned to the
 * way the phone is held.
 */
public final class ViewfinderView extends View {

	/**
	 * Width over height of an ID-1 card (85.6 by 54 mm); CameraManager uses the same value.
	 */
	private static final float CARD_RATIO = 1.585f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CaptureActivity activity;
	private boolean bLight;
	private int orientation = CaptureActivity.ORIENTATION_LANDSCAPE_LEFT;
	private double[] quad;
	private boolean out;
	private boolean close;
	private boolean taking;
	private boolean angleWrong;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(CaptureActivity activity) {
		this.activity = activity;
	}

	public void setbLight(boolean bLight) {
		this.bLight = bLight;
	}

	public void setOrientation(int orientation) {
		// Redraws only when the orientation actually changes.
		if (this.orientation != orientation) {
			this.orientation = orientation;
			invalidate();
		}
	}

	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * Four corners x0,y0 .. x3,y3 in view coordinates; null or too short clears them.
	 */
	public void setQuad(double[] quad) {
		// Fewer than eight values cannot give four corners, so such input clears the outline. Any
		// new quad also ends the taking state.
		this.quad = quad != null && quad.length >= 8 ? quad : null;
		taking = false;
	}

	public void isOut() {
		out = true;
	}

	public void notOut() {
		out = false;
	}

	public void isClose() {
		close = false;
	}

	public void takeClose() {
		// close set to true hides the come-closer hint; taking turns the guide green and shows the
		// hold-still hint.
		close = true;
		taking = true;
	}

	public void angleOk() {
		angleWrong = false;
	}

	public void angleError() {
		angleWrong = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example, a 1920x1080 view: height 810, width min(1283, 1440) = 1283, height recomputed
		// to 809, giving the rect 318,135 to 1601,944.
		int guideHeight = height * 3 / 4;
		int guideWidth = Math.min((int) (guideHeight * CARD_RATIO), width * 3 / 4);
		// Recomputed so the guide keeps the card ratio when the width cap applied; a 1080x1920
		// view gets width 810 and height 511.
		guideHeight = (int) (guideWidth / CARD_RATIO);
		Rect guide = new Rect((width - guideWidth) / 2, (height - guideHeight) / 2,
				(width + guideWidth) / 2, (height + guideHeight) / 2);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(taking ? Color.GREEN : 0xFF1A6CC7);
		canvas.drawRect(guide, paint);

		if (quad != null) {
			Path path = new Path();
			path.moveTo((float) quad[0], (float) quad[1]);
			// Joins corners 1 to 3 after starting at corner 0; close then draws the fourth side
			// back to corner 0.
			for (int i = 2; i < 8; i += 2) {
				path.lineTo((float) quad[i], (float) quad[i + 1]);
			}
			path.close();
			paint.setColor(Color.YELLOW);
			canvas.drawPath(path, paint);
		}

		String hint;
		// Priority order: out of frame, then angle, then taking, then too far. With close set and
		// none of the others, no hint is drawn.
		if (out) {
			hint = "卡片超出取景框，请离远一些";
		} else if (angleWrong) {
			hint = "请将手机与卡片保持平行";
		} else if (taking) {
			hint = "请保持不动，正在拍摄";
		} else if (!close) {
			hint = "请将卡片放入框内并靠近一些";
		} else {
			hint = null;
		}
		if (hint != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// 18 times the display density, so the text is about 18 dp on any screen.
			paint.setTextSize(getResources().getDisplayMetrics().density * 18);
			canvas.save();
			// Moving the origin to the centre lets the rotation below turn the text about the
			// middle. Centre alignment at y 0 puts the baseline through the centre.
			canvas.translate(width / 2, height / 2);
			// Landscape left needs no turn; the other three orientations rotate the text so it
			// reads upright the way the phone is held.
			if (orientation == CaptureActivity.ORIENTATION_LANDSCAPE_RIGHT) {
				canvas.rotate(180);
			} else if (orientation == CaptureActivity.ORIENTATION_PORTRAIT) {
				canvas.rotate(270);
			} else if (orientation == CaptureActivity.ORIENTATION_PORTRAIT_UPSIDE_DOWN) {
				canvas.rotate(90);
			}
			canvas.drawText(hint, 0, 0, paint);
			// Restores the canvas so the rotation does not carry over into later drawing.
			canvas.restore();
		}
	}
}
