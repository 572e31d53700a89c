/*
 * A vertical index strip that draws "*" and A–Z in equal-height rows and reports the letter under
 * the finger to OnTouchLetterListener. The field choose remembers the last reported row, so the
 * listener fires only when the finger enters a different row, until the finger lifts.
 */
package com.eldevan.gstc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：*（星标）和A-Z，按下或滑过某个字母时回调该字母
 */
public class MyLetterView extends View {

	public interface OnTouchLetterListener {
		void onTouchLetter(String letter);
	}

	private static final String[] LETTERS = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchLetterListener onTouchLetterListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#5a6b96"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
		this.onTouchLetterListener = onTouchLetterListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each baseline sits at its row's bottom minus the descent, so letters stay inside
			// their own row.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The row is Y as a fraction of the height times 27; e.g. Y=50 in a 270px view gives row
		// 5, "E". The cast truncates toward zero, so a touch just above the top still maps to row
		// 0; rows outside 0–26 are ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchLetterListener != null) {
					onTouchLetterListener.onTouchLetter(LETTERS[index]);
				}
			}
			return true;
		default:
			// Up, cancel and any other action reset choose, so the same letter fires again on the
			// next press.
			choose = -1;
			return true;
		}
	}
}
