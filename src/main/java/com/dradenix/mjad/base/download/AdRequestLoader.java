/*
 * Base for ad loaders: holds the context, a protocol request builder and the ad positions a
 * subclass needs, and gates each request on connectivity. requestAd calls the subclass's loadAd
 * only when the device reports a network and both INTERNET and ACCESS_NETWORK_STATE are granted.
 * Otherwise it reports NONET through the callback's notifyError, which uses up that callback's
 * single result.
 */
package com.dradenix.mjad.base.download;

import android.Manifest;
import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdFeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.permission.PermissionUtil;

import java.util.List;

public abstract class AdRequestLoader<T extends AdRequestCallback> {
    protected Context context;
    protected AdCommonInterface.AdRequest.Builder requestBuilder;
    protected AdCommonInterface.AdPosition position;
    protected List<AdCommonInterface.AdPosition> positions;
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE};
    protected List<AdFeedInterval> adDataList;
    /**
     * Stays -1 unless the feed constructor supplies an index.
     */
    protected int adIndex = -1;
    protected List<Long> adIds;

    public AdRequestLoader(Context ctx) {
        this.context = ctx;
        initBuilder();
    }

    public AdRequestLoader(Context ctx, AdCommonInterface.AdPosition position) {
        this.context = ctx;
        this.position = position;
        initBuilder();
    }

    public AdRequestLoader(Context ctx,
                           AdCommonInterface.AdPosition tab,
                           List<AdFeedInterval> adDataList,
                           int adIndex,
                           List<Long> adIds) {
        // Unlike the other two constructors, this one does not call initBuilder, so requestBuilder
        // stays null here.
        this.context = ctx;
        this.position = tab;
        this.adDataList = adDataList;
        this.adIndex = adIndex;
        this.adIds = adIds;
    }

    /**
     * 初始化相关参数
     */
    private void initBuilder() {
        requestBuilder = AdCommonInterface.AdRequest.newBuilder();
    }

    /**
     * 检查请求权限，是否能访问网络
     */
    public void requestAd(T callback) {
        if (DeviceUtil.isNetworkConnected()) {
            if (PermissionUtil.hasPermissions(context, requiredPermissions)) {
                //如果所需要的权限已经获取了
                loadAd(callback);
            } else {
                // A missing permission is also reported as NONET, so callers cannot tell it apart
                // from no connectivity.
                callback.notifyError(ERROR_CODE.NONET);
            }
        } else {
            callback.notifyError(ERROR_CODE.NONET);
        }
    }

    protected abstract void loadAd(T callback);
}
