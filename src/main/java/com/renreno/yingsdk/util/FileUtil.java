/*
 * Reads and overwrites whole UTF-8 text files in the app's private storage and swallows errors. A
 * missing or unreadable file reads as "", and a failed write is only printed.
 */
package com.renreno.yingsdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** 保存账号列表的文件名 */
    public static String userIDData = "yingsdk_userid_data";

    /**
     * description 读取应用私有文件，文件不存在时返回""
     */
    public static String readFileData(Context context, String fileName) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The whole file is collected before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads is still decoded correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (FileNotFoundException e) {
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * description 覆盖写入应用私有文件
     */
    public static void writeFileData(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces the old content rather than appending. A null content throws at
        // getBytes, and the catch below prints it.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
