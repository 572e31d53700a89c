/*
 * Shows the image in Const.CROP1_PHOTO with two buttons. "Sure" returns OK, and "retake" finishes
 * with the default canceled result, so the caller decides what to do next.
 */
package com.eldevan.gstc.activity.test;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;

/**
 * 显示裁剪后的图片（Const.CROP1_PHOTO）：使用则返回RESULT_OK，重新裁剪则回到裁剪页
 */
public class ShowPhotoAct extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        ImageView iv = (ImageView) findViewById(R.id.show_photo_iv);
        // With no stored photo the view stays blank; the file is decoded at full size.
        if (Const.CROP1_PHOTO != null) {
            iv.setImageBitmap(BitmapFactory.decodeFile(Const.CROP1_PHOTO.getAbsolutePath()));
        }
        findViewById(R.id.show_photo_sure).setOnClickListener(this);
        findViewById(R.id.show_photo_retake).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_photo_sure:
                setResult(RESULT_OK);
                finish();
                break;
            // No setResult here, so the caller receives RESULT_CANCELED.
            case R.id.show_photo_retake:
                finish();
                break;
        }
    }
}
