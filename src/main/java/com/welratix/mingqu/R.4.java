package com.welratix.mingqu;

public final class R {

  public static final class id {
    public static int tv_ds_tag = 0x7f0a0d44;

    public static int tv_dubbing_volume_value = 0x7f0a0d45;

    public static int tv_duration_avg = 0x7f0a0d47;

    public static int tv_earning = 0x7f0a0d48;

    public static int tv_edit = 0x7f0a0d49;

    public static int tv_edit_cover = 0x7f0a0d4a;

    public static int tv_edit_home = 0x7f0a0d4b;

    public static int tv_edit_num = 0x7f0a0d4c;

    public static int tv_education_tax = 0x7f0a0d4d;

    public static int tv_effect = 0x7f0a0d4e;

    public static int tv_emoji_commission_rate = 0x7f0a0d4f;

    public static int tv_emoji_detail = 0x7f0a0d50;

    public static int tv_emoji_hint = 0x7f0a0d51;

    public static int tv_empty = 0x7f0a0d52;

    public static int tv_end_date = 0x7f0a0d53;

    public static int tv_end_label = 0x7f0a0d54;

    public static int tv_end_time = 0x7f0a0d55;

    public static int tv_enter_name = 0x7f0a0d56;

    public static int tv_enter_shop_window = 0x7f0a0d57;

    public static int tv_enter_txt = 0x7f0a0d58;

    public static int tv_entry = 0x7f0a0d59;

    public static int tv_error_hint = 0x7f0a0d5b;

    public static int tv_error_reason = 0x7f0a0d5c;

    public static int tv_estimated_commission = 0x7f0a0d5d;

    public static int tv_estimated_service_fee_fen = 0x7f0a0d5e;

    public static int tv_estimated_service_fee_fen_title = 0x7f0a0d5f;

    public static int tv_example_1 = 0x7f0a0d60;

    public static int tv_example_2 = 0x7f0a0d61;

    public static int tv_exit_clear = 0x7f0a0d62;

    public static int tv_expect_tax = 0x7f0a0d63;

    public static int tv_expense = 0x7f0a0d64;

    public static int tv_expenses = 0x7f0a0d65;

    public static int tv_expenses_label = 0x7f0a0d66;

    public static int tv_expire = 0x7f0a0d67;

    public static int tv_explain = 0x7f0a0d68;

    public static int tv_explain_txt = 0x7f0a0d69;

    public static int tv_exposure_label = 0x7f0a0d6a;

    public static int tv_exposure_num = 0x7f0a0d6b;

    public static int tv_face = 0x7f0a0d6c;

    public static int tv_face_identify = 0x7f0a0d6d;

    public static int tv_fans = 0x7f0a0d6e;

    public static int tv_fans_anchor = 0x7f0a0d6f;

    public static int tv_fans_anchor_hint = 0x7f0a0d70;

    public static int tv_fans_club = 0x7f0a0d71;

    public static int tv_fans_count = 0x7f0a0d72;

    public static int tv_fans_day = 0x7f0a0d73;

    public static int tv_fans_describe = 0x7f0a0d74;

    public static int tv_fans_hint = 0x7f0a0d75;

    public static int tv_fans_intimacy = 0x7f0a0d76;

    public static int tv_fans_join = 0x7f0a0d77;

    public static int tv_fans_level = 0x7f0a0d78;

    public static int tv_fans_light = 0x7f0a0d79;

    public static int tv_fans_lighten = 0x7f0a0d7a;

    public static int tv_fans_name = 0x7f0a0d7b;

    public static int tv_fans_num = 0x7f0a0d7c;

    public static int tv_fans_title = 0x7f0a0d7d;

    public static int tv_fans_user = 0x7f0a0d7e;

    public static int tv_filter_add = 0x7f0a0d7f;

    public static int tv_filter_hint = 0x7f0a0d80;

    public static int tv_filter_name = 0x7f0a0d81;

    public static int tv_filter_num = 0x7f0a0d82;

    public static int tv_filter_seekbar_progress = 0x7f0a0d83;

    public static int tv_find_live = 0x7f0a0d84;

    public static int tv_fold = 0x7f0a0d85;

    public static int tv_follow = 0x7f0a0d87;

    public static int tv_follow_count = 0x7f0a0d88;

    public static int tv_follow_num = 0x7f0a0d89;

