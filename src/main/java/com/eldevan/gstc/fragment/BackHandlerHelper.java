/*
 * Routes a back press down the fragment tree: an activity or fragment asks its fragment manager,
 * and the search stops at the first visible FragmentBackHandler that consumes the press. A
 * fragment's own onGoBack can call the Fragment overload to pass the press on to its children.
 */
package com.eldevan.gstc.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 返回键分发：先交给正在显示的、实现了FragmentBackHandler的Fragment处理
 */
public class BackHandlerHelper {

	/**
	 * Activity的返回键
	 * @return true 已有Fragment处理
	 */
	public static boolean handleBackPress(FragmentActivity activity) {
		return handleBackPress(activity.getSupportFragmentManager());
	}

	/**
	 * Fragment的返回键，交给它的子Fragment
	 * @return true 已有子Fragment处理
	 */
	public static boolean handleBackPress(Fragment fragment) {
		return handleBackPress(fragment.getChildFragmentManager());
	}

	private static boolean handleBackPress(FragmentManager manager) {
		List<Fragment> fragments = manager.getFragments();
		// 后添加的在上层，先问它
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			// Hidden fragments and fragments that decline are skipped; false tells the caller to
			// do its default back action.
			if (fragment instanceof FragmentBackHandler && fragment.isVisible()
					&& ((FragmentBackHandler) fragment).onGoBack()) {
				return true;
			}
		}
		return false;
	}
}
