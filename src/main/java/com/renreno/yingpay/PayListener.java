package com.renreno.yingpay;

public interface PayListener{
	/**
	 * 支付完成时执行的方法
	 * @param CBPayResultCode  返回值代表支付结果
	 */
	void onFinish(int CBPayResultCode);
}
