package com.dradenix.mjweather;

/** @noinspection ALL*/
public final class R {

    public static final class dimen {

        public static final int main_fragment_tab_height = 2131296383;
        public static final int main_pull_to_refresh_header_padding_bottom = 2131296399;
        public static final int main_pull_to_refresh_header_padding_top = 2131296400;
        public static final int main_search_margin_left = 2131296401;
        public static final int main_flipper_text_size = 2131296641;
        public static final int main_tab_height = 2131296643;
        public static final int main_weather_today_aqi_margin_left = 2131296430;
        public static final int manage_ad_height = 2131296650;

        public static final int main_search_margin_right = 2131296402;
        public static final int main_temperature_padding_left = 2131296414;
        public static final int main_temperature_degree_margin_top = 2131296410;
        public static final int main_temperature_margin_top= 2131296413;
        public static final int main_temperature_height = 2131296412;

        public static final int main_weather_flipper_margin_top = 2131296426;
        public static final int main_flipper_humidity_margin_left = 2131296377;
        public static final int main_flipper_wind_level_layout_margin_left = 2131296381;
        public static final int main_flipper_wind_level_text_margin_left = 2131296382;
        public static final int main_weather_toady_forecast_padding_left = 2131296427;
        public static final int main_weather_toady_forecast_padding_right = 2131296428;
        public static final int main_weather_toady_forecast_padding_top = 2131296429;

        public static final int main_weather_today_icon_height = 2131296436;
        public static final int main_weather_today_icon_margin_bottom = 2131296437;
        public static final int main_weather_today_icon_margin_top = 2131296438;
        public static final int main_weather_desc_text_size = 2131296425;
        public static final int main_weather_today_desc_margin_top = 2131296435;

        public static final int main_weather_today_aqi_padding_bottom = 2131296431;
        public static final int main_weather_today_aqi_padding_left = 2131296432;
        public static final int main_weather_today_aqi_padding_right = 2131296433;
        public static final int main_weather_today_aqi_padding_top = 2131296434;


        public static final int main_weather_tomorrow_forecast_padding_left = 2131296445;
        public static final int main_weather_tomorrow_forecast_padding_right = 2131296446;
        public static final int main_weather_tomorrow_forecast_padding_top = 2131296447;
        public static final int main_weather_tomorrow_icon_height = 2131296449;
        public static final int main_weather_tomorrow_icon_margin_bottom = 2131296450;
        public static final int main_weather_tomorrow_icon_margin_top = 2131296451;
        public static final int main_weather_tomorrow_desc_margin_top = 2131296444;
        public static final int main_weather_tomorrow_aqi_padding_bottom = 2131296440;
        public static final int main_weather_tomorrow_aqi_padding_left = 2131296441;
        public static final int main_weather_tomorrow_aqi_padding_right = 2131296442;
        public static final int main_weather_tomorrow_aqi_padding_top = 2131296443;
        public static final int main_weather_tomorrow_humidity_text_size = 2131296448;

        public static final int main_temperature_text_margin = 2131296415;

        public static final int main_day15_night_wind_level_margin_bottom = 2131296371;
        public static final int main_day15_night_wind_level_margin_top = 2131296372;
        public static final int main_day15_night_wind_level_text_size = 2131296373;
        public static final int main_day15_view_height = 2131296374;

        public static final int main_hour24_view_height = 2131296392;
        public static final int main_hour24_temp_axis_width = 2131296391;

        public static final int main_short_time_padding_left = 2131296407;
        public static final int main_short_time_entry_icon_width = 2131296406;
        public static final int main_short_time_entry_icon_height = 2131296405;
        public static final int main_short_weather_desc_text_size = 2131296409;
        public static final int main_short_time_curve_margin_top = 2131296404;
        public static final int main_short_time_curve_height = 2131296403;

        public static final int main_index_life_image_width = 2131296394;
        public static final int main_index_life_image_height = 2131296393;
        public static final int main_index_life_text_margin_top = 2131296397;
        public static final int main_index_life_text2_margin_top = 2131296395;
        public static final int main_index_life_text_size= 2131296398;
        public static final int main_index_life_text2_size = 2131296396;

        public static final int main_hour24_temp_axis_hi_temp_margin_top = 2131296387;
        public static final int main_hour24_temp_axis_low_temp_margin_bottom = 2131296388;
        public static final int main_hour24_temp_axis_text_size = 2131296390;
        public static final int main_hour24_temp_axis_text_margin_left = 2131296389;
        public static final int main_hour24_control_padding = 2131296385;
        public static final int main_hour24_control_margin_left = 2131296384;
        public static final int main_hour24_control_text_size = 2131296386;

