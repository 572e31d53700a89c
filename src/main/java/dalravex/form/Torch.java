/*
 * Draws the flash toggle. draw picks the drawable by name from the form manager's package
 * according to the state set by setOn, and scales it to the given size. The image is centred on
 * the current canvas origin, so the caller translates the canvas to the button's centre first.
 */
package dalravex.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import dalravex.idcard.ViewUtil;

/**
 * The flash button: draws the flashon or flash drawable, as the torch is on or off, centred on
 * the canvas origin.
 */
class Torch {

	private float mWidth, mHeight;
	private boolean mOn = false;

	public Torch(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public void draw(Canvas canvas, Context context) {
		canvas.save();
		int resId = ViewUtil.getResourseIdByName(FormManager.getInstance().getPackageName(), "drawable", mOn ? "flashon" : "flash");
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
		// The shift to the top-left corner is undone by restore, so it does not affect later
		// drawing.
		canvas.translate(-mWidth / 2, -mHeight / 2);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) mWidth, (int) mHeight), null);
		canvas.restore();
	}

	public void setOn(boolean on) {
		mOn = on;
	}
}
