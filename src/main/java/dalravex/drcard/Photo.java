/*
 * Draws the photo button's icon centered on the current canvas origin. draw uses the custom icon
 * from DRManager when one is set; otherwise it decodes the "photo" drawable looked up by name in
 * the host package. It then shifts the canvas by half the button size and stretches the icon into
 * that box, and save/restore keeps the shift from affecting later drawing.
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

/**
 * The button that draws the photo icon.
 */
@NBSInstrumented
class Photo {

    private static final String TAG = Photo.class.getSimpleName();

    private static final float CORNER_RADIUS = 5.0f;
    private static final int BG_ALPHA = 96;

    /**
     * Size of the box the icon is stretched into, in canvas units.
     */
    private float mWidth;
    private float mHeight;
    private boolean mOn = false;

    public Photo(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void draw(Canvas canvas, Context context) {
        canvas.save();
        Bitmap bitmap = null ;

        if(DRManager.getInstance().isHasPhotoIcon()){
            bitmap = DRManager.getInstance().getPhotoIcon() ;
        }else{
            int photoid = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "drawable", "photo") ;
            // The drawable is decoded again on every draw call.
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), photoid) ;
        }

        // For an 80x80 button the shift is -40,-40, so the icon spans from -40 to 40 around the
        // origin the caller set.
        canvas.translate(-mWidth / 2, -mHeight / 2);
        drawImage(canvas, bitmap,0,0,(int)mWidth, (int)mHeight,0,0);
        canvas.restore();
    }

    public void drawImage(Canvas mCanvas, Bitmap myBitmap,int  x2,int y2, int width, int height, int x1, int y1) {
        Rect src =  new Rect();
        Rect dst =  new Rect();

        src.left=x1;
        src.top=y1;

        src.right = x1+width;//从像素坐标开始截取宽度与目标图片相同
        src.bottom = y1+height;//从像素坐标开始截取高度与目标图片相同

        dst.left=x2;
        dst.top=y2;
        dst.right =x2+width;
        dst.bottom =y2+height;

        // With a null source rectangle the whole bitmap is scaled into dst, which runs from
        // (x2,y2) to (x2+width,y2+height).
        mCanvas.drawBitmap(myBitmap, null, dst, null);
    }


    public void setOn(boolean on) {
        // Only logs the state and stores the flag.
        Log.d(TAG, "Torch " + (on ? "ON" : "OFF"));
        mOn = on;
    }

    private static Path createBoltPath() {
        Path path = new Path();
        path.moveTo(10, 0);
        path.lineTo(0, 11);
        path.lineTo(6, 11);
        path.lineTo(2, 20);
        path.lineTo(13, 8);
        path.lineTo(7, 8);
        path.lineTo(10, 0);
        path.setLastPoint(10, 0);

        Matrix matrix = new Matrix();
        matrix.postTranslate(-6.5f, -10);
        matrix.postScale(0.05f, 0.05f);
        path.transform(matrix);
        return path;
    }

}
