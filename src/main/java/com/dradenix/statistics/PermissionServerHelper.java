/*
 * Turns each event into its permission-server string and queues it on PermissionLogWriter, after
 * debug-logging it; events whose conversion returns null are dropped.
 */
package com.dradenix.statistics;

import com.dradenix.tool.log.Logger;

public class PermissionServerHelper implements EventHandler
{
	public PermissionServerHelper()
	{

	}

	@Override
    public void onEvent(EventEntity event)
	{
		String serviceString = event.toPermissionServerString();
		Logger.debug("EventPermissionRTHelper", serviceString);
		if(serviceString != null)
		{
			PermissionLogWriter.getInstance().onEvent(serviceString);
		}
	}


}
