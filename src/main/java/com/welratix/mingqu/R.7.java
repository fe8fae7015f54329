package com.welratix.mingqu;

public final class R {

  public static final class mipmap {

    private mipmap() {}

    public static int ic_send_message_new = 2131755670;

    public static int ic_send_video_buy = 2131755671;

    public static int ic_send_video_cover = 2131755672;

    public static int ic_send_video_goods = 2131755673;

    public static int ic_set = 2131755674;

    public static int ic_set_account_sign = 2131755675;

    public static int ic_set_bank_card = 2131755676;

    public static int ic_set_mq = 2131755677;

    public static int ic_set_up = 2131755678;

    public static int ic_set_up_cancel = 2131755679;

    public static int ic_share_chat = 2131755680;

    public static int ic_share_chat_close = 2131755681;

    public static int ic_share_chat_open = 2131755682;

    public static int ic_share_like_checked = 2131755683;

    public static int ic_share_like_uncheck = 2131755684;

    public static int ic_share_logo = 2131755685;

    public static int ic_share_more = 2131755686;

    public static int ic_shear_cut = 2131755687;

    public static int ic_shop_close = 2131755688;

    public static int ic_shop_label = 2131755689;

    public static int ic_shop_live_grab = 2131755690;

    public static int ic_shop_window_entry = 2131755691;

    public static int ic_slide_seekbar = 2131755692;

    public static int ic_small_arrow = 2131755693;

    public static int ic_small_diamond = 2131755694;

    public static int ic_small_gray_arrow = 2131755695;

    public static int ic_smiling_face = 2131755696;

    public static int ic_sort_asc = 2131755697;

    public static int ic_sort_default = 2131755698;

    public static int ic_sort_desc = 2131755699;

    public static int ic_sort_down = 2131755700;

    public static int ic_sort_up = 2131755701;

    public static int ic_square_default_avatar = 2131755702;

    public static int ic_start_bottom = 2131755703;

    public static int ic_start_group_buy = 2131755704;

    public static int ic_start_live_next = 2131755705;

    public static int ic_start_live_shop = 2131755706;

    public static int ic_start_top = 2131755707;

    public static int ic_style_txt_add = 2131755708;

    public static int ic_style_txt_center_sel = 2131755709;

    public static int ic_style_txt_center_unsel = 2131755710;

    public static int ic_style_txt_left_sel = 2131755711;

    public static int ic_style_txt_left_unsel = 2131755712;

    public static int ic_style_txt_min = 2131755713;

    public static int ic_style_txt_right_sel = 2131755714;

    public static int ic_style_txt_right_unsel = 2131755715;

    public static int ic_switch = 2131755716;

    public static int ic_switch_beautify = 2131755717;

    public static int ic_system = 2131755718;

    public static int ic_system_service = 2131755719;

    public static int ic_tab_line = 2131755720;

    public static int ic_task_enter = 2131755721;

    public static int ic_task_logo = 2131755722;

    public static int ic_time_select_arrow = 2131755723;

    public static int ic_to_bottom = 2131755724;

    public static int ic_top_live_user_info = 2131755725;

    public static int ic_top_live_user_info_ = 2131755726;

    public static int ic_topped_checked = 2131755727;

    public static int ic_topped_unchecked = 2131755728;

    public static int ic_tube = 2131755729;

    public static int ic_unfollow_ban = 2131755730;

    public static int ic_unfollow_x = 2131755731;

    public static int ic_unverified = 2131755732;

    public static int ic_up_arrow = 2131755733;

    public static int ic_up_picture = 2131755734;

    public static int ic_up_triangle = 2131755735;

    public static int ic_upload_video = 2131755736;

    public static int ic_user_block = 2131755737;

    public static int ic_user_block_new = 2131755738;

    public static int ic_user_identity = 2131755739;

    public static int ic_user_live = 2131755740;

    public static int ic_user_report = 2131755741;

    public static int ic_user_unblock = 2131755742;

