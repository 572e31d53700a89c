/*
 * Runs the driving-licence scan loop on the main thread. The constructor starts a decode thread
 * and the preview, then asks for one frame; the decode side answers with decode_succeeded_id or
 * decode_failed_id. A success goes to the activity only when CheckIsEqual accepts it. Otherwise,
 * and on failure, one more frame is requested, so a single frame is in flight at a time. Autofocus
 * alternates between AUTO_FOCUS (the focus answer) and AUTO_FOCUS + 1 (the delayed retry) while
 * state is PREVIEW, and quitSynchronously sets DONE so no further frame is requested.
 */
package dalravex.drcard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dalravex.exocrengine.EXDRCardResult;
import dalravex.idcard.ViewUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Main-thread side of the scan loop: asks the camera for one preview frame at a time, lets the
 * decode thread recognise it, and hands a result that was read the same twice running to the
 * activity. Autofocus is repeated while the preview runs.
 */
final class CaptureActivityHandler extends Handler {

    private static final int AUTO_FOCUS = 1;
    /**
     * Pause in milliseconds between a finished focus and the next focus request.
     */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    /**
     * Resource ids looked up by name in DRManager's package and used as message codes, shared with
     * the decode handler.
     */
    private final int decode_id, decode_succeeded_id, decode_failed_id, quit_id;

    CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        String packageName = DRManager.getInstance().getPackageName();
        decode_id = ViewUtil.getResourseIdByName(packageName, "id", "decode");
        decode_succeeded_id = ViewUtil.getResourseIdByName(packageName, "id", "decode_succeeded");
        decode_failed_id = ViewUtil.getResourseIdByName(packageName, "id", "decode_failed");
        quit_id = ViewUtil.getResourseIdByName(packageName, "id", "quit");
        // The thread is started before getHandler is first called, because getHandler waits on the
        // latch that run counts down.
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        CameraManager.get().startPreview();
        state = State.PREVIEW;
        // First frame request; the frame is delivered to the decode thread's handler under
        // decode_id.
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decode_id);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    @Override
    public void handleMessage(Message message) {
        // With AUTO_FOCUS_INTERVAL at 1500, the next focus request follows 1.5 s after each
        // finished one, but only while previewing, so SUCCESS or DONE ends the cycle.
        if (message.what == AUTO_FOCUS) {
            if (state == State.PREVIEW) {
                sendEmptyMessageDelayed(AUTO_FOCUS + 1, AUTO_FOCUS_INTERVAL);
            }
        } else if (message.what == AUTO_FOCUS + 1) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            }
        } else if (message.what == decode_succeeded_id) {
            EXDRCardResult result = (EXDRCardResult) message.obj;
            if (activity.CheckIsEqual(result)) {
                // SUCCESS stops the focus cycle and no frame is requested; requestFrame or
                // restartAutoFocus starts scanning again.
                state = State.SUCCESS;
                activity.handleDecode(result);
            } else {
                requestFrame();
            }
        } else if (message.what == decode_failed_id) {
            requestFrame();
        }
    }

    private void requestFrame() {
        // Once DONE, no frames are requested, so a decode answer that arrives during quit does not
        // restart the camera.
        if (state != State.DONE) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decode_id);
        }
    }

    /**
     * Also asks for the next frame, so scanning goes on after a pause or a result.
     */
    void restartAutoFocus() {
        requestFrame();
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    void pausePreview() {
        CameraManager.get().stopPreview();
    }

    Bitmap getLastData() {
        return decodeThread.getHandler().getLastData();
    }

    void quitSynchronously() {
        // DONE is set first, so any message handled before the removals below cannot request
        // another frame.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), quit_id).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end after the quit message; an
            // interrupt is ignored and cleanup continues.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops decode answers and focus retries still queued, so none of them is handled after
        // quit.
        removeMessages(decode_succeeded_id);
        removeMessages(decode_failed_id);
        removeMessages(AUTO_FOCUS);
        removeMessages(AUTO_FOCUS + 1);
    }

    /**
     * Runs a DecodeHandler on its own looper.
     */
    private static final class DecodeThread extends Thread {
        private final CaptureActivity activity;
        /**
         * getHandler waits on this latch, so a caller on another thread gets the handler created
         * in run rather than the unset field; if the wait is interrupted, the field may still be
         * null.
         */
        private final CountDownLatch ready = new CountDownLatch(1);
        private DecodeHandler handler;

        DecodeThread(CaptureActivity activity) {
            this.activity = activity;
        }

        DecodeHandler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            // The looper is prepared before the handler is created, and Looper.loop then runs this
            // thread's messages until the looper quits.
            Looper.prepare();
            handler = new DecodeHandler(activity);
            ready.countDown();
            Looper.loop();
        }
    }
}
