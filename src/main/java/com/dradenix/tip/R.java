package com.dradenix.tip;

public final class R {
    public static final class dimen {
        public static final int tipview_margin_larger=0x7f090240;
        public static final int tipview_margin_normal=0x7f090241;
        public static final int tipview_padding_larger=0x7f090242;
    }
    public static final class drawable {
        public static final int tipview_bk=0x7f0206bf;
        public static final int tipview_fail=0x7f0206c0;
        public static final int tipview_success=0x7f0206c1;
        public static final int tipview_warning=0x7f0206c2;
    }
    public static final class id {
        public static final int content_view=0x7f0f0000;
        public static final int image_view_icon=0x7f0f09bc;
        public static final int text_view_message=0x7f0f09bd;
    }
    public static final class integer {
        public static final int lineSpacingMultiplier=0x7f100005;
    }
    public static final class layout {
        public static final int tipview_layout_common=0x7f040295;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
    }
}