    public static int ic_verify_left = 2131755743;

    public static int ic_verify_right = 2131755744;

    public static int ic_video_bg_pause = 2131755745;

    public static int ic_video_bg_play = 2131755746;

    public static int ic_video_count_query = 2131755747;

    public static int ic_video_cover = 2131755748;

    public static int ic_video_cover_add = 2131755749;

    public static int ic_video_cover_backward = 2131755750;

    public static int ic_video_cover_backward_ = 2131755751;

    public static int ic_video_cover_forward = 2131755752;

    public static int ic_video_cover_forward_ = 2131755753;

    public static int ic_video_im_share_play = 2131755754;

    public static int ic_video_im_share_play_big = 2131755755;

    public static int ic_video_like_no = 2131755756;

    public static int ic_video_like_yes = 2131755757;

    public static int ic_video_location = 2131755758;

    public static int ic_video_lock = 2131755759;

    public static int ic_video_more = 2131755760;

    public static int ic_video_preview_adjust = 2131755761;

    public static int ic_video_preview_back = 2131755762;

    public static int ic_video_preview_beauty = 2131755763;

    public static int ic_video_preview_cut = 2131755764;

    public static int ic_video_preview_dub = 2131755765;

    public static int ic_video_preview_pause = 2131755766;

    public static int ic_video_preview_play = 2131755767;

    public static int ic_video_preview_sticker = 2131755768;

    public static int ic_video_preview_turn = 2131755769;

    public static int ic_video_preview_txt = 2131755770;

    public static int ic_video_preview_voice = 2131755771;

    public static int ic_video_sale = 2131755772;

    public static int ic_video_save = 2131755773;

    public static int ic_video_shop = 2131755774;

    public static int ic_video_shop_label = 2131755775;

    public static int ic_video_timing = 2131755776;

    public static int ic_video_under_review = 2131755777;

    public static int ic_video_unlock = 2131755778;

    public static int ic_video_upload_bt = 2131755779;

    public static int ic_vip_box = 2131755780;

    public static int ic_warn = 2131755781;

    public static int ic_wechat = 2131755782;

    public static int ic_wechat_binding = 2131755783;

    public static int ic_white_add = 2131755784;

    public static int ic_white_clock = 2131755785;

    public static int ic_white_close = 2131755786;

    public static int ic_white_face = 2131755787;

    public static int ic_white_location = 2131755788;

    public static int ic_white_more = 2131755789;

    public static int ic_window_preview_fixed = 2131755790;

    public static int ic_window_preview_float = 2131755791;

    public static int ic_window_sale = 2131755792;

    public static int ic_withdraw_warn = 2131755793;

    public static int ic_work_delete = 2131755794;

    public static int ic_work_download = 2131755795;

    public static int ic_work_draft = 2131755796;

    public static int ic_work_edit = 2131755797;

    public static int ic_work_selected = 2131755798;

    public static int ic_work_topped = 2131755799;

    public static int ic_work_untopped = 2131755800;

    public static int ic_works_time = 2131755801;

    public static int ic_xxx = 2131755802;

    public static int ic_xxx_land = 2131755803;

    public static int ic_zxjh_zsmstd = 2131755804;

    public static int icon = 2131755805;

    public static int icon_fans_anchor = 2131755806;

    public static int icon_fans_club_not = 2131755807;

    public static int icon_fans_intimacy_not = 2131755808;

    public static int icon_fans_rank_a = 2131755809;

    public static int icon_fans_rank_b = 2131755810;

    public static int icon_fans_rank_c = 2131755811;

    public static int icon_home_follow_more = 2131755812;

    public static int icon_home_follow_refresh = 2131755813;

    public static int icon_interact_back = 2131755814;

    public static int icon_interact_disabled = 2131755815;

    public static int icon_interact_next = 2131755816;

    public static int icon_interact_next_new = 2131755817;

    public static int icon_logistics_notify = 2131755818;

    public static int icon_more_red_envelope = 2131755819;

