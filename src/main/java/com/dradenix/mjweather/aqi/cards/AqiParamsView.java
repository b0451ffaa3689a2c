/*
 * Shows six pollutant readings (PM2.5, PM10, SO2, NO2, O3, CO) as numbers plus colored horizontal
 * bars on a 0..500 scale that animate up from zero. Tapping a reading cell opens a small
 * non-focusable popup with that pollutant's name, description and unit, placed using offsets
 * worked out in setData. A three-second HideTimer then dismisses it. onViewCreated must run before
 * setData, because it finds the views, builds the popup and fills in the "--" placeholders.
 */
package com.dradenix.mjweather.aqi.cards;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.LevelResources;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.domain.entity.AqiBean;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.viewcontrol.ViewControl;

import java.util.HashMap;
import java.util.Map;

public class AqiParamsView extends ViewControl<AqiBean> implements OnClickListener {
	private TextView pm25Text, pm10Text, so2Text, no2Text, o3Text, coText, so2Title, no2Title, o3Title;
	private HorizontalProgress pm25Bar, pm10Bar, so2Bar, no2Bar, o3Bar, coBar;
	private PopupWindow popup;
	private RelativeLayout pm25Layout, pm10Layout, so2Layout, no2Layout, o3Layout, coLayout;
	private int popupX, popupY, popupHeight, popupWidth;
	private TextView popupName, popupDesc, popupUnit;
	/**
	 * Keyed by the plain pollutant name. Filled in the constructor, before onViewCreated reads it
	 * for the titles and popup names.
	 */
	private Map<String, SpannableString> labels = new HashMap<String, SpannableString>();
	/**
	 * Runs for 3000ms with 1000ms ticks; only onFinish does any work.
	 */
	private HideTimer mHideTimer = new HideTimer(3000, 1000);

	public AqiParamsView(Context context) {
		super(context);
		initLabels();
	}

	private void initLabels() {
		labels.put("SO2", buildSpan("SO2", 2, 3));
		labels.put("NO2", buildSpan("NO2", 2, 3));
		labels.put("O3", buildSpan("O3", 1, 2));
	}

	@Override
	public void setData(AqiBean index) {
		// Nothing is updated unless updateVisibility accepts the bean, so the text and bars
		// otherwise keep their previous values.
		if (updateVisibility(index)) {
			pm25Text.setText(convertIntToString(index.pm25));
			pm10Text.setText(convertIntToString(index.pm10));
			so2Text.setText(convertIntToString(index.so2));
			no2Text.setText(convertIntToString(index.no2));
			o3Text.setText(convertIntToString(index.o3));
			coText.setText(convertIntToString(index.co));

			setProgress(pm25Bar, index.pm25, index.pm25_colour);
			setProgress(pm10Bar, index.pm10, index.pm10_colour);
			setProgress(so2Bar, index.so2, index.so2_colour);
			setProgress(no2Bar, index.no2, index.no2_colour);
			setProgress(o3Bar, index.o3, index.o3_colour);
			setProgress(coBar, index.co, index.co_colour);

			// Centers the popup horizontally over the PM2.5 cell; for example, a 300px cell and a
			// 150px popup give 150 - 75 = 75. These offsets are reused for every cell, so they
			// line up with another cell only as far as its size matches PM2.5's.
			popupX = pm25Layout.getWidth() / 2 - popupWidth / 2;
			// Negative, so the popup sits above the anchor's bottom edge by half the cell height,
			// the full popup height and half an SO2 title height. For example, a 200px cell, a
			// 100px popup and a 40px title give -(100 + 100 + 20) = -220.
			popupY = -(pm25Layout.getHeight() / 2 + popupHeight + so2Title.getHeight() / 2);
		}
	}

	private void setProgress(HorizontalProgress progress, int values, int color_l) {
		progress.setProgressColor(CommonUtils.getColorById(LevelResources.getAqiColor(color_l)));
		// Every bar shares a fixed maximum of 500, so a reading of 250 fills half the bar.
		progress.setMax(500);
		progress.setProgress(values);
		animateProgress(progress, values);
	}

