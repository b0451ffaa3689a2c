package com.dradenix.mjappstore;

public final class R {
    public static final class anim {
        public static final int activity_alpha_in = 2131034112;
        public static final int activity_alpha_out = 2131034113;
        public static final int activity_close_bottom_out = 2131034114;
        public static final int activity_close_left_in = 2131034115;
        public static final int activity_close_left_out = 2131034116;
        public static final int activity_left_out = 2131034118;
        public static final int activity_open_bottom_in = 2131034119;
        public static final int activity_open_left_in = 2131034120;
        public static final int activity_open_right_in = 2131034121;
        public static final int activity_open_right_out = 2131034122;
        public static final int anim_empty_instead = 2131034131;
        public static final int appstore_ad_left_in = 2131034132;
        public static final int appstore_ad_left_out = 2131034133;
        public static final int appstore_ad_right_in = 2131034134;
        public static final int appstore_ad_right_out = 2131034135;
        public static final int close_activity_bottom_out = 2131034136;
        public static final int dialog_bottom_in = 2131034140;
        public static final int dialog_bottom_out = 2131034141;
        public static final int empty_instead = 2131034144;
        public static final int open_activity_bottom_in = 2131034158;
    }

    public static final class array {

        public static final int city_ids = 2131492890;

        public static final int day_week = 2131492867;

        public static final int day_week_format1 = 2131492868;

        public static final int day_week_format2 = 2131492869;

        public static final int day_week_format3 = 2131492870;

        public static final int day_week_format4 = 2131492871;

        public static final int face_emotion_array = 2131492872;

        public static final int month_format1 = 2131492873;

        public static final int month_format2 = 2131492874;

        public static final int scene_preview_name = 2131492898;

        public static final int solar_terms = 2131492899;

        public static final int units_hk_description = 2131492878;

        public static final int week_array = 2131492882;

        public static final int wind_units_hk = 2131492901;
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

        public static final int dividerWidth = 2130772080;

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

        public static final int emptyView = 2130772095;

        public static final int errorView = 2130772094;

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

        public static final int isLightMode = 2130772097;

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

        public static final int loadingView = 2130772093;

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

        public static final int noNetworkView = 2130772096;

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

        public static final int store_barColor = 2130771976;

        public static final int store_fadeDelay = 2130771978;

        public static final int store_fadeDuration = 2130771979;

        public static final int store_highlightColor = 2130771977;

        public static final int store_roundRectRadius = 2130771980;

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

        public static final int aqi_main_bad = 2131623975;

        public static final int aqi_main_best = 2131623976;

        public static final int aqi_main_good = 2131623977;

        public static final int aqi_main_mild = 2131623978;

        public static final int aqi_main_moderate = 2131623979;

        public static final int aqi_main_other = 2131623980;

        public static final int aqi_main_severe = 2131623981;

        public static final int bgColor_overlay = 2131623989;

        public static final int bg_color = 2131623990;

        public static final int black = 2131623992;

        public static final int black_20p = 2131623996;

        public static final int black_36p = 2131623997;

        public static final int black_40p = 2131623998;

        public static final int black_50p = 2131623999;

        public static final int black_7p = 2131624003;

        public static final int black_85p = 2131624005;

        public static final int black_float_tip_bk = 2131624006;

        public static final int black_tip_bk = 2131624007;

        public static final int c_4294ea = 2131624023;

        public static final int c_cccccc = 2131624030;

        public static final int c_f5f5f5 = 2131624032;

        public static final int color_efefef = 2131624056;

        public static final int color_white_unable = 2131624063;

        public static final int common_black_35 = 2131624065;

        public static final int common_black_60 = 2131624066;

        public static final int common_black_70 = 2131624067;

        public static final int common_black_80 = 2131624068;

        public static final int common_black_text = 2131624069;

        public static final int common_login_hint = 2131624077;

        public static final int common_radio_group_bg = 2131624078;

        public static final int common_radio_group_text = 2131624079;

        public static final int common_radio_group_text_selected = 2131624080;

        public static final int common_white = 2131624081;

        public static final int common_white_background = 2131624082;

        public static final int default_circle_indicator_fill_color = 2131624090;

        public static final int default_circle_indicator_page_color = 2131624091;

        public static final int default_circle_indicator_stroke_color = 2131624092;

        public static final int global_background = 2131624105;

        public static final int index_pop_window_name = 2131624116;

        public static final int index_pop_window_unit = 2131624117;

        public static final int input_error = 2131624120;

        public static final int me_head_color = 2131624137;

        public static final int me_head_pressed_color = 2131624138;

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

        public static final int moji_icon_bg = 2131624151;

        public static final int permission_button_bg = 2131624193;

        public static final int pickerview_bg_topbar = 2131624197;

        public static final int pickerview_topbar_title = 2131624198;

        public static final int pickerview_wheelview_textcolor_center = 2131624199;

        public static final int pickerview_wheelview_textcolor_divider = 2131624200;

        public static final int pickerview_wheelview_textcolor_out = 2131624201;

        public static final int primary_color = 2131624203;

        public static final int progress_bk = 2131624204;

        public static final int progress_bk_progress = 2131624205;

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

        public static final int setting_text = 2131624234;

        public static final int setting_text_shadow = 2131624235;

        public static final int skin_order_name = 2131624245;

        public static final int sns_picture_detail = 2131624250;

        public static final int tab_selector = 2131624324;

        public static final int take_photo_by_camera = 2131624258;

        public static final int take_photo_by_local = 2131624259;

        public static final int title_bar_color = 2131624262;

        public static final int transparent = 2131624268;

        public static final int warning_blue = 2131624279;

        public static final int warning_orange = 2131624280;

        public static final int warning_red = 2131624281;

        public static final int warning_white = 2131624282;

        public static final int warning_yellow = 2131624283;

        public static final int white = 2131624286;

        public static final int zaker_click_effect = 2131624306;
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

        public static final int _50dp = 2131296293;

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

        public static final int distance_margin = 2131296584;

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

        public static final int float_view_icon_padding = 2131296614;

        public static final int full_banner_margintop = 2131296332;

        public static final int icon_drawable_size = 2131296625;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296627;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296628;

        public static final int item_touch_helper_swipe_escape_velocity = 2131296629;

        public static final int manual_share_button_size = 2131296651;

        public static final int manual_share_text_size = 2131296654;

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

        public static final int text_msg_size = 2131296823;

        public static final int tipview_margin_larger = 2131296832;

        public static final int tipview_margin_normal = 2131296833;

        public static final int tipview_padding_larger = 2131296834;

        public static final int title_bar_height = 2131296478;

        public static final int toggle_button_min_width = 2131296836;

        public static final int zero = 2131296292;
    }

    public static final class drawable {

        public static final int action_button_selector = 2130837513;

        public static final int ad_close = 2130837533;

        public static final int add_emotion = 2130837557;

        public static final int add_emotion_normal = 2130837564;

        public static final int add_emotion_pressed = 2130837565;

        public static final int add_words = 2130837572;

        public static final int add_words_normal = 2130837576;

        public static final int add_words_pressed = 2130837577;

        public static final int alertdef_101 = 2130837617;

        public static final int alertdef_11 = 2130837618;

        public static final int alertdef_111 = 2130837619;

        public static final int alertdef_121 = 2130837620;

        public static final int alertdef_131 = 2130837621;

        public static final int alertdef_141 = 2130837622;

        public static final int alertdef_151 = 2130837623;

        public static final int alertdef_161 = 2130837624;

        public static final int alertdef_171 = 2130837625;

        public static final int alertdef_181 = 2130837626;

        public static final int alertdef_191 = 2130837627;

        public static final int alertdef_206 = 2130837628;

        public static final int alertdef_21 = 2130837629;

        public static final int alertdef_216 = 2130837630;

        public static final int alertdef_226 = 2130837631;

        public static final int alertdef_236 = 2130837632;

        public static final int alertdef_246 = 2130837633;

        public static final int alertdef_256 = 2130837634;

        public static final int alertdef_266 = 2130837635;

        public static final int alertdef_276 = 2130837636;

        public static final int alertdef_281 = 2130837637;

        public static final int alertdef_296 = 2130837638;

        public static final int alertdef_304 = 2130837639;

        public static final int alertdef_31 = 2130837640;

        public static final int alertdef_314 = 2130837641;

        public static final int alertdef_321 = 2130837642;

        public static final int alertdef_336 = 2130837643;

        public static final int alertdef_41 = 2130837644;

        public static final int alertdef_51 = 2130837645;

        public static final int alertdef_61 = 2130837646;

        public static final int alertdef_71 = 2130837647;

        public static final int alertdef_81 = 2130837648;

        public static final int alertdef_91 = 2130837649;

        public static final int alertdef_na = 2130837650;

        public static final int appstore_classify_arrow = 2130837657;

        public static final int appstore_title_bar_bkg = 2130837658;

        public static final int aqi_main_bad = 2130837664;

        public static final int aqi_main_best = 2130837665;

        public static final int aqi_main_good = 2130837666;

        public static final int aqi_main_mild = 2130837667;

        public static final int aqi_main_moderate = 2130837668;

        public static final int aqi_main_other = 2130837669;

        public static final int aqi_main_severe = 2130837670;

        public static final int aqi_popwindow_params_bg = 2130837671;

        public static final int banner_indicator = 2130837723;

        public static final int banner_indicator_focused = 2130837724;

        public static final int base_logo = 2130837727;

        public static final int bg_fog_and_haze = 2130837732;

        public static final int bg_fog_day = 2130837733;

        public static final int bg_fog_night = 2130837734;

        public static final int bg_moderate_rain_day = 2130837735;

        public static final int bg_moderate_rain_night = 2130837736;

        public static final int bg_na = 2130837737;

        public static final int bg_snow_day = 2130837740;

        public static final int bg_snow_night = 2130837741;

        public static final int bg_sunny_day = 2130837742;

        public static final int bg_sunny_night = 2130837743;

        public static final int bk_dialog = 2130837758;

        public static final int bk_dialog_loading = 2130837759;

        public static final int bk_grid_password_input = 2130837760;

        public static final int bk_input = 2130837761;

        public static final int bk_level_1 = 2130837762;

