/*
 * Singleton facade over the skin shop preferences: one lazily created instance wraps a
 * SkinPreference and exposes typed getters and setters for its keys. Several setters also copy the
 * value into other stores, such as ProcessPrefer, AWPrefer or AWHotspotConfig, so that code
 * reading those stores sees the change. Hotspot names and actions use keys built from a widget
 * size and a position. Purchased skin ids are kept as a JSON array string through Gson, and
 * praised author ids as a comma-separated string. Widget on/off states live only in a static
 * in-memory map and are never written to preferences.
 */
package com.dradenix.skinshop.preference;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.AccountPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.core.PreferenceKey;

import java.util.ArrayList;

public class SkinShopPref {

    private SkinPreference prefs;
    private static SkinShopPref instance;
    /**
     * Held in memory only and shared across all calls; it is lost when the process ends, and an
     * unknown widget id reads as false.
     */
    private static final SparseBooleanArray widgetStates = new SparseBooleanArray();


    private void initPrefs() {
        prefs = new SkinPreference();
    }

    private SkinShopPref() {
        initPrefs();

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and one
     * SkinPreference.
     */
    public static synchronized SkinShopPref getInstance() {
        if (instance == null) {
            instance = new SkinShopPref();
        }
        return instance;
    }

    private void saveString(PreferenceKey key, String value) {
        prefs.setString(key, value);
    }

    private String loadString(PreferenceKey key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    private void saveInt(PreferenceKey key, int value) {
        prefs.setInt(key, value);
    }

    private int loadInt(PreferenceKey key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    private void saveBoolean(PreferenceKey key, boolean value) {
        prefs.setBoolean(key, value);
    }

    private boolean loadBoolean(PreferenceKey key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setSkinVersion(int version) {
        this.saveInt(SkinPreference.KeyConstant.SKIN_VERSION, version);
    }

    public int getSkinVersion() {
        return this.loadInt(SkinPreference.KeyConstant.SKIN_VERSION, 0);
    }

    public void setWidgetNotAddClose(boolean widgetNotAddClose) {
        this.saveBoolean(SkinPreference.KeyConstant.WIDGET_NOTADD_CLOSE, widgetNotAddClose);
    }

    public boolean isWidgetNotAddClose() {
        return this.loadBoolean(SkinPreference.KeyConstant.WIDGET_NOTADD_CLOSE, false);
    }

    public void setBuyNumber(int num) {
        this.saveInt(SkinPreference.KeyConstant.SKIN_BUY_NUMBER, num);
    }
    
    public int getBuyNumber() {
        return this.loadInt(SkinPreference.KeyConstant.SKIN_BUY_NUMBER, 0);
    }

    public void setApks(String apks) {
        this.saveString(SkinPreference.KeyConstant.SKIN_APKS, apks);
    }

    public String getApks() {
        return this.loadString(SkinPreference.KeyConstant.SKIN_APKS, "");
    }

    /**
     * Returns the user id kept in ProcessPrefer, using a new accessor on each call.
     */
    public String getProcessInfo() {
        ProcessPrefer prefer = new ProcessPrefer();
        return prefer.getUserId();
    }

    /**
     * The request key is simply the app version reported by AppInfo2.
     */
    public String getRequestKey() {
        return AppInfo2.getVersion();
    }

    /**
     * Writes the id both to this file and to ProcessPrefer's SKIN_ID, so readers of either store
     * see the same current skin.
     */
    public void setCurrentSkin(String skin) {
        this.saveString(SkinPreference.KeyConstant.SKIN_CURREANT_SKIN, skin);
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setString(ProcessPrefer.KeyConstant.SKIN_ID, skin);
    }

    public String getCurrentSkinId() {
        // Falls back to "ORG" when no skin has been chosen.
        return this.loadString(SkinPreference.KeyConstant.SKIN_CURREANT_SKIN, "ORG");
    }

    /** Whether the user praised this skin author (kept on the phone: one praise per author). */
    public boolean isAuthorLoved(int authorId) {
        // Wraps the stored list and the id in commas so that only whole entries match. For
        // example, stored "3,12" becomes ",3,12,", which contains ",12," but not ",2,".
        return ("," + loadString(SkinPreference.KeyConstant.LOVED_AUTHOR_IDS, "") + ",").contains("," + authorId + ",");
    }

    /**
     * Only ever adds ids, each at most once; passing loved as false does nothing. For example, ""
     * becomes "7", and then "7" becomes "7,9".
     */
    public void setAuthorLoved(int authorId, boolean loved) {
        String ids = loadString(SkinPreference.KeyConstant.LOVED_AUTHOR_IDS, "");
        if (loved && !isAuthorLoved(authorId)) {
            saveString(SkinPreference.KeyConstant.LOVED_AUTHOR_IDS, ids.isEmpty() ? "" + authorId : ids + "," + authorId);
        }
    }

    public String getWidgetSkinName() {
        String skinName = new SettingRepeater().getSkinName();
        // Maps the widget store's lowercase "org" to "ORG", matching the default of
        // getCurrentSkinId.
        if ("org".equals(skinName)) {
            skinName = "ORG";
        }
        return skinName;
    }

    public void setClockAnimation(boolean show) {
        this.saveBoolean(SkinPreference.KeyConstant.SKIN_CLOCK_AMIATION, show);
        // Also pushes the flag into the widget preferences so widgets pick it up.
        new AWPrefer(AppContext.getContext()).setClockAnimation(show);
    }

    public boolean isClockAnimation() {
        // Always false below API level ECLAIR_MR1; otherwise the stored flag is returned,
        // defaulting to true.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1 ? false : this.loadBoolean(SkinPreference.KeyConstant.SKIN_CLOCK_AMIATION, true));
    }

    public void setWidgetUseBack(int isShow) {
        saveInt(SkinPreference.KeyConstant.WIDGET_USE_BACK,isShow);
        // Mirrored into the widget preferences like the other widget flags.
        new AWPrefer(AppContext.getContext()).setWidgetUseBack(isShow);
    }

    public int getWidgetUseBack() {
        return this.loadInt(SkinPreference.KeyConstant.WIDGET_USE_BACK, 0);
    }
    
    public void setWidgetUseBackOrg(int isShow) {
        saveInt(SkinPreference.KeyConstant.WIDGET_USE_BACK_ORG,isShow);
        new AWPrefer(AppContext.getContext()).setWidgetUseBackOrg(isShow);
    }
    
    public int getWidgetUseBackOrg() {
        // Defaults to 1, unlike the custom-widget setting, which defaults to 0.
        return this.loadInt(SkinPreference.KeyConstant.WIDGET_USE_BACK_ORG, 1);
    }

    public boolean isWidgetStateOn(int widgetId) {
        return widgetStates.get(widgetId);
    }

    public void setWidgetState(int widgetId, boolean show) {
        widgetStates.put(widgetId, show);
    }

    public String getAccountId() {
        return AccountProvider.getInstance().getCurrentSnsId();
    }

    public boolean isAccountLogin(){
        return AccountProvider.getInstance().isLogin();
    }

    public String getAccountFace(){
        return AccountPrefer.getInstance().getFace();
    }

    public String getAccountNick(){
        return AccountPrefer.getInstance().getNick();
    }

    public void setHotspotName(String hotspotName, EWidgetSize size, EHotspotPosition position) {
        // The key is derived from the size and position; see nameKeyOf.
        saveString(nameKeyOf(size, position), hotspotName);
    }

    public String getHotspotName(EWidgetSize size, EHotspotPosition position) {
        // Falls back to the fixed label "默认" when no name is stored.
        return loadString(nameKeyOf(size, position), "默认");
    }

    /**
     * Stores the action value under the size and position key and applies the action to that
     * widget. For ST_4x1 and ST_4x2, it also copies the action to ST_5x1 or ST_5x2 at the same
     * position, but only for the listed positions; for example, ST_4x2 BOTTOM_MID is not copied. A
     * null action throws at the log line before anything is saved.
     */
    public void setHotspotAction(EWidgetSize size, EHotspotPosition position, AWCustomAction action) {
        Logger.debug("/////////////////","被存入的信息"+action.actionValue);
        saveString(valueKeyOf(size, position), action.actionValue);
        new AWHotspotConfig().setAction(size, position, action);
        if(size==EWidgetSize.ST_4x1){//同时关联对应的5列布局
            if(position==EHotspotPosition.LEFT){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x1, EHotspotPosition.LEFT, action);
            }else if(position==EHotspotPosition.RIGHT){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x1, EHotspotPosition.RIGHT, action);
            }else if(position==EHotspotPosition.LEFTZTE){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x1, EHotspotPosition.LEFTZTE, action);
            }
        }else if(size==EWidgetSize.ST_4x2){//同时关联对应的5列布局
            if(position==EHotspotPosition.LEFT){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x2, EHotspotPosition.LEFT, action);
            }else if(position==EHotspotPosition.RIGHT){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x2, EHotspotPosition.RIGHT, action);
            }else if(position==EHotspotPosition.BOTTOM_LEFT){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x2, EHotspotPosition.BOTTOM_LEFT, action);
            }else if(position==EHotspotPosition.BOTTOM_RIGHT){
                new AWHotspotConfig().setAction(EWidgetSize.ST_5x2, EHotspotPosition.BOTTOM_RIGHT, action);
            }
        }
    }

    public String getHotspotValue(EWidgetSize size, EHotspotPosition position) {
        // Returned when nothing is stored. It uses the same pipe-separated form as action.actionValue.
        return loadString(valueKeyOf(size, position), "default|default");
    }

    /**
     * Constant names must equal the size name, the position name and then "_NAME", since nameKeyOf
     * looks them up by that string.
     */
    public static enum NAMEKEYS implements PreferenceKey{
        ST_4x2LEFT_NAME, ST_4x2RIGHT_NAME, ST_4x2BOTTOM_LEFT_NAME, ST_4x2BOTTOM_MID_NAME, ST_4x2BOTTOM_RIGHT_NAME, ST_4x1LEFT_NAME, ST_4x1RIGHT_NAME,ST_4x1LEFTZTE_NAME,ST_4x2LEFTZTE_NAME
    }

    public static enum VALUEKEYS implements PreferenceKey{
        ST_4x2LEFT_VALUE, ST_4x2RIGHT_VALUE, ST_4x2BOTTOM_LEFT_VALUE, ST_4x2BOTTOM_MID_VALUE, ST_4x2BOTTOM_RIGHT_VALUE, ST_4x1LEFT_VALUE, ST_4x1RIGHT_VALUE,ST_4x1LEFTZTE_VALUE,ST_4x2LEFTZTE_VALUE
    }

    /**
     * Concatenates the enum names, so ST_4x2 with BOTTOM_LEFT gives ST_4x2BOTTOM_LEFT_NAME. A
     * combination with no matching constant, such as any ST_5x1 size, makes valueOf throw
     * IllegalArgumentException.
     */
    private NAMEKEYS nameKeyOf(EWidgetSize size, EHotspotPosition pos){
        return NAMEKEYS.valueOf(size.name() + pos.name() + "_NAME");
    }

    /**
     * Uses the same naming scheme as nameKeyOf, but with the "_VALUE" suffix.
     */
    private VALUEKEYS valueKeyOf(EWidgetSize size, EHotspotPosition pos){
        return VALUEKEYS.valueOf(size.name() + pos.name() + "_VALUE");
    }
    /**
     * 加入多个付费皮肤id
     * @param skinIds
     */
    public void setPaySkinIds(ArrayList<String> skinIds){
        // Appends to the stored list without removing duplicates, then rewrites the whole JSON
        // array.
        ArrayList<String> oldIds = getPaySkinIds();
        oldIds.addAll(skinIds);
        Gson gson = new Gson();
        String result = gson.toJson(oldIds);
        Logger.debug("SkinShop add list", result);
        saveString(SkinPreference.KeyConstant.PAY_SKIN_ID, result);
    }

    /**
     * 加入一个付费皮肤id
     * @param skinId
     */
    public void addPaySkinId(String skinId){
        ArrayList<String> ids = getPaySkinIds();
        // ArrayList.add always returns true, so the list is rewritten on every call and a repeated
        // id is stored again.
        if(ids.add(skinId)){
            Gson gson = new Gson();
            String result = gson.toJson(ids);
            Logger.debug("SkinShop add id", result);
            saveString(SkinPreference.KeyConstant.PAY_SKIN_ID, result);
        }
    }

    public ArrayList<String> getPaySkinIds(){
        // An empty string means nothing is stored, which includes after clearPaySkinIds, and gives
        // a new empty list; otherwise the value is a JSON array such as ["a","b"].
        String ids = loadString(SkinPreference.KeyConstant.PAY_SKIN_ID, "");
        Logger.debug("SkinShop get all", ids);
        ArrayList<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(ids)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures ArrayList<String> so that Gson can build a
            // typed list.
            result = gson.fromJson(ids, new TypeToken<ArrayList<String>>(){

            }.getType());
        }
        return result;
    }

    public void clearPaySkinIds(){
        // Clears by writing an empty string rather than removing the key; getPaySkinIds treats
        // that as an empty list.
        saveString(SkinPreference.KeyConstant.PAY_SKIN_ID, "");
    }

}
