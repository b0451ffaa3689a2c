package com.dradenix.mjweather;

/** Application-specific resources.
 */
public final class R {
    public static final class styleable {
        public static final int[] WaveView = {
                0x7f0100de, 0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2,
                0x7f0100e3
        };
        public static final int[] WeatherAvatarRoundProgressBar = {
                0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8,
                0x7f0100e9
        };
        public static final int[] WeatherIconGridView = {
                0x7f0100ea, 0x7f0100eb
        };
        public static final int[] com_dradenix_mjweather_view_shorttime_MarqueeView = {
                0x7f0100dc, 0x7f0100ec, 0x7f0100ed
        };
        public static final int[] gridPasswordView = {
                0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2,
                0x7f0100f3, 0x7f0100f4, 0x7f0100f5
        };
        public static final int[] roundedimageview = {
                0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9
        };
        public static final int[] roundimageview = {
                0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd
        };
        public static final int[] wheelview = {
                0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101, 0x7f010102
        };
    };
    public static final class xml {
        public static final int appwidget_4x1 = 0x7f070000;
        public static final int appwidget_4x2 = 0x7f070001;
        public static final int assist_shop_setting = 0x7f070002;
        public static final int setting_account = 0x7f070003;
        public static final int setting_common = 0x7f070004;
        public static final int setting_develop_console = 0x7f070005;
        public static final int setting_index = 0x7f070006;
        public static final int setting_me_index = 0x7f070007;
        public static final int setting_message_notification = 0x7f070008;
        public static final int setting_person_info_supplement = 0x7f070009;
        public static final int setting_personality_assist = 0x7f07000a;
        public static final int setting_personality_function = 0x7f07000b;
        public static final int setting_personality_healthy = 0x7f07000c;
        public static final int setting_personality_skin_shop = 0x7f07000d;
        public static final int setting_personality_voice_shop = 0x7f07000e;
        public static final int setting_personality_weather_background = 0x7f07000f;
        public static final int setting_personality_widget = 0x7f070010;
        public static final int setting_weather_alert = 0x7f070011;
        public static final int setting_weather_auto_update = 0x7f070012;
        public static final int shortcuts = 0x7f070013;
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
        public static final int widget_file_provider_file_paths = 0x7f07001e;
    };
    public static final class style {
        public static final int AccountActionButton = 0x7f0b0005;
        public static final int AccountInput = 0x7f0b0006;
        public static final int AccountInputError = 0x7f0b0009;
        public static final int AccountInput_Number = 0x7f0b0007;
        public static final int AccountInput_Number_Password = 0x7f0b0008;
        public static final int AdSettingItemText = 0x7f0b000a;
        public static final int AdSettingTextFirstStyle = 0x7f0b000b;
        public static final int AdTheme_Dialog = 0x7f0b000c;
        public static final int AppBaseTheme = 0x7f0b0000;
        public static final int AppTheme = 0x7f0b0001;
        public static final int AppUpdate_Dialog_Light = 0x7f0b000d;
        public static final int AvatarChangeDialog = 0x7f0b000e;
        public static final int CityMgrText = 0x7f0b000f;
        public static final int Common_dialog_windows = 0x7f0b0010;
        public static final int Crop = 0x7f0b0011;
        public static final int Crop_ActionButton = 0x7f0b0012;
        public static final int Crop_ActionButtonText = 0x7f0b0013;
        public static final int Crop_ActionButtonText_Cancel = 0x7f0b0014;
        public static final int Crop_ActionButtonText_Done = 0x7f0b0015;
        public static final int Crop_DoneCancelBar = 0x7f0b0016;
        public static final int Daily_datail_windws = 0x7f0b0017;
        public static final int Dialog_Animation = 0x7f0b0018;
        public static final int Dialog_Fullscreen = 0x7f0b0019;
        public static final int FadeOutAnim = 0x7f0b001a;
        public static final int GridPasswordView = 0x7f0b001b;
        public static final int GridPasswordView_Divider = 0x7f0b001c;
        public static final int GridPasswordView_EditText = 0x7f0b001d;
        public static final int GridPasswordView_TextView = 0x7f0b001e;
        public static final int LabelTextAqi = 0x7f0b001f;
        public static final int LabelTextAqiTitle = 0x7f0b0020;
        public static final int MJBottomInTheme = 0x7f0b0021;
        public static final int MJDialogStyle = 0x7f0b0022;
        public static final int MJFadeTheme = 0x7f0b0023;
        public static final int MJNoTitleTranslucent = 0x7f0b0024;
        public static final int MJProgressLoadingDark = 0x7f0b0025;
        public static final int MJProgressLoadingLight = 0x7f0b0026;
        public static final int MJSplashTheme = 0x7f0b0002;
        public static final int MJTheme = 0x7f0b0027;
        public static final int MJTransprantTheme = 0x7f0b0028;
        public static final int MJ_Action_Button = 0x7f0b0029;
        public static final int MJ_Action_Button_Text = 0x7f0b002a;
        public static final int MJ_Dialog_Divider = 0x7f0b002b;
        public static final int MJ_Dialog_Light = 0x7f0b002c;
        public static final int MJ_DividerLine = 0x7f0b002d;
        public static final int MJ_DividerLine_Horizontal = 0x7f0b002e;
        public static final int MJ_DividerLine_Vertical = 0x7f0b002f;
        public static final int MenuPopupAnimation = 0x7f0b0030;
        public static final int MojiAppTheme = 0x7f0b0031;
        public static final int MojiAppThemeTransparent = 0x7f0b0032;
        public static final int MultipleStatusView = 0x7f0b0033;
        public static final int MultipleStatusView_Content = 0x7f0b0034;
        public static final int NoWindowBackground = 0x7f0b0035;
        public static final int NotificationContent = 0x7f0b0003;
        public static final int NotificationContentSpecial = 0x7f0b0036;
        public static final int NotificationContent_EMUI41 = 0x7f0b0037;
        public static final int NotificationTitle = 0x7f0b0004;
        public static final int NotificationTitleSpecial = 0x7f0b0038;
        public static final int NotificationTitle_EMUI41 = 0x7f0b0039;
        public static final int PhotoActivityDialogTheme = 0x7f0b003a;
        public static final int PrefsTheme = 0x7f0b003b;
        public static final int RightInAnim = 0x7f0b003c;
        public static final int SettingGroup = 0x7f0b003d;
        public static final int SettingGroupGap = 0x7f0b003e;
        public static final int SettingItemDivideWithBottom = 0x7f0b003f;
        public static final int SettingItemDivideWithMarginLeft = 0x7f0b0040;
        public static final int SettingItemDivideWithMarginLeftNoIcon = 0x7f0b0041;
        public static final int SettingItemDivider = 0x7f0b0042;
        public static final int SettingItemEditText = 0x7f0b0043;
        public static final int SettingItemText = 0x7f0b0044;
        public static final int SettingItemTextOnlyShow = 0x7f0b0045;
        public static final int SettingItemValueText = 0x7f0b0046;
        public static final int SettingTextActionStyle = 0x7f0b0047;
        public static final int SettingTextFirstStyle = 0x7f0b0048;
        public static final int SettingTextSecondStyle = 0x7f0b0049;
        public static final int SharePlatformWindow = 0x7f0b004a;
        public static final int SuperCheckboxTheme = 0x7f0b004b;
        public static final int TabMeHeadText = 0x7f0b004c;
        public static final int TabMeHeadTextCN = 0x7f0b004d;
        public static final int TextAqiFirst = 0x7f0b004e;
        public static final int TextAqiFirst_Small = 0x7f0b004f;
        public static final int TextAqiSecond = 0x7f0b0050;
        public static final int TextAqiSecond_Big = 0x7f0b0051;
        public static final int TextAqiSecond_Large = 0x7f0b0052;
        public static final int Theme_alarm_alert = 0x7f0b0053;
        public static final int VariableValue_bold = 0x7f0b0054;
        public static final int VariableValue_normal = 0x7f0b0055;
        public static final int ViewAqiBottomLine = 0x7f0b0056;
        public static final int WXPayActivityStyle = 0x7f0b0057;
        public static final int WebTheme = 0x7f0b0058;
        public static final int WidgetTheme_Dialog = 0x7f0b0059;
        public static final int alarm_set_week = 0x7f0b005a;
        public static final int assist_shop_tab_top = 0x7f0b005b;
        public static final int bottomIn_bottomOut_anim = 0x7f0b005c;
        public static final int code_txt = 0x7f0b005d;
        public static final int dialog = 0x7f0b005e;
        public static final int dialogWindowAnim = 0x7f0b005f;
        public static final int dialog_report = 0x7f0b0060;
        public static final int dialog_top = 0x7f0b0061;
        public static final int dialog_top_animation = 0x7f0b0062;
        public static final int feed_details_photo_dialog = 0x7f0b0063;
        public static final int jc_popup_toast_anim = 0x7f0b0064;
        public static final int jc_style_dialog_progress = 0x7f0b0065;
        public static final int jc_vertical_progressBar = 0x7f0b0066;
        public static final int listViewPrefs = 0x7f0b0067;
        public static final int msg_dialog_report = 0x7f0b0068;
        public static final int myDialogTheme = 0x7f0b0069;
        public static final int popup_window_anim = 0x7f0b006a;
        public static final int progressBarHorizontal = 0x7f0b006b;
        public static final int ratingbar_customed = 0x7f0b006c;
        public static final int ratingbar_middle = 0x7f0b006d;
        public static final int ratingbar_smaller = 0x7f0b006e;
        public static final int rational_dialog = 0x7f0b006f;
        public static final int rightIn_rightOut_anim = 0x7f0b0070;
        public static final int skin_tab_top = 0x7f0b0071;
        public static final int text_white_shadow = 0x7f0b0072;
        public static final int tv_constellation_style = 0x7f0b0073;
        public static final int typhoonRatingBar = 0x7f0b0074;
        public static final int widget_text_common = 0x7f0b0075;
    };
    public static final class string {
        public static final int C1 = 0x7f0a000a;

