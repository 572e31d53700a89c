/*
 * Unlocks the app by a drawn gesture pattern or, when enabled, by fingerprint, and reports the
 * outcome to the caller as a boolean "result" extra with RESULT_OK. onCreate reads user
 * preferences: "quit" closes the screen, while "lockpwdIsInUser" and "FingerprintIsInUser" choose
 * which unlock paths appear. When fingerprint is enabled and available, a non-cancelable dialog is
 * built and shown, and FingerPrintUtils starts listening with a MyCallBack whose callbacks update
 * that dialog. Gesture entries from LockScreenView are compared with the stored "lock_password".
 * Each success and failure is recorded through BehaviorInsertUtil and DBUtils before the screen
 * reacts.
 */
package com.eldevan.gstc.activity.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.eldevan.gstc.util.ImageLoaderUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.LockScreenView;
import com.eldevan.gstc.widgets.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LockScreenActivity extends Activity implements OnClickListener{


	/**
	 * Held as a field so the anonymous listeners and MyCallBack can reach the activity as a
	 * Context.
	 */
	private Context mContext =this;
	private LockScreenView view;
	private SharedPreferences mSPUserInfo;
	/**
	 * Loaded once in onCreate; lockpwdIsUse decides whether cancelling or skipping the fingerprint
	 * dialog finishes the screen or leaves the gesture pad in use.
	 */
	private boolean fingerprintIsUse;
	private boolean lockpwdIsUse;
	private TextView tv_other_login;
	private ImageView imgUserImage;
	/**
	 * This dialog and the dialog views below are assigned only when fingerprint unlock is enabled
	 * and available; MyCallBack and the tv_other_login handler write to them.
	 */
	private android.app.Dialog dialog;
	private MyCallBack myCallBack;
	private TextView dialogPrompt;
	private LinearLayout dialogLinStart;
	private Button dialogBtnCancel;
	private LinearLayout dialogLinEnd;
	private Button dialogBtnAgain;
	private Button dialogBtnSkip;
	private TextView tv_forget_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen_new);
		// Asks for external storage write access with request code 1; this class does not override
		// onRequestPermissionsResult, so the unlock flow continues whatever the answer.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
		mSPUserInfo = InfoUtils.getSPUserInfo(mContext);
		boolean quit = false;

		if(mSPUserInfo!=null){
			quit = mSPUserInfo.getBoolean("quit",false);
		}
		// finish() only schedules the close, so onCreate still runs the steps below.
		if(quit){
			finish();
		}
		initViews();
		lockpwdIsUse = mSPUserInfo.getBoolean("lockpwdIsInUser", false);
		fingerprintIsUse = mSPUserInfo.getBoolean("FingerprintIsInUser", false);
		if(fingerprintIsUse){
			myCallBack = new MyCallBack();
			// The forget-password link is made visible only together with fingerprint unlock;
			// tv_other_login is hidden in the else branch.
			tv_forget_password.setVisibility(View.VISIBLE);
			// If this hardware check fails, no dialog is built, and only the gesture pad remains.
			if (FingerPrintUtils.isFingerprintAuthAvailable(mContext)) {
				dialog = new android.app.Dialog(mContext, R.style.Theme_Transparent);
				dialog.setContentView(R.layout.dialog_finger_print);
				// Back cannot dismiss the dialog; the user must verify, cancel or skip.
				dialog.setCancelable(false);
				//拿到控件
				dialogPrompt = ((TextView) dialog.findViewById(R.id.fp_dialog_prompt));
				dialogLinStart = ((LinearLayout) dialog.findViewById(R.id.fp_dialog_linstart));
				dialogBtnCancel = ((Button) dialog.findViewById(R.id.fp_dialog_cancel));
				dialogLinEnd = ((LinearLayout) dialog.findViewById(R.id.fp_dialog_linend));
				dialogBtnAgain = ((Button) dialog.findViewById(R.id.fp_dialog_again));
				dialogBtnSkip = ((Button) dialog.findViewById(R.id.fp_dialog_skip));
				dialogBtnSkip.setText("其他登录方式");
				dialogBtnSkip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				dialogPrompt.setText("请校验指纹");
				dialogLinStart.setVisibility(View.VISIBLE);
				dialogLinEnd.setVisibility(View.GONE);
				//点击事件
				dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// With a gesture password set, cancelling only closes the dialog and
						// leaves the pattern pad usable; without one, the caller gets result
						// false.
						if(!lockpwdIsUse){
							Intent intent = new Intent();
							intent.putExtra("result",false);
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				});
				dialogBtnAgain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Puts the dialog back into its start state before showing it again, then
						// starts a fresh listen with the same callback.
						dialog.dismiss();
						dialogPrompt.setText("请校验指纹");
						dialogLinStart.setVisibility(View.VISIBLE);
						dialogLinEnd.setVisibility(View.GONE);
						dialog.show();
						FingerPrintUtils.startFingerPrintListener(mContext, myCallBack);
					}
				});
				dialogBtnSkip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if(!lockpwdIsUse){
							Intent intent = new Intent();
							intent.putExtra("result",false);
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				});
				dialog.show();
				// Listening starts only after the dialog views are bound, since MyCallBack writes
				// to them.
				FingerPrintUtils.startFingerPrintListener(mContext,myCallBack);

			}
		}else{
			tv_other_login.setVisibility(View.GONE);
		}

	}

	private void initViews() {
		tv_other_login = (TextView)findViewById(R.id.tv_other_login);
		tv_other_login.setOnClickListener(this);
		tv_forget_password = (TextView)findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		imgUserImage = ((ImageView) findViewById(R.id.userImage));

		// The stored photo path is appended to the service base URL; if no path is stored, only
		// the base URL is requested.
		String userImg = Const.SERVICE.URL_USER_PHOTO+mSPUserInfo.getString("userphotoUrl", "");
		ImageLoader.getInstance().displayImage(userImg,imgUserImage, ImageLoaderUtils.getCircleImageOptions(R.mipmap.login_inspectionpicture));

		view = (LockScreenView) findViewById(R.id.lock_paint);
		view.setOnMoveActionListener(new LockScreenView.OnMoveActionListener() {
			@Override
			public void OnMove(String lockPin) {
				String lock_pwd = mSPUserInfo.getString("lock_password", null);
				// A missing or empty stored password rejects every pattern, so the failure dialog
				// appears on each attempt.
				if(lock_pwd!=null&&!"".equals(lock_pwd)&&lockPin.equals(lock_pwd)){
					// A correct pattern is recorded as a login success with the same arguments as
					// a fingerprint success, stored under "05".
					JSONObject object = BehaviorInsertUtil.insertBehavior(LockScreenActivity.this, Const.SERVICE_SENDER,
							"login", "login", "login", "", "", "3", "登陆成功！");
					DBUtils.behaviorInsert(LockScreenActivity.this, "05", Const.SERVICE_SENDER, object);
					Intent intent = new Intent();
					intent.putExtra("result",true);
					setResult(RESULT_OK,intent);
					finish();
				} else {
					// The failure dialog cannot be cancelled; its only button clears the drawn
					// path and redraws the pad for another try.
					final MyDialog builder = new MyDialog(LockScreenActivity.this,false);
					JSONObject info = BehaviorInsertUtil.insertBehavior(LockScreenActivity.this, Const.SERVICE_SENDER,
							"login", "login", "login", "", "", "3", "登陆失败！");
					DBUtils.behaviorInsert(LockScreenActivity.this, "05", Const.SERVICE_SENDER, info);
					builder.setMessage("手势密码错误，请重试！");
					builder.setTitle("提示");
					builder.setisCancle(false);
					builder.setLeftButtontext("确定");
					builder.setLeftonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Here view is the LockScreenView field, not the clicked button, and
							// the dialog is dismissed only when that field is non-null.
							if (view != null) {
								view.clearSelected();
								view.invalidate();
								builder.dismiss();
							}
						}
					});

					builder.show();
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Forget password returns result false, the same result as skipping fingerprint when no
		// gesture password is set.
		case R.id.tv_forget_password:
			Intent intent = new Intent();
			intent.putExtra("result",false);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.tv_other_login:
			// Reopens the dialog built in onCreate; the dialog views are assigned only when this
			// same availability check passed there and fingerprint was enabled.
			if(FingerPrintUtils.isFingerprintAuthAvailable(mContext))
			{
				dialogPrompt.setText("请校验指纹");
				dialogLinStart.setVisibility(View.VISIBLE);
				dialogLinEnd.setVisibility(View.GONE);
				dialog.show();
				FingerPrintUtils.startFingerPrintListener(mContext,myCallBack);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Extends the framework FingerprintManager callback, hence the NewApi suppression; the
	 * callbacks move the dialog between its start state (prompt and cancel) and its end state
	 * (message with again and skip).
	 */
	@SuppressLint("NewApi")
	class MyCallBack extends FingerprintManager.AuthenticationCallback {
		private static final String TAG = "MyCallBack";

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString)
		{
			Log.e(TAG, "onAuthenticationError: " + errString);
			// A cancellation also arrives as an error; matching this fixed message text leaves the
			// dialog unchanged instead of switching to the end state.
			if(!"指纹操作已取消。".equals(errString))
			{
				dialogPrompt.setText(errString+"");
				dialogLinStart.setVisibility(View.GONE);
				dialogLinEnd.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAuthenticationFailed()
		{
			Log.e(TAG, "onAuthenticationFailed: 校验失败");
			// A rejected finger is recorded as a failed login, then the again and skip buttons
			// replace cancel.
			JSONObject info = BehaviorInsertUtil.insertBehavior(LockScreenActivity.this, Const.SERVICE_SENDER,
					"login", "login", "login", "", "", "3", "登陆失败！");
			DBUtils.behaviorInsert(LockScreenActivity.this, "05", Const.SERVICE_SENDER, info);
			dialogPrompt.setText("校验失败");
			dialogLinStart.setVisibility(View.GONE);
			dialogLinEnd.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
		{
			Log.e(TAG, "onAuthenticationHelp: " + helpString);
			// Help text also switches the dialog to its end state, offering again and skip.
			dialogPrompt.setText(helpString+"");
			dialogLinStart.setVisibility(View.GONE);
			dialogLinEnd.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
		{
			Log.e(TAG, "onAuthenticationSucceeded: 校验成功");
			// Success mirrors a correct gesture: close the dialog, record the success, return
			// result true and finish.
			dialog.dismiss();
			JSONObject info = BehaviorInsertUtil.insertBehavior(LockScreenActivity.this, Const.SERVICE_SENDER,
					"login", "login", "login", "", "", "3", "登陆成功！");
			DBUtils.behaviorInsert(LockScreenActivity.this, "05", Const.SERVICE_SENDER, info);
			Intent intent = new Intent();
			intent.putExtra("result",true);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
