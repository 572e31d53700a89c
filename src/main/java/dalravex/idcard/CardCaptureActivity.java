/*
 * Runs the camera scan shared by the ID card and vehicle licence screens. setUpScreen checks the
 * camera, the engine and the timeout, and onResume opens the camera once the surface exists. Each
 * preview frame is decoded on a HandlerThread and answered through mHandler as MSG_DECODED. A null
 * answer requests the next frame, so one frame is outstanding at a time, while a result goes to
 * onRecognized, which decides whether to ask again. Picking a photo closes the camera, recognises
 * the photo on a worker thread and reopens the camera through didFinishPhotoRec. Codes that
 * mHandler does not handle itself, including the subclass timeout, go to onControl.
 */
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The scan loop of the ID card and vehicle licence screens, built like the driving licence one
 * (drcard): the engine checks, the landscape preview under the overlay (or the manager's custom
 * view), preview frames read on a decode thread, auto focus, the light sensor's torch, the
 * timeout and a photo picked instead of the camera. Each screen (R its engine result) talks to
 * its own manager: it takes its manager's control messages in onControl and reports reads,
 * failures and ends with its own statuses, results and answers.
 */
public abstract class CardCaptureActivity<R> extends Activity implements SurfaceHolder.Callback {

    // messages of mHandler both screens share; the other codes are the screen's own (onControl)
    private static final int MSG_POPUP = 1001;
    private static final int MSG_DECODED = 1008;
    /**
     * MSG_FOCUS + 100, that is 1109, is the delayed focus retry, and it must not clash with a
     * subclass code.
     */
    private static final int MSG_FOCUS = 1009;
    private static final int MSG_PHOTO_DONE = 1010;
    /**
     * decodeHandler treats every message as a frame: obj holds the data, arg1 the width and arg2
     * the height.
     */
    private static final int MSG_DECODE = 1;

    private final String threadName;
    private final int photoId;
    private final int timeOutMessage;
    private boolean bCamera;
    private boolean hasSurface;
    /**
     * True while a gallery photo is being picked or recognised; during that time the camera is
     * kept closed.
     */
    private boolean bPhotoReco;
    /**
     * Lets the light sensor turn the torch on at most once per screen.
     */
    private boolean first;
    protected ViewfinderView viewfinderView;
    private FrameLayout mainLayout;
    private View view;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Written on the decode thread and read on the main thread by lastFrameImage, hence volatile.
     */
    private volatile byte[] lastFrame;
    private volatile int lastWidth, lastHeight;
    private SensorManager sensorManager;
    private Timer mTimeOutTimer;
    private ProgressDialog pd;

