package com.garvenia.searchweather;

public final class R {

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
		public static final int action_bar_height = 2131296524;
		public static final int activity_horizontal_margin = 2131296294;
		public static final int activity_vertical_margin = 2131296295;
		public static final int ad_dimen_10 = 2131296530;
		public static final int ad_dimen_5 = 2131296531;
		public static final int ad_discount_width = 2131296532;
		public static final int ad_game_width = 2131296533;
		public static final int ad_my_text_margin_left = 2131296534;
		public static final int ad_my_width = 2131296535;
		public static final int ad_setting_item_first_style_text_size = 2131296538;
		public static final int ad_setting_item_height = 2131296539;
		public static final int ad_setting_item_padding = 2131296540;
		public static final int ad_small_gdt_img_height = 2131296284;
		public static final int ad_small_gdt_img_title_margin_top = 2131296285;
		public static final int ad_small_gdt_img_width = 2131296286;
		public static final int ad_video_10 = 2131296541;
		public static final int ad_video_desc = 2131296542;
		public static final int ad_video_detail = 2131296543;
		public static final int ad_voice_width = 2131296544;
		public static final int add_city_btn_text_size = 2131296486;
		public static final int add_city_padding_top = 2131296296;
		public static final int big_text_size = 2131296553;
		public static final int channl_manager_item_marginleft = 2131296556;
		public static final int channl_manager_item_marginright = 2131296557;
		public static final int channl_manager_item_margintop = 2131296558;
		public static final int city_liveview_bar_height = 2131296301;
		public static final int city_liveview_pic_height = 2131296302;
		public static final int city_search_result_lable_pading;
		public static final int common_comment_btn_height = 2131296564;
		public static final int common_margin = 2131296565;
		public static final int crop__bar_height = 2131296570;
		public static final int curve_big_text_size = 2131296571;
		public static final int curve_data_paint_size = 2131296572;
		public static final int curve_small_text_size = 2131296573;
		public static final int curve_text_size = 2131296574;
		public static final int curve_xsmall_text_size = 2131296575;
		public static final int default_circle_indicator_radius = 2131296580;
		public static final int default_circle_indicator_stroke_width = 2131296581;
		public static final int default_progress_size = 2131296582;
		public static final int distance_margin = 2131296584;
		public static final int draft_item_height = 2131296585;
		public static final int draft_item_marginLeft = 2131296586;
		public static final int feed_card_last_ad_height = 2131296589;
		public static final int feed_card_last_ad_width = 2131296590;
		public static final int feed_comment_icon_size = 2131296591;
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
		public static final int forecast_temperature_margin_top = 2131296615;
		public static final int forecast_wind_margin_top = 2131296616;
		public static final int full_banner_margintop = 2131296332;
		public static final int full_screen_button = 2131296620;
		public static final int full_video_play = 2131296621;
		public static final int home_pager_bg_height = 2131296623;
		public static final int icon_drawable_size = 2131296625;
		public static final int item_earn_credit_grid_textsize = 2131296484;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296627;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131296628;
		public static final int item_touch_helper_swipe_escape_velocity = 2131296629;
		public static final int iv_draft_width = 2131296630;
		public static final int jc_progress_dialog_margin_top = 2131296631;
		public static final int jc_volume_dialog_margin_left = 2131296632;
		public static final int keyword_tag_view_corner_radius = 2131296633;
		public static final int live_comment_ad_face_size = 2131296634;
		public static final int live_comment_ad_margin_left = 2131296635;
		public static final int liveview_titlebar_height = 2131296338;
		public static final int ll_right_icon_width = 2131296638;
		public static final int main_day15_day_aqi_margin_top = 2131296351;
		public static final int main_day15_day_aqi_padding_bottom = 2131296352;
		public static final int main_day15_day_aqi_padding_left = 2131296353;
		public static final int main_day15_day_aqi_padding_right = 2131296354;
		public static final int main_day15_day_aqi_padding_top = 2131296355;
		public static final int main_day15_day_aqi_text_size = 2131296356;
		public static final int main_day15_day_weather_desc_margin_top = 2131296358;
		public static final int main_day15_day_weather_desc_text_size = 2131296359;
		public static final int main_day15_day_weather_icon_height = 2131296360;
		public static final int manual_share_button_size = 2131296651;
		public static final int manual_share_text_size = 2131296654;
		public static final int message_layout_margin_top = 2131296455;
		public static final int mj_ad_button_height = 2131296664;
		public static final int mj_ad_button_text_size = 2131296665;
		public static final int mj_ad_content_text_size = 2131296666;
		public static final int mj_ad_dialog_frame_margin = 2131296667;
		public static final int mj_ad_dialog_title_size = 2131296668;
		public static final int mj_ad_skip_ad_text_size = 2131296669;
		public static final int mj_ad_skip_text_size = 2131296670;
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
		public static final int moji_ad_margin_left = 2131296684;
		public static final int moji_ad_three_height = 2131296685;
		public static final int moji_article_ad_margin_left = 2131296686;
		public static final int my_credit_header_height = 2131296689;
		public static final int my_credit_round_top_margin = 2131296690;
		public static final int my_credit_text_top_margin = 2131296691;
		public static final int personal_info_grid_padding = 2131296763;
		public static final int photo_share_title_bar_height = 2131296764;
		public static final int photograper_hotlist_height = 2131296765;
		public static final int photograper_hotlist_width = 2131296766;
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
		public static final int setting_padding_size = 2131296787;
		public static final int setting_small_padding = 2131296789;
		public static final int setting_text_padding_size = 2131296790;
		public static final int setting_text_size = 2131296791;
		public static final int skin_tab_textsize = 2131296816;
		public static final int tag_background_radius = 2131296819;
		public static final int tag_corner_radius = 2131296473;
		public static final int tag_horizontal_spacing = 2131296820;
		public static final int tag_vertical_spacing = 2131296821;
		public static final int tag_view_corner_radius = 2131296822;
		public static final int text_msg_size = 2131296823;
		public static final int tipview_margin_larger = 2131296832;
		public static final int tipview_margin_normal = 2131296833;
		public static final int tipview_padding_larger = 2131296834;
		public static final int title_bar_height = 2131296478;
		public static final int toggle_button_min_width = 2131296836;
		public static final int topic_detail_face_size = 2131296839;
		public static final int video_detail_w = 2131296847;
		public static final int video_detial_h = 2131296848;
		public static final int video_time_size = 2131296849;
		public static final int view_margin = 2131296850;
		public static final int voice_video_h = 2131296851;
		public static final int voice_video_h_full = 2131296852;
		public static final int voice_video_w = 2131296853;
		public static final int voice_video_w_full = 2131296854;
		public static final int weather_third_ad_margin_left = 2131296858;
		public static final int zero = 2131296292;