        public static final int C10 = 0x7f0a000b;

        public static final int C100 = 0x7f0a000c;

        public static final int C101 = 0x7f0a000d;

        public static final int C102 = 0x7f0a000e;

        public static final int C103 = 0x7f0a000f;

        public static final int C104 = 0x7f0a0010;

        public static final int C105 = 0x7f0a0011;

        public static final int C106 = 0x7f0a0012;

        public static final int C107 = 0x7f0a0013;

        public static final int C108 = 0x7f0a0014;

        public static final int C109 = 0x7f0a0015;

        public static final int C11 = 0x7f0a0016;

        public static final int C110 = 0x7f0a0017;

        public static final int C111 = 0x7f0a0018;

        public static final int C112 = 0x7f0a0019;

        public static final int C113 = 0x7f0a001a;

        public static final int C114 = 0x7f0a001b;

        public static final int C115 = 0x7f0a001c;

        public static final int C117 = 0x7f0a001d;

        public static final int C118 = 0x7f0a001e;

        public static final int C119 = 0x7f0a001f;

        public static final int C12 = 0x7f0a0020;

        public static final int C120 = 0x7f0a0021;

        public static final int C121 = 0x7f0a0022;

        public static final int C122 = 0x7f0a0023;

        public static final int C123 = 0x7f0a0024;

