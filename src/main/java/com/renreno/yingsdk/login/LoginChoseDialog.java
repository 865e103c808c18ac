/*
 * Drives the delayed auto-login. refresh() fills in the account name and arms a timer, and the
 * timer starts networkTask on a new thread. LoginRequest builds the signed request from the newest
 * saved account, and networkTask either reports success through YingSDK.Message or hands the ret
 * code to pHandler. pHandler is created with the dialog, so its toasts run on the thread that
 * built it. isSwitch is the only link between the switch button and the pending timer.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-login prompt. It shows the last saved account, and after 3 seconds logs it in unless the
 * user taps the switch button.
 */
@SuppressLint("HandlerLeak") public class LoginChoseDialog extends Dialog {
	public static String TAG = "TAG";

	View view;

	Button btn_change;

	TextView yingsdk_login_textview_accountname;

	Context context;

	public LoginChoseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;

		// 获取资源中的布局文件的id
		int layout_id = context.getResources().getIdentifier(
				"yingsdk_game_login_chose_dialog", "layout",
				context.getPackageName());

		if (layout_id != 0) {// id不为0，才去填充这个自定义窗口的布局
			view = View.inflate(context, layout_id, null);
			setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d("TAG", "onCreate");

		yingsdk_login_textview_accountname = (TextView) this.findViewById("yingsdk_login_textview_accountname");

		btn_change = (Button) findViewById("yingsdk_dialog_ying_btn_changetype");
		btn_change.setOnClickListener(clickListener);
	}

