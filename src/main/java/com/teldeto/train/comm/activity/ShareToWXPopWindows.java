/*
 * Full-screen popup offering three share choices plus cancel. Each choice reports a type code to
 * the OnClickResult listener and then dismisses the popup. Cancel only dismisses. The listener
 * should be set before the popup is shown; otherwise every choice just closes it.
 */
package com.teldeto.train.comm.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;

/**
 * 
 * <p>Title:ShareToWXPopWindows</p>
 * <p>Description: 分享至微信</p>
 */
public class ShareToWXPopWindows extends PopupWindow implements
		View.OnClickListener {
	// 上下文
	private Activity mContext;
	// 窗口视图
	private View mMenuView;
	private ViewFlipper viewfipper;
	private TextView shareToCircle;
	private TextView sendToFriends;
	private TextView cancel;

	/**
	 * May be null, in which case the choices only dismiss.
	 */
	private OnClickResult onClickResult;

	private TextView saveToSystem;

	public ShareToWXPopWindows(Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		mMenuView = inflater.inflate(R.layout.share_wx_pop_windows, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		shareToCircle = (TextView) mMenuView.findViewById(R.id.shareToCircle);
		sendToFriends = (TextView) mMenuView.findViewById(R.id.sendToFriends);
		cancel = (TextView) mMenuView.findViewById(R.id.cancel);

		shareToCircle.setOnClickListener(this);
		sendToFriends.setOnClickListener(this);
		cancel.setOnClickListener(this);
		saveToSystem = (TextView) mMenuView.findViewById(R.id.saveToSystem);
		saveToSystem.setOnClickListener(this);

		viewfipper.addView(mMenuView);
		// With a single child, the flipper has nothing to flip to.
		viewfipper.setFlipInterval(6000000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 刷新状态
		this.update();
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	@Override
	public void onClick(View v) {
		// 微信分享
		if (MResource.getIdByName(mContext, "id", "shareToCircle") == v.getId()) {

			if (onClickResult != null) {
				// Type "1" means shareToCircle. The callback runs before dismiss, so the listener
				// sees the popup still showing.
				onClickResult.result("1");
			}

			this.dismiss();

		} else if (MResource.getIdByName(mContext, "id", "sendToFriends") == v
				.getId()) {// 分享给朋友

			if (onClickResult != null) {
				// Type "2" means sendToFriends.
				onClickResult.result("2");
			}

			this.dismiss();

		} else if (MResource.getIdByName(mContext, "id", "saveToSystem") == v
				.getId()) {
			if (onClickResult != null) {
				// Type "3" means saveToSystem.
				onClickResult.result("3");
			}

			this.dismiss();

		} else if (MResource.getIdByName(mContext, "id", "cancel") == v.getId()) {

			// Cancel closes the popup without calling the listener.
			this.dismiss();
		}

	}

	/**
	 * type is "1", "2" or "3", matching shareToCircle, sendToFriends and saveToSystem.
	 */
	public interface OnClickResult {

		public void result(String type);
	}

}
