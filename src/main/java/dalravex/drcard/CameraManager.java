/*
 * One instance for the whole process: init creates it and get returns it, and get returns null
 * until init has run. The caller opens the camera with openDriver, starts the preview, then asks
 * for single preview frames or autofocus results. Each request delivers at most one message to its
 * handler, and stopPreview drops any request still waiting. closeDriver stops the preview and
 * releases the camera, and the same instance can open it again later.
 */
package dalravex.drcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the card capture screens: opens it on a preview surface, picks the
 * preview size nearest the landscape screen, hands single preview frames and autofocus results
 * to a handler, and switches the torch.
 */
public final class CameraManager {

    private static final float CARD_RATIO = 1.585f; // ID-1 card, 85.6 x 54 mm

    /**
     * Set once; later init calls keep the first context.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private final Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    /**
     * Tracks whether camera.startPreview is in effect; startPreview, stopPreview and both request
     * methods check it.
     */
    private boolean previewing;

    /**
     * Each handler is non-null only while a request waits; the callbacks clear it after sending.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // arg1 and arg2 carry the preview size chosen in openDriver, which the receiver
                // needs to read the NV21 bytes.
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Cleared so that one request yields one frame, even if the callback fires again.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // Boxes the success flag; CaptureActivityHandler takes a picture only on
                // Boolean.TRUE.
                autoFocusHandler.obtainMessage(autoFocusMessage, Boolean.valueOf(success)).sendToTarget();
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // the capture screens are landscape, so the long side is the width
        screenResolution = new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            // Configuration runs only on the first open; calling again while the camera is open
            // changes nothing, not even the holder.
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            cameraResolution = findPreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus mode is set only when the camera supports it; otherwise the camera keeps
            // its default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview stops and waiting requests are dropped before release. framingRect is
            // reset so it is rebuilt after the next open.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Removing the one-shot callback and both handlers stops a frame or focus result from
            // an old request arriving after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            // Clearing this flag is what lets the next startPreview actually restart the preview.
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what: arg1 width, arg2 height, obj the
     * NV21 bytes.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        // Ignored while no preview runs, in which case the caller gets no message at all.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            // One-shot: the camera calls back for a single frame and then drops the callback.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The autofocus outcome goes to handler as message what, obj a Boolean.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                // autoFocus can throw RuntimeException when the camera fails. The request is then
                // cancelled and no message arrives.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                autoFocusHandler = null;
            }
        }
    }

    public void enableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the camera does not support, or a camera with no flash (a null list), leaves
            // the parameters as they are, with no error.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Screen size, long side first.
     */
    public Point getResolution() {
        return screenResolution;
    }

    /**
     * The card-shaped guide in screen coordinates, centred and three quarters of the screen
     * height tall; null while no camera is open.
     */
    public Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            // Example for 1920x1080: height 810, width (int)(810 x 1.585) = 1283, which is under
            // the 1440 cap, so the rect is 318,135 to 1601,945.
            int height = screenResolution.y * 3 / 4;
            int width = (int) (height * CARD_RATIO);
            // On a narrow screen the width is capped at three quarters of it, and the height is
            // recomputed to keep the card ratio.
            if (width > screenResolution.x * 3 / 4) {
                width = screenResolution.x * 3 / 4;
                height = (int) (width / CARD_RATIO);
            }
            int left = (screenResolution.x - width) / 2;
            int top = (screenResolution.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * An NV21 preview frame as a bitmap (through JPEG), or null when it does not convert.
     */
    public static Bitmap frameToBitmap(byte[] nv21, int width, int height) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 90, then decodes that; a malformed buffer or a failed
            // decode gives null.
            new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, stream);
            return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the preview to match the display rotation of activity for the given camera.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // Degrees of display rotation; ROTATION_0 leaves 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's image is mirrored, so the sum is negated. Example: orientation
            // 270 at rotation 90 gives (270 + 90) % 360 = 0, so the result is 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera examples: orientation 90 at rotation 0 gives 90, and at rotation 90
            // gives 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The supported size whose aspect is nearest the screen's, the larger one on a tie.
     */
    private Point findPreviewSize(List<Camera.Size> sizes) {
        // When no size list is available, the screen size itself is used.
        Point best = new Point(screenResolution.x, screenResolution.y);
        if (sizes == null) {
            return best;
        }
        // Example, screen 1920x1080 (ratio about 1.778): 640x480 (1.333) loses to 1280x720 and
        // 1920x1080, both exact matches, and the tie goes to the wider 1920x1080.
        float screenRatio = (float) screenResolution.x / screenResolution.y;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (diff < bestDiff || (diff == bestDiff && size.width > best.x)) {
                bestDiff = diff;
                best = new Point(size.width, size.height);
            }
        }
        return best;
    }
}