        public static final int C124 = 0x7f0a0025;

        public static final int C125 = 0x7f0a0026;

        public static final int C126 = 0x7f0a0027;

        public static final int C127 = 0x7f0a0028;

        public static final int C128 = 0x7f0a0029;

        public static final int C13 = 0x7f0a002a;

        public static final int C130 = 0x7f0a002b;

        public static final int C131 = 0x7f0a002c;

        public static final int C133 = 0x7f0a002d;

        public static final int C134 = 0x7f0a002e;

        public static final int C135 = 0x7f0a002f;

        public static final int C136 = 0x7f0a0030;

        public static final int C137 = 0x7f0a0031;

        public static final int C138 = 0x7f0a0032;

        public static final int C139 = 0x7f0a0033;

        public static final int C14 = 0x7f0a0034;

        public static final int C140 = 0x7f0a0035;

        public static final int C141 = 0x7f0a0036;

        public static final int C142 = 0x7f0a0037;

        public static final int C143 = 0x7f0a0038;

        public static final int C144 = 0x7f0a0039;

        public static final int C145 = 0x7f0a003a;

        public static final int C146 = 0x7f0a003b;

        public static final int C147 = 0x7f0a003c;

        public static final int C148 = 0x7f0a003d;

        public static final int C149 = 0x7f0a003e;

