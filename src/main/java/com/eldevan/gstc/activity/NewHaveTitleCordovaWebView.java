/*
 * Hosts an H5 module page in a Cordova web view below a native title bar. The launch intent's
 * "json" extra gives the title, URL type, module code, page URL and a menu array; a local module
 * page is loaded only when the module init helper accepts it. The menu array sets up the top-right
 * button: a popup list for several entries, a single icon for one, hidden otherwise. A menu tap
 * either starts a native share through MyPhone or calls a JavaScript function in the page. The
 * page can later replace the title and menu through onListener, and onUnZipFinish records a
 * freshly unpacked module and loads its page.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.bean.TopBarBean;
import com.eldevan.gstc.cordova.Pactera;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.custominterface.javascript.onGetH5JsonSuccessListener;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.widgets.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalravex.exocrengine.DictManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class NewHaveTitleCordovaWebView extends CordovaActivity implements
		onUnZipFinishListener, onGetH5JsonSuccessListener {

	/**
	 * Null until a page has been loaded in onCreate or onUnZipFinish; while null, back and the
	 * back button close the activity instead of stepping back through history.
	 */
	private WebView myWebView;
	private ImageButton back;
	private Button close;
	private TextView title;
	private String url;

	private MyPhone myPhone;

	private ImageView more;
	private TopPopWindow topPopWindow;
	private BottomPupWinAdapter adapter;
	/**
	 * Shared with the adapter behind the popup list, so the entries shown there and the positions
	 * used by clicks come from the same list.
	 */
	private List<TopBarBean> list = new ArrayList<TopBarBean>();
	/**
	 * Assigned inside the TopPopWindow constructor, not by findViewById on this activity's layout.
	 */
	private ListView listView;

	private Handler mHandler;

	private MyDialog commonDialog;

	private ProgressDialog progressDialog;

	/**
	 * Used only for the single-entry menu icon: cached in memory and on disk, decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_newhavetitlecordovawebview);

		// Registers this activity as the static receiver of JSON sent by the page, which ends up
		// in onListener.
		Pactera.setonGetH5JsonSuccessListener(this);

		// Paired with DictManager.FinishDict in onDestroy.
		DictManager.InitDict(this);

		Intent intent = getIntent();

		back = (ImageButton) findViewById(R.id.html_btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myWebView != null && myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});

		close = (Button) findViewById(R.id.html_btn_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.html_tv_title);

		more = (ImageView) findViewById(R.id.imagebutton_newhavetitlewebview_more);

		adapter = new BottomPupWinAdapter(this, list);

		// Must follow the adapter creation and come before the menu setup, because its constructor
		// assigns listView and attaches the adapter; the popup is 300 by 500 pixels.
		topPopWindow = new TopPopWindow(this, 300, 500);

		if (intent != null) {
			String json = intent.getStringExtra("json");
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = JSON.parseObject(json);

				title.setText(jsonObject.getString("title"));

				String urlType = jsonObject.getString("urlType");
				String moduleCode = jsonObject.getString("moduleCode");
				url = jsonObject.getString("url");

				if (FunctionActionUtils.offLineHtmlModuleInit(this, moduleCode,
						url, "", "", "", "")) {
					if ("01".equals(urlType)) {
						// 离线包
						url = "file://" + DownLoadZipUtil.getH5Path()
								+ url;
						loadUrl(url);
						// The underlying WebView is taken from the Cordova engine after loading,
						// so back navigation can use its history.
						myWebView = (WebView) appView.getEngine().getView();
					} else if ("02".equals(urlType)) {
						// 网络地址
					}
				}

				// Gets whatever myWebView holds at this point, which is null when no page was
				// loaded above.
				myPhone = new MyPhone(this, myWebView);

				final JSONArray array = jsonObject.getJSONArray("menuArray");
				// Two or more entries build the popup list, exactly one becomes an icon button,
				// and a missing or empty array hides the button.
				if (array != null && array.size() > 1) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject jsonObject2 = array.getJSONObject(i);
						TopBarBean bean = new TopBarBean(jsonObject2
								.getString("name"), jsonObject2
								.getString("iconUrl"), jsonObject2
								.getString("funcation"), jsonObject2
								.getString("params"));
						list.add(bean);
					}
					adapter.setList(list);
					more.setImageResource(R.mipmap.details);
					more.setVisibility(View.VISIBLE);
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup is made focusable and dismisses itself when its content
							// loses focus.
							topPopWindow
									.getContentView()
									.setOnFocusChangeListener(
											new View.OnFocusChangeListener() {

												@Override
												public void onFocusChange(
														View v,
														boolean hasFocus) {
													if (!hasFocus) {
														topPopWindow.dismiss();
													}
												}
											});
							topPopWindow.setFocusable(true);
							topPopWindow.showAsDropDown(v, 0, 0);
							topPopWindow.update();
						}
					});
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String funcation = list.get(position)
									.getFuncation();
							String params = list.get(position).getParams();
							// "sys_share" is handled natively; any other name is passed to
							// callMenuFunction as a page function.
							if ("sys_share".equals(funcation)) {
								sys_share(params);
							} else {
								callMenuFunction(funcation, params);
							}
						}
					});
				} else if (array != null && array.size() == 1) {
					more.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							array.getJSONObject(0).getString("iconUrl"), more,
							options);
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The single entry is read from the captured array on each click, not
							// from list.
							String funcation = array.getJSONObject(0)
									.getString("funcation");
							String params = array.getJSONObject(0).getString(
									"params");
							if ("sys_share".equals(funcation)) {
								sys_share(params);
							} else {
								callMenuFunction(funcation, params);
							}

						}
					});
				} else {
					more.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected CordovaWebView makeWebView() {
		// Reuses the SystemWebView from the layout and turns on JavaScript, DOM storage, zoom and
		// wide viewport before wrapping it in Cordova's engine.
		SystemWebView webView = (SystemWebView) findViewById(R.id.cordov_webView2);
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		SystemWebViewEngine systemWebViewEngine = new SystemWebViewEngine(
				webView);
		webView.setWebChromeClient(new SystemWebChromeClient(
				systemWebViewEngine) {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning false leaves the alert to the WebView's default handling instead of
				// Cordova's chrome client.
				return false;
			}
		});
		CordovaWebView cordovaWebView = new CordovaWebViewImpl(
				systemWebViewEngine);
		return cordovaWebView;
	}

	/**
	 * 解压监听
	 */
	@Override
	public void onUnZipFinish(Context context, JSONObject newModuleObj,
			String isHaveTitle, String title, String isHaveGoBack,
			String isHaveClose) {
		// Stores the unpacked module's code, group, version and URL in the database, then loads
		// its actionURL from the H5 directory.
		String moduleCode = newModuleObj.getString("moduleCode");
		String moduleGroup = newModuleObj.getString("moduleGroup");
		String moduleVersion = newModuleObj.getString("moduleVersion");
		String moduleURL = newModuleObj.getString("moduleURL");
		DBUtils.nowmodulesInsert(context, moduleCode, moduleGroup,
				moduleVersion, moduleURL);
		final String urlORPath = newModuleObj.getString("actionURL");

		// Loading and reading the view are posted to the UI thread, since this callback may arrive
		// on another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadUrl("file://" + DownLoadZipUtil.getH5Path()
						+ urlORPath);
				myWebView = (WebView) appView.getEngine().getView();

			}
		});
	}

	/**
	 * 根据H5回传的JSON动态设置标题和菜单
	 */
	@Override
	public void onListener(String json) {
		// Parsed on the calling thread; all view changes are posted to the UI thread.
		final JSONObject jsonObject = JSON.parseObject(json);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				title.setText(jsonObject.getString("title"));
				final JSONArray array = jsonObject.getJSONArray("menuArray");
				if (array != null && array.size() > 1) {
					// Cleared first so a new menu replaces the entries from onCreate instead of
					// adding to them.
					list.clear();
					for (int i = 0; i < array.size(); i++) {
						JSONObject jsonObject2 = array.getJSONObject(i);
						TopBarBean bean = new TopBarBean(jsonObject2
								.getString("name"), jsonObject2
								.getString("iconUrl"), jsonObject2
								.getString("funcation"), jsonObject2
								.getString("params"));
						list.add(bean);
					}
					adapter.setList(list);
					more.setImageResource(R.mipmap.details);
					more.setVisibility(View.VISIBLE);
					more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							topPopWindow
									.getContentView()
									.setOnFocusChangeListener(
											new View.OnFocusChangeListener() {

												@Override
												public void onFocusChange(
														View v,
														boolean hasFocus) {
													if (!hasFocus) {
														topPopWindow.dismiss();
													}
												}
											});
							topPopWindow.setFocusable(true);
							topPopWindow.showAsDropDown(v, 0, 0);
							topPopWindow.update();
						}
					});
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String funcation = list.get(position)
									.getFuncation();
							String params = list.get(position).getParams();
							if ("sys_share".equals(funcation)) {
								sys_share(params);
							} else {
								callMenuFunction(funcation, params);
							}
						}
					});
				} else if (array != null && array.size() == 1) {
					more.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							array.getJSONObject(0).getString("iconUrl"), more,
							options);
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String funcation = array.getJSONObject(0)
									.getString("funcation");
							String params = array.getJSONObject(0).getString(
									"params");
							if ("sys_share".equals(funcation)) {
								sys_share(params);
							} else {
								callMenuFunction(funcation, params);
							}

						}
					});
				} else {
					more.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void createViews() {
		// The background colour is applied only when that preference exists; black is just the
		// fallback argument.
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);
			appView.getView().setBackgroundColor(backgroundColor);
		}

		appView.getView().requestFocusFromTouch();
	}

	@Override
	public void onDestroy() {
		// Releases what DictManager.InitDict set up in onCreate, before the Cordova teardown.
		DictManager.FinishDict();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (myWebView != null && myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * The params JSON has "platform" as comma-separated integers, e.g. "1,3" becomes {1, 3}. A
	 * non-numeric part throws NumberFormatException, and a missing "platform" key makes the split
	 * fail on null.
	 */
	private void sys_share(String params) {
		JSONObject json = JSONObject.parseObject(params);

		String[] platform = json.getString("platform").split(",");
		int[] plat = new int[platform.length];
		for (int i = 0; i < plat.length; i++) {
			plat[i] = Integer.parseInt(platform[i]);
		}

		myPhone.share(plat, json.getString("title"), json.getString("text"),
				json.getString("imageUrl"), json.getString("url"),
				json.getString("type"), json.getString("shortMsgText"),
				json.getString("phoneNo"));
	}

	/**
	 * The name must be a dotted JavaScript identifier path such as "app.menu.open", otherwise the
	 * call is dropped silently. The emitted URL looks like "javascript:app.menu.open('...');".
	 */
	private void callMenuFunction(String funcation, String params) {
		if (funcation == null
				|| !funcation.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return;
		}
		loadUrl("javascript:" + funcation + "(" + toJsString(params) + ");");
	}

	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append("'").toString();
	}

	/**
	 * Inflates the popup layout and, as a side effect, sets the activity's listView and attaches
	 * the activity's adapter, so it must be built after adapter exists.
	 */
	class TopPopWindow extends PopupWindow {

		private View mView;

		public TopPopWindow(Activity paramActivity, int paramInt1,
				int paramInt2) {
			mView = LayoutInflater.from(paramActivity).inflate(
					R.layout.popwindow_topright, null);
			listView = (ListView) mView.findViewById(R.id.listview_popwindow);
			listView.setAdapter(adapter);

			setContentView(mView);
			// 设置弹出窗体的宽

			setWidth(paramInt1);
			// 设置弹出窗体的高
			setHeight(paramInt2);

			// Gives the popup a transparent background drawable (colour value 0).
			setBackgroundDrawable(new ColorDrawable(0));

		}
	}
}
