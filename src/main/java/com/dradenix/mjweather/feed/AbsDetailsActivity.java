/*
 * Hosts a feed article detail screen: a vertical list whose first item holds the article web view,
 * followed by a comment header and paged comments, plus a bottom comment box, share button, praise
 * and a middle ad. Subclasses supply the adapter and the actual requests (loadPageData,
 * sendComment, sendPraise, deleteComment, shareFeed, retryLoad), and the callbacks built by the
 * create...Callback methods feed the responses back into shared state. That state is comments,
 * pageIndex, pageCursor and the loadingComments guard, reset together whenever a fresh first page
 * is fetched. bindListeners uses the views found in initView, so initView must run first; the
 * first list scroll starts the first comment fetch and the ad load.
 */
package com.dradenix.mjweather.feed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.base.AppForegroundListener;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjad.AdSdkInitializer;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.feed.adapter.FeedDetailAdapter;
import com.dradenix.mjweather.feed.adapter.FeedDetailsAdapter;
import com.dradenix.mjweather.feed.model.FeedRecord;
import com.dradenix.mjweather.feed.view.CommentNumView;
import com.dradenix.mjweather.feed.view.FeedDetailRecyclerView;
import com.dradenix.mjweather.feed.view.FeedDetailWebView;
import com.dradenix.mjweather.ipc.callback.CommentClickListener;
import com.dradenix.mjweather.ipc.util.ResourceUtil;
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.mjweather.ipc.view.MenuPopupWindow;
import com.dradenix.mjweather.ipc.view.comment.CommentInputView;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.praise.PraiseView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.SocialLoginHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it listens to its own views' clicks, to touch-downs on the root
 * layout, to comment menu choices and to the comment input's send action.
 */
