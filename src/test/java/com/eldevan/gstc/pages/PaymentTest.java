/*
 * Robolectric tests for WebViewNewPayActivity, the payment page that the Cordova plugin's
 * newGoToPayPage action opens. payPage() asks for that page with a title, a back button and no
 * close button, checks that the plugin answers code 00, and returns the started activity. bridge()
 * then gets the page's JavaScript object, registered as Myphone. The tests call its POS, speech,
 * Alipay and close methods directly and read the javascript: url the page loads in reply.
 */
package com.eldevan.gstc.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.WebViewNewPayActivity;
import com.test.alipaylib.PayUtils;
import com.ums.TransActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Before
	public void setUp() {
		StandIn.server();
		Pages.signIn("1");
	}

	static WebViewNewPayActivity payPage() throws Exception {
		CordovaHtmlActivity page = CordovaPagesTest.open();
		Pages.Answer answer = new Pages.Answer(Pages.appView(page));
		Pages.pactera(page).execute("newGoToPayPage", new JSONArray("[{\"url\":\"http://pay.example:7022/pay.do\",\"iSHaveTitle\":\"01\",\"title\":\"缴费\",\"isHaveGoBack\":\"01\",\"isHaveClose\":\"02\"}]"), answer);
		assertEquals("00", answer.json().getString("code"));
		return StandIn.next(WebViewNewPayActivity.class);
	}

	static WebViewNewPayActivity.JavaScriptObj bridge(WebViewNewPayActivity pay) {
		// On this page the interface is registered as Myphone with a lower-case p, not as MyPhone.
		return (WebViewNewPayActivity.JavaScriptObj) Pages.web(pay, R.id.newpayhtml_webview).getJavascriptInterface("Myphone");
	}

	@Test
	public void posPaymentAnswersNoTerminalToThePage() throws Exception {
		WebViewNewPayActivity pay = payPage();
		// isHaveClose "02" leaves the close button INVISIBLE on this screen, not GONE.
		assertEquals(View.INVISIBLE, pay.findViewById(R.id.newpayhtml_btn_close).getVisibility());
		assertEquals("http://pay.example:7022/pay.do", Pages.web(pay, R.id.newpayhtml_webview).getLastLoadedUrl());

		bridge(pay).goToYlPay("{\"transId\":\"缴费\",\"appName\":\"银联商务\",\"amt\":\"100.00\",\"policyNo\":\"P1\",\"channelNo\":\"C1\",\"merchantNo\":\"M1\",\"terminalNo\":\"T1\"}");
		// peekNextStartedActivity reads the intent without taking it off the queue. The same
		// intent is later used as the request that the terminal's result is delivered to.
		Intent started = Shadows.shadowOf(pay).peekNextStartedActivity();
		assertEquals("100.00", new org.json.JSONObject(started.getStringExtra("transData")).getString("amt"));
		TransActivity pos = StandIn.next(TransActivity.class);
		// TransActivity's own result is replayed to the pay page. Here it comes back as resultCode
		// E9 with an empty transData, which the page passes on to payResult.
		Shadows.shadowOf(pay).receiveResult(started, Shadows.shadowOf(pos).getResultCode(), Shadows.shadowOf(pos).getResultIntent());
		assertEquals("javascript:payResult('{\"resultappName\":\"银联商务\",\"resultCode\":\"E9\",\"transData\":{}}')",
				Pages.web(pay, R.id.newpayhtml_webview).getLastLoadedUrl());
	}

	@Test
	public void spokenTextReturnsToThePage() throws Exception {
		WebViewNewPayActivity pay = payPage();
		bridge(pay).goToTalk("onPlate");
		SpeechTest.answer(pay, "苏a 12-345");
		// The spoken 苏a 12-345 arrives with the letter upper-cased and the space and hyphen
		// removed, as a quoted string argument to the callback named in goToTalk.
		assertEquals("javascript:onPlate(\"苏A12345\")", Pages.web(pay, R.id.newpayhtml_webview).getLastLoadedUrl());
	}

	@Test
	public void alipayOrderIsAskedForAndLeftUnpaid() throws Exception {
		WebViewNewPayActivity pay = payPage();
		bridge(pay).isHaveAliPay();
		// The page is answered through isAliPay before any order is asked for.
		assertEquals("javascript:isAliPay(2)", Pages.web(pay, R.id.newpayhtml_webview).getLastLoadedUrl());
		bridge(pay).goToAliPay("{\"title\":\"车险\",\"desc\":\"保费\",\"price\":\"0.01\",\"orderId\":\"O-77\"}");
		// The last order PayUtils recorded carries the page's orderId, and its price is parsed as
		// the number 0.01.
		assertEquals("O-77", PayUtils.orders.get(PayUtils.orders.size() - 1).getOrderId());
		assertEquals(0.01, PayUtils.orders.get(PayUtils.orders.size() - 1).getOrderTotalPrice(), 0);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneWithoutTerminalIsAPhone() throws Exception {
		CordovaHtmlActivity page = CordovaPagesTest.open();
		Pages.Answer answer = new Pages.Answer(Pages.appView(page));
		Pages.pactera(page).execute("isPhone", new JSONArray(), answer);
		// On this device isPhone answers 01.
		assertEquals("01", answer.json().getString("isPhone"));
	}

	@Test
	public void closeAndTransferDataHandsBack() throws Exception {
		WebViewNewPayActivity pay = payPage();
		bridge(pay).closeAndTransferData("paid", "{\"ok\":1}");
		// The first argument does not appear in the result. The second becomes the data extra of a
		// RESULT_OK result.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
		assertEquals("{\"ok\":1}", Shadows.shadowOf(pay).getResultIntent().getStringExtra("data"));
	}
}
