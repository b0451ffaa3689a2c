/*
 * Binds a list of likes to rows that show an avatar and a trimmed nickname, with a divider above
 * every row except the first. Each inflated row keeps a LikeItemHolder in its tag, so recycled
 * rows skip the findViewById lookups. Tapping an avatar, when CommonUtils allows the click, logs
 * an event and opens the liker's home page with an "sns_id" extra. The list is kept by reference,
 * so changes made by the caller show up after the adapter is notified.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.GetCommentResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class LikeListAdapter extends BaseAdapter {
    private Context context;
    private List<GetCommentResp.Like> likes;

    public LikeListAdapter(Context context, List<GetCommentResp.Like> likes) {
        this.context = context;
        this.likes = likes;
    }

    @Override
    public int getCount() {
        // likes must be non-null; getCount, getItem and the click handler all read it directly.
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LikeItemHolder holder;
        // A holder is created only when a row is first inflated; recycled rows get theirs back
        // from the tag.
        if (convertView == null) {
            holder = new LikeItemHolder();
            convertView = View.inflate(context, R.layout.sns_praise_list_item, null);
            holder.faceView = (RemoteImageView) convertView.findViewById(R.id.praiseHead);
            holder.nameView = (TextView) convertView.findViewById(R.id.praiseName);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.item_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (LikeItemHolder) convertView.getTag();
        }
        // The visibility is set in both branches because a recycled row may have been bound at
        // position 0 before and still have its divider hidden.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        try {
            // A position past the end of the list leaves the row with whatever it showed before.
            if (position < likes.size()) {
                holder.faceView.setTag(likes.get(position).face);
                // A null or empty face URL gets the default drawable, so a recycled row does not
                // keep another user's avatar.
                if (!TextUtils.isEmpty(likes.get(position).face)) {
                    CommonUtils.loadImage(context, holder.faceView, likes.get(position).face);
                } else {
                    holder.faceView.setImageResource(R.drawable.sns_face_default);
                }
                holder.faceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isClickAllowed()) {
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
                            // The like is read at click time through the captured position, so it
                            // is whatever entry sits at that index when the avatar is tapped.
                            GetCommentResp.Like like = likes.get(position);
                            Intent it = new Intent();
                            it.putExtra("sns_id", like.sns_id);
                            CommonUtils.startHomePage(context, it);
                        }
                    }
                });
                // A null nick is shown as an empty name, so a recycled row does not keep its
                // previous text.
                holder.nameView.setText(likes.get(position).nick == null ? "" : likes.get(position).nick.trim());
                // Size and colour are set on every bind, overriding whatever the layout gives the
                // name view.
                holder.nameView.setTextSize(17);
                holder.nameView.setTextColor(0xff141619);
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, and the row is still returned with
            // whatever it had bound so far.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the three child views of one row so that rebinding does not search the layout again.
     */
    public static class LikeItemHolder {
        public RemoteImageView faceView;
        public TextView nameView;
        public ImageView dividerView;
    }

}
