/*
 * Opens the camera through the CameraUtils singleton. When the capture succeeds, it puts the
 * resulting file in Const.CROP1_PHOTO and finishes with OK. Any other outcome finishes with the
 * default canceled result.
 */
package com.eldevan.gstc.activity.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.CameraUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新车合格证拍照：调用系统相机，照片文件放到Const.CROP1_PHOTO后返回RESULT_OK
 */
public class PhotoActivity extends Activity {

    private static final int REQUEST_CODE_TAKE_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The file name is the current time to the second in the default locale, so two
            // captures within the same second get the same name.
            String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            CameraUtils.getInstance().takePicture(this, REQUEST_CODE_TAKE_IMAGE, filename);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Const.CROP1_PHOTO changes only on an OK camera result; otherwise the earlier value is
        // kept.
        if (requestCode == REQUEST_CODE_TAKE_IMAGE && resultCode == RESULT_OK) {
            Const.CROP1_PHOTO = CameraUtils.getInstance().getTakeImageFile();
            setResult(RESULT_OK);
        }
        // Finishes for every result, whatever the request code.
        finish();
    }
}