    public static int tv_follow_update_tip = 0x7f0a0d8a;

    public static int tv_forget_password = 0x7f0a0d8b;

    public static int tv_forget_pwd = 0x7f0a0d8c;

    public static int tv_frame_hint = 0x7f0a0d8e;

    public static int tv_freeze_account = 0x7f0a0d8f;

    public static int tv_friend_message_banner_content = 0x7f0a0d90;

    public static int tv_friend_message_banner_live = 0x7f0a0d91;

    public static int tv_friend_message_banner_name = 0x7f0a0d92;

    public static int tv_friend_message_banner_states = 0x7f0a0d93;

    public static int tv_friend_message_banner_tip = 0x7f0a0d94;

    public static int tv_gain = 0x7f0a0d95;

    public static int tv_gap_intimacy = 0x7f0a0d96;

    public static int tv_gap_level = 0x7f0a0d97;

    public static int tv_gap_money = 0x7f0a0d98;

    public static int tv_gap_unit = 0x7f0a0d99;

    public static int tv_gesture_hint = 0x7f0a0d9a;

    public static int tv_get_code = 0x7f0a0d9b;

    public static int tv_get_verify_code = 0x7f0a0d9c;

    public static int tv_gift_bt = 0x7f0a0d9d;

    public static int tv_gift_detail = 0x7f0a0d9e;

    public static int tv_gift_hide = 0x7f0a0d9f;

    public static int tv_gift_income = 0x7f0a0da0;

    public static int tv_gift_income_title = 0x7f0a0da1;

    public static int tv_gift_level = 0x7f0a0da2;

    public static int tv_gift_name = 0x7f0a0da3;

    public static int tv_gift_num = 0x7f0a0da4;

    public static int tv_gift_number = 0x7f0a0da5;

    public static int tv_gift_user_num = 0x7f0a0da6;

    public static int tv_girl = 0x7f0a0da7;

    public static int tv_gmv_amount = 0x7f0a0da8;

    public static int tv_gmv_label = 0x7f0a0da9;

    public static int tv_goods_amount_fen = 0x7f0a0daa;

    public static int tv_goods_data_title = 0x7f0a0dab;

    public static int tv_goods_failure = 0x7f0a0dac;

    public static int tv_goods_name = 0x7f0a0dad;

    public static int tv_goods_price = 0x7f0a0dae;

    public static int tv_goods_sale = 0x7f0a0daf;

    public static int tv_got_it = 0x7f0a0db0;

    public static int tv_grey_time = 0x7f0a0db1;

    public static int tv_group_desc = 0x7f0a0db4;

    public static int tv_group_income = 0x7f0a0db5;

    public static int tv_group_name = 0x7f0a0db6;

    public static int tv_group_notice_content = 0x7f0a0db7;

    public static int tv_group_notice_title = 0x7f0a0db9;

    public static int tv_group_send = 0x7f0a0dba;

    public static int tv_group_status = 0x7f0a0dbb;

    public static int tv_group_tab = 0x7f0a0dbc;

    public static int tv_group_title = 0x7f0a0dbd;

    public static int tv_guest_report = 0x7f0a0dbe;

    public static int tv_guest_report_line = 0x7f0a0dbf;

    public static int tv_guide_advert_detail = 0x7f0a0dc0;

    public static int tv_guide_advert_label = 0x7f0a0dc1;

    public static int tv_hid = 0x7f0a0dc2;

    public static int tv_hid_phone = 0x7f0a0dc3;

    public static int tv_hid_send = 0x7f0a0dc4;

    public static int tv_hide = 0x7f0a0dc5;

    public static int tv_hint = 0x7f0a0dc6;

    public static int tv_hint_dim = 0x7f0a0dc7;

    public static int tv_hint_fans = 0x7f0a0dc8;

    public static int tv_hint_hf = 0x7f0a0dc9;

    public static int tv_hint_intimacy = 0x7f0a0dca;

    public static int tv_hint_update = 0x7f0a0dcb;

    public static int tv_history_password = 0x7f0a0dcc;

    public static int tv_hit = 0x7f0a0dcd;

    public static int tv_hit_txt = 0x7f0a0dce;

    public static int tv_home = 0x7f0a0dcf;

    public static int tv_home_group_buy = 0x7f0a0dd0;

    public static int tv_host_beautify = 0x7f0a0dd1;

    public static int tv_host_comment = 0x7f0a0dd2;

