package com.dradenix.account;

public final class R {
    public static final class anim {
        public static final int anim_empty_instead;
        public static final int close_activity_bottom_out = 0x7f050018;
        public static final int dialog_bottom_in = 0x7f05001c;
        public static final int dialog_bottom_out = 0x7f05001d;
        public static final int open_activity_bottom_in;

        static {
            anim_empty_instead = 0x7f050013;
            open_activity_bottom_in = 0x7f05002e;
        }
    }

    public static final class array {
        public static final int day_week = 0x7f0c0003;
        public static final int day_week_format1 = 0x7f0c0004;
        public static final int day_week_format2 = 0x7f0c0005;
        public static final int day_week_format3 = 0x7f0c0006;
        public static final int day_week_format4 = 0x7f0c0007;
        public static final int face_emotion_array = 0x7f0c0008;
        public static final int month_format1 = 0x7f0c0009;
        public static final int month_format2 = 0x7f0c000a;
        public static final int units_hk_description = 0x7f0c000e;
    }

    public static final class drawable {
        public static final int dw00 = 0x7f020207;
        public static final int dw101 = 0x7f020208;
        public static final int dw101_gray = 0x7f020209;
        public static final int dw11 = 0x7f02020a;
        public static final int dw111 = 0x7f02020b;
        public static final int dw111_gray = 0x7f02020c;
        public static final int dw11_gray = 0x7f02020d;
        public static final int dw121 = 0x7f02020e;
        public static final int dw121_gray = 0x7f02020f;
        public static final int dw131 = 0x7f020210;
        public static final int dw131_gray = 0x7f020211;
        public static final int dw141 = 0x7f020212;
        public static final int dw141_gray = 0x7f020213;
        public static final int dw151 = 0x7f020214;
        public static final int dw151_gray = 0x7f020215;
        public static final int dw161 = 0x7f020216;
        public static final int dw161_gray = 0x7f020217;
        public static final int dw171 = 0x7f020218;
        public static final int dw171_gray = 0x7f020219;
        public static final int dw181 = 0x7f02021a;
        public static final int dw181_gray = 0x7f02021b;
        public static final int dw206 = 0x7f02021c;
        public static final int dw206_gray = 0x7f02021d;
        public static final int dw21 = 0x7f02021e;
        public static final int dw216 = 0x7f02021f;
        public static final int dw216_gray = 0x7f020220;
        public static final int dw21_gray = 0x7f020221;
        public static final int dw226 = 0x7f020222;
        public static final int dw226_gray = 0x7f020223;
        public static final int dw236 = 0x7f020224;
        public static final int dw236_gray = 0x7f020225;
        public static final int dw246 = 0x7f020226;
        public static final int dw246_gray = 0x7f020227;
        public static final int dw256 = 0x7f020228;
        public static final int dw256_gray = 0x7f020229;
        public static final int dw266 = 0x7f02022a;
        public static final int dw266_gray = 0x7f02022b;
        public static final int dw276 = 0x7f02022c;
        public static final int dw276_gray = 0x7f02022d;
        public static final int dw281 = 0x7f02022e;
        public static final int dw281_gray = 0x7f02022f;
        public static final int dw296 = 0x7f020230;
        public static final int dw296_gray = 0x7f020231;
        public static final int dw304 = 0x7f020232;
        public static final int dw304_gray = 0x7f020233;
        public static final int dw31 = 0x7f020234;
        public static final int dw314 = 0x7f020235;
        public static final int dw314_gray = 0x7f020236;
        public static final int dw31_gray = 0x7f020237;
        public static final int dw321 = 0x7f020238;
        public static final int dw321_gray = 0x7f020239;
        public static final int dw332 = 0x7f02023a;
        public static final int dw332_gray = 0x7f02023b;
        public static final int dw41 = 0x7f02023c;
        public static final int dw41_gray = 0x7f02023d;
        public static final int dw51 = 0x7f02023e;
        public static final int dw51_gray = 0x7f02023f;
        public static final int dw61 = 0x7f020240;
        public static final int dw61_gray = 0x7f020241;
        public static final int dw71 = 0x7f020242;
        public static final int dw71_gray = 0x7f020243;
        public static final int dw81 = 0x7f020244;
        public static final int dw81_gray = 0x7f020245;
        public static final int dw91 = 0x7f020246;
        public static final int dw91_gray = 0x7f020247;
        public static final int e1 = 0x7f020248;
        public static final int e10 = 0x7f020249;
        public static final int e11 = 0x7f02024a;
        public static final int e12 = 0x7f02024b;
        public static final int e13 = 0x7f02024c;
        public static final int e14 = 0x7f02024d;
        public static final int e15 = 0x7f02024e;
        public static final int e16 = 0x7f02024f;
        public static final int e17 = 0x7f020250;
        public static final int e18 = 0x7f020251;
        public static final int e19 = 0x7f020252;
        public static final int e2 = 0x7f020253;
        public static final int e20 = 0x7f020254;
        public static final int e21 = 0x7f020255;
        public static final int e22 = 0x7f020256;
        public static final int e23 = 0x7f020257;
        public static final int e24 = 0x7f020258;
        public static final int e25 = 0x7f020259;
        public static final int e26 = 0x7f02025a;
        public static final int e27 = 0x7f02025b;
        public static final int e28 = 0x7f02025c;
        public static final int e29 = 0x7f02025d;
        public static final int e3 = 0x7f02025e;
        public static final int e30 = 0x7f02025f;
        public static final int e31 = 0x7f020260;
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
        public static final int rational_background = 0x7f020582;
        public static final int take_screen_shot_share_selector = 0x7f0206b4;
    }

