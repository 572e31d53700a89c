/*
 * Checks the portal's start: a valid user gets the H5 login page with the user's fields in the
 * query, a JavaScript bridge named "webrt", and the user id and environment saved in new_config
 * after a startMode request. An empty user id instead shows an error toast and finishes the
 * activity without sending anything.
 */
package com.teldeto.train;

import android.webkit.WebView;

import com.teldeto.train.live.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainPortalTest {

	@Test
	public void toolsGridOpensTheH5PortalWithTheUser() throws Exception {
		int before = Portal.server().received.size();
		MainActivity activity = Portal.open("U1");
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		// The query follows a fixed field order and leaves userIdLife empty; r is whatever
		// sysTimeStamp the app stored, read back here so the test does not depend on its value.
		assertEquals("http://train-prod.example:8080/traininglive/system/autologin/applogin?userId=U1&userName=张三"
				+ "&userType=1&userIdBound=B1&organizationId=4811&organizationName=北京分行&saleChannelId=CH1&userIdLife="
				+ "&r=" + Portal.prefs().getString("sysTimeStamp", "?"), shadowOf(webview).getLastLoadedUrl());
		assertNotNull(shadowOf(webview).getJavascriptInterface("webrt"));
		assertEquals("U1", Portal.prefs().getString("appUserId", ""));
		assertEquals("1", Portal.prefs().getString("environmentType", ""));
		// The first request the portal sends is startMode.
		assertEquals("/autologin/startMode", Portal.server().received.get(before).getString("path"));
	}

	@Test
	public void anEmptyUserIdShowsTheMessageAndClosesWithoutStarting() throws Exception {
		int before = Portal.server().received.size();
		MainActivity activity = Portal.start("", "1").get();
		assertEquals("参数异常,请联系管理员!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The sleep lets any late request arrive before the count is compared.
		Thread.sleep(300);
		assertEquals(before, Portal.server().received.size());
	}
}
