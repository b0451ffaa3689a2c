/*
 * Converts each event to its real-time JSON form and passes the text to UserEventLogWriter; a null
 * JSON object drops the event.
 */
package com.dradenix.statistics;

import org.json.JSONObject;

class RealTimeHelper implements EventHandler
{
	public RealTimeHelper() {

	}

	@Override
    public void onEvent(EventEntity event)
	{
		JSONObject jobj = event.toRTJSONObject();
		if(jobj != null)
		{
			UserEventLogWriter.getInstance().onEvent(jobj.toString());
		}
	}


}