    /**
     * threadName names the decode thread, photoId is the request code of the photo pick and
     * timeOutMessage the screen's own code of the timeout message (sent to onControl).
     */
    protected CardCaptureActivity(String threadName, int photoId, int timeOutMessage) {
        this.threadName = threadName;
        this.photoId = photoId;
        this.timeOutMessage = timeOutMessage;
    }

    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POPUP:
                    // Sent when hardwareSupportCheck failed; the dialog's button ends the scan
                    // with status -1.
                    showEndDialog("\u76f8\u673a\u6743\u9650\n", "\u6743\u9650\u53d7\u9650\uff0c\u8bf7\u624b\u52a8\u6dfb\u52a0\u76f8\u673a\u6743\u9650");
                    break;
                case MSG_FOCUS:
                    // focus again a little later while the preview runs
                    sendEmptyMessageDelayed(MSG_FOCUS + 100, 1500L);
                    break;
                case MSG_FOCUS + 100:
                    // CameraManager answers this request with MSG_FOCUS, which schedules the next
                    // round. Unlike the drcard handler there is no state check, so the cycle
                    // repeats for as long as focus answers arrive.
                    CameraManager.get().requestAutoFocus(mHandler, MSG_FOCUS);
                    break;
                case MSG_DECODED:
                    if (msg.obj == null) {
                        requestFrame();
                    } else {
                        onRecognized((R) msg.obj);
                    }
                    break;
                case MSG_PHOTO_DONE:
                    // pd was created just before the worker thread started, so it is set here.
                    pd.dismiss();
                    // The camera is reopened before the result is handled; if the result then
                    // finishes the screen, onPause closes the camera again.
                    didFinishPhotoRec();
                    // The worker sends the photo itself when recognition returned null, so a
                    // Bitmap obj means failure; for this reason R must never be a Bitmap.
                    if (msg.obj instanceof Bitmap) {
                        // no card in the photo
                        onPhotoFailed((Bitmap) msg.obj);
                    } else {
                        onRecognized((R) msg.obj);
                    }
                    break;
                default:
                    onControl(msg);
                    break;
            }
        }
    };

    /**
     * The handler the manager sends its control messages to.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float lux = event.values[0];
            // at 5 lux or less the torch goes on once; custom mode gets every reading
            if (lux <= 5 && first && !isCustom() && viewfinderView != null) {
                first = false;
                viewfinderView.setbLight(true);
                CameraManager.get().enableFlashlight();
            }
            if (isCustom()) {
                onLightChanged(lux);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The rest of onCreate once the screen's manager has taken the screen on: autoFlash and
     * customView are the manager's settings.
     */
    protected void setUpScreen(boolean autoFlash, View customView) {
        // Opens and releases the camera once, only to test it. If bCamera is false, all camera
        // set-up is skipped and the popup is shown instead.
        bCamera = hardwareSupportCheck();
        CameraManager.init(getApplication());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(ViewUtil.getResourseIdByName(packageName(), "layout", "drpreview"));

        if (autoFlash) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // The sensor is registered only with autoFlash; otherwise sensorManager stays null,
            // which onPhotoBtnClick and onDestroy check.
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_FASTEST);
            first = true;
        }

        if (bCamera) {
            mainLayout = (FrameLayout) findViewById(ViewUtil.getResourseIdByName(packageName(), "id", "fl_id"));
            viewfinderView = newViewfinderView();
            view = customView;
            // a custom view replaces the overlay
            mainLayout.addView(view != null ? view : viewfinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            checkVersion();
            // The dictionary has to be loaded through DictManager.InitDict before this screen
            // starts; if it is not, the dialog's button ends the scan with -1.
            if (!DictManager.hasInit()) {
                showEndDialog("\u63d0\u793a", "\u8bc6\u522b\u6838\u5fc3\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6388\u6743\u5e76\u91cd\u8bd5");
            }
            if (useTimeOut()) {
                startDelay();
            }
        } else {
            // shown once the window is up
            mHandler.sendEmptyMessageDelayed(MSG_POPUP, 100);
        }
    }

    /**
     * The manager's package name, which names the layout and its views.
     */
    protected abstract String packageName();

    protected abstract ViewfinderView newViewfinderView();

    protected abstract boolean isCustom();

    protected abstract void onLightChanged(float lux);

    /**
     * While the manager is paused frames are skipped.
     */
    protected abstract boolean isPaused();

    protected abstract boolean useTimeOut();

    protected abstract long timeOut();

    /**
     * picType 0 for a camera frame, 1 for a photo picked from the gallery; null when nothing
     * was read.
     */
    protected abstract R recognize(Bitmap image, int picType);

    protected abstract void onRecognized(R result);

    /**
     * A picked photo in which no card was read.
     */
    protected abstract void onPhotoFailed(Bitmap photo);

    /**
     * A control message of the screen's manager, or its timeout.
     */
    protected abstract void onControl(Message msg);

    /**
     * Reports status to the manager and closes the screen.
     */
    protected abstract void end(int status);

    protected abstract void onBackClick();

    /**
     * A dialog whose only button ends the scan as failed (status -1).
     */
    private void showEndDialog(String title, String message) {
        // The dialog cannot be cancelled, so its button is the only way out.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        end(-1);
                    }
                }).create().show();
    }

    private void checkVersion() {
        // The second ';' field must hold at least 15 chars. The chars at index 5 to 14 are parsed
        // as yyyy-MM-dd, and text there that does not parse is only logged.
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
        // The camera is released at once so that initCamera can open it later.
        camera.release();
        return true;
    }

    public void startDelay() {
        // Any running timer is cancelled first, so a second startDelay restarts the countdown
        // instead of adding another timer.
        stopDelay();
        mTimeOutTimer = new Timer();
        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's thread; posting to mHandler brings the timeout to the
                // main thread and into onControl.
                mHandler.sendEmptyMessage(timeOutMessage);
            }
        }, timeOut());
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
        // The camera is not opened when the check failed or while a photo is being picked.
        if (bCamera && !bPhotoReco) {
            startCamera();
        }
    }

    private void startCamera() {
        SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil.getResourseIdByName(packageName(), "id", "DRpreview_view"));
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface already exists, for example when coming back from a pause, the camera
        // opens at once; otherwise surfaceCreated opens it.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
            // Older platform versions need this buffer type for a camera preview; newer ones
            // ignore it.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera and the decode thread are released on every pause.
        stopCamera();
    }

    private void stopCamera() {
        if (decodeThread != null) {
            // Quitting the thread drops any frames still queued, and clearing decodeHandler makes
            // requestFrame do nothing until initCamera builds a new thread.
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
            // An IOException offers the end dialog (status -1); a RuntimeException returns with no
            // preview and no decode thread.
            showEndDialog("\u6444\u50cf\u5934\u83b7\u53d6\u5931\u8d25", "\u8bf7\u91cd\u8bd5");
            return;
        } catch (RuntimeException e) {
            return;
        }
        CameraManager.get().startPreview();
        if (decodeThread == null) {
            // A new thread is built on each camera opening, because stopCamera quits the old one
            // and clears it.
            decodeThread = new HandlerThread(threadName);
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            };
        }
        // One frame is requested now; each later answer, in MSG_DECODED or in onRecognized,
        // decides whether to request the next.
        requestFrame();
        CameraManager.get().requestAutoFocus(mHandler, MSG_FOCUS);
    }

    protected void requestFrame() {
        // decodeHandler is null between stopCamera and the next initCamera, so no frame is
        // requested then.
        if (decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * On the decode thread: one preview frame, skipped while the manager is paused.
     */
    private void decode(byte[] data, int width, int height) {
        // The frame is kept even while paused, so a timeout can still return the latest picture.
        lastFrame = data;
        lastWidth = width;
        lastHeight = height;
        R result = null;
        if (!isPaused()) {
            // recognize runs here with picType 0, on the decode thread rather than the main
            // thread.
            Bitmap frame = CameraManager.frameToBitmap(data, width, height);
            if (frame != null) {
                result = recognize(frame, 0);
            }
        }
        // Every frame that completes here gets an answer, null when paused or when nothing was
        // read, so the main thread keeps requesting frames even while paused.
        mHandler.obtainMessage(MSG_DECODED, result).sendToTarget();
    }

    /**
     * The last preview frame as a picture, null before the first.
     */
    protected Bitmap lastFrameImage() {
        byte[] frame = lastFrame;
        // The picture is converted on demand, on the calling thread, from the latest raw frame.
        return frame == null ? null : CameraManager.frameToBitmap(frame, lastWidth, lastHeight);
    }

    /**
     * The manager's continue: preview, frames and focus again.
     */
    protected void continueScan() {
        // Restarts the preview, which pauseScan(true) may have stopped, and requests a frame,
        // since a result ends the chain of requests.
        CameraManager.get().startPreview();
        requestFrame();
        CameraManager.get().requestAutoFocus(mHandler, MSG_FOCUS);
    }

    protected void pauseScan(boolean stopPreview) {
        // With false, the preview keeps running and frames keep arriving; isPaused alone decides
        // whether they are recognised.
        if (stopPreview) {
            CameraManager.get().stopPreview();
        }
    }

    protected void setFlash(boolean on) {
        if (on) {
            CameraManager.get().enableFlashlight();
        } else {
            CameraManager.get().disableFlashlight();
        }
        // Keeps the overlay's torch state in line with the flash.
        viewfinderView.setbLight(on);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation acts on it; surfaceDestroyed clears hasSurface again.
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

    public void onPhotoBtnClick() {
        // The timer and the light sensor stop for the pick. The timer is restarted only when no
        // photo comes back, and the listener is not registered again here.
        stopDelay();
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        // bPhotoReco is set before the camera stops, so onResume and surfaceCreated, which run
        // when the picker returns, leave the camera closed.
        bPhotoReco = true;
        stopCamera();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, photoId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode != photoId) {
            return;
        }
        // A cancelled pick, missing data or a photo that cannot be decoded all give null.
        final Bitmap photo = resultCode == RESULT_OK && data != null ? ViewUtil.decodePhoto(getContentResolver(), data.getData()) : null;
        if (photo == null) {
            if (useTimeOut()) {
                startDelay();
            }
            didFinishPhotoRec();
            return;
        }
        pd = ProgressDialog.show(this, null, "\u6b63\u5728\u8bc6\u522b\uff0c\u8bf7\u7a0d\u5019");
        // The picked photo is recognised on its own thread with picType 1 while the progress
        // dialog shows; the answer comes back as MSG_PHOTO_DONE.
        new Thread() {
            public void run() {
                R result = recognize(photo, 1);
                mHandler.obtainMessage(MSG_PHOTO_DONE, result != null ? result : photo).sendToTarget();
            }
        }.start();
    }

    private void didFinishPhotoRec() {
        // startCamera opens the camera at once if the surface still exists, and otherwise waits
        // for surfaceCreated.
        bPhotoReco = false;
        startCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always goes to the screen's onBackClick and is consumed.
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDelay();
        // Removes pending focus, decode and timeout messages, so none of them reaches a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        // the custom view belongs to the manager and may be shown again
        if (view != null) {
            // A View can have only one parent, so leaving the view attached would make adding it
            // to the next screen's layout throw.
            mainLayout.removeView(view);
        }
    }
}
