package com.demo.cn1;

public final class R {
    public static final class anim {
        public static final int unipay_anim_in_from_left = 0x7f040000;
        public static final int unipay_anim_in_from_right = 0x7f040001;
        public static final int unipay_anim_out_to_left = 0x7f040002;
        public static final int unipay_anim_out_to_right = 0x7f040003;
        public static final int yingsdk_login_dialog_enter = 0x7f040004;
        public static final int yingsdk_login_dialog_exit = 0x7f040005;
    }
    public static final class array {
        public static final int com_tencent_ysdk_identity_type_str_arr = 0x7f080000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int com_tencent_ysdk_real_name_title_color = 0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int com_tencent_ysdk_real_name_auth_button_top = 0x7f050002;
        public static final int com_tencent_ysdk_real_name_auth_check_box_top = 0x7f050003;
        public static final int com_tencent_ysdk_real_name_auth_edit_height = 0x7f050004;
        public static final int com_tencent_ysdk_real_name_auth_edit_text_size = 0x7f050005;
        public static final int com_tencent_ysdk_real_name_auth_edit_top = 0x7f050006;
        public static final int com_tencent_ysdk_real_name_auth_text_top = 0x7f050007;
        public static final int com_tencent_ysdk_real_name_auth_title_padding = 0x7f050009;
        public static final int com_tencent_ysdk_real_name_auth_title_size = 0x7f050008;
        public static final int yingsdk_login_box_120_height = 0x7f050028;
        public static final int yingsdk_login_box_315_height = 0x7f05000d;
        public static final int yingsdk_login_box_670_width = 0x7f050027;
        public static final int yingsdk_login_box_bind_height = 0x7f05000c;
        public static final int yingsdk_login_box_btn_close = 0x7f05000e;
        public static final int yingsdk_login_box_btn_close_ = 0x7f050029;
        public static final int yingsdk_login_box_btn_input_heigth = 0x7f050016;
        public static final int yingsdk_login_box_btn_input_with = 0x7f050015;
        public static final int yingsdk_login_box_btn_login_heigth = 0x7f050018;
        public static final int yingsdk_login_box_btn_login_with = 0x7f050017;
        public static final int yingsdk_login_box_btn_qqwx_heigth = 0x7f050010;
        public static final int yingsdk_login_box_btn_qqwx_with = 0x7f05000f;
        public static final int yingsdk_login_box_height = 0x7f05000b;
        public static final int yingsdk_login_box_width = 0x7f05000a;
        public static final int yingsdk_login_font_size = 0x7f050019;
        public static final int yingsdk_login_guest_height = 0x7f050012;
        public static final int yingsdk_login_guest_width = 0x7f050011;
        public static final int yingsdk_login_logo_height = 0x7f050014;
        public static final int yingsdk_login_logo_width = 0x7f050013;
        public static final int yingsdk_login_toast_logo_height = 0x7f05002b;
        public static final int yingsdk_login_toast_logo_width = 0x7f05002a;
        public static final int yingsdk_pay_box_btn_close = 0x7f05001d;
        public static final int yingsdk_pay_box_height = 0x7f05001c;
        public static final int yingsdk_pay_box_up_height = 0x7f050023;
        public static final int yingsdk_pay_box_up_width = 0x7f050022;
        public static final int yingsdk_pay_box_white_height = 0x7f05001f;
        public static final int yingsdk_pay_box_white_width = 0x7f05001e;
        public static final int yingsdk_pay_box_width = 0x7f05001b;
        public static final int yingsdk_pay_box_wxqq_height = 0x7f050021;
        public static final int yingsdk_pay_box_wxqq_width = 0x7f050020;
        public static final int yingsdk_pay_font_memo_size = 0x7f050025;
        public static final int yingsdk_pay_font_price_size = 0x7f050026;
        public static final int yingsdk_pay_font_title_size = 0x7f050024;
        public static final int yingsdk_toast_font_size = 0x7f05001a;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int unipay_pic_load = 0x7f020001;
        public static final int unipay_pic_tipsbg_thin = 0x7f020002;
        public static final int yingsdk_btn_box = 0x7f020003;
        public static final int yingsdk_dialog_bg = 0x7f020004;
        public static final int yingsdk_dialog_btn_close = 0x7f020005;
        public static final int yingsdk_login_btn_guest = 0x7f020006;
        public static final int yingsdk_login_btn_phone = 0x7f020007;
        public static final int yingsdk_login_btn_qq = 0x7f020008;
        public static final int yingsdk_login_btn_wx = 0x7f020009;
        public static final int yingsdk_login_btn_ying = 0x7f02000a;
        public static final int yingsdk_login_chose_arrow_down = 0x7f02000b;
        public static final int yingsdk_login_chose_arrow_style = 0x7f02000c;
        public static final int yingsdk_login_chose_arrow_up = 0x7f02000d;
        public static final int yingsdk_login_item_registered_bg = 0x7f02000e;
        public static final int yingsdk_login_registered_clear = 0x7f02000f;
        public static final int yingsdk_login_registered_head = 0x7f020010;
        public static final int yingsdk_login_registered_lock = 0x7f020011;
        public static final int yingsdk_login_registered_mobile = 0x7f020012;
        public static final int yingsdk_login_registered_sms = 0x7f020013;
        public static final int yingsdk_login_toast_logo = 0x7f020014;
        public static final int yingsdk_logo = 0x7f020015;
        public static final int yingsdk_normal_btn_bg_selector = 0x7f020016;
        public static final int yingsdk_normal_green_btn_bg = 0x7f020017;
        public static final int yingsdk_pay_btn_up = 0x7f020018;
        public static final int yingsdk_pay_btn_wx = 0x7f020019;
        public static final int yingsdk_pay_btn_zfb = 0x7f02001a;
        public static final int yingsdk_registered_agreement_cbox_checked = 0x7f02001b;
        public static final int yingsdk_registered_agreement_cbox_unchecked = 0x7f02001c;
        public static final int yingsdk_registered_agreement_checkbox_style = 0x7f02001d;
        public static final int yingsdk_registered_agreement_pwd_hide = 0x7f02001e;
        public static final int yingsdk_registered_agreement_pwd_show = 0x7f02001f;
        public static final int yingsdk_registered_agreement_pwd_show_style = 0x7f020020;
        public static final int yingsdk_registered_web_back = 0x7f020021;
    }
    public static final class id {
        public static final int TextView02 = 0x7f0b0004;
        public static final int buy = 0x7f0b0005;
        public static final int login = 0x7f0b0003;
        public static final int logout = 0x7f0b0006;
        public static final int pay_progressbar = 0x7f0b0008;
        public static final int pay_webview = 0x7f0b0007;
        public static final int textView1 = 0x7f0b0000;
        public static final int textViewLoingPlatform = 0x7f0b0001;
        public static final int textViewUserID = 0x7f0b0002;
        public static final int unipay_id_LoadingTxt = 0x7f0b000c;
        public static final int unipay_id_ProgressDialog = 0x7f0b000a;
        public static final int unipay_id_WebView = 0x7f0b0009;
        public static final int unipay_progress = 0x7f0b000b;
        public static final int wbView = 0x7f0b000e;
        public static final int yingsdk_agreement_back = 0x7f0b000d;
        public static final int yingsdk_dialog_btn_bind = 0x7f0b0011;
        public static final int yingsdk_dialog_btn_close = 0x7f0b000f;
        public static final int yingsdk_dialog_btn_fix = 0x7f0b001d;
        public static final int yingsdk_dialog_btn_registered = 0x7f0b0025;
        public static final int yingsdk_dialog_phone_btn_close = 0x7f0b001e;
        public static final int yingsdk_dialog_phone_btn_registered = 0x7f0b0021;
        public static final int yingsdk_dialog_ying_bind_phone_toast_tip = 0x7f0b0012;
        public static final int yingsdk_dialog_ying_btn_bind = 0x7f0b0014;
        public static final int yingsdk_dialog_ying_btn_cancel = 0x7f0b0013;
        public static final int yingsdk_dialog_ying_btn_changetype = 0x7f0b0019;
        public static final int yingsdk_dialog_ying_btn_close = 0x7f0b002d;
        public static final int yingsdk_dialog_ying_btn_getbackpwd = 0x7f0b0020;
        public static final int yingsdk_dialog_ying_btn_guest = 0x7f0b0022;
        public static final int yingsdk_dialog_ying_btn_login = 0x7f0b001f;
        public static final int yingsdk_dialog_ying_btn_registered = 0x7f0b002e;
        public static final int yingsdk_game_login_bind_prompt = 0x7f0b0010;
        public static final int yingsdk_game_login_fix_userID = 0x7f0b001c;
        public static final int yingsdk_login_btn_clear = 0x7f0b002c;
        public static final int yingsdk_login_btn_guest = 0x7f0b0015;
        public static final int yingsdk_login_btn_passVisible = 0x7f0b0027;
        public static final int yingsdk_login_btn_phone = 0x7f0b0017;
        public static final int yingsdk_login_btn_qq = 0x7f0b001a;
        public static final int yingsdk_login_btn_wx = 0x7f0b001b;
        public static final int yingsdk_login_btn_ying = 0x7f0b0016;
        public static final int yingsdk_login_registered_accont_textview = 0x7f0b002a;
        public static final int yingsdk_login_registered_edit_code = 0x7f0b0028;
        public static final int yingsdk_login_registered_edit_password = 0x7f0b0026;
        public static final int yingsdk_login_registered_edit_userid = 0x7f0b002b;
        public static final int yingsdk_login_registered_phone_btn_sendSms = 0x7f0b0029;
        public static final int yingsdk_login_textview_accountname = 0x7f0b0018;
        public static final int yingsdk_registered_act_agreement = 0x7f0b0024;
        public static final int yingsdk_registered_agreement_check_box = 0x7f0b0023;
    }
    public static final class layout {
        public static final int game_login = 0x7f030000;
        public static final int pay_activity_web = 0x7f030001;
        public static final int unipay_layout_activity_web = 0x7f030002;
        public static final int unipay_layout_loadding = 0x7f030003;
        public static final int yingsdk_activity_agreement = 0x7f030004;
        public static final int yingsdk_game_login_bind_phone_dialog = 0x7f030005;
        public static final int yingsdk_game_login_bind_phone_guest_dialog = 0x7f030006;
        public static final int yingsdk_game_login_bind_phone_toast_dialog = 0x7f030007;
        public static final int yingsdk_game_login_btn_item = 0x7f030008;
        public static final int yingsdk_game_login_chose_dialog = 0x7f030009;
        public static final int yingsdk_game_login_dialog = 0x7f03000a;
        public static final int yingsdk_game_login_fixpwd_phone_dialog = 0x7f03000b;
        public static final int yingsdk_game_login_phone_dialog = 0x7f03000c;
        public static final int yingsdk_game_login_register_phone_toast_dialog = 0x7f03000d;
        public static final int yingsdk_game_login_registered_dialog = 0x7f03000e;
        public static final int yingsdk_game_login_registered_password_item = 0x7f03000f;
        public static final int yingsdk_game_login_registered_phone_dialog = 0x7f030010;
        public static final int yingsdk_game_login_registered_phone_item = 0x7f030011;
        public static final int yingsdk_game_login_registered_userid_item = 0x7f030012;
        public static final int yingsdk_game_login_ying_dialog = 0x7f030013;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060002;
        public static final int app_name = 0x7f060000;
        public static final int com_tencent_ysdk_real_name_agreement = 0x7f060003;
        public static final int com_tencent_ysdk_real_name_agreement_ok = 0x7f060004;
        public static final int com_tencent_ysdk_real_name_agreement_tips = 0x7f060005;
        public static final int com_tencent_ysdk_real_name_agreement_url = 0x7f060006;
        public static final int com_tencent_ysdk_real_name_back = 0x7f060007;
        public static final int com_tencent_ysdk_real_name_commit = 0x7f060008;
        public static final int com_tencent_ysdk_real_name_commit_progress_msg = 0x7f060009;
        public static final int com_tencent_ysdk_real_name_des1 = 0x7f06000a;
        public static final int com_tencent_ysdk_real_name_des1_qq_str = 0x7f06000b;
        public static final int com_tencent_ysdk_real_name_des1_wx_str = 0x7f06000c;
        public static final int com_tencent_ysdk_real_name_des2 = 0x7f06000d;
        public static final int com_tencent_ysdk_real_name_dialog_webview_title = 0x7f06000e;
        public static final int com_tencent_ysdk_real_name_fail = 0x7f06000f;
        public static final int com_tencent_ysdk_real_name_fail_count_limit = 0x7f060010;
        public static final int com_tencent_ysdk_real_name_fail_invalid_birth = 0x7f060011;
        public static final int com_tencent_ysdk_real_name_fail_invalid_id = 0x7f060012;
        public static final int com_tencent_ysdk_real_name_fail_invalid_name = 0x7f060013;
        public static final int com_tencent_ysdk_real_name_fail_invalid_para = 0x7f060014;
        public static final int com_tencent_ysdk_real_name_fail_reg_already = 0x7f060015;
        public static final int com_tencent_ysdk_real_name_fail_server_error = 0x7f060016;
        public static final int com_tencent_ysdk_real_name_identity_num = 0x7f060017;
        public static final int com_tencent_ysdk_real_name_identity_type = 0x7f060018;
        public static final int com_tencent_ysdk_real_name_login = 0x7f060019;
        public static final int com_tencent_ysdk_real_name_name = 0x7f06001a;
        public static final int com_tencent_ysdk_real_name_qq = 0x7f06001b;
        public static final int com_tencent_ysdk_real_name_success = 0x7f06001c;
        public static final int com_tencent_ysdk_real_name_success_des = 0x7f06001d;
        public static final int com_tencent_ysdk_real_name_title = 0x7f06001e;
        public static final int com_tencent_ysdk_real_name_tryagain = 0x7f06001f;
        public static final int hello_world = 0x7f060001;
        public static final int yingsdk_agreement_web_tip = 0x7f06002f;
        public static final int yingsdk_chose_btn_change = 0x7f060036;
        public static final int yingsdk_chose_tip = 0x7f060035;
        public static final int yingsdk_dialog_ying_btn_guest = 0x7f060037;
        public static final int yingsdk_login_guest_str = 0x7f06003b;
        public static final int yingsdk_login_other_tips = 0x7f06003a;
        public static final int yingsdk_login_phone_tip = 0x7f06002e;
        public static final int yingsdk_login_registered_accont_text = 0x7f06002a;
        public static final int yingsdk_login_registered_btn_sendsms = 0x7f060028;
        public static final int yingsdk_login_registered_hint_inputcode = 0x7f060029;
        public static final int yingsdk_login_registered_password_text = 0x7f06002b;
        public static final int yingsdk_login_title_name = 0x7f060039;
        public static final int yingsdk_login_ying_btn_fixpsw = 0x7f060022;
        public static final int yingsdk_login_ying_btn_login = 0x7f060021;
        public static final int yingsdk_login_ying_btn_phone_registered = 0x7f060024;
        public static final int yingsdk_login_ying_btn_registered = 0x7f060023;
        public static final int yingsdk_login_ying_tip = 0x7f060020;
        public static final int yingsdk_pay_str_alipay = 0x7f06003c;
        public static final int yingsdk_pay_str_upay = 0x7f06003e;
        public static final int yingsdk_pay_str_wxpay = 0x7f06003d;
        public static final int yingsdk_pay_title_name = 0x7f060038;
        public static final int yingsdk_registered_agreement_act_tip = 0x7f060026;
        public static final int yingsdk_registered_agreement_tip = 0x7f060025;
        public static final int yingsdk_registered_btn_bind = 0x7f060034;
        public static final int yingsdk_registered_btn_next = 0x7f060033;
        public static final int yingsdk_registered_btn_registered = 0x7f060027;
        public static final int yingsdk_registered_phone_tip = 0x7f06002c;
        public static final int yingsdk_registered_ying_tip = 0x7f06002d;
        public static final int yingsdk_toast_bind_tip = 0x7f060031;
        public static final int yingsdk_toast_guest_tip = 0x7f060032;
        public static final int yingsdk_toast_tip = 0x7f060030;
    }
    public static final class style {
        public static final int Dialog_Fullscreen = 0x7f070001;
        public static final int NavPage = 0x7f070000;
        public static final int com_tencent_ysdk_dialog_theme = 0x7f070002;
        public static final int unipay_text = 0x7f070003;
        public static final int unipay_toast = 0x7f070004;
        public static final int yingsdk_style = 0x7f070005;
    }
}
