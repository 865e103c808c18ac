/*
 * Holds one saved account as plain data, filled through setters. Until they are set, accountType
 * is 0 and the strings are null.
 */
package com.renreno.yingsdk.vologin;

/**
 * 本地保存的账号：accountType 1 手机号，2 ying帐号，3 游客
 */
public class Vo_UserID_Data {
	private String userID;
	private String token;
	private int accountType;
	private String phone;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
