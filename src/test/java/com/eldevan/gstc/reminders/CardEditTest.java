/*
 * Exercises Newmyeditcard, opened with the card as the extra allbean, the same way the card screen
 * hands it over. Each test builds the card from Agent's server record, types into the edit fields
 * and presses the finish text. A good save is confirmed by waiting for the screen to finish and
 * then reading the server record and the issync flag. A refused save is confirmed by a dialog or
 * toast while the screen stays open.
 */
package com.eldevan.gstc.reminders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.Newmyeditcard;
import com.eldevan.gstc.bean.Mycardbean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Card edit: the card screen's "bianji" hands the synced card over as extra "allbean". */
@RunWith(RobolectricTestRunner.class)
public class CardEditTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	/** The card as the card screen parses it from the sync answer. */
	private static Mycardbean card(String salesmenNo) {
		// Serializing the server JSON and parsing it back into Mycardbean gives the bean as a
		// parse produces it, as a separate object from the server's record.
		return JSONObject.parseObject(Agent.server().cards.get(salesmenNo).toJSONString(), Mycardbean.class);
	}

	private static Newmyeditcard open(Mycardbean card) {
		// setup runs create, start and resume, so the screen has read the extra before any field
		// is typed into.
		return Robolectric.buildActivity(Newmyeditcard.class, new Intent().putExtra("allbean", card)).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void savesTextsAndAGalleryCredentialToTheServer() {
		Agent.signIn("A10001", "1");
		int credentials = Agent.server().cards.get("A10001").getJSONArray("credentialsList").size();
		Newmyeditcard edit = open(card("A10001"));
		type(edit, R.id.edittext_myjianli_myeditcard, "从业九年");
		type(edit, R.id.edittext_phone2_myeditcard, "13911112222");

		// the third credential slot: gallery
		edit.findViewById(R.id.imageview_zhengshu3_myeditcard).performClick();
		// Clicking the slot shows a popup; its Photo item starts the gallery pick for a result.
		Shadows.shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity shadow = Shadows.shadowOf(edit);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/42");
		// The shadow content resolver serves a 40 by 30 PNG for the picked URI, so the screen can
		// read real image bytes when the result arrives.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Shadows.shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
		// receiveResult delivers RESULT_OK with the URI as data, as if the gallery had returned
		// it.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

		edit.findViewById(R.id.textview_finish_myeditcard).performClick();
		// The screen finishing is the sign that the save round trip is complete.
		StandIn.until(edit::isFinishing);
		JSONObject card = Agent.server().cards.get("A10001");
		assertEquals("从业九年", card.getString("experience"));
		assertEquals("13911112222", card.getString("mobilePhoneBak"));
		// One credential is appended, at index credentials (the old count), which the next line
		// reads back to find the stored image bytes.
		assertEquals(credentials + 1, card.getJSONArray("credentialsList").size());
		byte[] stored = Agent.server().images.get(card.getJSONArray("credentialsList").getJSONObject(credentials).getString("credentialsUrl"));
		assertTrue(stored.length > 0);
		// The save sets issync to yes, the flag BusinessCardTest sets before resuming the card
		// screen to force a resync.
		assertEquals("yes", Agent.signedIn().getString("issync", ""));
	}

	@Test
	public void checksEmailBackupPhoneAndLengthsBeforeSending() {
		Agent.signIn("A10001", "1");
		Mycardbean card = card("A10001");
		// A valid backup phone is set, so in each case only the field under test can fail.
		card.setMobilePhoneBak("13900000009");
		String honour = card.getHonour();
		// Each row holds the field, the input and the expected message; 131 characters is one over
		// the 130 limit.
		String[][] cases = {
				{"email", "liu@", "请输入正确的邮箱"},
				{"phone", "", "备用电话不能为空"},
				{"phone", "1390000", "备用电话格式错误"},
				{"honour", new String(new char[131]).replace('\0', '好'), "荣誉字数不能超过130字"}};
		for (String[] c : cases) {
			// A fresh screen per case, so input from one case never carries into the next.
			Newmyeditcard screen = open(card);
			int id = c[0].equals("email") ? R.id.edittext_emai_myeditcard
					: c[0].equals("phone") ? R.id.edittext_phone2_myeditcard : R.id.edittext_myrongyu_myeditcard;
			type(screen, id, c[1]);
			screen.findViewById(R.id.textview_finish_myeditcard).performClick();
			// The expected string has the form title|message|button|, the form the
			// Agent.lastDialog checks in these tests use.
			assertEquals("提示|" + c[2] + "|确定|", Agent.lastDialog());
			assertNotEquals(true, screen.isFinishing());
		}
		// None of the refused saves reached the server, so the honour is unchanged.
		assertEquals(honour, Agent.server().cards.get("A10001").getString("honour"));
	}

	@Test
	public void showsTheServersReasonWhenItRefusesTheCard() {
		// The user is signed in as A20002 but edits A10001's card, which the server refuses; its
		// reason then shows as a toast.
		Agent.signIn("A20002", "1");
		Newmyeditcard edit = open(card("A10001"));
		edit.findViewById(R.id.textview_finish_myeditcard).performClick();
		StandIn.until(() -> "没有名片信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, edit.isFinishing());
	}
}
