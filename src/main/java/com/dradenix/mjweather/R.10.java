package com.dradenix.mjweather;

/**
 * Generated resource index class R. The nested drawable class maps drawable resource
 * names to their numeric IDs.
 */
public final class R {

    public static final class drawable {
        public static final int e32 = 0x7f020261;

        public static final int e33 = 0x7f020262;

        public static final int e34 = 0x7f020263;

        public static final int e35 = 0x7f020264;

        public static final int e36 = 0x7f020265;

        public static final int e37 = 0x7f020266;

        public static final int e38 = 0x7f020267;

        public static final int e39 = 0x7f020268;

        public static final int e4 = 0x7f020269;

        public static final int e40 = 0x7f02026a;

        public static final int e41 = 0x7f02026b;

        public static final int e42 = 0x7f02026c;

        public static final int e43 = 0x7f02026d;

        public static final int e44 = 0x7f02026e;

        public static final int e45 = 0x7f02026f;

        public static final int e46 = 0x7f020270;

        public static final int e47 = 0x7f020271;

        public static final int e48 = 0x7f020272;

        public static final int e49 = 0x7f020273;

        public static final int e5 = 0x7f020274;

        public static final int e50 = 0x7f020275;

        public static final int e51 = 0x7f020276;

        public static final int e52 = 0x7f020277;

        public static final int e53 = 0x7f020278;

        public static final int e54 = 0x7f020279;

        public static final int e55 = 0x7f02027a;

        public static final int e56 = 0x7f02027b;

        public static final int e57 = 0x7f02027c;

        public static final int e58 = 0x7f02027d;

        public static final int e59 = 0x7f02027e;

        public static final int e6 = 0x7f02027f;

        public static final int e60 = 0x7f020280;

        public static final int e61 = 0x7f020281;

        public static final int e62 = 0x7f020282;

        public static final int e63 = 0x7f020283;

        public static final int e64 = 0x7f020284;

        public static final int e65 = 0x7f020285;

        public static final int e7 = 0x7f020286;

        public static final int e8 = 0x7f020287;

        public static final int e9 = 0x7f020288;

        public static final int earn_credit_task_done = 0x7f020289;

        public static final int earn_credit_task_done_bg = 0x7f02028a;

        public static final int earn_credit_task_done_bg_press = 0x7f02028b;

        public static final int earn_credit_task_done_bg_selector = 0x7f02028c;

        public static final int earn_credit_task_todo = 0x7f02028d;

        public static final int earn_credit_task_todo_bg = 0x7f02028e;

        public static final int earn_credit_task_todo_bg_press = 0x7f02028f;

        public static final int earn_credit_task_todo_bg_selector = 0x7f020290;

        public static final int edit_matter_list2 = 0x7f020291;

        public static final int edittext_background = 0x7f020292;

        public static final int edittext_bg = 0x7f020293;

        public static final int edittext_cursor_drawable = 0x7f020294;

        public static final int emotion_delete_normal = 0x7f020295;

        public static final int emotion_delete_pressed = 0x7f020296;

        public static final int emotion_delete_selector = 0x7f020297;

        public static final int emotion_entry_face_normal = 0x7f020298;

        public static final int emotion_entry_face_pressed = 0x7f020299;

        public static final int emotion_entry_face_selector = 0x7f02029a;

        public static final int emotion_entry_text_normal = 0x7f02029b;

        public static final int emotion_entry_text_pressed = 0x7f02029c;

        public static final int emotion_entry_text_selector = 0x7f02029d;

        public static final int emotion_indicator = 0x7f02029e;

        public static final int emotion_indicator_focused = 0x7f02029f;

        public static final int emotion_photo_normal = 0x7f0202a0;

        public static final int emotion_photo_pressed = 0x7f0202a1;

        public static final int emotion_photo_selector = 0x7f0202a2;

        public static final int emotion_recomment = 0x7f0202a3;

        public static final int emotion_send_normal = 0x7f0202a4;

        public static final int emotion_send_pressed = 0x7f0202a5;

        public static final int emotion_send_selector = 0x7f0202a6;

        public static final int enter_moji = 0x7f0202a7;

        public static final int enter_moji_pressed = 0x7f0202a8;

        public static final int essence_topic_tab = 0x7f0202a9;

        public static final int essence_topic_tab_select = 0x7f0202aa;

        public static final int essence_topic_tab_selector = 0x7f0202ab;