        public static final int bk_level_2 = 2130837763;

        public static final int bk_level_3 = 2130837764;

        public static final int bk_level_4 = 2130837765;

        public static final int bk_level_5 = 2130837766;

        public static final int bk_level_6 = 2130837767;

        public static final int bk_level_7 = 2130837768;

        public static final int blur_bg_fog_and_haze = 2130837775;

        public static final int blur_bg_fog_day = 2130837776;

        public static final int blur_bg_fog_night = 2130837777;

        public static final int blur_bg_moderate_rain_day = 2130837778;

        public static final int blur_bg_moderate_rain_night = 2130837779;

        public static final int blur_bg_na = 2130837780;

        public static final int blur_bg_snow_day = 2130837781;

        public static final int blur_bg_snow_night = 2130837782;

        public static final int blur_bg_sunny_day = 2130837783;

        public static final int blur_bg_sunny_night = 2130837784;

        public static final int btn_light_normal = 2130837788;

        public static final int btn_light_press = 2130837789;

        public static final int btn_normal = 2130837790;

        public static final int btn_press = 2130837791;

        public static final int city_manager_delet_button = 2130837834;

        public static final int city_mgr_delete = 2130837838;

        public static final int city_mgr_delete_pressed = 2130837839;

        public static final int clear = 2130837870;

        public static final int cloud_loading_border = 2130837874;

        public static final int cloud_loading_border_blue = 2130837875;

        public static final int cloud_loading_center = 2130837876;

        public static final int cloud_loading_center_blue = 2130837877;

        public static final int comment_send_bg_enable = 2130837888;

        public static final int comment_send_bg_selector = 2130837889;

        public static final int comment_send_bg_unenable = 2130837890;

        public static final int common_btn_blue = 2130837891;

        public static final int common_btn_blue_pressed = 2130837892;

        public static final int common_btn_blue_selector = 2130837893;

        public static final int common_btn_corner_blue = 2130837894;

        public static final int common_btn_corner_blue_pressed = 2130837895;

        public static final int common_btn_corner_blue_selector = 2130837896;

        public static final int common_btn_gray = 2130837897;

        public static final int common_btn_gray_pressed = 2130837898;

        public static final int common_btn_gray_selector = 2130837899;

        public static final int common_btn_green = 2130837900;

        public static final int common_btn_green_pressed = 2130837902;

        public static final int common_btn_green_selector = 2130837904;

        public static final int common_btn_red = 2130837905;

        public static final int common_btn_red_pressed = 2130837906;

        public static final int common_btn_red_selector = 2130837907;

        public static final int common_dialog_bottom = 2130837908;

        public static final int common_dialog_bottom_pressed = 2130837909;

        public static final int common_dialog_bottom_selector = 2130837910;

        public static final int common_dialog_middle = 2130837911;

        public static final int common_dialog_middle_pressed = 2130837912;

        public static final int common_dialog_middle_selector = 2130837913;

        public static final int common_dialog_top = 2130837914;

        public static final int common_dialog_top_pressed = 2130837915;

        public static final int common_dialog_top_selector = 2130837916;

        public static final int common_face_mask_white = 2130837918;

        public static final int common_title_bar_bkg = 2130837929;

        public static final int custom_dialog_btn_left = 2130837982;

        public static final int custom_dialog_btn_left_pressed = 2130837983;

        public static final int custom_dialog_btn_left_selector = 2130837984;

        public static final int custom_dialog_btn_middle = 2130837985;

        public static final int custom_dialog_btn_middle_pressed = 2130837986;

        public static final int custom_dialog_btn_middle_selector = 2130837987;

        public static final int custom_dialog_btn_right = 2130837988;

        public static final int custom_dialog_btn_right_pressed = 2130837989;

        public static final int custom_dialog_btn_right_selector = 2130837990;

        public static final int custom_dialog_btn_single = 2130837991;

        public static final int custom_dialog_btn_single_pressed = 2130837992;

        public static final int custom_dialog_btn_single_selector = 2130837993;

        public static final int custom_dialog_line_dot = 2130837994;

        public static final int custom_dialog_title = 2130837995;

        public static final int default_preview = 2130838011;

        public static final int didi_info_icon = 2130838018;

        public static final int didi_loading_icon = 2130838019;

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

        public static final int fog_day_fog_bottom = 2130838258;

        public static final int fog_day_fog_middle = 2130838259;

        public static final int fog_day_fog_top = 2130838260;

        public static final int fog_night_fog_bottom = 2130838261;

        public static final int fog_night_fog_middle = 2130838262;

        public static final int fog_night_fog_top = 2130838263;

        public static final int fog_night_light = 2130838264;

        public static final int forum_comment_input_bg = 2130838270;

        public static final int ic_loading_dark = 2130838352;

        public static final int ic_loading_light = 2130838353;

        public static final int icon_close = 2130838363;

        public static final int icon_close_pressed = 2130838365;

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

        public static final int icon_select_image_from_album = 2130838422;

        public static final int icon_select_image_from_take_photo = 2130838423;

        public static final int live_view_praise_dialog_divider = 2130838500;

        public static final int liveview_comment_divider_line = 2130838508;

        public static final int liveview_comment_gray_btn = 2130838510;

        public static final int loading_animated_dark = 2130838550;

        public static final int loading_animated_light = 2130838551;

        public static final int loading_bg = 2130838552;

        public static final int manual_rl_click = 2130838604;

        public static final int moderate_rain_cloud1 = 2130838625;

        public static final int moderate_rain_night_cloud = 2130838626;

        public static final int moderate_rain_night_cloud_s = 2130838627;

        public static final int moderate_rain_water_l = 2130838628;

        public static final int moderate_rain_water_s = 2130838629;

        public static final int moji_cloud = 2130838633;

        public static final int moji_cloud_skin = 2130838635;

        public static final int moji_icon_transparent = 2130838639;

        public static final int na = 2130838658;

        public static final int naxml = 2130838659;

        public static final int notif_level1 = 2130838685;

        public static final int notif_level1_zte_widget = 2130838686;

        public static final int notif_level2 = 2130838687;

        public static final int notif_level2_zte_widget = 2130838688;

        public static final int notif_level3 = 2130838689;

        public static final int notif_level3_zte_widget = 2130838690;

        public static final int notif_level4 = 2130838691;

        public static final int notif_level4_zte_widget = 2130838692;

        public static final int notif_level5 = 2130838693;

        public static final int notif_level5_zte_widget = 2130838694;

        public static final int notif_level6 = 2130838695;

        public static final int notif_level6_zte_widget = 2130838696;

        public static final int notif_level7 = 2130838697;

        public static final int notif_level7_zte_widget = 2130838698;

        public static final int notification_cancle_btn = 2130838726;

        public static final int notification_icon = 2130838727;

        public static final int personal_message_frame = 2130838816;

        public static final int photo_share = 2130838821;

        public static final int photo_share_pressed = 2130838841;

        public static final int photo_share_selector = 2130838842;

        public static final int pm25_ranking = 2130838861;

        public static final int praise_selector = 2130838867;

        public static final int preference_safe_high_level = 2130838868;

        public static final int preference_safe_lower_level = 2130838869;

        public static final int preference_safe_medium_level = 2130838870;

        public static final int progress = 2130838872;

        public static final int ptr_rotate_arrow = 2130838877;

        public static final int rain_flower = 2130838890;

        public static final int raindrop_l = 2130838891;

        public static final int raindrop_m = 2130838892;

        public static final int raindrop_s = 2130838893;

        public static final int raindrop_xl = 2130838894;

        public static final int rate_star_small_half_holo_light = 2130838901;

        public static final int rate_star_small_off_holo_light = 2130838902;

        public static final int rate_star_small_on_holo_light = 2130838903;

        public static final int rate_star_smaller_off_holo_light = 2130838904;

        public static final int rate_star_smaller_on_holo_light = 2130838905;

        public static final int rating_mid_bar_background = 2130838906;

        public static final int rating_mid_bar_progress = 2130838907;

        public static final int rating_mid_default = 2130838908;

        public static final int rating_mid_default2 = 2130838909;

        public static final int rating_mid_pressed2 = 2130838910;

        public static final int ratingbar_mid_holo_light = 2130838911;

        public static final int ratingbar_small_holo_light = 2130838912;

        public static final int ratingbar_smaller_holo_light = 2130838913;

        public static final int rational_background = 2130838914;

        public static final int retry_btn_default = 2130838925;

        public static final int retry_btn_press = 2130838926;

        public static final int retry_btn_selector = 2130838927;

        public static final int sand_1 = 2130838939;

        public static final int sand_2 = 2130838940;

        public static final int sand_3 = 2130838941;

        public static final int sand_4 = 2130838942;

        public static final int sand_5 = 2130838943;

        public static final int sand_6 = 2130838944;

        public static final int sand_7 = 2130838945;

        public static final int selector_close_btn = 2130838973;

        public static final int selector_light_retry_btn = 2130838975;

        public static final int selector_retry_btn = 2130838976;

        public static final int setting_arrow = 2130838980;

        public static final int setting_arrow_pressed = 2130838981;

        public static final int setting_arrow_selector = 2130838982;

        public static final int setting_item_selector = 2130838992;

        public static final int share = 2130839000;

        public static final int share_add_shot = 2130839001;

        public static final int share_bkg = 2130839002;

        public static final int share_bkg_normal = 2130839003;

        public static final int share_bkg_press = 2130839004;

        public static final int share_camera = 2130839005;

        public static final int share_dialog_bkg = 2130839006;

        public static final int share_dialog_title_bkg = 2130839007;

        public static final int share_icon_sina = 2130839008;

        public static final int share_index = 2130839009;

        public static final int share_index_press = 2130839010;

        public static final int share_index_selector = 2130839011;

        public static final int share_moji_icon = 2130839012;

        public static final int share_moji_info_xhdpi = 2130839013;

        public static final int share_more_normal = 2130839014;

        public static final int share_more_pressed = 2130839015;

        public static final int share_photo_gallery = 2130839016;

        public static final int share_platform_more = 2130839017;

        public static final int share_platform_qq = 2130839018;

        public static final int share_platform_sina = 2130839019;

        public static final int share_platform_sms = 2130839020;