	/**
	 * 进度值动画
	 */
	private void animateProgress(final HorizontalProgress progress, int end) {
		// Animates the bar's progress property from 0 to the target over one second, slowing
		// toward the end. The animation starts from zero even though the final value was set just
		// before.
		ObjectAnimator animator = ObjectAnimator.ofInt(progress, "progress", 0, end);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	private String convertIntToString(int values) {
		// Zero is treated as no reading and shown as "--".
		return values == 0 ? "--" : String.valueOf(values);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_param_layout;
	}

	@Override
	protected void onViewCreated(View v) {
		pm25Layout = ((RelativeLayout) v.findViewById(R.id.rl_pm_25));
		pm25Text = ((TextView) v.findViewById(R.id.lv_pm_25));
		so2Title = ((TextView) v.findViewById(R.id.tv_element_so2_title));
		no2Title = ((TextView) v.findViewById(R.id.tv_element_no2_title));
		o3Title = ((TextView) v.findViewById(R.id.tv_element_o3_title));
		pm25Bar = ((HorizontalProgress) v.findViewById(R.id.bottom_pm_25));

		pm10Layout = ((RelativeLayout) v.findViewById(R.id.rl_pm_10));
		pm10Text = ((TextView) v.findViewById(R.id.lv_pm_10));
		pm10Bar = ((HorizontalProgress) v.findViewById(R.id.bottom_pm_10));

		so2Layout = ((RelativeLayout) v.findViewById(R.id.rl_so2));
		so2Text = ((TextView) v.findViewById(R.id.lv_so2));
		so2Bar = ((HorizontalProgress) v.findViewById(R.id.bottom_so2));

		no2Layout = ((RelativeLayout) v.findViewById(R.id.rl_no2));
		no2Text = ((TextView) v.findViewById(R.id.lv_no2));
		no2Bar = ((HorizontalProgress) v.findViewById(R.id.bottom_no2));

		o3Layout = ((RelativeLayout) v.findViewById(R.id.rl_03));
		o3Text = ((TextView) v.findViewById(R.id.lv_03));
		o3Bar = ((HorizontalProgress) v.findViewById(R.id.bottom_o3));

		coLayout = ((RelativeLayout) v.findViewById(R.id.rl_co));
		coText = ((TextView) v.findViewById(R.id.lv_co));
		coBar = ((HorizontalProgress) v.findViewById(R.id.bottom_co));

		so2Title.setText(labels.get("SO2"));
		no2Title.setText(labels.get("NO2"));
		o3Title.setText(labels.get("O3"));

		View popView = getInflater().inflate(R.layout.popwindow_aqi_params, null);

		popupName = (TextView) popView.findViewById(R.id.tv_name);
		popupDesc = (TextView) popView.findViewById(R.id.tv_des);
		popupUnit = (TextView) popView.findViewById(R.id.tv_unit);
		popupWidth = DeviceUtil.dp2px(75);
		popupHeight = DeviceUtil.dp2px(50);

		// Sized at 75dp by 50dp in pixels. The same sizes feed the offset math in setData.
		popup = new PopupWindow(popView, popupWidth, popupHeight, false);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
		regisiteClickListener();
		initDefaultValues();
	}

	private void regisiteClickListener() {
		pm25Layout.setOnClickListener(this);
		pm10Layout.setOnClickListener(this);
		so2Layout.setOnClickListener(this);
		no2Layout.setOnClickListener(this);
		o3Layout.setOnClickListener(this);
		coLayout.setOnClickListener(this);
	}

	private void initDefaultValues() {
		pm25Text.setText("--");
		pm10Text.setText("--");
		so2Text.setText("--");
		no2Text.setText("--");
		o3Text.setText("--");
		coText.setText("--");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pm_25:
			showPopup(R.string.index_params_pm25, R.string.index_params_des_pm25, pm25Layout);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_DETAIL_STAT_CLICK, getString(R.string.index_params_pm25));
			break;
		case R.id.rl_pm_10:
			showPopup(R.string.index_params_pm10, R.string.index_params_des_pm10, pm10Layout);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_DETAIL_STAT_CLICK, getString(R.string.index_params_pm10));
			break;
		case R.id.rl_so2:
			showPopup(labels.get("SO2"), R.string.index_params_des_so2, so2Layout);
			// The event label uses the plain string resource even though the popup shows the
			// spanned name.
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_DETAIL_STAT_CLICK, getString(R.string.index_params_so2));
			break;
		case R.id.rl_no2:
			showPopup(labels.get("NO2"), R.string.index_params_des_no2, no2Layout);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_DETAIL_STAT_CLICK, getString(R.string.index_params_no2));
			break;
		case R.id.rl_03:
			showPopup(labels.get("O3"), R.string.index_params_des_o3, o3Layout);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_DETAIL_STAT_CLICK, getString(R.string.index_params_o3));
			break;
		case R.id.rl_co:
			showPopup(R.string.index_params_co, R.string.index_params_des_co, coLayout);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_DETAIL_STAT_CLICK, getString(R.string.index_params_co));
			break;
		default:
			break;
		}
	}

	/**
	 * 构造右下角标签 - 特殊样式
	 */
	private SpannableString buildSpan(String str, int index1, int index2) {
		SpannableString label = null;
		label = new SpannableString(str);
		// End indices are exclusive. For "SO2" with 2 and 3, "SO" stays full size and the "2" is
		// drawn at half size; for "O3" with 1 and 2, only the "3" shrinks.
		label.setSpan(new RelativeSizeSpan(1.0f), 0, index1, 0);
		label.setSpan(new RelativeSizeSpan(0.5f), index1, index2, 0);
		return label;
	}

	private void showPopup(int resIdName, int resIdDesc, RelativeLayout layout) {
		// A tap while the popup is open dismisses it and cancels the pending timer. The timer then
		// restarts, so the popup hides three seconds after the latest tap.
		if (popup.isShowing()) {
			popup.dismiss();
			mHideTimer.cancel();
		}
		mHideTimer.start();
		popupName.setText((resIdName));
		popupDesc.setText(resIdDesc);
		popupUnit.setText(R.string.index_params_unit);
		popup.showAsDropDown(layout, popupX, popupY);
	}

	/**
	 * Works like the resource-id overload but takes a prebuilt span. Used for the pollutants whose
	 * names need the shrunken digit.
	 */
	private void showPopup(SpannableString spanName, int resIdDesc, RelativeLayout layout) {
		if (popup.isShowing()) {
			popup.dismiss();
			mHideTimer.cancel();
		}
		mHideTimer.start();
		popupName.setText((spanName));
		popupDesc.setText(resIdDesc);
		popupUnit.setText(R.string.index_params_unit);
		popup.showAsDropDown(layout, popupX, popupY);
	}

	private class HideTimer extends CountDownTimer {
		public HideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Expects the view's context to be a FragmentActivity. The popup is dismissed only
			// while it is still showing and the activity is not finishing.
			FragmentActivity activity = (FragmentActivity) getContext();
			if (popup.isShowing() && activity != null && !activity.isFinishing()) {
				popup.dismiss();
			}
			this.cancel();
		}

	}
}
