package com.dradenix.alarm;

public final class R {

    public final static class drawable {
        public final static int dw00 = 2130838023;
        public final static int dw101 = 2130838024;
        public final static int dw101_gray = 2130838025;
        public final static int dw11 = 2130838026;
        public final static int dw111 = 2130838027;
        public final static int dw111_gray = 2130838028;
        public final static int dw11_gray = 2130838029;
        public final static int dw121 = 2130838030;
        public final static int dw121_gray = 2130838031;
        public final static int dw131 = 2130838032;
        public final static int dw131_gray = 2130838033;
        public final static int dw141 = 2130838034;
        public final static int dw141_gray = 2130838035;
        public final static int dw151 = 2130838036;
        public final static int dw151_gray = 2130838037;
        public final static int dw161 = 2130838038;
        public final static int dw161_gray = 2130838039;
        public final static int dw171 = 2130838040;
        public final static int dw171_gray = 2130838041;
        public final static int dw181 = 2130838042;
        public final static int dw181_gray = 2130838043;
        public final static int dw206 = 2130838044;
        public final static int dw206_gray = 2130838045;
        public final static int dw21 = 2130838046;
        public final static int dw216 = 2130838047;
        public final static int dw216_gray = 2130838048;
        public final static int dw21_gray = 2130838049;
        public final static int dw226 = 2130838050;
        public final static int dw226_gray = 2130838051;
        public final static int dw236 = 2130838052;
        public final static int dw236_gray = 2130838053;
        public final static int dw246 = 2130838054;
        public final static int dw246_gray = 2130838055;
        public final static int dw256 = 2130838056;
        public final static int dw256_gray = 2130838057;
        public final static int dw266 = 2130838058;
        public final static int dw266_gray = 2130838059;
        public final static int dw276 = 2130838060;
        public final static int dw276_gray = 2130838061;
        public final static int dw281 = 2130838062;
        public final static int dw281_gray = 2130838063;
        public final static int dw296 = 2130838064;
        public final static int dw296_gray = 2130838065;
        public final static int dw304 = 2130838066;
        public final static int dw304_gray = 2130838067;
        public final static int dw31 = 2130838068;
        public final static int dw314 = 2130838069;
        public final static int dw314_gray = 2130838070;
        public final static int dw31_gray = 2130838071;
        public final static int dw321 = 2130838072;
        public final static int dw321_gray = 2130838073;
        public final static int dw332 = 2130838074;
        public final static int dw332_gray = 2130838075;
        public final static int dw41 = 2130838076;
        public final static int dw41_gray = 2130838077;
        public final static int dw51 = 2130838078;
        public final static int dw51_gray = 2130838079;
        public final static int dw61 = 2130838080;
        public final static int dw61_gray = 2130838081;
        public final static int dw71 = 2130838082;
        public final static int dw71_gray = 2130838083;
        public final static int dw81 = 2130838084;
        public final static int dw81_gray = 2130838085;
        public final static int dw91 = 2130838086;
        public final static int dw91_gray = 2130838087;
        public final static int e1 = 2130838088;
        public final static int e10 = 2130838089;
        public final static int e11 = 2130838090;
        public final static int e12 = 2130838091;
        public final static int e13 = 2130838092;
        public final static int e14 = 2130838093;
        public final static int e15 = 2130838094;
        public final static int e16 = 2130838095;
        public final static int e17 = 2130838096;
        public final static int e18 = 2130838097;
        public final static int e19 = 2130838098;
        public final static int e2 = 2130838099;
        public final static int e20 = 2130838100;
        public final static int e21 = 2130838101;
        public final static int e22 = 2130838102;
        public final static int e23 = 2130838103;
        public final static int e24 = 2130838104;
        public final static int e25 = 2130838105;
        public final static int e26 = 2130838106;
        public final static int e27 = 2130838107;
        public final static int e28 = 2130838108;
        public final static int e29 = 2130838109;
        public final static int e3 = 2130838110;
        public final static int e30 = 2130838111;
        public final static int e31 = 2130838112;
        public final static int e32 = 2130838113;
        public final static int e33 = 2130838114;
        public final static int e34 = 2130838115;
        public final static int e35 = 2130838116;
        public final static int e36 = 2130838117;
        public final static int e37 = 2130838118;
        public final static int e38 = 2130838119;
        public final static int e39 = 2130838120;
        public final static int e4 = 2130838121;
        public final static int e40 = 2130838122;
        public final static int e41 = 2130838123;
        public final static int e42 = 2130838124;
        public final static int e43 = 2130838125;
        public final static int e44 = 2130838126;
        public final static int e45 = 2130838127;
        public final static int e46 = 2130838128;
        public final static int e47 = 2130838129;
        public final static int e48 = 2130838130;
        public final static int e49 = 2130838131;
        public final static int e5 = 2130838132;
        public final static int e50 = 2130838133;
        public final static int e51 = 2130838134;
        public final static int e52 = 2130838135;
        public final static int e53 = 2130838136;
        public final static int e54 = 2130838137;
        public final static int e55 = 2130838138;
        public final static int e56 = 2130838139;
        public final static int e57 = 2130838140;
        public final static int e58 = 2130838141;
        public final static int e59 = 2130838142;
        public final static int e6 = 2130838143;
        public final static int e60 = 2130838144;
        public final static int e61 = 2130838145;
        public final static int e62 = 2130838146;
        public final static int e63 = 2130838147;
        public final static int e64 = 2130838148;
        public final static int e65 = 2130838149;
        public final static int e7 = 2130838150;
        public final static int e8 = 2130838151;
        public final static int e9 = 2130838152;
        public final static int moji_icon_transparent = 2130838639;
        public final static int notification_icon = 2130838727;
        public final static int take_screen_shot_share_selector = 2130839220;
        public final static int rational_background = 2130838914;
    }

