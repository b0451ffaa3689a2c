package com.dradenix.forum;

/*
 * Generated resource identifiers: attr, array and anim.
 */
public final class R {
    public static final class array {
        public static final int wind_units_hk = 2131492901;
        public static final int scene_preview_name = 2131492898;
        public static final int solar_terms = 2131492899;
        public static final int week_array = 2131492882;
        public static final int city_ids = 2131492890;

        public static final int face_emotion_array = 2131492872;
        public static final int day_week = 2131492867;
        public static final int month_format1 = 2131492873;

        public static final int month_format2 = 2131492874;

        public static final int units_hk_description = 2131492878;

        public static final int day_week_format1 = 2131492868;

        public static final int day_week_format2 = 2131492869;

        public static final int day_week_format3 = 2131492870;

        public static final int day_week_format4 = 2131492871;

        public static final int array_comment_list_other_mode = 2131492885;

        public static final int form_list_only_delete_mode = 2131492891;

        public static final int form_list_only_report_mode = 2131492892;

        public static final int form_list_other_mode = 2131492893;

        public static final int form_list_owner_mode = 2131492894;
    }

    public static final class attr {
        public static final int SwipeBackLayoutStyle = 2130771968;
        public static final int WhichSwtich = 2130772157;
        public static final int above_wave_color = 2130772190;
        public static final int actionDistance = 2130772066;
        public static final int animAlphaStart = 2130772058;
        public static final int animDuration = 2130772057;
        public static final int autoPlayDuration = 2130771995;
        public static final int autoStart = 2130772188;
        public static final int barColor = 2130772152;
        public static final int blow_wave_color = 2130772191;
        public static final int bord_inside_color = 2130772220;
        public static final int bord_outside_color = 2130772221;
        public static final int bord_thickness = 2130772218;
        public static final int border_inside_color = 2130772216;
        public static final int border_outside_color = 2130772217;
        public static final int border_thickness = 2130772214;
        public static final int centered = 2130771970;
        public static final int click_remove_id = 2130772048;
        public static final int collapseDrawable = 2130772060;
        public static final int collapsed_height = 2130772032;
        public static final int color = 2130772092;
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
        public static final int drag_enabled = 2130772042;
        public static final int drag_handle_id = 2130772046;
        public static final int drag_scroll_start = 2130772033;
        public static final int drag_start_mode = 2130772045;
        public static final int drop_animation_duration = 2130772041;
        public static final int dtlCaptureTop = 2130772055;
        public static final int dtlCollapseOffset = 2130772050;
        public static final int dtlDragContentView = 2130772054;
        public static final int dtlOpen = 2130772052;
        public static final int dtlOverDrag = 2130772051;
        public static final int dtlTopView = 2130772053;
        public static final int edge_flag = 2130772166;
        public static final int edge_size = 2130772165;
        public static final int empty = 2130772101;
        public static final int emptyView = 2130772095;
        public static final int errorView = 2130772094;
        public static final int expandDrawable = 2130772059;
        public static final int fadeDelay = 2130772154;
        public static final int fadeDuration = 2130772155;
        public static final int fillColor = 2130771999;
        public static final int fling_handle_id = 2130772047;
        public static final int float_alpha = 2130772038;
        public static final int float_background_color = 2130772035;
        public static final int freezesAnimation = 2130772079;
        public static final int gifSource = 2130772077;
        public static final int gpvGridColor = 2130772209;
        public static final int gpvLineColor = 2130772208;
        public static final int gpvLineWidth = 2130772210;
        public static final int gpvPasswordLength = 2130772211;
        public static final int gpvPasswordTransformation = 2130772212;
        public static final int gpvPasswordType = 2130772213;
        public static final int gpvTextColor = 2130772206;
        public static final int gpvTextSize = 2130772207;
        public static final int headIcon = 2130772102;
        public static final int headimage = 2130772083;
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
        public static final int isOpaque = 2130772078;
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
        public static final int max_drag_scroll_speed = 2130772034;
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
        public static final int numColumns = 2130772202;
        public static final int out_bord_thickness = 2130772219;
        public static final int out_border_thickness = 2130772215;
        public static final int pageColor = 2130772000;
        public static final int pageWidth = 2130772081;
        public static final int pageWidth2 = 2130772082;
        public static final int pause = 2130772205;
        public static final int position = 2130772128;
        public static final int progress = 2130772192;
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
        public static final int radius2 = 2130772150;
        public static final int remove_animation_duration = 2130772040;
        public static final int remove_enabled = 2130772044;
        public static final int remove_mode = 2130772036;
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
        public static final int shadow_bottom = 2130772169;
        public static final int shadow_left = 2130772167;
        public static final int shadow_right = 2130772168;
        public static final int shape = 2130772010;
        public static final int showBottomLine = 2130772099;
        public static final int skinpageWidth = 2130772164;
        public static final int slide_shuffle_speed = 2130772039;
        public static final int snap = 2130772002;
        public static final int sort_enabled = 2130772043;
        public static final int spanCount = 2130772144;
        public static final int speed = 2130772204;
        public static final int stackFromEnd = 2130772146;
        public static final int starCount = 2130772140;
        public static final int starDistance = 2130772138;
        public static final int starEmpty = 2130772141;
        public static final int starFill = 2130772142;
        public static final int starSize = 2130772139;
        public static final int strokeColor = 2130772003;
        public static final int strokeWidth = 2130771973;
        public static final int svg_raw_resource = 2130772011;
        public static final int track_drag_sort = 2130772037;
        public static final int unSelectedIndicatorColor = 2130771986;
        public static final int unSelectedIndicatorHeight = 2130771990;
        public static final int unSelectedIndicatorWidth = 2130771991;
        public static final int unselectedAlpha = 2130772061;
        public static final int unselectedColor = 2130771975;
        public static final int unselectedSaturation = 2130772062;
        public static final int unselectedScale = 2130772063;
        public static final int use_default_controller = 2130772049;
        public static final int value = 2130772107;
        public static final int valueIcon = 2130772108;
        public static final int valueWithRightArrow = 2130772110;
        public static final int verticalSpacing = 2130772203;
        public static final int vpiCirclePageIndicatorStyle = 2130772189;
        public static final int waveViewStyle = 2130772183;
        public static final int wave_height = 2130772194;
        public static final int wave_hz = 2130772195;
        public static final int wave_length = 2130772193;
        public static final int withGap = 2130772098;
        public static final int wv_dividerColor = 2130772226;
        public static final int wv_gravity = 2130772222;
        public static final int wv_textColorCenter = 2130772225;
        public static final int wv_textColorOut = 2130772224;
        public static final int wv_textSize = 2130772223;
    }

