/*
 * Provides helpers for the pull header: recycling bitmaps, checking whether a date falls on today,
 * and formatting dates with cached formatters.
 */
package com.dradenix.pulltorefresh;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeUtils {
	public static String defaultText = "";
	private static final Object lock = new Object();
	/**
	 * Holds one ThreadLocal per pattern, so each thread gets its own SimpleDateFormat, which is
	 * not safe to share between threads.
	 */
	private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();
	/**
	 * Returns true only when this call recycled the bitmap; a null or already recycled bitmap
	 * gives false.
	 */
	public static boolean recycleBitmap(Bitmap bitmap) {
		boolean recycleSuccess = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			recycleSuccess = true;
		}
		return recycleSuccess;
	}

	/**
	 * Compares the year, month and day of the date with now in the default time zone.
	 */
	public static boolean isSameDay(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar fa = Calendar.getInstance();
		now.setTime(new Date());
		fa.setTime(date);
		if (now.get(Calendar.YEAR) == fa.get(Calendar.YEAR) &&
		    now.get(Calendar.MONTH) == fa.get(Calendar.MONTH) &&
		    now.get(Calendar.DAY_OF_MONTH) == fa.get(Calendar.DAY_OF_MONTH) ) {
			return true;
		}else {
			return false;
		}
	}

	public static String formatDate(Date date, String pattern) {  
	        SimpleDateFormat dateFormat = getDateFormat(pattern);  
	        return dateFormat.format(date);  
	}  
	        
	 		
	/**
	 * Uses a double-checked lookup: the map is read without the lock, then checked again under it.
	 * This stores only one ThreadLocal per pattern, and every thread gets the same one.
	 */
	private static SimpleDateFormat getDateFormat(final String pattern) {  
	        ThreadLocal<SimpleDateFormat> df = formatCache.get(pattern);  
	        if(df==null){  
	           synchronized (lock) {  
	                   df = formatCache.get(pattern);      
	                   if(df==null){     
	                       df = new ThreadLocal<SimpleDateFormat>(){     
	                                   @Override     
	                                   protected SimpleDateFormat initialValue() {     
	                                           return createFormat();     
	                                   }    
	                           	protected SimpleDateFormat createFormat() {     
	                                           return new SimpleDateFormat(pattern);     
	                                   }     
	                           };     
	       				formatCache.put(pattern, df);    
	                   } 
	           } 
	   	}      
	        // Creates this thread's formatter on first use through initialValue.
	        return df.get();     
	}  
}
