/*
 * Chooses which widget update strategy is active and schedules widget refreshes that use it. One
 * lazily created instance holds the current strategy, which selectStrategy replaces based on a
 * skin id and on whether a callback was given. Every public update entry point ends in the
 * five-argument updateWidgets. That method checks the storage-write permission and hands the
 * context, skin id, layer, current strategy and callback to a WidgetUpdateTask on the real-time
 * thread, then starts the notify service. Full updates pick the strategy again and use
 * ELayer.CONFIG, while layer updates keep the last one.
 */
package com.dradenix.appwidget.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.activity.WidgetUpdateCallback;
import com.dradenix.appwidget.image.DefaultWidgetUpdater;
import com.dradenix.appwidget.image.SkinWidgetUpdater;
import com.dradenix.appwidget.original.ViewUpdateStrategy;
import com.dradenix.notify.NotifyService;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.log.ReleaseLog;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;

/**
 * 说明：指挥当前使用那种更新策略，该类的方法实现了相关业务部分
 */
public class AppWidgetUpdater {
    /**
     * Checked before every update. The yes/no result is passed to the update task and does not
     * stop it, so the task is scheduled whether or not the permission is granted.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created lazily on the first getInstance call; later calls reuse it and do not re-read the
     * skin setting.
     */
    private static AppWidgetUpdater instance = null;
    /**
     * Replaced by each selectStrategy call. updateLayer never picks a new one, so a layer update
     * draws with whatever strategy the last full update or initStrategy chose.
     */
    private WidgetUpdateBase strategy;

    private AppWidgetUpdater() {
    }

    public static AppWidgetUpdater getInstance() {
        if (instance == null) {
            instance = new AppWidgetUpdater();
            ReleaseLog.logError("MJWidgetManager ", "MJWidgetManager  --> onUpdate()  -->  MJWidgetManager getInstance() --> instance.validStrategy()");
            // Without this call the strategy field would stay null until some caller ran
            // selectStrategy, and a first updateLayer would hand null to the task.
            instance.initStrategy();
        }
        return instance;
    }

    /**
     * 说明：为当前环境初始化相应的Strategy对象
     */
    public void initStrategy() {
        SettingRepeater repeater = new SettingRepeater();
        String skinID = repeater.getSkinId();
        ReleaseLog.logError("MJWidgetManager ", "MJWidgetManager  --> validStrategy() --> skinID = " + skinID + " -->  validStrategy(skinID, false)");
        selectStrategy(skinID, false);
    }

    /**
     * 说明：根据当前环境生成相应的Strategy对象
     */
    public void selectStrategy(String skinID, boolean isFake) {
        // isFake takes priority over skinID, so any non-null callback from the four-argument
        // updateWidgets lands here whatever the skin. Otherwise "org" in any letter case picks
        // ViewUpdateStrategy. Every other id, null included, picks DefaultWidgetUpdater, because
        // equalsIgnoreCase(null) is false.
        if (isFake) {
            strategy = new SkinWidgetUpdater();
            ReleaseLog.logError("MJWidgetManager ", "MJWidgetManager  --> validStrategy(String skinID, boolean isFake) --> skinID = " + skinID + "--> FakeImageUpdateStrategy 策略");
        } else if ("org".equalsIgnoreCase(skinID)) {
            strategy = new ViewUpdateStrategy();
            ReleaseLog.logError("MJWidgetManager ", "MJWidgetManager  --> validStrategy(String skinID, boolean isFake) --> skinID = " + skinID + "--> ViewUpdateStrategy 执行默认皮肤更新策略");
        } else {
            strategy = new DefaultWidgetUpdater();
            ReleaseLog.logError("MJWidgetManager ", "MJWidgetManager  --> validStrategy(String skinID, boolean isFake) --> skinID = " + skinID + "--> CImageUpdateStrategy 执行第三方皮肤更新策略");
        }
    }

