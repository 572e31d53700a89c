/*
 * Draws a back-button icon centred on the canvas's current origin and scaled to the width and
 * height given at construction. The bitmap comes from the shared VEManager when a custom back icon
 * was set there; otherwise it is decoded from a drawable named "back", looked up under the package
 * name the manager holds. The class also keeps an on/off flag that is logged when set, and can
 * build a small lightning-bolt path centred on the origin.
 */
package dalravex.vecard;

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

    private static final String TAG = Back.class.getSimpleName();

    private boolean mOn = false;

    private float mWidth;
    private float mHeight;

    private static final float CORNER_RADIUS = 5;

    private static final int BG_ALPHA = 96;

    /**
     * The size is used twice in draw: halved to offset the icon, and whole as the size the bitmap
     * is stretched to.
     */
    public Back(float w, float h) {
        mWidth = w;
        mHeight = h;
    }


    public void draw(Canvas can, Context context){
        can.save();
        Bitmap icon;
        // A bitmap set through VEManager.setBackIcon wins; otherwise the drawable is decoded from
        // resources on every draw call.
        if(VEManager.getInstance().isHasBackIcon())
            icon = VEManager.getInstance().getBackIcon();
        else{
            int id = ViewUtil.getResourseIdByName(VEManager.getInstance().getPackageName(),"drawable","back");
            icon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),id);
        }
        // Shifting by half the size centres the icon on the caller's origin, e.g. w=80, h=60 gives
        // an icon spanning (-40,-30) to (40,30); the save and restore around it keep this shift
        // from leaking into the caller's canvas.
        can.translate(-mWidth/2, -mHeight/2);
        this.drawImage(can,icon,0,0,(int)mWidth,(int)mHeight,0,0);
        can.restore();
    }

    public void drawImage(Canvas can, Bitmap image, int start_x,
                          int start_y, int w, int h, int bx, int by) {
        Rect src = new Rect();// 图片 >>原矩形
        Rect dst = new Rect();// 屏幕 >>目标矩形
        src.left = bx;
        src.top = by;
        src.right = bx + w;
        src.bottom = by + h;
        dst.left = start_x;
        dst.top = start_y;
        dst.right = start_x + w;
        dst.bottom = start_y + h;
        // A null source rectangle draws the whole bitmap stretched into dst, which runs from
        // (start_x, start_y) to (start_x+w, start_y+h).
        can.drawBitmap(image, null, dst, null);
    }

    public void setOn(boolean on) {
        Log.d(TAG, "Torch " + (on ? "ON" : "OFF"));
        mOn = on;
    }

    /**
     * The bolt is drawn in a 13 by 20 unit box, moved so its centre sits at the origin, then
     * scaled by 0.05 to 0.65 by 1.0; e.g. the tip (10,0) becomes (3.5,-10) and then (0.175,-0.5).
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
        bolt.setLastPoint(10, 0);

        // 13.0 x 20.0 in native scale.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-6.5f, -10.0f);
        matrix.postScale(.05f, .05f);
        bolt.transform(matrix);

        return bolt;
    }
}
