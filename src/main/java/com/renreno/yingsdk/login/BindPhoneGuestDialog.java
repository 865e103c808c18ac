/*
 * Shows a dialog in which the current local account binds a phone number, using an SMS code and a
 * new password. refresh loads the newest saved account and resets the inputs. Button clicks check
 * the three inputs against SdkConstant patterns and start background threads for the SMS or bind
 * request. Each thread posts its result code to pHandler, which shows toasts, resets the countdown
 * and, after a successful bind, saves the account as type 1 and closes the dialog through the
 * dialog manager.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BindPhoneGuestDialog extends Dialog {
	/**
	 * Log tag shared by both login dialogs; it is public and not final, so any code can change it.
	 */
	public static String TAG = "TAG";
	Context context;
	/**
	 * Mirrors of the three inputs, kept current by text watchers; userID_text is set only by
	 * refresh and is sent as the account being bound.
	 */
	String userID_text, phoneNum_text, smscode_text="", password_text;
	/**
	 * Account type of the newest saved account; 1 means a phone is already bound, and both request
	 * buttons then only show a toast.
	 */
	int accountType = 0;
	/**
	 * Pattern check results; the focus listeners set them for a quick toast, and every click
	 * computes them again.
	 */
	boolean isAccTrue = false, isCodeTrue = false, isPswdTrue = false;
	EditText edit_phoneNum, edit_password, edit_code;
	Button btn_clear, btn_bind, button_close;
	TextView btn_sendSms;
	List<Vo_UserID_Data> userIDList;
	TextView bind_prompt;
	
	public BindPhoneGuestDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		LogUtil.d(TAG, "BindPhoneGuestDialog init");
		// The layout is looked up by resource name; if the name is not found the id is 0 and no
		// content view is set.
		int resID = context.getResources().getIdentifier("yingsdk_game_login_bind_phone_guest_dialog", "layout",
				context.getPackageName());
		if (resID != 0) {
			View view = View.inflate(context, resID, null);
			setContentView(view);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are found by resource name through findViewById(String) below, after the
		// constructor has set the content view.
		button_close = (Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);
		
		btn_bind = (Button)  findViewById("yingsdk_dialog_btn_bind");
		btn_bind.setVisibility(View.VISIBLE);
		btn_bind.setOnClickListener(clickListener);
		
		bind_prompt = (TextView) findViewById("yingsdk_game_login_bind_prompt");
		
		// 清除按钮
		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);

		// 手机号文本框
		edit_phoneNum  = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		edit_phoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				phoneNum_text = edit.toString();
			}
		});
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 此处为失去焦点时的处理内容
					if (phoneNum_text != null && phoneNum_text.length() > 0) {
						// Runs only when the field loses focus with non-empty text, so a wrong
						// number shows a toast at once instead of waiting for a button press.
						isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
						if (!isAccTrue) {
							Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		edit_code  = (EditText)  findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		edit_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				smscode_text = edit.toString();
			}
		});
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 此处为失去焦点时的处理内容
					if (smscode_text != null && smscode_text.length() > 0) {
						isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
						if (!isCodeTrue) {
							Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});
		
		btn_sendSms = (TextView) findViewById("yingsdk_login_registered_phone_btn_sendSms");
		btn_sendSms.setOnClickListener(clickListener);
		
		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("密码：6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				password_text = edit.toString();
			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 此处为失去焦点时的处理内容
					if (password_text != null && password_text.length() > 0) {
						isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
						if (!isPswdTrue) {
							Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});
	}
	
	/**
	 * 监听按钮
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three flags are computed again on each click from the current text, so a field
			// that never lost focus is still checked.
			isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);  //验证码
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);  //手机账号
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text); //密码
			if (v == btn_clear) {
				//清除文本框
				phoneNum_text = "";
				edit_phoneNum.setText(phoneNum_text);
			} else if (v == btn_bind) {
				//绑定按钮
				if (accountType != 1) {
					if (isAccTrue && isCodeTrue && isPswdTrue) {
						new Thread(networkTask).start(); // 启动网络请求
					} else {
						// Only one toast is shown, checked in the order code, password, phone; if
						// both the code and the phone are bad, the user sees only the code
						// message.
						if (!isCodeTrue) {
							Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
						} else {
							if (!isPswdTrue) {
								Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
							} else {
								if (!isAccTrue) {
									Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
				}
				
			} else if (v == btn_sendSms) {
				if (accountType != 1) {
					if (isAccTrue) {
						// The countdown starts before the request is sent, and the button stays
						// disabled until the timer finishes or pHandler resets it after a failure.
						timer.start();
						new Thread(smsNetworkTask).start();  //网络请求
						btn_sendSms.setEnabled(false);  //设置按钮不可用
					} else {
						Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
				}
			} else if (v == button_close) {
				dismiss();
			}
		}
	};

	// handler处理绑定结果和短信发送结果
	private Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle bundle = msg.getData();
				// what 0 carries the bind result and what 1 an SMS send failure; a ret missing
				// from the bundle reads as 0.
				if (msg.what == 0 && bundle != null) {
					int ret = bundle.getInt("ret");
					if (ret == 0) {
						JsonListUtil.saveUserID_Data(context, userID_text, "", 1, phoneNum_text);  //手机绑定成功 存储绑定结果
						Toast.makeText(context, "恭喜绑定成功", Toast.LENGTH_SHORT).show();
						YingSDK.getInstance().getDialogManager().BindPhoneGuestDialog_dismiss();
					} else {
						Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == 1 && bundle != null) {
					int ret = bundle.getInt("ret");
					// Calling onFinish directly cancels the countdown and enables the send button
					// again, so the user can retry at once after a failure.
					timer.onFinish();
					// For example, ret 116 shows the rate-limit toast, and a parse failure, posted
					// as -1, falls through to the generic failure message.
					if (ret == 116) {
						Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
					} else if (ret == 109) {
						Toast.makeText(context, "此手机号已注册", Toast.LENGTH_SHORT).show();
					} else if (ret == 117) {
						Toast.makeText(context, "帐号非法，不符合规则", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}
	};

	// 网络请求类（绑定）
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			String response = bindRequest();
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					int ret = Integer.parseInt(jsonObject.getString("ret"));
					Message msg = new Message();
					msg.what = 0;
					Bundle b = new Bundle();
					b.putInt("ret", ret);
					msg.setData(b);
					pHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = pHandler.obtainMessage(0);
				// obtainMessage gives an empty Bundle through getData, so putInt here fills the
				// data that handleMessage reads.
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	
	// 网络请求类
	Runnable smsNetworkTask = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			String response = sendSMSRequest();
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					int ret = Integer.parseInt(jsonObject.getString("ret"));
					// A successful send (ret 0) posts nothing, so the countdown keeps running and
					// shows the remaining seconds.
					if (ret != 0) {
						Message msg = new Message();
						msg.what = 1;
						Bundle b = new Bundle();
						b.putInt("ret", ret);
						msg.setData(b);
						pHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = pHandler.obtainMessage(1);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	
	//发送短信网络接口
	private String sendSMSRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "bind");
		params.put("type", "1");  //绑定type为1
		params.put("phoneNumber", phoneNum_text);
		params.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		// The timestamp is in seconds, and it goes into the signed query string.
		params.put("ts", (System.currentTimeMillis()/1000)+"");
		String secret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String querystring = InfoUtil.makeQueryString(params);
		// The signature covers the whole query string built from params and uses the app secret;
		// it is appended as the last parameter.
		String sign = InfoUtil.makeSign(querystring, secret);
		String url_str = querystring + "&sign=" + sign;
		// The app ID is added to the end of the endpoint path, before the query string.
		String requestUrl = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()+"?"+ url_str;
		String result = "";
		try {
			result = HttpsRequest.doHttpsGet(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	//绑定注册接口
	private String bindRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNum_text);
		params.put("code", smscode_text);
		params.put("userID", userID_text);
		params.put("ts", (System.currentTimeMillis()/1000)+"");
		// The password is sent only as its MD5 hash, never as plain text.
		params.put("pwd", InfoUtil.md5(password_text, "MD5"));
		String secret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String querystring = InfoUtil.makeQueryString(params);
		String sign = InfoUtil.makeSign(querystring, secret);
		String url_str = querystring + "&sign=" + sign;
		String requestUrl = SdkConstant.Bind_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()+"?"+ url_str;
		String result = "";
		try {
			result = HttpsRequest.doHttpsGet(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Counts down 60 seconds in 1-second ticks; onTick shows the remaining whole seconds, e.g.
	 * 59000 ms left shows "59秒".
	 */
	CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendSms.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// cancel stops pending ticks when onFinish is called by hand from pHandler or refresh,
			// so a late tick cannot overwrite the reset label.
			timer.cancel();
			if (btn_sendSms != null) {
				btn_sendSms.setEnabled(true);
				btn_sendSms.setText("发送验证码");
			}
		}
	};
	
	/**
	 * Call before showing the dialog: it clears the inputs and the countdown, then reads the
	 * newest saved account to set userID_text, accountType and the prompt.
	 */
	public void refresh() {
		phoneNum_text = "";  //手机号
		password_text = "";  //密码
		smscode_text = "";   //验证码
		
		edit_phoneNum.setText("");
		edit_code.setText("");
		edit_password.setText("");
		timer.onFinish();  //计时器
		userIDList = JsonListUtil.getSaveUserID_Data(context);
		// Reversing puts the last entry of the stored list at index 0; that entry is treated as
		// the current account.
		Collections.reverse(userIDList);
		// With no saved accounts, accountType, userID_text and the prompt keep their previous
		// values.
		if(userIDList.size() > 0) {
			accountType = userIDList.get(0).getAccountType();
			if (accountType != 1) {
				userID_text = userIDList.get(0).getUserID();
				bind_prompt.setText("当前账号 " + userID_text + " 未绑定手机号");
			} else if (accountType == 1) {
				userID_text = userIDList.get(0).getUserID();
				bind_prompt.setText("当前账号" + userID_text + "已绑定手机号，无需再绑定");
			} else {
				bind_prompt.setText("");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the dialog; false is returned for every key, so no key event counts as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		return false;
	}

	public View findViewById(String pResourceId) {
		// Resolves an id resource by its name in the app package; a name that is not found gives
		// id 0, and the lookup then finds no view.
		return super.findViewById(getContext().getResources().getIdentifier(pResourceId, "id", getContext().getPackageName()));
	}
}
