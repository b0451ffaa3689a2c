package com.dradenix.mjliewview;

public final class R {

    public static final class string {

        public static final int please_wait = 2131363635;

        public static final int abandon  = 2131362153;

        public static final int activity_have  = 2131362180;

        public static final int activity_people_join  = 2131362181;

        public static final int activity_start  = 2131362182;

        public static final int add_attention  = 2131362193;

        public static final int add_attention_failed = 2131362194;

        public static final int add_attention_success = 2131362195;

        public static final int add_friend = 2131362198;

        public static final int add_moji_view = 2131362199;

        public static final int added_attention = 2131362200;

        public static final int ago_publish_just = 2131362203;

        public static final int airnut  = 2131362205;

        public static final int airnut_desc = 2131363270;

        public static final int airnut_download_no_wifi = 2131363271;

        public static final int airnut_download_version_error = 2131363272;

        public static final int airnut_downloaded = 2131363273;

        public static final int all_photos = 2131362215;

        public static final int already  = 2131362216;

        public static final int attention_null  = 2131362257;

        public static final int cancle_attention_failed  = 2131362284;

        public static final int cancle_locating = 2131362286;

        public static final int cancel  = 2131362281;

        public static final int clear = 2131362296;

        public static final int comment_content_null = 2131362308;

        public static final int comment_overl_ength  = 2131362309;

        public static final int day_ago_msg = 2131362365;

        public static final int day_over = 2131362367;

        public static final int days_ago_msg  = 2131362369;

        public static final int delete = 2131362372;

        public static final int delete_pic_success = 2131362376;

        public static final int delete_pic_whether  = 2131362377;

        public static final int delete_pic_failed  = 2131362375;

        public static final int detail_address_select_city = 2131362381;

        public static final int do_praise = 2131362405;

        public static final int download = 2131362407;

        public static final int dynamic_network_exception = 2131363395;

        public static final int edit  = 2131362419;

        public static final int fans_null  = 2131362432;

        public static final int fans_null_come  = 2131362433;

        public static final int file_not_exist = 2131362456;

        public static final int first_run_dlg_title = 2131362459;

        public static final int follow  = 2131362464;

        public static final int follow_os = 2131362465;

        public static final int get_picture_failed  = 2131362472;

        public static final int have = 2131362480;

        public static final int hot_picture_refreshing = 2131362496;

        public static final int hottest_activity  = 2131362498;

        public static final int hour_ago_msg = 2131362500;

        public static final int hours_ago_msg = 2131362502;

        public static final int image_select_from_album = 2131362505;

        public static final int image_select_from_take_photo = 2131362506;

        public static final int install = 2131362535;

        public static final int install_btn = 2131362536;

        public static final int language_cn = 2131363490;

        public static final int language_desc_cn = 2131362549;

        public static final int language_desc_hk = 2131362550;

        public static final int language_desc_tw = 2131362551;

        public static final int language_hk = 2131362552;

        public static final int language_tw = 2131362553;

        public static final int liveView_pic  = 2131362560;

        public static final int liveview_onepic_hot  = 2131362577;

        public static final int liveview_onepic_new  = 2131362578;

        public static final int liveview_pictrue_take_photo  = 2131362579;

        public static final int liveview_one_pictrue_praise  = 2131362575;

        public static final int liveview_one_pictrue_praised  = 2131362576;

        public static final int liveview_search_start_tips = 2131362586;

        public static final int liveview_search_tips = 2131362587;

        public static final int liveview_search_user_time = 2131362588;

        public static final int loading = 2131362591;

        public static final int loading_finish = 2131362592;

        public static final int locating_failed = 2131362595;

        public static final int location = 2131362596;

        public static final int like_picture  = 2131363494;

        public static final int live_photo_select  = 2131363498;

        public static final int manual_share_type0  = 2131362606;

        public static final int manual_share_type1  = 2131362607;

        public static final int minute_ago_msg  = 2131362623;

        public static final int minutes_ago_msg = 2131362624;

        public static final int mojifriend  = 2131362638;

        public static final int month_ago_msg = 2131362639;

        public static final int months_ago_msg  = 2131362640;

        public static final int more_city_liveView  = 2131362642;

        public static final int more_hot_liveView = 2131362643;

        public static final int my_friend = 2131362650;

        public static final int my_liveview = 2131362651;

        public static final int network_exception = 2131362673;

        public static final int newest_activity = 2131362678;

        public static final int no_comment  = 2131362682;

        public static final int no_more = 2131362686;

        public static final int no_more_comment = 2131362687;

        public static final int no_network = 2131363604;

        public static final int nut_choose_address  = 2131362703;

        public static final int nut_no_name = 2131362704;

        public static final int nut_please_choose_city  = 2131362705;

        public static final int nut_please_input_detail_address = 2131362706;

        public static final int nut_word_low_five = 2131362707;

