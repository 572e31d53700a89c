/*
 * Supplies the ID-card specifics to the shared scan loop. It answers the loop's questions from
 * IDCardManager, recognises frames and photos through IDPhoto, and turns control messages into the
 * loop's continue, pause, photo and flash actions. onRecognized checks each read against the
 * requested side, stores the images and hands the result to the manager. In custom mode the screen
 * is not closed after a read.
 */
package dalravex.idcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import dalravex.exocrengine.EXIDCardResult;

/**
 * Landscape ID card scanning screen, built like the driving licence one (drcard), on the scan
 * loop it shares with the vehicle licence screen (CardCaptureActivity). The side to read comes
 * with the boolean extra "ShouldFront" (default front); the other side is answered with the
 * wrong-side tip and scanning goes on. A card read is reported through IDCardManager (status 0
 * read, 1 back key, -1 camera or engine failure, -2 timeout) and, for a caller waiting for a
 * result, as RESULT_OK with the EXIDCardResult under SCAN_RESULT. The card images are kept in the
 * static fields for callers that need them.
 */
public class CaptureActivity extends CardCaptureActivity<EXIDCardResult> {

    public static final String SHOULD_FRONT = "ShouldFront";
    public static final String SCAN_RESULT = "dalravex.idcard.scanResult";

    public static Bitmap IDCardFrontFullImage;
    public static Bitmap IDCardBackFullImage;
    public static Bitmap IDCardFaceImage;

    // IDCardManager's controls and the timeout (onControl)
    static final int MSG_STOP = 1002;
    /**
     * These codes share mHandler with the loop's own codes 1001, 1008, 1009, 1010 and 1109, so any
     * new code must avoid those values.
     */
    static final int TIME_OUT = 1003;
    static final int MSG_CONTINUE = 1004;
    static final int MSG_PAUSE = 1005;
    static final int MSG_PHOTO = 1006;
    static final int MSG_FLASH = 1007;
    /**
     * Request code of the gallery pick, passed to the loop as photoId.
     */
    public static final int PHOTO_ID = 4134;

    private IDCardManager manager;
    boolean isFront;
    private final IDPhoto idPhoto = new IDPhoto();

    public CaptureActivity() {
        // The decode thread is named idcard, and TIME_OUT is the code that the loop's timer sends
        // back into onControl.
        super("idcard", PHOTO_ID, TIME_OUT);
    }

    @Override
    protected void onControl(Message msg) {
        switch (msg.what) {
            case MSG_STOP:
                // In custom mode the manager's back callback runs before the screen closes;
                // otherwise the screen closes without setting a status.
                if (manager.isCustom()) {
                    manager.onBack();
                }
                finish();
                break;
            case TIME_OUT:
                // The timer is stopped first. Outside custom mode, the last preview frame is
                // returned in an otherwise empty result with status -2.
                stopDelay();
                if (manager.isCustom()) {
                    manager.onTimeOut();
                } else {
                    EXIDCardResult result = new EXIDCardResult();
                    result.stdCardIm = lastFrameImage();
                    manager.setResult(result);
                    end(-2);
                }
                break;
            case MSG_CONTINUE:
                continueScan();
                break;
            case MSG_PAUSE:
                // msg.obj must be a Boolean, since it is unboxed here.
                pauseScan((Boolean) msg.obj);
                break;
            case MSG_PHOTO:
                onPhotoBtnClick();
                break;
            case MSG_FLASH:
                setFlash((Boolean) msg.obj);
                break;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        manager = IDCardManager.getInstance();
        // The package name is filled in only when the caller left it unset; packageName() then
        // uses it to find layouts and views.
        if (manager.getPackageName() == null) {
            manager.setPackageName(getApplicationContext().getPackageName());
        }
        manager.setmContext(this);
        // If the extra is missing, the front side is expected.
        isFront = getIntent().getBooleanExtra(SHOULD_FRONT, true);
        setUpScreen(manager.isAutoFlash(), manager.getView());
    }

    @Override
    protected String packageName() {
        return manager.getPackageName();
    }

    @Override
    protected ViewfinderView newViewfinderView() {
        return new ViewfinderView(this);
    }

    @Override
    protected boolean isCustom() {
        return manager.isCustom();
    }

    @Override
    protected void onLightChanged(float lux) {
        manager.onLightChanged(lux);
    }

    @Override
    protected boolean isPaused() {
        return manager.isPause();
    }

    @Override
    protected boolean useTimeOut() {
        return manager.isUseTimeOut();
    }

    @Override
    protected long timeOut() {
        return manager.getTimeOut();
    }

    @Override
    protected EXIDCardResult recognize(Bitmap image, int picType) {
        return idPhoto.photoRec(image, picType);
    }

    /**
     * Reports status to the callback (or the custom view's back) and closes the screen.
     */
    @Override
    protected void end(int status) {
        manager.setStatus(status);
        if (!manager.isCustom()) {
            manager.onCardDectected();
        } else {
            manager.onBack();
        }
        finish();
    }

    @Override
    protected void onRecognized(EXIDCardResult result) {
        // type 1 is the front and 2 the back. For example, asking for the back (isFront false) and
        // reading a front (type 1) shows the wrong-side tip and requests another frame, and the
        // timeout keeps running.
        if (result.type != (isFront ? 1 : 2)) {
            viewfinderView.setWrongSide(true);
            manager.onRecoErrorWithWrongSide();
            requestFrame();
            return;
        }
        viewfinderView.setWrongSide(false);
        stopDelay();
        if (result.type == 1) {
            IDCardFrontFullImage = result.stdCardIm;
            // The face is cut from kernelImg at rtFace. A missing image or rect, or a rect outside
            // the image, throws here and leaves the face null.
            try {
                IDCardFaceImage = Bitmap.createBitmap(result.kernelImg, result.rtFace.left, result.rtFace.top, result.rtFace.width(), result.rtFace.height());
            } catch (Exception e) {
                IDCardFaceImage = null;
            }
        } else {
            IDCardBackFullImage = result.stdCardIm;
        }
        // Status and result are set before either callback is made.
        manager.setStatus(0);
        manager.setResult(result);
        // custom mode stays open until continueRecognizeWithSide or stopRecognize
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(true);
        } else {
            manager.onCardDectected();
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result));
            finish();
        }
    }

    @Override
    protected void onPhotoFailed(Bitmap photo) {
        // The picked photo is returned as stdCardIm with status -1.
        EXIDCardResult result = new EXIDCardResult();
        result.stdCardIm = photo;
        manager.setStatus(-1);
        manager.setResult(result);
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(false);
        } else {
            manager.onCardDectected();
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        // An empty result with status 1; end then reports it and closes the screen.
        manager.setResult(new EXIDCardResult());
        end(1);
    }
}
