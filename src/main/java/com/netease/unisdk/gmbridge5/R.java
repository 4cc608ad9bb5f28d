package com.netease.unisdk.gmbridge5;

public final class R {
	public static final class attr {
		/**
		 * Indicator color from attribute.
		 * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 */
        public static final int indicatorColor = 0x7f010005;
        /**
		 * Indicator name from attribute.
		 * <p>Must be a string value.
		 */
        public static final int indicatorName = 0x7f010004;
        /**
		 * Maximum height from attribute.
		 * <p>Must be a dimension value, in the form of "<code><i>floatf</i></code>".
		 */
        public static final int maxHeight = 0x7f010003;
        /**
		 * Maximum width from attribute.
		 * <p>Must be a dimension value, in the form of "<code><i>floatf</i></code>".
		 */
        public static final int maxWidth = 0x7f010001;
        /**
		 * Minimum height from attribute.
		 * <p>Must be a dimension value, in the form of "<code><i>floatf</i></code>".
		 */
        public static final int minHeight = 0x7f010002;
        /**
		 * Minimum width from attribute.
		 * <p>Must be a dimension value, in the form of "<code><i>floatf</i></code>".
		 */
        public static final int minWidth = 0x7f010000;
	}
	public static final class string {
		public static final int app_name = 0x7f040000;
		// Added by GmBridge        
        public static final int permission_tip = 0x7f04005e;
    
    	// Added by GmBridge        
        public static final int uni_gm_f_close = 0x7f04005f;
    	// Added by GmBridge        
        public static final int uni_gm_f_close_cancel = 0x7f040060;
    	// Added by GmBridge        
        public static final int uni_gm_f_close_confirm1 = 0x7f040061;
    	// Added by GmBridge        
        public static final int uni_gm_f_close_confirm2 = 0x7f040062;
    	// Added by GmBridge        
        public static final int uni_gm_f_close_sure = 0x7f040063;
    	// Added by GmBridge        
        public static final int uni_gm_f_msg = 0x7f040064;
    	// Added by GmBridge      
        public static final int uni_gm_f_private = 0x7f040065;
    	// Added by GmBridge       
        public static final int uni_gm_img_pick_dlg_title = 0x7f040066;
	}
	public static final class layout {
		// Added by GmBridge        
        public static final int uni_gm_confirm_dialog = 0x7f030011;
    	// Added by GmBridge            
        public static final int uni_gm_float_view = 0x7f030012;
    	// Added by GmBridge            
        public static final int uni_gm_loading_dialog = 0x7f030013;
    	// Added by GmBridge            
        public static final int uni_gm_web_act_landscape = 0x7f030014;
    	// Added by GmBridge        
        public static final int uni_gm_web_act_portrait = 0x7f030015;
	}
	public static final class id {
		public static final int back = 0x7f090049;
		public static final int bottom_layout = 0x7f090041;
    	// Added by GmBridge             
        public static final int cancel_tv = 0x7f090042;
    	// Added by GmBridge         
        public static final int close = 0x7f090048;
    	// Added by GmBridge             
        public static final int confirm1_tv = 0x7f090040;
    	// Added by GmBridge            
        public static final int content_view = 0x7f090047;
    	// Added by GmBridge         
        public static final int forward = 0x7f09004a;
    	// Added by GmBridge            
        public static final int icon_iv = 0x7f090044;
    	// Added by GmBridge             
        public static final int icon_red_iv = 0x7f090045;
    	// Added by GmBridge              
        public static final int loading = 0x7f090046;
    	// Added by GmBridge         
        public static final int refresh = 0x7f09004b;
    	// Added by GmBridge     
        public static final int sure_tv = 0x7f090043;
    	// Added by GmBridge     
        public static final int web = 0x7f09004c;
	}
	
