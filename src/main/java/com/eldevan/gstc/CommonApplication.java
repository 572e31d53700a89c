/*
 * Application entry point that runs once per process. It stores the application context in
 * CONTEXT, calls Const.initDate, initializes ImageLoader with its default configuration, and then
 * initializes UBIManager. ImageLoader is set up here before any adapter calls displayImage.
 */
package com.eldevan.gstc;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldevan.gstc.common.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tornero.ifc.UBIManager;

/**
 * 应用入口：初始化服务地址与图片加载
 */
public class CommonApplication extends Application {

	/**
	 * Static context for code that has none of its own; it stays null until onCreate runs.
	 */
	public static Context CONTEXT;

	// 系统参数库，由Const.initDb打开
	public SQLiteDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		CONTEXT = getApplicationContext();
		Const.initDate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 车联网SDK：appKey、appId取自资源，测试环境(SERVICE_TYPE为2)连测试服务
		UBIManager.getInstance(this).init(this, getString(R.string.ubi_app_key),
				String.valueOf(getResources().getInteger(R.integer.app_id)), "2".equals(Const.SERVICE_TYPE));
	}
}
