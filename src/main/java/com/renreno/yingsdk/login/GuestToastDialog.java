/*
 * Full-screen translucent dialog that offers guest play or binding a phone. The guest button runs
 * GuestLogin and leaves the dialog open, while the bind button closes it and opens the phone
 * registration dialog.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renreno.yingsdk.YingSDK;

@SuppressLint("HandlerLeak") public class GuestToastDialog extends Dialog {
	public static String TAG = "TAG";

	View view;

	Button btn_guest, btn_register;

	Context context;

	public GuestToastDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;

		// 获取资源中的布局文件的id
		int layout_id = context.getResources().getIdentifier(
				"yingsdk_game_login_register_phone_toast_dialog", "layout",
				context.getPackageName());

		if (layout_id != 0) {// id不为0，才去填充这个自定义窗口的布局
			view = View.inflate(context, layout_id, null);
			setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are looked up by resource name, so the layout must define both ids.
		btn_guest = (Button) findViewById("yingsdk_dialog_ying_btn_guest");
		btn_guest.setOnClickListener(clickListener);

		btn_register = (Button) findViewById("yingsdk_dialog_ying_btn_bind");
		btn_register.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == btn_guest) {
				GuestLogin.getInstance(context).login();

			} else if (v == btn_register) {
				GuestToastDialog.this.dismiss();

				YingSDK.getInstance().getDialogManager().phoneRegisteredDialog_show();
			}

		}
	};

	/**
	 * 返回键关闭窗口，其余按键不做处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Returning true consumes every key, so only the back key has any effect while the dialog
		// is shown.
		return true;
	}

	/**
	 * Resolves the id name at run time; an unknown name gives id 0, and so no view is found.
	 */
	public View findViewById(String resName) {
		return super.findViewById(getContext().getResources().getIdentifier(
				resName, "id", getContext().getPackageName()));
	}
}
