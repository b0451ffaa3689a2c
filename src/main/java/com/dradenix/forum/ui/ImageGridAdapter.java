/*
 * Grid adapter for the images picked for a post, where an item of type 1 is the "add image" tile
 * instead of a photo. Each cell shows either that tile or a cropped thumbnail with a delete
 * button. Tapping a thumbnail opens DelPictureActivity with the whole list and the tapped index,
 * and the delete button removes the item from the shared list and puts the add tile back at the
 * end if it is gone. The source value only chooses which analytics events each click logs.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.AnimationUtil2;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class ImageGridAdapter extends ForumBaseAdapter<ImageInfo> {

    private int imageSize;
    private ImageGridListener listener;
    /**
     * Chooses the analytics tags: 1, 2 and 3 each log their own events, and any other value logs
     * nothing.
     */
    private final int source;
    /**
     * The same list passed to the base class, so removals here change what the adapter shows.
     */
    private ArrayList<ImageInfo> images;

    public ImageGridAdapter(Context context, ArrayList<ImageInfo> items, int imageSize, int source) {
        super(context, items);
        this.imageSize = imageSize;
        this.source = source;
        images = items;
    }

    public void setListener(ImageGridListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Cells are never selectable as list items; every touch is handled by the click listeners set
     * on the child views in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.topic_image_item, parent, false);
            holder = new ViewHolder();
            holder.addImage = (ImageView) convertView.findViewById(R.id.iv_topic_add_image);
            holder.invisibleImage = (ImageView) convertView.findViewById(R.id.iv_topic_image_invisible);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_topic_image);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.topic_delete_comment_pic);
            holder.imageContainer = (FrameLayout) convertView.findViewById(R.id.fl_topic_image);

            // Sizes are set only when a cell is inflated, since a recycled view keeps them.
            AnimationUtil2.setImageSize(holder.addImage, imageSize, imageSize);
            AnimationUtil2.setImageSize(holder.invisibleImage, imageSize, imageSize);
            AnimationUtil2.setImageSize(holder.image, imageSize, imageSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // type 1 is the "add image" tile
        if (images.get(position).type == 1) {
            holder.imageContainer.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);
            // Skips reloading when this recycled cell already shows the same file, judged by the
            // ImageInfo tag set on the previous bind.
            if (holder.image.getTag() == null || !((ImageInfo) holder.image.getTag()).filePath.equals(images.get(position).filePath))
                ForumUtil.loadImageCropped(holder.image, "file://" + images.get(position).filePath);
        }
        // The tag set here is what the thumbnail click reads back to find which image was tapped.
        holder.invisibleImage.setTag(images.get(position));
        holder.image.setTag(images.get(position));
        holder.addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every click handler here acts only when ForumUtil.isClickTooFast() returns true.
                if (ForumUtil.isClickTooFast()) {
                    // Adding an image needs mounted external storage; otherwise a long toast is
                    // shown and the listener is not called.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (listener != null) {
                            listener.onAddImage();
                        }
                    } else {
                        Toast.makeText(ForumUtil.appContext, ForumUtil.appContext.getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        holder.invisibleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ForumUtil.isClickTooFast()) {
                    switch (source){
                        case 1:
                            EventManager.getInstance().logEvent(EVENT_TAG.POSTING_PIC_CLICK);
                            EventManager.getInstance().logEvent(EVENT_TAG.PIC_CLICK,"1");
                            break;
                        case 2:
                            EventManager.getInstance().logEvent(EVENT_TAG.FOLLOW_PIC_CLICK);
                            EventManager.getInstance().logEvent(EVENT_TAG.PIC_CLICK,"2");
                            break;
                        case 3:
                            EventManager.getInstance().logEvent(EVENT_TAG.PIC_CLICK,"4");
                            break;
                        default:
                            break;
                    }
                    ImageInfo item = (ImageInfo) v.getTag();

                    Intent intent = new Intent(context, DelPictureActivity.class);
                    intent.putExtra("total_iamge_id", images);
                    int pos = 0;
                    // Finds the tapped item by file path and keeps the first match; if none
                    // matches, index 0 is sent.
                    for (int i = 0; i < images.size(); i++) {
                        if (item.filePath.equals(images.get(i).filePath)) {
                            pos = i;
                            break;
                        }
                    }
                    intent.putExtra("current_pos", pos);
                    ((Activity) context).startActivityForResult(intent, 679);
                }
            }
        });

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ForumUtil.isClickTooFast()) {
                    switch (source){
                        case 1:
                            EventManager.getInstance().logEvent(EVENT_TAG.POSTING_DELETE_PIC_CLICK);
                            EventManager.getInstance().logEvent(EVENT_TAG.DELETE_PIC_CLICK,"1");
                            break;
                        case 2:
                            EventManager.getInstance().logEvent(EVENT_TAG.FOLLOW_DELETE_PIC_CLICK);
                            EventManager.getInstance().logEvent(EVENT_TAG.DELETE_PIC_CLICK,"2");
                            break;
                        case 3:
                            EventManager.getInstance().logEvent(EVENT_TAG.DELETE_PIC_CLICK,"5");
                            break;
                        default:
                            break;
                    }
                    // position is the one captured when this cell was last bound;
                    // notifyDataSetChanged rebinds the cells so later clicks see new positions.
                    images.remove(position);
                    // Keeps an add tile at the end: [a, b, c] with b deleted becomes [a, c], whose
                    // last item is not type 1, so a tile is appended to give [a, c, add]. If the
                    // tile was already last, nothing is added.
                    if (images.get(images.size() - 1).type != 1) {
                        images.add(new ImageInfo(1));
                    }
                    if (listener != null) {
                        listener.onImageDeleted();
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the host screen to open an image picker and to react after a deletion.
     */
    public static interface ImageGridListener {
        public void onAddImage();

        public void onImageDeleted();
    }

    public static class ViewHolder {
        public ImageView image;
        public ImageView invisibleImage;
        public ImageView addImage;
        public ImageView deleteImage;
        public FrameLayout imageContainer;
    }
}
