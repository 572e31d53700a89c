/*
 * Robolectric tests for the bridge between a WebView page and the analytics server. Events sent
 * through the JavaScript interface named BFDMethod, or through a prompt, must reach the StandIn
 * server. A recommendation request must be answered by evaluating the page's named callback. Each
 * test sets the app key, builds an activity and a WebView, then lets MobileBDIJSInterface install
 * itself on the view.
 */
package com.brarizo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.helper.MobileBDIJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AnalyticsRequests;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MobileBDIJSInterfaceTest {

	/** A page's events reach the analytics server; its recommendation request comes back to its callback. */
	@Test
	public void pageEventsAndRecommendation() {
		AnalyticsRequests server = StandIn.server().area(AnalyticsRequests.class);
		Configuration.getInstance().setAppkey("bfd-demo-key");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		new MobileBDIJSInterface(activity, web, true);
		// The constructor registers the interface on the WebView, so the object under test is read
		// back from the shadow rather than kept from new.
		MobileBDIJSInterface page = (MobileBDIJSInterface) shadowOf(web).getJavascriptInterface("BFDMethod");

		page.onBFDEvent("view", "{\"params\":{\"iid\":\"tea\"}}");
		page.onBFDEvent("view", "{\"params\":{\"iid\":\"rice\"}}");
		page.onBFDEvent("buy", "{\"params\":{\"iid\":\"rice\"}}");
		page.onBFDEvent("bfd_rec", "{\"bid\":\"home\",\"params\":{},\"rec_callback\":\"showRec\"}");

		// The test polls until a script has been evaluated on the view, and only then reads the
		// server's actions.
		StandIn.until(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
		List<String> methods = new ArrayList<>();
		for (JSONObject action : server.actions) {
			methods.add(action.getString("method") + ":" + action.getJSONObject("params").getString("iid"));
		}
		// containsAll ignores order and any extra actions, so only the three event pairs are
		// required.
		assertTrue(methods.toString(), methods.containsAll(java.util.Arrays.asList("view:tea", "view:rice", "buy:rice")));
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("showRec('{\"rid\":\"home-"));
		// The reply must start with the showRec call and a rid built from the bid "home". It must
		// also list rice ahead of tea.
		assertTrue(js, js.indexOf("rice") < js.indexOf("tea"));
	}

	/** A page's prompt(event, json) is taken as an event; a prompt without a message goes on to the page's own client. */
	@Test
	public void promptCarriesEventsOthersGoToOwnClient() {
		AnalyticsRequests server = StandIn.server().area(AnalyticsRequests.class);
		Configuration.getInstance().setAppkey("bfd-demo-key");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		String[] own = new String[1];
		new MobileBDIJSInterface(activity, web, new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				own[0] = defaultValue;
				return true;
			}
		});
		// The client read from the shadow is the one the interface installed, and it must pass
		// non-events on to the page's own client.
		WebChromeClient client = shadowOf(web).getWebChromeClient();
		boolean[] confirmed = new boolean[1];
		JsPromptResult result = new JsPromptResult(done -> confirmed[0] = done.getResult());

		// A prompt whose message names an event returns true and confirms the result. It never
		// reaches the page's own client.
		assertTrue(client.onJsPrompt(web, "file:///shop.html", "share", "{\"params\":{\"iid\":\"soap\"}}", result));
		assertTrue(confirmed[0]);
		assertNull(own[0]);
		// An empty message is not taken as an event, so the prompt is passed on with its default
		// value.
		client.onJsPrompt(web, "file:///shop.html", "", "Your name?", new JsPromptResult(done -> { }));
		assertEquals("Your name?", own[0]);
		StandIn.until(() -> {
			for (JSONObject action : server.actions) {
				// Only the first share action is checked, and it must carry the soap item.
				if ("share".equals(action.getString("method"))) {
					return "soap".equals(action.getJSONObject("params").getString("iid"));
				}
			}
			return false;
		});
	}
}
