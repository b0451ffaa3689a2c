package com.dradenix.mjliewview;

public final class R {

	public static final class drawable {
		public static final int add_emotion=0x7f020035;
		public static final int add_words=0x7f020044;
		public static final int attention_cancel_btn_selector=0x7f0200bb;
		public static final int attention_each_other_selector=0x7f0200be;
		public static final int attention_selector=0x7f0200c0;

		public static final int backgroud_release_icon=0x7f0200d8;
		public static final int background_edit_icon=0x7f0200d9;
		public static final int choice_photo_help=0x7f020137;
		public static final int city_liveview_clock_hour=0x7f020147;
		public static final int city_liveview_clock_minute=0x7f020148;
		public static final int city_search_no_result_bg=0x7f02015b;
		public static final int clear=0x7f02016e;
		public static final int clockbg=0x7f02016f;

		public static final int comment_icon=0x7f02017a;
		public static final int comment_icon_blue=0x7f02017b;
		public static final int common_btn_corner_blue_selector=0x7f020188;
		public static final int common_btn_green_selector=0x7f020190;
		public static final int common_face_mask_white=0x7f02019e;
		/** 分享按键selector */
		public static final int common_share_selector=0x7f0201a8;
		public static final int delete_draft_icon=0x7f0201fc;
		public static final int e1=0x7f020248;
		public static final int e10=0x7f020249;
		public static final int e11=0x7f02024a;
		public static final int e12=0x7f02024b;
		public static final int e13=0x7f02024c;
		public static final int e14=0x7f02024d;
		public static final int e15=0x7f02024e;
		public static final int e16=0x7f02024f;

		public static final int e17=0x7f020250;
		public static final int e18=0x7f020251;
		public static final int e19=0x7f020252;
		public static final int e2=0x7f020253;//2130838099
		public static final int e20=0x7f020254;
		public static final int e21=0x7f020255;
		public static final int e22=0x7f020256;//2130838102
		public static final int e23=0x7f020257;

		public static final int e24=0x7f020258;
		public static final int e25=0x7f020259;
		public static final int e26=0x7f02025a;
		public static final int e27=0x7f02025b;
		public static final int e28=0x7f02025c;
		public static final int e29=0x7f02025d;//2130838109

		public static final int e3=0x7f02025e;
		public static final int e30=0x7f02025f;
		public static final int e31=0x7f020260;
		public static final int e32=0x7f020261;
		public static final int e33=0x7f020262;
		public static final int e34=0x7f020263;
		public static final int e35=0x7f020264;
		public static final int e36=0x7f020265;
		public static final int e37=0x7f020266;
		public static final int e38=0x7f020267;
		public static final int e39=0x7f020268;
		public static final int e4=0x7f020269;
		public static final int e40=0x7f02026a;
		public static final int e41=0x7f02026b;
		public static final int e42=0x7f02026c;
		public static final int e43=0x7f02026d;
		public static final int e44=0x7f02026e;
		public static final int e45=0x7f02026f;
		public static final int e46=0x7f020270;
		public static final int e47=0x7f020271;
		public static final int e48=0x7f020272;
		public static final int e49=0x7f020273;
		public static final int e5=0x7f020274;
		public static final int e50=0x7f020275;
		public static final int e51=0x7f020276;
		public static final int e52=0x7f020277;
		public static final int e53=0x7f020278;
		public static final int e54=0x7f020279;
		public static final int e55=0x7f02027a;
		public static final int e56=0x7f02027b;
		public static final int e57=0x7f02027c;
		public static final int e58=0x7f02027d;
		public static final int e59=0x7f02027e;
		public static final int e6=0x7f02027f;
		public static final int e60=0x7f020280;
		public static final int e61=0x7f020281;
		public static final int e62=0x7f020282;
		public static final int e63=0x7f020283;
		public static final int e64=0x7f020284;
		public static final int e65=0x7f020285;
		public static final int e7=0x7f020286;
		public static final int e8=0x7f020287;
		public static final int e9=0x7f020288;//2130838152


		public static final int has_attention_selector=0x7f02030c;//2130838284

		public static final int hot_photographer_image_frame=0x7f02032c;//2130838316
		public static final int hot_picture_subject_commet=0x7f020332;//2130838322
		public static final int hot_praise_heart=0x7f020333;//2130838323
		public static final int hot_praise_heart_red=0x7f020334;//2130838324
		public static final int icon_select_image_from_album=0x7f020396;//2130838422
		public static final int icon_select_image_from_take_photo=0x7f020397;//2130838423
		/** 话题评论图标 */
		public static final int liveview_comment_gray_btn=0x7f0203ee;//2130838510
		public static final int liveview_hot_fire=0x7f0203f4;//2130838516
		public static final int liveview_hot_timeview=0x7f0203f5;//2130838517