        public static final int share_platform_wxfriend = 2130839021;

        public static final int share_platform_wxgroup = 2130839022;

        public static final int share_press = 2130839023;

        public static final int share_qq_normal = 2130839024;

        public static final int share_qq_pressed = 2130839025;

        public static final int share_selector = 2130839027;

        public static final int share_sina_normal = 2130839028;

        public static final int share_sina_pressed = 2130839029;

        public static final int share_sms_normal = 2130839030;

        public static final int share_sms_pressed = 2130839031;

        public static final int share_wxfriend_normal = 2130839034;

        public static final int share_wxfriend_pressed = 2130839035;

        public static final int share_wxgroup_normal = 2130839036;

        public static final int share_wxgroup_pressed = 2130839037;

        public static final int skin_banner_mask = 2130839088;

        public static final int skin_horizontal_divider = 2130839095;

        public static final int skin_icon_bg = 2130839096;

        public static final int skin_items_bg = 2130839101;

        public static final int skin_progress_bg = 2130839106;

        public static final int snowflake_l = 2130839121;

        public static final int snowflake_m = 2130839122;

        public static final int snowflake_xl = 2130839123;

        public static final int snowflake_xxl = 2130839124;

        public static final int sns_face_default = 2130839125;

        public static final int sns_loading_bg = 2130839132;

        public static final int sns_picture_comment = 2130839136;

        public static final int sns_picture_reply_textbg = 2130839137;

        public static final int sns_picture_replybar_bg = 2130839138;

        public static final int sns_picture_replybar_cancel = 2130839139;

        public static final int sns_picture_replybar_cancel_pressed = 2130839140;

        public static final int sns_picture_replybar_cancel_selector = 2130839141;

        public static final int sns_picture_splitter_bg = 2130839142;

        public static final int sns_recomment_pressed = 2130839147;

        public static final int sns_recomment_sel = 2130839148;

        public static final int sun_loading = 2130839160;

        public static final int sun_loading_blue = 2130839161;

        public static final int sunny_day_cloud3 = 2130839163;

        public static final int sunny_day_sunshine = 2130839164;

        public static final int sunny_day_wave1 = 2130839165;

        public static final int sunny_night_seawater = 2130839166;

        public static final int sunny_night_shooting_start = 2130839167;

        public static final int sunny_night_star_l = 2130839168;

        public static final int sunny_night_tower_light1 = 2130839169;

        public static final int sunny_night_tower_light2 = 2130839170;

        public static final int take_screen_shot_share_selector = 2130839220;

        public static final int tipview_bk = 2130839231;

        public static final int tipview_fail = 2130839232;

        public static final int tipview_success = 2130839233;

        public static final int tipview_warning = 2130839234;

        public static final int title_back = 2130839235;

        public static final int title_back_pressed = 2130839236;

        public static final int title_bar_back_btn = 2130839237;

        public static final int title_bar_back_btn_pressed = 2130839239;

        public static final int title_bar_back_selector = 2130839240;

        public static final int topic_comment_send_btn_bg = 2130839259;

        public static final int topic_comment_send_btn_bg_pressed = 2130839260;

        public static final int txt_black = 2130839309;

        public static final int txt_blue = 2130839310;

        public static final int txt_red = 2130839311;

        public static final int w0 = 2130839385;

        public static final int w0xml = 2130839386;

        public static final int w1 = 2130839387;

        public static final int w10 = 2130839388;

        public static final int w10xml = 2130839389;

        public static final int w13 = 2130839390;

        public static final int w13xml = 2130839391;

        public static final int w14 = 2130839392;

        public static final int w14xml = 2130839393;

        public static final int w15 = 2130839394;

        public static final int w15xml = 2130839395;

        public static final int w16 = 2130839396;

        public static final int w16xml = 2130839397;

        public static final int w17 = 2130839398;

        public static final int w17xml = 2130839399;

        public static final int w18 = 2130839400;

        public static final int w18xml = 2130839401;

        public static final int w19 = 2130839402;

        public static final int w19xml = 2130839403;

        public static final int w1xml = 2130839404;

        public static final int w2 = 2130839405;

        public static final int w20 = 2130839406;

        public static final int w20xml = 2130839407;

        public static final int w21 = 2130839408;

        public static final int w29 = 2130839409;

        public static final int w29xml = 2130839410;

        public static final int w2xml = 2130839411;

        public static final int w3 = 2130839412;

        public static final int w30 = 2130839413;

        public static final int w30xml = 2130839414;

        public static final int w31 = 2130839415;

        public static final int w31xml = 2130839416;

        public static final int w32 = 2130839417;

        public static final int w32xml = 2130839418;

        public static final int w33 = 2130839419;

        public static final int w33xml = 2130839420;

        public static final int w34 = 2130839421;

        public static final int w34xml = 2130839422;

        public static final int w35 = 2130839423;

        public static final int w35xml = 2130839424;

        public static final int w36 = 2130839425;

        public static final int w36xml = 2130839426;

        public static final int w3xml = 2130839427;

        public static final int w4 = 2130839428;

        public static final int w45 = 2130839429;

        public static final int w45xml = 2130839430;

        public static final int w4xml = 2130839431;

        public static final int w5 = 2130839432;

        public static final int w5xml = 2130839433;

        public static final int w6 = 2130839434;

        public static final int w6xml = 2130839435;

        public static final int w7 = 2130839436;

        public static final int w7xml = 2130839437;

        public static final int w8 = 2130839438;

        public static final int w8xml = 2130839439;

        public static final int w9 = 2130839440;

        public static final int w9xml = 2130839441;

        public static final int weather_alert_icon_black = 2130839443;

        public static final int weather_alert_icon_blue = 2130839444;

        public static final int weather_alert_icon_gray = 2130839445;

        public static final int weather_alert_icon_green = 2130839446;

        public static final int weather_alert_icon_orange = 2130839447;

        public static final int weather_alert_icon_purple = 2130839448;

        public static final int weather_alert_icon_red = 2130839449;

        public static final int weather_alert_icon_yellow = 2130839450;

        public static final int weibosdk_common_shadow_top = 2130839479;

        public static final int weibosdk_empty_failed = 2130839480;

        public static final int wna = 2130839497;

        public static final int ww0 = 2130839498;

        public static final int ww1 = 2130839499;

        public static final int ww10 = 2130839500;

        public static final int ww13 = 2130839501;

        public static final int ww14 = 2130839502;

        public static final int ww15 = 2130839503;

        public static final int ww16 = 2130839504;

        public static final int ww17 = 2130839505;

        public static final int ww18 = 2130839506;

        public static final int ww19 = 2130839507;

        public static final int ww2 = 2130839508;

        public static final int ww20 = 2130839509;

        public static final int ww29 = 2130839510;

        public static final int ww3 = 2130839511;

        public static final int ww30 = 2130839512;

        public static final int ww31 = 2130839513;

        public static final int ww32 = 2130839514;

        public static final int ww33 = 2130839515;

        public static final int ww34 = 2130839516;

        public static final int ww35 = 2130839517;

        public static final int ww36 = 2130839518;

        public static final int ww4 = 2130839519;

        public static final int ww45 = 2130839520;

        public static final int ww5 = 2130839521;

        public static final int ww6 = 2130839522;

        public static final int ww7 = 2130839523;

        public static final int ww8 = 2130839524;

        public static final int ww9 = 2130839525;

        public static final int wx_notice_cool = 2130839526;

        public static final int wx_notice_multi = 2130839527;

        public static final int wx_notice_rain = 2130839528;

        public static final int wx_notice_sand = 2130839529;

        public static final int wx_notice_temp_diff = 2130839530;

        public static final int wx_share_day = 2130839531;

        public static final int wx_share_night = 2130839532;

        public static final int wx_warn_defalt = 2130839533;

        public static final int zaker_channel_item_background = 2130839549;

        public static final int zaker_channel_item_normal = 2130839552;

        public static final int zaker_channel_item_pressed = 2130839553;
    }

    public static final class id {

        public static final int address = 2131690473;

        public static final int appBaseInfoPart3 = 2131690087;

        public static final int appCommentsNum = 2131690081;

        public static final int appName = 2131690079;

        public static final int appRating = 2131690080;

        public static final int app_detail_download = 2131690082;

        public static final int app_listview = 2131690065;

        public static final int application = 2131691087;

        public static final int appstore_bottom_progress = 2131689595;

        public static final int appstore_detail_edit_comment = 2131690072;

        public static final int appstore_detail_loginbtn = 2131690075;

        public static final int appstore_detail_send_comment_btn = 2131690073;

        public static final int appstore_game_banner_esential = 2131690076;

        public static final int appstore_game_banner_ranking = 2131690077;

        public static final int appstore_icomment_ratingBar = 2131690070;

        public static final int appstore_index_control = 2131691077;

        public static final int appstore_radio = 2131691085;

        public static final int appstore_selector_scrollercontrol = 2131691089;

        public static final int appstore_waterfall_container = 2131689594;

        public static final int auto = 2131689504;

        public static final int background_blur = 2131691771;

        public static final int badge = 2131691589;

        public static final int banner_viewpager = 2131689607;

        public static final int btnCancel = 2131690735;

        public static final int btnLayout = 2131690283;

        public static final int btnSubmit = 2131690737;

        public static final int btn_appstore_button = 2131690792;

        public static final int btn_cancle = 2131689795;

        public static final int btn_first_permission_ready = 2131691176;

        public static final int btn_local_photo = 2131690289;

        public static final int btn_rating_cancle = 2131690071;

        public static final int btn_reply_cancle = 2131690067;

        public static final int btn_share_screen_shot = 2131692033;

        public static final int btn_submit = 2131689933;

        public static final int btn_take_photo = 2131690288;

        public static final int buttomLayout = 2131689646;

        public static final int buttonDefaultNegative = 2131691596;

        public static final int buttonDefaultPositive = 2131691598;

        public static final int category_divider = 2131691582;

        public static final int center = 2131689563;

        public static final int centerBottom = 2131689488;

        public static final int centerTop = 2131689489;

        public static final int checkbox_not_show_next_time = 2131690364;

        public static final int choice = 2131691086;

        public static final int commentCount = 2131691078;

        public static final int comment_content = 2131691081;

