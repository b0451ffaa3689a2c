/*
 * Lists tip rows on the AQI page, one 49dp-high row per bound entry. Each row has a Picasso-loaded
 * icon, the entry name, and an arrow shown only for linkable entries. Tapping a row jumps via
 * EventJumpTool and logs a suggestion-click event carrying the row's 1-based position.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.domain.entity.MeServiceEntity.EntranceRegionResListBean;
import com.dradenix.domain.entity.MeServiceEntity.EntranceRegionResListBean.EntranceResListBean;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.event.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.viewcontrol.ViewControl;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AqiLiveTipView extends ViewControl<List<EntranceRegionResListBean.EntranceResListBean>> {
	private LinearLayout container;

	public AqiLiveTipView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_live_tip;
	}

	@Override
	protected void onViewCreated(View v) {
		container = (LinearLayout) v.findViewById(R.id.ll_container);
	}

	@Override
	protected void bindData(final List<EntranceResListBean> data) {
		// One params object is shared by every row added in this call.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(49));
		layoutParams.gravity = Gravity.CENTER;

		// Appends rows to the container in list order. data must be non-null, and an empty list
		// adds nothing.
		for (int i = 0; i < data.size(); i++) {
			final EntranceResListBean tip = data.get(i);
			View tipView = createTipView(tip);
			container.addView(tipView, layoutParams);
			// Captured per iteration so each listener reports its own position; for example, the
			// third tip logs 3.
			final int number = i + 1;
			tipView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventJumpTool.handleJump(tip.link_type, tip.link_sub_type, tip.link_param);
					EventManager.getInstance().logEvent(EVENT_TAG.AQI_SUGGESTION_CLICK, "" + number);
				}
			});
		}
	}

	private View createTipView(EntranceRegionResListBean.EntranceResListBean tip) {
		View tipView = getInflater().inflate(R.layout.item_live_tip, null);
		ImageView ivIcon = (ImageView) tipView.findViewById(R.id.iv_tip_icon);
		TextView tvContent = (TextView) tipView.findViewById(R.id.tv_tip_content);
		TextView arrow = (TextView) tipView.findViewById(R.id.tv_arrow);
		// A positive link_type marks the entry as navigable and gets the right arrow. Zero or a
		// negative value clears every compound drawable.
		if (tip.link_type > 0) {
			arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_arrow, 0);
		} else {
			arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The placeholder icon shows until the remote picture has loaded.
		Picasso.with(getContext()).load(tip.picture_path).placeholder(R.drawable.icon_live_tip).into(ivIcon);
		tvContent.setText(tip.entrance_name);
		return tipView;
	}
}
