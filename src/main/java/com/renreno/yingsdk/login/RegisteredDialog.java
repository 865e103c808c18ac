/*
 * Shows a full-screen translucent registration dialog whose layout and views are looked up by
 * resource name at runtime. Text watchers copy the two fields into userID_text and password_text.
 * Focus-loss checks and the click handler both test those copies against the SdkConstant patterns.
 * Pressing register with the agreement flag set and both fields valid starts networkTask on a new
 * thread, which sends a signed GET built by registerRequest. On ret 0 it saves the account through
 * JsonListUtil, dismisses the dialog and reports to YingSDK; on any other ret or a parse failure
 * it posts the code to pHandler, which shows a toast.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 注册Dialog
 */
public class RegisteredDialog extends Dialog {

    public static String TAG = "TAG";
    Context context;
    Button button_close, btn_clear, btn_registered;
    EditText edit_userID, edit_password;
    ImageView btn_passVisible;
    TextView agreementText;
    CheckBox checkBox;
    /**
     * Starts true and is changed only by the checkbox listener, so it follows the box's state only
     * after the first toggle.
     */
    boolean isAgreement = true;
    /**
     * Copies of the two EditTexts, written by the text watchers; they stay null until a field is
     * first edited, which is why every check tests for null first.
     */
    String userID_text, password_text;
    /**
     * The focus listeners set these for immediate feedback, but the click handler recomputes both
     * before they are used.
     */
    boolean isAccTrue = false, isPswdTrue = false;

