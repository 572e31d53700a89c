package com.eldevan.gstc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.fragment.BackHandlerHelper;
import com.eldevan.gstc.fragment.BaseFragment;
import com.eldevan.gstc.fragment.CusTomerFragment;
import com.eldevan.gstc.fragment.FindFragment;
import com.eldevan.gstc.fragment.HomeFragment;
import com.eldevan.gstc.fragment.MyFragment;
import com.eldevan.gstc.fragment.ToolsFragment;
import com.eldevan.gstc.util.BehaviorInsertUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.widgets.MyDialog;

import dalravex.exocrengine.DictManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * tab主页
 */
public class TabActivity extends BaseFragmentActivity implements onUnZipFinishListener {
	private static final String TAG = "TabActivity";
	private static String ACTION = "";
	private FragmentManager fragmentManager;//碎片管理器
	private ViewStub stub;//ViewStub标签
	private RadioButton tab_home,tab_find,tab_my;
	public static RadioButton tab_customer;
	public static RadioButton tab_tools;
	public static CordovaPlugin mCordovaPlugin;
	public static CordovaWebView mCordovaWebView;
	/**
	 * Each flag records whether that tab's fragment (0 home, 1 customer, 2 find, 3 mine, 4 tools)
	 * has been added. The first selection adds a new fragment and later selections only show the
	 * stored one, so each tab keeps a single instance and its state.
	 */
	private boolean index0 = false;
	private boolean index1 = false;
	private boolean index2 = false;
	private boolean index3 = false;
	private boolean index4 = false;
	private View inflateView = null;
	/**
	 * Keys are "homeFragmentNew", "customer", "find", "mine" and "tools". setHide looks up these
	 * exact strings, so a renamed key leaves that fragment visible under the others.
	 */
	private Map<String, BaseFragment> fragmentMap;//fragment的集合
	private boolean change;//tab标签切换状态
	/**
	 * Last selected tab, 0 to 4, or -1 before any selection.
	 */
	private int index = -1;

	//触摸事件转发给ToolsFragment
	public ToolsFragment.SendMotionEvent send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化GPS适配......
		initGPS();
		MyActivityManager.getInstance().addActivity(this);

