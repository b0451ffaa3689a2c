package com.dradenix.skinshop;

/*
 * Generated resource IDs. The drawable IDs here run from
 * liveview_comment_title_pic through wx_notice_cool.
 */
public final class R {

    public static final class drawable {
        public static final int liveview_comment_title_pic=0x7f0203f2;

        public static final int liveview_header_ad_bg=0x7f0203f3;

        public static final int liveview_indicator;

        public static final int liveview_indicator_focused;

        public static final int loading_animated_dark=0x7f020416;

        public static final int loading_animated_light=0x7f020417;

        public static final int loading_bg=0x7f020418;

        public static final int loading_bg2=0x7f020419;

        public static final int loading_cn;

        public static final int loading_cn_author;

        public static final int locating_deivder=0x7f02041c;

        public static final int locating_dialog_bkg=0x7f02041d;

        public static final int locating_icon=0x7f02041e;

        public static final int locating_success_icon=0x7f02041f;

        public static final int location_cycle_big=0x7f020420;

        public static final int location_cycle_small=0x7f020421;

        public static final int location_icon=0x7f020422;

        public static final int location_icon_widget=0x7f020423;

        public static final int location_icon_widget_black=0x7f020424;

        public static final int main_ad_pic_fail=0x7f020429;

        public static final int main_title_setting=0x7f020434;

        public static final int main_title_setting_pressed=0x7f020435;

        public static final int manage_ad_push=0x7f020449;

        public static final int manaulshare_cancel=0x7f02044a;

        public static final int manaulshare_cancel_pressed=0x7f02044b;

        public static final int manual_rl_click=0x7f02044c;

        public static final int mj_ad_lable_blue=0x7f02045f;

        public static final int moderate_rain_cloud1=0x7f020461;

        public static final int moderate_rain_night_cloud=0x7f020462;

        public static final int moderate_rain_night_cloud_s=0x7f020463;

        public static final int moderate_rain_water_l=0x7f020464;

        public static final int moderate_rain_water_s=0x7f020465;

        public static final int moji_cloud;

        public static final int moji_cloud_edging;

        public static final int moji_cloud_skin;

        public static final int moji_enter_selector=0x7f02046c;

        public static final int moji_icon_transparent = 0x7f02046f;

        public static final int na=0x7f020482;

        public static final int naxml=0x7f020483;

        public static final int net_exception=0x7f020484;

        public static final int notif_icon_bg=0x7f02049b;

        public static final int notif_icon_bg_transparent = 0x7f02049c;

        public static final int notif_level1=0x7f02049d;

        public static final int notif_level1_zte_widget=0x7f02049e;

        public static final int notif_level2=0x7f02049f;

        public static final int notif_level2_zte_widget=0x7f0204a0;

        public static final int notif_level3=0x7f0204a1;

        public static final int notif_level3_zte_widget=0x7f0204a2;

        public static final int notif_level4=0x7f0204a3;

        public static final int notif_level4_zte_widget=0x7f0204a4;

        public static final int notif_level5=0x7f0204a5;

        public static final int notif_level5_zte_widget=0x7f0204a6;

        public static final int notif_level6=0x7f0204a7;

        public static final int notif_level6_zte_widget=0x7f0204a8;

        public static final int notif_level7=0x7f0204a9;

        public static final int notif_level7_zte_widget=0x7f0204aa;

        public static final int notifi_city_manager_update=0x7f0204ab;

        public static final int notifi_line=0x7f0204ac;

        public static final int notifi_no_city=0x7f0204ad;

        public static final int notification_cancle_btn=0x7f0204c6;

        public static final int notification_icon;

        public static final int notification_moji=0x7f0204c8;

        public static final int now_casting=0x7f0204c9;

        public static final int now_casting_no_rain=0x7f0204ca;

        public static final int ok=0x7f0204cd;

        public static final int ok_pressed=0x7f0204ce;

        public static final int org3_nw0;

        public static final int org3_nw1;

        public static final int org3_nw2;

        public static final int org3_nw3;

        public static final int org3_nw4;

        public static final int org3_nw5;

        public static final int org3_nw6;

        public static final int org3_nw7;

