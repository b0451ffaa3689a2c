/*
 * Shows users as rows with an avatar, a nickname, a remark wrapped in slashes and a follow button
 * styled by is_following, plus a divider on every row but the last. Taps go to the
 * RecommendUserViewHolder passed in. The avatar calls openHomePage with the user's snsId. The
 * follow button logs an event and calls followUser with the snsId and the follow state as bound.
 * The adapter never changes is_following itself, so a new state shows only after the list entry is
 * updated and the adapter is notified.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.friend.RecommendUserViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserBean> users;
    /**
     * Receives every avatar and follow tap; it must be non-null, because the click handlers call
     * it without a check.
     */
    private RecommendUserViewHolder listener;

    public UserListAdapter(Context context, ArrayList<UserBean> users, RecommendUserViewHolder l) {
        this.context = context;
        this.users = users;
        this.listener = l;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        UserItemHolder holder;
        if (convertView == null) {
            holder = new UserItemHolder();
            convertView = View.inflate(context, R.layout.layout_user_info, null);
            holder.faceView = (RoundImageView) convertView.findViewById(R.id.riv_item_face);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.remarkView = (TextView) convertView.findViewById(R.id.tv_mark);
            holder.followButton = (TextView) convertView.findViewById(R.id.tv_add_attention);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holder);
        } else {
            holder = (UserItemHolder) convertView.getTag();
        }
        // Captured as final so the listeners act on the user this row was bound to.
        final UserBean user = users.get(position);
        if (!TextUtils.isEmpty(user.face)) {
            // The default face serves as the placeholder while the URL loads, and is set directly
            // when there is no URL.
            CommonUtils.loadImageWithPlaceholder(context, holder.faceView, user.face, R.drawable.sns_face_default);
        } else {
            holder.faceView.setImageResource(R.drawable.sns_face_default);
        }
        holder.faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.openHomePage(user.snsId);
            }
        });
        holder.nameView.setText(user.nick);
        holder.remarkView.setText(formatRemark(user.remark));
        // Both branches set the background, the text and the colour, so a recycled row never keeps
        // another user's button style.
        if (user.is_following) {
            holder.followButton.setBackgroundResource(R.drawable.rectangle_white);
            holder.followButton.setText(R.string.added_attention);
            holder.followButton.setTextColor(CommonUtils.getContext().getResources()
                    .getColor(R.color.recomend_text_color_50));
        } else {
            holder.followButton.setBackgroundResource(R.drawable.rectangle_blue);
            holder.followButton.setText(R.string.add_attention);
            holder.followButton.setTextColor(CommonUtils.getContext().getResources()
                    .getColor(R.color.white));
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "2");
                // The state passed is the one shown when the row was bound, not a value fetched
                // again.
                listener.followUser(user.snsId, user.is_following);
            }
        });
        // Only the last row hides its divider; every other row shows it again, in case it was
        // recycled from a last row.
        if (position == users.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * A null or empty remark gives ""; otherwise the remark is wrapped in slashes, for example
     * "abc" becomes "/abc/".
     */
    public String formatRemark(String remark){
        return TextUtils.isEmpty(remark) ? "" : "/" + remark + "/";
    }

    /**
     * Holds one row's views so that rebinding does not search the layout again.
     */
    class UserItemHolder {
        public RoundImageView faceView;
        public TextView nameView;
        public TextView remarkView;
        public TextView followButton;
        public ImageView dividerView;
    }
}
