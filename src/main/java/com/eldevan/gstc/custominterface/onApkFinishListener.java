/*
 * Callback that receives the context, the APK file and the dialog shown for the APK task.
 */
package com.eldevan.gstc.custominterface;

import android.content.Context;

import com.eldevan.gstc.widgets.MyDialog;

import java.io.File;

public interface onApkFinishListener {
	
	public void onApkFinish(Context context, File apkFile, MyDialog dialog);
	
}
