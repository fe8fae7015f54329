package com.ss.android.dypay;

public final class R {
    private R() {
    }

    /**
     * The animations.
     */
    public static final class anim {
        public static int dy_pay_activity_add_in_animation;
        public static int dy_pay_activity_fade_in_animation;
        public static int dy_pay_activity_fade_no_animation;
        public static int dy_pay_activity_remove_out_animation;


        private anim() {
        }

        static {
            dy_pay_activity_add_in_animation = 2130772006;
            dy_pay_activity_fade_in_animation = 2130772007;
            dy_pay_activity_fade_no_animation = 2130772008;
            dy_pay_activity_remove_out_animation = 2130772009;
        }
    }

    /**
     * The colors.
     */
    public static final class color {
        public static int dypay_black_161823;
        public static int dypay_black_161823_opacity_10;
        public static int dypay_black_161823_opacity_75;
        public static int dypay_blue_04498D;
        public static int dypay_red_fe2c55;


        private color() {
        }

        static {
            dypay_black_161823 = 2131099999;
            dypay_black_161823_opacity_10 = 2131100000;
            dypay_black_161823_opacity_75 = 2131100001;
            dypay_blue_04498D = 2131100002;
            dypay_red_fe2c55 = 2131100003;
        }
    }

    /**
     * The drawables.
     */
    public static final class drawable {
        public static int dypay_bg_dialog;
        public static int dypay_bg_loading_view;
        public static int dypay_icon_loading_breathe_default;
        public static int dypay_icon_loading_circle;
        public static int dypay_icon_titlebar_left_arrow;


        private drawable() {
        }

        static {
            dypay_bg_dialog = 2131231317;
            dypay_bg_loading_view = 2131231318;
            dypay_icon_loading_breathe_default = 2131231319;
            dypay_icon_loading_circle = 2131231320;
            dypay_icon_titlebar_left_arrow = 2131231321;
        }
    }

    /**
     * The ids.
     */
    public static final class id {
        public static int dy_brand_loading_iv_logo;
        public static int dy_brand_loading_message;
        public static int dy_brand_loading_sub_message;
        public static int dy_brand_loading_view_root_layout;
        public static int dy_pay_back_view;
        public static int dy_pay_dialog_title;
        public static int dy_pay_iv_loading;
        public static int dy_pay_loading_view;
        public static int dy_pay_op_cancel;
        public static int dy_pay_op_confirm;
        public static int dy_pay_op_middle_divider;
        public static int dy_pay_op_top_divider;
        public static int dy_pay_titlebar_layout;
        public static int dy_pay_webview;
        public static int dy_pay_webview_title_bar;
        public static int ll_dy_brand_loading;


        private id() {
        }

        static {
            dy_brand_loading_iv_logo = 2131362289;
            dy_brand_loading_message = 2131362290;
            dy_brand_loading_sub_message = 2131362291;
            dy_brand_loading_view_root_layout = 2131362292;
            dy_pay_back_view = 2131362293;
            dy_pay_dialog_title = 2131362294;
            dy_pay_iv_loading = 2131362295;
            dy_pay_loading_view = 2131362296;
            dy_pay_op_cancel = 2131362297;
            dy_pay_op_confirm = 2131362298;
            dy_pay_op_middle_divider = 2131362299;
            dy_pay_op_top_divider = 2131362300;
            dy_pay_titlebar_layout = 2131362301;
            dy_pay_webview = 2131362302;
            dy_pay_webview_title_bar = 2131362303;
            ll_dy_brand_loading = 2131363748;
        }
    }

    /**
     * The layouts.
     */
    public static final class layout {
        public static int dypay_activity_entrance_layout;
        public static int dypay_activity_h5_layout;
        public static int dypay_dialog_layout;
        public static int dypay_loading_view_layout;
        public static int dypay_view_standard_titlebar_layout;


        private layout() {
        }

        static {
            dypay_activity_entrance_layout = 2131558800;
            dypay_activity_h5_layout = 2131558801;
            dypay_dialog_layout = 2131558802;
            dypay_loading_view_layout = 2131558803;
            dypay_view_standard_titlebar_layout = 2131558804;
        }
    }

    /**
     * The strings.
     */
    public static final class string {
        public static int dypay_being_loaded;
        public static int dypay_cancel;
        public static int dypay_cancel_pay;
        public static int dypay_close_text;
        public static int dypay_continue;
        public static int dypay_download_with_browser;
        public static int dypay_dy_pay;
        public static int dypay_goto_dy_fail;
        public static int dypay_goto_dy_success;
        public static int dypay_not_repeat_the_order;
        public static int dypay_retain_title;
        public static int dypay_system_error;


        private string() {
        }

        static {
            dypay_being_loaded = 2131952349;
            dypay_cancel = 2131952350;
            dypay_cancel_pay = 2131952351;
            dypay_close_text = 2131952352;
            dypay_continue = 2131952353;
            dypay_download_with_browser = 2131952354;
            dypay_dy_pay = 2131952355;
            dypay_goto_dy_fail = 2131952356;
            dypay_goto_dy_success = 2131952357;
            dypay_not_repeat_the_order = 2131952358;
            dypay_retain_title = 2131952359;
            dypay_system_error = 2131952360;
        }
    }

    /**
     * The styles.
     */
    public static final class style {
        public static int Dy_Pay_Dialog_Without_Layer;
        public static int Theme_DyPay;
        public static int Theme_DyPay_Translucent;


        private style() {
        }

        static {
            Dy_Pay_Dialog_Without_Layer = 2132017481;
            Theme_DyPay = 2132017959;
            Theme_DyPay_Translucent = 2132017960;
        }
    }
}
