/*
 * Holds one event, made of its tag, the parameter strings for each receiver, optional extra
 * properties and a duration, and renders it in the JSON shape each receiver expects. Constructors
 * that take a single value copy it into the EventParams under each receiver listed in the tag's
 * mNodes. Each serializer then picks the string for its receiver out of EventParams. All shapes
 * except the ad one wrap the shared common block.
 */
package com.dradenix.statistics;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEntity implements Serializable {

    private static final long serialVersionUID = -8218679565375814290L;
    /**
     * All fields of EventCommBody are static, so this one instance only serves to call
     * getJsonObject.
     */
    public static final EventCommBody common = new EventCommBody();

    public EVENT_TAG mEventTag;
    public EventParams mEventParams;
    public String extra;
    public String mDu = "";

    public EventEntity(EVENT_TAG eventTag) {
        this.mEventTag = eventTag;
    }

    /**
     * 简单上传event时，上传key和value
     *
     * @param eventTag event的标签名
     * @param value    event的value[考虑一个key对应多个value不利于数据管理，请一个key直接对应一个value]
     */
    public EventEntity(EVENT_TAG eventTag, String value) {
        this(eventTag);
        mEventParams = new EventParams();
        for (EVENT_RECEIVER receiver : eventTag.mNodes) {
            // RT_SERVER gets no copy of the value, so toRTJSONObject returns null for such an
            // entity unless RT params are added later.
            if (EVENT_RECEIVER.RT_SERVER != receiver) {
                mEventParams.setParams(receiver, value);
            }
        }
    }

    /**
     * Unlike the two-argument form, this one also copies the value to RT_SERVER and stores the
     * time as the du string.
     */
    public EventEntity(EVENT_TAG eventTag, String value, long time) {
        this(eventTag);
        mDu = String.valueOf(time);
        mEventParams = new EventParams();
        for (EVENT_RECEIVER receiver : eventTag.mNodes) {
            mEventParams.setParams(receiver, value);
        }
    }

    public EventEntity(EVENT_TAG eventTag, EventParams mEventParams) {
        this(eventTag);
        // The given object is stored as is, so later changes to it show up in this event, and a
        // null leaves every value empty.
        this.mEventParams = mEventParams;
    }

    public EventEntity(EVENT_TAG eventTag, String value, EventParams mEventParams) {
        this(eventTag, value);
        // Entries from the passed params overwrite the single value copied above for the same
        // receivers.
        this.mEventParams.setParams(mEventParams);
    }

    public EventEntity(EVENT_TAG eventTag, EventParams mEventParams, JSONObject extra) {
        this(eventTag, mEventParams);
        if (extra != null) {
            // Kept as a string and parsed again in each serializer, where a parse failure leaves
            // out properties and anything put after it.
            this.extra = extra.toString();
        }
    }

    public EventEntity(EVENT_TAG eventTag, String value, JSONObject extra) {
        this(eventTag, value);
        if (extra != null) {
            this.extra = extra.toString();
        }
    }

    public EventEntity(EVENT_TAG eventTag, String value, long time, JSONObject extra) {
        this(eventTag, value, time);
        if (extra != null) {
            this.extra = extra.toString();
        }
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            result.put("common", common.getJsonObject());
            JSONObject jsoneve = new JSONObject();
            jsoneve.put("key", mEventTag.name());
            // The value is the JSON array of all receiver params from EventParams.toString, or ""
            // when there are none.
            jsoneve.put("value", mEventParams != null ? mEventParams.toString() : "");
            jsoneve.put("du", mDu);
            result.put("event", jsoneve);
            if (extra != null) {
                result.put("properties", new JSONObject(extra));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public String toServerString() {
        JSONObject result = new JSONObject();
        try {
            result.put("common", common.getJsonObject());
            JSONObject jsoneve = new JSONObject();
            jsoneve.put("key", mEventTag.name());
            // Only the SERVER string is sent here; it is "" when that receiver has none.
            jsoneve.put("value", mEventParams != null ? mEventParams.getServerParam() : "");
            jsoneve.put("du", mDu);
            result.put("event", jsoneve);
            if (extra != null) {
                result.put("properties", new JSONObject(extra));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public String toPermissionServerString() {
        JSONObject result = new JSONObject();
        try {
            result.put("common", common.getJsonObject());
            JSONObject jsoneve = new JSONObject();
            jsoneve.put("key", mEventTag.name());
            // Only the PERMISSION_RT string is sent.
            jsoneve.put("value", mEventParams != null ? mEventParams.getParam(EVENT_RECEIVER.PERMISSION_RT) : "");
            jsoneve.put("du", mDu);
            result.put("event", jsoneve);
            if (extra != null) {
                result.put("properties", new JSONObject(extra));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public JSONObject toRTJSONObject() {
        String param = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("common", common.getJsonObject());
            param = mEventParams != null ? mEventParams.getRTServerParam() : "";
            if (TextUtils.isEmpty(param)) {
                // Returns null when there is no RT param, so callers must check for it; if the
                // param fails to parse, the object is returned with common but without params.
                obj = null;
            } else {
                obj.put("params", new JSONObject(param));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public JSONObject toNewAdJSONObject() {
        String param = null;
        JSONObject obj = null;
        try {
            param = mEventParams != null ? mEventParams.getNewAdParams() : "";
            if (TextUtils.isEmpty(param)) {
                obj = null;
            } else {
                // The AD_SERVER string becomes the whole object, with no common block; a parse
                // failure gives null.
                obj = new JSONObject(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
