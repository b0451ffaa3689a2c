/*
 * Lists push messages, each row showing the message content and how long ago it was sent, with
 * view holders cached as tags on recycled rows.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.http.astapi.entity.PushList;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.util.TimeFormatter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PushAdapter extends BaseAdapter {
    private Context context;
    private List<PushList.PushInfo> pushInfos;

    public PushAdapter(Context context, List<PushList.PushInfo> pushInfos) {
        this.context = new WeakReference<Context>(context).get();
        this.pushInfos = pushInfos;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size is the row count.
        return pushInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PushInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushViewHolder pushViewHolder;
        if (convertView == null) {
            pushViewHolder = new PushViewHolder();
            // Inflated without a parent, so the root's XML layout parameters are not resolved
            // against the list.
            convertView = View.inflate(context, R.layout.item_zaker_pushmanager, null);
            pushViewHolder.titleView = (TextView) convertView.findViewById(R.id.title_zaker_pushmanager);
            pushViewHolder.timeView = (TextView) convertView.findViewById(R.id.time_zaker_pushmanager);
            convertView.setTag(pushViewHolder);
        } else {
            pushViewHolder = (PushViewHolder) convertView.getTag();
        }
        PushList.PushInfo pushInfo = pushInfos.get(position);
        pushViewHolder.titleView.setText(pushInfo.content);
        // ts is treated as seconds and multiplied by 1000L in long arithmetic to get milliseconds.
        // With int arithmetic, a value such as 1,500,000,000 times 1000 would exceed the int
        // range.
        pushViewHolder.timeView.setText(TimeFormatter.formatTimeAgo(pushInfo.ts * 1000L));
        return convertView;
    }

    private class PushViewHolder {
        public TextView titleView;
        public TextView timeView;
    }
}
