/*
 * Checks that a form scan opens CardRecoActivity, lists the fields of the host app's template and
 * stops at the engine-check dialog. The template is fed to FormManager.pages directly, as the
 * asset would supply it.
 */
package dalravex.form;

import android.app.Activity;
import android.graphics.Bitmap;

import dalravex.EngineCheck;
import dalravex.engine.FormDataCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormManagerTest {

	/** The host app's form template, as it would ship it in its assets. */
	private static final String TEMPLATE = "<mpages><page szPageName=\"保单\">"
			+ "<item szName=\"保单号\" nItemIndex=\"0\" bDoubleCheck=\"1\"/>"
			+ "<item szName=\"车牌号\" nItemIndex=\"1\" bDoubleCheck=\"0\"/></page></mpages>";

	/** The form scan lists the template's fields and stops at the licence check. */
	@Test
	public void formScanStopsAtEngineCheck() throws Exception {
		FormManager.getInstance().recognize("form.xml", new FormDataCallBack() {
			public void onCameraDenied() {
			}

			public void onCardDetected(List<Map<String, Object>> data) {
			}

			public void onCardDetected(String value, Bitmap image) {
			}
		}, Robolectric.setupActivity(Activity.class));
		// Parsed after recognize returns but before the screen is taken, so the screen sees both
		// items when it reads its page.
		FormManager.pages.parseInputStream(new ByteArrayInputStream(TEMPLATE.getBytes("UTF-8")));
		CardRecoActivity screen = StandIn.next(CardRecoActivity.class);
		assertEquals(2, CardRecoActivity.page.getItemCount());
		assertEquals("保单号", CardRecoActivity.page.getItem(0).szName);
		assertEquals(EngineCheck.MESSAGE, EngineCheck.message());
		EngineCheck.confirm();
		assertTrue(screen.isFinishing());
	}
}
