/*
 * Data holder for one avatar card ad. It carries the card's style, its icon, its words and button
 * text with their colors and images, and its eject, carousel and queue timing values. Its toString
 * prints every field.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;

public class AvatarCard extends MojiClickData {
    public int adStyle;
    public AdIconInfo iconInfo;
    public String wordsContent;
    public String wordsColor;
    public AdImageInfo wordsImg;
    public String buttonContent;
    public AdImageInfo buttonImg;
    public String buttonColor;
    public boolean isEject;
    public long intervalTime;
    public boolean isCarousel;
    public long cardShowTime;
    public long popQueueStart;
    public long popQueueLimit;
    public long manualQueueStart;
    public long manualQueueLimit;

    /**
     * toString lists every field declared here and also position, which this class does not
     * declare and so inherits from MojiClickData. String fields are wrapped in single quotes, and
     * nested objects use their own toString.
     */
    @Override
    public String toString() {
        return "AvatarCard{" +
                "adStyle=" + adStyle +
                ", iconInfo=" + iconInfo +
                ", wordsContent='" + wordsContent + '\'' +
                ", wordsColor='" + wordsColor + '\'' +
                ", wordsImg=" + wordsImg +
                ", buttonContent='" + buttonContent + '\'' +
                ", buttonImg=" + buttonImg +
                ", buttonColor='" + buttonColor + '\'' +
                ", isEject=" + isEject +
                ", intervalTime=" + intervalTime +
                ", isCarousel=" + isCarousel +
                ", cardShowTime=" + cardShowTime +
                ", popQueueStart=" + popQueueStart +
                ", popQueueLimit=" + popQueueLimit +
                ", manualQueueStart=" + manualQueueStart +
                ", manualQueueLimit=" +manualQueueLimit+
                ", position=" +position+
                '}';
    }
}
