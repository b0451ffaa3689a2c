/*
 * Shows a two-column, paged picture grid fed by `FriendTrendsRequest`. It supports pull-to-refresh
 * and loads the next page when scrolling stops at the bottom. A floating `TimeView` shows the time
 * of the picture under it during scrolling. New pictures get a thumbnail URL and a formatted date,
 * and are registered in `EmotionManager`. Clicking a picture opens `PictureActivity`, and the
 * praise ids it returns update the shown counts.
 */
package com.dradenix.mjliewview.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.FriendTrendsRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.adapter.FriendFlowAdapter;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.view.FlowRemoteImageView;
import com.dradenix.mjliewview.view.TimeView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我的关注好友实景图片流
 */

public class FriendLiveViewFragment extends BaseLiveViewFragment implements View.OnClickListener {
    public static final String TAG = FriendLiveViewFragment.class.getSimpleName();
    /**
     * Matched in `onActivityResult` to pick out results from the `PictureActivity` launched by
     * `onClick`.
     */
    private static final int REQUEST_CODE = 459;
    private GridViewWithHeaderAndFooter gridView;
    private FriendFlowAdapter flowAdapter;
    private ArrayList<OnePicture> pictures = new ArrayList<OnePicture>();
    /**
     * Null until the first successful response, then replaced by each response's `page_cursor`. It
     * is sent with every request.
     */
    private String pageCursor;
    private static int PAGE_SIZE = 40;
    private View rootView;
    private Context context;
    protected int[] location;
    protected boolean scrolling = false;
    private LinearLayout loadingFooter;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private TimeView timeView;
    private PullToFreshContainer pullToRefresh;
    private int itemWidth;
    /**
     * Shared with the adapter and used as the Picasso tag. This lets scrolling pause and resume
     * every image load made for this grid.
     */
    private Object lock = new Object();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myfriend_liveview, null);
        context = getActivity();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Half the screen width minus a 4 dp gap, for two columns. For example, 1080 px minus 12
        // px (4 dp at density 3) gives 1068 / 2 = 534 px.
        itemWidth = (width - com.dradenix.tool.DeviceUtil.dpToPx(4)) / 2;
        location = new int[2];
        initViews();
        // `dataLoaded` is set first. `loadData` here is empty, and the first page is requested
        // only after listeners are bound, so refresh and retry already work while it loads.
        dataLoaded = true;
        loadData();
        bindListeners();
        loadFirstPage();
        return rootView;
    }

    private void initViews() {
        statusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.status_layout);
        statusLayout.showLoading();
        pullToRefresh = (PullToFreshContainer) rootView.findViewById(R.id.pulltofresh);
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gv_myfriend_liveview);
        timeView = (TimeView) rootView.findViewById(R.id.timeView);
        // The footer stays hidden until a scroll reaches the bottom. `loadFlow` then either hides
        // it again or turns it into a "no more" message.
        loadingFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.liveview_loading_view, null);
        loadingText = (TextView) loadingFooter.findViewById(R.id.loadingTv);
        loadingProgress = (ProgressBar) loadingFooter.findViewById(R.id.pb);
        loadingFooter.setVisibility(View.GONE);
        gridView.addFooterView(loadingFooter);
        flowAdapter = new FriendFlowAdapter(context, pictures, this, lock);
        gridView.setAdapter(flowAdapter);
    }

    @Override
    protected void loadData() {
    }

    /**
     * Turns a pixel offset into a fraction by dividing by the first child's height times (count -
     * 2), then clamps to 0..1. For example, offset 1500, height 300 and count 12 give 1500 / 3000
     * = 0.5. Nothing changes until `scrolling` has been set by a touch or fling.
     */
    private void updateScrollPercent(int scrollY, int count) {
        if (scrolling) {
            View v = gridView.getChildAt(0);
            if (v != null) {
                float scrollPercentage = (float) scrollY / (v.getHeight() * (count - 2));
                timeView.setPercentage(scrollPercentage > 1.0f ? 1.0f : scrollPercentage < 0.0f ? 0.0f : scrollPercentage);

            }

        }
    }

    private void bindListeners() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last position (the footer) visible, the footer is
                // shown and the next page is requested without a refresh.
                if (SCROLL_STATE_IDLE == scrollState) {
                    timeView.hide();
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadingFooter.setVisibility(View.VISIBLE);
                        loadFlow(false);
                    }
                }
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState || SCROLL_STATE_FLING == scrollState) {
                    scrolling = true;
                    timeView.show();
                }
                // Image loads tagged with `lock` pause in every non-idle scroll state and resume
                // once the grid is idle.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    //恢复下载
                    Picasso.with(context).resumeTag(lock);
                } else {
                    Picasso.with(context).pauseTag(lock);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Estimates the scroll offset as the first child's hidden top part plus
                // `firstVisibleItem` times that child's height. For example, top -50, height 300
                // and `firstVisibleItem` 4 give 50 + 1200 = 1250.
                int y = 0;
                ViewGroup v = (ViewGroup) gridView.getChildAt(0);
                if (v != null) {
                    y = -v.getTop();
                    y += firstVisibleItem * (v.getHeight());
                    updateScrollPercent(y, totalItemCount);
                    // Looks for the visible child whose vertical span contains the `TimeView`'s
                    // top position, and shows that child's picture time.
                    for (int i = 0; i < visibleItemCount; i++) {
                        View iv = gridView.getChildAt(i);
                        int height = 0;
                        ViewGroup image = null;
                        if (iv != null && iv instanceof ViewGroup) {
                            image = (ViewGroup) iv;
                        }
                        if (image != null) {
                            height = image.getHeight();
                            int position = timeView.getTopPosition();
                            int top = image.getTop();
                            View firstView = image.getChildAt(0);
                            // A child cut off at the top is tested against the span from 0 to its
                            // visible bottom (height + top), not from its negative top.
                            if (top < 0) {
                                if (position > 0 && position < (height + top)) {
                                    if (firstView != null) {
                                        FlowRemoteImageView fImage = findFlowImage(firstView);
                                        if (fImage != null) {
                                            timeView.setTime(fImage.getTime());
                                        }
                                    }
                                }
                            } else {
                                if (position > top && position < (height + top)) {
                                    if (firstView != null) {
                                        FlowRemoteImageView fImage = findFlowImage(firstView);
                                        if (fImage != null) {
                                            timeView.setTime(fImage.getTime());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        pullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                loadFlow(true);
            }

            @Override
            public void onPullReset() {
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFlow(true);
            }
        });
    }

    private void loadFirstPage() {
        loadFlow(true);
    }

    /**
     * Returns the view only when it is a `FlowRemoteImageView` itself; nested children are not
     * searched.
     */
    protected FlowRemoteImageView findFlowImage(View parent) {
        if (parent instanceof FlowRemoteImageView) {
            return (FlowRemoteImageView) parent;
        }
        return null;
    }

    /**
     * Logs a refresh or load-more event, then requests one page of up to `PAGE_SIZE` pictures
     * using the current cursor.
     */
    protected void loadFlow(final boolean refresh) {
        if (refresh) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_UPDATE, "3");
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_LOAD, "3");
        }
        FriendTrendsRequest request = new FriendTrendsRequest(pageCursor, PAGE_SIZE, refresh);
        request.enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
            @Override
            public void onSuccess(WaterfallResp waterfallResp) {
                statusLayout.showContentView();
                // This checks the cursor the request was sent with, before the response replaces
                // it. A null cursor on a load-more switches the footer to the "no more" text;
                // otherwise the footer is hidden.
                if (!refresh) {
                    if (FriendLiveViewFragment.this.pageCursor == null) {
                        loadingText.setText(R.string.no_more);
                        loadingProgress.setVisibility(View.GONE);
                    } else {
                        loadingFooter.setVisibility(View.GONE);
                    }
                }
                pullToRefresh.onRefreshComplete();
                // A null response or a nonzero `rc.c` leaves `pictures` and the cursor unchanged.
                if (waterfallResp == null || waterfallResp.rc.c != 0) {
                    stopRefreshDelayed(pullToRefresh);
                    return;
                }
                gridView.setBackgroundResource(R.color.title_bar_color);
                if (waterfallResp != null && waterfallResp.rc.c == 0) {
                    if (refresh) {
                        pictures.clear();
                    }
                    FriendLiveViewFragment.this.pageCursor = waterfallResp.page_cursor;
                    ArrayList<OnePicture> list = new ArrayList<OnePicture>();
                    // An incoming picture whose id is already listed only updates that entry's
                    // praise count and praised flag. Everything else is treated as new. On
                    // refresh, `pictures` was cleared just above, so every incoming picture counts
                    // as new.
                    for (OnePicture p : waterfallResp.picture_list) {
                        boolean isNew = true;
                        for (OnePicture p1 : pictures) {
                            if (p.id.equals(p1.id)) {
                                p1.praise_num = p.praise_num;
                                p1.is_praise = p.is_praise;
                                isNew = false;
                            }
                        }
                        if (isNew) {
                            list.add(p);
                            // Only new pictures are changed. The path gets a thumbnail base URL
                            // chosen by its ".webp" suffix, and `create_time` is read as epoch
                            // milliseconds and reformatted. `Long.parseLong` throws if the value
                            // is not numeric.
                            p.path = (p.path.endsWith(".webp") ? "http://cdn.weatherapp.example/images/webp/sthumb/" : "http://cdn.weatherapp.example/images/sthumb/")
                                    + p.path;
                            p.create_time = CommonUtils.formatDate(new Date(Long.parseLong(p.create_time)), "yyyy/MM/dd HH:mm");
                            // Each new picture's id and full path go into the `EmotionManager`
                            // singleton's map and friend list, which outlive this fragment.
                            EmotionManager.getInstance().nameMapping.put(p.id, p.path);
                            EmotionManager.getInstance().friendLiveList.add(p.id);
                        }
                    }
                    // A refresh puts the new batch in front; a load-more appends it.
                    if (refresh) {
                        pictures.addAll(0, list);
                    } else {
                        pictures.addAll(list);
                    }
                    flowAdapter.notifyDataSetChanged();
                }
                stopRefreshDelayed(pullToRefresh);
            }

            @Override
            public void onFailed(Exception e) {
                stopRefreshDelayed(pullToRefresh);
                if (!refresh) {
                    loadingFooter.setVisibility(View.GONE);
                }
                // With nothing on screen the full error view is shown; otherwise the grid stays
                // and only a toast appears.
                if (pictures.size() == 0) {
                    showErrorStatus();
                } else {
                    ToastUtils.showShortToastRes(R.string.network_exception);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The adapter gets this fragment as its click listener. A picture click passes its id and
        // praised state to `PictureActivity` and waits for a result under `REQUEST_CODE`.
        if (v instanceof FlowRemoteImageView) {
            FlowRemoteImageView view = (FlowRemoteImageView) v;
            Intent intent = new Intent();
            intent.putExtra("picFrom", "MyFriendLiveViewFragment");
            Log.e("jdoe", "TAG" + TAG);
            intent.putExtra("picPraised", view.isPraised());
            intent.putExtra("picID", view.getPictureID());
            intent.setClass(context, PictureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE){
            if(data == null){
                return;
            }
            // "ids" lists picture ids, each followed by ';'. Each picture whose id is listed
            // gets one more praise and is marked praised.
            String ids = data.getStringExtra("ids");
            if (!TextUtils.isEmpty(ids)) {
                for (int i = 0; i < pictures.size(); i++) {
                    OnePicture og = pictures.get(i);
                    // Wrapping both sides in ';' prevents partial matches. For example, ids
                    // "12;34;" becomes ";12;34;", which contains ";34;" but not ";3;".
                    if((";" + ids).contains(";" + og.id + ";")){
                        og.praise_num ++;
                        og.is_praise = true;
                    }
                }
            }
        }
        // Runs for any other request code too, but not when this fragment's own result comes back
        // without data.
        flowAdapter.notifyDataSetChanged();
    }
}
