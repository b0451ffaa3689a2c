// Stand-in for the Umeng social analytics SDK's UMPlatformData (com.umeng.analytics.social), which
// cannot be had here: the platform and user of a share, for statistics that record nothing here.
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia { SINA_WEIBO, TENCENT_QQ, WEIXIN_FRIENDS, WEIXIN_CIRCLE }

    public UMPlatformData(UMedia media, String usid) {
    }
}
