/*
 * Feeds an expandable list of forum users split into a moderator group and a nice group, both
 * filled from one CelebrityInfo passed to setData. setData copies mo_list and ma_list into their
 * own lists and also into allUsers. Every count, header and row decision then depends on which of
 * the two lists are empty: two non-empty lists give two groups, and one non-empty list gives a
 * single group backed by allUsers. getUser turns a (group, child) pair into a user, and
 * getChildView binds that user, tagging the follow button and avatar with it and routing their
 * clicks to the activity. Header and row views are recycled through holder objects kept in each
 * view's tag.
 */
package com.dradenix.forum.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.mqn.entity.CelebrityInfo;

import java.util.ArrayList;

public class CelebrityAdapter extends BaseExpandableListAdapter {
    /**
     * Serves as inflater context, string source and click listener for follow and avatar taps, so
     * it must implement View.OnClickListener.
     */
    private final CelebrityActivity activity;
    /**
     * Moderators followed by nice users, in setData order. It is read directly only when fewer
     * than two groups exist, and then it holds just the entries of the one non-empty list.
     */
    private final ArrayList<CelebrityInfo.User> allUsers;
    private final int hotColor;
    private final int moderatorColor;
    private final int niceColor;
    /**
     * Last non-null data set, read only for its name in the fallback medal text. It stays null
     * until setData receives data.
     */
    private CelebrityInfo celebrityInfo;
    private ArrayList<CelebrityInfo.User> moderatorUsers;
    private ArrayList<CelebrityInfo.User> niceUsers;

    public CelebrityAdapter(CelebrityActivity activity) {
        this.activity = activity;
        hotColor = Color.parseColor("#ffff8200");
        moderatorColor = Color.parseColor("#1094ed");
        niceColor = Color.parseColor("#ff8200");
        niceUsers = new ArrayList<>();
        moderatorUsers = new ArrayList<>();
        allUsers = new ArrayList<>();
    }

    /**
     * Picks the follow-button drawable from the user's type: 1 gives has_attention_selector, 2
     * gives attention_each_other_selector, and any other value gives attention_selector.
     */
    public void setAttentionIcon(int type, ImageView followButton) {
        if (type == 1) {
            followButton.setImageResource(R.drawable.has_attention_selector);
        } else if (type == 2) {
            followButton.setImageResource(R.drawable.attention_each_other_selector);
        } else {
            followButton.setImageResource(R.drawable.attention_selector);
        }
    }

