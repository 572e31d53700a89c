/*
 * Drives the business card screen under Robolectric against the server data that Agent holds. Each
 * test signs in as A10001, builds NewMyBusinessCardActivity and polls with StandIn.until until the
 * sync answer reaches the views. It then checks the card texts, the cached credential picture and
 * its viewer, the hand-off to the edit screen, the resync on resume and the share dialog. The
 * @After hook signs out, so every test must start with its own signIn.
 */
package com.eldevan.gstc.reminders;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.NewMyBusinessCardActivity;
import com.eldevan.gstc.activity.Newmyeditcard;
import com.eldevan.gstc.activity.Photo;
import com.eldevan.gstc.bean.Mycardbean;
import com.eldevan.gstc.common.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Business card: tools grid "bustinessCard" opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	/**
	 * Reads a view's current text as a String; the cast fails with ClassCastException if the id is
	 * not a TextView.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSyncedCardItsTabsAndCredentialPictures() {
		Agent.signIn("A10001", "1");
		// Deleting any cached copy first means the later length check proves the picture was
		// fetched in this run, not left over from an earlier test.
		new File(Const.DATA_BASE_PATH, "zhengshu1.jpg").delete();
		NewMyBusinessCardActivity card = Robolectric.buildActivity(NewMyBusinessCardActivity.class).setup().get();
		// The rank text is the test's signal that the sync answer has been applied; the reads that
		// follow assume it.
		StandIn.until(() -> "高级业务经理".equals(text(card, R.id.textview_zhiji_newmycard)));
		assertEquals("示例保险北京分公司", text(card, R.id.textview_jigou_newmycard));
		// The honour tab fills the same content view with the server's honour text, so the
		// expected value is read from the server record rather than written here.
		card.findViewById(R.id.textview_myrongyu_newmycard).performClick();
		assertEquals(Agent.server().cards.get("A10001").getString("honour"), text(card, R.id.textview_content_newmycard));

		// the first credential picture arrives, is kept for the viewer, and opens in it
		ImageView first = (ImageView) card.findViewById(R.id.imageview_zhengshu1_newmycard);
		// The test waits on isEnabled as the sign that the first picture has arrived, so the file
		// check only runs after the download.
		StandIn.until(first::isEnabled);
		assertTrue(new File(Const.DATA_BASE_PATH, "zhengshu1.jpg").length() > 0);
		first.performClick();
		// StandIn.next returns the Photo screen that the click started, and the check below needs
		// its zoom view to hold a drawable.
		Photo photo = StandIn.next(Photo.class);
		assertNotNull(((ImageView) photo.findViewById(R.id.zoomimageview_photo)).getDrawable());

		card.findViewById(R.id.imageview_bianji_newmycard).performClick();
		// getNextStartedActivity pops the intent, so a second call would not see it again; the
		// card travels as the serialized Mycardbean extra "allbean", the same extra CardEditTest
		// opens with.
		Intent edit = Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(Newmyeditcard.class.getName(), edit.getComponent().getClassName());
		assertEquals("高级业务经理", ((Mycardbean) edit.getSerializableExtra("allbean")).getRankName());
	}

	@Test
	public void afterAnEditTheCardIsSyncedAgainOnReturn() {
		Agent.signIn("A10001", "1");
		ActivityController<NewMyBusinessCardActivity> controller = Robolectric.buildActivity(NewMyBusinessCardActivity.class).setup();
		NewMyBusinessCardActivity card = controller.get();
		// Waiting for a non-empty address makes sure the first sync is done before the server
		// record is changed.
		StandIn.until(() -> !"".equals(text(card, R.id.textview_address_newmycard)));
		// Pausing, changing the server address and setting issync to yes before resuming mimics a
		// return from the edit screen; resume must then sync again.
		controller.pause();
		Agent.server().cards.get("A10001").put("address", "北京市示例区新址8号");
		Agent.signedIn().edit().putString("issync", "yes").commit();
		controller.resume();
		StandIn.until(() -> "北京市示例区新址8号".equals(text(card, R.id.textview_address_newmycard)));
		// After the resync, issync is cleared back to empty.
		assertEquals("", Agent.signedIn().getString("issync", ""));
	}

	@Test
	public void sharesTheCardPictureTheServerLinks() {
		Agent.signIn("A10001", "1");
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering the package with the shadow package manager makes it look installed, which
		// changes which platforms the share dialog offers.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		NewMyBusinessCardActivity card = Robolectric.buildActivity(NewMyBusinessCardActivity.class).setup().get();
		card.findViewById(R.id.imageview_share_newmycard).performClick();
		StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_gridview) != null);
		GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_gridview);
		// With that package installed, the share grid holds exactly two platforms.
		assertEquals(2, platforms.getAdapter().getCount());
		// Noting the size before the click picks out the entry this click adds, whatever earlier
		// tests shared.
		int before = ShareSDK.shared.size();
		platforms.performItemClick(null, 0, 0);
		Map<String, Object> shared = ShareSDK.shared.get(before);
		// The shared image URL is the user photo base plus /cardimage/, the user id and
		// mycard.png, and it is shared as an image.
		assertEquals(Const.SERVICE.URL_USER_PHOTO + "/cardimage/A10001/mycard.png", shared.get("imageUrl"));
		assertEquals(Platform.SHARE_IMAGE, shared.get("shareType"));
	}
}
