/*
 * Shows the current city's global AQI rank as "rank / total" with a short rank description, and
 * opens a rank screen when tapped. Navigation happens only if setAreaInfo and setAreaId have been
 * called before the tap. The click statistic is logged either way.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.entity.AqiDetailEntity.ResultBean.CityAqiBean;
import com.dradenix.labelview.LabelView;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewcontrol.ViewControl;

public class AqiRankView extends ViewControl<CityAqiBean> implements OnClickListener {
	private static final String TAG = AqiRankView.class.getSimpleName();
	private LabelView rankLabel;
	private TextView rankScore;
	private RelativeLayout rankLayout;

	private AreaInfo areaInfo;
	/**
	 * -1 means unset; onClick navigates only when this value is positive.
	 */
	private long areaId = -1;

	public AqiRankView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_rank_layout;
	}

	@Override
	protected void onViewCreated(View v) {
		rankLabel = (LabelView) v.findViewById(R.id.tv_label_rank);
		rankScore = (TextView) v.findViewById(R.id.tv_rank_score);
		rankLayout = (RelativeLayout) v.findViewById(R.id.rl_rank);

		rankLayout.setOnClickListener(this);
	}

	@Override
	public void setData(CityAqiBean aqi) {
		if (aqi == null) {
			Logger.i(TAG, " AqiDetailEntity.ResultBean.CityAqiBean is null ");
		}
		if (updateVisibility(aqi)) {
			// The card hides only when both values are negative; if just one is negative, it still
			// displays. For example, total 300 and rank 12 give right text "/ 300" and the
			// global-rank text followed by " 12 ".
			if (aqi.total < 0 && aqi.rank < 0) {
				hide();
			} else {
				rankLabel.setRightText("/ " + aqi.total);
				rankLabel.setText(getContext().getText(R.string.aqi_rank_global) + " " + aqi.rank + " ");
				rankScore.setText(aqi.rank_desc);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_rank:
			// Both fields come from the public setters; without them a tap only logs the event.
			if (areaInfo != null && areaId > 0) {
				NavigationManager.openAqiRank(getContext(), areaInfo, areaId);
			}
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_RANK_CLICK);
			break;

		default:
			break;
		}
	}

	public void setAreaInfo(AreaInfo areaInfo) {
		this.areaInfo = areaInfo;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

}
