/*
 * Process-wide singleton that holds the settings and state of one ID-card scan session. Host code
 * sets appearance options, timeout and mode, then calls a recognizeWithSide overload, which stores
 * the callback or ViewEvent, resets result and status, checks that the camera opens, and starts
 * CaptureActivity. The capture side reads settings through the package-private getters, reports
 * through setResult and setStatus, and finishes with onCardDectected, which hands the outcome to
 * the IDCallBack. After setView receives a non-null view, the custom flow applies instead: events
 * go to the ViewEvent, and control calls become numbered messages on the handler taken from
 * CaptureActivity in setmContext.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXIDCardResult;

@NBSInstrumented
public class IDCardManager {

    public static final int ID_IMAGEMODE_HIGH = 2;
    public static final int ID_IMAGEMODE_LOW = 0;
    public static final int ID_IMAGEMODE_MEDIUM = 1;
    private static final String TAG = IDCardManager.class.getSimpleName();
    private CaptureActivity activity;
    private Handler recoHandler;

    /**
     * Holder idiom: the JVM creates INSTANCE during class initialisation on the first getInstance
     * call, so creation is lazy and happens once even with concurrent callers.
     */
    private static class LazyHolder {
        private static IDCardManager INSTANCE = new IDCardManager();
    }

    private IDCardManager() {
    }

    public static IDCardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private IDCallBack callBack;
    private ViewEvent viewEvent;

    /**
     * Set true by pauseRecognizeWithStopStream and cleared by stopRecognize and
     * continueRecognizeWithSide.
     */
    private boolean Pause = false;
    boolean isPause() {
        return Pause;
    }
    private boolean photoRecUseOriginalImg = false;
    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    private boolean hasScanLine = false;
    private Bitmap scanLine = null;

    boolean isHasScanLine() {
        return hasScanLine;
    }

    Bitmap getScanLine() {
        return scanLine;
    }

    private boolean hasFlashIcon = false;
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;

    boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    Bitmap getFlashIcon() {
        return flashIcon;
    }

    Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;

    boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    Bitmap getPhotoIcon() {
        return photoIcon;
    }

    private boolean hasBackIcon = false;
    private Bitmap backIcon = null;

    boolean isHasBackIcon() {
        return hasBackIcon;
    }

    Bitmap getBackIcon() {
        return backIcon;
    }

    /**
     * Defaults to true; setAutoFlash is the only writer.
     */
    private boolean autoFlash = true;

    boolean isAutoFlash() {
        return autoFlash;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    /**
     * Defaults to 10000; setTimeOut is the only code that turns useTimeOut on, and nothing here
     * turns it back off.
     */
    private long timeOut = 10000;
    private boolean useTimeOut = false;
    private View mView = null;
    /**
     * Derived from mView in setView, and it splits the API: the icon and scan-line setters act
     * only when it is false, the handler commands and ViewEvent forwarding only when it is true.
     */
    private boolean isCustom = false;
    private String packageName = null;

    void onTimeOut() {
        if (isCustom && null != viewEvent) {
            viewEvent.onTimeOut();
        }
    }

    long getTimeOut() {
        return timeOut;
    }

    boolean isUseTimeOut() {
        return useTimeOut;
    }

    boolean isCustom() {
        return isCustom;
    }

    /**
     * Clears viewEvent after forwarding, so a second call does nothing and later custom events are
     * dropped until recognizeWithSide supplies a new one.
     */
    void onBack() {
        if (null != viewEvent) {
            viewEvent.onBack();
            viewEvent = null;
        }
    }

    /**
     * Defaults to 2, the same value as ID_IMAGEMODE_HIGH; setScanMode stores any int without
     * checking its range.
     */
    private int scanMode = 2;

    int getScanMode() {
        return scanMode;
    }

    String getPackageName() {
        return packageName;
    }

    View getView() {
        return mView;
    }

    /**
     * The values match IDCallBack's CARD_CODE constants, which is what onCardDectected switches
     * on.
     */
    private int status = -1; //-2表示超时，－1表示失败，0表示成功，1表示取消

    /**
     * Reports the current status to the callback once, then nulls callBack so a later call cannot
     * report again; result and status are reset even when no callback is set. For status -2 with a
     * result holding stdCardIm, the callback gets onRecFailed(CARD_CODE_TIMEOUT, that bitmap);
     * with no result it gets null.
     */
    void onCardDectected() {
        if (null != callBack) {
            switch (status) {
                case -1: {
                    if (null != result) {
                        if (null != result.stdCardIm) {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, result.stdCardIm);
                        } else {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, null);
                        }
                    } else {
                        callBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, null);
                    }
                    break;
                }
                case 0: {
                    callBack.onRecSuccess(IDCallBack.CARD_CODE_SUCCESS, result);
                    break;
                }
                case 1: {
                    callBack.onRecCanceled(IDCallBack.CARD_CODE_CANCEL);
                    break;
                }
                case -2: {
                    if (null != result) {
                        if (null != result.stdCardIm) {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, result.stdCardIm);
                        } else {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, null);
                        }
                    } else {
                        callBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, null);
                    }
                    break;
                }
                // An unlisted status reports nothing, but callBack is still cleared below.
                default:
                    break;
            }
            callBack = null;
        }
        // Returns to the failure default, so a session that ends without setStatus reports
        // CARD_CODE_FAIL.
        result = null;
        setStatus(-1);
    }

    /**
     * Unlike onCardDectected, this leaves viewEvent, result and status in place, so the custom
     * view can keep recognising in the same session.
     */
    void onCardDectectedCustom(boolean isSuccess) {
        if (null != viewEvent) {
            if (isSuccess)
                viewEvent.onCardDetected(result);
            else
                viewEvent.onCardDetected(null);
        }
    }

    private int scanFrameColor = 0xff1A6CC7;
    private int tipTextSize = 24;
    private int tipRightColor = 0xff1A6CC7;
    private int tipErrorColor = 0xffff0000;
    private boolean isFront = true;
    private String tipFrontRightText = "请将身份证放在屏幕中央，正面朝上";
    private String tipFrontErrorText = "检测到身份证背面，请将正面朝上";
    private String tipBackRightText = "请将身份证放在屏幕中央，背面朝上";
    private String tipBackErrorText = "检测到身份证正面，请将背面朝上";

    /**
     * The OR forces the alpha byte to full opacity, so a colour given as 0x001A6CC7 is returned as
     * 0xff1A6CC7.
     */
    int getScanFrameColor() {
        return scanFrameColor | 0xff000000;
    }

    int getTipTextSize() {
        return tipTextSize;
    }

    String getTipFrontRightText() {
        return tipFrontRightText;
    }

    String getTipFrontErrorText() {
        return tipFrontErrorText;
    }

    int getTipRightColor() {
        return tipRightColor;
    }

    int getTipErrorColor() {
        return tipErrorColor;
    }

    String getTipBackRightText() {
        return tipBackRightText;
    }

    String getTipBackErrorText() {
        return tipBackErrorText;
    }

    boolean isFront() {
        return isFront;
    }

    void setStatus(int status) {
        this.status = status;
    }

    private boolean showPhoto = true;
    private boolean showLogo = true;

    boolean isShowPhoto() {
        return showPhoto;
    }

    boolean isShowLogo() {
        return showLogo;
    }

    /**
     * Starts as an empty result object; each recognizeWithSide call sets it to null, and the
     * capture side fills it through setResult.
     */
    private EXIDCardResult result = new EXIDCardResult();

    void setResult(EXIDCardResult result) {
        this.result = result;
    }

    void onRecoErrorWithWrongSide() {
        if (isCustom && null != viewEvent)
            viewEvent.onRecoErrorWithWrongSide();
    }

    /**
     * Opens the default camera and writes its own parameters back to test access; any exception
     * gives false.
     */
    private boolean hardwareSupportCheck() {
        boolean check = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception ex) {
            check = false;
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
        // Camera.open returns null when the device has no back-facing camera, which is also a
        // failure.
        if (mCamera == null) {
            return false;
        }
        // The camera is released on success so CaptureActivity can open it after the check.
        if(check){
            mCamera.release();
        }
        return check;
    }

    /**
     * Caches the activity's handler; passing null clears both, after which every handler command
     * is silently skipped.
     */
    void setmContext(CaptureActivity context) {
        this.activity = context;
        if (null != activity)
            recoHandler = activity.getmHandler();
        else
            recoHandler = null;
    }

    void onLightChanged(float light) {
        if (isCustom && null != viewEvent)
            viewEvent.onLightChanged(light);
    }

    /**
     * Passing null leaves custom mode, which re-enables the default recognizeWithSide overload and
     * the icon setters.
     */
    public void setView(View view) {
        mView = view;
        isCustom = mView != null;
    }

    public void setTimeOut(long timeOut) {
        this.useTimeOut = true;
        this.timeOut = timeOut;
    }

    /**
     * Custom-view entry point; it does nothing but log unless setView was given a non-null view.
     * Result and status are reset before launch so nothing from an earlier session leaks into this
     * one, and a failed camera check goes straight to evnet.onCameraDenied without starting the
     * activity.
     */
    public void recognizeWithSide(ViewEvent evnet, Context context, boolean isFront) {
        if (isCustom) {
            viewEvent = evnet;
            this.isFront = isFront;
            result = null;
            status = -1;
            if (hardwareSupportCheck()) {
                Intent intent = new Intent(context, CaptureActivity.class);
                // CaptureActivity reads the side from the extra "ShouldFront".
                intent.putExtra("ShouldFront", isFront);
                context.startActivity(intent);
            } else {
                evnet.onCameraDenied();
            }
        } else {
            Log.d(TAG, "调用自定义视图识别前需调用setView(view)接口设置自定义视图");
        }
    }

    /**
     * Callback for the default scan screen; its codes are the status values passed on by
     * onCardDectected.
     */
    public interface IDCallBack {

        int CARD_CODE_SUCCESS = 0;
        int CARD_CODE_CANCEL = 1;
        int CARD_CODE_FAIL = -1;
        int CARD_CODE_TIMEOUT = -2;

        void onRecSuccess(int code, EXIDCardResult result);

        void onRecFailed(int errorCode, Bitmap result);

        void onRecCanceled(int errorCode);

        void onCameraDenied();

    }

    /**
     * Default-screen entry point, mirroring the custom overload but storing an IDCallBack, and
     * refused with a log message while a custom view is set.
     */
    public void recognizeWithSide(IDCallBack callBack, Context context, boolean isFront) {

        if (!isCustom) {
            this.callBack = callBack;
            this.isFront = isFront;
            result = null;
            status = -1;
            if (hardwareSupportCheck()) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("ShouldFront", isFront);
                context.startActivity(intent);
            } else {
                callBack.onCameraDenied();
            }
        } else {
            Log.d(TAG, "调用setView(view)接口后，不能调用默认扫描页识别，可以传入空值以关闭自定义扫描页接口");
        }
    }

    public interface PhotoCallBack {

        void onPhotoRecSuccess(EXIDCardResult result);

        void onPhotoRecFailed(Bitmap result);

    }

    /**
     * Recognises a still image on the calling thread; a null result counts as failure and the
     * original bitmap goes back to the caller.
     */
    public void recPhoto(Bitmap bitmap, PhotoCallBack pCallBack) {
        IDPhoto photo = new IDPhoto();
        EXIDCardResult result = photo.photoRec(bitmap);
        if (null != result) {
            pCallBack.onPhotoRecSuccess(result);
        } else {
            pCallBack.onPhotoRecFailed(bitmap);
        }
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    /**
     * Returns null unless custom mode is on and CaptureActivity has registered itself through
     * setmContext.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (isCustom && null != this.activity) {
            activity = this.activity;
        }
        return activity;
    }

    /**
     * Asks the capture activity's handler, through message 1006, to open the photo picker path; it
     * does nothing without a handler.
     */
    public void openPhoto() {
        if (isCustom && null != recoHandler) {
            Message msg = recoHandler.obtainMessage(1006);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * Clears the pause flag and sends message 1002; the pause flag changes even when no handler is
     * available.
     */
    public void stopRecognize() {
        if (isCustom) {
            Pause = false;
            if (null != recoHandler) {
                Message msg = recoHandler.obtainMessage(1002);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The side is switched and the view refreshed only when both a handler and a ViewEvent exist,
     * and the view is refreshed before message 1004 is queued.
     */
    public void continueRecognizeWithSide(boolean isFront) {
        if (isCustom) {
            Pause = false;
            if (null != recoHandler && null != viewEvent) {
                this.isFront = isFront;
                viewEvent.refreshScanViewByRecoContnueWithSide(isFront);
                Message msg = recoHandler.obtainMessage(1004);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Needs a ViewEvent to act at all; the stop-stream flag travels as the message's obj in
     * message 1005.
     */
    public void pauseRecognizeWithStopStream(boolean isStop) {
        if (isCustom && null != viewEvent) {
            Pause = true;
            viewEvent.onPauseRecognize();
            if (null != recoHandler) {
                Message msg = recoHandler.obtainMessage(1005, Boolean.valueOf(isStop));
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The wanted flash state goes as a Boolean in the obj of message 1007.
     */
    public void setFlash(boolean isFlash) {
        if (isCustom && null != recoHandler) {
            Message msg = recoHandler.obtainMessage(1007, Boolean.valueOf(isFlash));
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * Ignored in custom mode; hasScanLine becomes true only when decoding returns a bitmap, and an
     * exception sets it false.
     */
    public void setScanLine(Resources resource, int resId) {
        if (!isCustom) {
            try {
                scanLine = NBSBitmapFactoryInstrumentation.decodeResource(resource, resId);
                if (null != scanLine)
                    hasScanLine = true;
            } catch (Exception ex) {
                hasScanLine = false;
            }
        }
    }

    /**
     * Both states must decode before the flash icons are used; if either bitmap is null,
     * hasFlashIcon is not set true.
     */
    public void setFlashIcon(Resources resource, int flashOnId, int flashOffId) {
        if (!isCustom) {
            try {
                flashOnIcon = NBSBitmapFactoryInstrumentation.decodeResource(resource, flashOnId);
                flashIcon = NBSBitmapFactoryInstrumentation.decodeResource(resource, flashOffId);
                if (null != flashIcon && flashOnIcon != null)
                    hasFlashIcon = true;
            } catch (Exception ex) {
                hasFlashIcon = false;
            }
        }
    }

    /**
     * Same pattern as the scan line: ignored in custom mode, and the flag is set only on a decoded
     * bitmap.
     */
    public void setPhotoIcon(Resources resource, int resId) {
        if (!isCustom) {
            try {
                photoIcon = NBSBitmapFactoryInstrumentation.decodeResource(resource, resId);
                if (null != photoIcon)
                    hasPhotoIcon = true;
            } catch (Exception ex) {
                hasPhotoIcon = false;
            }
        }
    }

    /**
     * Supplies the bitmap that Back.draw uses instead of the built-in "back" drawable.
     */
    public void setBackIcon(Resources resource, int resId) {
        if (!isCustom) {
            try {
                backIcon = NBSBitmapFactoryInstrumentation.decodeResource(resource, resId);
                if (null != backIcon)
                    hasBackIcon = true;
            } catch (Exception ex) {
                hasBackIcon = false;
            }
        }
    }

    public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
        this.photoRecUseOriginalImg = photoRecUseOriginalImg;
    }

    /**
     * The stored value may carry any alpha; getScanFrameColor makes it opaque on read.
     */
    public void setScanFrameColor(int color) {
        scanFrameColor = color;
    }

    public void setTipTextSize(int size) {
        tipTextSize = size;
    }

    public void setTipRightColor(int color) {
        tipRightColor = color;
    }

    public void setTipErrorColor(int color) {
        tipErrorColor = color;
    }

    public void setTipFrontRightText(String rText) {
        tipFrontRightText = rText;
    }

    public void setTipFrontErrorText(String eText) {
        tipFrontErrorText = eText;
    }

    public void setTipBackRightText(String rText) {
        tipBackRightText = rText;
    }

    public void setTipBackErrorText(String eText) {
        tipBackErrorText = eText;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }
}