        public static final int content = 2131689914;

        public static final int content_container = 2131691093;

        public static final int content_view = 2131689472;

        public static final int customViewFrame = 2131691558;

        public static final int day = 2131691573;

        public static final int dialog_cancle = 2131690365;

        public static final int dialogtext = 2131690282;

        public static final int dialogtext_title = 2131690280;

        public static final int didi_toolbar = 2131689665;

        public static final int didi_toolbar_back = 2131689666;

        public static final int didi_toolbar_close = 2131689667;

        public static final int didi_webview = 2131689669;

        public static final int didi_webview_title = 2131689668;

        public static final int divider_line_bottom = 2131691595;

        public static final int divider_line_title = 2131691600;

        public static final int emoticonBtn = 2131689714;

        public static final int emoticonFragment = 2131689792;

        public static final int emotion_face_chooser = 2131690183;

        public static final int emotion_face_control = 2131690184;

        public static final int empty_retry_view = 2131689473;

        public static final int empty_view = 2131689474;

        public static final int error_retry_view = 2131689475;

        public static final int error_view = 2131689476;

        public static final int et_channer = 2131689928;

        public static final int et_delete = 2131689932;

        public static final int et_md5 = 2131689924;

        public static final int et_type = 2131689930;

        public static final int et_url = 2131689927;

        public static final int et_version = 2131689926;

        public static final int fl_loginbtn = 2131690074;

        public static final int game = 2131691088;

        public static final int gv_share = 2131691733;

        public static final int hour = 2131691574;

        public static final int image_hsv = 2131690083;

        public static final int image_view_icon = 2131691964;

        public static final int imgv_WeatherPic = 2131691258;

        public static final int imgv_WeatherPicDel = 2131691259;

        public static final int inputView = 2131690476;

        public static final int item_touch_helper_previous_elevation = 2131689478;

        public static final int iv_function = 2131691586;

        public static final int iv_passerby_icon = 2131691080;

        public static final int iv_passerby_layout = 2131691079;

        public static final int iv_praise = 2131691107;

        public static final int iv_title_back = 2131689706;

        public static final int iv_type = 2131691770;

        public static final int iv_value = 2131691592;

        public static final int layout_appstore_refresh = 2131689591;

        public static final int layout_banner_container = 2131689919;

        public static final int layout_load = 2131689589;

        public static final int layout_progressbar = 2131689590;

        public static final int left = 2131689549;

        public static final int leftBottom = 2131689490;

        public static final int leftTop = 2131689491;

        public static final int list_websit = 2131690008;

        public static final int ll_classify_listview = 2131689588;

        public static final int ll_dialog_bottom = 2131691594;

        public static final int ll_first_permission_description = 2131691175;

        public static final int ll_left = 2131691744;

        public static final int ll_location = 2131689888;

        public static final int load_bar = 2131692042;

        public static final int loadingTv = 2131691531;

        public static final int loading_view = 2131689479;

        public static final int lsv_appsotre_scroll = 2131689593;

        public static final int manual_share_indicator = 2131691254;

        public static final int manual_share_workspace = 2131691253;

        public static final int mask = 2131691772;

        public static final int message = 2131690169;

        public static final int min = 2131691575;

        public static final int minMax = 2131691560;

        public static final int mj_dialog_list = 2131691561;

        public static final int mj_dialog_list_radio = 2131691563;

        public static final int mj_dialog_list_text = 2131691562;

        public static final int mj_title_bar = 2131689598;

        public static final int month = 2131691572;

        public static final int net_error_layout = 2131690168;

        public static final int no_network_retry_view = 2131689480;

        public static final int no_network_view = 2131689481;

        public static final int numberPassword = 2131689559;

        public static final int options1 = 2131691716;

        public static final int options2 = 2131691717;

        public static final int options3 = 2131691718;

        public static final int optionspicker = 2131691715;

        public static final int outmost_container = 2131691092;

        public static final int oval = 2131689486;

        public static final int pager = 2131691090;

        public static final int pb_loading_info = 2131690174;

        public static final int pb_progress = 2131691564;

        public static final int point = 2131691559;

        public static final int pop_share_title_ll = 2131691732;

        public static final int pref_back = 2131691579;

        public static final int progressBar_webView = 2131689621;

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

        public static final int rLayout_pickPhoto = 2131691261;

        public static final int rLayout_takePhoto = 2131691260;

        public static final int ratingBar = 2131690068;

        public static final int rational_negative = 2131691298;

        public static final int rational_positive = 2131691295;

        public static final int rational_text = 2131691294;

        public static final int rational_text_content = 2131691297;

        public static final int rational_text_title = 2131691296;

        public static final int rb_select_one = 2131691577;

        public static final int rb_select_two = 2131691578;

        public static final int rc_paused_text = 2131691748;

        public static final int rc_progress_bar = 2131691747;

        public static final int rc_progress_text = 2131691745;

        public static final int rc_title = 2131691746;

        public static final int realview_enter_wrapper = 2131691076;

        public static final int rect = 2131689487;

        public static final int replyBar = 2131689710;

        public static final int re_try = 2131690172;

        public static final int retry = 2131690170;

        public static final int retry_btn = 2131692045;

        public static final int retry_layout = 2131692043;

        public static final int retry_title = 2131692044;

        public static final int rg_select = 2131691576;

        public static final int riv_app_detail_imag = 2131690064;

        public static final int riv_appstore_first_icon = 2131690088;

        public static final int riv_appstore_remote_image = 2131690787;

        public static final int riv_appstore_second_icon = 2131690090;

        public static final int riv_appstore_third_icon = 2131690092;

        public static final int riv_appstore_title_icon = 2131690078;

        public static final int riv_classify_remote_image = 2131690061;

        public static final int right = 2131689550;

        public static final int rightBottom = 2131689492;

        public static final int rightTop = 2131689493;

        public static final int rl_image = 2131691355;

        public static final int rl_title_back = 2131689722;

        public static final int rl_title_bar = 2131689705;

        public static final int server_error_layout = 2131690171;

        public static final int share_add_shot_layout = 2131691257;

        public static final int share_common = 2131691775;

        public static final int share_counting_words = 2131691358;

        public static final int share_del_pic_type2 = 2131691357;

        public static final int share_edit_type2 = 2131691354;

        public static final int share_image = 2131691774;

        public static final int share_image_bottom = 2131691779;

        public static final int share_image_top = 2131691777;

        public static final int share_mj_title_bar = 2131691252;

        public static final int share_pic_type2 = 2131691356;

        public static final int share_platform_desc = 2131691262;

        public static final int share_rl_bottom = 2131691778;

        public static final int share_title = 2131691773;

        public static final int share_type2 = 2131691255;

        public static final int share_weather_use_layout = 2131691256;

        public static final int shareQR = 2131691776;

        public static final int skinDetailDivider2 = 2131690086;

        public static final int skin_comment_item_rating = 2131691084;

        public static final int space = 2131691565;

        public static final int status_layout = 2131689585;

        public static final int textPassword = 2131689560;

        public static final int textVisiblePassword = 2131689561;

        public static final int textWebPassword = 2131689562;

        public static final int text_view_message = 2131691965;

        public static final int time_picker = 2131691570;

        public static final int timepicker = 2131691719;

        public static final int title = 2131690157;

        public static final int titleFrame = 2131691599;

        public static final int title_layout = 2131689771;

        public static final int title_left_btn = 2131692040;

        public static final int title_text = 2131692041;

        public static final int tvTitle = 2131690736;

        public static final int tv_action = 2131689567;

        public static final int tv_app_name = 2131690788;

        public static final int tv_appstore_app_size = 2131690790;

        public static final int tv_appstore_description = 2131690791;

        public static final int tv_appstore_down_num = 2131690789;

        public static final int tv_appstore_first_name = 2131690089;

        public static final int tv_appstore_second_name = 2131690091;

        public static final int tv_appstore_third_name = 2131690093;

        public static final int tv_category = 2131691581;

        public static final int tv_classify_name = 2131690062;

        public static final int tv_classify_num = 2131690063;

        public static final int tv_close = 2131691660;

        public static final int tv_delete = 2131689931;

        public static final int tv_describe = 2131690094;

        public static final int tv_des = 2131691734;

        public static final int tv_down_num = 2131690085;

        public static final int tv_first_permission_content = 2131691174;

        public static final int tv_first_permission_title = 2131691173;

        public static final int tv_first_run_agreement_content = 2131690363;

        public static final int tv_function = 2131691587;

        public static final int tv_function_desc = 2131691588;

        public static final int tv_left_words = 2131691264;

        public static final int tv_listName = 2131691083;

        public static final int tv_listTime = 2131691082;

        public static final int tv_loading_info = 2131689922;

        public static final int tv_loading_message = 2131691566;

        public static final int tv_message = 2131689482;

        public static final int tv_name = 2131690020;

        public static final int tv_notify_text = 2131689592;

        public static final int tv_praise = 2131690870;

        public static final int tv_praise_num = 2131690878;

        public static final int tv_rating = 2131690069;

        public static final int tv_reply_text = 2131690066;

        public static final int tv_retry_view = 2131689483;

        public static final int tv_setting_personality_extend = 2131691591;

        public static final int tv_size = 2131690084;

        public static final int tv_summary = 2131691593;

        public static final int tv_title = 2131689774;

        public static final int tv_title_name = 2131689707;

        public static final int tv_type = 2131689929;

        public static final int tv_unit = 2131691735;

        public static final int tv_value = 2131691537;

        public static final int tv_version = 2131689925;

        public static final int tv_weatherContext = 2131691265;

        public static final int tv_weatherTitle = 2131691263;

        public static final int viewLayout = 2131690281;

        public static final int view_bottom_line = 2131691590;

        public static final int view_center_line = 2131691597;

        public static final int view_group_gap = 2131691580;

        public static final int view_one = 2131691583;

        public static final int view_three = 2131691585;

        public static final int view_two = 2131691584;

        public static final int web_view = 2131691751;

        public static final int wv = 2131689622;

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

