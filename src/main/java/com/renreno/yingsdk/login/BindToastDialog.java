/*
 * Shows a prompt dialog that tells a user to bind a phone to their account, with text that depends
 * on whether the account is unbound or a guest account. refresh sets the text and the mode, and
 * the bind button opens the matching bind dialog through the SDK dialog manager, then closes this
 * dialog.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renreno.yingsdk.YingSDK;

@SuppressLint("HandlerLeak")
public class BindToastDialog extends Dialog {
	public static String TAG = "TAG";
	Context context;
	View view;
	
	Button btn_cancel, btn_bind;
	TextView tip;
	int toastType = 2; //2: 账号未绑定手机, 3: 游客账号
	
	public BindToastDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;

		int resID = context.getResources().getIdentifier("yingsdk_game_login_bind_phone_toast_dialog", "layout",
				context.getPackageName());
		if (resID != 0) {
			view = View.inflate(context, resID, null);
			setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.btn_cancel = (Button)  findViewById("yingsdk_dialog_ying_btn_cancel");
		this.btn_cancel.setOnClickListener(clickListener);
		this.tip = (TextView) findViewById("yingsdk_dialog_ying_bind_phone_toast_tip");
		this.btn_bind = (Button)  findViewById("yingsdk_dialog_ying_btn_bind");
		this.btn_bind.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_cancel) {
				dismiss();
			} else if (v == btn_bind) {
				// Only type 2 opens the normal bind dialog; every other stored type, including 3,
				// opens the guest bind dialog.
				if (toastType == 2) {
					YingSDK.getInstance().getDialogManager().BindPhoneDialog_show();
				} else {
					YingSDK.getInstance().getDialogManager().BindPhoneGuestDialog_show();
				}
				// The prompt closes itself after it asks the manager to show the chosen bind
				// dialog.
				dismiss();
			}
		}
	};
	
	/**
	 * The type is always stored, but only 2 and 3 change the tip text; any other value keeps the
	 * previous text.
	 */
	public void refresh(int type) {
		this.toastType = type;
		if (type == 2) {
			tip.setText("亲爱的玩家,您的账号未绑定手机，建议尽快绑定手机账号，以保护您的游戏财产安全。");
		} else if (type == 3) {
			tip.setText("亲爱的玩家,您正在使用游客账号登陆，建议尽快绑定手机账号，以保护您的游戏财产安全。");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		// Returns true for every key, so this dialog consumes all key events, not only Back.
		return true;
	}

	/**
	 * 通过资源名获取控件
	 * 
	 * @param pResourceId
	 *            id 资源名
	 * @return
	 */
	public View findViewById(String pResourceId) {
		return super.findViewById(getContext().getResources().getIdentifier(pResourceId, "id", getContext().getPackageName()));
	}
}
