/*
 * Shows a list of weather alerts as swipeable pages, one per alert. Each page is inflated from a
 * layout and filled with the alert's content, its publisher and formatted publish time, and a grid
 * of guide icons. Each guide icon comes from a notice id, looked up in two tables (one for icons,
 * one for labels) that are filled in the constructor. instantiateItem adds the page view to the
 * container and returns that same view as the page key, so isViewFromObject compares by identity
 * and destroyItem only has to remove that view.
 */
package com.dradenix.mjweather.alert;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.weatherprovider.data.AlertList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertPagerAdapter extends PagerAdapter
{
	/**
	 * Notice id to drawable resource for ids 1 to 30; SparseArray.get returns null for any other
	 * id.
	 */
	private SparseArray<Integer> alertIcons;
	/**
	 * Notice id to string resource for ids 1 to 30, read alongside alertIcons when a page's guide
	 * grid is built.
	 */
	private SparseArray<Integer> alertTexts;
	
	private Context context;
	private DateFormat dateFormat;
	private List<AlertList.Alert> alerts;
	private LayoutInflater inflater;
	
	public AlertPagerAdapter(Context context, List<AlertList.Alert> alerts)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.alerts = alerts;
		// Month and day with their Chinese suffixes, then 24-hour time, in the default locale and
		// time zone; for example 3月5日 14:07.
		dateFormat = new SimpleDateFormat("M月d日 HH:mm");
		// Must run before any page is built, because buildGuideAdapter reads both tables.
		this.initMaps();
	}
	
	private void initMaps()
	{
		alertIcons = new SparseArray<Integer>(30);
		alertIcons.put(1, R.drawable.alert_1);
		alertIcons.put(2, R.drawable.alert_2);
		alertIcons.put(3, R.drawable.alert_3);
		alertIcons.put(4, R.drawable.alert_4);
		alertIcons.put(5, R.drawable.alert_5);
		alertIcons.put(6, R.drawable.alert_6);
		alertIcons.put(7, R.drawable.alert_7);
		alertIcons.put(8, R.drawable.alert_8);
		alertIcons.put(9, R.drawable.alert_9);
		alertIcons.put(10, R.drawable.alert_10);
		alertIcons.put(11, R.drawable.alert_11);
		alertIcons.put(12, R.drawable.alert_12);
		alertIcons.put(13, R.drawable.alert_13);
		alertIcons.put(14, R.drawable.alert_14);
		alertIcons.put(15, R.drawable.alert_15);
		alertIcons.put(16, R.drawable.alert_16);
		alertIcons.put(17, R.drawable.alert_17);
		alertIcons.put(18, R.drawable.alert_18);
		alertIcons.put(19, R.drawable.alert_19);
		alertIcons.put(20, R.drawable.alert_20);
		alertIcons.put(21, R.drawable.alert_21);
		alertIcons.put(22, R.drawable.alert_22);
		alertIcons.put(23, R.drawable.alert_23);
		alertIcons.put(24, R.drawable.alert_24);
		alertIcons.put(25, R.drawable.alert_25);
		alertIcons.put(26, R.drawable.alert_26);
		alertIcons.put(27, R.drawable.alert_27);
		alertIcons.put(28, R.drawable.alert_28);
		alertIcons.put(29, R.drawable.alert_29);
		alertIcons.put(30, R.drawable.alert_30);
		
		alertTexts = new SparseArray<Integer>(30);
		alertTexts.put(1, R.string.weather_alert_1);
		alertTexts.put(2, R.string.weather_alert_2);
		alertTexts.put(3, R.string.weather_alert_3);
		alertTexts.put(4, R.string.weather_alert_4);
		alertTexts.put(5, R.string.weather_alert_5);
		alertTexts.put(6, R.string.weather_alert_6);
		alertTexts.put(7, R.string.weather_alert_7);
		alertTexts.put(8, R.string.weather_alert_8);
		alertTexts.put(9, R.string.weather_alert_9);
		alertTexts.put(10, R.string.weather_alert_10);
		alertTexts.put(11, R.string.weather_alert_11);
		alertTexts.put(12, R.string.weather_alert_12);
		alertTexts.put(13, R.string.weather_alert_13);
		alertTexts.put(14, R.string.weather_alert_14);
		alertTexts.put(15, R.string.weather_alert_15);
		alertTexts.put(16, R.string.weather_alert_16);
		alertTexts.put(17, R.string.weather_alert_17);
		alertTexts.put(18, R.string.weather_alert_18);
		alertTexts.put(19, R.string.weather_alert_19);
		alertTexts.put(20, R.string.weather_alert_20);
		alertTexts.put(21, R.string.weather_alert_21);
		alertTexts.put(22, R.string.weather_alert_22);
		alertTexts.put(23, R.string.weather_alert_23);
		alertTexts.put(24, R.string.weather_alert_24);
		alertTexts.put(25, R.string.weather_alert_25);
		alertTexts.put(26, R.string.weather_alert_26);
		alertTexts.put(27, R.string.weather_alert_27);
		alertTexts.put(28, R.string.weather_alert_28);
		alertTexts.put(29, R.string.weather_alert_29);
		alertTexts.put(30, R.string.weather_alert_30);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(((View) object));
	}
	
	@Override
	public int getCount()
	{
		// A null list and an empty list both give zero pages.
		return (alerts != null && !alerts.isEmpty()) ? alerts.size() : 0;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Identity check works because instantiateItem returns the inflated view itself as the
		// key.
		return (view == object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Inflated with no parent; the view is attached by the explicit addView call further down.
		View item = inflater.inflate(R.layout.activity_weather_alert_pager_item, null);
		TextView tvContent = (TextView) item.findViewById(R.id.tv_weather_alert_content);
		TextView tvPublish = (TextView) item.findViewById(R.id.tv_weather_alert_time);
		GridView sgvGuideIcons = (GridView) item.findViewById(R.id.gv_weather_alert_guide_icon);
		AlertList.Alert alert = alerts.get(position);
		
		tvContent.setText(alert.mContent);
		// Publisher, a space, the formatted time, then the publish suffix with no space before it;
		// mPublishTime is taken as epoch milliseconds.
		tvPublish.setText(alert.mPublishSector + " " + dateFormat.format(new Date(alert.mPublishTime)) + context.getString(R.string.publish));
		
		sgvGuideIcons.setAdapter(buildGuideAdapter(alert));
		// After adding the page, the root view is cast to ScrollView and scrolled to its top, so
		// the layout's root must be a ScrollView.
		container.addView(item);
		((ScrollView) item).fullScroll(ScrollView.FOCUS_UP);
		
		return item;
	}
	
	/**
	 * Builds one row per notice id, in list order, with keys "image" and "text" bound to the icon
	 * image and title views. For example, notice 5 gives the alert_5 icon and the weather_alert_5
	 * label. An id with no entry in alertTexts yields null, which throws a NullPointerException
	 * when it is unboxed for getString.
	 */
	public SimpleAdapter buildGuideAdapter(AlertList.Alert alert)
	{
		List<Map<String, Object>> guideList = new ArrayList<Map<String, Object>>();
		List<Integer> mNotices = alert.mNotices;
		int id;
		
		for (int i = 0; i < mNotices.size(); i++)
		{
			id = mNotices.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", alertIcons.get(id));
			map.put("text", context.getString(alertTexts.get(id)));
			guideList.add(map);
		}
		
		String[] from = new String[] { "image", "text" };
		int[] to = new int[] { R.id.iv_weather_alert_guide_icon_image, R.id.tv_weather_alert_guide_icon_title };
		return new SimpleAdapter(context, guideList, R.layout.activity_weather_alert_pager_guide_icon_item, from, to);
	}
}
