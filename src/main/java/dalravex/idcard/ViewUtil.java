/*
 * Static helpers used by the card screens: reflective resource-id lookup, centred rectangles, the
 * white shadowed text style, and down-sampled decoding of picked photos.
 */
package dalravex.idcard;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.InputStream;

/**
 * Resource and drawing helpers shared by the card screens. Resources are looked up by name in the
 * R class of the package the managers are given (the host app's by default), so the screens need
 * no compile-time R.
 */
public class ViewUtil {

	/**
	 * Reads the field name of pkg.R.type; returns 0 when the package has no such resource.
	 */
	public static int getResourseIdByName(String packageName, String className, String name) {
		try {
			// For example, the arguments ("com.app", "layout", "idcard_edit") read the static int
			// field idcard_edit of class com.app.R$layout. A missing class or field lands in the
			// catch.
			Class<?> r = Class.forName(packageName + ".R$" + className);
			return r.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * A width x height rect centred on the point.
	 */
	public static Rect rectGivenCenter(Point center, int width, int height) {
		// Halves are integer-divided, so an odd size shrinks by one: width 61 centred at x 100
		// gives left 70 and right 130.
		return new Rect(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2);
	}

	public static void setupTextPaintStyle(Paint paint) {
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paint.setAntiAlias(true);
		float[] black = { 0f, 0f, 0f };
		// HSV {0,0,0} is black, so this gives a black shadow at alpha 200 with radius 1.5, shifted
		// half a pixel to the right.
		paint.setShadowLayer(1.5f, 0.5f, 0f, android.graphics.Color.HSVToColor(200, black));
	}

	/**
	 * A picked photo, sampled down by short side / 500 when that side is over 1000 pixels; null
	 * when it cannot be read.
	 */
	public static Bitmap decodePhoto(ContentResolver resolver, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and consumes the stream, so the stream is
			// opened again for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int min = Math.min(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			// A 3000x4000 photo has a short side of 3000, which gives sample size 6; the decoder
			// may round that down to a power of two. A short side of 1400 gives 2, and 1000 or
			// less decodes at full size.
			options.inSampleSize = min > 1000 ? (int) (min / 500f) : 1;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
