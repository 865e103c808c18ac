/*
 * Bridges the U8 framework to YingSDK. initSDK reads the app ID and notify URL from the SDK
 * params, starts YingSDK, and passes activity lifecycle events on to it. login stores the yingID
 * and userID that YingSDK returns in static fields, and pay copies them into a PayParam with the
 * game's order data. All state is static, so initSDK and a successful login must come before pay,
 * or pay sends null or empty values. Results go back to U8SDK as numeric codes with messages.
 */
package com.u8.sdk;

import android.content.Intent;
import android.widget.Toast;

import com.renreno.yingpay.PayListener;
import com.renreno.yingpay.PayParam;
import com.renreno.yingsdk.LoginListener;
import com.renreno.yingsdk.YingSDK;
import com.u8.sdk.log.Log;

import org.json.JSONObject;

public class Ying {

	public static final String LOG_TAG = "U8Ying";
	public static Ying instance;
	private static PayParams payData;
	/**
	 * Empty until a successful login, and pay sends whatever is stored here.
	 */
	private static String yingID = "";
	private static String userID = "";
	private static String appID = "";
	/**
	 * Stays null until parseSDKParams runs inside initSDK.
	 */
	private static String notify_url;

	private static void parseSDKParams(SDKParams sdkParams){
		appID = sdkParams.getString("Ying_AppID");
		Log.d(LOG_TAG, "appID11===="+appID);
		notify_url = sdkParams.getString("Ying_Notify_Url");
		Log.d(LOG_TAG, "notify_url===="+notify_url);
	}
	/**
	 * Creates the instance on the first call and returns that same one on later calls.
	 */
	public static Ying getInstance() {
		if (instance == null) {
			instance = new Ying();
		}
		return instance;
	}

	/**
	 * Sets appID and notify_url, then calls YingSDK.onCreate. It registers an adapter so that each
	 * listed lifecycle event is passed on to YingSDK.
	 */
	public static void initSDK(SDKParams sdkParams){
		parseSDKParams(sdkParams);
		YingSDK.getInstance().onCreate(U8SDK.getInstance().getContext());

		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onActivityResult(int requestCode, int resultCode,
										 Intent data) {
				YingSDK.getInstance().onActivityResult(requestCode, resultCode,
						data);
			}

			@Override
			public void onResume() {
				YingSDK.getInstance().onResume();
			}

			@Override
			public void onPause() {
				YingSDK.getInstance().onPause();
			}

			@Override
			public void onStop() {
				YingSDK.getInstance().onStop();
			}

			@Override
			public void onDestroy() {
				YingSDK.getInstance().onDestroy();
			}

			@Override
			public void onRestart() {
				YingSDK.getInstance().onRestart();
			}

			@Override
			public void onNewIntent(Intent intent) {
				YingSDK.getInstance().onNewIntent(intent);
			}
		});
		U8SDK.getInstance().onResult(1,"init success");
		Log.d(LOG_TAG, "activity初始化完成");
	}

	/**
	 * Checks the network first. With none available it reports code 0, shows a toast and never
	 * calls YingSDK.
	 */
	public static void login(){
		if (!SDKTools.isNetworkAvailable(U8SDK.getInstance()
				.getContext())) {
			U8SDK.getInstance().onResult(0,
					"The network now is unavailable");
			Log.d(LOG_TAG, "当前无网络，请重新登录");
			Toast.makeText(U8SDK.getInstance().getContext(), "当前无网络，请重新登录", Toast.LENGTH_LONG)
					.show();
			return;
		}
		YingSDK.getInstance().login(new LoginListener() {
			public void onFinish(int iRet, String extData) {
				try {
					Log.d(LOG_TAG,"Login Result: ret: " + iRet);
					// extData is parsed before iRet is checked, so bad JSON on a failed login also
					// goes to the catch.
					JSONObject jResult = new JSONObject(extData);
					// Only iRet 0 counts as success. In that case the token, yingID, userID and
					// configured appID are packed into one JSON string for onLoginResult. For
					// example, iRet 3 reports code 5 and logs the code.
					if(iRet == 0){
						yingID = jResult.getString("yingID");
						userID = jResult.getString("userID");
						String token = jResult.getString("token");

						JSONObject loginResult = new JSONObject();
						loginResult.put("token", token);
						loginResult.put("yingID", yingID);
						loginResult.put("userID", userID);
						Log.d(LOG_TAG, "appID22===="+appID);
						loginResult.put("appID", appID);
						U8SDK.getInstance().onResult(4, "Login Success");
						U8SDK.getInstance().onLoginResult(loginResult.toString());
					}
					else {
						U8SDK.getInstance().onResult(5, "Login failed");
						Log.d(LOG_TAG, "登录失败，错误码="+iRet);
					}
				} catch (Exception e) {
					U8SDK.getInstance().onResult(5, "Login failed");
				}
			}
		});
	}

	/**
	 * The price becomes a string through concatenation, and the user IDs come from the last login.
	 */
	public static void pay(PayParams params){
		payData = params;
		PayParam payParam = new PayParam();
		payParam.money = payData.getPrice()+"";
		payParam.cpOrderID = payData.getOrderID();
		payParam.userID = userID;
		payParam.yingID = yingID;

		payParam.extension = "xxx";
		payParam.gameCallbackUrl = notify_url;
		payParam.productID = payData.getProductId();
		payParam.productName = payData.getProductName();

		Log.d(LOG_TAG, "money: "+payData.getPrice());
		Log.d(LOG_TAG, "productID: "+payData.getProductId());
		Log.d(LOG_TAG, "productName: "+payData.getProductName());
		Log.d(LOG_TAG, "PayParam: "+payParam.toString());


		YingSDK.getInstance().pay(payParam, new PayListener() {
			public void onFinish(int error) {
				Log.d(LOG_TAG, "receive pay result from YingSDK="+error);

				// Only error 0 reaches U8SDK, as code 10. Other codes are logged and U8 is not
				// told.
				if (error ==0) {
					Log.d(LOG_TAG, "pay success or paying.");
					U8SDK.getInstance().onResult(10,
							"pay success or paying.");
				}
				else {
					Log.d(LOG_TAG, "pay failed. code:"+error);
				}
			}
		});
	}

	/**
	 * Reports the logout to U8 before calling YingSDK.logout, then fires the switch-account
	 * callback and then the logout callback.
	 */
	public static void logout(){
		Log.d(LOG_TAG, "1111");
		U8SDK.getInstance().onResult(8, "logout success");
		YingSDK.getInstance().logout();
		Log.d(LOG_TAG, "3333");
		U8SDK.getInstance().onSwitchAccount();
		U8SDK.getInstance().onLogout();
		Log.d(LOG_TAG, "2222");
	}
}
