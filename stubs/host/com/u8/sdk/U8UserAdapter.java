/*
 * Stand-in for the game-channel framework's U8UserAdapter: the user plug-in calls it makes.
 */
package com.u8.sdk;

public abstract class U8UserAdapter {

	public abstract void login();

	public abstract void logout();

	public abstract boolean isSupportMethod(String methodName);
}
