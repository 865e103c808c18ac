/*
 * Stand-in for the game-channel framework's ActivityCallbackAdapter: the activity calls that
 * U8SDK forwards to a plug-in, each doing nothing until the plug-in overrides it.
 */
package com.u8.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}
}
