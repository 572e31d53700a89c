/*
 * Robolectric tests of IDCardEditActivity, which starts a scan for each side of an ID card and
 * fills an editable form from the results. Scan results are handed back with receiveResult under
 * CaptureActivity.SCAN_RESULT. On confirm, the activity returns both the card as read and the card
 * as edited, plus an edited flag. A scan without a card makes it finish with RESULT_CANCELED.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldevan.gstc.R;

import dalravex.exocrengine.EXIDCardResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDCardEditActivityTest {

	private static Intent scanned(EXIDCardResult card) {
		return new Intent().putExtra(CaptureActivity.SCAN_RESULT, card);
	}

	/** Front then back are scanned (the phone turned in between), the form shows both, a corrected name comes back as edited. */
	@Test
	public void bothSidesCheckedAndReturned() {
		ActivityController<IDCardEditActivity> controller = Robolectric.buildActivity(IDCardEditActivity.class).setup();
		ShadowActivity shadow = shadowOf(controller.get());
		// On creation the activity asks for the front side first.
		Intent front = shadow.getNextStartedActivityForResult().intent;
		assertTrue(front.getBooleanExtra("ShouldFront", false));
		EXIDCardResult card = new EXIDCardResult();
		card.type = 1;
		card.name = "张三";
		card.cardnum = "110101199001011234";
		// Type 1 is used for the front side's fields.
		shadow.receiveResult(front, Activity.RESULT_OK, scanned(card));

		// After the front result, the next request asks for the back side.
		Intent back = shadow.getNextStartedActivityForResult().intent;
		assertFalse(back.getBooleanExtra("ShouldFront", true));
		// Recreating the activity stands for turning the phone. The shadow must be taken again
		// because the recreated activity is a new instance.
		IDCardEditActivity edit = controller.recreate().get();
		shadow = shadowOf(edit);
		EXIDCardResult backSide = new EXIDCardResult();
		backSide.type = 2;
		backSide.office = "北京市公安局";
		backSide.validdate = "2010.01.01-2030.01.01";
		// Type 2 is used for the back side's fields.
		shadow.receiveResult(back, Activity.RESULT_OK, scanned(backSide));

		assertEquals("北京市公安局", ((EditText) edit.findViewById(R.id.idcard_office)).getText().toString());
		((EditText) edit.findViewById(R.id.idcard_name)).setText("张山");
		edit.findViewById(R.id.idcard_ok).performClick();

		// recoResult keeps the name as scanned and finalResult the edited one. finalResult also
		// merges fields from both sides: the card number from the front and the validity from the
		// back.
		assertEquals(IDCardEditActivity.ID_RETURN_RESULT, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		EXIDCardResult read = result.getParcelableExtra("dalravex.idcard.recoResult");
		EXIDCardResult confirmed = result.getParcelableExtra("dalravex.idcard.finalResult");
		assertEquals("张三", read.name);
		assertEquals("张山", confirmed.name);
		assertEquals("110101199001011234", confirmed.cardnum);
		assertEquals("2010.01.01-2030.01.01", confirmed.validdate);
		assertTrue(result.getBooleanExtra("dalravex.idcard.edited", false));
	}

	/** A scan that ends without a card closes the form with a failure the caller can answer. */
	@Test
	public void failedScanIsReturnedAsFailure() {
		IDCardEditActivity edit = Robolectric.setupActivity(IDCardEditActivity.class);
		ShadowActivity shadow = shadowOf(edit);
		// A cancelled scan with no data still returns a result intent carrying the recoResult key.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().hasExtra("dalravex.idcard.recoResult"));
	}
}
