/*
 * Acts as a process-wide entry object driven by the game's main activity. onCreate stores the
 * activity, reads the app config and creates the DialogManager. It must run before login, pay,
 * logout, submitExtraData or onDestroy, because all of them use those fields. Message takes login
 * results from any thread, switches to the UI thread, records the user ID and calls the
 * LoginListener. pay checks the order and starts PayActivityWeb for a result, and onActivityResult
 * passes that result to the PayListener. The stored userID links a login to the later role report.
 */
package com.renreno.yingsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renreno.yingpay.PayActivityWeb;
import com.renreno.yingpay.PayListener;
import com.renreno.yingpay.PayParam;
import com.renreno.yingpay.PayYingSDK;
import com.renreno.yingpay.vopay.Vo_Ying_Data;
import com.renreno.yingsdk.login.DialogManager;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.util.LogUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口：登录、支付、注销与角色上报
 */
public class YingSDK {

	public static String TAG = "YingSDK";
	/** 打开支付页面的 requestCode */
	public static final int PAY_REQUEST_CODE = 1001;
	/** PayActivityWeb 返回支付结果时的 resultCode */
	public static final int PAY_RESULT_CODE = 2;

	private static YingSDK s_instance = null;

	private Activity m_context;
	private Vo_Ying_Data vo_Ying_Data;
	private DialogManager dialogManager;
	private LoginListener loginListener;
	/**
	 * Kept from the latest pay call, so a second pay made before the first returns replaces the
	 * listener that onActivityResult reports to.
	 */
	private PayListener payListener;
	/**
	 * Empty until a successful Message; submitExtraData sends it as userID and logout resets it to
	 * "".
	 */
	private String userID = "";

	/**
	 * The object is created on the first call, and each later call returns it, so state set by
	 * onCreate and login is shared by all callers.
	 */
	public static YingSDK getInstance() {
		if (s_instance == null) {
			s_instance = new YingSDK();
		}
		return s_instance;
	}

	/**
	 * 在 Application 的 onCreate 中调用
	 */
	public void ApplicationOnCreat(Application application) {
		LogUtil.d(TAG, "ApplicationOnCreat " + application.getPackageName());
	}

	/**
	 * 在游戏主 Activity 的 onCreate 中调用：读取配置并创建登录窗口
	 */
	public void onCreate(Activity activity) {
		LogUtil.d(TAG, "onCreate");
		m_context = activity;
		vo_Ying_Data = new Vo_Ying_Data(activity);
		dialogManager = new DialogManager(activity);
	}

	/**
	 * 登录：有保存的账号时自动登录，否则显示登录窗口
	 */
	public void login(LoginListener listener) {
		loginListener = listener;
		// Any saved account leads to the chooser dialog; an empty saved list opens the login
		// dialog directly.
		if (JsonListUtil.getSaveUserID_Data(m_context).size() > 0) {
			dialogManager.loginChoseDialog_show();
		} else {
			dialogManager.loginDialog_show();
		}
	}

