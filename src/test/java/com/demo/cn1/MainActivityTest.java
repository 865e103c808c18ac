/*
 * Runs Robolectric tests of the demo MainActivity wired to YingSDK. They cover start-up state,
 * closing dialogs on destroy, payment refused before login or by the order patterns, the signed H5
 * pay page and the results it returns, logout clearing the saved account, and the role report
 * reaching the test's server. Pay results are passed along by hand. openPayPage takes the intent
 * that the main activity started for a result and builds PayActivityWeb from it. returnResult
 * feeds that activity's result code and intent back into the main activity.
 */
package com.demo.cn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.renreno.yingpay.PayActivityWeb;
import com.renreno.yingpay.PayParam;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.login.LoginChoseDialog;
import com.renreno.yingsdk.login.LoginDialog;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends SdkTestBase {

	@Test
	public void startShowsTheButtonsAndCreatesTheSdk() {
		MainActivity main = launch();
		assertEquals("登录", ((Button) main.findViewById(R.id.login)).getText().toString());
		assertEquals("支付", ((Button) main.findViewById(R.id.buy)).getText().toString());
		assertEquals("注销", ((Button) main.findViewById(R.id.logout)).getText().toString());
		assertNotNull(YingSDK.getInstance().getDialogManager());
		// "10001" is the configured app ID; it also appears in the pay page's URL path.
		assertEquals("10001", YingSDK.getInstance().getVo_Ying_Data().getYing_AppID());
	}

	@Test
	public void destroyDismissesTheSdkDialogs() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		clickLogin();
		assertTrue(dialog().isShowing());
		controller.destroy();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void buyBeforeLoginIsRefused() {
		MainActivity main = launch();
		main.findViewById(R.id.buy).performClick();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// No activity was started for a result, so the refusal happened before any pay page
		// opened.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void buyOpensTheSignedH5PageAndReturnsItsResult() throws Exception {
		MainActivity main = launch();
		registerAccount("buyer01", "secret1");

		PayActivityWeb pay = openPayPage(main);
		WebView webView = pay.findViewById(pay.getResources().getIdentifier("pay_webview", "id", pay.getPackageName()));
		String url = shadowOf(webView).getLastLoadedUrl();
		// The URL must carry app ID 10001 in its path, a 15-digit cpOrderID, money 0.01 and a
		// 32-hex-digit sign, and end with signType=rsa.
		assertTrue(url, url.startsWith("https://payhost.example/h5pay/10001?"));
		assertTrue(url, url.matches(".*cpOrderID=[0-9]{15}&.*money=0.01&.*sign=[0-9a-f]{32}&signType=rsa"));
		((PayActivityWeb.JSHook) shadowOf(webView).getJavascriptInterface("YingSDK")).closeWindow();
		returnResult(main, pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		pay = openPayPage(main);
		// Delivering pay_result "success" or "fail" to the pay activity acts as the outside
		// payment returning; each must reach the main activity as the matching toast.
		shadowOf(pay).callOnActivityResult(0, 0, new Intent().putExtra("pay_result", "success"));
		returnResult(main, pay);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		pay = openPayPage(main);
		shadowOf(pay).callOnActivityResult(0, 0, new Intent().putExtra("pay_result", "fail"));
		returnResult(main, pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ordersThatThePatternsRefuseAreNotStarted() {
		MainActivity main = launch();
		// The one-element array lets the lambda record the code it receives.
		int[] result = {-1};
		PayParam param = new PayParam();
		param.cpOrderID = "order0001";
		param.userID = param.yingID = param.extension = param.productID = param.productName = "x";
		param.money = "1.5";
		YingSDK.getInstance().pay(param, ret -> result[0] = ret);
		// pay calls the listener before returning, so the code is already set; 2 is
		// YEC_PAY_FAILED.
		assertEquals(2, result[0]);
		param.money = "1.50";
		param.cpOrderID = "order-01";
		// Adding 10 tells this refusal apart from the first: 12 shows the new listener received 2.
		YingSDK.getInstance().pay(param, ret -> result[0] = ret + 10);
		assertEquals(12, result[0]);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	private PayActivityWeb openPayPage(MainActivity main) {
		main.findViewById(R.id.buy).performClick();
		// The started intent must use PAY_REQUEST_CODE and carry a PayParam whose userID is the
		// logged-in account.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(YingSDK.PAY_REQUEST_CODE, started.requestCode);
		PayParam param = started.intent.getParcelableExtra("PAY_KEY");
		assertEquals("buyer01", param.userID);
		assertTrue(param.yingID.length() > 0);
		return Robolectric.buildActivity(PayActivityWeb.class, started.intent).setup().get();
	}

	private static void returnResult(MainActivity main, PayActivityWeb pay) {
		assertTrue(pay.isFinishing());
		// Hands the pay activity's own result code and intent to the main activity, as it would
		// receive them when the page closes.
		shadowOf(main).callOnActivityResult(YingSDK.PAY_REQUEST_CODE, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void logoutForgetsTheSavedAccount() throws Exception {
		MainActivity main = launch();
		registerAccount("leaver01", "secret1");
		main.findViewById(R.id.login).performClick();
		assertTrue(dialog() instanceof LoginChoseDialog);
		dialog().dismiss();

		main.findViewById(R.id.logout).performClick();
		main.findViewById(R.id.login).performClick();
		// With the saved account cleared, login shows LoginDialog instead of the chooser.
		assertTrue(dialog() instanceof LoginDialog);
	}

	@Test
	public void submitExtraDataReportsTheRoleOfTheLoggedInUser() throws Exception {
		MainActivity main = launch();
		registerAccount("roler01", "secret1");
		main.submitExtraData();
		// The report is sent from a background thread, so the test polls until the server holds
		// one for roler01, the user ID recorded by the preceding login.
		waitFor(() -> server.roleReport("roler01") != null);
		Map<String, String> report = server.roleReport("roler01");
		assertEquals("roleid", report.get("roleID"));
		assertEquals("rolename", report.get("roleName"));
		assertEquals("rolelevel", report.get("roleLevel"));
		assertEquals("viplevel", report.get("vipLevel"));
	}
}
