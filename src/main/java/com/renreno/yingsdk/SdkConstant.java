/*
 * Holds the server endpoint URLs and the patterns that check user ID, password, phone number and
 * SMS code input. Each URL is concatenated from Base_URL once, when the class loads, so assigning
 * Base_URL later leaves the endpoint fields unchanged.
 */
package com.renreno.yingsdk;

import com.renreno.yingpay.PayBase;

public class SdkConstant {

	/** 服务器地址，可用系统属性 yingsdk.server 指定（如 http://127.0.0.1:18765/） */
	public static String Base_URL = System.getProperty("yingsdk.server", PayBase.Base_URL);

	// 以下地址后接 AppID，再接 "?" 与签名后的参数
	public static String Login_URL = Base_URL + "login/";
	public static String Registered_URL = Base_URL + "register/";
	public static String sendSMS_URL = Base_URL + "sendSMS/";
	public static String AccountExist_URL = Base_URL + "accountExist/";
	public static String Update_URL = Base_URL + "update/";
	public static String Bind_URL = Base_URL + "bind/";
	public static String SubmitData_URL = Base_URL + "submitData/";
	public static String Agreement_URL = Base_URL + "agreement.html";

	/**
	 * Example: "player02" matches at 8 characters, while "ab" fails because it is below the
	 * 5-character minimum.
	 */
	public static String Regular_userID = "^[0-9a-zA-Z]{5,18}$";   //5~18个数字字母组合
	public static String Regular_passwd = "^[0-9a-zA-Z]{6,18}$";   //6~18个数字字母组合
	/**
	 * "13800000003" matches, because it is 1 followed by ten digits; "1380000" has seven digits in
	 * total and fails.
	 */
	public static String Regular_phone = "^1[0-9]{10}$";           //11位手机号码
	public static String Regular_code = "^[0-9]{6}$";              //6位验证码
}