	/**
	 * 登录结果，可在任意线程调用；在主线程回调 LoginListener
	 */
	public void Message(final int ret, final String userID, final String yingID, final String token, final String msg) {
		LogUtil.d(TAG, "Message ret=" + ret + ", msg=" + msg);
		// Callers may be network threads, and dialogs and the game's listener are handled here on
		// the UI thread.
		m_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only success records the user ID and closes the dialogs; on failure the dialogs
				// stay open for a retry, but the listener is still told.
				if (ret == 0) {
					YingSDK.this.userID = userID;
					dialogManager.DismissAll();
				}
				JSONObject json = new JSONObject();
				// JSONObject.put with a null value removes the key, so a null ID or token is left
				// out of the JSON.
				try {
					json.put("yingID", yingID);
					json.put("userID", userID);
					json.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (loginListener != null) {
					loginListener.onFinish(ret, json.toString());
				}
			}
		});
	}

	/**
	 * 支付：参数合法时打开 H5 支付页面，结果经 onActivityResult 回调 PayListener
	 */
	public void pay(PayParam param, PayListener listener) {
		payListener = listener;
		// The order is refused unless isValid() passes and both PayYingSDK patterns match. In
		// MainActivityTest, money "1.5" is refused, and so is order ID "order-01"; each returns
		// code 2 and no page opens.
		if (!param.isValid() || !Pattern.matches(PayYingSDK.CPORDERID_PREG, param.cpOrderID)
				|| !Pattern.matches(PayYingSDK.MONEY_PREG, param.money)) {
			LogUtil.e(TAG, "支付参数不合法: " + param);
			// The listener is called on the caller's thread before pay returns.
			listener.onFinish(YingErrorCode.YEC_PAY_FAILED.value());
			return;
		}
		Intent intent = new Intent(m_context, PayActivityWeb.class);
		// PayParam and the app config travel as Parcelable extras under PAY_KEY and YING_KEY;
		// MainActivityTest reads PAY_KEY back from the started intent.
		intent.putExtra("PAY_KEY", param);
		intent.putExtra("YING_KEY", vo_Ying_Data);
		m_context.startActivityForResult(intent, PAY_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Results are matched by resultCode alone. A missing PayResult extra counts as
		// YEC_PAY_FAILED, which is 2.
		if (resultCode == PAY_RESULT_CODE && data != null && payListener != null) {
			payListener.onFinish(data.getIntExtra("PayResult", YingErrorCode.YEC_PAY_FAILED.value()));
		}
	}

	/**
	 * 支付页面的结果交给 PayYingSDK 返回
	 */
	public void onPayResult(YingErrorCode code) {
		PayYingSDK.getInstance().onPayResult(code);
	}

	/**
	 * 注销：关闭窗口并清除保存的账号
	 */
	public void logout() {
		LogUtil.d(TAG, "logout");
		// Clearing the saved list means the next login call finds no saved account and opens the
		// login dialog instead of the chooser.
		dialogManager.DismissAll();
		JsonListUtil.ClearAccount(m_context);
		userID = "";
	}

	/**
	 * 角色信息上报，在子线程发送
	 */
	public void submitExtraData(String roleID, String roleName, String roleLevel, String vipLevel) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userID);
		params.put("roleID", roleID);
		params.put("roleName", roleName);
		params.put("roleLevel", roleLevel);
		params.put("vipLevel", vipLevel);
		params.put("channelID", vo_Ying_Data.getYing_ChannelID());
		// Seconds since the epoch, truncated: 12345678 ms becomes "12345".
		params.put("ts", (System.currentTimeMillis() / 1000) + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// makeSign receives the full query string and the app secret, and the sign is
				// appended after everything it covers.
				String queryStr = InfoUtil.makeQueryString(params);
				queryStr += "&sign=" + InfoUtil.makeSign(queryStr, vo_Ying_Data.getYing_AppSecret());
				try {
					// A failure is only logged; the game gets no result from this call either way.
					String res = HttpsRequest.doHttpsGet(SdkConstant.SubmitData_URL + vo_Ying_Data.getYing_AppID() + "?" + queryStr);
					LogUtil.d(TAG, "submitExtraData: " + res);
				} catch (Exception e) {
					LogUtil.e(TAG, "submitExtraData: " + e);
				}
			}
		}).start();
	}

	public void onRestart() {
		LogUtil.d(TAG, "onRestart");
	}

	public void onResume() {
		LogUtil.d(TAG, "onResume");
	}

	public void onPause() {
		LogUtil.d(TAG, "onPause");
	}

	public void onStop() {
		LogUtil.d(TAG, "onStop");
	}

	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		// Closes any SDK dialog when the activity is destroyed; MainActivityTest checks the dialog
		// is no longer showing afterwards.
		dialogManager.DismissAll();
	}

	public void onNewIntent(Intent intent) {
		LogUtil.d(TAG, "onNewIntent");
	}

	public DialogManager getDialogManager() {
		return dialogManager;
	}

	public Vo_Ying_Data getVo_Ying_Data() {
		return vo_Ying_Data;
	}
}
