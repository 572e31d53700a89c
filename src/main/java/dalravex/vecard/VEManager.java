/*
 * A process-wide holder of settings and state for the card capture screen, relaying events between
 * CaptureActivity and the calling app. It works in one of two modes chosen by setView. In the
 * default mode the caller passes a VECallBack, and the icon, colour and text setters style the
 * built-in screen. In custom mode the caller supplies its own View, gets ViewEvent notifications,
 * and drives the running activity by posting messages to its handler. recognize resets the stored
 * result and status, checks the camera and starts CaptureActivity. The activity reports back
 * through setStatus, setResult and onCardDectected or onCardDectectedCustom.
 */
package dalravex.vecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXVECardResult;

@NBSInstrumented
public class VEManager {

    /**
     * The holder idiom creates INSTANCE on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class LazyHolder{
        private static VEManager INSTANCE = new VEManager();
    }

    private VEManager(){
    }

    public static VEManager getInstance(){
        return LazyHolder.INSTANCE;
    }


    public interface PhotoCallBack{

        void onPhotoRecSuccess(EXVECardResult result);

        void onPhotoRecFailed(Bitmap bitmap);

    }

    /**
     * These codes are the values setStatus stores, and onCardDectected switches on them to pick
     * which callback to fire.
     */
    public interface VECallBack{
        int CARD_CODE_SUCCESS = 0;

        int CARD_CODE_TIMEOUT = -2;

        int CARD_CODE_CANCEL = 1;

        int CARD_CODE_FAIL = -1;


        void onRecSuccess(int code, EXVECardResult result);

        void onRecCanceled(int result);

        void onRecFailed(int result, Bitmap bitmap);

        void onCameraDenied();
    }

    private VECallBack callBack;
    private ViewEvent viewEvent;

    private boolean Pause = false;
    private EXVECardResult result = new EXVECardResult();

    /**
     * -1 matches none of the VECallBack codes, so onCardDectected fires nothing until the activity
     * has set a real status.
     */
    private int status = -1;

    private boolean hasBackIcon = false;
    private Bitmap backIcon = null;

    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;

    private boolean hasScanLine = false;
    private Bitmap scanLine = null;

    private boolean hasFlashIcon = false;
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;

    /**
     * This value only matters once setTimeOut has also switched useTimeOut on.
     */
    private long timeOut  = 10000;
    private boolean useTimeOut = false;
    private boolean autoFlash = true;

    private View mView = null;
    private CaptureActivity mContext;

    /**
     * Derived only from setView, and checked by nearly every public method to decide whether it
     * acts or is ignored.
     */
    private boolean isCustom = false;
    private boolean photoRecUseOriginalImg = false;

    private String packageName = null;
    private Handler recoHandler;

    private boolean showLogo  = true;
    private boolean showPhoto = true;
    /**
     * Callers may pass colours with no alpha byte; the getters OR in 0xff000000, so 0x1A6CC7 comes
     * back as the opaque 0xFF1A6CC7.
     */
    private int scanFrameColor = 0xFF1A6CC7;
    private String tipText = "请将行驶证放平，尽量充满屏幕";
    private int scanTipTextColor = 0xFF1A6CC7;
    private int scanTipTextSize = 24;


    void setStatus(int status){
        this.status = status;
    }

    boolean isHasScanLine() {
        return hasScanLine;
    }

    Bitmap getScanLine() {
        return scanLine;
    }

    boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    Bitmap getFlashIcon() {
        return flashIcon;
    }
    Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    Bitmap getPhotoIcon() {
        return photoIcon;
    }

    boolean isHasBackIcon() {
        return hasBackIcon;
    }

    Bitmap getBackIcon() {
        return backIcon;
    }


    /**
     * A timeout is forwarded to the ViewEvent only in custom mode.
     */
    void onTimeOut() {
        if(isCustom) {
            viewEvent.onTimeOut();
        }
    }

    long getTimeOut() {
        return timeOut;
    }

    boolean isUseTimeOut() {
        return useTimeOut;
    }

