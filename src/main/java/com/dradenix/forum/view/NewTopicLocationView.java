package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dradenix.forum.R;

/**
 * The location line of a new topic. getStatus: 1 not shown (a tap locates), 2 locating,
 * 3 showing a city, 4 locating failed (a tap picks a city by hand).
 */
public class NewTopicLocationView extends TextView {
    public static final int STATUS_HIDDEN = 1;
    public static final int STATUS_LOCATING = 2;
    public static final int STATUS_SHOWN = 3;
    public static final int STATUS_FAILED = 4;

    private int status;
    private String location;
    private String cityId;
    private boolean fromManual;

    public NewTopicLocationView(Context context) {
        this(context, null);
    }

    public NewTopicLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.new_topic_location_textsize));
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.new_topic_location_drawable_padding));
        hideLocation();
    }

    public void startLocating() {
        fromManual = false;
        setState(STATUS_LOCATING, getResources().getString(R.string.sns_photo_upload_is_locating), null, null);
    }

    public void showLocation(String city, String cityId) {
        setState(STATUS_SHOWN, city, city, cityId);
    }

    public void showLocateFailed() {
        setState(STATUS_FAILED, getResources().getString(R.string.locating_failed), null, null);
    }

    public void hideLocation() {
        setState(STATUS_HIDDEN, getResources().getString(R.string.topic_show_location), null, null);
    }

    private void setState(int status, String text, String location, String cityId) {
        this.status = status;
        this.location = location;
        this.cityId = cityId;
        setText(text);
        setSelected(status == STATUS_SHOWN);
    }

    public int getStatus() {
        return status;
    }

    /** The city shown, or null while none is. */
    public String getLocation() {
        return location;
    }

    public String getCityId() {
        return cityId;
    }

    /** The city was picked from the list, so a tap on a shown city opens the list again. */
    public void markFromManual() {
        fromManual = true;
    }

    public boolean getIsFromManual() {
        return fromManual;
    }
}