        public static final int org3_nw8;

        public static final int org3_nw9;

        public static final int org3_time_mask_pt=0x7f0204dc;

        public static final int org3_widget_4x1_bg_preview=0x7f0204dd;

        public static final int org3_widget_4x2_bg_preview=0x7f0204de;

        public static final int org3_widget_5x1_bg_preview=0x7f0204df;

        public static final int org3_widget_5x1_preview=0x7f0204e0;

        public static final int org3_widget_5x2_bg_preview=0x7f0204e1;

        public static final int org3_widget_5x2_preview=0x7f0204e2;

        public static final int org3_widget_divideline=0x7f0204e3;

        public static final int org3_widget_location=0x7f0204e4;

        public static final int org3_widget_refresh_black=0x7f0204e5;

        public static final int org3_widget_refresh_white=0x7f0204e6;

        public static final int org3_widgetback1=0x7f0204e7;

        public static final int org3_widgetback2=0x7f0204e8;

        public static final int org3_widgetback3=0x7f0204e9;

        public static final int org3_wna=0x7f0204ea;

        public static final int org3_ww0=0x7f0204eb;

        public static final int org3_ww1=0x7f0204ec;

        public static final int org3_ww10=0x7f0204ed;

        public static final int org3_ww13=0x7f0204ee;

        public static final int org3_ww14=0x7f0204ef;

        public static final int org3_ww15=0x7f0204f0;

        public static final int org3_ww16=0x7f0204f1;

        public static final int org3_ww17=0x7f0204f2;

        public static final int org3_ww18=0x7f0204f3;

        public static final int org3_ww19=0x7f0204f4;

        public static final int org3_ww2=0x7f0204f5;

        public static final int org3_ww20=0x7f0204f6;

        public static final int org3_ww29=0x7f0204f7;

        public static final int org3_ww3=0x7f0204f8;

        public static final int org3_ww30=0x7f0204f9;

        public static final int org3_ww31=0x7f0204fa;

        public static final int org3_ww32=0x7f0204fb;

        public static final int org3_ww33=0x7f0204fc;

        public static final int org3_ww34=0x7f0204fd;

        public static final int org3_ww35=0x7f0204fe;

        public static final int org3_ww36=0x7f0204ff;

        public static final int org3_ww4=0x7f020500;

        public static final int org3_ww45=0x7f020501;

        public static final int org3_ww5=0x7f020502;

        public static final int org3_ww6=0x7f020503;

        public static final int org3_ww7=0x7f020504;

        public static final int org3_ww8=0x7f020505;

        public static final int org3_ww9=0x7f020506;

        public static final int org4_widget_colon=0x7f020507;

        public static final int org4_widget_nw0;


        public static final int org4_widget_nw1;


        public static final int org4_widget_nw2;

        public static final int org4_widget_nw3;

        public static final int org4_widget_nw4;

        public static final int org4_widget_nw5;

        public static final int org4_widget_nw6;

        public static final int org4_widget_nw7;

        public static final int org4_widget_nw8;

        public static final int org4_widget_nw9;

        public static final int owner_page_forum=0x7f020516;

        public static final int owner_page_forum_allready_know=0x7f020517;

        public static final int pager_dot_normal=0x7f020519;

        public static final int pager_dot_select=0x7f02051a;

        public static final int personal_horizonal_divider=0x7f02051f;

        public static final int personal_message_frame=0x7f020520;

        public static final int photo_share =0x7f020525;
        public static final int photo_share_pressed =0x7f020539;
        public static final int photo_share_selector =0x7f02053a;

        public static final int pm25_ranking=0x7f02054d;

        public static final int praise_selector = 0x7f020553;

        public static final int preference_safe_high_level = 0x7f020554;

        public static final int preference_safe_lower_level = 0x7f020555;

        public static final int preference_safe_medium_level = 0x7f020556;

        public static final int progress=0x7f020558;

        public static final int progress_color=0x7f020559;

        public static final int protocal_check=0x7f02055a;

        public static final int protocal_checkbox_selector=0x7f02055b;

        public static final int protocal_checked=0x7f02055c;

        public static final int ptr_rotate_arrow=0x7f02055d;

