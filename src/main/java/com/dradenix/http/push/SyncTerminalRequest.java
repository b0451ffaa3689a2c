/*
 * Builds the push terminal-sync request. The constructor adds the stored client id, a fixed
 * terminal type of 1 and, when it can be parsed, the whole-hour time zone offset. Chained setters
 * then add the alert city and the on/off switches for alert, social, night and ope.
 */
package com.dradenix.http.push;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.util.TimeZone;

public class SyncTerminalRequest extends PushBaseRequest {

	public SyncTerminalRequest() {
        super("push/json/push/sync_terminal");

        // 推送CID
		addParam("terminal", new ProcessPrefer().getClientId());
		addParam("terminal_type", 1);

		// Short, non-daylight name of the default zone, for example GMT+08:00.
		String zoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

		// Zone names without GMT, such as letter abbreviations, send no timezone parameter.
		if(zoneName.contains("GMT")) {
            try {
                zoneName = zoneName.replace("GMT", "");
                if(zoneName.contains(":")) {
                    int colonIndex = zoneName.indexOf(":");
                    // For GMT+08:00 the text left is +08:00, the colon sits at index 3 and +08
                    // parses to 8; GMT-05:30 gives -5 and drops the minutes.
                    int offsetHours = Integer.parseInt(zoneName.substring(0,colonIndex));
                    Logger.debug("devuser/clientid:",colonIndex+":"+offsetHours);
                    addParam("timezone", offsetHours);
                }
            } catch (Exception e) {
                // A failed parse is only logged, and the request still goes out without a
                // timezone.
                Logger.error("client id timezone error",e);
            }
		}

	}

	public SyncTerminalRequest setAlertCityIds(int city_id) {
		// A city id of -1 adds nothing.
		if (-1 != city_id) { // 有其他地址去同步
            int currentAreaId = new ProcessPrefer().getCurrentAreaId();
			addParam("alert_cityids", city_id);
			// alert_citytype is 1 only when the stored current area id is -99, otherwise 0.
			if (-99 == currentAreaId) {
				addParam("alert_citytype", 1);
			} else {
				addParam("alert_citytype", 0);
			}
		}
		return this;
	}

	public SyncTerminalRequest setAlertEnabled(String alertEnabled) {
		addParam("alert_enabled", alertEnabled);
		return this;
	}

	public SyncTerminalRequest setSocialEnabled(String socialEnabled) {
		addParam("social_enabled", socialEnabled);
		return this;
	}

	public SyncTerminalRequest setNightHarassEnabled(String nightHarassEnabled) {
		addParam("night_harass_enabled", nightHarassEnabled);
		return this;
	}

	public SyncTerminalRequest setOpeEnabled(String opeEnabled) {
		addParam("ope_enabled", opeEnabled);
		return this;
	}


}
