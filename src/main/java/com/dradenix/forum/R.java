package com.dradenix.forum;

public final class R {

    public static final class styleable {
        /**
         * Attributes that can be used with a BannerLayoutStyle.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_autoPlayDuration com.dradenix.forum:autoPlayDuration}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_defaultImage com.dradenix.forum:defaultImage}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_indicatorMargin com.dradenix.forum:indicatorMargin}</code></td><td>定义指示器与底部的距离</td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_indicatorPosition com.dradenix.forum:indicatorPosition}</code></td><td>指示器的位置</td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_indicatorShape com.dradenix.forum:indicatorShape}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_indicatorSpace com.dradenix.forum:indicatorSpace}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_isAutoPlay com.dradenix.forum:isAutoPlay}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_scrollDuration com.dradenix.forum:scrollDuration}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_selectedIndicatorColor com.dradenix.forum:selectedIndicatorColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_selectedIndicatorHeight com.dradenix.forum:selectedIndicatorHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_selectedIndicatorWidth com.dradenix.forum:selectedIndicatorWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_unSelectedIndicatorColor com.dradenix.forum:unSelectedIndicatorColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_unSelectedIndicatorHeight com.dradenix.forum:unSelectedIndicatorHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #BannerLayoutStyle_unSelectedIndicatorWidth com.dradenix.forum:unSelectedIndicatorWidth}</code></td><td></td></tr>
         * </table>
         *
         * @see #BannerLayoutStyle_autoPlayDuration
         * @see #BannerLayoutStyle_defaultImage
         * @see #BannerLayoutStyle_indicatorMargin
         * @see #BannerLayoutStyle_indicatorPosition
         * @see #BannerLayoutStyle_indicatorShape
         * @see #BannerLayoutStyle_indicatorSpace
         * @see #BannerLayoutStyle_isAutoPlay
         * @see #BannerLayoutStyle_scrollDuration
         * @see #BannerLayoutStyle_selectedIndicatorColor
         * @see #BannerLayoutStyle_selectedIndicatorHeight
         * @see #BannerLayoutStyle_selectedIndicatorWidth
         * @see #BannerLayoutStyle_unSelectedIndicatorColor
         * @see #BannerLayoutStyle_unSelectedIndicatorHeight
         * @see #BannerLayoutStyle_unSelectedIndicatorWidth
         */
        public static final int[] BannerLayoutStyle = {
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d, 0x7f01001e
        };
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
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name android:background
         */
        public static final int CirclePageIndicator_android_background = 0;
        /**
         * Attributes that can be used with a CirclePageIndicator.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CirclePageIndicator_android_background android:background}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_centered com.dradenix.forum:centered}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_fillColor com.dradenix.forum:fillColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_pageColor com.dradenix.forum:pageColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_radius com.dradenix.forum:radius}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_snap com.dradenix.forum:snap}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_strokeColor com.dradenix.forum:strokeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CirclePageIndicator_strokeWidth com.dradenix.forum:strokeWidth}</code></td><td></td></tr>
         * </table>
         *
         * @see #CirclePageIndicator_android_background
         * @see #CirclePageIndicator_centered
         * @see #CirclePageIndicator_fillColor
         * @see #CirclePageIndicator_pageColor
         * @see #CirclePageIndicator_radius
         * @see #CirclePageIndicator_snap
         * @see #CirclePageIndicator_strokeColor
         * @see #CirclePageIndicator_strokeWidth
         */
        public static final int[] CirclePageIndicator = {
                0x010100d4, 0x7f010002, 0x7f010005, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int CirclePageIndicator_centered = 1;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int CirclePageIndicator_strokeWidth = 2;
        /**
         * Attributes that can be used with a CustomShapeImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CustomShapeImageView_shape com.dradenix.forum:shape}</code></td><td></td></tr>
         * <tr><td><code>{@link #CustomShapeImageView_svg_raw_resource com.dradenix.forum:svg_raw_resource}</code></td><td></td></tr>
         * </table>
         *
         * @see #CustomShapeImageView_shape
         * @see #CustomShapeImageView_svg_raw_resource
         */
        public static final int[]   CustomShapeImageView                  = {
                0x7f01002a, 0x7f01002b
        };
        /**
         * 渲染图形shape
         *
         * @attr name com.dradenix.forum:shape
         */
        public static final int CustomShapeImageView_shape                = 0;
        /**
         * @attr name com.dradenix.forum:svg_raw_resource
         */
        public static final int CustomShapeImageView_svg_raw_resource     = 1;
        public static final int[]   DonutProgress                         = {
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
                0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f
        };
        public static final int DonutProgress_donut_background_color      = 11;
        public static final int DonutProgress_donut_circle_starting_degree= 15;
        public static final int DonutProgress_donut_finished_color        = 3;
        public static final int DonutProgress_donut_finished_stroke_width = 4;
        public static final int DonutProgress_donut_inner_bottom_text     = 12;
        public static final int DonutProgress_donut_inner_bottom_text_color    = 14;
        public static final int DonutProgress_donut_inner_bottom_text_size     = 13;
        public static final int DonutProgress_donut_max                   = 1;
        public static final int DonutProgress_donut_prefix_text           = 8;
        public static final int DonutProgress_donut_progress              = 0;
        public static final int DonutProgress_donut_suffix_text           = 9;
        public static final int DonutProgress_donut_text                  = 10;
        public static final int DonutProgress_donut_text_address_color    = 17;
        public static final int DonutProgress_donut_text_address_size     = 16;
        public static final int DonutProgress_donut_text_color            = 7;
        public static final int DonutProgress_donut_text_size             = 6;
        public static final int DonutProgress_donut_text_status_color    = 19;
        public static final int DonutProgress_donut_text_status_size     = 18;
        public static final int DonutProgress_donut_unfinished_color      = 2;
        public static final int DonutProgress_donut_unfinished_stroke_width   = 5;
        public static final int[]   DragSortListView                      = {
                0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
                0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051
        };
        public static final int DragSortListView_click_remove_id           = 16;
        public static final int DragSortListView_collapsed_height          = 0;
        public static final int DragSortListView_drag_enabled              = 10;
        public static final int DragSortListView_drag_handle_id           = 14;
        public static final int DragSortListView_drag_scroll_start         = 1;
        public static final int DragSortListView_drag_start_mode           = 13;
        public static final int DragSortListView_drop_animation_duration   = 9;
        public static final int DragSortListView_fling_handle_id          = 15;
        public static final int DragSortListView_float_alpha              = 6;
        public static final int DragSortListView_float_background_color    = 3;
        public static final int DragSortListView_max_drag_scroll_speed     = 2;
        public static final int DragSortListView_remove_animation_duration  = 8;
        public static final int DragSortListView_remove_enabled            = 12;
        public static final int DragSortListView_remove_mode               = 4;
        public static final int DragSortListView_slide_shuffle_speed       = 7;
        public static final int DragSortListView_sort_enabled              = 11;
        public static final int DragSortListView_track_drag_sort            = 5;
        public static final int DragSortListView_use_default_controller    = 17;
        public static final int[]   DragTopLayout                         = {
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057
        };
        public static final int DragTopLayout_dtlCaptureTop               = 5;
        public static final int DragTopLayout_dtlCollapseOffset           = 0;
        public static final int DragTopLayout_dtlDragContentView           = 4;
        public static final int DragTopLayout_dtlOpen                     = 2;
        public static final int DragTopLayout_dtlOverDrag                 = 1;
        public static final int DragTopLayout_dtlTopView                  = 3;
        /**
         * Attributes that can be used with a ExpandableTextView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ExpandableTextView_animAlphaStart com.dradenix.forum:animAlphaStart}</code></td><td></td></tr>
         * <tr><td><code>{@link #ExpandableTextView_animDuration com.dradenix.forum:animDuration}</code></td><td></td></tr>
         * <tr><td><code>{@link #ExpandableTextView_collapseDrawable com.dradenix.forum:collapseDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #ExpandableTextView_expandDrawable com.dradenix.forum:expandDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #ExpandableTextView_maxCollapsedLines com.dradenix.forum:maxCollapsedLines}</code></td><td></td></tr>
         * </table>
         *
         * @see #ExpandableTextView_animAlphaStart
         * @see #ExpandableTextView_animDuration
         * @see #ExpandableTextView_collapseDrawable
         * @see #ExpandableTextView_expandDrawable
         * @see #ExpandableTextView_maxCollapsedLines
         */
        public static final int[]   ExpandableTextView                    = {
                0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c
        };
        public static final int ExpandableTextView_animAlphaStart          = 2;
        public static final int ExpandableTextView_animDuration            = 1;
        public static final int ExpandableTextView_collapseDrawable        = 4;
        public static final int ExpandableTextView_expandDrawable          = 3;
        public static final int ExpandableTextView_maxCollapsedLines       = 0;
        public static final int[]   FancyCoverFlow                        = {
                0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062
        };
        public static final int FancyCoverFlow_scaleDownGravity            = 4;
        public static final int FancyCoverFlow_maxRotation                 = 3;
        public static final int FancyCoverFlow_actionDistance              = 5;
        public static final int FancyCoverFlow_unselectedAlpha             = 0;
        public static final int FancyCoverFlow_unselectedSaturation        = 1;
        public static final int FancyCoverFlow_unselectedScale             = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#gravity}
         * attribute's value can be found in the {@link #FlowLayout_Layout} array.
         *
         * @attr name android:gravity
         */
        public static final int FlowLayout_Layout_android_gravity          = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#layout_gravity}
         * attribute's value can be found in the {@link #FlowLayout_Layout} array.
         *
         * @attr name android:layout_gravity
         */
        public static final int FlowLayout_Layout_android_layout_gravity   = 1;
        /**
         * Per-child layout information associated with FlowLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FlowLayout_Layout_android_gravity android:gravity}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_Layout_android_layout_gravity android:layout_gravity}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_Layout_horizontal_spacing com.dradenix.forum:horizontal_spacing}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_Layout_orientation com.dradenix.forum:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_Layout_vertical_spacing com.dradenix.forum:vertical_spacing}</code></td><td></td></tr>
         * </table>
         *
         * @see #FlowLayout_Layout_android_gravity
         * @see #FlowLayout_Layout_android_layout_gravity
         * @see #FlowLayout_Layout_horizontal_spacing
         * @see #FlowLayout_Layout_orientation
         * @see #FlowLayout_Layout_vertical_spacing
         */
        public static final int[]   FlowLayout_Layout                     = {
                0x010100af, 0x010100b3, 0x7f010067, 0x7f010068, 0x7f010069
        };
        public static final int FlowLayout_Layout_horizontal_spacing       = 2;
        public static final int FlowLayout_Layout_orientation              = 4;
        public static final int FlowLayout_Layout_vertical_spacing         = 3;
        public static final int[]   GifTextureView                        = {
                0x7f01006d, 0x7f01006e
        };
        public static final int GifTextureView_gifSource                   = 0;
        public static final int GifTextureView_isOpaque                    = 1;
        public static final int[]   GifView                               = {
                0x7f01006f
        };
        public static final int GifView_freezesAnimation                   = 0;
        public static final int[]   HorizontalListView                    = {
                0x010100e0, 0x01010129, 0x010103a5, 0x7f010070
        };
        public static final int HorizontalListView_android_divider         = 1;
        public static final int HorizontalListView_android_fadingEdgeLength   = 0;
        public static final int HorizontalListView_android_requiresFadingEdge   = 2;
        public static final int HorizontalListView_dividerWidth            = 3;
        public static final int[]   HorizontalScroller                    = {
                0x7f010071
        };
        public static final int HorizontalScroller_pageWidth               = 0;
        public static final int[]   HorizontalScrollerView                     = {
                0x7f010072
        };
        public static final int HorizontalScrollerView_pageWidth2              = 0;
        public static final int[]   ImageFlowLayout                       = {
                0x010100af
        };
        public static final int ImageFlowLayout_android_gravity            = 0;
        /**
         * Attributes that can be used with a ImgListView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ImgListView_headimage com.dradenix.forum:headimage}</code></td><td></td></tr>
         * </table>
         *
         * @see #ImgListView_headimage
         */
        public static final int[]   ImgListView                           = {
                0x7f010073
        };
        public static final int ImgListView_headimage                      = 0;
        public static final int[]   LabelView                             = {
                0x010100af, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b
        };
        public static final int LabelView_android_gravity                  = 0;
        public static final int LabelView_label_bottomText                 = 4;
        public static final int LabelView_label_bottomTextAppearance       = 8;
        public static final int LabelView_label_leftText                   = 1;
        public static final int LabelView_label_leftTextAppearance         = 5;
        public static final int LabelView_label_rightText                  = 2;
        public static final int LabelView_label_rightTextAppearance        = 6;
        public static final int LabelView_label_topText                    = 3;
        public static final int LabelView_label_topTextAppearance          = 7;
        public static final int[]   MDProgress                            = {
                0x7f01007c
        };
        public static final int MDProgress_color                           = 0;
        public static final int[]   MJMultipleStatusLayout                = {
                0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081
        };
        public static final int MJMultipleStatusLayout_emptyView           = 2;
        public static final int MJMultipleStatusLayout_errorView          = 1;
        public static final int MJMultipleStatusLayout_isLightMode         = 4;
        public static final int MJMultipleStatusLayout_loadingView         = 0;
        public static final int MJMultipleStatusLayout_noNetworkView       = 3;
        public static final int[]   MJPreferenceCategory                  = {
                0x7f010082, 0x7f010083, 0x7f010084
        };
        public static final int MJPreferenceCategory_withGap              = 0;
        public static final int MJPreferenceCategory_showBottomLine       = 1;
        public static final int MJPreferenceCategory_mj_category_height   = 2;
        public static final int[]   MJPreferenceWithCenterText            = {
                0x7f010085
        };
        public static final int MJPreferenceWithCenterText_empty          = 0;
        public static final int[]   MJPreferenceWithHeadIconDesc          = {
                0x7f010086
        };
        public static final int MJPreferenceWithHeadIconDesc_headIcon     = 0;
        public static final int[]   MJPreferenceWithLeftIcon              = {
                0x7f010087, 0x7f010088
        };
        public static final int MJPreferenceWithLeftIcon_leftIcon          = 0;
        public static final int MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon   = 1;
        public static final int[]   MJPreferenceWithSwitchButton          = {
                0x7f010089, 0x7f01008a
        };
        public static final int MJPreferenceWithSwitchButton_isLastItemInThisGroupWithSwitchButton   = 0;
        public static final int MJPreferenceWithSwitchButton_isNeedSaveProcess   = 1;
        public static final int[]   MJPreferenceWithValue                 = {
                0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e
        };
        public static final int MJPreferenceWithValue_value               = 0;
        public static final int MJPreferenceWithValue_valueIcon           = 1;
        public static final int MJPreferenceWithValue_isLastItemInThisGroupWithValue   = 2;
        public static final int MJPreferenceWithValue_valueWithRightArrow = 3;
        public static final int[]   MJTitleBar                            = {
                0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b,
                0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f
        };
        public static final int MJTitleBar_mjTbActionTextColor             = 13;
        public static final int MJTitleBar_mjTbActionTextSize              = 12;
        public static final int MJTitleBar_mjTbBackgroundColor             = 11;
        public static final int MJTitleBar_mjTbLeftText                    = 0;
        public static final int MJTitleBar_mjTbLeftTextColor               = 4;
        public static final int MJTitleBar_mjTbLeftTextDrawablePaddingSize   = 3;
        public static final int MJTitleBar_mjTbLeftTextIcon                = 1;
        public static final int MJTitleBar_mjTbLeftTextSize                = 2;
        public static final int MJTitleBar_mjTbMarquee                     = 15;
        public static final int MJTitleBar_mjTbMatchStatusBar              = 14;
        public static final int MJTitleBar_mjTbSubTitleText                = 8;
        public static final int MJTitleBar_mjTbSubTitleTextColor           = 10;
        public static final int MJTitleBar_mjTbSubTitleTextSize            = 9;
        public static final int MJTitleBar_mjTbTitleText                   = 5;
        public static final int MJTitleBar_mjTbTitleTextColor              = 7;
        public static final int MJTitleBar_mjTbTitleTextSize               = 6;
        public static final int MJTitleBar_mjWithMarginRight               = 16;
        public static final int[]   Mj_Ad                                   = {
                0x7f0100a0
        };
        public static final int Mj_Ad_position                              = 0;
        public static final int[]   PtrClassicHeader                      = {
                0x7f0100a1
        };
        public static final int PtrClassicHeader_ptr_rotate_ani_time      = 0;
        public static final int[]   PtrFrameLayout                        = {
                0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9
        };
        public static final int PtrFrameLayout_ptr_content                = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close      = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header   = 5;
        public static final int PtrFrameLayout_ptr_header                 = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh   = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh          = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh   = 3;
        public static final int PtrFrameLayout_ptr_resistance             = 2;
        /**
         * Attributes that can be used with a RatingBar.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RatingBar_starCount com.dradenix.forum:starCount}</code></td><td>星星个数</td></tr>
         * <tr><td><code>{@link #RatingBar_starDistance com.dradenix.forum:starDistance}</code></td><td>星星间的距离</td></tr>
         * <tr><td><code>{@link #RatingBar_starEmpty com.dradenix.forum:starEmpty}</code></td><td>默认显示的图</td></tr>
         * <tr><td><code>{@link #RatingBar_starFill com.dradenix.forum:starFill}</code></td><td>选中变成的图</td></tr>
         * <tr><td><code>{@link #RatingBar_starSize com.dradenix.forum:starSize}</code></td><td>星星图标的大小</td></tr>
         * </table>
         *
         * @see #RatingBar_starCount
         * @see #RatingBar_starDistance
         * @see #RatingBar_starEmpty
         * @see #RatingBar_starFill
         * @see #RatingBar_starSize
         */
        public static final int[]   RatingBar                             = {
                0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae
        };
        public static final int RatingBar_starCount                       = 2;
        /**
         * 星星间的距离
         *
         * @attr name com.dradenix.forum:starDistance
         */
        public static final int RatingBar_starDistance                     = 0;
        public static final int RatingBar_starEmpty                       = 3;
        public static final int RatingBar_starFill                        = 4;
        /**
         * 设置星星图标大小
         *
         * @attr name com.dradenix.forum:starSize
         */
        public static final int RatingBar_starSize                        = 1;
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager com.dradenix.forum:layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout com.dradenix.forum:reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount com.dradenix.forum:spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd com.dradenix.forum:stackFromEnd}</code></td><td></td></tr>
         * </table>
         *
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[]   RecyclerView                          = {
                0x010100c4, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation          = 0;
        public static final int RecyclerView_layoutManager                = 1;
        public static final int RecyclerView_reverseLayout                = 3;
        public static final int RecyclerView_spanCount                    = 2;
        public static final int RecyclerView_stackFromEnd                 = 4;
        public static final int[]   RoundCornerImageView                  = {
                0x7f0100b6, 0x7f0100b7
        };
        public static final int RoundCornerImageView_corner_radius        = 1;
        public static final int RoundCornerImageView_radius2              = 0;
        public static final int[]   ScrollerControl                       = {
                0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc
        };
        public static final int ScrollerControl_barColor                   = 0;
        public static final int ScrollerControl_fadeDelay                  = 2;
        public static final int ScrollerControl_fadeDuration               = 3;
        public static final int ScrollerControl_highlightColor             = 1;
        public static final int ScrollerControl_roundRectRadius            = 4;
        public static final int[]   SettingSwitchView                     = {
                0x7f0100bd
        };
        public static final int SettingSwitchView_WhichSwtich             = 0;
        public static final int[]   SkinHorizontalScroller                = {
                0x7f0100c4
        };
        public static final int SkinHorizontalScroller_skinpageWidth       = 0;
        public static final int[]   SwipeBackLayout                       = {
                0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9
        };
        public static final int SwipeBackLayout_edge_flag                  = 1;
        public static final int SwipeBackLayout_edge_size                  = 0;
        public static final int SwipeBackLayout_shadow_bottom              = 4;
        public static final int SwipeBackLayout_shadow_left                = 2;
        public static final int SwipeBackLayout_shadow_right               = 3;
        public static final int[]   SwitchButton                          = {
                0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6
        };
        public static final int SwitchButton_sb_background                 = 11;
        public static final int SwitchButton_sb_border_width               = 5;
        public static final int SwitchButton_sb_button_color               = 9;
        public static final int SwitchButton_sb_checked                    = 6;
        public static final int SwitchButton_sb_checked_color              = 4;
        public static final int SwitchButton_sb_effect_duration            = 8;
        public static final int SwitchButton_sb_enable_effect             = 12;
        public static final int SwitchButton_sb_shadow_color               = 2;
        public static final int SwitchButton_sb_shadow_effect              = 7;
        public static final int SwitchButton_sb_shadow_offset              = 1;
        public static final int SwitchButton_sb_shadow_radius              = 0;
        public static final int SwitchButton_sb_show_indicator             = 10;
        public static final int SwitchButton_sb_uncheck_color              = 3;
        public static final int[]   Themes                                = {
                0x7f0100d7
        };
        public static final int Themes_waveViewStyle                       = 0;
        /**
         * Attributes that can be used with a ViewPagerIndicator.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ViewPagerIndicator_vpiCirclePageIndicatorStyle com.dradenix.forum:vpiCirclePageIndicatorStyle}</code></td><td></td></tr>
         * </table>
         *
         * @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
         */
        public static final int[]   ViewPagerIndicator                    = {
                0x7f0100dd
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle   = 0;
        /**
         * Attributes that can be used with a WaveView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #WaveView_above_wave_color com.dradenix.forum:above_wave_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #WaveView_blow_wave_color com.dradenix.forum:blow_wave_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #WaveView_progress com.dradenix.forum:progress}</code></td><td></td></tr>
         * <tr><td><code>{@link #WaveView_wave_height com.dradenix.forum:wave_height}</code></td><td></td></tr>
         * <tr><td><code>{@link #WaveView_wave_hz com.dradenix.forum:wave_hz}</code></td><td></td></tr>
         * <tr><td><code>{@link #WaveView_wave_length com.dradenix.forum:wave_length}</code></td><td></td></tr>
         * </table>
         *
         * @see #WaveView_above_wave_color
         * @see #WaveView_blow_wave_color
         * @see #WaveView_progress
         * @see #WaveView_wave_height
         * @see #WaveView_wave_hz
         * @see #WaveView_wave_length
         */
        public static final int[]   WaveView                              = {
                0x7f0100de, 0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3
        };
        public static final int WaveView_above_wave_color                  = 0;
        public static final int WaveView_blow_wave_color                   = 1;
        public static final int WaveView_progress                         = 2;
        public static final int WaveView_wave_height                      = 4;
        public static final int WaveView_wave_hz                          = 5;
        public static final int WaveView_wave_length                      = 3;
        /**
         * Attributes that can be used with a WeatherIconGridView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #WeatherIconGridView_numColumns com.dradenix.forum:numColumns}</code></td><td></td></tr>
         * <tr><td><code>{@link #WeatherIconGridView_verticalSpacing com.dradenix.forum:verticalSpacing}</code></td><td></td></tr>
         * </table>
         *
         * @see #WeatherIconGridView_numColumns
         * @see #WeatherIconGridView_verticalSpacing
         */
        public static final int[] WeatherIconGridView = {
                0x7f0100ea, 0x7f0100eb
        };
        public static final int WeatherIconGridView_numColumns = 0;
        public static final int WeatherIconGridView_verticalSpacing = 1;
        /**
         * Attributes that can be used with a com_dradenix_mjweather_view_shorttime_MarqueeView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #com_dradenix_mjweather_view_shorttime_MarqueeView_autoStart com.dradenix.forum:autoStart}</code></td><td></td></tr>
         * <tr><td><code>{@link #com_dradenix_mjweather_view_shorttime_MarqueeView_pause com.dradenix.forum:pause}</code></td><td></td></tr>
         * <tr><td><code>{@link #com_dradenix_mjweather_view_shorttime_MarqueeView_speed com.dradenix.forum:speed}</code></td><td></td></tr>
         * </table>
         *
         * @see #com_dradenix_mjweather_view_shorttime_MarqueeView_autoStart
         * @see #com_dradenix_mjweather_view_shorttime_MarqueeView_pause
         * @see #com_dradenix_mjweather_view_shorttime_MarqueeView_speed
         */
        public static final int[] com_dradenix_mjweather_view_shorttime_MarqueeView = {
                0x7f0100dc, 0x7f0100ec, 0x7f0100ed
        };
        public static final int com_dradenix_mjweather_view_shorttime_MarqueeView_autoStart = 0;
        public static final int com_dradenix_mjweather_view_shorttime_MarqueeView_pause = 2;
        public static final int com_dradenix_mjweather_view_shorttime_MarqueeView_speed = 1;
        /**
         * Attributes that can be used with a gridPasswordView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvGridColor gpvGridColor}</code></td><td>格子边框颜色</td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvLineColor gpvLineColor}</code></td><td>底部横线颜色</td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvLineWidth gpvLineWidth}</code></td><td>边框线宽度</td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvPasswordLength gpvPasswordLength}</code></td><td>密码字符长度</td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvPasswordTransformation gpvPasswordTransformation}</code></td><td></td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvPasswordType gpvPasswordType}</code></td><td>密码类型</td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvTextColor gpvTextColor}</code></td><td>密码颜色</td></tr>
         * <tr><td><code>{@link #gridPasswordView_gpvTextSize gpvTextSize}</code></td><td>密码字号</td></tr>
         * </table>
         *
         * @see #gridPasswordView_gpvGridColor
         * @see #gridPasswordView_gpvLineColor
         * @see #gridPasswordView_gpvLineWidth
         * @see #gridPasswordView_gpvPasswordLength
         * @see #gridPasswordView_gpvPasswordTransformation
         * @see #gridPasswordView_gpvPasswordType
         * @see #gridPasswordView_gpvTextColor
         * @see #gridPasswordView_gpvTextSize
         */
        public static final int[] gridPasswordView = {
                0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
                0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5
        };
        public static final int gridPasswordView_gpvGridColor = 3;
        public static final int gridPasswordView_gpvLineColor = 2;
        public static final int gridPasswordView_gpvLineWidth = 4;
        public static final int gridPasswordView_gpvPasswordLength = 5;
        public static final int gridPasswordView_gpvPasswordTransformation = 6;
        public static final int gridPasswordView_gpvPasswordType = 7;
        public static final int gridPasswordView_gpvTextColor = 0;
        public static final int gridPasswordView_gpvTextSize = 1;
        /**
         * Attributes that can be used with a roundedimageview.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #roundedimageview_border_inside_color com.dradenix.forum:border_inside_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #roundedimageview_border_outside_color com.dradenix.forum:border_outside_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #roundedimageview_border_thickness com.dradenix.forum:border_thickness}</code></td><td></td></tr>
         * <tr><td><code>{@link #roundedimageview_out_border_thickness com.dradenix.forum:out_border_thickness}</code></td><td></td></tr>
         * </table>
         *
         * @see #roundedimageview_border_inside_color
         * @see #roundedimageview_border_outside_color
         * @see #roundedimageview_border_thickness
         * @see #roundedimageview_out_border_thickness
         */
        public static final int[] roundedimageview = {
                0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9
        };
        public static final int roundedimageview_border_inside_color = 2;
        public static final int roundedimageview_border_outside_color = 3;
        public static final int roundedimageview_border_thickness = 0;
        public static final int roundedimageview_out_border_thickness = 1;
        /**
         * Attributes that can be used with a roundimageview.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #roundimageview_bord_inside_color com.dradenix.forum:bord_inside_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #roundimageview_bord_outside_color com.dradenix.forum:bord_outside_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #roundimageview_bord_thickness com.dradenix.forum:bord_thickness}</code></td><td></td></tr>
         * <tr><td><code>{@link #roundimageview_out_bord_thickness com.dradenix.forum:out_bord_thickness}</code></td><td></td></tr>
         * </table>
         *
         * @see #roundimageview_bord_inside_color
         * @see #roundimageview_bord_outside_color
         * @see #roundimageview_bord_thickness
         * @see #roundimageview_out_bord_thickness
         */
        public static final int[] roundimageview = {
                0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd
        };
        public static final int roundimageview_bord_inside_color = 2;
        public static final int roundimageview_bord_outside_color = 3;
        public static final int roundimageview_bord_thickness = 0;
        public static final int roundimageview_out_bord_thickness = 1;
        /**
         * Attributes that can be used with a wheelview.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #wheelview_wv_dividerColor com.dradenix.forum:wv_dividerColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #wheelview_wv_gravity com.dradenix.forum:wv_gravity}</code></td><td></td></tr>
         * <tr><td><code>{@link #wheelview_wv_textColorCenter com.dradenix.forum:wv_textColorCenter}</code></td><td></td></tr>
         * <tr><td><code>{@link #wheelview_wv_textColorOut com.dradenix.forum:wv_textColorOut}</code></td><td></td></tr>
         * <tr><td><code>{@link #wheelview_wv_textSize com.dradenix.forum:wv_textSize}</code></td><td></td></tr>
         * </table>
         *
         * @see #wheelview_wv_dividerColor
         * @see #wheelview_wv_gravity
         * @see #wheelview_wv_textColorCenter
         * @see #wheelview_wv_textColorOut
         * @see #wheelview_wv_textSize
         */
        public static final int[] wheelview = {
                0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101,
                0x7f010102
        };
        public static final int wheelview_wv_dividerColor = 4;
        public static final int wheelview_wv_gravity = 0;
        public static final int wheelview_wv_textColorCenter = 3;
        public static final int wheelview_wv_textColorOut = 2;
        public static final int wheelview_wv_textSize = 1;
    };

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
}
