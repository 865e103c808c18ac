/*
 * Holds the app ID, app secret and channel ID, reading each through InfoUtil.getMetaData from the
 * given activity, and carries them between activities as a Parcelable. YingSDK.onCreate builds
 * one. YingSDK.pay attaches it to the PayActivityWeb intent under YING_KEY. submitExtraData takes
 * the channel ID, app ID and secret from it to build and sign its request.
 */
package com.renreno.yingpay.vopay;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.renreno.yingsdk.util.InfoUtil;

/**
 * 应用配置：AndroidManifest 中的 Ying_AppID、Ying_AppSecret、Ying_ChannelID
 */
public class Vo_Ying_Data implements Parcelable {

	/**
	 * Android reads this static CREATOR field when an instance is read back from an Intent extra
	 * or Parcel; it hands the work to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Vo_Ying_Data> CREATOR = new Parcelable.Creator<Vo_Ying_Data>() {
		@Override
		public Vo_Ying_Data createFromParcel(Parcel in) {
			return new Vo_Ying_Data(in);
		}

		@Override
		public Vo_Ying_Data[] newArray(int size) {
			return new Vo_Ying_Data[size];
		}
	};

	private String Ying_AppID;
	private String Ying_AppSecret;
	private String Ying_ChannelID;

	/**
	 * Values are read once here; after construction only the setters change them.
	 */
	public Vo_Ying_Data(Activity activity) {
		Ying_AppID = InfoUtil.getMetaData(activity, InfoUtil.Ying_AppID);
		Ying_AppSecret = InfoUtil.getMetaData(activity, InfoUtil.Ying_AppSecret);
		Ying_ChannelID = InfoUtil.getMetaData(activity, InfoUtil.Ying_ChannelID);
	}

	/**
	 * Reads the three strings in the same order writeToParcel writes them: app ID, secret, channel
	 * ID. Changing the order on one side only would swap values on the receiving side.
	 */
	public Vo_Ying_Data(Parcel in) {
		Ying_AppID = in.readString();
		Ying_AppSecret = in.readString();
		Ying_ChannelID = in.readString();
	}

	public String getYing_AppID() {
		return Ying_AppID;
	}

	public void setYing_AppID(String ying_AppID) {
		Ying_AppID = ying_AppID;
	}

	public String getYing_AppSecret() {
		return Ying_AppSecret;
	}

	public void setYing_AppSecret(String ying_AppSecret) {
		Ying_AppSecret = ying_AppSecret;
	}

	public String getYing_ChannelID() {
		return Ying_ChannelID;
	}

	public void setYing_ChannelID(String ying_ChannelID) {
		Ying_ChannelID = ying_ChannelID;
	}

	// 密钥不写入日志
	@Override
	public String toString() {
		return "Ying_AppID=" + Ying_AppID + ",Ying_AppSecret=***,Ying_ChannelID=" + Ying_ChannelID;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as null and read back as null by readString, so unset meta-data
		// survives the trip unchanged.
		dest.writeString(Ying_AppID);
		dest.writeString(Ying_AppSecret);
		dest.writeString(Ying_ChannelID);
	}
}