        public static final int C15 = 0x7f0a003f;

        public static final int C150 = 0x7f0a0040;

        public static final int C151 = 0x7f0a0041;

        public static final int C152 = 0x7f0a0042;

        public static final int C153 = 0x7f0a0043;

        public static final int C154 = 0x7f0a0044;

        public static final int C155 = 0x7f0a0045;

        public static final int C156 = 0x7f0a0046;

        public static final int C157 = 0x7f0a0047;

        public static final int C158 = 0x7f0a0048;

        public static final int C159 = 0x7f0a0049;

        public static final int C16 = 0x7f0a004a;

        public static final int C160 = 0x7f0a004b;

        public static final int C161 = 0x7f0a004c;

        public static final int C162 = 0x7f0a004d;

        public static final int C163 = 0x7f0a004e;

        public static final int C164 = 0x7f0a004f;

        public static final int C165 = 0x7f0a0050;

        public static final int C166 = 0x7f0a0051;

        public static final int C167 = 0x7f0a0052;

        public static final int C168 = 0x7f0a0053;

        public static final int C169 = 0x7f0a0054;

        public static final int C17 = 0x7f0a0055;

        public static final int C170 = 0x7f0a0056;

        public static final int C171 = 0x7f0a0057;

        public static final int C172 = 0x7f0a0058;

        public static final int C173 = 0x7f0a0059;

        public static final int C174 = 0x7f0a005a;

        public static final int C175 = 0x7f0a005b;

        public static final int C176 = 0x7f0a005c;

        public static final int C177 = 0x7f0a005d;

        public static final int C178 = 0x7f0a005e;

        public static final int C179 = 0x7f0a005f;

        public static final int C18 = 0x7f0a0060;

        public static final int C180 = 0x7f0a0061;

        public static final int C181 = 0x7f0a0062;

        public static final int C182 = 0x7f0a0063;

        public static final int C183 = 0x7f0a0064;

        public static final int C184 = 0x7f0a0065;

        public static final int C185 = 0x7f0a0066;

        public static final int C186 = 0x7f0a0067;

        public static final int C187 = 0x7f0a0068;

        public static final int C188 = 0x7f0a0069;

        public static final int C189 = 0x7f0a006a;

        public static final int C19 = 0x7f0a006b;

        public static final int C190 = 0x7f0a006c;

        public static final int C191 = 0x7f0a006d;

        public static final int C192 = 0x7f0a006e;

        public static final int C193 = 0x7f0a006f;

        public static final int C194 = 0x7f0a0070;

        public static final int C195 = 0x7f0a0071;

        public static final int C196 = 0x7f0a0072;

        public static final int C197 = 0x7f0a0073;

        public static final int C198 = 0x7f0a0074;

        public static final int C199 = 0x7f0a0075;