        public static final int activity_appstore_classify = 2130968585;
        public static final int activity_appstore_classify_base = 2130968586;
        public static final int activity_browser = 2130968593;
        public static final int activity_di_di_web = 2130968604;
        public static final int activity_test_hotfix = 2130968651;
        public static final int activity_web_test = 2130968670;
        public static final int appstore_classify_item = 2130968684;
        public static final int appstore_detail_horizontalview_item = 2130968685;
        public static final int appstore_detail_layout = 2130968686;
        public static final int appstore_game_banner = 2130968687;
        public static final int appstore_item_listview_head = 2130968688;
        public static final int appstore_title_bar = 2130968689;
        public static final int base_exception_net_error = 2130968711;
        public static final int base_exception_server_error = 2130968712;
        public static final int code_view = 2130968721;
        public static final int common_emotion_view = 2130968722;
        public static final int cube_ptr_classic_default_header = 2130968728;
        public static final int dialog_custom = 2130968748;
        public static final int divider = 2130968760;
        public static final int first_run_agreement_dialog = 2130968769;
        public static final int gridpasswordview = 2130968815;
        public static final int include_pickerview_topbar = 2130968862;
        public static final int item_appstroe_list = 2130968870;
        public static final int layout_appstore_base_fragment = 2130968954;
        public static final int layout_appstore_comment_piclist = 2130968955;
        public static final int layout_appstore_selector = 2130968956;
        public static final int layout_basepickerview = 2130968958;
        public static final int layout_first_permission_dialog = 2130968974;
        public static final int layout_manaul_share = 2130968996;
        public static final int layout_manual_share_text = 2130968997;
        public static final int layout_permission_rational = 2130969008;
        public static final int layout_permission_setting = 2130969009;
        public static final int layout_share_type2 = 2130969024;
        public static final int listview_item = 2130969056;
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
        public static final int msl_empty_view = 2130969120;
        public static final int msl_error_view = 2130969121;
        public static final int msl_float_tip_view = 2130969122;
        public static final int msl_loading_view = 2130969123;
        public static final int msl_no_network_view = 2130969124;
        public static final int pickerview_options = 2130969161;
        public static final int pickerview_time = 2130969162;
        public static final int popup_share_platforms = 2130969169;
        public static final int popwindow_aqi_params = 2130969170;
        public static final int recommend_notification = 2130969173;
        public static final int recommend_notification_9 = 2130969174;
        public static final int setting_custom_layout = 2130969183;
        public static final int share_dialog_grid_item = 2130969185;
        public static final int share_layout = 2130969186;
        public static final int share_layout_main = 2130969187;
        public static final int shop_wx_pay_result_activity = 2130969191;
        public static final int skin_detail_blank_footerview = 2130969203;
        public static final int skin_loading_view = 2130969213;
        public static final int textview = 2130969234;
        public static final int tipview_layout_common = 2130969237;
        public static final int top_refresh_header = 2130969243;
        public static final int view_praise = 2130969265;
        public static final int view_pull_to_refresh_header = 2130969266;
        public static final int view_take_screen_shot = 2130969268;
        public static final int web_dialog_photo = 2130969273;
        public static final int webo_web_layout = 2130969274;
    }

    public static final class raw {
        public static final int mojicity = 2131230723;
    }

    public static final class string {

        public static final int C1 = 2131361802;

        public static final int C10 = 2131361803;

        public static final int C100 = 2131361804;

        public static final int C101 = 2131361805;

        public static final int C102 = 2131361806;

        public static final int C103 = 2131361807;

        public static final int C104 = 2131361808;

        public static final int C105 = 2131361809;

        public static final int C106 = 2131361810;

        public static final int C107 = 2131361811;

        public static final int C108 = 2131361812;

        public static final int C109 = 2131361813;

        public static final int C11 = 2131361814;

        public static final int C110 = 2131361815;

        public static final int C111 = 2131361816;

        public static final int C112 = 2131361817;

        public static final int C113 = 2131361818;

        public static final int C114 = 2131361819;

        public static final int C115 = 2131361820;

        public static final int C117 = 2131361821;

        public static final int C118 = 2131361822;

        public static final int C119 = 2131361823;

        public static final int C12 = 2131361824;

        public static final int C120 = 2131361825;

        public static final int C121 = 2131361826;

        public static final int C122 = 2131361827;

        public static final int C123 = 2131361828;

        public static final int C124 = 2131361829;

        public static final int C125 = 2131361830;

        public static final int C126 = 2131361831;

        public static final int C127 = 2131361832;

        public static final int C128 = 2131361833;

        public static final int C13 = 2131361834;

        public static final int C130 = 2131361835;

        public static final int C131 = 2131361836;

        public static final int C133 = 2131361837;

        public static final int C134 = 2131361838;

        public static final int C135 = 2131361839;

        public static final int C136 = 2131361840;

        public static final int C137 = 2131361841;

        public static final int C138 = 2131361842;

        public static final int C139 = 2131361843;

        public static final int C14 = 2131361844;

        public static final int C140 = 2131361845;

        public static final int C141 = 2131361846;

        public static final int C142 = 2131361847;

        public static final int C143 = 2131361848;

        public static final int C144 = 2131361849;

        public static final int C145 = 2131361850;

        public static final int C146 = 2131361851;

        public static final int C147 = 2131361852;

        public static final int C148 = 2131361853;

        public static final int C149 = 2131361854;

        public static final int C15 = 2131361855;

        public static final int C150 = 2131361856;

        public static final int C151 = 2131361857;

        public static final int C152 = 2131361858;

        public static final int C153 = 2131361859;

        public static final int C154 = 2131361860;

        public static final int C155 = 2131361861;

        public static final int C156 = 2131361862;

        public static final int C157 = 2131361863;

        public static final int C158 = 2131361864;

        public static final int C159 = 2131361865;

        public static final int C16 = 2131361866;

        public static final int C160 = 2131361867;

        public static final int C161 = 2131361868;

        public static final int C162 = 2131361869;

        public static final int C163 = 2131361870;

        public static final int C164 = 2131361871;

        public static final int C165 = 2131361872;

        public static final int C166 = 2131361873;

        public static final int C167 = 2131361874;

        public static final int C168 = 2131361875;

        public static final int C169 = 2131361876;

        public static final int C17 = 2131361877;

        public static final int C170 = 2131361878;

        public static final int C171 = 2131361879;

        public static final int C172 = 2131361880;

        public static final int C173 = 2131361881;

        public static final int C174 = 2131361882;

        public static final int C175 = 2131361883;

        public static final int C176 = 2131361884;

        public static final int C177 = 2131361885;

        public static final int C178 = 2131361886;

        public static final int C179 = 2131361887;

        public static final int C18 = 2131361888;

        public static final int C180 = 2131361889;

        public static final int C181 = 2131361890;

        public static final int C182 = 2131361891;

        public static final int C183 = 2131361892;

        public static final int C184 = 2131361893;

        public static final int C185 = 2131361894;

        public static final int C186 = 2131361895;

        public static final int C187 = 2131361896;

        public static final int C188 = 2131361897;

        public static final int C189 = 2131361898;

        public static final int C19 = 2131361899;

        public static final int C190 = 2131361900;

        public static final int C191 = 2131361901;

        public static final int C192 = 2131361902;

        public static final int C193 = 2131361903;

        public static final int C194 = 2131361904;

        public static final int C195 = 2131361905;

        public static final int C196 = 2131361906;

        public static final int C197 = 2131361907;

        public static final int C198 = 2131361908;

        public static final int C199 = 2131361909;

        public static final int C2 = 2131361910;

        public static final int C20 = 2131361911;

        public static final int C200 = 2131361912;

        public static final int C201 = 2131361913;

        public static final int C202 = 2131361914;

        public static final int C203 = 2131361915;

        public static final int C204 = 2131361916;

        public static final int C205 = 2131361917;

        public static final int C206 = 2131361918;

        public static final int C207 = 2131361919;

        public static final int C208 = 2131361920;

        public static final int C209 = 2131361921;

        public static final int C21 = 2131361922;

        public static final int C210 = 2131361923;

        public static final int C211 = 2131361924;

        public static final int C214 = 2131361925;

        public static final int C215 = 2131361926;

        public static final int C216 = 2131361927;

        public static final int C217 = 2131361928;

        public static final int C218 = 2131361929;

        public static final int C219 = 2131361930;

        public static final int C22 = 2131361931;

        public static final int C220 = 2131361932;

        public static final int C221 = 2131361933;

        public static final int C222 = 2131361934;

        public static final int C223 = 2131361935;

        public static final int C224 = 2131361936;

        public static final int C225 = 2131361937;

        public static final int C226 = 2131361938;

        public static final int C227 = 2131361939;

        public static final int C228 = 2131361940;

        public static final int C229 = 2131361941;

        public static final int C23 = 2131361942;

        public static final int C230 = 2131361943;

        public static final int C231 = 2131361944;

        public static final int C232 = 2131361945;

        public static final int C233 = 2131361946;

        public static final int C234 = 2131361947;

        public static final int C235 = 2131361948;

        public static final int C236 = 2131361949;

        public static final int C237 = 2131361950;

        public static final int C238 = 2131361951;

        public static final int C239 = 2131361952;

        public static final int C24 = 2131361953;

        public static final int C240 = 2131361954;

        public static final int C241 = 2131361955;

        public static final int C242 = 2131361956;

        public static final int C243 = 2131361957;

        public static final int C244 = 2131361958;

        public static final int C245 = 2131361959;

        public static final int C246 = 2131361960;

        public static final int C247 = 2131361961;

        public static final int C248 = 2131361962;

        public static final int C249 = 2131361963;

        public static final int C25 = 2131361964;

        public static final int C250 = 2131361965;

        public static final int C251 = 2131361966;

        public static final int C252 = 2131361967;

        public static final int C253 = 2131361968;

        public static final int C254 = 2131361969;

        public static final int C255 = 2131361970;

        public static final int C256 = 2131361971;

        public static final int C257 = 2131361972;

        public static final int C258 = 2131361973;

        public static final int C259 = 2131361974;

        public static final int C26 = 2131361975;

        public static final int C260 = 2131361976;

        public static final int C261 = 2131361977;

        public static final int C262 = 2131361978;

        public static final int C263 = 2131361979;

        public static final int C264 = 2131361980;

        public static final int C265 = 2131361981;

