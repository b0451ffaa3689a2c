/*
 * Static entry points for sending statistics. Log uploads are queued on ThreadScheduler as one
 * LogUploadTask per log type. Ad statistics are posted synchronously on the caller's thread, and
 * the outcome is itself logged as a NEW_AD_STAT_PARAMS event: 1 for a successful response, and 2
 * for a failed response or an exception.
 */
package com.dradenix.statistics.upload;

import android.support.annotation.Keep;

import com.dradenix.http.log.AdStatRequest;
import com.dradenix.statistics.EVENT_LOG_TYPE;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadScheduler;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

@Keep
public class EventUploader {


    public static void uploadEventLog() {
        // The two types run as separate tasks, so their order of completion is not fixed.
        uploadEventLog(EVENT_LOG_TYPE.SERVER);
        uploadEventLog(EVENT_LOG_TYPE.PERMISSION_SERVER);
    }

    public static void uploadEventLog(EVENT_LOG_TYPE type) {
        ThreadScheduler.execute(new LogUploadTask(type));
    }

    public static void uploadAdEvent(JSONObject jsonObject) {
        Response response = null;
        try {
            AdStatRequest request = new AdStatRequest(jsonObject);
            response = request.execute();
            if (response != null && response.isSuccessful()) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_STAT_PARAMS, "1");
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_STAT_PARAMS, "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_STAT_PARAMS, "2");
        } finally {
            // The body source is closed in every case to release the response; an error while
            // closing is only printed.
            try {
                if (response != null && response.body() != null && response.body().source() != null)
                    response.body().source().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
