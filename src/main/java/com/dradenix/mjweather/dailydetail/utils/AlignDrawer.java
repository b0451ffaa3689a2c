/*
 * Draws bitmaps, text and rounded level badges so that a given anchor point lands on a chosen spot
 * of the drawn box, not on its top-left corner. Each drawing method measures its content and
 * passes the size and anchor to computeAlignedPosition, which turns the ALIGN_TYPE into a top-left
 * start, and then draws there. GeoPoint serves as a plain point, with longitude as x and latitude
 * as y.
 */
package com.dradenix.mjweather.dailydetail.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dradenix.tool.DeviceUtil;
import com.garvenia.searchweather.enumdata.ALIGN_TYPE;
import com.garvenia.searchweather.location.GeoPoint;

/**
 * 定位绘图类
 */
public class AlignDrawer {
	public static void drawBitmapAt(Canvas canvas, Paint paint, ALIGN_TYPE alignType, float x, float y, Bitmap bitmap) {
		drawBitmap(canvas, paint, alignType, new GeoPoint(x, y), bitmap);
	}

	/**
	 * A null geoPoint still reaches computeAlignedPosition, which then returns a point from
	 * GeoPoint's no-argument constructor.
	 */
	public static void drawBitmap(Canvas canvas, Paint paint, ALIGN_TYPE alignType, GeoPoint geoPoint, Bitmap bitmap) {
		if (canvas == null || bitmap == null) {
			return;
		}

		// 默认为居中对齐
		if (alignType == null) {
			alignType = ALIGN_TYPE.CENTER;
		}

		// 计算出对齐位移后的起始位置
		GeoPoint venter = computeAlignedPosition(alignType, geoPoint, bitmap.getWidth(), bitmap.getHeight());
		// 画bitmap
		canvas.drawBitmap(bitmap, venter.getLongitude(), venter.getLatitude(), paint);
	}

	/**
	 * 按等级颜色画圆角标签
	 */
	public static void drawLevelBadge(Canvas canvas, ALIGN_TYPE alignType, int index, GeoPoint center) {
		// An index of 0 draws nothing. Indexes 1 to 6 each pick their own fill color, and any
		// other value falls back to the default color.
		if (canvas == null || center == null || index == 0) {
			return;
		}

		// 默认为居中对齐
		if (alignType == null) {
			alignType = ALIGN_TYPE.CENTER;
		}

		float width = 32 * DeviceUtil.getDensity();
		float height = 15 * DeviceUtil.getDensity();

		GeoPoint alignedCenter = computeAlignedPosition(alignType, center, width, height);
		canvas.save();
		// The +1 and +7 pixel shift is applied after alignment. save and restore keep this
		// translation from affecting later drawing on the canvas.
		canvas.translate(alignedCenter.getLongitude() + 1, alignedCenter.getLatitude() + 7);
		RectF oval = new RectF(0, 0, width, height);// 设置个新的长方形
		// A radius of half the height turns both short ends into full semicircles, which gives the
		// badge a pill shape.
		float r = height / 2;// 圆角半径
		Paint rectPaint = new Paint();
		switch (index) {
		case 1:
			rectPaint.setColor(0xff3ec06c);
			break;
		case 2:
			rectPaint.setColor(0xffd7af0c);
			break;
		case 3:
			rectPaint.setColor(0xfff39900);
			break;
		case 4:
			rectPaint.setColor(0xffdf6a56);
			break;
		case 5:
			rectPaint.setColor(0xff7a68d0);
			break;
		case 6:
			rectPaint.setColor(0xff9d4d7b);
			break;
		default:
			rectPaint.setColor(0xffd67503);
			break;
		}
		canvas.drawRoundRect(oval, r, r, rectPaint);// 第二个参数是x半径，第三个参数是y半径
		canvas.restore();
	}

	public static void drawTextAt(Canvas canvas, Paint paint, ALIGN_TYPE alignType, float x, float y, String text) {
		drawText(canvas, paint, alignType, new GeoPoint(x, y), text);
	}

	/**
	 * 在对应的对齐位置画字体
	 */
	public static void drawText(Canvas canvas, Paint paint, ALIGN_TYPE alignType, GeoPoint geoPoint, String text) {
		if (canvas == null || paint == null || TextUtils.isEmpty(text)) {
			return;
		}

		// 1.计算出text的宽，高度
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative above the baseline, so descent minus ascent is the full line height
		// used for vertical alignment.
		float h = fm.descent - fm.ascent;
		float w = paint.measureText(text);

		// 2.计算出对齐位移后的起始位置
		GeoPoint venter = computeAlignedPosition(alignType, geoPoint, w, h);

		// 3.在偏移后的起始位置，画text
		paint.setTextAlign(Paint.Align.LEFT);
		// Alignment is already in the start point, so the paint is forced to LEFT, and this stays
		// set on the caller's paint. drawText takes a baseline y, so the box top is pushed down by
		// |ascent|.
		canvas.drawText(text, venter.getLongitude(), venter.getLatitude() + Math.abs(fm.ascent), paint);
	}

	/**
	 * 测量文字的高度
	 * 
	 * @return 文字高度
	 */
	public static float measureTextHeight(String text, Paint paint) {
		// Returns 0 for empty text or a null paint. Otherwise the height comes only from the font
		// metrics, whatever the characters are.
		float h = 0;
		if (!TextUtils.isEmpty(text) && paint != null) {
			// 1.计算出text的高度
			Paint.FontMetrics fm = paint.getFontMetrics();
			h = fm.descent - fm.ascent;
		}

		return h;
	}

	/**
	 * 计算出对齐位移后的起始位置
	 */
	public static GeoPoint computeAlignedPosition(ALIGN_TYPE type, GeoPoint start, float width, float height) {
		GeoPoint retPoint;
		// Invalid input, including a zero or negative size, yields a point from the no-argument
		// constructor instead of an aligned one.
		if (start == null || type == null || width <= 0 || height <= 0) {
			retPoint = new GeoPoint();
		} else {
			float startX = start.getLongitude();
			float startY = start.getLatitude();

			float x = 0, y = 0;
			// The type names which part of the box sits on start, and the result is the box's
			// top-left corner. For CENTER with start (100, 50), width 40 and height 20: x = 100 -
			// 20 = 80 and y = 50 - 10 = 40. A type with no case here leaves (0, 0).
			switch (type) {
			case CENTER:
				x = startX - width / 2;
				y = startY - height / 2;
				break;
			case LEFT_CENTER:
				x = startX;
				y = startY - height / 2;
				break;
			case RIGHT_CENTER:
				x = startX - width;
				y = startY - height / 2;
				break;
			case CENTER_TOP:
				x = startX - width / 2;
				y = startY;
				break;
			case LEFT_TOP:
				x = startX;
				y = startY;
				break;
			case RIGHT_TOP:
				x = startX - width;
				y = startY;
				break;
			case CENTER_BOTTOM:
				x = startX - width / 2;
				y = startY - height;
				break;
			case LEFT_BOTTOM:
				x = startX;
				y = startY - height;
				break;
			case RIGHT_BOTTOM:
				x = startX - width;
				y = startY - height;
				break;
			default:
				break;
			}

			retPoint = new GeoPoint(x, y);
		}

		return retPoint;
	}

}
