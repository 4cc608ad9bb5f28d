package com.example.unipack_lib;

public final class R {
    public static final class xml {
        public static final int gm_provider_paths = 2131361792;
    }
    public static final class styleable {
        public static final int AVLoadingIndicatorView_indicatorColor = 5;
        public static final int AVLoadingIndicatorView_indicatorName = 4;
        public static final int AVLoadingIndicatorView_maxHeight = 3;
        public static final int AVLoadingIndicatorView_maxWidth = 1;
        public static final int AVLoadingIndicatorView_minHeight = 2;
        public static final int AVLoadingIndicatorView_minWidth = 0;
        public static final int[] AVLoadingIndicatorView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
    }
    public static final class style {
        public static final int AVLoadingIndicatorView = 0x7f080008;
        public static final int AVLoadingIndicatorView_Large = 0x7f080009;
        public static final int AVLoadingIndicatorView_Small = 0x7f08000a;
        public static final int uni_gm_dialog = 0x7f08000b;
    }
    public static final class string {
        public static final int app_name = 0x7f040000;
        public static final int permission_tip = 0x7f04005e;
        public static final int uni_gm_f_close = 0x7f04005f;
        public static final int uni_gm_f_close_cancel = 0x7f040060;
        public static final int uni_gm_f_close_confirm1 = 0x7f040061;
        public static final int uni_gm_f_close_confirm2 = 0x7f040062;
        public static final int uni_gm_f_close_sure = 0x7f040063;
        public static final int uni_gm_f_msg = 0x7f040064;
        public static final int uni_gm_f_private = 0x7f040065;
        public static final int uni_gm_img_pick_dlg_title = 0x7f040066;
    }
    public static final class layout {
        public static final int uni_gm_confirm_dialog = 0x7f030011;
        public static final int uni_gm_float_view = 0x7f030012;
        public static final int uni_gm_loading_dialog = 0x7f030013;
        public static final int uni_gm_web_act_landscape = 0x7f030014;
        public static final int uni_gm_web_act_portrait = 0x7f030015;
    }
    public static final class id {
        public static final int back = 0x7f090049;
        public static final int bottom_layout = 0x7f090041;
        public static final int cancel_tv = 0x7f090042;
        public static final int close = 0x7f090048;
        public static final int confirm1_tv = 0x7f090040;
        public static final int content_view = 0x7f090047;
        public static final int forward = 0x7f09004a;
        public static final int icon_iv = 0x7f090044;
        public static final int icon_red_iv = 0x7f090045;
        public static final int loading = 0x7f090046;
        public static final int refresh = 0x7f09004b;
        public static final int sure_tv = 0x7f090043;
        public static final int web = 0x7f09004c;
    }
    public static final class drawable {
        public static final int uni_gm_c = 0x7f020044;
        public static final int uni_gm_c_p = 0x7f020045;
        public static final int uni_gm_c_s = 0x7f02003e;
        public static final int uni_gm_f_alert_dialog_bg = 0x7f020046;
        public static final int uni_gm_f_baoxiang = 0x7f020047;
        public static final int uni_gm_f_close = 0x7f020048;
        public static final int uni_gm_f_expand_bg = 0x7f020049;
        public static final int uni_gm_f_icon = 0x7f02004a;
        public static final int uni_gm_f_icon_press = 0x7f02004b;
        public static final int uni_gm_f_jingling = 0x7f02004c;
        public static final int uni_gm_f_libao = 0x7f02004d;
        public static final int uni_gm_f_luntan = 0x7f02004e;
        public static final int uni_gm_f_red = 0x7f02004f;
        public static final int uni_gm_f_xiaoxi = 0x7f020050;
        public static final int uni_gm_f_zhuanshu = 0x7f020051;
        public static final int uni_gm_l_b = 0x7f020052;
        public static final int uni_gm_l_b_p = 0x7f020053;
        public static final int uni_gm_l_b_s = 0x7f02003f;
        public static final int uni_gm_l_q = 0x7f020054;
        public static final int uni_gm_l_q_p = 0x7f020055;
        public static final int uni_gm_l_q_s = 0x7f020040;
        public static final int uni_gm_p_b = 0x7f020056;
        public static final int uni_gm_p_b_p = 0x7f020057;
        public static final int uni_gm_p_b_s = 0x7f020041;
        public static final int uni_gm_p_q = 0x7f020058;
        public static final int uni_gm_p_q_p = 0x7f020059;
        public static final int uni_gm_p_q_s = 0x7f020042;
        public static final int uni_gm_r = 0x7f02005a;
        public static final int uni_gm_r_p = 0x7f02005b;
        public static final int uni_gm_r_s = 0x7f020043;
    }
    public static final class dimen {
        public static final int uni_gm_f_confirm_dialog_height = 0x7f070041;
        public static final int uni_gm_f_confirm_dialog_width = 0x7f070042;
        public static final int uni_gm_f_expand_item_line_height = 0x7f070043;
        public static final int uni_gm_f_expand_item_line_width = 0x7f070044;
        public static final int uni_gm_f_expand_item_margin = 0x7f070045;
        public static final int uni_gm_top_bar_margin = 0x7f070046;
    }
    public static final class color {
        public static final int uni_gm_text_color = 0x7f060031;
        public static final int uni_gm_text_focus_color = 0x7f060032;
    }
    public static final class attr {
        public static final int indicatorColor = 0x7f010005;
        public static final int indicatorName = 0x7f010004;
        public static final int maxHeight = 0x7f010003;
        public static final int maxWidth = 0x7f010001;
        public static final int minHeight = 0x7f010002;
        public static final int minWidth = 0x7f010000;
    }
    public static final class array {
        public static final int uni_gm_img_pick_dlg_items = 0x7f0b0000;
    }
}