        public static final int rain_flower=0x7f02056a;

        public static final int raindrop_l=0x7f02056b;

        public static final int raindrop_m=0x7f02056c;

        public static final int raindrop_s=0x7f02056d;

        public static final int raindrop_xl=0x7f02056e;

        public static final int rate_star_small_half_holo_light=0x7f020575;

        public static final int rate_star_small_off_holo_light=0x7f020576;

        public static final int rate_star_small_on_holo_light=0x7f020577;

        public static final int rate_star_smaller_off_holo_light=0x7f020578;

        public static final int rate_star_smaller_on_holo_light=0x7f020579;

        public static final int rating_mid_bar_background=0x7f02057a;

        public static final int rating_mid_bar_progress=0x7f02057b;

        public static final int rating_mid_default=0x7f02057c;

        public static final int rating_mid_default2=0x7f02057d;

        public static final int rating_mid_pressed2=0x7f02057e;

        public static final int ratingbar_mid_holo_light=0x7f02057f;

        public static final int ratingbar_small_holo_light=0x7f020580;

        public static final int ratingbar_smaller_holo_light=0x7f020581;

        public static final int rational_background=0x7f020582;

        public static final int recommend_skin_comment = 0x7f020583;

        public static final int recommend_skin_price = 0x7f020584;

        public static final int retry_btn_default=0x7f02058d;

        public static final int retry_btn_press=0x7f02058e;

        public static final int retry_btn_selector=0x7f02058f;

        public static final int sand_1=0x7f02059b;

        public static final int sand_2=0x7f02059c;

        public static final int sand_3=0x7f02059d;

        public static final int sand_4=0x7f02059e;

        public static final int sand_5=0x7f02059f;

        public static final int sand_6=0x7f0205a0;

        public static final int sand_7=0x7f0205a1;

        public static final int search = 0x7f0205a2;

        public static final int search_city_bg = 0x7f0205a5;

        public static final int search_friend=0x7f0205a9;

        public static final int search_friend_pressed=0x7f0205aa;

        public static final int search_pressed = 0x7f0205b1;

        public static final int search_selector=0x7f0205b2;

        public static final int search_weather_clear=0x7f0205b7;

        public static final int selector_close_btn=0x7f0205bd;

        public static final int selector_light_retry_btn=0x7f0205bf;

        public static final int selector_retry_btn=0x7f0205c0;

        public static final int setting_arrow=0x7f0205c4;

        public static final int setting_arrow_pressed=0x7f0205c5;

        public static final int setting_arrow_selector=0x7f0205c6;

        public static final int setting_item_selector=0x7f0205d0;

        public static final int setting_right_arrow=0x7f0205d1;

        public static final int share=0x7f0205d8;

        public static final int share_add_shot=0x7f0205d9;

        public static final int share_bkg=0x7f0205da;

        public static final int share_bkg_normal=0x7f0205db;

        public static final int share_bkg_press=0x7f0205dc;

        public static final int share_camera=0x7f0205dd;

        public static final int share_dialog_bkg=0x7f0205de;

        public static final int share_dialog_title_bkg=0x7f0205df;

        public static final int share_icon_sina=0x7f0205e0;

        public static final int share_index=0x7f0205e1;

        public static final int share_index_press=0x7f0205e2;

        public static final int share_index_selector=0x7f0205e3;

        public static final int share_moji_icon=0x7f0205e4;

        public static final int share_moji_info_xhdpi = 0x7f0205e5;

        public static final int share_more_normal=0x7f0205e6;

        public static final int share_more_pressed=0x7f0205e7;

        public static final int share_photo_gallery=0x7f0205e8;

        public static final int share_platform_more=0x7f0205e9;

        public static final int share_platform_qq=0x7f0205ea;

        public static final int share_platform_sina=0x7f0205eb;

        public static final int share_platform_sms=0x7f0205ec;

        public static final int share_platform_wxfriend=0x7f0205ed;

        public static final int share_platform_wxgroup=0x7f0205ee;

        public static final int share_press=0x7f0205ef;

        public static final int share_qq_normal=0x7f0205f0;

        public static final int share_qq_pressed=0x7f0205f1;

