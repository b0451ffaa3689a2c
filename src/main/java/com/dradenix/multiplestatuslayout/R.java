package com.dradenix.multiplestatuslayout;

public final class R {
    public static final class attr {
        public static final int emptyView = 2130772095;
        public static final int errorView = 2130772094;
        public static final int isLightMode = 2130772097;
        public static final int loadingView = 2130772093;
        public static final int noNetworkView = 2130772096;
    }
    public static final class color {
        public static final int black_20p = 2131623996;
        public static final int black_36p = 2131623997;
        public static final int black_float_tip_bk = 2131624006;
        public static final int primary_color = 2131624203;
        public static final int white = 2131624286;
    }
    public static final class dimen {
        public static final int distance_margin = 2131296584;
        public static final int float_view_icon_padding = 2131296614;
        public static final int icon_drawable_size = 2131296625;
        public static final int text_msg_size = 2131296823;
    }
    public static final class drawable {
        public static final int btn_light_normal = 2130837788;
        public static final int btn_light_press = 2130837789;
        public static final int btn_normal = 2130837790;
        public static final int btn_press = 2130837791;
        public static final int ic_loading_dark = 2130838352;
        public static final int ic_loading_light = 2130838353;
        public static final int icon_close = 2130838363;
        public static final int icon_close_pressed = 2130838365;
        public static final int loading_animated_dark = 2130838550;
        public static final int loading_animated_light = 2130838551;
        public static final int selector_close_btn = 2130838973;
        public static final int selector_light_retry_btn = 2130838975;
        public static final int selector_retry_btn = 2130838976;
    }
    public static final class id {
        public static final int content_view = 2131689472;
        public static final int empty_retry_view = 2131689473;
        public static final int empty_view = 2131689474;
        public static final int error_retry_view = 2131689475;
        public static final int error_view = 2131689476;
        public static final int loading_view = 2131689479;
        public static final int no_network_retry_view = 2131689480;
        public static final int no_network_view = 2131689481;
        public static final int pb_progress = 2131691564;
        public static final int tv_message = 2131689482;
        public static final int tv_retry_view = 2131689483;
        public static final int tv_close = 2131691660;
    }
    public static final class layout {
        public static final int msl_empty_view = 2130969120;
        public static final int msl_error_view = 2130969121;
        public static final int msl_float_tip_view = 2130969122;
        public static final int msl_loading_view = 2130969123;
        public static final int msl_no_network_view = 2130969124;
    }
    public static final class string {
        public static final int app_name = 2131361792;
        public static final int click_retry = 2131362301;
        public static final int empty_data = 2131363397;
        public static final int empty_view_hint = 2131363398;
        public static final int error_view_hint = 2131363409;
        public static final int loading = 2131362591;
        public static final int no_network = 2131363604;
        public static final int no_network_view_hint = 2131363605;
        public static final int server_error = 2131363680;
    }
    public static final class style {
        public static final int MultipleStatusView = 2131427379;
        public static final int MultipleStatusView_Content = 2131427380;
    }
    public static final class styleable {
        public static final int MJMultipleStatusLayout_emptyView = 2;
        public static final int[] MJMultipleStatusLayout = {
                2130772093, 2130772094, 2130772095, 2130772096, 2130772097
        };
        public static final int MJMultipleStatusLayout_errorView = 1;
        public static final int MJMultipleStatusLayout_isLightMode = 4;
        public static final int MJMultipleStatusLayout_loadingView = 0;
        public static final int MJMultipleStatusLayout_noNetworkView = 3;
    }
}
