package com.dradenix.mjweather.setting.view;

import android.graphics.Bitmap;

import com.dradenix.account.session.UserInfo;
import com.dradenix.mvpframe.MVPView;

/**
 * MVP view contract for setting screens: the presenter pushes the saved nickname, city, user info,
 * avatar, avatar URL, sex, birthday and signature through it.
 */
public interface SettingView extends MVPView{
	
	public void showNickname(String nickname);
	public void showCity(String cityId,String cityName);
	public void showUserInfo(UserInfo userInfo);
	public void showAvatar(Bitmap bitmap);
	public void showFaceUrl(String faceUrl);
	
    public void showSex(String sex);
    public void showBirthday(String birth);
    public void showSignature(String sign);
}
