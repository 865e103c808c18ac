/*
 * Keeps the saved account list as a JSON array string in a file reached through FileUtil. Reads go
 * from the file through getListForJsonUtil to a list of Vo_UserID_Data. saveUserID_Data loads that
 * whole list, replaces or appends one entry, and writes everything back through
 * getJsonForListUtil. Each stored object holds userID, token, accountType and phone.
 */
package com.renreno.yingsdk.util;

import android.content.Context;

import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListUtil {

    /**
     * description 保存数据
     */
    public static void saveUserID_Data(Context context, String userID, String token, int accountType, String phone) {

        // Every save loads and later rewrites the whole file, not a single entry.
        List<Vo_UserID_Data> userIDList = getSaveUserID_Data(context);

        if (userIDList.size() > 0) {
            for (int i = 0; i < userIDList.size(); i++) {
                Vo_UserID_Data userID_Data = userIDList.get(i);
                // A matching userID is replaced by a new entry that keeps the old token when the
                // new one is empty, and keeps the old phone unless accountType is 1 with a phone
                // longer than one character.
                if (userID != null && userID_Data.getUserID().equals(userID)) {
                    Vo_UserID_Data newData = new Vo_UserID_Data();
                    newData.setUserID(userID);
                    if (token.length() < 1) {
                        newData.setToken(userID_Data.getToken());
                    } else {
                        newData.setToken(token);
                    }
                    newData.setAccountType(accountType);
                    if (phone != null && phone.length() > 1 && accountType == 1) {
                        newData.setPhone(phone);
                    } else {
                        newData.setPhone(userIDList.get(i).getPhone());
                    }
                    // Adding before removing index i moves the updated account to the end of the
                    // list; the break ends the scan there.
                    userIDList.add(newData);
                    userIDList.remove(i);
                    break;
                }

                // With no userID, a type-1 entry whose phone matches is replaced the same way, but
                // the loop carries on and the new entry has no userID.
                if (userID == null && accountType == 1 && phone != null && phone.length() > 1
                        && userID_Data.getPhone().equals(phone)) {
                    Vo_UserID_Data newData = new Vo_UserID_Data();
                    newData.setToken(token);
                    newData.setAccountType(accountType);
                    newData.setPhone(phone);
                    userIDList.add(newData);
                    userIDList.remove(i);
                } else if (i == userIDList.size() - 1) {
                    Vo_UserID_Data newData = new Vo_UserID_Data();
                    newData.setUserID(userID);
                    newData.setToken(token);
                    newData.setAccountType(accountType);
                    if (phone == null) {
                        newData.setPhone("");
                    } else {
                        newData.setPhone(phone);
                    }
                    userIDList.add(newData);
                    break;
                }

            }
        } else {
            // An empty list gets the account as its only entry, with a null phone stored as "".
            userIDList.clear();
            Vo_UserID_Data newData = new Vo_UserID_Data();
            newData.setUserID(userID);
            newData.setToken(token);
            newData.setAccountType(accountType);
            if (phone == null) {
                newData.setPhone("");
            } else {
                newData.setPhone(phone);
            }
            userIDList.add(newData);
        }

        // Writes the updated list back over the previous file contents.
        FileUtil.writeFileData(context, FileUtil.userIDData, getJsonForListUtil(userIDList));
    }


    /**
     * description 获取保存的用户数据列表
     */
    public static List<Vo_UserID_Data> getSaveUserID_Data(Context context) {
        List<Vo_UserID_Data> userIDList = getListForJsonUtil(FileUtil.readFileData(context, FileUtil.userIDData));

        return userIDList;
    }

    /**
     * description 清除所有账号
     */
    public static void ClearAccount(Context context) {
        // Writes an empty string, which getListForJsonUtil reads back as an empty list without
        // parsing.
        FileUtil.writeFileData(context, FileUtil.userIDData, "");
    }

    //Json 数据整理成List数据
    public static List<Vo_UserID_Data> getListForJsonUtil(String objectStr) {
        List<Vo_UserID_Data> list = new ArrayList<Vo_UserID_Data>();

        if (objectStr.length() == 0) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(objectStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj != null) {
                    // Objects without a userID key are skipped; getJsonForListUtil's put of a null
                    // userID leaves that key out, so such entries are not read back.
                    if (obj.has("userID")) {
                        Vo_UserID_Data userIDInfo = new Vo_UserID_Data();
                        userIDInfo.setUserID(obj.getString("userID"));
                        // token and accountType are required; a missing key throws JSONException,
                        // the catch ends the loop, and the entries parsed so far are returned.
                        userIDInfo.setToken(obj.getString("token"));
                        userIDInfo.setAccountType(obj.getInt("accountType"));
                        // A missing phone becomes "", so callers can compare phones without a null
                        // check.
                        if (obj.has("phone") && obj.getString("phone") != null) {
                            userIDInfo.setPhone(obj.getString("phone"));
                        } else {
                            userIDInfo.setPhone("");
                        }
                        list.add(userIDInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    //List数据整理成Json数据
    public static String getJsonForListUtil(List<Vo_UserID_Data> list) {
        // Writes one object per entry in list order, the same four keys getListForJsonUtil reads.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                Vo_UserID_Data userID_Data = list.get(i);
                JSONObject obj = new JSONObject();
                obj.put("userID", userID_Data.getUserID());
                obj.put("token", userID_Data.getToken());
                obj.put("accountType", userID_Data.getAccountType());
                obj.put("phone", userID_Data.getPhone());
                jsonArray.put(obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }
}
