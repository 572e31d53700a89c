/*
 * Full-screen image viewer. It decodes the file named by the "bitmap" extra, relative to
 * DATA_BASE_PATH, into a ZoomImageView. The back text closes the viewer.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.widgets.ZoomImageView;

/**
 * 查看大图：显示名片证书图片（Const.DATA_BASE_PATH下的文件，文件名由extra "bitmap"传入），可缩放拖动
 */
public class Photo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		ZoomImageView image = (ZoomImageView) findViewById(R.id.zoomimageview_photo);
		// The path is a plain string join, so the extra must carry any separator that
		// DATA_BASE_PATH lacks. A missing extra joins as "null". A file that cannot be decoded
		// leaves the view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(Const.DATA_BASE_PATH + getIntent().getStringExtra("bitmap"));
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		findViewById(R.id.textview_back_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
