/*
 * Draws the drawable resource named "backform", looked up in the package set on FormManager and
 * decoded again on every draw call, scaled to a mWidth by mHeight rectangle centred on the canvas
 * origin.
 */
package dalravex.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.idcard.ViewUtil;

@NBSInstrumented
public class Back {

	private float mWidth, mHeight;
	private static final int BG_ALPHA = 96;
	private static final float CORNER_RADIUS = 5;
	private static final String TAG = "Back";

	public Back(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public void draw(Canvas canvas, Context context) {
		canvas.save();

		int resId = ViewUtil.getResourseIdByName(FormManager.getInstance().getPackageName(), "drawable", "backform");
		final Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
		// Shifting by half the size centres the image on the current origin: for 200 by 100 it
		// covers x from -100 to 100 and y from -50 to 50, and the save/restore pair undoes the
		// shift for later drawing.
		canvas.translate(-mWidth / 2, -mHeight / 2);
		drawImage(canvas, bitmap, 0, 0, (int) mWidth, (int) mHeight, 0, 0);
		canvas.restore();
	}

	/**
	 * The destination is x,y to x+w,y+h, and the whole bitmap is scaled into it because drawBitmap
	 * receives no source rectangle.
	 */
	public void drawImage(Canvas canvas, Bitmap image, int x, int y, int w, int h, int bx, int by) {
		Rect src = new Rect();
		Rect dst = new Rect();
		src.left = bx;
		src.top = by;
		src.right = bx + w;
		src.bottom = by + h;

		dst.left = x;
		dst.top = y;
		dst.right = x + w;
		dst.bottom = y + h;
		canvas.drawBitmap(image, null, dst, null);
	}

}