	/**
	 * Reset by refresh() and set by the switch button; the timer reads it when it fires, so a tap
	 * within the delay stops the login.
	 */
	boolean isSwitch = false;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			if (v == btn_change) {
				// Dismissing does not remove the posted timer; setting isSwitch is what keeps it
				// from logging in.
				LoginChoseDialog.this.dismiss();
				isSwitch = true;

				YingSDK.getInstance().getDialogManager().loginDialog_show();
			}
		}
	};

	/**
	 * 屏蔽系统自带的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void refresh() {
		isSwitch = false;

		List<Vo_UserID_Data> userIDList = JsonListUtil.getSaveUserID_Data(context);
		// Reversed so that the last entry of the saved list is shown; LoginRequest reverses the
		// same way, so both use the same account.
		Collections.reverse(userIDList);
		if(userIDList.size() > 0)
		{
			yingsdk_login_textview_accountname.setText(userIDList.get(0).getUserID()+"");
		}

		// Each call posts a new timer; timers still pending from earlier calls are not cancelled.
		delay_operation(3000);
	}

	public void delay_operation(long time) {

		// new Handler() binds to the calling thread's Looper, so refresh() must run on a thread
		// that has one.
		Handler handler = new Handler();

		// 延迟时间执行后面的内容
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoginChoseDialog.this.dismiss();
				boolean hasAccount = JsonListUtil.getSaveUserID_Data(context).size() > 0;
				// The dialog is already dismissed either way; the login request runs only if the
				// user did not switch and the account is still saved (a logout clears it).
				if (!isSwitch && hasAccount) {
					new Thread(networkTask).start();
				}
			}
		}, time);
	}

	Runnable networkTask = new Runnable() {
		@Override
		public void run() {

			String response = LoginRequest();
			LogUtil.d(TAG, "networkTask: " + response);

			// An empty response is dropped here: an unsupported account type has opened the login
			// dialog, and a failed request has posted its failure.
			if (response != null && response.length() > 0) {
				try {
					// An unparsable reply or a missing field lands in the catch and is shown as
					// the generic failure toast through ret -1.
					JSONObject json = new JSONObject(response);

					int ret = Integer.parseInt(json.getString("ret"));
					String msg = json.getString("msg");

					if (ret == 0) {
						String token = json.getString("token");
						int accountType = Integer.parseInt(json.getString("accountType"));
						String userID = json.getString("userID");
						String yingID = json.getString("yingID");

						// Saved with the userID, token and type from the reply and a null phone.
						JsonListUtil.saveUserID_Data(context, userID, token,
								accountType, null);

						LoginChoseDialog.this.dismiss();
						YingSDK.getInstance().Message(ret, userID, yingID, token, msg);
					} else {

						// Failure codes are passed as what 0 with the code under "ret"; this and
						// the catch below build the message differently, but pHandler reads both
						// the same way.
						Message message = new Message();
						message.what = 0;
						Bundle bundle = new Bundle();
						bundle.putInt("ret", ret);
						message.setData(bundle);
						pHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = pHandler.obtainMessage(0);
					message.getData().putInt("ret", -1);
					pHandler.sendMessage(message);
				}
			}

		}
	};

	/**
	 * Created when the dialog is constructed, so it uses that thread's Looper; the worker thread
	 * posts here so that the toasts and the dialog call run on it.
	 */
	private Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle bundle = msg.getData();
				if (msg.what == 0 && null != bundle) {

					int ret = bundle.getInt("ret");

					// Example: ret 112 shows its toast and also reopens the login dialog; -1 from
					// a parse or network failure, like any code not listed, shows the last,
					// generic message.
					if (ret == 111) {
						Toast.makeText(context, "登录失败，用户名或密码错误",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 112) {
						Toast.makeText(context, "登录失败，过期请使用账号密码重新登录",
								Toast.LENGTH_SHORT).show();
						YingSDK.getInstance().getDialogManager().loginDialog_show();
					} else if (ret == 114) {
						Toast.makeText(context, "登录失败，手机号不存在",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 116) {
						Toast.makeText(context, "登录失败，稍后再登录",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 117) {
						Toast.makeText(context, "登录失败，帐号非法不符合规则",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 118) {
						Toast.makeText(context, "登录失败，签名错误",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 120) {
						Toast.makeText(context, "登录失败，帐号不存在",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "登录失败，请检查账号密码",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	};

	/**
	 * Uses only the last saved account. Type 1 needs a non-empty phone, and types 3 and 2 send
	 * the userID. Any other case, including type 1 with an empty phone, opens the login dialog and
	 * returns "" without a request.
	 */
	private String LoginRequest() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		List<Vo_UserID_Data> userIDList = JsonListUtil
				.getSaveUserID_Data(context);
		Collections.reverse(userIDList);

		// get(0) needs at least one saved account; the timer checks this just before starting the
		// task.
		int type = userIDList.get(0).getAccountType();
		String phoneStr = userIDList.get(0).getPhone();
		try {
			// phoneStr is read only when type is 1, because && stops at a false left side.
			if (type == 1 && !phoneStr.equals("")) {
				hashMap.put("type", "1");
				hashMap.put("phoneNumber", phoneStr);
			} else if (type == 3) {
				hashMap.put("type", "3");
				hashMap.put("userID", userIDList.get(0).getUserID());
			} else if (type == 2) {
				hashMap.put("type", "2");
				hashMap.put("userID", userIDList.get(0).getUserID());
			} else {
				YingSDK.getInstance().getDialogManager().loginDialog_show();
				return "";
			}
			
			hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data()
					.getYing_ChannelID());
			// Every supported type sends the stored token along with channelID and a timestamp in
			// seconds.
			hashMap.put("token", userIDList.get(0).getToken());
			hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String appSecret = YingSDK.getInstance().getVo_Ying_Data()
				.getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(hashMap);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		// The signature covers the query as it was before the signature is appended.
		queryStr = queryStr + "&sign=" + sign;
		String url = SdkConstant.Login_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?"
				+ queryStr;
		String res = "";
		try {
			res = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = pHandler.obtainMessage(0);
			message.getData().putInt("ret", -1);
			pHandler.sendMessage(message);
		}
		return res;
	}

	public void onshow() {
		// The style is looked up by name, so it resolves only if the host app's resources define
		// yingsdk_style; otherwise styleId is 0.
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		window.setGravity(Gravity.TOP);

		// 获取R样式文件中的yingsdk_style
		int styleId = context.getResources().getIdentifier("yingsdk_style",
				"style", context.getPackageName());
		window.setWindowAnimations(styleId);

		show();
	}

	public View findViewById(String resName) {
		return super.findViewById(getContext().getResources().getIdentifier(
				resName, "id", getContext().getPackageName()));
	}
}
