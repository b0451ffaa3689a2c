/*
 * Reads the "intenttype" string extra of the held Intent and starts one of two dialog activities.
 * "everyday_weather" opens EveryDayDialogActivity, and "unusual_weather" opens
 * UnusualDialogActivity with the "city" extra copied over. Any other value, or a null intent,
 * starts nothing.
 */
package com.dradenix.mjnativepush.router;

import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.mjnativepush.EveryDayDialogActivity;
import com.dradenix.mjnativepush.UnusualDialogActivity;
import com.dradenix.tool.AppContext;

/**
 * 按照Intent内容进行分发
 */
public class IntentRouter {
	private Intent intent;

	public IntentRouter(Intent intent) {
		this.intent = intent;
	}
	public void dispatchIntent(){
		if (intent !=null){
			
			
			//每日天气
			if (intent==null){
				return;
			}
			if (!(TextUtils.isEmpty(intent.getStringExtra("intenttype")))){
				if (intent.getStringExtra("intenttype").equals("everyday_weather")){
					Intent alertIntent=new Intent(AppContext.getContext(),EveryDayDialogActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
					// application context and not from an Activity.
					alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(alertIntent);
				}

			}
			

			
			//异常天气
			if (intent==null){
				return;
			}
			if (!(TextUtils.isEmpty(intent.getStringExtra("intenttype")))){
				if (intent.getStringExtra("intenttype").equals("unusual_weather")){
					Intent unusualIntent=new Intent(AppContext.getContext(),UnusualDialogActivity.class);
					unusualIntent.putExtra("city", intent.getStringExtra("city"));
					unusualIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(unusualIntent);

				}
			}
			
		}
	}
}