    public static int icon_order_notify = 2131755820;

    public static int icon_report_check = 2131755821;

    public static int icon_report_ok = 2131755822;

    public static int icon_report_succes = 2131755823;

    public static int icon_return_msg = 2131755824;

    public static int icon_system_more = 2131755825;

    public static int icon_system_msg_not = 2131755826;

    public static int icon_system_next = 2131755827;

    public static int icon_system_notify = 2131755828;

    public static int icon_system_payment = 2131755829;

    public static int icon_system_red_packet = 2131755830;

    public static int iv_exit_clear = 2131755831;

    public static int live_audience_demo = 2131755832;

    public static int live_introduce_demo = 2131755833;

    public static int ph_video_music = 2131755837;

    public static int switch_beautify_off = 2131755838;

    public static int switch_beautify_on = 2131755839;

    public static int system_msg_detail = 2131755840;

    public static int top_fans_club_red = 2131755841;

    public static int top_fans_club_yellow = 2131755842;

    public static int tuichat_chat_title_bar_clear_menu_icon = 2131755843;

    public static int tuichat_ic_allgc = 2131755844;

    public static int tuichat_ic_allread = 2131755845;

    public static int tuichat_ic_ban_back = 2131755846;

    public static int tuichat_ic_chat_more = 2131755847;

    public static int tuichat_ic_create_group = 2131755848;

    public static int tuichat_ic_pop_delete = 2131755849;

    public static int tuichat_ic_pop_gc = 2131755850;

    public static int tuichat_ic_pop_mark_read = 2131755851;

    public static int tuichat_ic_pop_mark_unread = 2131755852;

    public static int tuichat_ic_pop_mute_off = 2131755853;

    public static int tuichat_ic_pop_mute_on = 2131755854;

    public static int tuichat_ic_pop_pin = 2131755855;

    public static int tuichat_ic_pop_unpin = 2131755856;

    public static int tuichat_ic_scan_code = 2131755857;

    public static int tuichat_img_edit_crop_close = 2131755858;

    public static int tuichat_img_edit_crop_done = 2131755859;

    public static int tuichat_img_edit_crop_reset = 2131755860;

    public static int tuichat_img_edit_txt_bg = 2131755861;

    public static int tuichat_img_edit_txt_bg_sel = 2131755862;

    public static int tuichat_img_edit_txt_close = 2131755863;

    public static int upgrade_bg = 2131755864;

    public static int upgrade_new = 2131755865;
  }

  public static final class plurals {

    private plurals() {}

    public static int error_over_count = 2131820544;
  }

  public static final class raw {

    private raw() {}

    public static int com_welratix_mingqu_keep = 2131886080;
  }

  public static final class string {

    private string() {}

    public static int app_name = 2131952014;

    public static int cancel = 2131952050;

    public static int chat_image_edit_adjust = 2131952098;

    public static int chat_image_edit_brush = 2131952099;

    public static int chat_image_edit_cancel = 2131952100;

    public static int chat_image_edit_crop_close = 2131952101;

    public static int chat_image_edit_crop_confirm = 2131952102;

    public static int chat_image_edit_crop_reset = 2131952103;

    public static int chat_image_edit_done = 2131952104;

    public static int chat_image_edit_failed = 2131952105;

    public static int chat_image_edit_ratio_free = 2131952106;

    public static int chat_image_edit_ratio_original = 2131952107;

    public static int chat_image_edit_redo = 2131952108;

    public static int chat_image_edit_revoked = 2131952109;

    public static int chat_image_edit_revoked_confirm = 2131952110;

    public static int chat_image_edit_rotate = 2131952111;

    public static int chat_image_edit_save = 2131952112;

    public static int chat_image_edit_send_friend = 2131952113;

    public static int chat_image_edit_text = 2131952114;

    public static int chat_image_edit_text_hint = 2131952115;

    public static int chat_image_edit_text_limit = 2131952116;

    public static int chat_image_edit_undo = 2131952117;