    public static int tv_host_group_buy = 0x7f0a0dd3;

    public static int tv_host_leave = 0x7f0a0dd4;

    public static int tv_host_link = 0x7f0a0dd5;

    public static int tv_host_link_count = 0x7f0a0dd6;

    public static int tv_host_lucky_bag = 0x7f0a0dd7;

    public static int tv_host_more = 0x7f0a0dd8;

    public static int tv_host_shop = 0x7f0a0dd9;

    public static int tv_host_special_effects = 0x7f0a0dda;

    public static int tv_host_sticker = 0x7f0a0ddb;

    public static int tv_hottest = 0x7f0a0ddc;

    public static int tv_id_card = 0x7f0a0ddd;

    public static int tv_id_card_label = 0x7f0a0dde;

    public static int tv_id_num_label = 0x7f0a0ddf;

    public static int tv_id_num_name = 0x7f0a0de0;

    public static int tv_id_num_value = 0x7f0a0de1;

    public static int tv_id_number = 0x7f0a0de2;

    public static int tv_image_material_hint = 0x7f0a0de3;

    public static int tv_image_material_title = 0x7f0a0de4;

    public static int tv_immediately_publish = 0x7f0a0de5;

    public static int tv_immediately_up = 0x7f0a0de6;

    public static int tv_import_music = 0x7f0a0de7;

    public static int tv_income = 0x7f0a0de8;

    public static int tv_income_balance = 0x7f0a0de9;

    public static int tv_income_date = 0x7f0a0dea;

    public static int tv_income_des = 0x7f0a0deb;

    public static int tv_income_detail = 0x7f0a0dec;

    public static int tv_income_hint = 0x7f0a0ded;

    public static int tv_income_label = 0x7f0a0dee;

    public static int tv_income_month = 0x7f0a0def;

    public static int tv_income_name = 0x7f0a0df0;

    public static int tv_income_num = 0x7f0a0df1;

    public static int tv_income_record = 0x7f0a0df2;

    public static int tv_income_tab = 0x7f0a0df3;

    public static int tv_income_time = 0x7f0a0df4;

    public static int tv_income_title = 0x7f0a0df5;

    public static int tv_income_type = 0x7f0a0df6;

    public static int tv_info = 0x7f0a0df7;

    public static int tv_introduce_num = 0x7f0a0df8;

    public static int tv_introduce_submit = 0x7f0a0df9;

    public static int tv_invite_bt = 0x7f0a0dfa;

    public static int tv_invite_coupon = 0x7f0a0dfb;

    public static int tv_invite_diamond = 0x7f0a0dfc;

    public static int tv_invite_link = 0x7f0a0dfd;

    public static int tv_invite_people = 0x7f0a0dfe;

    public static int tv_invite_reward = 0x7f0a0dff;

    public static int tv_invite_rule = 0x7f0a0e00;

    public static int tv_invite_time = 0x7f0a0e01;

    public static int tv_item_name = 0x7f0a0e02;

    public static int tv_item_value = 0x7f0a0e03;

    public static int tv_join_condition = 0x7f0a0e04;

    public static int tv_join_target = 0x7f0a0e05;

    public static int tv_joined_action = 0x7f0a0e06;

    public static int tv_joined_countdown = 0x7f0a0e07;

    public static int tv_joined_meta = 0x7f0a0e08;

    public static int tv_joined_total = 0x7f0a0e09;

    public static int tv_keyboard_num = 0x7f0a0e0a;

    public static int tv_kick_out = 0x7f0a0e0b;

    public static int tv_label_one = 0x7f0a0e0c;

    public static int tv_label_two = 0x7f0a0e0d;

    public static int tv_last_active_time = 0x7f0a0e0e;

    public static int tv_lately_live = 0x7f0a0e0f;

    public static int tv_launch_limit = 0x7f0a0e10;

    public static int tv_launch_lucky_bag = 0x7f0a0e11;

    public static int tv_ledger_month = 0x7f0a0e12;

    public static int tv_level = 0x7f0a0e13;

    public static int tv_level_describe = 0x7f0a0e14;

    public static int tv_level_title = 0x7f0a0e15;

    public static int tv_like = 0x7f0a0e16;

    public static int tv_like_count = 0x7f0a0e17;

    public static int tv_like_num = 0x7f0a0e18;

    public static int tv_liked = 0x7f0a0e19;