        public static final int everyday_weather_icon = 0x7f0202ac;

        public static final int exception_server_error_image = 0x7f0202ad;

        public static final int fav_red_dot = 0x7f0202ae;

        public static final int feed_back_feed_refresh = 0x7f0202af;

        public static final int feed_back_feed_refresh_pressed = 0x7f0202b0;

        public static final int feed_back_fengfeng = 0x7f0202b1;

        public static final int feed_back_from_bg = 0x7f0202b2;

        public static final int feed_back_maimai = 0x7f0202b3;

        public static final int feed_back_progress = 0x7f0202b4;

        public static final int feed_back_refresh_selector = 0x7f0202b5;

        public static final int feed_back_report_error_weather_bg_selector = 0x7f0202b6;

        public static final int feed_back_send_error_log = 0x7f0202b7;

        public static final int feed_back_send_error_log_pressed = 0x7f0202b8;

        public static final int feed_back_send_error_log_selector = 0x7f0202b9;

        public static final int feed_back_to_bg = 0x7f0202ba;

        public static final int feed_back_xiaomoge = 0x7f0202bb;

        public static final int feed_back_xiaomomei = 0x7f0202bc;

        public static final int feed_change_history = 0x7f0202bd;

        public static final int feed_change_item = 0x7f0202be;

        public static final int feed_change_item_pressed = 0x7f0202bf;

        public static final int feed_details_against_normal = 0x7f0202c0;

        public static final int feed_details_against_pressed = 0x7f0202c1;

        public static final int feed_details_against_selector = 0x7f0202c2;

        public static final int feed_details_comment_close = 0x7f0202c3;

        public static final int feed_details_comment_item_count = 0x7f0202c4;

        public static final int feed_details_comment_item_face = 0x7f0202c5;

        public static final int feed_details_comment_item_reply_background = 0x7f0202c6;

        public static final int feed_details_comment_item_reply_normal = 0x7f0202c7;

        public static final int feed_details_comment_item_reply_pressed = 0x7f0202c8;

        public static final int feed_details_comment_item_reply_selector = 0x7f0202c9;

        public static final int feed_details_comment_replybar_background = 0x7f0202ca;

        public static final int feed_details_comment_replybar_bg = 0x7f0202cb;

        public static final int feed_details_comment_replybar_cancel = 0x7f0202cc;

        public static final int feed_details_praise_normal = 0x7f0202cd;

        public static final int feed_details_praise_pressed = 0x7f0202ce;

        public static final int feed_details_praise_selector = 0x7f0202cf;

        public static final int feed_details_share_normal = 0x7f0202d0;

        public static final int feed_details_share_pressed = 0x7f0202d1;

        public static final int feed_details_share_selector = 0x7f0202d2;

        public static final int feed_from_bg_normal = 0x7f0202d3;

        public static final int feed_item_label_background = 0x7f0202d4;

        public static final int feed_loading = 0x7f0202d5;

        public static final int feed_no_praise_pressed = 0x7f0202d6;

        public static final int feed_normal_praise_bkg = 0x7f0202d7;

        public static final int feed_normal_praise_heart = 0x7f0202d8;

        public static final int feed_normal_praise_heart_pressed = 0x7f0202d9;

        public static final int feed_send_failed = 0x7f0202da;

        public static final int feed_subject_area = 0x7f0202db;

        public static final int feed_subject_default = 0x7f0202dc;

        public static final int feed_tag_red = 0x7f0202dd;

        public static final int feed_to_bg_normal = 0x7f0202de;

        public static final int feeds_change_selector = 0x7f0202df;

        public static final int find_app_icon = 0x7f0202e0;

        public static final int find_email_pass_icon = 0x7f0202e1;

        public static final int find_email_pass_icon_pressed = 0x7f0202e2;

        public static final int find_friend = 0x7f0202e3;

        public static final int find_friend_pressed = 0x7f0202e4;

        public static final int find_friend_selector = 0x7f0202e5;

        public static final int find_pass_email_selector = 0x7f0202e6;

        public static final int find_pass_phone_selector = 0x7f0202e7;

        public static final int find_phone_pass_icon = 0x7f0202e8;

        public static final int find_phone_pass_icon_pressed = 0x7f0202e9;

        public static final int find_ranking_btn = 0x7f0202ea;

        public static final int find_recommend_bar_icon = 0x7f0202eb;

        public static final int first_floor = 0x7f0202ec;

