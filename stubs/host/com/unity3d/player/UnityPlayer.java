/*
 * Stand-in for the game engine's UnityPlayer: the engine sets currentActivity to the game's
 * activity before it calls into com.quasadex.SDK.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;
}
