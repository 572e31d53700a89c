/*
 * Chains two child activities through request codes: the system camera through CameraUtils, then
 * InvoiceCropActivity. Both steps use the file name from the "fileName" extra. A non-OK result at
 * either step finishes with the default canceled result. Finishing the crop step with OK returns
 * OK.
 */
package com.eldevan.gstc.activity.test.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldevan.gstc.util.CameraUtils;

/**
 * 发票拍照：调用系统相机拍照，再交给InvoiceCropActivity裁剪（n=1，文件放在"file"），
 * 裁剪确认后（Const.CROP1_PHOTO已设置）返回RESULT_OK
 */
public class InvoiceCameraActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_TAKE_IMAGE = 1;
    private static final int REQUEST_CODE_CROP = 2;
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation, including recreation, so the name survives because the intent is
        // kept.
        filename = getIntent().getStringExtra("fileName");
        if (savedInstanceState == null) {
            // Started only on the first creation; after recreation the pending camera result still
            // arrives.
            CameraUtils.getInstance().takePicture(this, REQUEST_CODE_TAKE_IMAGE, filename);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers a cancel from either step, and finishes without setting a result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_IMAGE:
                Intent intent = new Intent(this, InvoiceCropActivity.class);
                intent.putExtra("fileName", filename);
                // n is forwarded from the caller and defaults to 1.
                intent.putExtra("n", getIntent().getIntExtra("n", 1));
                // Relies on the CameraUtils singleton still holding this capture's file when the
                // result arrives.
                intent.putExtra("file", CameraUtils.getInstance().getTakeImageFile());
                startActivityForResult(intent, REQUEST_CODE_CROP);
                break;
            case REQUEST_CODE_CROP:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
