/*
 * Stand-in for the game-channel framework's IApplicationListener: the hooks its application class
 * calls on a plug-in's proxy application.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}
