/*
 * Draws the photo-button image on a canvas, centred on the canvas's current origin and stretched
 * to the size given at construction. The bitmap is the custom photo icon held by IDCardManager if
 * one was set, otherwise a drawable named "photo" looked up through the manager's package name.
 */
package dalravex.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class Photo {


    private float mWidth, mHeight;
    private static final String TAG = Photo.class.getSimpleName();
    private static final float CORNER_RADIUS = 5;
    private static final int BG_ALPHA = 0x60;

    public Photo(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Picks and decodes the bitmap on every call, so an icon set through setPhotoIcon takes effect
     * on the next draw.
     */
    public void draw(Canvas canvas, Context context) {

        canvas.save();

        Bitmap photoBitmap = null;
        if(IDCardManager.getInstance().isHasPhotoIcon()){
            photoBitmap = IDCardManager.getInstance().getPhotoIcon();
        }else{
            int resourseId = ViewUtil.getResourseIdByName(IDCardManager.getInstance().getPackageName(), "drawable", "photo");
            photoBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resourseId);
        }

        // Centres the image on the origin; for a 60 by 60 photo it spans (-30,-30) to (30,30).
        canvas.translate((float) (0 - mWidth / 2.0), (float) (0 - mHeight / 2.0));
        drawImage(canvas, photoBitmap, 0, 0, (int)mWidth, (int)mHeight, 0, 0);

        canvas.restore();
    }

    /**
     * Scales the whole bitmap into the rectangle from (x,y) to (x+width, y+height); with x=0, y=0,
     * width=60, height=60 the target is (0,0)-(60,60).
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
