/*
 * Records list positions for the "gps" and "current" entries through ZteAreaHelper, inserting when
 * getPosition returns -1000 and updating otherwise. clearGps deletes only when the given position
 * equals the stored gps position.
 */
package com.dradenix.mjweather.location;

import com.dradenix.areamanagement.zteprovider.ZteAreaHelper;

public class LocationSelector {
	/**
	 * 插入或更新gps对应的位置，-1000表示尚未保存
	 */
	public void toggleGps(int position) {
			if(ZteAreaHelper.getPosition("gps") == -1000){
				ZteAreaHelper.insertPosition(position, "gps");
			}else{
				ZteAreaHelper.updatePosition(position, "gps");
			}
	}
	
	public void toggleCurrentLocation(int position){		
		if(ZteAreaHelper.getPosition("current") == -1000){
			ZteAreaHelper.insertPosition(position, "current");
        }else{
    		ZteAreaHelper.updatePosition(position, "current");
        }
	}
	
	public void clearGps(int position) {
		int mposition = ZteAreaHelper.getPosition("gps");
		if(mposition == position){
			// Deletes by position, not by the "gps" key.
			ZteAreaHelper.deletePosition(position);
		}
	}
}
