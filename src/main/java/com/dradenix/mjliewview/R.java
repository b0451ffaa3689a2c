package com.dradenix.mjliewview;

// Resource IDs for the XML, styleable, style and string resources.
public final class R {

    public static final class xml {
        public static final int weather_scene_fog_and_haze = 0x7f070014;

        public static final int weather_scene_fog_day = 0x7f070015;

        public static final int weather_scene_fog_night = 0x7f070016;

        public static final int weather_scene_moderate_rain_day = 0x7f070017;

        public static final int weather_scene_moderate_rain_night = 0x7f070018;

        public static final int weather_scene_moderate_snow_day = 0x7f070019;

        public static final int weather_scene_moderate_snow_night = 0x7f07001a;

        public static final int weather_scene_na = 0x7f07001b;

        public static final int weather_scene_sunny_day = 0x7f07001c;

        public static final int weather_scene_sunny_night = 0x7f07001d;
    }

    public static final class style {
        public static final int AdSettingItemText = 0x7f0b000a;

        public static final int AdSettingTextFirstStyle = 0x7f0b000b;

        public static final int AdTheme_Dialog = 0x7f0b000c;

        public static final int AppBaseTheme = 0x7f0b0000;

        public static final int Crop = 0x7f0b0011;

        public static final int Crop_ActionButton = 0x7f0b0012;

        public static final int Crop_ActionButtonText = 0x7f0b0013;

        public static final int Crop_ActionButtonText_Cancel = 0x7f0b0014;

        public static final int Crop_ActionButtonText_Done = 0x7f0b0015;

        public static final int Crop_DoneCancelBar = 0x7f0b0016;

        public static final int Daily_datail_windws = 0x7f0b0017;

        public static final int GridPasswordView = 0x7f0b001b;

        public static final int GridPasswordView_Divider = 0x7f0b001c;

        public static final int GridPasswordView_EditText = 0x7f0b001d;

        public static final int GridPasswordView_TextView = 0x7f0b001e;

        public static final int MJProgressLoadingDark = 0x7f0b0025;

        public static final int MJProgressLoadingLight = 0x7f0b0026;

        public static final int MJTheme = 0x7f0b0027;

        public static final int MJ_Action_Button = 0x7f0b0029;

        public static final int MJ_Action_Button_Text = 0x7f0b002a;

        public static final int MJ_Dialog_Divider = 0x7f0b002b;

        public static final int MJ_Dialog_Light = 0x7f0b002c;

        public static final int MenuPopupAnimation = 0x7f0b0030;

        public static final int MojiAppTheme = 0x7f0b0031;

        public static final int MojiAppThemeTransparent = 0x7f0b0032;

        public static final int MultipleStatusView = 0x7f0b0033;

        public static final int MultipleStatusView_Content = 0x7f0b0034;

        public static final int NotificationContent = 0x7f0b0003;

        public static final int NotificationTitle = 0x7f0b0004;

        public static final int PhotoActivityDialogTheme = 0x7f0b003a;

        public static final int RightInAnim = 0x7f0b003c;

        public static final int SettingGroup = 0x7f0b003d;

        public static final int SettingGroupGap = 0x7f0b003e;

        public static final int SettingItemDivideWithBottom = 0x7f0b003f;

        public static final int SettingItemDivideWithMarginLeft = 0x7f0b0040;

        public static final int SettingItemDivideWithMarginLeftNoIcon = 0x7f0b0041;

        public static final int SettingItemDivider = 0x7f0b0042;

        public static final int SettingItemEditText = 0x7f0b0043;

        public static final int SettingItemText = 0x7f0b0044;

        public static final int SettingItemTextOnlyShow = 0x7f0b0045;

        public static final int SettingItemValueText = 0x7f0b0046;

        public static final int SettingTextActionStyle = 0x7f0b0047;

        public static final int SettingTextFirstStyle = 0x7f0b0048;

        public static final int SettingTextSecondStyle = 0x7f0b0049;

        public static final int SharePlatformWindow = 0x7f0b004a;

        public static final int SuperCheckboxTheme = 0x7f0b004b;