        public static final int C2 = 0x7f0a0076;

        public static final int C20 = 0x7f0a0077;

        public static final int C200 = 0x7f0a0078;

        public static final int C201 = 0x7f0a0079;

        public static final int C202 = 0x7f0a007a;

        public static final int C203 = 0x7f0a007b;

        public static final int C204 = 0x7f0a007c;

        public static final int C205 = 0x7f0a007d;

        public static final int C206 = 0x7f0a007e;

        public static final int C207 = 0x7f0a007f;

        public static final int C208 = 0x7f0a0080;

        public static final int C209 = 0x7f0a0081;

        public static final int C21 = 0x7f0a0082;

        public static final int C210 = 0x7f0a0083;

        public static final int C211 = 0x7f0a0084;

        public static final int C214 = 0x7f0a0085;

        public static final int C215 = 0x7f0a0086;

        public static final int C216 = 0x7f0a0087;

        public static final int C217 = 0x7f0a0088;

        public static final int C218 = 0x7f0a0089;

        public static final int C219 = 0x7f0a008a;

        public static final int C22 = 0x7f0a008b;

        public static final int C220 = 0x7f0a008c;

        public static final int C221 = 0x7f0a008d;

        public static final int C222 = 0x7f0a008e;

        public static final int C223 = 0x7f0a008f;

        public static final int C224 = 0x7f0a0090;

        public static final int C225 = 0x7f0a0091;

        public static final int C226 = 0x7f0a0092;

        public static final int C227 = 0x7f0a0093;

        public static final int C228 = 0x7f0a0094;

        public static final int C229 = 0x7f0a0095;

        public static final int C23 = 0x7f0a0096;

        public static final int C230 = 0x7f0a0097;

        public static final int C231 = 0x7f0a0098;

        public static final int C232 = 0x7f0a0099;

        public static final int C233 = 0x7f0a009a;

        public static final int C234 = 0x7f0a009b;

        public static final int C235 = 0x7f0a009c;

        public static final int C236 = 0x7f0a009d;

        public static final int C237 = 0x7f0a009e;

        public static final int C238 = 0x7f0a009f;

        public static final int C239 = 0x7f0a00a0;

        public static final int C24 = 0x7f0a00a1;

        public static final int C240 = 0x7f0a00a2;

        public static final int C241 = 0x7f0a00a3;

        public static final int C242 = 0x7f0a00a4;

        public static final int C243 = 0x7f0a00a5;

        public static final int C244 = 0x7f0a00a6;

        public static final int C245 = 0x7f0a00a7;

        public static final int C246 = 0x7f0a00a8;

        public static final int C247 = 0x7f0a00a9;

        public static final int C248 = 0x7f0a00aa;

        public static final int C249 = 0x7f0a00ab;

        public static final int C25 = 0x7f0a00ac;

        public static final int C250 = 0x7f0a00ad;

        public static final int C251 = 0x7f0a00ae;

        public static final int C252 = 0x7f0a00af;

        public static final int C253 = 0x7f0a00b0;

        public static final int C254 = 0x7f0a00b1;

        public static final int C255 = 0x7f0a00b2;

        public static final int C256 = 0x7f0a00b3;

        public static final int C257 = 0x7f0a00b4;

        public static final int C258 = 0x7f0a00b5;

        public static final int C259 = 0x7f0a00b6;

        public static final int C26 = 0x7f0a00b7;

        public static final int C260 = 0x7f0a00b8;

        public static final int C261 = 0x7f0a00b9;

        public static final int C262 = 0x7f0a00ba;

        public static final int C263 = 0x7f0a00bb;

        public static final int C264 = 0x7f0a00bc;

        public static final int C265 = 0x7f0a00bd;

        public static final int C266 = 0x7f0a00be;

        public static final int C267 = 0x7f0a00bf;

        public static final int C268 = 0x7f0a00c0;

        public static final int C269 = 0x7f0a00c1;