        public static final int share_selector=0x7f0205f3;

        public static final int share_sina_normal=0x7f0205f4;

        public static final int share_sina_pressed=0x7f0205f5;

        public static final int share_sms_normal=0x7f0205f6;

        public static final int share_sms_pressed=0x7f0205f7;

        public static final int share_wxfriend_normal=0x7f0205fa;

        public static final int share_wxfriend_pressed=0x7f0205fb;

        public static final int share_wxgroup_normal=0x7f0205fc;

        public static final int share_wxgroup_pressed=0x7f0205fd;

        public static final int skin_banner_mask;

        public static final int skin_close = 0x7f020631;

        public static final int skin_delete = 0x7f020632;

        public static final int skin_delete_pressed = 0x7f020633;

        public static final int skin_delete_selector;

        public static final int skin_detail_bottem_background_selector = 0x7f020635;

        public static final int skin_download_bg = 0x7f020636;

        public static final int skin_horizontal_divider;

        public static final int skin_icon_bg;

        public static final int skin_image_default = 0x7f020639;

        public static final int skin_item_background = 0x7f02063a;

        public static final int skin_items_bg = 0x7f02063d;

        public static final int skin_items_devider = 0x7f02063e;

        public static final int skin_online_new = 0x7f02063f;

        public static final int skin_online_redball = 0x7f020640;

        public static final int skin_order_pop_top = 0x7f020641;

        public static final int skin_progress_bg = 0x7f020642;

        public static final int skin_tutorial_close = 0x7f020643;

        public static final int skip_bg=0x7f020644;

        public static final int small_gdt_ad_label=0x7f020645;

        public static final int small_gdt_ad_outline=0x7f020646;

        public static final int small_gdt_button_download=0x7f020647;

        public static final int small_gdt_button_start=0x7f020648;

        public static final int small_gdt_icon_star_empty=0x7f020649;

        public static final int small_gdt_icon_star_full=0x7f02064a;

        public static final int small_gdt_img_bg=0x7f02064b;

        public static final int small_gdt_img_bg_two=0x7f02064c;

        public static final int small_gdt_img_title=0x7f02064d;

        public static final int snowflake_l=0x7f020651;

        public static final int snowflake_m=0x7f020652;

        public static final int snowflake_xl=0x7f020653;

        public static final int snowflake_xxl=0x7f020654;

        public static final int sns_face_default;

        public static final int sns_hot_no_praise = 0x7f02065a;

        public static final int sns_hot_praised;

        public static final int sns_loading_bg = 0x7f02065c;

        public static final int sns_photo_share_back=0x7f02065e;

        public static final int sns_picture_bg_selector=0x7f02065f;

        public static final int sns_picture_reply_textbg=0x7f020661;

        public static final int sns_picture_replybar_bg=0x7f020662;

        public static final int sns_picture_replybar_cancel=0x7f020663;

        public static final int sns_picture_replybar_cancel_pressed=0x7f020664;

        public static final int sns_picture_replybar_cancel_selector=0x7f020665;

        public static final int sns_picture_splitter_bg=0x7f020666;

        public static final int sns_recomment;

        public static final int sns_recomment_pressed = 0x7f02066b;

        public static final int sns_recomment_sel = 0x7f02066c;

        public static final int splash=0x7f020671;

        public static final int splash_logo=0x7f020672;

        public static final int sun_loading=0x7f020678;

        public static final int sun_loading_blue=0x7f020679;

        public static final int sunny_day_cloud3=0x7f02067b;

        public static final int sunny_day_sunshine=0x7f02067c;

        public static final int sunny_day_wave1=0x7f02067d;

        public static final int sunny_night_seawater=0x7f02067e;

        public static final int sunny_night_shooting_start=0x7f02067f;

        public static final int sunny_night_star_l=0x7f020680;

        public static final int sunny_night_tower_light1=0x7f020681;

        public static final int sunny_night_tower_light2=0x7f020682;

        public static final int swtich_weather=0x7f020685;

        public static final int take_screen_shot_share_selector=0x7f0206b4;

        public static final int time_tost_shape=0x7f0206be;

        public static final int tipview_bk=0x7f0206bf;

