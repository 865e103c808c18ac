/*
 * U8 user plugin that initializes the Ying bridge when it is constructed and forwards login and
 * logout to it. Only those two method names are reported as supported.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.log.Log;
import com.u8.sdk.utils.Arrays;

public class YingSDKUser extends U8UserAdapter {

	private String[] supportedMethods = {"login","logout"};

	public YingSDKUser(Activity mainActivity) {
		Ying.initSDK(U8SDK.getInstance().getSDKParams());
	}
	
	@Override
	public void login() {
		Log.d("YingSDKUser","login");
		Ying.login();
	}
	
	@Override
	public void logout() {
		Ying.logout();
	}

	@Override
	public boolean isSupportMethod (String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

}
