/*
 * Reads skin definitions from XmlPullParser attributes by overriding three SkinParser hooks: one
 * builds the SkinInfo header for a matching screen resolution, one builds a DrawText for a text
 * element, and one builds a DrawPicture for an image element. Each hook reads only the attributes
 * of the tag the parser is on and never moves the parser, so stepping through the document is left
 * to the caller. Colors and the mask alpha are read as hexadecimal, other numbers as decimal. When
 * the header gives no CanvasSize, the canvas size falls back to Resolution lookup tables chosen by
 * widget size.
 */
package com.dradenix.appwidget.skin;

import android.graphics.Paint.Align;
import android.text.TextUtils;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinInfo.DrawPicture;
import com.dradenix.appwidget.skin.SkinInfo.DrawPicture.DrawPictureType;
import com.dradenix.appwidget.skin.SkinInfo.DrawText;

import org.xmlpull.v1.XmlPullParser;

public class SkinXmlParser extends SkinParser {

	/**
	 * 解析最基本的主题信息
	 */
	@Override
	protected SkinInfo parseSkin(XmlPullParser parser, String resolution){
		SkinInfo info = null;
		String parseResolution = parser.getAttributeValue(null, "Resolution");
		// Only a tag whose Resolution attribute equals the requested one exactly is parsed; any
		// other tag makes the method return null, so the caller gets null when the resolutions
		// differ.
		if(resolution.equals(parseResolution)){
			info = new SkinInfo();
			
			//获取分辨率和皮肤类型
			info.resolution = parseResolution;

			info.resolution = parser.getAttributeValue(null, "Resolution");
			// Radix 16 turns "FF" into 255; a missing attribute makes parseInt throw
			// NumberFormatException.
			info.defaultMaskAlpha = Integer.parseInt(parser.getAttributeValue(null, "DefaultMaskAlpha"), 16);						//16->10进制
			// Eight hex digits with the top bit set, such as "FF000000", exceed Integer.MAX_VALUE,
			// so parseInt throws instead of wrapping to a negative color.
			info.defaultMaskColor = Integer.parseInt(parser.getAttributeValue(null, "DefaultMaskColor"), 16);
			// These flags are required: a missing attribute gives null and toLowerCase throws
			// NullPointerException, while "TRUE" and "true" both count as true.
			info.useOrgNumberIcon = parser.getAttributeValue(null, "useOrgNumberIcon").toLowerCase().equals("true");
			info.useOrgBackground = parser.getAttributeValue(null, "useOrgBackground").toLowerCase().equals("true");
			info.useOrgWeatherIcon = parser.getAttributeValue(null, "useOrgWeahterIcon").toLowerCase().equals("true");
			info.useColorMask = parser.getAttributeValue(null, "UseColorMask").toLowerCase().equals("true"); 			//是否使用主色系替换
			
			// Matching is exact and case-sensitive; any other value leaves skinType as SkinInfo
			// set it.
			String skinType = parser.getAttributeValue(null, "WidgetType");
			if("4x2".equals(skinType)) {
				info.skinType = EWidgetSize.ST_4x2;
			} else if("4x1".equals(skinType)) {
				info.skinType = EWidgetSize.ST_4x1;
			} else if("5x2".equals(skinType)) {
				info.skinType = EWidgetSize.ST_5x2;
			} else if("5x1".equals(skinType)) {
				info.skinType = EWidgetSize.ST_5x1;
			}
			String canvasSize = parser.getAttributeValue(null, "CanvasSize");	//读取皮肤画布的大小
			if(!TextUtils.isEmpty(canvasSize)){
				// split takes a regex, so the asterisk is escaped; "480*320" gives width 480 and
				// height 320, while a value without "*" leaves one part and reading parts[1]
				// throws ArrayIndexOutOfBoundsException.
				String[] parts = canvasSize.split("\\*");
				info.canvasWidth = Integer.parseInt(parts[0]);
				info.canvasHeight = Integer.parseInt(parts[1]);
			}else{
				//未指定画布大小使用默认值
				info.canvasWidth = getCanvasWidth(skinType);
				info.canvasHeight = getCanvasHeight(skinType);
			}
		}
		return info;
	}

