/*
 * Hosts a login and training flow that starts by asking the server for a start mode and then
 * either loads a web app in a WebView or goes straight into a live room. init stores the caller's
 * user data in preferences and sends the /autologin/startMode request, and httpResult routes each
 * server reply by its short URL. Mode 1 loads the web app, whose JavaScript calls back through the
 * "webrt" bridge to share to WeChat, open course and detail screens, save user data or close. Mode
 * 2, and the page's startLive call, run joinLive, which gets or reuses a Tencent IM signature,
 * logs in and opens LiveActivity. The signature, the user fields and startModel are shared state
 * that these paths read and write in turn.
 */
package com.teldeto.train.live;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendGroup;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;
import com.teldeto.train.comm.activity.NewBaseActivity;
import com.teldeto.train.comm.activity.NewMessageDialog;
import com.teldeto.train.comm.impl.NativeImpl;
import com.teldeto.train.comm.interfaces.HttpCallBack;
import com.teldeto.train.comm.util.DateUtils;
import com.teldeto.train.comm.util.DialogUtil;
import com.teldeto.train.comm.util.FileUtils;
import com.teldeto.train.comm.util.LogUtils;
import com.teldeto.train.comm.util.SharedPreferencesUtil;
import com.teldeto.train.live.vo.LiveInfoVO;
import com.teldeto.train.live.vo.OnlineCoursewareInfoVO;
import com.teldeto.train.wxapi.ShareToWXDataVO;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the WeChat event handler for intents, the target of every NativeImpl reply through
 * httpResult, and the click listener for the header back button and the retry button.
 */
public class MainActivity extends NewBaseActivity implements IWXAPIEventHandler,HttpCallBack,View.OnClickListener{

