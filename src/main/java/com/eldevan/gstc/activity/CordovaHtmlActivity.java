/*
 * Hosts a Cordova web page whose address arrives as the "url" intent extra, and answers the page's
 * file-upload requests with pictures from a gallery or the camera. makeWebView configures the
 * SystemWebView and a chrome client whose four file-chooser entry points store the page's
 * callback, record which entry was used in ANDROID, and call selectImage. selectImage lets the
 * user pick gallery or camera, each starting an activity for result. onActivityResult turns what
 * comes back into Uris and hands them to the stored callback, choosing mUploadMessage or
 * newUploadMessage by SDK level, then clears it. DictManager is initialised in onCreate and
 * released in onDestroy.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.photo11.Photo11Activity;
import com.eldevan.gstc.util.CameraUtils;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.widgets.MyDialog;

import dalravex.exocrengine.DictManager;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaHtmlActivity extends CordovaActivity {
	private Context mContext = this;

	private String strUrl;
	private Intent mIntent;
	private WebView mWebView;
	private String imagePaths;

	/** 文件选择回调的类型(1-4) */
	public int ANDROID;
	/**
	 * Single-Uri callback, answered on SDK levels below Lollipop; set to null after each answer so
	 * one request is never answered twice.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Uri-array callback from onShowFileChooser, answered on Lollipop and later and cleared the
	 * same way.
	 */
	private ValueCallback<Uri[]> newUploadMessage;
	/**
	 * The two request codes let onActivityResult tell a picker result from a camera result.
	 */
	public static final int FILECHOOSER_RESULTCODE = 10;
	public static final int REQUEST_CODE_PICK_IMAGE = 11;
	private SystemWebView webView;
	private SystemWebViewEngine systemWebViewEngine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cordova_no_title);
		DictManager.InitDict(this);
		mIntent = getIntent();
		strUrl = mIntent.getStringExtra("url");
		loadUrl(strUrl);
	}
	@Override
	protected CordovaWebView makeWebView() {
		// Looks the view up in the layout set in onCreate, so it must run after setContentView.
		webView = (SystemWebView) findViewById(R.id.cordov_webView_no);
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		systemWebViewEngine =new SystemWebViewEngine(webView);
		//允许JS自动打开窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new SystemWebChromeClient(systemWebViewEngine){
			//针对webview文件上传拍照功能--start
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				ANDROID = 1;
				selectImage();

			}
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				ANDROID = 2;
				selectImage();

			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				ANDROID = 3;
				selectImage();
			}


			// Returning true tells the WebView that this activity will answer filePathCallback
			// itself, which is why every path below ends with onReceiveValue, either with files or
			// with null.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				newUploadMessage = filePathCallback;
				ANDROID = 4;
				selectImage();
				return true;
			}

			//针对webview文件上传拍照功能--end

		});

		final CordovaWebView cordovaWebView =new CordovaWebViewImpl(systemWebViewEngine);
		return cordovaWebView;
	}
	@Override
	protected void createViews() {
		// The background colour is applied only when the "BackgroundColor" preference is present.
		if(preferences.contains("BackgroundColor")){
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);
			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);
		}
		appView.getView().requestFocusFromTouch();
	}
	/**
	 * 选择图片
	 */
	protected final void selectImage() {
		//判断手机是否插入存储卡
		boolean sdCardExist =Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		} else {
			final MyDialog alertDialog = new MyDialog(this);
			alertDialog.setTitle("请选择");
			alertDialog.setLeftButtontext("图库");
			alertDialog.setLeftonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When permission is missing, the request is made and the pending callback is
					// answered with null at once, because no picker opens on this tap; the user
					// starts the upload again after granting.
					if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(CordovaHtmlActivity.this,new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},1);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							if(newUploadMessage!= null) {
								newUploadMessage.onReceiveValue(null);
								newUploadMessage = null;
							}
						} else {
							if(mUploadMessage!= null) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							}
						}
					} else {
						chosePic();
					}
					alertDialog.dismiss();
				}
			});
			alertDialog.setRightButtontext("拍照");
			alertDialog.setRightonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same pattern for the camera: without permission the pending upload is
					// answered with null rather than left open.
					if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(CordovaHtmlActivity.this,new String[]{Manifest.permission.CAMERA},1);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							if(newUploadMessage!= null) {
								newUploadMessage.onReceiveValue(null);
								newUploadMessage = null;
							}
						} else {
							if(mUploadMessage!= null) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							}
						}
					} else {
						openCarcme();
					}
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			// Dismissing the dialog without choosing a button answers the pending callback with
			// null through ReOnCancelListener.
			alertDialog.setOnCancelListener(new ReOnCancelListener());
		}
	}

	private class ReOnCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if(newUploadMessage!= null) {
					newUploadMessage.onReceiveValue(null);
					newUploadMessage = null;
				}
			} else {
				if(mUploadMessage!= null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		}
	}

	private void chosePic() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//判断版本是否为5.0以上
			Intent intent = new Intent(mContext, Photo11Activity.class);
			startActivityForResult(intent, FILECHOOSER_RESULTCODE);

		} else {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			if (ANDROID == 1) {
				i.setType("*/*");
			} else {
				i.setType("image/*");
			}

			startActivityForResult(Intent.createChooser(i, "请选择"), FILECHOOSER_RESULTCODE);
		}
	}

	private void openCarcme() {
		// The current time in milliseconds names the photo; CameraUtils keeps the file so
		// onActivityResult can read it through getTakeImageFile.
		CameraUtils.getInstance().takePicture(this, REQUEST_CODE_PICK_IMAGE, System.currentTimeMillis() + "");
	}

	@Override
	public void onDestroy() {
		// Pairs with DictManager.InitDict in onCreate.
		DictManager.FinishDict();//释放字典
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//针对webview文件上传拍照功能
		Uri result = null;
		Uri[] uris = null;

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case FILECHOOSER_RESULTCODE:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Each returned path becomes a content Uri; for example, two selected
						// paths give a Uri array of length two.
						List<String> path = intent.getStringArrayListExtra("datas");
						uris = new Uri[path.size()];
						for (int i = 0; i < path.size(); i++) {
							uris[i] = CommonUtils.getImageContentUri(mContext, path.get(i));
						}
					}else{
					if (intent != null && resultCode == Activity.RESULT_OK) {
						result = intent.getData();
					}else{
						result = null;
					}
					}
					if (result == null && uris == null) {
						break;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						newUploadMessage.onReceiveValue(uris);
						newUploadMessage = null;
					} else {
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
					break;
				case REQUEST_CODE_PICK_IMAGE:
					// A camera result that carries a Uri is used directly; otherwise the saved
					// photo file is inserted into MediaStore and the returned content Uri is used.
					// If that insert yields null, nothing is delivered.
					if (intent != null && intent.getData() != null) {
						result = intent.getData();
					} else {
						String image_path = CameraUtils.getInstance().getTakeImageFile().getAbsolutePath();
						try {
							String insertedUrl = MediaStore.Images.Media.insertImage(getContentResolver(),image_path, null, null);
							if (insertedUrl != null) {
								result = Uri.parse(insertedUrl);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					if (result != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							newUploadMessage.onReceiveValue(new Uri[]{result});
							newUploadMessage = null;
						} else {
							mUploadMessage.onReceiveValue(result);
							mUploadMessage = null;
						}
					}
					break;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (newUploadMessage != null && resultCode == Activity.RESULT_CANCELED) {
				newUploadMessage.onReceiveValue(null);
				newUploadMessage = null;
			}
		} else if (mUploadMessage != null && resultCode == Activity.RESULT_CANCELED) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and closes the activity only when there is
		// nothing to go back to.
		webView = (SystemWebView) findViewById(R.id.cordov_webView_no);
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
