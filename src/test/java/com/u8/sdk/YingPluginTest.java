package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.demo.cn1.SdkTestBase;
import com.renreno.yingpay.PayActivityWeb;
import com.renreno.yingpay.PayParam;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.login.LoginDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The framework's part, as in the README's example: hand in the game activity and params, then build the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class YingPluginTest extends SdkTestBase {

	private YingSDKUser user;

	@Before
	public void init() {
		// Setting the inherited activity field lets SdkTestBase's view, type and click look up ids
		// in this activity's package. U8SDK.init clears the report list, so it must run before
		// onProxyCreate and the YingSDKUser constructor, or the init report would be wiped.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Ying_AppID", "10001");
		params.put("Ying_Notify_Url", "https://game.example/pay/notify");
		U8SDK.getInstance().init(activity, new SDKParams(params), 7);
		new YingSDKProxyApplication().onProxyCreate();
		user = new YingSDKUser(activity);
	}

	/**
	 * Registering an account from the login dialog also logs it in, which leaves three reports:
	 * init, login success and the login JSON, so reaching that count means the reply arrived.
	 */
	private void login(String userID) throws Exception {
		user.login();
		sendRegistration(userID, "secret1");
		waitFor(() -> U8SDK.getInstance().getReports().size() == 3);
	}

	@Test
	public void initReportsOne() {
		assertEquals(Arrays.asList("1 init success"), U8SDK.getInstance().getReports());
	}

	@Test
	public void loginReportsFourThenTheLoginJson() throws Exception {
		login("plugin15");
		assertEquals("4 Login Success", U8SDK.getInstance().getReports().get(1));
		String report = U8SDK.getInstance().getReports().get(2);
		assertTrue(report, report.startsWith("login "));
		JSONObject json = new JSONObject(report.substring(6));
		assertEquals("plugin15", json.getString("userID"));
		assertEquals("10001", json.getString("appID"));
		assertTrue(json.getString("token").length() > 0);
	}

	@Test
	public void failedLoginReportsFive() throws Exception {
		user.login();
		click("yingsdk_login_btn_ying");
		// This name was never registered, so the sign-in is refused and report 5 follows the init
		// report.
		type("yingsdk_login_registered_edit_userid", "nobody15");
		type("yingsdk_login_registered_edit_password", "secret1");
		click("yingsdk_dialog_ying_btn_login");
		waitFor(() -> U8SDK.getInstance().getReports().size() == 2);
		assertEquals("5 Login failed", U8SDK.getInstance().getReports().get(1));

		// a login result without a userID, as a phone login's reply may give, can't be handed on
		YingSDK.getInstance().Message(0, null, "100001", "token1", "");
		waitFor(() -> U8SDK.getInstance().getReports().size() == 3);
		assertEquals("5 Login failed", U8SDK.getInstance().getReports().get(2));
	}

	@Test
	public void loginWithoutNetworkReportsZeroAndOpensNoDialog() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, SDKTools.isNetworkAvailable is false, so login reports 0 at
		// once, opens no dialog and only shows the toast.
		shadowOf(manager).setActiveNetworkInfo(null);
		user.login();
		assertEquals("0 The network now is unavailable", U8SDK.getInstance().getReports().get(1));
		assertNull(dialog());
		assertEquals("当前无网络，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payOpensThePayPageAndReportsTenOnSuccess() throws Exception {
		login("plugin16");
		PayParams order = new PayParams();
		// A price of 1 must reach the pay page as the string "1", next to the notify URL from the
		// params and the logged-in userID.
		order.setPrice(1);
		order.setOrderID("order0001");
		order.setProductId("item10");
		order.setProductName("gift");
		Ying.pay(order);

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		PayParam param = started.intent.getParcelableExtra("PAY_KEY");
		assertEquals("https://game.example/pay/notify", param.gameCallbackUrl);
		assertEquals("1", param.money);
		assertEquals("plugin16", param.userID);
		PayActivityWeb pay = Robolectric.buildActivity(PayActivityWeb.class, started.intent).setup().get();
		// The pay page receives a success result, and the result it sets goes back through
		// U8SDK.onActivityResult to the callback registered after init, which must add report 10
		// after the three login entries.
		shadowOf(pay).callOnActivityResult(0, 0, new Intent().putExtra("pay_result", "success"));
		U8SDK.getInstance().onActivityResult(started.requestCode, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("10 pay success or paying.", U8SDK.getInstance().getReports().get(3));
	}

	@Test
	public void logoutReportsEightThenSwitchAndLogout() throws Exception {
		login("plugin17");
		user.logout();
		// Logout adds these three entries in this order after the login's three, and a later login
		// must open the LoginDialog again.
		assertEquals(Arrays.asList("8 logout success", "switchAccount", "logout"), U8SDK.getInstance().getReports().subList(3, 6));
		user.login();
		assertTrue(dialog() instanceof LoginDialog);
		assertTrue(user.isSupportMethod("login"));
		assertTrue(user.isSupportMethod("logout"));
		assertFalse(user.isSupportMethod("pay"));
	}
}