	private WebView webview;
	/**
	 * Filled from the launch data in init, replaced by userIdBound for user type "2", and
	 * overwritten by shareToWX with the page's "userid" before WXShareBack sends it.
	 */
	private String userId = "";//用户ID
	/**
	 * Set only by shareToWX and read by WXShareBack, so it holds the release of the most recent
	 * share request.
	 */
	private String releaseId = "";//看过的招募ID
	private IWXAPI api; 
	/**
	 * Built by shareToWX and handed to NewCommAsyncTask when the /appRelease/wxBack reply arrives,
	 * so a second share made before that reply replaces the data that gets sent.
	 */
	private ShareToWXDataVO stwxVO;//分享数据
	private NativeImpl nativeImpl;
	private String environmentType = "";//环境区分
	private LiveInfoVO liveInfoVo = new LiveInfoVO();//直播信息
	private SharedPreferencesUtil sp;
	/**
	 * Loading dialog that joinLive opens and closeDialog dismisses once login succeeds or fails;
	 * NewCommAsyncTask keeps its own separate dialog.
	 */
	private Dialog dialog;
	/**
	 * Replaced by the "type" value of the /autologin/startMode reply; in mode "2" there is no web
	 * page behind the live room, so IM login or signature failures finish the activity.
	 */
	private String startModel = "1";//启动模式：1WEB H5启动，2直播间启动（SDK内直播）
	private RelativeLayout timeoutRL;
	/**
	 * Must be set in init before initWebView runs, because regJsFunctions passes it as the WebView
	 * database path.
	 */
	private String appCacheDir = "";
	private Button refushBtn;
	private ImageView head_left;
	/**
	 * Created while the activity is constructed on the main thread, so posted work runs on the UI
	 * thread; startOnlineCourse relies on this.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_main);
		// Views are bound before init because the startMode reply can reach initWebView and use
		// webview and timeoutRL.
		findViewById();
		init();
		// The API is created after init, which may already have called finish on bad launch data;
		// onCreate still completes either way.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);; 
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// A NullPointerException from handling the launch intent is caught and printed so the
		// activity keeps running.
		try{
			api.handleIntent(getIntent(), this);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 组件绑定
	 */
	private void findViewById(){
		webview = (WebView)findViewById(R.id.webview);
		timeoutRL = (RelativeLayout)findViewById(R.id.timeoutRL);
		head_left = (ImageView)findViewById(R.id.head_left);
		head_left.setOnClickListener(this);
		refushBtn = (Button)findViewById(R.id.refushBtn);
		refushBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化方法
	 */
	@Override
	protected void init() {
		sp = new SharedPreferencesUtil(MainActivity.this);
		appCacheDir = getCacheDir().getAbsolutePath() + "/trainCache";
		environmentType = getIntent().getExtras().getString("environmentType");
		String data = getIntent().getExtras().getString("data");
		try{
			JSONObject obj = new JSONObject(data);
			if(!obj.isNull("userId")){
				userId = obj.getString("userId");
				// The stored id is compared before clearCache runs, because clearCache blanks
				// appUserId; a new timestamp is written only when a different user arrives.
				if(!sp.getAttribute("appUserId").equals(userId)){//判断是否为当前用户,不是则重置时间戳
					sp.addAttribute("sysTimeStamp", System.currentTimeMillis()+"");//记录初始化时间戳
				}
				// Runs whenever userId is present, so fields missing from this launch's data stay
				// empty instead of keeping the previous user's values.
				clearCache();
				sp.addAttribute("appUserId", userId);//登录用户ID
			}
			sp.addAttribute("environmentType", environmentType);//环境区分
			// Returning here skips the startMode request, so the activity closes without starting
			// either mode.
			if(userId==null||"".equals(userId)){
				showShortToast("参数异常,请联系管理员!");
				finish();
				return;
			}
			if(!obj.isNull("userName")){
				sp.addAttribute("userName", obj.getString("userName"));//用户名称
			}
			if(!obj.isNull("userType")){
				sp.addAttribute("userType", obj.getString("userType"));//用户类型
				// For user type "2" the given userId is kept as userIdLife and the bound id
				// becomes the active user id, both in the field and in appUserId, which also
				// changes the key under which the IM signature is cached.
				if("2".equals(obj.getString("userType"))){//保险ID
					sp.addAttribute("userIdLife", obj.getString("userId"));
					userId = obj.getString("userIdBound");
					sp.addAttribute("appUserId", userId);//登录用户ID
				}
			}
			if(!obj.isNull("userIdBound")){//银行ID
				sp.addAttribute("userIdBound", obj.getString("userIdBound"));
			}
			if(!obj.isNull("organizationName")){//机构名称
				sp.addAttribute("organizationName", obj.getString("organizationName"));
			}
			if(!obj.isNull("organizationId")){//机构ID
				sp.addAttribute("organizationId", obj.getString("organizationId"));
			}
			if(!obj.isNull("saleChannelId")){//渠道ID
				sp.addAttribute("saleChannelId", obj.getString("saleChannelId"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		//初始化入口
		nativeImpl = new NativeImpl();
		// The reply arrives in httpResult under "/autologin/startMode" and decides between the web
		// app and the live room.
		nativeImpl.senData(handler, MainActivity.this, "{'data':{'versionNo':'1'}}", "/autologin/startMode", "正在加载...",false, 60000,false,this);
	}
	
	/**
	 * 清理用户信息缓存
	 */
	private void clearCache(){
		// Only the user profile keys are blanked; the per-user signature, sigSaveTime,
		// sysTimeStamp, environmentType, brhlevelno and jobStatus survive.
		sp.addAttribute("appUserId", "");
		sp.addAttribute("userName", "");
		sp.addAttribute("userType", "");
		sp.addAttribute("userIdLife", "");
		sp.addAttribute("userIdBound", "");
		sp.addAttribute("organizationName", "");
		sp.addAttribute("organizationId", "");
		sp.addAttribute("saleChannelId", "");
	}
	/**
	 * 初始化web容器
	 */
	private void initWebView(){
		// Settings, the "webrt" bridge and the alert handler are installed before loadUrl so the
		// first page already sees them.
		regJsFunctions(webview);
		//加载地址
		String urlHead = "";
		if("1".equals(environmentType)){//生产
			urlHead = "http://train-prod.example:8080/traininglive/system";
		}else if("2".equals(environmentType)){//测试
			urlHead = "http://203.0.113.10:8088/traininglive/system";
		}else{
			urlHead = "http://train-dev.example/traininglive/system";
		}
		// Every value comes from preferences filled in init; r carries sysTimeStamp, which changes
		// only when a different user launches, so the login URL differs between users while the
		// cache mode serves cached copies.
		String sendData = "?userId="+userId
				+"&userName="+sp.getAttribute("userName")
				+"&userType="+sp.getAttribute("userType")
				+"&userIdBound="+sp.getAttribute("userIdBound")
				+"&organizationId="+sp.getAttribute("organizationId")
				+"&organizationName="+sp.getAttribute("organizationName")
				+"&saleChannelId="+sp.getAttribute("saleChannelId")
				+"&userIdLife="+sp.getAttribute("userIdLife")
				+"&r="+sp.getAttribute("sysTimeStamp");
		String url = urlHead+"/autologin/applogin"+sendData;
		webview.loadUrl(url);
		if(!"1".equals(environmentType)){
			LogUtils.saveLogToSD("GSTX", "示例系统加载地址:"+url);//保存日志
		}
		// Parsed once from the environment base URL; a null host makes every link open outside the
		// WebView.
		final String homeHost = Uri.parse(urlHead).getHost();
		webview.setWebViewClient(new WebViewClient() {// 是否重写webviewclient
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hosts are compared without regard to case, so a link to the same host in
				// different letter case still stays in the WebView.
				if(homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(url).getHost())){
					view.loadUrl(url);//当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true,不接管则返回false
				}else{
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));//外部地址交由系统浏览器打开
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Always true, so the WebView never loads a link on its own: same-host links go
				// through loadUrl here and others go to an external app.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
				// The error view replaces the page; the retry button in onClick swaps them back
				// and reloads.
				webview.setVisibility(View.GONE);
				timeoutRL.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedSslError(WebView view, 
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时中止加载
			}
		});
	}
	
	/**
	 * 重写onNewIntent
	 */
	@Override  
	protected void onNewIntent(Intent intent){  
	    super.onNewIntent(intent);  
	    // Stored so later getIntent calls, such as in init, see the newest intent rather than the
	    // one that created the activity.
	    setIntent(intent);  
	    api.handleIntent(intent, this);  
	}  

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}
	
	/**
	 * 分享链接至微信
	 * @param stwxvo
	 * @param thumb
	 */
	public void shareUrlToWX(ShareToWXDataVO stwxvo,Bitmap thumb){
		WXWebpageObject webpage = new WXWebpageObject();  
		// replaceStrNULL turns null or the text "null" into an empty string, so no field of the
		// message is set to null.
		webpage.webpageUrl = replaceStrNULL(stwxvo.getShareUrl());  
	  
		WXMediaMessage msg = new WXMediaMessage(webpage);  
		msg.title = replaceStrNULL(stwxvo.getTheme());         //上方出来的名字  
		msg.description = replaceStrNULL(stwxvo.getDesc());  //内容描述
		// The thumbnail comes from NewCommAsyncTask, either the downloaded icon or the bundled
		// logo.
		msg.thumbData =Util.bmpToByteArray(thumb, true);  
	  
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		req.transaction = buildTransaction("webpage");  
		req.message = msg;  
		// shareType "2" sends to a chat; any other value, including "1", an empty string or a
		// missing one, posts to the timeline.
		if("2".equals(replaceStrNULL(stwxvo.getShareType()))){
			req.scene = SendMessageToWX.Req.WXSceneSession;  //发送的目标场景 :发送到回话   选择 WXSceneSession     WXSceneTimeline 发送到朋友圈
		}else{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;  //发送的目标场景 :发送到回话   选择 WXSceneSession     WXSceneTimeline 发送到朋友圈
		}
		api.sendReq(req);  
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
    @TargetApi(16)
	private void regJsFunctions(WebView webView) {
		WebSettings webSettings = webView.getSettings();
        try {  
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        } catch (Exception e) {  
           e.printStackTrace();
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setJavaScriptEnabled(true);
		// Cached resources are used even when expired and the network is used only when no copy
		// exists, which is why the login URL carries the r value.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Also exposes this activity to page scripts as "webrt"; only methods marked
		// @JavascriptInterface are callable from the page.
		webSettings.setDatabasePath(appCacheDir);
		//将交互对象指定为js
		webView.addJavascriptInterface(this, "webrt");
		//用于网页中的alert在手机弹窗
		webView.setWebChromeClient(new WebChromeClient(){
				// Page alerts are shown in the app's own NewMessageDialog instead of the system
				// dialog.
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					
					NewMessageDialog nmd = new NewMessageDialog(MainActivity.this, R.style.dialog, null, "提示", 
								message, "确定", "取消", 0);
					nmd.show();
					// The JsResult must be finished, or the page's script stays blocked waiting
					// for the alert to return.
					result.cancel();//记得一定要加上这一句，否则手机上不能正常弹窗！
					return true;
				}
			});
	}
	
	/**
	 * 通过js接口调用此方法实现分享至微信
	 * @param data
	 */
	@JavascriptInterface
	public void shareToWX(final String data){
		// isWebchatAvaliable comes from the base activity; when it reports false, only a toast is
		// shown and nothing is sent.
		if(!isWebchatAvaliable()){
			Toast.makeText(MainActivity.this, "请先安装微信!", Toast.LENGTH_SHORT).show();
		}else{
			try{
				// Every key is read with getString, so a missing key throws, shows the error toast
				// and returns before any server call.
				JSONObject obj = new JSONObject(data);
				String shareUrl = obj.getString("shareUrl");//分享地址
				String theme = obj.getString("rec_theme");//主题
				String shareType = obj.getString("shareType");;//发送的目标场景：1发送到朋友圈 2:发送到回话，微信好友
				String desc = obj.getString("rec_desc");//内容描述
				String smallIcon = obj.getString("smallIcon");//小图标地址
				// The page's user and release ids overwrite the fields that WXShareBack puts into
				// its request.
				userId = obj.getString("userid");
				releaseId = obj.getString("rec_release_ID");
				stwxVO = new ShareToWXDataVO();
				stwxVO.setShareUrl(shareUrl);
				stwxVO.setShareType(shareType);
				stwxVO.setTheme(theme);
				stwxVO.setDesc(desc);
				stwxVO.setSmallIcon(smallIcon);
			}catch(Exception e){
				showShortToast("分享失败，参数有误，请联系管理员！");
				e.printStackTrace();
				return;
			}
			// The share itself happens only after the server answers /appRelease/wxBack with
			// something other than "0" in httpResult.
			WXShareBack();//调用微信分享回调接口
		}
	}
	
	/**
	 * 弹出对话框显示详情
	 * @param data
	 */
	@JavascriptInterface
	public void shareImageToWX(String data){
		try{
			JSONObject obj = new JSONObject(data);
			// Opens RecruitInfoActivity for a non-empty recReleaseId; a missing, null or empty id,
			// or unparsable data, shows the same error toast.
			if(!obj.isNull("recReleaseId")){
				if(!"".equals(obj.getString("recReleaseId"))){
					Intent intent = new Intent(MainActivity.this,RecruitInfoActivity.class);
					intent.putExtra("recReleaseId", obj.getString("recReleaseId"));
					startActivityForResult(intent, 100);
				}else{
					showShortToast("查看详情失败，参数有误，请联系管理员！");
				}
			}else{
				showShortToast("查看详情失败，参数有误，请联系管理员！");
			}
		}catch(Exception e){
			showShortToast("查看详情失败，参数有误，请联系管理员！");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据图片URL获取图片Bitmap
	 * @param imageUrl
	 * @return
	 */
	public Bitmap getBitmap(String imageUrl) {
	    // Returns null on any failure, such as a bad URL, a non-HTTP connection or a network
	    // error, and NewCommAsyncTask then falls back to the logo.
	    Bitmap bm = null;
	    try {
	      URL iconUrl = new URL(imageUrl);
	      URLConnection conn = iconUrl.openConnection();
	      HttpURLConnection http = (HttpURLConnection) conn;

	         // The content length only sizes the read buffer; when it is unknown (-1) or zero, the
	         // default buffer size is used.
	         int length = http.getContentLength();

	         conn.connect();
	         // 获得图像的字符流
	         InputStream is = conn.getInputStream();
	         // 转换成字节流（长度未知时使用默认缓冲区）
	         BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
	         // 转换成Bitmap
	         bm = BitmapFactory.decodeStream(bis);
	         bis.close();
	         is.close();
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }
	      return bm;
	} 
	
	/**
	 * 将null字符用空字符替代
	 * @param str
	 * @return
	 */
	@Override
	protected String replaceStrNULL(String str) {
		// Both null and the literal text "null", which JSON values can become when read as
		// strings, map to "" and are never returned as null; for example "null" becomes "" while
		// "abc" is returned unchanged.
		if (str == null || "null".equals(str)) {
			str = "";
		}
		return str;
	}
	
	/**
	 * 分享微信回退
	 */
	public void WXShareBack(){
		// The request body is assembled by string concatenation with userId and releaseId from the
		// last shareToWX call, and the reply returns to httpResult under "/appRelease/wxBack".
		Handler handler = new Handler();
		nativeImpl.senData(handler, MainActivity.this, "{'data':{'msg':'1',"
				+ "'userId':'"+userId+"','recReleaseId':'"+releaseId+"'"
				+ "}}", "/appRelease/wxBack", "正在加载...",true,60000,false,this);
	}

	@Override
	public void onClick(View v) {
		// Ids are matched against the values MResource.getIdByName returns for the layout names
		// rather than against constants.
		if(v.getId() == MResource.getIdByName(getApplication(), "id", "head_left")){
			webview.setVisibility(View.VISIBLE);
			timeoutRL.setVisibility(View.GONE);
			String url = webview.getUrl();
			// On the home page, the login page or with no URL, the header button closes at once,
			// unlike the back key, which asks for a second press.
			if(url==null||url.contains("home/home.html")||url.contains("/autologin/applogin")||"".equals(url)){
				finish();
			}else{
				webview.goBack();
			}
		}else if(v.getId() == MResource.getIdByName(getApplication(), "id", "refushBtn")){
			// Hides the error view before reloading, so a failing reload triggers onReceivedError
			// and shows it again.
			webview.setVisibility(View.VISIBLE);
			timeoutRL.setVisibility(View.GONE);
			webview.reload();
		}
	}
	
	/**
	 * 提供Js调用，跳转到直播间
	 * @param data
	 */
	@JavascriptInterface
	public void startLive(String data){
		// Same entry as start mode "2", but here the page supplies the live data as JSON.
		joinLive(data);
	}
	
	/**
	 * 进入直播间方法
	 */
	private void joinLive(String data){
		try{
			// Any earlier loading dialog is dismissed first so only one stays open.
			if(dialog!=null){
				dialog.dismiss();
			}
			dialog = DialogUtil.show(MainActivity.this, "","正在加载...");
			//解析直播信息
			liveInfoVo = new Gson().fromJson(data, LiveInfoVO.class) ;
			String endTime = DateUtils.getSysDate();
			String startTime = sp.getAttribute("sigSaveTime");
			double saveTime = DateUtils.timeReduce(startTime,endTime);
			// The signature is cached per user under "sig" plus appUserId; it is fetched from
			// /autologin/getSig when that entry is empty or when DateUtils.timeReduce of the save
			// time and now exceeds 10080, and otherwise the cached one is used directly.
			if("".equals(sp.getAttribute("sig"+sp.getAttribute("appUserId"))) || saveTime > 10080){//缓存未保存或超过一周
				nativeImpl.senData(handler, MainActivity.this, "{'data':'"+sp.getAttribute("appUserId")+"'}", "/autologin/getSig", "正在加载...",false, 60000,false,this);
			}else{
				initTIM();
			}
		}catch(Exception e){
			closeDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化腾讯IM SDK
	 */
	private void initTIM(){
		// The IM SDK is initialised on every call before login, with debug logging written to the
		// FileUtils log path.
		TIMSdkConfig config = new TIMSdkConfig(0)//腾讯IM应用ID
	    .enableCrashReport(false)
	    .enableLogPrint(true)
	    .setLogLevel(TIMLogLevel.DEBUG)
	    .setLogPath(FileUtils.getLogsPath());
		TIMManager.getInstance().init(getApplicationContext(), config);
		// Runs between init and login so the status and storage settings are in place when the
		// session starts.
		setUserConfig();
		// Uses the same per-user key that joinLive checks and httpResult fills, so the signature
		// matches the id passed here.
		TIMManager.getInstance().login(
                sp.getAttribute("appUserId"),
                sp.getAttribute("sig"+sp.getAttribute("appUserId")),
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                       //错误码code和错误描述desc，可用于定位请求失败原因
                       //错误码code含义请参见错误码表
                        closeDialog();
            			showShortToast("网络异常,请稍后重试！"+code);
            			// Closes only in mode "2"; in mode "1" the web page remains after the
            			// error toast.
            			if("2".equals(startModel)){
	            			finish();
						}
                       
                    }

                    @Override
                    public void onSuccess() {
                    	closeDialog();//关闭登录进度框
                        //登录成功
                    	Intent intent = new Intent(MainActivity.this,LiveActivity.class);
                    	intent.putExtra("liveInfoVO", liveInfoVo);
            			startActivity(intent);
						// Finishing here means the back key in LiveActivity does not return to
						// this screen and trigger another login.
						if("2".equals(startModel)){//SDK内直播，直接结束自身，防止按返回键返回上一界面登录成功
	            			finish();
	            			overridePendingTransition(0, 0);
						}
            			
                    }
                });
	}

	
	/**
	 * 保存用户信息js方法
	 * @param data
	 */
	@JavascriptInterface
	public void saveUserInfo(String data){
		try{
			JSONObject obj = new JSONObject(data);
			// All keys are required; a missing one throws, shows a toast and finishes the
			// activity.
			String sig  = obj.getString("sig");//签名
			JSONObject appuser  = obj.getJSONObject("appuser");//用户信息
			String userName  = appuser.getString("userName");//姓名
			String appUserId  = appuser.getString("appUserId");//用户ID
			String organizationName  = appuser.getString("organizationName");//机构名称
			String organizationId  = appuser.getString("organizationId");//机构ID
			String brhlevelno  = appuser.getString("brhlevelno");//机构ID3级结构：例如：4811、481101、48110101显示人员列表
			String userType  = appuser.getString("userType");//1：银行 2：保险
			String jobStatus  = appuser.getString("jobStatus");//8：通过 0：待审核 12 普通用户
			// The signature is saved under the key that joinLive reads, but sigSaveTime is not
			// updated here, so the age check still uses the last time one was fetched from the
			// server.
			sp.addAttribute("sig"+appUserId, sig);
			sp.addAttribute("userName", userName);
			sp.addAttribute("appUserId", appUserId); 
			sp.addAttribute("organizationName", organizationName);
			sp.addAttribute("organizationId", organizationId);
			sp.addAttribute("brhlevelno", brhlevelno);
			sp.addAttribute("userType", userType);
			sp.addAttribute("jobStatus", jobStatus);
		}catch(Exception e){
			showShortToast("获取用户信息失败！");
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * 提供js调用，打开在线课件浏览
	 * @param data
	 */
	@JavascriptInterface
	public void startOnlineCourse(final String data){
		// Bridge methods are called off the UI thread, so parsing and starting the activity are
		// posted to mHandler to run on the main thread.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				try{
					JSONObject obj = new JSONObject(data);
					if(obj.isNull("data")){
						showShortToast("参数异常,请联系管理员!");
					}else{
						JSONObject dataObj = obj.getJSONObject("data");
						// courseList, coursewareMark and startType must all be present and
						// non-null; only then is the whole data object parsed with Gson.
						if(dataObj.isNull("courseList")||dataObj.isNull("coursewareMark")||dataObj.isNull("startType")){
							showShortToast("参数异常,请联系管理员!");
						}else{
							OnlineCoursewareInfoVO ocvo = new Gson().fromJson(obj.getString("data"), OnlineCoursewareInfoVO.class) ;
							Intent intent = new Intent(MainActivity.this, StudyAvtivity.class);
							intent.putExtra("OnlineCoursewareInfoVO", ocvo);
							intent.putExtra("courseId", ocvo.getCoursewareMark());
							// Request code 100 is shared with the detail screen; onActivityResult
							// reacts to the result code alone.
							startActivityForResult(intent, 100);
						}
					}
				}catch(Exception e){
					showShortToast("参数异常,请联系管理员!");
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen returning RESULT_OK reloads the page so it can show which coursewares were
		// viewed; other results are ignored.
		switch (resultCode) {
			case RESULT_OK:
				webview.reload();//刷新页面，动态设置已看课件
				break;
			default:
				break;
		}
	}
	
	@Override
	public void httpResult(String resultData, String shortUrl) {
		// A reply of "0" stops the share; any other reply starts the thumbnail download and then
		// the WeChat send.
		if("/appRelease/wxBack".equals(shortUrl)&&!"0".equals(resultData)){
			new NewCommAsyncTask(stwxVO).execute();
		}else if("/autologin/getSig".equals(shortUrl)&&!"0".equals(resultData)){
			try{
				JSONObject obj = new JSONObject(resultData);
				JSONObject data = obj.getJSONObject("data");
				// A missing or empty sig closes the dialog and shows a toast, and in mode "2" also
				// finishes; a parse error is only printed, leaving the loading dialog open.
				if(!data.isNull("sig")){
					String sig = data.getString("sig");
					if(sig!=null&&!"".equals(sig)){
						// The signature and save time are stored before initTIM so its login reads
						// the fresh value.
						sp.addAttribute("sig"+sp.getAttribute("appUserId"), sig);
						sp.addAttribute("sigSaveTime", DateUtils.getSysDate());
						initTIM();
					}else{
						closeDialog();
						showShortToast("获取腾讯签名失败，请稍后重试！");
						if("2".equals(startModel)){
	            			finish();
						}
					}
				}else{
					closeDialog();
					showShortToast("获取腾讯签名失败，请稍后重试！");
					if("2".equals(startModel)){
            			finish();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if("/autologin/startMode".equals(shortUrl)){
			// A reply of "0" ends the activity, since neither mode can start without this answer.
			if(!"0".equals(resultData)){
				try{
					JSONObject obj = new JSONObject(resultData);
					JSONObject data = obj.getJSONObject("data");
					// A type other than "1" or "2" starts neither the web app nor the live room.
					startModel = data.getString("type");
					if("1".equals(startModel)){
						initWebView();
					}else if("2".equals(startModel)){
						JSONObject liveInfo = data.getJSONObject("live");
						joinLive(liveInfo.toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				showShortToast("网络异常,请稍后重试!");
				finish();
			}
		}
	}
	/**
	 * 共用代码-分享微信成功之后的处理
	 */
	public class NewCommAsyncTask extends AsyncTask<Object, String, String> {
		/**
		 * Separate from the activity's dialog field, so closeDialog does not affect it.
		 */
		Dialog dialog;
		ShareToWXDataVO stwxvo;
		public NewCommAsyncTask(ShareToWXDataVO stwxvo){
			this.stwxvo = stwxvo;
		}
	    @Override
		protected void onPreExecute() {//此处面可以初始化 对话框
	    	try {
	    		if (dialog != null) {
					dialog.dismiss();
				}
				dialog = DialogUtil.show(MainActivity.this,"","正在初始化...");
			} catch (Exception e) {
	    		e.printStackTrace();
			}
		}
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background step.
		 */
		Bitmap thumb = null;
		@Override
		protected String doInBackground(Object... params) {//在这里做耗时操作，绝对不能在这里操作UI，否则应用崩溃！
			// With no icon URL the bundled logo is decoded; otherwise the icon is downloaded with
			// getBitmap off the UI thread.
			if("".equals(replaceStrNULL(stwxvo.getSmallIcon()))){
				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			}else{
				thumb = getBitmap(replaceStrNULL(stwxvo.getSmallIcon()));
			}
	        return "";
		}
		@Override
		protected void onPostExecute(String resultcode) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	      //获取图片失败时使用默认图标，然后分享
			if(thumb==null){
				// Covers a failed or undecodable download, so a thumbnail is always set before
				// sending.
				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			}
			// Runs on the UI thread after the dialog is gone and sends the request through the
			// WeChat API created in onCreate.
			shareUrlToWX(stwxvo,thumb);
		}
	}
	
	/**
	 * Errors while dismissing, such as a window that is already gone, are caught and printed.
	 */
	private void closeDialog(){
		try{if(dialog!=null){
			dialog.dismiss();
		}}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Time of the last back press on a home page, used for the two-second exit check in keyBack.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by keyBack; every other key goes to the default
        // handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyBack();
                break;
        	default:
        		flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
	
	public void keyBack(){
		 String url = webview.getUrl();
		 // Pages count as home when the URL is null or empty or contains home/home.html or
		 // /autologin/applogin; anywhere else back navigates within the WebView.
		 if(url==null||url.contains("home/home.html")||url.contains("/autologin/applogin")||"".equals(url)){
			 // Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000; a
			 // second press at 11500 ms is 1500 ms later and finishes, while one at 12500 ms shows
			 // the toast again.
			 if ((System.currentTimeMillis() - exitTime) > 2000){
	                showShortToast("再按一次返回");
	                exitTime = System.currentTimeMillis();
	        }else {
	        	finish();
	        }
        }else{
        	webview.goBack();
        }
	}
	
	/**
	 * 提供JS方法调用，关闭当前Activity
	 * @param data
	 */
	@JavascriptInterface
	public void closeApp(String data){
		// Any parsable payload closes the activity, with a toast first when code is "-100"; an
		// unparsable payload closes nothing.
		try{
			JSONObject obj = new JSONObject(data);
			if(!obj.isNull("code")){
				String code = obj.getString("code");
				if("-100".equals(code)){
					showShortToast("session超时,请重新进入系统");
				}
			}
			finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
     * 设置回调，具体的业务逻辑需要App侧实现
     */
    private void setUserConfig() {
        // Only the two user status callbacks act; the connection, group, refresh, friendship and
        // group assistant listeners are empty.
        TIMUserConfig userConfig = new TIMUserConfig()
                //设置用户状态变用监听器
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        //被其他终端踢下线

                    	Intent intent = new Intent();
           				// Being logged out elsewhere is sent out as a broadcast with action
           				// com.teldeto.train.userConfig and extra userConfig=forceOffline for
           				// receivers outside this class.
           				intent.setAction("com.teldeto.train.userConfig");
           				intent.putExtra("userConfig", "forceOffline");
           				sendBroadcast(intent);
                    }

                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期了，需要刷新userSig重新登录SDK
                        sp.addAttribute("sig"+sp.getAttribute("appUserId"), "");
                        sp.addAttribute("sigSaveTime", "");
                        closeDialog();
                        showShortToast("腾讯签名失效，请重新进入");
                    	finish();
                    }
                })
                //设置连接状态监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        //wifi需要弹框
                    }
                })
                //设置群组监听器
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                    }

                    })
                //设置会话刷新监听器
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {

                    }
                });

        //开启消息已读回执
        userConfig=new TIMUserConfigMsgExt(userConfig)
        		.enableStorage(false).enableReadReceipt(true);
        // 开启通讯关系链本地存储
        userConfig=new TIMUserConfigSnsExt(userConfig).enableFriendshipStorage(true)
        // 设置好友关系链变更事件监听器
        .setFriendshipProxyListener(new TIMFriendshipProxyListener() {
            @Override
            // 添加好友的事件通知
            public void OnAddFriends(List<TIMUserProfile> users) {
            }
            @Override
            public void OnDelFriends(List<String> identifiers) {
            }
            @Override
            public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
            }
            @Override
            public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
            }

            public void OnAddFriendGroups(List<TIMFriendGroup> friendgroups) {
            }
            public void OnDelFriendGroups(List<String> names) {
            }
            public void OnFriendGroupUpdate(List<TIMFriendGroup> friendgroups) {
            }
        });
        // 开启群关系链本地存储
        userConfig =new TIMUserConfigGroupExt(userConfig).enableGroupStorage(true)
        // 设置关系链更新监听器
        .setGroupAssistantListener(new TIMGroupAssistantListener() {
            @Override
            public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos) {
            }

            @Override
            public void onMemberQuit(String groupId, List<String> members) {
            }

            @Override
            public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos) {
            }

            @Override
            public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
            }

            @Override
            public void onGroupDelete(String groupId) {
            }

            @Override
            public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
            }
        });
        // The wrapped config, with message storage off, read receipts on and friendship and group
        // storage on, is applied before initTIM logs in.
        TIMManager.getInstance().setUserConfig(userConfig);
    }
}
