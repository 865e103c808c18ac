/*
 * Stores string values in the "yingsdk" SharedPreferences file; apply() returns at once and writes
 * in the background.
 */
package com.renreno.yingsdk.util;

import android.content.Context;

public class ShareUtil {

    public static String SHARE_NAME = "yingsdk";

    /**
     * description 保存字符串到 SharedPreferences
     */
    public static void setStringVal(Context context, String key, String val) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putString(key, val).apply();
    }
}
