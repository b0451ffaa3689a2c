package com.dradenix.push;

public final class R {
    public static final class color {
        public static final int moji_icon_bg = 2131624151;
    }
    public static final class drawable {
        public static final int moji_icon_transparent=0x7f02046f;
        public static final int notification_icon=0x7f0204c7;
    }
}