		public static final int liveview_near_now_time_bg=0x7f0203f8;//2130838520
		public static final int liveview_near_now_time_hour=0x7f0203f9;//2130838521

		public static final int liveview_near_now_time_minite=0x7f0203fa;//2130838522


		public static final int liveview_new_timeview=0x7f0203fb;//2130838523
		public static final int liveview_praise_btn_selector=0x7f0203ff;//2130838527
		public static final int liveview_praised_btn_selector=0x7f020403;//2130838531

		public static final int liveview_refresh=0x7f020404;//2130838532
		public static final int liveview_search_bg_liveview=0x7f020406;//2130838534
		public static final int liveview_search_radio_bkg=0x7f02040b;//2130838539
		public static final int liveview_subject_praise=0x7f02040d;//2130838541
		public static final int liveview_subject_praised=0x7f02040f;//2130838543

		public static final int liveview_title = 0x7f02081c;
		public static final int more_praise_middle_selector=0x7f020472;//2130838642

		public static final int no_comment_face=0x7f020494;//2130838676

		public static final int no_more_comment_face=0x7f020497;//2130838679
		public static final int personal_back=0x7f02051e;
		public static final int personal_photo=0x7f020521;
		public static final int personal_unload=0x7f020524;



		public static final int photo_share_location_icon=0x7f020538;

		public static final int photo_share_send_invalid=0x7f02053c;
		public static final int photo_share_send_selector=0x7f02053e;
		public static final int press_praise=0x7f020557;
		public static final int rectangle_blue=0x7f020585;

		public static final int rectangle_white=0x7f020586;
		public static final int recyler_divider=0x7f020587;
		public static final int search_weather_clear=0x7f0205b7;
		public static final int singlepic_and_banner_back=0x7f02062f;

		public static final int sns_face_default=0x7f020655;
		public static final int sns_face_shape_bg=0x7f020658;
		/** 点赞头像区域头像背景 */
		public static final int sns_praise_frame=0x7f020668;
		/** 点赞心形图标 */
		public static final int sns_praise_heart=0x7f020669;
		public static final int title_bar_back_selector=0x7f0206c8;
		public static final int title_subject_list_selector=0x7f0206ce;
		public static final int topic_has_praise_icon=0x7f0206e0;

		public static final int topic_praise_icon=0x7f0206f1;




	}

	public static final class dimen {
		public static final int ad_small_gdt_img_height = 0x7f09001c;
		public static final int ad_small_gdt_img_title_margin_top = 0x7f09001d;
		public static final int ad_small_gdt_img_width = 0x7f09001e;
		public static final int setting_item_switch_height=0x7f090210;
		public static final int title_bar_height =0x7f0900de;
		public static final int common_comment_btn_height =0x7f090134;
		public static final int setting_item_action_style_text_size =0x7f09020f;
		public static final int manual_share_button_size=0x7f09018b;
		public static final int manual_share_text_size=0x7f09018e;
		public static final int message_layout_margin_top=0x7f0900c7;

		/** title bar height */
		public static final int liveview_titlebar_height=0x7f090052;

		public static final int feed_comment_icon_size = 0x7f09014f;

		public static final int view_margin = 0x7f090252;
		public static final int _4dp = 0x7f090104;
		public static final int _10dp = 0x7f0900f4;
		public static final int _25dp = 0x7f0900fd;
		public static final int _30dp = 0x7f0900fe;

		public static final int distance_margin = 0x7f090148;

