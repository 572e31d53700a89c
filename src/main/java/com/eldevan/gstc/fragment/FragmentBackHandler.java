package com.eldevan.gstc.fragment;

/**
 * 需要自己处理返回键的Fragment实现此接口
 */
public interface FragmentBackHandler {

	/**
	 * @return true 已处理返回键
	 */
	boolean onGoBack();
}
