/*
 * Builds one instance of each login-flow dialog up front from a single Context and gives each a
 * show and a dismiss method, so other code drives the dialogs through one shared manager.
 * FixPasswdDialog, for one, reaches this manager through YingSDK to show the bind prompt and to
 * close everything. Most show methods call refresh right after show, and DismissAll dismisses the
 * dialogs one after another.
 */
package com.renreno.yingsdk.login;

import android.content.Context;

public class DialogManager {
	
	Context context;
	
	LoginDialog loginDialog;
	LoginYingDialog loginYingDialog;
	RegisteredDialog registeredDialog;
	LoginPhoneDialog loginPhoneDialog;
	PhoneRegisteredDialog phoneRegisteredDialog;
	FixPasswdDialog fixPasswdDialog;
	LoginChoseDialog loginChoseDialog;
	BindPhoneDialog bindPhoneDialog;
	GuestToastDialog guestToastDialog;
	BindToastDialog bindToastDialog;
	BindPhoneGuestDialog bindPhoneGuestDialog;
	/**
	 * All dialogs are created eagerly with the same Context, so showing a dialog again reuses the
	 * same instance and whatever state it still holds.
	 */
	public DialogManager(Context context) {
		this.context=context;
		loginDialog=new LoginDialog(context);
		registeredDialog=new RegisteredDialog(context);
		loginYingDialog=new LoginYingDialog(context);
		loginPhoneDialog = new LoginPhoneDialog(context);
		phoneRegisteredDialog = new PhoneRegisteredDialog(context);
		loginChoseDialog = new LoginChoseDialog(context);
		fixPasswdDialog = new FixPasswdDialog(context);
		bindPhoneDialog = new BindPhoneDialog(context);
		guestToastDialog = new GuestToastDialog(context);
		bindToastDialog = new BindToastDialog(context);
		bindPhoneGuestDialog = new BindPhoneGuestDialog(context);
	}
	
	//登录DIALOG
	public void loginDialog_show() {
		loginDialog.show();
	}
	public void loginDialog_dismiss() {
		loginDialog.dismiss();
	}
	
	public void loginYingDialog_show() {
		loginYingDialog.show();
		loginYingDialog.refresh();
	}
	public void loginYingDialog_dismiss() {
		loginYingDialog.dismiss();
	}
	
	//注册DIALOG
	public void registeredDialog_show() {
		registeredDialog.show();
		registeredDialog.refresh();
	}
	public void registeredDialog_dismiss() {
		registeredDialog.dismiss();
	}
	
	//手机登录DIALOG
	public void loginPhoneDialog_show() {
		loginPhoneDialog.show();
		loginPhoneDialog.refresh();
	}
	public void loginPhoneDialog_dismiss() {
		loginPhoneDialog.dismiss();
	}
	
	//手机注册
	public void phoneRegisteredDialog_show() {
		phoneRegisteredDialog.show();
		phoneRegisteredDialog.refresh();
	}
	public void phoneRegisteredDialog_dismiss() {
		phoneRegisteredDialog.dismiss();
	}
	
	//登录方式选择
	public void loginChoseDialog_show() {
		loginChoseDialog.onshow();
		loginChoseDialog.refresh();
	}
	public void loginChoseDialog_dismiss() {
		loginChoseDialog.dismiss();
	}
	
	//修改密码
	public void FixPasswdDialog_show() {
		// show must come before refresh: refresh writes to views that FixPasswdDialog finds in
		// onCreate, and onCreate only runs on the first show, so the reverse order would reach
		// unset view fields.
		fixPasswdDialog.show();
		fixPasswdDialog.refresh();
	}
	public void FixPasswdDialog_dismiss() {
		fixPasswdDialog.dismiss();
	}
	
	//绑定手机
	public void BindPhoneDialog_show() {
		bindPhoneDialog.show();
		bindPhoneDialog.refresh();
	}
	public void BindPhoneDialog_dismiss() {
		bindPhoneDialog.dismiss();
	}
	
	//游客提示弹窗
	public void GuestToastDialog_show() {
		guestToastDialog.show();
	}
	public void GuestToastDialog_dismiss() {
		guestToastDialog.dismiss();
	}
	
	//绑定提示弹窗
	public void BindToastDialog_show(int loginType) {
		bindToastDialog.show();
		bindToastDialog.refresh(loginType);
	}
	public void BindToastDialog_dismiss() {
		bindToastDialog.dismiss();
	}
	
	//游客绑定手机弹窗
	public void BindPhoneGuestDialog_show() {
		bindPhoneGuestDialog.show();
		bindPhoneGuestDialog.refresh();
	}
	public void BindPhoneGuestDialog_dismiss() {
		bindPhoneGuestDialog.dismiss();
	}
	
	/**
	 * FixPasswdDialog calls this after a successful password change to close the whole login flow;
	 * Dialog.dismiss on a dialog that is not showing does nothing.
	 */
	public void DismissAll(){
		loginDialog.dismiss();
		registeredDialog.dismiss();
		loginYingDialog.dismiss();
		loginPhoneDialog.dismiss();
		registeredDialog.dismiss();
		phoneRegisteredDialog.dismiss();
		loginChoseDialog.dismiss();
		fixPasswdDialog.dismiss();
		bindPhoneDialog.dismiss();
		guestToastDialog.dismiss();
		bindToastDialog.dismiss();
		bindPhoneGuestDialog.dismiss();
	}
}