        public static final int first_permission_button_bg = 0x7f0202ed;

        public static final int first_permission_location = 0x7f0202ee;

        public static final int first_permission_phone = 0x7f0202ef;

        public static final int first_permission_storage = 0x7f0202f0;

        public static final int floating_bg = 0x7f0202f1;

        public static final int fog_day_fog_bottom = 0x7f0202f2;

        public static final int fog_day_fog_middle = 0x7f0202f3;

        public static final int fog_day_fog_top = 0x7f0202f4;

        public static final int fog_night_fog_bottom = 0x7f0202f5;

        public static final int fog_night_fog_middle = 0x7f0202f6;

        public static final int fog_night_fog_top = 0x7f0202f7;

        public static final int fog_night_light = 0x7f0202f8;

        public static final int follow_blue = 0x7f0202f9;

        public static final int follow_blue_pressed = 0x7f0202fa;

        public static final int follow_btn_blue_selector = 0x7f0202fb;

        public static final int footprint_notice_icon = 0x7f0202fc;

        public static final int forecast_curve_point = 0x7f0202fd;

        public static final int forum_comment_input_bg = 0x7f0202fe;

        public static final int forum_grid_mask = 0x7f0202ff;

        public static final int forum_list_tab_bg = 0x7f020300;

        public static final int forum_msg = 0x7f020301;

        public static final int forum_msg_btn_selector = 0x7f020302;

        public static final int forum_msg_pressed = 0x7f020303;

        public static final int forum_share_selector = 0x7f020304;

        public static final int friend_tab_background_selector = 0x7f020305;

        public static final int friend_waterfall_poi_red = 0x7f020306;

        public static final int full_wifi_back = 0x7f020307;

        public static final int gray_circle = 0x7f020308;

        public static final int grid_mask = 0x7f020309;

        public static final int has_attention = 0x7f02030a;

        public static final int has_attention_pressed = 0x7f02030b;

        public static final int has_attention_selector = 0x7f02030c;

        public static final int high_light_bkg_selector = 0x7f02030d;

        public static final int homepage_feed = 0x7f02030e;

        public static final int homepage_item_ad = 0x7f02030f;

        public static final int homepage_item_app_recommend_download_normal = 0x7f020310;

        public static final int homepage_item_app_recommend_download_pressed = 0x7f020311;

        public static final int homepage_item_app_recommend_download_selector = 0x7f020312;

        public static final int homepage_item_app_recommend_icon = 0x7f020313;

        public static final int homepage_item_camera = 0x7f020314;

        public static final int homepage_item_change_normal = 0x7f020315;

        public static final int homepage_item_change_pressed = 0x7f020316;

        public static final int homepage_item_change_selector = 0x7f020317;

        public static final int homepage_item_citycoterie_button_background = 0x7f020318;

        public static final int homepage_item_default_image = 0x7f020319;

        public static final int homepage_item_effect_selector = 0x7f02031a;

        public static final int homepage_item_history_blue_icon = 0x7f02031b;

        public static final int homepage_item_history_icon = 0x7f02031c;

        public static final int homepage_item_label_background = 0x7f02031d;

        public static final int homepage_item_manager_background_normal = 0x7f02031e;

        public static final int homepage_item_manager_background_pressed = 0x7f02031f;

        public static final int homepage_item_manager_background_selector = 0x7f020320;

        public static final int homepage_item_manager_icon_normal = 0x7f020321;

        public static final int homepage_item_manager_icon_selector = 0x7f020322;

        public static final int homepage_item_more_icon = 0x7f020323;

        public static final int homepage_item_stream_comment = 0x7f020324;

        public static final int homepage_item_stream_praise = 0x7f020325;

        public static final int homepage_item_video_play = 0x7f020326;

        public static final int homepage_report = 0x7f020327;

        public static final int host = 0x7f020328;

        public static final int host_checked = 0x7f020329;

        public static final int host_selector = 0x7f02032a;

        public static final int hot_photographer_desc_back = 0x7f02032b;

        public static final int hot_photographer_image_frame = 0x7f02032c;

        public static final int hot_photographer_img = 0x7f02032d;

        public static final int hot_photographer_love = 0x7f02032e;

        public static final int hot_photographer_num1 = 0x7f02032f;

        public static final int hot_photographer_num2 = 0x7f020330;

        public static final int hot_photographer_num3 = 0x7f020331;

        public static final int hot_picture_subject_commet = 0x7f020332;

