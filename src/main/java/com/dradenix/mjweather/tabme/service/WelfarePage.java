/*
 * Shows welfare entrances as a horizontally scrolling strip of image cards rather than a grid.
 * bindData rebuilds the strip from scratch: it inflates one card per entry, with its cropped
 * picture and a ToolPage.ToolClickHandler, and points entrances at the bound list. When a touch
 * ends, the scroll view starts monitoring. Once scrolling stops, the page reports exposure for
 * area 1, using its own override that also checks horizontal position.
 */
package com.dradenix.mjweather.tabme.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.tabme.ServiceEntranceWindowInfo;
import com.dradenix.mjweather.tabme.widget.HorizontalScrollViewMonitor;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

/**
 * 福利布局：
 *
 */

public class WelfarePage extends ServiceBasePage<MeServiceEntity.EntranceRegionResListBean> {

    private HorizontalScrollViewMonitor scrollView;
    private TextView headView;
    private LinearLayout scrollContainer;
    /**
     * Card width, used as the margin of tolerance past the left edge when deciding whether a card
     * is partly on screen.
     */
    private final float itemWidth = context.getResources().getDimension(R.dimen.me_welfare_width);

    public WelfarePage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_me_welfare_layout;
    }

    @Override
    protected void onViewCreated(View contentView) {
        headView = (TextView) contentView.findViewById(R.id.tab_me_welfare_head);
        scrollContainer = (LinearLayout) contentView.findViewById(R.id.tab_me_welfare_scroll);
        scrollView = (HorizontalScrollViewMonitor) contentView.findViewById(R.id.horizontal_scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startMonitoring();
                }
                // Returning false leaves the touch to the scroll view itself, so scrolling still
                // works while the listener watches for the finger lifting.
                return false;
            }
        });
        scrollView.setOnScrollStopListner(new HorizontalScrollViewMonitor.ScrollStopListener() {
            @Override
            public void onScrollStopped() {
                reportExposure(1);
            }
        });
    }

    @Override
    protected void bindData(MeServiceEntity.EntranceRegionResListBean page) {
        if (scrollContainer != null) {
            // Old cards are removed before the empty check, so a null or empty page leaves an
            // empty strip as well as a hidden section.
            scrollContainer.removeAllViews();
        }
        if (page == null || page.entrance_res_list == null || page.entrance_res_list.isEmpty()) {
            hide();
            return;
        }
        if (getRootView().getVisibility() != View.VISIBLE) {
            show();
        }
        // Replaces the list reference, so reportExposure reads the same entries the cards are
        // built from, in the same order.
        entrances = page.entrance_res_list;

        // 标题
        headView.setText(page.region_name);

        // 滚动条
        for (int index = 0; index < page.entrance_res_list.size(); index++) {
            final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = page.entrance_res_list.get(index);
            // Inflated with no parent and then added to the container in list order, so the child
            // index matches the entry index.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.tab_me_welfare_item, null);
            ImageView imageView = (ImageView) child.findViewById(R.id.tab_me_welfare_iv);
            ForumUtil.loadImageCropped(imageView, entrance.picture_path);
            // 跳转
            ServiceEntranceWindowInfo windowInfo = new ServiceEntranceWindowInfo(entrance);
            child.setOnClickListener(new ToolPage.ToolClickHandler(windowInfo));
            scrollContainer.addView(child);
        }
    }

    // 福利区域横向滚动，不能统一处理，必须要覆盖
    @Override
    public void reportExposure(int area) {
        // 只有打开的页面才进行上报
        if (getRootView().getVisibility() != View.VISIBLE) {
            return;
        }

        // 页面常量区域
        int topLimit = AccountProvider.getInstance().isLogin() ? onlineTopLimit : offlineTopLimit;

        boolean areaReported = false;     // 板块是否上报
        int[] location = new int[2];
        // Container children are matched to entries by index, and the loop stops at the first
        // index without a card.
        int size = entrances.size();

        for (int index = 0; index < size; index++) {
            View child = scrollContainer.getChildAt(index);
            if (child == null) {
                Logger.error("jdoe", "child is null");
                break;
            }
            // 忽略完全不在显示区域的数据
            child.getLocationOnScreen(location);

            // 横向条要检查左边边界，如果左边界不在可见范围，跳过，不上报
            if (!(location[1] > topLimit && location[1] < visibleBottom
                    && location[0] > -itemWidth && location[0] < DeviceUtil.getDisplayWidth())) {
                // A card counts only when its top is within the vertical limits and its left edge
                // lies between minus one card width and the display width. With 200 px cards, a
                // card at x -150 still shows 50 px and counts, while a card at x -200 is skipped.
                continue;
            }

            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean model = entrances.get(index);
            Logger.debug("jdoe", "statContent: " + model.entrance_name);
            EventManager.getInstance().logEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(model.entrance_id));
            if (!areaReported) {
                Logger.debug("jdoe", "statArea: " + area);
                areaReported = true;
                EventManager.getInstance().logEvent(EVENT_TAG.ME_AREA_SHOW, String.valueOf(area));
            }
        }
    }
}
