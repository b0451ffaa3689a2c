/*
 * Reads the attributes of skin description XML elements into SkinInfo, SkinInfo.DrawText and
 * SkinInfo.DrawPicture objects, filling the three parse hooks declared by SkinParser. Each hook
 * only reads attributes of the element the parser points at and never moves the parser, so the
 * caller controls position. parseSkin also works out the canvas size from the widget type and the
 * screen resolution ordinal, using the Resolution size tables. Colours and mask alpha are hex
 * text, sizes and positions are decimal, and flags are compared case-insensitively with "true".
 */
package com.dradenix.appwidget.skin;

import android.graphics.Paint;
import android.text.TextUtils;

import com.dradenix.appwidget.core.EWidgetSize;

import org.xmlpull.v1.XmlPullParser;

public class SkinXmlParser2 extends SkinParser {

	@Override
	protected SkinInfo parseSkin(XmlPullParser parser, String skinResolution) {
		// Returns null when the element's Resolution differs from the requested one, so only the
		// entry for this screen is built; skinResolution must not be null, or equals throws.
		SkinInfo si = null;
		String curResolution = parser.getAttributeValue(null, "Resolution");
		if (!skinResolution.equals(curResolution)) {
			return si;
		}
		si = new SkinInfo();
		si.resolution = curResolution;
		si.resolution = parser.getAttributeValue(null, "Resolution");
		// Radix 16 means "ff" gives 255 and "80" gives 128; a missing attribute makes parseInt
		// throw NumberFormatException.
		si.defaultMaskAlpha = Integer.parseInt(
				parser.getAttributeValue(null, "DefaultMaskAlpha"), 16);
		si.defaultMaskColor = Integer.parseInt(
				parser.getAttributeValue(null, "DefaultMaskColor"), 16);
		
		// These four flags are true only for a case-insensitive "true"; any other text gives
		// false, and a missing attribute throws NullPointerException on toLowerCase.
		si.useOrgNumberIcon = parser.getAttributeValue(null, "useOrgNumberIcon").toLowerCase().equals("true");
		si.useOrgBackground = parser.getAttributeValue(null, "useOrgBackground").toLowerCase().equals("true");
		si.useOrgWeatherIcon = parser.getAttributeValue(null, "useOrgWeahterIcon").toLowerCase().equals("true");
		si.useColorMask = parser.getAttributeValue(null, "UseColorMask").toLowerCase().equals("true");
		
		// Only the four exact strings below set skinType; any other value leaves it as SkinInfo
		// initialised it, and the same string picks the canvas size.
		String newrule = parser.getAttributeValue(null, "WidgetType");
		if("4x2".equals(newrule)){		
			si.skinType=EWidgetSize.ST_4x2;
		}else if("4x1".equals(newrule)){
			si.skinType=EWidgetSize.ST_4x1;
		}else if("5x2".equals(newrule)){
			si.skinType=EWidgetSize.ST_5x2;
		}else if("5x1".equals(newrule)){
			si.skinType=EWidgetSize.ST_5x1;
		}
		
		// Both lookups switch on the WidgetType string, so that attribute is required here: a null
		// string throws NullPointerException, and an unlisted value gives a size of 0.
		si.canvasWidth = lookupCanvasWidth(newrule);
		si.canvasHeight = lookupCanvasHeight(newrule);
		return si;
	}
	
	/**
	 * Picks the height by suffix: 4x2 and 5x2 read sizeTable2, while 4x1 and 5x1 read sizeTable3,
	 * each at the current screen resolution ordinal. As a result, a 4x2 skin and a 5x2 skin get
	 * the same height.
	 */
	private int lookupCanvasHeight(String s) {
		int height = 0;
		Resolution r = new Resolution();
		switch (s) {
		case "4x2":
			height = Resolution.sizeTable2[r.getScreenResolutionOrdinal()];
			break;
		case "4x1":
			height = Resolution.sizeTable3[r.getScreenResolutionOrdinal()];
			break;
		case "5x2":
			height = Resolution.sizeTable2[r.getScreenResolutionOrdinal()];
			break;
		case "5x1":
			height = Resolution.sizeTable3[r.getScreenResolutionOrdinal()];
			break;
		}
		return height;
	}