		public static final int _15dp = 0x7f0900f9;
		public static final int _48dp = 0x7f090103;
		public static final int _50dp = 0x7f090025;
		public static final int _35dp = 0x7f0900ff;
		public static final int _40dp = 0x7f090101;
		public static final int _160dp = 0x7f0900fa;
		public static final int _140dp = 0x7f0900f7;
		public static final int _100dp = 0x7f0900f3;
		public static final int action_bar_height = 0x7f09010c;
		public static final int activity_horizontal_margin = 0x7f090026;
		public static final int activity_vertical_margin = 0x7f090027;
		public static final int add_city_padding_top = 0x7f090028;
		public static final int city_liveview_bar_height = 0x7f09002d;
		public static final int city_liveview_pic_height = 0x7f09002e;
		public static final int first_permission_button_height = 0x7f09003c;
		public static final int first_permission_button_margin_bottom = 0x7f09003d;
		public static final int first_permission_button_margin_top = 0x7f09003e;
		public static final int first_permission_button_width = 0x7f09003f;
		public static final int first_permission_content_img_height = 0x7f090040;
		public static final int first_permission_content_img_padding = 0x7f090041;
		public static final int first_permission_content_img_width = 0x7f090042;
		public static final int first_permission_content_ll_margin_left = 0x7f090043;
		public static final int first_permission_content_ll_margin_right = 0x7f090044;
		public static final int first_permission_content_ll_margin_top = 0x7f090045;
		public static final int first_permission_content_text_margin_top = 0x7f090046;
		public static final int first_permission_content_text_size = 0x7f090047;
		public static final int first_permission_dialog_height = 0x7f090048;
		public static final int first_permission_dialog_width = 0x7f090049;
		public static final int first_permission_title_text_margin_top = 0x7f09004a;
		public static final int first_permission_title_text_size = 0x7f09004b;

		public static final int setting_divider_height = 0x7f0900ce;
		public static final int setting_divider_margin_left = 0x7f0900cf;
		public static final int setting_group_height = 0x7f09020e;
		/** 个人设置图标大小 */
		public static final int setting_icon_size = 0x7f0900d0;

		public static final int setting_item_arrow_height = 0x7f0900d1;
		public static final int setting_item_arrow_width = 0x7f0900d2;
		public static final int setting_item_first_style_text_size = 0x7f0900d5;
		/** The height of each setting item */
		public static final int setting_item_height = 0x7f0900d6;
		public static final int setting_item_padding = 0x7f0900d7;
		public static final int setting_item_second_style_text_size = 0x7f0900d8;
		public static final int setting_padding_size = 0x7f090213;
		public static final int setting_text_padding_size = 0x7f090216;
		public static final int setting_text_size = 0x7f090217;

		public static final int toggle_button_min_width=0x7f090244;//2131296836
		public static final int topic_detail_face_size=0x7f090247;//2131296839
		public static final int tag_corner_radius=0x7f0900d9;//2131296473
		public static final int setting_normal_padding=0x7f090212;//2131296786
		public static final int setting_small_padding=0x7f090215;//2131296789
		public static final int setting_button_text_size=0x7f0900cd;//2131296461
		public static final int moji_ad_margin_left=0x7f0901ac;//2131296684
		public static final int moji_article_ad_margin_left=0x7f0901ae;//2131296686
		public static final int float_view_icon_padding=0x7f090166;//2131296614
		public static final int _6dp = 0x7f090108;
		public static final int _5dp = 0x7f090106;
		public static final int _55dp=0x7f090105;
		public static final int icon_drawable_size=0x7f090171;
		public static final int home_pager_bg_height=0x7f09016f;

		public static final int iv_draft_width=0x7f090176;
		public static final int ll_right_icon_width=0x7f09017e;
		public static final int feed_card_last_ad_width=0x7f09014e;
		public static final int feed_card_last_ad_height=0x7f09014d;
		public static final int personal_info_grid_padding=0x7f0901fb;
		public static final int photo_share_title_bar_height=0x7f0901fc;
		public static final int photograper_hotlist_height=0x7f0901fd;
		public static final int photograper_hotlist_width=0x7f0901fe;
		public static final int item_earn_credit_grid_textsize=0x7f0900e4;

		public static final int skin_tab_textsize=0x7f090230;
		public static final int live_comment_ad_face_size=0x7f09017a;
		public static final int live_comment_ad_margin_left=0x7f09017b;
		public static final int item_touch_helper_swipe_escape_max_velocity=0x7f090174;
		public static final int item_touch_helper_swipe_escape_velocity=0x7f090175;
		public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f090173;
		public static final int default_circle_indicator_stroke_width=0x7f090145;
		public static final int default_circle_indicator_radius=0x7f090144;
		public static final int draft_item_marginLeft=0x7f09014a;
		public static final int draft_item_height=0x7f090149;
		public static final int default_progress_size=0x7f090146;
		public static final int tag_background_radius=0x7f090233;
		public static final int text_msg_size=0x7f090237;

