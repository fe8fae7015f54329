package com.welratix.mingqu;

public final class R {
  public static final class id {
    public static int rv_live_cover=0x7f0a0a70;

    public static int rv_lucky_bag_record=0x7f0a0a71;

    public static int rv_music_search=0x7f0a0a72;

    public static int rv_options=0x7f0a0a73;

    public static int rv_per_coin=0x7f0a0a74;

    public static int rv_preview_transition_options=0x7f0a0a75;

    public static int rv_product_cover=0x7f0a0a76;

    public static int rv_report=0x7f0a0a77;

    public static int rv_share_more=0x7f0a0a78;

    public static int rv_slip_pages=0x7f0a0a79;

    public static int rv_sticker_icon=0x7f0a0a7a;

    public static int rv_task=0x7f0a0a7b;

    public static int rv_tools=0x7f0a0a7c;

    public static int rv_video=0x7f0a0a7d;

    public static int rv_winner_count=0x7f0a0a7e;

    public static int rv_winners=0x7f0a0a7f;

    public static int sc_personalization_one=0x7f0a0a85;

    public static int sc_personalization_three=0x7f0a0a86;

    public static int sc_personalization_two=0x7f0a0a87;

    public static int scan_line=0x7f0a0a8a;

    public static int scroll_content=0x7f0a0a90;

    public static int scroll_follow_updates=0x7f0a0a91;

    public static int scroll_ledger=0x7f0a0a92;

    public static int scroll_live_more=0x7f0a0a93;

    public static int scroll_music_search_categories=0x7f0a0a94;

    public static int scroll_preview_adjust_ratios=0x7f0a0a95;

    public static int scroll_preview_caption_tabs=0x7f0a0a96;

    public static int scroll_preview_edit_reorder_tracks=0x7f0a0a97;

    public static int scroll_preview_edit_tools=0x7f0a0a98;

    public static int scroll_preview_stickers=0x7f0a0a99;

    public static int scroll_real=0x7f0a0a9a;

    public static int scroll_records=0x7f0a0a9b;

    public static int scroll_view=0x7f0a0a9c;

    public static int search_and_tabs=0x7f0a0a9e;

    public static int search_area=0x7f0a0a9f;

    public static int search_box=0x7f0a0aa2;

    public static int search_button=0x7f0a0aa3;

    public static int search_cancel=0x7f0a0aa4;

    public static int search_edit=0x7f0a0aa7;

    public static int search_empty_text=0x7f0a0aa9;

    public static int search_empty_view=0x7f0a0aaa;

    public static int search_footer=0x7f0a0aab;

    public static int search_icon=0x7f0a0aad;

    public static int sections_container=0x7f0a0ab5;

    public static int seek_barrage_opacity=0x7f0a0ab7;

    public static int seek_camera_adjust=0x7f0a0ab8;

    public static int seek_capture_duration=0x7f0a0ab9;

    public static int seek_dubbing_volume=0x7f0a0aba;

    public static int seek_music_volume=0x7f0a0abb;

    public static int seek_original_volume=0x7f0a0abc;

    public static int seek_preview_adjust_rotation=0x7f0a0abd;

    public static int seek_preview_dub_volume=0x7f0a0abe;

    public static int seekbar_beautify=0x7f0a0ac0;

    public static int seekbar_beautify_filter=0x7f0a0ac1;

    public static int seekbar_upgrade=0x7f0a0ac2;

    public static int select_all_bt=0x7f0a0ac4;

    public static int select_checkbox=0x7f0a0ac7;

    public static int select_one=0x7f0a0acc;

    public static int select_three=0x7f0a0acd;

    public static int select_two=0x7f0a0ace;

    public static int selected_avatar_container=0x7f0a0ad4;

    public static int selected_avatar_scroll=0x7f0a0ad5;

    public static int selected_avatars=0x7f0a0ad6;

    public static int service_line=0x7f0a0ae0;

    public static int set_up_group=0x7f0a0ae4;

    public static int set_up_line=0x7f0a0ae5;

    public static int shadowProjectionView=0x7f0a0ae6;

    public static int share_chat_surface=0x7f0a0ae7;

    public static int share_friend_row=0x7f0a0ae8;

