/*
 * Covers ForgetPasswordActivity and ChangePasswordActivity against the login area of
 * StandIn.server(). The forgotten-password screen checks the mobile number's form locally; the
 * server then matches it against the user and sends a new password as a message. The change screen
 * validates its three entries locally before it asks the server. The server's user records are
 * read before and after, to see whether the password really changed. The change test writes the
 * original password back at the end.
 */
package com.eldevan.gstc.login;

import android.widget.EditText;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.ChangePasswordActivity;
import com.eldevan.gstc.activity.ForgetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import standin.LoginRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgotten and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Test
	public void forgottenPasswordIsReplacedAndSentToTheMobile() {
		LoginRequests server = StandIn.server().area(LoginRequests.class);
		// Counting the messages first lets the test pick out the one this request adds.
		int sent = server.messages.size();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent().putExtra("id", "10001")).setup().get();
		((EditText) forget.findViewById(R.id.forgetpassword_phoneNum)).setText("13800000001");
		forget.findViewById(R.id.forgetpassword_confirm).performClick();
		StandIn.until(() -> "新密码已发送至手机，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent + 1, server.messages.size());
		// The message goes to the number entered and carries the password the server now holds for
		// 10001, so the reset also changed the stored password.
		assertTrue(server.messages.get(sent).startsWith("13800000001:您的新密码为" + server.user("10001").getString("password")));
	}

	@Test
	public void forgottenPasswordNeedsAValidMobileMatchingTheUser() {
		LoginRequests server = StandIn.server().area(LoginRequests.class);
		String password = server.user("20001").getString("password");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent().putExtra("id", "20001")).setup().get();
		EditText phone = forget.findViewById(R.id.forgetpassword_phoneNum);
		forget.findViewById(R.id.forgetpassword_confirm).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits starting with 2 fail the local format check before anything is sent.
		phone.setText("2380000000");
		forget.findViewById(R.id.forgetpassword_confirm).performClick();
		assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000002");
		forget.findViewById(R.id.forgetpassword_confirm).performClick();
		// A well-formed number that differs from the one on file for 20001 is refused by the
		// server, and the password stays as it was.
		StandIn.until(() -> "工号与预留手机号不一致".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(password, server.user("20001").getString("password"));
	}

	@Test
	public void changePasswordChecksTheEntriesThenTheServer() {
		LoginRequests server = StandIn.server().area(LoginRequests.class);
		String old = server.user("10001").getString("password");
		Screens.user("userId", "10001", "password", old);
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The local checks run in this order. A letters-only password breaks the
		// letters-and-digits rule; then mismatched entries fail; then an old password that differs
		// from the one saved on the phone; then a new password equal to the old one.
		fill(change, old, "onlyletters", "onlyletters");
		assertEquals("密码必须为数字和字母组合，至少8位字符", Screens.dialogMessage());
		fill(change, old, "Newpass88", "Newpass89");
		assertEquals("两次输入密码不一致，请重新输入", Screens.dialogMessage());
		fill(change, old + "x", "Newpass88", "Newpass88");
		assertEquals("旧密码不正确", Screens.dialogMessage());
		fill(change, old, old, old);
		assertEquals("新密码不能和旧密码相同", Screens.dialogMessage());
		// the phone's old password is out of date: the server refuses and the entries are cleared
		server.user("10001").put("password", old + "9");
		fill(change, old, "Newpass88", "Newpass88");
		StandIn.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) change.findViewById(R.id.changePassword__newpass)).getText().toString());
		assertEquals(old + "9", server.user("10001").getString("password"));
		// Puts the server's original password back for the tests that follow.
		server.user("10001").put("password", old);
	}

	/**
	 * Every call fills all three fields and submits, so each check starts from a complete set of
	 * entries.
	 */
	private static void fill(ChangePasswordActivity change, String old, String password, String again) {
		((EditText) change.findViewById(R.id.changePassword__oldpass)).setText(old);
		((EditText) change.findViewById(R.id.changePassword__newpass)).setText(password);
		((EditText) change.findViewById(R.id.changePassword__newpass2)).setText(again);
		change.findViewById(R.id.changePassword__submit).performClick();
	}
}
