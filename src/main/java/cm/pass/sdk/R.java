package cm.pass.sdk;

public final class R {
    private R() {}

    /**
     *Define all string's value
     */
    public static final class string {
        public static final int umcsdk_hint_username = 0x7f100c9e;
        public static final int umcsdk_hint_passwd = 0x7f100c9d;
        public static final int umcsdk_login = 0x7f100ca0;
        public static final int umcsdk_sms_login = 0x7f100cb7;
        public static final int umcsdk_sure = 0x7f100cbb;
        public static final int umcsdk_account_name = 0x7f100c91;
        public static final int umcsdk_account_login = 0x7f100c90;
        public static final int umcsdk_get_sms_code = 0x7f100c9a;
        public static final int umcsdk_login_other_number = 0x7f100ca5;
        public static final int umcsdk_login_ing = 0x7f100ca3;
        public static final int umcsdk_verify_identity = 0x7f100cbd;
        public static final int umcsdk_permission = 0x7f100cad;
        public static final int umcsdk_get = 0x7f100c99;
        public static final int umcsdk_phonenumber_failure = 0x7f100cb1;
        public static final int umcsdk_smscode_wait_time = 0x7f100cb9;
        public static final int umcsdk_login_success = 0x7f100ca7;
        public static final int umcsdk_login_failure = 0x7f100ca2;
        public static final int umcsdk_login_account_info_expire = 0x7f100ca1;
        public static final int umcsdk_smslogin_failure = 0x7f100cba;
        public static final int umcsdk_network_error = 0x7f100ca8;
        public static final int umcsdk_getphonenumber_timeout = 0x7f100c9b;
        public static final int umcsdk_permission_no = 0x7f100cae;
        public static final int umcsdk_openapi_error = 0x7f100caa;
        public static final int umcsdk_smscode_error = 0x7f100cb8;
        public static final int umcsdk_getsmscode_failure = 0x7f100c9c;
        public static final int umcsdk_login_limit = 0x7f100ca4;
        public static final int umcsdk_capability = 0x7f100c94;
        public static final int umcsdk_other_wifi = 0x7f100cac;
        public static final int umcsdk_other_wap = 0x7f100cab;
        public static final int umcsdk_cmcc_wifi = 0x7f100c98;
        public static final int umcsdk_cmcc_wap = 0x7f100c97;
        public static final int umcsdk_login_owner_number = 0x7f100ca6;
        public static final int umcsdk_switch_account = 0x7f100cbc;
        public static final int umcsdk_local_mobile = 0x7f100c9f;
        public static final int umcsdk_auto_login = 0x7f100c92;
        public static final int umcsdk_auto_login_ing = 0x7f100c93;
        public static final int umcsdk_capaids_text = 0x7f100c95;

        public static final int umcsdk_version_name = 0x7f100cbe;
        public static final int umcsdk_permission_ok = 0x7f100caf;
        public static final int umcsdk_permission_tips = 0x7f100cb0;
        public static final int umcsdk_oauth_version_name = 0x7f100ca9;

        /*------------------------ preference ---------------------------- */
        public static final int umcsdk_pref_about = 0x7f100cb2;
        public static final int umcsdk_pref_item1 = 0x7f100cb3;
        public static final int umcsdk_pref_item2 = 0x7f100cb4;
        public static final int umcsdk_pref_value1 = 0x7f100cb5;
        public static final int umcsdk_pref_value2 = 0x7f100cb6;

        private string() {}
    }

    public static final class drawable {
        public static final int dialog_loading = 0x7f0802be;
        public static final int loading = 0x7f08069d;
        public static final int umcsdk_check_image = 0x7f080b5d;
        public static final int umcsdk_exception_bg = 0x7f080b5e;
        public static final int umcsdk_exception_icon = 0x7f080b5f;

        public static final int umcsdk_login_btn_bg = 0x7f080b63;
        public static final int umcsdk_login_btn_press = 0x7f080b65;
        public static final int umcsdk_login_btn_unable = 0x7f080b66;
        public static final int umcsdk_login_btn_normal = 0x7f080b64;
        public static final int umcsdk_get_smscode_btn_bg = 0x7f080b60;
        public static final int umcsdk_sms_press = 0x7f080b6b;
        public static final int umcsdk_sms_unable = 0x7f080b6c;
        public static final int umcsdk_sms_normal = 0x7f080b6a;

        public static final int umcsdk_mobile_logo = 0x7f080b67;
        public static final int umcsdk_load_complete_w = 0x7f080b61;
        public static final int umcsdk_load_dot_white = 0x7f080b62;

        public static final int umcsdk_return_bg = 0x7f080b68;
        public static final int umcsdk_shape_input = 0x7f080b69;
        public static final int umcsdk_toast_bg = 0x7f080b6d;
        public static final int umcsdk_uncheck_image = 0x7f080b6e;

        private drawable() {}
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 0x7f01007a;

        private anim() {}
    }

    public static final class dimen {
        
		public static final int umcsdk_min_width = 0x7f070704;

        /** ================layout info=================== */
        public static final int umcsdk_dimen_eight=0x7f0706f6;
        public static final int umcsdk_dimen_ten = 0x7f0706f8;
        public static final int umcsdk_dimen_fifteen = 0x7f0706f7;
        public static final int umcsdk_dimen_twenty = 0x7f0706f9;

        public static final int umcsdk_loginbtn_left=0x7f070702;
        public static final int umcsdk_loginbtn_margin=0x7f070703;
        public static final int umcsdk_smscode_margin=0x7f07070b;
        public static final int umcsdk_smscode_login_margin=0x7f07070a;

        public static final int umcsdk_title_height=0x7f07070c;
        public static final int umcsdk_btn_height=0x7f0706f4;

        public static final int umcsdk_server_clause_margin=0x7f070709;
        public static final int umcsdk_server_checkbox_size=0x7f070708;
        public static final int umcsdk_version_margin=0x7f07070d;
        public static final int umcsdk_capaids_margin=0x7f0706f5;


        public static final int umcsdk_mobilelogo_margin = 0x7f070705;
        public static final int umcsdk_padding_account = 0x7f070706;
        public static final int umcsdk_padding_container = 0x7f070707;

        /** ================end layout info=================== */

        /** ================font info=================== */
        public static final int umcsdk_font_ten = 0x7f0706ff;
        public static final int umcsdk_font_eleven = 0x7f0706fb;
        public static final int umcsdk_font_thirteen = 0x7f070700;
        public static final int umcsdk_font_fourteen = 0x7f0706fc;
        public static final int umcsdk_font_sixteen = 0x7f0706fe;
        public static final int umcsdk_font_seventeen = 0x7f0706fd;
        public static final int umcsdk_font_eighteen = 0x7f0706fa;
        public static final int umcsdk_font_twenteen = 0x7f070701;

        /** ================end font info=================== */

        private dimen() {}
    }

}
