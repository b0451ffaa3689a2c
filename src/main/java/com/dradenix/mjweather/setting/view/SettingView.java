package com.dradenix.mjweather.setting.view;

import android.graphics.Bitmap;

import com.dradenix.account.session.UserInfo;
import com.dradenix.mvpframe.MVPView;

/**
 * MVP view contract for setting screens: the presenter pushes messages, dialogs, user info,
 * avatar, city and unit text through it.
 */
public interface SettingView extends MVPView{
	
	public void showMessage(String msg);
	public void showDialog(String editTextContent,String title);
	public void showUserInfo(UserInfo userInfo);
	public void showAvatar(Bitmap bitmap);
	public void showCity(String city);
	
    public void showTemperature(String text);
    public void showLocation(String text);
    public void showUnit(String text);
}
