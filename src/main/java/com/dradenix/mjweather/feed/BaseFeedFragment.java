/*
 * Shows a pull-to-refresh list of feed items with ads mixed in, loading pages from a card
 * recommend request and feed-stream ads in parallel. onCreateView builds the views once, wires
 * retry, pull, header and scroll listeners, then starts the first load. loadFeeds starts an ad
 * request and a feed request; the feed callback rebuilds or extends six shared lists, splices ads
 * into the main list through insertAds and links neighbouring feed ids. Subclasses provide the
 * views, adapter and toasts through setupViews, onLoadFinished and showToast, and read the
 * protected lists. A Handler animates the update-count tip shut, and an EventBus subscriber
 * patches comment counts.
 */
package com.dradenix.mjweather.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.fdsapi.CardRecommendRequest;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedInterval;
import com.dradenix.mjad.common.data.AdIntervalManager;
import com.dradenix.mjad.common.parse.LoggingAdListCallback;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjweather.feed.adapter.FeedBaseAdapter;
import com.dradenix.mjweather.feed.adapter.ZakerFeedAdapter;
import com.dradenix.mjweather.feed.adapter.ZakerFeedAdapter2;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.model.FeedRecord;
import com.dradenix.mjweather.feed.util.FeedConverter;
import com.dradenix.mjweather.feed.util.GsonUtils;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.BrowserActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must assign recyclerView's adapter and layout manager in setupViews; the scroll and
 * visibility code casts the layout manager to LinearLayoutManager.
 */
public abstract class BaseFeedFragment extends BaseLoadingFragment {

    /**
     * Set from the "categoryId" argument and passed to both the ad request and the feed request,
     * and used as the key for stored ad intervals.
     */
    protected int categoryId;
    private int cityId;
    private AdRequestManager adLoader;
    protected RecyclerView recyclerView;
    private PullToFreshContainer refreshContainer;
    private TextView updateCountView;
    private View netErrorLayout;

    protected String cardTitle;
    protected ArrayList<ZakerFeed> bannerFeeds = new ArrayList<>();
    protected ArrayList<ZakerFeed> topFeeds = new ArrayList<>();
    protected ArrayList<ZakerFeed> feedList = new ArrayList<>();
    protected ArrayList<ZakerFeed> squareRecommendFeeds = new ArrayList<>();
    protected ArrayList<ZakerFeed> squareFeeds = new ArrayList<>();
    protected ArrayList<ZakerFeed> topicFeeds = new ArrayList<>();
    protected ArrayList<AdCommon> adList = new ArrayList<>();
    protected ArrayList<Long> adIds = new ArrayList<>();
    /**
     * Cleared by the first prependFeeds call that receives a list, which also fixes firstLoadTime.
     */
    private boolean firstLoad = true;

    private View loadingLayout;
    protected FeedBaseAdapter headerAdapter;

    /**
     * Timestamp given as publish_time to every feed added through prependFeeds, taken once and
     * never renewed.
     */
    private long firstLoadTime;
    /**
     * Cursor returned by the last successful feed response and sent with the next request; the
     * retry button resets it before reloading.
     */
    private String pageCursor;
    /**
     * Set at the start of each loadFeeds and cleared when the feed request ends; pull-to-refresh
     * and load-more skip starting while it is set, but the initial load, retry and header reload
     * do not check it.
     */
    private boolean loading;
    /**
     * Reset to false at the start of each loadFeeds and set to true by insertAds, so the ad
     * callback can tell whether the feed response was handled first.
     */
    private boolean pendingAdReport;
    /**
     * First and last visible positions saved at the previous idle scroll state, compared on the
     * next one.
     */
    private int lastFirstPosition;
    private int lastLastPosition;
    private View rootView;

    /**
     * what 1 shrinks the view passed as obj by 8 px and reposts itself 8 ms later until the height
     * drops below 5, then hides it; a 50 px tip goes 50, 42, 34, 26, 18, 10, 2 and is hidden on
     * the seventh message.
     */
    private static class TipHandler extends Handler {
        private Context context;

