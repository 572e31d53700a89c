/*
 * Gesture-pattern login. LockScreenView reports each drawn pattern as a string, which is compared
 * with the stored "lock_password". A match forwards the stored password to the host activity
 * through LoginTwo. A mismatch, or no stored pattern, records a failed-login behaviour entry and
 * shows an error dialog whose button clears the drawn pattern. If the "quit" preference is true,
 * the activity is finished while the view is being created.
 */
package com.eldevan.gstc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.BehaviorInsertUtil;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.LockScreenView;
import com.eldevan.gstc.widgets.MyDialog;

public class LoginTwoFragment extends BaseFragment {
	private Context mContext;
	View thisView;
	private String TAG = "LoginOneFragment";
	private LockScreenView view;
	private SharedPreferences mSPUserInfo;
	private LoginTwo loginTwolisenter;

	public static LoginTwoFragment newInstance() {
		LoginTwoFragment fragment = new LoginTwoFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		thisView = inflater.inflate(R.layout.fragment_login_two, container, false);
		mSPUserInfo = InfoUtils.getSPUserInfo(mContext);
		// Stays false when the preferences are null or the key is absent, so the screen opens
		// normally.
		boolean lockscreen = false;
		if(mSPUserInfo!=null){
			lockscreen = mSPUserInfo.getBoolean("quit", false);
		}
		if(lockscreen){
			getActivity().finish();
		}
		initView();
		return thisView;
	}

	private void initView() {
		view = (LockScreenView) thisView.findViewById(R.id.lock_paint);
		view.setOnMoveActionListener(new LockScreenView.OnMoveActionListener() {

			@Override
			public void OnMove(String password) {
				String lock_password = mSPUserInfo.getString("lock_password", null);
				// With no stored pattern, or an empty one, every attempt falls through to the
				// failure path below.
				if (!(null == lock_password || "".equals(lock_password))) {
					if (password.equals(lock_password)) {
						loginTwolisenter.loginTwo(mSPUserInfo.getString("password", ""));
						// Returning here skips the failure record and dialog.
						return;
					}
				}
				final MyDialog builder = new MyDialog(getActivity(), false);
				JSONObject behaviorSON = BehaviorInsertUtil.insertBehavior(getActivity(), Const.SERVICE_SENDER, "login", "login", "login", "", "", "3", "登陆失败！");
				DBUtils.behaviorInsert(getActivity(), "05", Const.SERVICE_SENDER, behaviorSON);
				builder.setMessage("手势密码错误，请重试！");
				builder.setTitle("提示");
				builder.setisCancle(false);
				builder.setLeftButtontext("确定");

				builder.setLeftonListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The selection is cleared and redrawn before the dialog closes, ready for
						// the next try; when view is null the dialog is not dismissed by this
						// button.
						if (view != null) {
							view.clearSelected();
							view.invalidate();
							builder.dismiss();
						}
					}
				});
				builder.show();

			}

		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement LoginTwo.
		loginTwolisenter = (LoginTwo) activity;
	}

	public interface LoginTwo {
		void loginTwo(String str);
	}

}