        public static final int nut_word_more_twenty  = 2131362708;

        public static final int ok  = 2131362709;

        public static final int only_hot_photo  = 2131362710;

        public static final int personal_take_first_photo  = 2131362726;

        public static final int point_info = 2131363636;

        public static final int praised_people  = 2131362770;

        public static final int rc_download_fail  = 2131362782;

        public static final int rc_download_success = 2131362783;

        public static final int rc_downloading  = 2131362785;

        public static final int rc_nosdcardOrProtocted  = 2131362786;

        public static final int reply = 2131362793;

        public static final int save  = 2131362799;

        public static final int save_pic  = 2131362800;

        public static final int search_no_results = 2131362806;

        public static final int searching_from_net  = 2131362807;

        public static final int second_ago_msg  = 2131362808;

        public static final int seconds_ago_msg = 2131362809;

        public static final int see_big_picture = 2131362810;

        public static final int select_photo  = 2131363676;

        public static final int send_topic  = 2131362815;

        public static final int send_topic_fail = 2131362816;

        public static final int send_type_liveview  = 2131362818;

        public static final int send_type_topic = 2131362819;

        public static final int server_error  = 2131363680;

        public static final int share_others_picture_to_sns  = 2131363703;

        public static final int share_realscene  = 2131363706;

        public static final int share_sns  = 2131363707;

        public static final int short_day_ago_msg = 2131362922;

        public static final int short_hour_ago_msg  = 2131362923;

        public static final int short_minute_ago_msg  = 2131362924;

        public static final int short_month_ago_msg = 2131362925;

        public static final int short_second_ago_msg  = 2131362926;

        public static final int short_year_ago_msg  = 2131362929;

        public static final int skin_downloading_for_new_detail = 2131362952;

        public static final int skin_loading  = 2131362963;

        public static final int skin_moyou  = 2131362965;

        public static final int sns_is_loading_loacation  = 2131363021;

        public static final int sns_photo_upload_is_locating  = 2131363026;

        public static final int sns_picture_info_deletion = 2131363035;

        public static final int sns_picture_info_uncomplete = 2131363036;

        public static final int sns_picture_people_lick = 2131363037;

        public static final int sns_praised = 2131363039;

        public static final int sns_report_pictrue  = 2131363040;

        public static final int sns_report_pictrue_reason = 2131363041;

        public static final int sns_report_pictrue_success  = 2131363042;

        public static final int sns_save_draft  = 2131363043;

         public static final int sns_wx_title  = 2131363745;

        public static final int str_scan  = 2131363051;

        public static final int string_hot_picture  = 2131363052;

        public static final int subject  = 2131363054;

        public static final int take_photo_at = 2131363773;

        public static final int temp_save_draft = 2131363062;

        public static final int today = 2131363092;

        public static final int upload_pic_succ_dialog_need_login = 2131363852;

        public static final int upload_pic_succ_dialog_need_login_task = 2131363853;

        public static final int upload_pic_succ_dialog_positive = 2131363854;

        public static final int voice_month = 2131363165;

        public static final int voice_date = 2131363162;

        public static final int whos_friend = 2131363224;

        public static final int year  = 2131363239;

        public static final int year_ago_msg  = 2131363240;

        public static final int years_ago_msg = 2131363241;

        public static final int yesterday = 2131363243;

        public static final int liveview_search_edittext_liveview=2131362583;
        public static final int liveview_search_radio_liveview=2131362584;
        public static final int liveview_search_radio_user=2131362585;

        public static final int pic_save_successed=2131362736;
        public static final int pic_save_failed=2131362735;

        public static final int picture_prepareing = 2131363631;
        public static final int send = 2131363678;

        public static final int refresh_fail = 2131362791;
        public static final int refresh_pull_down = 2131362792;

        public static final int select_complete = 2131362811;
        public static final int no_local_picstorage = 2131363600;
        public static final int update_image = 2131363142;
        public static final int take_picture = 2131363059;
        public static final int update_personal_bk = 2131363849;
        public static final int save_success = 2131362801;
        public static final int avatar_status_redownload = 2131363303;

        public static final int share_to = 2131363711;


        public static final int scene_preview_change_bg_tips = 2131363667;


        public static final int network_downloading=2131362672;
        public static final int network_permission=2131363585;
        public static final int phone_permission_content=2131363630;
        public static final int location_permission_content=2131363505;
        public static final int storage_permission_content=2131363766;


        public static final int permission_go_cancel = 2131363626;
        public static final int permission_go_setting = 2131363627;

        public static final int rc_download_success_install = 2131362784;
        public static final int sina_authorization_exception  = 2131362933;
        public static final int sns_upload_image_exception= 2131363045;
        public static final int sns_upload_image_success= 2131363046;


        public static final int no_url = 2131363610;