        public static final int C266 = 2131361982;

        public static final int C267 = 2131361983;

        public static final int C268 = 2131361984;

        public static final int C269 = 2131361985;

        public static final int C27 = 2131361986;

        public static final int C270 = 2131361987;

        public static final int C271 = 2131361988;

        public static final int C272 = 2131361989;

        public static final int C273 = 2131361990;

        public static final int C274 = 2131361991;

        public static final int C275 = 2131361992;

        public static final int C276 = 2131361993;

        public static final int C277 = 2131361994;

        public static final int C278 = 2131361995;

        public static final int C279 = 2131361996;

        public static final int C28 = 2131361997;

        public static final int C280 = 2131361998;

        public static final int C281 = 2131361999;

        public static final int C282 = 2131362000;

        public static final int C283 = 2131362001;

        public static final int C284 = 2131362002;

        public static final int C285 = 2131362003;

        public static final int C286 = 2131362004;

        public static final int C287 = 2131362005;

        public static final int C288 = 2131362006;

        public static final int C29 = 2131362007;

        public static final int C290 = 2131362008;

        public static final int C291 = 2131362009;

        public static final int C292 = 2131362010;

        public static final int C293 = 2131362011;

        public static final int C294 = 2131362012;

        public static final int C295 = 2131362013;

        public static final int C296 = 2131362014;

        public static final int C297 = 2131362015;

        public static final int C298 = 2131362016;

        public static final int C299 = 2131362017;

        public static final int C3 = 2131362018;

        public static final int C300 = 2131362019;

        public static final int C301 = 2131362020;

        public static final int C302 = 2131362021;

        public static final int C303 = 2131362022;

        public static final int C304 = 2131362023;

        public static final int C305 = 2131362024;

        public static final int C306 = 2131362025;

        public static final int C307 = 2131362026;

        public static final int C308 = 2131362027;

        public static final int C309 = 2131362028;

        public static final int C31 = 2131362029;

        public static final int C310 = 2131362030;

        public static final int C311 = 2131362031;

        public static final int C312 = 2131362032;

        public static final int C313 = 2131362033;

        public static final int C314 = 2131362034;

        public static final int C315 = 2131362035;

        public static final int C316 = 2131362036;

        public static final int C317 = 2131362037;

        public static final int C318 = 2131362038;

        public static final int C319 = 2131362039;

        public static final int C32 = 2131362040;

        public static final int C320 = 2131362041;

        public static final int C321 = 2131362042;

        public static final int C322 = 2131362043;

        public static final int C323 = 2131362044;

        public static final int C324 = 2131362045;

        public static final int C325 = 2131362046;

        public static final int C326 = 2131362047;

        public static final int C327 = 2131362048;

        public static final int C328 = 2131362049;

        public static final int C329 = 2131362050;

        public static final int C33 = 2131362051;

        public static final int C330 = 2131362052;

        public static final int C331 = 2131362053;

        public static final int C332 = 2131362054;

        public static final int C333 = 2131362055;

        public static final int C334 = 2131362056;

        public static final int C335 = 2131362057;

        public static final int C336 = 2131362058;

        public static final int C337 = 2131362059;

        public static final int C338 = 2131362060;

        public static final int C339 = 2131362061;

        public static final int C34 = 2131362062;

        public static final int C340 = 2131362063;

        public static final int C341 = 2131362064;

        public static final int C342 = 2131362065;

        public static final int C343 = 2131362066;

        public static final int C344 = 2131362067;

        public static final int C345 = 2131362068;

        public static final int C346 = 2131362069;

        public static final int C347 = 2131362070;

        public static final int C348 = 2131362071;

        public static final int C35 = 2131362072;

        public static final int C36 = 2131362073;

        public static final int C37 = 2131362074;

        public static final int C38 = 2131362075;

        public static final int C39 = 2131362076;

        public static final int C4 = 2131362077;

        public static final int C40 = 2131362078;

        public static final int C42 = 2131362079;

        public static final int C43 = 2131362080;

        public static final int C44 = 2131362081;

        public static final int C45 = 2131362082;

        public static final int C46 = 2131362083;

        public static final int C47 = 2131362084;

        public static final int C48 = 2131362085;

        public static final int C49 = 2131362086;

        public static final int C5 = 2131362087;

        public static final int C50 = 2131362088;

        public static final int C51 = 2131362089;

        public static final int C52 = 2131362090;

        public static final int C53 = 2131362091;

        public static final int C54 = 2131362092;

        public static final int C55 = 2131362093;

        public static final int C56 = 2131362094;

        public static final int C57 = 2131362095;

        public static final int C58 = 2131362096;

        public static final int C59 = 2131362097;

        public static final int C6 = 2131362098;

        public static final int C60 = 2131362099;

        public static final int C61 = 2131362100;

        public static final int C62 = 2131362101;

        public static final int C63 = 2131362102;

        public static final int C64 = 2131362103;

        public static final int C65 = 2131362104;

        public static final int C66 = 2131362105;

        public static final int C67 = 2131362106;

        public static final int C68 = 2131362107;

        public static final int C69 = 2131362108;

        public static final int C7 = 2131362109;

        public static final int C70 = 2131362110;

        public static final int C71 = 2131362111;

        public static final int C72 = 2131362112;

        public static final int C73 = 2131362113;

        public static final int C74 = 2131362114;

        public static final int C75 = 2131362115;

        public static final int C76 = 2131362116;

        public static final int C77 = 2131362117;

        public static final int C78 = 2131362118;

        public static final int C79 = 2131362119;

        public static final int C8 = 2131362120;

        public static final int C80 = 2131362121;

        public static final int C81 = 2131362122;

        public static final int C82 = 2131362123;

        public static final int C83 = 2131362124;

        public static final int C84 = 2131362125;

        public static final int C85 = 2131362126;

        public static final int C86 = 2131362127;

        public static final int C87 = 2131362128;

        public static final int C88 = 2131362129;

        public static final int C89 = 2131362130;

        public static final int C9 = 2131362131;

        public static final int C90 = 2131362132;

        public static final int C91 = 2131362133;

        public static final int C92 = 2131362134;

        public static final int C93 = 2131362135;

        public static final int C94 = 2131362136;

        public static final int C95 = 2131362137;

        public static final int C96 = 2131362138;

        public static final int C97 = 2131362139;

        public static final int C98 = 2131362140;

        public static final int C99 = 2131362141;

        public static final int Setting_citydb_update_success = 2131362143;

        public static final int action_cancel = 2131363259;

        public static final int action_confirm = 2131362164;

        public static final int action_empty = 2131363260;

        public static final int address_error = 2131362201;

        public static final int ago_days = 2131362202;

        public static final int ago_publish_just = 2131362203;

        public static final int ago_publish_out = 2131362204;

        public static final int alarm_default_label = 2131362207;

        public static final int alarm_remainder_less_than_one_minute = 2131362208;

        public static final int alarm_remainder_time_tail = 2131362209;

        public static final int am = 2131362217;

        public static final int app_downloading = 2131362221;

        public static final int app_name = 2131361792;

        public static final int appstore_app_detail_title = 2131362223;

        public static final int appstore_app_install_fail = 2131362224;

        public static final int appstore_classify_num_left = 2131362225;

        public static final int appstore_classify_num_right = 2131362226;

        public static final int appstore_classify_title = 2131362227;

        public static final int appstore_detail_des_simple_title = 2131362228;

        public static final int appstore_detail_line1_title = 2131362229;

        public static final int appstore_detail_rating_tips = 2131362230;

        public static final int appstore_detail_size = 2131362231;

        public static final int appstore_detail_version = 2131362232;

        public static final int appstore_down_num = 2131362233;

        public static final int appstore_selector_application = 2131362234;

        public static final int appstore_selector_choice = 2131362235;

        public static final int appstore_selector_game = 2131362236;

        public static final int appstore_selector_title = 2131362237;

        public static final int bind_phone_tip_message = 2131362278;

        public static final int cancel = 2131362281;

        public static final int capture_screen = 2131362289;

        public static final int china = 2131362292;

        public static final int classify_refresh_des = 2131362295;

        public static final int click_retry = 2131362301;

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

        public static final int day_concat = 2131362366;

        public static final int days_ago_msg = 2131362369;

        public static final int default_label = 2131362370;

        public static final int dialog_send = 2131362392;

        public static final int didi_init_failed = 2131363387;

        public static final int done = 2131362406;

        public static final int download = 2131362407;

        public static final int download_no_wifi = 2131362410;

        public static final int empty = 2131363396;

        public static final int empty_data = 2131363397;

        public static final int empty_view_hint = 2131363398;

        public static final int error_view_hint = 2131363409;

        public static final int every_day = 2131362427;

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

        public static final int from_local_photo = 2131363459;

        public static final int goto_bind = 2131362477;

        public static final int have_identity_just_safe = 2131362482;

        public static final int hint = 2131362486;

        public static final int hint_input = 2131363468;

        public static final int hour = 2131362499;

        public static final int hour_ago_msg = 2131362500;

        public static final int hours_ago_msg = 2131362502;

        public static final int image_select_from_album = 2131362505;

        public static final int image_select_from_take_photo = 2131362506;

        public static final int input_text_limit = 2131363483;

        public static final int install = 2131362535;

        public static final int just_refresh = 2131362547;

        public static final int language_cn = 2131363490;

        public static final int language_desc_cn = 2131362549;

        public static final int language_desc_hk = 2131362550;

        public static final int language_desc_tw = 2131362551;

        public static final int language_hk = 2131362552;

        public static final int language_tw = 2131362553;

        public static final int life_item_car_limit = 2131362558;

        public static final int life_release_refresh = 2131362559;

        public static final int loading = 2131362591;

        public static final int location = 2131362596;

        public static final int location_permission_can_not_run = 2131363504;

        public static final int location_permission_content = 2131363505;

        public static final int login_and_comment = 2131362597;

        public static final int long_press_take_screen_shot = 2131362604;

        public static final int manual_share_type0 = 2131362606;

        public static final int minute = 2131362622;

        public static final int minute_ago_msg = 2131362623;

        public static final int minutes_ago_msg = 2131362624;

        public static final int mojitalk = 2131363531;

        public static final int month_ago_msg = 2131362639;

