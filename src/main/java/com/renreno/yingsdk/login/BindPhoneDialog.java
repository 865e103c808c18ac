/*
 * Runs the screen that binds a phone number to the last entry of the saved account list. refresh
 * loads that list and sets the account type, user ID and prompt. Text watchers copy the two fields
 * into string fields, which the click listener checks against SdkConstant patterns before starting
 * background threads for the SMS and bind requests. Those threads send signed HTTPS GET requests,
 * read the JSON "ret" and post it to pHandler, which shows toasts, saves the account on success
 * and resets the countdown. refresh must run after onCreate, because it uses views that onCreate
 * looks up.
 */
package com.renreno.yingsdk.login;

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
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog extends Dialog {
	
	public static String TAG = "TAG";
	
	Context context;
	
	List<Vo_UserID_Data> userIDList;
	/**
	 * 1 means the account already has a phone bound; the click listener then refuses both sending
	 * a code and binding. Set by refresh from the first record after reversing the saved list.
	 */
	int accountType = 0;
	/**
	 * Sent as userID by bindRequest and saved together with the phone number when binding
	 * succeeds.
	 */
	String userID_text;
	/**
	 * Mirrors edit_phoneNum through its TextWatcher; it stays null until the field is first edited
	 * or refresh runs.
	 */
	String phoneNum_text;
	String smscode_text;
	
	/**
	 * Cached match results; the click listener recomputes both on every click, and the focus
	 * listeners recompute one each when their field loses focus.
	 */
	boolean isAccTrue = false;
	boolean isCodeTrue = false;
	
	Button button_close;
	Button btn_bind;
	Button btn_clear;
	
	TextView bind_prompt;
	EditText edit_phoneNum;
	EditText edit_code;
	TextView btn_sendSms;
	
	/**
	 * Counts down 60 s in 1 s ticks, labelling btn_sendSms with the seconds left, e.g. 59000 ms
	 * left shows "59秒". It is started together with disabling the button when a code is requested.
	 */
	CountDownTimer timer = new CountDownTimer(60000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendSms.setText(millisUntilFinished/1000+"秒");
		}
		
		@Override
		public void onFinish() {
			// onFinish is also called directly, by the handler and by refresh, while the timer is
			// still running; cancel stops later ticks from overwriting the restored label.
			timer.cancel();
			// btn_sendSms is assigned only in onCreate.
			if(btn_sendSms != null)
			{
				btn_sendSms.setEnabled(true);
				btn_sendSms.setText("发送验证码");
			}
			
		}
	};
	
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Recomputed here so the bind and send branches judge the current text, not the result
			// from the last focus change.
			isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
			
			if (v == btn_clear) {
				// The TextWatcher also stores the new empty text back into phoneNum_text.
				phoneNum_text = "";
				edit_phoneNum.setText(phoneNum_text);
			}
			else if(v == btn_bind)
			{
				if(accountType != 1)
				{
					if(isCodeTrue && isAccTrue)
					{
						// bindRequest blocks on network I/O, so it runs on its own thread and
						// reports back through pHandler with what 0.
						new Thread(networkTask).start();
					}
					else
					{
						// When both values are invalid, only the code message is shown.
						if(!isCodeTrue)
							Toast.makeText(context, "请检查验证码或密码", Toast.LENGTH_SHORT).show();
						else if(!isAccTrue)
							Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == btn_sendSms)
			{
				if(accountType != 1)
				{
					if(isAccTrue)
					{
						// The countdown runs while the request is in flight; a success posts
						// nothing, so the button stays disabled for the full 60 s, while any
						// failure resets it through timer.onFinish in the handler.
						timer.start();
						
						new Thread(smsNetworkTask).start();
						btn_sendSms.setEnabled(false);
					}
					else 
					{
						Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
				}
				
			}		
			else if(v == button_close) {
				BindPhoneDialog.this.dismiss();
			}

		}
	};
	

	
	 
	 /**
	  * Created without a Looper argument, so it handles messages on the thread that built the
	  * dialog, and the toasts triggered by the network threads are shown there.
	  */
	 private	Handler pHandler = new Handler(){
		 @Override
		 public void handleMessage(Message message) {
			 super.handleMessage(message);
			 
			 
			 if(message == null)
				 return;
			 Bundle bundle = message.getData();
			 if(null == bundle)
				 return;
			 
			//type 0：绑定响应 1：验证码发送失败
			int type = message.what;
			if(type == 0){
				//绑定响应
				int ret = bundle.getInt("ret");
				//0成功
				if(ret ==0)
				{
					// Records the account as type 1 with its phone number, so the next refresh
					// shows it as bound and blocks rebinding.
					JsonListUtil.saveUserID_Data(context, userID_text, "", 1,phoneNum_text);
					
					Toast.makeText(context, "恭喜绑定成功，可以使用手机号登录哦", Toast.LENGTH_SHORT).show();
					// Closed through the SDK dialog manager rather than a direct dismiss().
					YingSDK.getInstance().getDialogManager().BindPhoneDialog_dismiss();
				}
				else {
					Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();		
				}
				
			}
			else if(type == 1)
			{
				//验证码发送响应
				int ret = bundle.getInt("ret");
				// Any reported send failure re-enables the send button at once and restores its
				// label.
				timer.onFinish();
				//109：此手机号已注册；116：请求过多；117：帐号非法
				if(ret == 116)
				{
					Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
				}
				else if(ret == 109)
				{
					Toast.makeText(context, "此手机号已注册", Toast.LENGTH_SHORT).show();
				}
				else if(ret == 117)
				{
					Toast.makeText(context, "帐号非法，不符合规则", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();			
				}
			}
		 }
	 };
	 

	 /**
	  * A failed request returns "", which makes the JSONObject constructor throw, so the catch
	  * posts ret -1 and the handler shows the bind-failure toast.
	  */
	 Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				String backInfo = bindRequest();
				try {
					JSONObject jsonObject = new JSONObject(backInfo);
					if(null != jsonObject)
					{
						// ret is read as a string and parsed, e.g. "0" becomes 0, the success
						// value the handler checks for.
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
					// obtainMessage(0) sets what to 0; getData creates an empty Bundle when none
					// is set, so putInt has a target.
					Message message = pHandler.obtainMessage(0);
					message.getData().putInt("ret", -1);
					pHandler.sendMessage(message);
				}
			}
		};
		
		/**
		 * Only failures are posted: a ret of 0 sends nothing and leaves the countdown running.
		 */
		Runnable smsNetworkTask = new Runnable() {
			@Override
			public void run() {
				String backInfo = sendSMSRequest();
				try {
					JSONObject jsonObject = new JSONObject(backInfo);
					if(null != jsonObject)
					{
						int ret = Integer.parseInt(jsonObject.getString("ret"));
						//只在发送失败时通知
						if(ret != 0)
						{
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
					// A parse failure is posted as what 1 with ret -1, which falls into the
					// handler's generic send-failure toast.
					Message message = pHandler.obtainMessage(1);
					message.getData().putInt("ret", -1);
					pHandler.sendMessage(message);
				}
			}
		};
	
	public BindPhoneDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		// The layout is found by name at runtime; getIdentifier returns 0 when the name is absent,
		// and then no content view is set.
		int id = context.getResources().getIdentifier("yingsdk_game_login_bind_phone_dialog", "layout", context.getPackageName());
		if(id != 0)
		{
			View view = View.inflate(context, id, null);
			setContentView(view);
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each view is looked up by resource name through the String overload of findViewById at
		// the end of the class.
		button_close = (Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);

	
		btn_bind = (Button) findViewById("yingsdk_dialog_btn_bind");
		btn_bind.setVisibility(View.VISIBLE);
		btn_bind.setOnClickListener(clickListener);
		
		bind_prompt = (TextView) findViewById("yingsdk_game_login_bind_prompt");
		
		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);
		
		edit_phoneNum = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		
		edit_phoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including the setText calls made by the clear button and
				// refresh.
				phoneNum_text = s.toString();
			}
		});
		
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checked only when focus leaves a non-empty field, so an empty field gives no
				// toast.
				if(!hasFocus)
				{
					if(phoneNum_text != null && phoneNum_text.length() > 0)
					{
						isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
						
						if(!isAccTrue)
						{
							Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		
		edit_code = (EditText) findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		
		edit_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				smscode_text = s.toString();
			}
		});
		
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					if(smscode_text != null && smscode_text.length() > 0)
					{
						isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
						
						if(!isCodeTrue)
						{
							Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		btn_sendSms = (TextView) findViewById("yingsdk_login_registered_phone_btn_sendSms");
		btn_sendSms.setOnClickListener(clickListener);
	}
	
	
	
	//发送验证码
	private String sendSMSRequest() {
		 
		String backInfo = "";
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("action", "bind");
		params.put("type", "1");
		params.put("phoneNumber", phoneNum_text);
		params.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		// ts is the current Unix time in seconds.
		params.put("ts", System.currentTimeMillis() / 1000 + "");
		
		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(params);
		// The query string is signed with the app secret before "&sign=" is appended, so the
		// signature itself is not part of the signed text. The URL is the base URL, then the app
		// ID, then "?" and the query.
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		queryStr += "&sign=" + sign;
		String url = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryStr;
		
		try {
				// Any exception leaves backInfo as "", which the calling task then fails to parse.
				backInfo = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return backInfo;
	}
	

	//向服务器请求数据，绑定
	private String bindRequest() {
		 
		// Built the same way as sendSMSRequest but against Bind_URL, adding the entered code and
		// the current userID.
		String backInfo = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNum_text);
		params.put("code", smscode_text);
		params.put("userID", userID_text);
		params.put("ts", System.currentTimeMillis() / 1000 + "");
		
		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String queryStr = InfoUtil.makeQueryString(params);
		String sign = InfoUtil.makeSign(queryStr, appSecret);
		queryStr += "&sign=" + sign;
		String url = SdkConstant.Bind_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryStr;
		
		try {
				backInfo = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return backInfo;
	}
	
	 /**
	  * Clears both fields and their mirrored strings, resets the countdown, then reloads the saved
	  * accounts.
	  */
	 public void refresh(){
		 phoneNum_text = "";
		 smscode_text = "";
		 edit_phoneNum.setText("");
		 edit_code.setText("");
		 
		 timer.onFinish();
		 
		 userIDList = JsonListUtil.getSaveUserID_Data(context);
		 // After reversing, index 0 holds the list's last stored entry.
		 Collections.reverse(userIDList);
		 
		// With an empty list, accountType, userID_text and the prompt keep their earlier values.
		if(userIDList.size() > 0)
		{
			accountType = userIDList.get(0).getAccountType();
		
			if(accountType != 1)
			{
				userID_text = userIDList.get(0).getUserID();
				
				bind_prompt.setText("当前账号 "+ userID_text +" 未绑定手机号");
			}
			else if(accountType == 1)
			{
				userID_text = userIDList.get(0).getUserID();
				bind_prompt.setText("当前账号"+userID_text+"已绑定手机号，无需再绑定");
			}
			else {
				bind_prompt.setText("");
			}
		}

	 }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog; false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
			
		}		
		return false;
	}
	
	/**
	 * Resolves the name to a view id in the app package with getIdentifier, which gives 0 for an
	 * unknown name.
	 */
	public View findViewById(String idName) {
		return super.findViewById(getContext().getResources().getIdentifier(idName,"id", getContext().getPackageName()));
	}
}
