/*
 * Turns three feed lists into RecyclerView rows: one header row that shows only the first banner
 * feed, one row per top feed, one row per list feed, and a closing footer row. getItemCount and
 * getItemViewType share the same position arithmetic. onCreateViewHolder inflates a layout per
 * view type, and onBindViewHolder fills it from the feed at the matching index. Top, list and
 * topic clicks go to the registered OnFeedClickListener, while banner clicks are routed here by
 * feed type. The footer's views are kept in fields during binding, so updateFooter has an effect
 * only after the footer has been bound at least once.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ZakerFeedAdapter extends FeedBaseAdapter {

    /**
     * The type values must stay distinct, because getItemViewType, onCreateViewHolder and
     * onBindViewHolder all switch on them.
     */
    private static final int VIEW_TYPE_HEADER = 0; // 顶部banner View类型
    private static final int TYPE_TOP = 1; // 头条top列表View类型
    private static final int NORMAL_1_3 = 2; // 1张或2张图的view
    private static final int NORMAL_0_3 = 3; // list中没有图片或者三张图的view
    private static final int TYPE_FOOTER = 4; // 尾部View布局

    private static final int VIEW_TYPE_AD = 11; // 广告
    private static final int VIEW_TYPE_STAR_ACTIVITY = 9; // 广场View类型
    private static final int VIEW_TYPE_TOPIC = 10; // 话题类型

    private List<ZakerFeed> bannerFeeds;
    private List<ZakerFeed> topFeeds;
    private List<ZakerFeed> listFeeds;

    private Context context;
    private LayoutInflater inflater;

    private TextView loadingText;
    private ProgressBar loadingBar;

    private BannerPagerAdapter adController;
    /**
     * Set through onPositionChanged and appended as a string to every analytics event this adapter
     * logs.
     */
    private int categoryId;

    public ZakerFeedAdapter(Context context, List<ZakerFeed> bannerFeeds, List<ZakerFeed> topFeeds,
                            List<ZakerFeed> listFeeds) {
        // The three lists are stored by reference, so later changes to them show up on the next
        // count and bind.
        this.context = new WeakReference<>(context).get();
        this.inflater = LayoutInflater.from(this.context);
        this.bannerFeeds = bannerFeeds;
        this.topFeeds = topFeeds;
        this.listFeeds = listFeeds;
    }

    @Override
    public void onPositionChanged(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int getItemCount() {
        // When all three lists are empty there are no rows at all, not even the header or the
        // footer.
        if ((bannerFeeds.size() == 0) && (topFeeds.size() == 0) && (listFeeds.size() == 0)) return 0;
        // The header and footer always count as one row each, however many banners there are.
        // Example: 2 banners, 3 top and 4 list feeds give 1 + 1 + 3 + 4 = 9 rows. Position 0 is
        // the header, 1 to 3 are top feeds, 4 to 7 are list feeds and 8 is the footer.
        return 1 + 1 + topFeeds.size() + listFeeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        final int size = topFeeds.size();
        // The footer test comes first, so with banners only (2 rows) position 1 becomes the
        // footer, not a top row.
        if (position == (getItemCount() - 1)) return TYPE_FOOTER;
        if (position == 0) return VIEW_TYPE_HEADER;
        if (position < (size + 1)) return TYPE_TOP;

        // The list index drops the header and the top rows. With 3 top feeds, position 4 maps to
        // listFeeds index 0.
        final ZakerFeed feed = listFeeds.get(position - size - 1);
        switch (feed.show_type) {
            case -2:
                return VIEW_TYPE_AD;
            case 0:
            case 3:
                // For show_type 0 or 3, image_list must be non-null. A size of 1 or 2 picks the
                // single-image layout; 0 or 3 and more pick the other. So image_list of size 4
                // gives NORMAL_0_3.
                return ((feed.image_list.size() == 1) || (feed.image_list.size() == 2)) ? NORMAL_1_3 : NORMAL_0_3;
            case 101:
                return VIEW_TYPE_STAR_ACTIVITY;
            case 102:
                return VIEW_TYPE_TOPIC;
        }
        // Any other show_type yields -1, which onCreateViewHolder maps to an EmptyViewHolder that
        // nothing binds.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_HEADER:// 头部View布局
                View header = inflater.inflate(R.layout.item_zakerfragment_top_big_pic, parent, false);
                if (bannerFeeds.size() > 0) {
                    // The banner analytics event is logged only when a header holder is created,
                    // not each time it is bound.
                    EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER, "" + categoryId);
                }
                holder = new BigPicViewHolder(header);
                break;
            case TYPE_TOP:// Top-List布局
                View topPic = inflater.inflate(R.layout.item_zakerfragment_top, parent, false);
                holder = new TopBannerListViewHolder(topPic);
                break;
            case NORMAL_1_3:
                View v12 = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
                holder = new OneImageViewHolder(v12);
                break;
            case NORMAL_0_3:
                View v03 = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
                holder = new ThreeImageViewHolder(v03);
                break;
            case TYPE_FOOTER:
            case 8:
                View footer = inflater.inflate(R.layout.item_zakerfragment_footer, parent, false);
                holder = new FooterViewHolder(footer);
                break;
            case VIEW_TYPE_STAR_ACTIVITY:// 广场View布局
                View star = inflater.inflate(R.layout.item_zakerfragment_square, parent, false);
                holder = new SquareViewHolder(star);
                break;
            case VIEW_TYPE_TOPIC:// 话题布局
                View topic = inflater.inflate(R.layout.item_topicfragment_topic, parent, false);
                holder = new TopicViewHolder(topic);
                break;
            case VIEW_TYPE_AD:
                View adView = inflater.inflate(R.layout.item_zakerfragment_ad, parent, false);
                holder = new FeedAdViewHolder(adView);
                break;
            default:
                // An empty plain View fills the slot for unknown types, so the list keeps its
                // positions.
                holder = new EmptyViewHolder(new View(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Opaque dark grey for unread titles; clicked titles below use 0x7F747989, whose alpha
        // 0x7F makes them about half transparent.
        final int defaultTitleColor = 0xFF1A1A1A;
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_HEADER:
                final BigPicViewHolder bigPicViewHolder = (BigPicViewHolder) holder;
                if (bannerFeeds.size() == 0) {
                    bigPicViewHolder.itemView2.setVisibility(View.GONE);
                    // With no banners the header stays in the count, so it is hidden and given
                    // zero height so it takes no space.
                    bigPicViewHolder.itemView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                } else {
                    bigPicViewHolder.itemView2.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams headerParams = bigPicViewHolder.itemView2.getLayoutParams();
                    // Holders are reused, so a header collapsed by an earlier bind has its height
                    // 0 put back to WRAP_CONTENT.
                    if (headerParams != null && headerParams.height == 0) {
                        headerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        bigPicViewHolder.itemView2.setLayoutParams(headerParams);
                    }

                    //按图片宽高比计算banner大小
                    final ZakerFeed bannerFeed = bannerFeeds.get(0);
                    // The banner spans the screen width minus 20dp, and its height follows the
                    // image's height/width ratio. Example: 1020px wide and a 750x300 image give a
                    // ratio of 0.4 and a height of 408px. A width of 0 keeps the ratio at 0, so
                    // the image gets zero height.
                    int imageWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(20.0F);
                    float aspectRatio = 0;
                    if (bannerFeed.width != 0) {
                        aspectRatio = (float) bannerFeed.height / (float) bannerFeed.width;
                    }

                    int imageWidthHeight = (int) (imageWidth * aspectRatio);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidthHeight);
                    lp.topMargin = DeviceUtil.dp2px(9.0F);
                    bigPicViewHolder.bigPicView.setLayoutParams(lp);

                    loadImage(bigPicViewHolder.bigPicView, bannerFeed.banner_url);
                    bigPicViewHolder.commentView.setVisibility(View.GONE);
                    bigPicViewHolder.titleView.setText(bannerFeed.title);
                    bigPicViewHolder.titleView.setTextColor(bannerFeed.clicked ? 0x7F747989 : defaultTitleColor);

                    if (!TextUtils.isEmpty(bannerFeed.content_source)) {
                        bigPicViewHolder.sourceView.setVisibility(View.VISIBLE);
                        bigPicViewHolder.sourceView.setText(bannerFeed.content_source);
                    } else {
                        bigPicViewHolder.sourceView.setVisibility(View.GONE);
                    }
                    if (bannerFeed.comment_count == 0) {
                        bigPicViewHolder.commentView.setVisibility(View.GONE);
                    } else {
                        bigPicViewHolder.commentView.setVisibility(View.VISIBLE);
                        String comment = bannerFeed.comment_count + ResourceUtils.getString(R.string.comment_num);
                        bigPicViewHolder.commentView.setText(comment);
                    }

                    if (TextUtils.isEmpty(bannerFeed.tag_new)) {
                        bigPicViewHolder.timeView.setVisibility(View.GONE);
                    } else {
                        bigPicViewHolder.timeView.setVisibility(View.VISIBLE);
                        bigPicViewHolder.timeView.setTextColor(ResourceUtils.getColor(context, R.color.tag_text_red));
                        bigPicViewHolder.timeView.setText(bannerFeed.tag_new);
                    }

                    bigPicViewHolder.itemView2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, "" + categoryId);
                            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER_CLICK, "" + categoryId);
                            // Types 101, 103, 104 and 106 open native_param; 102 chooses among
                            // browser, external link and details page by a marker in h5_url, which
                            // must then be non-null; 105 calls reportCredit. Other types only log
                            // the events and mark the feed as clicked.
                            if (bannerFeed.type == 101) {
                                openPlatformUrl(context, bannerFeed.native_param);
                            } else if (bannerFeed.type == 102) {
                                if (bannerFeed.h5_url.contains("wapType=1")) {
                                    openBrowser(context, bannerFeed.h5_url);
                                } else if (bannerFeed.h5_url.contains("wapType=2")) {
                                    openExternalLink(context, bannerFeed.h5_url);
                                } else {
                                    openFeedDetails(context, bannerFeed.h5_url);
                                }
                            } else if (bannerFeed.type == 103) {
                                openPlatformUrl(context, bannerFeed.native_param);
                            } else if (bannerFeed.type == 104) {
                                openPlatformUrl(context, bannerFeed.native_param);
                            } else if (bannerFeed.type == 105) {
                                reportCredit(context, bannerFeed.h5_url);
                            } else if (bannerFeed.type == 106) {
                                openPlatformUrl(context, bannerFeed.native_param);
                            }
                            // Marks the banner as read, so the next bind draws its title in the
                            // dimmed colour; refreshDelayed is called right after.
                            bannerFeed.clicked = true;
                            refreshDelayed();
                        }
                    });
                }
                break;
            case TYPE_TOP:
                final TopBannerListViewHolder topViewHolder = (TopBannerListViewHolder) holder;
                // Top feeds start at position 1 because position 0 is the header.
                final ZakerFeed feed = topFeeds.get(position - 1);
                topViewHolder.titleView.setText(feed.feed_title);
                topViewHolder.titleView.setTextColor(feed.clicked ? 0x7F747989 : defaultTitleColor);
                topViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchFeedClick(feed, TYPE_TOP);
                    }
                });
                break;
            case NORMAL_1_3:// 1张或2张图的布局
                final OneImageViewHolder oneImageViewHolder = (OneImageViewHolder) holder;
                // Only the first image is loaded in this layout, even when image_list holds two.
                final ZakerFeed oneImageFeed = listFeeds.get(position - topFeeds.size() - 1);
                bindListItem(oneImageViewHolder, oneImageFeed);
                if (oneImageFeed.image_list.size() > 0) {
                    oneImageViewHolder.imageContainer.setVisibility(View.VISIBLE);
                    loadImage(oneImageViewHolder.image1, oneImageFeed.image_list.get(0).full_image_url);
                } else {
                    oneImageViewHolder.imageContainer.setVisibility(View.GONE);
                }
                oneImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchFeedClick(oneImageFeed, NORMAL_1_3);
                    }
                });
                // lastPositionLayout is shown only for feeds flagged is_last_position (see
                // bindListItem); tapping it calls the base adapter's listener, if one is set.
                oneImageViewHolder.lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
                break;
            case NORMAL_0_3:// 无图或三张图的布局
                final ThreeImageViewHolder threeImageViewHolder = (ThreeImageViewHolder) holder;
                final ZakerFeed threeImageFeed = listFeeds.get(position - topFeeds.size() - 1);
                bindListItem(threeImageViewHolder, threeImageFeed);
                int size = threeImageFeed.image_list.size();
                if (size > 0) {
                    threeImageViewHolder.imageContainer.setVisibility(View.VISIBLE);
                    loadImage(threeImageViewHolder.image1, threeImageFeed.image_list.get(0).full_image_url);
                } else {
                    threeImageViewHolder.imageContainer.setVisibility(View.GONE);
                }
                // Feeds reach this layout only with 0 or at least 3 images, so whenever the first
                // image loads, the second and third exist too.
                if (size > 2) {
                    loadImage(threeImageViewHolder.image2, threeImageFeed.image_list.get(1).full_image_url);
                    loadImage(threeImageViewHolder.image3, threeImageFeed.image_list.get(2).full_image_url);
                }
                threeImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchFeedClick(threeImageFeed, NORMAL_0_3);
                    }
                });
                threeImageViewHolder.lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
                break;
            case TYPE_FOOTER:// 尾部View布局
                final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // Only the most recently bound footer is kept, and updateFooter writes to these
                // two views.
                loadingText = footerViewHolder.footerText;
                loadingBar = footerViewHolder.progressBar;
                break;
            case VIEW_TYPE_STAR_ACTIVITY: // 广场View布局
                final SquareViewHolder starViewHolder = (SquareViewHolder) holder;
                final ZakerFeed starFeed = listFeeds.get(position - topFeeds.size() - 1);
                starViewHolder.titleView.setText(starFeed.name);
                starViewHolder.buttonView.setText(starFeed.showName);
                // 更新广场按钮文字颜色
                int textColor = 0xFF000000 | Integer.parseInt(starFeed.showNameColor, 16);
                starViewHolder.buttonView.setTextColor(textColor);
                // 更新广场按钮背景颜色
                ((GradientDrawable) starViewHolder.buttonView.getBackground()).setColor(0xFF000000 | Integer.parseInt(starFeed.color, 16));
                starViewHolder.joinNumView.setText("已有" + starFeed.showCount + "人参加");
                // 加载广场banner图片
                ImageLoader.loadImage(context, starFeed.icon, starViewHolder.bannerImage, R.drawable.zaker_default_image);

                // 先隐藏全部话题布局
                starViewHolder.topicLayout1.setVisibility(View.GONE);
                starViewHolder.topicLayout2.setVisibility(View.GONE);
                starViewHolder.topicLayout3.setVisibility(View.GONE);
                starViewHolder.topicLayout4.setVisibility(View.GONE);
                starViewHolder.topicLayout5.setVisibility(View.GONE);

                View.OnClickListener topicLClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The target activity is named by a string, so if that class is missing,
                        // startActivity throws rather than the build failing.
                        intent.setComponent(new ComponentName(context, "com.dradenix.forum.ui.TopicSquareActivity"));
                        intent.putExtra("square_id", starFeed.id);
                        context.startActivity(intent);
                        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK,""+categoryId);
                    }
                };

                starViewHolder.bannerImage.setOnClickListener(topicLClickListener);
                starViewHolder.root.setOnClickListener(topicLClickListener);

                // 最多显示前5条话题
                if (starFeed.topic_list != null) {
                    int i = 0;
                    for (ZakerBaseFeed.ZakerTopic topic : starFeed.topic_list) {
                        // The counter is raised before the switch, so the first topic fills row 1.
                        // Topics after the fifth match no case and are skipped.
                        switch (++i) {
                            case 1:
                                starViewHolder.topicLayout1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(context, topic.face, starViewHolder.face1, R.drawable.feed_details_comment_item_face);
                                starViewHolder.nick1.setText(topic.nick + "：");
                                starViewHolder.content1.setText(EmotionTextUtils.buildEmotionSpannable(topic.content));
                                break;
                            case 2:
                                starViewHolder.topicLayout2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(context, topic.face, starViewHolder.face2, R.drawable.feed_details_comment_item_face);
                                starViewHolder.nick2.setText(topic.nick + "：");
                                starViewHolder.content2.setText(EmotionTextUtils.buildEmotionSpannable(topic.content));
                                break;
                            case 3:
                                starViewHolder.topicLayout3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(context, topic.face, starViewHolder.face3, R.drawable.feed_details_comment_item_face);
                                starViewHolder.nick3.setText(topic.nick + "：");
                                starViewHolder.content3.setText(EmotionTextUtils.buildEmotionSpannable(topic.content));
                                break;
                            case 4:
                                starViewHolder.topicLayout4.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(context, topic.face, starViewHolder.face4, R.drawable.feed_details_comment_item_face);
                                starViewHolder.nick4.setText(topic.nick + "：");
                                starViewHolder.content4.setText(EmotionTextUtils.buildEmotionSpannable(topic.content));
                                break;
                            case 5:
                                starViewHolder.topicLayout5.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(context, topic.face, starViewHolder.face5, R.drawable.feed_details_comment_item_face);
                                starViewHolder.nick5.setText(topic.nick + "：");
                                starViewHolder.content5.setText(EmotionTextUtils.buildEmotionSpannable(topic.content));
                                break;
                        }
                    }
                }
                break;
            case VIEW_TYPE_TOPIC:// 话题布局
                final TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                final ZakerFeed topicFeed = listFeeds.get(position - topFeeds.size() - 1);
                // Read topics use 0x80666666, a half-transparent grey, instead of the dimmed
                // colour used by the other rows.
                topicViewHolder.titleView.setTextColor(topicFeed.clicked ? 0x80666666 : defaultTitleColor); // title TextView
                // Without a name, the content moves into the title with up to 3 lines and the
                // content view is hidden. With a name, the title is one line and the content shows
                // below it.
                if (TextUtils.isEmpty(topicFeed.name)) {
                    topicViewHolder.contentView.setVisibility(View.GONE); // content TextView
                    topicViewHolder.titleView.setMaxLines(3); // title TextView
                    topicViewHolder.titleView.setText(EmotionTextUtils.buildEmotionSpannable(topicFeed.content)); // title TextView
                } else {
                    topicViewHolder.contentView.setVisibility(View.VISIBLE); // content TextView
                    topicViewHolder.titleView.setMaxLines(1); // title TextView
                    topicViewHolder.titleView.setText(EmotionTextUtils.buildEmotionSpannable(topicFeed.name));
                    topicViewHolder.contentView.setText(EmotionTextUtils.buildEmotionSpannable(topicFeed.content));
                }

                topicViewHolder.nickView.setText(topicFeed.nick);
                topicViewHolder.commentView.setText(String.valueOf(topicFeed.replyNum));
                topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchFeedClick(topicFeed, VIEW_TYPE_TOPIC);
                    }
                });
                break;
            case VIEW_TYPE_AD:
                FeedAdViewHolder adViewHolder = (FeedAdViewHolder) holder;
                ZakerFeed adFeed = listFeeds.get(position - topFeeds.size() - 1);
                // The ad view becomes visible only when the ad reports it is shown; onAdGone
                // changes nothing here.
                adViewHolder.adView.loadFeedAd(adFeed.adCommon, new AdViewWrapper(adViewHolder.adView) {
                    @Override
                    public void onAdGone(MojiAdGoneType type) {

                    }

                    @Override
                    public void onAdShown() {
                        adViewHolder.adView.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    /**
     * Shared by both list layouts and by nothing else: it sets the title and its read colour, and
     * shows source, comment count, tag and the last-position marker only when each has a value.
     */
    private void bindListItem(ListItemViewHolder holder, ZakerFeed feed) {
        holder.titleView.setText(feed.feed_title);

        holder.titleView.setTextColor(feed.clicked ? 0x7F747989 : 0xFF1A1A1A);

        if (TextUtils.isEmpty(feed.source)) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(feed.source);
        }

        // A count of 0 hides the view; otherwise the count is followed by the localized
        // comment_num suffix.
        if (feed.comment_number == 0) {
            holder.commentView.setVisibility(View.GONE);
        } else {
            holder.commentView.setVisibility(View.VISIBLE);
            String comment = feed.comment_number + ResourceUtils.getString(R.string.comment_num);
            holder.commentView.setText(comment);
        }
        if (TextUtils.isEmpty(feed.tag_new)) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setTextColor(ResourceUtils.getColor(context, R.color.tag_text_red));
            holder.timeView.setText(feed.tag_new);
        }
        // Must be reset on every bind, because a recycled holder may have shown the marker for an
        // earlier feed.
        holder.lastPositionLayout.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
    }

    private void loadImage(ImageView view, String url) {
        // A null url is turned into an empty string so the tag comparison below is well defined.
        if (url == null) {
            url = "";
        }
        // The last url loaded into a view is kept in its tag, so rebinding the same url skips a
        // reload, and a recycled view with a different url loads again.
        if (!url.equals((String) view.getTag())) {
            ImageLoader.loadImage(context, url, view, R.drawable.zaker_default_image);
            view.setTag(url);
        }
    }

    public void resumeAds() {
        // Auto-scroll resumes only when a controller is set and there is at least one banner.
        if (adController != null && bannerFeeds.size() > 0) {
            adController.startAutoScroll();
        }
    }

    public void pauseAds() {
        if (adController != null) {
            adController.stopAutoScroll();
        }
    }

    public void updateFooter(String loading) {
        if (loadingBar != null) {
            // The progress bar is shown only when the text equals the feed_loading string. loading
            // must be non-null, since equals is called on it.
            if (loading.equals(ResourceUtils.getString(R.string.feed_loading))) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }
        if (loadingText != null) {
            loadingText.setText(loading);
        }
    }

    /**
     * Extends ListItemViewHolder so the header reuses the title, source, time and comment views
     * found by the same ids.
     */
    class BigPicViewHolder extends ListItemViewHolder {
        private final ImageView bigPicView;
        private View itemView2;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            itemView2 = itemView;
            bigPicView = (ImageView) itemView
                    .findViewById(R.id.iv_big_pic);
        }
    }

    /**
     * Base for the header and the list layouts. imageContainer is filled in by subclasses, and
     * lastPositionLayout may be null if the layout lacks that id.
     */
    class ListItemViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        protected TextView titleView;
        protected TextView sourceView;
        protected TextView timeView;
        protected TextView commentView;
        protected LinearLayout imageContainer;
        protected View lastPositionLayout;//添加到底了

        public ListItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.zaker_list_title);
            sourceView = (TextView) itemView.findViewById(R.id.zaker_list_source);
            timeView = (TextView) itemView.findViewById(R.id.zaker_list_time);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
        }
    }

    class ThreeImageViewHolder extends ListItemViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.zaker_list_imagelist);
            image1 = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
            image2 = (ImageView) itemView.findViewById(R.id.zaker_list_pic2);
            image3 = (ImageView) itemView.findViewById(R.id.zaker_list_pic3);

            //3张图时，图片需要手动设置大小
            int imageWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(26.0F)) / 3;
            // One LayoutParams object is shared by all three images, so changing it for one
            // changes all three.
            LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lpImage.setMargins(0, 0, DeviceUtil.dp2px(3.0F), 0);
            image1.setLayoutParams(lpImage);
            image2.setLayoutParams(lpImage);
            image3.setLayoutParams(lpImage);
        }
    }

    class OneImageViewHolder extends ListItemViewHolder {
        private ImageView image1;

        public OneImageViewHolder(View itemView) {
            super(itemView);
            // The container is a new LinearLayout, not a view taken from the inflated layout.
            imageContainer = new LinearLayout(context);
            image1 = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
        }
    }

    /**
     * Top rows show only a title and reuse the list title id.
     */
    class TopBannerListViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;

        public TopBannerListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.zaker_list_title);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private TextView footerText;

        /**
         * Both views may be null if the footer layout lacks their ids; updateFooter checks for
         * null before using them.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.zaker_footer_text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        }
    }

    /**
     * The banner, title, button and join count sit above five fixed topic rows, each a layout with
     * avatar, nickname and content.
     */
    class SquareViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private RelativeLayout bannerLayout;
        private ImageView bannerImage;
        private TextView titleView;
        private TextView buttonView;
        private TextView joinNumView;
        private View topicLayout1;
        private ImageView face1;
        private TextView nick1;
        private TextView content1;
        private View topicLayout2;
        private ImageView face2;
        private TextView nick2;
        private TextView content2;
        private View topicLayout3;
        private ImageView face3;
        private TextView nick3;
        private TextView content3;
        private View topicLayout4;
        private ImageView face4;
        private TextView nick4;
        private TextView content4;
        private View topicLayout5;
        private ImageView face5;
        private TextView nick5;
        private TextView content5;

        public SquareViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            bannerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
            bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
            titleView = (TextView) itemView.findViewById(R.id.title);
            buttonView = (TextView) itemView.findViewById(R.id.button);
            joinNumView = (TextView) itemView.findViewById(R.id.joinnum);

            topicLayout1 = itemView.findViewById(R.id.topic_layout1);
            face1 = (ImageView) itemView.findViewById(R.id.face1);
            nick1 = (TextView) itemView.findViewById(R.id.nick1);
            content1 = (TextView) itemView.findViewById(R.id.content1);
            topicLayout2 = itemView.findViewById(R.id.topic_layout2);
            face2 = (ImageView) itemView.findViewById(R.id.face2);
            nick2 = (TextView) itemView.findViewById(R.id.nick2);
            content2 = (TextView) itemView.findViewById(R.id.content2);
            topicLayout3 = itemView.findViewById(R.id.topic_layout3);
            face3 = (ImageView) itemView.findViewById(R.id.face3);
            nick3 = (TextView) itemView.findViewById(R.id.nick3);
            content3 = (TextView) itemView.findViewById(R.id.content3);
            topicLayout4 = itemView.findViewById(R.id.topic_layout4);
            face4 = (ImageView) itemView.findViewById(R.id.face4);
            nick4 = (TextView) itemView.findViewById(R.id.nick4);
            content4 = (TextView) itemView.findViewById(R.id.content4);
            topicLayout5 = itemView.findViewById(R.id.topic_layout5);
            face5 = (ImageView) itemView.findViewById(R.id.face5);
            nick5 = (TextView) itemView.findViewById(R.id.nick5);
            content5 = (TextView) itemView.findViewById(R.id.content5);
            // banner高度为屏幕宽度的3/7
            int screenWidth = DeviceUtil.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The multiplication comes before the integer division. Example: 1080 * 3 = 3240, and
            // 3240 / 7 = 462px.
            layoutParams.height = (screenWidth * 3 / 7);
            bannerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Public, unlike the other holders; the ad view is found by the feedAdView id.
     */
    public class FeedAdViewHolder extends RecyclerView.ViewHolder {
        public FeedAdView adView;

        public FeedAdViewHolder(View itemView) {
            super(itemView);
            adView = (FeedAdView) itemView.findViewById(R.id.feedAdView);
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView contentView;
        private TextView nickView;
        private TextView commentView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.zaker_topic_title);
            contentView = (TextView) itemView.findViewById(R.id.zaker_topic_content);
            nickView = (TextView) itemView.findViewById(R.id.zaker_topic_nick);
            commentView = (TextView) itemView.findViewById(R.id.zaker_topic_comment);
        }
    }

    /**
     * Used for unknown view types; onBindViewHolder has no case for it, so it stays blank.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    public interface OnFeedClickListener {
        /**
         * type is the view type constant of the row that was tapped: TYPE_TOP, NORMAL_1_3,
         * NORMAL_0_3 or VIEW_TYPE_TOPIC.
         */
        void onFeedClick(ZakerFeed feed, int type);
    }

    private OnFeedClickListener feedClickListener;

    private void dispatchFeedClick(ZakerFeed feed, int type) {
        // With no listener set, the click is dropped silently.
        if (feedClickListener != null) {
            feedClickListener.onFeedClick(feed, type);
        }
    }

    public void setOnFeedClickListener(OnFeedClickListener feedClickListener) {
        // Passing null removes the listener, and later clicks are then ignored.
        this.feedClickListener = feedClickListener;
    }

}
