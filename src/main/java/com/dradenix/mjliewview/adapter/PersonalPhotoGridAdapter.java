/*
 * Shows one group of pictures as a grid of square thumbnails, each itemSize pixels wide and high.
 * When showAddButton is set and isSelf is false, the constructor puts a placeholder UserPicture at
 * the front of the caller's own list. getView draws that first cell of group 0 as an add-photo
 * image that opens a PhotoPickerDialog. Every other cell loads a thumbnail built from picture.path
 * and opens PictureActivity for result 459. Every item reports itself disabled, so taps are
 * handled only by the listeners set on each image.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dradenix.http.ugc.bean.UserPicture;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.view.PhotoPickerDialog;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotoGridAdapter extends BaseAdapter {
    /**
     * Side length in pixels of each square cell; it is also passed to the image as its width.
     */
    private final int itemSize;
    private final boolean showAddButton;
    private Activity activity;
    private List<UserPicture> pictures = new ArrayList<UserPicture>();
    /**
     * Index of this grid's group in the enclosing list; only group 0 can show the add cell.
     */
    private final int groupIndex;
    private boolean isSelf = false;

    public PersonalPhotoGridAdapter(Activity activity, List<UserPicture> pictures, int itemSize,
            boolean showAddButton, int groupIndex, boolean isSelf) {
        this.showAddButton = showAddButton;
        this.activity = activity;
        this.isSelf=isSelf;
        // The placeholder goes into the passed list itself, so the caller's list grows by one, and
        // each adapter built this way on the same list adds another placeholder.
        if (showAddButton && !this.isSelf) {
            UserPicture addButton = new UserPicture();
            // getView finds the add cell by group index and position, not by this id.
            addButton.id = "-100";
            pictures.add(0, addButton);
        }
        this.pictures = pictures;
        this.itemSize = itemSize;
        this.groupIndex = groupIndex;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        PhotoItemHolder vh = null;
        if (convertView == null) {
            vh = new PhotoItemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.personal_grid_view_item, null);
            vh.image = (RemoteImageView) convertView
                    .findViewById(R.id.riv_presonal_live_view);
            // Square cell: both dimensions are itemSize, the column width chosen by the enclosing
            // adapter.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize,
                    itemSize));
            vh.image.setBorder(false);
            vh.image.setBackgroundColor(-1249548);
            vh.image.setImageWidth(itemSize);
            vh.image.setDrawingCacheEnabled(true);
            vh.image.setIsNeedBlackBkg(true);
            convertView.setTag(vh);
        } else {
            vh = (PhotoItemHolder) convertView.getTag();
        }

        try {
            // The add cell needs all three conditions: first group, first position, and the same
            // flags that made the constructor insert the placeholder.
            if ((groupIndex == 0 && postion == 0) && showAddButton && !isSelf) {
                vh.image.setBackgroundResource(R.drawable.personal_photo);
                vh.image.setDrawingCacheEnabled(false);
                vh.image.setIsNeedBlackBkg(false);

                vh.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventManager.getInstance().logEvent(
                                EVENT_TAG.NEW_LIVEVIEW_CAMERA_CLICK, "4");
                        // The dialog is titled with the live_photo_select string and shown on the
                        // adapter's activity.
                        new PhotoPickerDialog(activity, activity
                                .getString(R.string.live_photo_select)).show();
                    }
                });

            } else {
                // This background shows until the thumbnail has loaded.
                vh.image.setBackgroundResource(R.drawable.personal_unload);
                // postion indexes the list as it is now, which includes the placeholder when one
                // was inserted.
                final UserPicture picture = pictures.get(postion);
                // The thumbnail URL is the fixed prefix followed by picture.path; the same string
                // is passed to loadImage below.
                vh.image.setUrl("http://cdn.photo-host.example/images/pthumb/" + picture.path);
                vh.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isClickAllowed()) {
                            EventManager.getInstance().logEvent(
                                    EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "5");
                            // The tapped image gets the same background colour it was given when
                            // the row was inflated.
                            v.setBackgroundColor(-1249548);
                            Intent it = new Intent();
                            it.putExtra("picFrom", "PersonalPhotoFragment");
                            it.putExtra("picID", picture.id);
                            it.setClass(activity, PictureActivity.class);
                            // Request code 459 comes back to the activity's onActivityResult when
                            // PictureActivity finishes.
                            activity.startActivityForResult(it, 459);
                        }
                    }
                });
                CommonUtils.loadImage(activity, vh.image, "http://cdn.photo-host.example/images/pthumb/"
                        + picture.path);
            }

        } catch (Exception e) {
            // Binding errors are logged, and the cell is returned as far as it was bound.
            Logger.error("chuan", e);
        }
        return convertView;
    }

    private class PhotoItemHolder {

        /**
         * The single image view of a grid cell, found once when the cell is inflated.
         */
        public RemoteImageView image;

    }
}
