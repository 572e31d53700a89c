/*
 * Declares a single send operation that takes a command id, servlet code, parameters and option
 * flags, and reports back through an HttpCallBack.
 */
package com.teldeto.train.comm.interfaces;

import android.content.Context;
import android.os.Handler;

public interface NativeInterface {
	 
	public  void senData(Handler handler, Context context, String cmdId, String servletCode, String params,boolean cache,int showProgress, boolean isUpload,HttpCallBack call);
}
