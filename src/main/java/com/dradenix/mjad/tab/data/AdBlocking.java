/*
 * Holds one ad entry's configuration for the bottom tab, splash and launch pages, together with
 * the images decoded for it at run time. The plain fields are Java-serialized, while the four
 * Drawable fields and tabIconShow are transient and come back as null or false after
 * deserialization. The three isXxxValid checks look only at whether the configured image or icon
 * URLs are present. isDrawableReady reports whether the background and icon drawables have
 * actually been assigned, so data can be valid and still not ready to show.
 */
package com.dradenix.mjad.tab.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.tab.control.BlockingControl;
import com.dradenix.mjad.tab.control.BlockingIconControl;
import com.dradenix.mjad.tab.control.BlockingTabControl;
import com.dradenix.tool.DeviceUtil;

import java.io.Serializable;

/**
 * 底tab 以及 image 共有数据类
 *
 * @see AdTab
 */

public class AdBlocking implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Computed once, when the class is initialised, from the screen width at that moment minus
     * 100dp in pixels. On a 1080px-wide screen at density 3, 100dp is 300px, so the width is 780.
     */
    public static final int BLOCKING_WIDTH = DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(100.0F);

    /**
     * Height follows the width by a fixed factor and is truncated to int: 780 × 1.3272728 ≈
     * 1035.27, giving 1035.
     */
    public static final int BLOCKING_HEIGHT = (int) (BLOCKING_WIDTH * 1.3272728F);

    /**
     * Defaults to 3 until a configured id is assigned.
     */
    public long adId = 3L;

    public String positionName;

    public String title;

    public String adUtilDescription;

    /**
     * 广告出现方式
     */
    public MojiAdShowType showType;

    /**
     * 广告位置类型
     */
    public MojiAdPosition position;

    /**
     * tab标识
     */
    public int tabType;

    /**
     * tab选中图标
     */
    public AdImageInfo selectImageInfo;

    /**
     * tab未选中图标
     */
    public AdImageInfo unselectImageInfo;

    /**
     * 开屏页及闪屏页背景图
     */
    public AdImageInfo blockingImageInfo;

    /**
     * 开屏页及闪屏页icon
     */
    public AdIconInfo iconInfo;

    /**
     * icon对应的title
     */
    public String iconTitle;

    /**
     * 是否显示广告标识
     */
    public boolean isShowAdSign;

    /**
     * 闪屏/开屏/tab页控制
     */
    public BlockingControl mBlockingControl;

    /**
     * 启动页icon控制
     */
    public BlockingIconControl mBlockingIconControl;

    /**
     * tab控制
     */
    public BlockingTabControl mBlockingTabControl;

    public AdImageInfo animation;

    /**
     * 跳过按钮
     */
    public AdImageInfo closeButton;

    /**
     * 跳过按钮显示位置
     */
    public int close_button_position;

    /**
     * 运营数据统计bean
     */
    public MojiAdPositionStat adPositionStat;

    /**
     * 在Tab上的icon是否显示
     * true 显示 false 隐藏
     */
    public transient boolean tabIconShow = false;

    /**
     * Drawable is not Serializable, so these are transient and are null after deserialization
     * until they are set again.
     */
    public transient Drawable blocking;
    public transient Drawable icon;
    public transient Drawable close;
    public transient Drawable closeAnimation;

    /**
     * tab页选中及未选中图标是否都已配置，否则为无效
     */
    public boolean isTabIconValid() {
        // Both selected and unselected images are required; TextUtils.isEmpty treats a null URL
        // and an empty URL alike, so either one makes the tab icon invalid.
        return selectImageInfo != null && !TextUtils.isEmpty(selectImageInfo.imageUrl)
                && unselectImageInfo != null && !TextUtils.isEmpty(unselectImageInfo.imageUrl);
    }

    /**
     * 启动页icon是否有异常，为空即为无效
     */
    public boolean isIconValid() {
        // A null iconInfo and a null or empty iconUrl both count as invalid.
        return iconInfo != null && !TextUtils.isEmpty(iconInfo.iconUrl);
    }

    /**
     * 背景图是否有异常，为空即为无效
     */
    public boolean isBlockingValid() {
        return blockingImageInfo != null && !TextUtils.isEmpty(blockingImageInfo.imageUrl);
    }

    /**
     * 背景图和icon图是否已处理为可展示状态
     */
    public boolean isDrawableReady() {
        // Only the background and icon drawables are required; close and closeAnimation may still
        // be null when this returns true.
        return blocking != null
                && icon != null;
    }

    @Override
    public String toString() {
        // The drawables are printed with their own toString, which shows object identity rather
        // than image content.
        return "AdBlocking{" +
                "adPositionStat=" + adPositionStat +
                ", adId=" + adId +
                ", positionName='" + positionName + '\'' +
                ", title='" + title + '\'' +
                ", adUtilDescription='" + adUtilDescription + '\'' +
                ", showType=" + showType +
                ", position=" + position +
                ", tabType=" + tabType +
                ", selectImageInfo=" + selectImageInfo +
                ", unselectImageInfo=" + unselectImageInfo +
                ", blockingImageInfo=" + blockingImageInfo +
                ", iconInfo=" + iconInfo +
                ", iconTitle='" + iconTitle + '\'' +
                ", isShowAdSign=" + isShowAdSign +
                ", mBlockingControl=" + mBlockingControl +
                ", mBlockingIconControl=" + mBlockingIconControl +
                ", mBlockingTabControl=" + mBlockingTabControl +
                ", animation=" + animation +
                ", closeButton=" + closeButton +
                ", close_button_position=" + close_button_position +
                ", tabIconShow=" + tabIconShow +
                ", blocking=" + blocking +
                ", icon=" + icon +
                ", close=" + close +
                ", closeAnimation=" + closeAnimation +
                '}';
    }
}