    public static int share_friend_surface=0x7f0a0ae9;

    public static int share_line=0x7f0a0aea;

    public static int share_my_likes_surface=0x7f0a0aeb;

    public static int shop_scene_title=0x7f0a0aef;

    public static int sl_watch_history=0x7f0a0afa;

    public static int slide_seekbar=0x7f0a0afc;

    public static int social_action_create_group=0x7f0a0b04;

    public static int social_action_scan=0x7f0a0b05;

    public static int solitaire_add_row=0x7f0a0b07;

    public static int solitaire_allow_multiple=0x7f0a0b08;

    public static int solitaire_allow_multiple_label=0x7f0a0b09;

    public static int solitaire_allow_multiple_row=0x7f0a0b0a;

    public static int solitaire_avatar=0x7f0a0b0b;

    public static int solitaire_description=0x7f0a0b0c;

    public static int solitaire_description_label=0x7f0a0b0d;

    public static int solitaire_description_panel=0x7f0a0b0e;

    public static int solitaire_description_text=0x7f0a0b0f;

    public static int solitaire_example=0x7f0a0b10;

    public static int solitaire_example_row=0x7f0a0b11;

    public static int solitaire_form=0x7f0a0b12;

    public static int solitaire_row_number=0x7f0a0b13;

    public static int solitaire_row_value=0x7f0a0b14;

    public static int solitaire_rows=0x7f0a0b15;

    public static int solitaire_scroll=0x7f0a0b16;

    public static int solitaire_summary=0x7f0a0b17;

    public static int solitaire_supplement=0x7f0a0b18;

    public static int solitaire_supplement_panel=0x7f0a0b19;

    public static int solitaire_supplement_text=0x7f0a0b1a;

    public static int space_core_1=0x7f0a0b22;

    public static int space_core_2=0x7f0a0b23;

    public static int space_stat_1=0x7f0a0b25;

    public static int space_stat_2=0x7f0a0b26;

    public static int stat_click_rate=0x7f0a0b3e;

    public static int stat_commission=0x7f0a0b3f;

    public static int stat_complete_rate=0x7f0a0b40;

    public static int stat_conversion_rate=0x7f0a0b41;

    public static int stat_frozen=0x7f0a0b42;

    public static int stat_gmv=0x7f0a0b43;

    public static int stat_gmv_per_thousand=0x7f0a0b44;

    public static int stat_no_refund_amount=0x7f0a0b45;

    public static int stat_no_refund_estimated_commission=0x7f0a0b46;

    public static int stat_no_refund_order_count=0x7f0a0b47;

    public static int stat_order_count=0x7f0a0b48;

    public static int stat_paid=0x7f0a0b49;

    public static int stat_participant=0x7f0a0b4a;

    public static int stat_play_count=0x7f0a0b4b;

    public static int stat_refund=0x7f0a0b4c;

    public static int stat_refund_amount=0x7f0a0b4d;

    public static int stat_refund_estimated_commission=0x7f0a0b4e;

    public static int stat_refund_order_count=0x7f0a0b4f;

    public static int stat_winner_actual=0x7f0a0b50;

    public static int stat_winner_quota=0x7f0a0b51;

    public static int sv_marketing_content=0x7f0a0b62;

    public static int sw_allow_comment=0x7f0a0b63;

    public static int sw_allow_download=0x7f0a0b64;

    public static int sw_comment_allow=0x7f0a0b65;

    public static int sw_same_allow=0x7f0a0b66;

    public static int sw_save=0x7f0a0b67;

    public static int sw_save_allow=0x7f0a0b68;

    public static int swipe_load=0x7f0a0b69;

    public static int swipe_load_refresh=0x7f0a0b6b;

    public static int switch_beautify=0x7f0a0b6f;

    public static int switch_fans_club=0x7f0a0b70;

    public static int switch_live_audience=0x7f0a0b71;

    public static int switch_live_chatroom=0x7f0a0b72;

    public static int switch_live_gift=0x7f0a0b73;

    public static int switch_live_introduce=0x7f0a0b74;

    public static int switch_live_link_allow_camera=0x7f0a0b75;

    public static int switch_live_link_audience_apply=0x7f0a0b76;