    public static final class id {
        public static final int btn_share_screen_shot = 0x7f0f0a01;
        public static final int rational_positive = 0x7f0f071f;
        public static final int rational_text = 0x7f0f071e;
    }

    public static final class layout {
        public static final int layout_permission_rational = 0x7f0401b0;
        public static final int view_take_screen_shot = 0x7f0402b4;
    }

    public static final class string {
        public static final int app_name = 0x7f0a0000;
        public static final int language_cn = 0x7f0a06a2;
        public static final int language_desc_cn = 0x7f0a02f5;
        public static final int language_desc_hk = 0x7f0a02f6;
        public static final int language_desc_tw = 0x7f0a02f7;

        public static final int language_hk = 0x7f0a02f8;
        public static final int language_tw = 0x7f0a02f9;
        public static final int voice_language_desc_cn = 0x7f0a0812;
        public static final int voice_language_desc_hk = 0x7f0a0813;
        public static final int voice_language_desc_tw = 0x7f0a0814;

        public static final int my_setting_units_pressure = 0x7f0a035c;
        public static final int my_setting_units_pressure_hpa = 0x7f0a035d;
        public static final int my_setting_units_pressure_inHg = 0x7f0a035e;
        public static final int my_setting_units_pressure_mbar = 0x7f0a035f;
        public static final int my_setting_units_pressure_mmHg = 0x7f0a0360;
        public static final int my_setting_units_speed = 0x7f0a0361;
        public static final int my_setting_units_speed_beau = 0x7f0a0362;
        public static final int my_setting_units_speed_hk = 0x7f0a0363;
        public static final int my_setting_units_speed_km = 0x7f0a0364;
        public static final int my_setting_units_speed_kt = 0x7f0a0365;
        public static final int my_setting_units_speed_meter = 0x7f0a0366;
        public static final int my_setting_units_speed_mile = 0x7f0a0367;
        public static final int my_setting_units_temperature = 0x7f0a0368;
        public static final int my_setting_units_temperature_centigrade = 0x7f0a0369;
        public static final int my_setting_units_temperature_f = 0x7f0a036a;
        public static final int long_press_take_screen_shot = 0x7f0a032c;
        public static final int daily_detail_time_split = 0x7f0a023b;
        public static final int follow_os = 0x7f0a02a1;
        public static final int follow_show = 0x7f0a0675;
        public static final int update = 0x7f0a0545;
        public static final int yesterday = 0x7f0a05ab;
        public static final int today = 0x7f0a0514;
        public static final int tomorrow = 0x7f0a0517;
        public static final int day = 0x7f0a023c;

