/*
 * An ImageView driven by its own Matrix. The image is first scaled to fit and centred; then a
 * ScaleGestureDetector pinch-zooms it between 0.5× and 5× while one or more fingers drag it. Every
 * touch event goes to the detector before the drag is applied, so zoom and pan share one matrix.
 * An optional white outline marks the view bounds.
 */
package com.eldevan.gstc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片控件；可在图片上画一个边框（裁剪时用）
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 5f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final Paint borderPaint = new Paint();
	private boolean showBorder;
	/**
	 * Cleared when the drawable or size changes so the next fitCenter resets the matrix, then true
	 * so the user's zoom is kept.
	 */
	private boolean fitted;
	/**
	 * Averaged finger position from the previous event and the finger count it was taken with.
	 */
	private float lastX, lastY;
	private int lastPointerCount;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(4);
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fitCenter();
	}

	/**
	 * 初始时把图片缩放到控件内居中显示
	 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (fitted || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// Example: a 1000×500 image in a 400×400 view gives scale min(0.4, 0.8)=0.4, a 400×200
		// result shifted down (400-200)/2=100 to centre it.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
		fitted = true;
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only the X scale is read; every scale applied here is uniform and unrotated, so it
		// equals the zoom level.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = currentScale();
		float factor = detector.getScaleFactor();
		// Clamps the step so the total zoom stays in range; e.g. at 4× a pinch factor of 1.5 is
		// cut to 5/4=1.25.
		if (scale * factor < MIN_SCALE) {
			factor = MIN_SCALE / scale;
		} else if (scale * factor > MAX_SCALE) {
			factor = MAX_SCALE / scale;
		}
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != lastPointerCount) {
			// 手指数变化时重新记起点，避免图片跳动
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting forces the next press to count as a new finger count, so the drag restarts
			// from that touch.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBorder) {
			canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
		}
	}
}
