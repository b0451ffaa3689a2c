package com.dradenix.open;

public final class R {
    public static final class anim {
        public static final int anim_empty_instead = 2131034131;
        public static final int close_activity_bottom_out = 2131034136;
        public static final int dialog_bottom_in = 2131034140;
        public static final int dialog_bottom_out = 2131034141;
        public static final int open_activity_bottom_in = 2131034158;
    }

    public static final class array {
        public static final int day_week = 2131492867;
        public static final int day_week_format1 = 2131492868;
        public static final int day_week_format2 = 2131492869;
        public static final int day_week_format3 = 2131492870;
        public static final int day_week_format4 = 2131492871;
        public static final int face_emotion_array = 2131492872;
        public static final int month_format1 = 2131492873;
        public static final int month_format2 = 2131492874;
        public static final int units_hk_description = 2131492878;
    }

    public static final class id {

        public static final int didi_webview = 2131689669;
        public static final int didi_webview_title = 2131689668;

        public static final int rational_positive = 2131691295;
        public static final int rational_text = 2131691294;
        public static final int btn_share_screen_shot=2131692033;
        public static final int didi_toolbar = 2131689665;
        public static final int didi_toolbar_back = 2131689666;
        public static final int didi_toolbar_close = 2131689667;


    }

    public static final class layout {
        public static final int activity_di_di_web = 2130968604;
        public static final int layout_permission_rational=2130969008;
        public static final int view_take_screen_shot=2130969268;
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int ago_days = 2131362202;
        public static final int ago_publish_just = 2131362203;
        public static final int ago_publish_out = 2131362204;
        public static final int daily_detail_time_split = 2131362363;
        public static final int day = 2131362364;
        public static final int day_ago_msg = 2131362365;
        public static final int days_ago_msg = 2131362369;
        public static final int didi_init_failed = 2131363387;
        public static final int empty = 2131363396;
        public static final int follow_os = 2131362465;
        public static final int follow_show = 2131363445;
        public static final int hour_ago_msg = 2131362500;
        public static final int hours_ago_msg = 2131362502;
        public static final int just_refresh = 2131362547;
        public static final int language_cn = 2131363490;
        public static final int language_desc_cn = 2131362549;
        public static final int language_desc_hk = 2131362550;
        public static final int language_desc_tw = 2131362551;
        public static final int language_hk = 2131362552;
        public static final int language_tw = 2131362553;
        public static final int long_press_take_screen_shot = 2131362604;
        public static final int minute_ago_msg = 2131362623;
        public static final int minutes_ago_msg = 2131362624;
        public static final int month_ago_msg = 2131362639;
        public static final int months_ago_msg = 2131362640;
        public static final int my_setting_units_pressure = 2131362652;
        public static final int my_setting_units_pressure_hpa = 2131362653;
        public static final int my_setting_units_pressure_inHg = 2131362654;
        public static final int my_setting_units_pressure_mbar = 2131362655;
        public static final int my_setting_units_pressure_mmHg = 2131362656;
        public static final int my_setting_units_speed = 2131362657;
        public static final int my_setting_units_speed_beau = 2131362658;
        public static final int my_setting_units_speed_hk = 2131362659;
        public static final int my_setting_units_speed_km = 2131362660;
        public static final int my_setting_units_speed_kt = 2131362661;
        public static final int my_setting_units_speed_meter = 2131362662;
        public static final int my_setting_units_speed_mile = 2131362663;
        public static final int my_setting_units_temperature = 2131362664;
        public static final int my_setting_units_temperature_centigrade = 2131362665;
        public static final int my_setting_units_temperature_f = 2131362666;
        public static final int network_exception = 2131362673;
        public static final int network_permission = 2131363585;
        public static final int open_page_fail = 2131362712;
        public static final int second_ago_msg = 2131362808;
        public static final int seconds_ago_msg = 2131362809;
        public static final int share = 2131362911;
        public static final int short_day_ago_msg = 2131362922;
        public static final int short_hour_ago_msg = 2131362923;
        public static final int short_minute_ago_msg = 2131362924;
        public static final int short_month_ago_msg = 2131362925;
        public static final int short_second_ago_msg = 2131362926;
        public static final int short_year_ago_msg = 2131362929;
        public static final int solarterms_from = 2131363747;
        public static final int solarterms_today = 2131363748;
        public static final int temp_unit_short = 2131363063;
        public static final int ten_thousand = 2131363777;
        public static final int today = 2131363092;
        public static final int tomorrow = 2131363095;
        public static final int units_pressure_hpa = 2131363116;
        public static final int units_pressure_hpa_symbol = 2131363117;
        public static final int units_pressure_inHg = 2131363118;
        public static final int units_pressure_inHg_symbol = 2131363119;
        public static final int units_pressure_mbar = 2131363120;
        public static final int units_pressure_mbar_symbol = 2131363121;
        public static final int units_pressure_mmHg = 2131363122;
        public static final int units_pressure_mmHg_symbol = 2131363123;
        public static final int units_speed_beau = 2131363124;
        public static final int units_speed_beau_symbol = 2131363125;
        public static final int units_speed_hk = 2131363126;
        public static final int units_speed_hk_symbol = 2131363127;
        public static final int units_speed_km = 2131363128;
        public static final int units_speed_km_symbol = 2131363129;
        public static final int units_speed_kt = 2131363130;
        public static final int units_speed_kt_symbol = 2131363131;
        public static final int units_speed_meter = 2131363132;
        public static final int units_speed_meter_symbol = 2131363133;
        public static final int units_speed_mile = 2131363134;
        public static final int units_speed_mile_symbol = 2131363135;
        public static final int units_temp_c = 2131363136;
        public static final int units_temp_c_symbol = 2131363137;
        public static final int units_temp_f = 2131363138;
        public static final int units_temp_f_symbol = 2131363139;
        public static final int update = 2131363141;
        public static final int voice_language_desc_cn = 2131363858;
        public static final int voice_language_desc_hk = 2131363859;
        public static final int voice_language_desc_tw = 2131363860;
        public static final int year = 2131363239;
        public static final int year_ago_msg = 2131363240;
        public static final int years_ago_msg = 2131363241;
        public static final int yesterday = 2131363243;
    }

