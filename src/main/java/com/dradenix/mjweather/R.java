package com.dradenix.mjweather;

@SuppressWarnings("all")
public final class R {

	/**
	 * Attribute id arrays for custom views and the index of each attribute within its array.
	 */
	public static final class styleable {
		public static final int[] AppStoreScrollerControl = { 2130771976, 2130771977, 2130771978, 2130771979, 2130771980 };
		public static final int AppStoreScrollerControl_store_barColor = 0x00000000;
		public static final int AppStoreScrollerControl_store_fadeDelay = 0x00000002;
		public static final int AppStoreScrollerControl_store_fadeDuration = 0x00000003;
		public static final int AppStoreScrollerControl_store_highlightColor = 0x00000001;
		public static final int AppStoreScrollerControl_store_roundRectRadius = 0x00000004;

		public static final int[] AppUpdateContent = { 2130771981, 2130771982, 2130771983, 2130771984 };
		public static final int AppUpdateContent_update_number = 0;
		public static final int AppUpdateContent_update_text_color = 2;
		public static final int AppUpdateContent_update_text_margin = 3;
		public static final int AppUpdateContent_update_text_size = 1;

		public static final int[] BannerLayoutStyle = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998 };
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

		public static final int[] CirclePageIndicator = { 16842964, 2130771970, 2130771973, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003 };
		public static final int CirclePageIndicator_android_background = 0;
		public static final int CirclePageIndicator_centered = 1;
		public static final int CirclePageIndicator_fillColor = 3;
		public static final int CirclePageIndicator_pageColor = 4;
		public static final int CirclePageIndicator_radius = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 2;

		public static final int[] Coordinator = { 2130772004, 2130772005 };
		public static final int Coordinator_depends = 0;
		public static final int Coordinator_layout_moji_behavior = 1;

		public static final int[] CropImageView = { 2130772006, 2130772007, 2130772008, 2130772009 };
		public static final int CropImageView_crophighlightColor = 0;
		public static final int CropImageView_showCircle = 2;
		public static final int CropImageView_showHandles = 3;
		public static final int CropImageView_showThirds = 1;

		public static final int[] CustomShapeImageView = { 2130772010, 2130772011 };
		public static final int CustomShapeImageView_shape = 0;
		public static final int CustomShapeImageView_svg_raw_resource = 1;

		public static final int[] DonutProgress = { 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031 };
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

		public static final int[] DragSortListView = { 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049 };
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_use_default_controller = 17;

		public static final int[] DragTopLayout = { 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055 };
		public static final int DragTopLayout_dtlCaptureTop = 5;
		public static final int DragTopLayout_dtlCollapseOffset = 0;
		public static final int DragTopLayout_dtlDragContentView = 4;
		public static final int DragTopLayout_dtlOpen = 2;
		public static final int DragTopLayout_dtlOverDrag = 1;
		public static final int DragTopLayout_dtlTopView = 3;

		public static final int[] ExpandableTextView = { 2130772056, 2130772057, 2130772058, 2130772059, 2130772060 };
		public static final int ExpandableTextView_animAlphaStart = 2;
		public static final int ExpandableTextView_animDuration = 1;
		public static final int ExpandableTextView_collapseDrawable = 4;
		public static final int ExpandableTextView_expandDrawable = 3;
		public static final int ExpandableTextView_maxCollapsedLines = 0;

		public static final int[] FancyCoverFlow = { 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066 };
		public static final int FancyCoverFlow_actionDistance = 5;
		public static final int FancyCoverFlow_maxRotation = 3;
		public static final int FancyCoverFlow_scaleDownGravity = 4;
		public static final int FancyCoverFlow_unselectedAlpha = 0;
		public static final int FancyCoverFlow_unselectedSaturation = 1;
		public static final int FancyCoverFlow_unselectedScale = 2;

		public static final int[] FlowLayout = { 2130772067, 2130772068, 2130772069, 2130772070 };
		public static final int FlowLayout_debugDraw = 3;
		public static final int FlowLayout_lay_horizontal_spacing = 0;
		public static final int FlowLayout_lay_orientation = 2;
		public static final int FlowLayout_lay_vertical_spacing = 1;

		public static final int[] FlowLayout_Layout = { 16842927, 16842931, 2130772071, 2130772072, 2130772073 };

		public static final int FlowLayout_Layout_android_gravity = 0;
		public static final int FlowLayout_Layout_android_layout_gravity = 1;

		public static final int FlowLayout_Layout_horizontal_spacing = 2;
		public static final int FlowLayout_Layout_orientation = 4;
		public static final int FlowLayout_Layout_vertical_spacing = 3;

