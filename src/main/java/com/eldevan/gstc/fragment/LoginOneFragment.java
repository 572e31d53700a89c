/*
 * Fingerprint login screen. When fingerprint authentication is available, onCreateView builds a
 * dialog that cannot be cancelled and starts listening at once; tapping the fingerprint image
 * starts it again later. MyCallBack receives the system results and switches the dialog between
 * its waiting panel (with Cancel) and its result panel (with Again and Skip). It logs failed scans
 * as behaviour records, and on success it passes the stored password to the activity through
 * LoginOne. Skip finishes the activity with result=false.
 */
package com.eldevan.gstc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.BehaviorInsertUtil;
import com.eldevan.gstc.util.FingerPrintUtils;
import com.eldevan.gstc.util.InfoUtils;

public class LoginOneFragment extends BaseFragment {
	private Context mContext;
	View thisView;
	private String TAG = "LoginOneFragment";

	ImageView image_figer;
	private SharedPreferences mSPUserInfo;
	private TextView dialogPrompt;
	private LinearLayout dialogLinStart;
	private Button dialogBtnCancel;
	private LinearLayout dialogLinEnd;
	private Button dialogBtnAgain;
	private Button dialogBtnSkip;
	/**
	 * Built only when fingerprint auth is available; otherwise it stays null, as do the dialog
	 * view fields.
	 */
	private Dialog dialog;

	LoginOne loginOnelisenter;
	private MyCallBack myCallBack;

	public static LoginOneFragment newInstance() {
		LoginOneFragment fragment = new LoginOneFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
		thisView = inflater.inflate(R.layout.fragment_login_one, container, false);
		initView();
		inirfinger();
		return thisView;
	}

	private void initView() {
		image_figer = (ImageView) thisView.findViewById(R.id.image_figer);
		image_figer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Availability is checked again on each tap, because the dialog and its views
				// exist only when the check in inirfinger passed.
				if(FingerPrintUtils.isFingerprintAuthAvailable(mContext)){
					dialogPrompt.setText("请校验指纹");
					dialogLinStart.setVisibility(View.VISIBLE);
					dialogLinEnd.setVisibility(View.GONE);
					dialog.show();
					FingerPrintUtils.startFingerPrintListener(mContext,myCallBack);

				}
			}
		});
	}

	private void inirfinger() {
		// Created before the availability check, so the field is always set even though only the
		// fingerprint path uses it.
		myCallBack = new MyCallBack();
		if(FingerPrintUtils.isFingerprintAuthAvailable(mContext)){
			dialog = new Dialog(mContext, R.style.Theme_Transparent);
			dialog.setContentView(R.layout.dialog_finger_print);
			// Back presses and outside taps cannot close the dialog; only its buttons or a
			// successful scan dismiss it.
			dialog.setCancelable(false);
			dialogPrompt = (TextView) dialog.findViewById(R.id.fp_dialog_prompt);
			dialogLinStart = (LinearLayout) dialog.findViewById(R.id.fp_dialog_linstart);
			dialogBtnCancel = (Button) dialog.findViewById(R.id.fp_dialog_cancel);
			dialogLinEnd = (LinearLayout) dialog.findViewById(R.id.fp_dialog_linend);
			dialogBtnAgain = (Button) dialog.findViewById(R.id.fp_dialog_again);
			dialogBtnSkip = (Button) dialog.findViewById(R.id.fp_dialog_skip);
			dialogBtnSkip.setText("其他登录方式");
			dialogBtnSkip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			dialogPrompt.setText("请校验指纹");
			dialogLinStart.setVisibility(View.VISIBLE);
			dialogLinEnd.setVisibility(View.GONE);
			dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Again resets the dialog to the waiting panel and starts a new listening run, the
			// same steps as the image tap.
			dialogBtnAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialogPrompt.setText("请校验指纹");
					dialogLinStart.setVisibility(View.VISIBLE);
					dialogLinEnd.setVisibility(View.GONE);
					dialog.show();
					FingerPrintUtils.startFingerPrintListener(mContext,myCallBack);

				}
			});
			dialogBtnSkip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent();
					// Returns RESULT_OK with result=false and then finishes the activity, so this
					// screen offers no in-place switch to another login step.
					intent.putExtra("result", false);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}
			});
			// Shows the prompt and starts scanning as soon as the view is built, without waiting
			// for a tap.
			dialog.show();
			FingerPrintUtils.startFingerPrintListener(mContext,myCallBack);

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement LoginOne.
		loginOnelisenter = (LoginOne) activity;
	}

	public interface LoginOne {
		void loginOne(String str);
	}


	/**
	 * FingerprintManager needs API 23. The annotation only silences the lint warning; it does not
	 * guard anything at runtime.
	 */
	@SuppressLint("NewApi")
	class MyCallBack extends FingerprintManager.AuthenticationCallback{
		private static final String TAG="MyCallBack";
		@Override
		public void onAuthenticationError(int errorCode, CharSequence errString) {
			//多次指纹密码验证错误后，进入此方法；并且，不能短时间内调用指纹验证
			Log.e(TAG, "onAuthenticationError: "+errString );
			// Compares the error text with one fixed cancellation message. On a match the dialog
			// is left as it is; otherwise the error text is shown with the Again and Skip buttons.
			if(!"指纹操作已取消。".equals(errString)){
				dialogPrompt.setText(errString+"");
				dialogLinStart.setVisibility(View.GONE);
				dialogLinEnd.setVisibility(View.VISIBLE);
			}
		}


		@Override
		public void onAuthenticationFailed() {
			//指纹验证失败，可再验，可能手指过脏，或者换一个手指
			Log.e(TAG, "onAuthenticationFailed: 校验失败" );
			// Each rejected scan stores a behaviour record of type "05", built with the same
			// arguments as a failed gesture login in LoginTwoFragment.
			JSONObject behaviorSON = BehaviorInsertUtil.insertBehavior(getActivity(), Const.SERVICE_SENDER, "login", "login", "login", "", "", "3", "登陆失败！");
			DBUtils.behaviorInsert(getActivity(), "05", Const.SERVICE_SENDER, behaviorSON);
			dialogPrompt.setText("校验失败");
			dialogLinStart.setVisibility(View.GONE);
			dialogLinEnd.setVisibility(View.VISIBLE);
		}
		@Override
		public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
			Log.e(TAG, "onAuthenticationHelp: "+helpString );
			//指纹验证失败后多次尝试指纹验证，则进入此方法；并且，不能短时间内调用指纹验证
			dialogPrompt.setText(helpString+"");
			dialogLinStart.setVisibility(View.GONE);
			dialogLinEnd.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			//验证通过
			Log.e(TAG, "onAuthenticationSucceeded: 校验成功" );
			dialog.dismiss();
			// Passes the stored "password" preference as it is, or "" when the key is absent.
			loginOnelisenter.loginOne(mSPUserInfo.getString("password", ""));
		}
	}

}