        public static final int no_wechat=2131362689;
        public static final int sina_share_cancel=2131362935;
        public static final int sina_share_failed=2131362936;

        public static final int save_picture_fail_msg=2131363666;

          public static final int pay_fail_tryagain  = 2131362717;
          public static final int text_or  = 2131363779;
          public static final int pay_result_wait = 2131362720;
          public static final int pay_success = 2131362721;

          public static final int select_pic = 2131363677;


         public static final int timeline = 2131363071;


         public static final int my_setting_units_temperature = 2131362664;
         public static final int units_temp_c_symbol = 2131363137;
         public static final int units_temp_f_symbol = 2131363139;
         public static final int my_setting_units_temperature_f = 2131362666;
         public static final int my_setting_units_temperature_centigrade = 2131362665;
         public static final int units_temp_c = 2131363136;
         public static final int units_temp_f = 2131363138;
         public static final int my_setting_units_speed = 2131362657;
         public static final int units_speed_km_symbol = 2131363129;
         public static final int units_speed_mile_symbol = 2131363135;
         public static final int my_setting_units_speed_km = 2131362660;
         public static final int my_setting_units_speed_mile = 2131362663;
         public static final int units_speed_beau = 2131363124;
         public static final int units_speed_hk = 2131363126;
         public static final int units_speed_km = 2131363128;
         public static final int units_speed_kt = 2131363130;

         public static final int mojitalk = 2131363531;

         public static final int no_local_pic_back = 2131362685;
         public static final int tip_permission_storage = 2131363074;
         public static final int title_choose_city = 2131363080;

         public static final int my_setting_units_speed_beau = 2131362658;

         public static final int sns_pictrue_dialog_rubbish = 2131363032;

        public static final int recommend_more_friend = 2131362788;
         public static final int recommend_more_topic = 2131362789;

        public static final int talkback_xiaomm = 2131363060;

        public static final int long_press_take_screen_shot = 2131362604;
        public static final int photoshare_edit_weather_title = 2131362731;
        public static final int permission_content_tips = 2131362723;
        public static final int no_network_view_hint = 2131363605;
        public static final int send_like_comment = 2131362814;
        public static final int share = 2131362911;
        public static final int update = 2131363141;

        public static final int weixin_friends_circle = 2131363223;
        public static final int tag = 2131363057;

        public static final int temp_unit_short = 2131363063;

        public static final int photoshare_location_async = 2131362733;

        public static final int select_limit = 2131362812;

        public static final int location_permission_can_not_run=2131363504;

        public static final int send_blog = 2131362813;

        //我的
        public static final int personalNoPictureTextView=2131362725;
        public static final int ll_personal_live_text=2131362589;
        public static final int tv_personal_hot_pic_num=2131363110;
        public static final int tv_personal_live_view_num=2131363111;

        //我的设置-单位设置
        public static final int my_setting_units_pressure = 2131362652;
        public static final int my_setting_units_pressure_hpa = 2131362653;
        public static final int my_setting_units_pressure_inHg=2131362654;
        public static final int my_setting_units_pressure_mbar=2131362655;
        public static final int my_setting_units_pressure_mmHg=2131362656;

        public static final int my_setting_units_speed_hk=2131362659;
        public static final int my_setting_units_speed_kt=2131362661;
        public static final int my_setting_units_speed_meter=2131362662;
        public static final int units_speed_meter = 2131363132;
        public static final int units_pressure_hpa = 2131363116;
        public static final int units_pressure_inHg=2131363118;
        public static final int units_pressure_mbar=2131363120;
        public static final int units_pressure_mmHg=2131363122;

        public static final int units_speed_beau_symbol =2131363125;
        public static final int units_speed_hk_symbol=2131363127;
        public static final int units_speed_kt_symbol=2131363131;
        public static final int units_speed_meter_symbol=2131363133;
        public static final int units_speed_mile=2131363134;

        public static final int units_pressure_hpa_symbol = 2131363117;
        public static final int units_pressure_inHg_symbol=2131363119;
        public static final int units_pressure_mbar_symbol=2131363121;
        public static final int units_pressure_mmHg_symbol=2131363123;




        public static final int weather_info_low_temperature = 2131363873;
        public static final int progress_common_text = 2131362775;
         public static final int next = 2131362679;
          public static final int voice_language_desc_cn = 2131363858;
         public static final int voice_language_desc_hk = 2131363859;
        public static final int voice_language_desc_tw = 2131363860;

        public static final int tips_not_wifi = 2131363788;
        public static final int tips_not_wifi_cancel = 2131363789;
        public static final int tips_not_wifi_confirm = 2131363790;
        public static final int tip_emoji_input = 2131363787;
    public static final int this_pager_third_app_weixin_result = 2131363070;
    public static final int wifi = 2131363897;
        public static final int share_forcast_type0 = 2131362915;
        public static final int share_forcast_type1 = 2131362916;
        public static final int share_forcast_type2=2131362917;
        public static final int photoshare_label_title =2131362732 ;