    public RegisteredDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // If the layout name resolves to 0, no content view is set and the views looked up in
        // onCreate will not exist.
        int resId = context.getResources().getIdentifier("yingsdk_game_login_registered_dialog", "layout", context.getPackageName());
        if (resId != 0) {
            View dynamicLayout = View.inflate(context, resId, null);
            this.setContentView(dynamicLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Every lookup goes through the name-based findViewById overload at the end of the class,
        // so each id string must match a view in the inflated layout.
        button_close = (Button) findViewById("yingsdk_dialog_btn_close");
        button_close.setVisibility(View.VISIBLE);
        button_close.setOnClickListener(clickListener);

        btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
        btn_clear.setOnClickListener(clickListener);

        btn_passVisible = (ImageView) findViewById("yingsdk_login_btn_passVisible");
        btn_passVisible.setOnClickListener(clickListener);

        btn_registered = (Button) findViewById("yingsdk_dialog_btn_registered");
        btn_registered.setVisibility(View.VISIBLE);
        btn_registered.setOnClickListener(clickListener);

        agreementText = (TextView) findViewById("yingsdk_registered_act_agreement");
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to agreementText; the activity is named by a
                // string, so it must be declared under that name in the host app's manifest.
                if (v == agreementText) {
                    Intent in = new Intent();
                    in.setClassName(context, "com.renreno.yingsdk.AgreementActivity");
                    context.startActivity(in);
                }
            }
        });

        checkBox = (CheckBox) findViewById("yingsdk_registered_agreement_check_box");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreement = isChecked;
            }
        });


        edit_userID = (EditText) findViewById("yingsdk_login_registered_edit_userid");
        // The hint only describes the expected format; acceptance is decided by
        // SdkConstant.Regular_userID.
        edit_userID.setHint("5~18个数字字母组合");
        edit_userID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText calls from btn_clear and refresh, so
                // userID_text always mirrors the field.
                userID_text = s.toString();
            }
        });

        edit_userID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves a non-empty field, so an empty field gives no
                // toast; Pattern.matches requires the whole string to match, not a substring.
                if (!hasFocus) {
                    if (userID_text != null && userID_text.length() > 0) {
                        isAccTrue = Pattern.matches(SdkConstant.Regular_userID, userID_text);
                        if (!isAccTrue) {
                            Toast.makeText(context, "账号有误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


        edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
        edit_password.setHint("6~18个数字字母组合");
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same mirroring as for the account field, so registerRequest can read the
                // password without touching the view.
                password_text = s.toString();
            }
        });

        edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same blur-time check as the account field, using SdkConstant.Regular_passwd.
                if (!hasFocus) {
                    if (password_text != null && password_text.length() > 0) {
                        isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
                        if (!isPswdTrue) {
                            Toast.makeText(context, "密码不合法规范", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


    }


    /**
     * One listener serves the close, clear, visibility and register buttons; both flags are
     * recomputed on every click, so a field that never lost focus is still validated before
     * registering.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isAccTrue = userID_text != null && Pattern.matches(SdkConstant.Regular_userID, userID_text);
            isPswdTrue = password_text != null && Pattern.matches(SdkConstant.Regular_passwd, password_text);
            // Checks run in order: agreement first, then account and password; the request starts
            // only when all pass, on a new Thread because Android does not allow network I/O on
            // the main thread.
            if (v == btn_registered) {
                if (isAgreement) {
                    if (isAccTrue && isPswdTrue) {
                        new Thread(networkTask).start();
                    } else {
                        Toast.makeText(context, "请检查账号和密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "您还未同意acingame服务协议", Toast.LENGTH_SHORT).show();
                }

            } else if (v == btn_clear) {
                // Clears only the account field; the password is left as typed.
                userID_text = "";
                edit_userID.setText(userID_text);
            } else if (v == btn_passVisible) {
                // Toggles by inspecting the current method: if the field is masked by
                // PasswordTransformationMethod it switches to HideReturnsTransformationMethod,
                // which shows the characters, otherwise back to masked.
                edit_password.setTransformationMethod(edit_password.getTransformationMethod() instanceof PasswordTransformationMethod
                        ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            } else if (v == button_close) {
                RegisteredDialog.this.dismiss();
            }
        }
    };


    /**
     * Receives failures from networkTask; the no-argument Handler binds to the looper of the
     * thread that creates the dialog.
     */
    private Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Bundle data = msg.getData();
                if (msg.what == 0 && data != null) {
                    // ret 113 gets the account-exists toast; any other code, including the -1 sent
                    // after a JSON parse failure, gets the generic failure toast.
                    if (data.getInt("ret") == 113) {
                        Toast.makeText(context, "账号已存在", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    };

    Runnable networkTask = new Runnable() {
        @Override

        public void run() {
            // 在这里进行 http request.网络请求相关操作
            String result = registerRequest();

            try {
                // When registerRequest returned "" because the request threw, this constructor
                // throws JSONException and the catch below reports ret -1.
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    // ret arrives as a string in the response and is parsed to int here.
                    int ret = Integer.parseInt(json.getString("ret"));
                    String msg = json.getString("msg");
                    if (ret == 0) {
                        // 写本地
                        String userID = json.getString("userID");
                        String token = json.getString("token");
                        String yingID = json.getString("yingID");
                        int accountType = Integer.parseInt(json.getString("accountType"));
                        // The account is stored locally with an empty phone before the dialog
                        // closes and YingSDK is told of the result.
                        JsonListUtil.saveUserID_Data(context, userID, token, accountType, "");
                        //本地成功
                        RegisteredDialog.this.dismiss();
                        YingSDK.getInstance().Message(ret, userID, yingID, token, msg);
                    } else {
                        Message message = new Message();
                        message.what = 0;
                        Bundle data = new Bundle();
                        data.putInt("ret", ret);
                        message.setData(data);
                        pHandler.sendMessage(message);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // obtainMessage(0) sets what to 0 so pHandler treats it as a failure; getData
                // creates the Bundle when none exists, so the putInt is carried by the message.
                Message message = pHandler.obtainMessage(0);
                message.getData().putInt("ret", -1);
                pHandler.sendMessage(message);
            }

        }

    };


    /**
     * description 注册请求
     */
    private String registerRequest() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "2");  //type 注册类型（2账号注册）
        map.put("userID", userID_text); //userID 账号
        // The password is sent as its MD5 hex string, not as typed.
        map.put("pwd", InfoUtil.md5(password_text, "MD5"));
        map.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
        map.put("ts", (System.currentTimeMillis() / 1000) + ""); //当前请求时间戳(秒级)
        String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        // makeQueryString sorts keys, so the signed string lists channelID, pwd, ts, type, userID
        // in that order.
        String queryStr = InfoUtil.makeQueryString(map);
        String sign = InfoUtil.makeSign(queryStr, appSecret);

        // The sign is appended after signing, so it is not part of the string it covers.
        queryStr += "&sign=" + sign;

        String url = SdkConstant.Registered_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryStr;
        // Stays "" when the request throws, which networkTask's JSON parse turns into ret -1.
        String result = "";
        try {
            result = HttpsRequest.doHttpsGet(url);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;

    }

    /**
     * description 刷新账号密码数据
     */
    public void refresh() {
        // Must run after onCreate, since the EditText fields are assigned there.
        userID_text = "";
        password_text = "";
        edit_userID.setText(userID_text);
        edit_password.setText(password_text);

    }

    @Override

    /**
     * 返回键关闭对话框
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RegisteredDialog.this.dismiss();
        }

        // Returns false whether or not the dialog was dismissed, so the key event is reported as
        // not handled.
        return false;
    }

    /**
     * Resolves the name in the "id" resources of the dialog context's package; an unknown name
     * gives id 0.
     */
    public View findViewById(String idString) {
        return super.findViewById(getContext().getResources().getIdentifier(idString, "id", getContext().getPackageName()));
    }

}
