package com.welratix.mingqu;

public final class R {
    public static final class id {

        public static int layout_property_detail = 0x7f0a06c2;
        public static int layout_property_income = 0x7f0a06c3;
        public static int layout_property_wallet = 0x7f0a06c4;
        public static int layout_public = 0x7f0a06c5;
        public static int layout_publish = 0x7f0a06c6;

        public static int layout_publish_works = 0x7f0a06c7;
        public static int layout_pwd = 0x7f0a06c8;
        public static int layout_ranking = 0x7f0a06c9;
        public static int layout_real_name = 0x7f0a06ca;
        public static int layout_recommend_header = 0x7f0a06cb;

        public static int layout_record_back_without_save = 0x7f0a06cc;

        public static int layout_record_bar = 0x7f0a06cd;
        public static int layout_record_button = 0x7f0a06ce;

        public static int layout_record_line = 0x7f0a06cf;
        public static int layout_record_save_draft = 0x7f0a06d0;

        public static int layout_record_summary = 0x7f0a06d1;
        public static int layout_records = 0x7f0a06d2;

        public static int layout_red_packet_body = 0x7f0a06d3;
        public static int layout_red_packet_footer = 0x7f0a06d4;

        public static int layout_refund_no = 0x7f0a06d5;
        public static int layout_refund_yes = 0x7f0a06d6;

        public static int layout_removed_header = 0x7f0a06d7;

        public static int layout_report_content = 0x7f0a06d8;
        public static int layout_report_desc = 0x7f0a06d9;
        public static int layout_report_type = 0x7f0a06da;

        public static int layout_result = 0x7f0a06db;
        public static int layout_result_card = 0x7f0a06dc;

        public static int layout_review = 0x7f0a06dd;

        public static int layout_root = 0x7f0a06de;

        public static int layout_rule_content = 0x7f0a06e0;

        public static int layout_rules_one = 0x7f0a06e1;
        public static int layout_rules_two = 0x7f0a06e2;

        public static int layout_rv = 0x7f0a06e3;

        public static int layout_sale_income = 0x7f0a06e4;

        public static int layout_scene_type = 0x7f0a06e6;

        public static int layout_scope_all = 0x7f0a06e7;

        public static int layout_scope_follow = 0x7f0a06e8;
        public static int layout_scope_friend = 0x7f0a06e9;
        public static int layout_scope_none = 0x7f0a06ea;

        public static int layout_search = 0x7f0a06eb;

        public static int layout_seat_empty = 0x7f0a06ec;
        public static int layout_send = 0x7f0a06ed;
        public static int layout_send_gift = 0x7f0a06ee;
        public static int layout_send_message = 0x7f0a06ef;
        public static int layout_send_video_edit = 0x7f0a06f0;

        public static int layout_set_up = 0x7f0a06f1;
        public static int layout_setting_beautify = 0x7f0a06f2;
        public static int layout_setting_camera = 0x7f0a06f3;
        public static int layout_setting_close = 0x7f0a06f4;
        public static int layout_setting_flip = 0x7f0a06f5;
        public static int layout_setting_info = 0x7f0a06f6;
        public static int layout_setting_main = 0x7f0a06f7;
        public static int layout_setting_mute = 0x7f0a06f8;
        public static int layout_setting_sub = 0x7f0a06f9;

        public static int layout_settlement = 0x7f0a06fa;

        public static int layout_settlement_card = 0x7f0a06fb;

        public static int layout_settlement_data = 0x7f0a06fc;

        public static int layout_settlement_title = 0x7f0a06fd;
        public static int layout_settlement_title_data = 0x7f0a06fe;

        public static int layout_sex = 0x7f0a06ff;

        public static int layout_share_aggregation_page = 0x7f0a0700;
        public static int layout_share_bottom = 0x7f0a0701;
        public static int layout_share_by = 0x7f0a0702;
        public static int layout_share_channels = 0x7f0a0703;
        public static int layout_share_chat = 0x7f0a0704;
        public static int layout_share_comment = 0x7f0a0705;
        public static int layout_share_compose = 0x7f0a0706;
        public static int layout_share_goods_invalid = 0x7f0a0707;
        public static int layout_share_group = 0x7f0a0708;
        public static int layout_share_live = 0x7f0a0709;
        public static int layout_share_mall_goods = 0x7f0a070a;
        public static int layout_share_mall_store = 0x7f0a070b;
        public static int layout_share_more = 0x7f0a070c;
        public static int layout_share_search_empty = 0x7f0a070d;
        public static int layout_share_user = 0x7f0a070e;
        public static int layout_share_works = 0x7f0a070f;