		static {
			city_search_result_lable_pading = 2131296562;
		}
	}

	public static final class drawable {
		public static final int minus;

		public static final int tag_bg;

		public static final int t0;
		public static final int t1;
		public static final int t2;
		public static final int t3;
		public static final int t4;
		public static final int t5;
		public static final int t6;
		public static final int t7;
		public static final int t8;
		public static final int t9;

		public static final int search_tag_close;

		public static final int search_weather;
		public static final int search_history;
		public static final int search_to_go;
		public static final int search_arrow_right_detail;

		public static final int search_add_city;

		public static final int search_like;

		public static final int centigrade;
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

		public static final int short_time_detail_button = 2130839044;

		public static final int short_time_detail_button_press = 2130839045;

		public static final int short_time_detial_button_selector = 2130839046;

		public static final int singlepic_and_banner_back = 2130839087;

		public static final int skin_items_bg = 2130839101;

		public static final int skin_progress_bg = 2130839106;

		public static final int skip_bg = 2130839108;

		public static final int small_gdt_ad_label = 2130839109;

		public static final int small_gdt_ad_outline = 2130839110;

		public static final int small_gdt_button_download = 2130839111;

		public static final int small_gdt_button_start = 2130839112;

		public static final int small_gdt_icon_star_empty = 2130839113;

		public static final int small_gdt_icon_star_full = 2130839114;

		public static final int small_gdt_img_bg = 2130839115;

		public static final int small_gdt_img_bg_two = 2130839116;

		public static final int small_gdt_img_title = 2130839117;

		public static final int snowflake_l = 2130839121;

		public static final int snowflake_m = 2130839122;

		public static final int snowflake_xl = 2130839123;

		public static final int snowflake_xxl = 2130839124;

		public static final int sns_face_default = 2130839125;

		public static final int sns_face_shape_bg = 2130839128;

		public static final int sns_female_face_default = 2130839129;

		public static final int sns_loading_bg = 2130839132;

		public static final int sns_persion_msg_item_bg_attention = 2130839133;

		public static final int sns_picture_bg_selector = 2130839135;

		public static final int sns_picture_reply_textbg = 2130839137;

		public static final int sns_picture_replybar_bg = 2130839138;

		public static final int sns_picture_replybar_cancel = 2130839139;

		public static final int sns_picture_replybar_cancel_pressed = 2130839140;

		public static final int sns_picture_replybar_cancel_selector = 2130839141;

		public static final int sns_picture_splitter_bg = 2130839142;

		public static final int sns_poi_address_deepcolor = 2130839143;

		public static final int sns_praise_frame = 2130839144;

		public static final int sns_praise_heart = 2130839145;

		public static final int sns_worth_attention_bottom = 2130839149;

		public static final int sns_worth_attention_bottom_pressed = 2130839150;

		public static final int sns_worth_attention_bottom_selector = 2130839151;

		public static final int sns_worth_attention_btn = 2130839152;

		public static final int splash = 2130839153;

		public static final int splash_logo = 2130839154;

		public static final int subject_list = 2130839158;

		public static final int subject_list_pressed = 2130839159;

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

		public static final int sunrise = 2130839171;

		public static final int sunset = 2130839172;

		public static final int tag_bg_selector = 2130839211;

		public static final int tag_normal = 2130839216;

		public static final int tag_normal_bg = 2130839217;

		public static final int tag_pressed = 2130839218;

		public static final int tag_pressed_bg = 2130839219;

		public static final int take_screen_shot_share_selector = 2130839220;

		public static final int time_tost_shape = 2130839230;

		public static final int tipview_bk = 2130839231;
		public static final int tipview_fail = 2130839232;
		public static final int tipview_success = 2130839233;
		public static final int tipview_warning = 2130839234;

		public static final int title_back = 2130839235;

		public static final int title_back_pressed = 2130839236;

		public static final int title_bar_back_btn = 2130839237;

		public static final int title_bar_back_btn_normal = 2130839238;

		public static final int title_bar_back_btn_pressed = 2130839239;

		public static final int title_bar_back_selector = 2130839240;

		public static final int title_bar_pressed = 2130839241;

		public static final int title_share_normal = 2130839243;

		public static final int title_share_selector = 2130839244;

		public static final int title_sharepress = 2130839245;

		public static final int title_subject_list_selector = 2130839246;

		public static final int topic_comment_send_btn_bg = 2130839259;

		public static final int topic_comment_send_btn_bg_pressed = 2130839260;

		public static final int topic_has_praise_icon = 2130839264;

		public static final int topic_praise_icon = 2130839281;

		public static final int topic_reply_blue = 2130839282;

		public static final int topic_reply_blue_pressed = 2130839283;

		public static final int topic_reply_blue_selector = 2130839284;

		public static final int transparent = 2130839585;

		public static final int transparent_titlebar_bg = 2130839299;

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

		public static final int waterfall_new_msg_bg = 2130839442;

		public static final int weather_alert_icon_black = 2130839443;

		public static final int weather_alert_icon_blue = 2130839444;

		public static final int weather_alert_icon_gray = 2130839445;

		public static final int weather_alert_icon_green = 2130839446;

		public static final int weather_alert_icon_orange = 2130839447;

		public static final int weather_alert_icon_purple = 2130839448;

		public static final int weather_alert_icon_red = 2130839449;

		public static final int weather_alert_icon_yellow = 2130839450;

		public static final int weather_icon = 2130839467;

		public static final int weather_icon_pressed = 2130839469;

		public static final int weather_icon_selected = 2130839470;

		public static final int weather_title_color = 2130839586;

		public static final int weibosdk_common_shadow_top = 2130839479;

		public static final int weibosdk_empty_failed = 2130839480;

		public static final int wifi_tost_shape = 2130839495;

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

		public static final int x99FFFFFF = 2130839587;

		public static final int zaker_ad_default_image = 2130839547;

		public static final int zaker_channel_item_background = 2130839549;

		public static final int zaker_channel_item_normal = 2130839552;

		public static final int zaker_channel_item_pressed = 2130839553;

		static {
			centigrade = 2130837801;
			minus = 2130838622;
			search_add_city = 2130838947;
			search_arrow_right_detail = 2130838948;
			search_history = 2130838955;
			search_like = 2130838960;
			search_tag_close = 2130838963;
			search_to_go = 2130838964;
			search_weather = 2130838965;
			t0 = 2130839174;
			t1 = 2130839177;
			t2 = 2130839180;
			t3 = 2130839183;
			t4 = 2130839186;
			t5 = 2130839189;
			t6 = 2130839192;
			t7 = 2130839195;
			t8 = 2130839198;
			t9 = 2130839201;
			tag_bg = 2130839210;
		}
	}

}
