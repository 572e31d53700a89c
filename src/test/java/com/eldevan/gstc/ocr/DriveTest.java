/*
 * Runs the driving licence flow: NewOcrActivity opens DriveActivity for a result, and the camera
 * is answered with a picture carrying the licence fields. The test waits for recognition to fill
 * the editable list, edits the first row and commits. It then hands DriveActivity's parcelled
 * result back to the menu and checks the returned bean, so an edit made in the list must reach the
 * bean.
 */
package com.eldevan.gstc.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.newOCR.DriveActivity;
import com.eldevan.gstc.activity.test.newOCR.NewOcrActivity;
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrDriveLicenceBean;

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

/** Driving licence: the camera's picture, the fields in the editable list, the bean handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreImages.class)
public class DriveTest {

	@Test
	public void cameraPictureOfADrivingLicenceFillsTheListAndGoesBack() throws Exception {
		OcrRequests server = Cards.device();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		NewOcrActivity menu = Robolectric.buildActivity(NewOcrActivity.class, new Intent().putExtra("flag", "12")).setup().get();
		menu.findViewById(R.id.ll_driving_licence).performClick();
		ShadowActivity menuShadow = shadowOf(menu);
		Intent started = menuShadow.getNextStartedActivityForResult().intent;
		DriveActivity screen = Robolectric.buildActivity(DriveActivity.class, started).setup().get();

		Cards.menu(screen, "拍照");
		Cards.camera(screen, Cards.picture("identificationNo", "110101199001011234", "name", "李四", "gender", "男",
				"canDriveType", "C1", "effectiveDate", "2030-05-01"));
		ListView list = screen.findViewById(R.id.lv_drive);
		// Polls until row 1 holds the recognised name, since recognition finishes in the
		// background.
		StandIn.until(() -> "李四".equals(((CertificateItem) list.getAdapter().getItem(1)).getValue()));
		// A driving licence request must carry imageType 3 and cardType 1.
		assertEquals("3|1", server.received.get(server.received.size() - 1).get("imageType") + "|"
				+ server.received.get(server.received.size() - 1).get("cardType"));
		// the first row shown, corrected by the agent
		EditText first = list.getChildAt(0).findViewById(R.id.content_et);
		assertEquals("110101199001011234", first.getText().toString());
		// One changed digit is enough to tell the edited value from the recognised one in the
		// bean.
		first.setText("110101199001011235");

		screen.findViewById(R.id.commit).performClick();
		menuShadow.receiveResult(started, Activity.RESULT_OK, IdCardTest.across(shadowOf(screen).getResultIntent()));
		assertEquals(NewOcrActivity.OCR_DRIVING_LICENCE, menuShadow.getResultCode());
		OcrDriveLicenceBean bean = menuShadow.getResultIntent().getParcelableExtra("ocr");
		OcrDriveLicenceBean.DataBean data = bean.getData();
		// address was not in the picture, so it comes back null and is joined as "null".
		assertEquals("1|110101199001011235|李四|男|C1|2030-05-01|null", bean.getFlag() + "|" + data.getIdentificationNo() + "|"
				+ data.getName() + "|" + data.getGender() + "|" + data.getCanDriveType() + "|" + data.getEffectiveDate() + "|" + data.getAddress());
	}
}