        public static final int main_temperature_degree_padding_right = 2131296411;

        public static final int main_flipper_main_pressure_text_margin_left = 2131296379;
        public static final int main_flipper_main_pressure_layout_margin_left = 2131296378;

        public static final int main_flipper_temp_real_feel_margin_left = 2131296380;

        public static final int main_day15_weather_desc_text_size_small = 2131296376;
        public static final int main_day15_weather_desc_text_size = 2131296375;

        public static final int main_weather_alarm_text_size = 2131296424;
        public static final int main_weather_alarm_padding_left = 2131296421;
        public static final int main_weather_alarm_padding_top = 2131296423;
        public static final int main_weather_alarm_padding_right = 2131296422;
        public static final int main_weather_alarm_padding_bottom = 2131296420;
        public static final int main_weather_alarm_margin_left = 2131296419;
        public static final int main_weather_alarm_icon_height = 2131296418;

        public static final int main_weather_alarm_icon_frame_height = 2131296416;
        public static final int main_weather_alarm_icon_frame_margin_right = 2131296417;
        public static final int main_short_weather_desc_text_margin_top = 2131296408;
        public static final int main_title_bar_height = 2131296644;
        public static final int main_weather_two_day_desc_text_size = 2131296649;
        public static final int main_short_time_entry_on_rain_icon_margin_top = 2131296642;
        public static final int main_weather_tomorrow_aqi_margin_left = 2131296439;
        public static final int main_weather_aqi_text_size = 2131296645;
        public static final int main_weather_lunar_text_size = 2131296647;
        public static final int main_weather_temp_interval_text_size = 2131296648;
        public static final int main_weather_content_height_total =2131296646;


        public static final int nut_result_icon = 2131296741;
        public static final int nut_next_width = 2131296740;
        public static final int nut_next_height = 2131296739;

        public static final int nut_text_explain_margin_top = 2131296742;
        public static final int nut_text_size = 2131296743;
        public static final int nut_card_my_text_size = 2131296738;

        public static final int shorter_radius_corner = 2131296812;

        public static final int mj_button_height = 2131296671;
        public static final int mj_button_text_size = 2131296672;
        public static final int mj_dialog_frame_margin = 2131296675;
        public static final int mj_dialog_input_margin = 2131296676;
        public static final int mj_dialog_input_point_margin_top = 2131296677;
        public static final int mj_dialog_radio_button_drawable_padding = 2131296678;
        public static final int mj_dialog_radio_group_margin = 2131296679;
        public static final int mj_dialog_radio_size = 2131296680;
        public static final int mj_dialog_title_size = 2131296681;
        public static final int mj_content_padding_bottom = 2131296673;

        public static final int mj_ad_button_height = 2131296664;
        public static final int mj_ad_button_text_size = 2131296665;
        public static final int mj_ad_content_text_size = 2131296666;
        public static final int mj_ad_dialog_frame_margin = 2131296667;
        public static final int mj_ad_dialog_title_size = 2131296668;
        public static final int mj_ad_skip_ad_text_size = 2131296669;
        public static final int mj_ad_skip_text_size = 2131296670;

        public static final int w_3dp = 2131296272;
        public static final int w_5dp = 2131296275;
        public static final int w_6dp = 2131296277;
        public static final int w_10dp = 2131296267;
        public static final int w_15dp = 2131296268;
        public static final int w_16dp = 2131296269;
        public static final int w_30dp = 2131296270;
        public static final int w_35dp = 2131296271;
        public static final int w_40dp = 2131296273;
        public static final int w_45dp = 2131296274;
        public static final int w_60dp = 2131296276;
        public static final int w_80dp = 2131296278;

        public static final int title_bar_icon_margin_left = 2131296480;
        public static final int title_bar_height = 2131296478;
        public static final int title_bar_height_48 = 2131296479;
        public static final int title_bar_indicator_radius = 2131296483;
        public static final int title_bar_indicator_margin_left = 2131296482;
        public static final int title_bar_indicator_margin_bottom = 2131296481;
        public static final int title_bar_city_name_text_size = 2131296477;
        public static final int title_bar_address_text_size = 2131296476;

        public static final int setting_divider_margin_left = 2131296463;
        public static final int setting_divider_height = 2131296462;
        public static final int setting_icon_size = 2131296464;
        public static final int setting_item_drawable_padding_small = 2131296468;
        public static final int setting_item_padding = 2131296471;
        public static final int setting_item_arrow_height = 2131296465;
        public static final int setting_item_height = 2131296470;