    public static int chat_location_permission_content = 2131952121;

    public static int chat_location_permission_continue = 2131952122;

    public static int chat_location_permission_later = 2131952123;

    public static int chat_location_permission_title = 2131952124;

    public static int chat_solitaire_expand = 2131952172;

    public static int enjoy_plan_link_card_message = 2131952363;

    public static int filtered_conversation_empty_groupbuy = 2131952386;

    public static int filtered_conversation_empty_shopping = 2131952387;

    public static int flutter_page_load_failed = 2131952388;

    public static int flutter_page_retry = 2131952389;

    public static int footer_release_load_more = 2131952392;

    public static int live_link_accept = 2131952593;

    public static int live_link_application_messages = 2131952594;

    public static int live_link_applications_empty = 2131952595;

    public static int live_link_avatar = 2131952596;

    public static int live_link_cancel_application = 2131952597;

    public static int live_link_contribution = 2131952598;

    public static int live_link_control_camera = 2131952599;

    public static int live_link_control_camera_closed = 2131952600;

    /**
     * 直播连麦
     */
    public static int live_link_control_cancel_main = 2131952601;

    public static int live_link_control_close_camera = 2131952602;

    public static int live_link_control_diamond_price = 2131952603;

    public static int live_link_control_disconnect = 2131952604;

    public static int live_link_control_follow = 2131952605;

    public static int live_link_control_followed = 2131952606;

    public static int live_link_control_free = 2131952607;

    public static int live_link_control_host_title = 2131952608;

    public static int live_link_control_main_guest = 2131952609;

    public static int live_link_control_mute = 2131952610;

    public static int live_link_control_mutual = 2131952611;

    public static int live_link_control_profile = 2131952612;

    public static int live_link_control_remaining_label = 2131952613;

    public static int live_link_control_remaining_minutes = 2131952614;

    public static int live_link_control_self_title = 2131952615;

    public static int live_link_control_send = 2131952616;

    public static int live_link_control_send_emoji = 2131952617;

    public static int live_link_control_title = 2131952618;

    public static int live_link_control_unmute = 2131952619;

    public static int live_link_definition_unavailable = 2131952620;

    public static int live_link_empty = 2131952621;

    public static int live_link_hours_ago = 2131952622;

    public static int live_link_invite = 2131952623;

    public static int live_link_invite_action = 2131952624;

    public static int live_link_invite_empty = 2131952625;

    public static int live_link_invited = 2131952626;

    public static int live_link_join = 2131952627;

    public static int live_link_just_now = 2131952628;

    public static int live_link_level = 2131952629;

    public static int live_link_load_more = 2131952630;

    public static int live_link_minutes_ago = 2131952631;

    public static int live_link_normal_count = 2131952632;

    public static int live_link_normal_empty = 2131952633;

    public static int live_link_paid_amount = 2131952634;

    public static int live_link_prioritize = 2131952635;

    public static int live_link_priority_count = 2131952636;

    public static int live_link_priority_empty = 2131952637;

    public static int live_link_priority_pay_confirm = 2131952638;

    public static int live_link_priority_pay_decrease = 2131952639;

    public static int live_link_priority_pay_diamond = 2131952640;

    public static int live_link_priority_pay_increase = 2131952641;

    public static int live_link_priority_pay_order_hint = 2131952642;

    public static int live_link_priority_pay_rank = 2131952643;

    public static int live_link_priority_pay_rank_hint = 2131952644;

    public static int live_link_priority_pay_unit = 2131952645;

    public static int live_link_reached_end = 2131952646;

    public static int live_link_room_audience = 2131952647;

    public static int live_link_room_audience_empty = 2131952648;

    public static int live_link_search_empty = 2131952649;

    public static int live_link_search_hint = 2131952650;

    public static int live_link_settings = 2131952651;

    public static int live_link_sort_rule = 2131952652;

    public static int live_link_sort_rule_contribution_description = 2131952653;

