/*
 * Holds a parsed widget skin: identifiers, canvas size, mask and "use original" flags, and lists
 * of texts and pictures to draw. addDrawPicture routes each parsed picture by its type into the
 * time list, the single background slot or the custom list. skinEngineVersion, mSkinID and
 * skinName are static, so they are shared across every instance and the last assignment wins. The
 * remaining fields belong to each instance.
 */
package com.dradenix.appwidget.skin;

import android.graphics.Paint;

import com.dradenix.appwidget.core.EWidgetSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkinInfo implements Serializable {

	/** xml中版本号 */
	public static String skinEngineVersion = null;
	/** 主题包的ID */
	public static String mSkinID = null;
	/** 主题名 */
	public static String skinName = null;
	/** 主题分辨率 */
	public String resolution = null;
	/** canvas长宽 */
	public int canvasWidth, canvasHeight;
	/** 主题皮肤类型 */
	public EWidgetSize skinType;
	/** 是否使用原背景图 */
	public boolean useOrgBackground = false;
	/** 是否使用原数字图片 */
	public boolean useOrgNumberIcon = false;
	/** 是否使用背景颜色蒙板 */
	public boolean useColorMask = false;
	/** 颜色蒙板的颜色 */
	public int defaultMaskColor;
	/** 颜色蒙板的alpha值 */
	public int defaultMaskAlpha;
	/** 是否使用原小天气图标 */
	public boolean useOrgWeatherIcon = false;
	/** 在皮肤文件中找到的背景图片 */
	public DrawPicture mBackgroundPicture;
	/** 要绘制的文字 */
	public List<DrawText> mDrawTextArr = new ArrayList<DrawText>();
	/** 要绘制的自定义图片 */
	public List<DrawPicture> mCustomPictureArr = new ArrayList<DrawPicture>();
	/** 要绘制的时间图片 */
	public List<DrawPicture> mTimePictureArr = new ArrayList<DrawPicture>();

	/**
	 * The list fields are already initialized, so a new instance can take pictures and texts
	 * immediately.
	 */
	public SkinInfo() {
	}

	/**
	 * 按绘制类型把图片放入时间图片列表、背景图片或自定义图片列表
	 */
	public void addDrawPicture(DrawPicture drawPicture) {
		// The picture must have mDrawType set; a null type throws NullPointerException at this
		// switch.
		switch (drawPicture.mDrawType) {
			case HOUR_TENS:
			case HOUR_UNITS:
			case MINUTE_TENS:
			case MINUTE_UNITS:
			case AMPM:
			case COLON:
			case COLON_AUTO:
				// Time parts are kept in the order they are added.
				mTimePictureArr.add(drawPicture);
				break;
			case BACKGROUND:
				// Only one background is kept, so a later BACKGROUND picture replaces an earlier
				// one.
				this.mBackgroundPicture = drawPicture;
				break;
			default:
				// Every other type lands here, including BACKGROUND_MASK, LOCATION and all weather
				// icon types.
				mCustomPictureArr.add(drawPicture);
				break;
		}
	}

	/** 描述更新UI时需要绘制的文字信息 */
	public static class DrawText implements Serializable {

		public String mPatternText; // 显示模式字符串
		public int mX, mY; // 显示坐标
		public int mColorHex; // 显示的颜色值
		public int mSize; // 字体的大小
		public String mFontName; // 字体名称
		public String mRotate; // 文字旋转角度

		public boolean mBold; // true为加粗
		public boolean mItalic; // true为斜体
		public boolean mUnderline; // true为下划线

		public String mDirection; // 显示文字方向

		public boolean mIsTimeStr; // 是不是动态时间中的文字
		public Paint.Align mAlign; // 文字对齐方式

		// 阴影
		public boolean mUseShadow; // 是否使用阴影
		public int mShadowColor; // 阴影的颜色
		public int mShadowOffsetX; // 阴影的X偏移
		public int mShadowOffsetY; // 阴影的Y偏移
		public int mShadowBlurSize; // 阴影模糊半径
		public int mShadowSize; // 阴影大小

		public enum DrawTextType {
			$w_cd_temp_type1
		}
	}

	/** 描述更新UI时需要绘制的图像信息 */
	public static class DrawPicture implements Serializable {

		/** 表示该绘制图片在UI中所代表的意义 */
		public enum DrawPictureType {
			LOCATION,
			REFRESH,
			DIV_LINE,
			/**
			 * The seven types from HOUR_TENS through AMPM go to the time list in addDrawPicture.
			 */
			HOUR_TENS,
			HOUR_UNITS,
			MINUTE_TENS,
			MINUTE_UNITS,
			COLON,
			COLON_AUTO,
			AMPM,
			BACKGROUND,
			/**
			 * Despite its place next to BACKGROUND, addDrawPicture files this type in the custom
			 * list.
			 */
			BACKGROUND_MASK,
			CUSTOM,
			/**
			 * The ICON, ICON1 and ICON2 groups each list the same 13 slots: current, two half-day
			 * periods, and five day and five night forecasts.
			 */
			ICON_CURRENT,
			ICON_FORECAST_00_12,
			ICON_FORECAST_12_24,
			ICON_FORECAST_DAY_1,
			ICON_FORECAST_DAY_2,
			ICON_FORECAST_DAY_3,
			ICON_FORECAST_DAY_4,
			ICON_FORECAST_DAY_5,
			ICON_FORECAST_NIGHT_1,
			ICON_FORECAST_NIGHT_2,
			ICON_FORECAST_NIGHT_3,
			ICON_FORECAST_NIGHT_4,
			ICON_FORECAST_NIGHT_5,
			ICON1_CURRENT,
			ICON1_FORECAST_00_12,
			ICON1_FORECAST_12_24,
			ICON1_FORECAST_DAY_1,
			ICON1_FORECAST_DAY_2,
			ICON1_FORECAST_DAY_3,
			ICON1_FORECAST_DAY_4,
			ICON1_FORECAST_DAY_5,
			ICON1_FORECAST_NIGHT_1,
			ICON1_FORECAST_NIGHT_2,
			ICON1_FORECAST_NIGHT_3,
			ICON1_FORECAST_NIGHT_4,
			ICON1_FORECAST_NIGHT_5,
			ICON2_CURRENT,
			ICON2_FORECAST_00_12,
			ICON2_FORECAST_12_24,
			ICON2_FORECAST_DAY_1,
			ICON2_FORECAST_DAY_2,
			ICON2_FORECAST_DAY_3,
			ICON2_FORECAST_DAY_4,
			ICON2_FORECAST_DAY_5,
			ICON2_FORECAST_NIGHT_1,
			ICON2_FORECAST_NIGHT_2,
			ICON2_FORECAST_NIGHT_3,
			ICON2_FORECAST_NIGHT_4,
			ICON2_FORECAST_NIGHT_5
		}

		/**
		 * This value alone decides which SkinInfo list or slot holds the picture.
		 */
		public DrawPictureType mDrawType; // 绘图类型
		public String mPictureName; // 图片名称
		public boolean mNeedScale; // 图片是否需要缩放显示
		public int mX, mY; // 绘制图片坐标
		public int mWidth, mHeight; // 图片宽高
	}
}