        public static int layout_shop_goods = 0x7f0a0710;
        public static int layout_shop_group = 0x7f0a0711;

        public static int layout_shop_none = 0x7f0a0712;

        public static int layout_shop_price = 0x7f0a0713;

        public static int layout_shop_tab = 0x7f0a0714;

        public static int layout_shop_type = 0x7f0a0715;
        public static int layout_signature = 0x7f0a0716;
        public static int layout_skeleton_rows = 0x7f0a0717;

        public static int layout_slip_content = 0x7f0a0718;

        public static int layout_smv = 0x7f0a0719;

        public static int layout_social = 0x7f0a071a;

        public static int layout_solitaire_bubble = 0x7f0a071b;
        public static int layout_solitaire_expand = 0x7f0a071c;

        public static int layout_sort_bar = 0x7f0a071d;
        public static int layout_sort_commission = 0x7f0a071e;
        public static int layout_sort_gmv = 0x7f0a071f;
        public static int layout_sort_publish = 0x7f0a0720;

        public static int layout_special_follow = 0x7f0a0721;

        public static int layout_start_time = 0x7f0a0722;

        public static int layout_stat_row1 = 0x7f0a0723;
        public static int layout_stat_row2 = 0x7f0a0724;
        public static int layout_state = 0x7f0a0725;
        public static int layout_style_makeup_filter_seekbar = 0x7f0a0726;
        public static int layout_style_makeup_seekbar = 0x7f0a0727;
        public static int layout_summary = 0x7f0a0728;
        public static int layout_tab = 0x7f0a0729;
        public static int layout_tab_bank_card = 0x7f0a072a;
        public static int layout_tab_bar = 0x7f0a072b;
        public static int layout_tab_beans = 0x7f0a072c;
        public static int layout_tab_coupon = 0x7f0a072d;
        public static int layout_tab_diamond = 0x7f0a072e;
        public static int layout_tab_home = 0x7f0a072f;
        public static int layout_tab_list = 0x7f0a0730;
        public static int layout_tab_num = 0x7f0a0731;
        public static int layout_tab_row = 0x7f0a0732;
        public static int layout_tab_treasure = 0x7f0a0733;
        public static int layout_tag = 0x7f0a0734;
        public static int layout_task_a = 0x7f0a0735;
        public static int layout_task_b = 0x7f0a0736;
        public static int layout_task_both = 0x7f0a0737;
        public static int layout_task_c = 0x7f0a0738;
        public static int layout_task_only = 0x7f0a0739;
        public static int layout_tax_rule = 0x7f0a073a;
        public static int layout_tax_rules = 0x7f0a073b;
        public static int layout_tax_table = 0x7f0a073c;
        public static int layout_tier = 0x7f0a073d;
        public static int layout_time = 0x7f0a073e;
        public static int layout_time_tab = 0x7f0a073f;
        public static int layout_tips = 0x7f0a0740;
        public static int layout_title = 0x7f0a0741;
        public static int layout_tool_list = 0x7f0a0742;
        public static int layout_top = 0x7f0a0743;
        public static int layout_top_action = 0x7f0a0744;
        public static int layout_top_link = 0x7f0a0745;
        public static int layout_top_menu = 0x7f0a0746;
        public static int layout_transaction_type = 0x7f0a0747;
        public static int layout_transaction_way = 0x7f0a0748;
        public static int layout_txt = 0x7f0a0749;
        public static int layout_type = 0x7f0a074a;
        public static int layout_type_search = 0x7f0a074b;
        public static int layout_unfollow = 0x7f0a074c;
        public static int layout_up_picture = 0x7f0a074d;
        public static int layout_up_view = 0x7f0a074e;
        public static int layout_upgrade = 0x7f0a074f;
        public static int layout_upload_id_card = 0x7f0a0750;
        public static int layout_user = 0x7f0a0751;
        public static int layout_user_agreement = 0x7f0a0752;
        public static int layout_user_block = 0x7f0a0753;
        public static int layout_user_content = 0x7f0a0754;
        public static int layout_user_skeleton = 0x7f0a0755;
        public static int layout_user_skeleton_rows = 0x7f0a0756;
        public static int layout_user_works = 0x7f0a0757;
        public static int layout_verify_code_row = 0x7f0a0758;
        public static int layout_version_update = 0x7f0a0759;
        public static int layout_video = 0x7f0a075a;
        public static int layout_video_a = 0x7f0a075b;
        public static int layout_video_b = 0x7f0a075c;
        public static int layout_video_c = 0x7f0a075d;
        public static int layout_video_info = 0x7f0a075e;
        public static int layout_video_shop = 0x7f0a075f;
        public static int layout_video_stats = 0x7f0a0760;
        public static int layout_video_tags = 0x7f0a0761;
        public static int layout_video_upload = 0x7f0a0762;
        public static int layout_view = 0x7f0a0763;
        public static int layout_visibility = 0x7f0a0764;