        public static final int WXPayActivityStyle = 0x7f0b0057;

        public static final int WebTheme = 0x7f0b0058;

        public static final int code_txt = 0x7f0b005d;

        public static final int dialog = 0x7f0b005e;

        public static final int jc_popup_toast_anim = 0x7f0b0064;

        public static final int jc_style_dialog_progress = 0x7f0b0065;

        public static final int jc_vertical_progressBar = 0x7f0b0066;

        public static final int popup_window_anim = 0x7f0b006a;

        public static final int progressBarHorizontal = 0x7f0b006b;

        public static final int rational_dialog = 0x7f0b006f;

        public static final int rightIn_rightOut_anim = 0x7f0b0070;

        public static final int text_white_shadow = 0x7f0b0072;

        public static final int Common_dialog_windows = 0x7f0b0010;

        public static final int Dialog_Animation = 0x7f0b0018;

        public static final int NoWindowBackground = 0x7f0b0035;

        public static final int myDialogTheme = 0x7f0b0069;
    }

    public static final class styleable {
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

        public static final int CropImageView_crophighlightColor = 0;

        public static final int CropImageView_showCircle = 2;

        public static final int CropImageView_showHandles = 3;

        public static final int CropImageView_showThirds = 1;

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

        public static final int GifTextureView_gifSource = 0;

        public static final int GifTextureView_isOpaque = 1;

        public static final int GifView_freezesAnimation = 0;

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

        public static final int MDProgress_color = 0;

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

        public static final int Mj_Ad_position = 0;

        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

        public static final int PtrFrameLayout_ptr_content = 1;

        public static final int PtrFrameLayout_ptr_duration_to_close = 4;

        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;

        public static final int PtrFrameLayout_ptr_header = 0;

        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;

        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;

        public static final int PtrFrameLayout_ptr_resistance = 2;

        public static final int RatingBar_starCount = 2;

        public static final int RatingBar_starDistance = 0;

        public static final int RatingBar_starEmpty = 3;

        public static final int RatingBar_starFill = 4;

        public static final int RatingBar_starSize = 1;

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

        public static final int[] BannerLayoutStyle = new int[] {
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d, 0x7f01001e
        };

        public static final int[] CirclePageIndicator = new int[] {
                0x010100d4, 0x7f010002, 0x7f010005, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
        };

        public static final int[] CropImageView = new int[] {
                0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
        };

        public static final int[] DonutProgress = new int[] {
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
                0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f
        };

        public static final int[] ExpandableTextView = new int[] {
                0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b,
                0x7f01005c
        };

        public static final int[] FancyCoverFlow = new int[] {
                0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060,
                0x7f010061, 0x7f010062
        };

        public static final int[] GifTextureView = new int[] {
                0x7f01006d, 0x7f01006e
        };

        public static final int[] GifView = new int[] {
                0x7f01006f
        };

        public static final int[] HorizontalListView = new int[] {
                0x010100e0, 0x01010129, 0x010103a5, 0x7f010070
        };

        public static final int[] HorizontalScroller = new int[] {
                0x7f010071
        };

        public static final int[] LabelView = new int[] {
                0x010100af, 0x7f010074, 0x7f010075, 0x7f010076,
                0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
                0x7f01007b
        };

        public static final int[] MDProgress = new int[] {
                0x7f01007c
        };

        public static final int[] MJMultipleStatusLayout = new int[] {
                0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080,
                0x7f010081
        };

        public static final int[] MJPreferenceCategory = new int[] {
                0x7f010082, 0x7f010083, 0x7f010084
        };

        public static final int[] MJPreferenceWithCenterText = new int[] {
                0x7f010085
        };

        public static final int[] MJPreferenceWithHeadIconDesc = new int[] {
                0x7f010086
        };

        public static final int[] MJPreferenceWithLeftIcon = new int[] {
                0x7f010087, 0x7f010088
        };

        public static final int[] MJPreferenceWithSwitchButton = new int[] {
                0x7f010089, 0x7f01008a
        };

        public static final int[] MJPreferenceWithValue = new int[] {
                0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e
        };

