package com.solvitia.xxtdoctor;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_logo=0x7f020000;
        public static final int app_logo2=0x7f020001;
        public static final int back_point=0x7f020002;
        public static final int cut_off_rule=0x7f020003;
        public static final int delete_selector2=0x7f020004;
        public static final int ensure_btn=0x7f020005;
        public static final int ensure_btn_bg=0x7f020006;
        public static final int ensure_btn_pressed=0x7f020007;
        public static final int et_pwd2=0x7f020008;
        public static final int forget_pwd=0x7f020009;
        public static final int frorget_pwd_down=0x7f02000a;
        /**
         * 标题栏背景
         */
        public static final int healthcheck_main_title_bg2=0x7f02000b;
        public static final int hqyzm=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        /**
         * 输入框
         */
        public static final int input_box=0x7f02000e;
        public static final int lfq_logo2=0x7f02000f;
        public static final int lin=0x7f020010;
        public static final int listbackground=0x7f020011;
        public static final int listbackground_pressed=0x7f020012;
        public static final int listbg=0x7f020013;
        public static final int little_logo=0x7f020014;
        public static final int login_reg_background=0x7f020015;
        public static final int login_selector=0x7f020016;
        /**
         * 底部四个图标切换
         */
        public static final int my_ask=0x7f020017;
        public static final int my_ask_bg=0x7f020018;
        public static final int my_ask_selected=0x7f020019;
        public static final int my_login=0x7f02001a;
        public static final int my_login_on=0x7f02001b;
        public static final int my_patient=0x7f02001c;
        public static final int my_patient_bg=0x7f02001d;
        public static final int my_patient_selected=0x7f02001e;
        public static final int my_personal_info=0x7f02001f;
        public static final int my_personal_info_bg=0x7f020020;
        public static final int my_personal_info_selected=0x7f020021;
        public static final int my_setting=0x7f020022;
        public static final int my_setting_bg=0x7f020023;
        public static final int my_setting_selected=0x7f020024;
        public static final int navigation_bg=0x7f020025;
        public static final int new_forget_pwd_selector=0x7f020026;
        public static final int new_reg=0x7f020027;
        public static final int new_reg_down=0x7f020028;
        public static final int new_reg_seletor=0x7f020029;
        public static final int next_point=0x7f02002a;
        public static final int password_btn=0x7f02002b;
        public static final int progress=0x7f02002c;
        public static final int progress_common=0x7f02002d;
        public static final int search_clear_normal2=0x7f02002e;
        public static final int search_clear_pressed2=0x7f02002f;
        public static final int setting_img_check=0x7f020030;
        public static final int setting_img_feedback=0x7f020031;
        public static final int setting_img_now=0x7f020032;
        public static final int setting_relogin_btn=0x7f020033;
        public static final int setting_relogin_btn_bg=0x7f020034;
        public static final int setting_relogin_btn_pressed=0x7f020035;
        public static final int setting_txt=0x7f020036;
        /**
         * 启动页面背景
         */
        public static final int start_background=0x7f020037;
        public static final int syy=0x7f020038;
        public static final int tmq_mr=0x7f020039;
        public static final int tmq_mr_selector=0x7f02003a;
        public static final int tmq_xz=0x7f02003b;
        /**
         * toast提示框
         */
        public static final int toast_bg=0x7f02003c;
        /**
         * 用户手机号按钮
         */
        public static final int user_mobile_btn=0x7f02003d;
    }
    public static final class id {
        public static final int back_layout=0x7f060004;
        public static final int btn_forgetpwd_next=0x7f06000d;
        public static final int btn_forgetpwd_submit=0x7f060016;
        public static final int btn_forgetpwd_tjyzms=0x7f060011;
        public static final int btn_head_bar_back_forget=0x7f060008;
        public static final int btn_head_bar_back_qxssgh=0x7f060023;
        public static final int btn_login=0x7f06001c;
        public static final int btn_reg_yzm=0x7f060029;
        public static final int btn_register=0x7f060031;
        public static final int btn_register_next=0x7f060026;
        public static final int btn_register_tjyzms=0x7f06002a;
        public static final int check_updates_img=0x7f06003e;
        public static final int check_updates_layout=0x7f06003d;
        public static final int download_progress=0x7f060045;
        public static final int ensure=0x7f060005;
        public static final int et_reg_mobile=0x7f060025;
        public static final int et_reg_name=0x7f06002c;
        public static final int et_reg_pwd=0x7f06002e;
        public static final int et_reg_pwd2=0x7f060030;
        public static final int et_reg_yzm=0x7f060028;
        public static final int et_reset_password=0x7f060013;
        public static final int et_reset_pwd_mobile=0x7f06000c;
        public static final int et_reset_pwdcode=0x7f06000f;
        public static final int et_reset_repassword2=0x7f060015;
        public static final int feedback_img=0x7f060040;
        public static final int feedback_inputtext=0x7f060006;
        public static final int feedback_layout=0x7f06003f;
        public static final int feedback_navigation=0x7f060003;
        public static final int forget_lin1=0x7f06000b;
        public static final int forget_lin2=0x7f06000e;
        public static final int forget_lin3=0x7f060012;
        public static final int forget_lin4=0x7f060014;
        public static final int forget_yzm=0x7f060010;
        public static final int head_bar_hint=0x7f06000a;
        public static final int im_syy=0x7f060009;
        public static final int imageView1=0x7f060017;
        public static final int lin1=0x7f060018;
        public static final int lin2=0x7f06001a;
        public static final int linearLayout1=0x7f06001d;
        public static final int login_forgetpwd=0x7f06001f;
        public static final int login_register=0x7f06001e;
        public static final int mould_img=0x7f060042;
        public static final int mould_layout=0x7f060041;
        public static final int progress_Layout=0x7f060044;
        public static final int radio_group=0x7f060033;
        public static final int radio_tab1=0x7f060035;
        public static final int radio_tab2=0x7f060036;
        public static final int radio_tab3=0x7f060037;
        public static final int radio_tab4=0x7f060038;
        public static final int register_lin1=0x7f06002b;
        public static final int register_lin2=0x7f06002d;
        public static final int register_lin3=0x7f060024;
        public static final int register_lin4=0x7f060027;
        public static final int register_lin5=0x7f06002f;
        public static final int rl_pbxx=0x7f060007;
        public static final int setting_layout=0x7f060039;
        public static final int setting_navigation=0x7f06003a;
        public static final int setting_relogin_btn=0x7f060043;
        public static final int setting_version_now=0x7f06003c;
        public static final int stateTV=0x7f060046;
        public static final int txt_aboutus_company_all_right=0x7f060022;
        public static final int txt_aboutus_company_banquan=0x7f060020;
        public static final int txt_aboutus_company_copy=0x7f060021;
        public static final int updateTxt=0x7f060000;
        public static final int update_cancle=0x7f060001;
        public static final int update_ensure=0x7f060002;
        public static final int user_name=0x7f060019;
        public static final int user_pwd=0x7f06001b;
        public static final int version_img=0x7f06003b;
        public static final int webview_layout=0x7f060032;
        public static final int webview_web=0x7f060034;
    }
    public static final class layout {
        public static final int apk_update_dialog=0x7f030000;
        public static final int feedback=0x7f030001;
        public static final int forget_pwd=0x7f030002;
        public static final int login=0x7f030003;
        public static final int main=0x7f030004;
        public static final int register=0x7f030005;
        public static final int webview=0x7f030006;
    }
    public static final class string {
        public static final int aboutus_version=0x7f040003;
        public static final int app_name=0x7f040001;
        public static final int company_all_right=0x7f040008;
        public static final int company_copy=0x7f040007;
        public static final int hello=0x7f040000;
        public static final int mima=0x7f040006;
        public static final int no_version=0x7f040002;
        public static final int update_personcenter=0x7f040004;
        public static final int yhm=0x7f040005;
    }
    public static final class style {
        public static final int resultdialog=0x7f050000;
    }
}
