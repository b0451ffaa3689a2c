/*
 * Loads the selected and unselected images of an AdBlocking through Picasso on a background thread
 * and joins them into one StateListDrawable. The drawable shows the selected image for the
 * selected state and the unselected image when the view is neither focused, selected nor pressed.
 * The result is null unless both images load.
 */
package com.dradenix.mjad.tab.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

public class BlockingSelectorTask extends MJAsyncTask<Void, Void, StateListDrawable> {

    private final AdBlocking blocking;
    private Context context;

    public BlockingSelectorTask(Context context, AdBlocking blocking) {
        super(ThreadPriority.NORMAL);
        this.context = context;
        this.blocking = blocking;
    }

    @Override
    protected StateListDrawable doInBackground(Void ... voids) {
        // Each target size is half the stored width and height, taken as dp. For example, a width
        // of 96 becomes 48dp and is then converted with DeviceUtil.dpToPx. Both image infos are
        // used without a null check, so both must be set.
        Drawable stateUnselect = loadDrawable(blocking.unselectImageInfo.imageUrl, DeviceUtil.dpToPx(blocking.unselectImageInfo.width / 2.0F), DeviceUtil.dpToPx(blocking.unselectImageInfo.height / 2.0F));
        Drawable stateSelect = loadDrawable(blocking.selectImageInfo.imageUrl, DeviceUtil.dpToPx(blocking.selectImageInfo.width / 2.0F), DeviceUtil.dpToPx(blocking.selectImageInfo.height / 2.0F));

        StateListDrawable stateListDrawable = null;
        if (stateUnselect != null && stateSelect != null) {
            stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match, so the selected entry
            // comes first. A view that is focused or pressed but not selected matches neither
            // entry.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, stateSelect);
            stateListDrawable.addState(new int[]{
                    -android.R.attr.state_focused,
                    -android.R.attr.state_selected,
                    -android.R.attr.state_pressed
            }, stateUnselect);
        }
        return stateListDrawable;
    }

    /**
     * Picasso's get() blocks until the bitmap is resized to width by height; any exception is
     * printed and null is returned.
     */
    private Drawable loadDrawable(String imageUrl, int width, int height) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = Picasso.with(context).load(imageUrl).resize(width, height).get();
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
