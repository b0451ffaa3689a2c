/*
 * Shows one titled grid of service entrances that can include an app-store ad entry. onViewCreated
 * finds the title and grid, wires the click listener and binds a ServiceGridAdapter over the
 * inherited entrances list. bindData then hides the section for an empty region, or shows it and
 * hands the region's entries to the adapter. A click on an entry whose adIndex is positive opens
 * the store screen and records the ad click. Any other entry goes through
 * ToolPage.ToolClickHandler, the same path the tool grid uses for app entries.
 */
package com.dradenix.mjweather.tabme.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.tabme.ServiceEntranceWindowInfo;
import com.dradenix.mjweather.tabme.ServiceGridAdapter;
import com.dradenix.redpoint.RedPointManager;

/**
 * 公共服务Page
 *
 */

public class AdServicePage extends ServiceBasePage<MeServiceEntity.EntranceRegionResListBean> {

    private ServiceGridAdapter adapter;
    private TextView titleView;
    /**
     * Set only through setAdControl and may stay null; while it is null, store clicks still open
     * the store but record no ad click.
     */
    private CommonAdControl adControl;

    public AdServicePage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_layout;
    }

    @Override
    protected void onViewCreated(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.label);
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position at or beyond the end of the entrances list is ignored, so a grid cell
                // with no matching entrance does nothing on click.
                if (i >= entrances.size()) {
                    return;
                }
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean model = entrances.get(i);
                //应用商店入口
                if (model.adIndex > 0) {
                    if (adControl != null) {
                        adControl.recordClick();
                    }
                    RedPointManager.getInstance().clearRedPointRemote(8, true);
                    // 进入应用商店
                    Intent intent = new Intent();
                    // The activity is named by class name through ComponentName, which takes its
                    // package from the current context.
                    intent.setComponent(new ComponentName(getContext(), "com.dradenix.mjappstore.activity.AppStoreSelectorActivity"));
                    getContext().startActivity(intent);
                } else {
                    // 统一了工具和服务的点击响应
                    ToolPage.ToolClickHandler clickHandler = new ToolPage.ToolClickHandler(new ServiceEntranceWindowInfo(model));
                    clickHandler.onClick(view);
                }
            }
        });


        adapter = new ServiceGridAdapter(getContext(), entrances);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void bindData(MeServiceEntity.EntranceRegionResListBean page) {
        if (page.entrance_res_list == null || page.entrance_res_list.isEmpty()) {
            hide();
            return;
        }
        if (getRootView().getVisibility() != View.VISIBLE) {
            show();
        }
        // 标题
        titleView.setText(page.region_name);
        adapter.setItems(page.entrance_res_list, true);

    }

    /**
     * Must run after onViewCreated, because the adapter it forwards the control to is created
     * there.
     */
    public void setAdControl(CommonAdControl adControl) {
        this.adControl = adControl;
        adapter.setAdControl(adControl);
    }
}