        public static final int org3_clock_4x2_mask_width = 2131296749;
        public static final int org3_clock_4x2_mask_height = 2131296747;
        public static final int org3_clock_4x2_mask_margin_bottom = 2131296748;
        public static final int org3_clock_4x2_back_offset = 2131296746;

        public static final int owner_header_logo_size = 2131296756;
        public static final int owner_left_header_logo_size = 2131296759;
        public static final int owner_left_header_logo_size_height = 2131296760;
        public static final int owner_left_header_name_bottom = 2131296761;
        public static final int owner_right_header_logo_top = 2131296762;
        public static final int owner_header_height = 2131296456;
        public static final int owner_header_height_bottom = 2131296457;
        public static final int owner_header_height_top = 2131296754;
        public static final int owner_header_height_top_big = 2131296755;
        public static final int owner_header_padding_bottom = 2131296757;
        public static final int owner_homepage_user_guide_margintop = 2131296758;
        public static final int owner_about_us_maginRight = 2131296750;
        public static final int owner_about_us_magintop = 2131296751;
        public static final int owner_banner_margintop = 2131296752;
        public static final int owner_full_banner_margintop = 2131296753;
        public static final int owner_small_header_height = 2131296458;
        public static final int text_size_17sp = 2131296831;
        public static final int text_size_14sp = 2131296827;
        public static final int text_size_12sp = 2131296825;
        public static final int text_size_11sp = 2131296824;
        public static final int photo_share_title_bar_height = 2131296764;
        public static final int tutorial_botome_top = 2131296842;
        public static final int tutorial_botome_demen = 2131296841;
        public static final int setting_text_size = 2131296791;
        public static final int setting_button_text_size = 2131296461;
        public static final int setting_item_drawable_padding = 2131296467;

        public static final int topic_detail_face_size = 2131296839;
        public static final int topic_detail_content_margin_left = 2131296837;
        public static final int topic_detail_content_padding_left = 2131296838;
        public static final int topic_divider = 2131296840;

        public static final int setting_item_first_style_text_size = 2131296469;
        public static final int setting_item_second_style_text_size = 2131296472;
        public static final int setting_item_action_style_text_size = 2131296783;

        public static final int view_margin = 2131296850;
        public static final int skin_mobcenter_tip = 2131296814;

        public static final int skin_tab_height = 2131296815;
        public static final int skin_tab_textsize = 2131296816;
        public static final int me_tab_header_height = 2131296660;
        public static final int me_tab_header_height_lower4_4 = 2131296661;
        public static final int me_tab_top_action_size = 2131296662;
        public static final int me_action_height = 2131296655;
        public static final int me_city_height = 2131296656;
        public static final int me_offline_head = 2131296658;
        public static final int me_welfare_width = 2131296663;

        public static final int me_item_height = 2131296657;
        public static final int mj_content_text_size = 2131296674;
        public static final int setting_group_height = 2131296782;
        public static final int mj_divider_height = 2131296682;
        public static final int mj_divider_size = 2131296683;


        public static final int setting_item_arrow_width = 2131296466;

        public static final int text_size_16dp = 2131296829;
        public static final int text_size_15dp = 2131296828;
        public static final int text_size_14dp = 2131296475;
        public static final int text_size_13sp = 2131296826;
        public static final int text_size_11dp = 2131296474;

        public static final int margin_10dp = 2131296452;
        public static final int margin_15dp = 2131296453;
        public static final int margin_5dp = 2131296454;
        public static final int tag_corner_radius = 2131296473;
        public static final int text_size_17dp = 2131296830;

        public static final int msg_center_margin_top = 2131296687;
        public static final int msg_mo_time_size = 2131296688;

        public static final int voice_video_w = 2131296853;
        public static final int voice_video_h = 2131296851;
        public static final int voice_video_h_full = 2131296852;
        public static final int voice_video_w_full = 2131296854;
        public static final int video_detail_w = 2131296847;
        public static final int video_detial_h = 2131296848;
        public static final int video_time_size = 2131296849;

        public static final int radius_normal_corner = 2131296459;
        public static final int radius_normal_corner_for_search = 2131296460;
        public static final int underline_text_size = 2131296843;

        public static final int online_header_height_lower4_4 = 2131296744;

        public static final int me_onlinehead_height = 2131296659;
        public static final int setting_item_switch_height = 2131296784;
        public static final int my_credit_header_height = 2131296689;
        public static final int my_credit_round_top_margin = 2131296690;
        public static final int message_layout_margin_top = 2131296455;
        public static final int my_credit_text_top_margin = 2131296691;

