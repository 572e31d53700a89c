/*
 * A white, centred count label laid over another view's top-right corner. setTargetView places it
 * in a FrameLayout with the target, and setBadgeCount sets the number and hides the badge for zero
 * or negative counts.
 */
package com.eldevan.gstc.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：叠在目标控件右上角显示数字，数字为0时隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// Right/top gravity only takes effect inside a FrameLayout, which is why setTargetView
		// always puts the badge in one.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
	}

	/**
	 * 挂到目标控件上：目标的父控件是FrameLayout时直接加入，否则用一个FrameLayout替换目标所在位置，把目标和角标放进去
	 */
	public void setTargetView(View target) {
		// Detaching first lets the same badge be moved to a new target; addView throws if the
		// child still has a parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else {
			// The wrapper takes over the target's index and layout params, so the parent lays it
			// out exactly where the target was.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
