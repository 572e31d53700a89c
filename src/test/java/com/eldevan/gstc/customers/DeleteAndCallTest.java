/*
 * Checks the row actions of the customer tab. A long press deletes a customer once the dialog
 * confirms. A customer whose status forbids deletion is refused. The phone and birthday buttons
 * start ACTION_CALL and ACTION_SENDTO intents. Rows come from Customers.row, so the clicks reach
 * the listeners the adapter attached, and the dialogs are answered through Customers.dialogButton.
 */
package com.eldevan.gstc.customers;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeleteAndCallTest {

	/**
	 * Builds one server row for salesman A6006. phoneKey differs by list: mobilePhone for
	 * individuals and linkmanPhoneNumber for groups. Status 0 is the status these tests delete
	 * successfully.
	 */
	private static JSONObject customer(String no, String name, String phoneKey, String phone) {
		JSONObject row = new JSONObject();
		row.put("salesmenNo", "A6006");
		row.put("customerNo", no);
		row.put("customerName", name);
		row.put(phoneKey, phone);
		row.put("customerSex", "1");
		row.put("customerLevel", "40");
		row.put("customerStatus", "0");
		return row;
	}

	@Test
	public void longPressDeletesAPotentialPersonAndGroup() {
		Customers.signIn("A6006", "1");
		// A6006 owns only these two rows, so each list starts with exactly one entry.
		Customers.server().individuals.add(customer("P6", "郑好", "mobilePhone", "13866660000"));
		Customers.server().groups.add(customer("G6", "郑氏商行", "linkmanPhoneNumber", "13866661111"));
		final FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 1);
		Customers.row(people, 0).findViewById(R.id.id_item_individual_detail).performLongClick();
		// Here the right button (button_no) confirms the delete. The count dropping to zero shows
		// that the delete went through.
		Customers.dialogButton(false);
		StandIn.until(() -> people.getAdapter().getCount() == 0);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// The row must also be gone from the local table, not only from the adapter.
		assertEquals(0, DBUtils.QueryRawCount(tab, "individual"));

		tab.findViewById(R.id.agent_rb_collective).performClick();
		final ListView groups = Customers.list(tab, R.id.id_group_list);
		StandIn.until(() -> groups.getAdapter().getCount() == 1);
		Customers.row(groups, 0).findViewById(R.id.id_item_group_detail).performLongClick();
		Customers.dialogButton(false);
		StandIn.until(() -> groups.getAdapter().getCount() == 0);
		// For groups the check is made on the server's list instead: no row with customerNo G6 may
		// remain there.
		for (JSONObject row : Customers.server().groups) {
			assertTrue(!"G6".equals(row.getString("customerNo")));
		}
	}

	@Test
	public void customerInServiceIsNotDeleted() {
		Customers.signIn("A1001", "1");
		FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 3);
		// 李娜 has status 1
		Customers.row(people, 1).findViewById(R.id.id_item_individual_detail).performLongClick();
		assertEquals("当前客户状态不能删除", ShadowToast.getTextOfLatestToast());
		assertEquals(3, DBUtils.QueryRawCount(tab, "individual"));
	}

	@Test
	public void callFromARowIsRecordedThenDialled() {
		Customers.signIn("A1001", "1");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 3);
		// The size is kept so the new activity record can be read at this index once the server
		// list grows.
		final int records = Customers.server().activities.size();
		Customers.row(people, 0).findViewById(R.id.id_item_individual_tophone).performClick();
		Customers.dialogButton(false);
		StandIn.until(() -> Customers.server().activities.size() > records);
		// The record is checked before the intent. The call intent shows up only later, so the
		// test waits for it separately.
		JSONObject record = Customers.server().activities.get(records);
		assertEquals("13800001111", record.getString("contact"));
		assertEquals("6", record.getString("activitytype"));
		StandIn.until(() -> Shadows.shadowOf(tab).peekNextStartedActivity() != null);
		Intent call = Shadows.shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001111", call.getDataString());
	}

	@Test
	public void birthdaySmsCarriesTheGreeting() {
		Customers.signIn("A1001", "1");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 3);
		Customers.row(people, 0).findViewById(R.id.id_item_individual_tobirthday).performClick();
		// Here the left button confirms. The SMS intent must address the same number as the call
		// test, with a body that contains the greeting.
		Customers.dialogButton(true);
		StandIn.until(() -> Shadows.shadowOf(tab).peekNextStartedActivity() != null);
		Intent sms = Shadows.shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800001111", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("生日快乐"));
	}
}