        public static final int pickerview_minutes =2131362741 ;
        public static final int pickerview_cancel =2131362737 ;
        public static final int pickerview_submit = 2131362743;
        public static final int pickerview_day = 2131362738;
        public static final int pickerview_month =2131362742 ;
        public static final int pickerview_year = 2131362744;
        public static final int pickerview_hours = 2131362740;
        public static final int pickerview_hour = 2131362739;

        public static final int photoshare_titlebar_next =2131362734 ;
        public static final int photoshare_edit_edit =2131362730 ;

        public static final int photoshare_edit_dialog_edit_text = 2131362729;

        public static final int photo_crop=2131362728;

        public static final int sns_pictrue_dialog_time_fail=2131363034;

        public static final int minute =2131362622 ;

        public static final int loading_photo = 2131362593;
        public static final int local_photo = 2131362594;
        public static final int login_failed = 2131362599;
        public static final int login_phone = 2131363507;
        public static final int login_qq = 2131363508;
        public static final int login_success = 2131362603;
        public static final int login_weibo = 2131363509;
        public static final int login_weixin = 2131363510;
        public static final int more = 2131362641;
        public static final int msg_no_message = 2131363567;
        public static final int myshop = 2131362668;
        public static final int near_now_more = 2131362669;
        public static final int never = 2131362675;
        public static final int new_liveview = 2131362676;
        public static final int no = 2131362681;
        public static final int no_liveview_photo = 2131362684;
        public static final int notice_save_home = 2131362691;
        public static final int open_page_fail = 2131362712;
        public static final int origin = 2131362713;
        public static final int origin_size = 2131362714;
        public static final int permission_not_tips = 2131362724;
        public static final int please_select = 2131362747;
        public static final int pm = 2131362750;
        public static final int pm_describe_1 = 2131362751;
        public static final int pm_describe_2 = 2131362752;
        public static final int pm_describe_3 = 2131362753;
        public static final int pm_describe_4 = 2131362754;
        public static final int pm_describe_5 = 2131362755;
        public static final int pm_describe_6 = 2131362756;
        public static final int pm_describe_7 = 2131362757;
        public static final int praise_one = 2131362769;
        public static final int preview_count = 2131362772;
        public static final int preview_image_count = 2131362773;
        public static final int publish = 2131362780;
        public static final int publish_failed = 2131362781;
        public static final int rc_progress_text = 2131362787;
        public static final int register_weibo_info = 2131363655;
        public static final int republsh_liveview = 2131362794;
        public static final int sd_card_does_not_exist_or_write_protection = 2131362803;
        public static final int send_topic_num = 2131362817;
        public static final int setting_alarm_vibrate = 2131362840;
        public static final int share_add_shotpic = 2131363695;
        public static final int share_pick_photo = 2131363705;
        public static final int share_platform3 = 2131362919;
        public static final int share_take_photo = 2131363708;
        public static final int short_time_invite_unknown_error = 2131362928;
        public static final int sina_authorization_cancled = 2131362932;
        public static final int sina_authorization_overdue = 2131362934;
        public static final int sina_share_failed_not_install = 2131362937;
        public static final int sina_share_success = 2131362938;
        public static final int skin_order_buy_ali = 2131362972;
        public static final int skin_order_buy_wx = 2131362973;
        public static final int skin_order_fail = 2131362975;
        public static final int sms = 2131363019;
        public static final int sns_notify_refresh = 2131363025;
        public static final int sns_pictrue_dialog_attact = 2131363027;
        public static final int sns_pictrue_dialog_copy = 2131363028;
        public static final int sns_pictrue_dialog_location_fail = 2131363029;
        public static final int sns_pictrue_dialog_no_weather = 2131363030;
        public static final int sns_pictrue_dialog_other = 2131363031;
        public static final int sns_pictrue_dialog_sex = 2131363033;
        public static final int solarterms_from = 2131363747;
        public static final int solarterms_today = 2131363748;
        public static final int take_photo = 2131363058;
        public static final int ten_thousand = 2131363777;
        public static final int tip_permission_camera = 2131363072;
        public static final int tip_permission_camera_storage = 2131363073;
        public static final int tip_type_not_image = 2131363075;
        public static final int tomorrow = 2131363095;
        public static final int un_silenced = 2131363114;
        public static final int updated = 2131363150;
        public static final int webview_loading_tip = 2131363885;
        public static final int week = 2131363219;
        public static final int week_zhou = 2131363220;
        public static final int weekend = 2131363221;
        public static final int weixin_friends = 2131363222;
        public static final int working_day = 2131363237;
        public static final int worth_attention = 2131363238;
        public static final int yes = 2131363242;
    }

}
