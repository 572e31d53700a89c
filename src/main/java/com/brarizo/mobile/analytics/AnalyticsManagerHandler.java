/*
 * Dynamic-proxy handler that forwards every call to the wrapped object and returns its result
 * unchanged; the branches on method names all end the same way.
 */
package com.brarizo.mobile.analytics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class AnalyticsManagerHandler implements InvocationHandler {

	Object obj;

    public AnalyticsManagerHandler(Object obj) {
        this.obj = obj;
    }
 
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
		// rethrown as they are.
		Object result = method.invoke(obj, args);
		if ("startActivity".equals(method.getName())) {
			return result;
		} else if("activityResumed".equals(method.getName())){
			return result;
		}else if("activityPaused".equals(method.getName())){
		}
		return result;
	}



}
