package com.dradenix.webview.bridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message between the page and the app: a call (handlerName, data, callbackId to answer) or an
 * answer (responseId, responseData).
 */
public class Message {
    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("callbackId", callbackId);
            json.put("data", data);
            json.put("handlerName", handlerName);
            json.put("responseData", responseData);
            json.put("responseId", responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The messages of a JSON array as the page's bridge queues them; none when it is not one. */
    public static List<Message> toList(String json) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Message m = new Message();
                m.callbackId = item.optString("callbackId", null);
                m.responseId = item.optString("responseId", null);
                m.responseData = item.optString("responseData", null);
                m.data = item.optString("data", null);
                m.handlerName = item.optString("handlerName", null);
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
