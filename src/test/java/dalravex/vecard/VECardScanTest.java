/*
 * Robolectric tests of the VE card scan. Started directly with no manager callback, the screen
 * stops at the engine-check dialog and finishes with RESULT_CANCELED and a recoResult extra.
 * Through VEManager the same stop reaches the callback as failure -1, and recPhoto fails without a
 * licence and hands back the same picture.
 */
package dalravex.vecard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import dalravex.EngineCheck;
import dalravex.exocrengine.EXVECardResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VECardScanTest {

	/**
	 * Started by the Cordova OCR action (no manager callback): stops at the licence check and
	 * answers with a failure that carries the result key the caller looks for.
	 */
	@Test
	public void cordovaScanStopsAtEngineCheck() {
		// No manager callback is registered, so the screen can only answer through its activity
		// result.
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), CaptureActivity.class);
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		assertEquals(EngineCheck.MESSAGE, EngineCheck.message());
		EngineCheck.confirm();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// The failure result must still carry the recoResult key that the caller looks for.
		assertTrue(shadowOf(screen).getResultIntent().hasExtra("dalravex.vecard.recoResult"));
	}

	@Test
	public void managerScanReportsFailure() {
		final StringBuilder got = new StringBuilder();
		VEManager.getInstance().recognize(new VEManager.VECallBack() {
			public void onRecSuccess(int code, EXVECardResult result) {
				got.append("success");
			}

			public void onRecCanceled(int result) {
				got.append("canceled");
			}

			public void onRecFailed(int result, Bitmap bitmap) {
				got.append("failed ").append(result);
			}

			public void onCameraDenied() {
				got.append("denied");
			}
		}, Robolectric.setupActivity(Activity.class));
		// Only the screen's start matters here; confirming its dialog makes the callback report
		// failure -1.
		StandIn.next(CaptureActivity.class);
		EngineCheck.confirm();
		assertEquals("failed -1", got.toString());
	}

	@Test
	public void photoWithoutLicenceFails() {
		final Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		final Object[] got = new Object[1];
		VEManager.getInstance().recPhoto(photo, new VEManager.PhotoCallBack() {
			public void onPhotoRecSuccess(EXVECardResult result) {
				got[0] = result;
			}

			public void onPhotoRecFailed(Bitmap image) {
				got[0] = image;
			}
		});
		// The callback is checked right after the call, so recPhoto must answer synchronously,
		// with the same bitmap on failure.
		assertEquals(photo, got[0]);
	}
}
