/*
 * Shows a small dialog-style screen with two buttons: one closes it, the other opens a help page
 * in BrowserActivity and then closes it. The back key also just finishes the activity.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;

public class WidgetAlertActivity extends Activity {

	Button dismissButton;
	Button openWebButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_system_dialog);
		dismissButton = (Button)findViewById(R.id.widget_dialog_dismiss);
		openWebButton = (Button)findViewById(R.id.widget_dialog_openweb);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		openWebButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are dropped unless SkinShopUtils.isNotFastClick() returns true, which keeps
				// quick double taps from launching the browser twice.
				if (SkinShopUtils.isNotFastClick()) {
					Intent intent = new Intent(WidgetAlertActivity.this,BrowserActivity.class);
					// FLAG_ACTIVITY_NO_USER_ACTION keeps this activity from receiving
					// onUserLeaveHint for this launch. NEW_TASK starts the browser as a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("target_url","http://help.example/clockhelp/index.html");
					intent.putExtra("title",DeviceUtil.getString(R.string.skin_widget_help));
					startActivity(intent);
					// Finishing right after the launch keeps this screen off the back stack.
					finish();
				}
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed here so it always closes the screen; other keys go to the default
    	// handling.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