    public static final class style {
        public static final int rational_dialog = 2131427439;
    }

    public static final class drawable {
        public static final int didi_info_icon = 2130838018;
        public static final int didi_loading_icon = 2130838019;
        public static final int dw00 = 2130838023;
        public static final int dw11 = 2130838026;
        public static final int dw11_gray = 2130838029;
        public static final int dw21 = 2130838046;
        public static final int dw21_gray = 2130838049;
        public static final int dw31 = 2130838068;
        public static final int dw31_gray = 2130838071;
        public static final int dw41 = 2130838076;
        public static final int dw41_gray = 2130838077;
        public static final int dw51 = 2130838078;
        public static final int dw51_gray = 2130838079;
        public static final int dw61 = 2130838080;
        public static final int dw61_gray = 2130838081;
        public static final int dw71 = 2130838082;
        public static final int dw71_gray = 2130838083;
        public static final int dw81 = 2130838084;
        public static final int dw81_gray = 2130838085;
        public static final int dw91 = 2130838086;
        public static final int dw91_gray = 2130838087;
        public static final int e1 = 2130838088;
        public static final int e10 = 2130838089;
        public static final int e11 = 2130838090;
        public static final int e12 = 2130838091;
        public static final int e13 = 2130838092;
        public static final int e14 = 2130838093;
        public static final int e15 = 2130838094;
        public static final int e16 = 2130838095;
        public static final int e17 = 2130838096;
        public static final int e18 = 2130838097;
        public static final int e19 = 2130838098;
        public static final int e2 = 2130838099;
        public static final int e20 = 2130838100;
        public static final int e21 = 2130838101;
        public static final int e22 = 2130838102;
        public static final int e23 = 2130838103;
        public static final int e24 = 2130838104;
        public static final int e25 = 2130838105;
        public static final int e26 = 2130838106;
        public static final int e27 = 2130838107;
        public static final int e28 = 2130838108;
        public static final int e29 = 2130838109;
        public static final int e3 = 2130838110;
        public static final int e30 = 2130838111;
        public static final int e31 = 2130838112;
        public static final int e32 = 2130838113;
        public static final int e33 = 2130838114;
        public static final int e34 = 2130838115;
        public static final int e35 = 2130838116;
        public static final int e36 = 2130838117;
        public static final int e37 = 2130838118;
        public static final int e38 = 2130838119;
        public static final int e39 = 2130838120;
        public static final int e4 = 2130838121;
        public static final int e40 = 2130838122;
        public static final int e41 = 2130838123;
        public static final int e42 = 2130838124;
        public static final int e43 = 2130838125;
        public static final int e44 = 2130838126;
        public static final int e45 = 2130838127;
        public static final int e46 = 2130838128;
        public static final int e47 = 2130838129;
        public static final int e48 = 2130838130;
        public static final int e49 = 2130838131;
        public static final int e5 = 2130838132;
        public static final int e50 = 2130838133;
        public static final int e51 = 2130838134;
        public static final int e52 = 2130838135;
        public static final int e53 = 2130838136;
        public static final int e54 = 2130838137;
        public static final int e55 = 2130838138;
        public static final int e56 = 2130838139;
        public static final int e57 = 2130838140;
        public static final int e58 = 2130838141;
        public static final int e59 = 2130838142;
        public static final int e6 = 2130838143;
        public static final int e60 = 2130838144;
        public static final int e61 = 2130838145;
        public static final int e62 = 2130838146;
        public static final int e63 = 2130838147;
        public static final int e64 = 2130838148;
        public static final int e65 = 2130838149;
        public static final int e7 = 2130838150;
        public static final int e8 = 2130838151;
        public static final int e9 = 2130838152;
        public static final int rational_background = 2130838914;
        public static final int take_screen_shot_share_selector = 2130839220;

