package com.demo.cn1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renreno.stub.SignInServer;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the sign-in stand-in where SdkConstant's setting points, and drives the SDK's dialogs. */
public abstract class SdkTestBase {

	protected static SignInServer server;
	protected Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new SignInServer(URI.create(System.getProperty("yingsdk.server")).getPort(), "10001", "demo0appsecret");
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity = main;
		return main;
	}

	/** Runs the main looper until the condition holds, while the SDK's worker threads answer. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected View view(String name) {
		return dialog().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	protected void type(String name, String text) {
		((EditText) view(name)).setText(text);
	}

	protected void click(String name) {
		view(name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected String shownUserID() {
		return ((TextView) activity.findViewById(R.id.textViewUserID)).getText().toString();
	}

	protected void clickLogin() {
		activity.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the login dialog, fills in and sends the account registration. */
	protected void sendRegistration(String userID, String pwd) {
		click("yingsdk_login_btn_ying");
		click("yingsdk_dialog_ying_btn_registered");
		type("yingsdk_login_registered_edit_userid", userID);
		type("yingsdk_login_registered_edit_password", pwd);
		click("yingsdk_dialog_btn_registered");
	}

	/** Registers an account through the login button's dialogs; the account stays logged in. */
	protected void registerAccount(String userID, String pwd) throws InterruptedException {
		clickLogin();
		sendRegistration(userID, pwd);
		waitFor(() -> shownUserID().equals("userID:" + userID));
	}

	/** Sends the SMS code for the phone in the open dialog, then types the code the stand-in sent. */
	protected void enterSmsCode(String phone, String action) throws InterruptedException {
		click("yingsdk_login_registered_phone_btn_sendSms");
		waitFor(() -> server.smsCode(phone, action) != null);
		type("yingsdk_login_registered_edit_code", server.smsCode(phone, action));
	}

	/** Registers a phone account with the SMS code; the account stays logged in. */
	protected void registerPhone(String phone, String pwd) throws InterruptedException {
		clickLogin();
		click("yingsdk_login_btn_phone");
		click("yingsdk_dialog_phone_btn_registered");
		type("yingsdk_login_registered_edit_userid", phone);
		enterSmsCode(phone, "register");
		type("yingsdk_login_registered_edit_password", pwd);
		click("yingsdk_dialog_btn_registered");
		waitFor(() -> shownUserID().equals("userID:" + phone));
	}
}