        public static final int empty = 0x7f0a0644;
        public static final int just_refresh = 0x7f0a02f3;
        public static final int units_temp_c = 0x7f0a0540;
        public static final int units_temp_c_symbol = 0x7f0a0541;
        public static final int units_temp_f = 0x7f0a0542;
        public static final int units_temp_f_symbol = 0x7f0a0543;
        public static final int units_speed_kt = 0x7f0a053a;
        public static final int units_speed_kt_symbol = 0x7f0a053b;
        public static final int units_speed_beau = 0x7f0a0534;
        public static final int units_speed_beau_symbol = 0x7f0a0535;
        public static final int units_speed_km = 0x7f0a0538;
        public static final int units_speed_km_symbol = 0x7f0a0539;
        public static final int units_speed_mile = 0x7f0a053e;
        public static final int units_speed_mile_symbol = 0x7f0a053f;
        public static final int units_speed_hk = 0x7f0a0536;
        public static final int units_speed_hk_symbol = 0x7f0a0537;
        public static final int units_speed_meter = 0x7f0a053c;
        public static final int units_speed_meter_symbol = 0x7f0a053d;
        public static final int units_pressure_mmHg = 0x7f0a0532;
        public static final int units_pressure_mmHg_symbol = 0x7f0a0533;
        public static final int units_pressure_inHg = 0x7f0a052e;
        public static final int units_pressure_inHg_symbol = 0x7f0a052f;
        public static final int units_pressure_hpa = 0x7f0a052c;
        public static final int units_pressure_hpa_symbol = 0x7f0a052d;
        public static final int units_pressure_mbar = 0x7f0a0530;
        public static final int units_pressure_mbar_symbol = 0x7f0a0531;
        public static final int solarterms_from = 0x7f0a07a3;
        public static final int solarterms_today = 0x7f0a07a4;
        public static final int year = 0x7f0a05a7;
        public static final int months_ago_msg = 0x7f0a0350;
        public static final int month_ago_msg = 0x7f0a034f;
        public static final int days_ago_msg = 0x7f0a0241;
        public static final int day_ago_msg = 0x7f0a023d;
        public static final int hours_ago_msg = 0x7f0a02c6;
        public static final int hour_ago_msg = 0x7f0a02c4;
        public static final int minutes_ago_msg = 0x7f0a0340;
        public static final int minute_ago_msg = 0x7f0a033f;
        public static final int seconds_ago_msg = 0x7f0a03f9;
        public static final int second_ago_msg = 0x7f0a03f8;
        public static final int short_hour_ago_msg = 0x7f0a046b;
        public static final int short_minute_ago_msg = 0x7f0a046c;
        public static final int ago_days = 0x7f0a019a;
        public static final int ago_publish_just = 0x7f0a019b;
        public static final int ago_publish_out = 0x7f0a019c;
        public static final int temp_unit_short = 0x7f0a04f7;
        public static final int short_month_ago_msg = 0x7f0a046d;
        public static final int short_second_ago_msg = 0x7f0a046e;
        public static final int short_day_ago_msg = 0x7f0a046a;
        public static final int share = 0x7f0a045f;
        public static final int ten_thousand = 0x7f0a07c1;
        public static final int years_ago_msg = 0x7f0a05a9;
        public static final int short_year_ago_msg = 0x7f0a0471;
        public static final int year_ago_msg = 0x7f0a05a8;
    }

    public static final class style {
        public static final int rational_dialog = 0x7f0b006f;
    }
}