		public static final int[] FlowLayout_LayoutParams = { 2130772074, 2130772075, 2130772076 };
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;

		public static final int FlowLayout_LayoutParams_layout_newLine = 0;
		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

		public static final int[] GifTextureView = { 2130772077, 2130772078 };
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;

		public static final int[] GifView = { 2130772079 };
		public static final int GifView_freezesAnimation = 0;

		/**
		 * HorizontalListView related properties
		 */
		public static final int[] HorizontalListView = { 16842976, 16843049, 16843685, 2130772080 };
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_dividerWidth = 3;

		public static final int[] HorizontalScroller = { 2130772081 };
		public static final int HorizontalScroller_pageWidth = 0x00000000;

		public static final int[] HorizontalScrollerView = { 2130772082 };
		public static final int HorizontalScrollerView_pageWidth2 = 0x00000000;

		public static final int[] ImageFlowLayout = { 16842927 };
		public static final int ImageFlowLayout_android_gravity = 0;

		public static final int[] ImgListView = { 2130772083 };
		public static final int ImgListView_headimage = 0x00000000;

		public static final int[] LabelView = { 16842927, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089, 2130772090, 2130772091 };
		public static final int LabelView_android_gravity = 0;
		public static final int LabelView_label_bottomText = 4;
		public static final int LabelView_label_bottomTextAppearance = 8;
		public static final int LabelView_label_leftText = 1;
		public static final int LabelView_label_leftTextAppearance = 5;
		public static final int LabelView_label_rightText = 2;
		public static final int LabelView_label_rightTextAppearance = 6;
		public static final int LabelView_label_topText = 3;
		public static final int LabelView_label_topTextAppearance = 7;

		public static final int[] MDProgress = { 2130772092 };
		public static final int MDProgress_color = 0;

		public static final int[] MJMultipleStatusLayout = { 2130772093, 2130772094, 2130772095, 2130772096, 2130772097 };
		public static final int MJMultipleStatusLayout_emptyView = 2;
		public static final int MJMultipleStatusLayout_errorView = 1;
		public static final int MJMultipleStatusLayout_isLightMode = 4;
		public static final int MJMultipleStatusLayout_loadingView = 0;
		public static final int MJMultipleStatusLayout_noNetworkView = 3;

		public static final int[] MJPreferenceCategory = { 2130772098, 2130772099, 2130772100 };
		public static final int MJPreferenceCategory_mj_category_height = 2;
		public static final int MJPreferenceCategory_showBottomLine = 1;
		public static final int MJPreferenceCategory_withGap = 0;

		public static final int[] MJPreferenceWithCenterText = { 2130772101 };
		public static final int MJPreferenceWithCenterText_empty = 0;

		public static final int[] MJPreferenceWithHeadIconDesc = { 2130772102 };
		public static final int MJPreferenceWithHeadIconDesc_headIcon = 0;

		public static final int[] MJPreferenceWithLeftIcon = { 2130772103, 2130772104 };
		public static final int MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon = 1;
		public static final int MJPreferenceWithLeftIcon_leftIcon = 0;

		public static final int[] MJPreferenceWithSwitchButton = { 2130772105, 2130772106 };
		public static final int MJPreferenceWithSwitchButton_isLastItemInThisGroupWithSwitchButton = 0;
		public static final int MJPreferenceWithSwitchButton_isNeedSaveProcess = 1;

		public static final int[] MJPreferenceWithValue = { 2130772107, 2130772108, 2130772109, 2130772110 };
		public static final int MJPreferenceWithValue_isLastItemInThisGroupWithValue = 2;
		public static final int MJPreferenceWithValue_value = 0;
		public static final int MJPreferenceWithValue_valueIcon = 1;
		public static final int MJPreferenceWithValue_valueWithRightArrow = 3;

		public static final int[] MJTitleBar = { 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127 };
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

		public static final int[] Mj_Ad = { 2130772128 };
		public static final int Mj_Ad_position = 0;

		public static final int[] PtrClassicHeader = { 2130772129 };
		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0x00000000;

		public static final int[] PtrFrameLayout = { 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137 };
		public static final int PtrFrameLayout_ptr_content = 0x00000001;
		public static final int PtrFrameLayout_ptr_duration_to_close = 0x00000004;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 0x00000005;
		public static final int PtrFrameLayout_ptr_header = 0x00000000;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 0x00000007;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 0x00000006;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 0x00000003;
		public static final int PtrFrameLayout_ptr_resistance = 0x00000002;

		public static final int[] RatingBar = { 2130772138, 2130772139, 2130772140, 2130772141, 2130772142 };
		public static final int RatingBar_starCount = 2;
		public static final int RatingBar_starDistance = 0;
		public static final int RatingBar_starEmpty = 3;

