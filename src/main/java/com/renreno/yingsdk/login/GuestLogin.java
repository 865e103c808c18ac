/*
 * Starts guest sign-in on a background thread. login() looks through the saved accounts for the
 * first one of type 3; if it finds one, it logs that account in again with its stored userID and
 * token, and otherwise it registers a new guest account. Both tasks build a signed GET query,
 * parse the JSON reply and pass ret, IDs, token and msg to YingSDK.Message, or -1 and the
 * exception text when the reply does not parse. The userID and token fields are the only state
 * shared between login() and the quick-login task, so login() must set them before that task
 * starts.
 */
package com.renreno.yingsdk.login;

import android.content.Context;
import android.util.Log;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.ShareUtil;
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLogin {

	public final String LOG_TAG = "GuestLogin";

	Context context;
	private static GuestLogin s_instance = null;

	/**
	 * The instance keeps the Context of the first call; contexts passed to later calls are
	 * ignored.
	 */
	public static GuestLogin getInstance(Context context) {

		if (s_instance == null) {
			s_instance = new GuestLogin(context);
		}
		return s_instance;
	}

	public GuestLogin(Context context) {
		this.context = context;

	}

	/**
	 * Example: saved types [1, 3] set the fields from the second entry and run the quick login;
	 * saved types [1, 2] reach the last index without a match and register instead; an empty list
	 * registers at once.
	 */
	public void login() {
		List<Vo_UserID_Data> userIDList = JsonListUtil
				.getSaveUserID_Data(context);
		LogUtil.d(LOG_TAG, "userIDList.size(): " + userIDList.size());
		if (userIDList.size() > 0) {
			for (int i = 0; i < userIDList.size(); i++) {
				Vo_UserID_Data userID_Data = userIDList.get(i);
				Log.d(LOG_TAG, "===userID_Data===" + userID_Data.toString());
				// accountType 3 为游客账号
				if (userID_Data.getAccountType() != 3) {
					if (i == (userIDList.size() - 1)) {
						// 没有已保存的游客账号，注册新的游客账号
						new Thread(networkTask).start();
						return;
					}
				} else {
					userID = userID_Data.getUserID();
					Log.d(LOG_TAG, "===userID===" + userID);
					token = userID_Data.getToken();
					break;
				}
			}
			new Thread(QuickLoginTask).start();
		} else {
			new Thread(networkTask).start();
		}

	}

	/**
	 * Written by login() on the caller's thread and read by QuickLoginRequest on the worker
	 * thread.
	 */
	String userID = null;
	String token = null;
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// registerRequest returns "" when the request throws. An empty string fails JSON
			// parsing, so the catch runs and reports the failure.
			String response = registerRequest();
			if (response.length() >= 0) {
				try {
					JSONObject json = new JSONObject(response);
					if (json != null) {
						int ret = Integer.parseInt(json.getString("ret"));
						String msg = json.getString("msg");
						if (ret == 0) {
							// These locals shadow the fields, so a fresh registration leaves the
							// userID and token fields unchanged.
							String userID = json.getString("userID");
							String token = json.getString("token");
							String yingID = json.getString("yingID");
							Log.d("TAG", "userID=" + userID);
							Log.d("TAG", "yingID=" + yingID);
							int accountType = Integer.parseInt(json
									.getString("accountType"));
							// The account is saved with the type the server returned and an empty
							// phone, and the token is also stored under the userID key through
							// ShareUtil.
							JsonListUtil.saveUserID_Data(context,
									userID, token, accountType, "");
							ShareUtil.setStringVal(context, userID, token);
							YingSDK.getInstance().Message(ret, userID, yingID,
									token, msg);
						} else {
							YingSDK.getInstance().Message(ret, "", "", "", msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					YingSDK.getInstance().Message(-1, "", "", "", e.toString());
				}

			}
		}
	};

	private String registerRequest() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "3");
		// ts is whole seconds: 12345 ms gives "12".
		hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
		hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data()
				.getYing_ChannelID());
		String appSecret = YingSDK.getInstance().getVo_Ying_Data()
				.getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(hashMap);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		// The signature is computed over the query without itself and then appended as the last
		// parameter.
		queryStr = queryStr + "&sign=" + sign;
		Log.d("TAG", "===new===");
		String url = SdkConstant.Registered_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()
				+ "?" + queryStr;
		String res = "";
		Log.d("TAG", "url=" + url);
		try {
			res = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	Runnable QuickLoginTask = new Runnable() {
		@Override
		public void run() {
			String response = QuickLoginRequest();
			try {
				// An empty reply from QuickLoginRequest fails here and is reported as -1.
				JSONObject json = new JSONObject(response);
				if (null != json) {
					int ret = Integer.parseInt(json.getString("ret"));
					String msg = json.getString("msg");
					if (0 == ret) {
						String token = json.getString("token");
						String yingID = json.getString("yingID");
						int accountType = Integer.parseInt(json.getString("accountType"));
						// Only the token comes from the reply; the userID stays the one login()
						// found. Unlike registration, nothing is written through ShareUtil.
						JsonListUtil.saveUserID_Data(context,
								userID, token, accountType, "");
						YingSDK.getInstance().Message(ret, userID, yingID, token, msg);
					} else {
						YingSDK.getInstance().Message(ret, "", "", "", msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				YingSDK.getInstance().Message(-1, "", "", "", e.toString());
			}
		}
	};

	private String QuickLoginRequest() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			hashMap.put("type", "3");
			// userID and token come from the fields set by login(); before that call they are
			// null.
			hashMap.put("userID", userID);
			hashMap.put("token", token);
			hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data()
					.getYing_ChannelID());
			hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String appSecret = YingSDK.getInstance().getVo_Ying_Data()
				.getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(hashMap);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		queryStr = queryStr + "&sign=" + sign;
		Log.d(LOG_TAG, "=====Guest Login=======");
		// Same query layout as registration, but sent to the login endpoint with the account's
		// credentials.
		String url = SdkConstant.Login_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?"
				+ queryStr;
		String res = "";
		try {
			res = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