        public static final int C27 = 0x7f0a00c2;

        public static final int C270 = 0x7f0a00c3;

        public static final int C271 = 0x7f0a00c4;

        public static final int C272 = 0x7f0a00c5;

        public static final int C273 = 0x7f0a00c6;

        public static final int C274 = 0x7f0a00c7;

        public static final int C275 = 0x7f0a00c8;

        public static final int C276 = 0x7f0a00c9;

        public static final int C277 = 0x7f0a00ca;

        public static final int C278 = 0x7f0a00cb;

        public static final int C279 = 0x7f0a00cc;

        public static final int C28 = 0x7f0a00cd;

        public static final int C280 = 0x7f0a00ce;

        public static final int C281 = 0x7f0a00cf;

        public static final int C282 = 0x7f0a00d0;

        public static final int C283 = 0x7f0a00d1;

        public static final int C284 = 0x7f0a00d2;

        public static final int C285 = 0x7f0a00d3;

        public static final int C286 = 0x7f0a00d4;

        public static final int C287 = 0x7f0a00d5;

        public static final int C288 = 0x7f0a00d6;

        public static final int C29 = 0x7f0a00d7;

        public static final int C290 = 0x7f0a00d8;

        public static final int C291 = 0x7f0a00d9;

        public static final int C292 = 0x7f0a00da;

        public static final int C293 = 0x7f0a00db;

        public static final int C294 = 0x7f0a00dc;

        public static final int C295 = 0x7f0a00dd;

        public static final int C296 = 0x7f0a00de;

        public static final int C297 = 0x7f0a00df;

        public static final int C298 = 0x7f0a00e0;

        public static final int C299 = 0x7f0a00e1;

        public static final int C3 = 0x7f0a00e2;

        public static final int C300 = 0x7f0a00e3;

        public static final int C301 = 0x7f0a00e4;

        public static final int C302 = 0x7f0a00e5;

        public static final int C303 = 0x7f0a00e6;

        public static final int C304 = 0x7f0a00e7;

        public static final int C305 = 0x7f0a00e8;

        public static final int C306 = 0x7f0a00e9;

        public static final int C307 = 0x7f0a00ea;

        public static final int C308 = 0x7f0a00eb;

        public static final int C309 = 0x7f0a00ec;

        public static final int C31 = 0x7f0a00ed;

        public static final int C310 = 0x7f0a00ee;

        public static final int C311 = 0x7f0a00ef;

        public static final int C312 = 0x7f0a00f0;

        public static final int C313 = 0x7f0a00f1;

        public static final int C314 = 0x7f0a00f2;

        public static final int C315 = 0x7f0a00f3;

        public static final int C316 = 0x7f0a00f4;

        public static final int C317 = 0x7f0a00f5;

        public static final int C318 = 0x7f0a00f6;

        public static final int C319 = 0x7f0a00f7;

        public static final int C32 = 0x7f0a00f8;

        public static final int C320 = 0x7f0a00f9;

        public static final int C321 = 0x7f0a00fa;

        public static final int C322 = 0x7f0a00fb;

        public static final int C323 = 0x7f0a00fc;

        public static final int C324 = 0x7f0a00fd;

        public static final int C325 = 0x7f0a00fe;

        public static final int C326 = 0x7f0a00ff;

        public static final int C327 = 0x7f0a0100;

        public static final int C328 = 0x7f0a0101;

        public static final int C329 = 0x7f0a0102;

        public static final int C33 = 0x7f0a0103;

        public static final int C330 = 0x7f0a0104;

        public static final int C331 = 0x7f0a0105;

        public static final int C332 = 0x7f0a0106;

        public static final int C333 = 0x7f0a0107;

        public static final int C334 = 0x7f0a0108;

        public static final int C335 = 0x7f0a0109;

        public static final int C336 = 0x7f0a010a;

        public static final int C337 = 0x7f0a010b;

        public static final int C338 = 0x7f0a010c;

