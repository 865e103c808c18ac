/*
 * Main login chooser: each button opens another SDK dialog through the dialog manager or starts
 * guest login, and the close button and the back key dismiss it. Guest login runs directly only
 * when the first saved account is a guest; otherwise the guest prompt dialog is shown first.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.List;

public class LoginDialog extends Dialog {

	Context context;

	public LoginDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;

		// 获取资源中的布局文件的id
		int layout_id = context.getResources().getIdentifier(
				"yingsdk_game_login_dialog", "layout", context.getPackageName());
		if (layout_id != 0) {// id不为0，才去填充这个自定义窗口的布局
			View view = View.inflate(context, layout_id, null);
			setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The button fields stay null until onCreate runs; the listener compares clicked views
		// against them.
		button_qq = (Button) this.findViewById("yingsdk_login_btn_qq");
		button_qq.setOnClickListener(clickListener);

		button_weixin = (Button) this.findViewById("yingsdk_login_btn_wx");
		button_weixin.setOnClickListener(clickListener);

		button_close = (Button) this.findViewById("yingsdk_dialog_btn_close");
		button_close.setOnClickListener(clickListener);

		button_guest = (Button) this.findViewById("yingsdk_login_btn_guest");
		button_guest.setOnClickListener(clickListener);

		button_ying = (Button) this.findViewById("yingsdk_login_btn_ying");
		button_ying.setOnClickListener(clickListener);

		button_phone = (Button) this.findViewById("yingsdk_login_btn_phone");
		button_phone.setOnClickListener(clickListener);
	}

	Button button_qq;
	Button button_weixin;
	Button button_guest;
	Button button_close;
	Button button_ying;
	Button button_phone;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The qq and weixin buttons only write a log line.
			if (v == button_qq) {
				Log.d("TAG", "aaa");
			} else if (v == button_weixin) {
				Log.d("TAG", "bbb");
			} else if (v == button_guest) {
				// 游客登录，accountType 3 为游客账号
				List<Vo_UserID_Data> userIDList = JsonListUtil
						.getSaveUserID_Data(context);
				// Checks only the first saved entry, without reversing the list: saved types [3,
				// 1] go straight to GuestLogin, while [1, 3] show the guest prompt even though
				// GuestLogin would find the guest account.
				if(userIDList.size() > 0 && userIDList.get(0).getAccountType()
						== 3){
					GuestLogin.getInstance(context).login();
				} else{
					YingSDK.getInstance().getDialogManager().GuestToastDialog_show();
				}
			} else if (v == button_ying) {
				LogUtil.d("login", "button_ying");
				YingSDK.getInstance().getDialogManager().loginYingDialog_show();
			} else if (v == button_phone) {
				LogUtil.d("login", "button_phone");
				
				YingSDK.getInstance().getDialogManager().loginPhoneDialog_show();
			} else if (v == button_close) {
				LoginDialog.this.dismiss();
			}

		}
	};

	/**
	 * 返回键关闭窗口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Returning false leaves every key, back included, unconsumed after this method runs.
		return false;
	}

	/**
	 * Resolves the id by name in the host app's package, so the layout must define all six button
	 * ids.
	 */
	public View findViewById(String resName) {
		return super.findViewById(getContext().getResources().getIdentifier(
				resName, "id", getContext().getPackageName()));
	}
}