        public TipHandler(Context context) {
            this.context = new WeakReference<>(context).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    View v = (View) msg.obj;
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    if (params.height < 5) {
                        v.setVisibility(View.GONE);
                        return;
                    }
                    params.height -= 8;
                    v.requestLayout();
                    msg = obtainMessage(1, v);
                    sendMessageDelayed(msg, 8);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used only for the tip collapse; showTip removes pending what 1 messages before scheduling a
     * new one, and onDestroy removes them all.
     */
    private Handler handler = new TipHandler(getContext());

    /**
     * Called from onCreateView after the views are found but before the arguments are read;
     * headerAdapter gets its listener only if it is assigned by then.
     */
    abstract void setupViews();

    /**
     * Called after a successful feed load has updated the lists and hidden the loading layout, so
     * subclasses refresh their adapters here.
     */
    abstract void onLoadFinished();

    abstract void showToast(String toast);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once; later calls return the cached rootView without registering on
        // EventBus again or starting another load.
        if (rootView == null) {
            adLoader = new AdRequestManager(getContext());
            EventBus.getDefault()
                    .register(this);

            rootView = inflater.inflate(R.layout.fragment_zaker_list, container, false);

            refreshContainer = (PullToFreshContainer) rootView.findViewById(R.id.pulltofreshcontainer);
            refreshContainer.setTextColor(0xFF4294EA);
            updateCountView = (TextView) rootView.findViewById(R.id.update_item_count);
            netErrorLayout = rootView.findViewById(R.id.net_error_layout);

            loadingLayout = rootView.findViewById(R.id.loading_layout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

            setupViews();

            netErrorLayout.findViewById(R.id.retry)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading("正在载入...", 1000L);
                            onRetry();
                            // The cursor is reset so the retry load asks for the first page again
                            // instead of continuing after the last one.
                            pageCursor = "";
                            loadFeeds(0, 10);
                        }
                    });
            refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
                @Override
                public void onPullReset() {
                }