        public static int layout_visible = 0x7f0a0765;
        public static int layout_voice_camera = 0x7f0a0766;
        public static int layout_voice_item_content = 0x7f0a0767;
        public static int layout_voice_none = 0x7f0a0768;
        public static int layout_volume_dubbing = 0x7f0a0769;
        public static int layout_volume_music = 0x7f0a076a;
        public static int layout_volume_original = 0x7f0a076b;

        public static int layout_waiting_sort = 0x7f0a076c;
        public static int layout_wallet_bt = 0x7f0a076d;

        public static int layout_withdraw_content = 0x7f0a076e;
        public static int layout_withdraw_money = 0x7f0a076f;
        public static int layout_withdraw_tax = 0x7f0a0770;
        public static int layout_work_tab = 0x7f0a0771;

        public static int layout_year = 0x7f0a0772;

        public static int level_seekbar = 0x7f0a077a;

        public static int line_live_removed_viewers = 0x7f0a0783;

        public static int linear_album = 0x7f0a0785;

        public static int linear_barrage_area_center = 0x7f0a0786;
        public static int linear_barrage_area_close = 0x7f0a0787;
        public static int linear_barrage_area_full = 0x7f0a0788;
        public static int linear_barrage_area_top = 0x7f0a0789;

        public static int linear_effect = 0x7f0a078a;

        public static int linear_import_music = 0x7f0a078c;

        public static int linear_music_empty = 0x7f0a078d;
        public static int linear_music_info = 0x7f0a078e;
        public static int linear_music_search_categories = 0x7f0a078f;
        public static int linear_preview_edit_reorder_tracks = 0x7f0a0790;
        public static int linear_preview_sticker_tabs = 0x7f0a0791;

        public static int live_detail_bottom_tab_reference = 0x7f0a0798;

        public static int live_detail_content = 0x7f0a0799;

        public static int live_entry_bottom_tab_background = 0x7f0a079a;

        public static int live_video_viewport = 0x7f0a079b;

        public static int live_window = 0x7f0a079c;

        public static int ll_actions = 0x7f0a079d;
        public static int ll_add_picture = 0x7f0a079e;

        public static int ll_bottom_card = 0x7f0a07a1;
        public static int ll_content = 0x7f0a07a2;
        public static int ll_create_group = 0x7f0a07a3;

        public static int ll_goods_data = 0x7f0a07a6;
        public static int ll_group_qr_save = 0x7f0a07a7;

        public static int ll_info = 0x7f0a07a8;

        public static int ll_keyboard_bar = 0x7f0a07aa;
        public static int ll_list_empty = 0x7f0a07ab;

        public static int ll_password_footer = 0x7f0a07ac;
        public static int ll_scan_code = 0x7f0a07ad;
        public static int ll_shop_explan = 0x7f0a07af;
        public static int ll_shop_extra_questions = 0x7f0a07b0;
        public static int ll_tags = 0x7f0a07b1;

        public static int location_search = 0x7f0a07c3;

        public static int login_back = 0x7f0a07c5;
        public static int login_phone = 0x7f0a07c6;
        public static int login_way_hint = 0x7f0a07c7;
        public static int login_way_mobile = 0x7f0a07c8;
        public static int login_way_password = 0x7f0a07c9;

