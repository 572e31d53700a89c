/*
 * Checks the web-page share to WeChat: with a WeChat package installed, shareToWX reports the
 * share to the server and sends a webpage message whose title, description and URL come from the
 * payload. Without the package, it shows a toast and nothing is reported. Both tests compare
 * against counts taken beforehand, because WXAPIFactory.SENT and the server's share list outlive a
 * single test.
 */
package com.teldeto.train;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.teldeto.train.live.MainActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareToWXTest {

	/**
	 * rec_theme, rec_desc and shareUrl supply the message's title, description and page; the
	 * assertions below check each of them.
	 */
	private static final String SHARE = "{'shareUrl':'http://train-prod.example:8080/traininglive/system/recruit/R1.html',"
			+ "'rec_theme':'新人招募','shareType':'2','rec_desc':'欢迎加入','userid':'U1','rec_release_ID':'R1',"
			+ "'smallIcon':'http://train-a.example:8080/traininglive/system/appRelease/image/R1/icon.jpg'}";

	@Test
	public void sharesThePageToAWeChatFriendAfterReportingIt() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		MainActivity activity = Portal.open("U1");
		int sent = WXAPIFactory.SENT.size();

		activity.shareToWX(SHARE);
		StandIn.until(() -> WXAPIFactory.SENT.size() > sent);

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("新人招募", req.message.title);
		assertEquals("欢迎加入", req.message.description);
		assertEquals("http://train-prod.example:8080/traininglive/system/recruit/R1.html",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The thumbnail comes from the smallIcon URL, so non-empty thumbData means the icon was
		// fetched and encoded.
		assertTrue(req.message.thumbData.length > 0);
		JSONObject report = Portal.server().shares.get(Portal.server().shares.size() - 1);
		// The report carries msg "1" and the user and release ids from the payload's userid and
		// rec_release_ID.
		assertEquals("1/U1/R1", report.get("msg") + "/" + report.get("userId") + "/" + report.get("recReleaseId"));
	}

	@Test
	public void withoutWeChatNothingIsSent() throws Exception {
		MainActivity activity = Portal.open("U1");
		int reports = Portal.server().shares.size();

		activity.shareToWX(SHARE);
		assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
		// The pause gives any report sent in the background time to arrive, so an unchanged count
		// means none was sent rather than none yet.
		Thread.sleep(300);
		assertEquals(reports, Portal.server().shares.size());
	}
}
