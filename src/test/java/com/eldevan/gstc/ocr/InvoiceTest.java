/*
 * Drives the invoice flow end to end under Robolectric. The type menu, opened with flag 3, starts
 * the invoice screen for a result. That screen starts the camera screen, and the camera screen
 * starts the crop screen. Robolectric does not carry results between built activities, so each
 * result is passed back by hand with receiveResult, innermost screen first. The read fields are
 * checked in the list, and then the commit result is fed to the menu, whose own result must carry
 * the bean.
 */
package com.eldevan.gstc.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.invoice.InvoiceActivity;
import com.eldevan.gstc.activity.test.invoice.InvoiceCameraActivity;
import com.eldevan.gstc.activity.test.invoice.InvoiceCropActivity;
import com.eldevan.gstc.activity.test.newOCR.NewOcrActivity;
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrInvoiceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.OcrRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Invoice: camera, crop, the fields read, the bean handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreImages.class)
public class InvoiceTest {

	@Test
	public void cameraPictureIsCroppedReadAndGoesBackAsTheInvoiceBean() throws Exception {
		// The returned OcrRequests keeps each posted request as a map in received; the last one is
		// read below for its imageType.
		OcrRequests server = Cards.device();
		// Camera permission is granted before any screen is built, so it is already in place when
		// the camera screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		NewOcrActivity menu = Robolectric.buildActivity(NewOcrActivity.class, new Intent().putExtra("flag", "3")).setup().get();
		menu.findViewById(R.id.ll_invoice).performClick();
		ShadowActivity menuShadow = shadowOf(menu);
		// The same intent is kept to route the invoice screen's result back to the menu at the
		// end.
		Intent started = menuShadow.getNextStartedActivityForResult().intent;
		InvoiceActivity screen = Robolectric.buildActivity(InvoiceActivity.class, started).setup().get();

		Cards.menu(screen, "拍照");
		Intent toCamera = shadowOf(screen).getNextStartedActivityForResult().intent;
		InvoiceCameraActivity camera = Robolectric.buildActivity(InvoiceCameraActivity.class, toCamera).setup().get();
		Cards.camera(camera, Cards.picture("invoiceCode", "011001800111", "invoiceNo", "00562342", "buyerName", "王五",
				"frameNo", "LSVAU2180N2183294", "priceAndTax", "158000.00"));
		Intent toCrop = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The camera screen asks the crop screen for a single picture, so extra n must be 1.
		assertEquals(1, toCrop.getIntExtra("n", 0));
		InvoiceCropActivity crop = Robolectric.buildActivity(InvoiceCropActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.sure).performClick();
		// Order matters: the camera screen needs the crop result before it has a result of its own
		// to give the invoice screen.
		shadowOf(camera).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		shadowOf(screen).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		ListView list = screen.findViewById(R.id.lv);
		// Reading is asynchronous, so the test polls until row 8 of the adapter, the price-and-tax
		// row, shows the value that was in the picture.
		StandIn.until(() -> "158000.00".equals(((CertificateItem) list.getAdapter().getItem(8)).getValue()));
		// The invoice screen posts its picture with imageType 4.
		assertEquals("4", server.received.get(server.received.size() - 1).get("imageType"));
		screen.findViewById(R.id.commit).performClick();
		// The menu must answer with OCR_INVOICE as its own result code and pass the bean on under
		// the key ocr.
		menuShadow.receiveResult(started, Activity.RESULT_OK, IdCardTest.across(shadowOf(screen).getResultIntent()));
		assertEquals(NewOcrActivity.OCR_INVOICE, menuShadow.getResultCode());
		OcrInvoiceBean bean = menuShadow.getResultIntent().getParcelableExtra("ocr");
		OcrInvoiceBean.DataBean data = bean.getData();
		// The flag and the five fields are joined with | so that one comparison shows any field
		// that is out of place.
		assertEquals("3|011001800111|00562342|王五|LSVAU2180N2183294|158000.00", bean.getFlag() + "|" + data.getInvoiceCode() + "|"
				+ data.getInvoiceNo() + "|" + data.getBuyerName() + "|" + data.getFrameNo() + "|" + data.getPriceAndTax());
	}
}
