/*
 * Defines the area provider's content Uri and the nine column names used to read it.
 */
package com.dradenix.areamanagement.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class AreaContract {
	// 区域表的列定义
	public static class AreaColumns implements BaseColumns {

		public static Uri getContentUri(Context context) {

			return (context != null) ? Uri.parse("content://" + context.getPackageName()
					+ ".areamanagement.provider/area") : null;
		}

		// 全部字段
		public static final String[] PROJECTION = { "_id", "city_id", "city_name", "street_name",
				"timestamp", "city_index", "is_location", "timezone", "is_concerned_area" };

	}

}
