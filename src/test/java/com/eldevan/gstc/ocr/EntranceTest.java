/*
 * Checks EntranceActivity in back-side mode (type 2): only the back-side fields are shown, a
 * gallery picture is chosen, and commit sends the recognition request. The recognised authority
 * and validity then fill their fields, and the request must omit the user fields.
 */
package com.eldevan.gstc.ocr;

import android.content.Intent;
import android.view.View;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.newOCR.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.OcrRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** ID card test screen, back side: the picture shown, then on commit read and shown. */
@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

	@Test
	public void backOfAnIdCardIsReadOnCommit() throws Exception {
		OcrRequests server = Cards.device();
		// as the test hub's "ocr2" starts it
		EntranceActivity screen = Robolectric.buildActivity(EntranceActivity.class,
				new Intent().putExtra("title", "身份证反面识别").putExtra("type", 2)).setup().get();
		// In type 2, block ll8 is shown and ll1 hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll8).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll1).getVisibility());
		Cards.menu(screen, "图库");
		Cards.gallery(screen, Cards.picture("authority", "北京市公安局东城分局", "valid_date", "2015.03.01-2035.03.01"));
		// The request count is taken before commit, so received.get(before) is the request that
		// commit sends.
		int before = server.received.size();
		screen.findViewById(R.id.commit).performClick();

		// Polls until the last field fills, since recognition finishes in the background.
		StandIn.until(() -> !Cards.text(screen, R.id.content_et8).isEmpty());
		assertEquals("北京市公安局东城分局", Cards.text(screen, R.id.content_et7));
		assertEquals("2015.03.01-2035.03.01", Cards.text(screen, R.id.content_et8));
		Map<String, String> request = server.received.get(before);
		assertEquals("2|0", request.get("imageType") + "|" + request.get("cardType"));
		// No userId is sent from this screen, unlike the front-side request in IdCardTest.
		assertFalse(request.containsKey("userId"));
	}
}
