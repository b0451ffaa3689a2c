/*
 * Defines the column list and content URI for location rows stored through a content provider. The
 * projection's order is part of the contract, because rows are read back by column index. The
 * URI's authority is built from the app's package name, and a null context yields a null URI.
 */
package com.dradenix.location.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class LocationHistoryContract implements BaseColumns {
    /**
     * Reads use positional indexes 0 to 28 in exactly this order, so reordering, inserting or
     * removing a column shifts every index in LocationHistoryHelper.fromCursor.
     */
    public static final String[] PROJECTION = {
            _ID,
            "province",
            "city",
            "district",
            "cityCode",
            "adCode",
            "address",
            "poiName",
            "country",
            "road",
            "street",
            "streetNum",
            "offset",
            "errorCode",
            "ErrorInfo",
            "locationDetail",
            "locationType",
            "latitude",
            "longitude",
            "satellites",
            "aoiName",
            "GsmMCC",
            "GsmMNC",
            "GsmLAC",
            "GsmCID",
            "CDMALAT",
            "CDMALNG",
            "MJCityID",
            "MJCityName"
    };

    public static Uri buildHistoryUri(Context context) {
        return context == null ? null : Uri.parse("content://" + context.getPackageName() + ".location.history/location");
    }

}
