/*
 * Checks that sharing a recruitment picture first composes a QR-code image and then sends it to a
 * WeChat chat. A package named for WeChat is installed so the app's install check passes. The test
 * waits for the composed file in the release's image folder and checks its size. It then clicks
 * share in RecruitInfoActivity and reads the request from WXAPIFactory.SENT, along with the share
 * report the server recorded.
 */
package com.teldeto.train;

import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.widget.PopupWindow;

import com.teldeto.train.comm.util.FileUtils;
import com.teldeto.train.comm.util.MD5Util;
import com.teldeto.train.live.MainActivity;
import com.teldeto.train.live.RecruitInfoActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecruitInfoTest {

	@Test
	public void composesTheExamQrCodeAndSharesThePicture() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		MainActivity portal = Portal.open("U1");
		portal.shareImageToWX("{'recReleaseId':'R1'}");
		RecruitInfoActivity activity = StandIn.next(RecruitInfoActivity.class);

		// The composed image is named by the MD5 of the release id followed by "0QR", and the base
		// image by the MD5 of the id followed by "0", both with a .JPEG suffix.
		final File composed = new File(FileUtils.getRecruitImgPath("R1") + MD5Util.encrypt("R10QR") + ".JPEG");
		StandIn.until(() -> composed.exists());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the size
		// is checked without decoding the pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(composed.getPath(), size);
		assertEquals(480, size.outWidth);
		assertEquals(800, size.outHeight);
		assertTrue(new File(FileUtils.getRecruitImgPath("R1") + MD5Util.encrypt("R10") + ".JPEG").exists());

		// SENT is counted first, so the request read later is the one this click produced,
		// whatever earlier tests added.
		int sent = WXAPIFactory.SENT.size();
		activity.findViewById(R.id.head_right).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.sendToFriends).performClick();
		StandIn.until(() -> WXAPIFactory.SENT.size() > sent);

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
		// Sending to friends targets a single chat (WXSceneSession) rather than the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
		// The last share report must name the same release.
		assertEquals("R1", Portal.server().shares.get(Portal.server().shares.size() - 1).getString("recReleaseId"));
	}
}