    public static int switch_live_link_default_mute=0x7f0a0b77;

    public static int switch_live_link_default_video=0x7f0a0b78;

    public static int switch_live_link_fans_apply=0x7f0a0b79;

    public static int switch_live_link_invite_only=0x7f0a0b7a;

    public static int switch_live_link_priority=0x7f0a0b7b;

    public static int switch_loading=0x7f0a0b7c;

    public static int switch_manage_blacklist=0x7f0a0b7d;

    public static int switch_manage_handle_apply=0x7f0a0b7e;

    public static int switch_manage_mute=0x7f0a0b7f;

    public static int switch_manage_operate_mic=0x7f0a0b80;

    public static int switch_mirror_image=0x7f0a0b81;

    public static int switch_notice=0x7f0a0b82;

    public static int switch_shear_cut=0x7f0a0b83;

    public static int switch_special_follow=0x7f0a0b84;

    public static int tab_beautify=0x7f0a0b87;

    public static int tab_bill_details=0x7f0a0b88;

    public static int tab_fans=0x7f0a0b8a;

    public static int tab_follow=0x7f0a0b8b;

    public static int tab_friend=0x7f0a0b8c;

    public static int tab_gift_type=0x7f0a0b8d;

    public static int tab_group=0x7f0a0b8e;

    public static int tab_home=0x7f0a0b8f;

    public static int tab_indicator=0x7f0a0b90;

    public static int tab_like=0x7f0a0b92;

    public static int tab_live_type=0x7f0a0b93;

    public static int tab_mess=0x7f0a0b96;

    public static int tab_mutual=0x7f0a0b97;

    public static int tab_my_video=0x7f0a0b98;

    public static int tab_radio=0x7f0a0b9b;

    public static int tab_record=0x7f0a0b9c;

    public static int tab_search=0x7f0a0b9d;

    public static int tab_send_video=0x7f0a0b9e;

    public static int tab_social=0x7f0a0b9f;

    public static int tab_sticker=0x7f0a0ba0;

    public static int tab_violation=0x7f0a0ba1;

    public static int tab_visible_range=0x7f0a0ba2;

    public static int tab_works=0x7f0a0ba3;

    public static int tag_clear_underline_extra=0x7f0a0ba8;

    public static int tag_draw_behind_navigation_bar=0x7f0a0baa;

    public static int tag_gift_view_owner=0x7f0a0bab;

    public static int tag_live_aligned_listener=0x7f0a0bae;

    public static int tag_live_aligned_page=0x7f0a0baf;

    public static int tag_live_chat_render_key=0x7f0a0bb0;

    public static int tag_live_chat_render_owner=0x7f0a0bb1;

    public static int tag_live_chat_span_bind=0x7f0a0bb2;

    public static int tag_live_show_state=0x7f0a0bb3;

    public static int tag_navigation_surface_refresh=0x7f0a0bb4;

    public static int temp=0x7f0a0bbf;

    public static int text_color_options=0x7f0a0bcd;

    public static int text_edit_panel=0x7f0a0bce;

    public static int text_input=0x7f0a0bd0;

    public static int texture_link_av_preview=0x7f0a0be2;

    public static int title_bar=0x7f0a0bef;

    public static int toolbar_layout=0x7f0a0bf4;

    public static int toolbar_top_title=0x7f0a0bf6;

    public static int top_bg=0x7f0a0bfd;

    public static int tv_account_hint=0x7f0a0c16;

    public static int tv_account_sign=0x7f0a0c17;

    public static int tv_account_type=0x7f0a0c18;

    public static int tv_action=0x7f0a0c19;

    public static int tv_action_name=0x7f0a0c1a;

    public static int tv_actual_amount=0x7f0a0c1b;

    public static int tv_ad_label=0x7f0a0c1c;

    public static int tv_ad_purchase=0x7f0a0c1d;

    public static int tv_ad_swipe=0x7f0a0c1e;

    public static int tv_add_account=0x7f0a0c1f;

    public static int tv_add_bank_card=0x7f0a0c20;

    public static int tv_add_cart=0x7f0a0c21;

    public static int tv_add_fans=0x7f0a0c22;

    public static int tv_add_fans_title=0x7f0a0c23;

