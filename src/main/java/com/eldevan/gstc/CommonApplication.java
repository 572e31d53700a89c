package com.eldevan.gstc;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldevan.gstc.common.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化服务地址与图片加载
 */
public class CommonApplication extends Application {

	public static Context CONTEXT;

	// 系统参数库，由Const.initDb打开
	public SQLiteDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		CONTEXT = getApplicationContext();
		Const.initDate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
