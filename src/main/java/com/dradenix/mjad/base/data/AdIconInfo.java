package com.dradenix.mjad.base.data;

import java.io.Serializable;

/**
 * 信息图标
 */

public class AdIconInfo implements Serializable {
    /**
     * 显示图标地址
     */
    public String iconUrl = "";

    /**
     * 图标唯一id
     */
    public long iconId;

    /**
     * 图标的宽度
     */
    public int width;

    /**
     * 图标高度
     */
    public int height;
}