        public static final int months_ago_msg = 2131362640;

        public static final int more = 2131362641;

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

        public static final int myshop = 2131362668;

        public static final int network_downloading = 2131362672;

        public static final int network_exception = 2131362673;

        public static final int network_permission = 2131363585;

        public static final int never = 2131362675;

        public static final int no = 2131362681;

        public static final int no_local_picstorage = 2131363600;

        public static final int no_network = 2131363604;

        public static final int no_network_view_hint = 2131363605;

        public static final int no_wechat = 2131362689;

        public static final int ok = 2131362709;

        public static final int open = 2131362711;

        public static final int open_page_fail = 2131362712;

        public static final int pay_fail_tryagain = 2131362717;

        public static final int pay_result_wait = 2131362720;

        public static final int pay_success = 2131362721;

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

        public static final int picture_prepareing = 2131363631;

        public static final int please_wait = 2131363635;

        public static final int pm = 2131362750;

        public static final int pm_describe_1 = 2131362751;

        public static final int pm_describe_2 = 2131362752;

        public static final int pm_describe_3 = 2131362753;

        public static final int pm_describe_4 = 2131362754;

        public static final int pm_describe_5 = 2131362755;

        public static final int pm_describe_6 = 2131362756;

        public static final int pm_describe_7 = 2131362757;

        public static final int point_info = 2131363636;

        public static final int publish = 2131362780;

        public static final int rc_download_fail = 2131362782;

        public static final int rc_download_success = 2131362783;

        public static final int rc_download_success_install = 2131362784;

        public static final int rc_downloading = 2131362785;

        public static final int rc_nosdcardOrProtocted = 2131362786;

        public static final int rc_progress_text = 2131362787;

        public static final int refresh_fail = 2131362791;

        public static final int refresh_pull_down = 2131362792;

        public static final int register_weibo_info = 2131363655;

        public static final int save_picture_fail_msg = 2131363666;

        public static final int scene_preview_change_bg_tips = 2131363667;

        public static final int second_ago_msg = 2131362808;

        public static final int seconds_ago_msg = 2131362809;

        public static final int select_photo = 2131363676;

        public static final int send = 2131363678;

        public static final int server_error = 2131363680;

        public static final int setting_alarm_vibrate = 2131362840;

        public static final int share = 2131362911;

        public static final int share_add_shotpic = 2131363695;

        public static final int share_forcast_type0 = 2131362915;

        public static final int share_forcast_type1 = 2131362916;

        public static final int share_forcast_type2 = 2131362917;

        public static final int share_pick_photo = 2131363705;

        public static final int share_platform3 = 2131362919;

        public static final int share_take_photo = 2131363708;

        public static final int share_to = 2131363711;

        public static final int short_day_ago_msg = 2131362922;

        public static final int short_hour_ago_msg = 2131362923;

        public static final int short_minute_ago_msg = 2131362924;

        public static final int short_month_ago_msg = 2131362925;

        public static final int short_second_ago_msg = 2131362926;

        public static final int short_year_ago_msg = 2131362929;

        public static final int sina_authorization_cancled = 2131362932;

        public static final int sina_authorization_exception = 2131362933;

        public static final int sina_authorization_overdue = 2131362934;

        public static final int sina_share_cancel = 2131362935;

        public static final int sina_share_failed = 2131362936;

        public static final int sina_share_failed_not_install = 2131362937;

        public static final int sina_share_success = 2131362938;

        public static final int skin_download_num = 2131362950;

        public static final int skin_loading = 2131362963;

        public static final int skin_order_buy_ali = 2131362972;

        public static final int skin_order_buy_wx = 2131362973;

        public static final int skin_order_fail = 2131362975;

        public static final int skin_prompt_commentStr_limit = 2131362979;

        public static final int skin_prompt_no_comment_content = 2131362984;

        public static final int skin_prompt_not_comment = 2131362985;

        public static final int skin_rating = 2131362989;

        public static final int sms = 2131363019;

        public static final int sns_no_comment = 2131363023;

        public static final int sns_notify_click_refresh = 2131363024;

        public static final int solarterms_from = 2131363747;

        public static final int solarterms_today = 2131363748;

        public static final int storage_permission_content = 2131363766;

        public static final int take_picture = 2131363059;

        public static final int temp_unit_short = 2131363063;

        public static final int ten_thousand = 2131363777;

        public static final int this_pager_third_app_weixin_result = 2131363070;

        public static final int today = 2131363092;

        public static final int toast_send_comment_fail = 2131363090;

        public static final int toast_send_comment_ok = 2131363091;

        public static final int tomorrow = 2131363095;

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

        public static final int valid_toast_no_app = 2131363157;

        public static final int valid_toast_recomment = 2131363158;

        public static final int valid_toast_user_closed = 2131363159;

        public static final int valid_toast_user_forbid = 2131363160;

        public static final int voice_language_desc_cn = 2131363858;

        public static final int voice_language_desc_hk = 2131363859;

        public static final int voice_language_desc_tw = 2131363860;

        public static final int voice_month = 2131363165;

        public static final int weather_info_low_temperature = 2131363873;

        public static final int week = 2131363219;

        public static final int week_zhou = 2131363220;

        public static final int weekend = 2131363221;

        public static final int weixin_friends = 2131363222;

        public static final int weixin_friends_circle = 2131363223;

        public static final int working_day = 2131363237;

        public static final int year = 2131363239;

        public static final int year_ago_msg = 2131363240;

        public static final int years_ago_msg = 2131363241;

        public static final int yes = 2131363242;

        public static final int yesterday = 2131363243;
    }

    public static final class style {

        public static final int AppBaseTheme = 2131427328;

        public static final int Common_dialog_windows = 2131427344;

        public static final int Daily_datail_windws = 2131427351;

        public static final int GridPasswordView = 2131427355;

        public static final int GridPasswordView_Divider = 2131427356;

        public static final int GridPasswordView_EditText = 2131427357;

        public static final int GridPasswordView_TextView = 2131427358;

        public static final int MJProgressLoadingDark = 2131427365;

        public static final int MJProgressLoadingLight = 2131427366;

        public static final int MJTheme = 2131427367;

        public static final int MJ_Action_Button = 2131427369;

        public static final int MJ_Action_Button_Text = 2131427370;

        public static final int MJ_Dialog_Divider = 2131427371;

        public static final int MJ_Dialog_Light = 2131427372;

        public static final int MultipleStatusView = 2131427379;

        public static final int MultipleStatusView_Content = 2131427380;

        public static final int NoWindowBackground = 2131427381;

        public static final int NotificationContent = 2131427331;

        public static final int NotificationTitle = 2131427332;

        public static final int RightInAnim = 2131427388;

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

        public static final int SharePlatformWindow = 2131427402;

        public static final int WXPayActivityStyle = 2131427415;

        public static final int WebTheme = 2131427416;

        public static final int code_txt = 2131427421;

        public static final int dialog = 2131427422;

        public static final int progressBarHorizontal = 2131427435;

        public static final int ratingbar_customed = 2131427436;

        public static final int ratingbar_middle = 2131427437;

        public static final int ratingbar_smaller = 2131427438;

        public static final int rational_dialog = 2131427439;

        public static final int skin_tab_top = 2131427441;
    }

    public static final class styleable {

        public static final int AppStoreScrollerControl_store_barColor = 0;

        public static final int AppStoreScrollerControl_store_fadeDelay = 2;

        public static final int AppStoreScrollerControl_store_fadeDuration = 3;

        public static final int AppStoreScrollerControl_store_highlightColor = 1;

        public static final int AppStoreScrollerControl_store_roundRectRadius = 4;

        public static final int BannerLayoutStyle_autoPlayDuration = 10;

        public static final int BannerLayoutStyle_defaultImage = 13;

        public static final int BannerLayoutStyle_indicatorMargin = 9;

        public static final int BannerLayoutStyle_indicatorPosition = 7;

        public static final int BannerLayoutStyle_indicatorShape = 2;

        public static final int BannerLayoutStyle_indicatorSpace = 8;

        public static final int BannerLayoutStyle_isAutoPlay = 12;

        public static final int BannerLayoutStyle_scrollDuration = 11;

        public static final int BannerLayoutStyle_selectedIndicatorColor = 0;

        public static final int BannerLayoutStyle_selectedIndicatorHeight = 3;

        public static final int BannerLayoutStyle_selectedIndicatorWidth = 4;

        public static final int BannerLayoutStyle_unSelectedIndicatorColor = 1;

        public static final int BannerLayoutStyle_unSelectedIndicatorHeight = 5;

        public static final int BannerLayoutStyle_unSelectedIndicatorWidth = 6;

        public static final int CirclePageIndicator_android_background = 0;

        public static final int CirclePageIndicator_centered = 1;

        public static final int CirclePageIndicator_fillColor = 3;

        public static final int CirclePageIndicator_pageColor = 4;

        public static final int CirclePageIndicator_radius = 5;

        public static final int CirclePageIndicator_snap = 6;

        public static final int CirclePageIndicator_strokeColor = 7;

        public static final int CirclePageIndicator_strokeWidth = 2;

        public static final int DonutProgress_donut_background_color = 11;

        public static final int DonutProgress_donut_circle_starting_degree = 15;

        public static final int DonutProgress_donut_finished_color = 3;

        public static final int DonutProgress_donut_finished_stroke_width = 4;

        public static final int DonutProgress_donut_inner_bottom_text = 12;

        public static final int DonutProgress_donut_inner_bottom_text_color = 14;

        public static final int DonutProgress_donut_inner_bottom_text_size = 13;

        public static final int DonutProgress_donut_max = 1;

        public static final int DonutProgress_donut_prefix_text = 8;

        public static final int DonutProgress_donut_progress = 0;

        public static final int DonutProgress_donut_suffix_text = 9;

        public static final int DonutProgress_donut_text = 10;

        public static final int DonutProgress_donut_text_address_color = 17;

        public static final int DonutProgress_donut_text_address_size = 16;

        public static final int DonutProgress_donut_text_color = 7;

        public static final int DonutProgress_donut_text_size = 6;

        public static final int DonutProgress_donut_text_status_color = 19;

        public static final int DonutProgress_donut_text_status_size = 18;

