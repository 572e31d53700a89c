/*
 * Single shared entry point for driving-licence card recognition, holding the scan screen's
 * appearance settings, session state and the caller's callbacks. Two modes exist: with no custom
 * View, recognize(DRCallBack, ...) launches CaptureActivity with the default screen. Once setView
 * supplies a View, recognize(ViewEvent, ...) is used instead, and the public control methods post
 * messages to the handler taken from CaptureActivity in setmContext. Results come back through
 * setStatus and setResult followed by onCardDectected, which routes them to DRCallBack and resets
 * the session. setView must come before the appearance setters that check isCustom and before
 * choosing which recognize overload will act.
 */
package dalravex.drcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXDRCardResult;

/**
 * DRManager是证卡识别的工具类。
 *
 * DRManager是识别库主要入口。
 */
@NBSInstrumented
public class DRManager {

    /**
     * Private so the only instance is the one created in LazyHolder.
     */
    private DRManager() {
    }

    private Activity activity;
    /**
     * Set true by pauseRecognizeWithStopStream and false by stopRecognize and continueRecognize;
     * others read it through isPause.
     */
    private boolean Pause = false;
    /**
     * Each has* flag turns true only when its bitmap decodes to non-null, and false when decoding
     * throws. A null decode without an exception leaves the flag as it was.
     */
    private boolean hasBackIcon = false;
    private Bitmap backIcon = null;
    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;
    private boolean hasScanLine = false;
    private Bitmap scanLine = null;
    private boolean hasFlashIcon = false;
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;
    private boolean photoRecUseOriginalImg = false;
    /**
     * 10 * 1000 = 10000. It only matters once setTimeOut has set useTimeOut, which nothing in this
     * class clears again.
     */
    private long timeOut = 10 * 1000;
    private boolean useTimeOut = false;
    private boolean autoFlash = true;
    /**
     * Defaults to failure. onCardDectected and both recognize overloads reset it to this value, so
     * a session reports failure unless setStatus changes it first.
     */
    private int status = DRCallBack.CARD_CODE_FAIL;
    /**
     * Derived only in setView: true exactly when a non-null View was given.
     */
    private boolean isCustom = false;
    private String packageName = null;
    private boolean mShowLogo = true; // 默认显示 Logo
    private boolean mShowPhoto = true; // 默认显示相册选取按钮
    /**
     * The stored color may lack alpha; the getters below add a full alpha byte.
     */
    private int scanFrameColor = 0xff1A6CC7; // 扫描框颜色
    private String tipText = "请将驾驶证放平，尽量充满屏幕";
    private int tipColor = 0xff1A6CC7; // 扫描字体颜色
    private int tipTextSize = 24; // 扫描字体大小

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

    private DRCallBack callBack;
    private View mView;
    private ViewEvent viewEvent;
    private Handler recoHandler;
    /**
     * Replaced by setResult and set to null after each dispatch and at the start of each recognize
     * call.
     */
    private EXDRCardResult result = new EXDRCardResult();

    boolean isPause() {
        return Pause;
    }

