/*
 * Lays out the feed-details screen as a single RecyclerView: a header supplied by the subclass, a
 * praise and share row, a comment-count header, the comments with one ad row placed among them, a
 * load-more footer, similar recommendations and a category tag. getItemViewType maps each position
 * to a row type, using the current comment count, and onBindViewHolder fills that row from adapter
 * fields that the hosting screen sets through setters. Most setters notify only the row they
 * affect. All taps on praise, share, sofa, original link, avatar and tag go through one click
 * listener, which forwards them to a FeedActionListener. Footer clicks and loading state go
 * through the one CommentFooterView that the footer holder registers.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.util.EmojiTextHelper;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import com.dradenix.mjweather.feed.util.TimeFormatter;
import com.dradenix.mjweather.feed.view.ReplayCommentView;
import com.dradenix.mjweather.ipc.callback.CommentClickListener;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.praise.PraiseView;
import android.support.v7.widget.RecyclerView;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses only supply the header row and can read the protected state; the row layout and
 * binding all live here.
 */
public abstract class FeedDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int categoryId;
    private String categoryName;
    protected CommonAdView adView;
    protected List<FeedComment.Comment> comments;
    protected List<SimilarRecommendList.Item> similarItems = new ArrayList<>();

    protected Context context;
    protected LayoutInflater inflater;
    protected String sourceId;

    protected int commentCount;
    protected int praiseCount;
    protected boolean praised;
    private boolean showHeader;
    private String logoUrl;
    private String originalUrl;
    // position of the ad row placed between the comments
    public int commentHeaderPosition = -1;

    private FeedActionListener actionListener;
    protected OnCountChangeListener listener;
    private CommentFooterView footerView;
    private CommentClickListener replyCommentListener;
    /**
     * Starts at 1, the same state the footer is put in after a load-more click; setFooterStatus
     * replaces it.
     */
    private int footerStatus = 1;
    /**
     * Keeps the category-tag event to one log per adapter instance, however often that row is
     * rebound.
     */
    private boolean categoryTagReported = false;
    private boolean weixinEnabled;
    private boolean qqEnabled;

    /**
     * One listener serves every clickable view in every holder and picks the action by view id.
     * Taps do nothing until setActionListener has been called.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (actionListener == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.view_praise) {
                actionListener.onPraiseClick((PraiseView) v);
            } else if (id == R.id.tv_weixin_circle) {
                actionListener.onShareClick(ShareManager.ShareType.WX_FRIEND_CIRCLE);
            } else if (id == R.id.tv_weixin) {
                actionListener.onShareClick(ShareManager.ShareType.WX_FRIEND);
            } else if (id == R.id.tv_qq) {
                actionListener.onShareClick(ShareManager.ShareType.QQ_FRIEND);
            } else if (id == R.id.tv_sofa) {
                actionListener.onSofaClick();
            } else if (id == R.id.tv_check_original) {
                actionListener.onCheckOriginalClick();
            } else if (id == R.id.riv_item_face) {
                // The avatar carries its comment as a tag, set when the comment row is bound.
                actionListener.onFaceClick((FeedComment.Comment) v.getTag());
            } else if (id == R.id.tv_tag) {
                actionListener.onTagClick(categoryId, categoryName);
            }
        }
    };

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Called for position 0 only; the subclass decides the header's layout and binding.
     */
    abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public void setReplyCommentListener(CommentClickListener listener) {
        replyCommentListener = listener;
    }

    public interface OnCountChangeListener {
        void onCountChanged(int commentCount);
    }

    public FeedDetailsAdapter(Context context, List<FeedComment.Comment> comments,
            CommonAdView adView) {
        this.adView = adView;
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override public int getItemCount() {
        // Six fixed rows (header, praise, comment header, ad, footer, similar) plus one per
        // comment, plus one more when showHeader is set. With n comments the category tag sits at
        // position n + 6, so it falls inside the count only when showHeader adds that extra row.
        return 6 + comments.size() + (showHeader ? 1 : 0);
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        // Logo and original link are drawn in the praise row, which is always position 1.
        notifyItemChanged(1);
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
        notifyItemChanged(1);
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        // The comment count is shown in the comment-header row at fixed position 2.
        notifyItemChanged(2);
    }

    public void incrementCommentCount() {
        this.commentCount++;
        notifyItemChanged(2);
    }

    public void decrementCommentCount() {
        this.commentCount--;
        notifyItemChanged(2);
    }

    public void setPraise(int praiseCount, boolean praised) {
        this.praiseCount = praiseCount;
        this.praised = praised;
        notifyItemChanged(1);
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setSimilarItems(List<SimilarRecommendList.Item> similarItems) {
        this.similarItems.clear();
        this.similarItems.addAll(similarItems);
        // The similar row sits at comments.size() + 5, for example position 8 with three comments.
        notifyItemChanged(comments.size() + 5);
    }

    /**
     * Positions 0, 1 and 2 are fixed. The ad follows the comments when there are at most two, and
     * otherwise sits at position 5. comments.size() + 4 is the footer, + 5 the similar list, + 6
     * the category tag, and every other position is a comment. With 5 comments: ad at 5, comments
     * at 3, 4, 6, 7, 8, footer 9, similar 10, tag 11. With 0 comments: ad 3, footer 4, similar 5,
     * tag 6.
     */
    @Override public int getItemViewType(int position) {
        int type = ItemType.TYPE_FOOTER;
        // Recomputed on every call, because it depends on the current comment count and
        // onBindViewHolder reads it to turn a position into a comment index.
        commentHeaderPosition = comments.size() <= 2 ? comments.size() + 3 : 5;
        if (position == 0) {
            type = ItemType.TYPE_HEADER;
        } else if (position == 1) {
            type = ItemType.TYPE_PRAISE;
        } else if (position == 2) {
            type = ItemType.TYPE_COMMENT_HEADER;
        } else if (position == commentHeaderPosition) {
            type = ItemType.TYPE_AD;
        } else if (position != comments.size() + 4) {
            if (position == comments.size() + 5) {
                type = ItemType.TYPE_SIMILAR;
            } else if (position == comments.size() + 6) {
                type = ItemType.TYPE_CATEGORY_TAG;
            } else {
                type = ItemType.TYPE_COMMENT;
            }
        }
        return type;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case ItemType.TYPE_HEADER:
                holder = createHeaderViewHolder(parent);
                break;
            case ItemType.TYPE_PRAISE:
                view = inflater.inflate(R.layout.details_item_praise, parent, false);
                holder = new PraiseHolder(view);
                break;
            case ItemType.TYPE_AD:
                view = inflater.inflate(R.layout.details_item_ad, parent, false);
                holder = new AdHolder(view);
                break;
            case ItemType.TYPE_SIMILAR:
                view = inflater.inflate(R.layout.details_item_similar, parent, false);
                // Logged once per created similar holder, not on each bind.
                EventManager.getInstance()
                        .logEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND, sourceId);
                holder = new SimilarHolder(view);
                break;
            case ItemType.TYPE_COMMENT_HEADER:
                view = inflater.inflate(R.layout.details_item_comment_header, parent, false);
                holder = new CommentHeaderHolder(view);
                break;
            case ItemType.TYPE_COMMENT:
                view = inflater.inflate(R.layout.details_item_comment, parent, false);
                holder = new CommentHolder(view);
                break;
            case ItemType.TYPE_CATEGORY_TAG:
                view = inflater.inflate(R.layout.details_item_feed_category_tag, parent, false);
                holder = new CategoryTagHolder(view);
                break;
            case ItemType.TYPE_FOOTER:
            default:
                // The holder's constructor stores this view in the adapter's footerView field,
                // which footer binding and setFooterStatus then use.
                FooterHolder footerHolder = new FooterHolder(new CommentFooterView(context));
                holder = footerHolder;
                break;
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is worked out again from the position, so the same position-to-row mapping
        // drives both creation and binding. The header type has no case here and is left to the
        // subclass's holder.
        switch (getItemViewType(position)) {
            case ItemType.TYPE_PRAISE:
                PraiseHolder holder = (PraiseHolder) viewHolder;
                holder.praiseView.setPraiseNum(praiseCount);
                holder.praiseView.setPraised(praised);
                if (!TextUtils.isEmpty(logoUrl)) {
                    holder.logoView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, logoUrl, holder.logoView);
                } else {
                    holder.logoView.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(originalUrl)) {
                    holder.checkOriginalView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkOriginalView.setVisibility(View.INVISIBLE);
                }
                holder.weixinView.setEnabled(weixinEnabled);
                holder.weixinCircleView.setEnabled(weixinEnabled);
                holder.qqView.setEnabled(qqEnabled);
                break;
            case ItemType.TYPE_AD:
                AdHolder adHolder = (AdHolder) viewHolder;
                if (adView != null && adHolder.adContainer != null) {
                    // The single shared adView moves into this container only when the container
                    // is empty or the ad has been detached. It is first removed from any previous
                    // parent, because a view can have only one parent.
                    if (adHolder.adContainer.getChildCount() == 0 || adView.getParent() == null) {
                        if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) adView.getParent()).removeAllViews();
                        }
                        adHolder.adContainer.removeAllViews();
                        adHolder.adContainer.addView(adView);
                    }
                }
                // A missing or non-visible ad collapses the row and its divider entirely.
                if (adView == null || adView.getVisibility() != View.VISIBLE) {
                    adHolder.adContainer.setVisibility(View.GONE);
                    adHolder.lineView.setVisibility(View.GONE);
                } else {
                    adHolder.adContainer.setVisibility(View.VISIBLE);

                    // The divider shows only when a comment follows the ad; with zero, one or two
                    // comments the next row is the footer, so no line is drawn.
                    if (getItemViewType(position + 1) == ItemType.TYPE_COMMENT) {
                        adHolder.lineView.setVisibility(View.VISIBLE);
                    } else {
                        adHolder.lineView.setVisibility(View.GONE);
                    }
                }
                break;
            case ItemType.TYPE_SIMILAR:
                SimilarHolder similarHolder = (SimilarHolder) viewHolder;
                //列表没数据的时候，不显示相似推荐页...
                if (similarItems.size() > 0) {
                    // The header's visibility works as a flag: children are added only on the bind
                    // that first makes it visible, so binding the same holder again does not
                    // append duplicate rows.
                    if (similarHolder.headerLayout.getVisibility() != View.VISIBLE) {
                        similarHolder.headerLayout.setVisibility(View.VISIBLE);
                        similarHolder.similarListLayout.setVisibility(View.VISIBLE);
                        for (final SimilarRecommendList.Item item : similarItems) {
                            View child;
                            // One or two images use the single-picture layout. A null list or
                            // three or more images use the three-picture layout, so get(1) and
                            // get(2) below only run when at least three images exist.
                            if (item.image_info != null && item.image_info.size() < 3) {
                                //相似推荐单图的条目
                                child = inflater.inflate(R.layout.details_item_similar_item, null);
                            } else {
                                //相似推荐三图的条目
                                child = inflater.inflate(R.layout.details_item_similar_pic3_item,
                                        null);
                                LinearLayout ll_image_list =
                                        (LinearLayout) child.findViewById(R.id.ll_image_list);
                                if (item.image_info == null) {
                                    //推荐的图片没有数据就不显示
                                    ll_image_list.setVisibility(View.GONE);
                                } else {
                                    ll_image_list.setVisibility(View.VISIBLE);
                                    ImageView picImageView1 =
                                            (ImageView) child.findViewById(R.id.iv_pic1);
                                    ImageView picImageView2 =
                                            (ImageView) child.findViewById(R.id.iv_pic2);
                                    // Images 1 and 2 fill the extra slots of the three-picture
                                    // layout; image 0 goes into the common iv_pic slot further
                                    // down.
                                    ImageLoader.loadImage(context,
                                            item.image_info.get(1).full_image_url, picImageView1,
                                            R.drawable.zaker_default_image);
                                    ImageLoader.loadImage(context,
                                            item.image_info.get(2).full_image_url, picImageView2,
                                            R.drawable.zaker_default_image);
                                }
                            }
                            //条目正常数据
                            ImageView picImageView = (ImageView) child.findViewById(R.id.iv_pic);
                            TextView titleTextView = (TextView) child.findViewById(R.id.tv_title);
                            TextView sourceTextView = (TextView) child.findViewById(R.id.tv_source);
                            TextView commentNumTextView =
                                    (TextView) child.findViewById(R.id.tv_recommend_comment_num);
                            // An empty or null image list leaves the main picture unloaded rather
                            // than showing the placeholder.
                            if (item.image_info != null && item.image_info.size() > 0) {
                                ImageLoader.loadImage(context, item.image_info.get(0).full_image_url,
                                        picImageView, R.drawable.zaker_default_image);
                            }
                            titleTextView.setText(item.feed_title);
                            sourceTextView.setVisibility(
                                    TextUtils.isEmpty(item.source) ? View.GONE : View.VISIBLE);
                            sourceTextView.setText(item.source);
                            TextView tvTime = (TextView) child.findViewById(R.id.tv_time);
                            // The time view is reused for the "new" tag text, drawn in the red tag
                            // colour, and is hidden when there is no tag.
                            if (TextUtils.isEmpty(item.tag_new)) {
                                tvTime.setVisibility(View.GONE);
                            } else {
                                tvTime.setVisibility(View.VISIBLE);
                                tvTime.setTextColor(
                                        ResourceUtils.getColor(context, R.color.tag_text_red));
                                tvTime.setText(item.tag_new);
                            }

                            // Zero comments hides the counter. Otherwise the number is followed by
                            // the localized suffix, for example 12 plus the comment_num string.
                            if (item.comment_number == 0) {
                                commentNumTextView.setVisibility(View.GONE);
                            } else {
                                commentNumTextView.setVisibility(View.VISIBLE);
                                commentNumTextView.setText(item.comment_number + child.getContext()
                                        .getResources()
                                        .getString(R.string.comment_num));
                            }

                            // The click opens a details screen for the recommended feed, marked by
                            // its extras as coming from a similar recommendation, and then logs
                            // the click.
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    Intent detailIntent =
                                            new Intent(context, ZakerDetailsActivity.class);
                                    detailIntent.putExtra("feeddetail_feed_id",
                                            item.feed_id);
                                    detailIntent.putExtra("feeddetail_title", "天气新闻");
                                    detailIntent.putExtra("feeddetail_rec_json",
                                            item.rec_json);
                                    detailIntent.putExtra("feeddetail_from_type", 2);
                                    detailIntent.putExtra("feeddetail_similar_recommend",
                                            1);
                                    context.startActivity(detailIntent);
                                    reportSimilarClick(item);
                                }
                            });

                            similarHolder.similarListLayout.addView(child);
                        }
                    }
                } else {
                    similarHolder.headerLayout.setVisibility(View.GONE);
                    similarHolder.similarListLayout.setVisibility(View.GONE);
                }
                break;
            case ItemType.TYPE_COMMENT:
                CommentHolder commentHolder = (CommentHolder) viewHolder;
                FeedComment.Comment item;
                // Comments before the ad row are offset by the three fixed rows, and those after
                // it by four. With 5 comments (ad at 5), position 4 reads index 1 and position 6
                // reads index 2.
                if (position < commentHeaderPosition) {
                    item = comments.get(position - 3);
                } else if (position > commentHeaderPosition) {
                    item = comments.get(position - 4);
                } else {
                    // Only reached if a comment position equals the ad position; that row is then
                    // hidden.
                    item = null;
                }
                if (item != null) {
                    commentHolder.rootView.setVisibility(View.VISIBLE);

                    loadFace(item.face, commentHolder.faceView);
                    commentHolder.nameView.setText(item.nick);
                    commentHolder.timeView.setText(TimeFormatter.formatPublishTime(item.create_time));
                    commentHolder.contentView.setText(EmojiTextHelper.buildEmojiText(context, item.comment));

                    if (TextUtils.isEmpty(item.city_name)) {
                        commentHolder.addressView.setVisibility(View.GONE);
                    } else {
                        commentHolder.addressView.setVisibility(View.VISIBLE);
                        commentHolder.addressView.setText(item.city_name);
                    }

                    // Reply threads are shown only when non-empty; replyView's reply listener was
                    // wired when the holder was created.
                    if (item.reply_comment_list != null && item.reply_comment_list.size() > 0) {
                        commentHolder.replyView.setVisibility(View.VISIBLE);
                        commentHolder.replyView.setData(item.reply_comment_list);
                    }else{
                        commentHolder.replyView.setVisibility(View.GONE);
                    }

                    final FeedComment.Comment commentObj = item;
                    commentHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (replyCommentListener != null) {
                                replyCommentListener.onCommentClick(v, commentObj);
                            }
                        }
                    });
                    // The tag lets clickListener pass the right comment to onFaceClick after the
                    // holder is recycled for another comment.
                    commentHolder.faceView.setTag(item);
                    commentHolder.faceView.setOnClickListener(clickListener);
                    commentHolder.faceView.setTag(item);
                } else {
                    commentHolder.rootView.setVisibility(View.GONE);
                }
                break;
            case ItemType.TYPE_FOOTER:
                // This binds the adapter's stored footerView rather than the passed holder, and
                // hides it while there are no comments.
                footerView.setVisibility(comments == null || comments.size() <= 0 ?
                        View.GONE
                        : View.VISIBLE);
                footerView.setState(footerStatus);
                break;
            case ItemType.TYPE_COMMENT_HEADER:
                CommentHeaderHolder commentHeaderHolder = (CommentHeaderHolder) viewHolder;
                // The sofa prompt appears only when there are no comments; the count shown comes
                // from commentCount, not the list size.
                commentHeaderHolder.robSofaView.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
                commentHeaderHolder.commentNumView.setText("(" + commentCount + ")");
                break;
            case ItemType.TYPE_CATEGORY_TAG:
                if (!categoryTagReported) {
                    EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_CATEGORYL);
                    categoryTagReported = true;
                }

                CategoryTagHolder tagHolder = (CategoryTagHolder) viewHolder;
                String content = ResourceUtils.getString(R.string.feed_details_category_tag);
                // Every "|" in the resource string is replaced by the category name before the
                // colour span is applied.
                content = content.replace("|", categoryName);
                SpannableString tagText = new SpannableString(content);
                int color = Color.parseColor("#4294ea");
                // The span runs from the opening bracket through the closing one, hence endIndex +
                // 1 as the exclusive end. For example, brackets at indexes 2 and 7 colour
                // characters 2 through 7.
                int startIndex = content.indexOf("「");
                int endIndex = content.indexOf("」");
                tagText.setSpan(new ForegroundColorSpan(color), startIndex, endIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagHolder.tagView.setText(tagText);
                tagHolder.tagView.setOnClickListener(clickListener);
                break;
        }
    }

    /**
     * An empty URL shows the default face drawable directly; otherwise the same drawable is the
     * placeholder while the image loads.
     */
    private void loadFace(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.feed_details_comment_item_face);
        } else {
            ImageLoader.loadImage(context, url, view, R.drawable.feed_details_comment_item_face);
        }
    }

    /**
     * Updates an existing footer view at once and also stores the state, so a footer created later
     * binds with it.
     */
    public void setFooterStatus(int status) {
        footerStatus = status;
        if (footerView != null) {
            footerView.setState(status);
        }
        // Rebinds every row, not only the footer.
        notifyDataSetChanged();
    }

    public void setActionListener(FeedActionListener listener) {
        this.actionListener = listener;
    }

    public interface FeedActionListener {

        void onSofaClick();

        void onFaceClick(FeedComment.Comment comment);

        void onPraiseClick(PraiseView praiseView);

        void onShareClick(ShareManager.ShareType type);

        void onTagClick(int categoryId, String categoryName);

        void onCheckOriginalClick();

        void onFooterClick();
    }

    /**
     * The clicked feed id goes in as property1 of the event payload. A JSON error is only printed
     * and the event is still logged with whatever was put.
     */
    private void reportSimilarClick(SimilarRecommendList.Item item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", item.feed_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.getInstance()
                .logEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND_CLICK, sourceId, jsonObject);
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_WRITE);
    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static class ItemType {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_PRAISE = 1;
        public static final int TYPE_AD = 2;
        public static final int TYPE_SIMILAR = 3;
        public static final int TYPE_COMMENT = 4;
        public static final int TYPE_FOOTER = 5;
        public static final int TYPE_COMMENT_HEADER = 6;
        public static final int TYPE_CATEGORY_TAG = 7;

    }

    /**
     * Inner class so its constructor can write the adapter's footerView and reach actionListener.
     */
    protected class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
            footerView = (CommentFooterView) itemView;
            // Hidden until binding finds comments to show.
            footerView.setVisibility(View.GONE);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A tap acts only when the footer reports it can load more and a listener is
                    // set; the footer is then put in state 1 until setFooterStatus reports the
                    // result.
                    if (footerView.canLoadMore()) {
                        if (actionListener != null) {
                            actionListener.onFooterClick();
                            footerView.setState(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds the comment count and the sofa prompt; the sofa view's taps go through clickListener
     * as onSofaClick.
     */
    protected class CommentHeaderHolder extends RecyclerView.ViewHolder {

        private TextView commentNumView;
        private View robSofaView;
        private View sofaView;

        public CommentHeaderHolder(View itemView) {
            super(itemView);
            commentNumView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            robSofaView = itemView.findViewById(R.id.v_rob_sofa);
            sofaView = itemView.findViewById(R.id.tv_sofa);
            sofaView.setOnClickListener(clickListener);
        }
    }

    /**
     * Holds the praise control, the source logo, the original-link button and the three share
     * buttons, all routed through clickListener by view id.
     */
    protected class PraiseHolder extends RecyclerView.ViewHolder {
        private View weixinCircleView;
        private TextView checkOriginalView;
        private PraiseView praiseView;
        private ImageView logoView;
        private View qqView;
        private View weixinView;

        public PraiseHolder(View itemView) {
            super(itemView);

            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            checkOriginalView = (TextView) itemView.findViewById(R.id.tv_check_original);
            praiseView = (PraiseView) itemView.findViewById(R.id.view_praise);
            weixinCircleView = itemView.findViewById(R.id.tv_weixin_circle);
            weixinView = itemView.findViewById(R.id.tv_weixin);
            qqView = itemView.findViewById(R.id.tv_qq);

            checkOriginalView.setOnClickListener(clickListener);
            praiseView.setOnClickListener(clickListener);
            weixinCircleView.setOnClickListener(clickListener);
            weixinView.setOnClickListener(clickListener);
            qqView.setOnClickListener(clickListener);
        }
    }

    protected class CategoryTagHolder extends RecyclerView.ViewHolder {

        private TextView tagView;

        public CategoryTagHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * The container receives the shared adView at bind time; lineView is the divider shown only
     * when a comment follows.
     */
    protected class AdHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;
        private View lineView;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.rl_ad_view);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * similarListLayout gets one inflated child per recommendation the first time it is filled;
     * headerLayout's visibility records whether that has happened.
     */
    protected class SimilarHolder extends RecyclerView.ViewHolder {
        private LinearLayout similarListLayout;
        private RelativeLayout headerLayout;

        public SimilarHolder(View itemView) {
            super(itemView);
            similarListLayout =
                    (LinearLayout) itemView.findViewById(R.id.ll_similar_recommend_layout);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
        }
    }

    /**
     * rootView is the whole row, so an unresolved comment can hide it completely.
     */
    protected class CommentHolder extends RecyclerView.ViewHolder {

        private RoundImageView faceView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView addressView;
        private View lineView;
        private View rootView;
        private ReplayCommentView replyView;

        public CommentHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            faceView = (RoundImageView) itemView.findViewById(R.id.riv_item_face);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
            addressView = (TextView) itemView.findViewById(R.id.tv_item_address);
            lineView = itemView.findViewById(R.id.v_line);
            replyView = (ReplayCommentView) itemView.findViewById(R.id.view_reply_comment);
            // Takes the reply listener current when the holder is created, so
            // setReplyCommentListener should be called before the comment rows are first built.
            replyView.setOnReplyCommentListener(replyCommentListener);
        }
    }

    /**
     * Not followed by a notify; the value reaches the share buttons the next time the praise row
     * is bound.
     */
    public void setWeixinEnabled(boolean weixinEnabled) {
        this.weixinEnabled = weixinEnabled;
    }

    public void setQqEnabled(boolean qqEnabled) {
        this.qqEnabled = qqEnabled;
    }

    /**
     * Stores the count listener in the protected field, where subclasses can read it.
     */
    public void setItemCountListener(OnCountChangeListener listener) {
        this.listener = listener;
    }
}
