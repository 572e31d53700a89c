/*
 * Takes a front-camera photo for face login, writing it to a fixed file through a FileProvider
 * URI. The activity then returns its own result: OK with the caller's seqNo, or canceled.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.ProviderUtil;

import java.io.File;

/**
 * 人脸登录拍照：照片存到Const.FACE_LOGIN_PATH，返回时带回页面的流水号seqNo
 */
public class CameraActivity extends Activity {

	private static final int TAKE_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera starts only on the first creation; after recreation it is already running and
		// its result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			File photo = new File(Const.FACE_LOGIN_PATH);
			// Creates the parent directories so the camera app can write the output file.
			photo.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);// 前置摄像头
			// The camera app gets a content URI instead of a file path, and the flag on the next
			// line grants it write access to that URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), photo));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				// Passes back the seqNo extra from the starting intent unchanged; it is null if
				// the caller gave none.
				intent.putExtra("seqNo", getIntent().getStringExtra("seqNo"));
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			// Finishes after any result for TAKE_PHOTO; results for other request codes leave the
			// activity open.
			finish();
		}
	}
}
