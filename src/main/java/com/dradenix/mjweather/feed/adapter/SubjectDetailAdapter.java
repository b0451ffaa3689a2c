/*
 * A RecyclerView adapter for a subject page that always shows three rows: a header with a picture
 * scaled to screen width and a lead text, a vote panel, and a related-articles row that inflates
 * one child view per article. The constructor registers the adapter on the default EventBus, so
 * the owner must call unregister when done. setSubjectDetail stores the detail and appends its
 * feed_list to articles. Because articles holds the same Article objects as feed_list,
 * updateCommentCount can change comment_number there and then rebind row 2 to show the new counts.
 * Rows with nothing to show are collapsed to zero height rather than removed.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.model.FeedRecord;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import com.dradenix.mjweather.feed.view.VoteView;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题页的适配器
 */
public class SubjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once from the constructor's context and used for both row layouts and per-article
     * child views.
     */
    protected LayoutInflater inflater;

    /**
     * Stays null until the first non-null setSubjectDetail; every bind branch checks it and leaves
     * the row untouched while it is null.
     */
    private FeedSubjectDetail subjectDetail;
    /**
     * Filled by ArrayList.addAll, so it holds the same Article objects as subjectDetail.feed_list;
     * that sharing is what lets updateCommentCount affect what row 2 renders.
     */
    private ArrayList<FeedSubjectDetail.Article> articles = new ArrayList<>();
    private Context context;
    /**
     * Passed to VoteView and used as the analytics label when an article is clicked.
     */
    private long subjectId;

    public SubjectDetailAdapter(Context context, long subjectId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.subjectId = subjectId;
        // The bus keeps this subscriber until unregister is called, so registration here must be
        // paired with unregister by the owner.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null input is ignored. Each call appends feed_list to articles without clearing it, so
     * articles from earlier details stay in the list.
     */
    public void setSubjectDetail(FeedSubjectDetail subjectDetail) {
        if (subjectDetail != null) {
            this.subjectDetail = subjectDetail;
            if (subjectDetail.feed_list != null) {
                this.articles.addAll(subjectDetail.feed_list);
            }
            // Rebinds all three rows, since the header, vote and related rows all read from
            // subjectDetail.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // The viewType values come from getItemViewType: 1 is the header, 2 is the vote panel, and
        // any other value is the related-articles row.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.feed_subject_head, group, false);
            holder = new SubjectHeaderViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.feed_subject_vote_item, group, false);
            holder = new VoteViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.details_item_similar, group, false);
            holder = new SimilarViewHolder(view);//相关资讯
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams;
        if (holder instanceof VoteViewHolder) {
            VoteViewHolder voteHolder = (VoteViewHolder) holder;
            if (subjectDetail != null) {
                // Only is_vote == 1 shows the panel; any other value gives the row a height of 0,
                // which hides it while the item count stays three.
                if (subjectDetail.is_vote == 1) {
                    // The margins are given in dp and converted to px, e.g. 10 dp becomes 30 px at
                    // a density of 3.
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = DeviceUtil.dp2px(10.0F);
                    layoutParams.rightMargin = DeviceUtil.dp2px(10.0F);
                    layoutParams.bottomMargin = DeviceUtil.dp2px(21.0F);
                    layoutParams.topMargin = DeviceUtil.dp2px(20.0F);
                    voteHolder.voteView.setSubjectId(subjectId);
                    voteHolder.voteView.setVoteTitle(subjectDetail.vote_title);
                    voteHolder.voteView.setVotedType(subjectDetail.voted_type);
                    voteHolder.voteView.setVoteSate(subjectDetail.has_vote);
                    voteHolder.voteView.setOptionOneName(subjectDetail.vote_ans1);
                    voteHolder.voteView.setOptionTwoName(subjectDetail.vote_ans2);
                    voteHolder.voteView.setAgreeRedNum(subjectDetail.ans1_stat);
                    voteHolder.voteView.setAgreeBlueNum(subjectDetail.ans2_stat);
                    voteHolder.voteView.setOneIcon(subjectDetail.vote_icon1);
                    voteHolder.voteView.setTwoIcon(subjectDetail.vote_icon2);
                } else {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
                }
                voteHolder.voteView.setLayoutParams(layoutParams);
            }
        } else if (holder instanceof SubjectHeaderViewHolder) {
            SubjectHeaderViewHolder subjectViewHolder = (SubjectHeaderViewHolder) holder;
            if (subjectDetail != null) {
                // The image is scaled to fill the screen width while keeping its aspect ratio. For
                // example, a 720x360 image on a 1080 px screen gives scaleW = 0.6667 and a height
                // of 540.
                float scaleW = (float) subjectDetail.width / DeviceUtil.getScreenWidth();
                int height = (int) (subjectDetail.height / scaleW);
                LinearLayout.LayoutParams paramsSubject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                subjectViewHolder.picture.setLayoutParams(paramsSubject);
                // The computed height is applied first, but an empty URL hides the picture
                // entirely.
                if (!TextUtils.isEmpty(subjectDetail.picture_url)) {
                    subjectViewHolder.picture.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, subjectDetail.picture_url, subjectViewHolder.picture, R.drawable.zaker_default_image);
                } else {
                    subjectViewHolder.picture.setVisibility(View.GONE);
                }
                String lead = DeviceUtil.getString(R.string.lead_text) + subjectDetail.sub_desc;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(lead);
                ForegroundColorSpan strGreenSpan = new ForegroundColorSpan(DeviceUtil.getColor(R.color.lead_text_color));
                // Colors characters 0 to 3 with lead_text_color; the combined string must be at
                // least four characters long for setSpan to accept this range.
                spannableStringBuilder.setSpan(strGreenSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subjectViewHolder.lead.setText(spannableStringBuilder);
            }
        } else if (holder instanceof SimilarViewHolder) {
            SimilarViewHolder similarViewHolder = (SimilarViewHolder) holder;
            // A null feed_list also falls to the else branch below and collapses the row to height
            // 0.
            if (subjectDetail != null && subjectDetail.feed_list != null) {
                if (subjectDetail.feed_list.size() <= 0) {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
                } else {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    // Clears the children before rebuilding them, so a rebind (for example from
                    // notifyItemChanged(2)) does not add a second copy of every article.
                    similarViewHolder.similarLayout.removeAllViews();
                    for (int i = 0; i < subjectDetail.feed_list.size(); i++) {
                        final FeedSubjectDetail.Article article = subjectDetail.feed_list.get(i);
                        // Inflated without a parent; it is attached later by addView on
                        // similarLayout.
                        View view = inflater.inflate(R.layout.details_item_similar_item, null);
                        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        TextView tv_source = (TextView) view.findViewById(R.id.tv_source);
                        TextView tv_recommend_comment_num = (TextView) view.findViewById(R.id.tv_recommend_comment_num);
                        // Only the first image's full URL is loaded; an article with no images
                        // gets the default drawable.
                        if (article.image_info != null && article.image_info.size() > 0) {
                            ImageLoader.loadImage(context, article.image_info.get(0).full_image_url, iv_pic, R.drawable.zaker_default_image);
                        } else {
                            iv_pic.setImageResource(R.drawable.zaker_default_image);
                        }
                        tv_title.setText(article.feed_title);
                        // A create_time of 0 hides the source line, but the text is still
                        // formatted and set.
                        tv_source.setVisibility(article.create_time == 0 ? View.GONE : View.VISIBLE);
                        tv_source.setText(formatTime(article.create_time));
                        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                        tv_time.setVisibility(View.VISIBLE);
                        // tv_time shows the article's new-tag text in red, not a time; when
                        // tag_new is empty the view is hidden.
                        if (!TextUtils.isEmpty(article.tag_new)) {
                            tv_time.setTextColor(ResourceUtils.getColor(context, R.color.tag_text_red));
                            tv_time.setText(article.tag_new);
                        } else {
                            tv_time.setVisibility(View.GONE);
                        }
                        // A count of 0 hides the view; otherwise the number is followed by the
                        // comment_num string, e.g. 12 plus that suffix.
                        if (article.comment_number == 0) {
                            tv_recommend_comment_num.setVisibility(View.GONE);
                        } else {
                            tv_recommend_comment_num.setVisibility(View.VISIBLE);
                            tv_recommend_comment_num.setText(String.valueOf(article.comment_number) + view.getContext().getResources().getString(R.string.comment_num));
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the detail screen with the article id, a fixed title and
                                // from-type 6, then logs the click with subjectId as its label.
                                Intent intent = new Intent(context, ZakerDetailsActivity.class);
                                intent.putExtra("feeddetail_feed_id", article.feed_id);
                                intent.putExtra("feeddetail_title", "天气资讯");
                                intent.putExtra("feeddetail_from_type", 6);
                                context.startActivity(intent);
                                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_TOPIC_DETAIL, subjectId + "");
                            }
                        });
                        similarViewHolder.similarLayout.addView(view);
                    }
                }
            } else {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
            }
            // Runs on every path through this branch, so the row is either wrap-content or height
            // 0.
            similarViewHolder.root.setLayoutParams(layoutParams);
        }
    }

    /**
     * create_time is passed as a Long, which DateFormat.format treats as epoch milliseconds and
     * renders as month-day hour:minute in the default time zone. A new formatter is built on each
     * call.
     */
    private static String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormat.format(time);
    }

    @Override
    public int getItemCount() {
        // Always three rows, whatever the data; rows with nothing to show are hidden by the
        // zero-height layout params set in onBindViewHolder.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1; // 专题头部
        } else if (position == 1) {
            return 2; // 投票
        } else {
            return 3; // 相关资讯
        }
    }

    /**
     * Holds the subject picture and the lead text view of the header row.
     */
    class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView picture;
        private TextView lead;

        public SubjectHeaderViewHolder(View view) {
            super(view);
            picture = (ImageView) view.findViewById(R.id.iv_subject_pic);
            lead = (TextView) view.findViewById(R.id.tv_subject_lead);
        }
    }

    /**
     * Wraps the single VoteView that onBindViewHolder configures from the subject's vote fields.
     */
    class VoteViewHolder extends RecyclerView.ViewHolder {
        private VoteView voteView;

        public VoteViewHolder(View view) {
            super(view);
            voteView = (VoteView) view.findViewById(R.id.vote_view);
        }
    }

    //相关资讯的view holder
    class SimilarViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's item view; its layout params decide whether the related row is visible.
         */
        private View root;
        private LinearLayout similarLayout;
        private RelativeLayout headerLayout;

        /**
         * Forces the list and header sections visible and sets the section label once, so binding
         * only has to fill the list.
         */
        public SimilarViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            similarLayout = (LinearLayout) itemView.findViewById(R.id.ll_similar_recommend_layout);
            similarLayout.setVisibility(android.view.View.VISIBLE);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            headerLayout.setVisibility(android.view.View.VISIBLE);
            TextView tv_simileLable = (TextView) itemView.findViewById(R.id.tv_relative_feed);
            tv_simileLable.setText(R.string.relative_feed);
        }
    }

    /**
     * Delivered on the main thread, which adapter notifications require. Every article whose
     * feed_id equals feedRecord.timestamp gets feedRecord.type as its comment_number, so
     * duplicates are all updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(FeedRecord feedRecord) {
        if (feedRecord != null) {
            for (FeedSubjectDetail.Article article : articles) {
                if (article.feed_id == feedRecord.timestamp) {
                    article.comment_number = feedRecord.type;
                }
            }
            // Position 2 is the related row. It is rebuilt from feed_list, whose Article objects
            // are the ones just changed.
            notifyItemChanged(2);
        }
    }
}
