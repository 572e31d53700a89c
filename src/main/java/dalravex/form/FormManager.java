/*
 * Keeps one shared set of recognition settings, namely orientation, flash, colours, logo, support
 * text and the manual capture option, along with the resource package name and the result
 * callback. recognize stores the context and callback, checks that the camera opens, and parses
 * the named asset template into the static pages field. It starts CardRecoActivity only if that
 * template yields a page. Results go back through submit and callBack to the stored callback, so
 * recognize must have run first, or those calls dereference a null callback.
 */
package dalravex.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import dalravex.engine.FormDataCallBack;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class FormManager {

	public static enum supportOrientations {
		// 竖屏识别
		onlyPortrait,
		// 横屏识别
		onlyLandscapeLeft,
		// 竖屏 横屏
		allSupport
	}

	//竖屏
	public static final int ORIENTATION_PORTRAIT = 1;
	//竖屏反
	public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
	//横屏
	public static final int ORIENTATION_LANDSCAPE_LEFT = 3;
	//横屏反
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 4;

	// 设置支持识别的方向
	private supportOrientations supportOrientation = supportOrientations.allSupport;
	// 是否打开自动闪光灯
	private boolean autoFlash = true;
	//引导线颜色
	private int guideColor = 0xFF1A6CC7;
	// 光效颜色
	private int laserColor = 0xFF1A6CC7;
	// 是否显示logo
	private boolean showLogo = true;
	// 是否显示支持信息
	private boolean showSupport = true;
	//是否使用手动拍摄
	private boolean useSubmit = true;

	private Context mContext;
	private String packageName = null;

	private FormManager() {

	}

	//方向支持
	public void setRecoSupportOrientation(supportOrientations value) {
		supportOrientation = value;
	}

	//获取方向支持
	supportOrientations getSupportOrientation() {
		return supportOrientation;
	}

	//是否自动打开闪光灯
	boolean isAutoFlash() {
		return autoFlash;
	}

	//是否自动打开闪光灯
	public void setAutoFlash(boolean value) {
		autoFlash = value;
	}

	//是否显示支持信息
	boolean isShowSupport() {
		return showSupport;
	}

	//是否显示支持信息
	public void showSupport(boolean value) {
		showSupport = value;
	}

	//是否显示Logo
	boolean isShowLogo() {
		return showLogo;
	}

	//是否显示Logo
	public void showLogo(boolean value) {
		showLogo = value;
	}

	//是否显示拍摄按钮
	boolean isUseSubmit() {
		return useSubmit;
	}

	//是否显示拍摄按钮
	public void useSubmit(boolean value) {
		useSubmit = value;
	}

	//识别框边框颜色值
	int getLaserColor() {
		// The alpha byte is always forced opaque, so a stored value of 0x1A6CC7 is returned as
		// 0xFF1A6CC7.
		return laserColor | 0xFF000000;
	}

	//识别框边框颜色值
	public void setLaserColor(int color) {
		laserColor = color;
	}

	//识别框边框闪动颜色值
	int getGuideColor() {
		return guideColor | 0xFF000000;
	}

	//识别框边框闪动颜色值
	public void setGuideColor(int color) {
		guideColor = color;
	}


	/**
	 * The holder class is initialised only on the first call, which creates the single instance
	 * once under the JVM's class-initialisation rules.
	 */
	public static FormManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * 获取资源所在的包名
	 */
	String getPackageName() {
		return packageName;
	}

	/**
	 * 设置资源所在的包名
	 */
	public void setPackageName(String pName) {
		packageName = pName;
	}

	/**
	 * 统合回调
	 * @param image     assets 中的模板文件名
	 * @param callback  回调
	 * @param cxt       现有上下文
	 */
	public void recognize(String image, FormDataCallBack callback, Context cxt) {
		mContext = cxt;
		// 具体的识别组件
		this.callback = callback;

		// 检查摄像头是否可用
		if (hardwareSupportCheck()) {

			Intent intentRecognizeActivity = new Intent(mContext, CardRecoActivity.class);
			try {
				// A fresh Pages is assigned before parsing; the activity starts only once the
				// template is read and has a page.
				pages = new Pages();
				// The template is read from assets by name; an unknown name or a failed parse is
				// caught below and only printed, so neither the activity nor any callback is
				// triggered.
				InputStream is = mContext.getResources().getAssets().open(image);
				boolean parsed = pages.parseInputStream(is);
				is.close();
				// A template that parses but has zero pages is also skipped without notice.
				if (parsed && pages.getPageCount() > 0) {
					mContext.startActivity(intentRecognizeActivity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// When no usable camera is found, the caller is told through onCameraDenied instead of
			// a recognition result.
			this.callback.onCameraDenied();
		}
	}

	/**
	 * The static pages field is replaced on every recognize call, so it holds only the most
	 * recently parsed template.
	 */
	public static Pages pages;
	private FormDataCallBack callback;

	/**
	 * 手动回调
	 */
	void submit(List<Map<String,Object>> data) {
		callback.onCardDetected(data);
	}

	/**
	 * 自动回调
	 */
	void callBack(String key, Bitmap data) {
		callback.onCardDetected(key, data);
	}


	private static class LazyHolder {
		private static FormManager INSTANCE = new FormManager();
	}

	/**
	 * This opens the camera and writes back its own parameters. Any exception gives false. If open
	 * returns null, it also gives false, with nothing to release. If setParameters throws, the
	 * opened camera is still released before false is returned.
	 */
	public static boolean hardwareSupportCheck() {
		boolean isHardwareSupported = true;
		Camera cam = null;
		try {
			cam = Camera.open();
			cam.setParameters(cam.getParameters());
		} catch (Exception e) {
			isHardwareSupported = false;
		}
		if (cam == null) {
			return false;
		}
		cam.release();

		return isHardwareSupported;
	}

}