        public static int lucky_bag_audience_surface = 0x7f0a07cd;
        public static int lucky_bag_detail_surface = 0x7f0a07ce;

        public static int lucky_bag_record_surface = 0x7f0a07cf;
        public static int lv_btn = 0x7f0a07d0;

        public static int ly_live_realtime_stats = 0x7f0a07d1;

        public static int main = 0x7f0a07d4;

        public static int manage_line = 0x7f0a07d5;
        public static int manage_search = 0x7f0a07d6;

        public static int mask_progress = 0x7f0a07d9;

        public static int mask_view = 0x7f0a07da;

        public static int member_divider = 0x7f0a07f5;

        public static int member_list = 0x7f0a07f6;

        public static int month = 0x7f0a0817;

        public static int mosaic_size = 0x7f0a082c;

        public static int my_swipe = 0x7f0a0868;

        public static int name_view = 0x7f0a086d;

        public static int navigation_surface = 0x7f0a0879;

        public static int nested_scroll_blacklist = 0x7f0a087d;
        public static int nested_scroll_live_income = 0x7f0a087e;
        public static int nested_scroll_video_same = 0x7f0a087f;

        public static int nsv_lucky_bag_launch = 0x7f0a0899;

        public static int other_more_surface = 0x7f0a08be;

        public static int photo_cover = 0x7f0a08e8;
        public static int photo_view = 0x7f0a08e9;

        public static int picker_bottom_surface = 0x7f0a08ec;
        public static int picker_duration = 0x7f0a08ed;
        public static int picker_year = 0x7f0a08ee;

        public static int pop_bubble_layout = 0x7f0a08f5;

        public static int pop_menu_list = 0x7f0a08f9;

        public static int preview_dub_thumbnail_view = 0x7f0a090c;
        public static int preview_edit_thumbnail_view = 0x7f0a090d;
        public static int preview_transition_thumbnail_view = 0x7f0a090f;
        public static int preview_view = 0x7f0a0910;

        public static int progress = 0x7f0a0913;
        public static int progress_cover = 0x7f0a0916;
        public static int progress_live_system_control = 0x7f0a0918;

        public static int progress_loading = 0x7f0a0919;
        public static int progress_video_download = 0x7f0a091a;

        public static int property_switch = 0x7f0a091b;
        public static int rad_agreement = 0x7f0a0933;
        public static int radio_agreement = 0x7f0a0935;
        public static int radio_all = 0x7f0a0936;
        public static int radio_minute = 0x7f0a0937;
        public static int radio_second = 0x7f0a0938;
        public static int record_delete_layout = 0x7f0a0943;


        public static int rectangle = 0x7f0a0946;
        public static int recycle_agreement = 0x7f0a0948;
        public static int recycle_all_detail = 0x7f0a0949;

