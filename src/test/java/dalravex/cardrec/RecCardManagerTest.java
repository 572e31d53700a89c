/*
 * Checks that the generic card screen, started through RecCardManager for the VE card type, shows
 * the engine-check dialog. After the dialog is confirmed, the screen finishes and the callback
 * gets SCAN_FAILED.
 */
package dalravex.cardrec;

import android.app.Activity;

import dalravex.EngineCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecCardManagerTest {

	/** The generic card screen passes the missing kernel version and stops at the licence check. */
	@Test
	public void scanStopsAtEngineCheck() {
		EngineCheck.silent();
		// Holds the status and info from onDetected; only the status is checked.
		final Object[] got = new Object[2];
		RecCardManager.getInstance().recognize(RecCardManager.cardType.DALRAVEXCardTypeVECARD,
				Robolectric.setupActivity(Activity.class), new RecCardManager.RecCallBack() {
					public void onDetected(Status status, CardInfo info) {
						got[0] = status;
						got[1] = info;
					}
				});
		// The screen the manager started, taken from StandIn.next.
		CaptureActivity screen = StandIn.next(CaptureActivity.class);
		assertEquals(EngineCheck.MESSAGE, EngineCheck.message());
		EngineCheck.confirm();
		assertTrue(screen.isFinishing());
		assertEquals(Status.SCAN_FAILED, got[0]);
	}
}