        public static final int hot_praise_heart = 0x7f020333;

        public static final int hot_praise_heart_red = 0x7f020334;

        public static final int hot_topic = 0x7f020335;

        public static final int hot_topic_tab = 0x7f020336;

        public static final int hot_topic_tab_select = 0x7f020337;

        public static final int hot_topic_tab_selector = 0x7f020338;

        public static final int hot_vertical_divider = 0x7f020339;

        public static final int hotarea_checked_pressed = 0x7f02033a;

        public static final int hotarea_pressed = 0x7f02033b;

        public static final int hotarea_selected = 0x7f02033c;

        public static final int hotarea_selector = 0x7f02033d;

        public static final int hotarea_unselected = 0x7f02033e;

        public static final int hour24_down = 0x7f02033f;

        public static final int hour24_down_press = 0x7f020340;

        public static final int hour24_down_selector = 0x7f020341;

        public static final int hour24_hint = 0x7f020342;

        public static final int hour_24_float = 0x7f020343;

        public static final int ic_alert_bule = 0x7f020344;

        public static final int ic_alert_red = 0x7f020345;

        public static final int ic_delete = 0x7f020346;

        public static final int ic_delete_pressed = 0x7f020347;

        public static final int ic_delete_selector = 0x7f020348;

        public static final int ic_expand_down = 0x7f020349;

        public static final int ic_expand_down_pressed = 0x7f02034a;

        public static final int ic_expand_down_selector = 0x7f02034b;

        public static final int ic_expand_up = 0x7f02034c;

        public static final int ic_expand_up_pressed = 0x7f02034d;

        public static final int ic_expand_up_selector = 0x7f02034e;

        public static final int ic_forum_suqare_share = 0x7f02034f;

        public static final int ic_loading_dark = 0x7f020350;

        public static final int ic_loading_light = 0x7f020351;

        public static final int ic_location = 0x7f020352;

        public static final int ic_menu_pop_bg = 0x7f020353;

        public static final int ic_menu_pop_bg_arrow = 0x7f020354;

        public static final int ic_pic_sofa = 0x7f020355;

        public static final int icon_add = 0x7f020356;

        public static final int icon_aqi_location = 0x7f020357;

        public static final int icon_arrow_down = 0x7f020358;

        public static final int icon_arrow_right = 0x7f020359;

        public static final int icon_clear_input = 0x7f02035a;

        public static final int icon_close = 0x7f02035b;

        public static final int icon_close_dialog = 0x7f02035c;

        public static final int icon_close_pressed = 0x7f02035d;

        public static final int icon_close_selector = 0x7f02035e;

        public static final int icon_close_title = 0x7f02035f;

        public static final int icon_close_title_pressed = 0x7f020360;

        public static final int icon_delete = 0x7f020361;

        public static final int icon_edit = 0x7f020362;

        public static final int icon_edit_press = 0x7f020363;

        public static final int icon_edit_selector = 0x7f020364;

        public static final int icon_feeds_comment_reply = 0x7f020365;

        public static final int icon_female = 0x7f020366;

        public static final int icon_hot = 0x7f020367;

        public static final int icon_input_point = 0x7f020368;

        public static final int icon_live_tip = 0x7f020369;

        public static final int icon_loading = 0x7f02036a;

        public static final int icon_location = 0x7f02036b;

        public static final int icon_login_phone = 0x7f02036c;

        public static final int icon_login_phone_pressed = 0x7f02036d;

        public static final int icon_login_phone_selector = 0x7f02036e;

        public static final int icon_login_qq = 0x7f02036f;

        public static final int icon_login_qq_fill = 0x7f020370;

        public static final int icon_login_qq_fill_pressed = 0x7f020371;

        public static final int icon_login_qq_fill_selector = 0x7f020372;

        public static final int icon_login_qq_pressed = 0x7f020373;

        public static final int icon_login_qq_selector = 0x7f020374;

        public static final int icon_login_sina_fill_selector = 0x7f020375;

        public static final int icon_login_wechat = 0x7f020376;

        public static final int icon_login_wechat_fill = 0x7f020377;

        public static final int icon_login_wechat_fill_pressed = 0x7f020378;

        public static final int icon_login_wechat_fill_selector = 0x7f020379;

        public static final int icon_login_wechat_pressed = 0x7f02037a;

        public static final int icon_login_wechat_selector = 0x7f02037b;

