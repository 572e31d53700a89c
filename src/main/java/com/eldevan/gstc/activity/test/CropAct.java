/*
 * An activity that loads one photo, shows it in a zoomable view under a border sized to part of
 * the screen, and lets the user rotate it or confirm it. The photo comes either from a named file
 * in external storage, rotated a quarter turn, or from a content URI in the intent. Confirming
 * snapshots the view, writes it as a PNG and publishes the file through the shared static
 * Const.CROP1_PHOTO before starting ShowPhotoAct. When that screen returns RESULT_OK, its data
 * goes back to this activity's caller and this screen finishes.
 */
package com.eldevan.gstc.activity.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.ScreenUtil;
import com.eldevan.gstc.widgets.ZoomImageView;
import com.inspection_car.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropAct extends Activity {
	private ZoomImageView iv;
	private Bitmap bitmap;
	private RelativeLayout border;
	private ViewGroup.LayoutParams para_border;
	private Button sure;
	private int defaultDisplayWidth;
	private int defaultDisplayHeight;
	private int type;
	private String imagePath;
	private File cropImageFile;
	private String filename;
	private File fileFolder;
	private File jpgFile;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop);
		iv = (ZoomImageView) findViewById(R.id.iv);
		iv.setShowBorder(true);
		sure = (Button) findViewById(R.id.sure);

		
		
		border = (RelativeLayout) findViewById(R.id.border);

		int statusHeight = ScreenUtil.statusHeight(CropAct.this);
		Display display = getWindowManager().getDefaultDisplay();
		defaultDisplayWidth = display.getWidth();
		// The status bar height is removed so the sizes cover only the usable area, e.g. a
		// 1920-pixel display with a 60-pixel bar gives 1860.
		defaultDisplayHeight = display.getHeight() - statusHeight;

		para_border = border.getLayoutParams();
		// The border spans the full width and the usable height times Const.SCREENSCALE.
		para_border.height = (int) (defaultDisplayHeight * Const.SCREENSCALE);
		para_border.width = defaultDisplayWidth;
		border.setLayoutParams(para_border);
		
		Intent intent = getIntent();
		// 取得当前的类别
		type = intent.getIntExtra("n", -1);
		switch (type) {
		// 通过拍照获得当前的图片
		case 1:
			filename = intent.getStringExtra("file");
			fileFolder = new File(Environment.getExternalStorageDirectory()+ "/inspection_car/");
			jpgFile = new File(fileFolder, filename);

			if (!jpgFile.exists()) {
				Toast.makeText(this, " 文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			imagePath = jpgFile.getAbsolutePath();
			Bitmap b = BitmapUtils.loadBitmap(imagePath);
			Matrix matrix = new Matrix();
			// The turn is about the centre, and createBitmap with this matrix swaps width and
			// height, e.g. 4000x3000 becomes 3000x4000.
			matrix.postRotate(90f,b.getWidth() / 2,b.getHeight() / 2);
			bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),b.getHeight(), matrix, true);
			
			break;
		case 2:
			Uri uri = intent.getData();
			imagePath = ImageUtils.getRealFilePath(CropAct.this, uri);
			Log.e("imagePath", "case 2" + imagePath);
			bitmap = ImageUtils.getBitmapFromUri(imagePath);
			break;
		}
		iv.setImageBitmap(bitmap);
		
	}

	/** 保存方法 */
	private File saveBitmap(Bitmap bitmap, String bitName) throws IOException {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// When external storage is not mounted, the data directory is used instead.
			cropImageFile = new File(Environment.getExternalStorageDirectory() + "/crop/");
		} else {
			cropImageFile = Environment.getDataDirectory();
		}
		
		// The name is bitName followed by the field filename, e.g. "crop1_" and "a.jpg" give
		// "crop1_a.jpg".
		File file = createFile(cropImageFile, bitName, filename);
		if (file.exists()) {
			// An older crop with the same name is removed first, so the new one replaces it.
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so compress ignores the quality value 90.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				out.close();
			}
			// The file is returned even when compress reports failure. An I/O error returns null
			// instead, and the crop is then not handed on.
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static File createFile(File folder, String prefix, String suffix) {
		// mkdirs also creates missing parents; its result is not checked.
		if (!folder.exists() || !folder.isDirectory())
			folder.mkdirs();
		String filename = prefix + suffix;
		return new File(folder, filename);
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			// The drawing cache holds the view as shown, with its zoom and pan, and is copied
			// before disabling, because disabling releases it.
			iv.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(iv.getDrawingCache());
			iv.setDrawingCacheEnabled(false);
			File file;
			try {
				file = saveBitmap(bitmap, "crop1_");
				if (file == null) {
					Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// ShowPhotoAct receives the crop through this static field, so it must be set
				// before that activity starts.
				Const.CROP1_PHOTO=file;
				Intent im = new Intent(CropAct.this, ShowPhotoAct.class);
				// Request code 1 is not checked later; onActivityResult looks only at the result
				// code.
				startActivityForResult(im, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.rotation:
			iv.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(iv.getDrawingCache());
			iv.setDrawingCacheEnabled(false);
			Matrix m = new Matrix();
			// The snapshot is rotated, so each press turns the image a further quarter turn,
			// including the zoom shown at that moment.
			m.postRotate(90f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
			iv.setImageBitmap(bitmap);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// The caller receives ShowPhotoAct's data intent unchanged. Any other result code
			// keeps this screen open.
			setResult(RESULT_OK, data);
			finish();
            break;
		default:
			break;
		}
	}

}