	public static final class drawable {
		// Added by GmBridge        
        public static final int uni_gm_c = 0x7f020044;
		// Added by GmBridge        
        public static final int uni_gm_c_p = 0x7f020045;
		// Added by GmBridge       
        public static final int uni_gm_c_s = 0x7f02003e;
		// Added by GmBridge                
        public static final int uni_gm_f_alert_dialog_bg = 0x7f020046;
		// Added by GmBridge       
        public static final int uni_gm_f_baoxiang = 0x7f020047;
		//展开栏背景
        public static final int uni_gm_f_expand_bg = 0x7f020049;
		// Added by GmBridge       
        public static final int uni_gm_f_close = 0x7f020048;
		// Added by GmBridge       
        public static final int uni_gm_f_icon = 0x7f02004a;
		// Added by GmBridge              
        public static final int uni_gm_f_icon_press = 0x7f02004b;
		// Added by GmBridge       
        public static final int uni_gm_f_jingling = 0x7f02004c;
		// Added by GmBridge       
        public static final int uni_gm_f_libao = 0x7f02004d;
		//展开栏item——论坛
        public static final int uni_gm_f_luntan = 0x7f02004e;
		// Added by GmBridge             
        public static final int uni_gm_f_red = 0x7f02004f;
		// Added by GmBridge       
        public static final int uni_gm_f_xiaoxi = 0x7f020050;
		// Added by GmBridge       
        public static final int uni_gm_f_zhuanshu = 0x7f020051;
		// Added by GmBridge        
        public static final int uni_gm_l_b = 0x7f020052;
		// Added by GmBridge              
        public static final int uni_gm_l_b_p = 0x7f020053;
		// Added by GmBridge             
        public static final int uni_gm_l_b_s = 0x7f02003f;
		// Added by GmBridge             
        public static final int uni_gm_l_q = 0x7f020054;
		// Added by GmBridge        
        public static final int uni_gm_l_q_p = 0x7f020055;
		// Added by GmBridge             
        public static final int uni_gm_l_q_s = 0x7f020040;
		// Added by GmBridge              
        public static final int uni_gm_p_b = 0x7f020056;
		// Added by GmBridge        
        public static final int uni_gm_p_b_p = 0x7f020057;
		// Added by GmBridge             
        public static final int uni_gm_p_b_s = 0x7f020041;
		// Added by GmBridge             
        public static final int uni_gm_p_q = 0x7f020058;
		// Added by GmBridge              
        public static final int uni_gm_p_q_p = 0x7f020059;
		// Added by GmBridge        
        public static final int uni_gm_p_q_s = 0x7f020042;
		// Added by GmBridge              
        public static final int uni_gm_r = 0x7f02005a;
		// Added by GmBridge              
        public static final int uni_gm_r_p = 0x7f02005b;
		// Added by GmBridge              
        public static final int uni_gm_r_s = 0x7f020043;
	}
	public static final class dimen {
		// Added by GmBridge 确认对话框——高度      
        public static final int uni_gm_f_confirm_dialog_height = 0x7f070041;
		// Added by GmBridge 确认对话框——宽度             	
        public static final int uni_gm_f_confirm_dialog_width = 0x7f070042;
		// Added by GmBridge 展开栏——item下方分隔线——高度            
        public static final int uni_gm_f_expand_item_line_height = 0x7f070043;
		// Added by GmBridge 展开栏——item下方分隔线——宽度            
        public static final int uni_gm_f_expand_item_line_width = 0x7f070044;
		// Added by GmBridge 展开栏——item间间距             
        public static final int uni_gm_f_expand_item_margin = 0x7f070045;
		// Added by GmBridge 昵称、关闭按钮——顶部距离             
        public static final int uni_gm_top_bar_margin = 0x7f070046;
	}
	public static final class color {
		// Added by GmBridge     昵称、关闭按钮——文本颜色       
        public static final int uni_gm_text_color = 0x7f060031;
		// Added by GmBridge    昵称、关闭按钮——选中后文本颜色        
        public static final int uni_gm_text_focus_color = 0x7f060032;
	}
	public static final class style {
		// Added by GmBridge             
        public static final int AVLoadingIndicatorView = 0x7f080008;
		// Added by GmBridge             
        public static final int AVLoadingIndicatorView_Large = 0x7f080009;
		// Added by GmBridge             
        public static final int AVLoadingIndicatorView_Small = 0x7f08000a;
		// Added by GmBridge        
        public static final int uni_gm_dialog = 0x7f08000b;
	}
	public static final class array {
		// Added by GmBridge       
        public static final int uni_gm_img_pick_dlg_items = 0x7f0b0000;
	}
	public static final class xml {
		// Added by GmBridge       
        public static final int gm_provider_paths = 0x7f0a0000;
	}
	
	public static final class styleable {
		/**
         * 自定义loading动画
		 */
        public static final int[] AVLoadingIndicatorView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
		  * <p>This symbol is the offset where the {@link com.netease.unisdk.gmbridge5.R.attr#indicatorColor}
		  * attribute's value can be found in the {@link #AVLoadingIndicatorView} array.
		  */
        public static final int AVLoadingIndicatorView_indicatorColor = 0x05;
        /**
		  * <p>This symbol is the offset where the {@link com.netease.unisdk.gmbridge5.R.attr#indicatorName}
		  * attribute's value can be found in the {@link #AVLoadingIndicatorView} array.
		  */
        public static final int AVLoadingIndicatorView_indicatorName = 0x04;
        /**
		  * <p>This symbol is the offset where the {@link com.netease.unisdk.gmbridge5.R.attr#maxHeight}
		  * attribute's value can be found in the {@link #AVLoadingIndicatorView} array.
		  */
        public static final int AVLoadingIndicatorView_maxHeight = 0x03;
        /**
		  * <p>This symbol is the offset where the {@link com.netease.unisdk.gmbridge5.R.attr#maxWidth}
		  * attribute's value can be found in the {@link #AVLoadingIndicatorView} array.
		  */
        public static final int AVLoadingIndicatorView_maxWidth = 0x01;
        /**
		  * <p>This symbol is the offset where the {@link com.netease.unisdk.gmbridge5.R.attr#minHeight}
		  * attribute's value can be found in the {@link #AVLoadingIndicatorView} array.
		  */
        public static final int AVLoadingIndicatorView_minHeight = 0x02;
        /**
		  * <p>This symbol is the offset where the {@link com.netease.unisdk.gmbridge5.R.attr#minWidth}
		  * attribute's value can be found in the {@link #AVLoadingIndicatorView} array.
		  */
        public static final int AVLoadingIndicatorView_minWidth = 0x00;
	}
}
