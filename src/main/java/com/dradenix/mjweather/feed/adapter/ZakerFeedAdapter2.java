/*
 * Builds a news feed in a RecyclerView from three lists. Row 0 is a banner for the first top feed,
 * followed by one title row per title feed, one card per card feed, and a footer last.
 * getItemCount and getItemViewType share this position arithmetic, and onBindViewHolder reverses
 * it to find each row's feed, so the three methods must stay in step. Card rows choose an ad,
 * one-image or three-image layout from show_type and image count. Banner clicks are routed inside
 * the adapter by feed type, whereas title and card clicks go to the FeedClickListener.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.lang.ref.WeakReference;
import java.util.List;

public class ZakerFeedAdapter2 extends FeedBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private BannerPagerAdapter adManager;
    private FeedClickListener clickListener;
    /**
     * Only the first element is shown, as the banner row; the list's size also gates the banner
     * event and auto-scroll.
     */
    private List<ZakerFeed> topFeeds;
    private List<ZakerFeed> titleFeeds;
    private List<ZakerFeed> cardFeeds;
    /**
     * Set by onPositionChanged and attached to the banner events logged here; it is 0 until that
     * method is called.
     */
    private int categoryId;
    /**
     * Captured when the footer row is bound. It is null before that, and in that case
     * setFooterText changes nothing.
     */
    private TextView footerText;
    private ProgressBar footerProgress;

    /**
     * The three lists are kept by reference, not copied, so a caller that changes them must notify
     * the adapter.
     */
    public ZakerFeedAdapter2(Context context, List<ZakerFeed> topFeeds, List<ZakerFeed> titleFeeds, List<ZakerFeed> cardFeeds) {
        this.context = new WeakReference<>(context).get();
        this.inflater = LayoutInflater.from(this.context);
        this.topFeeds = topFeeds;
        this.titleFeeds = titleFeeds;
        this.cardFeeds = cardFeeds;
    }

    @Override
    public void onPositionChanged(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int getItemCount() {
        // There are zero rows only when all three lists are empty; otherwise the count is titles
        // plus cards plus two, for the banner and the footer. For example, 2 titles and 3 cards
        // give 7 rows, and top feeds alone give just the banner and footer, 2 rows.
        return topFeeds.size() == 0 && titleFeeds.size() == 0 && cardFeeds.size() == 0 ? 0 : titleFeeds.size() + 1 + 1 + cardFeeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        int titleFeedSize = titleFeeds.size();
        // The footer is checked first. A non-empty list holds at least two rows, so position 0 is
        // never the footer.
        if (position == getItemCount() - 1) {
            type = FooterViewHolder.FOOTER_VIEW_TYPE;
        } else if (position == 0) {
            type = BigPicViewHolder.BIG_PIC_VIEW_TYPE;
        } else if (position < titleFeedSize + 1) {
            type = TitleViewHolder.TITLE_VIEW_TYPE;
        } else {
            ZakerFeed feed = cardFeeds.get(position - titleFeedSize - 1);
            switch (feed.show_type) {
                case -2: // ad
                    type = AdViewHolder.AD_VIEW_TYPE;
                    break;
                // Show types 0 and 3 use the one-image layout for 1 or 2 images and the
                // three-image layout otherwise, including 0 images, in which case that bind hides
                // the image strip.
                case 0:
                case 3:
                    type = feed.image_list.size() == 1 || feed.image_list.size() == 2 ? OneImageViewHolder.ONE_IMAGE_VIEW_TYPE : ThreeImageViewHolder.THREE_IMAGE_VIEW_TYPE;
                    break;
                // Any other show type maps to -1, which onCreateViewHolder turns into an empty
                // placeholder.
                default:
                    type = -1;
                    break;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // The type constants 0, 1, 2, 3, 4 and 11 must stay distinct from each other and from -1,
        // which falls to the default branch.
        switch (viewType) {
            case TitleViewHolder.TITLE_VIEW_TYPE:
                View headerView = inflater.inflate(R.layout.item_zakerfragment_top, parent, false);
                holder = new TitleViewHolder(headerView);
                break;
            case BigPicViewHolder.BIG_PIC_VIEW_TYPE:
                View bigPicHeaderView = inflater.inflate(R.layout.item_zakerfragment_top_big_pic, parent, false);
                // The banner event is logged when a banner holder is created, not on each bind,
                // and only when there is a top feed.
                if (topFeeds.size() > 0) {
                    EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER, categoryId + "");
                }
                holder = new BigPicViewHolder(bigPicHeaderView);
                break;
            case OneImageViewHolder.ONE_IMAGE_VIEW_TYPE:
                View oneImageView = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
                holder = new OneImageViewHolder(oneImageView);
                break;
            case ThreeImageViewHolder.THREE_IMAGE_VIEW_TYPE:
                View threeImageView = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
                holder = new ThreeImageViewHolder(threeImageView);
                break;
            case FooterViewHolder.FOOTER_VIEW_TYPE:
                View footerView = inflater.inflate(R.layout.item_zakerfragment_footer, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
            case AdViewHolder.AD_VIEW_TYPE:
                View adView = inflater.inflate(R.layout.item_zakerfragment_ad, parent, false);
                holder = new AdViewHolder(adView);
                break;
            default:
                // Unknown types get a bare View, and nothing is bound to it.
                holder = new EmptyViewHolder(new View(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type, so the cast always matches the layout that was
        // created.
        switch (holder.getItemViewType()) {
            case BigPicViewHolder.BIG_PIC_VIEW_TYPE:
                BigPicViewHolder headerHolder = (BigPicViewHolder) holder;
                // With no top feed, the banner row stays in the list but is collapsed to zero
                // height and hidden.
                if (topFeeds.size() == 0) {
                    headerHolder.container2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    headerHolder.container2.setVisibility(View.GONE);
                } else {
                    headerHolder.container2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    headerHolder.container2.setVisibility(View.VISIBLE);
                    final ZakerFeed feed = topFeeds.get(0);
                    // The width is the screen width minus 20 dp, and the height keeps the feed's
                    // aspect ratio; a feed width of 0 gives ratio 0 and a zero-height image.
                    // Example: on a 1080 px screen at density 3 the width is 1020 px, and a 600 by
                    // 400 feed gives 1020 × 0.667, truncated to 680 px.
                    final int imageWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(20.0F);
                    float height = 0;
                    if (feed.width != 0) {
                        height = (float) feed.height / feed.width;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, (int) (imageWidth * height));
                    lp.topMargin = DeviceUtil.dp2px(9.0F);
                    headerHolder.bigPicView.setLayoutParams(lp);
                    loadImage(headerHolder.bigPicView, feed.banner_url);
                    headerHolder.commentView.setVisibility(View.GONE);
                    headerHolder.titleView.setText(feed.title);
                    // Clicked feeds are drawn in a half-transparent grey (alpha 0x7F) and others
                    // in near-black; title rows and list rows use the same pair of colours.
                    headerHolder.titleView.setTextColor(feed.clicked ? 0x7F747989 : 0xFF1A1A1A);
                    // The banner reads title, content_source and comment_count, whereas list rows
                    // read feed_title, source and comment_number.
                    if (!TextUtils.isEmpty(feed.content_source)) {
                        headerHolder.sourceView.setVisibility(View.VISIBLE);
                        headerHolder.sourceView.setText(feed.content_source);
                    } else {
                        headerHolder.sourceView.setVisibility(View.GONE);
                    }
                    if (feed.comment_count == 0) {
                        headerHolder.commentView.setVisibility(View.GONE);
                    } else {
                        headerHolder.commentView.setVisibility(View.VISIBLE);
                        String comment = feed.comment_count + ResourceUtils.getString(R.string.comment_num);
                        headerHolder.commentView.setText(comment);
                    }
                    if (TextUtils.isEmpty(feed.tag_new)) {
                        headerHolder.timeView.setVisibility(View.GONE);
                    } else {
                        headerHolder.timeView.setVisibility(View.VISIBLE);
                        headerHolder.timeView.setTextColor(ResourceUtils.getColor(context, R.color.tag_text_red));
                        headerHolder.timeView.setText(feed.tag_new);
                    }
                    headerHolder.container2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, categoryId + "");
                            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER_CLICK, categoryId + "");
                            // Types 101, 103, 104 and 106 open native_param, type 102 chooses a
                            // handler by the wapType marker in h5_url, and type 105 reports
                            // credit. Any other type opens nothing but is still marked clicked.
                            if (feed.type == 101) {
                                openPlatformUrl(context, feed.native_param);
                            } else if (feed.type == 102) {
                                // wapType=1 is tested before wapType=2, so a URL containing both
                                // goes to openBrowser.
                                if (feed.h5_url.contains("wapType=1")) {
                                    openBrowser(context, feed.h5_url);
                                } else if (feed.h5_url.contains("wapType=2")) {
                                    openExternalLink(context, feed.h5_url);
                                } else {
                                    openFeedDetails(context, feed.h5_url);
                                }
                            } else if (feed.type == 103) {
                                openPlatformUrl(context, feed.native_param);
                            } else if (feed.type == 104) {
                                openPlatformUrl(context, feed.native_param);
                            } else if (feed.type == 105) {
                                reportCredit(context, feed.h5_url);
                            } else if (feed.type == 106) {
                                openPlatformUrl(context, feed.native_param);
                            }
                            // Marking the feed clicked lets the next bind draw it in grey;
                            // refreshDelayed comes from the base adapter.
                            feed.clicked = true;
                            refreshDelayed();
                        }
                    });
                }
                break;
            case TitleViewHolder.TITLE_VIEW_TYPE:
                final TitleViewHolder topHolder = (TitleViewHolder) holder;
                // Title rows start at position 1, hence the offset of one.
                final ZakerFeed feed = titleFeeds.get(position - 1);
                topHolder.titleView.setText(feed.feed_title);
                // Title rows do not set clicked here; they only pass the feed to notifyFeedClick.
                topHolder.titleView.setTextColor(feed.clicked ? 0x7F747989 : 0xFF1A1A1A);
                topHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyFeedClick(feed);
                    }
                });
                break;
            case OneImageViewHolder.ONE_IMAGE_VIEW_TYPE:
                final OneImageViewHolder oneImageHolder = (OneImageViewHolder) holder;
                // The card index subtracts the banner row and all title rows.
                final ZakerFeed oneImageFeed = cardFeeds.get(position - titleFeeds.size() - 1);
                bindListItem(oneImageHolder, oneImageFeed);
                if (oneImageFeed.image_list.size() > 0) {
                    oneImageHolder.imageList.setVisibility(View.VISIBLE);
                    // Only the first image is loaded, even when the feed has two.
                    loadImage(oneImageHolder.imageView, oneImageFeed.image_list.get(0).full_image_url);
                } else {
                    oneImageHolder.imageList.setVisibility(View.GONE);
                }
                oneImageHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyFeedClick(oneImageFeed);
                    }
                });
                oneImageHolder.lastPositionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is inherited from the base adapter, and tapping the
                        // last-position marker calls its onComplete.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
                break;
            case ThreeImageViewHolder.THREE_IMAGE_VIEW_TYPE:
                final ThreeImageViewHolder threeImageHolder = (ThreeImageViewHolder) holder;
                final ZakerFeed threeImageFeed = cardFeeds.get(position - titleFeeds.size() - 1);
                bindListItem(threeImageHolder, threeImageFeed);
                int numImage = threeImageFeed.image_list.size();
                if (numImage > 0) {
                    threeImageHolder.imageList.setVisibility(View.VISIBLE);
                    loadImage(threeImageHolder.image1, threeImageFeed.image_list.get(0).full_image_url);
                } else {
                    threeImageHolder.imageList.setVisibility(View.GONE);
                }
                // For show types 0 and 3, getItemViewType sends only feeds with 0 images or at
                // least 3 images to this layout, so every non-empty feed reaches this branch and
                // fills all three slots.
                if (numImage > 2) {
                    loadImage(threeImageHolder.image2, threeImageFeed.image_list.get(1).full_image_url);
                    loadImage(threeImageHolder.image3, threeImageFeed.image_list.get(2).full_image_url);
                }
                threeImageHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyFeedClick(threeImageFeed);
                    }
                });
                threeImageHolder.lastPositionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
                break;
            case FooterViewHolder.FOOTER_VIEW_TYPE:
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // Stored in adapter fields so that setFooterText can change the footer after
                // binding; binding a new footer holder replaces them.
                footerText = footerHolder.footerText;
                footerProgress = footerHolder.progressBar;
                break;
            case AdViewHolder.AD_VIEW_TYPE:
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                final ZakerFeed adFeed = cardFeeds.get(position - titleFeeds.size() - 1);
                // The ad view is shown or hidden by these callbacks rather than here, so its
                // visibility follows the outcome of loading the ad.
                adViewHolder.feedAdView.loadFeedAd(adFeed.adCommon, new AdViewWrapper(adViewHolder.feedAdView) {
                    @Override
                    public void onAdShown() {
                        adViewHolder.feedAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdGone(MojiAdGoneType type) {
                        adViewHolder.feedAdView.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shared by one-image and three-image rows. It hides the source, comment count and tag when
     * they are empty or zero.
     */
    private void bindListItem(ListViewHolder holder, ZakerFeed feed) {
        holder.titleView.setText(feed.feed_title);
        holder.titleView.setTextColor(feed.clicked ? 0x7F747989 : 0xFF1A1A1A);
        if (TextUtils.isEmpty(feed.source)) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(feed.source);
        }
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
        // Shown only for the feed flagged is_last_position. Tapping it calls
        // listener.onComplete().
        holder.lastPositionView.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
    }

    private void loadImage(ImageView imageView, String url) {
        // A null URL becomes the empty string, so the tag comparison below needs no null check.
        url = url == null ? "" : url;
        // The tag holds the last URL loaded into this view. Any tag on these image views must be a
        // String, or this cast throws.
        final String tag = (String) imageView.getTag();
        // Rebinding a recycled view to the same URL skips ImageLoader entirely.
        if (url.equals(tag)) {    // already loaded
        } else {
            ImageLoader.loadImage(context, url, imageView, R.drawable.zaker_default_image);
            imageView.setTag(url);
        }
    }

    /**
     * Auto-scroll starts only when a pager is present and there is at least one top feed; hideAd
     * stops it regardless of the top feeds.
     */
    public void showAd() {
        if (adManager != null && topFeeds.size() > 0) {
            adManager.startAutoScroll();
        }
    }

    public void hideAd() {
        if (adManager != null) {
            adManager.stopAutoScroll();
        }
    }

    public void setFooterText(String text) {
        if (footerProgress != null) {
            // The progress bar shows only when the text equals the feed_loading string, and text
            // must be non-null because equals is called on it. Passing that loading string shows
            // the spinner; any other text hides it.
            if (text.equals(ResourceUtils.getString(R.string.feed_loading))) {
                footerProgress.setVisibility(View.VISIBLE);
            } else {
                footerProgress.setVisibility(View.GONE);
            }
        }
        if (footerText != null) {
            footerText.setText(text);
        }
    }

    /**
     * Looks up the views shared by the card and banner layouts, and subclasses set imageList
     * themselves.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        protected View container;
        protected TextView titleView;
        protected TextView sourceView;
        protected TextView timeView;
        protected LinearLayout imageList;
        protected TextView commentView;
        protected View lastPositionView;

        public ListViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            titleView = (TextView) itemView.findViewById(R.id.zaker_list_title);
            sourceView = (TextView) itemView.findViewById(R.id.zaker_list_source);
            timeView = (TextView) itemView.findViewById(R.id.zaker_list_time);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            lastPositionView = itemView.findViewById(R.id.zaker_last_position_layout);
        }
    }

    class OneImageViewHolder extends ListViewHolder {
        private final static int ONE_IMAGE_VIEW_TYPE = 2;
        private ImageView imageView;

        public OneImageViewHolder(View itemView) {
            super(itemView);
            imageList = new LinearLayout(context);
            imageView = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
        }
    }

    class ThreeImageViewHolder extends ListViewHolder {
        private final static int THREE_IMAGE_VIEW_TYPE = 3;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            imageList = (LinearLayout) itemView.findViewById(R.id.zaker_list_imagelist);
            image1 = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
            image2 = (ImageView) itemView.findViewById(R.id.zaker_list_pic2);
            image3 = (ImageView) itemView.findViewById(R.id.zaker_list_pic3);
            // The three images share the screen width minus 26 dp, each with a 3 dp right margin.
            // For example, 1080 px at density 3 leaves 1002 px, which is 334 px per image.
            int imageWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(26.0F)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, DeviceUtil.dp2px(3.0F), 0);
            image1.setLayoutParams(params);
            image2.setLayoutParams(params);
            image3.setLayoutParams(params);
        }
    }

    /**
     * Reuses ListViewHolder's lookups on the banner layout, so that layout must provide the same
     * title, source, time and comment ids.
     */
    class BigPicViewHolder extends ListViewHolder {
        private final static int BIG_PIC_VIEW_TYPE = 0;
        private final ImageView bigPicView;
        private View container2;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            container2 = itemView;
            bigPicView = (ImageView) itemView.findViewById(R.id.iv_big_pic);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The value 11 keeps ads apart from the layout types 0 to 4.
         */
        private final static int AD_VIEW_TYPE = 11;
        public FeedAdView feedAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            feedAdView = (FeedAdView) itemView.findViewById(R.id.feedAdView);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private final static int TITLE_VIEW_TYPE = 1;
        private TextView titleView;
        private View container;

        public TitleViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            titleView = (TextView) itemView.findViewById(R.id.zaker_list_title);
        }
    }

    /**
     * Placeholder for card feeds whose show type has no layout.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final static int FOOTER_VIEW_TYPE = 4;
        private TextView footerText;
        private ProgressBar progressBar;

        public FooterViewHolder(View footerView) {
            super(footerView);
            footerText = (TextView) footerView.findViewById(R.id.zaker_footer_text);
            progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        }
    }

    /**
     * Receives title and card taps; banner taps are handled inside the adapter instead.
     */
    public interface FeedClickListener {
        void onFeedClick(ZakerFeed feed);
    }

    /**
     * Taps are dropped when no listener has been set.
     */
    private void notifyFeedClick(ZakerFeed feed) {
        if (clickListener != null) {
            clickListener.onFeedClick(feed);
        }
    }

    public void setFeedClickListener(FeedClickListener listener) {
        this.clickListener = listener;
    }
}