        public static final int DonutProgress_donut_unfinished_color = 2;

        public static final int DonutProgress_donut_unfinished_stroke_width = 5;

        public static final int ExpandableTextView_animAlphaStart = 2;

        public static final int ExpandableTextView_animDuration = 1;

        public static final int ExpandableTextView_collapseDrawable = 4;

        public static final int ExpandableTextView_expandDrawable = 3;

        public static final int ExpandableTextView_maxCollapsedLines = 0;

        public static final int FancyCoverFlow_actionDistance = 5;

        public static final int FancyCoverFlow_maxRotation = 3;

        public static final int FancyCoverFlow_scaleDownGravity = 4;

        public static final int FancyCoverFlow_unselectedAlpha = 0;

        public static final int FancyCoverFlow_unselectedSaturation = 1;

        public static final int FancyCoverFlow_unselectedScale = 2;

        public static final int HorizontalListView_android_divider = 1;

        public static final int HorizontalListView_android_fadingEdgeLength = 0;

        public static final int HorizontalListView_android_requiresFadingEdge = 2;

        public static final int HorizontalListView_dividerWidth = 3;

        public static final int HorizontalScroller_pageWidth = 0;

        public static final int LabelView_android_gravity = 0;

        public static final int LabelView_label_bottomText = 4;

        public static final int LabelView_label_bottomTextAppearance = 8;

        public static final int LabelView_label_leftText = 1;

        public static final int LabelView_label_leftTextAppearance = 5;

        public static final int LabelView_label_rightText = 2;

        public static final int LabelView_label_rightTextAppearance = 6;

        public static final int LabelView_label_topText = 3;

        public static final int LabelView_label_topTextAppearance = 7;

        public static final int MJMultipleStatusLayout_emptyView = 2;

        public static final int MJMultipleStatusLayout_errorView = 1;

        public static final int MJMultipleStatusLayout_isLightMode = 4;

        public static final int MJMultipleStatusLayout_loadingView = 0;

        public static final int MJMultipleStatusLayout_noNetworkView = 3;

        public static final int MJPreferenceCategory_mj_category_height = 2;

        public static final int MJPreferenceCategory_showBottomLine = 1;

        public static final int MJPreferenceCategory_withGap = 0;

        public static final int MJPreferenceWithCenterText_empty = 0;

        public static final int MJPreferenceWithHeadIconDesc_headIcon = 0;

        public static final int MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon = 1;

        public static final int MJPreferenceWithLeftIcon_leftIcon = 0;

        public static final int MJPreferenceWithSwitchButton_isLastItemInThisGroupWithSwitchButton = 0;

        public static final int MJPreferenceWithSwitchButton_isNeedSaveProcess = 1;

        public static final int MJPreferenceWithValue_isLastItemInThisGroupWithValue = 2;

        public static final int MJPreferenceWithValue_value = 0;

        public static final int MJPreferenceWithValue_valueIcon = 1;

        public static final int MJPreferenceWithValue_valueWithRightArrow = 3;

        public static final int MJTitleBar_mjTbActionTextColor = 13;

        public static final int MJTitleBar_mjTbActionTextSize = 12;

        public static final int MJTitleBar_mjTbBackgroundColor = 11;

        public static final int MJTitleBar_mjTbLeftText = 0;

        public static final int MJTitleBar_mjTbLeftTextColor = 4;

        public static final int MJTitleBar_mjTbLeftTextDrawablePaddingSize = 3;

        public static final int MJTitleBar_mjTbLeftTextIcon = 1;

        public static final int MJTitleBar_mjTbLeftTextSize = 2;

        public static final int MJTitleBar_mjTbMarquee = 15;

        public static final int MJTitleBar_mjTbMatchStatusBar = 14;

        public static final int MJTitleBar_mjTbSubTitleText = 8;

        public static final int MJTitleBar_mjTbSubTitleTextColor = 10;

        public static final int MJTitleBar_mjTbSubTitleTextSize = 9;

        public static final int MJTitleBar_mjTbTitleText = 5;

        public static final int MJTitleBar_mjTbTitleTextColor = 7;

        public static final int MJTitleBar_mjTbTitleTextSize = 6;

        public static final int MJTitleBar_mjWithMarginRight = 16;

        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

        public static final int PtrFrameLayout_ptr_content = 1;

        public static final int PtrFrameLayout_ptr_duration_to_close = 4;

        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;

        public static final int PtrFrameLayout_ptr_header = 0;

        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;

        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;

        public static final int PtrFrameLayout_ptr_resistance = 2;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_layoutManager = 1;

        public static final int RecyclerView_reverseLayout = 3;

        public static final int RecyclerView_spanCount = 2;

        public static final int RecyclerView_stackFromEnd = 4;

        public static final int ScrollerControl_barColor = 0;

        public static final int ScrollerControl_fadeDelay = 2;

        public static final int ScrollerControl_fadeDuration = 3;

        public static final int ScrollerControl_highlightColor = 1;

        public static final int ScrollerControl_roundRectRadius = 4;

        public static final int SkinHorizontalScroller_skinpageWidth = 0;

        public static final int SwitchButton_sb_background = 11;

        public static final int SwitchButton_sb_border_width = 5;

        public static final int SwitchButton_sb_button_color = 9;

        public static final int SwitchButton_sb_checked = 6;

        public static final int SwitchButton_sb_checked_color = 4;

        public static final int SwitchButton_sb_effect_duration = 8;

        public static final int SwitchButton_sb_enable_effect = 12;

        public static final int SwitchButton_sb_shadow_color = 2;

        public static final int SwitchButton_sb_shadow_effect = 7;

        public static final int SwitchButton_sb_shadow_offset = 1;

        public static final int SwitchButton_sb_shadow_radius = 0;

        public static final int SwitchButton_sb_show_indicator = 10;

        public static final int SwitchButton_sb_uncheck_color = 3;

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

        public static final int gridPasswordView_gpvGridColor = 3;

        public static final int gridPasswordView_gpvLineColor = 2;

        public static final int gridPasswordView_gpvLineWidth = 4;

        public static final int gridPasswordView_gpvPasswordLength = 5;

        public static final int gridPasswordView_gpvPasswordTransformation = 6;

        public static final int gridPasswordView_gpvPasswordType = 7;

        public static final int gridPasswordView_gpvTextColor = 0;

        public static final int gridPasswordView_gpvTextSize = 1;

        public static final int roundedimageview_border_inside_color = 2;

        public static final int roundedimageview_border_outside_color = 3;

        public static final int roundedimageview_border_thickness = 0;

        public static final int roundedimageview_out_border_thickness = 1;

        public static final int wheelview_wv_dividerColor = 4;

        public static final int wheelview_wv_gravity = 0;

        public static final int wheelview_wv_textColorCenter = 3;

        public static final int wheelview_wv_textColorOut = 2;

        public static final int wheelview_wv_textSize = 1;

        public static final int[] AppStoreScrollerControl = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980};

        public static final int[] BannerLayoutStyle = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
                2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
                2130771998};

        public static final int[] CirclePageIndicator = {16842964, 2130771970, 2130771973, 2130771999, 2130772000,
                2130772001, 2130772002, 2130772003};

        public static final int[] DonutProgress = {2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
                2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
                2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031};

        public static final int[] ExpandableTextView = {2130772056, 2130772057, 2130772058, 2130772059, 2130772060};

        public static final int[] FancyCoverFlow = {2130772061, 2130772062, 2130772063, 2130772064, 2130772065,
                2130772066};

        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130772080};

        public static final int[] HorizontalScroller = {2130772081};

        public static final int[] LabelView = {16842927, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
                2130772089, 2130772090, 2130772091};

        public static final int[] MJMultipleStatusLayout = {2130772093, 2130772094, 2130772095, 2130772096,
                2130772097};

        public static final int[] MJPreferenceCategory = {2130772098, 2130772099, 2130772100};

        public static final int[] MJPreferenceWithCenterText = {2130772101};

        public static final int[] MJPreferenceWithHeadIconDesc = {2130772102};

        public static final int[] MJPreferenceWithLeftIcon = {2130772103, 2130772104};

        public static final int[] MJPreferenceWithSwitchButton = {2130772105, 2130772106};

        public static final int[] MJPreferenceWithValue = {2130772107, 2130772108, 2130772109, 2130772110};

        public static final int[] MJTitleBar = {2130772111, 2130772112, 2130772113, 2130772114, 2130772115,
                2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123,
                2130772124, 2130772125, 2130772126, 2130772127};

        public static final int[] PtrClassicHeader = {2130772129};

        public static final int[] PtrFrameLayout = {2130772130, 2130772131, 2130772132, 2130772133, 2130772134,
                2130772135, 2130772136, 2130772137};

        public static final int[] RecyclerView = {16842948, 2130772143, 2130772144, 2130772145, 2130772146};

        public static final int[] ScrollerControl = {2130772152, 2130772153, 2130772154, 2130772155, 2130772156};

        public static final int[] SkinHorizontalScroller = {2130772164};

        public static final int[] SwitchButton = {2130772170, 2130772171, 2130772172, 2130772173, 2130772174,
                2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182};

        public static final int[] ViewPagerIndicator = {2130772189};

        public static final int[] gridPasswordView = {2130772206, 2130772207, 2130772208, 2130772209, 2130772210,
                2130772211, 2130772212, 2130772213};

        public static final int[] roundedimageview = {2130772214, 2130772215, 2130772216, 2130772217};

        public static final int[] wheelview = {2130772222, 2130772223, 2130772224, 2130772225, 2130772226};
    }

    public static final class xml {

        public static final int weather_scene_fog_and_haze = 2131165204;

        public static final int weather_scene_fog_day = 2131165205;

        public static final int weather_scene_fog_night = 2131165206;

        public static final int weather_scene_moderate_rain_day = 2131165207;

        public static final int weather_scene_moderate_rain_night = 2131165208;

        public static final int weather_scene_moderate_snow_day = 2131165209;

        public static final int weather_scene_moderate_snow_night = 2131165210;

        public static final int weather_scene_na = 2131165211;

        public static final int weather_scene_sunny_day = 2131165212;

        public static final int weather_scene_sunny_night = 2131165213;
    }
}