    /**
     * 说明：处理用户主动切换皮肤
     */
    public void updateWidgets(Context context, EWidgetSize... arr) {
        // Same as updateWidgets(context, skinID, callback, arr) with the saved skin id and no
        // callback, so the strategy is chosen from the skin id alone.
        SettingRepeater repeater = new SettingRepeater();
        String skinID = repeater.getSkinId();
        ReleaseLog.logError("MJWidgetManager ", "MJWidgetManager  --> changeSkin(Context context, EWidgetSize... arr){检查环境，生成相应更新策略} || skinID = " + skinID + "--> changeSkin(context, skinID, null, arr)");
        updateWidgets(context, skinID, null, arr);
    }

    /**
     * 说明：处理用户主动切换皮肤
     */
    public void updateWidgets(Context context, String skinID, WidgetUpdateCallback callback, EWidgetSize... arr) {
        // A non-null callback sets isFake, so a callback with skinID "org" still selects
        // SkinWidgetUpdater. This must run before the next call, because that call reads the
        // strategy field when it builds the task.
        selectStrategy(skinID, callback != null);
        updateWidgets(context, skinID, ELayer.CONFIG, callback, arr);
    }

    /**
     * 说明：更新widget特定的层
     */
    public void updateLayer(Context context, ELayer layer, EWidgetSize... arr) {
        // Passes no skin id and no callback and leaves the strategy alone, so only the given layer
        // is redrawn with the current strategy.
        updateWidgets(context, null, layer, null, arr);
    }

    /**
     * 说明：更新widget
     */
    public void updateWidgets(final Context context, final String skinID, final ELayer layer, final WidgetUpdateCallback callback, final EWidgetSize... arr) {

        Logger.debug("AreaEditAdapter", "进入MJWidgetManager update，更新Widget");

        // Evaluated on the calling thread before scheduling, so the task receives a fixed result.
        final boolean hasPermission = PermissionUtil.hasPermissions(context, REQUIRED_PERMISSIONS);

        // The task gets the strategy reference current at this moment, and a later selectStrategy
        // call does not change tasks already queued. An empty arr reaches the task as a
        // zero-length array.
        ThreadScheduler.execute(new WidgetUpdateTask(context, hasPermission, skinID, layer, strategy,
                callback, arr), ThreadType.REAL_TIME_THREAD, ThreadPriority.REAL_TIME);
        // Started right after scheduling, without waiting for the task to run.
        NotifyService.startNotify(context);
    }

    /** Every widget with the saved skin (MainActivity after the city changed). */
    public void update(Context context) {
        updateWidgets(context);
    }

    /**
     * Same effect as update(Context).
     */
    public void updateAllWidgets(Context context) {
        updateWidgets(context);
    }

    /** One layer of every widget (after the weather or the time changed). */
    public void update(Context context, ELayer layer) {
        updateLayer(context, layer);
    }

    /**
     * Same effect as update(Context, ELayer).
     */
    public void updateWidgets(Context context, ELayer layer) {
        updateLayer(context, layer);
    }

    public void sendUpdateBroadcast(Activity context) {
        // Goes to every receiver registered for this action, and nothing here waits for a reply.
        context.sendBroadcast(new Intent("com.dradenix.widget.update.all"));
    }

    public void initPrefs(Context context) {
        // One-time migration: once the flag is set, later calls do nothing.
        AWPrefer awprefs = new AWPrefer(context);
        if (!awprefs.isTextColorMigrated()) {
            SharedPreferences garveNiaInfo_sp = context.getSharedPreferences(
                    "garveNiaInfo", Context.MODE_PRIVATE);

            // If the old file lacks the key, -1 is copied, so the new colour preference is always
            // written before the flag.
            int color = garveNiaInfo_sp.getInt("zte_widget_text_color", -1);
            awprefs.setWidgetTextColor(color);
            // Set only after the colour has been stored, so if setWidgetTextColor throws, the copy
            // is tried again on the next call.
            awprefs.setTextColorMigrated(true);
        }

    }
}
