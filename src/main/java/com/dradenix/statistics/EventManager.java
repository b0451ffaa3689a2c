/*
 * Holds one eagerly created EventManager that sets up MobclickAgent analytics and queues event
 * records. initUmeng configures the agent with the application context and the given version code.
 * Each logEvent overload packs its arguments into a Bundle, wraps the tag, a numeric mode and the
 * bundle in an EventDispatchTask, and hands it to ThreadScheduler, so logging returns at once.
 * Every overload returns the same instance, which lets calls be chained.
 */
package com.dradenix.statistics;

import android.content.Context;
import android.os.Bundle;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadScheduler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Umeng Event Manager
 */

public class EventManager {

    protected static EventManager INSTANCE = new EventManager();

    private EventManager(){

    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void initUmeng(Context context, String umVersCode, boolean log) {
        // A null context skips all setup. Failures thrown during configuration are logged and not
        // rethrown.
        if (context == null) {
            return;
        }
        try {

                    MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(
                            context.getApplicationContext(), "UMENG_APPKEY_PLACEHOLDER",
                            umVersCode, MobclickAgent.EScenarioType.E_UM_NORMAL);
                    MobclickAgent.startWithConfigure(config);
                    MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式，这样将不会再自动统计Activity。
                    //渠道5029关闭设备检查
                    if ("5029".equals(umVersCode)) {
                        MobclickAgent.setCheckDevice(false);
                    }
                    // The log flag only turns off the agent's uncaught-exception capture. When the
                    // flag is false, that setting is left untouched.
                    if(log){
                        MobclickAgent.setCatchUncaughtExceptions(false);//关闭友盟的错误日志捕获。
                    }

        } catch (Exception e) {
            Logger.error("EventManager", e);
        }
    }

    public EventManager logEvent(EVENT_TAG tag){
        // This overload sends mode 1 with no bundle. The other overloads send 2, 4, 6 or 7 with
        // their own keys set.
        EventDispatchTask task = new EventDispatchTask(tag, 1, null);
        ThreadScheduler.execute(task);
        return INSTANCE;
    }

    public EventManager logEvent(EVENT_TAG tag, String param){
        Bundle bundle = new Bundle(1);
        bundle.putString("key_event_params", param);
        EventDispatchTask task = new EventDispatchTask(tag, 2, bundle);
        ThreadScheduler.execute(task);
        return INSTANCE;
    }

    public EventManager logEvent(EVENT_TAG tag, String param, long duration) {
        Bundle bundle = new Bundle(2);
        bundle.putString("key_event_params", param);
        bundle.putLong("key_event_duration", duration);
        // Mode 2 is shared with the param-only overload, and only the extra key_event_duration
        // entry differs.
        EventDispatchTask task = new EventDispatchTask(tag, 2, bundle);
        ThreadScheduler.execute(task);
        return INSTANCE;
    }

    public EventManager logEvent(EVENT_TAG tag, String param, EventParams sp){
        Bundle bundle = new Bundle(2);
        bundle.putString("key_event_params", param);
        bundle.putSerializable("key_event_sp", sp);
        EventDispatchTask task = new EventDispatchTask(tag, 4, bundle);
        ThreadScheduler.execute(task);
        return INSTANCE;
    }

    public EventManager logEvent(EVENT_TAG tag, String param, JSONObject ext){
        Bundle bundle = new Bundle(2);
        bundle.putString("key_event_params", param);
        // The JSON is stored in its string form. A null ext throws NullPointerException on the
        // caller's thread before anything is queued.
        bundle.putString("key_event_json", ext.toString());
        EventDispatchTask task = new EventDispatchTask(tag, 6, bundle);
        ThreadScheduler.execute(task);
        return INSTANCE;
    }

    public EventManager logEvent(EVENT_TAG tag, String param, long duration, JSONObject ext ) {
        Bundle bundle = new Bundle(3);
        bundle.putString("key_event_params", param);
        bundle.putLong("key_event_duration", duration);
        bundle.putString("key_event_json", ext.toString());
        EventDispatchTask task = new EventDispatchTask(tag, 7, bundle);
        ThreadScheduler.execute(task);
        return INSTANCE;
    }

}