    public static int tv_add_phrases=0x7f0a0c24;

    public static int tv_address=0x7f0a0c25;

    public static int tv_address_book=0x7f0a0c26;

    public static int tv_address_skip=0x7f0a0c27;

    public static int tv_adjust_max=0x7f0a0c28;

    public static int tv_adjust_title=0x7f0a0c29;

    public static int tv_adjust_value=0x7f0a0c2a;

    public static int tv_advert_income=0x7f0a0c2b;

    public static int tv_advert_tab=0x7f0a0c2c;

    public static int tv_age_describe=0x7f0a0c2d;

    public static int tv_age_title=0x7f0a0c2e;

    public static int tv_aggregation_description=0x7f0a0c2f;

    public static int tv_aggregation_title=0x7f0a0c30;

    public static int tv_agreement=0x7f0a0c31;

    public static int tv_agreement_cancel=0x7f0a0c32;

    public static int tv_agreement_face=0x7f0a0c33;

    public static int tv_agreement_five=0x7f0a0c34;

    public static int tv_agreement_four=0x7f0a0c35;

    public static int tv_agreement_login=0x7f0a0c36;

    public static int tv_agreement_name=0x7f0a0c37;

    public static int tv_agreement_one=0x7f0a0c38;

    public static int tv_agreement_shop=0x7f0a0c39;

    public static int tv_agreement_text=0x7f0a0c3a;

    public static int tv_agreement_three=0x7f0a0c3b;

    public static int tv_agreement_title=0x7f0a0c3c;

    public static int tv_agreement_two=0x7f0a0c3d;

    public static int tv_album=0x7f0a0c3e;

    public static int tv_album_skip=0x7f0a0c3f;

    public static int tv_album_storage=0x7f0a0c40;

    public static int tv_alipay_switch=0x7f0a0c41;

    public static int tv_all_bill=0x7f0a0c42;

    public static int tv_all_delete=0x7f0a0c43;

    public static int tv_amount=0x7f0a0c44;

    public static int tv_amount_mz=0x7f0a0c46;

    public static int tv_anchor_label=0x7f0a0c48;

    public static int tv_anchor_name=0x7f0a0c49;

    public static int tv_application_messages=0x7f0a0c4a;

    public static int tv_apply_account=0x7f0a0c4b;

    public static int tv_apply_live_shop=0x7f0a0c4c;

    public static int tv_asset_status=0x7f0a0c4d;

    public static int tv_at_friend=0x7f0a0c4e;

    public static int tv_at_hint=0x7f0a0c4f;

    public static int tv_audience_action=0x7f0a0c50;

    public static int tv_audience_action_cost=0x7f0a0c51;

    public static int tv_audience_action_text=0x7f0a0c52;

    public static int tv_audience_bag_count=0x7f0a0c53;

    public static int tv_audience_condition=0x7f0a0c54;

    public static int tv_audience_condition_status=0x7f0a0c55;

    public static int tv_audience_contribution=0x7f0a0c56;

    public static int tv_audience_countdown=0x7f0a0c57;

    public static int tv_audience_fans_label=0x7f0a0c58;

    public static int tv_audience_fans_status=0x7f0a0c59;

    public static int tv_audience_joined=0x7f0a0c5a;

    public static int tv_audience_name=0x7f0a0c5b;

    public static int tv_audience_num=0x7f0a0c5c;

    public static int tv_audience_total=0x7f0a0c5d;

    public static int tv_balance=0x7f0a0c5f;

    public static int tv_balance_lack=0x7f0a0c60;

    public static int tv_balance_tab=0x7f0a0c61;

    public static int tv_balance_title=0x7f0a0c62;

    public static int tv_ban_duration=0x7f0a0c63;

    public static int tv_ban_result=0x7f0a0c64;

    public static int tv_ban_time=0x7f0a0c65;

    public static int tv_ban_title=0x7f0a0c66;

    public static int tv_bank_card=0x7f0a0c67;

    public static int tv_bank_card_num=0x7f0a0c68;

    public static int tv_bank_card_num_label=0x7f0a0c69;

    public static int tv_bank_label=0x7f0a0c6a;

    public static int tv_bank_limit=0x7f0a0c6b;