        // topic
        public static final int new_topic_margin_left = 2131296702;
        public static final int new_topic_title_text_size = 2131296705;
        public static final int new_topic_title_height = 2131296704;
        public static final int new_topic_label_text_size = 2131296697;
        public static final int new_topic_tag_ignore_height = 2131296703;
        public static final int new_topic_location_textsize = 2131296701;
        public static final int new_topic_location_margin_left = 2131296700;
        public static final int new_topic_location_margin_bottom = 2131296699;
        public static final int new_topic_location_drawable_padding = 2131296698;
        public static final int new_topic_dialog_margin_left = 2131296693;
        public static final int new_topic_dialog_margin_top = 2131296694;
        public static final int new_topic_dialog_title_height = 2131296695;
        public static final int new_topic_dialog_horizontal_spacing = 2131296692;
        public static final int new_topic_dialog_vertical_spacing = 2131296696;

        public static final int tag_view_corner_radius = 2131296822;
        public static final int setting_red_point_margin = 2131296788;
        public static final int sns_gridview_horizontal = 2131296817;
        public static final int tag_background_radius = 2131296819;
        public static final int tag_horizontal_spacing = 2131296820;
        public static final int tag_vertical_spacing = 2131296821;
        public static final int toggle_button_min_width = 2131296836;
        public static final int toggle_button_margin_right = 2131296835;
        // tipview
        public static final int tipview_padding_larger = 2131296834;
        public static final int tipview_margin_normal = 2131296833;
        public static final int tipview_margin_larger = 2131296832;
        public static final int setting_padding_size = 2131296787;
        public static final int setting_devider_padding_top_size = 2131296781;
        public static final int setting_devider_padding_size = 2131296780;
        public static final int setting_text_padding_size = 2131296790;
        public static final int setting_list_height = 2131296785;
        public static final int setting_normal_padding = 2131296786;
        public static final int service_height = 2131296779;

        public static final int service_grid_space = 2131296778;
        public static final int personal_info_grid_padding = 2131296763;
        public static final int photograper_hotlist_height = 2131296765;
        public static final int photograper_hotlist_width = 2131296766;
        public static final int short_time_bottom_feedback_height = 2131296792;
        public static final int short_time_bottom_feedback_height_two = 2131296793;

        public static final int praise_margin_top = 2131296777;

        public static final int unusual_weather_height = 2131296844;
        public static final int unusual_weather_width = 2131296846;
        public static final int unusual_weather_qr = 2131296845;

        public static final int open_moji_app_text = 2131296745;

        public static final int text_msg_size = 2131296823;

        public static final int pic_comment_ad_face_size = 2131296767;
        public static final int pic_comment_ad_margin_left = 2131296768;
        public static final int pic_comment_ad_margin_right = 2131296769;

        public static final int pickerview_text_center_size = 2131296770;
        public static final int pickerview_text_outer_size = 2131296771;
        public static final int pickerview_topbar_btn_textsize = 2131296772;
        public static final int pickerview_topbar_height = 2131296773;
        public static final int pickerview_topbar_paddingleft = 2131296774;
        public static final int pickerview_topbar_paddingright = 2131296775;
        public static final int pickerview_topbar_title_textsize = 2131296776;

        public static final int station_home_type_text_size = 2131296818;

        public static final int manual_share_send_size = 2131296653;
        public static final int manual_share_text_size = 2131296654;
        public static final int manual_share_button_size = 2131296651;
        public static final int manual_share_list_height = 2131296652;
        public static final int single_pic_number_margin_left = 2131296813;
        public static final int widget_5x1_icon = 2131296881;
        public static final int widget_5x1_textsize = 2131296883;
        public static final int widget_5x1_icon_sm = 2131296882;

        public static final int widget_4x1_icon_size = 2131296860;
        public static final int widget_4x1_textclock_sm = 2131296861;
        public static final int widget_4x1_textsize_sm = 2131296862;
        public static final int widget_4x1_week_ch_text_size = 2131296495;
        public static final int widget_4x1_time_ch_text_size = 2131296494;
        public static final int widget_4x1_week_margin_bottom = 2131296497;
        public static final int widget_4x1_week_en_text_size = 2131296496;
        public static final int widget_4x1_date_margin_top = 2131296491;
        public static final int widget_4x1_tc_time_margin_top = 2131296493;
        public static final int widget_4x1_location_margin_bottom = 2131296492;

