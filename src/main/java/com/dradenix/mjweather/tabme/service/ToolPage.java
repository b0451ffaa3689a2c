/*
 * Shows the tools grid, which mixes app entrances, ad entries and an optional blocking-ad cell.
 * onViewCreated builds a ToolGridAdapter over the inherited entrances list and a click listener
 * that dispatches by position. refreshAdControls and setBlockingAd feed the ad state that both the
 * adapter and the listener read, and bindData supplies the entries. ToolClickHandler, shared with
 * the other sections, opens an entrance through WindowClickListener and logs a content click.
 */
package com.dradenix.mjweather.tabme.service;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.tabme.ServiceEntranceWindowInfo;
import com.dradenix.mjweather.tabme.ToolGridAdapter;
import com.dradenix.mjweather.weather.window.WindowClickListener;
import com.dradenix.mjweather.weather.window.WindowInfo;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具页面
 *
 */

public class ToolPage extends ServiceBasePage<MeServiceEntity.EntranceRegionResListBean> {


    private ToolGridAdapter toolAdapter;
    private AdBlocking blockingAd;
    /**
     * The click handler indexes this list counting back from its end, matching positions counted
     * back from the end of entrances.
     */
    private List<CommonAdControl> adControls = new ArrayList<>();
    private TextView toolSetLabel;

    public ToolPage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tool_page_item;
    }

    @Override
    protected void onViewCreated(View contentView) {
        toolSetLabel = (TextView) contentView.findViewById(R.id.tool_set);
        //我的工具
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        toolAdapter = new ToolGridAdapter(getContext(), entrances);
        gridView.setAdapter(toolAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > entrances.size()) {
                    return;
                }
                // The cell just after the last entrance belongs to the blocking ad when one is
                // set; without a blocking ad, that position falls through to the next check and is
                // ignored.
                if (position == entrances.size() && blockingAd != null) {
                    blockingAd.mBlockingIconControl.setClick();
                    return;
                }
                if (position >= entrances.size()) {
                    return;
                }
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean model = entrances.get(position);
                if (model.adIndex > 0) {
                    // 广告入口排在列表末尾，按倒数位置取对应的adControl
                    int adIndex = adControls.size() - (entrances.size() - position);
                    Log.e("jdoe", "onItemClick: " + entrances.size() + "  " + position + "  " + adControls.size());
                    if (adIndex <= -1 || adIndex >= adControls.size() || adControls.get(adIndex) == null) {
                        return;
                    }
                    CommonAdControl adControl = adControls.get(adIndex);
                    MojiAdPosition adPosition = adControl.getAdInfo().position;

                    // Each of the two dynamic menu positions clears its own red point before the
                    // click is forwarded; any other position clears none.
                    if (adPosition == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
                        RedPointManager.getInstance().clearRedPointRemote(14, true);
                    } else if (adPosition == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO) {
                        RedPointManager.getInstance().clearRedPointRemote(17, true);
                    }
                    adControl.setClick(view);
                } else {
                    //app
                    ToolClickHandler clickHandler = new ToolClickHandler(new ServiceEntranceWindowInfo(model));
                    clickHandler.onClick(view);
                }
            }
        });
    }

    public void refreshAdControls(List<CommonAdControl> adControls, boolean isShow) {
        this.adControls.clear();
        if (adControls != null) {
            this.adControls.addAll(adControls);
        }
        // The adapter receives the caller's list as given, including null, while this page keeps
        // its own copy for click lookups.
        toolAdapter.setAdControls(adControls);
        toolAdapter.setShowDefault(isShow);
    }

    public void setBlockingAd(AdBlocking blockingAd) {
        this.blockingAd = blockingAd;
        toolAdapter.setAdBlocking(blockingAd);
        // Refreshes the grid so the adapter is read again after the blocking ad changes.
        toolAdapter.notifyDataSetChanged();
    }

    public static class ToolClickHandler extends WindowClickListener {

        public ToolClickHandler(WindowInfo windowInfo) {
            super(windowInfo);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Runs after the base listener has handled the click, logging the entrance id as a
            // content click.
            EventManager.getInstance().logEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(info.getId()));
        }

    }

    @Override
    protected void bindData(MeServiceEntity.EntranceRegionResListBean page) {
        // An empty region hides the tools section and leaves the previous items in the adapter.
        if (page.entrance_res_list == null || page.entrance_res_list.isEmpty()) {
            hide();
            return;
        }
        if (getRootView().getVisibility() != View.VISIBLE) {
            show();
        }
        ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_res_list = page.entrance_res_list;
        //标题
        toolSetLabel.setText(page.region_name);
        toolAdapter.setItems(entrance_res_list, true);

    }

    public GridView getGridView() {
        return gridView;
    }


}
