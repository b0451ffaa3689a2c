package com.dradenix.mjad.avatar.data;

/**
 * Whether a prop's image is drawn above or below the assistant (the ad's layer_type 1 or 2).
 */
public enum AvatarImageLayer {
    LEVEL_TOP(1), LEVEL_BOTTOM(2);

    private final int mId;

    AvatarImageLayer(int id) {
        this.mId = id;
    }

    public int getmId() {
        return mId;
    }
}
