/*
 * Defines the skin shop's app-private preference file and the keys stored in it, on top of the
 * CachedPreferences base. The enum constants are the keys that SkinShopPref reads and writes.
 * getFileName and getMode tell the base class which file to open and that it is private to the
 * app. The constructor hands the base class the application context from AppContext.
 */
package com.dradenix.skinshop.preference;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.CachedPreferences;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class SkinPreference extends CachedPreferences {
    public enum KeyConstant implements PreferenceKey {
        SKIN_VERSION,
        WIDGET_NOTADD_CLOSE, // 未添加的widget默认显示关闭
        SKIN_CLOCK_AMIATION, // 是否多动画
        SKIN_BUY_NUMBER, // 已购买皮肤个数
        SKIN_APKS, // 用于存储有皮肤包的集合(.apk)
        SKIN_REG_CODE, // 注册码
        SKIN_CURREANT_SKIN, // 当前皮肤
        WIDGET_USE_BACK, //自定义widge是否使用黑色文字背景
        WIDGET_USE_BACK_ORG,//非自定义widget是否使用无底色文字
        PAY_SKIN_ID, //已经购买过的皮肤id
        LOVED_AUTHOR_IDS // praised skin authors
    }

    public SkinPreference() {
        super(AppContext.getContext());
    }

    @Override
    public int getMode(){
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getFileName(){
        return PreferenceNameEnum.SKIN_SHOP.toString();
    }
}
