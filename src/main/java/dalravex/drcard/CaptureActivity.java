/*
 * Runs a landscape camera screen that scans a card and hands each outcome to the DRManager
 * singleton with a status code. In custom mode it notifies the manager and may stay open;
 * otherwise it closes. onCreate builds the layout and checks the camera, the engine date and the
 * dictionary. onResume or surfaceCreated then opens the camera through CameraManager and creates
 * the CaptureActivityHandler, which onPause and the photo path tear down again. The timeout timer
 * and other callers reach the screen through messages to mHandler, which getmHandler exposes. The
 * status codes set here are 0 for a decoded card, 1 for back, -1 for a camera or engine failure
 * and -2 for a timeout.
 */
package dalravex.drcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.EXDRCardResult;
import dalravex.idcard.ViewUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once the preview surface exists;
 * surfaceCreated and surfaceDestroyed keep hasSurface in step with it.
 */
@NBSInstrumented
public class CaptureActivity extends Activity implements
        SurfaceHolder.Callback {

    /******************************* identification + photographing******************************/
    public static final String EXTRA_SCAN_RESULT = "dalravex.drcard.scanResult";
    public  int MY_SCAN_REQUEST_CODE_DR = 105;

    private static int uniqueOMatic = 10;
    /**
     * Static initializers run in order, so this takes the value 10 and leaves uniqueOMatic at 11.
     */
    private static final int REQUEST_DATA_ENTRY = uniqueOMatic++;

    public NBSTraceUnit _nbs_trace;

    // vibration duration
    private static final long VIBRATE_DURATION = 200L;
    // beep
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * One-shot flag for automatic flash: set when the light sensor is registered and cleared the
     * first time a dark reading switches the flash on, so the flash is forced on at most once per
     * registration.
     */
    private boolean first = false;

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; onResume and didFinishPhotoRec open the camera at
     * once when it is set, and otherwise wait for surfaceCreated.
     */
    private boolean hasSurface;

    // beep
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;

    /**
     * Shared singleton that receives status, result and callbacks; onCreate also stores this
     * activity in it as its context.
     */
    private DRManager manager;

    private boolean bCamera;
    boolean bLight;
    private FrameLayout mainLayout;
    private TextView version_tv;
    private TextView txtResult;
    private View view;
    private int time;
    private Bitmap logo;

    private PopupWindow popupWindow; // Tip

    private Button photoBtn;

    private final String RESOURCEFILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/exidcard/";
    private final String DICTPATH = "/data/data/com.exidcard";

    // rewinds the beep so it can be played again
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };


    /**
     * Built during activity construction, so messages are handled on the main thread even when a
     * Timer thread sends them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Camera unavailable outside custom mode: the dialog cannot be cancelled, and
            // confirming reports status -1 and closes the screen.
            if (msg.what == MSG_POPUP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
                builder.setTitle("\u76f8\u673a\u6743\u9650\n");
                builder.setMessage("\u6743\u9650\u53d7\u9650\uff0c\u8bf7\u624b\u52a8\u6dfb\u52a0\u76f8\u673a\u6743\u9650");
                builder.setCancelable(false);
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        manager.setStatus(-1);

                        manager.onCardDectected();

                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else if (msg.what == MSG_PHOTO) {
                onPhotoBtnClickDR();
            }else if(msg.what == MSG_FINISH){
                // In custom mode the manager is told through onBack before the screen closes;
                // otherwise it just closes.
                if(manager.isCustom()){//custom
                    manager.onBack();
                }

                finish();
            }else if(msg.what == MSG_CONTINUE){
                // Resumes the preview and restarts autofocus; this needs a live
                // CaptureActivityHandler, so it should only arrive while the camera is open.
                CameraManager.get().startPreview();
                handler.restartAutoFocus();

            }else if(msg.what == MSG_PAUSE){
                // msg.obj must be a Boolean for both MSG_PAUSE and MSG_FLASH, because it is cast
                // and unboxed with no check.
                if((Boolean) msg.obj)
                    handler.pausePreview();
            }else if(msg.what == MSG_FLASH){
                if((Boolean) msg.obj)
                    CameraManager.get().enableFlashlight();
                else
                    CameraManager.get().disableFlashlight();
            }
            else if(msg.what==TIME_OUT){
                // Cancels the timer first so a second timeout cannot fire. Custom mode only gets
                // onTimeOut and the screen stays open. Otherwise the last frame is returned in
                // stdCardIm with status -2 and the screen closes.
                stopDelay();
                if(DRManager.getInstance().isCustom()){
                    manager.onTimeOut();
                }else{
                    manager.setStatus(-2);
                    // The handler is null after onPause or the photo path, and then the result
                    // carries no image.
                    Bitmap bitmap = handler == null ? null : handler.getLastData();
                    EXDRCardResult result = new EXDRCardResult();
                    result.stdCardIm = bitmap;
                    manager.setResult(result);
                    manager.onCardDectected();
                    finish();
                }


            }
        }

    };

    Handler getmHandler() {
        return mHandler;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        NBSTraceEngine.startTracing(this.getClass().getName());;

        super.onCreate(icicle);
        // The package name is needed to look up layout, id, drawable and raw resources by name, so
        // it is set before any of those lookups.
        if (DRManager.getInstance().getPackageName() == null) {
            DRManager.getInstance().setPackageName(this.getApplicationContext().getPackageName());
        }

        manager = DRManager.getInstance();
        manager.setmContext(this);
        // Opens and releases the camera once to see whether it can be used at all; the result
        // decides between the scanning layout and the permission dialog below.
        bCamera = hardwareSupportCheck();
        CameraManager.init(getApplication());

        // Fixed landscape matches the viewfinder layout and the top-right corner test in
        // onTouchEvent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "layout", "drpreview"));


        // With auto flash on, the light sensor listener is registered at the fastest rate and the
        // one-shot flag is armed.
        if(DRManager.getInstance().isAutoFlash()) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            first = true;
        }

        if (bCamera) {

            // The viewfinder is always built because setActivity and setLogo below use it, even
            // when a custom view is shown in its place.
            viewfinderView = new ViewfinderView(this, null);
            viewfinderView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));

            mainLayout = (FrameLayout) this.findViewById(ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "id", "fl_id"));


            version_tv = new TextView(this);

            version_tv.setText("");
            version_tv.setTextColor(Color.RED);
            version_tv.setTextSize(14);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
            params.setMargins(0, 14, 28, 0);
            version_tv.setLayoutParams(params);

            mainLayout.addView(version_tv);
            checkVersion();
            view=DRManager.getInstance().getView();


            // A custom view from the manager is added instead of the viewfinder; onDestroy removes
            // it again.
            if (view != null) {// custom view replaces the viewfinder
                view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT));

                mainLayout.addView(view);

            }
            else{
                mainLayout.addView(viewfinderView);

            }

            viewfinderView.setActivity(this);



            hasSurface = false;
            time = 0;

            int imgId = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "drawable", "yidaoboshi");
            logo = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), imgId);// Logo
            viewfinderView.setLogo(logo);

            bPhotoReco = false;
            bLight = false;

            // If the recognition dictionary failed to load, a dialog that cannot be cancelled
            // reports status -1. On confirm it notifies through onCardDectected, or onBack in
            // custom mode, then closes.
            if(!DictManager.hasInit()){
                AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
                builder.setTitle("\u63d0\u793a");
                builder.setMessage("\u8bc6\u522b\u6838\u5fc3\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6388\u6743\u5e76\u91cd\u8bd5");
                builder.setCancelable(false);
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        manager.setStatus(-1);

                        if(!manager.isCustom()) {
                            manager.onCardDectected();
                        }
                        else{
                            manager.onBack();
                        }
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            // Starts the timeout countdown only when the manager enables it; the delay comes from
            // DRManager.getTimeOut().
            if(manager.isUseTimeOut()){
                startDelay();
            }

        } else {
            // No usable camera. Outside custom mode the dialog is shown through MSG_POPUP after
            // 100 ms, and its button reports status -1.
            if(!manager.isCustom()) {
                Runnable webTask2 = new Runnable() {
                    public void run() {
                        mHandler.obtainMessage(MSG_POPUP).sendToTarget();
                    }
                };
                mHandler.postDelayed(webTask2, 100);

            }else{
                // In custom mode the same dialog only closes the screen and sets no status.
                AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
                builder.setTitle("\u76f8\u673a\u6743\u9650\n");
                builder.setMessage("\u6743\u9650\u53d7\u9650\uff0c\u8bf7\u624b\u52a8\u6dfb\u52a0\u76f8\u673a\u6743\u9650");
                builder.setCancelable(false);
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private TimerTask mTimeOutTask;
    private Timer mTimeOutTimer;
    public final static int TIME_OUT = 1007;
    /**
     * Restarts the one-shot timeout: it cancels any running timer and task, then schedules a fresh
     * task after getTimeOut() milliseconds. Calling it twice therefore leaves one pending timeout,
     * not two.
     */
    public void startDelay() {

        if (mTimeOutTimer != null) {
            mTimeOutTimer.cancel();
            mTimeOutTimer = null;

        }

        if (mTimeOutTask != null) {
            mTimeOutTask.cancel();
            mTimeOutTask = null;
        }

        mTimeOutTask = new TimerTask() {

            @Override
            public void run() {

                // The task runs on the Timer's own thread, so it only posts TIME_OUT to mHandler
                // and lets the UI work happen on the main thread.
                Message message = mHandler.obtainMessage(TIME_OUT);
                mHandler.sendMessage(message);
            }
        };

        if (mTimeOutTimer == null) {
            mTimeOutTimer = new Timer();
        }

        if (mTimeOutTimer != null  && mTimeOutTask != null) {

            // A cancelled Timer cannot be reused, so a new one is created on each call after the
            // old one was cancelled above.
            mTimeOutTimer.schedule(mTimeOutTask,  DRManager.getInstance().getTimeOut());
        }
    }

    /**
     * Cancels and drops both timer and task; it is safe to call repeatedly or when no timeout was
     * started.
     */
    public void stopDelay() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.cancel();
            mTimeOutTimer = null;
        }
        if (mTimeOutTask != null) {
            mTimeOutTask.cancel();
            mTimeOutTask = null;

        }
    }

    private void checkVersion(){//VersionValidity check
        String version = EngineManager.getInstance().getKernelVersion();
        // Takes ten characters from offset 5 of the second ';'-separated field of the kernel
        // version and parses them as yyyy-MM-dd. Without such a version (the engine gave none)
        // there is no date to check, and the dictionary check that follows reports the engine.
        if (version.split(";").length < 2 || version.split(";")[1].length() < 15) {
            return;
        }
        Log.i("version", "version:" + version.split(";")[1].substring(5, 15));
        String timeStr1 = version.split(";")[1].substring(5, 15);//timecontrol
        String timeStr2 = "";//hard contrl
        Date date2 = null;
        SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = formart.parse(timeStr1);
            date2 = new Date();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The difference is in milliseconds: 47304000000 ms is 547.5 days, the figure the comment
        // below rounds to eighteen months.
        boolean islong = (date1.getTime() - date2.getTime() >= 47304000000L) && timeStr2.equals("");
        if (islong) { // more than 18months,and outcontrol is unlimited
            version_tv.setVisibility(View.GONE);
        } else {
            Date date = null;
            try {
                date = formart.parse(timeStr2);
                Date min_date = null;
                long judge = 0;
                // Takes the earlier of the two dates as the expiry date to report.
                judge = Math.min(date1.getTime(), date.getTime());
                min_date = new Date(judge);
                // 604800000 ms is seven days, so the notice appears when the expiry is less than a
                // week away or already past. For example, an expiry three days ahead gives about
                // 259200000 ms, which is under the limit.
                if (judge - date2.getTime() <= 604800000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("\u63d0\u793a\uff1a\n");
                    builder.setMessage("\u6d4b\u8bd5\u7248\u5c06\u4e8e" + formart.format(min_date) + "\u8fc7\u671f");
                    builder.setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            } catch (ParseException e1) {
                // When the second date cannot be parsed, the same seven-day rule is applied to the
                // engine date alone.
                if (date1.getTime() - date2.getTime() <= 604800000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("\u63d0\u793a\uff1a\n");
                    Date min_date = new Date(date1.getTime());
                    builder.setMessage("\u6d4b\u8bd5\u7248\u5c06\u4e8e" + formart.format(min_date) + "\u8fc7\u671f");
                    builder.setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

        }

    }
    /**
     * Camera.open() returns null when there is no back-facing camera and throws when the camera is
     * busy or not permitted. Both cases give false. On success the camera is released at once, so
     * later code can open it again.
     */
    public static boolean hardwareSupportCheck() {
        Camera camera = null;
        boolean result = true;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            result = false;
        }

        if (camera == null) {
            return false;
        }
        if (result) {
            camera.release();
        }
        return result;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());;

        super.onResume();

        // The camera is reopened on resume only when the camera exists and no photo pick is in
        // progress. While bPhotoReco is set, the picker owns the screen and the camera stays
        // closed.
        if (bCamera) {
            if (!bPhotoReco) {

                SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil.getResourseIdByName(
                        DRManager.getInstance().getPackageName(), "id", "DRpreview_view"));

                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                // If the surface still exists, the camera opens now. Otherwise this activity
                // registers as the surface callback, and surfaceCreated opens it.
                if (hasSurface) {
                    initCamera(surfaceHolder);
                } else {
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }


                playBeep = true;
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                // The beep is muted unless the ringer is in normal mode; the vibration flag is set
                // regardless.
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    playBeep = false;
                }
                initBeepSound();
                vibrate = true;


            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode handler before the camera driver is closed, and nulls it so initCamera
        // builds a fresh one on the next open.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * Opens the camera on the given surface and then creates the decode handler if none exists. An
     * IOException shows a retry dialog; confirming it reports status -1, calls onCardDectected or
     * onBack, and closes.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u6444\u50cf\u5934\u83b7\u53d6\u5931\u8d25");
            builder.setMessage("\u8bf7\u91cd\u8bd5");
            builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    manager.setStatus(-1);
                    if(!manager.isCustom()) {
                        manager.onCardDectected();
                    }
                    else{
                        manager.onBack();
                    }

                    finish();

                }
            });
            builder.setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The handler is created only after openDriver succeeds, and only when none exists.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera on the first surface creation, unless a photo pick is in progress. In
        // that case hasSurface stays false, and didFinishPhotoRec registers the callback again.
        if (!hasSurface) {
            if (!bPhotoReco) {
                hasSurface = true;
                initCamera(holder);
            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next resume wait for a new surface instead of opening the
        // camera on a destroyed one.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Receives a recognized card and reports it with status 0. A null result is ignored and leaves
     * the manager unchanged.
     */
    public void handleDecode(EXDRCardResult result) {
        if(result == null){
            return;
        }
        manager.setStatus(0);
        manager.setResult(result);
        // Custom mode reports through onCardDectectedCustom and keeps scanning on this screen;
        // otherwise the manager is notified and the screen closes.
        if(manager.isCustom()){
            manager.onCardDectectedCustom(true);
        }else{
            manager.onCardDectected();
            finish();// end main
        }

    }

    /**
     * Prepares the beep once: nothing happens when beeping is off or a player already exists. The
     * raw "beep" resource is played at 0.10 volume on the music stream, which the volume keys are
     * also bound to.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            int id = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "raw", "beep");
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    id);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());

                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Dropping the player on an IOException makes later beeps silently skip the sound.
                mediaPlayer = null;
            }
        }
    }

    /**
     * The sound plays only when beeping is enabled and the player was prepared; the vibration of
     * VIBRATE_DURATION (200 ms) depends only on the vibrate flag.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    // a release outside the top-right corner clears the last result
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any NullPointerException in this block, such as from a missing resolution, is swallowed
        // and the touch is reported as unhandled.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (bCamera) {
                    float x = event.getX();
                    float y = event.getY();
                    boolean bClean = false;
                    Point resolution = CameraManager.get().getResolution();

                    // Integer arithmetic on the camera resolution: for 1920x1080, the excluded
                    // corner is x greater than 1536 and y less than 270. A lift at (1600, 100) is
                    // therefore ignored, while one at (500, 600) clears the result.
                    bClean = (event.getAction() == MotionEvent.ACTION_UP)
                            && !((x > resolution.x * 8 / 10)
                            && (y < resolution.y / 4));

                    // handleDecode returns at once for null, so the reset comes from clearing
                    // cardlast and restarting autofocus.
                    if (bClean) {
                        // clean data
                        handleDecode(null);
                        cardlast = null;

                        if (handler != null) {
                            handler.restartAutoFocus();
                        }
                        return true;
                    }
                }
            }
        }catch (NullPointerException e){
        }
        return false;
    }

    /**
     * The last result seen by CheckIsEqual; it is cleared on a clearing touch so the next result
     * starts a new comparison.
     */
    private EXDRCardResult cardlast = null;
    private EXDRCardResult cardRest = null;

    /**
     * Stores a result in cardRest, which nothing else in this class reads.
     */
    public void SetRecoResult(EXDRCardResult res) {
        cardRest = res;
    }

    /**
     * Returns true only when a result matches the previous one in all nine text fields. The first
     * call after a reset stores the result and returns false. A different result replaces the
     * stored one and also returns false, so two equal results in a row are needed for true.
     */
    public boolean CheckIsEqual(EXDRCardResult res) {

        if(cardlast == null){
            cardlast = res;
        }else{
            // String.equals is called on the stored fields, so each of these fields must be
            // non-null in the stored result.
            if(cardlast.szName.equals(res.szName) &&
                    cardlast.szSex.equals(res.szSex) &&
                    cardlast.szNation.equals(res.szNation) &&
                    cardlast.szCardID.equals(res.szCardID) &&
                    cardlast.szAddress.equals(res.szAddress) &&
                    cardlast.szBirth.equals(res.szBirth) &&
                    cardlast.szIssue.equals(res.szIssue) &&
                    cardlast.szClass.equals(res.szClass) &&
                    cardlast.szValid.equals(res.szValid) ){
                return true;
            }else{
                cardlast = res;
                return false;
            }
        }

        return false;
    }

    /********************************************************************
     *photographing
     ********************************************************************/

    public final static int PHOTO_DR = 0x1027;
    public final static String DR_RECO_RESULT = "dalravex.drcard.recoResult";
    public final static String DR_FINAL_RESULT = "dalravex.drcard.finalResult";
    public final static String DR_EDITED = "dalravex.drcard.edited";
    public final static int DR_RETURN_RESULT =  350;
    public final static int MSG_POPUP = 1001; // camera permission dialog
    public final static int MSG_PHOTO = 1002; // stop scanning and open the photo picker
    public final static int MSG_CONTINUE = 1003;// restart the preview
    public final static int MSG_PAUSE = 1004;// pause the preview
    public final static int MSG_FINISH = 1005;// close the capture screen
    public final static int MSG_FLASH= 1006;
    private final static String TAG = CaptureActivity.class.getSimpleName();

    /**
     * True from the photo-button path until the picker returns. While it is set, onResume and
     * surfaceCreated leave the camera closed.
     */
    private boolean bPhotoReco; //Indicating capture photography
    private DRPhoto drPhoto;

    /**
     * Plays the system click effect when the shutter fires; callers get it through
     * getShutterCallback.
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
        }
    };

    public Camera.ShutterCallback getShutterCallback() {
        return shutterCallback;
    }

    /**
     * Threshold in lux, the unit of values[0] for a light sensor: a reading of 5 or less counts as
     * dark.
     */
    private float flashNum = 5;

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float max = event.values[0];
            // Outside custom mode, the first dark reading marks the viewfinder as lit and turns
            // the flash on once; later readings cannot do it again because first is cleared.
            if(max <= flashNum && first && !DRManager.getInstance().isCustom() && viewfinderView != null){
                first = false;
                viewfinderView.setbLight(true);

                CameraManager.get().enableFlashlight();
            }
            // In custom mode every reading is forwarded through onLightChanged, and the flash is
            // left to the caller.
            if(DRManager.getInstance().isCustom()){
                DRManager.getInstance().onLightChanged(max);
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private SensorManager sensorManager;

    /**
     * Switches from live scanning to picking a photo: it stops the timeout and the light sensor,
     * quits the decode handler, closes the camera and then opens the picker through DRPhoto. The
     * handler must be stopped before closeDriver so no decode is running on a closed camera.
     */
    public void onPhotoBtnClickDR() {
        stopDelay();
        if(sensorManager != null){
            sensorManager.unregisterListener(listener);
        }

        viewfinderView.setbLight(false);
        // Set before the camera closes so that a resume while the picker is showing does not
        // reopen it.
        bPhotoReco = true;
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager.get().closeDriver();
        Log.d(TAG, "DR photo");
        drPhoto = new DRPhoto(this);
        drPhoto.openPhoto();
    }

    /**
     * Only RESULT_OK with PHOTO_DR runs photo recognition; a cancel restarts the timeout when
     * enabled, and both paths return to live scanning through didFinishPhotoRec. Other result
     * codes leave the camera closed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK ) {
            if (requestCode == PHOTO_DR) {
                Log.d(TAG, "DR received data");
                if( drPhoto != null ){
                    drPhoto.photoRec(data);

                    didFinishPhotoRec();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if(manager.isUseTimeOut()){
                startDelay();
            }
            didFinishPhotoRec();
        }
    }

    /**
     * Leaves photo mode and repeats the camera and beep setup from onResume. It opens at once if
     * the surface exists and otherwise waits for surfaceCreated.
     */
    public void didFinishPhotoRec(){
        bPhotoReco = false;
        SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil.getResourseIdByName(
                DRManager.getInstance().getPackageName(), "id", "DRpreview_view"));

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * Releases the timeout, the light sensor listener and the custom view.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        stopDelay();
        if(sensorManager != null){
            sensorManager.unregisterListener(listener);
        }
        // The custom view comes from the shared manager and can be handed to a later screen;
        // detaching it here lets that screen add it, since a view can have only one parent.
        if(view != null){
            mainLayout.removeView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        // Back reports an empty result with status 1: through onCardDectected outside custom mode
        // and through onBack in custom mode, then closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EXDRCardResult result = new EXDRCardResult();//back
            manager.setStatus(1);
            manager.setResult(result);
            if(!manager.isCustom()) {
                manager.onCardDectected();
            }else{
                manager.onBack();
            }
            finish();// end main
        }
        // The key is still passed to the superclass after the screen has been told to finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());;
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * This lifecycle override, like onRestart and onStop, only wraps the superclass call with
     * instrumentation hooks.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
