/*
 * Drives face login, face registration and code scanning through the MyPhone bridge of a
 * title-less web page. Each request starts another screen. The test takes that screen, feeds its
 * result back to the page by hand, and checks what the page or AuthSDKApi received.
 * AuthSDKApi.checks collects one Bundle per face check, and its passing switch is turned off after
 * every test so that one test's setting cannot reach the next.
 */
package com.eldevan.gstc.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CameraActivity;
import com.eldevan.gstc.activity.WebviewNoTitleActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.tencent.authsdk.AuthSDKApi;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaceAndScanTest {

	private WebviewNoTitleActivity page;
	private MyPhone phone;

	@Before
	public void setUp() throws Exception {
		StandIn.server();
		// The storage root is set two folders above FACE_LOGIN_PATH, so the face photo's folders
		// lie inside it.
		Pages.storageAt(new File(Const.FACE_LOGIN_PATH).getParentFile().getParentFile());
		Pages.signIn("1");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		page = WebBridgeTest.page("http://portal.example:8081/face.do?", "");
		phone = WebBridgeTest.bridge(page, R.id.webview);
	}

	@After
	public void tearDown() {
		AuthSDKApi.setPassing(false);
	}

	/** the page asks for a face login; the camera screen takes the photo */
	private Bundle faceLogin(String seqNo) {
		// Counting first lets the helper insist that this login added exactly one check.
		int before = AuthSDKApi.checks.size();
		phone.doFaceLogin("{\"seqNo\":\"" + seqNo + "\"}");
		// peek leaves the started intent queued; it is kept only to route the camera screen's
		// result back to the page.
		Intent toCamera = Shadows.shadowOf(page).peekNextStartedActivity();
		CameraActivity camera = StandIn.next(CameraActivity.class);
		Intent capture = Shadows.shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The system camera is answered RESULT_OK with no data intent.
		Shadows.shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		Shadows.shadowOf(page).receiveResult(toCamera, Shadows.shadowOf(camera).getResultCode(), Shadows.shadowOf(camera).getResultIntent());
		assertEquals(before + 1, AuthSDKApi.checks.size());
		// checks is searched by value for the matching seqNo, so the result does not depend on the
		// order in which checks were stored.
		for (Bundle check : AuthSDKApi.checks.values()) {
			if (seqNo.equals(check.getString("seqNo"))) {
				return check;
			}
		}
		throw new AssertionError("no check for " + seqNo);
	}

	@Test
	public void faceLoginIsRefusedUnlessTheServiceLetsItPass() {
		Bundle refused = faceLogin("S-1");
		// The check carries the signed-in agent's user id; until setPassing(true) is called it is
		// refused and the failure toast shows.
		assertEquals("A1001", refused.getString("userId"));
		assertFalse(refused.getBoolean("passed"));
		assertEquals("人脸登录失败", ShadowToast.getTextOfLatestToast());

		AuthSDKApi.setPassing(true);
		// S-2 is a new seqNo, so the lookup cannot return the refused S-1 check.
		assertTrue(faceLogin("S-2").getBoolean("passed"));
		assertEquals("人脸登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faceRegistrationPhotoGoesThroughTheFileProvider() {
		phone.doFaceRigest();
		Intent capture = Shadows.shadowOf(page).getNextStartedActivity();
		// The output is a content uri, so the photo file is shared through the file provider
		// rather than as a file uri.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		Shadows.shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
		// A RESULT_OK with no data still ends in the registration failure toast.
		assertEquals("人脸注册失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedCodeReachesThePage() {
		// jsName names the page function that the scan result is handed to.
		phone.twoBarCode("{\"jsName\":\"onScan\"}");
		Intent toScanner = Shadows.shadowOf(page).peekNextStartedActivity();
		// The code is set before the scanner screen is taken, so it is in place when that screen
		// runs.
		CaptureActivity.scan("6901234567892");
		CaptureActivity scanner = StandIn.next(CaptureActivity.class);
		Shadows.shadowOf(page).receiveResult(toScanner, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
		// The page gets the code through a javascript: url that calls onScan with an object whose
		// result field is the code.
		assertEquals("javascript:onScan({\"result\":\"6901234567892\"})", Pages.web(page, R.id.webview).getLastLoadedUrl());
	}
}