    public static int tv_liked_num = 0x7f0a0e1a;

    public static int tv_limit_num = 0x7f0a0e1b;

    public static int tv_line = 0x7f0a0e1c;

    public static int tv_line_bank = 0x7f0a0e1d;

    public static int tv_line_id = 0x7f0a0e1e;

    public static int tv_line_name = 0x7f0a0e1f;

    public static int tv_line_ok = 0x7f0a0e20;

    public static int tv_line_phone = 0x7f0a0e21;

    public static int tv_line_type = 0x7f0a0e22;

    public static int tv_line_validity = 0x7f0a0e23;

    public static int tv_lines = 0x7f0a0e24;

    public static int tv_link_av_apply = 0x7f0a0e25;

    public static int tv_link_av_beauty = 0x7f0a0e26;

    public static int tv_link_av_confirm = 0x7f0a0e27;

    public static int tv_link_av_effect = 0x7f0a0e28;

    public static int tv_link_av_reset = 0x7f0a0e29;

    public static int tv_link_av_subtitle = 0x7f0a0e2a;

    public static int tv_link_av_title = 0x7f0a0e2b;

    public static int tv_link_av_video = 0x7f0a0e2c;

    public static int tv_link_av_voice = 0x7f0a0e2d;

    public static int tv_link_confirmation_cancel = 0x7f0a0e2e;

    public static int tv_link_confirmation_confirm = 0x7f0a0e2f;

    public static int tv_link_confirmation_content = 0x7f0a0e30;

    public static int tv_link_confirmation_title = 0x7f0a0e31;

    public static int tv_link_control_video_disabled_tip = 0x7f0a0e32;

    public static int tv_link_cooldown_confirm = 0x7f0a0e33;

    public static int tv_link_cooldown_content = 0x7f0a0e34;

    public static int tv_link_cooldown_title = 0x7f0a0e35;

    public static int tv_link_emoji_price = 0x7f0a0e36;

    public static int tv_link_emoji_send = 0x7f0a0e37;

    public static int tv_link_empty = 0x7f0a0e38;

    public static int tv_link_footer = 0x7f0a0e39;

    public static int tv_link_invite_confirm = 0x7f0a0e3a;

    public static int tv_link_invite_hint = 0x7f0a0e3b;

    public static int tv_link_invite_reject = 0x7f0a0e3c;

    public static int tv_link_invite_search_action = 0x7f0a0e3d;

    public static int tv_link_invite_title = 0x7f0a0e3e;

    public static int tv_link_manager = 0x7f0a0e3f;

    public static int tv_link_name = 0x7f0a0e40;

    public static int tv_link_prioritize = 0x7f0a0e41;

    public static int tv_link_rank = 0x7f0a0e42;

    public static int tv_link_real_name_cancel = 0x7f0a0e43;

    public static int tv_link_real_name_confirm = 0x7f0a0e44;

    public static int tv_link_real_name_content = 0x7f0a0e45;

    public static int tv_link_real_name_hint = 0x7f0a0e46;

    public static int tv_link_real_name_title = 0x7f0a0e47;

    public static int tv_link_room_audience = 0x7f0a0e48;

    public static int tv_link_search_action = 0x7f0a0e49;

    public static int tv_link_sort_rule_confirm = 0x7f0a0e4a;

    public static int tv_link_subtitle = 0x7f0a0e4b;

    public static int tv_link_waiting_time = 0x7f0a0e4c;

    public static int tv_list_empty_desc = 0x7f0a0e4d;

    public static int tv_list_empty_title = 0x7f0a0e4e;

    public static int tv_live_attention = 0x7f0a0e4f;

    public static int tv_live_audience = 0x7f0a0e50;

    public static int tv_live_badge = 0x7f0a0e51;

    public static int tv_live_barrage = 0x7f0a0e52;

    public static int tv_live_beautify = 0x7f0a0e53;

    public static int tv_live_black = 0x7f0a0e54;

    public static int tv_live_button = 0x7f0a0e55;

    public static int tv_live_chat = 0x7f0a0e56;

    public static int tv_live_chatroom = 0x7f0a0e57;

    public static int tv_live_chatroom_switch = 0x7f0a0e58;

    public static int tv_live_chatroom_title = 0x7f0a0e59;

    public static int tv_live_close_time = 0x7f0a0e5a;