        public static final int icon_login_weibo = 0x7f02037c;

        public static final int icon_login_weibo_fill = 0x7f02037d;

        public static final int icon_login_weibo_fill_pressed = 0x7f02037e;

        public static final int icon_login_weibo_pressed = 0x7f02037f;

        public static final int icon_login_weibo_selector = 0x7f020380;

        public static final int icon_male = 0x7f020381;

        public static final int icon_me_activity_center = 0x7f020382;

        public static final int icon_me_airnut = 0x7f020383;

        public static final int icon_me_assist_shop = 0x7f020384;

        public static final int icon_me_circle = 0x7f020385;

        public static final int icon_me_live_service = 0x7f020386;

        public static final int icon_me_mo_message = 0x7f020387;

        public static final int icon_me_setting = 0x7f020388;

        public static final int icon_me_shopping = 0x7f020389;

        public static final int icon_me_skin_shop = 0x7f02038a;

        public static final int icon_mo_message = 0x7f02038b;

        public static final int icon_notification_service = 0x7f02038c;

        public static final int icon_praise = 0x7f02038d;

        public static final int icon_praise_press = 0x7f02038e;

        public static final int icon_q = 0x7f02038f;

        public static final int icon_qq = 0x7f020390;

        public static final int icon_qq_d = 0x7f020391;

        public static final int icon_qq_enable = 0x7f020392;

        public static final int icon_qq_press = 0x7f020393;

        public static final int icon_rank_aqi = 0x7f020394;

        public static final int icon_return_selector = 0x7f020395;

        public static final int icon_select_image_from_album = 0x7f020396;

        public static final int icon_select_image_from_take_photo = 0x7f020397;

        public static final int icon_sex_man = 0x7f020398;

        public static final int icon_sex_woman = 0x7f020399;

        public static final int icon_sofa = 0x7f02039a;

        public static final int icon_tab_me_message_normal = 0x7f02039b;

        public static final int icon_tab_me_message_normal_cn = 0x7f02039c;

        public static final int icon_tab_me_message_pressed = 0x7f02039d;

        public static final int icon_tab_me_message_pressed_cn = 0x7f02039e;

        public static final int icon_tab_me_moment_normal = 0x7f02039f;

        public static final int icon_tab_me_moment_normal_cn = 0x7f0203a0;

        public static final int icon_tab_me_moment_pressed = 0x7f0203a1;

        public static final int icon_tab_me_moment_pressed_cn = 0x7f0203a2;

        public static final int icon_tab_me_setting = 0x7f0203a3;

        public static final int icon_telephone = 0x7f0203a4;

        public static final int icon_top = 0x7f0203a5;

        public static final int icon_top_press = 0x7f0203a6;

        public static final int icon_top_success = 0x7f0203a7;

        public static final int icon_top_success_press = 0x7f0203a8;

        public static final int icon_wechat = 0x7f0203a9;

        public static final int icon_wechat_d = 0x7f0203aa;

        public static final int icon_wechat_p = 0x7f0203ab;

        public static final int icon_weibo = 0x7f0203ac;

        public static final int icon_weibo_d = 0x7f0203ad;

        public static final int icon_weibo_p = 0x7f0203ae;

        public static final int icon_weixin = 0x7f0203af;

        public static final int icon_weixin_circle = 0x7f0203b0;

        public static final int icon_weixin_circle_enable = 0x7f0203b1;

        public static final int icon_weixin_enable = 0x7f0203b2;

        public static final int image = 0x7f0203b3;

        public static final int image_checked = 0x7f0203b4;

        public static final int image_not_select = 0x7f0203b5;

        public static final int image_select = 0x7f0203b6;

        public static final int image_select_selector = 0x7f0203b7;

        public static final int image_selector = 0x7f0203b8;

        public static final int index_background = 0x7f0203b9;

        public static final int index_circle = 0x7f0203ba;

        public static final int index_circle_red = 0x7f0203bb;

        public static final int index_circle_yellow = 0x7f0203bc;

        public static final int index_image_rectangle = 0x7f0203bd;

        public static final int index_na = 0x7f0203be;

        public static final int index_play = 0x7f0203bf;

        public static final int index_report_normal = 0x7f0203c0;

        public static final int index_report_press = 0x7f0203c1;

        public static final int index_report_selector = 0x7f0203c2;

        public static final int index_temp = 0x7f0203c3;

        public static final int index_title_selector = 0x7f0203c4;

