/*
 * Shows one tappable image banner, full width and 50dp tall inside a LinearLayout parent, with its
 * picture loaded by Picasso from the bound entry's picture_path. Tapping it routes through
 * EventJumpTool using the entry's link fields and records a banner-click statistic.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.domain.entity.MeServiceEntity.EntranceRegionResListBean;
import com.dradenix.domain.entity.MeServiceEntity.EntranceRegionResListBean.EntranceResListBean;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.event.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.viewcontrol.ViewControl;
import com.squareup.picasso.Picasso;

public class AqiBannerView extends ViewControl<EntranceResListBean> {
	private ImageView banner;

	public AqiBannerView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_banner_view;
	}

	@Override
	protected ViewGroup.LayoutParams createLayoutParams(View contentView) {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(50));
	}

	@Override
	protected void onViewCreated(View v) {
		banner = (ImageView) v.findViewById(R.id.iv_banner);

		banner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EntranceResListBean resListBean = getData();
				// The banner can be tapped before any entry is bound. In that case the jump is
				// skipped, but the click event below is still logged.
				if (resListBean != null) {
					EventJumpTool.handleJump(resListBean.link_type, resListBean.link_sub_type, resListBean.link_param);
				}
				EventManager.getInstance().logEvent(EVENT_TAG.AQI_BANNER_CLICK);
			}
		});
	}

	@Override
	protected void bindData(EntranceRegionResListBean.EntranceResListBean item) {
		// Loads asynchronously into the ImageView found in onViewCreated, so onViewCreated must
		// have run before any bind.
		Picasso.with(getContext()).load(item.picture_path).into(banner);
	}

}
