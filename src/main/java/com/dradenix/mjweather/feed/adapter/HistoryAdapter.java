/*
 * Backs a list of articles. Each row shows an image, loaded from a fixed CDN prefix plus a stored
 * path, and a vertically centred title, with the praise and comment views hidden. The constructor
 * copies four parallel lists that getView reads at the same position, and the row count comes from
 * the id list alone.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    /**
     * Parallel lists: index i in each belongs to the same row, so each list must be at least as
     * long as ids or getView throws IndexOutOfBoundsException.
     */
    private List<Integer> ids = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> commentCounts = new ArrayList<>();
    private Context context;

    public HistoryAdapter(Context context, List<Integer> articleIds, List<String> titles, List<String> titleImageUrl, List<String> commentCounts) {
        this.context = context;
        // Copies each list so that later changes to the caller's lists do not reach the adapter.
        // Note that the second argument fills imagePaths and the third fills titles.
        this.ids.addAll(articleIds);
        this.imagePaths.addAll(titles);
        this.titles.addAll(titleImageUrl);
        this.commentCounts.addAll(commentCounts);
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // Standard recycling: a new row is inflated and its views are cached in a holder stored as
        // the tag, and a recycled row reuses that holder.
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_history, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_fhn_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.praiseView = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        int id = ids.get(position);
        String imagePath = imagePaths.get(position);
        String title = titles.get(position);
        String commentCount = commentCounts.get(position);
        // The stored path is appended to a fixed CDN prefix and loaded with a default drawable.
        ImageLoader.loadImage(context, "http://cdn.example/images/fdstrmsa/" + imagePath, holder.icon, R.drawable.zaker_default_image);
        holder.titleView.setText(title);
        // Layout params are rebuilt on every bind, so recycled rows get the same full-size,
        // vertically centred title.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        holder.titleView.setLayoutParams(params);
        holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
        // INVISIBLE, unlike GONE, keeps the praise and comment views' space in the row layout.
        holder.praiseView.setVisibility(View.INVISIBLE);
        holder.commentView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private class HistoryViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView praiseView;
        public TextView commentView;
    }
}
