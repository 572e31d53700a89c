/*
 * Draws a back-button bitmap scaled to a fixed size and centered on the canvas's current origin.
 * The bitmap is the icon set through DRManager when one exists, otherwise the package's drawable
 * named "back". draw saves the canvas, shifts the origin by half the size, hands the bitmap to
 * drawImage and restores the canvas, so the caller's transform is left unchanged. A helper also
 * builds a small bolt-shaped Path centered on the origin.
 */
package dalravex.drcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.idcard.ViewUtil;

@NBSInstrumented
class Back {
    private boolean mOn = false;

    private static final String TAG = Back.class.getSimpleName();

    // Size parameters
    private float mHeight;

    private static final float CORNER_RADIUS = 5.0f;

    private float mWidth;

    private static final int BG_ALPHA = 96;

    /**
     * Standard constructor.
     */
    public Back(float parentWidth, float parentHeight) {
        // Both sizes are stored as floats and truncated to int only when drawn, so 99.7 becomes a
        // 99-pixel destination.
        mWidth = parentWidth;
        mHeight = parentHeight;
    }

    /**
     * Draws the widget to the screen canvas. Should be called from the parent
     * view's draw() method.
     */
    public void draw(Canvas c,Context context) {

        c.save();
        Bitmap back = null;
        // The custom icon wins only when DRManager's flag is set. That flag turns true only after
        // a non-null decode in setBackIcon.
        if(DRManager.getInstance().isHasBackIcon())
        {
            back = DRManager.getInstance().getBackIcon();
        }
        else {
            // The resource id is looked up by name under the package name held in DRManager, so
            // setPackageName must have run before the first draw without a custom icon.
            int id = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "drawable", "back");
            back = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id);
        }

        // Shifting by half the size centers the image on the incoming origin; with width 100 and
        // height 60 the bitmap covers (-50,-30) to (50,30).
        c.translate(-mWidth / 2, -mHeight / 2);
        drawImage(c, back, 0, 0, (int) mWidth, (int) mHeight, 0, 0);

        c.restore();
    }

    public void drawImage(Canvas canvas, Bitmap image, int x, int y, int width, int height, int imageX, int imageY) {
        Rect src = new Rect();// 图片 >>原矩形
        Rect dst = new Rect();// 图片 >>目标矩形
        src.left = imageX;
        src.top = imageY;
        src.right = imageX + width;
        src.bottom = imageY + height;
        dst.left = x;
        dst.top = y;
        dst.right = x + width;
        dst.bottom = y + height;

        // A null source rectangle makes the whole bitmap scale into dst, so only x, y, width and
        // height decide where it lands.
        canvas.drawBitmap(image, null, dst, null);
    }

    /**
     * Turns the torch on/off.
     */
    public void setOn(boolean on) {
        // Only logs and stores the flag; draw does not read mOn.
        Log.d(TAG, "Torch " + (on ? "ON" : "OFF"));
        mOn = on;

    }

    /**
     * Creates the bolt path.
     */
    private static Path createBoltPath() {
        Path bolt = new Path();

        bolt.moveTo(10, 0);
        bolt.lineTo(0, 11);
        bolt.lineTo(6, 11);
        bolt.lineTo(2, 20);
        bolt.lineTo(13, 8);
        bolt.lineTo(7, 8);
        bolt.lineTo(10, 0);
        // The outline starts and ends at (10,0), spanning 0 to 13 in x and 0 to 20 in y.
        bolt.setLastPoint(10, 0);

        // Resize icon to required size
        final float scale = 0.05f;
        // 原点偏移
        final float orgX = -6.5f;
        final float orgY = -10.0f;
        Matrix m = new Matrix();
        // Translating by (-6.5,-10) moves the shape's center to the origin before scaling;
        // post-order makes the scale apply after the shift. Traced, (10,0) becomes (3.5,-10) and
        // then (0.175,-0.5), for a final size of 0.65 by 1.0.
        m.postTranslate(orgX, orgY);
        m.postScale(scale, scale);
        bolt.transform(m);

        return bolt;
    }

}