        public static int recycle_all_expression = 0x7f0a094a;
        public static int recycle_audience = 0x7f0a094b;
        public static int recycle_bank = 0x7f0a094c;
        public static int recycle_beautify = 0x7f0a094d;
        public static int recycle_beautify2 = 0x7f0a094e;
        public static int recycle_bill = 0x7f0a094f;
        public static int recycle_bill_details = 0x7f0a0950;
        public static int recycle_bill_goods = 0x7f0a0951;
        public static int recycle_blacklist = 0x7f0a0952;
        public static int recycle_comment = 0x7f0a0953;
        public static int recycle_comment_picture = 0x7f0a0954;
        public static int recycle_comment_two = 0x7f0a0955;
        public static int recycle_comment_user = 0x7f0a0956;
        public static int recycle_common_phrase = 0x7f0a0957;
        public static int recycle_device = 0x7f0a0958;
        public static int recycle_diamond = 0x7f0a0959;
        public static int recycle_expression = 0x7f0a095a;
        public static int recycle_fans = 0x7f0a095b;
        public static int recycle_filter = 0x7f0a095c;
        public static int recycle_frames = 0x7f0a095d;
        public static int recycle_friend = 0x7f0a095e;
        public static int recycle_gift = 0x7f0a095f;
        public static int recycle_image = 0x7f0a0960;
        public static int recycle_income = 0x7f0a0961;
        public static int recycle_invite_record = 0x7f0a0962;
        public static int recycle_keystore = 0x7f0a0963;
        public static int recycle_lately_expression = 0x7f0a0964;
        public static int recycle_ledger = 0x7f0a0965;
        public static int recycle_link_anchor_applications = 0x7f0a0966;
        public static int recycle_link_anchor_invite = 0x7f0a0967;
        public static int recycle_live = 0x7f0a0968;
        public static int recycle_live_chat = 0x7f0a0969;
        public static int recycle_live_detail = 0x7f0a096a;
        public static int recycle_live_gift = 0x7f0a096b;
        public static int recycle_live_income = 0x7f0a096c;
        public static int recycle_live_list = 0x7f0a096d;
        public static int recycle_live_tab = 0x7f0a096e;
        public static int recycle_live_tab2 = 0x7f0a096f;
        public static int recycle_live_type = 0x7f0a0970;
        public static int recycle_location = 0x7f0a0971;
        public static int recycle_manager = 0x7f0a0972;
        public static int recycle_my_fans = 0x7f0a0973;
        public static int recycle_my_friend = 0x7f0a0974;
        public static int recycle_my_video = 0x7f0a0975;
        public static int recycle_my_visitor = 0x7f0a0976;
        public static int recycle_my_work_detail = 0x7f0a0977;
        public static int recycle_new_fans = 0x7f0a0978;
        public static int recycle_pay_way = 0x7f0a0979;
        public static int recycle_premium_center = 0x7f0a097a;
        public static int recycle_price = 0x7f0a097b;
        public static int recycle_product = 0x7f0a097c;
        public static int recycle_publish = 0x7f0a097d;
        public static int recycle_recent_type = 0x7f0a097e;
        public static int recycle_recommend_list = 0x7f0a097f;
        public static int recycle_recommend_live = 0x7f0a0980;
        public static int recycle_search = 0x7f0a0981;
        public static int recycle_search_record = 0x7f0a0982;
        public static int recycle_search_user = 0x7f0a0983;
        public static int recycle_set = 0x7f0a0984;
        public static int recycle_settlement = 0x7f0a0985;
        public static int recycle_shop = 0x7f0a0986;
        public static int recycle_shop_goods = 0x7f0a0987;
        public static int recycle_smiling_face = 0x7f0a0988;
        public static int recycle_sticker = 0x7f0a0989;
        public static int recycle_transaction = 0x7f0a098a;
        public static int recycle_type = 0x7f0a098b;
        public static int recycle_video_detail = 0x7f0a098c;
        public static int recycle_video_manage = 0x7f0a098d;
        public static int recycle_wallet = 0x7f0a098e;
        public static int recycle_watch_live = 0x7f0a098f;
        public static int recycle_withdraw_record = 0x7f0a0990;
        public static int recycle_work = 0x7f0a0991;
        public static int recycle_work_detail = 0x7f0a0992;
        public static int recycler_claims = 0x7f0a0994;
        public static int recycler_definition = 0x7f0a0995;
        public static int recycler_msg = 0x7f0a0996;
        public static int recycler_records = 0x7f0a0997;
        public static int recycler_view = 0x7f0a0998;
        public static int recycler_viewers = 0x7f0a0999;
        public static int refresh_head = 0x7f0a099d;
        public static int refresh_records = 0x7f0a099e;

