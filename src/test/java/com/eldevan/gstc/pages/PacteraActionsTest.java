/*
 * Calls the HTML page's plugin actions directly, as a page would, and reads each answer through
 * Pages.Answer. The tests cover per-user local data, the signed-in agent's insure info, actions
 * that open other screens, the titled product page's menu, and gallery picks returned as content
 * uris. Every test starts from StandIn.server(), a sign-in and a fresh page built by
 * CordovaPagesTest.open.
 */
package com.eldevan.gstc.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.NewHaveTitleCordovaWebView;
import com.eldevan.gstc.activity.WebViewNewPayActivity;
import com.eldevan.gstc.activity.WebviewNoTitleActivity;
import com.eldevan.gstc.photo11.Photo11Activity;
import com.inspection_car.activity.Inspection_MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PacteraActionsTest {

	/**
	 * page and pactera are rebuilt before every test, so no plugin state is carried between tests.
	 */
	private CordovaHtmlActivity page;
	private CordovaPlugin pactera;

	@Before
	public void setUp() throws Exception {
		StandIn.server();
		Pages.signIn("1");
		page = CordovaPagesTest.open();
		pactera = Pages.pactera(page);
	}

	private Pages.Answer exec(String action, String json) throws Exception {
		Pages.Answer answer = new Pages.Answer(Pages.appView(page));
		// A null json sends [], for actions that take no arguments; otherwise the text is wrapped
		// as the single element. For example, getInsureInfo with null sends [], and a
		// saveLocalData object is sent inside [ and ].
		pactera.execute(action, new JSONArray(json == null ? "[]" : "[" + json + "]"), answer);
		return answer;
	}

	@Test
	public void localDataIsKeptPerUserAndType() throws Exception {
		// saveValue is itself JSON text held in a string, hence the double escaping.
		assertTrue(exec("saveLocalData", "{\"dataType\":\"draft\",\"saveKey\":\"k-9\",\"saveValue\":\"{\\\"plate\\\":\\\"苏A1\\\"}\"}").ok());
		// The saved row is queried as page 1 of size 10 by its key, and exactly that one row must
		// come back holding the saved plate.
		JSONArray list = exec("getLocalData", "{\"dataType\":\"draft\",\"queryKey\":\"k-9\",\"pageNo\":\"1\",\"pageSize\":\"10\"}").json().getJSONArray("dataList");
		assertEquals(1, list.length());
		assertTrue(list.toString().contains("苏A1"));
		assertTrue(exec("deleteLocalData", "{\"dataType\":\"draft\",\"deleteKey\":\"k-9\"}").ok());
		// After the delete, dataList is still present but empty; getJSONArray would throw if it
		// were missing.
		assertEquals(0, exec("getLocalData", "{\"dataType\":\"draft\",\"queryKey\":\"k-9\",\"pageNo\":\"1\",\"pageSize\":\"10\"}").json().getJSONArray("dataList").length());
	}

	@Test
	public void insureInfoCarriesTheSignedInAgent() throws Exception {
		// The user id and bound code come back under Userinfo.bodyReqVo for the agent signed in by
		// setUp.
		JSONObject body = exec("getInsureInfo", null).json().getJSONObject("Userinfo").getJSONObject("bodyReqVo");
		assertEquals("A1001", body.getString("userId"));
		assertEquals("B77", body.getString("boundCode"));
		// getRemindCount answers remind as false for this user.
		assertEquals("false", exec("getRemindCount", null).json().getString("remind"));
	}

	@Test
	public void pagesOpenFromThePlugin() throws Exception {
		// iSHaveTitle 02 leads to the title-less web screen, and the url is passed on unchanged in
		// the url extra.
		exec("prodactAction", "{\"url\":\"http://portal.example:8081/p.do?\",\"iSHaveTitle\":\"02\",\"title\":\"\",\"isHaveGoBack\":\"\",\"isHaveClose\":\"\",\"remark\":\"\"}");
		Intent online = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(WebviewNoTitleActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("http://portal.example:8081/p.do?", online.getStringExtra("url"));

		// goToPayPage opens WebViewNewPayActivity; only the started class is checked.
		exec("goToPayPage", "{\"url\":\"http://pay.example:7022/p\",\"iSHaveTitle\":\"01\",\"title\":\"支付\",\"isHaveGoBack\":\"01\",\"isHaveClose\":\"01\"}");
		assertEquals(WebViewNewPayActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The inspection camera screen is opened only after the camera permission is granted.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		Pages.Answer inspection = exec("getInspectionCarData", null);
		Intent toInspection = Shadows.shadowOf(page).peekNextStartedActivity();
		Inspection_MainActivity camera = StandIn.next(Inspection_MainActivity.class);
		// Nothing is done on the inspection screen, so its shadow's result code goes back with no
		// data, and the plugin answers that as a user cancel.
		Shadows.shadowOf(page).receiveResult(toInspection, Shadows.shadowOf(camera).getResultCode(), null);
		assertFalse(inspection.ok());
		assertEquals("用户取消", inspection.json().getString("message"));
	}

	@Test
	public void titledCordovaPageTakesItsMenuFromThePage() throws Exception {
		Pages.published("product", "product", "1.0.0", "http://bucket.example/offlineZip-prod/Product.zip");
		// openCode 2 with urlType 01 opens the titled Cordova page on the product module's local
		// file; menuArray is empty, so the more button stays hidden.
		exec("goToH5", "{\"openCode\":\"2\",\"title\":\"产品\",\"urlType\":\"01\",\"moduleCode\":\"product\",\"url\":\"Product/index.html\",\"menuArray\":[]}");
		NewHaveTitleCordovaWebView product = StandIn.next(NewHaveTitleCordovaWebView.class);
		StandIn.until(() -> Pages.web(product, R.id.cordov_webView2).getLastLoadedUrl() != null);
		// The module's relative url resolves under the Eldevan folder of the files area.
		assertTrue(Pages.web(product, R.id.cordov_webView2).getLastLoadedUrl().endsWith("/Eldevan/Product/index.html"));
		assertEquals(View.GONE, product.findViewById(R.id.imagebutton_newhavetitlewebview_more).getVisibility());

		Pages.Answer menu = new Pages.Answer(Pages.appView(product));
		// setMenu sets the title and two entries; with entries present, the more button becomes
		// visible.
		Pages.pactera(product).execute("setMenu", new JSONArray("[{\"title\":\"产品详情\",\"menuArray\":[{\"name\":\"分享\",\"iconUrl\":\"\",\"funcation\":\"sys_share\",\"params\":\"{}\"},{\"name\":\"收藏\",\"iconUrl\":\"\",\"funcation\":\"fav\",\"params\":\"1\"}]}]"), menu);
		StandIn.until(() -> "产品详情".equals(((TextView) product.findViewById(R.id.html_tv_title)).getText().toString()));
		assertEquals(View.VISIBLE, product.findViewById(R.id.imagebutton_newhavetitlewebview_more).getVisibility());
		// The menu is applied, yet the Answer does not read as ok after setMenu.
		assertFalse(menu.ok());
	}

	@Test
	public void galleryPicturesPickedForThePageComeBackAsUris() throws Exception {
		// a phone's storage: DCIM under the storage root
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The storage root is DCIM's parent, so the two pictures lie in its DCIM folder.
		Pages.storageAt(dcim.getParentFile());
		// Storage must read as mounted, or the gallery would have no external pictures to list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dcim.mkdirs();
		for (String name : new String[] {"a.jpg", "b.jpg"}) {
			FileOutputStream out = new FileOutputStream(new File(dcim, name));
			// Each file is a real, small JPEG rather than an empty file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		Pages.Answer answer = exec("getPhoto", null);
		// getPhoto first shows a dialog, and its yes button leads on to the gallery screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_dialogtuichu).performClick();
		Intent toGallery = Shadows.shadowOf(page).peekNextStartedActivity();
		Photo11Activity gallery = StandIn.next(Photo11Activity.class);
		GridView pictures = (GridView) gallery.findViewById(R.id.photo11_gridview);
		// Positions 0 and 1 are picked; no view is passed and the id equals the position.
		pictures.performItemClick(null, 0, 0);
		pictures.performItemClick(null, 1, 1);
		gallery.findViewById(R.id.photo11_confirm).performClick();
		Shadows.shadowOf(page).receiveResult(toGallery, Shadows.shadowOf(gallery).getResultCode(), Shadows.shadowOf(gallery).getResultIntent());

		// data holds a JSON array as a string, and the i-th object keeps its uri under uri
		// followed by i, so the keys are uri0 and uri1.
		assertEquals("00", answer.json().getString("code"));
		JSONArray uris = new JSONArray(answer.json().getString("data"));
		assertEquals(2, uris.length());
		String both = uris.getJSONObject(0).getString("uri0") + " " + uris.getJSONObject(1).getString("uri1");
		// The two uris are joined, so the check holds whichever picture comes first, and the
		// joined text is shown if the check fails.
		assertTrue(both, both.contains("content://com.eldevan.gstc.provider/external/DCIM/a.jpg")
				&& both.contains("content://com.eldevan.gstc.provider/external/DCIM/b.jpg"));
	}
}
