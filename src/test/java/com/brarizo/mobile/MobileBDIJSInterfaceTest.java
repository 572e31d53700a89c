package com.brarizo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
		MobileBDIJSInterface page = (MobileBDIJSInterface) shadowOf(web).getJavascriptInterface("BFDMethod");

		page.onBFDEvent("view", "{\"params\":{\"iid\":\"tea\"}}");
		page.onBFDEvent("view", "{\"params\":{\"iid\":\"rice\"}}");
		page.onBFDEvent("buy", "{\"params\":{\"iid\":\"rice\"}}");
		page.onBFDEvent("bfd_rec", "{\"bid\":\"home\",\"params\":{},\"rec_callback\":\"showRec\"}");

		StandIn.until(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
		List<String> methods = new ArrayList<>();
		for (JSONObject action : server.actions) {
			methods.add(action.getString("method") + ":" + action.getJSONObject("params").getString("iid"));
		}
		assertTrue(methods.toString(), methods.containsAll(java.util.Arrays.asList("view:tea", "view:rice", "buy:rice")));
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("showRec('{\"rid\":\"home-"));
		assertTrue(js, js.indexOf("rice") < js.indexOf("tea"));
	}
}
