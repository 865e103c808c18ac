/*
 * Stand-in for the game-channel framework's log.Log: hands on to android.util.Log.
 */
package com.u8.sdk.log;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