    public static int live_link_sort_rule_contribution_title = 2131952654;

    public static int live_link_sort_rule_description = 2131952655;

    public static int live_link_sort_rule_title = 2131952656;

    public static int live_link_sort_rule_waiting_description = 2131952657;

    public static int live_link_sort_rule_waiting_title = 2131952658;

    public static int live_link_stop = 2131952659;

    public static int live_link_waiting_count = 2131952660;

    public static int live_link_waiting_duration = 2131952661;

    public static int live_link_waiting_hours_minutes = 2131952662;

    public static int live_link_waiting_suffix = 2131952663;

    public static int ok = 2131952832;

    public static int ps_camera_roll = 2131952869;

    public static int ps_completed = 2131952875;

    public static int social_create_group = 2131953014;

    public static int social_more_menu = 2131953015;

    public static int social_scan_qr = 2131953016;

    public static int social_tab_title = 2131953017;

    public static int zero = 2131953089;
  }

  public static final class style {

    private style() {}

    public static int AppTheme_AppBarOverlay = 2132017164;

    public static int AppTheme_ColdStart = 2132017165;

    public static int AppTheme_PopupOverlay = 2132017166;

    public static int AppTheme_Transparent_Splash = 2132017167;

    public static int Base_Theme_MingQu = 2132017284;

    public static int BottomDialog_Animation = 2132017461;

    public static int ChatImageEditTheme = 2132017470;

    public static int ClearWhiteTheme = 2132017475;

    public static int ForwardFriendBottomSheet = 2132017482;

    public static int ForwardFriendBottomSheetDialog = 2132017483;

    public static int FullScreenDefinitionItem = 2132017487;

    public static int FullScreenLiveDetailTheme = 2132017488;

    public static int GroupRedPacketDetailRevealTheme = 2132017489;

    public static int GroupRedPacketOpenWindowAnimation = 2132017490;

    public static int GroupRedPacketYearBottomSheet = 2132017491;

    public static int GroupRedPacketYearDialogTheme = 2132017492;

    public static int GuidePageTheme = 2132017493;

    public static int ImagePreviewTheme = 2132017494;

    public static int InputDialog = 2132017495;

    public static int LDialog_Immersive = 2132017497;

    public static int LiveDeliveryOverlayTheme = 2132017498;

    public static int LiveDeliveryOverlayWindowAnimation = 2132017499;

    public static int LiveDetailNoAnimation = 2132017500;

    public static int LiveDetailTheme = 2132017501;

    public static int LiveFindLabel = 2132017502;

    public static int LiveShopPriceText = 2132017503;

    public static int MainActivityTheme = 2132017504;

    public static int PreviewEditTool = 2132017597;

    public static int ShareNoteChatTheme = 2132017713;

    public static int ShareNoteChatWindowAnimation = 2132017714;

    public static int Theme_MingQu = 2132018124;

    public static int Theme_MyApplication = 2132018125;

    public static int TransTheme = 2132018287;

    public static int TransparentLoadingDialog = 2132018288;

    public static int bg_shadow_effect = 2132018797;

    public static int circularImageView = 2132018798;

    public static int dialogAdjustPan = 2132018799;

    public static int editText = 2132018800;

    public static int fontBold = 2132018801;

    public static int fontMedium = 2132018802;

    public static int fontRegular = 2132018803;

    public static int goal_score_style = 2132018805;

    public static int like_toast_dialog_style = 2132018812;

    public static int liveFloatingDialog = 2132018813;

    public static int liveRemovedViewersDialog = 2132018814;

    public static int loadingDialog = 2132018815;

    public static int mTabLayoutStyle = 2132018816;

    public static int noTopDialog = 2132018821;

    public static int normalDialog = 2132018822;

    public static int tabLayoutStyle = 2132018823;

    public static int transparentDialog = 2132018824;
  }

  public static final class styleable {

    private styleable() {}

    public static int BankCardScanMaskView_bc_hole_corner_radius = 0;

