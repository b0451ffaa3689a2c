/*
 * List adapter base that keeps a caller-supplied list and counts it for the ListView. It forwards
 * item clicks and long clicks to an optional listener and loads images with cropping. setItems
 * changes that same list in place and then asks the view to refresh.
 */
package com.dradenix.forum.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenix.forum.util.ForumUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 改造adapter
 *
 */
public class ForumBaseAdapter<T> extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener {
    protected ArrayList<T> items;
    protected Context context;
    private AdapterItemListener itemListener;

    // 数据与listview绑定
    public ForumBaseAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Null or empty input is ignored entirely, even with clearExist set, so this cannot empty the
     * list. Otherwise the new items are appended, after clearing when asked. The list given to the
     * constructor must be non-null for this to work.
     */
    public void setItems(ArrayList<T> items, boolean clearExist) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (clearExist) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null) ? (0) : (items.size());
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) itemListener.onItemClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the long click unconsumed, when no listener is set.
        return itemListener != null && itemListener.onItemLongClick(v);
    }

    /**
     * 加载图片
     *
     * @param ivPic
     * @param url
     */
    protected void loadImage(ImageView ivPic, String url) {
        ForumUtil.loadImageCropped(ivPic, url);
    }

    protected void loadImage(ImageView ivPic, String url, int placeHolder) {
        // A null or empty url shows the placeholder directly instead of starting a Picasso
        // request.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).fit().centerCrop().placeholder(placeHolder).into(ivPic);
        } else {
            ivPic.setImageResource(placeHolder);
        }
    }

    interface AdapterItemListener {
        void onItemClick(View view);

        boolean onItemLongClick(View view);
    }
}