		public static final int pickerview_topbar_title_textsize=0x7f090208;
		public static final int pickerview_topbar_btn_textsize=0x7f090204;
		public static final int pickerview_topbar_height=0x7f090205;
		public static final int pickerview_topbar_paddingleft=0x7f090206;
		public static final int pickerview_topbar_paddingright=0x7f090207;
		public static final int pickerview_text_outer_size=0x7f090203;
		public static final int pickerview_text_center_size=0x7f090202;

		public static final int crop__bar_height=0x7f09013a;

		public static final int jc_volume_dialog_margin_left=0x7f090178;
		public static final int jc_progress_dialog_margin_top=0x7f090177;
		public static final int tipview_padding_larger=0x7f090242;//2131296834
		public static final int mj_divider_height=0x7f0901aa;//2131296682
		public static final int tipview_margin_larger=0x7f090240;//2131296832
		public static final int tipview_margin_normal=0x7f090241;//2131296833
		public static final int mj_dialog_frame_margin=0x7f0901a3;//2131296675
		public static final int mj_content_text_size=0x7f0901a2;//2131296674
		public static final int mj_dialog_title_size=0x7f0901a9;//2131296681
		public static final int mj_button_text_size=0x7f0901a0;//2131296672
		public static final int mj_dialog_radio_size=0x7f0901a8;//2131296680
		public static final int mj_dialog_radio_button_drawable_padding=0x7f0901a6;//2131296678
		public static final int mj_button_height=0x7f09019f;//2131296671
		public static final int mj_dialog_radio_group_margin=0x7f0901a7;//2131296679
		public static final int mj_dialog_input_point_margin_top=0x7f0901a5;//2131296677


		public static final int mj_dialog_input_margin=0x7f0901a4;//2131296676
		public static final int mj_content_padding_bottom=0x7f0901a1;//2131296673

		public static final int mj_ad_dialog_frame_margin=0x7f09019b;//2131296667
		public static final int mj_ad_skip_text_size=0x7f09019e;//2131296670
		public static final int mj_ad_dialog_title_size=0x7f09019c;//2131296668
		public static final int mj_ad_skip_ad_text_size=0x7f09019d;//2131296669
		public static final int mj_ad_button_text_size=0x7f090199;//2131296665
		public static final int mj_ad_button_height=0x7f090198;//2131296664
		public static final int mj_ad_content_text_size=0x7f09019a;//2131296666
		public static final int full_banner_margintop=0x7f09004c;//2131296332
		public static final int moji_ad_three_height=0x7f0901ad;
		public static final int weather_third_ad_margin_left=0x7f09025a;
		public static final int full_video_play=0x7f09016d;
		public static final int full_screen_button=0x7f09016c;
		public static final int video_detail_w=0x7f09024f;
		public static final int video_detial_h=0x7f090250;
		public static final int video_time_size=0x7f090251;
		  public static final int channl_manager_item_marginleft=0x7f09012c;
		  public static final int channl_manager_item_marginright=0x7f09012d;
		  public static final int channl_manager_item_margintop=0x7f09012e;

		  public static final int voice_video_w = 0x7f090255;//2131296853
		  public static final int voice_video_h = 0x7f090253;//2131296851
		  public static final int voice_video_w_full = 0x7f090256;//2131296854
		  public static final int voice_video_h_full = 0x7f090254;//2131296852
		  public static final int ad_setting_item_height=0x7f09011b;//2131296539
		  public static final int ad_setting_item_padding=0x7f09011c;//2131296540
		  public static final int ad_setting_item_first_style_text_size=0x7f09011a;//2131296538
		  public static final int city_search_result_lable_pading=0x7f090132;//2131296562
		  public static final int my_credit_header_height=0x7f0901b1;
		  public static final int my_credit_round_top_margin=0x7f0901b2;
		  public static final int my_credit_text_top_margin=0x7f0901b3;
		  public static final int ad_discount_width=0x7f090114;
		  public static final int ad_game_width=0x7f090115;//2131296533
		  public static final int ad_my_text_margin_left=0x7f090116;//2131296534
		  public static final int ad_my_width=0x7f090117;//2131296535
		  public static final int ad_dimen_10=0x7f090112;//2131296530
		  public static final int ad_dimen_5=0x7f090113;//2131296531
		  public static final int ad_video_desc=0x7f09011e;//2131296542
		  public static final int ad_video_10=0x7f09011d;//2131296541
		  public static final int ad_video_detail=0x7f09011f;//2131296543

		  public static final int ad_voice_width=0x7f090120;//2131296544
		  public static final int zero=0x7f090024;//2131296292
	}
}
