/*
 * Lets a user reset a password by phone number: the phone, new password and SMS code are typed
 * into the layout, checked against SdkConstant regexes, and sent from worker threads as signed
 * HTTPS GET requests. Sending a code first queries the account-exists endpoint, and only a 109
 * reply starts the 60-second countdown and the SMS request; any other reply tells the user the
 * number has no account and may lead to the bind prompt. Worker threads report back to pHandler by
 * message code (0 update result, 1 SMS failure, 200 or 201 check result, 202 bind prompt), and
 * pHandler shows toasts and drives the timer. refresh must follow show, because it clears views
 * that onCreate sets and loads the last stored account.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.FileUtil;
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

/**
 * The lint warning is suppressed because pHandler is an anonymous inner Handler that holds a
 * reference to this dialog.
 */
@SuppressLint("HandlerLeak")
public class FixPasswdDialog extends Dialog{
	public static String TAG = "TAG";
	
	/**
	 * Mirrors of the three EditTexts, updated by the TextWatchers on every change; the click
	 * handler and the request builders read these strings, not the views.
	 */
	String phoneNum_text,password_text,smscode_text;
	/**
	 * Taken in refresh from the last entry of the stored user list; stored with the new token on
	 * success and checked before the bind prompt is offered.
	 */
	String userID;
	/**
	 * Account type of that same entry; it stays 0 when no entry was ever loaded, and only values
	 * above 1 lead to the bind prompt.
	 */
	int accountType = 0;
	
	Button btn_clear,button_close,btn_fix;
	ImageView btn_passVisible;
	EditText edit_phoneNum ,edit_password,edit_code;
	TextView btn_sendSms,tvw_tip;

	//----------用户数据
	List<Vo_UserID_Data> userIDList;
	
	//----------校验信息
	boolean isAccTrue = false;
	/**
	 * Focus loss sets these flags, but the click handler recomputes all three from the texts, so
	 * the click path does not depend on which fields were focused.
	 */
	boolean isCodeTrue = false;
	boolean isPswdTrue = false;
	
	Context context;
	public FixPasswdDialog(Context context) {
		// The layout is looked up by name at runtime and set only when the resource exists, since
		// getIdentifier returns 0 when nothing is found.
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.context=context;
		
		int rid = context.getResources().getIdentifier("yingsdk_game_login_fixpwd_phone_dialog",
				"layout", context.getPackageName());
		
		if (rid != 0) {
			View view = View.inflate(context, rid, null);
			setContentView(view);
		}
	}
	