        public static final int dw101 = 2130838024;
        public static final int dw111 = 2130838027;
        public static final int dw121 = 2130838030;
        public static final int dw131 = 2130838032;
        public static final int dw141 = 2130838034;
        public static final int dw151 = 2130838036;
        public static final int dw161 = 2130838038;
        public static final int dw171 = 2130838040;
        public static final int dw181 = 2130838042;
        public static final int dw206 = 2130838044;
        public static final int dw216 = 2130838047;
        public static final int dw226 = 2130838050;
        public static final int dw236 = 2130838052;
        public static final int dw246 = 2130838054;
        public static final int dw256 = 2130838056;
        public static final int dw266 = 2130838058;
        public static final int dw276 = 2130838060;
        public static final int dw281 = 2130838062;
        public static final int dw296 = 2130838064;
        public static final int dw304 = 2130838066;
        public static final int dw314 = 2130838069;
        public static final int dw321 = 2130838072;
        public static final int dw332 = 2130838074;
        public static final int dw101_gray = 2130838025;
        public static final int dw111_gray = 2130838028;
        public static final int dw121_gray = 2130838031;
        public static final int dw131_gray = 2130838033;
        public static final int dw141_gray = 2130838035;
        public static final int dw151_gray = 2130838037;
        public static final int dw161_gray = 2130838039;
        public static final int dw171_gray = 2130838041;
        public static final int dw181_gray = 2130838043;
        public static final int dw206_gray = 2130838045;
        public static final int dw216_gray = 2130838048;
        public static final int dw226_gray = 2130838051;
        public static final int dw236_gray = 2130838053;
        public static final int dw246_gray = 2130838055;
        public static final int dw256_gray = 2130838057;
        public static final int dw266_gray = 2130838059;
        public static final int dw276_gray = 2130838061;
        public static final int dw281_gray = 2130838063;
        public static final int dw296_gray = 2130838065;
        public static final int dw304_gray = 2130838067;
        public static final int dw314_gray = 2130838070;
        public static final int dw321_gray = 2130838073;
        public static final int dw332_gray = 2130838075;
    }

}