    /**
     * A null argument is ignored and the previous lists stay shown. Otherwise all three lists are
     * replaced rather than appended, so repeated calls don't duplicate users. mo_list and ma_list
     * must be non-null, because addAll rejects null.
     */
    public void setData(CelebrityInfo celebrityInfo) {
        if (celebrityInfo != null) {
            this.celebrityInfo = celebrityInfo;
            moderatorUsers.clear();
            niceUsers.clear();
            moderatorUsers.addAll(celebrityInfo.mo_list);
            niceUsers.addAll(celebrityInfo.ma_list);
            allUsers.clear();
            // allUsers keeps moderators first. When one list is empty, allUsers has the same
            // entries as the other list, which is what the single-group paths rely on.
            allUsers.addAll(celebrityInfo.mo_list);
            allUsers.addAll(celebrityInfo.ma_list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        // One group per non-empty list. Moderators [a, b] with nice [] give 1, both lists
        // non-empty give 2, and both empty give 0.
        return moderatorUsers.isEmpty() || niceUsers.isEmpty() ? moderatorUsers.isEmpty() && niceUsers.isEmpty() ? 0 : 1 : 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With two groups, group 0 is moderators and group 1 is nice. With one group, allUsers
        // holds only the non-empty list, so its size is that group's count; with no groups it is
        // 0.
        if (getGroupCount() == 2) {
            if (groupPosition == 0) {
                return moderatorUsers.size();
            } else if (groupPosition == 1) {
                return niceUsers.size();
            }
        }
        return allUsers.size();
    }

    /**
     * Users are reached through getUser rather than getGroup or getChild. These return null and
     * the ids are constant, and hasStableIds reports false.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.celebrity_moderator_header, parent, false);
            holder = new GroupHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.lable);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // With a single group, position 0 takes the style of whichever list has data. An empty
        // moderator list therefore makes the only header read as the nice area.
        int groupCount = getGroupCount();
        if (groupCount == 2) {
            bindGroupHeader(holder, groupPosition);
        } else if (groupCount == 1) {
            if (!moderatorUsers.isEmpty()) {
                bindGroupHeader(holder, 0);
            } else {
                bindGroupHeader(holder, 1);
            }
        }
        return convertView;
    }

    /**
     * Index 0 means moderator text and moderatorColor; any other value means nice-area text and
     * niceColor. Callers map group positions to this index.
     */
    private void bindGroupHeader(GroupHolder holder, int groupPosition) {
        if (groupPosition == 0) {
            holder.labelView.setText(activity.getString(R.string.moderator_area));
            holder.lineView.setBackgroundColor(moderatorColor);
            holder.labelView.setTextColor(moderatorColor);
        } else {
            holder.labelView.setText(activity.getString(R.string.nice_area));
            holder.lineView.setBackgroundColor(niceColor);
            holder.labelView.setTextColor(niceColor);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when childPosition is outside the chosen list, so positions
     * must come from getChildrenCount. Example: moderators [m1] and nice [n1, n2] with group 1,
     * child 1 give n2. With moderators empty, group 0, child 1 gives allUsers[1], which is also
     * n2.
     */
    public CelebrityInfo.User getUser(int groupPosition, int childPosition) {
        if (getGroupCount() == 2) {
            if (groupPosition == 0) {
                return moderatorUsers.get(childPosition);
            } else if (groupPosition == 1) {
                return niceUsers.get(childPosition);
            }
        }
        return allUsers.get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_celebrity, parent, false);
            holder = new ChildHolder();
            holder.numView = (TextView) convertView.findViewById(R.id.num);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.hotNumView = (TextView) convertView.findViewById(R.id.hot_num);
            holder.perfectNumView = (TextView) convertView.findViewById(R.id.perfect_num);
            holder.totalNumView = (TextView) convertView.findViewById(R.id.total_num);
            holder.followButton = (ImageView) convertView.findViewById(R.id.active_follow);
            holder.faceIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.divider = convertView.findViewById(R.id.foot_divider);
            holder.medalView = (TextView) convertView.findViewById(R.id.medal);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        CelebrityInfo.User user = getUser(groupPosition, childPosition);
        // The user tag tells the activity's click handler which row's follow button was tapped.
        // Listener and tag are set again further down.
        holder.followButton.setOnClickListener(activity);
        holder.followButton.setTag(user);
        // The rank number is 1-based within its group; bindChildState hides it for moderator-style
        // rows.
        holder.numView.setText(String.valueOf(childPosition + 1));
        holder.nameView.setText(user.nick);
        if (!TextUtils.isEmpty(user.rank_name)) {
            holder.medalView.setText(user.rank_name);
        } else {
            // Users with no rank name fall back to a moderator label formatted with the data set's
            // name, or with an empty name before any data arrives.
            holder.medalView.setText(activity.getString(R.string.moderator, celebrityInfo == null ? "" : celebrityInfo.name));
        }
        // Empty counts display as 0, and the formatted string goes through fromHtmlWithHighlight
        // with hotColor.
        holder.hotNumView.setText(ForumUtil.fromHtmlWithHighlight(activity.getString(R.string.hot_nums, TextUtils.isEmpty(user.hot_num) ? "0" : user.hot_num), hotColor));
        holder.perfectNumView.setText(ForumUtil.fromHtmlWithHighlight(activity.getString(R.string.nice_nums, TextUtils.isEmpty(user.cream_num) ? "0" : user.cream_num), hotColor));
        // The visibility set here is overwritten by bindChildState below, which decides whether
        // the count views show for the row's group.
        if (!TextUtils.isEmpty(user.topic_num)) {
            holder.totalNumView.setVisibility(View.VISIBLE);
            holder.totalNumView.setText(ForumUtil.fromHtmlWithHighlight(
                    activity.getString(R.string.total_nums, TextUtils.isEmpty(user.topic_num) ? "0" : user.topic_num), hotColor));
        } else {
            holder.totalNumView.setText(ForumUtil.fromHtmlWithHighlight(
                    activity.getString(R.string.total_nums, "0"), hotColor));
        }

        // Uses the same mapping as getGroupView, so a row's style follows the list it really comes
        // from, not its raw group position when only one group exists.
        int groupCount = getGroupCount();
        if (groupCount == 2) {
            if (groupPosition == 0) {
                bindChildState(holder, 0);
            } else {
                bindChildState(holder, 1);
            }
        } else if (groupCount == 1) {
            if (!moderatorUsers.isEmpty()) {
                bindChildState(holder, 0);
            } else {
                bindChildState(holder, 1);
            }
        }
        // Only sex "2" uses the female placeholder; an empty or any other value uses the default
        // one.
        if (!TextUtils.isEmpty(user.sex) && user.sex.equals("2")) {
            ForumUtil.loadImageWithPlaceholderRes(holder.faceIcon, user.face, R.drawable.sns_female_face_default);
        } else {
            ForumUtil.loadImageWithPlaceholderRes(holder.faceIcon, user.face, R.drawable.sns_face_default);
        }
        if (!TextUtils.isEmpty(user.rank_icon)) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            ForumUtil.loadImageCropped(holder.rankIcon, user.rank_icon);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            holder.rankIcon.setVisibility(View.INVISIBLE);
        }

        // Follow state is re-applied on every bind, because a recycled row may last have shown
        // another user.
        holder.followButton.setVisibility(View.VISIBLE);
        holder.followButton.setOnClickListener(activity);
        setAttentionIcon(user.type, holder.followButton);
        holder.followButton.setTag(user);
        holder.faceIcon.setOnClickListener(activity);
        holder.faceIcon.setTag(user);
        // The divider after the group's last row is removed.
        boolean isLastChileView = isLastChild;
        if (isLastChileView) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Style 0 shows the name and medal only. Any other style shows the rank number and the three
     * count views and hides the medal.
     */
    private void bindChildState(ChildHolder holder, int groupPosition) {
        if (groupPosition == 0) {
            holder.numView.setVisibility(View.GONE);
            holder.hotNumView.setVisibility(View.GONE);
            holder.perfectNumView.setVisibility(View.GONE);
            holder.totalNumView.setVisibility(View.GONE);
            holder.medalView.setVisibility(View.VISIBLE);
        } else {
            holder.numView.setVisibility(View.VISIBLE);
            holder.hotNumView.setVisibility(View.VISIBLE);
            holder.perfectNumView.setVisibility(View.VISIBLE);
            holder.totalNumView.setVisibility(View.VISIBLE);
            holder.medalView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can't be selected as list items; taps are handled through the follow button and
        // avatar listeners.
        return false;
    }

    /**
     * Cached child-row views, stored in the row's tag so recycled rows skip findViewById.
     */
    private static class ChildHolder {
        public ImageView followButton;
        public ImageView rankIcon;
        public TextView hotNumView;
        public TextView totalNumView;
        public TextView nameView;
        public TextView numView;
        public TextView perfectNumView;
        public TextView medalView;
        public View divider;
        public ImageView faceIcon;
    }

    /**
     * Header label and colour line, cached in the header view's tag.
     */
    private static class GroupHolder {
        TextView labelView;
        View lineView;
    }
}