		//OCR加载字典
		DictManager.InitDict(this);
		fragmentManager = getSupportFragmentManager();//强制获取Activity的FragmentManager，
		fragmentMap = new HashMap<String, BaseFragment>();//fragment的Map
		init();//初始化
	}

	/**
	 * 初始化
	 */
	private void init(){
		stub = (ViewStub) context.findViewById(R.id.framework_base_activity_bottom);//得到ViewStub
		inflateView = stub.inflate();//由inflate方法将ViewStub的虚拟Layout展开
		tab_home = (RadioButton) inflateView.findViewById(R.id.base_activity_rb_tab_home);// 首页
		// Posted rather than called directly because the RadioGroup listener is only attached
		// further down. Run later, the check reaches the listener, which creates the home
		// fragment.
		tab_home.post(new Runnable() {
			@Override
			public void run() {
				tab_home.setChecked(true);
			}
		});
		tab_customer = (RadioButton) inflateView.findViewById(R.id.base_activity_rb_tab_customer);// 客户
		tab_find = (RadioButton) inflateView.findViewById(R.id.base_activity_rb_tab_find);// 发现
		tab_my = (RadioButton) inflateView.findViewById(R.id.base_activity_rb_tab_my);// 我的
		tab_tools = (RadioButton) inflateView.findViewById(R.id.base_activity_rb_tab_tools);//工具
		RadioGroup group = (RadioGroup) inflateView.findViewById(R.id.base_activity_rg_bottombar);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				change = true;//状态变为true
				switch (checkedId) {
				case R.id.base_activity_rb_tab_home:// 首页
					index=0;
					// Every tab click is logged, including repeat visits to a tab already created.
					JSONObject json = BehaviorInsertUtil.insertBehavior(TabActivity.this,
							Const.SERVICE_SENDER, "homePage", "homePage", "homePage",
							"", "","3", "点击进入首页！");
					DBUtils.behaviorInsert(TabActivity.this,"06", Const.SYSTEM_BEHAVIOR, json);

					if (!index0) {
						index0 = true;
						// All existing fragments are hidden before the new one is added, so only
						// the selected tab shows in tab_container.
						setHide();
						HomeFragment homeFragmentNew = new HomeFragment();
						fragmentManager.beginTransaction().add(R.id.tab_container, homeFragmentNew).commit();

						fragmentMap.put("homeFragmentNew", homeFragmentNew);
					} else {
						setHide();
						fragmentManager.beginTransaction().show(fragmentMap.get("homeFragmentNew")).commit();
					}
					break;

				case R.id.base_activity_rb_tab_customer:// 客户
					index=1;
					JSONObject json1 = BehaviorInsertUtil.insertBehavior(TabActivity.this,
							Const.SERVICE_SENDER, "customer", "customer", "customer",
							"", "","3", "点击进入客户！");
					DBUtils.behaviorInsert(TabActivity.this,"06", Const.SYSTEM_BEHAVIOR, json1);
					if (!index1) {
						index1 = true;
						setHide();
						CusTomerFragment cus = new CusTomerFragment();
						fragmentManager.beginTransaction().add(R.id.tab_container, cus).commit();

						fragmentMap.put("customer", cus);
					} else {
						setHide();
						fragmentManager.beginTransaction().show(fragmentMap.get("customer")).commit();
					}
					break;
				case R.id.base_activity_rb_tab_find:// 发现
					index=2;
					JSONObject json2 = BehaviorInsertUtil.insertBehavior(TabActivity.this,
							Const.SERVICE_SENDER, "find", "find", "find",
							"", "","3", "点击进入发现！");
					DBUtils.behaviorInsert(TabActivity.this,"06", Const.SYSTEM_BEHAVIOR, json2);
					if (!index2) {
						index2 = true;
						setHide();
						FindFragment dis = new FindFragment();
						fragmentManager.beginTransaction().add(R.id.tab_container, dis).commit();

						fragmentMap.put("find", dis);
					} else {
						setHide();
						fragmentManager.beginTransaction().show(fragmentMap.get("find")).commit();
					}
					break;

				case R.id.base_activity_rb_tab_my:// 我的
					index=3;
					JSONObject json3 = BehaviorInsertUtil.insertBehavior(TabActivity.this,
							Const.SERVICE_SENDER, "mine", "mine", "mine",
							"", "","3", "点击进入我的！");
					DBUtils.behaviorInsert(TabActivity.this,"06", Const.SYSTEM_BEHAVIOR, json3);
					if (!index3) {
						index3 = true;
						setHide();
						MyFragment my = new MyFragment();
						fragmentManager.beginTransaction().add(R.id.tab_container, my).commit();

						fragmentMap.put("mine", my);
					} else {
						setHide();
						fragmentManager.beginTransaction().show(fragmentMap.get("mine")).commit();
					}
					break;

				case R.id.base_activity_rb_tab_tools://工具
					index=4;
					JSONObject json4 = BehaviorInsertUtil.insertBehavior(TabActivity.this,
							Const.SERVICE_SENDER, "tools", "tools", "tools",
							"", "","3", "点击进入工具！");
					DBUtils.behaviorInsert(TabActivity.this,"06", Const.SYSTEM_BEHAVIOR, json4);
					if (!index4) {
						index4 = true;
						setHide();
						ToolsFragment tools = new ToolsFragment();
						fragmentManager.beginTransaction().add(R.id.tab_container, tools).commit();

						fragmentMap.put("tools", tools);
					} else {
						setHide();
						fragmentManager.beginTransaction().show(fragmentMap.get("tools")).commit();
					}
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * moduleCode must be present, because equals is called on it directly.
	 */
	@Override
	public void onUnZipFinish(Context context, JSONObject newModuleObj, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {
		String moduleCode = newModuleObj.getString("moduleCode");
		String moduleGroup = newModuleObj.getString("moduleGroup");
		String moduleVersion = newModuleObj.getString("moduleVersion");
		String moduleURL = newModuleObj.getString("moduleURL");

		DBUtils.nowmodulesInsert(context, moduleCode, moduleGroup, moduleVersion, moduleURL);
		String urlORPath = newModuleObj.getString("actionURL");

		// Only these three modules load into the shared static mCordovaWebView, so it must already
		// be set when they finish unzipping. They also re-enable the other tabs. Every other
		// module opens as a separate offline page.
		if (moduleCode.equals("mine") || moduleCode.equals("homePage") || moduleCode.equals("find")) {

			String offlineHtml = "file://" + getFilesDir() + "/Eldevan/" + urlORPath;
			mCordovaWebView.loadUrl(offlineHtml);

			tab_my.setEnabled(true);
			tab_tools.setEnabled(true);
			tab_find.setEnabled(true);
			tab_customer.setEnabled(true);
		} else {
			FunctionActionUtils.offLineHtmlIntent(context, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);

		}

	}

	/**
	 * setHide:(设为隐藏的下面的5个子页面) <br/>
	 */
	private void setHide() {
		BaseFragment homeFragmentOld = fragmentMap.get("homeFragmentNew");
		if (homeFragmentOld != null) {
			fragmentManager.beginTransaction().hide(homeFragmentOld).commit();
		}

		BaseFragment findFragmentOld = fragmentMap.get("find");
		if (findFragmentOld != null) {
			fragmentManager.beginTransaction().hide(findFragmentOld).commit();
		}

		BaseFragment toolsFragmentOld = fragmentMap.get("tools");
		if (toolsFragmentOld != null) {
			fragmentManager.beginTransaction().hide(toolsFragmentOld).commit();
		}

		BaseFragment customerFragmentOld = fragmentMap.get("customer");
		if (customerFragmentOld != null) {
			fragmentManager.beginTransaction().hide(customerFragmentOld).commit();
		}

		BaseFragment mineFragmentOld = fragmentMap.get("mine");
		if (mineFragmentOld != null) {
			fragmentManager.beginTransaction().hide(mineFragmentOld).commit();
		}
	}

	/**
	 * onKeyDown:返回键先交给子页面处理，其次回退栈，最后提示是否退出系统 <br/>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key is ignored after its first event. The press goes first to child
		// fragments, then to the back stack, and only then to the exit prompt.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!BackHandlerHelper.handleBackPress(this)) {
				if (thisManager.getBackStackEntryCount() <= 0) {
					// With ACTION equal to "exitApp", the process ends without asking.
					if ("exitApp".equals(ACTION)) {
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
						System.exit(0);
					} else {
						final MyDialog dialog = new MyDialog(this);
						dialog.setTitle("提示");
						dialog.setMessage("确定退出系统？");
						dialog.setLeftButtontext("确定");
						dialog.setRightButtontext("取消");
						dialog.setLeftonListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int pid = android.os.Process.myPid();
								android.os.Process.killProcess(pid);
								System.exit(0);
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
				} else {
					thisManager.popBackStackImmediate();
				}
			}
			// The back key is consumed even while the exit dialog is showing, so the activity is
			// never finished through super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the OCR dictionary loaded in onCreate, before the activity is torn down.
		DictManager.FinishDict();

		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {


		// Every touch goes to the registered receiver before normal dispatch. Until
		// setSendMotionEvent is called, send is null and nothing is forwarded.
		if (send != null) {
			send.sendMotionEvent(ev);
		}


		return super.dispatchTouchEvent(ev);
	}

	public void setSendMotionEvent(ToolsFragment.SendMotionEvent send) {
		this.send = send;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the current Cordova plugin first, so activities that plugin launched get
		// their result back.
		if (mCordovaPlugin != null) {
			mCordovaPlugin.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on every create and shows a prompt only when the GPS provider is off. Confirming opens
	 * the system location settings with request code 0, which also passes through
	 * onActivityResult.
	 */
	private void initGPS() {
		//判断是否开启GPS

		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		//获取GPS状态
		if (!enable) {
			//定制Dialog,功能：点击系统确定按钮，才会跳转到GPS设置页面
			final MyDialog dialog = new MyDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("请打开GPS");
			dialog.setLeftButtontext("确定");

			dialog.setLeftonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳转GPS设置界面
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
					dialog.dismiss();
				}
			});
			dialog.setRightButtontext("取消");
			dialog.setRightonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first permission in the result is checked. The GPS prompt is repeated only when
		// that permission is WRITE_SETTINGS and it was granted.
		if (permissions.length > 0 && grantResults.length > 0 && Manifest.permission.WRITE_SETTINGS.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initGPS();
		}
	}

}
