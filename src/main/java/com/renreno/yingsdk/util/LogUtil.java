/*
 * Thin wrappers over android.util.Log and System.out that print only while the public static flag
 * showLogEnabled is true; it starts true, and setting it false silences every wrapper at once.
 */
package com.renreno.yingsdk.util;

import android.util.Log;

public class LogUtil {

    public static boolean showLogEnabled = true;

    public static void SystemOut(String str) {
        if (LogUtil.showLogEnabled)
            System.out.println(str);
    }

    public static void d(String tag, String msg) {
        if (LogUtil.showLogEnabled)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LogUtil.showLogEnabled)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LogUtil.showLogEnabled)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LogUtil.showLogEnabled)
            Log.e(tag, msg);
    }

}