    public final static class color {
        public final static int moji_icon_bg = 2131624151;
    }

    public final static class string {
        public final static int default_label = 2131362370;
        public final static int alarm_default_label = 2131362207;
        public final static int alarm_remainder_less_than_one_minute = 2131362208;
        public final static int alarm_remainder_time_tail = 2131362209;
        public final static int weekend = 2131363221;
        public final static int every_day = 2131362427;
        public final static int working_day = 2131363237;
        public final static int never = 2131362675;
        public final static int day = 2131362364;
        public final static int day_concat = 2131362366;
        public final static int hour = 2131362499;
        public final static int minute = 2131362622;
        public final static int year = 2131363239;
        public final static int done = 2131362406;
        public final static int yes = 2131363242;
        public final static int no = 2131362681;
        public final static int day_ago_msg = 2131362365;
        public final static int minute_ago_msg = 2131362623;
        public final static int hour_ago_msg = 2131362500;
        public final static int solarterms_today = 2131363748;
        public final static int solarterms_from = 2131363747;
        public final static int empty = 2131363396;
        public final static int my_setting_units_temperature_centigrade = 2131362665;
        public final static int my_setting_units_temperature_f = 2131362666;
        public final static int my_setting_units_speed_km = 2131362660;
        public final static int my_setting_units_speed_mile = 2131362663;
        public final static int my_setting_units_speed_meter = 2131362662;
        public final static int units_speed_mile = 2131363134;
        public final static int units_speed_kt = 2131363130;
        public final static int units_speed_km = 2131363128;
        public final static int units_speed_beau = 2131363124;
        public final static int units_speed_hk = 2131363126;
        public final static int my_setting_units_speed_beau = 2131362658;
        public final static int my_setting_units_speed_hk = 2131362659;
        public final static int my_setting_units_speed_kt = 2131362661;
        public final static int my_setting_units_pressure_hpa = 2131362653;
        public final static int my_setting_units_pressure_mbar = 2131362655;
        public final static int my_setting_units_pressure_mmHg = 2131362656;
        public final static int my_setting_units_pressure_inHg = 2131362654;
        public final static int temp_unit_short = 2131363063;
        public final static int short_second_ago_msg = 2131362926;
        public final static int short_minute_ago_msg = 2131362924;
        public final static int short_hour_ago_msg = 2131362923;
        public final static int short_day_ago_msg = 2131362922;
        public final static int ago_days = 2131362202;
        public final static int second_ago_msg = 2131362808;
        public final static int seconds_ago_msg = 2131362809;
        public final static int minutes_ago_msg = 2131362624;
        public final static int hours_ago_msg = 2131362502;
        public final static int days_ago_msg = 2131362369;
        public final static int short_month_ago_msg = 2131362925;
        public final static int month_ago_msg = 2131362639;
        public final static int months_ago_msg = 2131362640;
        public final static int short_year_ago_msg = 2131362929;
        public final static int year_ago_msg = 2131363240;
        public final static int years_ago_msg = 2131363241;
        public final static int just_refresh = 2131362547;
        public final static int share = 2131362911;
        public final static int app_name = 2131361792;
        public final static int update = 2131363141;
        public final static int ago_publish_just = 2131362203;
        public final static int ago_publish_out = 2131362204;
        public final static int tomorrow = 2131363095;
        public final static int yesterday = 2131363243;
        public final static int today = 2131363092;
        public final static int am = 2131362217;
        public final static int pm = 2131362750;
        public final static int daily_detail_time_split = 2131362363;
        public final static int voice_language_desc_cn = 2131363858;
        public final static int voice_language_desc_hk = 2131363859;
        public final static int voice_language_desc_tw = 2131363860;
        public final static int long_press_take_screen_shot = 2131362604;
        public final static int week = 2131363219;
        public final static int ten_thousand = 2131363777;
        public final static int week_zhou = 2131363220;
        public final static int units_temp_c = 2131363136;
        public final static int units_temp_f = 2131363138;
        public final static int units_temp_c_symbol = 2131363137;
        public final static int units_temp_f_symbol = 2131363139;
        public final static int units_speed_meter = 2131363132;
        public final static int units_speed_km_symbol = 2131363129;
        public final static int units_speed_mile_symbol = 2131363135;
        public final static int units_speed_meter_symbol = 2131363133;
        public final static int units_speed_hk_symbol = 2131363127;
        public final static int units_speed_beau_symbol = 2131363125;
        public final static int units_speed_kt_symbol = 2131363131;
        public final static int units_pressure_hpa = 2131363116;
        public final static int units_pressure_hpa_symbol = 2131363117;
        public final static int units_pressure_mbar = 2131363120;
        public final static int units_pressure_mbar_symbol = 2131363121;
        public final static int units_pressure_mmHg = 2131363122;
        public final static int units_pressure_mmHg_symbol = 2131363123;
        public final static int units_pressure_inHg = 2131363118;
        public final static int units_pressure_inHg_symbol = 2131363119;