    public static int tv_live_connect_count = 0x7f0a0e5b;

    public static int tv_live_definition = 0x7f0a0e5c;

    public static int tv_live_duration = 0x7f0a0e5d;

    public static int tv_live_duration_time = 0x7f0a0e5e;

    public static int tv_live_effect = 0x7f0a0e5f;

    public static int tv_live_empty = 0x7f0a0e60;

    public static int tv_live_filter = 0x7f0a0e61;

    public static int tv_live_flip = 0x7f0a0e62;

    public static int tv_live_gift = 0x7f0a0e63;

    public static int tv_live_group_buy = 0x7f0a0e64;

    public static int tv_live_heat = 0x7f0a0e65;

    public static int tv_live_hint = 0x7f0a0e66;

    public static int tv_live_income = 0x7f0a0e67;

    public static int tv_live_introduce = 0x7f0a0e68;

    public static int tv_live_link_apply_none = 0x7f0a0e69;

    public static int tv_live_link_apply_permission = 0x7f0a0e6a;

    public static int tv_live_link_apply_required = 0x7f0a0e6b;

    public static int tv_live_link_apply_title = 0x7f0a0e6c;

    public static int tv_live_link_av_title = 0x7f0a0e6d;

    public static int tv_live_link_emoji_title = 0x7f0a0e6e;

    public static int tv_live_link_layout_preview_start = 0x7f0a0e6f;

    public static int tv_live_link_layout_preview_title = 0x7f0a0e70;

    public static int tv_live_link_mode_submit = 0x7f0a0e71;

    public static int tv_live_link_mode_title = 0x7f0a0e72;

    public static int tv_live_link_permission_label = 0x7f0a0e73;

    public static int tv_live_link_settings_title = 0x7f0a0e74;

    public static int tv_live_location = 0x7f0a0e75;

    public static int tv_live_manage = 0x7f0a0e76;

    public static int tv_live_mask = 0x7f0a0e77;

    public static int tv_live_more = 0x7f0a0e78;

    public static int tv_live_name = 0x7f0a0e79;

    public static int tv_live_orientation = 0x7f0a0e7a;

    public static int tv_live_permission = 0x7f0a0e7b;

    public static int tv_live_product = 0x7f0a0e7c;

    public static int tv_live_recommend = 0x7f0a0e7d;

    public static int tv_live_removed_count = 0x7f0a0e7e;

    public static int tv_live_report = 0x7f0a0e7f;

    public static int tv_live_resolution = 0x7f0a0e80;

    public static int tv_live_resolution_title = 0x7f0a0e81;

    public static int tv_live_selection_item = 0x7f0a0e82;

    public static int tv_live_share = 0x7f0a0e83;

    public static int tv_live_shop = 0x7f0a0e84;

    public static int tv_live_start_time = 0x7f0a0e85;

    public static int tv_live_state = 0x7f0a0e86;

    public static int tv_live_tab = 0x7f0a0e87;

    public static int tv_live_time = 0x7f0a0e88;

    public static int tv_live_title = 0x7f0a0e89;

    public static int tv_live_txt = 0x7f0a0e8a;

    public static int tv_live_type = 0x7f0a0e8b;

    public static int tv_live_unlike = 0x7f0a0e8c;

    public static int tv_live_visibility = 0x7f0a0e8d;

    public static int tv_live_visibility_partial = 0x7f0a0e8e;

    public static int tv_live_word = 0x7f0a0e8f;

    public static int tv_living = 0x7f0a0e90;

    public static int tv_load_end = 0x7f0a0e91;

    public static int tv_local_education_tax = 0x7f0a0e92;

    public static int tv_location = 0x7f0a0e93;

    public static int tv_location_continue = 0x7f0a0e94;

    public static int tv_location_later = 0x7f0a0e95;

    public static int tv_location_skip = 0x7f0a0e96;

    public static int tv_lock = 0x7f0a0e97;

    public static int tv_log_out = 0x7f0a0e98;

    public static int tv_login = 0x7f0a0e99;

    public static int tv_login_location = 0x7f0a0e9a;

    public static int tv_login_method = 0x7f0a0e9b;

    public static int tv_login_name = 0x7f0a0e9c;

    public static int tv_look_detail = 0x7f0a0e9d;

    public static int tv_lucky_bag_launch = 0x7f0a0e9e;

    public static int tv_lucky_bag_paid = 0x7f0a0e9f;

