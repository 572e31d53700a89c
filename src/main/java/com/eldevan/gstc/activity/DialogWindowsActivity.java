/*
 * Shows a notification popup from a bundled asset page, filled with the title, time and text from
 * the starting Intent. The three values are escaped and joined into one string of single-quoted
 * JavaScript arguments. That string, the content id, the handler and the WebView go to a
 * DialogWindowsDialog, which the page reaches under the name Myphone. While the page loads,
 * httpRequest posts a DES-encrypted floatMessageDataAction request for that content id and the
 * stored user. It shows a toast only when the server reports a failure.
 */
package com.eldevan.gstc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.DialogWindowsDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗类 看加载了什么数据 给加载什么页面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class DialogWindowsActivity extends Activity {
	public String title;//标题
	public String time; //发布时间
	public String txt;  //内容
	public String contentId; 
	public String msg;  //标题+时间+内容的总的集合
	public SharedPreferences sp;
	public FinalHttp finalhttp;
	private WebView webview;
	private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialogwindow);
		sp = InfoUtils.getSPUserInfo(DialogWindowsActivity.this);
		// commit writes the flag synchronously, so it is already false before any later step reads
		// these preferences.
		sp.edit().putBoolean("floatnotification_issync", false).commit();
		Intent intent = getIntent();
		if(intent != null){
			
			title = escapeJsString(intent.getStringExtra("title"));
			time= escapeJsString(intent.getStringExtra("time"));
			txt = intent.getStringExtra("txt");
			contentId = intent.getStringExtra("contentid");
			txt=escapeForScript(txt);
			// Builds three comma-separated quoted arguments. For example, title Hi, time 10:00 and
			// text a'b become 'Hi','10:00','a\'b'. An unescaped quote in any part would end its
			// argument early.
			msg ="\'" + title +"\'"+ "," + "\'" + time +"\'"+ "," +"\'" + txt + "\'";
			webview = (WebView) findViewById(R.id.id_dialogwindow_wv);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			
			 // Registered before loadUrl so the page's scripts can find the Myphone object from
			 // the start.
			 webview.addJavascriptInterface(new DialogWindowsDialog(msg,handler,contentId,webview,this), "Myphone");
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setDomStorageEnabled(true);
			webview.setWebViewClient( new WebViewClient());
			// The post is asynchronous, so the page load below does not wait for its answer.
			httpRequest();
			webview.loadUrl("file:///android_asset/inform1.html");
		}
	}
	private void httpRequest() {
		// The request nests this way: finalobj holds reqBizInfo, which holds serviceName and
		// servicePara.
		JSONObject reqBizInfoObj = new JSONObject();// 报文体内容
		JSONObject serviceParaObj = new JSONObject();
		JSONObject finalobj = HttpUtils.initHttpRequestJsonORG(this,Const.SERVICE_REQUEST_SYNC);
		try {
			serviceParaObj.put("boundCode",sp.getString("userId", ""));
			serviceParaObj.put("contentId",contentId);
			serviceParaObj.put("contentType","1");
			serviceParaObj.put("isType","android");
			serviceParaObj.put("sysSourceCode", Const.SERVICE_SENDER);
			serviceParaObj.put("userId",sp.getString("userId", ""));
			serviceParaObj.put("userType",sp.getString("userType", ""));			
			reqBizInfoObj.put("serviceName", "floatMessageDataAction");
			reqBizInfoObj.put("servicePara", serviceParaObj);
			finalobj.put("reqBizInfo", reqBizInfoObj);
			// 数据进行DES的加密
			String strEncrypt = "";
			try {
				strEncrypt = Des.encryptDES(finalobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			finalhttp = new FinalHttp();
			AjaxParams params = new AjaxParams("requestJson", strEncrypt);
			finalhttp.configCharset("UTF_8");
			finalhttp.post(Const.SERVICE.URL, params,new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject person = new JSONObject(t.toString());
					    String responsCode = person.getString("response_code");
							// A failure code at either level, the outer response_code or the inner
							// gstcservice_code, only shows a toast. Success needs no action here.
							if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
								String errorMsg = person.getString("error_msg");
								Toast.makeText(DialogWindowsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
							}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
								JSONObject jsonobject = person.getJSONObject("res_biz_info");
								String code = jsonobject.getString("gstcservice_code");
								if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
									String message = person.getString("message");
									Toast.makeText(DialogWindowsActivity.this, message, Toast.LENGTH_SHORT).show();
								}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){}
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//去掉回车换行，转义反斜杠、单独的换行、&和单引号，以便拼入JS参数
	public String escapeForScript(String s){
		// The order of replacements matters. CRLF pairs are dropped first, and backslashes are
		// doubled before any escape backslash is added, so the added ones are not doubled again.
		// For example, a\r\nb'c&d becomes ab\'c\&d, while a lone newline becomes the two
		// characters \n.
		String result = s.replace("\r\n", "").replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
		String r = result.replace("&","\\&");
		String  rr=r.replace("'","\\'");
		return rr;
	}
	//转义字符串，以便作为单引号JS参数拼入
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		// The extra 16 characters of capacity leave room for a few escapes before the builder has
		// to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\x25"); break;
			case '<': sb.append("\\x3c"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