    public static int tv_bank_name=0x7f0a0c6c;

    public static int tv_bank_name_label=0x7f0a0c6d;

    public static int tv_bank_phone=0x7f0a0c6e;

    public static int tv_bank_slip=0x7f0a0c6f;

    public static int tv_bank_type=0x7f0a0c70;

    public static int tv_barrage_area=0x7f0a0c71;

    public static int tv_barrage_area_center=0x7f0a0c72;

    public static int tv_barrage_area_close=0x7f0a0c73;

    public static int tv_barrage_area_full=0x7f0a0c74;

    public static int tv_barrage_area_top=0x7f0a0c75;

    public static int tv_barrage_font_size=0x7f0a0c76;

    public static int tv_barrage_font_size_big=0x7f0a0c77;

    public static int tv_barrage_font_size_middle=0x7f0a0c78;

    public static int tv_barrage_font_size_small=0x7f0a0c79;

    public static int tv_barrage_opacity=0x7f0a0c7a;

    public static int tv_barrage_opacity_value=0x7f0a0c7b;

    public static int tv_barrage_report=0x7f0a0c7c;

    public static int tv_barrage_reset=0x7f0a0c7d;

    public static int tv_barrage_set=0x7f0a0c7e;

    public static int tv_beautify_name=0x7f0a0c7f;

    public static int tv_beautify_reset=0x7f0a0c80;

    public static int tv_benefit_des=0x7f0a0c81;

    public static int tv_benefit_name=0x7f0a0c82;

    public static int tv_best=0x7f0a0c83;

    public static int tv_best_count=0x7f0a0c84;

    public static int tv_bg=0x7f0a0c85;

    public static int tv_bill_detail=0x7f0a0c86;

    public static int tv_bill_hint=0x7f0a0c87;

    public static int tv_bill_money=0x7f0a0c88;

    public static int tv_bill_name=0x7f0a0c89;

    public static int tv_bill_order=0x7f0a0c8a;

    public static int tv_bill_source=0x7f0a0c8b;

    public static int tv_bill_state_txt=0x7f0a0c8c;

    public static int tv_bill_time=0x7f0a0c8d;

    public static int tv_bill_title=0x7f0a0c8e;

    public static int tv_bill_type=0x7f0a0c8f;

    public static int tv_birthday=0x7f0a0c90;

    public static int tv_blacklist_divider=0x7f0a0c91;

    public static int tv_blacklist_no_more=0x7f0a0c92;

    public static int tv_blacklist_remove=0x7f0a0c93;

    public static int tv_blacklist_user=0x7f0a0c94;

    public static int tv_blessing=0x7f0a0c95;

    public static int tv_bottom=0x7f0a0c96;

    public static int tv_boy=0x7f0a0c97;

    public static int tv_btn=0x7f0a0c98;

    public static int tv_camera=0x7f0a0c99;

    public static int tv_camera_skip=0x7f0a0c9a;

    public static int tv_cancel=0x7f0a0c9b;

    public static int tv_cancel_account=0x7f0a0c9c;

    public static int tv_cancel_application=0x7f0a0c9d;

    public static int tv_cancel_comment_mount=0x7f0a0c9e;

    public static int tv_cancel_enter=0x7f0a0c9f;

    public static int tv_cancel_mount=0x7f0a0ca0;

    public static int tv_capture_duration=0x7f0a0ca1;

    public static int tv_card_type=0x7f0a0ca2;

    public static int tv_card_type_label=0x7f0a0ca3;

    public static int tv_cash=0x7f0a0ca4;

    public static int tv_cash_result=0x7f0a0ca5;

    public static int tv_cash_tax=0x7f0a0ca6;

    public static int tv_center=0x7f0a0cae;

    public static int tv_change=0x7f0a0caf;

    public static int tv_change_bg=0x7f0a0cb0;

    public static int tv_change_cover=0x7f0a0cb1;

    public static int tv_change_style=0x7f0a0cb2;

    public static int tv_chat_evidence_hint=0x7f0a0cb3;

    public static int tv_chat_evidence_label=0x7f0a0cb4;

    public static int tv_chat_evidence_required=0x7f0a0cb5;