        public static final int[] MJTitleBar = new int[] {
                0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092,
                0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096,
                0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a,
                0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e,
                0x7f01009f
        };

        public static final int[] Mj_Ad = new int[] {
                0x7f0100a0
        };

        public static final int[] PtrClassicHeader = new int[] {
                0x7f0100a1
        };

        public static final int[] PtrFrameLayout = new int[] {
                0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5,
                0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9
        };

        public static final int[] RatingBar = new int[] {
                0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
                0x7f0100ae
        };

        public static final int[] RecyclerView = new int[] {
                0x010100c4, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
                0x7f0100b2
        };

        public static final int[] ScrollerControl = new int[] {
                0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb,
                0x7f0100bc
        };

        public static final int[] SkinHorizontalScroller = new int[] {
                0x7f0100c4
        };

        public static final int[] SwitchButton = new int[] {
                0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd,
                0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1,
                0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5,
                0x7f0100d6
        };

        public static final int[] ViewPagerIndicator = new int[] {
                0x7f0100dd
        };

        public static final int[] gridPasswordView = new int[] {
                0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
                0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5
        };

        public static final int[] roundedimageview = new int[] {
                0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9
        };

        public static final int[] wheelview = new int[] {
                0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101,
                0x7f010102
        };
    }

    public static final class string {
        public static final int C1 = 0x7f0a000a;

        public static final int C10 = 0x7f0a000b;

        public static final int C100 = 0x7f0a000c;

        public static final int C101 = 0x7f0a000d;

        public static final int C102 = 0x7f0a000e;

        public static final int C103 = 0x7f0a000f;

        public static final int C104 = 0x7f0a0010;

        public static final int C105 = 0x7f0a0011;

        public static final int C106 = 0x7f0a0012;

        public static final int C107 = 0x7f0a0013;

        public static final int C108 = 0x7f0a0014;

        public static final int C109 = 0x7f0a0015;

        public static final int C11 = 0x7f0a0016;

        public static final int C110 = 0x7f0a0017;

        public static final int C111 = 0x7f0a0018;

        public static final int C112 = 0x7f0a0019;

        public static final int C113 = 0x7f0a001a;

        public static final int C114 = 0x7f0a001b;

        public static final int C115 = 0x7f0a001c;

        public static final int C117 = 0x7f0a001d;

        public static final int C118 = 0x7f0a001e;

        public static final int C119 = 0x7f0a001f;

        public static final int C12 = 0x7f0a0020;

        public static final int C120 = 0x7f0a0021;

        public static final int C121 = 0x7f0a0022;

        public static final int C122 = 0x7f0a0023;

        public static final int C123 = 0x7f0a0024;

        public static final int C124 = 0x7f0a0025;

        public static final int C125 = 0x7f0a0026;

        public static final int C126 = 0x7f0a0027;

        public static final int C127 = 0x7f0a0028;

        public static final int C128 = 0x7f0a0029;

        public static final int C13 = 0x7f0a002a;

        public static final int C130 = 0x7f0a002b;

        public static final int C131 = 0x7f0a002c;

        public static final int C133 = 0x7f0a002d;

        public static final int C134 = 0x7f0a002e;

        public static final int C135 = 0x7f0a002f;

        public static final int C136 = 0x7f0a0030;

        public static final int C137 = 0x7f0a0031;

        public static final int C138 = 0x7f0a0032;

        public static final int C139 = 0x7f0a0033;

        public static final int C14 = 0x7f0a0034;

        public static final int C140 = 0x7f0a0035;

        public static final int C141 = 0x7f0a0036;

        public static final int C142 = 0x7f0a0037;

        public static final int C143 = 0x7f0a0038;

        public static final int C144 = 0x7f0a0039;

        public static final int C145 = 0x7f0a003a;

        public static final int C146 = 0x7f0a003b;

        public static final int C147 = 0x7f0a003c;

        public static final int C148 = 0x7f0a003d;

        public static final int C149 = 0x7f0a003e;

        public static final int C15 = 0x7f0a003f;
    }
}
