/*
 * Runs the sign-in screen and the start-up steps that follow a successful login. Saved credentials
 * prefill the form; a login posts a DES-encrypted JSON request, and the success callback writes
 * the user profile to the shared preferences and the server's module list to DBUtils before it
 * compares app versions. The handler then drives the rest: message 3 checks or downloads the
 * androidCordova H5 bundle, onUnZipFinish records it and sends message 1, and message 1 picks the
 * next screen. Message 2 downloads the new APK, and onApkFinish, checkIsAndroid,
 * onRequestPermissionsResult and onActivityResult work together to get install permission and
 * install it.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.eldevan.gstc.CommonApplication;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.setting.LockScreenActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.custominterface.onApkFinishListener;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.AppTools;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.ImageLoaderUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.ProviderUtil;
import com.eldevan.gstc.util.UpdateApkManager;
import com.eldevan.gstc.widgets.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornero.ifc.IUBIActivate;
import com.tornero.ifc.UBIManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressWarnings("unused")
public class LoginActivity extends Activity implements onUnZipFinishListener,
		onApkFinishListener {

	/**
	 * Action string for the intent filter that BDBindPushReceiver is registered with in onCreate
	 * and unregistered with in onDestroy.
	 */
	public static final String BDPUSH_SUCCEED = "com.baidu.pushdemo.action.BDPUSH_SUCCEED";
	private int loginFlag = 0;
	/**
	 * Request code for LockScreenActivity; onActivityResult logs in automatically only when that
	 * screen returns RESULT_OK with a true "result" extra.
	 */
	private static final int LockScreenRequestCode = 513;
	private BDBindPushReceiver mBDBindPushReceiver;
	private static final String TAG = "LoginActivity";
	/**
	 * Request code for PropertyWebViewActivity; onActivityResult treats any result for it,
	 * including a cancel, as done and opens TabActivity.
	 */
	private static final int PropertyRequestCode = 514;
	/**
	 * Set when the instance is created, so it always points at this activity; the handler, the DB
	 * lookups and the update dialogs use it as their context.
	 */
	private Context mContext = this;
	private ImageView mImgUserHead;
	private SharedPreferences mSPUserInfo;
	private String versionNo;
	/**
	 * Assigned only in onApkFinish, and read again later by the install-permission callbacks, so
	 * those paths depend on a finished APK download having stored it first.
	 */
	private File apkFile;
	private String appVersion;
	/**
	 * Filled from app_version.appURL in the login response; message 2 passes it to the APK
	 * download, so that message is meaningful only after a successful login.
	 */
	private String downLoadUrl;
	private String updateDetail;
	private ImageView deletename;
	private ImageView deletePassword;
	private String BDPushIdentification;
	private CommonApplication commApp;
	private ProgressDialog progressDialog;
	private static final int INSTALL_PACKAGES_REQUESTCODE = 100; // 安装未知应用权限请求码
	public static final int GET_UNKNOWN_APP_SOURCES = 200;// 跳转到设置界面，用户开启允许安装权限开关的requestCode

	/**
	 * 界面组件
	 */
	private EditText et_password;// 密码输入框
	private EditText et_userId;// 工号输入框
	private TextView et_forgetpassword;
	private TextView version;
	private Button loginBtn;// 登录按钮
	private String USERNAME = "";
	private String PASSWORD = "";

	private FinalHttp finalHttp;

	private Timer mTimer = new Timer();
	private int BDPushint = 10;

	/**
	 * Central state machine for the post-login flow: what 1 routes to the next screen, what 2
	 * starts the APK update, and what 3 checks the androidCordova H5 bundle. Messages come from
	 * the login callback, the update dialogs, onUnZipFinish and from this handler itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A message is ignored without any routing if the handling thread has been
			// interrupted; super.handleMessage still runs below.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					// Reads the stored lock password; a missing preferences object is handled the
					// same as an empty password, which sends the user to set one up.
					String isuseFingerprint = "";
					if (mSPUserInfo != null) {
						isuseFingerprint = mSPUserInfo.getString("lock_password", null);
					}
					// With no lock password, LockScreenSetupActivity opens with the "loginPage"
					// extra and flag false, and this screen finishes so Back cannot return to it.
					if (isuseFingerprint == null || "".equals(isuseFingerprint)) {
						Intent intent = new Intent(LoginActivity.this,
								LockScreenSetupActivity.class);
						intent.putExtra("loginPage", "loginPage");
						intent.putExtra("flag", false);
						startActivity(intent);
						finish();
					} else {
						// User type "2" missing either the bound code or the bound name must
						// finish binding first; this screen stays open and onActivityResult for
						// PropertyRequestCode opens TabActivity afterwards.
						if ("2".equals(LoginActivity.this.mSPUserInfo.getString("userType", "")) &&
								(TextUtils.isEmpty(LoginActivity.this.mSPUserInfo.getString("userBoundCode", "")) ||
								TextUtils.isEmpty(LoginActivity.this.mSPUserInfo.getString("userBoundName", "")))){
							Intent intentProperty = new Intent(LoginActivity.this, PropertyWebViewActivity.class);
							intentProperty.putExtra("tag", "LoginActivity");
							intentProperty.putExtra("url", Const.Html_Url.PROPERTY_BOUND_URL);
							intentProperty.putExtra("title", "设置财险销售人员");
							LoginActivity.this.startActivityForResult(intentProperty, PropertyRequestCode);
						}else {
							// Both branches below reset the same six sync flags to false before
							// leaving, so a new flag of this kind has to be added in both; each
							// put is committed separately, one synchronous write at a time.
							if ("5".equals(LoginActivity.this.mSPUserInfo
									.getString("userType", ""))) { // 员代员的經理和業務員
								mSPUserInfo.edit().putBoolean("individual_is_sync", false).commit();
								mSPUserInfo.edit().putBoolean("groupcustomer_is_sync", false)
										.commit();
								mSPUserInfo.edit()
										.putBoolean("insurance_is_sync", false).commit();
								mSPUserInfo.edit().putBoolean("nocar_is_sync", false).commit();
								mSPUserInfo.edit().putBoolean("floatnotification_issync", false)
										.commit();
								mSPUserInfo.edit().putBoolean("organization_is_sync", false)
										.commit();
								Intent intent1 = new Intent(LoginActivity.this,
										ProxyCordovaActivity.class);
								startActivity(intent1);
								finish();
							} else {
								mSPUserInfo.edit().putBoolean("individual_is_sync", false).commit();
								mSPUserInfo.edit().putBoolean("groupcustomer_is_sync", false)
										.commit();
								mSPUserInfo.edit().putBoolean("insurance_is_sync", false).commit();
								mSPUserInfo.edit().putBoolean("nocar_is_sync", false).commit();
								mSPUserInfo.edit().putBoolean("floatnotification_issync", false)
										.commit();
								mSPUserInfo.edit().putBoolean("organization_is_sync", false)
										.commit();
								// Calling finish() before startActivity() still starts
								// TabActivity, because finish only schedules this activity's
								// teardown.
								finish();
								Intent intent1 = new Intent(LoginActivity.this,
										TabActivity.class);
								startActivity(intent1);
							}
						}
					}
					break;
				case 2:
					// Removes the unpacked www folder under getH5Path, then starts the APK
					// download with downLoadUrl and this handler.
					DownLoadZipUtil
							.deletefile(new File(DownLoadZipUtil.getH5Path() + "www"));
					UpdateApkManager.downLoadApk(LoginActivity.this, handler,
							downLoadUrl);
					break;
				case 3:
					// Reads the server-advertised androidCordova entry, which loginTask stored in
					// the new-modules table during the same login.
					JSONObject newModule = DBUtils.newmodulesQueryByModeCode(
							mContext, "androidCordova");
					// With no downloaded bundle yet, a download always starts: the server entry is
					// used when it has a URL, otherwise a built-in descriptor pointing at
					// URL_CORDOVA_JS with an empty version.
					if (!DownLoadZipUtil.isExistZipDeFile("www.zip")) {
						JSONObject downModuleObj;
						if (newModule == null
								|| TextUtils.isEmpty(newModule
										.getString("moduleURL"))) {
							downModuleObj = new JSONObject();
							downModuleObj.put("moduleCode", "androidCordova");
							downModuleObj.put("moduleGroup", "androidCordova");
							downModuleObj.put("moduleVersion", "");
							downModuleObj.put("moduleURL",
									Const.SERVICE.URL_CORDOVA_JS);
						} else {
							downModuleObj = newModule;
						}
						DownLoadZipUtil.doDownLoadWork(LoginActivity.this,
								downModuleObj, "02", "", "", "");
					} else {
						// With a bundle present, a server entry without a URL means nothing to
						// update, so routing continues with message 1.
						if (newModule == null
								|| TextUtils.isEmpty(newModule
										.getString("moduleURL"))) {
							handler.sendEmptyMessage(1);
						} else {
							// Compares against the installed record from the now-modules table; a
							// missing record or an empty installed version forces a download, and
							// only a positive compareVersion result for new against now triggers
							// one otherwise.
							JSONObject nowModule = DBUtils
									.nowmodulesQueryByModeCode(mContext,
											"androidCordova");
							if (nowModule == null) {
								DownLoadZipUtil.doDownLoadWork(
										LoginActivity.this, newModule, "02", "",
										"", "");
							} else {
								String newVersion = newModule
										.getString("moduleVersion");
								String nowVersion = nowModule
										.getString("moduleVersion");
								if (TextUtils.isEmpty(nowVersion)) {
									DownLoadZipUtil.doDownLoadWork(
											LoginActivity.this, newModule, "02",
											"", "", "");
								} else {
									if (FunctionActionUtils.compareVersion(newVersion, nowVersion) > 0) {
										DownLoadZipUtil.doDownLoadWork(
												LoginActivity.this, newModule,
												"02", "", "", "");
									} else {
										// Versions judged not newer skip the download and go
										// straight to routing.
										handler.sendEmptyMessage(1);
									}
								}
							}
						}
					}
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 登录监听事件
	 */
	View.OnClickListener loginListener = new View.OnClickListener() {
		// Clears focus, then lets validateMandatory show a dialog for an empty field; the request
		// is sent only when both fields hold text.
		@Override
		public void onClick(View v) {
			clearFocus();
			if (!validateMandatory(LoginActivity.this, et_userId, et_password)) {
			} else {
				login();
			}
		}
	};

	/**
	 * mSPUserInfo must be loaded before initViews, which reads the saved user id, password, photo
	 * and lock settings from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		mSPUserInfo = InfoUtils.getSPUserInfo(this);
		commApp = (CommonApplication) getApplication();
		initViews();
		BDPushIdentification = DBUtils
				.functionIdentificationQuery(this, "bdpush");
		IntentFilter intentFilter1 = new IntentFilter(BDPUSH_SUCCEED);
		mBDBindPushReceiver = new BDBindPushReceiver();
		// From API 33 a receiver can be registered with an export flag; RECEIVER_NOT_EXPORTED
		// keeps this one to broadcasts sent from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBDBindPushReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBDBindPushReceiver, intentFilter1);
		}
		// Only with a network connection is the bdpush identification reset to "0" and the push
		// service started with the API key from the resources.
		if (ConnectionUtil.isConn(this)) {

			// 可以通过代码的方式开启绑定
			DBUtils.functionIdentificationInsertOrUpdate(this, "bdpush", "0");

			PushManager.startWork(getApplicationContext(), 0,
					getString(R.string.baidu_api_key));
		}
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// Both delete icons start visible only when their field already holds saved text, and the
		// text watchers below keep that rule as the user types.
		deletename = (ImageView) findViewById(R.id.id_login_delete1);
		deletePassword = (ImageView) findViewById(R.id.id_login_delete2);

		// 设置用户名输入框
		et_userId = (EditText) findViewById(R.id.userId);
		et_userId.setText(mSPUserInfo.getString("userId", ""));
		if (et_userId.length() > 0) {
			deletename.setVisibility(View.VISIBLE);
		} else {
			deletename.setVisibility(View.INVISIBLE);
		}
		// 设置密码输入框
		et_password = (EditText) findViewById(R.id.password);

		et_password.setText(mSPUserInfo.getString("password",
				""));

		if (et_password.length() > 0) {
			deletePassword.setVisibility(View.VISIBLE);
		} else {
			deletePassword.setVisibility(View.INVISIBLE);
		}

		// Setting empty text fires the watcher's onTextChanged, which hides this icon again.
		deletename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_userId.setText("");

			}
		});
		deletePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_password.setText("");
			}
		});
		et_userId.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_userId.length() > 0) {
					deletename.setVisibility(View.VISIBLE);
				} else {
					deletename.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_password.length() > 0) {
					deletePassword.setVisibility(View.VISIBLE);
				} else {
					deletePassword.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mImgUserHead = (ImageView) findViewById(R.id.imageview_user_head);
		// The avatar URL is URL_USER_PHOTO followed by the saved userphotoUrl; with no saved value
		// only the base URL is requested, and login_inspectionpicture is the placeholder in the
		// circular options.
		String path = Const.SERVICE.URL_USER_PHOTO
				+ mSPUserInfo.getString("userphotoUrl", "");
		ImageLoader.getInstance().displayImage(path, mImgUserHead,
				ImageLoaderUtils
						.getCircleImageOptions(R.mipmap.login_inspectionpicture));
		// 设置登录按钮
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(loginListener);

		// 设置忘记密码文字
		et_forgetpassword = (TextView) findViewById(R.id.forgetpassword);
		et_forgetpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				intent.putExtra("id", et_userId.getText().toString().trim());
				startActivity(intent);
			}
		});
		version = (TextView) findViewById(R.id.version);
		// appVersion is also the local version that loginTask compares with the server's
		// appVersion, so it must match the real app version name.
		appVersion = getString(R.string.app_versionName) == null ? ""
				: getString(R.string.app_versionName);
		if (!"".equals(appVersion)) {
			version.setText(appVersion + Const.STATUS_NAME);
		}
		if (mSPUserInfo != null) {
			// Resets the "quit" flag to false each time this screen builds its views.
			mSPUserInfo.edit().putBoolean("quit", false).commit();
			boolean lockpwd_isInUser = mSPUserInfo.getBoolean("lockpwdIsInUser", false);
			boolean Fingerprint_isInUser = mSPUserInfo.getBoolean("FingerprintIsInUser", false);
			// If fingerprint or lock password unlocking is on, the user must pass
			// LockScreenActivity, whose success result triggers an automatic login; otherwise only
			// the storage permission is requested.
			if (Fingerprint_isInUser || lockpwd_isInUser) {
				Intent intent = new Intent(this, LockScreenActivity.class);//跳转到解锁页面
				startActivityForResult(intent, LockScreenRequestCode);
			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// Uses request code 1, which onRequestPermissionsResult has no case for, so
					// the user's answer leads to no action here.
					ActivityCompat
							.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
				}
			}
		}

	}

	/*****
	 * 校验
	 *******/
	public static boolean validateMandatory(final LoginActivity context,
			EditText userId, EditText password) {
		boolean result = false;
		if (!validateEditText(userId)) {
			final MyDialog dialog = new MyDialog(context, false);
			dialog.setTitle("提示");
			dialog.setMessage("工号不能为空");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (!validateEditText(password)) {
			final MyDialog dialog = new MyDialog(context, false);
			dialog.setTitle("提示");
			dialog.setMessage("密码不能为空");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Moves focus to the field when it fails, so the user lands on the field named in the dialog.
	 */
	public static boolean validateEditText(EditText et) {
		boolean result = validateString(et.getText().toString());
		if (!result) {
			et.requestFocus();
		}
		return result;
	}

	/**
	 * Returns false for null or an empty string and true for everything else, including
	 * whitespace.
	 */
	public static boolean validateString(String value) {
		if (value == null || value.equals("") || value.length() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Called before validation so that focus is left only where validateEditText places it.
	 */
	public void clearFocus() {

		et_userId.clearFocus();
		et_password.clearFocus();
	}

	/**
	 * Builds the request with initHttpRequestJson for SERVICE_REQUEST_LOGIN, nests the credentials
	 * and device data under reqBizInfo, DES-encrypts the whole JSON text and posts it as the
	 * single "requestJson" form field to Const.SERVICE.URL.
	 */
	private void loginTask() {

		/**
		 * 存放到reqBizInfo对应的数据
		 */
		JSONObject jsonObject = HttpUtils.initHttpRequestJson(mContext,
				Const.SERVICE_REQUEST_LOGIN);
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		JSONObject jsonUser = new JSONObject();
		jsonUser.put("imei", AppTools.getDeviceId(mContext));// IMEI不再对应用开放（Android 10起）
		jsonUser.put("loginName", et_userId.getText().toString().trim());
		jsonUser.put("password", et_password.getText().toString().trim());
		jsonUser.put("sysSourceCode", Const.SERVICE_SENDER);
		jsonUser.put("type", "1");
		jsonUser.put("versionNo", getResources().getString(R.string.app_versionName));
		jsonObject.put("reqBizInfo", jsonUser);
		// If encryption throws, the stack trace is printed and the empty string is still posted as
		// requestJson.
		String strEncrypt = "";
		try {
			strEncrypt = Des.encryptDES(jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AjaxParams params = new AjaxParams("requestJson", strEncrypt);

		// A new FinalHttp is created for every login, so each attempt has its own client and
		// callback.
		finalHttp = new FinalHttp();
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// Each attempt creates and shows a new cancelable spinner, which onFailure
						// and onSuccess dismiss.
						progressDialog = new ProgressDialog(LoginActivity.this);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("登录中，请稍候！");
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(true);
						progressDialog.show();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Transport failures only show the library's message; the user stays on
						// this screen and can press login again.
						Toast.makeText(LoginActivity.this,
								"onFailure: " + strMsg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Log.e(TAG, "onSuccess");

						// Success needs two checks: response_code must equal
						// SERVICE_RESPONSE_SUCCEED, and then res_biz_info.gstcuser_code must equal
						// the same constant; otherwise error_msg or message is shown as a toast.
						if (t != null) {
							try {
								String data = t.toString();
								JSONObject person = JSONObject.parseObject(data);
								String responseCode = person
										.getString("response_code");
								if (!Const.SERVICE_RESPONSE_SUCCEED
										.equals(responseCode)) {
									Toast.makeText(LoginActivity.this,
											person.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
								} else {
									if (Const.SERVICE_RESPONSE_SUCCEED
											.equals(responseCode)) {
										JSONObject bizInfoObject = person
												.getJSONObject("res_biz_info");
										String gstcCuserCode = bizInfoObject
												.getString("gstcuser_code");
										if (!Const.SERVICE_RESPONSE_SUCCEED
												.equals(gstcCuserCode)) {
											Toast.makeText(
													LoginActivity.this,
													bizInfoObject
															.getString("message"),
													Toast.LENGTH_SHORT).show();
										} else {
											// The session id is saved first, so it is kept even if
											// a later step in this block throws.
											mSPUserInfo
													.edit()
													.putString(
															"userSessionId",
															bizInfoObject
																	.getString("sessionId"))
													.commit();

											// 登录成功，保存用户信息
											JSONObject userInfoObject = bizInfoObject
													.getJSONObject("user_info");
											// Local data is truncated when the responding user
											// differs from the saved one; this comparison has to
											// run before the new userId is written a few lines
											// below, or it would always match.
											if (!mSPUserInfo.getString("userId","")
													.equals(userInfoObject
															.getString("userId"))) {
												DBUtils.truncateLocalData(LoginActivity.this);
											}

											// Each profile field is committed on its own; a
											// missing key stores null for that field and the
											// remaining writes still run.
											mSPUserInfo
													.edit()
													.putString(
															"userChannelCode",
															userInfoObject
																	.getString("channelCode"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userOrgCode",
															userInfoObject
																	.getString("orgCode"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userOrgName",
															userInfoObject
																	.getString("orgName"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userId",
															userInfoObject
																	.getString("userId"))
													.commit();
											// Stores the raw password field text, while the
											// request carried the trimmed value.
											mSPUserInfo
													.edit()
													.putString(
															"password",
															et_password.getText()
																	.toString())
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userName",
															userInfoObject
																	.getString("userName"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userType",
															userInfoObject
																	.getString("userType"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userphotoUrl",
															userInfoObject
																	.getString("photoUrl"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userBranchLevel",
															userInfoObject
																	.getString("branchLevel"))
													.commit();

											// 员代员作业
											mSPUserInfo
													.edit()
													.putString(
															"userBoundCode",
															userInfoObject
																	.getString("boundCode"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userBoundName",
															userInfoObject
																	.getString("boundName"))
													.commit();
											mSPUserInfo
													.edit()
													.putString(
															"userAgentType",
															userInfoObject
																	.getString("agentType"))
													.commit();
											// For user type "5" the org-agent table is replaced:
											// it is deleted, then refilled with one row per
											// organizationId and organizationName from
											// orgAgentList. A missing list throws, which the catch
											// below swallows, skipping the module and version
											// steps.
											if ("5".equals(mSPUserInfo.getString("userType", ""))) {
												DBUtils.deleteOrgAgentList(LoginActivity.this);
												mSPUserInfo
														.edit()
														.putString(
																"orgldL2",
																userInfoObject
																		.getString("orgIdL2"))
														.commit();
												mSPUserInfo
														.edit()
														.putString(
																"orgldLName2",
																userInfoObject
																		.getString("orgIdL2Name"))
														.commit();
												mSPUserInfo
														.edit()
														.putString(
																"isSeat",
																userInfoObject
																		.getString("isSeat"))
														.commit();
												JSONArray orgAgentList = userInfoObject.getJSONArray("orgAgentList");
												for (int i = 0; i < orgAgentList
														.size(); i++) {
													JSONObject orgAgent = orgAgentList.getJSONObject(i);
													DBUtils.inserOrgAgentList(LoginActivity.this,orgAgent.getString("organizationId"),orgAgent.getString("organizationName"));
												}
											} else {
												// 车联网
												JSONObject carInfoObject = bizInfoObject
														.getJSONObject("car_info");
												mSPUserInfo
														.edit()
														.putString(
																"carInfoStatus",
																carInfoObject
																		.getString("status"))
														.commit();
												mSPUserInfo
														.edit()
														.putString(
																"carInfoFunTypeDetail",
																carInfoObject
																		.getString("funTypeDetail"))
														.commit();
												// 精励车联网退出
												try{
													UBIManager.getInstance(
															commApp).logout();
												}catch(Exception e){
													Log.d("TAG", "车联网异常");
												}
												
												// The UBIManager login receives a JSON object of
												// userType, userName, userID and orgCode; success or
												// failure is only logged and does not affect
												// navigation.
												Map<String, String> map = new HashMap<String, String>();
												map.put("userType",
														userInfoObject.getString("userType"));
												map.put("userName", userInfoObject
																.getString("userName"));
												map.put("userID", userInfoObject
																.getString("userId"));
												map.put("orgCode", userInfoObject
																.getString("orgCode"));
												String json = JSON
														.toJSONString(map);
												UBIManager.getInstance(commApp).login(json,
														new IUBIActivate() {
															@Override
															public void onActivateSuccess() {
																Log.d("精励车联网", "精励登录成功");
															}

															@Override
															public void onActivateFailed(String arg0) {
																Log.d("精励车联网", "精励登录成失败"
																		+ arg0);
															}

														});
											}

											// The new-modules table is cleared and refilled from
											// module_version, so it always reflects only this
											// login's response, which message 3 reads.
											DBUtils.newmodulesDelete(LoginActivity.this);

											JSONArray moduleArray = bizInfoObject
													.getJSONArray("module_version");
											JSONObject moduleObj;
											for (int i = 0; i < moduleArray
													.size(); i++) {
												moduleObj = moduleArray
														.getJSONObject(i);
												String moduleCode = moduleObj
														.getString("moduleCode");
												String moduleGroup = moduleObj
														.getString("moduleGroup");
												String moduleVersion = moduleObj
														.getString("moduleVersion");
												String moduleURL = moduleObj
														.getString("moduleURL");
												DBUtils.newmodulesInsert(
														LoginActivity.this,
														moduleCode,
														moduleGroup,
														moduleVersion,
														moduleURL);
											}

											// The server appVersion is compared with the local
											// version name; when newer, updateType "1" shows a
											// forced dialog and "0" an optional one, any other
											// type shows nothing and sends no message, and a
											// version not newer goes straight to message 3.
											JSONObject appVersionObject = bizInfoObject
													.getJSONObject("app_version");

											String strAppVersion = appVersionObject
													.getString("appVersion");
											downLoadUrl = appVersionObject
													.getString("appURL");
											final String strUpdateType = appVersionObject
													.getString("updateType");
											if (FunctionActionUtils.compareVersion(strAppVersion,
													appVersion) > 0) {
												if ("1".equals(strUpdateType)) {
													// The forced dialog cannot be cancelled and has no
													// path to message 3: site download only opens
													// STATUS_DOWNLOAD_URL in a viewer and leaves the
													// dialog up, and update sends message 2.
													final MyDialog updateDialogMust = new MyDialog(
															mContext);
													updateDialogMust.setTitle(
															"软件更新");
													updateDialogMust
															.setMessage("发现新版本："
																	+ strAppVersion);
													updateDialogMust
															.setJianjie("更新内容：\n"
																	+ appVersionObject
																			.getString("appUpdateContent"));
													updateDialogMust
															.setLeftButtontext(
																	"站点下载");
													updateDialogMust
															.setisCancle(false);
													updateDialogMust
															.setLeftonListener(new android.view.View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	Intent intent = new Intent();
																	intent.setAction(Intent.ACTION_VIEW);
																	intent.setData(Uri
																			.parse(Const.STATUS_DOWNLOAD_URL));
																	startActivity(intent);
																}
															});
													updateDialogMust
															.setRightButtontext(
																	"更新");
													updateDialogMust
															.setRightonListener(new android.view.View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	handler.sendEmptyMessage(2);
																}
															});
													updateDialogMust.show();
													updateDialogMust
															.setCanceledOnTouchOutside(false);
												} else if ("0"
														.equals(strUpdateType)) {
													// The optional dialog offers three ways out: cancel
													// continues with message 3, site download opens
													// STATUS_DOWNLOAD_URL, update sends message 2; each
													// button dismisses the dialog.
													final MyDialog updateDialogOptional = new MyDialog(
															mContext, false, 3);
													updateDialogOptional
															.setTitle("软件更新");
													updateDialogOptional
															.setMessage("发现新版本："
																	+ strAppVersion);
													updateDialogOptional
															.setJianjie("更新内容：\n"
																	+ appVersionObject
																			.getString("appUpdateContent"));
													updateDialogOptional
															.setisCancle(false);
													updateDialogOptional
															.setLeftButtontext(
																	"取消");
													updateDialogOptional
															.setLeftonListener(new android.view.View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	handler.sendEmptyMessage(3);
																	updateDialogOptional
																			.dismiss();
																}
															});
													updateDialogOptional
															.setMiddleButtontext(
																	"站点下载");
													updateDialogOptional
															.setMiddleonListener(new android.view.View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	Intent intent = new Intent();
																	intent.setAction(Intent.ACTION_VIEW);
																	intent.setData(Uri
																			.parse(Const.STATUS_DOWNLOAD_URL));
																	startActivity(intent);
																	updateDialogOptional
																			.dismiss();
																}
															});
													updateDialogOptional
															.setRightButtontext(
																	"更新");
													updateDialogOptional
															.setRightonListener(new android.view.View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	handler.sendEmptyMessage(2);
																	updateDialogOptional
																			.dismiss();
																}
															});
													updateDialogOptional
															.show();
													updateDialogOptional
															.setCanceledOnTouchOutside(false);
												}
											} else {
												handler.sendEmptyMessage(3);
											}

										}
									}

								}
							} catch (Exception e) {
								// Any parse error, such as a missing JSON object, is printed and
								// ends the login with the spinner already closed and no message to
								// the user.
								e.printStackTrace();
							}
						}
					}
				});

	}

	// 为安装包设置安装所需的 Intent 数据
	private void newFilder(Intent intent) {
		File file = new File(Const.APK_BASE_PATH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(mContext,
					ProviderUtil.getFileProviderName(this), file);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
	}

	/**
	 * Unregisters the receiver that onCreate always registers, keeping the pairing one to one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBDBindPushReceiver);
	}

	/**
	 * Keeps the file so the permission callbacks can install it later, closes the progress dialog,
	 * then goes through the install-permission check.
	 */
	@Override
	public void onApkFinish(Context context, File file, MyDialog pd) {
		apkFile = file;
		pd.dismiss();
		checkIsAndroid(context, file);
	}

	/**
	 * Records the unpacked module in the now-modules table so the next message 3 compares against
	 * this version, then continues routing with message 1.
	 */
	@Override
	public void onUnZipFinish(Context context, JSONObject newModuleObj,
			String isHaveTitle, String title, String isHaveGoBack,
			String isHaveClose) {
		String moduleCode = newModuleObj.getString("moduleCode");
		String moduleGroup = newModuleObj.getString("moduleGroup");
		String moduleVersion = newModuleObj.getString("moduleVersion");
		String moduleURL = newModuleObj.getString("moduleURL");
		DBUtils.nowmodulesInsert(context, moduleCode, moduleGroup,
				moduleVersion, moduleURL);
		handler.sendEmptyMessage(1);
	}

	class BDBindPushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * Returning from the unknown-sources settings reruns checkIsAndroid whatever the result, so
	 * the install proceeds if the switch was turned on and the permission is requested again if
	 * not.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case GET_UNKNOWN_APP_SOURCES:
				checkIsAndroid(LoginActivity.this, apkFile);
				break;
			case LockScreenRequestCode:
				// The automatic login runs only for RESULT_OK with a true "result" extra; the form
				// already holds the saved user id and password from initViews, which login sends.
				if (resultCode == RESULT_OK) {
					boolean b = false;
					if (data != null) {
						b = data.getExtras().getBoolean("result");
					}
					if (b) {
						USERNAME = mSPUserInfo.getString("userId", null);
						PASSWORD = mSPUserInfo.getString("password", null);
						login();
					}
				}
				break;
			case PropertyRequestCode:
				// Leaves for TabActivity whatever result the property binding screen returned.
				finish();
				Intent intent1 = new Intent(LoginActivity.this, TabActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the request only with a network connection; otherwise only a toast is shown.
	 */
	private void login() {
		if (ConnectionUtil.isConn(this)) {
			loginTask();
		} else {
			Toast.makeText(this,
					"手机网络异常，请确保您的手机网络连接正常!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 安装权限请求回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only INSTALL_PACKAGES_REQUESTCODE is handled: a grant installs apkFile, and a denial
		// opens the unknown-sources settings for GET_UNKNOWN_APP_SOURCES, whose result comes back
		// through onActivityResult.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case INSTALL_PACKAGES_REQUESTCODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					UpdateApkManager.installApk(this, apkFile);
				} else {
					Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
					startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
				}
				break;
		}
	}

	/**
	 * From Android O the app must be allowed to install packages: canRequestPackageInstalls true
	 * installs at once, false requests REQUEST_INSTALL_PACKAGES; older versions install without a
	 * check.
	 */
	private void checkIsAndroid(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			boolean b = context.getPackageManager().canRequestPackageInstalls();
			if (b) {
				UpdateApkManager.installApk(context, file);
			} else {
				//请求安装未知应用来源的权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
			}
		} else {
			UpdateApkManager.installApk(context, file);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows an exit confirmation instead of closing the screen; other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			alertExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * AlertDialog logout button
	 */
	public void alertExit() {
		// The left button confirms and calls quit(); the right button only closes the dialog.
		final MyDialog dialog = new MyDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("确定退出系统？");
		dialog.setLeftButtontext("确定");
		dialog.setRightButtontext("取消");
		dialog.setLeftonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quit();
			}
		});
		dialog.setRightonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * sure quit login
	 */
	public void quit() {
		// Only finishes this activity; nothing else is closed or cleared here.
		finish();
	}
}