                @Override
                public void onRefresh() {
                    // Type 2 prepends newer items; a pull while a load is running is ignored, and
                    // the refresh indicator is cleared only by the running load's callback.
                    if (!loading) {
                        loadFeeds(2, 10);
                    }
                }
            });

            if (headerAdapter != null) {
                // Type 3 goes through the same prepend path as a pull refresh; the list scrolls to
                // the top and the indicator is shown without a pull gesture.
                headerAdapter.setListener(new FeedBaseAdapter.ActionListener() {
                    @Override
                    public void onComplete() {
                        recyclerView.smoothScrollToPosition(0);
                        refreshContainer.startRefreshingSilently();
                        loadFeeds(3, 10);
                    }
                });
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                private boolean nearEnd;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // nearEnd is set by the scroll callback below. Load-more fires only when the
                    // scroll state is idle or settling and no load is running.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) && nearEnd && !loading) {
                        loadFeeds(1, 10);
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // On idle, update the visibility of ad views in and around the visible range
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstPosition = manager.findFirstVisibleItemPosition();
                        int lastPosition = manager.findLastVisibleItemPosition();
                        Log.v("feedad4", "     firstPosition-> " + firstPosition + "    lastPosition-> " + lastPosition);
                        if (firstPosition > lastFirstPosition) {
                            setAdVisibilityInRange(lastFirstPosition, firstPosition, manager, false);
                        }
                        if (lastPosition > lastLastPosition) {
                            setAdVisibilityInRange(lastLastPosition, lastPosition, manager, false);
                        }
                        // Saving the bounds here keeps the comparison above relative to the
                        // previous idle state rather than to the first layout.
                        lastFirstPosition = firstPosition;
                        lastLastPosition = lastPosition;

                        // Items now on screen get visible set to true; because the range end is
                        // exclusive, the last visible position is not included.
                        setAdVisibilityInRange(firstPosition, lastPosition, manager, true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // With manager.getItemCount() at 40, nearEnd becomes true once manager.findLastVisibleItemPosition() reaches 35.
                    if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 5) {
                        nearEnd = true;
                    } else {
                        nearEnd = false;
                    }
                }

            });
            // Arguments are read after setupViews and after the listeners are set, but before the
            // first load and the header position update, which both use categoryId.
            Bundle args = getArguments();
            if (args != null) {
                categoryId = args.getInt("categoryId");
                cityId = args.getInt("cityId");
                cardTitle = args.getString("cardTitle");
            }
            if (headerAdapter != null) {
                headerAdapter.onPositionChanged(categoryId);
            }
            // The indicator is shown without a pull gesture; loadFeeds(0) completes it on success
            // or failure.
            refreshContainer.startRefreshingSilently();
            loadFeeds(0, 10);
        }
        return rootView;
    }

    /**
     * Applies the given visibility to the ad views between the first and last visible positions,
     * using the same exclusive end as setAdVisibilityInRange; does nothing before the views exist.
     */
    public void updateAdVisibility(boolean visibility) {
        if (recyclerView != null) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            setAdVisibilityInRange(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition(), manager, visibility);
        }
    }

    /**
     * Updates ad views for positions in [fromPosition, toPosition); toPosition itself is excluded.
     * Positions before manager.findFirstVisibleItemPosition() are skipped. Children are read relative to the first visible
     * position: with manager.findFirstVisibleItemPosition() at 10, position 12 maps to child 2.
     */
    public void setAdVisibilityInRange(int fromPosition,
                                       int toPosition,
                                       LinearLayoutManager manager,
                                       boolean visibility) {
        // 与广告相关的View, 并更新可见性
        int firstVisiblePos = manager.findFirstVisibleItemPosition();
        for (int pos = fromPosition; pos < toPosition; ++pos) {
            int position = pos - firstVisiblePos;
            if (position >= 0) {
                View childView = recyclerView.getChildAt(position);
                // A child can be an ad from either adapter type, so both holder classes are
                // checked and each forwards the flag to its FeedAdView.
                if (childView != null && null != recyclerView.getChildViewHolder(childView)) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                    if (viewHolder != null && viewHolder instanceof ZakerFeedAdapter.FeedAdViewHolder) {
                        ZakerFeedAdapter.FeedAdViewHolder adHolder = (ZakerFeedAdapter.FeedAdViewHolder) viewHolder;
                        FeedAdView adView = adHolder.adView;
                        if (adView != null) {
                            adView.updateVisibility(visibility);
                        }
                    }
                    if (viewHolder != null && viewHolder instanceof ZakerFeedAdapter2.AdViewHolder) {
                        FeedAdView adView = ((ZakerFeedAdapter2.AdViewHolder) viewHolder).feedAdView;
                        if (adView != null) {
                            adView.updateVisibility(visibility);
                        }
                    }
                }
            }
        }
    }

    /**
     * type 0 is the first load or a retry, 1 loads more at the end, 2 is a pull refresh and 3 is
     * the header-triggered refresh; the ad and feed requests run in parallel and either callback
     * may arrive first.
     */
    private void loadFeeds(final int type, int pageSize) {
        // Only type 0 sends page index 0; the other types send 1 and rely on pageCursor to pick
        // the page.
        final int pageIndex = (type == 0 ? 0 : 1);
        if (type == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (type == 0) {
            if (!DeviceUtil.isNetworkConnected()) {
                netErrorLayout.setVisibility(View.VISIBLE);
            } else {
                netErrorLayout.setVisibility(View.GONE);
            }
        }
        // Going offline only shows a tip, except for load-more; the requests below are still sent
        // and the feed failure path handles the outcome.
        if (type != 1 && !DeviceUtil.isNetworkConnected()) {
            showTip("当前网络异常，请检查网络设置");
        }

        if (null == adLoader) {
            adLoader = new AdRequestManager(getContext());
        }

        // pendingAdReport is reset and old ads dropped before the ad request starts, so ads from
        // an earlier load cannot be spliced into this page.
        loading = true;
        pendingAdReport = false;
        adList.clear();
        // 带入当前的参数
        List<AdFeedInterval> intervals = AdIntervalManager.getInstance()
                .getIntervals(categoryId);
        ArrayList<Long> cachedAdIds = AdIntervalManager.getInstance()
                .getIds();
        // Uses ad ids cached from earlier loads, captured before onSuccess clears them.
        adLoader.loadFeedStreamAd(new LoggingAdListCallback() {
            @Override
            public void onSuccess(List<AdCommon> adArray, String s) {
                // Cached ids are cleared once the response arrives; they were already captured in
                // cachedAdIds for this request.
                AdIntervalManager.getInstance()
                        .clearIds();
                adList.clear();
                if (null != adArray && !adArray.isEmpty()) {
                    for (AdCommon common : adArray) {
                        // Only available ads for the feed-stream position are kept; each one's ids
                        // are queued in adIds, using id for third-party-priority ads and advertId
                        // otherwise when it is positive.
                        if (common != null && common.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && common.position == MojiAdPosition.POS_FEED_STREAM_INFORMATION) {
                            if (null != common.feedIntervals && !common.feedIntervals.isEmpty()) {
                                AdIntervalManager.getInstance()
                                        .putIntervals(categoryId, common.feedIntervals);
                            }
                            adList.add(common);
                            if (common.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                adIds.add(common.id);
                            } else if (common.advertId > 0) {
                                adIds.add(common.advertId);
                            }
                        }
                    }
                    // Feed list already handled: record these ad ids now
                    if (pendingAdReport) {
                        AdIntervalManager.getInstance()
                                .addIds(new ArrayList<>(adIds));
                        adIds.clear();
                    }
                }
            }

            @Override
            public void onError(ERROR_CODE error_code, String s) {
                // With no ads, insertAds returns the converted feed items unchanged.
                adList.clear();
                Logger.log("feedad3", "   ERROR_CODE  " + error_code.toString());
            }
        }, intervals, categoryId, cachedAdIds);
        // A loading toast is shown for every load type, including silent refreshes.
        showToastRes(R.string.feed_loading);
        CardRecommendRequest request = new CardRecommendRequest(categoryId, cityId, pageIndex, pageSize, pageCursor);
        request.setToastEnabled(false);
        request.enqueueWithCallback(new MJHttpCallback<ZakerList>() {
            @Override
            public void onSuccess(ZakerList zakerList) {
                // The refresh indicator is completed first, for every load type.
                refreshContainer.onRefreshComplete();
                // The new cursor is stored before the lists change, so the next load-more
                // continues from this response.
                pageCursor = zakerList.page_cursor;
                switch (type) {
                    case 0:
                        // The first load replaces all six lists; an empty response section leaves
                        // that list empty.
                        bannerFeeds.clear();
                        topFeeds.clear();
                        feedList.clear();
                        squareRecommendFeeds.clear();
                        squareFeeds.clear();
                        topicFeeds.clear();

                        appendFeeds(FeedConverter.convertList(zakerList.recommend_banner_list), bannerFeeds);
                        appendFeeds(FeedConverter.convertList(zakerList.top_list), topFeeds);
                        ArrayList<ZakerFeed> list = insertAds(zakerList.feed_list, 0);
                        appendFeeds(list, feedList);
                        linkFeedIds(feedList);
                        appendFeeds(FeedConverter.convertList(zakerList.mq_square_recommend_list), squareRecommendFeeds);
                        appendFeeds(FeedConverter.convertList(zakerList.mq_square_list), squareFeeds);
                        appendFeeds(FeedConverter.convertList(zakerList.mq_topic_list), topicFeeds);

                        EventManager.getInstance()
                                .logEvent(EVENT_TAG.FEEDS_CATEGORYL_LOAD, "0");
                        break;
                    case 1:
                        // Load-more replaces only the banners and appends to the other lists,
                        // keeping the current order.
                        bannerFeeds.clear();
                        appendFeeds(FeedConverter.convertList(zakerList.recommend_banner_list), bannerFeeds);
                        appendFeeds(FeedConverter.convertList(zakerList.top_list), topFeeds);
                        ArrayList<ZakerFeed> list2 = insertAds(zakerList.feed_list, 1);
                        appendFeeds(list2, feedList);
                        linkFeedIds(feedList);
                        appendFeeds(FeedConverter.convertList(zakerList.mq_square_recommend_list), squareRecommendFeeds);
                        appendFeeds(FeedConverter.convertList(zakerList.mq_square_list), squareFeeds);
                        appendFeeds(FeedConverter.convertList(zakerList.mq_topic_list), topicFeeds);

                        EventManager.getInstance()
                                .logEvent(EVENT_TAG.FEEDS_CATEGORYL_LOAD, "2");
                        break;
                    case 2:
                    case 3:
                        // Refreshes replace the banners and put new items in front; prependFeeds
                        // inserts one at a time at index 0, so a fetched list [a, b] ends up as
                        // [b, a, old...].
                        bannerFeeds.clear();
                        prependFeeds(FeedConverter.convertList(zakerList.recommend_banner_list), bannerFeeds);
                        prependFeeds(FeedConverter.convertList(zakerList.top_list), topFeeds);
                        ArrayList<ZakerFeed> list3 = insertAds(zakerList.feed_list, 2);
                        // When is_current is nonzero, the old first item is the only one marked
                        // is_last_position before new items are prepended, marking where the
                        // earlier content starts.
                        if (zakerList.is_current != 0 && feedList.size() > 0) {
                            for (ZakerFeed feed : feedList) {
                                if (feed.is_last_position) feed.is_last_position = false;
                            }
                            feedList.get(0).is_last_position = true;
                        }
                        // linkFeedIds runs again over the whole list because prepending changes
                        // the neighbours of the old first item.
                        prependFeeds(list3, feedList);
                        linkFeedIds(feedList);
                        prependFeeds(FeedConverter.convertList(zakerList.mq_square_recommend_list), squareRecommendFeeds);
                        prependFeeds(FeedConverter.convertList(zakerList.mq_square_list), squareFeeds);
                        prependFeeds(FeedConverter.convertList(zakerList.mq_topic_list), topicFeeds);

                        EventManager.getInstance()
                                .logEvent(EVENT_TAG.FEEDS_CATEGORYL_LOAD, type == 3 ? "3" : "1");
                        break;
                }
                // The no-more toast depends only on the main feed list; the other sections may
                // still have brought items.
                if (zakerList.feed_list == null || zakerList.feed_list.size() == 0) {
                    showToastRes(R.string.no_more);
                }
                // The tip counts raw items from all six response sections, without spliced ads;
                // for example 8 feeds, 2 top items and 1 banner give 11. Load-more shows no tip.
                if (type != 1) {
                    int count = (zakerList.feed_list == null ? 0 : zakerList.feed_list.size()) +
                            (zakerList.top_list == null ? 0 : zakerList.top_list.size()) +
                            (zakerList.recommend_banner_list == null ? 0 : zakerList.recommend_banner_list.size()) +
                            (zakerList.mq_square_recommend_list == null ? 0 : zakerList.mq_square_recommend_list.size()) +
                            (zakerList.mq_square_list == null ? 0 : zakerList.mq_square_list.size()) +
                            (zakerList.mq_topic_list == null ? 0 : zakerList.mq_topic_list.size());
                    showTip("为你更新了" + count + "条新内容");
                }
                // Hook for subclasses with the load type, run before the loading layout is hidden
                // and onLoadFinished is called.
                onLoaded(type);
                loadingLayout.setVisibility(View.GONE);
                onLoadFinished();
                loading = false;
            }

            @Override
            public void onFailed(Exception e) {
                // A failed first load swaps the loading layout for the retry layout; other
                // failures show a toast and keep the current list.
                if (type == 0) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    showToastRes(R.string.network_connect_fail);
                }
                if (type != 1) {
                    showTip("当前网络异常，请检查网络设置");
                }
                refreshContainer.onRefreshComplete();
                loading = false;
            }
        });
    }

    protected void onLoaded(int type) {
    }

    /**
     * Resets the tip to its full height and shows it, then schedules the collapse 3000 ms later;
     * calling again while a collapse runs cancels it and starts over.
     */
    private void showTip(String tip) {
        handler.removeMessages(1);
        updateCountView.getLayoutParams().height = DeviceUtil.dpToPx(25.0F);
        updateCountView.requestLayout();
        updateCountView.setVisibility(View.VISIBLE);
        updateCountView.setText(tip);
        Message msg = handler.obtainMessage(1, updateCountView);
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Converts feed items and splices in the ads from adList; showType 2 counts ad indexes from
     * the end, since refreshed items are prepended in reverse order.
     */
    private ArrayList<ZakerFeed> insertAds(ArrayList<ZakerBaseFeed> feedList, int showType) {
        ArrayList<ZakerFeed> adFeedList = FeedConverter.convertList(feedList);

        // Set before the empty-ad return, so an ad response that arrives after this point reports
        // its ids instead of waiting to be inserted.
        pendingAdReport = true;
        if (adList == null || adList.size() <= 0) {
            return adFeedList;
        }

        // For a refresh, an index is turned into a distance from the end and clamped at 0; with 10
        // new items, index 3 becomes 7 and index 12 becomes 0.
        if (showType == 2 && adFeedList != null && adFeedList.size() > 0) {
            int newSize = adFeedList.size();
            for (int index = 0; index < adList.size(); index++) {
                int ret = newSize - (int) adList.get(index).index;
                adList.get(index).index = ret >= 0 ? ret : 0;
            }
        }

        if (adFeedList != null && adFeedList.size() > 0) {
            // Sorts ads by ascending index in place so the offset count below moves forward
            // through the list.
            for (int i = 0; i < adList.size(); i++) {
                for (int j = 0; j < adList.size() - 1; j++) {
                    if (adList.get(j).index > adList.get(j + 1).index) {
                        AdCommon temp = adList.get(j);
                        adList.set(j, adList.get(j + 1));
                        adList.set(j + 1, temp);
                    }
                }
            }
            List<Long> invalidIds = new ArrayList<>();
            for (Iterator<AdCommon> iterator = adList.iterator(); iterator.hasNext(); ) {
                AdCommon common = iterator.next();
                // Ads whose index is past the end of this page are removed and their ids recorded;
                // an ad with neither the third-party-priority state nor a positive advertId stays
                // in the list.
                if (common.index > adFeedList.size()) {
                    if (null != common && common.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        invalidIds.add(common.id);
                        iterator.remove();
                    } else if (null != common && common.advertId > 0) {
                        invalidIds.add(common.advertId);
                        iterator.remove();
                    }
                }
            }
            // Counts ads already inserted; each one shifts later slots by one. For ads at 2 and 5
            // in 10 items, the first goes to slot 2 and the second to slot 6.
            int add_num = 0;
            for (AdCommon common : adList) {
                Log.v("feedad3", "     " + common.index);
                // 普通广告 >= 0
                if (common.id >= 0) {
                    ZakerFeed feed = new ZakerFeed();
                    feed.show_type = -2;
                    feed.adCommon = common;
                    // An index equal to the current size appends the ad; larger ones, possible
                    // when ids were missing above, are skipped.
                    if (common.index + add_num < adFeedList.size()) {
                        adFeedList.add((int) common.index + add_num, feed);
                        add_num++;
                    } else if (common.index + add_num == adFeedList.size()) {
                        adFeedList.add(feed);
                        add_num++;
                    }
                }
            }
            if (null != invalidIds && invalidIds.size() > 0) {
                AdIntervalManager.getInstance()
                        .addIds(invalidIds);
            }
        }

        // Both queues are emptied whether or not ads were inserted, so each ad response is used by
        // at most one page.
        adList.clear();
        adIds.clear();
        return adFeedList;
    }

    /**
     * Each item's feed_expand is parsed without an empty check, unlike in appendFeeds, and
     * publish_time is overwritten with the first-load timestamp.
     */
    private void prependFeeds(ArrayList<ZakerFeed> fetchedFeedList, ArrayList<ZakerFeed> targetFeedList) {
        if (fetchedFeedList != null) {
            if (firstLoad) {
                firstLoad = false;
                firstLoadTime = new Date().getTime();
            }

            for (ZakerFeed tmp_feed : fetchedFeedList) {
                tmp_feed.feedExpand = (FeedExpand) GsonUtils.fromJson(tmp_feed.feed_expand, FeedExpand.class);
                tmp_feed.publish_time = firstLoadTime;
                targetFeedList.add(0, tmp_feed);
            }
        }
    }

    /**
     * Keeps fetched order and leaves feedExpand unset when feed_expand is empty.
     */
    private void appendFeeds(ArrayList<ZakerFeed> fetchedFeedList, ArrayList<ZakerFeed> targetFeedList) {
        if (fetchedFeedList != null) {
            for (ZakerFeed tmp_feed : fetchedFeedList) {
                if (!TextUtils.isEmpty(tmp_feed.feed_expand)) {
                    tmp_feed.feedExpand = (FeedExpand) GsonUtils.fromJson(tmp_feed.feed_expand, FeedExpand.class);
                }
                targetFeedList.add(tmp_feed);
            }
        }
    }

    /**
     * Each non-ad item stores its direct neighbours' feed ids, using 0 when the neighbour is an ad
     * or past an edge; for [A, ad, B], A gets next 0 and B gets previous 0.
     */
    private void linkFeedIds(ArrayList<ZakerFeed> feedList) {
        int feedCount = feedList.size();
        for (int i = 0; i < feedCount; i++) {
            if (feedList.get(i).show_type == -2) {
                continue;
            }

            long previousFeedID = 0L;
            long nextFeedID = 0L;

            if (i - 1 >= 0) {
                ZakerFeed previousFeed = feedList.get(i - 1);
                if (previousFeed.show_type != -2) {
                    previousFeedID = previousFeed.feed_id;
                }
            }

            if (i + 1 < feedCount) {
                ZakerFeed nextFeed = feedList.get(i + 1);
                if (nextFeed.show_type != -2) {
                    nextFeedID = nextFeed.feed_id;
                }
            }

            feedList.get(i).previous_feed_id = previousFeedID;
            feedList.get(i).next_feed_id = nextFeedID;
        }
    }

    /**
     * getString needs the fragment attached, and network callbacks can arrive after it is
     * detached, so the toast is then dropped.
     */
    private void showToastRes(int res) {
        if (isAdded()) {
            showToast(getString(res));
        }
    }

    /**
     * The detail screen gets the feed id, a fixed title, the rec_json string and a source type of
     * 0 for top items and 3 for the others.
     */
    protected void openFeedDetail(ZakerFeed feed, boolean isTop) {
        Intent detailIntent = new Intent(getActivity(), ZakerDetailsActivity.class);
        Bundle detail_bundle = new Bundle(4);
        detail_bundle.clear();
        detail_bundle.putLong("feeddetail_feed_id", new Long(feed.feed_id));
        detail_bundle.putString("feeddetail_title", "示例新闻");
        detail_bundle.putString("feeddetail_rec_json", feed.rec_json);
        detail_bundle.putInt("feeddetail_from_type", isTop ? 0 : 3);
        detailIntent.putExtras(detail_bundle);
        startActivity(detailIntent);
    }

    /**
     * The card title from the arguments is used as the browser title; it is null if the argument
     * was missing.
     */
    protected void openBrowser(String url) {
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("target_url", url);
        bundle.putString("title", cardTitle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; no handler is checked before
     * startActivity.
     */
    protected void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * On a re-attach with views already built, the banner event is logged when the first visible
     * item's view type is 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (recyclerView.getAdapter()
                    .getItemViewType(firstPosition) == 0) {
                EventManager.getInstance()
                        .logEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER, categoryId + "");
            }
        }
    }

    private long resumeTime;

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault()
                .unregister(this);
        // The time is measured from the last onResume, so time spent before a pause is not
        // included.
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance()
                .logEvent(EVENT_TAG.FEEDS_CATEGORYL_INDEX_DURATION, categoryId + "", duration);
        updateCountView.setVisibility(View.GONE);
        // Removing all messages stops the tip collapse from touching the view after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the shared lists change on the same thread as the load
     * callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(FeedRecord record) {
        if (record != null) {
            for (ZakerFeed feed : feedList) {
                // Feed items are matched on feed_id against record.timestamp and take record.type
                // as their comment number.
                if (feed.feed_id == record.timestamp) {
                    feed.comment_number = record.type;
                }
            }
            for (ZakerFeed feed : bannerFeeds) {
                // Banners are matched when native_param contains the digits of record.timestamp as
                // a substring, and take record.type as comment_count.
                if (feed.native_param.contains(String.valueOf(record.timestamp))) {
                    feed.comment_count = record.type;
                }
            }
        }
    }
}
