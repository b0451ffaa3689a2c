/*
 * Builds an EventEntity for one event tag from a numeric event type and a Bundle of extras, then
 * hands it to each receiver registered on that tag. The constructor only stores its arguments, and
 * all the work happens in run, so the task can be queued and run on another thread. The event type
 * decides which Bundle keys are read and which EventEntity constructor is used. A fresh receiver
 * object is created by reflection for every dispatch.
 */
package com.dradenix.statistics;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatchTask implements Runnable {

    /**
     * Stays -1 only until the constructor sets it; any type outside 1 to 7 takes the default
     * branch and builds a tag-only entity, the same as type 1.
     */
    private int eventType = -1;
    private EVENT_TAG eventTag = null;
    private Bundle params;

    public EventDispatchTask(EVENT_TAG eventTag, int eventType, Bundle params) {
        this.eventTag = eventTag;
        this.eventType = eventType;
        this.params = params;
    }

    @Override
    public void run() {
        // With a null tag nothing is built or dispatched.
        if (eventTag != null) {
            EventEntity eventEntity = null;
            switch (eventType) {
                case 1:
                    eventEntity = new EventEntity(eventTag);
                    break;
                // Type 2 is a string value with an optional duration. getLong returns -1 when the
                // key is missing, so a missing duration picks the two-argument constructor, while
                // a duration of 0 still counts as present.
                case 2:
                    // In this case and in every later numbered case, a null Bundle leaves
                    // eventEntity null, so the check below skips dispatch.
                    if (params != null) {
                        String strValue = params.getString("key_event_params");
                        long duration = params.getLong("key_event_duration", -1);
                        if (duration > -1) {
                            eventEntity = new EventEntity(eventTag, strValue, duration);
                        } else {
                            eventEntity = new EventEntity(eventTag, strValue);
                        }
                    }
                    break;
                case 3:
                    if (params != null) {
                        // A missing key gives null, which is passed on as it is; a stored value
                        // that is not an EventParams makes the cast throw ClassCastException.
                        EventParams serializable = (EventParams) params.getSerializable("key_event_sp");
                        eventEntity = new EventEntity(eventTag, serializable);
                    }

                    break;
                case 4:
                    if (params != null) {
                        String strValue = params.getString("key_event_params");
                        EventParams serializable = (EventParams) params.getSerializable("key_event_sp");
                        eventEntity = new EventEntity(eventTag, strValue, serializable);
                    }

                    break;
                // Types 5 to 7 parse the JSON string; on a JSONException the stack trace is
                // printed and the entity is still built with a null JSONObject.
                case 5:
                    if (params != null) {
                        EventParams serializable = (EventParams) params.getSerializable("key_event_sp");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(params.getString("key_event_json"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        eventEntity = new EventEntity(eventTag, serializable, jsonObject);
                    }

                    break;
                case 6:
                    if (params != null) {
                        String valueStr = params.getString("key_event_params");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(params.getString("key_event_json"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        eventEntity = new EventEntity(eventTag, valueStr, jsonObject);
                    }

                    break;
                case 7:
                    if (params != null) {
                        String strValue = params.getString("key_event_params");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(params.getString("key_event_json"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The same -1 sentinel as in type 2 chooses between the JSON constructors
                        // with and without a duration.
                        long duration = params.getLong("key_event_duration", -1);
                        if (duration > -1) {
                            eventEntity = new EventEntity(eventTag, strValue, duration, jsonObject);
                        } else {
                            eventEntity = new EventEntity(eventTag, strValue, jsonObject);
                        }
                    }
                    break;
                default:
                    eventEntity = new EventEntity(eventTag);
                    break;
            }
            if (eventEntity != null) {
                try {
                    // Both reflection exceptions are caught outside the loop, so a receiver class
                    // that cannot be instantiated stops delivery to every node after it.
                    for (EVENT_RECEIVER node : eventTag.mNodes) {
                        node.mReceiverClz.newInstance().onEvent(eventEntity);
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
