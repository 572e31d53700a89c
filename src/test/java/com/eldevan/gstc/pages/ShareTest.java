/*
 * Tests of sharing, from a web page's MyPhone bridge and from the Cordova "Pactera" plugin. Either
 * call opens the share dialog, pick taps an entry in its grid, and lastShare reads the map
 * ShareSDK.shared recorded last. What reached the server is read from the PageRequests area kept
 * in setUp: shares for counted shares and links for shortened URLs.
 */
package com.eldevan.gstc.pages;

import android.app.Dialog;
import android.widget.GridView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.WebviewNoTitleActivity;
import com.eldevan.gstc.custominterface.javascript.MyPhone;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import standin.PageRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private PageRequests server;

	@Before
	public void setUp() {
		server = StandIn.server().area(PageRequests.class);
		Pages.signIn("1");
	}

	/** picks the n-th platform in the share dialog */
	static void pick(int n) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.dialog_share_gridview);
		grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
	}

	static Map<String, Object> lastShare() {
		// Throws if nothing has been shared yet.
		return ShareSDK.shared.get(ShareSDK.shared.size() - 1);
	}

	@Test
	public void pageSharesAndTheShareIsCounted() {
		WebviewNoTitleActivity page = WebBridgeTest.page("http://portal.example:8081/act.do?", "");
		MyPhone phone = WebBridgeTest.bridge(page, R.id.webview);
		phone.setShareInfo("{\"uid\":\"U9\",\"url\":\"http://portal.example:8081/act.do\",\"imgUrl\":\"\",\"title\":\"春季活动\",\"desc\":\"d\",\"activityCode\":\"ACT-SPRING\"}");
		// Of the platforms {1, 2, 0}, the first grid entry is picked; it is the platform asserted
		// next.
		phone.share(new int[] {1, 2, 0}, "春季活动", "快来参加", "", "http://portal.example:8081/act.do", "WEBPAGE", "", "");
		pick(0);

		assertEquals("QQ", lastShare().get("platform"));
		assertEquals("春季活动", lastShare().get("title"));
		// The count is sent after the share, so the test waits for a share row carrying the
		// activityCode from setShareInfo. Its agentCode comes from the signed-in userId and its
		// uid from setShareInfo.
		StandIn.until(() -> !server.shares.isEmpty() && "ACT-SPRING".equals(server.shares.get(server.shares.size() - 1).getString("activityCode")));
		assertEquals("A1001", server.shares.get(server.shares.size() - 1).getString("agentCode"));
		assertEquals("U9", server.shares.get(server.shares.size() - 1).getString("uid"));
	}

	@Test
	public void shortLinkIsSharedInTheMessage() {
		WebviewNoTitleActivity page = WebBridgeTest.page("http://portal.example:8081/act.do?", "");
		// The size is counted first, because the test checks for exactly one new share whatever
		// earlier tests recorded.
		int before = ShareSDK.shared.size();
		WebBridgeTest.bridge(page, R.id.webview).ShortLinkShare(new int[] {6}, "t", "x", "", "http://portal.example:8081/act.do?id=42", "WEBPAGE", "详情见", "13900001111");
		// The dialog only opens once the short link is back, so the test waits until the grid
		// exists.
		StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_gridview) != null);
		pick(0);
		assertEquals(before + 1, ShareSDK.shared.size());
		// The short link ends with the long URL's index in server.links written in base 36. For
		// example, index 0 gives "0" and index 37 gives "11".
		String link = "http://share.example/s/" + Integer.toString(server.links.indexOf("http://portal.example:8081/act.do?id=42"), 36);
		// The message is shortMsgText followed directly by the short link, sent to phoneNo.
		assertEquals("详情见" + link, lastShare().get("text"));
		assertEquals("13900001111", lastShare().get("address"));
	}

	@Test
	public void shortLinkOfNothingIsRefused() {
		WebviewNoTitleActivity page = WebBridgeTest.page("http://portal.example:8081/act.do?", "");
		// An empty long URL brings the toast and no dialog.
		WebBridgeTest.bridge(page, R.id.webview).ShortLinkShare(new int[] {6}, "t", "x", "", "", "WEBPAGE", "", "");
		StandIn.until(() -> "长链接不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cordovaShareByMessageAnswersThePage() throws Exception {
		CordovaHtmlActivity page = CordovaPagesTest.open();
		Pages.Answer answer = new Pages.Answer(Pages.appView(page));
		// Here the platforms arrive as the string "{6}".
		Pages.pactera(page).execute("getShareAction", new JSONArray("[{\"platform\":\"{6}\",\"title\":\"t\",\"text\":\"x\",\"imageUrl\":\"\",\"url\":\"http://a/b\",\"type\":\"WEBPAGE\",\"shortMsgText\":\"看看\",\"phoneNo\":\"13900001111\"}]"), answer);
		pick(0);
		// The plugin answers after the pick, so the test waits for a result.
		StandIn.until(() -> answer.result != null);
		assertTrue(answer.ok());
		assertEquals("00", answer.json().getString("code"));
		// On this path the message text is the shortMsgText alone.
		assertEquals("看看", lastShare().get("text"));
	}
}
