/*
 * Drives a ListView of comments. The constructor creates a CommentAdapter and attaches it to the
 * list. Callers fill the shared comments list returned by getComments and set commentType,
 * commentCount and the action listener. The adapter's getView then renders each row; its header,
 * title and content layout depend on the row position, hotCount and commentType. Tapping a row's
 * content area opens a dialog menu built by CommentMenuClickListener. Its buttons go to a single
 * CommentMenuItemListener, which checks the network and then calls the matching
 * CommentActionListener callback with that row's SkinCommentsInfo.
 */
package com.dradenix.skinshop.entiy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * 评论适配器
 */
public class SkinCommentList {
    /**
     * When this equals the logged-in account id, the row menu treats the viewer as the owner. The
     * delete item becomes the bottom entry, and for airnut_comment the gag or ungag item appears.
     */
    private String ownerId;// 动态发送者的uid，有些地方无此值
    /**
     * 回复回调
     */
    private CommentActionListener listener;
    /**
     * 评论集合,热门评论和新评论
     */
    private final ArrayList<SkinCommentsInfo> comments = new ArrayList<>();
    /**
     * 热门评论的数量,即热门评论的数量在评论总表条目数的前几个
     */
    private int hotCount = 0;
    private final ListView listView;
    private final Activity activity;
    /**
     * 适配器对象
     */
    public final CommentAdapter adapter;
    /**
     * Used only to inflate the dialog menu layout. Row views use the adapter's own inflater.
     */
    private final LayoutInflater inflater;
    /**
     * The values "airnut_comment", "aqi_comment" and "skin" switch off titles, change the menu
     * layout and reformat content. Null or empty behaves like any other type.
     */
    private String commentType;
    /**
     * Parsed with Integer.parseInt when row 0 is bound, so a non-numeric value makes getView throw
     * NumberFormatException.
     */
    public String commentCount;

    /**
     * The adapter is attached before any comments exist. Cache color hint 0 is transparent, and
     * the transparent selector is drawn on top of the row content.
     */
    public SkinCommentList(ListView listView, Activity activity) {
        this.listView = listView;
        this.activity = activity;
        this.adapter = new CommentAdapter(this.activity);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setSelector(R.color.transparent);
        listView.setDrawSelectorOnTop(true);
    }

    public CommentAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the live list, not a copy. Callers change it directly and must notify the adapter,
     * since nothing in this class calls notifyDataSetChanged.
     */
    public ArrayList<SkinCommentsInfo> getComments() {
        return comments;
    }

    /**
     * Only the row-0 header reads this value, so it takes effect on the next getView for position
     * 0.
     */
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Setting commentType after the delegating constructor is fine because getView and the click
     * listeners read it on each call.
     */
    public SkinCommentList(ListView listView, Activity activity, String commentType) {
        this(listView, activity);
        this.commentType = commentType;
    }

