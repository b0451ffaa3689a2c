package com.dradenix.appwidget.skin;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析Skin抽象类
 */
public abstract class SkinParser {

	/**
	 * 解析皮肤配置文件，返回皮肤信息类
	 */
	protected abstract SkinInfo parseSkin(XmlPullParser parser, String skinBaseDir);

	/**
	 * 解析文字信息
	 */
	protected abstract SkinInfo.DrawText parseDrawText(XmlPullParser xmlParser);

	/**
	 * 解析图片信息
	 */
	protected abstract SkinInfo.DrawPicture parseDrawPicture(XmlPullParser xmlParser);
}
