package dalravex.idcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import dalravex.drcard.CameraManager;
import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.EXIDCardResult;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Landscape ID card scanning screen, built like the driving licence one (drcard). The side to
 * read comes with the boolean extra "ShouldFront" (default front); the other side is answered
 * with the wrong-side tip and scanning goes on. A card read is reported through IDCardManager
 * (status 0 read, 1 back key, -1 camera or engine failure, -2 timeout) and, for a caller waiting
 * for a result, as RESULT_OK with the EXIDCardResult under SCAN_RESULT. The card images are kept
 * in the static fields for callers that need them.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public static final String SHOULD_FRONT = "ShouldFront";
    public static final String SCAN_RESULT = "dalravex.idcard.scanResult";

    public static Bitmap IDCardFrontFullImage;
    public static Bitmap IDCardBackFullImage;
    public static Bitmap IDCardFaceImage;

    // messages of mHandler; 1002 and 1004 to 1007 are IDCardManager's controls
    static final int MSG_POPUP = 1001;
    static final int MSG_STOP = 1002;
    static final int TIME_OUT = 1003;
    static final int MSG_CONTINUE = 1004;
    static final int MSG_PAUSE = 1005;
    static final int MSG_PHOTO = 1006;
    static final int MSG_FLASH = 1007;
    private static final int MSG_DECODED = 1008;
    private static final int MSG_FOCUS = 1009;
    private static final int MSG_PHOTO_DONE = 1010;
    private static final int MSG_DECODE = 1;
    public static final int PHOTO_ID = 4134;

    private IDCardManager manager;
    boolean isFront;
    private boolean bCamera;
    private boolean hasSurface;
    private boolean bPhotoReco;
    private boolean first;
    private ViewfinderView viewfinderView;
    private FrameLayout mainLayout;
    private View view;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final IDPhoto idPhoto = new IDPhoto();
    private volatile byte[] lastFrame;
    private volatile int lastWidth, lastHeight;
    private SensorManager sensorManager;
    private Timer mTimeOutTimer;
    private ProgressDialog pd;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POPUP:
                    showEndDialog("\u76f8\u673a\u6743\u9650\n", "\u6743\u9650\u53d7\u9650\uff0c\u8bf7\u624b\u52a8\u6dfb\u52a0\u76f8\u673a\u6743\u9650");
                    break;
                case MSG_STOP:
                    if (manager.isCustom()) {
                        manager.onBack();
                    }
                    finish();
                    break;
                case TIME_OUT:
                    stopDelay();
                    if (manager.isCustom()) {
                        manager.onTimeOut();
                    } else {
                        EXIDCardResult result = new EXIDCardResult();
                        byte[] frame = lastFrame;
                        result.stdCardIm = frame == null ? null : CameraManager.frameToBitmap(frame, lastWidth, lastHeight);
                        manager.setResult(result);
                        end(-2);
                    }
                    break;
                case MSG_CONTINUE:
                    CameraManager.get().startPreview();
                    requestFrame();
                    CameraManager.get().requestAutoFocus(mHandler, MSG_FOCUS);
                    break;
                case MSG_PAUSE:
                    if ((Boolean) msg.obj) {
                        CameraManager.get().stopPreview();
                    }
                    break;
                case MSG_PHOTO:
                    onPhotoBtnClick();
                    break;
                case MSG_FLASH:
                    if ((Boolean) msg.obj) {
                        CameraManager.get().enableFlashlight();
                    } else {
                        CameraManager.get().disableFlashlight();
                    }
                    viewfinderView.setbLight((Boolean) msg.obj);
                    break;
                case MSG_FOCUS:
                    // focus again a little later while the preview runs
                    sendEmptyMessageDelayed(MSG_FOCUS + 100, 1500L);
                    break;
                case MSG_FOCUS + 100:
                    CameraManager.get().requestAutoFocus(mHandler, MSG_FOCUS);
                    break;
                case MSG_DECODED:
                    if (msg.obj == null) {
                        requestFrame();
                    } else {
                        onRecognized((EXIDCardResult) msg.obj);
                    }
                    break;
                case MSG_PHOTO_DONE:
                    pd.dismiss();
                    didFinishPhotoRec();
                    if (msg.obj instanceof EXIDCardResult) {
                        onRecognized((EXIDCardResult) msg.obj);
                    } else {
                        // no card in the photo
                        EXIDCardResult result = new EXIDCardResult();
                        result.stdCardIm = (Bitmap) msg.obj;
                        manager.setStatus(-1);
                        manager.setResult(result);
                        if (manager.isCustom()) {
                            manager.onCardDectectedCustom(false);
                        } else {
                            manager.onCardDectected();
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    Handler getmHandler() {
        return mHandler;
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float lux = event.values[0];
            // at 5 lux or less the torch goes on once; custom mode gets every reading
            if (lux <= 5 && first && !manager.isCustom() && viewfinderView != null) {
                first = false;
                viewfinderView.setbLight(true);
                CameraManager.get().enableFlashlight();
            }
            if (manager.isCustom()) {
                manager.onLightChanged(lux);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        manager = IDCardManager.getInstance();
        if (manager.getPackageName() == null) {
            manager.setPackageName(getApplicationContext().getPackageName());
        }
        manager.setmContext(this);
        isFront = getIntent().getBooleanExtra(SHOULD_FRONT, true);
        bCamera = hardwareSupportCheck();
        CameraManager.init(getApplication());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(ViewUtil.getResourseIdByName(manager.getPackageName(), "layout", "drpreview"));

        if (manager.isAutoFlash()) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_FASTEST);
            first = true;
        }

        if (bCamera) {
            mainLayout = (FrameLayout) findViewById(ViewUtil.getResourseIdByName(manager.getPackageName(), "id", "fl_id"));
            viewfinderView = new ViewfinderView(this);
            view = manager.getView();
            // a custom view replaces the overlay
            mainLayout.addView(view != null ? view : viewfinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            checkVersion();
            if (!DictManager.hasInit()) {
                showEndDialog("\u63d0\u793a", "\u8bc6\u522b\u6838\u5fc3\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6388\u6743\u5e76\u91cd\u8bd5");
            }
            if (manager.isUseTimeOut()) {
                startDelay();
            }
        } else {
            // shown once the window is up
            mHandler.sendEmptyMessageDelayed(MSG_POPUP, 100);
        }
    }

    /**
     * A dialog whose only button ends the scan as failed (status -1).
     */
    private void showEndDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        end(-1);
                    }
                }).create().show();
    }

    /**
     * Reports status to the callback (or the custom view's back) and closes the screen.
     */
    private void end(int status) {
        manager.setStatus(status);
        if (!manager.isCustom()) {
            manager.onCardDectected();
        } else {
            manager.onBack();
        }
        finish();
    }

    private void checkVersion() {
        String[] fields = EngineManager.getInstance().getKernelVersion().split(";");
        if (fields.length < 2 || fields[1].length() < 15) {
            return; // no kernel version: the dictionary check reports the engine
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(fields[1].substring(5, 15));
            // a week or less ahead, or past
            if (date.getTime() - System.currentTimeMillis() <= 604800000L) {
                new AlertDialog.Builder(this).setTitle("\u63d0\u793a\uff1a\n")
                        .setMessage("\u6d4b\u8bd5\u7248\u5c06\u4e8e" + format.format(date) + "\u8fc7\u671f")
                        .setCancelable(true).create().show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens and releases the camera; false when that fails or there is no back camera.
     */
    public static boolean hardwareSupportCheck() {
        Camera camera;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return false;
        }
        if (camera == null) {
            return false;
        }
        camera.release();
        return true;
    }

    public void startDelay() {
        stopDelay();
        mTimeOutTimer = new Timer();
        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIME_OUT);
            }
        }, manager.getTimeOut());
    }

    public void stopDelay() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.cancel();
            mTimeOutTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bCamera && !bPhotoReco) {
            startCamera();
        }
    }

    private void startCamera() {
        SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil.getResourseIdByName(manager.getPackageName(), "id", "DRpreview_view"));
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    private void stopCamera() {
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException ioe) {
            showEndDialog("\u6444\u50cf\u5934\u83b7\u53d6\u5931\u8d25", "\u8bf7\u91cd\u8bd5");
            return;
        } catch (RuntimeException e) {
            return;
        }
        CameraManager.get().startPreview();
        if (decodeThread == null) {
            decodeThread = new HandlerThread("idcard");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            };
        }
        requestFrame();
        CameraManager.get().requestAutoFocus(mHandler, MSG_FOCUS);
    }

    private void requestFrame() {
        if (decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * On the decode thread: one preview frame, skipped while the manager is paused.
     */
    private void decode(byte[] data, int width, int height) {
        lastFrame = data;
        lastWidth = width;
        lastHeight = height;
        EXIDCardResult result = null;
        if (!manager.isPause()) {
            Bitmap frame = CameraManager.frameToBitmap(data, width, height);
            if (frame != null) {
                result = idPhoto.photoRec(frame);
            }
        }
        mHandler.obtainMessage(MSG_DECODED, result).sendToTarget();
    }

    private void onRecognized(EXIDCardResult result) {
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
            try {
                IDCardFaceImage = Bitmap.createBitmap(result.kernelImg, result.rtFace.left, result.rtFace.top, result.rtFace.width(), result.rtFace.height());
            } catch (Exception e) {
                IDCardFaceImage = null;
            }
        } else {
            IDCardBackFullImage = result.stdCardIm;
        }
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
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            // while a photo is picked the camera stays closed; didFinishPhotoRec opens it
            if (!bPhotoReco) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    void onBackClick() {
        manager.setResult(new EXIDCardResult());
        end(1);
    }

    void onPhotoBtnClick() {
        stopDelay();
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        bPhotoReco = true;
        stopCamera();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PHOTO_ID) {
            return;
        }
        final Bitmap photo = resultCode == RESULT_OK && data != null ? ViewUtil.decodePhoto(getContentResolver(), data.getData()) : null;
        if (photo == null) {
            if (manager.isUseTimeOut()) {
                startDelay();
            }
            didFinishPhotoRec();
            return;
        }
        pd = ProgressDialog.show(this, null, "\u6b63\u5728\u8bc6\u522b\uff0c\u8bf7\u7a0d\u5019");
        new Thread() {
            public void run() {
                EXIDCardResult result = idPhoto.photoRec(photo, 1);
                mHandler.obtainMessage(MSG_PHOTO_DONE, result != null ? result : photo).sendToTarget();
            }
        }.start();
    }

    private void didFinishPhotoRec() {
        bPhotoReco = false;
        startCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDelay();
        mHandler.removeCallbacksAndMessages(null);
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        // the custom view belongs to the manager and may be shown again
        if (view != null) {
            mainLayout.removeView(view);
        }
    }
}