    /**
     * 设置回复点击回调
     *
     * @param listener 回调接口
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * The URL is stored as the view's tag. When there is no URL, any pending Picasso request for
     * this view is cancelled, so a recycled row cannot later receive the previous row's image.
     */
    private void bindFace(final int position, final ViewHolder holder) {
        holder.face.setTag(comments.get(position).face);
        if (!TextUtils.isEmpty(comments.get(position).face)) {
            Picasso.with(activity).load(comments.get(position).face).placeholder(R.drawable.sns_face_default)
                    .into(holder.face);
        } else {
            Picasso.with(activity).cancelRequest(holder.face);
        }
        holder.face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Ad rows keep their raw date string. Other rows are turned into relative text using the
     * pattern "yyyy-MM-dd HH:mm". If the conversion throws, the unconverted string is shown.
     */
    private void bindDate(int position, ViewHolder holder) {
        String date = comments.get(position).date;
        // 淘宝广告不做时间转换
        if (!comments.get(position).isAd) {
            try {
                date = SkinShopUtils.getTimeAgoText(date, "yyyy-MM-dd HH:mm", true);
            } catch (Exception e) {
            }
        }
        holder.timeView.setText(date);
    }

    /**
     * 绑定评论回复点击监听事件（用VIEW的Tag获取ViewHolder， 减少重新调用findViewId操作）
     *
     * @param view 根节点视图
     */
    private void bindReplyClick(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.contentLayout.setOnClickListener(new CommentMenuClickListener(view));
    }

    /**
     * Shows the network toast and returns false when offline, otherwise returns true.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = false;
        if (!DeviceUtil.isNetworkConnected()) {
            Toast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show();
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * One instance is created per opened dialog and shared by every menu button; it dispatches on
     * the clicked view's id. When the device is offline it returns before dismissing, so the
     * dialog stays open.
     */
    private class CommentMenuItemListener implements View.OnClickListener {
        final SkinCommentsInfo info;
        final Dialog dialog;
        final int position;
        final ArrayList<SkinCommentsInfo> comments;

        public CommentMenuItemListener(ArrayList<SkinCommentsInfo> commentList,
                                       SkinCommentsInfo info, Dialog dialog, int position) {
            this.info = info;
            this.dialog = dialog;
            this.position = position;
            this.comments = commentList;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens unless SkinShopUtils.isNotFastClick() returns true.
            if (SkinShopUtils.isNotFastClick()) {
                if (!DeviceUtil.isNetworkConnected()) {
                    Toast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                int id = v.getId();
                if (id == R.id.btn_delete) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDelete(info);
                    }

                } else if (id == R.id.btn_gag) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onGag(info);
                    }

                } else if (id == R.id.btn_ungag) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onUngag(info);
                    }

                } else if (id == R.id.btn_save_to_sd) {
                    // This button is relabelled as the reply item when the menu is built. The list
                    // scrolls to the comment before the onSaveToSd callback.
                    listView.setSelection(position);
                    dialog.dismiss();
                    if (isNetworkAvailable() && listener != null) {
                        listener.onSaveToSd(info);
                    }

                } else if (id == R.id.btn_report) {
                    // Unlike the other branches, report calls the listener before dismissing the
                    // dialog.
                    if (listener != null) {
                        listener.onReport(info);
                    }
                    dialog.dismiss();

                } else if (id == R.id.tv_send_comment_like) {
                    // The like state is the string field commentIsLike. Only the exact value
                    // "true" counts as already liked and shows the toast; anything else goes to
                    // likeComment.
                    if (SkinShopUtils.isNotNullOrEmpty(info.commentIsLike)
                            && info.commentIsLike.equals("true")) {// 已经点过赞了
                        Toast.makeText(activity, R.string.has_like_comment, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        likeComment(comments, info);
                    }
                    dialog.dismiss();
                }
            }
        }
    }

    public void likeComment(ArrayList<SkinCommentsInfo> commentList, SkinCommentsInfo info) {

    }

    /**
     * Each callback receives the SkinCommentsInfo of the tapped row. The reply item of the menu
     * arrives as onSaveToSd.
     */
    public interface CommentActionListener {
        void onReport(SkinCommentsInfo info);

        void onSaveToSd(SkinCommentsInfo info);

        void onDelete(SkinCommentsInfo info);

        void onGag(SkinCommentsInfo info);

        void onUngag(SkinCommentsInfo info);
    }

    /**
     * Built once per inflated row by bindReplyClick. userId is read from SkinShopPref when the
     * listener is constructed, not at click time.
     */
    private class CommentMenuClickListener implements View.OnClickListener {
        final ViewHolder holder;
        String userId = SkinShopPref.getInstance().getAccountId();

        public CommentMenuClickListener(View view) {
            holder = (ViewHolder) view.getTag();
        }

        @Override
        public void onClick(View v) {
            if (SkinShopUtils.isNotFastClick()) {
                // Only clicks on the row's contentLayout go on. Its tag is the same ViewHolder,
                // set in getView.
                if (!v.equals(holder.contentLayout)) {
                    return;
                }
                // The position is read from the tag at click time because the recycled row may
                // have been rebound to a different index since the listener was created.
                ViewHolder holder = (ViewHolder) v.getTag();
                int position = holder.position;
                SkinCommentsInfo info = comments.get(position);
                if (info != null) {

                    // 淘宝广告
                    if (info.isAd) {
                        // Ad rows forward the click to the ad layout instead of opening the menu.
                        holder.taobaoLayout.performClick();
                    }
                    // 普通评论
                    else {
                        // A fresh dialog is inflated from sns_picture_menu on every click, so
                        // visibility changes made here never carry over to the next menu.
                        final Dialog dialog = new Dialog(activity, R.style.dialog_report);
                        View view = inflater.inflate(R.layout.sns_picture_menu, null);
                        dialog.setContentView(view);

                        TextView tvSendCommentLike = (TextView) view.findViewById(R.id.tv_send_comment_like);
                        ImageView ivSendCommentLike = (ImageView) view.findViewById(R.id.iv_send_comment_like);
                        TextView replyView = (TextView) view.findViewById(R.id.btn_save_to_sd);
                        TextView btnReport = (TextView) view.findViewById(R.id.btn_report);
                        ImageView ivReport = (ImageView) view.findViewById(R.id.iv_report);
                        TextView btnDelete = (TextView) view.findViewById(R.id.btn_delete);
                        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                        TextView cancleView = (TextView) view.findViewById(R.id.btn_cancle);
                        TextView gagTextView = (TextView) view.findViewById(R.id.btn_gag);
                        ImageView gagImg = (ImageView) view.findViewById(R.id.iv_gag);
                        TextView ungagTextView = (TextView) view.findViewById(R.id.btn_ungag);
                        ImageView ungagImg = (ImageView) view.findViewById(R.id.iv_ungag);

                        // The save-to-SD button serves as the reply item. The cancel item and the
                        // delete icon are always hidden.
                        replyView.setText(R.string.reply);
                        btnReport.setText(R.string.liveview_popwindow_report_comment);
                        cancleView.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.GONE);

                        // 每种评论样式的差异化
                        if (SkinShopUtils.isNotNullOrEmpty(commentType)
                                && (commentType.equals("airnut_comment")
                                || commentType.equals("aqi_comment") || commentType
                                .equals("skin"))) {
                            tvSendCommentLike.setVisibility(View.GONE);
                            ivSendCommentLike.setVisibility(View.GONE);
                            replyView.setBackgroundResource(R.drawable.common_dialog_top_selector);
                            LinearLayout.LayoutParams replyParam = (LinearLayout.LayoutParams) replyView
                                    .getLayoutParams();
                            replyParam.height = (int) (57 * DeviceUtil
                                    .getDensity());
                            replyView.requestLayout();
                        } else {
                            tvSendCommentLike.setVisibility(View.VISIBLE);
                            ivSendCommentLike.setVisibility(View.VISIBLE);
                            replyView
                                    .setBackgroundResource(R.drawable.common_dialog_middle_selector);
                            LinearLayout.LayoutParams replyParam = (LinearLayout.LayoutParams) replyView
                                    .getLayoutParams();
                            replyParam.height = (int) (48 * DeviceUtil
                                    .getDensity());
                            replyView.requestLayout();
                        }
                        // 发状态的用户可以删除回复
                        if (!SkinShopUtils.isNullOrEmpty(ownerId)
                                && ownerId.equals(userId)) {
                            btnDelete.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                            LinearLayout.LayoutParams deleteParam = (LinearLayout.LayoutParams) btnDelete
                                    .getLayoutParams();
                            deleteParam.height = (int) (57 * DeviceUtil
                                    .getDensity());
                            btnDelete.requestLayout();
                            if (info.snsId.equals(userId)) {// 自己的回复不能被举报
                                btnReport.setVisibility(View.GONE);
                                ivReport.setVisibility(View.GONE);
                            }
                            // The empty branch skips gag controls unless commentType is
                            // airnut_comment and the comment is not the viewer's own. Otherwise
                            // info.isGag selects whether ungag or gag is made visible.
                            if (SkinShopUtils.isNullOrEmpty(commentType)
                                    || !commentType.equals("airnut_comment")
                                    || info.snsId.equals(userId)) {// 灵敏盒的评论才有禁言功能
                                // ,且自己不能禁言自己
                            } else {
                                if (info.isGag) {// 已经被禁言了
                                    ungagTextView.setVisibility(View.VISIBLE);
                                    ungagImg.setVisibility(View.VISIBLE);
                                } else {// 可以被禁言
                                    gagTextView.setVisibility(View.VISIBLE);
                                    gagImg.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Non-owner branch. On the viewer's own comment, delete is the bottom
                            // entry and report is hidden. On someone else's comment, delete is
                            // hidden and report becomes the 57 dp bottom entry.
                            if (info.snsId.equals(userId)) {
                                // 回复是自己的评论,且不能被举报那么删除按钮为底部
                                btnDelete
                                        .setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                                LinearLayout.LayoutParams deleteParam = (LinearLayout.LayoutParams) btnDelete
                                        .getLayoutParams();
                                deleteParam.height = (int) (57 * DeviceUtil
                                        .getDensity());
                                btnDelete.requestLayout();
                                // 屏蔽举报
                                btnReport.setVisibility(View.GONE);
                                ivReport.setVisibility(View.GONE);
                            } else {
                                // 回复是其他人的评论,那么屏蔽了删除条目,举报为底部
                                btnDelete.setVisibility(View.GONE);
                                ivReport.setVisibility(View.GONE);
                                btnReport
                                        .setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                                LinearLayout.LayoutParams reportParam = (LinearLayout.LayoutParams) btnReport
                                        .getLayoutParams();
                                reportParam.height = (int) (57 * DeviceUtil
                                        .getDensity());
                                btnReport.requestLayout();
                            }
                        }

                        // One listener serves every button, carrying this comment, the dialog and
                        // the row position.
                        CommentMenuItemListener listener = new CommentMenuItemListener(comments, info, dialog, position);
                        btnReport.setOnClickListener(listener);
                        btnDelete.setOnClickListener(listener);
                        replyView.setOnClickListener(listener);
                        gagTextView.setOnClickListener(listener);
                        ungagTextView.setOnClickListener(listener);
                        tvSendCommentLike.setOnClickListener(listener);

                        // The window width is changed before show(), to about 0.736 of the screen
                        // width, for example roughly 795 px on a 1080 px screen.
                        dialog.getWindow().getAttributes().width = (int) (DeviceUtil
                                .getScreenWidth() * 0.7361111f);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * 评论适配类
     */
    public class CommentAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public CommentAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return (comments != null) ? comments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the comment. Callers that need the data should read
            // getComments().get(position).
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are inflated once and their child views cached in a ViewHolder kept as the tag
         * of both the root and contentLayout. A recycled view has its face reset to the default
         * image before rebinding, so the old avatar does not flash.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_sns_piclist, parent, false);
                viewHolder.rootView = convertView;
                viewHolder.face = (RemoteImageView) convertView.findViewById(R.id.iv_passerby);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_listName);
                viewHolder.taobaoAdLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_picture_taobao_ad);
                viewHolder.taobaoLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_picture_taobao);
                viewHolder.recommendView = (TextView) convertView.findViewById(R.id.tv_recomment);
                viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_content);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_listTime);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.skin_comment_item_rating);
                viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.commentCount);
                viewHolder.commentCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_count);
                viewHolder.topDividerLine = (ImageView) convertView
                        .findViewById(R.id.iv_divider_line);
                viewHolder.dividerLine = (ImageView) convertView
                        .findViewById(R.id.item_divider_line);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_listContent);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_comment_title);
                viewHolder.likeNumView = (TextView) convertView
                        .findViewById(R.id.tv_comment_like_num);
                viewHolder.closeButton = (ImageView) convertView.findViewById(R.id.iv_pic_taobao_close);
                convertView.setTag(viewHolder);
                // CommentMenuClickListener reads the holder from the clicked contentLayout's own
                // tag, so this second tag is required.
                viewHolder.contentLayout.setTag(viewHolder);
                bindReplyClick(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.face.setImageResource(R.drawable.sns_face_default);
            }
            // Refreshed on every bind so the click handler resolves the row's current index.
            viewHolder.position = position;
            SkinCommentsInfo info = comments.get(position);
            // Only the first row shows the top divider and comment-count header, and for "skin"
            // this header is hidden too.
            if (position == 0) {// 第一条的样式
                viewHolder.dividerLine.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(commentType) && commentType.equals("skin")) {
                    viewHolder.topDividerLine.setVisibility(View.GONE);
                    viewHolder.commentCountLayout.setVisibility(View.GONE);
                    viewHolder.commentCountView.setVisibility(View.GONE);
                } else {
                    viewHolder.topDividerLine.setVisibility(View.VISIBLE);
                    viewHolder.commentCountLayout.setVisibility(View.VISIBLE);
                    viewHolder.commentCountView.setVisibility(View.VISIBLE);
                    // If the list holds exactly one more item than commentCount, the list size is
                    // shown; for example 11 items with "10" displays 11. Otherwise a non-"0" count
                    // is shown as is, so 10 items with "10" displays 10, and "0" with 2 items
                    // shows the no-comment text.
                    if (SkinShopUtils.isNotNullOrEmpty(commentCount)) {
                        int queryCount = comments.size();
                        int allCount = Integer.parseInt(commentCount);
                        if (queryCount - allCount == 1) {
                            viewHolder.commentCountView.setText("" + queryCount);
                        } else if (!commentCount.equals("0")) {
                            viewHolder.commentCountView.setText(commentCount);
                        } else {
                            viewHolder.commentCountView.setText(R.string.sns_no_comment);
                        }
                    }
                }
            } else {
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                viewHolder.topDividerLine.setVisibility(View.GONE);
                viewHolder.commentCountLayout.setVisibility(View.GONE);
                viewHolder.commentCountView.setVisibility(View.GONE);
            }

            // This block runs after the header block and overrides its divider choices. With
            // hotCount 3, row 0 is titled hot comments, row 3 is titled new comments, and rows 1,
            // 2 and 4 onward get a plain divider. With hotCount 0, only row 0 gets the
            // new-comments title.
            if (SkinShopUtils
                    .isNotNullOrEmpty(commentType)
                    && (commentType.equals("airnut_comment")
                    || commentType.equals("aqi_comment") || commentType
                    .equals("skin"))) {// 评论类型为灵敏盒或空气质量或皮肤时不显示标题
                viewHolder.titleView.setVisibility(View.GONE);
            } else {// 非以上评论类型
                if (hotCount > 0) {
                    if (position == 0) {
                        viewHolder.dividerLine.setVisibility(View.GONE);
                        viewHolder.topDividerLine.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setText(AppContext.getContext().getResources()
                                .getString(R.string.sns_hot_comment));
                    } else if ((position - hotCount) == 0) {// 新评论
                        viewHolder.dividerLine.setVisibility(View.GONE);
                        viewHolder.topDividerLine.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setText(AppContext.getContext().getResources()
                                .getString(R.string.sns_new_comment));
                    } else {
                        viewHolder.dividerLine.setVisibility(View.VISIBLE);
                        viewHolder.topDividerLine.setVisibility(View.GONE);
                        viewHolder.titleView.setVisibility(View.GONE);
                    }
                } else {
                    if (position == 0) {
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setText(AppContext.getContext().getResources()
                                .getString(R.string.sns_new_comment));
                    } else {
                        viewHolder.titleView.setVisibility(View.GONE);
                    }
                }
            }

            // A face value of "/120" after trimming counts as no avatar. It is cleared on the info
            // object itself, so later binds see an empty string.
            if (info.face != null) {
                if (info.face.trim().equals("/120")) {
                    info.face = "";
                }
            }
            bindFace(position, viewHolder);
            // An explicit date wins. Otherwise timestamp is parsed as epoch milliseconds,
            // formatted as "yyyy/MM/dd HH:mm" and then turned into relative text. A parse failure
            // is printed and leaves the time view with its previous text.
            if (!SkinShopUtils.isNullOrEmpty(info.date)) {
                bindDate(position, viewHolder);
            } else {
                if (!SkinShopUtils.isNullOrEmpty(info.timestamp)) {
                    try {
                        String createTime = SkinShopUtils.formatDate(
                                new Date(Long.parseLong(info.timestamp)), "yyyy/MM/dd HH:mm");
                        String timeAgo = SkinShopUtils.getTimeAgoText(createTime,
                                "yyyy/MM/dd HH:mm", true);
                        viewHolder.timeView.setText(timeAgo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The reply label is prefixed to the quoted text for every type except airnut_comment
            // and skin, which show recommentStr alone.
            if (!SkinShopUtils.isNullOrEmpty(info.recommentStr)) {
                viewHolder.recommendView.setVisibility(View.VISIBLE);
                if (!"airnut_comment".equals(commentType) && !"skin".equals(commentType)) {
                    viewHolder.recommendView.setText(AppContext.getContext().getResources()
                            .getString(R.string.reply) + info.recommentStr);
                } else {
                    viewHolder.recommendView.setText(info.recommentStr);
                }
            } else {
                viewHolder.recommendView.setVisibility(View.GONE);
            }

            // 普通评论样式初始化
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.taobaoAdLayout.setVisibility(View.GONE);
            viewHolder.taobaoLayout.setVisibility(View.GONE);
            viewHolder.closeButton.setVisibility(View.GONE);
            viewHolder.nameView.setText(info.name);
            // For skin comments the text becomes "name : content" with a leading reply prefix
            // removed, emoji spans are applied, and the like count is hidden.
            if (!TextUtils.isEmpty(commentType) && "skin".equals(commentType)) {
                String content = stripReplyPrefix(info.comment);
                viewHolder.contentView.setText(SkinShopUtils.createEmojiSpannable(info.name + " : " + content));
                viewHolder.likeNumView.setVisibility(View.GONE);
            } else {
                viewHolder.contentView.setText(info.comment);
            }

            if ("skin".equals(commentType)) {
                viewHolder.nameView.setVisibility(View.GONE);
            }

            bindRating(viewHolder, info);

            return convertView;
        }

        /**
         * If content starts with the reply string, everything up to and including the first comma
         * is dropped. With reply text "R", "RTom,nice" becomes "nice". With no comma, indexOf
         * gives -1 and substring(0) keeps the whole string. A null content throws inside the try
         * and comes back as null.
         */
        private String stripReplyPrefix(String content) {
            try {
                if (content.startsWith(activity.getResources().getString(R.string.reply))) {
                    content = content.substring(content.indexOf(",") + 1, content.length());
                }
            } catch (Exception e) {

            }
            return content;
        }

        /**
         * The rating is shown only for "skin" comments with a non-zero score. A voteScore that
         * fails to parse counts as zero.
         */
        private void bindRating(ViewHolder holder, SkinCommentsInfo commentsInfo) {
            if (!"skin".equals(commentType) || commentsInfo == null) {
                holder.ratingBar.setVisibility(View.GONE);
                return;
            }

            // For example "4.5" sets 4.5. A null or non-numeric voteScore throws and falls back to
            // 0, which hides the bar below.
            try {
                holder.ratingBar.setRating(Float.parseFloat(commentsInfo.voteScore));
            } catch (Exception e) {
                holder.ratingBar.setRating(0);
            }

            if (holder != null) {
                if (holder.ratingBar.getRating() != 0) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.ratingBar.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The view fields are assigned once at inflation. position is rewritten on every bind and read
     * by the click listener.
     */
    public static class ViewHolder {
        public View rootView;
        public RemoteImageView face;
        public ImageView topDividerLine;
        public ImageView dividerLine;
        public TextView titleView;
        public TextView nameView;
        public RelativeLayout contentLayout;
        public TextView recommendView;
        public TextView contentView;
        public RelativeLayout taobaoAdLayout;
        public RelativeLayout taobaoLayout;
        public TextView timeView;
        public int position;
        public TextView likeNumView;
        public ImageView closeButton;
        public LinearLayout commentCountLayout;
        public TextView commentCountView;
        public RatingBar ratingBar;
    }

}
