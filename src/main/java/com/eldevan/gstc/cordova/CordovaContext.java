/*
 * Passes every Context call through to base; the CordovaInterface argument is neither stored nor
 * used.
 */
package com.eldevan.gstc.cordova;

import android.content.Context;
import android.content.ContextWrapper;

import org.apache.cordova.CordovaInterface;

/**
 * 在Fragment中使用Cordova时填充布局用的Context（包装宿主Activity）
 */
public class CordovaContext extends ContextWrapper {

	public CordovaContext(Context base, CordovaInterface cordova) {
		super(base);
	}
}