    public static int tv_chatroom_layout_fixed=0x7f0a0cb6;

    public static int tv_chatroom_layout_float=0x7f0a0cb7;

    public static int tv_chatroom_layout_label=0x7f0a0cb8;

    public static int tv_chatroom_layout_preview=0x7f0a0cb9;

    public static int tv_chatroom_mode_audience=0x7f0a0cba;

    public static int tv_chatroom_mode_label=0x7f0a0cbb;

    public static int tv_check=0x7f0a0cbc;

    public static int tv_checkout_num=0x7f0a0cbd;

    public static int tv_checkout_time=0x7f0a0cbe;

    public static int tv_city=0x7f0a0cbf;

    public static int tv_city_tax=0x7f0a0cc0;

    public static int tv_click=0x7f0a0cc1;

    public static int tv_click_label=0x7f0a0cc2;

    public static int tv_click_num=0x7f0a0cc3;

    public static int tv_close=0x7f0a0cc4;

    public static int tv_cloud_service=0x7f0a0cc5;

    public static int tv_cloud_wallet_bt=0x7f0a0cc6;

    public static int tv_cloud_wallet_des=0x7f0a0cc7;

    public static int tv_cloud_wallet_title=0x7f0a0cc8;

    public static int tv_code=0x7f0a0cc9;

    public static int tv_code_five=0x7f0a0cca;

    public static int tv_code_four=0x7f0a0ccb;

    public static int tv_code_hit=0x7f0a0ccc;

    public static int tv_code_one=0x7f0a0ccd;

    public static int tv_code_six=0x7f0a0cce;

    public static int tv_code_three=0x7f0a0ccf;

    public static int tv_code_two=0x7f0a0cd0;

    public static int tv_collect=0x7f0a0cd1;

    public static int tv_comment=0x7f0a0cd2;

    public static int tv_comment_allow=0x7f0a0cd3;

    public static int tv_comment_bt=0x7f0a0cd4;

    public static int tv_comment_content=0x7f0a0cd5;

    public static int tv_comment_count=0x7f0a0cd6;

    public static int tv_comment_hint=0x7f0a0cd7;

    public static int tv_comment_line=0x7f0a0cd8;

    public static int tv_comment_num=0x7f0a0cd9;

    public static int tv_comment_password_count=0x7f0a0cda;

    public static int tv_comment_reply=0x7f0a0cdb;

    public static int tv_comment_tag=0x7f0a0cdc;

    public static int tv_comment_time=0x7f0a0cdd;

    public static int tv_comment_title=0x7f0a0cde;

    public static int tv_comment_top=0x7f0a0cdf;

    public static int tv_comment_works=0x7f0a0ce0;

    public static int tv_commission=0x7f0a0ce1;

    public static int tv_commission_amount=0x7f0a0ce2;

    public static int tv_commission_label=0x7f0a0ce3;

    public static int tv_commission_rate=0x7f0a0ce4;

    public static int tv_commission_tab=0x7f0a0ce5;

    public static int tv_common_hint=0x7f0a0ce6;

    public static int tv_common_phrase=0x7f0a0ce7;

    public static int tv_common_phrases=0x7f0a0ce8;

    public static int tv_company=0x7f0a0ce9;

    public static int tv_condition=0x7f0a0cea;

    public static int tv_confirm=0x7f0a0ceb;

    public static int tv_confirm_pay=0x7f0a0cec;

    public static int tv_contact_sale=0x7f0a0ced;

    public static int tv_contact_service=0x7f0a0cee;

    public static int tv_content=0x7f0a0cef;

    public static int tv_continue_live=0x7f0a0cf0;

    public static int tv_conversation_num=0x7f0a0cf1;

    public static int tv_copy=0x7f0a0cf2;

    public static int tv_copy_account=0x7f0a0cf3;

    public static int tv_copy_comment=0x7f0a0cf4;

    public static int tv_copy_link=0x7f0a0cf5;

    public static int tv_core_data=0x7f0a0cf6;

    public static int tv_count=0x7f0a0cf7;

    public static int tv_count_a=0x7f0a0cf8;

    public static int tv_count_b=0x7f0a0cf9;

    public static int tv_count_c=0x7f0a0cfa;

