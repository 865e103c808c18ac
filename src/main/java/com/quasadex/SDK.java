/*
 * Static helpers called from Unity on Android: launch an app by package, test whether any activity
 * can view a URL, read the current channel, and define pay, login and logout result callbacks.
 */
package com.quasadex;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class SDK {

    public static boolean run(String pkg) {
        boolean run = false;
        try {
            // Any exception here, such as an unknown package, is swallowed and leaves run false.
            Intent intent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(pkg);
            UnityPlayer.currentActivity.startActivity(intent);
            run = true;
        } catch (Exception ignored) {
        }
        return run;
    }


    public static boolean canOpen(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // True when at least one activity can handle the view intent.
        List<ResolveInfo> list = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }


    public static int channel() {
        return U8SDK.getInstance().getCurrChannel();
    }


    public interface PayCallback {
        void result(boolean result);
    }

    public interface LoginCallback {
        void result(String sid);
    }

    public interface LogoutCallback {
        void result();
    }
}
