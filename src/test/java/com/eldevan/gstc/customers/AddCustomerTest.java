/*
 * Robolectric tests for adding person and group customers. Each test signs an agent in through
 * Customers, drives the add form's fields and save button, and then checks what the server
 * recorded, what the customer tab lists afterwards, or which toast the form showed. The two
 * successful paths open the form from the tab's add button and wait for the form to finish. They
 * then replay its result into the tab with returnResult, because Robolectric does not deliver
 * activity results on its own. The rejection tests check that validation, a server refusal and an
 * unreachable server each leave the form open.
 */
package com.eldevan.gstc.customers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.SpeechActivity;
import com.eldevan.gstc.activity.client.add.AddGroupCustomerActivity;
import com.eldevan.gstc.activity.client.add.AddPersonCustomerActivity;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.bean.SysParamValueEntity;
import com.eldevan.gstc.util.InfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {

	/**
	 * Replaces the whole text of the EditText with the given id, so an empty string clears the
	 * field.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Hands the finished form's result back to the tab, as the system does. */
	private static void returnResult(FragmentActivity tab, Activity form) {
		// The form's own launch intent is the one the tab started, which lets Robolectric match
		// the result to the tab's request.
		ShadowActivity shadow = Shadows.shadowOf(form);
		Shadows.shadowOf(tab).receiveResult(form.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void addedPersonIsStoredAndListedByTheNextSync() {
		Customers.signIn("A4004", "1");
		final FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		// The add button is used only after the tab's individual sync flag is set, so the later
		// single list entry comes from the sync that follows the save.
		StandIn.until(() -> InfoUtils.getSPUserInfo(tab).getBoolean("individual_is_sync", false));
		tab.findViewById(R.id.agent_iv_add).performClick();
		final AddPersonCustomerActivity form = StandIn.next(AddPersonCustomerActivity.class);
		// Runs the tasks the form posted while starting, before any field is typed into.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.id_addperson_et_name, "钱多多");
		type(form, R.id.id_addperson_et_phonenum, "13812345678");
		// a passport number is not checked as an ID card number
		Spinner types = form.findViewById(R.id.id_addperson_sp_certificate_type);
		// The loop does not break, so if several entries are named 护照, the last of them is
		// selected. If none is, the default type stays selected.
		for (int i = 0; i < types.getCount(); i++) {
			if ("护照".equals(((SysParamValueEntity) types.getItemAtPosition(i)).getValue_name())) {
				types.setSelection(i);
			}
		}
		// The spinner's selection change is handled through the main looper, so the looper is
		// idled before the certificate number is typed.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.id_addperson_et_certificatenum, "E12345678");
		form.findViewById(R.id.id_addperson_actionbar_save).performClick();
		StandIn.until(form::isFinishing);
		// The newest entry in the server's individuals list is taken to be the one this save
		// created.
		JSONObject stored = Customers.server().individuals.get(Customers.server().individuals.size() - 1);
		assertEquals("A4004", stored.getString("salesmenNo"));
		assertEquals("钱多多", stored.getString("customerName"));
		assertEquals("E12345678", stored.getString("credentialsNo"));

		returnResult(tab, form);
		// The tab must list exactly one person once the form's result has come back.
		StandIn.until(() -> people.getAdapter().getCount() == 1);
		assertEquals("钱多多", ((IndividualBean) people.getAdapter().getItem(0)).getCustomer_name());
	}

	@Test
	public void addedGroupIsStoredAndListedByTheNextSync() {
		Customers.signIn("A5005", "1");
		final FragmentActivity tab = Customers.tab();
		// The collective tab is chosen before waiting, since the wait is on the group sync flag
		// rather than the individual one.
		tab.findViewById(R.id.agent_rb_collective).performClick();
		StandIn.until(() -> InfoUtils.getSPUserInfo(tab).getBoolean("groupcustomer_is_sync", false));
		tab.findViewById(R.id.agent_iv_add).performClick();
		final AddGroupCustomerActivity form = StandIn.next(AddGroupCustomerActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.id_addgroup_et_customername, "南山渔业公司");
		type(form, R.id.id_addgroup_et_phonenum, "13787654321");
		form.findViewById(R.id.id_addgroup_actionbar_save).performClick();
		StandIn.until(form::isFinishing);

		returnResult(tab, form);
		// The group list is looked up only after the tab has switched to groups and received the
		// result.
		final ListView groups = Customers.list(tab, R.id.id_group_list);
		StandIn.until(() -> groups.getAdapter().getCount() == 1);
		assertEquals("南山渔业公司", ((GroupBean) groups.getAdapter().getItem(0)).getCustomer_name());
	}

	@Test
	public void formRulesStopBadInputBeforeSending() {
		Customers.signIn("A1001", "1");
		AddPersonCustomerActivity form = Robolectric.setupActivity(AddPersonCustomerActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		int before = Customers.server().individuals.size();
		// Each row holds a name, a phone number, a certificate number and the toast expected. In
		// order, an empty name, a seven-digit phone number and a five-character ID number are
		// rejected.
		String[][] cases = {
				{ "", "13812345678", "", "请输入客户姓名" },
				{ "孙", "1381234", "", "手机号码格式不正确！" },
				{ "孙", "13812345678", "12345", "身份证号码格式不正确！" },
		};
		// The same form is reused for every case, so each case overwrites all three fields before
		// it saves.
		for (String[] c : cases) {
			type(form, R.id.id_addperson_et_name, c[0]);
			type(form, R.id.id_addperson_et_phonenum, c[1]);
			type(form, R.id.id_addperson_et_certificatenum, c[2]);
			form.findViewById(R.id.id_addperson_actionbar_save).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// After all three rejections the save button must still be clickable and no individual may
		// have reached the server.
		assertTrue(form.findViewById(R.id.id_addperson_actionbar_save).isClickable());
		assertEquals(before, Customers.server().individuals.size());
	}

	/** A save the server refuses (the agent already has that customer) shows its message and keeps the form. */
	@Test
	public void aRefusedSaveShowsTheServersMessageAndKeepsTheForm() {
		Customers.signIn("A1001", "1");
		AddPersonCustomerActivity person = Robolectric.setupActivity(AddPersonCustomerActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		type(person, R.id.id_addperson_et_name, "孙");
		type(person, R.id.id_addperson_et_phonenum, "13800001111");
		person.findViewById(R.id.id_addperson_actionbar_save).performClick();
		// The toast text comes from the server's answer, so the test waits for it instead of
		// reading the toast right after the click.
		StandIn.until(() -> "该手机号码的客户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(person.isFinishing());
		assertTrue(person.findViewById(R.id.id_addperson_actionbar_save).isClickable());

		// The group form is checked the same way, with a company name the server already holds.
		AddGroupCustomerActivity group = Robolectric.setupActivity(AddGroupCustomerActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		type(group, R.id.id_addgroup_et_customername, "安和贸易有限公司");
		type(group, R.id.id_addgroup_et_phonenum, "13787654321");
		group.findViewById(R.id.id_addgroup_actionbar_save).performClick();
		StandIn.until(() -> "该客户名称已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(group.isFinishing());
	}

	@Test
	public void aSaveThatCannotReachTheServerKeepsTheForm() {
		Customers.signIn("A1001", "1");
		AddGroupCustomerActivity form = Robolectric.setupActivity(AddGroupCustomerActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.id_addgroup_et_customername, "南山渔业公司");
		type(form, R.id.id_addgroup_et_phonenum, "13787654321");
		// Only the save click and the wait for 保存失败 run inside StandIn.offline. The form's state
		// is checked after that block returns.
		StandIn.offline(() -> {
			form.findViewById(R.id.id_addgroup_actionbar_save).performClick();
			StandIn.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(form.isFinishing());
		// The typed name is still in its field, so the failed save cleared nothing.
		assertEquals("南山渔业公司", ((EditText) form.findViewById(R.id.id_addgroup_et_customername)).getText().toString());
	}

	@Test
	public void spokenCommentComesBackIntoTheForm() {
		Customers.signIn("A1001", "1");
		// RECORD_AUDIO is granted before the form starts, and the test expects the talk button to
		// start SpeechActivity directly.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AddGroupCustomerActivity form = Robolectric.setupActivity(AddGroupCustomerActivity.class);
		form.findViewById(R.id.group_iv_talk).performClick();
		Intent speech = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
		assertEquals(1, speech.getIntExtra("flag", 0));
		// The speech result is handed back by hand in the result extra, and the form writes it
		// into the comment field.
		Shadows.shadowOf(form).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra("result", "车队明年续保"));
		assertEquals("车队明年续保", ((EditText) form.findViewById(R.id.id_addgroup_et_comment)).getText().toString());
	}
}