		public static final int RatingBar_starFill = 4;
		public static final int RatingBar_starSize = 1;
		public static final int[] RecyclerView = { 16842948, 2130772143, 2130772144, 2130772145, 2130772146
		};
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;

		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;

		public static final int[] RecyclerViewPager = { 2130772147,
				2130772148, 2130772149 };
		public static final int RecyclerViewPager_rvp_flingFactor = 1;
		public static final int RecyclerViewPager_rvp_singlePageFling = 2;
		public static final int RecyclerViewPager_rvp_triggerOffset = 0;
		public static final int[] RoundCornerImageView = { 2130772150,
				2130772151 };
		public static final int RoundCornerImageView_corner_radius = 1;
		public static final int RoundCornerImageView_radius2 = 0;

		public static final int[] RoundImageView = { 2130771969, 2130771974 };
		public static final int RoundImageView_borderRadius = 0;
		public static final int RoundImageView_type = 1;
		public static final int[] ScrollerControl = { 2130772152, 2130772153, 2130772154, 2130772155, 2130772156 };
		public static final int ScrollerControl_barColor = 0;
		public static final int ScrollerControl_fadeDelay = 2;
		public static final int ScrollerControl_fadeDuration = 3;
		public static final int ScrollerControl_highlightColor = 1;
		public static final int ScrollerControl_roundRectRadius = 4;
		public static final int[] SettingSwitchView = { 2130772157 };
		public static final int SettingSwitchView_WhichSwtich = 0;


		public static final int[] ShortDetailCurveView = { 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163 };

		public static final int ShortDetailCurveView_bgDashInterval = 4;
		public static final int ShortDetailCurveView_leftMargin = 5;

		public static final int ShortDetailCurveView_textColor = 1;
		public static final int ShortDetailCurveView_textMargin = 3;
		public static final int ShortDetailCurveView_textSize = 0;
		public static final int ShortDetailCurveView_timeUnit = 2;
		public static final int[] SkinHorizontalScroller = { 2130772164 };

		public static final int SkinHorizontalScroller_skinpageWidth = 0;


		public static final int[] SwipeBackLayout = { 2130772165, 2130772166, 2130772167, 2130772168, 2130772169 };
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int[] SwitchButton = { 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182 };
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
		public static final int[] Themes = { 2130772183 };
		public static final int Themes_waveViewStyle = 0;
		public static final int[] ViewAnimator = { 2130772184, 2130772185, 2130772186 };
		public static final int ViewAnimator_animateFirstView = 2;
		public static final int ViewAnimator_inAnimation = 0;
		public static final int ViewAnimator_outAnimation = 1;
		public static final int[] ViewFlipper = { 2130772187, 2130772188 };
		public static final int ViewFlipper_autoStart = 1;
		public static final int ViewFlipper_flipInterval = 0;
		public static final int[] ViewPagerIndicator = { 2130772189 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int[] ViewfinderView = {  };
		public static final int WaveView_above_wave_color = 0;
		public static final int WaveView_blow_wave_color = 1;
		public static final int WaveView_progress = 2;
		public static final int WaveView_wave_height = 4;
		public static final int WaveView_wave_hz = 5;
		public static final int WaveView_wave_length = 3;
		public static final int WeatherAvatarRoundProgressBar_max = 3;
		public static final int WeatherAvatarRoundProgressBar_roundColor = 0;
		public static final int WeatherAvatarRoundProgressBar_roundProgressColor = 1;
		public static final int WeatherAvatarRoundProgressBar_roundWidth = 2;
		public static final int WeatherAvatarRoundProgressBar_style = 5;
		public static final int WeatherAvatarRoundProgressBar_textIsDisplayable = 4;

		public static final int WeatherIconGridView_numColumns = 0;
		public static final int WeatherIconGridView_verticalSpacing = 1;

		public static final int com_dradenix_mjweather_view_shorttime_MarqueeView_autoStart = 0;
		public static final int com_dradenix_mjweather_view_shorttime_MarqueeView_pause = 2;
		public static final int com_dradenix_mjweather_view_shorttime_MarqueeView_speed = 1;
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
		public static final int roundimageview_bord_inside_color = 2;
		public static final int roundimageview_bord_outside_color = 3;
		public static final int roundimageview_bord_thickness = 0;
		public static final int roundimageview_out_bord_thickness = 1;
		public static final int wheelview_wv_dividerColor = 4;
		public static final int wheelview_wv_gravity = 0;
		public static final int wheelview_wv_textColorCenter = 3;
		public static final int wheelview_wv_textColorOut = 2;


		public static final int wheelview_wv_textSize = 1;
	}
}
