/*
 * Runs Robolectric tests that drive the SDK login dialogs through the demo activity against the
 * test's server. SdkTestBase helpers click views by resource name, type text and wait for toasts.
 * Each test starts from launch(). Results are checked as visible text, toasts, the saved account
 * list read through JsonListUtil, and the server's request count. The tests cover account, phone
 * and guest login, registration, timed auto-login and cancelling it, expired tokens, password
 * reset, phone binding, the agreement page, server refusals, an unreachable server and local input
 * checks.
 */
package com.demo.cn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renreno.yingsdk.AgreementActivity;
import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.login.BindPhoneDialog;
import com.renreno.yingsdk.login.BindPhoneGuestDialog;
import com.renreno.yingsdk.login.BindToastDialog;
import com.renreno.yingsdk.login.GuestToastDialog;
import com.renreno.yingsdk.login.LoginChoseDialog;
import com.renreno.yingsdk.login.LoginDialog;
import com.renreno.yingsdk.util.FileUtil;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

	@Before
	public void start() {
		launch();
	}

	/**
	 * Clears recorded toasts after logging out, so later toast checks can only match toasts shown
	 * after this point.
	 */
	private void logout() {
		activity.findViewById(R.id.logout).performClick();
		ShadowToast.reset();
	}

	/**
	 * Phone and account login share the same user ID and password field ids; only the button that
	 * picks the login kind differs.
	 */
	private void loginWith(String button, String id, String pwd) {
		clickLogin();
		click(button);
		type("yingsdk_login_registered_edit_userid", id);
		type("yingsdk_login_registered_edit_password", pwd);
		click("yingsdk_dialog_ying_btn_login");
	}

	/**
	 * Reads the first entry of the saved account list; it throws if the list is empty.
	 */
	private Vo_UserID_Data saved() {
		return JsonListUtil.getSaveUserID_Data(activity).get(0);
	}

	@Test
	public void accountLoginShowsUserIDAndToken() throws Exception {
		// Registration leaves the account logged in and saved; logging out first means the login
		// below goes through the password dialog.
		registerAccount("player02", "secret2");
		logout();
		loginWith("yingsdk_login_btn_ying", "player02", "secret2");
		waitForToast("登录成功");
		assertEquals("userID:player02", shownUserID());
		// The token shown by the demo must equal the token stored locally, tying the displayed
		// login to the saved account.
		String token = ((TextView) activity.findViewById(R.id.textViewLoingPlatform)).getText().toString();
		assertEquals("token:" + saved().getToken(), token);
	}

	@Test
	public void phoneLoginShowsTheAccount() throws Exception {
		registerPhone("13800000003", "secret3");
		logout();
		loginWith("yingsdk_login_btn_phone", "13800000003", "secret3");
		waitForToast("登录成功");
		assertEquals("userID:13800000003", shownUserID());
	}

	@Test
	public void accountRegistrationLogsTheNewAccountIn() throws Exception {
		registerAccount("player04", "secret4");
		// Type 2 marks an account registered with a user ID; registering also logs in, which the
		// success toast confirms.
		assertEquals(2, saved().getAccountType());
		assertTrue(ShadowToast.showedToast("登录成功"));
	}

	@Test
	public void phoneRegistrationWithTheSmsCodeLogsIn() throws Exception {
		registerPhone("13800000005", "secret5");
		// Type 1 marks a phone account, and the phone number is stored with it.
		assertEquals(1, saved().getAccountType());
		assertEquals("13800000005", saved().getPhone());
	}

	@Test
	public void guestLoginRegistersOnceThenReusesTheGuestWhoCanBindAPhone() throws Exception {
		clickLogin();
		click("yingsdk_login_btn_guest");
		// Choosing guest login first shows a confirmation dialog; the guest is only created after
		// its button is pressed.
		assertTrue(dialog() instanceof GuestToastDialog);
		click("yingsdk_dialog_ying_btn_guest");
		// The login completes off the UI thread, so waitFor polls until the demo shows a guest
		// user ID.
		waitFor(() -> shownUserID().startsWith("userID:guest"));
		String guest = shownUserID();
		// Type 3 marks a guest in the saved list.
		assertEquals(3, saved().getAccountType());

		// an account logged in after the guest keeps the guest saved; auto-login offers the account
		clickLogin();
		// changetype leaves the chooser for the full login dialog, where a second account is
		// registered.
		click("yingsdk_dialog_ying_btn_changetype");
		sendRegistration("player06", "secret6");
		waitFor(() -> shownUserID().equals("userID:player06"));
		clickLogin();
		assertEquals("player06", ((TextView) view("yingsdk_login_textview_accountname")).getText().toString());

		// Resetting toasts lets the wait below match only the guest's new login, not the earlier
		// account login.
		ShadowToast.reset();
		click("yingsdk_dialog_ying_btn_changetype");
		click("yingsdk_login_btn_guest");
		waitForToast("登录成功");
		// The same user ID comes back, so the saved guest is reused rather than a new guest being
		// created.
		assertEquals(guest, shownUserID());

		// the guest's bind toast leads to the guest binding, which also sets a password
		openBindToast("13800000016");
		assertTrue(dialog() instanceof BindToastDialog);
		click("yingsdk_dialog_ying_btn_bind");
		assertTrue(dialog() instanceof BindPhoneGuestDialog);
		// A guest bind also takes a password, so afterwards the phone and that password log in as
		// the same guest ID.
		bindPhone("13800000016", "guestpw6");
		waitForToast("恭喜绑定成功");
		logout();
		loginWith("yingsdk_login_btn_phone", "13800000016", "guestpw6");
		waitForToast("登录成功");
		assertEquals(guest, shownUserID());
	}

	/** Password reset with a phone that no account has: for a logged-in account or guest, the bind toast follows. */
	private void openBindToast(String phone) throws InterruptedException {
		clickLogin();
		click("yingsdk_dialog_ying_btn_changetype");
		click("yingsdk_login_btn_ying");
		click("yingsdk_dialog_ying_btn_getbackpwd");
		type("yingsdk_login_registered_edit_userid", phone);
		click("yingsdk_login_registered_phone_btn_sendSms");
		// The server reports that no account uses the phone, and the bind offer follows for the
		// logged-in user.
		waitForToast("此手机号未绑定账号");
		// Idles the main looper for a second, so the bind toast that follows the refusal is
		// showing before the caller checks dialog().
		idleFor(1000);
	}

	/**
	 * Types the phone and the SMS code requested for "bind". A password is typed only when pwd is
	 * not null, as in the guest flow; the account flow passes null.
	 */
	private void bindPhone(String phone, String pwd) throws InterruptedException {
		type("yingsdk_login_registered_edit_userid", phone);
		enterSmsCode(phone, "bind");
		if (pwd != null) {
			type("yingsdk_login_registered_edit_password", pwd);
		}
		click("yingsdk_dialog_btn_bind");
	}

	@Test
	public void autoLoginAfterThreeSecondsUnlessSwitched() throws Exception {
		registerAccount("player07", "secret7");
		ShadowToast.reset();
		clickLogin();
		assertTrue(dialog() instanceof LoginChoseDialog);
		assertEquals("player07", ((TextView) view("yingsdk_login_textview_accountname")).getText().toString());
		// With a saved account, the chooser logs in by itself once 3000 ms of looper time pass.
		idleFor(3000);
		waitForToast("登录成功");

		clickLogin();
		// The count is taken before switching; if the switch left the timer running, a login
		// request would raise it.
		int requests = server.requestCount();
		click("yingsdk_dialog_ying_btn_changetype");
		assertTrue(dialog() instanceof LoginDialog);
		idleFor(3000);
		// The real sleep gives any request a background thread might have started time to reach
		// the server before counting.
		Thread.sleep(300);
		assertEquals(requests, server.requestCount());

		// a logout while the prompt waits leaves no account to log in
		dialog().dismiss();
		clickLogin();
		logout();
		idleFor(3000);
		Thread.sleep(300);
		assertEquals(requests, server.requestCount());
	}

	@Test
	public void expiredTokenAsksForThePasswordAgain() throws Exception {
		registerAccount("player10", "secret10");
		// Replaces the saved list with the same account but a token the server refuses, so the
		// timed auto-login fails and the password login dialog appears.
		FileUtil.writeFileData(activity, FileUtil.userIDData,
				"[{\"userID\":\"player10\",\"token\":\"stale\",\"accountType\":2,\"phone\":\"\"}]");
		clickLogin();
		idleFor(3000);
		waitForToast("登录失败，过期请使用账号密码重新登录");
		assertTrue(dialog() instanceof LoginDialog);
	}

	@Test
	public void passwordResetByPhoneSetsTheNewPassword() throws Exception {
		registerPhone("13800000008", "oldpass8");
		logout();
		clickLogin();
		click("yingsdk_login_btn_phone");
		click("yingsdk_dialog_ying_btn_getbackpwd");
		type("yingsdk_login_registered_edit_userid", "13800000008");
		// Requests the SMS code for "update"; after the change, the old password is refused and
		// the new one logs in.
		enterSmsCode("13800000008", "update");
		type("yingsdk_login_registered_edit_password", "newpass8");
		click("yingsdk_dialog_btn_fix");
		waitForToast("密码修改成功");

		loginWith("yingsdk_login_btn_phone", "13800000008", "oldpass8");
		waitForToast("登录失败，用户名或密码错误");
		loginWith("yingsdk_login_btn_phone", "13800000008", "newpass8");
		waitForToast("登录成功");
	}

	@Test
	public void bindingAPhoneFromTheBindToast() throws Exception {
		registerAccount("binder09", "secret9");
		openBindToast("13800000009");
		assertTrue(dialog() instanceof BindToastDialog);
		click("yingsdk_dialog_ying_btn_bind");

		assertTrue(dialog() instanceof BindPhoneDialog);
		// The bind dialog names the current account in its prompt.
		assertEquals("当前账号 binder09 未绑定手机号", ((TextView) view("yingsdk_game_login_bind_prompt")).getText().toString());
		bindPhone("13800000009", null);
		waitForToast("恭喜绑定成功，可以使用手机号登录哦");
		// Binding changes the saved type from 2 to 1. Phone login with the original password then
		// reaches the same user ID, binder09.
		assertEquals(1, JsonListUtil.getSaveUserID_Data(activity).get(0).getAccountType());

		logout();
		loginWith("yingsdk_login_btn_phone", "13800000009", "secret9");
		waitForToast("登录成功");
		assertEquals("userID:binder09", shownUserID());
	}

	@Test
	public void agreementPageOpensFromRegistration() {
		clickLogin();
		click("yingsdk_login_btn_ying");
		click("yingsdk_dialog_ying_btn_registered");
		click("yingsdk_registered_act_agreement");
		// Robolectric records the started intent instead of launching it; the activity is built
		// from that intent to check the loaded URL and that back finishes it.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());

		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
		WebView page = agreement.findViewById(agreement.getResources().getIdentifier("wbView", "id", agreement.getPackageName()));
		assertEquals(SdkConstant.Agreement_URL, shadowOf(page).getLastLoadedUrl());
		agreement.findViewById(agreement.getResources().getIdentifier("yingsdk_agreement_back", "id", agreement.getPackageName())).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void serverRefusalsShowTheirToasts() throws Exception {
		registerAccount("player11", "secret11");
		logout();
		loginWith("yingsdk_login_btn_ying", "player11", "wrong11");
		waitForToast("登录失败，用户名或密码错误");
		// A wrong password shows the specific message and also a toast carrying the server's code
		// 111.
		assertTrue(ShadowToast.showedToast("登录失败，错误码=111"));

		loginWith("yingsdk_login_btn_ying", "nobody11", "secret11");
		waitForToast("登录失败，帐号不存在");

		// Dismiss and reopen so registration starts from a fresh dialog; registering an existing
		// ID is refused.
		dialog().dismiss();
		clickLogin();
		sendRegistration("player11", "secret11");
		waitForToast("账号已存在");
	}

	/** With the server out of reach, each dialog shows its failure, and each login tells the game. */
	@Test
	public void anUnreachableServerGivesEachDialogItsFailure() throws Exception {
		registerAccount("player13", "secret13");
		clickLogin();
		click("yingsdk_dialog_ying_btn_changetype");
		click("yingsdk_login_btn_guest");
		click("yingsdk_dialog_ying_btn_guest");
		// A guest is logged in first so a saved account exists for the auto-login attempt below.
		waitFor(() -> shownUserID().startsWith("userID:guest"));
		// With the server stopped, every request fails at the network level; finally restarts it
		// so later tests have a server.
		server.stop();
		try {
			ShadowToast.reset();
			clickLogin();
			idleFor(3000);
			// Auto-login of the saved account fails with the general check message, not an error
			// code.
			waitForToast("登录失败，请检查账号密码");

			clickLogin();
			click("yingsdk_dialog_ying_btn_changetype");
			click("yingsdk_login_btn_guest");
			click("yingsdk_dialog_ying_btn_guest");
			// A login that gets no server response reports code -1.
			waitForToast("登录失败，错误码=-1");

			ShadowToast.reset();
			clickLogin();
			click("yingsdk_dialog_ying_btn_changetype");
			click("yingsdk_login_btn_ying");
			type("yingsdk_login_registered_edit_userid", "player13");
			type("yingsdk_login_registered_edit_password", "secret13");
			click("yingsdk_dialog_ying_btn_login");
			waitForToast("登录失败，错误码=-1");
			click("yingsdk_dialog_ying_btn_registered");
			type("yingsdk_login_registered_edit_userid", "player14");
			type("yingsdk_login_registered_edit_password", "secret14");
			click("yingsdk_dialog_btn_registered");
			waitForToast("注册失败");

			// The bind dialog is opened directly through DialogManager rather than through the
			// bind toast.
			YingSDK.getInstance().getDialogManager().BindPhoneDialog_show();
			type("yingsdk_login_registered_edit_userid", "13800000013");
			type("yingsdk_login_registered_edit_code", "123456");
			click("yingsdk_dialog_btn_bind");
			waitForToast("绑定失败");

			logout();
			clickLogin();
			click("yingsdk_login_btn_phone");
			click("yingsdk_dialog_phone_btn_registered");
			type("yingsdk_login_registered_edit_userid", "13800000014");
			click("yingsdk_login_registered_phone_btn_sendSms");
			waitForToast("验证码发送失败");
			// After a failed send, the SMS button stays enabled, so the user can ask again.
			assertTrue(view("yingsdk_login_registered_phone_btn_sendSms").isEnabled());
			type("yingsdk_login_registered_edit_code", "123456");
			type("yingsdk_login_registered_edit_password", "secret14");
			click("yingsdk_dialog_btn_registered");
			// Phone registration that gets no answer reports a failure that points at the code.
			waitForToast("注册失败，请检查验证码");
			dialog().dismiss();

			ShadowToast.reset();
			clickLogin();
			click("yingsdk_login_btn_guest");
			click("yingsdk_dialog_ying_btn_guest");
			waitForToast("登录失败，错误码=-1");
		} finally {
			startServer();
		}
	}

	@Test
	public void inputChecksRefuseBeforeAnyRequest() {
		// Every case here must be refused locally; the final check compares the request count with
		// this starting value.
		int requests = server.requestCount();
		// "ab" is shorter than Regular_userID's 5-character minimum.
		loginWith("yingsdk_login_btn_ying", "ab", "secret1");
		assertEquals("请检查账号", ShadowToast.getTextOfLatestToast());
		dialog().dismiss();

		// "1380000" has seven digits, and Regular_phone needs eleven.
		loginWith("yingsdk_login_btn_phone", "1380000", "secret1");
		assertEquals("请检查手机号码", ShadowToast.getTextOfLatestToast());

		click("yingsdk_dialog_phone_btn_registered");
		type("yingsdk_login_registered_edit_userid", "13800000012");
		// "12ab" fails Regular_code, which needs exactly six digits.
		type("yingsdk_login_registered_edit_code", "12ab");
		type("yingsdk_login_registered_edit_password", "secret12");
		click("yingsdk_dialog_btn_registered");
		assertEquals("请检查验证码或密码", ShadowToast.getTextOfLatestToast());

		type("yingsdk_login_registered_edit_code", "123456");
		((CheckBox) view("yingsdk_registered_agreement_check_box")).setChecked(false);
		click("yingsdk_dialog_btn_registered");
		assertEquals("您还未同意acingame服务协议", ShadowToast.getTextOfLatestToast());
		dialog().dismiss();

		clickLogin();
		click("yingsdk_login_btn_ying");
		click("yingsdk_dialog_ying_btn_getbackpwd");
		type("yingsdk_login_registered_edit_userid", "13800000012");
		type("yingsdk_login_registered_edit_code", "123456");
		// "no" is below Regular_passwd's 6-character minimum, while the phone here is valid.
		type("yingsdk_login_registered_edit_password", "no");
		click("yingsdk_dialog_btn_fix");
		assertEquals("请检查密码", ShadowToast.getTextOfLatestToast());
		type("yingsdk_login_registered_edit_userid", "1380000");
		type("yingsdk_login_registered_edit_password", "newpass12");
		click("yingsdk_dialog_btn_fix");
		assertEquals("请检查手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.requestCount());
	}
}
