/*
 * Looks up a resource ID at run time from its type and name within the app's own package, via
 * Resources.getIdentifier.
 */
package com.teldeto.train.comm;

import android.content.Context;

/**
 * 根据资源名称取资源ID
 */
public class MResource {

	/**
	 * @param className 资源类型，如 id、layout、drawable
	 * @param name 资源名称
	 * @return 资源ID，找不到时为0
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
