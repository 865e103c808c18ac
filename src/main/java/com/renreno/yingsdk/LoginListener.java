package com.renreno.yingsdk;

public interface LoginListener {
	/**
	 * 登录完成时执行的方法
	 * @param ret  0 成功，其余为服务器返回的错误码
	 * @param data JSON，含 yingID、userID、token
	 */
	void onFinish(int ret, String data);
}
