/*
 * Measures how much space the app's cache areas take and reports it as text. In the background it
 * scans the direct children of the storage root, keeps those whose lowercased names contain
 * "cache" or "download" but not "imgnotdelete", and adds the lengths of the files inside them,
 * recursively, to the totalSize field. onPostExecute turns that byte count into a short K/M/G/T
 * string and passes it to the callback.
 */
package com.dradenix.mjweather.setting.task;

import com.dradenix.mjweather.setting.task.callback.StringTaskCallback;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CacheSizeTask extends MJAsyncTask<Void, Void, Long> {

	private final long KB = 1024;
	private final long MB = KB * KB;
	private final long GB = MB * KB;
	private final long TB = GB * KB;
	private final String cacheKeyword = "cache";
	private final String keepKeyword = "imgnotdelete";
	private final String downloadKeyword = "download";
	private final String protectedName = "com.tencent.qqpimsecure";

	private StringTaskCallback callback;
	/**
	 * Running byte total shared by every recursive addFileSize call; it starts at zero when the
	 * task is constructed.
	 */
	private long totalSize = 0;


    public CacheSizeTask(ThreadPriority priority, StringTaskCallback callback) {
        super(priority);

        this.callback = callback;
    }

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		callback.onResult(formatSize(result.longValue()));
	}

	@Override
	protected Long doInBackground(Void... params) {
		return computeCacheSize();
	}

	private long computeCacheSize() {
		long cacheSize = 0;
		try {
			File rootDir = new File(StoragePaths.getRootDir());
			cacheSize = cacheSizeOf(rootDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheSize;
	}

	private long cacheSizeOf(File rootDir) throws Exception {
		long cacheSize = 0;
		if (rootDir.isDirectory()) {
			File[] fsArr = rootDir.listFiles();
			if (fsArr.length > 0) {
				for (File file : fsArr) {
					if ((file.getName().toLowerCase().contains(cacheKeyword) || file.getName().toLowerCase().contains(downloadKeyword)) 
							&& !file.getName().toLowerCase().contains(keepKeyword)) {
						// Assigning rather than adding is enough, because addFileSize returns the
						// running totalSize, so after the loop this holds the sum over all
						// matching entries.
						cacheSize = addFileSize(file);
					}
				}
			}
		}
		return cacheSize;
	}

	/**
	 * Calculate file size
	 */
	private long addFileSize(File object) {
		// A matching entry that is a plain file adds nothing; only files inside matching
		// directories are counted.
		if (object.isDirectory()) {
			File[] tmpArr = object.listFiles();
			if (tmpArr != null && tmpArr.length > 0) {
				for (File f : tmpArr) {
					if (f.isDirectory()) {
						addFileSize(f);
					} else {
						if(!f.getName().contains(protectedName)){
							totalSize += f.length();
						}
					}
				}
			}
		}
		return totalSize;
	}

	/**
	 * Format file size
	 */
	private String formatSize(long size) {
		String strSize = null;
		long multiplier = KB;
		int count = 0;
		boolean isLessZero = false;
		if (size < 0) {
			isLessZero = true;
			size = size * (-1);
		}
		// Counts how many powers of 1024 fit into the size: 5,000,000 bytes passes 1024 and 1024^2
		// but not 1024^3, giving count 2 and "4.7M".
		while ((size / multiplier) > 0) {
			count++;
			multiplier = multiplier * KB;
		}

		switch (count) {
		case 0:
			strSize = "0" + "K";
			break;
		case 1:
			// Integer division drops the fraction first, so 1536 bytes becomes 1 and prints as 1K.
			strSize = formatNumber((double) (size / KB), 1) + "K";
			break;
		case 2:
			strSize = formatNumber(size * 1.0 / MB, 1) + "M";
			break;
		case 3:
			strSize = formatNumber(size * 1.0 / GB, 2) + "G";
			break;
		case 4:
			strSize = formatNumber(size * 1.0 / TB, 2) + "T";
			break;
		}
		// The size was made positive above so the loop works on it; the sign is put back on the
		// text here.
		if (isLessZero) {
			strSize = "-" + strSize;
		}
		return strSize;
	}

	/**
	 * Truncates the number to s fraction digits (fewer for large values) and formats it.
	 */
	private String formatNumber(double number, int s) {
		BigDecimal bd = new BigDecimal(number);
		try {
			// Large values lose fraction digits: 1000 and up keep none, and 100 to 999 keep one.
			if (number >= 1000.0) {
				s = 0;
			} else if (number >= 100.0) {
				s = 1;
			}
			if (s <= 0) {
				number = bd.setScale(0, BigDecimal.ROUND_DOWN)
						.floatValue();
			} else {
				// ROUND_DOWN truncates, so 2.3283 at scale 2 becomes 2.32, never 2.33.
				number = bd.setScale(s, BigDecimal.ROUND_DOWN)
						.floatValue();
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}

		// Each # is an optional digit, so trailing zeros are dropped and 1.50 prints as 1.5.
		String match = "";

		if (s <= 0) {
			match = "#";
		} else {
			for (int i = 0; i < s; i++) {
				match = match + "#";
			}
		}
		DecimalFormat df = new DecimalFormat("###." + match);
		return df.format(number);
	}
}
