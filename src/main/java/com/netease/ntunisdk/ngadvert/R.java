package com.netease.ntunisdk.ngadvert;

public final class R {

	public static final class attr {
	}

	// resources beginning with unisdk_ added by UniSDK
	// 带unisdk_开头的资源属于UniSDK

	public static final class bool {
		// Added by UniSDK
		public static final int unisdk_common_isTablet = 2131034112;
	}

	public static final class color {
		// Added by UniSDK
		public static final int unisdk_protocol_color_dark_green = 2131099650; //深绿色
		public static final int unisdk_protocol_color_dark_red = 2131099652; //深红色
		public static final int unisdk_protocol_color_light_green = 2131099649; //浅绿色
		public static final int unisdk_protocol_color_light_red = 2131099651; //浅红色
		public static final int unisdk_protocol_color_white = 2131099648; //白色
	}

	public static final class dimen {
		// Added by UniSDK
		public static final int unisdk_protocol_view_bottom_height = 2131165185;
		public static final int unisdk_protocol_view_btn_width = 2131165186;
		public static final int unisdk_protocol_view_top_height = 2131165184;
	}

	public static final class drawable {
		// Added by UniSDK
		public static final int unisdk_protocol_green_btn_selector = 2130837506;
		public static final int unisdk_protocol_left = 2130837507;
		public static final int unisdk_protocol_left_white = 2130837508;
		public static final int unisdk_protocol_line = 2130837509;
		public static final int unisdk_protocol_logo = 2130837510;
		public static final int unisdk_protocol_red_btn_selector = 2130837511;
		public static final int unisdk_protocol_right = 2130837512;
		public static final int unisdk_protocol_right_white = 2130837513;
		public static final int unisdk_webview_close = 2130837514;
		public static final int ic_launcher = 2130837596;
	}

	public static final class id {
		// Added by UniSDK
		public static final int progressBar1 = 2131296272;
		public static final int protocol_agree_tv = 2131296267;
		public static final int protocol_center_layout = 2131296268;
		public static final int unisdk_protocol_accept_btn = 2131296266;
		public static final int unisdk_protocol_accept_ll = 2131296265;
		public static final int unisdk_protocol_botttom_layout = 2131296260;
		public static final int unisdk_protocol_confirm_btn = 2131296262;
		public static final int unisdk_protocol_confirm_ll = 2131296261;
		public static final int unisdk_protocol_left_btn = 2131296269;
		public static final int unisdk_protocol_logo_iv = 2131296257;
		public static final int unisdk_protocol_page_tv = 2131296259;
		public static final int unisdk_protocol_reject_btn = 2131296264;
		public static final int unisdk_protocol_reject_ll = 2131296263;
		public static final int unisdk_protocol_right_btn = 2131296270;
		public static final int unisdk_protocol_title_tv = 2131296258;
		public static final int unisdk_protocol_top_layout = 2131296256;
		public static final int unisdk_protocol_tv = 2131296271;
	}

	public static final class layout {
		// Added by UniSDK
		public static final int unisdk_protocol_view = 2130903040;
		public static final int unisdk_webview_progressdialog = 2130903041;		
	}

	public static final class string {
		// Added by UniSDK
		public static final int unisdk_protocol_accept = 2130968582;
		public static final int unisdk_protocol_confirm = 2130968581;
		public static final int unisdk_protocol_reject = 2130968583;
		public static final int unisdk_protocol_title = 2130968580;			
		public static final int app_name = 2130968576;
	}

	public static final class style {
		// Added by UniSDK
		public static final int unisdk_protocol_dialog = 2131230720;
		public static final int unisdk_webview_dialog = 2131230721;	
		// Base application theme.
		public static final int AppBaseTheme = 2131230782;

		// Application theme.
		public static final int AppTheme = 2131230783;
	}
}
