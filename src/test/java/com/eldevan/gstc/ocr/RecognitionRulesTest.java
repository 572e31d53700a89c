/*
 * Checks the edges of recognition: an answer that reads no document, an ID card read only in part,
 * a device without a network, the type menu's rows and results, and the picture menu's cancel row.
 * Pictures go in through the gallery entry of each screen's picture menu. The screens' posts are
 * counted in the received list of OcrRequests, so each test compares its size before and after.
 */
package com.eldevan.gstc.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.invoice.InvoiceActivity;
import com.eldevan.gstc.activity.test.newOCR.DriveActivity;
import com.eldevan.gstc.activity.test.newOCR.NewOcrActivity;
import com.eldevan.gstc.activity.test.newOCR.OcrIdCardActivity;
import com.eldevan.gstc.bean.OcrTravelLicenceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.OcrRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screens do with the recognition server's answers, the network, the type menu and the picture menu. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionRulesTest {

	/**
	 * setup takes the activity through create, start and resume until it is visible, so its views
	 * can be clicked at once.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns the request count from before the pick, which is the index of this post's request.
	 * For example, if two requests were already recorded, it returns 2 and received.get(2) is the
	 * new one. The wait needs both a new request and a toast.
	 */
	private static int post(Activity screen, OcrRequests server, File picture) {
		int before = server.received.size();
		Cards.menu(screen, "图库");
		Cards.gallery(screen, picture);
		StandIn.until(() -> server.received.size() > before && ShadowToast.getLatestToast() != null);
		return before;
	}

	@Test
	public void aPictureWithoutADocumentGetsTheFailureAnswerAndNothingToCommit() throws Exception {
		OcrRequests server = Cards.device();
		OcrIdCardActivity idCard = open(OcrIdCardActivity.class, new Intent().putExtra("title", "身份证"));
		int at = post(idCard, server, Cards.picture());
		// A picture with no fields gets answer 02 and the FAILED toast, and with nothing read the
		// first field stays empty.
		assertEquals("02", server.received.get(at).get("answer"));
		assertEquals(OcrRequests.FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals("", Cards.text(idCard, R.id.content_et1));

		// an ID card is no invoice: none of the invoice's fields is read, and commit hands nothing back
		ShadowToast.reset();
		InvoiceActivity invoice = open(InvoiceActivity.class, new Intent().putExtra("imageType", "4"));
		// The count is taken here, before the pick, so that the wait sees only the invoice
		// screen's request.
		int before = server.received.size();
		Cards.menu(invoice, "图库");
		Cards.gallery(invoice, Cards.picture("name", "张三", "id", "110101199001011234"));
		Intent toCrop = shadowOf(invoice).getNextStartedActivityForResult().intent;
		Activity crop = open(com.eldevan.gstc.activity.test.invoice.InvoiceCropActivity.class, toCrop);
		crop.findViewById(R.id.sure).performClick();
		// The crop result itself is not read; RESULT_OK with no data goes straight back to the
		// invoice screen.
		shadowOf(invoice).receiveResult(toCrop, Activity.RESULT_OK, null);
		StandIn.until(() -> server.received.size() > before && ShadowToast.getLatestToast() != null);
		assertEquals(OcrRequests.FAILED, ShadowToast.getTextOfLatestToast());
		invoice.findViewById(R.id.commit).performClick();
		// When nothing has been read, commit neither finishes the screen nor sets a result intent.
		assertFalse(invoice.isFinishing());
		assertNull(shadowOf(invoice).getResultIntent());
	}

	@Test
	public void anIdCardReadOnlyInPartIsShownAndTheAgentIsAskedToRetry() throws Exception {
		OcrRequests server = Cards.device();
		OcrIdCardActivity screen = open(OcrIdCardActivity.class, new Intent().putExtra("title", "身份证"));
		// The picture holds only two fields: the toast still asks for a retry, yet the read name
		// is put in the first field while the sixth stays empty.
		post(screen, server, Cards.picture("name", "张三", "sex", "男"));
		assertEquals("图片识别失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", Cards.text(screen, R.id.content_et1));
		assertEquals("", Cards.text(screen, R.id.content_et6));
	}

	@Test
	public void withoutANetworkNothingIsPosted() throws Exception {
		OcrRequests server = Cards.device();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = server.received.size();
		DriveActivity screen = open(DriveActivity.class, new Intent().putExtra("imageType", "3").putExtra("cardType", "0").putExtra("ocrType", "30"));
		Cards.menu(screen, "图库");
		Cards.gallery(screen, Cards.picture("license", "京A12345"));
		// The net_error toast is checked with no wait, and received keeps its size, so the check
		// comes before any post.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.received.size());
	}

	@Test
	public void theTypeMenuShowsTheAskedRowsAndHandsBackOnlyAFinishedScan() {
		// Which rows show depends on flag; with this value the two checked rows show and the front
		// ID card row is gone.
		NewOcrActivity menu = open(NewOcrActivity.class, new Intent().putExtra("flag", "24"));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_travel_licence).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_car_certificate).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_idcard_front).getVisibility());
		menu.findViewById(R.id.ll_travel_licence).performClick();
		ShadowActivity shadow = shadowOf(menu);
		ShadowActivity.IntentForResult travel = shadow.getNextStartedActivityForResult();
		// The request code and both extras are joined into one string, so a single comparison
		// covers all three.
		assertEquals("1103|0|30", travel.requestCode + "|" + travel.intent.getStringExtra("cardType") + "|" + travel.intent.getStringExtra("ocrType"));
		// the scan screen's back: the menu stays for another choice
		shadow.receiveResult(travel.intent, Activity.RESULT_CANCELED, null);
		// A cancelled scan does not finish the menu; only a RESULT_OK carrying a bean under ocr
		// makes it answer OCR_TRAVEL_LICENCE with that bean.
		assertFalse(menu.isFinishing());
		OcrTravelLicenceBean bean = new OcrTravelLicenceBean();
		bean.setFlag("2");
		shadow.receiveResult(travel.intent, Activity.RESULT_OK, IdCardTest.across(new Intent().putExtra("ocr", bean)));
		assertEquals(NewOcrActivity.OCR_TRAVEL_LICENCE, shadow.getResultCode());
		assertEquals("2", ((OcrTravelLicenceBean) shadow.getResultIntent().getParcelableExtra("ocr")).getFlag());

		NewOcrActivity again = open(NewOcrActivity.class, new Intent().putExtra("flag", "0"));
		// The back button finishes the menu with RESULT_CANCELED.
		again.findViewById(R.id.ocr_btn_back).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}

	@Test
	public void cancelClosesThePictureMenu() {
		DriveActivity screen = open(DriveActivity.class, new Intent().putExtra("imageType", "3").putExtra("cardType", "1").putExtra("ocrType", "31"));
		// The more button opens the picture menu as a PopupWindow, which is fetched from the
		// application shadow as the latest one shown.
		screen.findViewById(R.id.imagebutton_newhavetitlewebview_more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView list = menu.getContentView().findViewById(R.id.listview_popwindow);
		// the footer row holds the cancel button
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.item_popupwindows_cancel).performClick();
		assertFalse(menu.isShowing());
	}
}
