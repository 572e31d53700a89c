/*
 * Draws a 3×3 grid of dots centred in the view's largest square and records, in order and without
 * repeats, which dots a finger passes over. Touch events fill mSelected and the live finger
 * position. onDraw reads both to draw the connecting path, a trailing line to the finger, and dots
 * coloured by selection. On lift, the selected indices 0–8 become digits 1–9 sent to
 * OnMoveActionListener; the selection stays until the next press or clearSelected.
 */
package com.eldevan.gstc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件：3×3九个点，手指划过的点依次连起来，抬起时把点的序号（1-9）串成密码回调
 */
public class LockScreenView extends View {

	public interface OnMoveActionListener {
		void OnMove(String password);
	}

	private OnMoveActionListener mListener;
	private final List<Integer> mSelected = new ArrayList<Integer>();
	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no finger is down, which tells onDraw to skip the trailing line to the finger.
	 */
	private float mMoveX = -1, mMoveY = -1;

	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.rgb(0x2E, 0x9B, 0x4F));
		mLinePaint.setStrokeWidth(8);
	}

	public void setOnMoveActionListener(OnMoveActionListener listener) {
		mListener = listener;
	}

	/** 清除已选中的点 */
	public void clearSelected() {
		mSelected.clear();
		mMoveX = mMoveY = -1;
	}

	// 九宫格：取宽高中较小的边居中，每格中心为一个点
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * Example: a 300×600 view gives a cell of 100 and a grid starting at y=(600-300)/2=150, so dot
	 * 4 (the middle) sits at (150, 300).
	 */
	private float centerX(int i) {
		return (getWidth() - cell() * 3) / 2 + (i % 3 + 0.5f) * cell();
	}

	private float centerY(int i) {
		return (getHeight() - cell() * 3) / 2 + (i / 3 + 0.5f) * cell();
	}

	private int pointAt(float x, float y) {
		// The hit radius is a third of a cell, larger than the drawn dot radius of a sixth, so a
		// touch need not land exactly on a dot.
		float radius = cell() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No break: a press clears the old pattern and then falls through to the move
			// handling, so a dot under the first touch is selected at once.
			clearSelected();
		case MotionEvent.ACTION_MOVE:
			int point = pointAt(event.getX(), event.getY());
			if (point >= 0 && !mSelected.contains(point)) {
				mSelected.add(point);
			}
			mMoveX = event.getX();
			mMoveY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			mMoveX = mMoveY = -1;
			invalidate();
			if (!mSelected.isEmpty() && mListener != null) {
				StringBuilder password = new StringBuilder();
				for (int i : mSelected) {
					// Index plus one makes the digits 1–9; e.g. top-left, centre, bottom-right (0,
					// 4, 8) yields "159".
					password.append(i + 1);
				}
				mListener.OnMove(password.toString());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mSelected.size(); i++) {
			int p = mSelected.get(i);
			if (i > 0) {
				int q = mSelected.get(i - 1);
				canvas.drawLine(centerX(q), centerY(q), centerX(p), centerY(p), mLinePaint);
			}
		}
		if (!mSelected.isEmpty() && mMoveX >= 0) {
			int last = mSelected.get(mSelected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mLinePaint);
		}
		for (int i = 0; i < 9; i++) {
			mPointPaint.setColor(mSelected.contains(i) ? Color.rgb(0x2E, 0x9B, 0x4F) : Color.rgb(0x9E, 0x9E, 0x9E));
			canvas.drawCircle(centerX(i), centerY(i), cell() / 6, mPointPaint);
		}
	}
}