	/**
	 * 获取指定主题、屏幕分辨率下的画布高度
	 * @param skinType	主题类型
	 * @return	画布高度
	 */
	private int getCanvasHeight(String skinType) {
		// Each case indexes its size table with the current screen's resolution ordinal, so the
		// result depends on the device as well as the widget size; an unknown type returns 0.
		int ret = 0;
		Resolution resolution = new Resolution();
		// A switch on a null String throws NullPointerException rather than reaching default.
		switch (skinType) {
		case "4x2":
			ret = Resolution.sizeTable10[resolution.getScreenResolutionOrdinal()];
			break;

		case "4x1":
			ret = Resolution.sizeTable11[resolution.getScreenResolutionOrdinal()];
			break;

		case "5x2":
			ret = Resolution.sizeTable12[resolution.getScreenResolutionOrdinal()];
			break;

		case "5x1":
			ret = Resolution.sizeTable13[resolution.getScreenResolutionOrdinal()];
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * 获取指定主题、屏幕分辨率下的画布宽度
	 * @param skinType	主题类型
	 * @return	画布宽度
	 */
	private int getCanvasWidth(String skinType) {
		int ret = 0;
		Resolution resolution = new Resolution();
		// Width uses only two tables: 4x2 and 4x1 share sizeTable4, and 5x2 and 5x1 share
		// sizeTable7, so width depends on column count alone, while height uses a separate table
		// for each of the four sizes.
		switch (skinType) {
		case "4x2":
			ret = Resolution.sizeTable4[resolution.getScreenResolutionOrdinal()];
			break;

		case "4x1":
			ret = Resolution.sizeTable4[resolution.getScreenResolutionOrdinal()];
			break;

		case "5x2":
			ret = Resolution.sizeTable7[resolution.getScreenResolutionOrdinal()];
			break;

		case "5x1":
			ret = Resolution.sizeTable7[resolution.getScreenResolutionOrdinal()];
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * Builds one DrawText from the current tag. Color, shadow settings, Size, X, Y, UseShadow and
	 * Type are required, and a missing one throws NumberFormatException or NullPointerException.
	 * Bold, Italic and Underline are optional and keep DrawText's own defaults when absent.
	 */
	@Override
	protected DrawText parseDrawText(XmlPullParser parser){
		DrawText drawText = new DrawText();
		drawText.mPatternText = parser.getAttributeValue(null, "TextKey");
		// "FFFFFF" becomes 16777215; the same eight-digit overflow limit as the mask color
		// applies.
		drawText.mColorHex = Integer.parseInt(parser.getAttributeValue(null, "Color"), 16);					//获取颜色,16进制,需要转换为10进制
		drawText.mFontName = parser.getAttributeValue(null, "Font");

		drawText.mDirection = parser.getAttributeValue(null, "Direction");
		// The comparison is case-sensitive, so "Left", a missing attribute or any other value
		// falls through to RIGHT.
		String align = parser.getAttributeValue(null, "Align");
		if("left".equals(align)) {
			drawText.mAlign = Align.LEFT;
		} else if("center".equals(align)) {
			drawText.mAlign = Align.CENTER;
		} else {
			drawText.mAlign = Align.RIGHT;
		}
		drawText.mShadowBlurSize = Integer.parseInt(parser.getAttributeValue(null, "ShadowBlurSize"));
		// ShadowColor is hexadecimal like Color, while the blur, offsets, size and position below
		// are decimal.
		drawText.mShadowColor = Integer.parseInt(parser.getAttributeValue(null, "ShadowColor"), 16);
		drawText.mShadowOffsetX = Integer.parseInt(parser.getAttributeValue(null, "ShadowOffsetX"));
		drawText.mShadowOffsetY = Integer.parseInt(parser.getAttributeValue(null, "ShadowOffsetY"));
		drawText.mRotate = parser.getAttributeValue(null, "Rotate");
		drawText.mSize = Integer.parseInt(parser.getAttributeValue(null, "Size"));
		// toLowerCase on a missing UseShadow throws NullPointerException.
		drawText.mUseShadow = parser.getAttributeValue(null, "UseShadow").toLowerCase().equals("true");
		drawText.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
		drawText.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));
		drawText.mShadowSize = Integer.parseInt(parser.getAttributeValue(null, "ShadowSize"));
		// Only the exact string "CT_TIME" marks the text as a time string; a missing Type throws
		// NullPointerException.
		drawText.mIsTimeStr = parser.getAttributeValue(null, "Type").equals("CT_TIME");
		String bold = parser.getAttributeValue(null, "Bold");
		// An empty or missing value keeps the default; Boolean.parseBoolean already ignores case,
		// so any text other than "true" in any case gives false.
		if(!TextUtils.isEmpty(bold)){
			//该字段可能缺失，这里做个判断
			drawText.mBold = Boolean.parseBoolean(bold.toLowerCase());
		}
		String italic = parser.getAttributeValue(null, "Italic");
		if(!TextUtils.isEmpty(italic)){
			//该字段可能缺失，这里做个判断
			drawText.mItalic = Boolean.parseBoolean(italic.toLowerCase());
		}
		String underline = parser.getAttributeValue(null, "Underline");
		if(!TextUtils.isEmpty(underline)){
			//该字段可能缺失，这里做个判断
			drawText.mUnderline = Boolean.parseBoolean(underline.toLowerCase());
		}
		
		return drawText;
	}
	
	/**
	 * Builds one DrawPicture from the current tag, mapping the Type attribute to a DrawPictureType
	 * and reading size, position and the scale flag. Height, Width, X, Y and NeedScale are
	 * required and throw on absence like the text attributes.
	 */
	@Override
	protected DrawPicture parseDrawPicture(XmlPullParser parser){
		DrawPicture drawPicture = new DrawPicture();
		drawPicture.mPictureName = parser.getAttributeValue(null, "FileName");
		String type = parser.getAttributeValue(null, "Type");				//对应的图片类型
		// A missing Type throws NullPointerException here. Each branch is an exact, case-sensitive
		// match, so the order of the chain does not change the result, and an unlisted value
		// leaves mDrawType as DrawPicture set it.
		if(type.equals("CT_LOCATION")){
			drawPicture.mDrawType = DrawPictureType.LOCATION;
		}else if(type.equals("CT_REFRESH")){
			drawPicture.mDrawType = DrawPictureType.REFRESH;
		}else if(type.equals("CT_DIV_LINE")){
			drawPicture.mDrawType = DrawPictureType.DIV_LINE;
		}else if(type.equals("CT_CUSTOM")){
			drawPicture.mDrawType = DrawPictureType.CUSTOM;
		}else if(type.equals("CT_TIME_HOUR_TENS")){
			drawPicture.mDrawType = DrawPictureType.HOUR_TENS;
		}else if(type.equals("CT_TIME_HOUR_UNITS")){
			drawPicture.mDrawType = DrawPictureType.HOUR_UNITS;
		}else if(type.equals("CT_TIME_MINUTE_TENS")){
			drawPicture.mDrawType = DrawPictureType.MINUTE_TENS;
		}else if(type.equals("CT_TIME_MINUTE_UNITS")){
			drawPicture.mDrawType = DrawPictureType.MINUTE_UNITS;
		}else if(type.equals("CT_TIME_COLON")){
			drawPicture.mDrawType = DrawPictureType.COLON;
		}else if(type.equals("CT_TIME_COLON_AUTO")){
			drawPicture.mDrawType = DrawPictureType.COLON_AUTO;
		}else if(type.equals("CT_TIME_AMPM")){
			drawPicture.mDrawType = DrawPictureType.AMPM;
		}else if(type.equals("CT_BACKGROUND")){
			drawPicture.mDrawType = DrawPictureType.BACKGROUND;
		}else if(type.equals("CT_BACKGROUND_MASK")){
			drawPicture.mDrawType = DrawPictureType.BACKGROUND_MASK;
		}else if(type.equals("CT_WEATHER_ICON_CURRENT")){
			drawPicture.mDrawType = DrawPictureType.ICON_CURRENT;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_00_12")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_00_12;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_12_24")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_12_24;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_DAY_1")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_DAY_1;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_DAY_2")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_DAY_2;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_DAY_3")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_DAY_3;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_DAY_4")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_DAY_4;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_DAY_5")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_DAY_5;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_1")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_NIGHT_1;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_2")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_NIGHT_2;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_3")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_NIGHT_3;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_4")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_NIGHT_4;
		}else if(type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_5")){
			drawPicture.mDrawType = DrawPictureType.ICON_FORECAST_NIGHT_5;
		}else if(type.equals("CT_WEATHER_ICON1_CURRENT")){
			drawPicture.mDrawType = DrawPictureType.ICON1_CURRENT;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_00_12")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_00_12;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_12_24")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_12_24;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_DAY_1")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_DAY_1;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_DAY_2")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_DAY_2;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_DAY_3")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_DAY_3;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_DAY_4")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_DAY_4;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_DAY_5")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_DAY_5;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_1")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_NIGHT_1;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_2")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_NIGHT_2;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_3")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_NIGHT_3;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_4")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_NIGHT_4;
		}else if(type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_5")){
			drawPicture.mDrawType = DrawPictureType.ICON1_FORECAST_NIGHT_5;
		}else if(type.equals("CT_WEATHER_ICON2_CURRENT")){
			drawPicture.mDrawType = DrawPictureType.ICON2_CURRENT;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_00_12")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_00_12;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_12_24")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_12_24;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_DAY_1")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_DAY_1;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_DAY_2")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_DAY_2;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_DAY_3")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_DAY_3;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_DAY_4")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_DAY_4;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_DAY_5")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_DAY_5;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_1")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_NIGHT_1;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_2")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_NIGHT_2;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_3")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_NIGHT_3;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_4")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_NIGHT_4;
		}else if(type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_5")){
			drawPicture.mDrawType = DrawPictureType.ICON2_FORECAST_NIGHT_5;
		}
		// These four are decimal integers; "120" gives 120, and a missing or non-numeric value
		// throws NumberFormatException.
		drawPicture.mHeight = Integer.parseInt(parser.getAttributeValue(null, "Height"));
		drawPicture.mWidth = Integer.parseInt(parser.getAttributeValue(null, "Width"));
		drawPicture.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
		drawPicture.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));
		// toLowerCase runs before parseBoolean, so a missing NeedScale throws NullPointerException
		// instead of quietly giving false.
		drawPicture.mNeedScale = Boolean.parseBoolean(parser.getAttributeValue(null, "NeedScale").toLowerCase());

		return drawPicture;
	}
}