	/**
	 * Runs on the first show, so the view fields stay null until then; each view is found by
	 * resource name through the String overload at the end of the class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		button_close=(Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);
		
		btn_passVisible = (ImageView) findViewById("yingsdk_login_btn_passVisible");
		btn_passVisible.setOnClickListener(clickListener);
	
		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);
		
		btn_fix = (Button) findViewById("yingsdk_dialog_btn_fix");
		btn_fix.setOnClickListener(clickListener);
		
		tvw_tip=(TextView) findViewById("yingsdk_login_registered_accont_textview");
		edit_phoneNum=(EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		edit_phoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				phoneNum_text = s.toString();
			}
		});
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus and holds text, so an empty
				// field raises no toast here.
				if (!hasFocus) {
					if (phoneNum_text != null && phoneNum_text.length() > 0) {
						isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
						if (!isAccTrue) {
							Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("请设置新密码6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				password_text = s.toString();
			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (password_text != null && password_text.length() > 0) {
						isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
						if (!isPswdTrue) {
							Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		});
		
		edit_code=(EditText) findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		edit_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				smscode_text = s.toString();
			}
		});
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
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
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// All three checks run on every click, including clear, visibility and close, so the
			// texts must be non-null before any click; refresh sets them to empty strings.
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
			isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);

			if (v == btn_fix) {
				isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
				// Failures are reported in the order phone, code, password, so only the first
				// failing field gets a toast.
				if (isAccTrue && isCodeTrue && isPswdTrue) {
					new Thread(networkTask).start();
				} else if (!isAccTrue) {
					Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
				} else if (!isCodeTrue) {
					Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
				}else if (!isPswdTrue) {
					Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
				}
			}else if (v == btn_sendSms) {
				isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
				if (isAccTrue) {
					// The number is checked with the account-exists request first; the SMS code
					// itself is only requested once that reply reaches pHandler as message 200.
					new Thread(checkNumNetworkTask).start();
				}else{
					Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
				}
			}else if (v == btn_clear) {
				phoneNum_text = "";
				edit_phoneNum.setText(phoneNum_text);
			} else if (v == btn_passVisible) {
				// Switches between masked and plain text by testing which transformation is
				// currently set.
				edit_password.setTransformationMethod(edit_password.getTransformationMethod() instanceof PasswordTransformationMethod
						? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			} else if (v == button_close ) {
				dismiss();
			}
			
		}

	};
	
	/**
	 * The Handler is bound to the looper of the thread that creates this dialog, so toasts, the
	 * timer and the button state are changed there and not on the worker threads.
	 */
	private Handler pHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle bundle = msg.getData();
				if (msg.what == 0 && bundle !=null) {
					int ret = bundle.getInt("ret");
					
					if (ret == 0 ) {
						Toast.makeText(context,"密码修改成功", Toast.LENGTH_SHORT).show();
					}else if (ret == 113) {
						Toast.makeText(context,"账号已存在", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,"修改失败",  Toast.LENGTH_SHORT).show();
					}
					
				}else if (msg.what == 1 && bundle !=null) {
					int ret = bundle.getInt("ret");
					
					// A failed send stops the countdown early, so the send button is enabled again
					// straight away.
					timer.onFinish();
					
					if (ret == 116 ) {
						Toast.makeText(context,"频率控制，请求过多", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,"验证码发送失败",  Toast.LENGTH_SHORT).show();
					}
					
				} else if (msg.what == 200) {
					
					// The button stays disabled while the 60-second countdown runs; onFinish
					// enables it again.
					timer.start();
					new Thread(smsNetworkTask).start();
					btn_sendSms.setEnabled(false);
					
				} else if (msg.what == 201) {
					
					Toast.makeText(context, "此手机号未绑定账号", Toast.LENGTH_SHORT).show();
					// The bind prompt comes one second later as message 202, only for a stored
					// account of type above 1 with a non-empty id; for example accountType 2 and
					// userID "abc" post 202 after 1000 ms.
					if (accountType > 1 && userID.length() > 0) {
						sendMessageDelayed(pHandler.obtainMessage(202), 1000);
					}
					
				} else if (msg.what == 202) {
					
					YingSDK.getInstance().getDialogManager().BindToastDialog_show(accountType);
					
				}
			}
		}
	};
	
	Runnable networkTask = new Runnable() {
		
		@Override
		public void run() {
			// The request methods return an empty string when the call throws, and new
			// JSONObject("") throws JSONException, so a network failure ends in the catch block
			// with ret -1, which pHandler shows as a failed change.
			String result = updateRequest();
			// the response carries the session token, so it is not logged
			LogUtil.d(TAG, "networkTask: response received");
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject != null) {
					int ret = Integer.parseInt( jsonObject.getString("ret"));
					
					if (ret == 0) {
						// On success the token is stored under the userID loaded in refresh,
						// together with type 1 and the phone number, and every dialog is closed
						// before the result is posted.
						String token = jsonObject.getString("token");
						JsonListUtil.saveUserID_Data(context, userID, token, 1, phoneNum_text);
						YingSDK.getInstance().getDialogManager().DismissAll();
					}
					
					// Every parsed ret, success or not, goes to pHandler as message 0.
					Message msg = new Message();
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putInt("ret", ret);
					msg.setData(bundle);
					pHandler.sendMessage(msg);
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = pHandler.obtainMessage(0);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	
	Runnable smsNetworkTask = new Runnable() {
		
		@Override
		public void run() {
			String result = sendSMSRequest();
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject != null) {
					int ret = Integer.parseInt( jsonObject.getString("ret"));
					
					// A zero ret posts nothing, so the countdown started by message 200 simply
					// runs on.
					if (ret != 0) {
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("ret", ret);
						msg.setData(bundle);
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
	
	/**
	 * Puts the parameters into a query string, signs that string with the app secret and appends
	 * the sign, then prefixes the endpoint and app id; ts is in whole seconds, for example 1234567
	 * ms gives "1234".
	 */
	private String sendSMSRequest() {
		String result = "";
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("action", "update");
		parameters.put("type", "1");
		parameters.put("phoneNumber", phoneNum_text);
		parameters.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		parameters.put("ts",	  (System.currentTimeMillis()/1000)+"");
		
		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(parameters);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		queryStr += "&sign="+sign;
		
		String url = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryStr;
		try {
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same signing as sendSMSRequest, without action and channelID, and sends to the
	 * account-exists endpoint.
	 */
	private String checkRequest() {
		String result = "";
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("type", "1");
		parameters.put("phoneNumber", phoneNum_text);
		parameters.put("ts",	  (System.currentTimeMillis()/1000)+"");
		
		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(parameters);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		queryStr += "&sign="+sign;
		
		String url = SdkConstant.AccountExist_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryStr;
		try {
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same signing scheme; the password goes through InfoUtil.md5 before it is added, and
	 * code carries the SMS code the user typed.
	 */
	private String updateRequest() {
		String result = "";
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("type", "1");
		parameters.put("phoneNumber", phoneNum_text);
		parameters.put("code", smscode_text);
		parameters.put("pwd", InfoUtil.md5(password_text, "MD5"));
		parameters.put("ts", (System.currentTimeMillis() / 1000) + "");
		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(parameters);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		queryStr += "&sign=" + sign;

		String url = SdkConstant.Update_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryStr;
		try {
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	Runnable checkNumNetworkTask = new Runnable() {
		
		@Override
		public void run() {
			String result = checkRequest();
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject != null) {
					int ret = Integer.parseInt( jsonObject.getString("ret"));
					
					// Only 109 counts as an existing account for this number; any other ret, error
					// codes included, reports the number as unbound.
					if (ret == 109) {
						Message msg = new Message();
						msg.what = 200;
						pHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 201;
						pHandler.sendMessage(msg);
					}
					
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is reported like an SMS failure (message 1), which resets the
				// send button and shows the send-failure toast.
				Message message = pHandler.obtainMessage(1);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Counts down 60 s in 1 s ticks, and the label shows whole seconds left; for example 59400 ms
	 * gives "59秒".
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {	//60秒
		
		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendSms.setText(String.valueOf(millisUntilFinished / 1000) +"秒");
		}
		
		@Override
		public void onFinish() {
			// refresh and pHandler also call onFinish directly, so cancel stops a countdown that
			// is still running; the null check covers a call made before the button has been
			// found.
			timer.cancel();
			if (btn_sendSms != null) {
				btn_sendSms.setEnabled(true);
				btn_sendSms.setText("发送验证码");
			}
		}
	};
	
	/**
	 * Clears the inputs and their strings, resets the send button, and loads the stored user list
	 * reversed so that index 0 is the last saved entry; with an empty list, userID and accountType
	 * keep their earlier values.
	 */
	public void refresh(){
		phoneNum_text = "";
		password_text = "";
		smscode_text = "";
		edit_phoneNum.setText("");
		edit_code.setText("");
		edit_password.setText("");
		tvw_tip.setText("手机号：");
		
		timer.onFinish();
		
		userIDList = JsonListUtil.getListForJsonUtil( FileUtil.readFileData(context, FileUtil.userIDData));
		Collections.reverse(userIDList); //倒序输出
		if (userIDList.size() > 0 ) {
			userID = userIDList.get(0).getUserID();
			accountType = userIDList.get(0).getAccountType();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Back dismisses the dialog, yet false is returned, so the key is not reported as
		// consumed.
		return false;
	}
	
	/**
	 * Resolves a view by its resource name in the host package instead of by a generated R id.
	 */
	public View findViewById(String id) {
		return super.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
	}

}
