/*
 * Runs the vehicle licence scan on the shared card capture screen, with every setting and every
 * outcome passing through the VEManager singleton. onCreate binds the manager and builds the
 * screen. The base class then calls recognize and reports through onRecognized, onPhotoFailed,
 * onBackClick or the timeout message. Each of these stores the status and result in the manager
 * before the callback fires. In custom mode the screen stays open after a read or a failure;
 * otherwise the activity result is set and the screen finishes.
 */
package dalravex.vecard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import dalravex.exocrengine.EXVECardResult;
import dalravex.idcard.CardCaptureActivity;

/**
 * Landscape vehicle licence (行驶证) scanning screen, built like the driving licence one (drcard),
 * on the scan loop it shares with the ID card screen (CardCaptureActivity). A licence read is
 * reported through VEManager (status 0 read, 1 back key, -1 camera or engine failure, -2
 * timeout) and to a caller waiting for a result as VE_RETURN_RESULT with the EXVECardResult under
 * VE_RECO_RESULT and VE_FINAL_RESULT (no editing here, so VE_EDITED false); any other end returns
 * RESULT_CANCELED with an empty VE_RECO_RESULT. The card image is kept in VECardFullImage.
 */
public class CaptureActivity extends CardCaptureActivity<EXVECardResult> {

    public static final String VE_RECO_RESULT = "dalravex.vecard.recoResult";
    public static final String VE_FINAL_RESULT = "dalravex.vecard.finalResult";
    public static final String VE_EDITED = "dalravex.vecard.edited";
    public static final int VE_RETURN_RESULT = 250;

    /**
     * This field is static, so it outlives the activity. Only onRecognized writes it, so it keeps
     * the last read card image until the next read.
     */
    public static Bitmap VECardFullImage;

    // VEManager's controls and the timeout (onControl)
    static final int MSG_PHOTO = 1002;
    static final int MSG_STOP = 1003;
    static final int MSG_PAUSE = 1004;
    static final int MSG_CONTINUE = 1005;
    static final int MSG_FLASH = 1006;
    static final int TIME_OUT = 1007;
    public static final int PHOTO_ID = 4136;

    private VEManager manager;
    private final VEPhoto vePhoto = new VEPhoto();

    public CaptureActivity() {
        // TIME_OUT is passed here and is also matched in onControl, so both places must keep using
        // the same constant.
        super("vecard", PHOTO_ID, TIME_OUT);
    }

    @Override
    protected void onControl(Message msg) {
        // msg.obj is read only for MSG_PAUSE and MSG_FLASH, where it must hold a Boolean or the
        // cast throws. Unknown codes are ignored.
        switch (msg.what) {
            case MSG_STOP:
                if (manager.isCustom()) {
                    manager.onBack();
                }
                finish();
                break;
            case TIME_OUT:
                // The delay is stopped first, as in onRecognized. Outside custom mode, the last
                // frame is stored as the result before end(-2), so the callback that end fires can
                // read it.
                stopDelay();
                if (manager.isCustom()) {
                    manager.onTimeOut();
                } else {
                    EXVECardResult result = new EXVECardResult();
                    result.stdCardIm = lastFrameImage();
                    manager.setResult(result);
                    end(-2);
                }
                break;
            case MSG_CONTINUE:
                continueScan();
                break;
            case MSG_PAUSE:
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
        manager = VEManager.getInstance();
        // A package name set by the host app is kept. Only when none is set does this app's own
        // package name fill in, and packageName() and the overlay's resource lookups then use it.
        if (manager.getPackageName() == null) {
            manager.setPackageName(getApplicationContext().getPackageName());
        }
        manager.setmContext(this);
        setUpScreen(manager.isAutoFlash(), manager.getView());
    }

    @Override
    protected String packageName() {
        return manager.getPackageName();
    }

    @Override
    protected dalravex.idcard.ViewfinderView newViewfinderView() {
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
    protected EXVECardResult recognize(Bitmap image, int picType) {
        return vePhoto.photoRec(image, picType);
    }

    /**
     * Reports status to the callback (or the custom view's back) and closes the screen.
     */
    @Override
    protected void end(int status) {
        // The status is stored before the callback so the callback can read it. The caller must
        // already have set the result, as the timeout and back paths do. The activity result is
        // always RESULT_CANCELED with an empty EXVECardResult, whatever the status.
        manager.setStatus(status);
        if (!manager.isCustom()) {
            manager.onCardDectected();
        } else {
            manager.onBack();
        }
        setResult(RESULT_CANCELED, new Intent().putExtra(VE_RECO_RESULT, new EXVECardResult()));
        finish();
    }

    @Override
    protected void onRecognized(EXVECardResult result) {
        stopDelay();
        VECardFullImage = result.stdCardIm;
        // The image, status and result are all set before either callback, so the listener sees a
        // complete read.
        manager.setStatus(0);
        manager.setResult(result);
        // custom mode stays open until continueRecognize or stopRecognize
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(true);
        } else {
            manager.onCardDectected();
            setResult(VE_RETURN_RESULT, new Intent().putExtra(VE_RECO_RESULT, result)
                    .putExtra(VE_FINAL_RESULT, result).putExtra(VE_EDITED, false));
            finish();
        }
    }

    @Override
    protected void onPhotoFailed(Bitmap photo) {
        EXVECardResult result = new EXVECardResult();
        // The failed photo is kept as the result image, so a listener can still see what was shot,
        // under status -1.
        result.stdCardIm = photo;
        manager.setStatus(-1);
        manager.setResult(result);
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(false);
        } else {
            manager.onCardDectected();
            setResult(RESULT_CANCELED, new Intent().putExtra(VE_RECO_RESULT, new EXVECardResult()));
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        // An empty result is stored, so a back press reports status 1 with no card.
        manager.setResult(new EXVECardResult());
        end(1);
    }
}
