package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;

/**
 * 形象道具广告 (a prop held by the weather assistant: its image, where it is drawn and on which layer, and
 * the area of the assistant a tap on it opens the ad from)
 */
public class AvatarProperty extends MojiClickData {
    public int clickX;
    public int clickY;
    public int clickW;
    public int clickH;
    public int layerX;
    public int layerY;
    public AdImageInfo imageInfo;
    public AvatarImageLayer imageLayer;
}