    public static final class anim {
        public static final int activity_alpha_in = 2131034112;
        public static final int activity_alpha_out = 2131034113;
        public static final int activity_close_bottom_out = 2131034114;
        public static final int activity_close_left_in = 2131034115;
        public static final int activity_close_left_out = 2131034116;
        public static final int activity_from_right_in = 2131034117;
        public static final int activity_left_out = 2131034118;
        public static final int activity_open_bottom_in = 2131034119;
        public static final int activity_open_left_in = 2131034120;
        public static final int activity_open_right_in = 2131034121;
        public static final int activity_open_right_out = 2131034122;
        public static final int activity_to_right_out = 2131034124;
        public static final int activity_zoom_in_enter = 2131034125;
        public static final int activity_zoom_out_exit = 2131034126;
        public static final int alpha_in = 2131034129;
        public static final int alpha_out = 2131034130;
        public static final int anim_empty_instead = 2131034131;
        public static final int close_activity_bottom_out = 2131034136;
        public static final int dialog_bottom_in = 2131034140;
        public static final int dialog_bottom_out = 2131034141;
        public static final int dialog_top_in = 2131034142;
        public static final int dialog_top_out = 2131034143;
        public static final int empty_instead = 2131034144;
        public static final int full_video_rotate = 2131034148;
        public static final int open_activity_bottom_in = 2131034158;
        public static final int quit_fullscreen = 2131034163;
        public static final int start_fullscreen = 2131034169;

        public static final int new_topic_refresh_rotate;

        static {
            new_topic_refresh_rotate = 2131034157;
        }
    }
}