        public static final int C339 = 0x7f0a010d;

        public static final int C34 = 0x7f0a010e;

        public static final int C340 = 0x7f0a010f;

        public static final int C341 = 0x7f0a0110;

        public static final int C342 = 0x7f0a0111;

        public static final int C343 = 0x7f0a0112;

        public static final int C344 = 0x7f0a0113;

        public static final int C345 = 0x7f0a0114;

        public static final int C346 = 0x7f0a0115;

        public static final int C347 = 0x7f0a0116;

        public static final int C348 = 0x7f0a0117;

        public static final int C35 = 0x7f0a0118;

        public static final int C36 = 0x7f0a0119;

        public static final int C37 = 0x7f0a011a;

        public static final int C38 = 0x7f0a011b;

        public static final int C39 = 0x7f0a011c;

        public static final int C4 = 0x7f0a011d;

        public static final int C40 = 0x7f0a011e;

        public static final int C42 = 0x7f0a011f;

        public static final int C43 = 0x7f0a0120;

        public static final int C44 = 0x7f0a0121;

        public static final int C45 = 0x7f0a0122;

        public static final int C46 = 0x7f0a0123;

        public static final int C47 = 0x7f0a0124;

        public static final int C48 = 0x7f0a0125;

        public static final int C49 = 0x7f0a0126;

        public static final int C5 = 0x7f0a0127;

        public static final int C50 = 0x7f0a0128;

        public static final int C51 = 0x7f0a0129;

        public static final int C52 = 0x7f0a012a;

        public static final int C53 = 0x7f0a012b;

        public static final int C54 = 0x7f0a012c;

        public static final int C55 = 0x7f0a012d;

        public static final int C56 = 0x7f0a012e;

        public static final int C57 = 0x7f0a012f;

        public static final int C58 = 0x7f0a0130;

        public static final int C59 = 0x7f0a0131;

        public static final int C6 = 0x7f0a0132;

        public static final int C60 = 0x7f0a0133;

        public static final int C61 = 0x7f0a0134;

        public static final int C62 = 0x7f0a0135;

        public static final int C63 = 0x7f0a0136;

        public static final int C64 = 0x7f0a0137;

        public static final int C65 = 0x7f0a0138;

        public static final int C66 = 0x7f0a0139;

        public static final int C67 = 0x7f0a013a;

        public static final int C68 = 0x7f0a013b;

        public static final int C69 = 0x7f0a013c;

        public static final int C7 = 0x7f0a013d;

        public static final int C70 = 0x7f0a013e;

        public static final int C71 = 0x7f0a013f;

        public static final int C72 = 0x7f0a0140;

        public static final int C73 = 0x7f0a0141;

        public static final int C74 = 0x7f0a0142;

        public static final int C75 = 0x7f0a0143;

        public static final int C76 = 0x7f0a0144;

        public static final int C77 = 0x7f0a0145;

        public static final int C78 = 0x7f0a0146;

        public static final int C79 = 0x7f0a0147;

        public static final int C8 = 0x7f0a0148;

        public static final int C80 = 0x7f0a0149;

        public static final int C81 = 0x7f0a014a;

        public static final int C82 = 0x7f0a014b;

        public static final int C83 = 0x7f0a014c;

        public static final int C84 = 0x7f0a014d;

        public static final int C85 = 0x7f0a014e;

        public static final int C86 = 0x7f0a014f;

        public static final int C87 = 0x7f0a0150;

        public static final int C88 = 0x7f0a0151;

        public static final int C89 = 0x7f0a0152;

        public static final int C9 = 0x7f0a0153;

        public static final int C90 = 0x7f0a0154;

        public static final int C91 = 0x7f0a0155;

        public static final int C92 = 0x7f0a0156;

        public static final int C93 = 0x7f0a0157;

        public static final int C94 = 0x7f0a0158;

        public static final int C95 = 0x7f0a0159;
    };
}
