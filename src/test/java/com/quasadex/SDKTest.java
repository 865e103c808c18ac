package com.quasadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's part, as in the README's example: set currentActivity, then call the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {

	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
	}

	@Test
	public void runStartsAnInstalledPackageOnly() {
		assertTrue(SDK.run("com.demo.cn1"));
		// run must return true and leave MainActivity as the next activity the game activity
		// started, while an unknown package gives false.
		assertEquals("com.demo.cn1.MainActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SDK.run("com.example.absent"));
	}

	@Test
	public void canOpenOnlyWhereAnActivityResolvesTheUrl() {
		String url = "weixin://wap/pay?prepayid=1";
		assertFalse(SDK.canOpen(url));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.pay";
		info.activityInfo.name = "com.example.pay.PayActivity";
		// The resolve info is tied to an ACTION_VIEW intent for this exact Uri, and until it is
		// added nothing answers, so canOpen flips from false to true.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
		assertTrue(SDK.canOpen(url));
	}

	@Test
	public void channelIsTheOneTheFrameworkHandedIn() {
		U8SDK.getInstance().init(game, new SDKParams(new HashMap<String, String>()), 7);
		assertEquals(7, SDK.channel());
	}
}
