/*
 * Turns an event entity into an ad-statistics JSON object and hands it to an uploader reached by
 * reflection. A null entity or null JSON ends the call with nothing done; otherwise the JSON is
 * logged and a NEW_AD_STAT_PARAMS event with param "0" is queued through EventManager before the
 * upload.
 */
package com.dradenix.statistics;

import com.dradenix.tool.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

class AdServerHelper implements EventHandler {
    @Override
    public void onEvent(EventEntity entity) {
        if (entity == null) {
            return;
        }
        JSONObject json = entity.toNewAdJSONObject();
        if (json != null) {
            Logger.info("EventAdServerHelper", json.toString());
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_STAT_PARAMS, "0");
            try {
                // The uploader is found by name at run time, and any reflection failure is only
                // printed, so in that case the event goes no further.
                Class<?> clazz = Class.forName("com.dradenix.statistics.upload.EventUploader");
                Method method = clazz.getDeclaredMethod("uploadAdEvent", JSONObject.class);
                method.invoke(clazz, json);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