        public static int removed_divider = 0x7f0a09a5;
        public static int resolution_line = 0x7f0a09b6;
        public static int resolution_options_container = 0x7f0a09b7;
        public static int riv_commodity_one = 0x7f0a09cd;
        public static int riv_commodity_two = 0x7f0a09ce;
        public static int riv_goods = 0x7f0a09cf;
        public static int riv_goods_cover = 0x7f0a09d0;
        public static int riv_live_cover = 0x7f0a09d1;
        public static int riv_live_thumb = 0x7f0a09d2;
        public static int riv_picture = 0x7f0a09d3;
        public static int riv_shop = 0x7f0a09d4;
        public static int riv_shop_cover = 0x7f0a09d5;
        public static int riv_video_cover = 0x7f0a09d6;
        public static int rl_advantage = 0x7f0a09d7;
        public static int rl_audience_avatar = 0x7f0a09d8;
        public static int rl_avatar = 0x7f0a09d9;
        public static int rl_avatar_top = 0x7f0a09da;
        public static int rl_beautify = 0x7f0a09db;
        public static int rl_beautify_one = 0x7f0a09dc;
        public static int rl_beautify_two = 0x7f0a09dd;
        public static int rl_bill_money = 0x7f0a09de;
        public static int rl_change_bg = 0x7f0a09df;
        public static int rl_chat_emoji = 0x7f0a09e0;
        public static int rl_clear_live = 0x7f0a09e1;
        public static int rl_collect = 0x7f0a09e2;
        public static int rl_collect_view = 0x7f0a09e3;
        public static int rl_comment_allow = 0x7f0a09e4;
        public static int rl_comment_top = 0x7f0a09e5;
        public static int rl_content = 0x7f0a09e6;
        public static int rl_core_data = 0x7f0a09e7;
        public static int rl_diamond_price = 0x7f0a09e8;
        public static int rl_download = 0x7f0a09e9;
        public static int rl_edit_sticker = 0x7f0a09ea;
        public static int rl_emoji_income = 0x7f0a09eb;
        public static int rl_enter_live = 0x7f0a09ec;
        public static int rl_follow = 0x7f0a09ed;
        public static int rl_gift = 0x7f0a09ee;
        public static int rl_gift_area = 0x7f0a09ef;
        public static int rl_gift_bottom = 0x7f0a09f0;
        public static int rl_gift_bottom_up = 0x7f0a09f1;
        public static int rl_gift_detail = 0x7f0a09f2;
        public static int rl_gift_list = 0x7f0a09f3;
        public static int rl_gift_top = 0x7f0a09f4;