    public static int tv_lucky_bag_participant = 0x7f0a0ea0;

    public static int tv_lucky_bag_rate = 0x7f0a0ea1;

    public static int tv_lucky_bag_record = 0x7f0a0ea2;

    public static int tv_lucky_bag_refund = 0x7f0a0ea3;

    public static int tv_lucky_bag_rule = 0x7f0a0ea4;

    public static int tv_lucky_bag_winner = 0x7f0a0ea5;

    public static int tv_main_guest_invite_accept = 0x7f0a0ea7;

    public static int tv_main_guest_invite_reject = 0x7f0a0ea8;

    public static int tv_main_guest_invite_title = 0x7f0a0ea9;

    public static int tv_main_guest_name = 0x7f0a0eaa;

    public static int tv_mall_goods_price = 0x7f0a0eab;

    public static int tv_mall_goods_title = 0x7f0a0eac;

    public static int tv_mall_share_price = 0x7f0a0ead;

    public static int tv_mall_share_title = 0x7f0a0eae;

    public static int tv_mall_store_name = 0x7f0a0eaf;

    public static int tv_manage = 0x7f0a0eb0;

    public static int tv_manage_hint = 0x7f0a0eb1;

    public static int tv_manage_permission_title = 0x7f0a0eb2;

    public static int tv_manage_search = 0x7f0a0eb3;

    public static int tv_manager_num = 0x7f0a0eb4;

    public static int tv_market = 0x7f0a0eb5;

    public static int tv_marketing_content = 0x7f0a0eb6;

    public static int tv_marketing_title = 0x7f0a0eb7;

    public static int tv_max_num = 0x7f0a0eb8;

    public static int tv_members = 0x7f0a0ebb;

    public static int tv_mess_content = 0x7f0a0ebc;

    public static int tv_mess_num = 0x7f0a0ebd;

    public static int tv_microphone = 0x7f0a0ebf;

    public static int tv_microphone_skip = 0x7f0a0ec0;

    public static int tv_mine = 0x7f0a0ec1;

    public static int tv_mobile_label = 0x7f0a0ec2;

    public static int tv_modify_work = 0x7f0a0ec3;

    public static int tv_moment = 0x7f0a0ec4;

    public static int tv_money_bt = 0x7f0a0ec5;

    public static int tv_monthly_sales = 0x7f0a0ec6;

    public static int tv_more = 0x7f0a0ec7;

    public static int tv_more_live = 0x7f0a0ec8;

    public static int tv_more_mark = 0x7f0a0ec9;

    public static int tv_mount_comment = 0x7f0a0eca;

    public static int tv_mount_video = 0x7f0a0ecb;

    public static int tv_mq_code = 0x7f0a0ecc;

    public static int tv_mq_version = 0x7f0a0ecd;

    public static int tv_mqh = 0x7f0a0ece;

    public static int tv_music_artist = 0x7f0a0ecf;

    public static int tv_music_empty = 0x7f0a0ed0;

    public static int tv_music_empty1 = 0x7f0a0ed1;

    public static int tv_music_local = 0x7f0a0ed2;

    public static int tv_music_more = 0x7f0a0ed3;

    public static int tv_music_name = 0x7f0a0ed4;

    public static int tv_music_recommend = 0x7f0a0ed5;

    public static int tv_music_search = 0x7f0a0ed6;

    public static int tv_music_search_action = 0x7f0a0ed7;

    public static int tv_music_search_close = 0x7f0a0ed8;

    public static int tv_music_search_submit = 0x7f0a0ed9;

    public static int tv_music_singer = 0x7f0a0eda;

    public static int tv_music_title = 0x7f0a0edb;

    public static int tv_music_trim_cancel = 0x7f0a0edc;

    public static int tv_music_trim_done = 0x7f0a0edd;

    public static int tv_music_trim_end = 0x7f0a0ede;

    public static int tv_music_trim_hint = 0x7f0a0edf;

    public static int tv_music_trim_start = 0x7f0a0ee0;

    public static int tv_music_trim_title = 0x7f0a0ee1;

    public static int tv_music_use = 0x7f0a0ee2;

    public static int tv_music_volume_value = 0x7f0a0ee3;

    public static int tv_mute = 0x7f0a0ee4;

    public static int tv_mutual_follow = 0x7f0a0ee5;

