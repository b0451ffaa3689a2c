package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class anim {
        public static final int dialog_bottom_in = 2131034140;
        public static final int dialog_bottom_out = 2131034141;
        public static final int full_video_rotate = 2131034148;
        public static final int quit_fullscreen = 2131034163;
        public static final int start_fullscreen = 2131034169;
    }
    public static final class array {
        public static final int day_week = 2131492867;
        public static final int day_week_format1 = 2131492868;
        public static final int day_week_format2 = 2131492869;
        public static final int day_week_format3 = 2131492870;
        public static final int day_week_format4 = 2131492871;
        public static final int face_emotion_array = 2131492872;
        public static final int month_format1 = 2131492873;
        public static final int month_format2 = 2131492874;
        public static final int units_hk_description = 2131492878;
    }
    public static final class attr {
        public static final int actionDistance = 2130772066;
        public static final int animAlphaStart = 2130772058;
        public static final int animDuration = 2130772057;
        public static final int autoPlayDuration = 2130771995;
        public static final int barColor = 2130772152;
        public static final int border_inside_color = 2130772216;
        public static final int border_outside_color = 2130772217;
        public static final int border_thickness = 2130772214;
        public static final int centered = 2130771970;
        public static final int collapseDrawable = 2130772060;
        public static final int defaultImage = 2130771998;
        public static final int donut_background_color = 2130772023;
        public static final int donut_circle_starting_degree = 2130772027;
        public static final int donut_finished_color = 2130772015;
        public static final int donut_finished_stroke_width = 2130772016;
        public static final int donut_inner_bottom_text = 2130772024;
        public static final int donut_inner_bottom_text_color = 2130772026;
        public static final int donut_inner_bottom_text_size = 2130772025;
        public static final int donut_max = 2130772013;
        public static final int donut_prefix_text = 2130772020;
        public static final int donut_progress = 2130772012;
        public static final int donut_suffix_text = 2130772021;
        public static final int donut_text = 2130772022;
        public static final int donut_text_address_color = 2130772029;
        public static final int donut_text_address_size = 2130772028;
        public static final int donut_text_color = 2130772019;
        public static final int donut_text_size = 2130772018;
        public static final int donut_text_status_color = 2130772031;
        public static final int donut_text_status_size = 2130772030;
        public static final int donut_unfinished_color = 2130772014;
        public static final int donut_unfinished_stroke_width = 2130772017;
        public static final int empty = 2130772101;
        public static final int expandDrawable = 2130772059;
        public static final int fadeDelay = 2130772154;
        public static final int fadeDuration = 2130772155;
        public static final int fillColor = 2130771999;
        public static final int gpvGridColor = 2130772209;
        public static final int gpvLineColor = 2130772208;
        public static final int gpvLineWidth = 2130772210;
        public static final int gpvPasswordLength = 2130772211;
        public static final int gpvPasswordTransformation = 2130772212;
        public static final int gpvPasswordType = 2130772213;
        public static final int gpvTextColor = 2130772206;
        public static final int gpvTextSize = 2130772207;
        public static final int headIcon = 2130772102;
        public static final int highlightColor = 2130772153;
        public static final int indicatorMargin = 2130771994;
        public static final int indicatorPosition = 2130771992;
        public static final int indicatorShape = 2130771987;
        public static final int indicatorSpace = 2130771993;
        public static final int isAutoPlay = 2130771997;
        public static final int isLastItemInThisGroupWithLeftIcon = 2130772104;
        public static final int isLastItemInThisGroupWithSwitchButton = 2130772105;
        public static final int isLastItemInThisGroupWithValue = 2130772109;
        public static final int isNeedSaveProcess = 2130772106;
        public static final int label_bottomText = 2130772087;
        public static final int label_bottomTextAppearance = 2130772091;
        public static final int label_leftText = 2130772084;
        public static final int label_leftTextAppearance = 2130772088;
        public static final int label_rightText = 2130772085;
        public static final int label_rightTextAppearance = 2130772089;
        public static final int label_topText = 2130772086;
        public static final int label_topTextAppearance = 2130772090;
        public static final int layoutManager = 2130772143;
        public static final int leftIcon = 2130772103;
        public static final int maxCollapsedLines = 2130772056;
        public static final int maxRotation = 2130772064;
        public static final int mjTbActionTextColor = 2130772124;
        public static final int mjTbActionTextSize = 2130772123;
        public static final int mjTbBackgroundColor = 2130772122;
        public static final int mjTbLeftText = 2130772111;
        public static final int mjTbLeftTextColor = 2130772115;
        public static final int mjTbLeftTextDrawablePaddingSize = 2130772114;
        public static final int mjTbLeftTextIcon = 2130772112;
        public static final int mjTbLeftTextSize = 2130772113;
        public static final int mjTbMarquee = 2130772126;
        public static final int mjTbMatchStatusBar = 2130772125;
        public static final int mjTbSubTitleText = 2130772119;
        public static final int mjTbSubTitleTextColor = 2130772121;
        public static final int mjTbSubTitleTextSize = 2130772120;
        public static final int mjTbTitleText = 2130772116;
        public static final int mjTbTitleTextColor = 2130772118;
        public static final int mjTbTitleTextSize = 2130772117;
        public static final int mjWithMarginRight = 2130772127;
        public static final int mj_category_height = 2130772100;
        public static final int out_border_thickness = 2130772215;
        public static final int pageColor = 2130772000;
        public static final int pageWidth = 2130772081;
        public static final int ptr_content = 2130772131;
        public static final int ptr_duration_to_close = 2130772134;
        public static final int ptr_duration_to_close_header = 2130772135;
        public static final int ptr_header = 2130772130;
        public static final int ptr_keep_header_when_refresh = 2130772137;
        public static final int ptr_pull_to_fresh = 2130772136;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130772133;
        public static final int ptr_resistance = 2130772132;
        public static final int ptr_rotate_ani_time = 2130772129;
        public static final int radius = 2130772001;
        public static final int reverseLayout = 2130772145;
        public static final int roundRectRadius = 2130772156;
        public static final int sb_background = 2130772181;
        public static final int sb_border_width = 2130772175;
        public static final int sb_button_color = 2130772179;
        public static final int sb_checked = 2130772176;
        public static final int sb_checked_color = 2130772174;
        public static final int sb_effect_duration = 2130772178;
        public static final int sb_enable_effect = 2130772182;
        public static final int sb_shadow_color = 2130772172;
        public static final int sb_shadow_effect = 2130772177;
        public static final int sb_shadow_offset = 2130772171;
        public static final int sb_shadow_radius = 2130772170;
        public static final int sb_show_indicator = 2130772180;
        public static final int sb_uncheck_color = 2130772173;
        public static final int scaleDownGravity = 2130772065;
        public static final int scrollDuration = 2130771996;
        public static final int selectedColor = 2130771972;
        public static final int selectedIndicatorColor = 2130771985;
        public static final int selectedIndicatorHeight = 2130771988;
        public static final int selectedIndicatorWidth = 2130771989;
        public static final int showBottomLine = 2130772099;
        public static final int skinpageWidth = 2130772164;
        public static final int snap = 2130772002;
        public static final int spanCount = 2130772144;
        public static final int stackFromEnd = 2130772146;
        public static final int strokeColor = 2130772003;
        public static final int strokeWidth = 2130771973;
        public static final int unSelectedIndicatorColor = 2130771986;
        public static final int unSelectedIndicatorHeight = 2130771990;
        public static final int unSelectedIndicatorWidth = 2130771991;
        public static final int unselectedAlpha = 2130772061;
        public static final int unselectedColor = 2130771975;
        public static final int unselectedSaturation = 2130772062;
        public static final int unselectedScale = 2130772063;
        public static final int value = 2130772107;
        public static final int valueIcon = 2130772108;
        public static final int valueWithRightArrow = 2130772110;
        public static final int vpiCirclePageIndicatorStyle = 2130772189;
        public static final int withGap = 2130772098;
        public static final int wv_dividerColor = 2130772226;
        public static final int wv_gravity = 2130772222;
        public static final int wv_textColorCenter = 2130772225;
        public static final int wv_textColorOut = 2130772224;
        public static final int wv_textSize = 2130772223;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered = 2131558400;
        public static final int default_circle_indicator_snap = 2131558401;
    }
    public static final class color {
        public static final int bgColor_overlay = 2131623989;
        public static final int black = 2131623992;
        public static final int black_20p = 2131623996;
        public static final int black_40p = 2131623998;
        public static final int black_50p = 2131623999;
        public static final int black_7p = 2131624003;
        public static final int black_85p = 2131624005;
        public static final int black_tip_bk = 2131624007;
        public static final int c_4294ea = 2131624023;
        public static final int c_cccccc = 2131624030;
        public static final int c_f5f5f5 = 2131624032;
        public static final int color_efefef = 2131624056;
        public static final int color_white_unable = 2131624063;
        public static final int common_black_80 = 2131624068;
        public static final int default_circle_indicator_fill_color = 2131624090;
        public static final int default_circle_indicator_page_color = 2131624091;
        public static final int default_circle_indicator_stroke_color = 2131624092;
        public static final int index_pop_window_name = 2131624116;
        public static final int index_pop_window_unit = 2131624117;
        public static final int input_error = 2131624120;
        public static final int me_head_color = 2131624137;
        public static final int mj_dialog_btn_color_selector = 2131624320;
        public static final int mj_dialog_content_color = 2131624142;
        public static final int mj_dialog_content_tip_color = 2131624143;
        public static final int mj_dialog_title_color = 2131624144;
        public static final int mj_dialog_title_color_enable_false = 2131624145;
        public static final int mj_divider_color = 2131624146;
        public static final int mj_item_normal = 2131624147;
        public static final int mj_item_selected = 2131624148;
        public static final int mj_item_unable = 2131624149;
        public static final int mj_setting_title_first_text_selector = 2131624321;
        public static final int mj_setting_title_second_text_selector = 2131624322;
        public static final int mj_title_text_selector = 2131624323;
        public static final int mj_transparent = 2131624150;
        public static final int permission_button_bg = 2131624193;
        public static final int pickerview_bg_topbar = 2131624197;
        public static final int pickerview_topbar_title = 2131624198;
        public static final int pickerview_wheelview_textcolor_center = 2131624199;
        public static final int pickerview_wheelview_textcolor_divider = 2131624200;
        public static final int pickerview_wheelview_textcolor_out = 2131624201;
        public static final int rc_detailtitle = 2131624213;
        public static final int red = 2131624216;
        public static final int safe_level_dark = 2131624218;
        public static final int safe_level_high = 2131624219;
        public static final int safe_level_lower = 2131624220;
        public static final int safe_level_medium = 2131624221;
        public static final int setting_background_color = 2131624223;
        public static final int setting_color_first = 2131624224;
        public static final int setting_color_second = 2131624225;
        public static final int setting_item_divider_color = 2131624226;
        public static final int setting_item_title = 2131624227;
        public static final int setting_primary_color = 2131624231;
        public static final int setting_text_shadow = 2131624235;
        public static final int transparent = 2131624268;
        public static final int white = 2131624286;
    }
    public static final class dimen {
        public static final int _100dp = 2131296499;
        public static final int _10dp = 2131296500;
        public static final int _140dp = 2131296503;
        public static final int _15dp = 2131296505;
        public static final int _160dp = 2131296506;
        public static final int _25dp = 2131296509;
        public static final int _30dp = 2131296510;
        public static final int _35dp = 2131296511;
        public static final int _40dp = 2131296513;
        public static final int _48dp = 2131296515;
        public static final int _4dp = 2131296516;
        public static final int _55dp = 2131296517;
        public static final int _5dp = 2131296518;
        public static final int _6dp = 2131296520;
        public static final int activity_horizontal_margin = 2131296294;
        public static final int channl_manager_item_marginleft = 2131296556;
        public static final int channl_manager_item_marginright = 2131296557;
        public static final int channl_manager_item_margintop = 2131296558;
        public static final int city_liveview_pic_height = 2131296302;
        public static final int default_circle_indicator_radius = 2131296580;
        public static final int default_circle_indicator_stroke_width = 2131296581;
        public static final int default_progress_size = 2131296582;
        public static final int first_permission_button_height = 2131296316;
        public static final int first_permission_button_margin_bottom = 2131296317;
        public static final int first_permission_button_margin_top = 2131296318;
        public static final int first_permission_button_width = 2131296319;
        public static final int first_permission_content_img_height = 2131296320;
        public static final int first_permission_content_img_padding = 2131296321;
        public static final int first_permission_content_img_width = 2131296322;
        public static final int first_permission_content_ll_margin_left = 2131296323;
        public static final int first_permission_content_ll_margin_right = 2131296324;
        public static final int first_permission_content_ll_margin_top = 2131296325;
        public static final int first_permission_content_text_margin_top = 2131296326;
        public static final int first_permission_content_text_size = 2131296327;
        public static final int first_permission_dialog_height = 2131296328;
        public static final int first_permission_dialog_width = 2131296329;
        public static final int first_permission_title_text_margin_top = 2131296330;
        public static final int first_permission_title_text_size = 2131296331;
        public static final int full_banner_margintop = 2131296332;
        public static final int full_screen_button = 2131296620;
        public static final int full_video_play = 2131296621;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296627;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296628;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296629;
        public static final int jc_progress_dialog_margin_top = 2131296631;
        public static final int jc_volume_dialog_margin_left = 2131296632;
        public static final int mj_button_height = 2131296671;
        public static final int mj_button_text_size = 2131296672;
        public static final int mj_content_padding_bottom = 2131296673;
        public static final int mj_content_text_size = 2131296674;
        public static final int mj_dialog_frame_margin = 2131296675;
        public static final int mj_dialog_input_margin = 2131296676;
        public static final int mj_dialog_input_point_margin_top = 2131296677;
        public static final int mj_dialog_radio_button_drawable_padding = 2131296678;
        public static final int mj_dialog_radio_group_margin = 2131296679;
        public static final int mj_dialog_radio_size = 2131296680;
        public static final int mj_dialog_title_size = 2131296681;
        public static final int mj_divider_height = 2131296682;
        public static final int pickerview_text_center_size = 2131296770;
        public static final int pickerview_text_outer_size = 2131296771;
        public static final int pickerview_topbar_btn_textsize = 2131296772;
        public static final int pickerview_topbar_height = 2131296773;
        public static final int pickerview_topbar_paddingleft = 2131296774;
        public static final int pickerview_topbar_paddingright = 2131296775;
        public static final int pickerview_topbar_title_textsize = 2131296776;
        public static final int setting_button_text_size = 2131296461;
        public static final int setting_divider_height = 2131296462;
        public static final int setting_divider_margin_left = 2131296463;
        public static final int setting_group_height = 2131296782;
        public static final int setting_icon_size = 2131296464;
        public static final int setting_item_action_style_text_size = 2131296783;
        public static final int setting_item_arrow_height = 2131296465;
        public static final int setting_item_arrow_width = 2131296466;
        public static final int setting_item_first_style_text_size = 2131296469;
        public static final int setting_item_height = 2131296470;
        public static final int setting_item_padding = 2131296471;
        public static final int setting_item_second_style_text_size = 2131296472;
        public static final int setting_item_switch_height = 2131296784;
        public static final int setting_normal_padding = 2131296786;
        public static final int setting_small_padding = 2131296789;
        public static final int tag_background_radius = 2131296819;
        public static final int tag_corner_radius = 2131296473;
        public static final int tipview_margin_larger = 2131296832;
        public static final int tipview_margin_normal = 2131296833;
        public static final int tipview_padding_larger = 2131296834;
        public static final int title_bar_height = 2131296478;
        public static final int toggle_button_min_width = 2131296836;
        public static final int video_detail_w = 2131296847;
        public static final int video_detial_h = 2131296848;
        public static final int video_time_size = 2131296849;
        public static final int voice_video_h = 2131296851;
        public static final int voice_video_h_full = 2131296852;
        public static final int voice_video_w = 2131296853;
        public static final int voice_video_w_full = 2131296854;
        public static final int zero = 2131296292;
    }
    public static final class drawable {
        public static final int action_button_selector = 2130837513;
        public static final int ad_close = 2130837533;
        public static final int aqi_popwindow_params_bg = 2130837671;
        public static final int banner_indicator = 2130837723;
        public static final int banner_indicator_focused = 2130837724;
        public static final int base_logo = 2130837727;
        public static final int bk_dialog = 2130837758;
        public static final int bk_dialog_loading = 2130837759;
        public static final int bk_grid_password_input = 2130837760;
        public static final int bk_input = 2130837761;
        public static final int cloud_loading_border = 2130837874;
        public static final int cloud_loading_border_blue = 2130837875;
        public static final int cloud_loading_center = 2130837876;
        public static final int cloud_loading_center_blue = 2130837877;
        public static final int comment_send_bg_enable = 2130837888;
        public static final int comment_send_bg_selector = 2130837889;
        public static final int comment_send_bg_unenable = 2130837890;
        public static final int default_preview = 2130838011;
        public static final int dw00 = 2130838023;
        public static final int dw101 = 2130838024;
        public static final int dw101_gray = 2130838025;
        public static final int dw11 = 2130838026;
        public static final int dw111 = 2130838027;
        public static final int dw111_gray = 2130838028;
        public static final int dw11_gray = 2130838029;
        public static final int dw121 = 2130838030;
        public static final int dw121_gray = 2130838031;
        public static final int dw131 = 2130838032;
        public static final int dw131_gray = 2130838033;
        public static final int dw141 = 2130838034;
        public static final int dw141_gray = 2130838035;
        public static final int dw151 = 2130838036;
        public static final int dw151_gray = 2130838037;
        public static final int dw161 = 2130838038;
        public static final int dw161_gray = 2130838039;
        public static final int dw171 = 2130838040;
        public static final int dw171_gray = 2130838041;
        public static final int dw181 = 2130838042;
        public static final int dw181_gray = 2130838043;
        public static final int dw206 = 2130838044;
        public static final int dw206_gray = 2130838045;
        public static final int dw21 = 2130838046;
        public static final int dw216 = 2130838047;
        public static final int dw216_gray = 2130838048;
        public static final int dw21_gray = 2130838049;
        public static final int dw226 = 2130838050;
        public static final int dw226_gray = 2130838051;
        public static final int dw236 = 2130838052;
        public static final int dw236_gray = 2130838053;
        public static final int dw246 = 2130838054;
        public static final int dw246_gray = 2130838055;
        public static final int dw256 = 2130838056;
        public static final int dw256_gray = 2130838057;
        public static final int dw266 = 2130838058;
        public static final int dw266_gray = 2130838059;
        public static final int dw276 = 2130838060;
        public static final int dw276_gray = 2130838061;
        public static final int dw281 = 2130838062;
        public static final int dw281_gray = 2130838063;
        public static final int dw296 = 2130838064;
        public static final int dw296_gray = 2130838065;
        public static final int dw304 = 2130838066;
        public static final int dw304_gray = 2130838067;
        public static final int dw31 = 2130838068;
        public static final int dw314 = 2130838069;
        public static final int dw314_gray = 2130838070;
        public static final int dw31_gray = 2130838071;
        public static final int dw321 = 2130838072;
        public static final int dw321_gray = 2130838073;
        public static final int dw332 = 2130838074;
        public static final int dw332_gray = 2130838075;
        public static final int dw41 = 2130838076;
        public static final int dw41_gray = 2130838077;
        public static final int dw51 = 2130838078;
        public static final int dw51_gray = 2130838079;
        public static final int dw61 = 2130838080;
        public static final int dw61_gray = 2130838081;
        public static final int dw71 = 2130838082;
        public static final int dw71_gray = 2130838083;
        public static final int dw81 = 2130838084;
        public static final int dw81_gray = 2130838085;
        public static final int dw91 = 2130838086;
        public static final int dw91_gray = 2130838087;
        public static final int e1 = 2130838088;
        public static final int e10 = 2130838089;
        public static final int e11 = 2130838090;
        public static final int e12 = 2130838091;
        public static final int e13 = 2130838092;
        public static final int e14 = 2130838093;
        public static final int e15 = 2130838094;
        public static final int e16 = 2130838095;
        public static final int e17 = 2130838096;
        public static final int e18 = 2130838097;
        public static final int e19 = 2130838098;
        public static final int e2 = 2130838099;
        public static final int e20 = 2130838100;
        public static final int e21 = 2130838101;
        public static final int e22 = 2130838102;
        public static final int e23 = 2130838103;
        public static final int e24 = 2130838104;
        public static final int e25 = 2130838105;
        public static final int e26 = 2130838106;
        public static final int e27 = 2130838107;
        public static final int e28 = 2130838108;
        public static final int e29 = 2130838109;
        public static final int e3 = 2130838110;
        public static final int e30 = 2130838111;
        public static final int e31 = 2130838112;
        public static final int e32 = 2130838113;
        public static final int e33 = 2130838114;
        public static final int e34 = 2130838115;
        public static final int e35 = 2130838116;
        public static final int e36 = 2130838117;
        public static final int e37 = 2130838118;
        public static final int e38 = 2130838119;
        public static final int e39 = 2130838120;
        public static final int e4 = 2130838121;
        public static final int e40 = 2130838122;
        public static final int e41 = 2130838123;
        public static final int e42 = 2130838124;
        public static final int e43 = 2130838125;
        public static final int e44 = 2130838126;
        public static final int e45 = 2130838127;
        public static final int e46 = 2130838128;
        public static final int e47 = 2130838129;
        public static final int e48 = 2130838130;
        public static final int e49 = 2130838131;
        public static final int e5 = 2130838132;
        public static final int e50 = 2130838133;
        public static final int e51 = 2130838134;
        public static final int e52 = 2130838135;
        public static final int e53 = 2130838136;
        public static final int e54 = 2130838137;
        public static final int e55 = 2130838138;
        public static final int e56 = 2130838139;
        public static final int e57 = 2130838140;
        public static final int e58 = 2130838141;
        public static final int e59 = 2130838142;
        public static final int e6 = 2130838143;
        public static final int e60 = 2130838144;
        public static final int e61 = 2130838145;
        public static final int e62 = 2130838146;
        public static final int e63 = 2130838147;
        public static final int e64 = 2130838148;
        public static final int e65 = 2130838149;
        public static final int e7 = 2130838150;
        public static final int e8 = 2130838151;
        public static final int e9 = 2130838152;
        public static final int emotion_delete_normal = 2130838165;
        public static final int emotion_delete_pressed = 2130838166;
        public static final int emotion_delete_selector = 2130838167;
        public static final int emotion_indicator = 2130838174;
        public static final int emotion_indicator_focused = 2130838175;
        public static final int emotion_recomment = 2130838179;
        public static final int exception_server_error_image = 2130838189;
        public static final int first_permission_button_bg = 2130838253;
        public static final int first_permission_location = 2130838254;
        public static final int first_permission_phone = 2130838255;
        public static final int first_permission_storage = 2130838256;
        public static final int forum_comment_input_bg = 2130838270;
        public static final int full_wifi_back = 2130838279;
        public static final int ic_loading_dark = 2130838352;
        public static final int ic_loading_light = 2130838353;
        public static final int icon_close_selector = 2130838366;
        public static final int icon_close_title = 2130838367;
        public static final int icon_close_title_pressed = 2130838368;
        public static final int icon_loading = 2130838378;
        public static final int icon_login_qq_fill = 2130838384;
        public static final int icon_login_qq_fill_pressed = 2130838385;
        public static final int icon_login_qq_fill_selector = 2130838386;
        public static final int icon_login_sina_fill_selector = 2130838389;
        public static final int icon_login_wechat_fill = 2130838391;
        public static final int icon_login_wechat_fill_pressed = 2130838392;
        public static final int icon_login_wechat_fill_selector = 2130838393;
        public static final int icon_login_weibo_fill = 2130838397;
        public static final int icon_login_weibo_fill_pressed = 2130838398;
        public static final int icon_praise = 2130838413;
        public static final int icon_praise_press = 2130838414;
        public static final int icon_return_selector = 2130838421;
        public static final int jc_click_error_selector = 2130838474;
        public static final int jc_click_pause_selector = 2130838475;
        public static final int jc_click_play_selector = 2130838476;
        public static final int jc_dialog_progress = 2130838477;
        public static final int jc_dialog_progress_bg = 2130838478;
        public static final int jc_error_normal = 2130838479;
        public static final int jc_error_pressed = 2130838480;
        public static final int jc_seek_progress = 2130838481;
        public static final int jc_seek_thumb = 2130838482;
        public static final int jc_seek_thumb_normal = 2130838483;
        public static final int jc_seek_thumb_pressed = 2130838484;
        public static final int jc_volume_progress_bg = 2130838485;
        public static final int loading_animated_dark = 2130838550;
        public static final int loading_animated_light = 2130838551;
        public static final int personal_message_frame = 2130838816;
        public static final int praise_selector = 2130838867;
        public static final int preference_safe_high_level = 2130838868;
        public static final int preference_safe_lower_level = 2130838869;
        public static final int preference_safe_medium_level = 2130838870;
        public static final int ptr_rotate_arrow = 2130838877;
        public static final int rational_background = 2130838914;
        public static final int setting_arrow = 2130838980;
        public static final int setting_arrow_pressed = 2130838981;
        public static final int setting_arrow_selector = 2130838982;
        public static final int setting_item_selector = 2130838992;
        public static final int sns_face_default = 2130839125;
        public static final int sun_loading = 2130839160;
        public static final int sun_loading_blue = 2130839161;
        public static final int take_screen_shot_share_selector = 2130839220;
        public static final int time_tost_shape = 2130839230;
        public static final int tipview_bk = 2130839231;
        public static final int tipview_fail = 2130839232;
        public static final int tipview_success = 2130839233;
        public static final int tipview_warning = 2130839234;
        public static final int title_back = 2130839235;
        public static final int title_back_pressed = 2130839236;
        public static final int topic_comment_send_btn_bg = 2130839259;
        public static final int topic_comment_send_btn_bg_pressed = 2130839260;
        public static final int txt_black = 2130839309;
        public static final int txt_blue = 2130839310;
        public static final int txt_red = 2130839311;
        public static final int video_back = 2130839347;
        public static final int video_back_click_selector = 2130839348;
        public static final int video_back_pressure = 2130839349;
        public static final int video_big = 2130839350;
        public static final int video_big_click_selector = 2130839351;
        public static final int video_big_pressure = 2130839352;
        public static final int video_start = 2130839353;
        public static final int video_start_pressure = 2130839354;
        public static final int video_stop = 2130839355;
        public static final int video_stop_pressure = 2130839356;
        public static final int video_url = 2130839357;
        public static final int video_url_click_selector = 2130839358;
        public static final int video_url_pressure = 2130839359;
        public static final int video_url_text_selector = 2130839360;
        public static final int voice_start = 2130839375;
        public static final int voice_start_click_selector = 2130839376;
        public static final int voice_start_pressure = 2130839377;
        public static final int voice_stop = 2130839378;
        public static final int voice_stop_click_selector = 2130839379;
        public static final int voice_stop_pressure = 2130839380;
        public static final int wifi_tost_shape = 2130839495;
        public static final int zaker_channel_item_background = 2130839549;
        public static final int zaker_channel_item_normal = 2130839552;
        public static final int zaker_channel_item_pressed = 2130839553;
    }
    public static final class id {
        public static final int auto = 2131689504;
        public static final int back = 2131691026;
        public static final int back_tiny = 2131691024;
        public static final int badge = 2131691589;
        public static final int btnCancel = 2131690735;
        public static final int btnSubmit = 2131690737;
        public static final int btn_first_permission_ready = 2131691176;
        public static final int btn_share_screen_shot = 2131692033;
        public static final int buttonDefaultNegative = 2131691596;
        public static final int buttonDefaultPositive = 2131691598;
        public static final int cache = 2131691015;
        public static final int category_divider = 2131691582;
        public static final int center = 2131689563;
        public static final int centerBottom = 2131689488;
        public static final int centerTop = 2131689489;
        public static final int checkbox_not_show_next_time = 2131690364;
        public static final int content = 2131689914;
        public static final int content_container = 2131691093;
        public static final int content_view = 2131689472;
        public static final int cover = 2131691016;
        public static final int current = 2131691019;
        public static final int customViewFrame = 2131691558;
        public static final int day = 2131691573;
        public static final int divider_line_bottom = 2131691595;
        public static final int divider_line_title = 2131691600;
        public static final int emotion_face_chooser = 2131690183;
        public static final int emotion_face_control = 2131690184;
        public static final int fullscreen = 2131691022;
        public static final int hour = 2131691574;
        public static final int image_view_icon = 2131691964;
        public static final int inputView = 2131690476;
        public static final int item_touch_helper_previous_elevation = 2131689478;
        public static final int iv_function = 2131691586;
        public static final int iv_praise = 2131691107;
        public static final int iv_value = 2131691592;
        public static final int iv_voice = 2131690264;
        public static final int layout_bottom = 2131691018;
        public static final int layout_top = 2131691025;
        public static final int left = 2131689549;
        public static final int leftBottom = 2131689490;
        public static final int leftTop = 2131689491;
        public static final int ll_dialog_bottom = 2131691594;
        public static final int ll_first_permission_description = 2131691175;
        public static final int ll_location = 2131689888;
        public static final int loading = 2131691028;
        public static final int message = 2131690169;
        public static final int min = 2131691575;
        public static final int minMax = 2131691560;
        public static final int mj_dialog_list = 2131691561;
        public static final int mj_dialog_list_radio = 2131691563;
        public static final int mj_dialog_list_text = 2131691562;
        public static final int mj_title_bar = 2131689598;
        public static final int month = 2131691572;
        public static final int net_error_layout = 2131690168;
        public static final int numberPassword = 2131689559;
        public static final int options1 = 2131691716;
        public static final int options2 = 2131691717;
        public static final int options3 = 2131691718;
        public static final int optionspicker = 2131691715;
        public static final int outmost_container = 2131691092;
        public static final int oval = 2131689486;
        public static final int pb_progress = 2131691564;
        public static final int point = 2131691559;
        public static final int pref_back = 2131691579;
        public static final int progress = 2131691020;
        public static final int ptr_classic_header_rotate_view = 2131690205;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131690204;
        public static final int ptr_classic_header_rotate_view_header_text = 2131690202;
        public static final int ptr_classic_header_rotate_view_header_title = 2131690203;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131690206;
        public static final int pull_to_refresh_cloud = 2131691657;
        public static final int pull_to_refresh_cloud1 = 2131691969;
        public static final int pull_to_refresh_sun = 2131691658;
        public static final int pull_to_refresh_sun1 = 2131691970;
        public static final int pull_to_refresh_text = 2131691659;
        public static final int rational_negative = 2131691298;
        public static final int rational_positive = 2131691295;
        public static final int rational_text = 2131691294;
        public static final int rational_text_content = 2131691297;
        public static final int rational_text_title = 2131691296;
        public static final int rb_select_one = 2131691577;
        public static final int rb_select_two = 2131691578;
        public static final int re_try = 2131690172;
        public static final int rect = 2131689487;
        public static final int retry = 2131690170;
        public static final int rg_select = 2131691576;
        public static final int right = 2131689550;
        public static final int rightBottom = 2131689492;
        public static final int rightTop = 2131689493;
        public static final int rl_video = 2131691013;
        public static final int rl_wifi_toast = 2131691030;
        public static final int server_error_layout = 2131690171;
        public static final int space = 2131691565;
        public static final int start = 2131691029;
        public static final int surface_container = 2131691014;
        public static final int textPassword = 2131689560;
        public static final int textVisiblePassword = 2131689561;
        public static final int textWebPassword = 2131689562;
        public static final int text_view_message = 2131691965;
        public static final int thumb = 2131691017;
        public static final int time_picker = 2131691570;
        public static final int timepicker = 2131691719;
        public static final int title = 2131690157;
        public static final int titleFrame = 2131691599;
        public static final int total = 2131691021;
        public static final int tvTitle = 2131690736;
        public static final int tv_action = 2131689567;
        public static final int tv_first_permission_content = 2131691174;
        public static final int tv_first_permission_title = 2131691173;
        public static final int tv_first_run_agreement_content = 2131690363;
        public static final int tv_loading_message = 2131691566;
        public static final int tv_all_time = 2131691032;
        public static final int tv_category = 2131691581;
        public static final int tv_des = 2131691734;
        public static final int tv_full_detail = 2131691023;
        public static final int tv_full_wifi = 2131691027;
        public static final int tv_function = 2131691587;
        public static final int tv_function_desc = 2131691588;
        public static final int tv_praise = 2131690870;
        public static final int tv_praise_num = 2131690878;
        public static final int tv_name = 2131690020;
        public static final int tv_setting_personality_extend = 2131691591;
        public static final int tv_show_wifi = 2131691031;
        public static final int tv_summary = 2131691593;
        public static final int tv_title = 2131689774;
        public static final int tv_unit = 2131691735;
        public static final int tv_value = 2131691537;
        public static final int view_bottom_line = 2131691590;
        public static final int view_center_line = 2131691597;
        public static final int view_group_gap = 2131691580;
        public static final int view_one = 2131691583;
        public static final int view_three = 2131691585;
        public static final int view_two = 2131691584;
        public static final int volume_progressbar = 2131691033;
        public static final int wv_city = 2131691569;
        public static final int wv_province = 2131691568;
        public static final int year = 2131691571;
    }
    public static final class integer {
        public static final int default_progress_anim_duration = 2131755012;
        public static final int lineSpacingMultiplier = 2131755013;
        public static final int safe_value_enable = 2131755014;
        public static final int safe_value_unable = 2131755015;
    }
    public static final class layout {
        public static final int base_exception_net_error = 2130968711;
        public static final int base_exception_server_error = 2130968712;
        public static final int code_view = 2130968721;
        public static final int common_emotion_view = 2130968722;
        public static final int cube_ptr_classic_default_header = 2130968728;
        public static final int divider = 2130968760;
        public static final int first_run_agreement_dialog = 2130968769;
        public static final int gridpasswordview = 2130968815;
        public static final int include_pickerview_topbar = 2130968862;
        public static final int jc_layout_standard = 2130968940;
        public static final int jc_volume_dialog = 2130968941;
        public static final int layout_basepickerview = 2130968958;
        public static final int layout_first_permission_dialog = 2130968974;
        public static final int layout_permission_rational = 2130969008;
        public static final int layout_permission_setting = 2130969009;
        public static final int mj_dialog_basic = 2130969069;
        public static final int mj_dialog_custom = 2130969070;
        public static final int mj_dialog_input = 2130969071;
        public static final int mj_dialog_list = 2130969072;
        public static final int mj_dialog_list_item = 2130969073;
        public static final int mj_dialog_loading = 2130969074;
        public static final int mj_dialog_location = 2130969075;
        public static final int mj_dialog_pick_time = 2130969076;
        public static final int mj_dialog_radio_two = 2130969077;
        public static final int mj_pref_category = 2130969078;
        public static final int mj_pref_category_with_safe_level = 2130969079;
        public static final int mj_pref_with_center_action = 2130969080;
        public static final int mj_pref_with_head_icon_desc = 2130969081;
        public static final int mj_pref_with_left_icon_layout = 2130969082;
        public static final int mj_pref_with_switch_button_layout = 2130969083;
        public static final int mj_pref_with_value_layout = 2130969084;
        public static final int mj_stub_action_buttons = 2130969085;
        public static final int mj_stub_title_frame = 2130969086;
        public static final int pickerview_options = 2130969161;
        public static final int pickerview_time = 2130969162;
        public static final int popwindow_aqi_params = 2130969170;
        public static final int setting_custom_layout = 2130969183;
        public static final int textview = 2130969234;
        public static final int tipview_layout_common = 2130969237;
        public static final int top_refresh_header = 2130969243;
        public static final int view_praise = 2130969265;
        public static final int view_pull_to_refresh_header = 2130969266;
        public static final int view_take_screen_shot = 2130969268;
    }
    public static final class string {
        public static final int Setting_citydb_update_success = 2131362143;
        public static final int action_cancel = 2131363259;
        public static final int action_confirm = 2131362164;
        public static final int action_empty = 2131363260;
        public static final int ago_days = 2131362202;
        public static final int ago_publish_just = 2131362203;
        public static final int ago_publish_out = 2131362204;
        public static final int app_name = 2131361792;
        public static final int bind_phone_tip_message = 2131362278;
        public static final int cube_ptr_hours_ago = 2131363366;
        public static final int cube_ptr_last_update = 2131363367;
        public static final int cube_ptr_minutes_ago = 2131363368;
        public static final int cube_ptr_pull_down = 2131363369;
        public static final int cube_ptr_pull_down_to_refresh = 2131363370;
        public static final int cube_ptr_refresh_complete = 2131363371;
        public static final int cube_ptr_refreshing = 2131363372;
        public static final int cube_ptr_release_to_refresh = 2131363373;
        public static final int cube_ptr_seconds_ago = 2131363374;
        public static final int daily_detail_time_split = 2131362363;
        public static final int day = 2131362364;
        public static final int day_ago_msg = 2131362365;
        public static final int days_ago_msg = 2131362369;
        public static final int empty = 2131363396;
        public static final int exception_server_error_1 = 2131363412;
        public static final int exception_server_error_2 = 2131363413;
        public static final int first_permission_can_not_run = 2131363430;
        public static final int first_permission_content = 2131363431;
        public static final int first_permission_location = 2131363432;
        public static final int first_permission_location_info = 2131363433;
        public static final int first_permission_needed = 2131363434;
        public static final int first_permission_phone = 2131363435;
        public static final int first_permission_phone_info = 2131363436;
        public static final int first_permission_ready = 2131363437;
        public static final int first_permission_storage = 2131363438;
        public static final int first_permission_storage_info = 2131363439;
        public static final int first_permission_title = 2131363440;
        public static final int first_permission_will_exit = 2131363441;
        public static final int first_run_dlg_title = 2131362459;
        public static final int follow_os = 2131362465;
        public static final int follow_show = 2131363445;
        public static final int goto_bind = 2131362477;
        public static final int have_identity_just_safe = 2131362482;
        public static final int hint_input = 2131363468;
        public static final int hour_ago_msg = 2131362500;
        public static final int hours_ago_msg = 2131362502;
        public static final int ijkplayer_dummy = 2131363480;
        public static final int just_refresh = 2131362547;
        public static final int language_cn = 2131363490;
        public static final int language_desc_cn = 2131362549;
        public static final int language_desc_hk = 2131362550;
        public static final int language_desc_tw = 2131362551;
        public static final int language_hk = 2131362552;
        public static final int language_tw = 2131362553;
        public static final int life_release_refresh = 2131362559;
        public static final int loading = 2131362591;
        public static final int location_permission_can_not_run = 2131363504;
        public static final int location_permission_content = 2131363505;
        public static final int long_press_take_screen_shot = 2131362604;
        public static final int minute_ago_msg = 2131362623;
        public static final int minutes_ago_msg = 2131362624;
        public static final int month_ago_msg = 2131362639;
        public static final int months_ago_msg = 2131362640;
        public static final int my_setting_units_pressure = 2131362652;
        public static final int my_setting_units_pressure_hpa = 2131362653;
        public static final int my_setting_units_pressure_inHg = 2131362654;
        public static final int my_setting_units_pressure_mbar = 2131362655;
        public static final int my_setting_units_pressure_mmHg = 2131362656;
        public static final int my_setting_units_speed = 2131362657;
        public static final int my_setting_units_speed_beau = 2131362658;
        public static final int my_setting_units_speed_hk = 2131362659;
        public static final int my_setting_units_speed_km = 2131362660;
        public static final int my_setting_units_speed_kt = 2131362661;
        public static final int my_setting_units_speed_meter = 2131362662;
        public static final int my_setting_units_speed_mile = 2131362663;
        public static final int my_setting_units_temperature = 2131362664;
        public static final int my_setting_units_temperature_centigrade = 2131362665;
        public static final int my_setting_units_temperature_f = 2131362666;
        public static final int network_exception = 2131362673;
        public static final int network_permission = 2131363585;
        public static final int no_url = 2131363610;
        public static final int permission_content_tips = 2131362723;
        public static final int permission_go_cancel = 2131363626;
        public static final int permission_go_setting = 2131363627;
        public static final int permission_not_tips = 2131362724;
        public static final int phone_permission_content = 2131363630;
        public static final int pickerview_cancel = 2131362737;
        public static final int pickerview_day = 2131362738;
        public static final int pickerview_hour = 2131362739;
        public static final int pickerview_hours = 2131362740;
        public static final int pickerview_minutes = 2131362741;
        public static final int pickerview_month = 2131362742;
        public static final int pickerview_submit = 2131362743;
        public static final int pickerview_year = 2131362744;
        public static final int refresh_fail = 2131362791;
        public static final int refresh_pull_down = 2131362792;
        public static final int second_ago_msg = 2131362808;
        public static final int seconds_ago_msg = 2131362809;
        public static final int send = 2131363678;
        public static final int share = 2131362911;
        public static final int short_day_ago_msg = 2131362922;
        public static final int short_hour_ago_msg = 2131362923;
        public static final int short_minute_ago_msg = 2131362924;
        public static final int short_month_ago_msg = 2131362925;
        public static final int short_second_ago_msg = 2131362926;
        public static final int short_year_ago_msg = 2131362929;
        public static final int solarterms_from = 2131363747;
        public static final int solarterms_today = 2131363748;
        public static final int storage_permission_content = 2131363766;
        public static final int temp_unit_short = 2131363063;
        public static final int ten_thousand = 2131363777;
        public static final int today = 2131363092;
        public static final int tomorrow = 2131363095;
        public static final int tips_not_wifi = 2131363788;
        public static final int tips_not_wifi_cancel = 2131363789;
        public static final int tips_not_wifi_confirm = 2131363790;
        public static final int units_pressure_hpa = 2131363116;
        public static final int units_pressure_hpa_symbol = 2131363117;
        public static final int units_pressure_inHg = 2131363118;
        public static final int units_pressure_inHg_symbol = 2131363119;
        public static final int units_pressure_mbar = 2131363120;
        public static final int units_pressure_mbar_symbol = 2131363121;
        public static final int units_pressure_mmHg = 2131363122;
        public static final int units_pressure_mmHg_symbol = 2131363123;
        public static final int units_speed_beau = 2131363124;
        public static final int units_speed_beau_symbol = 2131363125;
        public static final int units_speed_hk = 2131363126;
        public static final int units_speed_hk_symbol = 2131363127;
        public static final int units_speed_km = 2131363128;
        public static final int units_speed_km_symbol = 2131363129;
        public static final int units_speed_kt = 2131363130;
        public static final int units_speed_kt_symbol = 2131363131;
        public static final int units_speed_meter = 2131363132;
        public static final int units_speed_meter_symbol = 2131363133;
        public static final int units_speed_mile = 2131363134;
        public static final int units_speed_mile_symbol = 2131363135;
        public static final int units_temp_c = 2131363136;
        public static final int units_temp_c_symbol = 2131363137;
        public static final int units_temp_f = 2131363138;
        public static final int units_temp_f_symbol = 2131363139;
        public static final int update = 2131363141;
        public static final int updated = 2131363150;
        public static final int voice_language_desc_cn = 2131363858;
        public static final int voice_language_desc_hk = 2131363859;
        public static final int voice_language_desc_tw = 2131363860;
        public static final int wifi = 2131363897;
        public static final int year = 2131363239;
        public static final int year_ago_msg = 2131363240;
        public static final int years_ago_msg = 2131363241;
        public static final int yesterday = 2131363243;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int GridPasswordView = 2131427355;
        public static final int GridPasswordView_Divider = 2131427356;
        public static final int GridPasswordView_EditText = 2131427357;
        public static final int GridPasswordView_TextView = 2131427358;
        public static final int MJProgressLoadingDark = 2131427365;
        public static final int MJProgressLoadingLight = 2131427366;
        public static final int MJ_Action_Button = 2131427369;
        public static final int MJ_Action_Button_Text = 2131427370;
        public static final int MJ_Dialog_Divider = 2131427371;
        public static final int MJ_Dialog_Light = 2131427372;
        public static final int NoWindowBackground = 2131427381;
        public static final int SettingGroup = 2131427389;
        public static final int SettingGroupGap = 2131427390;
        public static final int SettingItemDivideWithBottom = 2131427391;
        public static final int SettingItemDivideWithMarginLeft = 2131427392;
        public static final int SettingItemDivideWithMarginLeftNoIcon = 2131427393;
        public static final int SettingItemDivider = 2131427394;
        public static final int SettingItemEditText = 2131427395;
        public static final int SettingItemText = 2131427396;
        public static final int SettingItemTextOnlyShow = 2131427397;
        public static final int SettingItemValueText = 2131427398;
        public static final int SettingTextActionStyle = 2131427399;
        public static final int SettingTextFirstStyle = 2131427400;
        public static final int SettingTextSecondStyle = 2131427401;
        public static final int code_txt = 2131427421;
        public static final int jc_popup_toast_anim = 2131427428;
        public static final int jc_style_dialog_progress = 2131427429;
        public static final int jc_vertical_progressBar = 2131427430;
        public static final int rational_dialog = 2131427439;
    }
    public static final class styleable {
        /** Attributes that can be used with a CirclePageIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CirclePageIndicator_android_background fm.jiecao.jcvideoplayer_lib:android:background}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_centered fm.jiecao.jcvideoplayer_lib:centered}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_fillColor fm.jiecao.jcvideoplayer_lib:fillColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_pageColor fm.jiecao.jcvideoplayer_lib:pageColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_radius fm.jiecao.jcvideoplayer_lib:radius}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_snap fm.jiecao.jcvideoplayer_lib:snap}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_strokeColor fm.jiecao.jcvideoplayer_lib:strokeColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CirclePageIndicator_strokeWidth fm.jiecao.jcvideoplayer_lib:strokeWidth}</code></td><td></td></tr>
           </table>
           @see #CirclePageIndicator_android_background
           @see #CirclePageIndicator_centered
           @see #CirclePageIndicator_fillColor
           @see #CirclePageIndicator_pageColor
           @see #CirclePageIndicator_radius
           @see #CirclePageIndicator_snap
           @see #CirclePageIndicator_strokeColor
           @see #CirclePageIndicator_strokeWidth
         */
        public static final int[] CirclePageIndicator = {
                16842964, 2130771970, 2130771973, 2130771999,
                2130772000, 2130772001, 2130772002, 2130772003
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#background}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name android:background
          */
        public static final int CirclePageIndicator_android_background = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#centered}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:centered
        */
        public static final int CirclePageIndicator_centered = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#fillColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:fillColor
        */
        public static final int CirclePageIndicator_fillColor = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#pageColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:pageColor
        */
        public static final int CirclePageIndicator_pageColor = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#radius}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:radius
        */
        public static final int CirclePageIndicator_radius = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#snap}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:snap
        */
        public static final int CirclePageIndicator_snap = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#strokeColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:strokeColor
        */
        public static final int CirclePageIndicator_strokeColor = 7;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#strokeWidth}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:strokeWidth
        */
        public static final int CirclePageIndicator_strokeWidth = 2;
        public static final int[] BannerLayoutStyle = {
                2130771985, 2130771986, 2130771987, 2130771988,
                2130771989, 2130771990, 2130771991, 2130771992,
                2130771993, 2130771994, 2130771995, 2130771996,
                2130771997, 2130771998
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#selectedIndicatorColor}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:selectedIndicatorColor
        */
        public static final int BannerLayoutStyle_selectedIndicatorColor = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#unSelectedIndicatorColor}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:unSelectedIndicatorColor
        */
        public static final int BannerLayoutStyle_unSelectedIndicatorColor = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#indicatorShape}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:indicatorShape
        */
        public static final int BannerLayoutStyle_indicatorShape = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#selectedIndicatorHeight}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:selectedIndicatorHeight
        */
        public static final int BannerLayoutStyle_selectedIndicatorHeight = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#selectedIndicatorWidth}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:selectedIndicatorWidth
        */
        public static final int BannerLayoutStyle_selectedIndicatorWidth = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#unSelectedIndicatorHeight}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:unSelectedIndicatorHeight
        */
        public static final int BannerLayoutStyle_unSelectedIndicatorHeight = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#unSelectedIndicatorWidth}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:unSelectedIndicatorWidth
        */
        public static final int BannerLayoutStyle_unSelectedIndicatorWidth = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#indicatorPosition}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:indicatorPosition
        */
        public static final int BannerLayoutStyle_indicatorPosition = 7;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#indicatorSpace}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:indicatorSpace
        */
        public static final int BannerLayoutStyle_indicatorSpace = 8;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#indicatorMargin}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:indicatorMargin
        */
        public static final int BannerLayoutStyle_indicatorMargin = 9;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#autoPlayDuration}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:autoPlayDuration
        */
        public static final int BannerLayoutStyle_autoPlayDuration = 10;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#scrollDuration}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:scrollDuration
        */
        public static final int BannerLayoutStyle_scrollDuration = 11;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#isAutoPlay}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:isAutoPlay
        */
        public static final int BannerLayoutStyle_isAutoPlay = 12;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#defaultImage}
          attribute's value can be found in the {@link #BannerLayoutStyle} array.

          @attr name fm.jiecao.jcvideoplayer_lib:defaultImage
        */
        public static final int BannerLayoutStyle_defaultImage = 13;
        public static final int[] DonutProgress = {
                2130772012, 2130772013, 2130772014, 2130772015,
                2130772016, 2130772017, 2130772018, 2130772019,
                2130772020, 2130772021, 2130772022, 2130772023,
                2130772024, 2130772025, 2130772026, 2130772027,
                2130772028, 2130772029, 2130772030, 2130772031
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_progress}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_progress
        */
        public static final int DonutProgress_donut_progress = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_max}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_max
        */
        public static final int DonutProgress_donut_max = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_unfinished_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_unfinished_color
        */
        public static final int DonutProgress_donut_unfinished_color = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_finished_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_finished_color
        */
        public static final int DonutProgress_donut_finished_color = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_finished_stroke_width}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_finished_stroke_width
        */
        public static final int DonutProgress_donut_finished_stroke_width = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_unfinished_stroke_width}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_unfinished_stroke_width
        */
        public static final int DonutProgress_donut_unfinished_stroke_width = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text_size}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text_size
        */
        public static final int DonutProgress_donut_text_size = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text_color
        */
        public static final int DonutProgress_donut_text_color = 7;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_prefix_text}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_prefix_text
        */
        public static final int DonutProgress_donut_prefix_text = 8;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_suffix_text}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_suffix_text
        */
        public static final int DonutProgress_donut_suffix_text = 9;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text
        */
        public static final int DonutProgress_donut_text = 10;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_background_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_background_color
        */
        public static final int DonutProgress_donut_background_color = 11;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_inner_bottom_text}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_inner_bottom_text
        */
        public static final int DonutProgress_donut_inner_bottom_text = 12;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_inner_bottom_text_size}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_inner_bottom_text_size
        */
        public static final int DonutProgress_donut_inner_bottom_text_size = 13;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_inner_bottom_text_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_inner_bottom_text_color
        */
        public static final int DonutProgress_donut_inner_bottom_text_color = 14;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_circle_starting_degree}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_circle_starting_degree
        */
        public static final int DonutProgress_donut_circle_starting_degree = 15;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text_address_size}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text_address_size
        */
        public static final int DonutProgress_donut_text_address_size = 16;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text_address_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text_address_color
        */
        public static final int DonutProgress_donut_text_address_color = 17;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text_status_size}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text_status_size
        */
        public static final int DonutProgress_donut_text_status_size = 18;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#donut_text_status_color}
          attribute's value can be found in the {@link #DonutProgress} array.

          @attr name fm.jiecao.jcvideoplayer_lib:donut_text_status_color
        */
        public static final int DonutProgress_donut_text_status_color = 19;
        public static final int[] ExpandableTextView = {
                2130772056, 2130772057, 2130772058, 2130772059,
                2130772060
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#maxCollapsedLines}
          attribute's value can be found in the {@link #ExpandableTextView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:maxCollapsedLines
        */
        public static final int ExpandableTextView_maxCollapsedLines = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#animDuration}
          attribute's value can be found in the {@link #ExpandableTextView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:animDuration
        */
        public static final int ExpandableTextView_animDuration = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#animAlphaStart}
          attribute's value can be found in the {@link #ExpandableTextView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:animAlphaStart
        */
        public static final int ExpandableTextView_animAlphaStart = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#expandDrawable}
          attribute's value can be found in the {@link #ExpandableTextView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:expandDrawable
        */
        public static final int ExpandableTextView_expandDrawable = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#collapseDrawable}
          attribute's value can be found in the {@link #ExpandableTextView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:collapseDrawable
        */
        public static final int ExpandableTextView_collapseDrawable = 4;
        public static final int[] FancyCoverFlow = {
                2130772061, 2130772062, 2130772063, 2130772064,
                2130772065, 2130772066
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#maxRotation}
          attribute's value can be found in the {@link #FancyCoverFlow} array.

          @attr name fm.jiecao.jcvideoplayer_lib:maxRotation
        */
        public static final int FancyCoverFlow_maxRotation = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#scaleDownGravity}
          attribute's value can be found in the {@link #FancyCoverFlow} array.

          @attr name fm.jiecao.jcvideoplayer_lib:scaleDownGravity
        */
        public static final int FancyCoverFlow_scaleDownGravity = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#actionDistance}
          attribute's value can be found in the {@link #FancyCoverFlow} array.

          @attr name fm.jiecao.jcvideoplayer_lib:actionDistance
        */
        public static final int FancyCoverFlow_actionDistance = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#unselectedAlpha}
          attribute's value can be found in the {@link #FancyCoverFlow} array.

          @attr name fm.jiecao.jcvideoplayer_lib:unselectedAlpha
        */
        public static final int FancyCoverFlow_unselectedAlpha = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#unselectedSaturation}
          attribute's value can be found in the {@link #FancyCoverFlow} array.

          @attr name fm.jiecao.jcvideoplayer_lib:unselectedSaturation
        */
        public static final int FancyCoverFlow_unselectedSaturation = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#unselectedScale}
          attribute's value can be found in the {@link #FancyCoverFlow} array.

          @attr name fm.jiecao.jcvideoplayer_lib:unselectedScale
        */
        public static final int FancyCoverFlow_unselectedScale = 2;
        public static final int[] HorizontalScroller = {
                2130772081
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#pageWidth}
          attribute's value can be found in the {@link #HorizontalScroller} array.

          @attr name fm.jiecao.jcvideoplayer_lib:pageWidth
        */
        public static final int HorizontalScroller_pageWidth = 0;
        public static final int[] LabelView = {
                16842927, 2130772084, 2130772085, 2130772086,
                2130772087, 2130772088, 2130772089, 2130772090,
                2130772091
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#gravity}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name android:gravity
        */
        public static final int LabelView_android_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_leftText}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_leftText
        */
        public static final int LabelView_label_leftText = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_rightText}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_rightText
        */
        public static final int LabelView_label_rightText = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_topText}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_topText
        */
        public static final int LabelView_label_topText = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_bottomText}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_bottomText
        */
        public static final int LabelView_label_bottomText = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_leftTextAppearance}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_leftTextAppearance
        */
        public static final int LabelView_label_leftTextAppearance = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_rightTextAppearance}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_rightTextAppearance
        */
        public static final int LabelView_label_rightTextAppearance = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_topTextAppearance}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_topTextAppearance
        */
        public static final int LabelView_label_topTextAppearance = 7;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#label_bottomTextAppearance}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:label_bottomTextAppearance
        */
        public static final int LabelView_label_bottomTextAppearance = 8;
        public static final int[] MJPreferenceCategory = {
                2130772098, 2130772099, 2130772100
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#withGap}
          attribute's value can be found in the {@link #MJPreferenceCategory} array.

          @attr name fm.jiecao.jcvideoplayer_lib:withGap
        */
        public static final int MJPreferenceCategory_withGap = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#showBottomLine}
          attribute's value can be found in the {@link #MJPreferenceCategory} array.

          @attr name fm.jiecao.jcvideoplayer_lib:showBottomLine
        */
        public static final int MJPreferenceCategory_showBottomLine = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mj_category_height}
          attribute's value can be found in the {@link #MJPreferenceCategory} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mj_category_height
        */
        public static final int MJPreferenceCategory_mj_category_height = 2;
        public static final int[] MJPreferenceWithCenterText = {
                2130772101
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#empty}
          attribute's value can be found in the {@link #MJPreferenceWithCenterText} array.

          @attr name fm.jiecao.jcvideoplayer_lib:empty
        */
        public static final int MJPreferenceWithCenterText_empty = 0;
        public static final int[] MJPreferenceWithHeadIconDesc = {
                2130772102
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#headIcon}
          attribute's value can be found in the {@link #MJPreferenceWithHeadIconDesc} array.

          @attr name fm.jiecao.jcvideoplayer_lib:headIcon
        */
        public static final int MJPreferenceWithHeadIconDesc_headIcon = 0;
        public static final int[] MJPreferenceWithLeftIcon = {
                2130772103, 2130772104
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#leftIcon}
          attribute's value can be found in the {@link #MJPreferenceWithLeftIcon} array.

          @attr name fm.jiecao.jcvideoplayer_lib:leftIcon
        */
        public static final int MJPreferenceWithLeftIcon_leftIcon = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#isLastItemInThisGroupWithLeftIcon}
          attribute's value can be found in the {@link #MJPreferenceWithLeftIcon} array.

          @attr name fm.jiecao.jcvideoplayer_lib:isLastItemInThisGroupWithLeftIcon
        */
        public static final int MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon = 1;
        public static final int[] MJPreferenceWithSwitchButton = {
                2130772105, 2130772106
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#isLastItemInThisGroupWithSwitchButton}
          attribute's value can be found in the {@link #MJPreferenceWithSwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:isLastItemInThisGroupWithSwitchButton
        */
        public static final int MJPreferenceWithSwitchButton_isLastItemInThisGroupWithSwitchButton = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#isNeedSaveProcess}
          attribute's value can be found in the {@link #MJPreferenceWithSwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:isNeedSaveProcess
        */
        public static final int MJPreferenceWithSwitchButton_isNeedSaveProcess = 1;
        public static final int[] MJPreferenceWithValue = {
                2130772107, 2130772108, 2130772109, 2130772110
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#value}
          attribute's value can be found in the {@link #MJPreferenceWithValue} array.

          @attr name fm.jiecao.jcvideoplayer_lib:value
        */
        public static final int MJPreferenceWithValue_value = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#valueIcon}
          attribute's value can be found in the {@link #MJPreferenceWithValue} array.

          @attr name fm.jiecao.jcvideoplayer_lib:valueIcon
        */
        public static final int MJPreferenceWithValue_valueIcon = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#isLastItemInThisGroupWithValue}
          attribute's value can be found in the {@link #MJPreferenceWithValue} array.

          @attr name fm.jiecao.jcvideoplayer_lib:isLastItemInThisGroupWithValue
        */
        public static final int MJPreferenceWithValue_isLastItemInThisGroupWithValue = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#valueWithRightArrow}
          attribute's value can be found in the {@link #MJPreferenceWithValue} array.

          @attr name fm.jiecao.jcvideoplayer_lib:valueWithRightArrow
        */
        public static final int MJPreferenceWithValue_valueWithRightArrow = 3;
        public static final int[] MJTitleBar = {
                2130772111, 2130772112, 2130772113, 2130772114,
                2130772115, 2130772116, 2130772117, 2130772118,
                2130772119, 2130772120, 2130772121, 2130772122,
                2130772123, 2130772124, 2130772125, 2130772126,
                2130772127
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbLeftText}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbLeftText
        */
        public static final int MJTitleBar_mjTbLeftText = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbLeftTextIcon}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbLeftTextIcon
        */
        public static final int MJTitleBar_mjTbLeftTextIcon = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbLeftTextSize}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbLeftTextSize
        */
        public static final int MJTitleBar_mjTbLeftTextSize = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbLeftTextDrawablePaddingSize}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbLeftTextDrawablePaddingSize
        */
        public static final int MJTitleBar_mjTbLeftTextDrawablePaddingSize = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbLeftTextColor}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbLeftTextColor
        */
        public static final int MJTitleBar_mjTbLeftTextColor = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbTitleText}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbTitleText
        */
        public static final int MJTitleBar_mjTbTitleText = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbTitleTextSize}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbTitleTextSize
        */
        public static final int MJTitleBar_mjTbTitleTextSize = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbTitleTextColor}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbTitleTextColor
        */
        public static final int MJTitleBar_mjTbTitleTextColor = 7;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbSubTitleText}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbSubTitleText
        */
        public static final int MJTitleBar_mjTbSubTitleText = 8;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbSubTitleTextSize}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbSubTitleTextSize
        */
        public static final int MJTitleBar_mjTbSubTitleTextSize = 9;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbSubTitleTextColor}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbSubTitleTextColor
        */
        public static final int MJTitleBar_mjTbSubTitleTextColor = 10;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbBackgroundColor}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbBackgroundColor
        */
        public static final int MJTitleBar_mjTbBackgroundColor = 11;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbActionTextSize}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbActionTextSize
        */
        public static final int MJTitleBar_mjTbActionTextSize = 12;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbActionTextColor}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbActionTextColor
        */
        public static final int MJTitleBar_mjTbActionTextColor = 13;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbMatchStatusBar}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbMatchStatusBar
        */
        public static final int MJTitleBar_mjTbMatchStatusBar = 14;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjTbMarquee}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjTbMarquee
        */
        public static final int MJTitleBar_mjTbMarquee = 15;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#mjWithMarginRight}
          attribute's value can be found in the {@link #MJTitleBar} array.

          @attr name fm.jiecao.jcvideoplayer_lib:mjWithMarginRight
        */
        public static final int MJTitleBar_mjWithMarginRight = 16;
        public static final int[] PtrClassicHeader = {
                2130772129
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_rotate_ani_time}
          attribute's value can be found in the {@link #PtrClassicHeader} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_rotate_ani_time
        */
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = {
                2130772130, 2130772131, 2130772132, 2130772133,
                2130772134, 2130772135, 2130772136, 2130772137
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_header}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_header
        */
        public static final int PtrFrameLayout_ptr_header = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_content}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_content
        */
        public static final int PtrFrameLayout_ptr_content = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_resistance}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_resistance
        */
        public static final int PtrFrameLayout_ptr_resistance = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_ratio_of_header_height_to_refresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_ratio_of_header_height_to_refresh
        */
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_duration_to_close}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_duration_to_close
        */
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_duration_to_close_header}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_duration_to_close_header
        */
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_pull_to_fresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_pull_to_fresh
        */
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#ptr_keep_header_when_refresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.

          @attr name fm.jiecao.jcvideoplayer_lib:ptr_keep_header_when_refresh
        */
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int[] RecyclerView = {
                16842948, 2130772143, 2130772144, 2130772145,
                2130772146
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#orientation}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#layoutManager}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:layoutManager
         */
        public static final int RecyclerView_layoutManager = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#spanCount}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:spanCount
         */
        public static final int RecyclerView_spanCount = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#reverseLayout}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#stackFromEnd}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] ScrollerControl = {
                2130772152, 2130772153, 2130772154, 2130772155,
                2130772156
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#barColor}
          attribute's value can be found in the {@link #ScrollerControl} array.

          @attr name fm.jiecao.jcvideoplayer_lib:barColor
        */
        public static final int ScrollerControl_barColor = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#highlightColor}
          attribute's value can be found in the {@link #ScrollerControl} array.

          @attr name fm.jiecao.jcvideoplayer_lib:highlightColor
        */
        public static final int ScrollerControl_highlightColor = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#fadeDelay}
          attribute's value can be found in the {@link #ScrollerControl} array.

          @attr name fm.jiecao.jcvideoplayer_lib:fadeDelay
        */
        public static final int ScrollerControl_fadeDelay = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#fadeDuration}
          attribute's value can be found in the {@link #ScrollerControl} array.

          @attr name fm.jiecao.jcvideoplayer_lib:fadeDuration
        */
        public static final int ScrollerControl_fadeDuration = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#roundRectRadius}
          attribute's value can be found in the {@link #ScrollerControl} array.

          @attr name fm.jiecao.jcvideoplayer_lib:roundRectRadius
        */
        public static final int ScrollerControl_roundRectRadius = 4;
        public static final int[] SkinHorizontalScroller = {
                2130772164
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#skinpageWidth}
          attribute's value can be found in the {@link #SkinHorizontalScroller} array.

          @attr name fm.jiecao.jcvideoplayer_lib:skinpageWidth
        */
        public static final int SkinHorizontalScroller_skinpageWidth = 0;
        public static final int[] SwitchButton = {
                2130772170, 2130772171, 2130772172, 2130772173,
                2130772174, 2130772175, 2130772176, 2130772177,
                2130772178, 2130772179, 2130772180, 2130772181,
                2130772182
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_shadow_radius}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_shadow_radius
        */
        public static final int SwitchButton_sb_shadow_radius = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_shadow_offset}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_shadow_offset
        */
        public static final int SwitchButton_sb_shadow_offset = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_shadow_color}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_shadow_color
        */
        public static final int SwitchButton_sb_shadow_color = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_checked_color}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_checked_color
        */
        public static final int SwitchButton_sb_checked_color = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_uncheck_color}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_uncheck_color
        */
        public static final int SwitchButton_sb_uncheck_color = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_border_width}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_border_width
        */
        public static final int SwitchButton_sb_border_width = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_checked}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_checked
        */
        public static final int SwitchButton_sb_checked = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_shadow_effect}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_shadow_effect
        */
        public static final int SwitchButton_sb_shadow_effect = 7;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_effect_duration}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_effect_duration
        */
        public static final int SwitchButton_sb_effect_duration = 8;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_button_color}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_button_color
        */
        public static final int SwitchButton_sb_button_color = 9;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_show_indicator}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_show_indicator
        */
        public static final int SwitchButton_sb_show_indicator = 10;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_background}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_background
        */
        public static final int SwitchButton_sb_background = 11;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#sb_enable_effect}
          attribute's value can be found in the {@link #SwitchButton} array.

          @attr name fm.jiecao.jcvideoplayer_lib:sb_enable_effect
        */
        public static final int SwitchButton_sb_enable_effect = 12;
        public static final int[] ViewPagerIndicator = {
                2130772189
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#vpiCirclePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name fm.jiecao.jcvideoplayer_lib:vpiCirclePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int[] gridPasswordView = {
                2130772206, 2130772207, 2130772208, 2130772209,
                2130772210, 2130772211, 2130772212, 2130772213
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvTextColor}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvTextColor
        */
        public static final int gridPasswordView_gpvTextColor = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvTextSize}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvTextSize
        */
        public static final int gridPasswordView_gpvTextSize = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvLineColor}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvLineColor
        */
        public static final int gridPasswordView_gpvLineColor = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvGridColor}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvGridColor
        */
        public static final int gridPasswordView_gpvGridColor = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvLineWidth}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvLineWidth
        */
        public static final int gridPasswordView_gpvLineWidth = 4;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvPasswordLength}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvPasswordLength
        */
        public static final int gridPasswordView_gpvPasswordLength = 5;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvPasswordTransformation}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvPasswordTransformation
        */
        public static final int gridPasswordView_gpvPasswordTransformation = 6;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#gpvPasswordType}
          attribute's value can be found in the {@link #gridPasswordView} array.

          @attr name fm.jiecao.jcvideoplayer_lib:gpvPasswordType
        */
        public static final int gridPasswordView_gpvPasswordType = 7;
        public static final int[] roundedimageview = {
                2130772214, 2130772215, 2130772216, 2130772217
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#border_thickness}
          attribute's value can be found in the {@link #roundedimageview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:border_thickness
        */
        public static final int roundedimageview_border_thickness = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#out_border_thickness}
          attribute's value can be found in the {@link #roundedimageview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:out_border_thickness
        */
        public static final int roundedimageview_out_border_thickness = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#border_inside_color}
          attribute's value can be found in the {@link #roundedimageview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:border_inside_color
        */
        public static final int roundedimageview_border_inside_color = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#border_outside_color}
          attribute's value can be found in the {@link #roundedimageview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:border_outside_color
        */
        public static final int roundedimageview_border_outside_color = 3;
        public static final int[] wheelview = {
                2130772222, 2130772223, 2130772224, 2130772225,
                2130772226
        };
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#wv_gravity}
          attribute's value can be found in the {@link #wheelview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:wv_gravity
        */
        public static final int wheelview_wv_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#wv_textSize}
          attribute's value can be found in the {@link #wheelview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:wv_textSize
        */
        public static final int wheelview_wv_textSize = 1;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#wv_textColorOut}
          attribute's value can be found in the {@link #wheelview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:wv_textColorOut
        */
        public static final int wheelview_wv_textColorOut = 2;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#wv_textColorCenter}
          attribute's value can be found in the {@link #wheelview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:wv_textColorCenter
        */
        public static final int wheelview_wv_textColorCenter = 3;
        /**
          <p>This symbol is the offset where the {@link fm.jiecao.jcvideoplayer_lib.R.attr#wv_dividerColor}
          attribute's value can be found in the {@link #wheelview} array.

          @attr name fm.jiecao.jcvideoplayer_lib:wv_dividerColor
        */
        public static final int wheelview_wv_dividerColor = 4;
    }
}