        public static final int index_topic_item_selector = 0x7f0203c5;

        public static final int input_bg = 0x7f0203c6;

        public static final int input_text_bg = 0x7f0203c7;

        public static final int item_effect_selector = 0x7f0203c8;

        public static final int iv_christmas_hat = 0x7f0203c9;

        public static final int jc_click_error_selector = 0x7f0203ca;

        public static final int jc_click_pause_selector = 0x7f0203cb;

        public static final int jc_click_play_selector = 0x7f0203cc;

        public static final int jc_dialog_progress = 0x7f0203cd;

        public static final int jc_dialog_progress_bg = 0x7f0203ce;

        public static final int jc_error_normal = 0x7f0203cf;

        public static final int jc_error_pressed = 0x7f0203d0;

        public static final int jc_seek_progress = 0x7f0203d1;

        public static final int jc_seek_thumb = 0x7f0203d2;

        public static final int jc_seek_thumb_normal = 0x7f0203d3;

        public static final int jc_seek_thumb_pressed = 0x7f0203d4;

        public static final int jc_volume_progress_bg = 0x7f0203d5;

        public static final int join_activity = 0x7f0203d6;

        public static final int jump_page = 0x7f0203d7;

        public static final int jump_page_pressed = 0x7f0203d8;

        public static final int jump_page_selector = 0x7f0203d9;

        public static final int label_selector = 0x7f0203da;

        public static final int label_window = 0x7f0203db;

        public static final int label_window_pressed = 0x7f0203dc;

        public static final int life_sns_take_photo = 0x7f0203dd;

        public static final int list_image_bg = 0x7f0203de;

        public static final int list_selected = 0x7f0203df;

        public static final int live_comment_ad_lable = 0x7f0203e0;

        public static final int live_view_all_hot = 0x7f0203e1;

        public static final int live_view_all_hot_btn_selector = 0x7f0203e2;

        public static final int live_view_all_hot_pressed = 0x7f0203e3;

        public static final int live_view_praise_dialog_divider = 0x7f0203e4;

        public static final int liveview_ad_lable = 0x7f0203e5;

        public static final int liveview_btn_comment_more = 0x7f0203e6;

        public static final int liveview_btn_comment_more_pressed = 0x7f0203e7;

        public static final int liveview_comment_btn = 0x7f0203e8;

        public static final int liveview_comment_btn_more_selector = 0x7f0203e9;

        public static final int liveview_comment_btn_pressed = 0x7f0203ea;

        public static final int liveview_comment_btn_selector = 0x7f0203eb;

        public static final int liveview_comment_divider_line = 0x7f0203ec;

        public static final int liveview_comment_divider_line1 = 0x7f0203ed;

        public static final int liveview_comment_gray_btn = 0x7f0203ee;

        public static final int liveview_comment_praise_btn = 0x7f0203ef;

        public static final int liveview_comment_praise_btn_pressed = 0x7f0203f0;

        public static final int liveview_comment_praise_btn_selector = 0x7f0203f1;

        public static final int liveview_comment_title_pic = 0x7f0203f2;

        public static final int liveview_header_ad_bg = 0x7f0203f3;

        public static final int liveview_hot_fire = 0x7f0203f4;

        public static final int liveview_hot_timeview = 0x7f0203f5;

        public static final int liveview_indicator = 0x7f0203f6;

        public static final int liveview_indicator_focused = 0x7f0203f7;

        public static final int liveview_near_now_time_bg = 0x7f0203f8;

        public static final int liveview_near_now_time_hour = 0x7f0203f9;

        public static final int liveview_near_now_time_minite = 0x7f0203fa;

        public static final int liveview_new_timeview = 0x7f0203fb;

        public static final int liveview_now_icon = 0x7f0203fc;

        public static final int liveview_praise_btn = 0x7f0203fd;

        public static final int liveview_praise_btn_pressed = 0x7f0203fe;

        public static final int liveview_praise_btn_selector = 0x7f0203ff;

        public static final int liveview_praise_title_pic = 0x7f020400;

        public static final int liveview_praised_btn = 0x7f020401;

        public static final int liveview_praised_btn_pressed = 0x7f020402;

        public static final int liveview_praised_btn_selector = 0x7f020403;

        public static final int liveview_refresh = 0x7f020404;

        public static final int liveview_search = 0x7f020405;

        public static final int liveview_bg = 0x7f02081b;
    }

}
