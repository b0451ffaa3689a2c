/*
 * Relays a click intent to one of four widget provider classes. onStartCommand reads the
 * "widgetsize" extra and picks the matching provider. It then copies the incoming action onto a
 * new explicit intent and broadcasts it.
 */
package com.dradenix.appwidget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.tool.log.Logger;
import com.dradenix.zteweather.CMojiWidget4x1;
import com.dradenix.zteweather.CMojiWidget4x2;
import com.dradenix.zteweather.CMojiWidget5x1;
import com.dradenix.zteweather.CMojiWidget5x2;

/**
 * HotSpot点击事件响应服务
 */
public class HotSpotService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("HotSpotService", "click is success----------");
		if(intent == null){
			Logger.info("HotSpotService", "startHot Intent is null----------");
		}else{
			// A missing extra falls back to 100, which matches no case, so only the error is
			// logged and nothing is broadcast.
			int widgetSize = intent.getIntExtra("widgetsize", 100);
			Intent intentCMojiWidget4x1 = null;
			switch(widgetSize){
			case 41:
				intentCMojiWidget4x1 = new Intent(this,
						CMojiWidget4x1.class);
				break;
			case 42:
				intentCMojiWidget4x1 = new Intent(this,
						CMojiWidget4x2.class);
				break;
			case 51:
				intentCMojiWidget4x1 = new Intent(this,
						CMojiWidget5x1.class);
				break;
			case 52:
				intentCMojiWidget4x1 = new Intent(this,
						CMojiWidget5x2.class);
				break;
			default:
				Logger.info("----------------","widgetsize is error");
			break;
			}
			if(intentCMojiWidget4x1 != null){
	     		// The provider receives the same action string that started the service.
	     		intentCMojiWidget4x1.setAction(intent.getAction());
	     		sendBroadcast(intentCMojiWidget4x1);
			}
		}
        // START_STICKY asks the system to restart the service after it is killed, and a restart
        // may deliver a null intent, which the branch above handles.
        return START_STICKY;
    }
}