    public static int tv_mutual_follow_num = 0x7f0a0ee6;

    public static int tv_my = 0x7f0a0ee7;

    public static int tv_my_assets = 0x7f0a0ee8;

    public static int tv_my_beans = 0x7f0a0ee9;

    public static int tv_my_commission = 0x7f0a0eea;

    public static int tv_my_coupon = 0x7f0a0eeb;

    public static int tv_my_diamond = 0x7f0a0eec;

    public static int tv_my_friend = 0x7f0a0eed;

    public static int tv_my_ip = 0x7f0a0eee;

    public static int tv_my_name = 0x7f0a0eef;

    public static int tv_my_order = 0x7f0a0ef0;

    public static int tv_my_property = 0x7f0a0ef1;

    public static int tv_my_qr_code = 0x7f0a0ef2;

    public static int tv_my_recharge = 0x7f0a0ef3;

    public static int tv_my_signature = 0x7f0a0ef4;

    public static int tv_my_time = 0x7f0a0ef5;

    public static int tv_my_treasure = 0x7f0a0ef6;

    public static int tv_my_vouchers = 0x7f0a0ef7;

    public static int tv_mz_balance = 0x7f0a0ef8;

    public static int tv_name = 0x7f0a0ef9;

    public static int tv_name_a = 0x7f0a0efa;

    public static int tv_name_b = 0x7f0a0efb;

    public static int tv_name_c = 0x7f0a0efc;

    public static int tv_name_label = 0x7f0a0efd;

    public static int tv_name_ok = 0x7f0a0efe;

    public static int tv_name_value = 0x7f0a0eff;

    public static int tv_nearby = 0x7f0a0f00;

    public static int tv_nearly_half_year = 0x7f0a0f01;

    public static int tv_network_status = 0x7f0a0f02;

    public static int tv_new_after_tax = 0x7f0a0f03;

    public static int tv_new_fans = 0x7f0a0f04;

    public static int tv_new_formula_after = 0x7f0a0f05;

    public static int tv_new_formula_after_label = 0x7f0a0f06;

    public static int tv_new_formula_income = 0x7f0a0f07;

    public static int tv_new_formula_income_label = 0x7f0a0f08;

    public static int tv_new_formula_tax = 0x7f0a0f09;

    public static int tv_new_mess = 0x7f0a0f0a;

    public static int tv_new_tax_detail = 0x7f0a0f0b;

    public static int tv_new_tax_title = 0x7f0a0f0c;

    public static int tv_newest = 0x7f0a0f0d;

    public static int tv_next = 0x7f0a0f0e;

    public static int tv_nickname = 0x7f0a0f0f;

    public static int tv_no_live_resolution = 0x7f0a0f10;

    public static int tv_no_more = 0x7f0a0f11;

    public static int tv_no_show = 0x7f0a0f12;

    public static int tv_nonage_umbrella = 0x7f0a0f13;

    public static int tv_normal_queue = 0x7f0a0f14;

    public static int tv_not_hint = 0x7f0a0f15;

    public static int tv_not_interested = 0x7f0a0f16;

    public static int tv_not_title = 0x7f0a0f17;

    public static int tv_not_yet_up = 0x7f0a0f18;

    public static int tv_note_name = 0x7f0a0f19;

    public static int tv_notice_name = 0x7f0a0f1a;

    public static int tv_notice_scope = 0x7f0a0f1b;

    public static int tv_num = 0x7f0a0f1c;

    public static int tv_object = 0x7f0a0f1d;

    public static int tv_object_hint = 0x7f0a0f1e;

    public static int tv_offline = 0x7f0a0f1f;

    public static int tv_ok = 0x7f0a0f20;

    public static int tv_online_count = 0x7f0a0f21;

    public static int tv_online_num = 0x7f0a0f22;

    public static int tv_online_num_title = 0x7f0a0f23;

    public static int tv_open = 0x7f0a0f24;

    public static int tv_open_chat = 0x7f0a0f25;

    public static int tv_open_close = 0x7f0a0f26;

    public static int tv_open_detail = 0x7f0a0f27;

    public static int tv_open_message = 0x7f0a0f28;

    public static int tv_open_sender = 0x7f0a0f29;

    public static int tv_operator = 0x7f0a0f2a;

    public static int tv_option_name = 0x7f0a0f2b;

    public static int tv_option_title = 0x7f0a0f2c;
  }
}