    boolean isAutoFlash() {
        return autoFlash;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    boolean isCustom() {
        return isCustom;
    }

    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    /**
     * viewEvent is cleared after one back event, so later custom notifications that check for null
     * are dropped until recognize sets a new one.
     */
    void onBack(){
        if(viewEvent!=null){
            viewEvent.onBack();
            viewEvent = null;
        }
    }

    View getView() {
        return mView;
    }

    public String getPackageName() {
        return packageName;
    }

    int getScanTipTextSize() {
        return scanTipTextSize;
    }

    int getScanFrameColor() {
        return 0xff000000 | scanFrameColor;
    }

    String getTipText() {
        return tipText;
    }

    int getScanTipTextColor() {
        return 0xff000000 | scanTipTextColor;
    }

    boolean isShowPhoto() {
        return showPhoto;
    }

    boolean isShowLogo() {
        return showLogo;
    }

    void setResult(EXVECardResult result){
        this.result = result;
    }

    boolean isPause() {
        return Pause;
    }


    /**
     * Opens the default camera and writes its own parameters back as a usability test. Any
     * exception gives false, and a null camera also gives false. When a camera was opened it is
     * released before returning, even if setting the parameters failed.
     */
    public static boolean hardwareSupportCheck() {
        boolean flag = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (final Exception ex) {
            flag = false;
        }
        if (camera == null) {
            return false;
        }
        camera.release();
        return flag;
    }

    void onLightChanged(float light){
        if(isCustom){
            if(viewEvent!=null)
                this.viewEvent.onLightChanged(light);
        }
    }

    /**
     * The success path passes code 0 with the stored result, and cancel passes 1. Failure and
     * timeout pass the result's stdCardIm when both the result and that image exist, and null
     * otherwise.
     */
    void onCardDectected(){
        // No callback when the screen was started by the app itself rather than recognize.
        if (callBack != null) switch (status){
            case VECallBack.CARD_CODE_SUCCESS:
                this.callBack.onRecSuccess(0,result);
                break;
            case VECallBack.CARD_CODE_CANCEL:
                this.callBack.onRecCanceled(1);
                break;
            case VECallBack.CARD_CODE_FAIL:
                if(result!=null){
                    if(result.stdCardIm!=null){
                        this.callBack.onRecFailed(VECallBack.CARD_CODE_FAIL,result.stdCardIm);
                    }else
                        this.callBack.onRecFailed(VECallBack.CARD_CODE_FAIL,null);
                }else
                    this.callBack.onRecFailed(VECallBack.CARD_CODE_FAIL,null);
                break;
            case VECallBack.CARD_CODE_TIMEOUT:
                if(result!=null){
                    if(result.stdCardIm != null){
                        this.callBack.onRecFailed(VECallBack.CARD_CODE_TIMEOUT,result.stdCardIm);
                    }else
                        this.callBack.onRecFailed(VECallBack.CARD_CODE_TIMEOUT,null);
                }else
                    this.callBack.onRecFailed(VECallBack.CARD_CODE_TIMEOUT,null);
                break;
        }
    }

    /**
     * On failure the ViewEvent receives null rather than the stored result.
     */
    void onCardDectectedCustom(boolean success){
        if(viewEvent!=null){
            if(success)
                viewEvent.onCardDetected(this.result);
            else
                viewEvent.onCardDetected(null);
        }
    }

    /**
     * The activity's handler is cached so the control methods can post to it; passing null clears
     * both, which turns those methods into no-ops.
     */
    void setmContext(CaptureActivity mContext) {
        this.mContext = mContext;
        if(mContext!=null)
            this.recoHandler = mContext.getmHandler();
        else
            this.recoHandler = null;
    }

    /**
     * The activity is handed out only in custom mode; in the default mode this always returns
     * null.
     */
    public Activity getActivity(){
        if(isCustom){
            if(mContext != null)
                return mContext;
            else return null;
        }else
            return null;
    }

    /**
     * Like the other control methods, this posts a message code to the capture activity's handler,
     * and is silently ignored outside custom mode or before setmContext has supplied a handler.
     */
    public void openPhoto(){
        if(isCustom){
            if(recoHandler!=null){
                Message msg = recoHandler.obtainMessage(1002);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Pause is cleared before the message is posted.
     */
    public void stopRecognize(){
        if(isCustom){
            if(recoHandler!=null){
                Pause = false;
                Message msg = recoHandler.obtainMessage(1003);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The flag travels as the message's obj, boxed as a Boolean.
     */
    public void setFlash(boolean isOn){
        if(isCustom){
            if(recoHandler!=null){
                Message msg = recoHandler.obtainMessage(1006,isOn);
                recoHandler.sendMessage(msg);
            }
        }
    }


    /**
     * 继续识别
     */
    public void continueRecognize(){
        // viewEvent is used without a null check here, so a ViewEvent must have been set by
        // recognize and not cleared by onBack; the scan view is refreshed before the message is
        // posted.
        if(isCustom){
            if(recoHandler!=null){
                Pause = false;
                viewEvent.refreshScanViewByRecoContnueWithSide(true);
                Message msg = recoHandler.obtainMessage(1005);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 暂停识别
     * @param stopPreview whether the preview stream is stopped as well
     */
    public void pauseRecognizeWithStopStream(boolean stopPreview){
        // Pause is set and the view notified before the message goes out, with stopPreview carried
        // as the message's obj.
        if(isCustom){
            if(recoHandler!=null){
                Pause = true;
                viewEvent.onPauseRecognize();
                Message msg = recoHandler.obtainMessage(1004,stopPreview);
                recoHandler.sendMessage(msg);
            }
        }
    }


    /**
     * @param resources : Resources
     * @param resId: resource id
     */
    public void setScanLine(Resources resources,int resId){
        // The icon setters act only in default mode. The has flag turns true only when decoding
        // gives a bitmap, and an exception turns it false, but a null decode leaves the flag as it
        // was.
        if(!isCustom) {
            try {
                this.scanLine = NBSBitmapFactoryInstrumentation.decodeResource(resources, resId);
                if(this.scanLine!=null){
                    this.hasScanLine = true;
                }
            } catch (Exception e) {
                this.hasScanLine = false;
            }
        }
    }

    /**
     * Both the on and off bitmaps must decode for the flash icons to count as set.
     */
    public void setFlashIcon(Resources resources,int resIdOn,int resIdOff){
        if(!isCustom) {
            try {
                this.flashOnIcon = NBSBitmapFactoryInstrumentation.decodeResource(resources, resIdOn);
                this.flashIcon = NBSBitmapFactoryInstrumentation.decodeResource(resources, resIdOff);
                if (this.flashIcon != null && this.flashOnIcon!=null) {
                    this.hasFlashIcon = true;
                }
            } catch (Exception e) {
                this.hasFlashIcon = false;
            }
        }
    }

    public void setPhotoIcon(Resources resources,int resId){
        if(!isCustom) {
            try {
                this.photoIcon = NBSBitmapFactoryInstrumentation.decodeResource(resources, resId);
                if (this.photoIcon != null) {
                    this.hasPhotoIcon = true;
                }
            } catch (Exception e) {
                this.hasPhotoIcon = false;
            }
        }
    }

    public void setBackIcon(Resources resources,int resId){
        if(!isCustom) {
            try {
                this.backIcon = NBSBitmapFactoryInstrumentation.decodeResource(resources, resId);
                if (this.backIcon != null) {
                    this.hasBackIcon = true;
                }
            } catch (Exception e) {
                this.hasBackIcon = false;
            }
        }
    }

    /**
     * Unlike the styling setters, this one is not gated by the mode.
     */
    public void setPhotoRecUseOriginalImg(boolean b){
        photoRecUseOriginalImg = b;
    }

    public void setShowLogo(boolean showLogo) {
        if(!isCustom)
            this.showLogo = showLogo;
    }

    public void setShowPhoto(boolean showPhoto) {
        if(!isCustom)
            this.showPhoto = showPhoto;
    }

    public void setScanFrameColor(int scanFrameColor) {
        if(!isCustom)
            this.scanFrameColor = scanFrameColor;
    }

    public void setTipText(String tipText) {
        if(!isCustom)
            this.tipText = tipText;
    }

    public void setScanTipTextColor(int scanTipTextColor) {
        if(!isCustom)
            this.scanTipTextColor = scanTipTextColor;
    }

    public void setScanTipTextSize(int scanTipTextSize) {
        if(!isCustom)
            this.scanTipTextSize = scanTipTextSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Recognition runs synchronously on the calling thread with a fresh VEPhoto. A null result
     * sends the input image back through onPhotoRecFailed, and this works in either mode.
     */
    public void recPhoto(Bitmap image,PhotoCallBack callBack){
        VEPhoto recphoto = new VEPhoto();
        EXVECardResult result = recphoto.photoRec(image);
        if(result!=null)
            callBack.onPhotoRecSuccess(result);
        else
            callBack.onPhotoRecFailed(image);
    }

    /**
     * Ignored in custom mode. result and status are reset before launch so an outcome from an
     * earlier session is never reported. If the camera check fails, onCameraDenied fires at once
     * and no activity starts.
     */
    public void recognize(VECallBack callBack, Context context){
        if(!this.isCustom){
            this.callBack = callBack;
            this.result = null;
            this.status = -1;
            if (VEManager.hardwareSupportCheck()) {
                context.startActivity(new Intent(context,CaptureActivity.class));
            }else
                this.callBack.onCameraDenied();
        }
    }

    /**
     * The custom-mode counterpart: ignored unless setView was given a view first.
     */
    public void recognize(ViewEvent viewEvent,Context context){
        if(isCustom) {
            this.viewEvent = viewEvent;
            this.result = null;
            this.status = -1;
            if (VEManager.hardwareSupportCheck()) {
                context.startActivity(new Intent(context, CaptureActivity.class));
            } else
                this.viewEvent.onCameraDenied();
        }
    }

    /**
     * A non-null view switches to custom mode and null switches back, so this must come before
     * recognize and the mode-gated setters.
     */
    public void setView(View view){
        mView = view;
        isCustom = view!=null;
    }

    /**
     * Once called, the timeout stays enabled, since nothing in this class sets useTimeOut back to
     * false.
     */
    public void setTimeOut(long timeOut) {
        this.useTimeOut = true;
        this.timeOut = timeOut;
    }
}
