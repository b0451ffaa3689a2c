/*
 * Passes each event's server string to UserEventLogWriter after debug-logging it, with no null
 * check, unlike the permission helper.
 */
package com.dradenix.statistics;

import com.dradenix.tool.log.Logger;

class ServerHelper implements EventHandler {

    @Override
    public void onEvent(EventEntity event) {
        String serviceString = event.toServerString();
        Logger.debug("EventServerHelper", serviceString);
        UserEventLogWriter.getInstance().onEvent(serviceString);
    }

}
