/*
 * Draws the back-button image on a canvas, centred on the canvas's current origin and stretched to
 * the size given at construction. The bitmap is the custom back icon held by IDCardManager if one
 * was set, otherwise a drawable named "back" looked up through the manager's package name.
 */
package dalravex.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class Back {

    private boolean mOn = false;
    private float mWidth, mHeight;
    private static final String TAG = Back.class.getSimpleName();
    private static final float CORNER_RADIUS = 5;
    private static final int BG_ALPHA = 0x60;

    /**
     * Width and height are in canvas units and set both the image size and the centring offset
     * used by draw.
     */
    public Back(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Picks and decodes the bitmap on every call, so a custom icon set on the manager takes effect
     * on the next draw.
     */
    public void draw(Canvas canvas, Context context) {

        canvas.save();

        Bitmap flashBitmap = null;
        if (IDCardManager.getInstance().isHasBackIcon()) {
            flashBitmap = IDCardManager.getInstance().getBackIcon();
        } else {
            int resourseId = ViewUtil.getResourseIdByName(IDCardManager.getInstance().getPackageName(), "drawable", "back");
            flashBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resourseId);
        }

        // Shifts the origin by half the size so the image is centred where the caller placed the
        // origin; for 80 by 40 the image spans (-40,-20) to (40,20).
        canvas.translate((float) (0 - mWidth / 2.0), (float) (0 - mHeight / 2.0));

        drawImage(canvas, flashBitmap, 0, 0, (int) mWidth, (int) mHeight, 0, 0);

        canvas.restore();
    }

    /**
     * Scales the whole bitmap into the rectangle from (x,y) to (x+width, y+height); with x=0, y=0,
     * width=80, height=40 the target is (0,0)-(80,40).
     */
    public void drawImage(Canvas canvas, Bitmap srcBitmap, int x, int y,
                          int width, int height, int clipX, int clipY) {
        Rect src = new Rect();// 图像区域
        Rect dst = new Rect();
        src.left = clipX;
        src.top = clipY;
        src.right = clipX + width;
        src.bottom = clipY + height;
        dst.left = x;
        dst.top = y;
        dst.right = x + width;
        dst.bottom = y + height;
        canvas.drawBitmap(srcBitmap, null, dst, null);
    }
}
