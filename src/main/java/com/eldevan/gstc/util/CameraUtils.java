/*
 * Starts the system camera to save a JPEG under Const.OCR_BASE_PATH. The single shared instance
 * remembers that file so the result handler can read it back after the camera returns.
 */
package com.eldevan.gstc.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.eldevan.gstc.common.Const;

import java.io.File;

/**
 * 调用系统相机拍照，照片存到OCR目录，拍完后用getTakeImageFile取得
 */
public class CameraUtils {

	private static CameraUtils instance;
	/**
	 * Holds only the latest target: a second takePicture replaces it before the first result is
	 * read, and it is null before the first call.
	 */
	private File takeImageFile;

	public static synchronized CameraUtils getInstance() {
		if (instance == null) {
			instance = new CameraUtils();
		}
		return instance;
	}

	public void takePicture(Activity activity, int requestCode, String fileName) {
		File dir = new File(Const.OCR_BASE_PATH);
		dir.mkdirs();
		takeImageFile = new File(dir, fileName + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes through a FileProvider content URI with write permission granted,
		// not through a raw path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
				ProviderUtil.getFileProviderName(activity), takeImageFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	public File getTakeImageFile() {
		return takeImageFile;
	}
}