	/**
	 * Every listed type reads sizeTable1 at the screen resolution ordinal, so 4 versus 5 makes no
	 * difference to width here; only unlisted types fall through to 0.
	 */
	private int lookupCanvasWidth(String s) {
		int width = 0;
		Resolution r = new Resolution();
		switch (s) {
		case "4x2":
			width = Resolution.sizeTable1[r.getScreenResolutionOrdinal()];
			break;
		case "4x1":
			width = Resolution.sizeTable1[r.getScreenResolutionOrdinal()];
			break;
		case "5x2":
			width = Resolution.sizeTable1[r.getScreenResolutionOrdinal()];
			break;
		case "5x1":
			width = Resolution.sizeTable1[r.getScreenResolutionOrdinal()];
			break;
		}
		return width;
	}

	@Override
	protected SkinInfo.DrawText parseDrawText(XmlPullParser parser) {
		SkinInfo.DrawText dt = new SkinInfo.DrawText();

		// TextKey is stored unchanged as the text pattern; Font, Direction and Rotate are also
		// kept as raw strings.
		dt.mPatternText = parser.getAttributeValue(null, "TextKey");
		// Color and ShadowColor are hex, so "ffffff" parses to 16777215; eight hex digits above
		// 7fffffff overflow int and throw NumberFormatException.
		dt.mColorHex = Integer.parseInt(
				parser.getAttributeValue(null, "Color"), 16);
		dt.mFontName = parser.getAttributeValue(null, "Font");
		dt.mDirection = parser.getAttributeValue(null, "Direction");
		String align = parser.getAttributeValue(null, "Align");
		// Only the exact lowercase values left and center are matched; anything else, including a
		// missing Align or "Center", draws right-aligned.
		if ("left".equals(align)) {
			dt.mAlign = Paint.Align.LEFT;
		} else if ("center".equals(align)) {
			dt.mAlign = Paint.Align.CENTER;
		} else {
			dt.mAlign = Paint.Align.RIGHT;
		}
		// Blur size, offsets, Size, X, Y and ShadowSize are all required decimal integers, so "-2"
		// gives -2.
		dt.mShadowBlurSize = Integer.parseInt(parser.getAttributeValue(null,
				"ShadowBlurSize"));
		dt.mShadowColor = Integer.parseInt(
				parser.getAttributeValue(null, "ShadowColor"), 16);
		dt.mShadowOffsetX = Integer.parseInt(parser.getAttributeValue(null,
				"ShadowOffsetX"));
		dt.mShadowOffsetY = Integer.parseInt(parser.getAttributeValue(null,
				"ShadowOffsetY"));
		dt.mRotate = parser.getAttributeValue(null, "Rotate");
		dt.mSize = Integer.parseInt(parser.getAttributeValue(null, "Size"));
		dt.mUseShadow = parser.getAttributeValue(null, "UseShadow")
				.toLowerCase().equals("true");
		dt.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
		dt.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));
		dt.mShadowSize = Integer.parseInt(parser.getAttributeValue(null,
				"ShadowSize"));

		// Only the exact Type value CT_TIME marks the text as a time string; Type is required
		// because equals is called on it.
		dt.mIsTimeStr = parser.getAttributeValue(null, "Type").equals(
				"CT_TIME");

		// Bold, Italic and Underline are optional: a missing or empty value leaves the field at
		// its default, while any present value other than a case-insensitive true sets it false.
		String tempString = parser.getAttributeValue(null, "Bold");
		if (!TextUtils.isEmpty(tempString)) {
			dt.mBold = Boolean.parseBoolean(tempString.toLowerCase());
		}
		tempString = parser.getAttributeValue(null, "Italic");
		if (!TextUtils.isEmpty(tempString)) {
			dt.mItalic = Boolean.parseBoolean(tempString.toLowerCase());
		}
		tempString = parser.getAttributeValue(null, "Underline");
		if (!TextUtils.isEmpty(tempString)) {
			dt.mUnderline = Boolean.parseBoolean(tempString.toLowerCase());
		}

		return dt;
	}

	@Override
	protected SkinInfo.DrawPicture parseDrawPicture(XmlPullParser parser) {
		SkinInfo.DrawPicture dp = new SkinInfo.DrawPicture();
		dp.mPictureName = parser.getAttributeValue(null, "FileName");
		// Type is required; each known constant maps to one DrawPictureType, and an unmatched
		// value leaves mDrawType as the new DrawPicture set it.
		String type = parser.getAttributeValue(null, "Type");
		if (type.equals("CT_LOCATION")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.LOCATION;
		} else if (type.equals("CT_REFRESH")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.REFRESH;
		} else if (type.equals("CT_DIV_LINE")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.DIV_LINE;
		} else if (type.equals("CT_CUSTOM")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.CUSTOM;
		} else if (type.equals("CT_TIME_HOUR_TENS")) {
			// The CT_TIME_* values split a clock into separately drawn pictures: hour tens and
			// units, minute tens and units, a colon, an auto colon and AM/PM.
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS;
		} else if (type.equals("CT_TIME_HOUR_UNITS")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS;
		} else if (type.equals("CT_TIME_MINUTE_TENS")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS;
		} else if (type.equals("CT_TIME_MINUTE_UNITS")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS;
		} else if (type.equals("CT_TIME_COLON")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.COLON;
		} else if (type.equals("CT_TIME_COLON_AUTO")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.COLON_AUTO;
		} else if (type.equals("CT_TIME_AMPM")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.AMPM;
		} else if (type.equals("CT_BACKGROUND")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.BACKGROUND;
		} else if (type.equals("CT_BACKGROUND_MASK")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.BACKGROUND_MASK;
		} else if (type.equals("CT_WEATHER_ICON_CURRENT")) {
			// Weather icons come in three sets, ICON, ICON1 and ICON2, each with the same thirteen
			// slots (current, 00_12, 12_24, DAY_1 to DAY_5 and NIGHT_1 to NIGHT_5), mapped by
			// matching suffix.
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_CURRENT;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_00_12")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_00_12;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_12_24")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_12_24;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_DAY_1")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_1;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_DAY_2")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_2;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_DAY_3")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_3;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_DAY_4")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_4;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_DAY_5")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_5;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_1")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_1;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_2")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_2;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_3")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_3;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_4")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_4;
		} else if (type.equals("CT_WEATHER_ICON_FORECAST_NIGHT_5")) {
			dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_5;
		} else if (type.equals("CT_WEATHER_ICON1_CURRENT")) {
            // The ICON1 set mirrors the ICON set slot for slot; only the prefix differs.
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_CURRENT;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_00_12")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_00_12;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_12_24")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_12_24;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_DAY_1")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_1;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_DAY_2")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_2;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_DAY_3")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_3;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_DAY_4")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_4;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_DAY_5")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_5;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_1")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_1;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_2")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_2;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_3")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_3;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_4")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_4;
        } else if (type.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_5")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_5;
        } else if (type.equals("CT_WEATHER_ICON2_CURRENT")) {
            // ICON2 repeats the same thirteen slots once more.
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_CURRENT;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_00_12")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_00_12;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_12_24")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_12_24;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_DAY_1")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_1;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_DAY_2")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_2;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_DAY_3")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_3;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_DAY_4")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_4;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_DAY_5")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_5;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_1")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_1;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_2")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_2;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_3")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_3;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_4")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_4;
        } else if (type.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_5")) {
            dp.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_5;
        }
		// Height, Width, X and Y are required decimal integers; a missing one throws before the
		// picture is returned.
		dp.mHeight = Integer.parseInt(parser.getAttributeValue(null, "Height"));
		dp.mWidth = Integer.parseInt(parser.getAttributeValue(null, "Width"));
		dp.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
		dp.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));

		// parseBoolean is true only for a case-insensitive "true", so "yes" or "1" leaves scaling
		// off; a missing NeedScale throws on toLowerCase.
		dp.mNeedScale = Boolean.parseBoolean(parser.getAttributeValue(null, "NeedScale").toLowerCase()); 
		
		return dp;
	}
}
