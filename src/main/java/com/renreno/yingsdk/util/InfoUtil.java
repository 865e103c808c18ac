/*
 * Static helpers for request signing and small lookups. makeQueryString builds a key-sorted,
 * URL-encoded query, makeSign appends the app secret and passes it to md5, and md5 hashes through
 * MessageDigest and formats the digest with hex. Also reads manifest meta-data by name, maps
 * account-type codes to labels and returns true with a given percent chance.
 */
package com.renreno.yingsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class InfoUtil {
    /**
     * Meta-data key names to pass to getMetaData.
     */
    public static String Ying_AppID = "Ying_AppID";
    public static String Ying_AppSecret = "Ying_AppSecret";
    public static String Ying_ChannelID = "Ying_ChannelID";
    public static String Ying_wxAppID = "Ying_WXAppID";


    /**
     * description 获取MetaData
     */
    public static String getMetaData(Context context, String name) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key makes String.valueOf return "null", not null; a missing meta-data
            // bundle throws inside the try and leaves value as "".
            value = String.valueOf(appInfo.metaData.get(name));
            // 密钥不写入日志
            LogUtil.d("TAG", name + ":" + (Ying_AppSecret.equals(name) ? "***" : value));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;

    }

    /**
     * description 拼接请求链接
     */
    public static String makeQueryString(HashMap<String, String> map) {
        Object[] key_arr = map.keySet().toArray();
        // Sorting fixes the order the sign depends on, e.g. {b="x y", a="1"} gives "a=1&b=x+y",
        // since URLEncoder turns a space into +.
        Arrays.sort(key_arr);
        String str = "";
        try {
            for (Object key : key_arr) {
                String value = map.get(key);
                // This compares references; it works because str starts as the literal "" and each
                // append makes a new String.
                if (str != "") {
                    str += "&";
                }
                str += key + "=" + URLEncoder.encode(value, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * description 生成Sign
     */
    public static String makeSign(String queryStr, String appSecret) {
        return md5(queryStr + "&key=" + appSecret, "MD5");
    }

    /**
     * description MD5 加密
     */

    public static String md5(String str, String algorithm) {

        // Null or blank input returns null, so the hash of an empty string is null rather than a
        // digest.
        String s = null;
        if (str == null) {
            return null;
        }
        if ((str.trim()).length() == 0) {
            return null;
        }

        // A blank algorithm falls back to MD5; an unknown name throws, is logged, and null is
        // returned.
        algorithm = (algorithm == null || algorithm.trim().length() == 0) ? "MD5"
                : algorithm;

        try {

            byte[] characters = str.getBytes(Charset.forName("UTF-8"));
            MessageDigest m = MessageDigest.getInstance(algorithm);
            m.reset();
            m.update(characters);
            byte[] bits = m.digest();
            s = hex(bits);

        } catch (Exception e) {
            LogUtil.e("encrypt error.", e.toString());
        }
        return s;
    }

    /**
     * description 字节数组转十六进制字符串
     */
    public static String hex(byte[] bits) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits.length; i++) {
            // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a leading zero,
            // e.g. byte 0x0A gives 0x10A, "10a", then "0a".
            sb.append(Integer.toHexString((0x00FF & bits[i]) | 0x100)
                    .substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * description 获取账号类型
     */
    public static String userType(int type) {
        String userType = "";
        switch (type) {
            case 1:
                userType = "手机号";
                break;
            case 2:
                userType = "ying帐号";
                break;
            case 3:
                userType = "快速体验";
                break;
            case 4:
                userType = "QQ号";
                break;
            case 5:
                userType = "微信号";
                break;
            // Codes outside 1 to 5 give an empty label.
            default:
                break;
        }
        return userType;

    }

    /**
     * description 以p%的概率返回true
     */
    public static boolean getP(int p) {

        boolean b = false;
        Random r = new Random();
        // nextInt(100) yields 0 to 99, so p = 30 is true for 30 of the 100 values; p of 0 or less
        // is never true and p of 100 or more is always true.
        int c = r.nextInt(100);
        if (c < p) {
            b = true;
        }
        return b;
    }

}