        public static final int widget_4x2_temperature_small = 2131296869;
        public static final int widget_4x2_textclock_sm = 2131296877;
        public static final int widget_4x2_textsize_sm = 2131296880;
        public static final int notifi_curr_city_text_size = 2131296721;
        public static final int notifi_curr_tmp_text_size = 2131296727;
        public static final int notifi_icon_size = 2131296729;
        public static final int widget_4x2_cityname_max_small = 2131296864;
        public static final int widget_4x2_textclock_time_max_small = 2131296879;
        public static final int widget_4x2_textclock_max_small = 2131296874;
        public static final int widget_4x2_textclock_max_small_double_time = 2131296875;
        public static final int widget_4x2_textclock_max_small_one_time = 2131296876;


        public static final int notifi_curr_describe_text_size = 2131296723;


        public static final int notifi_curr_describe_height = 2131296722;

        public static final int widget_4x2_textclock_max = 2131296873;
        public static final int weather_current_info_size_normal = 2131296855;
        public static final int nofiti_tmp_curr_margin_top = 2131296709;

        public static final int widget_4x2_cityname_max = 2131296863;
        public static final int widget_4x2_icon_max = 2131296865;
        public static final int widget_4x2_icon_max_small = 2131296866;
        public static final int widget_4x2_textclock_time_max = 2131296878;
        public static final int widget_4x2_temp_max = 2131296867;
        public static final int widget_4x2_temp_sm = 2131296868;
        public static final int widget_4x2_textclock_ap_max = 2131296870;
        public static final int widget_4x2_textclock_ap_max_small = 2131296871;
        public static final int widget_4x2_textclock_ap_sm = 2131296872;

        public static final int notifi_air_pollution_padding_left = 2131296712;
        public static final int notifi_air_pollution_margin_left = 2131296711;
        public static final int notifi_air_pollution_text_size = 2131296715;
        public static final int notifi_air_pollution_padding_top = 2131296713;

        public static final int widget_4x1_aqi_layout_margin_top = 2131296490;
        public static final int notification_device_margin_right = 2131296737;
        public static final int notification_device_margin_left = 2131296736;
        public static final int setting_small_padding = 2131296789;

        public static final int notifi_all_padding_right = 2131296716;
        public static final int notifi_weather_background_width = 2131296735;
        public static final int notifi_content_margin_left = 2131296717;
        public static final int notifi_content_padding_top = 2131296719;

        public static final int notifi_content_padding_bottom = 2131296718;
        public static final int notifi_tmp_margin_left = 2131296732;
        public static final int notifi_location_margin_right = 2131296730;
        public static final int notifi_curr_temp_margin_left = 2131296724;

        public static final int short_time_float_text_size = 2131296801;
        public static final int short_time_text_size = 2131296809;

        public static final int notifi_low_text_size = 2131296731;
        public static final int notifi_curr_city_margin_right = 2131296720;
        public static final int notifi_curr_tmp_high_margin_right = 2131296726;
        public static final int notifi_curr_tmp_drawable_padding = 2131296725;

        public static final int notifi_air_pollution_text_margin_left = 2131296714;
        public static final int nofiti_air_status_margin_right = 2131296706;
        public static final int nofiti_layout_margin_right = 2131296707;

        public static final int notifi_tmp_publish_time_margintop = 2131296734;
        public static final int notifi_tmp_publish_time_drawable_padding = 2131296733;
        public static final int nofiti_padd_up_and_down = 2131296708;
        public static final int nofiti_tx_air_pollution0_margin_right = 2131296710;

        public static final int short_time_text_margin_left = 2131296808;

        public static final int short_time_text_margin_bottom = 2131296807;
        public static final int short_time_top_margin = 2131296810;
        public static final int short_time_margin_top = 2131296804;
        public static final int short_time_margin = 2131296802;
        public static final int short_time_margin_bottom = 2131296803;
        public static final int short_time_top_margin_small = 2131296811;
        public static final int short_time_move_space = 2131296805;

        public static final int short_time_move_y = 2131296806;
        public static final int short_time_curve_view_height = 2131296794;
        public static final int short_time_feedback_icon = 2131296799;
        public static final int short_time_feedback_width = 2131296800;
        public static final int short_time_feedback_hit_margin = 2131296796;
        public static final int short_time_feedback_hit_margin2 = 2131296797;
        public static final int short_time_data_top_margin = 2131296795;
        public static final int short_time_feedback_hit_text = 2131296798;

        public static final int notifi_edge_margin = 2131296728;

        public static final int weather_third_ad_height = 2131296857;
        public static final int weather_third_ad_margin_left = 2131296858;
        public static final int weather_current_layout_margin_left = 2131296856;
        public static final int weather_wind_direction_padding_top = 2131296859;

        public static final int moji_ad_margin_left = 2131296684;
        public static final int moji_ad_three_height = 2131296685;
        public static final int moji_article_ad_margin_left = 2131296686;

    }
}