        public final static int follow_show = 2131363445;

        // 繁体
        public final static int language_tw = 2131362553;
        public final static int language_hk = 2131362552;
        public final static int language_desc_hk = 2131362550;
        public final static int language_desc_tw = 2131362551;
        public final static int language_desc_cn = 2131362549;
        //语音 月份
        public final static int voice_month = 2131363165;
        public final static int follow_os = 2131362465;
        public final static int language_cn = 2131363490;
        public final static int setting_alarm_vibrate = 2131362840;
        public final static int my_setting_units_speed = 2131362657;
        public final static int my_setting_units_pressure = 2131362652;
        public final static int my_setting_units_temperature = 2131362664;
    }

    public final static class layout {
        public final static int view_take_screen_shot = 2130969268;
        public final static int layout_permission_rational = 2130969008;
    }

    public final static class id {
        public final static int btn_share_screen_shot = 2131692033;
        public final static int rational_text = 2131691294;
        public final static int rational_positive = 2131691295;
    }

    public final static class array {
        public final static int month_format1 = 2131492873;
        public final static int month_format2 = 2131492874;
        public final static int day_week = 2131492867;
        public final static int day_week_format1 = 2131492868;
        public final static int day_week_format2 = 2131492869;
        public final static int day_week_format3 = 2131492870;
        public final static int day_week_format4 = 2131492871;
        public final static int units_hk_description = 2131492878;
        public final static int face_emotion_array = 2131492872;
    }

    public final static class anim {
        public final static int dialog_bottom_in = 2131034140;
        public final static int dialog_bottom_out = 2131034141;
    }

    public final static class style {
        public final static int rational_dialog = 2131427439;
    }

}