    public static int ExpandableTextLayout_animationDuration = 0;

    public static int ExpandableTextLayout_collapseText = 1;

    public static int ExpandableTextLayout_collapseTextColor = 2;

    public static int ExpandableTextLayout_expandText = 3;

    public static int ExpandableTextLayout_expandTextColor = 4;

    public static int ExpandableTextLayout_maxLinesCollapsed = 5;

    public static int FadeTopRecyclerView_alwaysShowTopFade = 0;

    public static int GlassTextView_glass_background_color = 0;

    public static int GlassTextView_glass_blur_level = 1;

    public static int GlassTextView_glass_corner_radius = 2;

    public static int GlassTextView_glass_down_sample = 3;

    public static int MentionEditText_allowInputNewline = 0;

    public static int ShadowProjectionView_spv_animationDuration = 0;

    public static int ShadowProjectionView_spv_autoStart = 1;

    public static int ShadowProjectionView_spv_blurRadius = 2;

    public static int ShadowProjectionView_spv_centerGap = 3;

    public static int ShadowProjectionView_spv_cornerRadius = 4;

    public static int ShadowProjectionView_spv_horizontalInset = 5;

    public static int ShadowProjectionView_spv_shadowBodyHeight = 6;

    public static int ShadowProjectionView_spv_shadowColor = 7;

    public static int ShadowProjectionView_spv_verticalInset = 8;

    public static int SkeletonMaskView_sk_base_color = 0;

    public static int SkeletonMaskView_sk_corner_radius = 1;

    public static int SkeletonMaskView_sk_duration = 2;

    public static int SkeletonMaskView_sk_shape = 3;

    public static int SkeletonMaskView_sk_shimmer_color = 4;

    public static int StackAvatarView_sav_avatarSize = 0;

    public static int StackAvatarView_sav_error = 1;

    public static int StackAvatarView_sav_overlapPercent = 2;

    public static int StackAvatarView_sav_placeholder = 3;

    public static int StackAvatarView_sav_strokeColor = 4;

    public static int StackAvatarView_sav_strokeWidth = 5;

    public static int VerificationCodeView_boxBackgroundColor = 0;

    public static int VerificationCodeView_boxCornerRadius = 1;

    public static int VerificationCodeView_boxHeight = 2;

    public static int VerificationCodeView_boxSelectedColor = 3;

    public static int VerificationCodeView_boxSpacing = 4;

    public static int VerificationCodeView_boxStrokeColor = 5;

    public static int VerificationCodeView_boxStrokeWidth = 6;

    public static int VerificationCodeView_boxTextColor = 7;

    public static int VerificationCodeView_boxTextSize = 8;

    public static int VerificationCodeView_boxWidth = 9;

    public static int VerificationCodeView_codeLength = 10;

    public static int[] BankCardScanMaskView = new int[] {
      2130968695
    };

    public static int[] ExpandableTextLayout = new int[] {
      2130968642, 2130968901, 2130968902, 2130969209, 2130969210, 2130969722
    };

    public static int[] FadeTopRecyclerView = new int[] {
      2130968636
    };

    public static int[] GlassTextView = new int[] {
      2130969332, 2130969333, 2130969334, 2130969335
    };

    public static int[] MentionEditText = new int[] {
      2130968630
    };

    public static int[] ShadowProjectionView = new int[] {
      2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130, 2130970131
    };

    public static int[] SkeletonMaskView = new int[] {
      2130970093, 2130970094, 2130970095, 2130970096, 2130970097
    };

    public static int[] StackAvatarView = new int[] {
      2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970014
    };

    public static int[] VerificationCodeView = new int[] {
      2130968723, 2130968726, 2130968731, 2130968732, 2130968733, 2130968734, 2130968736, 2130968738, 2130968739, 2130968740, 2130968898
    };
  }

  public static final class xml {

    private xml() {}

    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    public static int file_paths = 2132148226;

    public static int network_security_config = 2132148235;
  }
}