    /**
     * 获取 DRManager 实例
     *
     * @return DRManager 实例
     */
    public static DRManager getInstance() {
        // The holder class is initialized on the first call, and the JVM's class-initialization
        // rules ensure exactly one instance even when several threads call at once.
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static DRManager INSTANCE = new DRManager();
    }

    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    void onTimeOut() {
        // Only the custom mode hears about timeouts; with the default screen this does nothing.
        if (isCustom && viewEvent != null) {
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

    void setStatus(int status) {
        this.status = status;
    }

    boolean isCustom() {
        return isCustom;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    boolean ismShowLogo() {
        return mShowLogo;
    }

    boolean ismShowPhoto() {
        return mShowPhoto;
    }

    int getScanFrameColor() {
        // ORing 0xff000000 forces full opacity: 0x1A6CC7 becomes 0xff1A6CC7, and a color that
        // already has alpha keeps its RGB with alpha set to 0xff.
        return 0xff000000 | scanFrameColor;
    }

    String getTipText() {
        return tipText;
    }

    int getTipColor() {
        return 0xff000000 | tipColor;
    }

    int getTipTextSize() {
        return tipTextSize;
    }


    void setResult(EXDRCardResult result) {
        this.result = result;
    }

    /**
     * Chooses the DRCallBack method from status. For timeout and failure, the card image is passed
     * when result and its stdCardIm are non-null, otherwise null. Any other status value calls
     * nothing.
     */
    void onCardDectected() {
        if (callBack != null) {
            switch (status) {
                case DRCallBack.CARD_CODE_TIMEOUT:
                    if (result != null) {
                        if (result.stdCardIm != null) {
                            callBack.onRecFailed(
                                    DRCallBack.CARD_CODE_TIMEOUT,
                                    result.stdCardIm);
                        } else {
                            callBack.onRecFailed(
                                    DRCallBack.CARD_CODE_TIMEOUT, null);
                        }
                    } else {
                        callBack.onRecFailed(
                                DRCallBack.CARD_CODE_TIMEOUT, null);
                    }
                    break;
                case DRCallBack.CARD_CODE_SUCCESS:
                    callBack.onRecSuccess(DRCallBack.CARD_CODE_SUCCESS,
                            result);
                    break;
                case DRCallBack.CARD_CODE_CANCEL:
                    callBack.onRecCanceled(DRCallBack.CARD_CODE_CANCEL);
                    break;
                case DRCallBack.CARD_CODE_FAIL:
                    if (result != null) {
                        if (result.stdCardIm != null) {
                            callBack.onRecFailed(
                                    DRCallBack.CARD_CODE_FAIL,
                                    result.stdCardIm);
                        } else {
                            callBack.onRecFailed(
                                    DRCallBack.CARD_CODE_FAIL, null);
                        }
                    } else {
                        callBack.onRecFailed(
                                DRCallBack.CARD_CODE_FAIL, null);
                    }
                    break;
            }
        }
        // Runs even when callBack is null or status matched no case, so each call ends the session
        // with no result and a failure status.
        result = null;
        setStatus(DRCallBack.CARD_CODE_FAIL);
    }

    /**
     * On success the current result is forwarded even if nothing has set it; on failure null is
     * sent. Nothing is reset here, unlike onCardDectected.
     */
    void onCardDectectedCustom(boolean success) {
        if (viewEvent != null) {
            if (success) {
                viewEvent.onCardDetected(result);
            } else {
                viewEvent.onCardDetected(null);
            }
        }
    }

    void onBack() {
        if (viewEvent != null) {
            // Clearing viewEvent afterwards turns continueRecognize, pauseRecognizeWithStopStream,
            // onCardDectectedCustom and onLightChanged into no-ops until recognize sets a new
            // listener.
            viewEvent.onBack();
            viewEvent = null;
        }
    }

    /**
     * Support means the default camera opens and accepts its own parameters back unchanged. Any
     * exception gives false, and Camera.open() returns null on a device without a back-facing
     * camera, which also gives false. Only a successful check reaches release.
     */
    private static boolean hardwareSupportCheck() {
        boolean isSupportCamera = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isSupportCamera = false;
        }
        if (null == mCamera) {
            return isSupportCamera = false;
        }
        mCamera.release();
        return isSupportCamera;
    }

    void onLightChanged(float value) {
        if (isCustom) {
            if (viewEvent != null) {
                viewEvent.onLightChanged(value);
            }
        }
    }

    /**
     * Keeps the activity and its handler; every public control method below depends on this
     * handler and silently does nothing until it is set.
     */
    void setmContext(CaptureActivity activity) {
        this.activity = activity;
        recoHandler = ((CaptureActivity) activity).getmHandler();
    }

    View getView() {
        return mView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 打开相册。
     */
    public void openPhoto() {
        // Custom mode only; the photo picker is opened by whoever handles this message on the
        // capture screen's handler.
        if (isCustom) {
            if (recoHandler != null) {
                Message message = recoHandler
                        .obtainMessage(R.id.open_photo_activity);
                recoHandler.sendMessage(message);
            }
        }
    }

    /**
     * 停止扫描。
     */
    public void stopRecognize() {
        if (isCustom && recoHandler != null) {
            // Clears the pause flag as well, so a stop after a pause leaves isPause false.
            Pause = false;
            Message message = recoHandler
                    .obtainMessage(R.id.drivercard_reco_stop);
            recoHandler.sendMessage(message);
        }
    }

    /**
     * 继续扫描。
     */
    public void continueRecognize() {
        if (isCustom && recoHandler != null) {
            // Requires a live listener, which onBack clears; the scan view is refreshed before the
            // restart message is queued.
            if (viewEvent != null) {
                Pause = false;
                viewEvent.refreshScanViewByRecoContnueWithSide(true);
                Message message = recoHandler
                        .obtainMessage(R.id.restart_drivercard_reco);
                recoHandler.sendMessage(message);
            }
        }
    }

    /**
     * 暂停扫描。
     *
     * @param freezePreview 是否暂停相机预览
     */
    public void pauseRecognizeWithStopStream(boolean freezePreview) {
        if (isCustom && recoHandler != null) {
            if (viewEvent != null) {
                Pause = true;
                viewEvent.onPauseRecognize();
                // freezePreview travels as the message's obj, boxed as a Boolean, for the handler
                // to read.
                Message message = recoHandler.obtainMessage(
                        R.id.restart_drivercard_reco_with_stop_cameraStream,
                        Boolean.valueOf(freezePreview));
                recoHandler.sendMessage(message);
            }
        }
    }

    /**
     * 打开/关闭闪光灯。
     *
     * @param open true 为打开，false 为关闭
     */
    public void setFlash(boolean open) {
        if (isCustom && recoHandler != null) {
            // The boolean is autoboxed into the message's obj.
            Message message = recoHandler.obtainMessage(
                    R.id.set_cameraFlash, open);
            recoHandler.sendMessage(message);
        }
    }

    /**
     * 设置扫描线图片。
     *
     * @param res   资源
     * @param id    R.drawable.xx
     */
    public void setScanLine(android.content.res.Resources res, int id) {
        // Ignored once a custom View is set, so appearance setters must run before setView; the
        // same holds for the other icon, logo, photo and tip setters.
        if (!isCustom) {
            try {
                scanLine = NBSBitmapFactoryInstrumentation.decodeResource(res, id);
                if (scanLine != null) {
                    hasScanLine = true;
                }
            } catch (Exception e) {
                hasScanLine = false;
            }
        }
    }

    /**
     * 设置闪光灯图标。
     *
     * @param res     资源
     * @param onIcon  打开状态 R.drawable.xx
     * @param offIcon 关闭状态 R.drawable.xx
     */
    public void setFlashIcon(android.content.res.Resources res, int onIcon, int offIcon) {
        if (!isCustom) {
            try {
                flashOnIcon = NBSBitmapFactoryInstrumentation.decodeResource(res, onIcon);
                flashIcon = NBSBitmapFactoryInstrumentation.decodeResource(res, offIcon);
                // Both states must decode; if only one does, the flag keeps its previous value
                // while that field is still overwritten.
                if (flashIcon != null && flashOnIcon != null) {
                    hasFlashIcon = true;
                }
            } catch (Exception e) {
                hasFlashIcon = false;
            }
        }
    }

    /**
     * 设置相册图标。
     *
     * @param res  资源
     * @param icon R.drawable.xx
     */
    public void setPhotoIcon(android.content.res.Resources res, int icon) {
        if (!isCustom) {
            try {
                photoIcon = NBSBitmapFactoryInstrumentation.decodeResource(res, icon);
                if (photoIcon != null) {
                    hasPhotoIcon = true;
                }
            } catch (Exception e) {
                hasPhotoIcon = false;
            }
        }
    }

    /**
     * 设置"返回键"图标。
     *
     * @param res  资源
     * @param icon R.drawable.xx
     */
    public void setBackIcon(android.content.res.Resources res, int icon) {
        if (!isCustom) {
            try {
                backIcon = NBSBitmapFactoryInstrumentation.decodeResource(res, icon);
                if (backIcon != null) {
                    hasBackIcon = true;
                }
            } catch (Exception e) {
                hasBackIcon = false;
            }
        }
    }

    /**
     * 设置扫描框颜色。
     *
     * @param color 扫描框颜色
     */
    public void setScanFrameColor(int color) {
        // Not gated by isCustom, unlike the tip setters, so it applies in both modes; so do the
        // photo, timeout and auto-flash setters.
        this.scanFrameColor = color;
    }

    /**
     * 设置是否显示 Logo 图标。
     *
     * @param enabled true 为显示，false 为不显示
     */
    public void setShowLogo(boolean enabled) {
        if (!isCustom) {
            mShowLogo = enabled;
        }
    }

    /**
     * 设置是否显示相册选取按钮。
     *
     * @param enabled true 为显示，false 为不显示
     */
    public void setShowPhoto(boolean enabled) {
        if (!isCustom) {
            mShowPhoto = enabled;
        }
    }

    /**
     * 设置扫描提示文字。
     *
     * @param text 提示文字
     */
    public void setTipText(String text) {
        if (!isCustom) {
            tipText = text;
        }
    }

    /**
     * 设置扫描字体颜色。
     *
     * @param color 字体颜色
     */
    public void setTipTextColor(int color) {
        if (!isCustom) {
            tipColor = color;
        }
    }

    /**
     * 设置扫描字体大小。
     *
     * @param size 字体大小
     */
    public void setTipTextSize(int size) {
        if (!isCustom) {
            tipTextSize = size;
        }
    }

    /**
     * 设置相册识别是否使用原始图片。
     *
     * @param bol true 使用原始图片
     */
    public void setPhotoRecUseOriginalImg(boolean bol) {
        photoRecUseOriginalImg = bol;
    }

    /**
     * 设置识别超时时间。
     *
     * @param timeOut 超时时间
     */
    public void setTimeOut(long timeOut) {
        // Any call, including one with 0, switches the timeout on.
        useTimeOut = true;
        this.timeOut = timeOut;
    }

    /**
     * 设置识别自动闪光。
     *
     * @param autoFlash true 为自动闪光，false 为不会
     */
    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    /**
     * 设置自定义 View。
     *
     * @param view View
     */
    public void setView(View view) {
        mView = view;
        // Passing null switches back to the default mode, after which only recognize(DRCallBack,
        // ...) acts.
        isCustom = view == null ? false : true;
    }

    /**
     * 相册识别图片
     *
     * @param image    照片
     * @param callBack 回调
     */
    public void recPhoto(Bitmap image, PhotoCallBack callBack) {
        // Runs synchronously on the caller's thread and does not touch the scan session's result
        // or status. A null recognition result sends the original image to onPhotoRecFailed.
        DRPhoto mPhoto = new DRPhoto();
        EXDRCardResult result = mPhoto.photoRec(image);
        if (result != null) {
            callBack.onPhotoRecSuccess(result);
        } else {
            callBack.onPhotoRecFailed(image);
        }
    }

    /**
     * 开启扫描流程
     *
     * @param callBack 回调
     * @param context  上下文
     */
    public void recognize(DRCallBack callBack, Context context) {
        // Acts only in default mode; in custom mode the call is ignored and the callback is never
        // invoked. State is reset before the camera check, so a denied camera still clears the
        // previous result.
        if (!isCustom) {
            this.callBack = callBack;
            result = null;
            status = DRCallBack.CARD_CODE_FAIL;
            if (hardwareSupportCheck()) {
                Intent i = new Intent(context, CaptureActivity.class);
                context.startActivity(i);
            } else {
                callBack.onCameraDenied();
            }
        }

    }

    /**
     * 开启扫描流程
     *
     * @param callBack 回调
     * @param context  上下文
     */
    public void recognize(ViewEvent callBack, Context context) {
        // Mirror of the default overload for custom mode: it stores the ViewEvent instead of the
        // DRCallBack and does nothing unless setView has supplied a View.
        if (isCustom) {
            this.viewEvent = callBack;
            result = null;
            status = DRCallBack.CARD_CODE_FAIL;
            if (hardwareSupportCheck()) {
                Intent i = new Intent(context, CaptureActivity.class);
                context.startActivity(i);
            } else {
                callBack.onCameraDenied();
            }
        }
    }

    /**
     * 相册识别回调
     */
    public interface PhotoCallBack {
        /**
         * 相册识别成功
         *
         * @param result 证卡信息
         */
        void onPhotoRecSuccess(EXDRCardResult result);

        /**
         * 相册识别失败
         *
         * @param image 证卡图片
         */
        void onPhotoRecFailed(Bitmap image);
    }

    /**
     * 扫描流程回调
     */
    public interface DRCallBack {

        /**
         * Success and cancel are non-negative. onRecFailed only ever receives the two negative
         * codes, from the failure and timeout cases of onCardDectected.
         */
        int CARD_CODE_SUCCESS = 0;
        int CARD_CODE_CANCEL = 1;
        int CARD_CODE_FAIL = -1;
        int CARD_CODE_TIMEOUT = -2;

        /**
         * 扫描成功
         *
         * @param code   0
         * @param result 证卡信息
         */
        void onRecSuccess(int code, EXDRCardResult result);

        /**
         * 扫描失败
         *
         * @param code       -1 或 -2
         * @param cardBitmap 证卡图片
         */
        void onRecFailed(int code, Bitmap cardBitmap);

        /**
         * 扫描取消
         *
         * @param code 1
         */
        void onRecCanceled(int code);

        /**
         * 摄像头 Denied
         */
        void onCameraDenied();
    }
}
