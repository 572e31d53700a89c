/*
 * Follows the hub's travel licence button into DriveActivity, picks a licence picture from the
 * gallery, waits for the plate to be read and checks the bean that commit hands back. Then the
 * scan button must start the scanner's CaptureActivity for a result, with the hub's
 * MY_SCAN_REQUEST_CODE_VE.
 */
package com.eldevan.gstc.ocr;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.TestImageActivity;
import com.eldevan.gstc.activity.test.newOCR.DriveActivity;
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrTravelLicenceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The developer test hub: its travel-licence button reads a licence; its scan button opens the engine's scanner. */
@RunWith(RobolectricTestRunner.class)
public class TestImageTest {

	@Test
	public void hubOpensTheTravelLicenceScreenAndTheScanner() throws Exception {
		// The returned OcrRequests is not kept, since this test checks no posted request.
		Cards.device();
		TestImageActivity hub = Robolectric.buildActivity(TestImageActivity.class).setup().get();
		ShadowActivity hubShadow = shadowOf(hub);
		hub.findViewById(R.id.driveocr).performClick();
		DriveActivity screen = StandIn.next(DriveActivity.class);
		Cards.menu(screen, "图库");
		Cards.gallery(screen, Cards.picture("license", "京A12345", "owner", "赵六", "vehicleType", "小型轿车", "registDate", "2019-06-18"));
		ListView list = screen.findViewById(R.id.lv_drive);
		// Row 0 of lv_drive holds the plate; the read is asynchronous, so the test polls until the
		// row matches.
		StandIn.until(() -> "京A12345".equals(((CertificateItem) list.getAdapter().getItem(0)).getValue()));
		screen.findViewById(R.id.commit).performClick();
		// The result is read from the drive screen's own shadow; nothing is routed back to the
		// hub.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		OcrTravelLicenceBean bean = shadowOf(screen).getResultIntent().getParcelableExtra("ocr");
		// Flag 2 comes back with the plate, vehicle type, owner and registration date, joined in
		// that order.
		assertEquals("2|京A12345|小型轿车|赵六|2019-06-18", bean.getFlag() + "|" + bean.getData().getLicense() + "|"
				+ bean.getData().getVehicleType() + "|" + bean.getData().getOwner() + "|" + bean.getData().getRegistDate());

		hub.findViewById(R.id.test_scan_vecard).performClick();
		ShadowActivity.IntentForResult scan = hubShadow.getNextStartedActivityForResult();
		// Only the class name of the component is compared, so the scanner's package does not
		// affect the check.
		assertEquals(dalravex.vecard.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(TestImageActivity.MY_SCAN_REQUEST_CODE_VE, scan.requestCode);
	}
}
