/*
 * Tests the offline package tool H5Cache1Activity. Its first button downloads a zip and records
 * the module, and refuses the url of a plain page. Its second button opens the typed url in a
 * titled Cordova page. Each test starts with the server, a signed-in user and a published
 * vehicleInsurance module.
 */
package com.eldevan.gstc.pages;

import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaTitleActivity;
import com.eldevan.gstc.activity.H5Cache1Activity;
import com.eldevan.gstc.db.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.PageRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5CacheTest {

	@Before
	public void setUp() {
		StandIn.server();
		Pages.signIn("1");
		Pages.published("vehicleInsurance", "car", "1.0.0", "http://files.example/carInsureProd/p2/CarInsureHtml.zip");
	}

	@Test
	public void reloadsTheCarInsurancePackageFromTheTypedUrl() {
		H5Cache1Activity tool = Robolectric.buildActivity(H5Cache1Activity.class).setup().get();
		// No url is typed, yet the download goes to the published package's path, as the
		// assertions below show.
		tool.findViewById(R.id.h5cache1_button1).performClick();
		final File page = new File(tool.getFilesDir(), "Eldevan/CarInsureHtml/index.html");
		// The wait needs both the unpacked index.html and the module's database row, so it holds
		// whichever of the two comes last.
		StandIn.until(() -> page.isFile() && DBUtils.nowmodulesQueryByModeCode(tool, "vehicleInsurance") != null);

		// downloads records request paths without the host, so the path alone is looked up.
		assertTrue(StandIn.server().area(PageRequests.class).downloads.contains("/carInsureProd/p2/CarInsureHtml.zip"));
		assertEquals("http://files.example/carInsureProd/p2/CarInsureHtml.zip", DBUtils.nowmodulesQueryByModeCode(tool, "vehicleInsurance").getString("moduleURL"));
		// The success dialog asks the user to sign in again.
		assertEquals("离线包下载成功，请重新登录",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message_dialog)).getText().toString());
	}

	@Test
	public void refusesAUrlThatIsNoZip() {
		H5Cache1Activity tool = Robolectric.buildActivity(H5Cache1Activity.class).setup().get();
		((EditText) tool.findViewById(R.id.h5cache1_editText1)).setText("http://files.example/carInsureProd/p2/index.html");
		tool.findViewById(R.id.h5cache1_button1).performClick();
		// The refusal is a toast shown at once, with no download and no wait.
		assertEquals("url地址错误！！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensTheTypedPageInATitledCordovaPage() {
		H5Cache1Activity tool = Robolectric.buildActivity(H5Cache1Activity.class).setup().get();
		((EditText) tool.findViewById(R.id.h5cache1_editText1)).setText("file:///android_asset/www/index.html");
		tool.findViewById(R.id.h5cache1_button2).performClick();
		// The titled page is taken as the next started screen, and its first load is awaited
		// before the url and title are read.
		CordovaTitleActivity page = StandIn.next(CordovaTitleActivity.class);
		StandIn.until(() -> Pages.web(page, R.id.cordov_webView).getLastLoadedUrl() != null);
		assertEquals("file:///android_asset/www/index.html", Pages.web(page, R.id.cordov_webView).getLastLoadedUrl());
		assertEquals("张三Cordova测试", ((TextView) page.findViewById(R.id.cordova_title)).getText().toString());
	}
}
