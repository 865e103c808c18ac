/*
 * Keeps process-wide payment state in a lazily created singleton: the current activity, its
 * PayParam and a Vo_Ying_Data. onCreate must run first, since onPayResult and showToastTips use
 * the stored activity and getVo_Ying_Data returns null until then. onPayResult maps a
 * YingErrorCode to an int, hands it back to the caller through the activity result and finishes
 * that activity.
 */
package com.renreno.yingpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.renreno.yingpay.vopay.Vo_Ying_Data;
import com.renreno.yingsdk.YingErrorCode;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.LogUtil;

@SuppressLint("HandlerLeak")
public class PayYingSDK {

	static private PayYingSDK s_instance = null;
	public static String TAG = "PayYingSDK";

	/**
	 * Matches 8 to 32 ASCII letters or digits.
	 */
	public static String CPORDERID_PREG = "^[0-9a-zA-Z]{8,32}$"; //长度限制在8～32个字符以内
	public static String MONEY_PREG = "^[0-9]+(.[0-9]{2})?$";

	private Activity m_context;
	public PayParam m_payParam;
	
	Vo_Ying_Data vo_Ying_Data;

	static public PayYingSDK getInstance() {
		if (s_instance == null)
			s_instance = new PayYingSDK();
		return s_instance;
	}
	
	 /**
	 * 调用onCreate方法可以当前context获得当前的activity，有这个activity才能去到所需的支付SDK层
	 * 需要在activity里面的oncreate方法调用这个方法，调用此方法完成基础初始化工作
	 * @param activity
	 */
	public void onCreate(Activity activity) {
		LogUtil.d(TAG, "PayYingSDK onCreate ");
		m_context = activity;
		
		// Each call replaces any earlier Vo_Ying_Data, so values set before onCreate are lost.
		vo_Ying_Data = new Vo_Ying_Data(activity);
		
	}
	
	/**
	 * 返回支付结果
	 * @param ret 支付结果
	 */
	public void onPayResult(YingErrorCode ret) {
		LogUtil.d(TAG, "PayYingSDK onPayResult ret=" + ret.value());
		BackBuy(ret);
	}
	
	/**
	 * 返回结果处理
	 * @param code
	 */
	void BackBuy(YingErrorCode code){
		LogUtil.d(TAG, "code="+ code);
		int ret;
        // Success and failure pass through; every other code, e.g. YEC_PAY_FINISH, is reported as
        // YEC_PAY_USER_CANCEL.
        if(code == YingErrorCode.YEC_SUCCESS){
            ret = YingErrorCode.YEC_SUCCESS.value();
        }
        else if(code == YingErrorCode.YEC_PAY_FAILED) {
            ret = YingErrorCode.YEC_PAY_FAILED.value();
        }
        else {
            ret = YingErrorCode.YEC_PAY_USER_CANCEL.value();
            
        }
        Intent intent = new Intent();
		// The caller reads this int under PayResult with result code YingSDK.PAY_RESULT_CODE.
		intent.putExtra("PayResult", ret);
		// 设置结果，并进行传送
		m_context.setResult(YingSDK.PAY_RESULT_CODE, intent);
		m_context.finish();
	}
	
	// payparam的get/set函数
	public PayParam getPayParam() {
		return m_payParam;
	}
	
	public void setPayParam(PayParam payParam) {
		m_payParam = payParam;
	}
	
	/**
	 * 显示小tips
	 * @param tips
	 */
	public void showToastTips(String tips) {
		Toast.makeText(m_context, tips, Toast.LENGTH_LONG).show();
	}
	
	public void setVo_Ying_Data(Vo_Ying_Data vo_Ying_Data) {
		this.vo_Ying_Data = vo_Ying_Data;
	}
	
	public Vo_Ying_Data getVo_Ying_Data() {
		return vo_Ying_Data;
	}
	
	public Activity getContext() {
		return m_context;
		
	}
	
	
}