    public static int tv_countdown=0x7f0a0cfd;

    public static int tv_countdown_10=0x7f0a0cfe;

    public static int tv_countdown_3=0x7f0a0cff;

    public static int tv_countdown_5=0x7f0a0d00;

    public static int tv_countdown_number=0x7f0a0d01;

    public static int tv_coupon=0x7f0a0d02;

    public static int tv_coupon_bt=0x7f0a0d03;

    public static int tv_coupon_tag=0x7f0a0d04;

    public static int tv_credited=0x7f0a0d05;

    public static int tv_crop_ratio_16_9=0x7f0a0d06;

    public static int tv_crop_ratio_18_9=0x7f0a0d07;

    public static int tv_crop_ratio_1_1=0x7f0a0d08;

    public static int tv_crop_ratio_21_9=0x7f0a0d09;

    public static int tv_crop_ratio_3_4=0x7f0a0d0a;

    public static int tv_crop_ratio_4_3=0x7f0a0d0b;

    public static int tv_crop_ratio_9_16=0x7f0a0d0c;

    public static int tv_crop_ratio_free=0x7f0a0d0d;

    public static int tv_crop_ratio_original=0x7f0a0d0e;

    public static int tv_current_price_one=0x7f0a0d10;

    public static int tv_current_price_two=0x7f0a0d11;

    public static int tv_current_time=0x7f0a0d12;

    public static int tv_custom_add=0x7f0a0d13;

    public static int tv_customer_service=0x7f0a0d14;

    public static int tv_data_more=0x7f0a0d16;

    public static int tv_data_title=0x7f0a0d17;

    public static int tv_decimal_number=0x7f0a0d18;

    public static int tv_definition=0x7f0a0d19;

    public static int tv_delete=0x7f0a0d1a;

    public static int tv_delete_line=0x7f0a0d1b;

    public static int tv_delete_music_confirm=0x7f0a0d1c;

    public static int tv_delete_music_keep=0x7f0a0d1d;

    public static int tv_delete_record=0x7f0a0d1e;

    public static int tv_delete_segment=0x7f0a0d1f;

    public static int tv_delete_segment_confirm=0x7f0a0d20;

    public static int tv_delete_segment_keep=0x7f0a0d21;

    public static int tv_delete_work=0x7f0a0d22;

    public static int tv_desc=0x7f0a0d23;

    public static int tv_desc_count=0x7f0a0d24;

    public static int tv_describe=0x7f0a0d25;

    public static int tv_describe_four=0x7f0a0d26;

    public static int tv_describe_one=0x7f0a0d27;

    public static int tv_describe_three=0x7f0a0d28;

    public static int tv_describe_two=0x7f0a0d29;

    public static int tv_description=0x7f0a0d2a;

    public static int tv_description_unit=0x7f0a0d2b;

    public static int tv_detail=0x7f0a0d2c;

    public static int tv_detail_condition=0x7f0a0d2d;

    public static int tv_detail_started=0x7f0a0d2e;

    public static int tv_detail_status=0x7f0a0d2f;

    public static int tv_detail_target=0x7f0a0d30;

    public static int tv_device_app_name=0x7f0a0d31;

    public static int tv_device_desc=0x7f0a0d32;

    public static int tv_device_divider=0x7f0a0d33;

    public static int tv_device_login_time=0x7f0a0d34;

    public static int tv_device_manage=0x7f0a0d35;

    public static int tv_device_manage_line=0x7f0a0d36;

    public static int tv_device_name=0x7f0a0d37;

    public static int tv_diamond=0x7f0a0d38;

    public static int tv_diamond_bt=0x7f0a0d39;

    public static int tv_disabled_hint=0x7f0a0d3b;

    public static int tv_disabled_tip=0x7f0a0d3c;

    public static int tv_distance=0x7f0a0d3d;

    public static int tv_done=0x7f0a0d3e;

    public static int tv_down_arrow=0x7f0a0d3f;

    public static int tv_download=0x7f0a0d40;

    public static int tv_draft_tag=0x7f0a0d41;

    public static int tv_ds_home=0x7f0a0d42;

    public static int tv_ds_my_reward=0x7f0a0d43;
  }
}
