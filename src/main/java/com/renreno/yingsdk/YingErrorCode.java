/*
 * Pairs each payment outcome with a fixed int; YingSDK.pay reports YEC_PAY_FAILED, which is 2,
 * when it refuses parameters.
 */
package com.renreno.yingsdk;

/**
 * 支付结果码，value() 与 PayListener 收到的结果码一致
 */
public enum YingErrorCode {
	YEC_SUCCESS(0),
	YEC_PAY_USER_CANCEL(1),
	YEC_PAY_FAILED(2),
	YEC_PAY_FINISH(3);

	private final int value;

	YingErrorCode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
