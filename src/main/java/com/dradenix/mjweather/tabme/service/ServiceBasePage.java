/*
 * Base for the service sections of the page: it holds the entrance list and the grid that
 * subclasses fill, and derives on-screen limits from device and dimension values. Subclasses set
 * gridView and supply entrances. reportExposure walks the grid's child views against the vertical
 * limits and logs one content event per visible entry, plus at most one area event per call.
 */
package com.dradenix.mjweather.tabme.service;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewcontrol.ViewControl;

import java.util.ArrayList;

/**
 * 服务基础类
 *
 */

public abstract class ServiceBasePage<T> extends ViewControl<T> {

    protected ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrances = new ArrayList<>();
    protected GridView gridView;
    protected int screenWidth = DeviceUtil.getScreenWidth();
    /**
     * These initializers run after the ViewControl constructor returns, so the inherited context
     * is already available.
     */
    protected int tabHeight = (int) context.getResources().getDimension(R.dimen.main_fragment_tab_height);
    private int offlineHeadHeight = (int) context.getResources().getDimension(R.dimen.me_offline_head);
    private final int onlineHeadHeight = (int) context.getResources().getDimension(R.dimen.me_onlinehead_height);
    private final int itemHeight = (int) context.getResources().getDimension(R.dimen.me_item_height);
    // 页面上边界，可见页面内容区边界，可见页面内容底部边界
    protected int visibleBottom = DeviceUtil.getScreenHeight() - tabHeight;
    /**
     * An entry counts as visible when its top is below this line; subtracting one item height lets
     * a row count while its top still lies under the header. For example, a 300 px header, a 60 px
     * status bar and a 100 px item give 260, so a child at y 261 counts and one at y 260 does not.
     */
    protected int offlineTopLimit = offlineHeadHeight + DeviceUtil.getStatusBarHeight() - itemHeight;
    protected final int onlineTopLimit = onlineHeadHeight + DeviceUtil.getStatusBarHeight() - itemHeight;

    public ServiceBasePage(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void clearData() {
        super.clearData();
        hide();
    }

    public void reportExposure(int area) {
        if (getRootView().getVisibility() != View.VISIBLE) {
            return;
        }
        int topLimit = AccountProvider.getInstance().isLogin() ? onlineTopLimit : offlineTopLimit;
        boolean areaReported = false;     // 只需要板块上传一次
        int[] location = new int[2];

        // Iterates over a copy so the loop keeps a fixed list even if entrances is replaced
        // meanwhile; each index is paired with the grid child at the same index, and the loop
        // stops at the first index with no child.
        ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> list = new ArrayList<>(entrances);
        for (int index = 0; index < list.size(); index++) {
            View child = gridView.getChildAt(index);
            if (child == null) {
                Logger.error("jdoe", "child is null");
                break;
            }
            // 忽略完全不在显示区域的数据
            child.getLocationOnScreen(location);
            if (!(location[1] > topLimit && location[1] < visibleBottom)) {
                continue;
            }

            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean model = list.get(index);
            Logger.debug("jdoe", "statContent: " + model.entrance_name);
            EventManager.getInstance().logEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(model.entrance_id));
            if (!areaReported) {
                EventManager.getInstance().logEvent(EVENT_TAG.ME_AREA_SHOW, String.valueOf(area));
                Logger.debug("jdoe", "statArea: " + area);
                areaReported = true;
            }
        }
    }
}
