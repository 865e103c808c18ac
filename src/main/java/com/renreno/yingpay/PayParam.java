/*
 * Carries one order's payment fields between activities as a Parcelable, with a check for required
 * fields and a readable toString for logs. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. ts and payPlatformData are not parceled, so on the receiving
 * side they hold their empty defaults.
 */
package com.renreno.yingpay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayParam implements Parcelable {
	
	/**
	 * Lets getParcelableExtra rebuild a PayParam from the parcel; newArray only allocates.
	 */
	public static final Parcelable.Creator<PayParam> CREATOR = new Parcelable.Creator<PayParam>() {
		@Override
		public PayParam createFromParcel(Parcel param_parcel) {
			return new PayParam(param_parcel);
		}

		@Override
		public PayParam[] newArray(int param_int) {
			return new PayParam[param_int];
		}
	};
	
    /**
     * Fields start as empty strings, so an untouched object parcels and prints without null.
     */
    public String cpOrderID = "";  //商户订单号 (必填, 唯一订单号（开发者自定义规则），长度限制在8～32个字符以内)
    public String userID = "";     //用户ID (必填)
    public String yingID = "";    //数字ID (必填)
    public String extension = "";  //透传参数(原样返回)(必填)
    /**
     * Held as text; PayActivityWeb passes it into the signed query unchanged.
     */
    public String money = "";   //支付金额 (必填，单位人民币元）
    public String gameCallbackUrl = "";  //游戏回调地址 (必填)
    public String productID = "";   //产品ID (必填，用于渠道计费计数)
    public String productName = ""; //商品名称 (必填，用于显示)
	public String ts = "";   //请求时间戳,单位为秒 (必填)
    public String payPlatformData = ""; //在SDK开发文档里向后台提交附加信息，针对部分渠道(必填)
	
	public PayParam(){
		
	}
	
	/**
	 * Reads eight strings in writeToParcel's order; ts and payPlatformData keep their empty
	 * defaults.
	 */
	public PayParam(Parcel in_parcel){
		this.cpOrderID = in_parcel.readString();
		this.userID = in_parcel.readString();
		this.yingID = in_parcel.readString();
		this.extension = in_parcel.readString();
		this.money = in_parcel.readString();
		this.gameCallbackUrl = in_parcel.readString();
		this.productID = in_parcel.readString();
		this.productName = in_parcel.readString();
	}
	
	/** 判断支付参数是否合法
	* @return true 合法， false 非法
	*/
     public boolean isValid() {
    	 // Compares seven fields against the empty literal by reference with !=; gameCallbackUrl,
    	 // ts and payPlatformData are outside the check.
    	 return ( this.cpOrderID != "" 
    			&& this.userID != "" 
    			&& this.yingID != "" 
    			&& this.extension != "" 
    			&& this.money != "" 
    			&& this.productID != "" 
    			&& this.productName != ""
    			);		
    }		 
	 
	 @Override
		public String toString() {
			 // Includes all ten fields, including the two the parcel leaves out; PayActivityWeb
			 // logs this form.
			 return "cpOrderID=" + this.cpOrderID 
						+ ",userID="+ this.userID
						+ ",yingID="+ this.yingID
						+ ",extension="+ this.extension
						+ ",money="+ this.money
						+ ",gameCallbackUrl="+ this.gameCallbackUrl
						+ ",productID="+ this.productID
						+ ",productName="+ this.productName
						+ ",ts="+ this.ts
						+ ",payPlatformData="+ this.payPlatformData
						;
		}
	 
	@Override
	public int describeContents() {
		// No file descriptors among the contents, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: adding or moving a field here needs the same change in
		// the Parcel constructor.
		dest.writeString(this.cpOrderID);
		dest.writeString(this.userID);
		dest.writeString(this.yingID);
		dest.writeString(this.extension);
		dest.writeString(this.money);
		dest.writeString(this.gameCallbackUrl);
		dest.writeString(this.productID);
		dest.writeString(this.productName);
	}
	
	public String getCpOrderID() {
		return cpOrderID;
	}
	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getYingID() {
		return yingID;
	}
	public void setYingID(String yingID) {
		this.yingID = yingID;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getGameCallbackUrl() {
		return gameCallbackUrl;
	}
	public void setGameCallbackUrl(String gameCallbackUrl) {
		this.gameCallbackUrl = gameCallbackUrl;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getPayPlatformData() {
		return payPlatformData;
	}
	public void setPayPlatformData(String payPlatformData) {
		this.payPlatformData = payPlatformData;
	}
	
}
