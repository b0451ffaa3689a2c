/*
 * Shows the bottom section of the page from its layout alone; it looks up no views and ignores any
 * bound region data.
 */
package com.dradenix.mjweather.tabme.service;

import android.content.Context;
import android.view.View;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjweather.R;

/**
 * 底部布局：
 *
 */

public class MeBottomPage extends ServiceBasePage<MeServiceEntity.EntranceRegionResListBean> {

    public MeBottomPage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_bottom_layout;
    }

    @Override
    protected void onViewCreated(View contentView) {

    }

    /**
     * Binding data has no effect on this section.
     */
    @Override
    protected void bindData(MeServiceEntity.EntranceRegionResListBean page) {

    }
}
