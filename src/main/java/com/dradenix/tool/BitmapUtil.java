/*
 * Static helpers for Android bitmaps: checks for null or recycled bitmaps, guarded recycling,
 * rendering a view into a bitmap, and re-encoding a bitmap so it can be decoded again with given
 * options. scaleBitmapToScreen builds on compressAndDecode and then stretches the decoded result
 * to the screen size reported by DeviceUtil. Width and height scale separately, so the aspect
 * ratio is not kept.
 */
package com.dradenix.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;

import com.dradenix.tool.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {
	private final static String tag = BitmapUtil.class.getSimpleName();
	
	private static String savedPath = "";
	
	/**
	 * judge the bitmap if can not be used
	 */
	public static boolean isBitmapUnusable(Bitmap bitmap){
		return bitmap == null || bitmap.isRecycled();
	}
	
	/**
	 * recycle the bitmap safely
	 * @return true if bitmap recycle
	 */
	public static boolean recycleBitmap(Bitmap bitmap){
		boolean recycled = false;
		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			recycled = true;
		}
		return recycled;
	}
	
	public static boolean isBitmapInvalid(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}
	
	public static Bitmap convertViewToBitmap(View view){
		Bitmap _bitMap = null;
		try {
			if (view != null){
				// UNSPECIFIED specs put no parent limit on the measure pass, so the view reports
				// its own desired size before it is laid out at that size.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				
				Logger.debug("convertViewToBitmap", "view.getMeasuredWidth() " + view.getMeasuredWidth());
				// draw attribute for view when return view.getDrawingCache();
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
				_bitMap = view.getDrawingCache();
			}
		} catch (Exception e) {
			Logger.error("convertViewToBitmap", e);
		}
		
		// Null when view is null or any step throws; otherwise the view's own drawing cache, not a
		// separate copy made here.
		return _bitMap;
	}
	
	public static Bitmap scaleBitmapToScreen(Context context, Bitmap orgBitmap, BitmapFactory.Options options){
		Bitmap bitmap = compressAndDecode(orgBitmap, options);
		if (bitmap == null) {
			return null;
		}

		int screenWidth = DeviceUtil.getScreenWidth();
		int screenheight = DeviceUtil.getScreenHeight();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Each axis scales on its own: a 540x960 bitmap on a 1080x1920 screen gives 2.0 and 2.0,
		// while a 1000x1000 bitmap gives 1.08 and 1.92.
		float scaleWidth = 1.0f * screenWidth / bitmapWidth;
		float scaleHeight = 1.0f * screenheight / bitmapHeight;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
	}
	
	public static Bitmap compressAndDecode(Bitmap orgBitmap, BitmapFactory.Options options){
		if(isBitmapInvalid(orgBitmap)){
			return null;
		}
		
		Bitmap bitmap = null;
		ByteArrayOutputStream output = null;
		ByteArrayInputStream input = null;
		
		try{
			output = new ByteArrayOutputStream();
			// A quality-100 JPEG round trip lets decode options such as sampling apply to an
			// already decoded bitmap; JPEG keeps no alpha channel.
			orgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			input = new ByteArrayInputStream(output.toByteArray());
			bitmap = BitmapFactory.decodeStream(input, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(output != null){
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
	}
}
