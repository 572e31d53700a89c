package dalravex.drcard;

/**
 * Message codes DRManager's controls post to CaptureActivity.getmHandler(); each equals the
 * CaptureActivity.MSG_* value its handler acts on.
 */
final class R {

    static final class id {
        static final int open_photo_activity = CaptureActivity.MSG_PHOTO;
        static final int restart_drivercard_reco = CaptureActivity.MSG_CONTINUE;
        static final int restart_drivercard_reco_with_stop_cameraStream = CaptureActivity.MSG_PAUSE;
        static final int drivercard_reco_stop = CaptureActivity.MSG_FINISH;
        static final int set_cameraFlash = CaptureActivity.MSG_FLASH;
    }
}
