/*
 * Stand-in for the game-channel framework's utils.Arrays: the membership check the plug-in calls.
 */
package com.u8.sdk.utils;

public class Arrays {

	public static <T> boolean contain(T[] array, T value) {
		return java.util.Arrays.asList(array).contains(value);
	}
}
