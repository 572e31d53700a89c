/*
 * Recognizes a card in a still image, either one the user picks from the gallery or a bitmap
 * handed in directly, through the native engine. The gallery path is openPhoto, then
 * photoRec(Intent) with the result intent: it decodes a downscaled bitmap and runs _photoRec on a
 * worker thread. That thread writes bSucceed and mCardInfo, then posts to mHandler, which reports
 * the outcome to DRManager and the activity. photoRec(Bitmap) makes the same engine call
 * synchronously and returns its result instead of using the shared fields.
 */
package dalravex.drcard;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.exocrengine.EXDRCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

/*
* 相册图片识别
 */
@NBSInstrumented
class DRPhoto {
    private static final String TAG = DRPhoto.class.getSimpleName();
    private static final int PHOTO_DATA_ENTRY = 1365;

    private boolean bSucceed;

    private EXDRCardResult mCardInfo;

    private ProgressDialog pd;
    private Bitmap bitmap = null;

    private CaptureActivity mActivity;

    private DRManager manager;

    public DRPhoto() {
    }

    /**
     * openPhoto, photoRec(Intent) and mHandler all use the activity and manager set here, so they
     * need this constructor rather than the empty one.
     */
    public DRPhoto(CaptureActivity activity) {
        mActivity = activity;
        manager = DRManager.getInstance();
    }

    public void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chosen image's Uri comes back in the result intent for request code 4135, and
        // photoRec(Intent) reads it with getData.
        mActivity.startActivityForResult(intent, 4135);
    }

    /**
     * Runs on the worker thread that photoRec(Intent) starts. pictype is 1 here and 0 in
     * photoRec(Bitmap). The engine writes the encoded result into result, fills rects and puts the
     * result length in ret[0]; a positive length means a card was read.
     */
    private void _photoRec(Bitmap orginBit) {
        byte[] result = new byte[4096];
        int[] ret = new int[16];
        byte pictype = 1;

        int colortype = 1;
        int[] rects = new int[64];

        Bitmap outbit = DALRAVEXEngine.nativeRecoDRCardStillImage(orginBit, pictype, colortype, result, result.length, rects, ret);
        Log.i("nativeRecoStillImage", "return=" + ret[0]);
        if (ret[0] > 0) {
            mCardInfo = EXDRCardResult.decode(result, ret[0]);
            mCardInfo.setRects(rects);
            // On success the second image is always the engine's output bitmap, and
            // isPhotoRecUseOriginalImg picks the first. On failure an empty result still carries
            // the original image, so the failure report includes it.
            if (manager.isPhotoRecUseOriginalImg()) {
                mCardInfo.SetBitmap(orginBit, outbit);
            } else {
                mCardInfo.SetBitmap(outbit, outbit);
            }
            bSucceed = true;
        } else {
            bSucceed = false;
            mCardInfo = new EXDRCardResult();
            mCardInfo.SetBitmap(orginBit, null);
        }
    }

    /**
     * Requires an intent whose getData is not null. The image is decoded twice, once for bounds
     * only and once scaled, and each pass opens a fresh stream because a stream is consumed by
     * reading.
     */
    public void photoRec(Intent intent) {
        Uri targetUri = intent.getData();
        Log.d(TAG, targetUri.toString());
        ContentResolver resolver = mActivity.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeStream(resolver.openInputStream(targetUri), null, options);
            int height = options.outHeight;
            int width = options.outWidth;
            Log.w("TAG", " width: " + width + " heigth:" + height);
            int scale = 1;
            int whscale = Math.min(height, width);
            // The sample size comes from the shorter side. For 3000x4000, 3000/500 gives 6. For
            // exactly 1000 the scale stays 1, and for 1001 it becomes 2. BitmapFactory may round
            // the value down to a power of two.
            if (whscale > 1000) {
                scale = (int) (whscale / 500.0f);
            }
            options.inJustDecodeBounds = false;
            //inSampleSize为缩放大小，比如这里1/8，就是原图的1/8
            options.inSampleSize = scale;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;//默认是Bitmap.Config.ARGB_8888
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(resolver.openInputStream(targetUri), null, options);
            if (bitmap == null) {
                // If decoding fails, the method returns before the dialog appears, and nothing is
                // reported to the manager.
                return;
            } else {
                Log.i("Bitmap:", "" + bitmap.getWidth());
            }
            pd = ProgressDialog.show(mActivity, null, "正在识别，请稍候");

            // Once _photoRec finishes, message 0 makes mHandler dismiss the dialog and report, so
            // that work happens off the worker thread.
            new Thread() {
                public void run() {
                    _photoRec(bitmap);
                    mHandler.sendEmptyMessage(0);
                }
            }.start();
        } catch (Exception e) {
            // Any exception while opening or decoding is only logged. No dialog is shown and no
            // callback is made.
            Log.e("Exception", e.getMessage(), e);
            return;
        }
    }

    /**
     * The default Handler constructor binds to the looper of the thread that builds this DRPhoto,
     * so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pd.dismiss();
            if (bitmap != null && !bitmap.isRecycled()) {
                // Only the field is cleared; the bitmap itself is not recycled here.
                bitmap = null;
            }
            if (bSucceed) {
                // Each branch clears mCardInfo after handing it to the manager, so a repeated
                // message returns here without reporting twice.
                if (mCardInfo == null) {
                    return;
                }
                //识别成功
                mActivity.didFinishPhotoRec();
                // Status 0 marks success and -1 failure. In custom mode the flag is passed on and
                // the activity stays open; otherwise the default callback runs and the activity
                // finishes.
                manager.setStatus(0);
                manager.setResult(mCardInfo);
                mCardInfo = null;
                if (manager.isCustom()) {
                    manager.onCardDectectedCustom(true);
                } else {
                    manager.onCardDectected();
                    mActivity.finish();
                }
            } else {
                if (mCardInfo == null) {
                    return;
                }
                //识别失败
                mActivity.didFinishPhotoRec();
                manager.setStatus(-1);
                manager.setResult(mCardInfo);
                mCardInfo = null;
                if (manager.isCustom()) {
                    manager.onCardDectectedCustom(false);
                }else {
                    manager.onCardDectected() ;
                    mActivity.finish();
                }
            }

        }
    };

    /*
    * 拍照识别
     */
    public EXDRCardResult photoRec(Bitmap ortherbitmap) {
        // Runs on the caller's thread. It updates bSucceed but leaves mCardInfo untouched, so
        // getRecoResult does not see this result.
        EXDRCardResult result = new EXDRCardResult();
        byte[] res = new byte[4096];
        int[] ret = new int[16];
        byte pictype = 0;
        int colortype = 1;
        int[] rec = new int[64];
        Bitmap outbit = DALRAVEXEngine.nativeRecoDRCardStillImage(ortherbitmap, pictype, colortype, res, res.length, rec, ret);
        Log.i("nativeRecoStillImage", "return=" + ret[0]);
        if (ret[0] > 0) {
            result = EXDRCardResult.decode(res, ret[0]);
            result.setRects(rec);
            result.SetBitmap(outbit, outbit);
            bSucceed = true;
        } else {
            bSucceed = false;
            // no card: recPhoto reports the failure with the image
            result = null;
        }

        // Null whenever ret[0] is not positive.
        return result;
    }

    public EXDRCardResult getRecoResult() {
        // Non-null only between _photoRec and the handler passing the result to DRManager, which
        // clears it.
        return mCardInfo;
    }

}
