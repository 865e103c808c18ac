/*
 * Runs a phone-number login dialog whose layout and views are found by resource name at runtime.
 * The TextWatchers copy each input into userID_text and password_text. Leaving a field checks it
 * against a regex, and the login button checks both again before it starts networkTask on a new
 * thread. networkTask sends a signed GET through LoginRequest. On ret 0 it saves the account,
 * dismisses the dialog and reports to YingSDK; any other ret, or a JSON parse failure, goes to
 * pHandler, which chooses a toast by code.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneDialog extends Dialog {
	public static String TAG = "TAG";

	Button button_close;
	Button btn_login;
	Button btn_clear;
	ImageView btn_passVisible;
	Button btn_registered;
	Button btn_getbackpwd;
	EditText edit_userID;
	EditText edit_password;

	Context context;

	/**
	 * These mirror the current text of the two inputs. The TextWatchers in onCreate keep them up
	 * to date, and the validators and LoginRequest read them, so they must be reset together with
	 * the EditTexts, as refresh does.
	 */
	String userID_text = "";
	String password_text = "";
	/**
	 * These hold the result of the last regex check. onClick recomputes both before it uses them,
	 * so the focus handlers only decide whether a toast is shown.
	 */
	boolean isAccTrue = false;
	boolean isPswdTrue = false;

	/**
	 * The layout is found by name. If it is missing, getIdentifier returns 0, no content view is
	 * set, and the named lookups in onCreate will not find their views.
	 */
	public LoginPhoneDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int id = context.getResources().getIdentifier("yingsdk_game_login_phone_dialog",
				"layout", context.getPackageName());
		if (id != 0) {
			View view = View.inflate(context, id, null);
			setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every view is found through the String overload of findViewById at the end of the class.
		// All buttons share clickListener, which tells them apart by reference.
		button_close = (Button) findViewById("yingsdk_dialog_phone_btn_close");
		button_close.setOnClickListener(clickListener);

		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);

		btn_login = (Button) findViewById("yingsdk_dialog_ying_btn_login");
		btn_login.setOnClickListener(clickListener);

		btn_passVisible = (ImageView) findViewById("yingsdk_login_btn_passVisible");
		btn_passVisible.setOnClickListener(clickListener);

		btn_registered = (Button) findViewById("yingsdk_dialog_phone_btn_registered");
		btn_registered.setOnClickListener(clickListener);

		btn_getbackpwd = (Button) findViewById("yingsdk_dialog_ying_btn_getbackpwd");
		btn_getbackpwd.setOnClickListener(clickListener);

		edit_userID = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_userID.setHint("11位手机号码");
		// Only afterTextChanged does any work: it copies the whole text into userID_text after
		// every edit, including the setText calls made by the clear button and refresh.
		edit_userID.addTextChangedListener(new TextWatcher() {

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
				userID_text = s.toString();
			}
		});
		edit_userID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when focus leaves a field that is not empty, so leaving an
				// empty field shows no toast.
				if (!hasFocus && userID_text != null && userID_text.length() > 0) {
					isAccTrue = Pattern
							.matches(SdkConstant.Regular_phone, userID_text);
					if (!isAccTrue) {
						Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {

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
				password_text = s.toString();
			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && password_text != null && password_text.length() > 0) {
					isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
					if (!isPswdTrue) {
						Toast.makeText(context, "密码不合法规范", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both patterns are checked again on every click, whatever the button, so an old focus
			// result never decides a login.
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone, userID_text);
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
			if (v == btn_login) {
				// A phone error is reported before a password error. A bad phone with a good
				// password, or both bad, shows only the phone toast.
				if (isAccTrue && isPswdTrue) {
					new Thread(networkTask).start();
				} else if (!isAccTrue) {
					Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
				} else if (!isPswdTrue) {
					Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
				}
			} else if (v == btn_clear) {
				// Only the phone field is cleared; the password text and password_text are kept.
				userID_text = "";
				edit_userID.setText(userID_text);
			} else if (v == btn_passVisible) {
				// If the current transformation is the password one, it is swapped for
				// HideReturnsTransformationMethod, which shows plain text; otherwise masking is
				// put back.
				edit_password.setTransformationMethod(edit_password.getTransformationMethod() instanceof PasswordTransformationMethod
						? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			} else if (v == button_close) {
				LoginPhoneDialog.this.dismiss();
			} else if (v == btn_registered) {
				// 注册
				YingSDK.getInstance().getDialogManager()
						.phoneRegisteredDialog_show();
			} else if (v == btn_getbackpwd) {
				// 找回密码
				YingSDK.getInstance().getDialogManager()
						.FixPasswdDialog_show();
			}
		}
	};

	/**
	 * Receives failure codes that networkTask posts from its worker thread. Only messages with
	 * what == 0 and a bundle are handled. For example, the -1 sent after a JSONException matches
	 * none of 111, 114 or 116 and gets the generic toast.
	 */
	private Handler pHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle bundle = msg.getData();
				if (msg.what == 0 && bundle != null) {
					int ret = bundle.getInt("ret");
					if (ret == 111) {
						Toast.makeText(context, "登录失败，用户名或密码错误",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 114) {
						Toast.makeText(context, "手机号不存在",
								Toast.LENGTH_SHORT).show();
					} else if (ret == 116) {
						Toast.makeText(context, "登录失败，稍后再登录",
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
	 * Started on a new Thread by onClick, so the blocking request in LoginRequest runs away from
	 * the click handler.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			String responseJson = LoginRequest();
			try {
				JSONObject json = new JSONObject(responseJson);
				if (json != null) {
					// ret comes as a string and is parsed to int; 0 takes the success path.
					int ret = Integer.parseInt(json.getString("ret"));
					// msg is passed through HttpsRequest.unescapeUnicode with the gb2312 charset
					// before it goes to YingSDK.
					String msg = HttpsRequest.unescapeUnicode(json.getString("msg"), "gb2312");
					if (ret == 0) {
						String token = json.getString("token");
						String yingID = json.getString("yingID");
						int accountType = Integer.parseInt(json.getString("accountType"));
						// userID is optional in the response and stays null when it is absent. It
						// is saved and reported as received, and the typed phone number is saved
						// with it.
						String userID = null;
						if (json.has("userID")) {
							userID = json.getString("userID");
						}
						// The account is saved before the dialog is dismissed and before YingSDK
						// is told the result.
						JsonListUtil.saveUserID_Data(context, userID, token, accountType, userID_text);
						LoginPhoneDialog.this.dismiss();
						YingSDK.getInstance().Message(ret, userID, yingID, token, msg);
					} else {
						// Failure codes are passed to pHandler, which shows the toast for each
						// code.
						android.os.Message message = new android.os.Message();
						message.what = 0;
						Bundle bundle = new Bundle();
						bundle.putInt("ret", ret);
						message.setData(bundle);
						pHandler.sendMessage(message);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// obtainMessage(0) sets what to 0, and getData() supplies a Bundle that ret -1 is
				// written into.
				android.os.Message message = pHandler.obtainMessage(0);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Builds the query from type 1, the phone number, the channel ID, the MD5 of the password and
	 * a timestamp in whole seconds. For example, 1700000000123 ms becomes "1700000000".
	 */
	private String LoginRequest() {
		// type, phoneNumber，pwd, channelID, sign, ts
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("phoneNumber", userID_text);
		params.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());

		String pwd = InfoUtil.md5(password_text, "MD5");
		params.put("pwd", pwd);
		params.put("ts", System.currentTimeMillis() / 1000 + "");

		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String str = InfoUtil.makeQueryString(params);
		// The sign comes from InfoUtil.makeSign over the query string and the app secret. It is
		// appended only afterwards, so it is not part of the signed text.
		String sign = InfoUtil.makeSign(str, appSecret);
		str += "&sign=" + sign;
		// The app ID is added to the path after Login_URL, followed by the signed query.
		String url = SdkConstant.Login_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + str;

		// If doHttpsGet throws, the stack trace is printed and this initial empty string is
		// returned to networkTask.
		String jsonString = "";
		try {
			jsonString = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/*
	 * 刷新账号密码
	 */
	public void refresh() {
		// Both text fields are reset as well as the inputs. setText also fires the TextWatchers,
		// which write the same empty values back.
		userID_text = "";
		password_text = "";
		edit_userID.setText(userID_text);
		edit_password.setText(password_text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog. Returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}

	public View findViewById(String name) {/* name is the identify of resource */
		// Maps a resource name to an id in the app's package, then delegates to
		// Dialog.findViewById. An unknown name gives id 0.
		int id = getContext().getResources().getIdentifier(name, "id",
				getContext().getPackageName());
		return super.findViewById(id);
	}

}
