/*
 * Shows a grid of candidate cities and reports taps to a Handler; each city comes from a map
 * holding an Integer under "cityid" and a String under "cityName". Cities already in the given
 * saved list are drawn highlighted. The location entry (id -99 at position 0) is highlighted only
 * when the saved list already holds a location. A tap on an added city sends message 112 unless
 * mode is 17; otherwise the tap logs the add source and sends message 1002 with the id and name in
 * a Bundle. Taps are throttled to one per second across the whole grid.
 */
package com.garvenia.area;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityGridAdapter extends BaseAdapter {
	
	private Context context;
	// 为17时，已添加的城市点击后也按选中处理
	private int mode;

	private Handler handler;
	
	private boolean clickEnabled = true;
	
	private final LayoutInflater inflater;

	private List<AreaInfo> areaInfos;

    private List<Map<String, Object>> cityItems = null;
    
    /**
     * Ids of the saved cities, filled once by the constructor, so later changes to areaInfos do
     * not change highlighting or click handling.
     */
    private List<Integer> addedCityIds = new ArrayList<Integer>();
    
    /**
     * True when any saved city has id -99.
     */
    private boolean containsLocation;
    
    /**
     * Time of the last accepted tap, shared by every cell.
     */
    private long lastClickTime = 0;
    
    /**
     * Chooses the CITY_ADD value logged on a new-city tap: "hot" logs 1, or 4 for the location
     * entry, "scen" logs 2, and any other value logs nothing.
     */
    private String source;

    public CityGridAdapter(Context context, Handler handler, List<Map<String, Object>> cityItems, List<AreaInfo> areaInfos, String source) {
    	
    	this.source = source;
    	this.context = context;
    	this.handler = handler;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.cityItems = cityItems;
    	this.areaInfos = areaInfos;
    	initCityIds();
    }
    
    /**
     * Same as the other constructor, but also sets mode.
     */
    public CityGridAdapter(FragmentActivity context, Handler handler, List<Map<String, Object>> cityItems, List<AreaInfo> areaInfos, String source, int type) {
    	this(context, handler, cityItems, areaInfos, source);
    	mode = type;
    }
    
    private boolean isCityAdded(int cityId) {
    	Logger.debug("MJCityId", "cityId = " + cityId);
    	return addedCityIds.contains(cityId);
    }
    
    private void initCityIds() {
    	for (int i = 0; i < areaInfos.size(); i++) {
    		addedCityIds.add(areaInfos.get(i).cityId);
    		if (areaInfos.get(i).cityId == -99) {
    			containsLocation = true;
    		}
    	}
    }
    

	@Override
	public int getCount() {

        return cityItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setClickEnabled(boolean enabled) {
    	clickEnabled = enabled;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
    	return false;
    }
    
    /**
     * Every position reports disabled, so taps reach only the click listener on each cell's inner
     * region, not the grid's item click.
     */
    @Override
    public boolean isEnabled(int position) {
    	return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        LinearLayout gridItem = (LinearLayout) inflater.inflate(R.layout.city_search_grid_item, parent, false);
        LinearLayout clickRegion = (LinearLayout) gridItem.findViewById(R.id.ll_griditem_city_name);
        TextView cityName = (TextView) gridItem.findViewById(R.id.griditem_city_name);
        
        Map<String, Object> map = cityItems.get(position);
        
        int cityId = (Integer) map.get("cityid");
        String name = (String) map.get("cityName");
        gridItem.setGravity(Gravity.CENTER);
        
        cityName.setText(name);
        
        // The location entry gets the location icon. Without a saved location it keeps the
        // layout's default background and text color.
        if (position == 0 && (Integer) map.get("cityid") == -99) {
			cityName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_search_location, 0, 0, 0);
			if (hasLocation()) {
				clickRegion.setBackgroundResource(R.drawable.city_search_grid_click_pressed);
	        	cityName.setTextColor(ContextCompat.getColor(context, R.color.blue));
			}
        } else if (isCityAdded(cityId)) {
        	clickRegion.setBackgroundResource(R.drawable.city_search_grid_click_pressed);
        	cityName.setTextColor(ContextCompat.getColor(context, R.color.blue));
        } else {
        	clickRegion.setBackgroundResource(R.drawable.add_city_search_grid_click_bg);
        	cityName.setTextColor(ContextCompat.getColor(context, R.color.city_search_item_text_selector));
        }
        
        clickRegion.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {

            	// A refused tap does not refresh lastClickTime, so only accepted taps restart the
            	// one-second window.
            	if (!clickEnabled || !shouldHandleClick()) {
            		return;
            	}
            	
                Map<String, Object> map = cityItems.get(position);
                String name = (String) map.get("cityName");
                int cityId = (Integer) map.get("cityid");
                
                Message message = new Message();
                
                // Example: a saved cityId 12 sends 112 in mode 0 but 1002 in mode 17.
                if (isCityAdded(cityId) && mode != 17) {
                    message.what = 112;
                } else {
                    if (source != null&& !TextUtils.isEmpty(source)) {
                    	if (source.equals("hot")) {
                    		if (cityId != -99) {
                    			EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD, "1");
                    		} else {
                    			EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD, "4");
                    		}
						} else if(source.equals("scen")) {
	                        EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD, "2");
                    	}
                    } 
                    
                    Bundle data = new Bundle();
                    data.putInt("city_id", cityId);
                    data.putString("city_name", name);
                    message.what = 1002;
                    message.obj = data;
                }
                handler.sendMessage(message);
            }
        });
        
        return gridItem;
    }
    
    public boolean hasLocation() {
    	return containsLocation;
    }
    
    /**
     * Accepts a tap when more than 1000 ms separate it from the last accepted one, in either
     * direction. With lastClickTime 5000, a tap at 5800 is refused, and one at 6001 is accepted
     * and stored.
     */
    public boolean shouldHandleClick() {
    	boolean shouldHandleClick = false;
    	long currentTime = System.currentTimeMillis();
    	if (Math.abs(currentTime - lastClickTime) > 1000) {
    		shouldHandleClick = true;
    	    lastClickTime = currentTime;
    	}
    	return shouldHandleClick;
    }
}
