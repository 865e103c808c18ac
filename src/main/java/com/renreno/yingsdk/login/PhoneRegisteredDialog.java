/*
 * Runs a full-screen dialog where a user registers with a phone number, a password and an SMS
 * code. Three text fields copy their contents into string fields through TextWatchers, and
 * focus-loss listeners plus one shared click listener check those strings against regex patterns
 * from SdkConstant. The send-SMS and register buttons each start a background thread that builds a
 * signed query string, makes an HTTPS GET request and parses the JSON reply. Failures are posted
 * to pHandler, which shows toasts; a successful registration appends the account to a stored list
 * and reports to YingSDK. refresh and all listeners rely on onCreate having already bound the
 * views by resource name.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisteredDialog extends Dialog{
	/**
	 * Used as the log tag by smsNetworkTask.
	 */
	public static String TAG="TAG";
	Context context;
	Button btn_registered,btn_clear;
	TextView btn_sendSms,phoneNum;
	EditText edit_phoneNum,edit_password,edit_code;
	ImageView btn_passVisible;
	Button button_close;
	CheckBox checkBox;
	TextView agreementText;
	/**
	 * Copies of the three fields' text, kept current by each afterTextChanged; they start empty so
	 * the click listener's regex checks always have a string to test.
	 */
	String phoneNumber_text="",password_text="",smscode_text="";
	/**
	 * isAgreement starts true and changes only through the checkbox listener; the three validity
	 * flags are recomputed on every click, so the values set on focus loss only decide whether a
	 * toast appears.
	 */
	boolean isAgreement=true,isAccTrue=false,isCodeTrue=false,isPswdTrue=false;
	
	/**
	 * The layout is found by name at runtime; getIdentifier returns 0 when no such layout exists,
	 * and then no content view is set.
	 */
	public PhoneRegisteredDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int id = context.getResources().getIdentifier("yingsdk_game_login_registered_phone_dialog", "layout", context.getPackageName());

		if (id != 0) {
			View view = View.inflate(context, id, null);
			this.setContentView(view);
		}

		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// Calls the String overload defined at the bottom of this class, which turns the name into
		// an id on each call.
		button_close= (Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);
		
		btn_passVisible= (ImageView)findViewById("yingsdk_login_btn_passVisible");
		btn_passVisible.setOnClickListener(clickListener);
		
		btn_registered = (Button)findViewById("yingsdk_dialog_btn_registered");
		btn_registered.setVisibility(View.VISIBLE);
		btn_registered.setOnClickListener(clickListener);
		phoneNum=(TextView)findViewById("yingsdk_game_login_registered_phoneNum");
		btn_clear=(Button)findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);
		
		//协议设置
		agreementText=(TextView)findViewById("yingsdk_registered_act_agreement");
		// Starts the agreement screen by class name string, so the target is not checked at
		// compile time.
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v==agreementText)
				{
					Intent in=new Intent();
					in.setClassName(context, "com.renreno.yingsdk.AgreementActivity");
					context.startActivity(in);
				}
			}
		});
		
		//设置同意协议选择框
		checkBox=(CheckBox)findViewById("yingsdk_registered_agreement_check_box");
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreement=isChecked;
			}
		});
		

		
		//设置手机号输入框
		edit_phoneNum=(EditText)findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		// Only afterTextChanged does any work; it copies the full text after each edit.
		edit_phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				}
			@Override
			public void afterTextChanged(Editable editable) {
				phoneNumber_text=editable.toString();
			}
		});
		
		//焦点监听
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Checks only when focus leaves the field and only non-empty text, so an empty
                // field never raises this toast.
                if (!hasFocus){	// 失去焦点
                	if(phoneNumber_text!=null&&phoneNumber_text.length()>0){
                		isAccTrue=Pattern.matches(SdkConstant.Regular_phone, phoneNumber_text);
                		if(!isAccTrue){
                			Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
                		}
                	}

                }
            }
        });
		
		
		//设置密码输入框
		edit_password=(EditText)findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				}
			@Override
			public void afterTextChanged(Editable editable) {
				password_text=editable.toString();
			}
		});
		//焦点监听
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){	// 失去焦点
                	if(password_text!=null&&password_text.length()>0){
                		isPswdTrue=Pattern.matches(SdkConstant.Regular_passwd, password_text);
                		if(!isPswdTrue){
                			Toast.makeText(context, "密码不合法规范", Toast.LENGTH_SHORT).show();
                		}
                	}
                }
            }
        });
		//设置验证码输入框
		edit_code=(EditText)findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		edit_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				}
			@Override
			public void afterTextChanged(Editable editable) {
				smscode_text=editable.toString();
			}
		});
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){	// 失去焦点
                	if(smscode_text!=null&&smscode_text.length()>0){
                		isCodeTrue=Pattern.matches(SdkConstant.Regular_code, smscode_text);
                		if(!isCodeTrue){
                			Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
                		}
                	}
                }
            }
        });
		
		//发送验证码
		btn_sendSms=(TextView)findViewById("yingsdk_login_registered_phone_btn_sendSms");
		btn_sendSms.setOnClickListener(clickListener);
	}
	
	// 计时器 
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendSms.setText(millisUntilFinished/1000 + "秒");
		}
		@Override
		public void onFinish() {
			// onFinish is also called directly by pHandler and refresh to reset the button early;
			// cancel stops any ticks still pending in that case, and the null check covers a call
			// before onCreate has bound the view.
			timer.cancel();
			if(btn_sendSms!=null){
				btn_sendSms.setEnabled(true);
				btn_sendSms.setText("发送验证码");
			}
		}
	};
	
	//点击事件监听
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three flags are recomputed from the copied text on every click, whichever view
			// was clicked.
			isAccTrue=Pattern.matches(SdkConstant.Regular_phone, phoneNumber_text);
			isPswdTrue=Pattern.matches(SdkConstant.Regular_passwd, password_text);
			isCodeTrue=Pattern.matches(SdkConstant.Regular_code, smscode_text);
			if(v == btn_clear){
				phoneNumber_text = "";
				edit_phoneNum.setText(phoneNumber_text);
			}
			else if (v == btn_registered) {
				if(isAgreement){
					if(isAccTrue&&isCodeTrue&&isPswdTrue){
						new Thread(networkTask).start();
					}else  if(!isCodeTrue||!isPswdTrue){
						Toast.makeText(context, "请检查验证码或密码", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "您还未同意acingame服务协议", Toast.LENGTH_SHORT).show();
				}
			}else if(v==btn_sendSms){
				if(isAccTrue){
					// The countdown starts and the button is disabled before the request thread
					// runs, so taps within the 60 seconds are blocked; pHandler re-enables the
					// button if the server reports an error.
					timer.start();
					btn_sendSms.setEnabled(false);
					btn_sendSms.setText("发送验证码");
					new Thread(smsNetworkTask).start();
				}else{
					Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
				}
				
			}else if(v==btn_passVisible){
				// Switches between masked and plain text based on the current transformation.
				edit_password.setTransformationMethod(edit_password.getTransformationMethod() instanceof PasswordTransformationMethod
						? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			}else if(v==button_close){
				dismiss();
			}
			
		}
		
	};
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the dialog and shows the
	 * worker threads' toasts there. what 0 means a registration failure and what 1 means an SMS
	 * failure.
	 */
	private Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			Bundle bundle = msg.getData();
			if (msg.what == 0 && bundle != null) {
				// Only ret 113 gets its own message; every other code, including the -1 set on a
				// parse error, gets the generic failure text.
				if (bundle.getInt("ret") == 113) {
					Toast.makeText(context, "账号已存在",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "注册失败，请检查验证码",Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==1&& bundle != null){
				int ret=bundle.getInt("ret");
				// Resets the send button right away so the user can request another code after a
				// failure.
				timer.onFinish();
				if(ret==116){
					Toast.makeText(context, "频率控制，请求过多",Toast.LENGTH_SHORT).show();
				}else if(ret==109){
					Toast.makeText(context, "该号码已注册",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "验证码发送失败",Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	//网络请求注册环节
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			String result = registerRequest();
			try {
				// registerRequest returns an empty string when the request throws; parsing that
				// throws JSONException, so the catch block reports it as ret -1.
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					int ret = Integer.parseInt(jsonObject.getString("ret"));
					String msg = jsonObject.getString("msg");
					// 返回正确
					if (ret == 0) {
						String userID = jsonObject.getString("userID");
						int accountType = Integer.parseInt(jsonObject.getString("accountType"));
						String token = jsonObject.getString("token");
						String yingID = jsonObject.getString("yingID");
						String phoneNumber=jsonObject.getString("phoneNumber");
						// 记录用户帐号信息数据
						List<Vo_UserID_Data> userIDList = JsonListUtil.getListForJsonUtil(FileUtil.readFileData(context, FileUtil.userIDData));
						Vo_UserID_Data userID_Data = new Vo_UserID_Data();
						userID_Data.setUserID(userID);
						userID_Data.setToken(token);
						userID_Data.setAccountType(accountType);
						userID_Data.setPhone(phoneNumber);
						userIDList.add(userID_Data);
						FileUtil.writeFileData(context, FileUtil.userIDData, JsonListUtil.getJsonForListUtil(userIDList));

						// The dialog is dismissed before the game callback receives the login
						// result.
						dismiss();
						// 游戏端回调（登陆成功）
						YingSDK.getInstance().Message(0,userID, yingID, token, msg);
					}else{
						 Message message = new Message();
	                     message.what = 0;
	                     Bundle bundle=new Bundle();
	                     bundle.putInt("ret", ret);
	                     message.setData(bundle);
	                     pHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// obtainMessage(0) sets what to 0, and getData creates an empty Bundle when there
				// is none, so the handler sees ret -1 and shows the generic registration failure.
				Message message = pHandler.obtainMessage(0);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	//短信发送网络
	Runnable smsNetworkTask = new Runnable() {
		@Override
		public void run() {
			String result = sendSMSRequest();
			LogUtil.d(TAG, "smsNetworkTask: "+result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					int ret = Integer.parseInt(jsonObject.getString("ret"));
					// On success the message is only decoded and logged; nothing is posted to the
					// handler, so the countdown keeps running to the end.
					if (ret == 0) {// 验证请求
						String msg = jsonObject.getString("msg");
						msg = HttpsRequest.unescapeUnicode(msg, "gb2312");
						LogUtil.d(TAG, "msg: "+msg);
					}else{
						 Message message = new Message();
	                     message.what = 1;
	                     Bundle bundle=new Bundle();
	                     bundle.putInt("ret", ret);
	                     message.setData(bundle);
	                     pHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// ret -1 matches neither 116 nor 109, so the handler shows the generic
				// send-failure toast and resets the timer.
				Message message = pHandler.obtainMessage(1);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	/**
	 * 短信请求
	 * @return 服务器返回的结果
	 */
	private String sendSMSRequest() {
		// ts is Unix time in seconds. The sign is computed over the query string with the app
		// secret and then appended as the last parameter, so the sign does not cover itself. URL =
		// sendSMS_URL + AppID + "?" + query.
		HashMap<String, String> keyValMap = new HashMap<String, String>();
		keyValMap.put("action", "register");
		keyValMap.put("phoneNumber", phoneNumber_text);
		keyValMap.put("ts", ((System.currentTimeMillis()) / 1000) + "");

		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String queryString = InfoUtil.makeQueryString(keyValMap);// 组装queryString
        String sign = InfoUtil.makeSign(queryString,appSecret);// 生成校验位sign
        queryString += "&sign=" + sign;

        String url = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() +
                "?"
                + queryString;
		String res = "";
		// Any exception leaves res empty, which the caller's JSON parse turns into a ret -1
		// failure.
		try {
			res = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 注册接口
	 * @return 服务器返回的结果
	 */
	private String registerRequest() {
		HashMap<String, String> keyValMap = new HashMap<String, String>();
		keyValMap.put("type", "1");
		keyValMap.put("phoneNumber", phoneNumber_text);
		keyValMap.put("code", smscode_text);
		// The password is sent as an MD5 hash of the typed text. type "1" and channelID are added,
		// and the whole query is signed the same way as the SMS request.
		keyValMap.put("pwd", InfoUtil.md5(password_text,"MD5"));
		keyValMap.put("ts", ((System.currentTimeMillis()) / 1000) + "");
		keyValMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());

		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String queryString = InfoUtil.makeQueryString(keyValMap);// 组装queryString
        String sign = InfoUtil.makeSign(queryString,appSecret);// 生成校验位sign
        queryString += "&sign=" + sign;

        String url = SdkConstant.Registered_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() +
                "?"
                + queryString;
		String res = "";
		try {
			res = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 重置
	 */
	public void refresh(){
		// Clears the copies and the fields; setText fires afterTextChanged, which sets each copy
		// to "" again. onFinish stops the countdown and restores the send button.
		phoneNumber_text="";
		password_text="";
		smscode_text="";
		edit_phoneNum.setText(phoneNumber_text);
		edit_password.setText(password_text);
		edit_code.setText(smscode_text);
		timer.onFinish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 返回键关闭对话框 */
	public  boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Back dismisses the dialog, and the method returns false for every key, back included, so
		// the event is reported as not handled.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		
		return false;
	}
	
	public View findViewById(String name) {
		// Turns the name into an id in the app's own package on each call; callers cast the result
		// directly.
		return super.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}

}