        public static int rl_gift_view = 0x7f0a09f5;
        public static int rl_grey_time = 0x7f0a09f6;
        public static int rl_home_live = 0x7f0a09f7;
        public static int rl_home_page = 0x7f0a09f8;
        public static int rl_home_release = 0x7f0a09f9;
        public static int rl_home_video = 0x7f0a09fa;
        public static int rl_income_date = 0x7f0a09fb;
        public static int rl_invite = 0x7f0a09fc;
        public static int rl_invite_detail = 0x7f0a09fd;
        public static int rl_key_speaker = 0x7f0a09fe;
        public static int rl_keyboard = 0x7f0a09ff;
        public static int rl_lately_live = 0x7f0a0a00;
        public static int rl_like = 0x7f0a0a01;
        public static int rl_like_container = 0x7f0a0a02;
        public static int rl_like_effect = 0x7f0a0a03;
        public static int rl_like_star = 0x7f0a0a04;
        public static int rl_like_star_pag = 0x7f0a0a05;
        public static int rl_like_view = 0x7f0a0a06;
        public static int rl_live_bg = 0x7f0a0a07;
        public static int rl_live_chat = 0x7f0a0a08;
        public static int rl_live_data = 0x7f0a0a09;
        public static int rl_live_gift = 0x7f0a0a0a;
        public static int rl_live_group_buy = 0x7f0a0a0b;
        public static int rl_live_income = 0x7f0a0a0c;
        public static int rl_live_link_layer = 0x7f0a0a0d;
        public static int rl_live_love = 0x7f0a0a0e;
        public static int rl_live_manage = 0x7f0a0a0f;
        public static int rl_live_pag = 0x7f0a0a10;
        public static int rl_live_pga = 0x7f0a0a11;
        public static int rl_live_recommend = 0x7f0a0a12;
        public static int rl_live_shop = 0x7f0a0a13;
        public static int rl_live_shop_card = 0x7f0a0a14;
        public static int rl_live_top = 0x7f0a0a15;
        public static int rl_live_view = 0x7f0a0a16;
        public static int rl_living = 0x7f0a0a17;
        public static int rl_login = 0x7f0a0a18;
        public static int rl_lucky_bag = 0x7f0a0a19;
        public static int rl_magnify_picture = 0x7f0a0a1a;
        public static int rl_main_guest_voice = 0x7f0a0a1b;
        public static int rl_mutual_follow = 0x7f0a0a1c;
        public static int rl_my_property = 0x7f0a0a1d;
        public static int rl_my_top = 0x7f0a0a1e;
        public static int rl_my_video = 0x7f0a0a1f;
        public static int rl_my_vip = 0x7f0a0a20;
        public static int rl_my_works = 0x7f0a0a21;
        public static int rl_mz_balance = 0x7f0a0a22;
        public static int rl_nonage = 0x7f0a0a23;
        public static int rl_num = 0x7f0a0a24;
        public static int rl_other_top = 0x7f0a0a25;
        public static int rl_pag_end = 0x7f0a0a26;
        public static int rl_pag_start = 0x7f0a0a27;
        public static int rl_password = 0x7f0a0a28;
        public static int rl_picker = 0x7f0a0a29;
        public static int rl_picture_bg = 0x7f0a0a2a;
        public static int rl_premium_center = 0x7f0a0a2b;
        public static int rl_progress = 0x7f0a0a2c;
        public static int rl_promotion = 0x7f0a0a2d;
        public static int rl_publish_txt = 0x7f0a0a2e;
        public static int rl_qr_album = 0x7f0a0a2f;
        public static int rl_qr_code = 0x7f0a0a30;
        public static int rl_real = 0x7f0a0a31;
        public static int rl_real_name_ok = 0x7f0a0a32;
        public static int rl_recommend_shop = 0x7f0a0a33;
        public static int rl_report_comment = 0x7f0a0a34;
        public static int rl_same_allow = 0x7f0a0a35;
        public static int rl_save = 0x7f0a0a36;
        public static int rl_save_allow = 0x7f0a0a37;
        public static int rl_search = 0x7f0a0a38;
        public static int rl_search_all = 0x7f0a0a39;
        public static int rl_search_record = 0x7f0a0a3a;
        public static int rl_search_video = 0x7f0a0a3b;
        public static int rl_seat_mike = 0x7f0a0a3c;
        public static int rl_seekbar_time = 0x7f0a0a3d;
        public static int rl_select = 0x7f0a0a3e;
        public static int rl_send_message = 0x7f0a0a3f;
        public static int rl_shop_explan = 0x7f0a0a40;
        public static int rl_shop_live_window = 0x7f0a0a41;
        public static int rl_shop_scene = 0x7f0a0a42;
        public static int rl_shop_window_entry = 0x7f0a0a43;
        public static int rl_slide_seekbar = 0x7f0a0a44;
        public static int rl_sticker = 0x7f0a0a45;
        public static int rl_timing = 0x7f0a0a46;
        public static int rl_title = 0x7f0a0a47;

        public static int rl_top_tab = 0x7f0a0a49;
        public static int rl_topic_friend = 0x7f0a0a4a;
        public static int rl_user_avatar = 0x7f0a0a4b;
        public static int rl_video_bg = 0x7f0a0a4c;
        public static int rl_video_shop = 0x7f0a0a4d;
        public static int rl_viewPager2 = 0x7f0a0a4e;
        public static int rl_violation_time = 0x7f0a0a4f;
        public static int rl_vip_data = 0x7f0a0a50;
        public static int rl_warn = 0x7f0a0a51;
        public static int rl_work_detail = 0x7f0a0a52;
        public static int rl_work_time = 0x7f0a0a53;
        public static int rl_works = 0x7f0a0a54;
        public static int rl_write_off = 0x7f0a0a55;
        public static int role_view = 0x7f0a0a56;
        public static int root_detail = 0x7f0a0a59;

        public static int root_layout = 0x7f0a0a5a;
        public static int root_records = 0x7f0a0a5b;
        public static int rv_audience_winners = 0x7f0a0a65;
        public static int rv_banner = 0x7f0a0a66;
        public static int rv_benefit = 0x7f0a0a67;
        public static int rv_bill_cover = 0x7f0a0a68;
        public static int rv_camera_record_music = 0x7f0a0a69;
        public static int rv_capture_voice = 0x7f0a0a6a;
        public static int rv_friend = 0x7f0a0a6b;
        public static int rv_history_password = 0x7f0a0a6c;
        public static int rv_image = 0x7f0a0a6d;
        public static int rv_images = 0x7f0a0a6e;
        public static int rv_likes = 0x7f0a0a6f;
    }
}