        public static final int tipview_fail=0x7f0206c0;

        public static final int tipview_success=0x7f0206c1;

        public static final int tipview_warning=0x7f0206c2;

        public static final int title_back=0x7f0206c3;

        public static final int title_back_pressed = 0x7f0206c4;

        public static final int title_bar_back_btn=0x7f0206c5;

        public static final int title_bar_back_btn_pressed = 0x7f0206c7;

        public static final int title_bar_back_selector=0x7f0206c8;

        public static final int title_location = 0x7f0206ca;

        public static final int topic_comment_send_btn_bg=0x7f0206db;

        public static final int topic_comment_send_btn_bg_pressed=0x7f0206dc;

        public static final int tutorial_1_bg=0x7f020704;

        public static final int tutorial_1_text=0x7f020705;

        public static final int tutorial_2_bg=0x7f020706;

        public static final int tutorial_2_text=0x7f020707;

        public static final int tutorial_app_bg=0x7f020708;

        public static final int tutorial_app_text=0x7f020709;

        public static final int tutorial_avatar_dot_black=0x7f02070a;

        public static final int tutorial_avatar_dot_white=0x7f02070b;

        public static final int tutorial_avatar_dot_white_large=0x7f02070c;

        public static final int txt_black = 0x7f02070d;

        public static final int txt_blue = 0x7f02070e;

        public static final int txt_red = 0x7f02070f;

        public static final int type_4x1;

        public static final int type_4x1_nowhite;

        public static final int type_4x2;

        public static final int type_4x2_nowhite;

        public static final int type_5x1;

        public static final int type_5x1_nowhite;

        public static final int type_5x2;

        public static final int vertical_line=0x7f020732;

        public static final int video_back=0x7f020733;

        public static final int video_back_click_selector=0x7f020734;

        public static final int video_back_pressure=0x7f020735;

        public static final int video_big=0x7f020736;

        public static final int video_big_click_selector=0x7f020737;

        public static final int video_big_pressure=0x7f020738;

        public static final int video_start=0x7f020739;

        public static final int video_start_pressure=0x7f02073a;

        public static final int video_stop=0x7f02073b;

        public static final int video_stop_pressure=0x7f02073c;

        public static final int video_url=0x7f02073d;

        public static final int video_url_click_selector=0x7f02073e;

        public static final int video_url_pressure=0x7f02073f;

        public static final int video_url_text_selector=0x7f020740;

        public static final int voice_start=0x7f02074f;

        public static final int voice_start_click_selector=0x7f020750;

        public static final int voice_start_pressure=0x7f020751;

        public static final int voice_stop=0x7f020752;

        public static final int voice_stop_click_selector=0x7f020753;

        public static final int voice_stop_pressure=0x7f020754;

        public static final int w0=0x7f020759;

        public static final int w0xml=0x7f02075a;

        public static final int w1=0x7f02075b;

        public static final int w10=0x7f02075c;

        public static final int w10xml=0x7f02075d;

        public static final int w13=0x7f02075e;

        public static final int w13xml=0x7f02075f;

        public static final int w14=0x7f020760;

        public static final int w14xml=0x7f020761;

        public static final int w15=0x7f020762;

        public static final int w15xml=0x7f020763;

        public static final int w16=0x7f020764;

        public static final int w16xml=0x7f020765;

        public static final int w17=0x7f020766;

        public static final int w17xml=0x7f020767;

        public static final int w18=0x7f020768;

        public static final int w18xml=0x7f020769;

        public static final int w19=0x7f02076a;

        public static final int w19xml=0x7f02076b;

        public static final int w1xml=0x7f02076c;

        public static final int w2=0x7f02076d;

        public static final int w20=0x7f02076e;

        public static final int w20xml=0x7f02076f;

        public static final int w21=0x7f020770;

        public static final int w29=0x7f020771;

        public static final int w29xml=0x7f020772;

        public static final int w2xml=0x7f020773;

        public static final int w3=0x7f020774;

        public static final int w30=0x7f020775;

        public static final int w30xml=0x7f020776;

        public static final int w31=0x7f020777;

        public static final int w31xml=0x7f020778;

        public static final int w32=0x7f020779;

