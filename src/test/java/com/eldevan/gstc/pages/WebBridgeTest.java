/*
 * Robolectric tests for the MyPhone JavaScript bridge on WebviewNoTitleActivity and on the titled
 * pages it opens. page() builds the untitled page from a url and a para extra. bridge() gets the
 * MyPhone object from a page's WebView so that tests can call its methods directly. Each test
 * checks the result where the page would see it: the next started activity, the last javascript:
 * url the WebView loaded, a saved file or a dialog. Both titled pages go through
 * assertOtherHostsGoToTheSystem.
 */
package com.eldevan.gstc.pages;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.NewHaveTitleWebViewActivity;
import com.eldevan.gstc.activity.WebviewHaveTitleActivity;
import com.eldevan.gstc.activity.WebviewNoTitleActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.custominterface.javascript.MyPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

	@Before
	public void setUp() {
		StandIn.server();
		Pages.signIn("1");
	}

	/**
	 * url and para are passed as separate extras, and the page loads them joined.
	 */
	static WebviewNoTitleActivity page(String url, String para) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewNoTitleActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("para", para);
		return Robolectric.buildActivity(WebviewNoTitleActivity.class, intent).setup().get();
	}

	static MyPhone bridge(android.app.Activity page, int webView) {
		// Returns null when the WebView has no interface registered under the name MyPhone.
		return (MyPhone) Pages.web(page, webView).getJavascriptInterface("MyPhone");
	}

	@Test
	public void pageOpensATitledPageThroughTheBridge() {
		WebviewNoTitleActivity page = page("http://portal.example:8081/gstchtmlproject/getflowDetail.do?", "requestJson=abc");
		assertEquals("http://portal.example:8081/gstchtmlproject/getflowDetail.do?requestJson=abc", Pages.web(page, R.id.webview).getLastLoadedUrl());

		// findPage starts WebviewHaveTitleActivity. The test then checks that page's title, close
		// button, loaded url and MyPhone bridge.
		bridge(page, R.id.webview).findPage("http://portal.example:8081/gstchtmlproject/product.do", "01", "产品", "01", "02", "");
		WebviewHaveTitleActivity titled = StandIn.next(WebviewHaveTitleActivity.class);
		assertEquals("产品", ((TextView) titled.findViewById(R.id.webviewhavetitle_tv_title)).getText().toString());
		assertEquals(View.GONE, titled.findViewById(R.id.webviewhavetitle_btn_close).getVisibility());
		assertEquals("http://portal.example:8081/gstchtmlproject/product.do", Pages.web(titled, R.id.webviewhavetitle_webview).getLastLoadedUrl());
		assertNotNull(bridge(titled, R.id.webviewhavetitle_webview));
		assertOtherHostsGoToTheSystem(titled, R.id.webviewhavetitle_webview);
	}

	private static void assertOtherHostsGoToTheSystem(Activity page, int webView) {
		WebView view = (WebView) page.findViewById(webView);
		WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
		// A url on portal.example must stay in the WebView and return false. One on other.example
		// must return true and start an activity carrying exactly that url as its data.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://portal.example:8081/gstchtmlproject/next.do"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page.html"));
		assertEquals("http://other.example/page.html", Shadows.shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void locationGoesOnlyToThePagesOwnHost() {
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		WebChromeClient chrome = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getWebChromeClient();
		StringBuilder granted = new StringBuilder();
		// Each callback appends its allow value, so "true false" means the page's own origin was
		// granted and the other origin refused.
		chrome.onGeolocationPermissionsShowPrompt("http://portal.example:8081", (origin, allow, retain) -> granted.append(allow).append(' '));
		chrome.onGeolocationPermissionsShowPrompt("http://other.example", (origin, allow, retain) -> granted.append(allow));
		assertEquals("true false", granted.toString());
	}

	@Test
	public void spokenTextReturnsToThePage() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		// The jsName field names the page function that receives the speech result.
		bridge(page, R.id.webview).goToTalk("{\"jsName\":\"onPlate\"}");
		SpeechTest.answer(page, "苏a 12-345");
		// Here the result is wrapped in a JSON object under result, while the pay page passes a
		// bare quoted string.
		assertEquals("javascript:onPlate({\"result\":\"苏A12345\"})", Pages.web(page, R.id.webview).getLastLoadedUrl());
	}

	@Test
	public void pageDownloadsAFileAndIsToldWhenItIsSaved() {
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		bridge(page, R.id.webview).newDownloadFile("{\"fileUrl\":\"http://portal.example:8081/gstchtmlproject/download/clause.pdf\",\"isShow\":\"1\",\"type\":\"pdf\",\"jName\":\"saved\"}");
		// String.valueOf turns a null url into the text "null", so the check can run before
		// anything has been loaded.
		StandIn.until(() -> String.valueOf(Pages.web(page, R.id.webview).getLastLoadedUrl()).startsWith("javascript:saved"));
		assertEquals("javascript:saved('{\"message\":\"下载成功\"}')", Pages.web(page, R.id.webview).getLastLoadedUrl());
		// The file is saved under Const.DOWNLOAD_IMAGE_PATH with the last path segment of fileUrl
		// as its name.
		assertTrue(new File(Const.DOWNLOAD_IMAGE_PATH, "clause.pdf").isFile());
	}

	@Test
	public void pageLinkDownloadIsSavedAndOpened() throws Exception {
		Pages.storageAt(new File(Const.DATA_BASE_PATH).getParentFile());
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		// Any earlier copy is deleted first, so the isFile check below shows that this download
		// wrote the file.
		new File(Const.DATA_BASE_PATH, "条款.pdf").delete();
		Pages.web(page, R.id.webview).getDownloadListener().onDownloadStart(
				"http://portal.example:8081/gstchtmlproject/download/clause.pdf?id=1&name=%E6%9D%A1%E6%AC%BE.pdf", "", "", "application/pdf", 12);
		StandIn.until(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
		Intent open = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().toString().startsWith("content://com.eldevan.gstc.provider/"));
		assertTrue(new File(Const.DATA_BASE_PATH, "条款.pdf").isFile());
	}

	@Test
	public void callAndTextNeedTheirPermissions() {
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		MyPhone phone = bridge(page, R.id.webview);
		// Without CALL_PHONE, confirming the call dialog leads to a permission request instead of
		// a call.
		phone.phoneCall("13900001111", true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_yes_dialogtuichu).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(page).getNextStartedActivity().getAction());

		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		phone.phoneCall("13900001111", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_dialogtuichu).performClick();
		Intent call = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900001111", call.getDataString());

		// The message arguments are passed URL-encoded. They appear decoded in sms_body, as the
		// expected 李四 and 苏A12345 show.
		phone.sendMessage("13900001111", "%E6%9D%8E%E5%9B%9B", "%E8%8B%8FA12345", "2024-06-01", "025-1234", "%E5%BC%A0%E4%B8%89");
		Intent sms = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals("smsto:13900001111", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("李四您好，您的爱车苏A12345保险将于2024-06-01到期"));
	}

	@Test
	public void locationGoesBackToThePage() {
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		bridge(page, R.id.webview).getLoaction("{\"jsName\":\"here\"}");
		// Before the location permission is granted, the request loads nothing, and the last url
		// is still the page's own.
		assertEquals("http://portal.example:8081/a.do?", Pages.web(page, R.id.webview).getLastLoadedUrl());

		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) page.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(118.78);
		fix.setLatitude(32.04);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The simulated network fix at 32.04, 118.78 reaches the page with code 00 as latitude and
		// longitude.
		Shadows.shadowOf(manager).simulateLocation(fix);
		bridge(page, R.id.webview).getLoaction("{\"jsName\":\"here\"}");
		StandIn.until(() -> Pages.web(page, R.id.webview).getLastLoadedUrl().startsWith("javascript:here"));
		assertEquals("javascript:here({\"code\":\"00\",\"latitude\":32.04,\"longitude\":118.78})", Pages.web(page, R.id.webview).getLastLoadedUrl());
	}

	@Test
	public void titledPageTakesItsTitleAndMenuFromTheJson() {
		WebviewNoTitleActivity page = page("http://portal.example:8081/a.do?", "");
		// The relative url is joined to Const.SERVICE.URL_H5_ONLINE, as the loaded url checked
		// below shows, and closeButton "0" hides the close button.
		bridge(page, R.id.webview).goToH5("{\"openCode\":\"1\",\"useTitle\":\"1\",\"title\":\"活动\",\"backButton\":\"1\",\"closeButton\":\"0\",\"urlType\":\"01\",\"url\":\"/gstchtmlproject/act.do\","
				+ "\"menuArray\":[{\"btnName\":\"换一换\",\"btnFun\":\"next\",\"btnParam\":\"2\"}]}");
		NewHaveTitleWebViewActivity titled = StandIn.next(NewHaveTitleWebViewActivity.class);
		assertEquals("活动", ((TextView) titled.findViewById(R.id.html_tv_title)).getText().toString());
		assertEquals(View.GONE, titled.findViewById(R.id.html_btn_close).getVisibility());
		assertEquals(Const.SERVICE.URL_H5_ONLINE + "/gstchtmlproject/act.do", Pages.web(titled, R.id.webview_newhavetitlewebview).getLastLoadedUrl());
		assertOtherHostsGoToTheSystem(titled, R.id.webview_newhavetitlewebview);

		// the page replaces its menu through the bridge; one entry is a text button calling the page
		bridge(titled, R.id.webview_newhavetitlewebview).setMenu("{\"useTitle\":\"1\",\"title\":\"活动详情\",\"menuArray\":[{\"btnName\":\"刷新\",\"btnFun\":\"reload\",\"btnParam\":\"x\"}]}");
		TextView more = (TextView) titled.findViewById(R.id.tv_newhavetitlewebview_more);
		// With a single menu entry, the menu shows as the text view tv_newhavetitlewebview_more,
		// labelled with btnName.
		assertEquals("刷新", more.getText().toString());
		more.performClick();
		// A click calls btnFun with btnParam as a quoted string argument, so reload with x becomes
		// reload('x').
		assertEquals("javascript:reload('x');", Pages.web(titled, R.id.webview_newhavetitlewebview).getLastLoadedUrl());
	}
}
