/*
 * Stand-in for the game-channel framework's U8SDK, which loads the com.u8.sdk plug-in in a real
 * game. It holds what the framework hands in (the game's activity, application, params, channel),
 * forwards the activity's calls to the plug-in's callback, and keeps what the plug-in reports, in
 * order, so that it can be read.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {

	private static U8SDK instance;

	private Activity context;
	private Application application;
	private SDKParams sdkParams;
	private int currChannel;
	private ActivityCallbackAdapter activityCallback;
	private final List<String> reports = new ArrayList<String>();

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/** The framework's part: what it hands in before it builds the plug-in. */
	public void init(Activity activity, SDKParams params, int channel) {
		this.context = activity;
		this.application = activity.getApplication();
		this.sdkParams = params;
		this.currChannel = channel;
		this.activityCallback = null;
		reports.clear();
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public int getCurrChannel() {
		return currChannel;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onResult(int code, String msg) {
		reports.add(code + " " + msg);
	}

	public void onLoginResult(String data) {
		reports.add("login " + data);
	}

	public void onSwitchAccount() {
		reports.add("switchAccount");
	}

	public void onLogout() {
		reports.add("logout");
	}

	/** What the plug-in reported, in order. */
	public List<String> getReports() {
		return reports;
	}

	// The game activity's calls, forwarded to the plug-in.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onPause() {
		activityCallback.onPause();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onRestart() {
		activityCallback.onRestart();
	}

	public void onNewIntent(Intent intent) {
		activityCallback.onNewIntent(intent);
	}
}