        public static final int w32xml=0x7f02077a;

        public static final int w33=0x7f02077b;

        public static final int w33xml=0x7f02077c;

        public static final int w34=0x7f02077d;

        public static final int w34xml=0x7f02077e;

        public static final int w35=0x7f02077f;

        public static final int w35xml=0x7f020780;

        public static final int w36=0x7f020781;

        public static final int w36xml=0x7f020782;

        public static final int w3xml=0x7f020783;

        public static final int w4=0x7f020784;

        public static final int w45=0x7f020785;

        public static final int w45xml=0x7f020786;

        public static final int w4xml=0x7f020787;

        public static final int w5=0x7f020788;

        public static final int w5xml=0x7f020789;

        public static final int w6=0x7f02078a;

        public static final int w6xml=0x7f02078b;

        public static final int w7=0x7f02078c;

        public static final int w7xml=0x7f02078d;

        public static final int w8=0x7f02078e;

        public static final int w8xml=0x7f02078f;

        public static final int w9=0x7f020790;

        public static final int w9xml=0x7f020791;

        public static final int weather_alert_icon_black=0x7f020793;

        public static final int weather_alert_icon_blue=0x7f020794;

        public static final int weather_alert_icon_gray=0x7f020795;

        public static final int weather_alert_icon_green=0x7f020796;

        public static final int weather_alert_icon_orange=0x7f020797;

        public static final int weather_alert_icon_purple=0x7f020798;

        public static final int weather_alert_icon_red=0x7f020799;

        public static final int weather_alert_icon_yellow=0x7f02079a;

        public static final int weather_forecast=0x7f0207aa;

        public static final int weather_title_color=0x7f020822;

        public static final int weibosdk_common_shadow_top=0x7f0207b7;

        public static final int weibosdk_empty_failed=0x7f0207b8;

        public static final int white_btn_bg = 0x7f0207b9;

        public static final int white_round_bg=0x7f0207ba;

        public static final int widget4x1_preview=0x7f0207bb;

        public static final int widget4x2_preview=0x7f0207bc;

        public static final int widget_4x1=0x7f0207bd;

        public static final int widget_4x2=0x7f0207be;

        public static final int widget_add_city2=0x7f0207bf;

        public static final int widget_line_1=0x7f0207c0;

        public static final int widget_line_5=0x7f0207c1;

        public static final int widget_lock=0x7f0207c2;

        public static final int widget_preview_btn=0x7f0207c3;

        public static final int widget_preview_btn_press=0x7f0207c4;

        public static final int widget_preview_btn_selector=0x7f0207c5;

        public static final int widget_preview_loading_bg=0x7f0207c6;

        public static final int wifi_tost_shape=0x7f0207c7;

        public static final int wna=0x7f0207c9;

        public static final int ww0=0x7f0207ca;

        public static final int ww1=0x7f0207cb;

        public static final int ww10=0x7f0207cc;

        public static final int ww13=0x7f0207cd;

        public static final int ww14=0x7f0207ce;

        public static final int ww15=0x7f0207cf;

        public static final int ww16=0x7f0207d0;

        public static final int ww17=0x7f0207d1;

        public static final int ww18=0x7f0207d2;

        public static final int ww19=0x7f0207d3;

        public static final int ww2=0x7f0207d4;

        public static final int ww20=0x7f0207d5;

        public static final int ww29=0x7f0207d6;

        public static final int ww3=0x7f0207d7;

        public static final int ww30=0x7f0207d8;

        public static final int ww31=0x7f0207d9;

        public static final int ww32=0x7f0207da;

        public static final int ww33=0x7f0207db;

        public static final int ww34=0x7f0207dc;

        public static final int ww35=0x7f0207dd;

        public static final int ww36=0x7f0207de;

        public static final int ww4=0x7f0207df;

        public static final int ww45=0x7f0207e0;

        public static final int ww5=0x7f0207e1;

        public static final int ww6=0x7f0207e2;

        public static final int ww7=0x7f0207e3;

        public static final int ww8=0x7f0207e4;

        public static final int ww9=0x7f0207e5;

        public static final int wx_notice_cool=0x7f0207e6;

    }
}
