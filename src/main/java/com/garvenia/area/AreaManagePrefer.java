/*
 * Reads and writes the city-management flags and city-search texts in the private preference file
 * named by PreferenceNameEnum.SETTING_PREFERENCE. A single lazily created instance is shared by
 * all callers. Each setter writes one KeyConstant key through BasePreferenceStore, and each getter
 * reads it back with a default of 0, an empty string or false. AreaManageActivity sets and reads
 * the moved and deleted location flags when it loads and edits the city list.
 */
package com.garvenia.area;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class AreaManagePrefer extends BasePreferenceStore {
    
    // 设置页偏好文件对象
    private static AreaManagePrefer instance;
    
    /**
     * Taken from AppContext once, when the class is initialized, and handed to the store by the
     * constructor.
     */
    private static Context context = AppContext.getContext();
    
    /**
     * 偏好设置Key集合
     *
     */
    private static enum KeyConstant implements PreferenceKey {
        
        // 是否取消过显示快速添加定位
        KEY_HAS_CANCEL_SHOW_QUICK_ADD_LOCATION,
        // 是否有移动过定位
        KEY_HAS_MOVED_LOCATION,
        // 是否删除过定位
        KEY_HAS_DELETED_LOCATION,
        KEY_CITY_SEARCH_HEADER_NAME,
        CITY_SEARCH_BACKGROUND_URL,
        CITY_SEARCH_HEADER_CONTENT,
        CITY_HIDE_AUTO_LOCATION_ANIMATION,
        IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER,
        KEY_HAS_SHOWN_ADD_CONCERNED_CITY,
        // 1 once a city was added on the add-city screen
        KEY_AREA_MODE
    }
    
    private AreaManagePrefer() {
        
        super(context);
    }
    
    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized AreaManagePrefer getInstance() {
        
        if (instance == null) {
            instance = new AreaManagePrefer();
        }
        return instance;
    }
    
    @Override
    public String getFileName() {
        
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }
    
    @Override
    public int getMode() {
        
        // The preference file is private to the app.
        return Context.MODE_PRIVATE;
    }
    
    /**
     * Stored as an int, with 0 returned when never written.
     */
    public void setHideFirstRunPermissionDialogForever(int isHidePermissionDialogForever) {
        
        putInt(KeyConstant.IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, isHidePermissionDialogForever);
    }
    
    public int getHideFirstRunPermissionDialogForever() {
        
        return getInt(KeyConstant.IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, 0);
    }
    
    public void setCityHideAutoLocationAnimation(int isFirstLoadAutoLocationAnimation) {
        
        putInt(KeyConstant.CITY_HIDE_AUTO_LOCATION_ANIMATION, isFirstLoadAutoLocationAnimation);
    }
    
    public int getCityHideAutoLocationAnimation() {
        
        return getInt(KeyConstant.CITY_HIDE_AUTO_LOCATION_ANIMATION, 0);
    }
    
    /**
     * Uses the same key as saveCitySearchBackgroundUrl and loadCitySearchBackgroundUrl, so both
     * pairs read and write one value.
     */
    public void setCitySearchBackgroundUrl(String url) {
        
        putString(KeyConstant.CITY_SEARCH_BACKGROUND_URL, url);
    }
    
    public String getCitySearchBackgroundUrl() {
        
        return getString(KeyConstant.CITY_SEARCH_BACKGROUND_URL, "");
    }
    
    public void saveCitySearchBackgroundUrl(String dat) {
        
        putString(KeyConstant.CITY_SEARCH_BACKGROUND_URL, dat);
    }
    
    public String loadCitySearchBackgroundUrl() {
        
        return getString(KeyConstant.CITY_SEARCH_BACKGROUND_URL, "");
    }
    
    public void setPicContent(String content) {
        
        putString(KeyConstant.CITY_SEARCH_HEADER_CONTENT, content);
    }
    
    public String getPicContent() {
        
        return getString(KeyConstant.CITY_SEARCH_HEADER_CONTENT, "");
    }
    
    public void setAreaMode(int mode) {
        
        putInt(KeyConstant.KEY_AREA_MODE, mode);
    }
    
    /**
     * 0 until a city was added on the add-city screen: MainActivity then opens the first-run screen.
     */
    public int getAreaMode() {
        
        return getInt(KeyConstant.KEY_AREA_MODE, 0);
    }
    
    public void setCitySearchHeaderName(String name) {
        
        putString(KeyConstant.KEY_CITY_SEARCH_HEADER_NAME, name);
    }
    
    public String getCitySearchHeaderName() {
        
        return getString(KeyConstant.KEY_CITY_SEARCH_HEADER_NAME, "");
    }
    
    public void setCancelShowQuickAddLocation(boolean isCancel) {
        
        putBoolean(KeyConstant.KEY_HAS_CANCEL_SHOW_QUICK_ADD_LOCATION, isCancel);
    }
    
    public boolean isCancelShowQuickAddLocation() {
        
        return getBoolean(KeyConstant.KEY_HAS_CANCEL_SHOW_QUICK_ADD_LOCATION, false);
    }
    
    /**
     * Set after a drop in AreaManageActivity; fetchSavedAreas passes it to
     * AreaManager.getAreaList.
     */
    public void setHasMovedLocation(boolean hasMoved) {
        
        putBoolean(KeyConstant.KEY_HAS_MOVED_LOCATION, hasMoved);
    }
    
    public boolean isHasMovedLocation() {
        
        return getBoolean(KeyConstant.KEY_HAS_MOVED_LOCATION, false);
    }
    
    /**
     * Set when a city with id -99 is deleted in AreaManageActivity, and also passed to
     * AreaManager.getAreaList.
     */
    public void setHasDeletedLocation(boolean hasDeleted) {
        
        putBoolean(KeyConstant.KEY_HAS_DELETED_LOCATION, hasDeleted);
    }
    
    public boolean isHasDeletedLocation() {
        
        return getBoolean(KeyConstant.KEY_HAS_DELETED_LOCATION, false);
    }
    
    public void setHasShownAddConcernedCity(boolean hasShown) {
        
    	putBoolean(KeyConstant.KEY_HAS_SHOWN_ADD_CONCERNED_CITY, hasShown);
    }
    
    public boolean isHasShownAddConcernedCity() {
    	
    	return 	getBoolean(KeyConstant.KEY_HAS_SHOWN_ADD_CONCERNED_CITY, false);
    }
}
