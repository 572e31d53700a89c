/*
 * Shows a settings screen whose rows open other screens, toggle stored flags, or clear local data,
 * all dispatched by view id in onClick. The user-info preferences from InfoUtils are the shared
 * state: initViews reads the lock, fingerprint, binding and user-type values, and the click
 * handlers write the toggle flags back with synchronous commits. Enabling fingerprint unlock is a
 * sequence: check that the device can authenticate, build the custom dialog, then start a scan
 * whose CancellationSignal is kept in a field so the dialog buttons and a retry can stop it. Only
 * a successful scan sets the fingerprint flag to true. Clearing data shows a progress dialog,
 * deletes several directories and a database table, then forces the user to exit the app.
 */
package com.eldevan.gstc.activity.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.BaseActivity;
import com.eldevan.gstc.activity.ChangePasswordActivity;
import com.eldevan.gstc.activity.H5Cache1Activity;
import com.eldevan.gstc.activity.LockScreenSetupActivity;
import com.eldevan.gstc.activity.PropertyWebViewActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;

import java.io.File;

/**
 * 
 * 标题: ( 设置 )
 * 
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the binding web page; onActivityResult matches it to refresh the bound name
	 * after that page returns.
	 */
	private static final int PropertyRequestCode = 1025;
	/**
	 *  界面对象定义
	 */
	private ImageButton mBtnBack;		//返回按钮
	private RelativeLayout rlChangePwd;	//修改密码
	private RelativeLayout rlLockSetup;	//手势密码设置
	private RelativeLayout rlLock;		//是否需要手势解锁
	private RelativeLayout rlFingerprint;	//指纹解锁
	private RelativeLayout rlChangeDialect;	//语言切换
	private RelativeLayout rlChangeSkin;	//	皮肤选择
	private RelativeLayout rlDataSync;	//数据同步
	private RelativeLayout rlDataRemove;	//数据清理
	private RelativeLayout rlDownloadAndUpdate;	//版本升级
	private RelativeLayout rlAbout;				//关于惠生活
	private RelativeLayout rlHtmlZip;			//离线资源包升级
	private RelativeLayout rlQuitApp;
	private RelativeLayout rlBound;
	ImageView useLock;//手势密码切换
	private ImageView usefingerprint;
	boolean isUseLock=false;//true 表示需要密码
	boolean isUseFingerprint=false;//true 表示启用指纹解锁
	private TextView tv_dialect;
	private AlertDialog.Builder dialog;
	private AlertDialog alertDialog;
	private LinearLayout dialogLinStart;
	private Button dialogBtnCancel;
	private TextView dialogPrompt;
	private LinearLayout dialogLinEnd;
	private Button dialogBtnAgain;
	private Button dialogBtnSkip;
	private SharedPreferences sp;
	/**
	 * Captured at construction; it is the activity itself, used wherever a Context is needed.
	 */
	private Context mContext = SetupActivity.this;
	private SharedPreferences mSPUserInfo;
	private ProgressDialog progressDialog;
	private View viewBound;
	private TextView txtBoud;
	private View viewHtmlZip;
	/**
	 * Signal of the fingerprint scan currently pending; replaced each time a scan starts and
	 * cancelled by the dialog's Cancel and Skip buttons.
	 */
	private CancellationSignal mCancellationSignal;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		// Registering here lets MyActivityManager.exit() close this screen together with the app's
		// other activities.
		MyActivityManager.getInstance().addActivity(this);
		sp = getSharedPreferences("changeTheme", MODE_PRIVATE);
		// Must be loaded before initViews, which reads every toggle and binding value from it.
		mSPUserInfo = InfoUtils.getSPUserInfo(mContext);
		initViews();
	}

	/**
	 * 初始化界面，添加监听
	 */
	private void initViews() {
		mBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mBtnBack.setOnClickListener(this);
		rlChangePwd = (RelativeLayout) findViewById(R.id.rl_changePwd);
		rlChangePwd.setOnClickListener(this);
		rlLockSetup = (RelativeLayout) findViewById(R.id.rl_lockSetup);
		rlLockSetup.setOnClickListener(this);
		rlLock = (RelativeLayout) findViewById(R.id.rl_lock);
		rlLock.setOnClickListener(this);
		useLock = (ImageView) findViewById(R.id.useLock);
		// Only the enabled state is drawn here; when the flag is false or absent, the background
		// set by the layout stays.
		isUseLock = mSPUserInfo.getBoolean("lockpwdIsInUser", false);
		if (isUseLock) {
			useLock.setBackgroundDrawable(getResources().getDrawable(
					R.mipmap.btn_toggle_yes));
		}
		rlFingerprint = (RelativeLayout) findViewById(R.id.rl_fingerprint);
		rlFingerprint.setOnClickListener(this);
		usefingerprint = (ImageView) findViewById(R.id.usefingerprint);
		isUseFingerprint = mSPUserInfo.getBoolean("FingerprintIsInUser", false);
		if (isUseFingerprint) {
			usefingerprint.setBackgroundDrawable(getResources().getDrawable(
					R.mipmap.btn_toggle_yes));
		}
		rlChangeDialect = (RelativeLayout) findViewById(R.id.rl_changeDialect);
		tv_dialect = (TextView) findViewById(R.id.tv_dialect);
		rlChangeSkin = (RelativeLayout) findViewById(R.id.rl_changeSkin);
		rlDataSync = (RelativeLayout) findViewById(R.id.rl_dataSync);
		rlDataSync.setOnClickListener(this);
		rlDataRemove = (RelativeLayout) findViewById(R.id.rl_dataRemove);
		rlDataRemove.setOnClickListener(this);
		rlDownloadAndUpdate = (RelativeLayout) findViewById(R.id.rl_downloadAndUpdate);
		rlDownloadAndUpdate.setOnClickListener(this);

		rlBound = (RelativeLayout) findViewById(R.id.rl_Bound);
		rlBound.setOnClickListener(this);
		txtBoud=(TextView)findViewById(R.id.tv_Bound);
		txtBoud.setText(mSPUserInfo.getString("userBoundName",""));
		viewBound = (View)findViewById(R.id.view_bound);
		// The binding row and its divider show only when userType is exactly "2"; a missing key
		// reads as "" and hides them.
		if(!"2".equals(mSPUserInfo.getString("userType",""))){
			rlBound.setVisibility(View.GONE);
			viewBound.setVisibility(View.GONE);
		}

		rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
		rlAbout.setOnClickListener(this);

		viewHtmlZip = (View) findViewById(R.id.view_HtmlZip);
		rlHtmlZip = (RelativeLayout) findViewById(R.id.rl_HtmlZip);
		rlHtmlZip.setOnClickListener(this);
		
		rlQuitApp = (RelativeLayout) findViewById(R.id.rl_quitApp);
		rlQuitApp.setOnClickListener(this);
	}

	
	/**
	 * Routes each click by view id; rows that get no listener in initViews never reach this
	 * switch.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_quitApp:
			// Exit asks for confirmation first; only the left button ends the app through
			// MyActivityManager.exit().
			final MyDialog dialog = new MyDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("确定退出系统？");
			dialog.setLeftButtontext("确定");
			dialog.setRightButtontext("取消");
			dialog.setLeftonListener(new View.OnClickListener() {
				// 确定按钮事件处理
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MyActivityManager.getInstance().exit();
				}
			});
			dialog.setRightonListener(new View.OnClickListener() {
				// 取消按钮事件处理
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.rl_changePwd:
			Intent pwdIntent = new Intent(this, ChangePasswordActivity.class);
			startActivity(pwdIntent);
			break;
		case R.id.rl_lockSetup://手势密码设置
			Intent screenIntent = new Intent(this,
					LockScreenSetupActivity.class);
			screenIntent.putExtra("flag", true);
			startActivity(screenIntent);
			
			break;
		case R.id.rl_lock:
			// Re-reads the stored flag instead of trusting the field, so the toggle always flips
			// the persisted value, and commit() writes it before the image changes.
			isUseLock = mSPUserInfo.getBoolean("lockpwdIsInUser", false);
			if (isUseLock) {
				// 之前启用了，直接删除
				mSPUserInfo.edit().putBoolean("lockpwdIsInUser", false).commit();
				useLock.setBackgroundDrawable(getResources().getDrawable(
						R.mipmap.btn_toggle_no));
			} else {
				// 之前没有启用，直接开启
				mSPUserInfo.edit().putBoolean("lockpwdIsInUser", true).commit();
				useLock.setBackgroundDrawable(getResources().getDrawable(
						R.mipmap.btn_toggle_yes));
			}
			break;
		case R.id.rl_changeDialect:
			showPop();
			break;
		case R.id.rl_about:// 关于
			String urlORPath1 = "/gstchtmlproject/openAboutUs.do";
			FunctionActionUtils.functionActionItent(this, "1", "", "01",
					urlORPath1, "02", "", "02", "01");
			break;

		case R.id.rl_Bound:// 绑定
			Intent intentProperty = new Intent(this, PropertyWebViewActivity.class);
			intentProperty.putExtra("tag", "SetupActivity");
			intentProperty.putExtra("url", Const.Html_Url.PROPERTY_BOUND_URL);
			intentProperty.putExtra("title", "设置财险销售人员");
			// Started for a result so onActivityResult can show the bound name the page stores in
			// the user-info preferences.
			startActivityForResult(intentProperty, PropertyRequestCode);
			break;
		case R.id.rl_dataRemove:// 清理数据
			final MyDialog deleteDialog = new MyDialog(this);
			deleteDialog.setTitle("提示");
			deleteDialog.setJianjie("本地缓存数据将全部清空，请谨慎确认");
			deleteDialog.setLeftButtontext("确定");
			deleteDialog.setRightButtontext("取消");
			deleteDialog.setLeftonListener(new View.OnClickListener() {
				// 确定按钮事件处理
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					// The progress dialog is shown before deleteCache runs in this same handler;
					// deleteCache closes it when the deletions finish.
					showProgressDialog();
					deleteCache();
				}	
			});
			deleteDialog.setRightonListener(new View.OnClickListener() {
				// 取消按钮事件处理
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			deleteDialog.show();
			break;
		case R.id.rl_downloadAndUpdate:// 版本升级
			String urlORPath = "/gstchtmlproject/openDownloadAndUpdate.do";
			FunctionActionUtils.functionActionItent(this, "1", "", "01",
					urlORPath, "02", "", "02", "01");
			break;
		case R.id.rl_fingerprint:// 指纹解锁
			// Disabling needs no scan and only clears the flag; enabling goes through a successful
			// fingerprint scan instead of writing true directly.
			isUseFingerprint = mSPUserInfo.getBoolean("FingerprintIsInUser", false);
			if(!isFingerprintAuthAvailable()){
				Toast.makeText(mContext, "本功能支持6.0以上系统，您的版本过低无法使用本功能 "
						, Toast.LENGTH_SHORT).show();
			}else{
				if (isUseFingerprint) {
					//启用了指纹解锁
					mSPUserInfo.edit().putBoolean("FingerprintIsInUser", false).commit();
					usefingerprint.setBackgroundDrawable(getResources().getDrawable(
							R.mipmap.btn_toggle_no));
				} else {
					//未启用指纹解锁
					ShowDialog();
					startFingerPrintListener();
				}
			}
			break;
		case R.id.rl_HtmlZip://离线资源包升级
			intent = new Intent(this, H5Cache1Activity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 语言切换弹出框
	 */
	protected void showPop() {
		View v = LayoutInflater.from(this).inflate(R.layout.diect_popwindow,
				null);
		final RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_pop);
		// Pre-checking the first option means a choice is always selected, so the confirm button
		// normally stores a non-null accent.
		rg.check(R.id.radio0);
		Button btn = (Button) v.findViewById(R.id.btn_pop);
		final PopupWindow pop = new PopupWindow(v,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable(00000000));
		pop.setFocusable(true);
		pop.setTouchable(true);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sucess_dialect = null;
				String dialect = null;
				switch (rg.getCheckedRadioButtonId()) {
				case R.id.radio0:
					dialect = "mandarin";
					sucess_dialect = "普通话";
					break;
				case R.id.radio1:
					dialect = "cantonese";
					sucess_dialect = "粤语";
					break;
				case R.id.radio2:
					dialect = "henanese";
					sucess_dialect = "河南话";
					break;

				default:
					break;
				}
				Toast.makeText(SetupActivity.this, "语言识别更改成功", Toast.LENGTH_SHORT)
						.show();
				
				//保存语音语调配置
				mSPUserInfo.edit().putString("SpeechConstantAccent", dialect).commit(); 
				tv_dialect.setText(sucess_dialect);

				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});

		// The fingerprint toggle view only supplies the window token; Gravity.CENTER with zero
		// offsets centres the popup in that window.
		pop.showAtLocation(usefingerprint, Gravity.CENTER, 0, 0);
	}
	/**判断指纹识别的条件*/
	@SuppressLint("NewApi")
	public boolean isFingerprintAuthAvailable() {
		// Returns true only when all of these hold: API level 23 or higher, a secure keyguard, the
		// USE_FINGERPRINT permission granted, fingerprint hardware present, and at least one
		// fingerprint enrolled. Any failed check leaves the result false.
		boolean afirm=false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			if (mKeyguardManager.isKeyguardSecure() && checkSelfPermission("android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED) {
				FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
				CancellationSignal mCancellationSignal = new CancellationSignal();
				if(manager.isHardwareDetected() && manager.hasEnrolledFingerprints()){
					afirm=true;
				}
			}
		}
		return afirm;
	}
	private void ShowDialog() {
		dialog = new AlertDialog.Builder(mContext);
		//字体闪现以后，点击其他位置不可销毁
		dialog.setCancelable(false);
		// show() creates the dialog window, and setContentView then replaces its content with the
		// custom fingerprint layout, so the views must be looked up through the window.
		alertDialog = dialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_finger_print);
		dialogPrompt = (TextView) window.findViewById(R.id.fp_dialog_prompt);
		dialogLinStart = (LinearLayout) window.findViewById(R.id.fp_dialog_linstart);
		dialogBtnCancel = (Button) window.findViewById(R.id.fp_dialog_cancel);
		dialogLinEnd = (LinearLayout) window.findViewById(R.id.fp_dialog_linend);
		dialogBtnAgain = (Button) window.findViewById(R.id.fp_dialog_again);
		dialogBtnSkip = (Button) window.findViewById(R.id.fp_dialog_skip);
		//指纹识别 btn 用的同一个按钮，设置为取消。退出弹出框
		dialogBtnSkip.setText("取消");
		dialogPrompt.setText("请校验指纹");
		// Start state: the prompt with the Cancel row. The end row with Again and Skip appears
		// only after a failed scan or a help message.
		dialogLinStart.setVisibility(View.VISIBLE);
		dialogLinEnd.setVisibility(View.GONE);
		// Cancel closes the dialog and stops the scan already started.
		dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancellationSignal != null) mCancellationSignal.cancel();
				alertDialog.dismiss();
			}
		});
		dialogBtnAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry simply starts a new scan; startFingerPrintListener cancels the previous
				// signal and resets the dialog to its start state.
				startFingerPrintListener();
			}
		});
		dialogBtnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip behaves like Cancel: it stops the pending scan so it cannot later succeed
				// and enable the flag after the dialog has closed.
				if (mCancellationSignal != null) mCancellationSignal.cancel();
				alertDialog.dismiss();
			}
		});
	}
	/**开启指纹解锁的监听*/
	@SuppressLint("NewApi")
	private void startFingerPrintListener() {
		// Without API 23 or the permission, nothing starts and the dialog stays open until the
		// user cancels it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED) {
			FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			// Cancelling the previous scan keeps only one authenticate request pending at a time.
			if (mCancellationSignal != null) mCancellationSignal.cancel();
			mCancellationSignal = new CancellationSignal();
			// Authenticates without a crypto object and with flags 0; results arrive through a new
			// MyCallBack that updates the dialog fields.
			manager.authenticate(null,mCancellationSignal,0,new MyCallBack(),null);
			// Resetting the prompt and rows here is what returns the dialog from its failure state
			// on retry.
			dialogPrompt.setText("请校验指纹");
			dialogLinStart.setVisibility(View.VISIBLE);
			dialogLinEnd.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 标题: (自订义回调对象) 说明:
	 * 
	 */
	@SuppressLint("NewApi")
	public class MyCallBack extends FingerprintManager.AuthenticationCallback {
		/**
		 * Reacts to scan results by changing the shared dialog views; only
		 * onAuthenticationSucceeded persists anything.
		 */
		private static final String TAG = "MyCallBack";
		/**
		 * 指纹识别出错
		 */
		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			// Errors are only logged; the dialog keeps its current state, and the user leaves with
			// Cancel or Skip.
			Log.d(TAG, "onAuthenticationError: " + errString);
		}
		/**
		 * 指纹识别失败
		 */
		@Override
		public void onAuthenticationFailed() {
			Log.d(TAG, "onAuthenticationFailed: 校验失败");
			//设置错误信息
			dialogPrompt.setText("校验失败");
			// A rejected finger switches to the end row so the user can choose Again or Skip.
			dialogLinStart.setVisibility(View.GONE);
			dialogLinEnd.setVisibility(View.VISIBLE);
		}
		/**
		 * 指纹识别帮助提示
		 */
		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			Log.d(TAG, "onAuthenticationHelp: " + helpString);
			// The system help text replaces the prompt, and the retry row is shown, as on a
			// failure.
			dialogPrompt.setText("" + helpString);
			dialogLinStart.setVisibility(View.GONE);
			dialogLinEnd.setVisibility(View.VISIBLE);
		}
		/**
		 * 指纹识别成功
		 */
		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			// The only place the fingerprint flag becomes true, so enabling always requires a scan
			// that the system accepted.
			Log.d(TAG, "onAuthenticationSucceeded: 校验成功");
			//切换为开启状态
			usefingerprint.setBackgroundDrawable(getResources().getDrawable(
					R.mipmap.btn_toggle_yes));
			//设置，指纹解锁已经被启用
			mSPUserInfo.edit().putBoolean("FingerprintIsInUser", true).commit();
			//关闭弹出框
			alertDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the binding request code; all other codes fall through with no effect.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PropertyRequestCode:
				// Re-reads the stored name whatever resultCode is, so the row shows whatever the
				// web page last saved, or "" if nothing was saved.
				txtBoud.setText(mSPUserInfo.getString("userBoundName",""));
				break;
			default:
				break;
		}
	}

	/***
	 * 标题: (清理本地缓存) 
	 */
	private void deleteCache(){
		// Deletes only the direct entries of the database directory, one level deep, and only when
		// that path exists as a directory.
		File pathFile = new File(Const.DATA_BASE_PATH);
		if(pathFile != null && pathFile.exists() && pathFile.isDirectory()){
			File[] lists = pathFile.listFiles();
			for (File file : lists) {
				file.delete();
			}
		}
		// The H5 resource folder, the "training" folder on external storage, and the app cache
		// directory are each removed through DownLoadZipUtil.deletefile.
		File pathFile1 = new File(DownLoadZipUtil.getH5Path());
		DownLoadZipUtil.deletefile(pathFile1);
		File pathFile2 = new File(Environment.getExternalStorageDirectory().toString()+"/training");
		DownLoadZipUtil.deletefile(pathFile2);
		File pathFile3 = getCacheDir();
		DownLoadZipUtil.deletefile(pathFile3);
		// Also clears the rows of the "htmlcache" table, so cached page records match the files
		// removed above.
		DBUtils.deleteAll(this, "htmlcache");
		// The progress dialog closes before the result dialog opens, so only one dialog is on
		// screen at a time.
		closeProgressDialog();
		final MyDialog dialog = new MyDialog(this,false);
		dialog.setTitle("提示");
		dialog.setMessage("手动删除数据成功，请重新登录获取数据。");
		dialog.setLeftButtontext("确定");
		dialog.setLeftonListener(new View.OnClickListener() {
			// 确定按钮事件处理
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyActivityManager.getInstance().exit();
			}	
		});
		// The result dialog cannot be cancelled by back or by an outside touch; its single button
		// exits the app, because the message tells the user to log in again to get the data back.
		dialog.setisCancle(false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 标题: (显示等待对话框) 
	 */
	private void showProgressDialog(){
		// Created lazily once and reused on later clears, so repeated clears share one dialog
		// instance.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("清除缓存中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}
	
	
	/**
	 * 标题: (关闭等待对话框) 
	 */
	private void closeProgressDialog(){
		// Does nothing if the progress dialog was never created.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
}
