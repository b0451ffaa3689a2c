/*
 * Carries one ad click on top of the shared record fields: how it is handled, the URL to load,
 * open type, third-party partner and SDK type, title and clicked position. skipType, openType and
 * partener have non-null defaults, while clickUrl, sdkType and adPositionStat start null.
 */
package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * 点击数据队列
 */

public class MojiClickData extends MojiRecordData {

    /**
     * 跳转类型
     */
    public MojiAdSkipType skipType = MojiAdSkipType.SKIPIN;

    /**
     * webview加载地址
     */
    public String clickUrl;

    /**
     * Open mode for the click target; it stays OPEN_DEFAULT_URL unless a caller sets another
     * value.
     */
    public MojiAdOpenType openType = MojiAdOpenType.OPEN_DEFAULT_URL;

    /**
     * 点击事件类型如果是 MojiAdSkipType.SKIP_OTHER那么就要匹配第三方
     */
    public ThirdAdPartener partener = ThirdAdPartener.PARTENER_NONE;
    /**
     * 第三sdk类型
     */
    public MojiAdSdkType sdkType;
    /**
     * 第三方标题
     */
    public String title = "";

    /**
     * 点击广告位信息
     */
    public MojiAdPositionStat adPositionStat;
}