public abstract class AbsDetailsActivity extends FeedBaseFragmentActivity implements
        View.OnClickListener, AppForegroundListener,
        ActionDownListenerLinearLayout.ActionDownListener,
        MenuPopupWindow.OnMenuItemClickListener,
        CommentInputView.OnCommentSendListener {
    public static final String TAG = AbsDetailsActivity.class.getSimpleName();
    /**
     * Keys for the launching intent's extras; initView reads the id, url, title, rec json and from
     * type with these.
     */
    public static final String FEEDDETAIL_FROM_TYPE = "feeddetail_from_type";
    public static final String FEEDDETAIL_FEED_ID = "feeddetail_feed_id";
    public static final String FEEDDETAIL_TITLE = "feeddetail_title";
    public static final String FEEDDETAIL_FEED_URL = "feeddetail_feed_url";
    public static final String FEEDDETAIL_REC_JSON = "feeddetail_rec_json";
    public static final String FEEDDETAIL_SIMILAR_RECOMMEND = "feeddetail_similar_recommend";

    /**
     * Passed through fetchComments to loadPageData: PAGE_NEW for a fresh first page after the
     * first scroll, a send or a delete, and PAGE_NEXT when the list footer is clicked.
     */
    public static final int PAGE_NEW = 0;
    public static final int PAGE_NEXT = 1;
    protected final int initialPage = 1;

    /**
     * Read from the intent, 0 when absent; together with feedUrl it forms the source id used in
     * events: the url when non-empty, otherwise the id as text, e.g. empty url and id 123 give
     * "123".
     */
    protected long feedId;
    /**
     * 原始url
     */
    protected String originalUrl;
    protected String feedUrl;

    protected String title;
    /**
     * 推荐源
     */
    protected String recJson;
    /**
     * 来源标志
     */
    protected int fromType;

    protected PullToFreshContainer refreshContainer;
    protected FeedDetailRecyclerView recyclerView;
    protected FeedDetailsAdapter adapter;
    protected TextView commentEditView;
    protected CommentNumView commentNumView;
    protected ImageView shareButton;
    protected ShareManager shareManager;
    //广告相关
    protected CommonAdView commonAdView;
    /**
     * Ad slot passed to setPositionAndLoad in loadMiddleAd.
     */
    protected AdCommonInterface.AdPosition adPosition = AdCommonInterface.AdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;

    /**
     * Set to null when a fresh first page starts and replaced by each successful response's
     * page_cursor, so loadPageData can continue from it.
     */
    protected String pageCursor;
    /**
     * Comments collected across pages; cleared only when fetchComments runs with pageIndex 0.
     */
    protected List<FeedComment.Comment> comments = new ArrayList<FeedComment.Comment>();
    /**
     * Number of pages loaded since the last reset; increased only on a successful load, so a
     * failed page is fetched again on retry.
     */
    protected int pageIndex = 0;
    /**
     * Page size for the coming request, set in fetchComments: 15 for the first two pages and 30
     * after that.
     */
    protected int pageCount = 0;
    /**
     * Keeps a second comment request from starting while one is running; only the load success and
     * failure handlers clear it.
     */
    protected boolean loadingComments;

    protected CommentInputView commentInputView;
    private View rootContentView;
    private View bottomCommentInput;
    private ActionDownListenerLinearLayout rootLayout;

    /**
     * Set by scrollWebToBottom and consumed when the list next becomes idle, which then aligns the
     * comment header at the top.
     */
    protected boolean pendingScrollToComments;
    /**
     * Set by scrollToTop before a smooth list scroll; the scroll listener then resets the web
     * view's own scroll.
     */
    protected boolean pendingWebScrollToTop;
    private View loadingView;
    protected View netErrorLayout;
    /**
     * The very first fresh fetch must not jump to the comments; later fresh fetches (after a send
     * or delete) do.
     */
    private boolean firstLoad = true;
    MenuPopupWindow menuPopupWindow;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Visible item range recorded when scrolling stops; the ad is marked visible only while the
     * adapter's comment header position lies inside it.
     */
    protected int firstVisiblePosition;
    protected int lastVisiblePosition;
    /**
     * Set in onResume so onPause can log how long the page was shown.
     */
    protected long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity to the base class as its state listener; onBackToForeground then
        // reloads the middle ad.
        super.stateListener = this;
    }

    @Override
    protected void initWindow() {
        // The view ids looked up in initView come from this layout.
        setContentView(R.layout.activity_feed_details);
        // With an immersive status bar the translucent flag is cleared, and the keyboard handling
        // is picked: pan mode on release "4.4.4" with a navigation bar, otherwise a
        // SoftKeyboardResizer that is not full screen.
        if (DeviceUtil.isImmersiveStatusBar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.RELEASE.equals("4.4.4")) {
                boolean hasNavigationBar = DeviceUtil.hasNavigationBar(this);
                if (hasNavigationBar) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    SoftKeyboardResizer softKeyboardResizer = new SoftKeyboardResizer(this);
                    softKeyboardResizer.setFullScreen(false);
                }
            } else {
                SoftKeyboardResizer softKeyboardResizer = new SoftKeyboardResizer(this);
                softKeyboardResizer.setFullScreen(false);
            }
        }
    }

    @Override
    protected void initView() {

        rootLayout = (ActionDownListenerLinearLayout) findViewById(R.id.ll_root);
        rootLayout.setOnActionDownListener(this);
        netErrorLayout = findViewById(R.id.net_error_layout);
        // Created in code rather than found in the layout; the later null checks guard its use.
        commonAdView = new CommonAdView(this);

        refreshContainer = (PullToFreshContainer) findViewById(R.id.feed_detail_container);
        // Pull-to-refresh is switched off for this container.
        refreshContainer.setCancelPullToRefresh(true);
        refreshContainer.setFeedDetail(true);

        recyclerView = (FeedDetailRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setTitleView(findViewById(R.id.rl_title_bar));

        commentEditView = (TextView) findViewById(R.id.edit_comment);
        commentNumView = (CommentNumView) findViewById(R.id.v_comment_num);

        // 1 = vertical orientation
        recyclerView.setLayoutManager(new FeedLinearLayoutManager(this, 1, false));
        // The adapter must exist here because bindListeners and onResume call it directly.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        commentInputView = (CommentInputView) findViewById(R.id.view_comment_input);
        bottomCommentInput = findViewById(R.id.ll_bottom_comment_input);
        // The bottom input and the share button stay disabled until onShareJsReady enables them.
        bottomCommentInput.setEnabled(false);
        loadingView = findViewById(R.id.view_loading);

        initTitleBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.titlebar_expand_feed_details, null);
        addTitleBarView(rootView);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setImageResource(R.drawable.title_share_selector);
        shareButton.setEnabled(false);
        setTitleText(getString(R.string.moji_feed));

        Intent intent = getIntent();
        // Missing extras leave feedId at 0 and fromType at -100; originalUrl is not read from the
        // intent here.
        if (intent != null) {
            feedId = intent.getLongExtra(FEEDDETAIL_FEED_ID, 0);
            feedUrl = intent.getStringExtra(FEEDDETAIL_FEED_URL);
            title = intent.getStringExtra(FEEDDETAIL_TITLE);

            recJson = intent.getStringExtra(FEEDDETAIL_REC_JSON);
            fromType = intent.getIntExtra(FEEDDETAIL_FROM_TYPE, -100);
        }
        adapter.setSourceId(TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl);
        // The keyboard listener is only added with an immersive status bar; onDestroy removes it
        // under the same check.
        if (DeviceUtil.isImmersiveStatusBar()) {
            initGlobalLayoutListener();
            rootContentView = findViewById(R.id.ll_root);
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        //未联网显示
        if (DeviceUtil.isNetworkAvailable()) {
            netErrorLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame:
     * root 2000 px and a visible frame of 1100 px give 900, so the keyboard counts as shown. Once
     * shown, a difference below 300 counts as hidden and closes the comment input layout; a
     * difference of exactly 300 changes nothing. The listener keeps its own keyboardShown flag
     * between layouts.
     */
    private void initGlobalLayoutListener() {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardShown = false;

            public void onGlobalLayout() {
                final Rect r = new Rect();
                rootContentView.getWindowVisibleDisplayFrame(r);
                final int screenHeight = rootContentView.getRootView().getHeight();
                final int heightDifference = screenHeight - (r.bottom - r.top);
                if (!keyboardShown && heightDifference > 300) {
                    //显示键盘
                    keyboardShown = true;
                } else if (keyboardShown && heightDifference < 300) {
                    //隐藏键盘
                    keyboardShown = false;
                    commentInputView.hideLayout();
                }
            }
        };
    }

    @Override
    protected void bindListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean firstScroll = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 0 = scroll state idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: comment header at position 2 with visible range 0 to 3 marks the ad
                    // visible, if the ad view itself is visible; any other case marks it not
                    // visible.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (adapter != null && adapter.commentHeaderPosition >= firstVisiblePosition
                            && adapter.commentHeaderPosition <= lastVisiblePosition && commonAdView != null
                            && commonAdView.getVisibility() == View.VISIBLE) {
                        commonAdView.updateVisibility(true);
                    } else if (commonAdView != null) {
                        commonAdView.updateVisibility(false);
                    }
                }
                // Finishes a jump started by scrollWebToBottom once the list has stopped moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScrollToComments) {
                    pendingScrollToComments = false;
                    scrollToCommentHeader();
                }
                // Checked on every state change, not only idle, so the web view reset follows
                // scrollToTop's smooth scroll as soon as the state changes.
                if (pendingWebScrollToTop) {
                    pendingWebScrollToTop = false;
                    AbsDetailsActivity.this.recyclerView.getWebView().scrollToTop();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the first scroll event starts loading: pageIndex 0 makes fetchComments
                // clear the list, and firstLoad keeps it from jumping to the comments.
                if (firstScroll) {
                    firstScroll = false;
                    pageIndex = 0;
                    fetchComments(PAGE_NEW);
                    loadMiddleAd();
                }


            }
        });
        // A touch-down on the comment count is also passed to the list; returning false leaves the
        // click itself to onClick.
        commentNumView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    recyclerView.dispatchTouchEvent(event);
                }
                return false;
            }
        });
        adapter.setActionListener(feedActionListener);
        adapter.setReplyCommentListener(commentClickListener);
        adapter.setItemCountListener(countChangeListener);
        commentNumView.setOnClickListener(this);
        commentEditView.setOnClickListener(this);
        commentInputView.setOnCommentSendListener(this);
        // The retry button lives inside the error layout, so it is looked up there.
        netErrorLayout.findViewById(R.id.retry).setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Tapping the title bar scrolls the page back to the top.
        findViewById(R.id.rl_title_bar).setOnClickListener(this);
    }

    /**
     * Called once from initView; the returned adapter is used for the whole life of the activity.
     */
    abstract FeedDetailsAdapter createAdapter();

    /**
     * Handles actions raised from inside the list items; most of them log the write event and,
     * where a source id is logged, use the url-or-id rule.
     */
    private FeedDetailsAdapter.FeedActionListener feedActionListener = new FeedDetailsAdapter.FeedActionListener() {

        @Override
        public void onShareClick(ShareManager.ShareType type) {

            // 网络未连接
            if (!DeviceUtil.isNetworkAvailable()) {
                // Without a network sharing stops here with a toast and no event is logged.
                Toast.makeText(AppContext.getContext(), com.dradenix.http.R.string.network_exception,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            logWriteEvent();
            shareFeed(type);
        }

        @Override
        public void onPraiseClick(PraiseView praiseView) {
            // An already praised view only shows a toast; otherwise the subclass sends action 1
            // and the praise callback marks the view.
            if (praiseView.isPraised()) {
                ToastUtils.showShortToastRes(R.string.u_praised_already);
            } else {
                logWriteEvent();
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_TOP, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl);
                sendPraise(1, praiseView);
            }
        }

        @Override
        public void onSofaClick() {
            logWriteEvent();
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_COMMENT, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl);
            showCommentInput(null);
        }

        @Override
        public void onCheckOriginalClick() {
            logWriteEvent();
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_ORIGINAL, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl);
            // Opens the in-app browser on originalUrl with a from_state marker.
            Intent intent = new Intent(AbsDetailsActivity.this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from_state", "from_feeddetailsactivity");
            bundle.putString("target_url", originalUrl);
            intent.putExtras(bundle);
            startActivity(intent);
        }


        @Override
        public void onFaceClick(FeedComment.Comment comment) {
            logWriteEvent();
            Intent intent = new Intent();
            // The profile screen is started by class name, with the commenter's sns_id passed as
            // text.
            intent.setComponent(new ComponentName(AbsDetailsActivity.this, "com.dradenix.mjweather.me.activity.HomePageActivity"));
            intent.putExtra("sns_id", comment.sns_id + "");
            startActivity(intent);
        }

        @Override
        public void onFooterClick() {
            logWriteEvent();
            // The footer asks for the next page; the loading guard drops the click if a page is
            // already on its way.
            fetchComments(PAGE_NEXT);
        }

        @Override
        public void onTagClick(int id, String name) {
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_CATEGORYL_CLICK);
            // Opens the channel screen for the clicked tag's category id and name.
            Intent intent = new Intent(AbsDetailsActivity.this, ZakerRootActivity.class);
            intent.putExtra("target_channel_categoryid", id);
            intent.putExtra("target_channel_category_name", name);
            startActivity(intent);
        }
    };

    private FeedDetailsAdapter.OnCountChangeListener countChangeListener = new FeedDetailsAdapter.OnCountChangeListener() {
        @Override
        public void onCountChanged(int count) {
            // Example: 30 items keep the loading view shown, 51 hide it; it is never shown again
            // from here.
            if (count > 50) {
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    // 点击评论时弹出回复/删除菜单
    private CommentClickListener commentClickListener = new CommentClickListener() {
        @Override
        public void onCommentClick(View view, FeedComment.CommentImpl commentImpl) {
            if (menuPopupWindow == null) {
                menuPopupWindow = new MenuPopupWindow(AbsDetailsActivity.this);
                menuPopupWindow.setOnMenuItemClickListener(AbsDetailsActivity.this);
            }
            if (!menuPopupWindow.isShowing()) {
                if (AccountProvider.getInstance().isLogin()) {
                    String snsId = AccountProvider.getInstance().getCurrentSnsId();
                    if (String.valueOf(commentImpl.getSnsID()).equals(snsId)) {
                        menuPopupWindow.show(view, ResourceUtil.getString(R.string.delete), commentImpl);
                    } else if (commentImpl instanceof FeedComment.Comment) {
                        menuPopupWindow.show(view, ResourceUtil.getString(R.string.reply), commentImpl);
                    }
                } else {
                    menuPopupWindow.show(view, ResourceUtil.getString(R.string.reply), commentImpl);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id for the comment count, comment box, retry button, share
        // button and title bar.
        int id = v.getId();
        if (id == R.id.v_comment_num) {
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_RIGHTCOMMENT_CLICK, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl);
            jumpToComments();

        } else if (id == R.id.edit_comment) {
            showCommentInput(null);
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_COMMENT, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl);
        } else if (id == R.id.retry) {
            // Retry hands reloading to the subclass's retryLoad.
            showLoadDialog("正在载入...", 1000L);
            dismissLoadDialog();
            retryLoad();
        } else if (id == R.id.iv_share) {
            logWriteEvent();
            // A null share type is passed for the title bar button, unlike the typed shares from
            // list items.
            shareFeed(null);
        } else if (id == R.id.rl_title_bar) {
            scrollToTop();
        }

    }

    /**
     * Called from the retry button to reload the page after a network error.
     */
    abstract void retryLoad();

    /**
     * A null target starts a top-level comment; a non-null one is stored in the input view and
     * later becomes the reply id in onSend.
     */
    private void showCommentInput(FeedComment.CommentImpl commentImpl) {
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_WRITE);
        commentInputView.setVisibility(View.VISIBLE);
        commentInputView.setCommentImpl(commentImpl);
    }

    @Override
    public void onBackToForeground() {

        // Returning from the background requests the middle ad again.
        loadMiddleAd();
    }

    @Override
    public void onForeToBackground() {

    }

    /**
     * Called when the page's share script data is ready; until then share and the bottom comment
     * box stay disabled.
     */
    protected void onShareJsReady(ShareJS shareJS) {
        shareButton.setEnabled(true);
        bottomCommentInput.setEnabled(true);
    }

    /**
     * If the list is at its top and the web view's bottom is positive, the list scrolls up by
     * that many pixels (bottom 2400 gives -2400). The web view's own scroll is then reset from the
     * scroll listener through pendingWebScrollToTop.
     */
    protected void scrollToTop() {
        if (recyclerView.isAtTop()) {
            FeedDetailWebView webView = recyclerView.getWebView();
            if (webView != null) {
                int h = webView.getBottom();

                if (h > 0) {
                    pendingWebScrollToTop = true;
                    recyclerView.smoothScrollBy(0, -h);
                } else {
                    // When the web view's bottom is not positive only the web view's own scroll is
                    // reset.
                    webView.scrollToTop();
                }
            }
        } else {
            // Away from the top the list is flagged and jumps to position 0 without animation.
            recyclerView.setScrollToTop(true);
            recyclerView.scrollToPosition(0);
        }
    }

    // action: 0 = open in page, 1 = open in built-in browser, 2 = open in external browser
    protected void handleUrl(String url, int action, FeedDetailAdapter mAdapter) {
        // Action 0 picks by marker in the url: "wapType=1" goes to the in-app browser, "wapType=2"
        // to an external app, and anything else loads into the adapter's web view once it is
        // ready; other action values do nothing.
        if (action == 0) {
            if (url.contains("wapType=1")) {
                openInBrowser(url);
            } else if (url.contains("wapType=2")) {
                openExternalUrl(url);
            } else {
                mAdapter.loadUrlWhenReady(url, recyclerView);
            }
        } else if (action == 1) {
            openInBrowser(url);
        } else if (action == 2) {
            openExternalUrl(url);
        }
    }

    /**
     * Opens the url with the current title in the in-app browser and finishes this screen, so it
     * is replaced rather than stacked.
     */
    protected void openInBrowser(final String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("target_url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag lets the view intent open in another app's task; this screen then
        // finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        finish();
    }

    /**
     * Any call made while a page is loading is dropped. Because only the load handlers clear the
     * guard, loadPageData must end in the comment callback, or no further page is ever fetched.
     */
    private void fetchComments(final int page) {
        if (loadingComments) {
            return;
        }
        loadingComments = true;

        // Example: pageIndex 0 or 1 gives 15, pageIndex 2 or more gives 30.
        pageCount = pageIndex >= 2 ? 30 : 15;
        // A fresh first page empties the list, refreshes the adapter at once and drops the cursor
        // before requesting.
        if (pageIndex == 0) {
            comments.clear();
            adapter.notifyDataSetChanged();
            pageCursor = null;

            // Later fresh loads, such as after a send or delete, move the view to the comments
            // before the request.
            if (!firstLoad) {
                jumpToComments();
            }
            if (firstLoad) {
                firstLoad = false;
            }
        }
        loadPageData(page);
    }

    /**
     * Loads the requested comment page; it is expected to use pageCursor and pageCount and to
     * report back through createCommentCallback.
     */
    protected abstract void loadPageData(int page);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the login dialog started from onSend; on success the text and target still
        // held by the input view are sent again. Any other code goes to the share manager.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                String commentText = commentInputView.getContentString();
                FeedComment.CommentImpl commentImpl = commentInputView.getCommentImpl();
                onSend(commentText, commentImpl);
            }
        } else if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume time starts the duration logged in onPause; the ad SDK is told the activity
        // is active, and the adapter learns whether WeChat and QQ login are available.
        commentInputView.setListener(true);
        resumeTime = System.currentTimeMillis();
        AdSdkInitializer initializer = new AdSdkInitializer();
        initializer.onActivityStateChanged(true, this);
        updateAdVisibility(true);
        SocialLoginHelper socialLoginHelper = new SocialLoginHelper(this);
        final boolean isSupportWeixinLogin = socialLoginHelper.login(LoginManager.LoginType.WX_LOGIN);
        final boolean isSupportQQLogin = socialLoginHelper.login(LoginManager.LoginType.QQ_LOGIN);
        adapter.setWeixinEnabled(isSupportWeixinLogin);
        adapter.setQqEnabled(isSupportQQLogin);

        // Only a FeedDetailAdapter owns a web view, so only then is it resumed.
        if (adapter != null && adapter instanceof FeedDetailAdapter) {
            FeedDetailWebView webView = ((FeedDetailAdapter) adapter).getWebView();
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        commentInputView.setListener(false);
        AdSdkInitializer initializer = new AdSdkInitializer();
        initializer.onActivityStateChanged(false, this);
        updateAdVisibility(false);
        long pauseTime = System.currentTimeMillis();
        // Example: resumed at 10 000 ms and paused at 40 000 ms logs 30 000 with the source id.
        long duration = pauseTime - resumeTime;
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_DURATION, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl, duration);
        if (adapter != null && adapter instanceof FeedDetailAdapter) {
            FeedDetailWebView webView = ((FeedDetailAdapter) adapter).getWebView();
            if (webView != null) {
                webView.onPause();
            }
        }
    }

    /**
     * Same header-in-range test as the scroll listener; a pause always marks the ad hidden.
     */
    private void updateAdVisibility(boolean resume) {
        if (resume && adapter != null && adapter.commentHeaderPosition >= firstVisiblePosition
                && adapter.commentHeaderPosition <= lastVisiblePosition && commonAdView != null
                && commonAdView.getVisibility() == View.VISIBLE) {
            commonAdView.setCrystalAdVisible(true);
        } else if (commonAdView != null) {
            commonAdView.setCrystalAdVisible(false);
        }
    }

    @Override
    public void onSend(String text, FeedComment.CommentImpl commentImpl) {
        logWriteEvent();
        // Text over 500 characters is rejected with a toast; exactly 500 is sent.
        if (text.length() > 500) {
            Toast.makeText(AbsDetailsActivity.this, R.string.content_is_too_more, Toast.LENGTH_SHORT).show();
            return;
        }
        // Logged in, the comment goes out with reply id 0 for a top-level comment or the target's
        // id; logged out, the login dialog opens with request code 100 and the input is kept for
        // the resend in onActivityResult.
        if (AccountProvider.getInstance().isLogin()) {
            long replyId = 0;
            if (commentImpl != null) {
                replyId = commentImpl.getId();
            }
            sendComment(text, replyId);
        } else {
            Intent intent = new Intent();
            intent.setClassName(AbsDetailsActivity.this, "com.dradenix.mjweather.me.activity.LoginDialogActivity");
            this.startActivityForResult(intent, 100);
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_LOGIN);
        }
    }

    /**
     * Posts the comment; replyId 0 means a top-level comment. It is expected to report through
     * createReplyCallback.
     */
    protected abstract void sendComment(String text, long replyId);

    // Jump to comments section (without loading comments)
    private void jumpToComments() {
        logWriteEvent();

        LinearLayout linearLayout = (LinearLayout) recyclerView.getLayoutManager().findViewByPosition(0);
        if (linearLayout != null) {
            final FeedDetailWebView view = (FeedDetailWebView) linearLayout.getChildAt(0);
            if (view != null) {
                // status 2: web page finished loading
                if (view.getStatus() == 2) {
                    View childAt = recyclerView.getLayoutManager().findViewByPosition(2);
                    if (childAt != null) {
                        scrollToView(childAt);
                    } else {
                        scrollWebToBottom(view);
                    }
                } else {
                    scrollWebToBottom(view);
                }
            }
        } else {
            View childAt = recyclerView.getLayoutManager().findViewByPosition(2);

            if (childAt != null) {
                scrollToView(childAt);
            } else {
                recyclerView.scrollToPosition(2);
            }
        }
    }

    private void scrollWebToBottom(FeedDetailWebView webView) {
        // The jump may land before the header is aligned, so the flag lets the next idle state
        // call scrollToCommentHeader.
        pendingScrollToComments = true;
        webView.scrollToBottom();
        recyclerView.scrollToPosition(2);
    }

    /**
     * Scrolls by the view's top so the view ends at the list's top: a top of 600 scrolls 600 px
     * down, a negative top scrolls up, and 0 does nothing.
     */
    private void scrollToView(View view) {
        int top = view.getTop();

        if (top != 0) {
            recyclerView.smoothScrollBy(0, top);
        }
    }

    /**
     * Like scrollToView but finds position 2 itself and does nothing when it is not laid out.
     */
    protected void scrollToCommentHeader() {
        View view = recyclerView.getLayoutManager().findViewByPosition(2);

        if (view != null) {
            int top = view.getTop();

            if (top != 0) {
                recyclerView.smoothScrollBy(0, top);
            }
        }
    }

    /**
     * Shares the article; a null type comes from the title bar share button.
     */
    protected abstract void shareFeed(ShareManager.ShareType shareType);


    protected int getCityId() {
        return AreaManager.resolveCurrentCityId(this);
    }

    /**
     * Builds the place name from the stored location: when a non-empty province equals the city,
     * city plus district, e.g. "Beijing", "Beijing", "Chaoyang" gives "BeijingChaoyang"; otherwise
     * province plus city. No stored location gives "".
     */
    protected String getLocationName() {
        String cityName = "";
        MJLocation location = LocationHistoryHelper.getHistoryLocation(WeatherCache.getContext(),
                MJLocationSource.MOJI_LOCATION);
        if (location != null) {
            String province = location.getProvince();
            String city = location.getCity();
            String distract = location.getDistrict();
            if (!TextUtils.isEmpty(province) && province.equals(city)) {
                city = city + distract;
            } else {
                city = province + city;
            }
            cityName = city;
        }
        return cityName;
    }

    // 请求评论的callback
    protected MJHttpCallback createCommentCallback() {
        // Success goes to onCommentsLoaded and failure to onCommentsFailed; both clear the loading
        // guard.
        return new MJHttpCallback<FeedComment>() {
            @Override
            public void onSuccess(FeedComment feedComment) {
                onCommentsLoaded(feedComment);
            }

            @Override
            public void onFailed(Exception e) {
                onCommentsFailed();
            }
        };
    }

    // footer status: 2 = failed, 3 = idle, 4 = finished
    private void onCommentsLoaded(FeedComment feedComment) {
        int size = comments.size();

        // The total count, cursor and praise are taken from every page; praise only when above 0,
        // so a 0 never overwrites the shown praise state.
        pageCursor = feedComment.page_cursor;
        adapter.setCommentCount(feedComment.comment_number);
        commentNumView.setCommentNum(feedComment.comment_number);
        if (feedComment.praise_number > 0) {
            adapter.setPraise(feedComment.praise_number, feedComment.is_praised);
        }

        comments.addAll(feedComment.comment_list);

        if (comments.size() - size > 0) {
            adapter.notifyDataSetChanged();
        }
        // Footer 4 when nothing was ever loaded or the list has reached the total; otherwise 3.
        // Example: total 40, pages of 15 and 15 give 30 (footer 3), and the third page brings 40
        // (footer 4).
        if (size == 0 && comments.size() == 0) {
            adapter.setFooterStatus(4);
        } else if (comments.size() >= feedComment.comment_number) {
            adapter.setFooterStatus(4);
        } else {
            adapter.setFooterStatus(3);
        }
        pageIndex++;
        loadingComments = false;
        // Posts the comment total with the feed id and url on the default EventBus after every
        // successful page.
        EventBus.getDefault().post(new FeedRecord(feedComment.comment_number, feedId, feedUrl));

    }

    /**
     * pageIndex is left as it was, so the next footer click asks for the same page again.
     */
    private void onCommentsFailed() {
        loadingComments = false;
        adapter.setFooterStatus(2);
    }

    // 发表评论的callback
    protected MJHttpCallback createReplyCallback() {
        // Success shows a toast and refreshes through onCommentSent; failure only closes the load
        // dialog, leaving the typed text in place.
        return new MJHttpCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtils.showShortToast("评论成功！");
                onCommentSent();
            }

            @Override
            public void onFailed(Exception e) {
                dismissLoadDialog();
            }
        };
    }

    /**
     * Counts are raised locally at once and the comments are then reloaded from the first page,
     * which also moves the view to them.
     */
    private void onCommentSent() {
        jumpToComments();

        dismissLoadDialog();

        commentEditView.setText("");
        commentInputView.clearInput();

        commentNumView.incrementCommentNum();
        adapter.incrementCommentCount();

        pageIndex = 0;
        fetchComments(PAGE_NEW);
    }

    protected MJHttpCallback2 createDeleteCallback() {
        // The response body is not converted, so success carries null and only triggers
        // onCommentDeleted; failure does nothing.
        return new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return null;
            }

            @Override
            public void onSuccess(Object content) {
                onCommentDeleted();
            }

            @Override
            public void onFailed(Exception e) {

            }
        };
    }

    /**
     * Lowers the counts locally, reloads from the first page and confirms with a long toast.
     */
    private void onCommentDeleted() {
        commentNumView.decrementCommentNum();
        adapter.decrementCommentCount();

        pageIndex = 0;
        fetchComments(PAGE_NEW);

        Toast.makeText(this, R.string.delete_success, Toast.LENGTH_LONG).show();
    }

    // 赞callback
    protected MJHttpCallback createPraiseCallback(final PraiseView praiseView) {
        // Uses the larger of the two counts, e.g. 0 and 12 give 12; failure leaves the view
        // unpraised.
        return new MJHttpCallback<FeedPraise>() {
            @Override
            public void onSuccess(FeedPraise response) {
                int praise = Math.max(response.praise_number, response.praise_count);
                updatePraise(praise, praiseView);
            }

            @Override
            public void onFailed(Exception e) {
            }
        };
    }

    private void updatePraise(int praise, PraiseView praiseView) {
        praiseView.markPraised();
        praiseView.setPraiseNum(praise);
    }

    /**
     * Sends a praise; action 1 is used for the praise button. It is expected to report through
     * createPraiseCallback.
     */
    protected abstract void sendPraise(int action, PraiseView view);

    /**
     * Logs the write event without a source id; many user actions call this first.
     */
    protected void logWriteEvent() {
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_WRITE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (menuPopupWindow != null) {
            menuPopupWindow = null;
        }
        // Removes the keyboard listener under the same check that added it in initView.
        if (DeviceUtil.isImmersiveStatusBar()) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public boolean onActionDown() {
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onMenuItemClick(String text, FeedComment.CommentImpl commentImpl) {
        // The chosen text is matched against the same localized strings used when showing the
        // menu; Reply logs the comment's id and sns id and opens the input on it, Delete goes to
        // the subclass.
        if (text.equals(ResourceUtil.getString(R.string.reply))) {
            // "回复"
            JSONObject property = new JSONObject();
            try {
                property.put("property1", commentImpl.getId());
                property.put("property2", commentImpl.getSnsID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_REPLY_COMMENT, TextUtils.isEmpty(feedUrl) ? feedId + "" : feedUrl, property);
            showCommentInput(commentImpl);
        } else if (text.equals(ResourceUtil.getString(R.string.delete))) {
            // “删除”;
            deleteComment(commentImpl);
        }

    }

    /**
     * 删除评论
     *
     * @param commentImpl
     */
    protected abstract void deleteComment(FeedComment.CommentImpl commentImpl);

    /**
     * Used by initView for the vertical list; an IndexOutOfBoundsException during layout is
     * dropped, so that layout pass is skipped instead of crashing the screen.
     */
    public class FeedLinearLayoutManager extends LinearLayoutManager {
        public FeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // Ignore inconsistencies between data set changes and layout.
            }
        }
    }

    /**
     * Called on the first list scroll and on return to the foreground. When an ad shows, the same
     * header-in-range test decides its visibility; when the user closes it, the adapter is
     * refreshed so the list drops its space.
     */
    private void loadMiddleAd() {
        if (commonAdView != null) {
            commonAdView.setPositionAndLoad(new AdViewWrapper(commonAdView) {
                        @Override
                        public void onAdShown() {
                            if (adapter != null && adapter.commentHeaderPosition >= firstVisiblePosition
                                    && adapter.commentHeaderPosition <= lastVisiblePosition && commonAdView != null &&
                                    commonAdView.getVisibility() == View.VISIBLE) {
                                commonAdView.updateVisibility(true);
                            } else if (commonAdView != null) {
                                commonAdView.updateVisibility(false);
                            }

                        }

                        @Override
                        public void onAdGone(MojiAdGoneType type) {
                            if (type == MojiAdGoneType.GONE_WITH_CLICK_CLOSE && adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, adPosition);
        }
    }
}
