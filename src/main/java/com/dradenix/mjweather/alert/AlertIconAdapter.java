/*
 * Cover-flow adapter that turns a list of weather alerts into icon tiles, each made of a coloured
 * background, an icon and the alert name. A null or empty list gives a count of 0. Views are
 * reused through a ViewHolder that is stored as a keyed tag on the tile.
 */
package com.dradenix.mjweather.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.AlertInfo;
import com.dradenix.fancycoverflow.FancyCoverFlow;
import com.dradenix.fancycoverflow.CoverFlowAdapter;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.weatherprovider.data.AlertList;

import java.util.List;

public class AlertIconAdapter extends CoverFlowAdapter {
	private List<AlertList.Alert> alerts;
	private Context context;
	private LayoutInflater inflater;
	
	public AlertIconAdapter(Context context, List<AlertList.Alert> alerts) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.alerts = alerts;
	}
	
	@Override
	public int getCount() {
		return (this.alerts == null || this.alerts.isEmpty()) ? 0 : this.alerts.size();
	}
	
	@Override
	public Object getItem(int position) {
		return (this.alerts == null || this.alerts.isEmpty()) ? null : this.alerts.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if(null == reuseableView) {
			reuseableView = this.inflater.inflate(R.layout.activity_weather_alert_icon_item, null);
			// Each tile is one third of the screen width and 110dp tall, so three tiles fit across
			// the flow.
			reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(DeviceUtil.getScreenWidth()/3, DeviceUtil.dp2px(110.0f)));
			holder = new ViewHolder();
			holder.iconBg = reuseableView.findViewById(R.id.rl_weather_alert_item_icon_bg);
			holder.iconImage = (ImageView) reuseableView.findViewById(R.id.iv_weather_alert_icon_image);
			holder.titleView = (TextView) reuseableView.findViewById(R.id.tv_weather_alert_icon_title);
			// The holder is stored under a resource-id key instead of the plain tag. The reuse
			// branch reads it back with the same key, so both places must use the same id.
			reuseableView.setTag(R.id.iv_weather_alert_icon_image, holder);
		} else {
			holder = (ViewHolder) reuseableView.getTag(R.id.iv_weather_alert_icon_image);
		}
		
		AlertList.Alert alert = this.alerts.get(position);
		// mIcon must be a numeric string, because a non-numeric value throws NumberFormatException
		// here. AlertInfo maps the code and name to the colour and icon resources used on the next
		// two lines.
		AlertInfo alertInfo = new AlertInfo(Integer.parseInt(alert.mIcon), alert.mName);
		holder.iconBg.setBackgroundResource(alertInfo.alertColor);
		holder.iconImage.setImageResource(alertInfo.alertIcon);
		holder.titleView.setText(alert.mName);
		return reuseableView;
	}

	class ViewHolder{
		public View iconBg;
		public ImageView iconImage;
		public TextView titleView;
	}
	
}
