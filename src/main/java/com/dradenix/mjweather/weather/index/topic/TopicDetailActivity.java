/*
 * Drives a topic detail screen. A WebView, supplied by a subclass as the list header, shows the
 * topic, and a pull-to-refresh ListView under it pages through comments and lets the user post
 * one, optionally with a photo. requestComment fetches pages, topicCommentList2feedComment
 * converts them into mCommentList for CommentListAdapter, and mPageCursor and mLoadingComments are
 * shared by the scroll, pull-refresh and post paths. A send goes from onClick to sendComment,
 * which may first upload the attached photo on an IO thread, and then to postComment, whose
 * success reloads the first page. Photos reach mSelectedImage from the camera or an album picker
 * through onActivityResult, while setEmotionStatus and EmotionHandler keep the keyboard and
 * emoticon panel in step.
 */
package com.dradenix.mjweather.weather.index.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.ResizeRelativeLayout;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.ui.ChoicePhotosActivity;
import com.dradenix.forum.ui.DelPictureActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.idx.AddCommentRequest;
import com.dradenix.http.idx.TopicCommentListRequest;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.http.mqn.entity.TopicCommentList;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.mjliewview.activity.PictureShowActivity;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.mjweather.me.activity.LoginByUsernameActivity;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Subclasses supply the list header, the adapter set-up and the scroll, refresh and back-key
 * hooks. The class itself answers clicks on its reply controls and on the photo dialog's buttons,
 * and long presses on comment rows.
 */
abstract class TopicDetailActivity extends MJActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * FIELDS
     */
    public String mTopicId;
    public String mTopicUrl;
    /**
     * Title shown by initTitle and initData and passed to the in-app browser. Once the WebView
     * reports a page title, TopicWebChromeClient overwrites the title bar with that title.
     */
    public String mMytitleName;
    /**
     * Stamped in onResume; onPause subtracts it from the current time.
     */
    private long mResumeTime;
    private String mLogTag = "BaseIndexDetailActivity";

    /**
     * WIDGET
     */
    private WebView mWebView;
    private MJTitleBar mTitleBar;
    /**
     * Photo source dialog built by showPhotoDialog. It is held so that the cancel, camera and
     * album cases in onClick can dismiss it before acting.
     */
    private Dialog mDialog;
    public ListView mListView;
    public PullToFreshContainer mContainer;
    protected ProgressBar mProgressBar;
    public ImageView mReturnTop;

    /**
     * 评论
     */
    public RelativeLayout mRlReplyBar;
    public TextView mTvReply;
    public ImageButton mReplyCancleBtn;
    public EditText mEditContent;
    public ImageButton mEmoticonBtn;
    public Button mBtnSend;
    public ImageView mPhoto;

    public LinearLayout mLlNewsPriase;
    /**
     * Created in initData around mCommentList. After every page, requestComment hands it the whole
     * accumulated list plus the server's total count.
     */
    private CommentListAdapter mCommentAdapter;
    // 评论列表
    private ArrayList<TopicComment> mCommentList = new ArrayList<TopicComment>();
    // 表情面板
    public EmotionFragment mEmotionFragment;
    // 评论分页
    public static final int PAGELENGTH = 20;
    //正在加载评论
    protected boolean mLoadingComments = false;
    //是否已加载全部评论
    private boolean mNoMoreComments = false;

    /**
     * 页面刷新分页参数
     */
    private String mPageCursor = "";
    /**
     * Root layout whose size changes are reported in bindListeners and turned into keyboard status
     * messages for EmotionHandler.
     */
    private ResizeRelativeLayout mResizeLayout;
    /**
     * True while the emoticon panel is visible. Only setEmotionStatus writes it; the emoticon
     * button case in onClick and EmotionHandler read it to decide what to toggle.
     */
    private boolean mEmotionShown;
    // 从系统选择界面返回的图片
    private ImageInfo mSelectedImage;
    /**
     * Created with the activity, then emptied and nulled in onDestroy, so resize messages still in
     * the queue don't reach a finished screen.
     */
    private EmotionHandler mEmotionHandler = new EmotionHandler(this);
    /**
     * 从相册中编辑上传图片 常量
     */
    public static final int SELECT_IMAGE = 678;
    /**
     * Request code for DelPictureActivity, whose result onActivityResult reads to drop the
     * attached photo. SELECT_IMAGE and REQUEST_CODE_INTENT_CAMERA play the same role for the album
     * picker and the camera.
     */
    public static final int DEL_IMAGE = 679;
    /**
     * 相机常量定义
     */
    public static final int REQUEST_CODE_INTENT_CAMERA = 456;


    /**
     * Path relative to the external storage root. onActivityResult checks this file after the
     * camera returns, and SaveImageToAlbumTask copies it from here.
     */
    public static final String DIR_WEATHER_ORIGINAL = "moji/weather_original.jpg";

    public static final String LOCAL_PHOTO_DCIM = "/DCIM";
    /**
     * Album folder under external storage. SaveImageToAlbumTask creates it when missing, and both
     * phases of that task build the same full path from it, so the MediaStore lookup after the
     * copy matches the row inserted during it.
     */
    public static final String LOCAL_PHOTO_DCIM_MOJI = LOCAL_PHOTO_DCIM + "/Moji";
    /**
     * Fetched in initView; setEmotionStatus uses it to show or hide the keyboard for mEditContent.
     */
    public InputMethodManager mInputManager;

    /**
     * Stays true until the first touch-driven scroll; until then every onScroll call also runs
     * onFirstScroll.
     */
    public boolean isFirstScroll = true;
    /**
     * Scratch file for the compressed upload copy; sendComment deletes and rewrites it before each
     * image upload.
     */
    private final String mTempImagePath = StoragePaths.getTempImagePath();

    /**
     * 底部加载提示
     */
    private TextView mLoadingText;
    /**
     * Spinner in the list footer built in initView. requestComment shows it while a page loads and
     * hides it when the request ends, whether it succeeded or failed.
     */
    private ProgressBar mLoadingProgress;
    /**
     * Set to true by WebviewLoadHandler 400 ms after the WebView reports a finished page. Nothing
     * here resets it, so it stays true across later loads.
     */
    public boolean webviewLoadFinished = false;
    /**
     * Nulled in onDestroy; onPageFinished checks for null before posting to it.
     */
    private WebviewLoadHandler mWebviewHandler = new WebviewLoadHandler(this);
    /**
     * Built in initData, so it is null before then. It is shown while a camera photo is saved and
     * while a comment posts, and is closed through dismissLoading.
     */
    private MJDialog mLoadingDialog;
    /**
     * 是否第一次resume，第一次resume自动刷新
     */

    protected boolean mFirstResume = true;

    /**
     * Called from every onScroll with the list's first visible position, after atBottom has been
     * recomputed for that event.
     */
    protected abstract void onListScrolled(AbsListView view, int firstVisibleItem);

    /**
     * Hook run each time the list comes to rest; empty by default.
     */
    void onScrollIdle() {
    }

    /**
     * Hook run on each onScroll until the user's first touch scroll clears isFirstScroll; empty by
     * default.
     */
    void onFirstScroll() {
    }

    /**
     * Consulted by onKeyDown only when the WebView can't step back. Returning true consumes the
     * key; false passes it on to the default key handling.
     */
    abstract boolean handleBackKey(int keyCode);

    /**
     * Called at the end of initView, after the footer is added and before initData sets the
     * adapter on the list.
     */
    abstract void initListAdapter();

    abstract void onRefreshData();

    /**
     * Run by the pull-to-refresh listener just before the first comment page is requested again.
     */
    abstract void onPullRefresh();

    /**
     * ONCREATE
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must find the views before initTitle and bindListeners touch
        // them, and initData then creates the adapter and the loading dialog that later callbacks
        // use, after the footer view was already added.
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        initTitle();
        bindListeners();
        initData();
    }

    /**
     * Sets the layout and, on Android 4.4 and later, picks a keyboard strategy. Release 4.4.4 with
     * the matching input method subtype active gets plain adjust-pan; every other case gets a
     * SoftKeyboardResizer. Below 4.4 only the layout is set.
     */
    protected void initWindow() {
        setContentView(R.layout.activity_index_topic_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.RELEASE.equals("4.4.4") && isGoogleInputMethod(TopicDetailActivity.this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new SoftKeyboardResizer(this);
            }

        }
    }

    /**
     * Returns true only when the current input subtype equals one of the subtypes of an enabled
     * input method whose package name contains com.google.android.inputmethod. With no current
     * subtype, or on any exception while querying, it returns false.
     */
    private boolean isGoogleInputMethod(Activity ctx) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager && null != inputManager.getCurrentInputMethodSubtype()) {
                List<InputMethodInfo> inputMethodList = inputManager.getEnabledInputMethodList();
                if (inputMethodList != null && inputMethodList.size() > 0) {
                    for (InputMethodInfo inputMethodInfo : inputMethodList) {
                        if (null != inputMethodInfo.getPackageName()) {
                            if (inputMethodInfo.getPackageName().contains("com.google.android.inputmethod")) {
                                if (inputMethodInfo.getSubtypeCount() > 0) {
                                    for (int i = 0; i < inputMethodInfo.getSubtypeCount(); i++) {
                                        if (inputMethodInfo.getSubtypeAt(i).equals(inputManager.getCurrentInputMethodSubtype())) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the widgets, attaches the emoticon panel to the comment box and builds the list
     * footer, which requestComment later uses for its loading and end-of-list text.
     */
    protected void initView() {
        mTitleBar = (MJTitleBar) findViewById(R.id.title_topic);
        mContainer = (PullToFreshContainer) findViewById(R.id.topic_detail_container);
        mListView = (ListView) findViewById(R.id.listview);
        mResizeLayout = (ResizeRelativeLayout) findViewById(R.id.rrl_rize_layout);
        mReturnTop = (ImageView) findViewById(R.id.iv_return_top);
        mRlReplyBar = (RelativeLayout) findViewById(R.id.replyBar);
        mTvReply = (TextView) findViewById(R.id.replyText);
        mReplyCancleBtn = (ImageButton) findViewById(R.id.replyCancleBtn);

        mEditContent = (EditText) findViewById(R.id.edit_comment);
        mEmoticonBtn = (ImageButton) findViewById(R.id.emoticonBtn);
        mBtnSend = (Button) findViewById(R.id.sendBtn);
        mPhoto = (ImageView) findViewById(R.id.iv_photo);

        mEmotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
        // The panel fragment may be absent from the layout, so every later use of mEmotionFragment
        // checks it for null.
        if (mEmotionFragment != null) {
            mEmotionFragment.bindEditText(mEditContent);
        }
        //初始化端点刷新View
        LayoutInflater inflater = LayoutInflater.from(this);
        // The list is passed as parent only to get layout params; addFooterView attaches the view
        // below.
        LinearLayout bottomLayout = (LinearLayout) inflater.inflate(R.layout.bottom_loading_view, mListView, false);
        bottomLayout.setVisibility(View.GONE);
        mLoadingText = (TextView) bottomLayout.findViewById(R.id.tv_loading_info);
        mLoadingProgress = (ProgressBar) bottomLayout.findViewById(R.id.pb_loading_info);
        mLoadingText.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        // Added here, before initData calls setAdapter, because older Android releases reject
        // footers added after an adapter is set.
        mListView.addFooterView(bottomLayout);
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initListAdapter();
        // Made visible only after initListAdapter has run.
        bottomLayout.setVisibility(View.VISIBLE);
    }


    /**
     * webview初始化
     */
    protected void initWebView(View headerView) {
        // Subclasses call this with their inflated header. Until then mWebView stays null, which
        // is why onPause, onResume, onDestroy and onKeyDown all check it.
        mWebView = (WebView) headerView.findViewById(R.id.wv);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Web database storage goes into the app's private directory named database.
        final String databasePath = getApplicationContext().getDir("database", 0).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databasePath);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " mojia/" + DeviceUtil.getVersionName());
        webSettings.setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // TopicWebViewClient routes link taps through handleUrlClick and feeds the load-finished
        // flag. TopicWebChromeClient drives the title, the progress bar and JavaScript confirm
        // dialogs.
        mWebView.setWebViewClient(new TopicWebViewClient());
        mWebView.setWebChromeClient(new TopicWebChromeClient());
        mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }


    /**
     * 点击事件加载
     */
    protected void bindListeners() {
        // The three photo dialog buttons get this same listener later, in showPhotoDialog.
        mReturnTop.setOnClickListener(this);
        mReplyCancleBtn.setOnClickListener(this);
        mEmoticonBtn.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //是否已经滑到底部
            private boolean atBottom;

            // Both the idle and fling states can start the next page, but only while atBottom was
            // true on the last onScroll and no request is running. mLoadingComments stays true
            // until the request succeeds or fails, so repeated state changes don't stack requests.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isFirstScroll = false;
                }
                //加载反馈或者评论的更多项
                if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
                        && atBottom && !mLoadingComments) {
                    // Every bottom-triggered load passes true, which appends the next page.
                    requestComment(true);
                }
            }

            // atBottom needs two things. The last visible row must be within three of the end, and
            // the last visible child's bottom must sit no more than 350 dp past the list height.
            // Example: with 25 items and row 22 last visible, the first test passes, and a child
            // bottom of 900 px against a height of 1000 px passes the second.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //是否已经滑到底部，做加载更多使用
                atBottom = (view.getLastVisiblePosition() >= (totalItemCount - 3)
                        && null != view.getChildAt(visibleItemCount - 1)
                        && (view.getChildAt(visibleItemCount - 1).getBottom()
                        - DeviceUtil.dpToPx(350.0F)) <= view.getHeight());
                onListScrolled(view, firstVisibleItem);
                if (isFirstScroll) {
                    onFirstScroll();
                }
            }
        });
        // A pull refresh reloads both parts: first the subclass hook, then the first comment page,
        // which clears mCommentList when it arrives. It doesn't check mLoadingComments, so it can
        // run while a bottom load is in flight.
        mContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
                requestComment(false);
            }

            @Override
            public void onPullReset() {

            }
        });
        mResizeLayout.setOnResizeListener(new ResizeRelativeLayout.ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 1: 键盘收起，2: 键盘弹出
                int status = 1;
                if (h > oldh + 1) {
                    status = 2;
                }
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = status;
                mEmotionHandler.sendMessage(msg);
            }
        });
        mListView.setOnItemLongClickListener(this);

    }

    /**
     * Copies a parsed IndexCommon into the TopicCommentList shape that the adapter uses. The count
     * becomes text through concatenation, so 42 becomes "42". A null comment_list yields no added
     * comments. Each comment's images are copied with path, width and height only. The add calls
     * need a new TopicCommentList and TopicComment to hold non-null lists.
     */
    public TopicCommentList topicCommentList2feedComment(IndexCommon indexCommon) {
        TopicCommentList data = new TopicCommentList();
        data.rc = indexCommon.rc;
        data.comment_count = indexCommon.comment_number + "";
        if (indexCommon.comment_list != null) {
            for (IndexCommon.Comment struct : indexCommon.comment_list) {
                TopicComment feedComment = new TopicComment();
                feedComment.face = struct.face;
                feedComment.to_nick = struct.to_nick;
                feedComment.to_comment = struct.to_comment;
                feedComment.to_createTime = struct.to_createTime;
                feedComment.id = struct.id;
                feedComment.nick = struct.nick;
                feedComment.create_time = struct.create_time;
                feedComment.is_del = struct.is_del;
                feedComment.sns_id = struct.sns_id;
                feedComment.comment = struct.comment;
                feedComment.topic_id = struct.topic_id;
                if (struct.img_list != null && !struct.img_list.isEmpty()) {
                    for (int i = 0; i < struct.img_list.size(); i++) {
                        // CommentImage is an inner class, so it is created through the comment
                        // instance that owns it.
                        TopicComment.CommentImage commentImage = feedComment.new CommentImage();
                        commentImage.path = struct.img_list.get(i).path;
                        commentImage.width = struct.img_list.get(i).width;
                        commentImage.height = struct.img_list.get(i).height;
                        feedComment.imageList.add(commentImage);
                    }
                }
                data.comment_list.add(feedComment);
            }
        }
        return data;
    }

    /**
     * 请求评论数据
     */
    public void requestComment(final boolean loadMore) {
        // Marks a load in progress and shows the footer spinner before enqueueing. The flag blocks
        // scroll-triggered loads until one of the callbacks clears it.
        mLoadingComments = true;
        mLoadingText.setVisibility(View.VISIBLE);
        mLoadingText.setText(R.string.loading_more);
        mLoadingProgress.setVisibility(View.VISIBLE);
        TopicCommentListRequest commentListRequest;
        // Page size and cursor travel together. A false argument asks for the first page and a
        // true one for the page after the cursor.
        commentListRequest = new TopicCommentListRequest(mTopicId, !loadMore, PAGELENGTH, mPageCursor);
        commentListRequest.enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return readBody(response);
            }

            @Override
            public void onSuccess(Object o) {
                handleCommentResponse((String) o);
            }

            public String readBody(Response response) throws IOException {
                return response.body().string();
            }


            public void handleCommentResponse(String strBody) {
                Logger.info("kaiindex", strBody + "222222222222222222222222");
                // Gson parses the raw body on the UI thread, inside onSuccess.
                IndexCommon indexCommon = new Gson().fromJson(strBody, IndexCommon.class);
                TopicCommentList data = topicCommentList2feedComment(indexCommon);
                // A first-page response replaces the list; a next-page response appends to it.
                if (!loadMore) {
                    mCommentList.clear();
                }

                // The server's page_cursor replaces the stored cursor and is sent with the next
                // requestComment call.
                mPageCursor = indexCommon.page_cursor;
                // A null list, or fewer than PAGELENGTH comments, marks the end. For example, 13
                // comments sets mNoMoreComments, while exactly 20 leaves it false.
                mNoMoreComments = (indexCommon.comment_list == null) || (indexCommon.comment_list.size() < PAGELENGTH);
                if (data.comment_list != null) {
                    // 成功之后，把评论列表添加到内存中
                    mCommentList.addAll(data.comment_list);
                }
                // The adapter gets the accumulated list and the server's total count, not just the
                // new page.
                mCommentAdapter.setComments(mCommentList, indexCommon.comment_number);
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.VISIBLE);
                // An empty list shows the no-comments text, and a nonempty list at its end
                // switches to the no-more text. Otherwise the footer keeps the loading_more text
                // set when the request started.
                if (mCommentList.size() == 0) {
                    mLoadingText.setText(R.string.feed_comment_none);
                }
                if (mNoMoreComments && !mCommentList.isEmpty()) {
                    mLoadingText.setText(R.string.no_more);
                }
                mCommentAdapter.notifyDataSetChanged();
                // Cleared last, after the adapter update, so a scroll event can't start the next
                // page before this one is in the list.
                mLoadingComments = false;
            }

            @Override
            public void onFailed(Exception e) {
                //失败后刷新footer提示
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText(R.string.please_try_to_pull_refresh);
                mLoadingComments = false;
            }
        });

    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // The topic id comes from the launching intent's topic_id extra. The send path parses it
        // with Long.valueOf for top-level comments, so it must hold a number there.
        mTopicId = getIntent().getStringExtra("topic_id");
        mTitleBar.setTitleText(mMytitleName);
        mCommentAdapter = new CommentListAdapter(mCommentList, this);
        // 添加事件回调,处理评论点击等问题
        mCommentAdapter.setActionListener(new CommentActionListener());
        mListView.setAdapter(mCommentAdapter);
        // This dialog is shared by SaveImageToAlbumTask and the send path and is closed through
        // dismissLoading.
        mLoadingDialog = new LoadingDialog.LoadingBuilder(this).setMessage("请稍后...").create();
    }


    /**
     * 初始化title
     */
    protected void initTitle() {
        mTitleBar.setTitleText(mMytitleName);
    }


    /**
     * 设置编辑框的状态
     *
     * @param emotionVisible  表情面板可见
     * @param keyboardVisible 键盘可见
     */
    public void setEmotionStatus(boolean emotionVisible, boolean keyboardVisible) {
        // Keyboard and panel are set independently, giving four possible states. onClick and
        // EmotionHandler use (true, false) to swap the keyboard for the panel and (false, true) to
        // swap back; the button icon follows the panel state.
        if (keyboardVisible) {
            mInputManager.showSoftInput(mEditContent, 0);
        } else {
            mInputManager.hideSoftInputFromWindow(mEditContent.getApplicationWindowToken(), 0);
        }
        if (emotionVisible) {
            mEmotionShown = true;
            if (mEmotionFragment != null) {
                mEmotionFragment.setPanelVisibility(View.VISIBLE);
            }
            mEmoticonBtn.setBackgroundResource(R.drawable.add_words);
        } else {
            mEmotionShown = false;
            if (mEmotionFragment != null) {
                mEmotionFragment.setPanelVisibility(View.GONE);
            }
            mEmoticonBtn.setBackgroundResource(R.drawable.add_emotion);
        }
    }


    /**
     * Each call builds a new Dialog and replaces mDialog. Its three buttons report to onClick,
     * which dismisses the dialog before opening the camera or the album.
     */
    private void showPhotoDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_liveview_take_photo, null);
        TextView btnLocalPhoto = (TextView) view.findViewById(R.id.btn_local_photo);
        TextView btnTakePhoto = (TextView) view.findViewById(R.id.btn_take_photo);
        TextView btnCancle = (TextView) view.findViewById(R.id.tv_btn_cancel);
        btnLocalPhoto.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        mDialog = new Dialog(this);
        mDialog.setContentView(view);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case REQUEST_CODE_INTENT_CAMERA:
                // The camera's result code isn't checked. The capture counts only if the file
                // exists with a nonzero length; a background task then copies it to the album
                // under a name built from the current time in millis.
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), DIR_WEATHER_ORIGINAL);
                    if (file.exists() && file.length() > 0) {
                        String fileName = "Moji_" + System.currentTimeMillis() + ".jpg";
                        SaveImageToAlbumTask task = new SaveImageToAlbumTask(fileName);
                        task.execute(ThreadType.IO_THREAD);
                    }
                } catch (Exception e) {
                    Logger.error(mLogTag, e);
                }
                break;
            case SELECT_IMAGE:
                try {
                    // The picker reports its choice with RESULT_CANCELED plus a select_image_id
                    // list. Only the first id is used, matching the single image asked for when
                    // the picker was opened.
                    if (resultCode == Activity.RESULT_CANCELED && data != null
                            && data.getSerializableExtra("select_image_id") != null) {
                        ArrayList<Long> imageIdList = (ArrayList<Long>) data.getSerializableExtra("select_image_id");
                        long imageId = imageIdList.get(0);
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ImageInfo info = new ImageInfo(0, imageId);
                        // Looks up that id in MediaStore to find the file. Column 8 of
                        // ChoicePhotosActivity.PROJECTION_IMAGES is read as the path, so that
                        // projection's column order must keep it there. If no row matches,
                        // filePath keeps the ImageInfo default.
                        Cursor cursor = getContentResolver().query(uri, ChoicePhotosActivity.PROJECTION_IMAGES,
                                MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(imageId)}, MediaStore.Images.Media._ID + " desc");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                info.filePath = cursor.getString(8);
                            }

                            cursor.close();
                        }
                        // The photo is only attached here; it goes to the server when the comment
                        // is sent. Picasso loads the local file into the photo button as a
                        // preview.
                        mSelectedImage = info;
                        Picasso.with(MJApplication.sContext)
                                .load("file://" + mSelectedImage.filePath)
                                .into(mPhoto);
                    }
                } catch (Exception e) {
                    Logger.error(mLogTag, e);
                }
                break;
            case DEL_IMAGE:
                try {
                    // DelPictureActivity returns the images that remain. An empty list means the
                    // one attached photo was removed, so the attachment and the button image are
                    // reset; a nonempty list changes nothing.
                    if (resultCode == Activity.RESULT_CANCELED && data != null
                            && data.getSerializableExtra("total_iamge_id") != null) {
                        ArrayList<ImageInfo> imageIdList_after_delete = new ArrayList<ImageInfo>();
                        imageIdList_after_delete = (ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id");
                        if (imageIdList_after_delete.size() == 0) {
                            mSelectedImage = null;
                            mPhoto.setImageResource(R.drawable.comment_photo_selector);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(mLogTag, e);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Copies a camera capture into the album folder and registers it with MediaStore on an IO
     * thread. Back on the UI thread it looks the new file up and attaches it as mSelectedImage.
     * The loading dialog covers the whole run.
     */
    private class SaveImageToAlbumTask extends MJAsyncTask<Void, Void, Void> {
        private String fileName;

        public SaveImageToAlbumTask(String fileName) {
            super(ThreadPriority.NORMAL);
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void var) {
            super.onPostExecute(var);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Must build the same path as doInBackground, or the lookup misses. When the copy
            // failed the lookup finds nothing, and the previous attachment stays as it was.
            String newFileName = Environment.getExternalStorageDirectory().toString() + LOCAL_PHOTO_DCIM_MOJI + "/" + fileName;
            Cursor cursor = getContentResolver().query(uri, ChoicePhotosActivity.PROJECTION_IMAGES,
                    MediaStore.Images.Media.DATA + "=?", new String[]{newFileName},
                    MediaStore.Images.Media._ID + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 0 of the projection is read as the MediaStore id.
                    Long imageId = cursor.getLong(0);
                    mSelectedImage = new ImageInfo(newFileName, 0, imageId);
                    Picasso.with(MJApplication.sContext)
                            .load("file://" + mSelectedImage.filePath)
                            .into(mPhoto);
                }
                cursor.close();
            }
            // Dismissed whether or not a row was found.
            dismissLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // list() returns null when DCIM can't be read; the loop then throws into the catch
                // below, and nothing is copied or registered.
                String[] paths = new File(Environment.getExternalStorageDirectory().toString() + LOCAL_PHOTO_DCIM)
                        .list();
                boolean flag = false;
                for (String path : paths) {
                    // The name is compared without regard to case, so an existing folder whose
                    // name differs only in letter case counts as present.
                    if (path.equalsIgnoreCase("Moji")) {
                        flag = true;
                    }
                }
                if (!flag) {
                    boolean mkdirs = new File(Environment.getExternalStorageDirectory().toString()
                            + LOCAL_PHOTO_DCIM_MOJI).mkdirs();
                    if (mkdirs) {
                        Logger.info(mLogTag, "dirs_create_success");
                    }
                }

                String newFileName = Environment.getExternalStorageDirectory().toString()
                        + LOCAL_PHOTO_DCIM_MOJI + "/" + fileName;
                String srcName = Environment.getExternalStorageDirectory().toString()
                        + "/" + DIR_WEATHER_ORIGINAL;

                // A MediaStore row is inserted only after a successful copy, with title, times,
                // MIME type, path and size taken from the new file. DISPLAY_NAME gets the current
                // time in millis.
                boolean copySuccess = copyFile(srcName, newFileName);
                if (copySuccess) {
                    File newFile = new File(newFileName);
                    // The capacity matches the six values put below.
                    ContentValues db = new ContentValues(6);
                    db.put(MediaStore.Images.Media.TITLE, newFile.getName());
                    db.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis());
                    db.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());
                    db.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    db.put(MediaStore.Images.Media.DATA, newFile.getAbsolutePath());
                    db.put(MediaStore.Images.Media.SIZE, newFile.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db);
                }
            } catch (Exception e) {
                Logger.error(mLogTag, e.toString());
            }
            return null;
        }
    }


    /**
     * Streams the file in 8 KB chunks. It returns false only when an exception is thrown; a
     * missing source skips the copy and still returns true.
     */
    private boolean copyFile(String srcName, String newFileName) {
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            File srcFile = new File(srcName);
            if (srcFile.exists()) {
                inputStream = new FileInputStream(srcName);
                outputStream = new FileOutputStream(newFileName);
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }
        } catch (Exception ex) {
            Logger.error(mLogTag, "copyFile Exception ");
            return false;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hiding the reply bar turns the next send back into a top-level comment, because
            // sendBtn checks the bar's visibility.
            case R.id.replyCancleBtn:
                mRlReplyBar.setVisibility(View.GONE);
                break;
            case R.id.emoticonBtn:
                // Toggles between panel and keyboard. With the panel open, it closes and the
                // keyboard opens; otherwise the panel opens and the keyboard closes.
                if (mEmotionShown) {
                    setEmotionStatus(false, true);
                } else {
                    setEmotionStatus(true, false);
                }
                break;
            case R.id.iv_photo:
                // With no photo attached, a tap offers the camera or the album, but only when
                // external storage is mounted. With one attached, it opens DelPictureActivity on a
                // one-item list so the user can remove it.
                if (mSelectedImage == null) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        showPhotoDialog();
                    } else {
                        Resources res = getResources();
                        ToastUtils.showToast(res.getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG);
                    }
                } else {
                    Intent intent = new Intent(TopicDetailActivity.this, DelPictureActivity.class);
                    ArrayList<ImageInfo> imageIdList = new ArrayList<ImageInfo>();
                    imageIdList.add(mSelectedImage);
                    intent.putExtra("total_iamge_id", imageIdList);
                    intent.putExtra("current_pos", 0);
                    startActivityForResult(intent, DEL_IMAGE);

                }
                break;
            case R.id.sendBtn:
                // 没网络不给发
                if (!DeviceUtil.isNetworkAvailable()) {
                    ToastUtils.showToastRes(R.string.network_exception, Toast.LENGTH_LONG);
                    break;
                }
                // The minimum is checked on trimmed text with all spaces and bracketed emoticon
                // codes removed; the maximum is checked on the raw text. With limits 3 and 1000,
                // "ab" (2 units) is too short, "你好啊" (6 units) passes, and 1001 Chinese characters
                // (2002 units) are over 2000.
                String str = getNoEmojiText(mEditContent.getText().toString().trim().replace(" ", ""));
                boolean isShort = lengthIsLessLimit(str, 3);

                if (isShort) {
                    ToastUtils.showToastRes(R.string.text_too_short, Toast.LENGTH_LONG);
                    break;
                }
                boolean isLong = lengthIsMoreLimit(mEditContent.getText().toString(), 1000);
                if (isLong) {
                    ToastUtils.showToastRes(R.string.content_is_too_more, Toast.LENGTH_LONG);
                    break;
                }
                // 限制游客评论
                boolean isLogin = AccountProvider.getInstance().isLogin();
                // Guests are sent to the login screen, and their text stays in the box.
                if (isLogin) {
                    //回复评论
                    if (mRlReplyBar.getVisibility() == View.VISIBLE) {
                        // The reply target is the comment that onReplyClick stored as the bar's
                        // tag. A top-level comment uses the topic id from the intent and -1 as the
                        // reply id.
                        TopicComment comment = (TopicComment) mRlReplyBar.getTag();
                        sendComment(comment.topic_id, comment.id, mEditContent.getText().toString());
                    } else {
                        sendComment(Long.valueOf(mTopicId), -1, mEditContent.getText().toString());
                    }
                    // 隐藏软键盘
                    setEmotionStatus(false, false);
                } else {
                    startActivity(new Intent(TopicDetailActivity.this, LoginByUsernameActivity.class));
                }
                break;
            case R.id.tv_btn_cancel:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_take_photo:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The camera result comes back to onActivityResult under
                // REQUEST_CODE_INTENT_CAMERA.
                startPhotographActivity(TopicDetailActivity.this);
                break;
            case R.id.btn_local_photo:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Intent intent = new Intent(TopicDetailActivity.this, ChoicePhotosActivity.class);
                // Asks the picker for one image; onActivityResult uses only the first id it
                // returns.
                intent.putExtra("image_limit", 1);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断字符是否少于限定长度（中文=1长度，英文数字符号＝0.5长度）
     */
    public boolean lengthIsLessLimit(String content, int size) {
        // Counts 2 for each char above 127 and 1 for any other, then compares the total with
        // size*2. The (char)(byte) round trip leaves only values 0 to 127 unchanged. Null,
        // zero-length or literal "null" text counts as too short. Example with size 3: "ab1" gives
        // 3 < 6, so true; "你好a" gives 5, so true; "你好啊" gives 6, so false.
        boolean isLimit = true;
        if (!isEmptyText(content)) {
            char[] charArry = content.toCharArray();
            int len = 0;
            for (int i = content.length() - 1; i >= 0; --i) {
                if ((char) (byte) charArry[i] != charArry[i]) {//中文
                    len += 2;
                } else {
                    len += 1;
                }
            }
            isLimit = len < size * 2;
        }
        return isLimit;
    }

    /**
     * Removes every bracketed token with two to four characters between the brackets. For example,
     * "hi[abc]!" becomes "hi!", while "[a]" and "[abcde]" stay.
     */
    public static String getNoEmojiText(String content) {
        //        处理表情字符串[111]
        String str = "\\[[^]]{2,4}\\]";
        return Pattern.compile(str).matcher(content).replaceAll("");
    }


    /**
     * 判断字符是否超过限定长度（中文=1长度，英文数字符号＝0.5长度）
     */
    public boolean lengthIsMoreLimit(String sContent, int limitLength) {
        // Uses the same weights and stops as soon as the sum exceeds limitLength*2. With limit
        // 1000, 1000 Chinese characters give exactly 2000 and pass, while 1001 give 2002 and fail.
        // Empty text never exceeds the limit.
        boolean isLimit = false;
        int len = 0;
        if (!isEmptyText(sContent)) {
            char[] charArry = sContent.toCharArray();
            for (int i = sContent.length() - 1; i >= 0; --i) {
                if ((char) (byte) charArry[i] != charArry[i]) {//中文
                    len += 2;
                } else {
                    len += 1;
                }
                if (len > limitLength * 2) {
                    isLimit = true;
                    break;
                }
            }
        }
        return isLimit;
    }


    /**
     * Needs mounted external storage and shows a toast otherwise. Any earlier file at the target
     * path is deleted first; a failed delete is only logged and the camera still opens.
     */
    public void startPhotographActivity(Activity activity) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(StoragePaths.getWeatherOriginalImagePath());

            if (file.exists()) {
                if (!file.delete()) {
                    Logger.warn(mLogTag, "File delete failed");
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The capture is written to this file URI, passed as EXTRA_OUTPUT, with read and write
            // grant flags on the intent.
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            // A null activity skips the launch without any message.
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_INTENT_CAMERA);
            }
        } else {
            Resources res = getResources();
            ToastUtils.showToast(res.getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int postion, long id) {
        try {
            CommentListAdapter.ViewHolder holder = (CommentListAdapter.ViewHolder) view.getTag();
            final Dialog dialog;
            if (holder != null) {
                TopicComment selected_comment = mCommentList.get(holder.position);
                ProcessPrefer processPrefer = new ProcessPrefer();
                if (selected_comment != null && !isEmptyText(selected_comment.sns_id)
                        && selected_comment.sns_id.equals(processPrefer.getSnsId()) && !selected_comment.is_del) {
                    dialog = new Dialog(TopicDetailActivity.this, R.style.dialog_report);
                    View report = LayoutInflater.from(TopicDetailActivity.this).inflate(R.layout.sns_picture_menu, null);
                    dialog.setContentView(report);
                    TextView like_btn = (TextView) report
                            .findViewById(R.id.tv_send_comment_like);
                    ImageView like_iv = (ImageView) report.findViewById(R.id.iv_send_comment_like);
                    TextView save_btn = (TextView) report.findViewById(R.id.btn_save_to_sd);
                    ImageView save_iv = (ImageView) report.findViewById(R.id.iv_save_to_sd);
                    TextView report_btn = (TextView) report.findViewById(R.id.btn_report);
                    ImageView report_iv = (ImageView) report.findViewById(R.id.iv_report);
                    TextView delete_btn = (TextView) report.findViewById(R.id.btn_delete);
                    ImageView delete_iv = (ImageView) report.findViewById(R.id.iv_delete);
                    TextView cancle_btn = (TextView) report.findViewById(R.id.btn_cancle);
                    TextView gag_btn = (TextView) report.findViewById(R.id.btn_gag);
                    ImageView gag_iv = (ImageView) report.findViewById(R.id.iv_gag);
                    TextView ungag_btn = (TextView) report.findViewById(R.id.btn_ungag);
                    ImageView ungag_iv = (ImageView) report.findViewById(R.id.iv_ungag);

                    // Of the menu entries, only the delete icon and cancel stay visible; the
                    // delete label is hidden, though its height is still set below.
                    like_btn.setVisibility(View.GONE);
                    like_iv.setVisibility(View.GONE);
                    save_btn.setVisibility(View.GONE);
                    save_iv.setVisibility(View.GONE);
                    report_btn.setVisibility(View.GONE);
                    report_iv.setVisibility(View.GONE);
                    gag_btn.setVisibility(View.GONE);
                    gag_iv.setVisibility(View.GONE);
                    ungag_btn.setVisibility(View.GONE);
                    ungag_iv.setVisibility(View.GONE);
                    delete_btn.setVisibility(View.GONE);
                    delete_iv.setVisibility(View.VISIBLE);
                    cancle_btn.setVisibility(View.VISIBLE);

                    ((LinearLayout.LayoutParams) delete_btn.getLayoutParams()).height = (int) (57 * ResourceUtil.getDensity());

                    cancle_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The width is the screen width times 0.7361111; a 1080 px screen gives 795
                    // px.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = (int) (DeviceUtil.getScreenWidth() * 0.7361111f);
                    dialog.setCanceledOnTouchOutside(true);

                    dialog.show();
                }
            }
        } catch (Exception e) {
            Logger.error(mLogTag, e);
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    /**
     * 发送评论
     *
     * @param inputText 评论内容
     */
    private void sendComment(long topicId, long replayId, String inputText) {
        // Shows the loading dialog, then either posts at once or first uploads the attached photo
        // on an IO thread and posts with the returned path. The arguments are copied into finals
        // for the anonymous task.
        mLoadingDialog.show();
        final long typeTopicId = topicId;
        final long typeReplayId = replayId;
        final String typeContent = inputText;
        if (mSelectedImage != null) {

            MJAsyncTask<Void, Void, String> task = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // An empty upload result, from a non-200 response or any exception, stops here
                    // with a retry toast; the typed text and the photo stay attached.
                    if (isEmptyText(result)) {
                        dismissLoading();
                        Toast.makeText(TopicDetailActivity.this, R.string.comment_failed_retry, Toast.LENGTH_LONG).show();
                    } else {
                        postComment(typeTopicId, typeReplayId, typeContent, result);
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    String imagePath = "";
                    try {
                        // The temp file is removed before compressing, so the upload reads only
                        // this compression's output.
                        deleteFilePath(mTempImagePath);
                        File saveFile = new File(mTempImagePath);
                        ForumUtil.compressImage(mSelectedImage.filePath, saveFile.getAbsolutePath());
                        FileUploadRequest fileUploadRequest = new FileUploadRequest(saveFile, "http://ugcup.example/share/Upload");
                        Response response = fileUploadRequest.execute();
                        // Only a 200 response's body is taken as the image path; other bodies are
                        // closed unread.
                        if (HttpURLConnection.HTTP_OK == response.code()) {
                            imagePath = response.body().string();
                            Logger.info(mLogTag, "----------imagePath= " + imagePath);
                        } else {
                            response.body().close();
                        }
                    } catch (Exception e) {
                        imagePath = "";
                    }
                    return imagePath;
                }
            };
            task.execute(ThreadType.IO_THREAD);
        } else {
            // Without a photo the comment posts immediately with a null image path.
            postComment(typeTopicId, typeReplayId, typeContent, null);
        }

    }

    /**
     * The null check covers calls made before initData created the dialog.
     */
    protected void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Returns true only if the file existed and was deleted; a missing file gives false without a
     * log entry.
     */
    private boolean deleteFilePath(String filePath) {
        boolean isSuccess = false;
        try {
            File delFile = new File(filePath);
            isSuccess = deleteFile(delFile);
        } catch (Exception e) {
            Logger.error(mLogTag, "delFile Exception ");
        }
        return isSuccess;
    }

    /**
     * A null or missing file returns false without trying to delete; a failed delete is logged as
     * a warning.
     */
    private boolean deleteFile(File file) {
        boolean result = false;
        if (file == null || !file.exists())
            return result;

        try {
            if (file.delete()) {
                result = true;
            } else {
                Logger.warn(mLogTag, "File delete failed");
            }
        } catch (Exception ex) {
            Logger.error(mLogTag, "delFile Exception ");
        }
        return result;
    }

    /**
     * Sends the text, the reply id, the ImageInfo and the uploaded image path together.
     * mSelectedImage is read here, before the success handler clears it.
     */
    private void postComment(long topicId, long replayId, String inputText, String imagePath) {
        AddCommentRequest req = null;
        req = new AddCommentRequest(topicId, replayId, inputText, mSelectedImage, imagePath);
        req.enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return readBody(response);
            }

            @Override
            public void onSuccess(Object o) {
                onCommentPosted((String)o);
            }

            public String readBody(Response response) throws IOException {
                String json = response.body().string();
                return json;
            }

            // On success it clears the box, the attachment and the reply bar, then reloads the
            // first comment page so the new comment appears. The response body is not inspected.
            public void onCommentPosted(String responseBody) {
                dismissLoading();
                mSelectedImage = null;
                mEditContent.setText("");
                mRlReplyBar.setVisibility(View.GONE);
                mPhoto.setImageResource(R.drawable.comment_photo_selector);
                requestComment(false);
            }

            @Override
            public void onFailed(Exception e) {
                dismissLoading();
            }
        });

    }

    /**
     * Chooses by substring, checked in order. wapType=0 and unmarked links load in this WebView,
     * wapType=1 opens the in-app browser with the current title, and wapType=2 hands the URL to
     * the system. Because these are contains checks, a URL with wapType=12 takes the wapType=1
     * branch.
     */
    private void handleUrlClick(WebView webview, String url) {
        if (url.contains("wapType=0")) {// 普通链接0，当前页加载
            webview.loadUrl(url);
        } else if (url.contains("wapType=1")) {// h5详情页1，内置浏览器打开
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("target_url", url);
            bundle.putString("title", mMytitleName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (url.contains("wapType=2")) {// 带2，启动系统浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {// 其他链接，当前页加载
            webview.loadUrl(url);
        }
    }


    /**
     * Receives the adapter's callbacks for reply, image, avatar and comment taps.
     */
    private class CommentActionListener implements CommentListAdapter.CommentActionListener {

        /**
         * 评论回复按钮点击
         */
        @Override
        public void onReplyClick(TopicComment comment) {
            // Logged-in users get the reply bar, labelled with the target's nick, with the comment
            // stored as its tag for sendBtn; others go to login with from_topic_login set. Login
            // is checked here through ProcessPrefer, while sending checks AccountProvider.
            try {
                // 判断是否登录
                ProcessPrefer processPrefer = new ProcessPrefer();
                boolean isLogin = processPrefer.isLoggedIn();
                if (isLogin) {
                    mRlReplyBar.setVisibility(View.VISIBLE);
                    mRlReplyBar.setTag(comment);
                    String reply = ResourceUtil.getString(R.string.reply);
                    mTvReply.setText(reply + comment.nick + "：");
                    showKeyboard(mEditContent);
                } else {
                    Intent intent = new Intent(TopicDetailActivity.this, LoginByUsernameActivity.class);
                    intent.putExtra("from_topic_login", true);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.error(mLogTag, e);
            }
        }

        /**
         * 评论图片点击
         *
         * @param path 评论图片
         */
        @Override
        public void onImageClick(TopicComment.CommentImage path) {
            // Opens the image viewer with the image's path and id, plus the topic id and this
            // class's simple name as the source.
            Intent imageIntent = new Intent(TopicDetailActivity.this, PictureShowActivity.class);
            imageIntent.putExtra("picUrl", path.path);
            imageIntent.putExtra("topic_id", mTopicId);
            imageIntent.putExtra("come_from", TopicDetailActivity.class.getSimpleName());
            imageIntent.putExtra("comment_image_id", String.valueOf(path.id));
            startActivity(imageIntent);
        }

        @Override
        public void onFaceClick(TopicComment comment) {
            // Opens a home page only when the logged-in user's sns id equals the comment author's;
            // any other avatar tap returns without action.
            Logger.info(mLogTag, "forum_post_avatar_click: " + comment.is_own);
            ProcessPrefer processPrefer = new ProcessPrefer();
            boolean isLoggedIn = processPrefer.isLoggedIn();
            if (!isLoggedIn || isEmptyText(processPrefer.getSnsId()) || isEmptyText(comment.sns_id)
                    || !comment.sns_id.equals(processPrefer.getSnsId())) {
                return;
            } else {
                // 跳转至用户信息页面
                Intent intent = new Intent();
                intent.setClass(TopicDetailActivity.this, HomePageActivity.class);
                intent.putExtra("sns_id", comment.sns_id);
                startActivity(intent);
            }
        }

        @Override
        public void onCommentClick(TopicComment comment) {
            // Opens the same viewer as onImageClick, but with the comment's own path and id.
            Intent imageIntent = new Intent(TopicDetailActivity.this, PictureShowActivity.class);
            imageIntent.putExtra("picUrl", comment.path);
            imageIntent.putExtra("topic_id", mTopicId);
            imageIntent.putExtra("come_from", TopicDetailActivity.class.getSimpleName());
            imageIntent.putExtra("comment_image_id", String.valueOf(comment.id));
            startActivity(imageIntent);
        }
    }

    /**
     * WEBVIEW CLIENT
     */
    private class TopicWebViewClient extends WebViewClient {
        /**
         * Returns true so the WebView doesn't load the URL itself; handleUrlClick decides, and
         * loads in place where needed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrlClick(view, url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // Unless the activity is finishing, shows a retry dialog: retry reloads the failing
            // URL through loadWebUrl, and cancel closes the whole screen.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!isFinishing()) {
                new ConfirmDialogBuilder.BasicBuilder(TopicDetailActivity.this)
                        .setTitle(R.string.point_info)
                        .setContent(R.string.network_exception)
                        .setPositiveText(R.string.retry)
                        .setNegativeText(R.string.cancel)
                        .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                            @Override
                            public void onClick(MJDialog dialog, ETypeAction actionType) {
                                loadWebUrl(failingUrl);
                            }
                        })
                        .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                            @Override
                            public void onClick(MJDialog dialog, ETypeAction actionType) {
                                finish();
                            }
                        }).show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets the load-finished flag 400 ms after each finished page. The null check covers
            // callbacks that arrive after onDestroy.
            if (mWebviewHandler != null) {
                mWebviewHandler.sendEmptyMessageDelayed(0, 400);
            }
        }
    }


    /**
     * webview chrome client
     */
    private class TopicWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-null page title replaces the title that was set from mMytitleName.
            if (title != null) {
                mTitleBar.setTitleText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Nothing happens while mProgressBar is null.
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again while a later load runs.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        // 处理javascript中的confirm
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Returning true tells the WebView that the app handles the confirm. The dialog can't
            // be cancelled, so the page always gets confirm from OK or cancel from the neutral
            // button.
            AlertDialog.Builder b = new AlertDialog.Builder(TopicDetailActivity.this);
            b.setTitle("带选择的对话框");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }

            });
            b.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.setCancelable(false);
            b.create();
            b.show();
            return true;
        }

    }


    /**
     * 页面暂停
     */
    @TargetApi(11)
    @Override
    protected void onPause() {
        long durationTime = System.currentTimeMillis() - mResumeTime;
        // The WebView is paused only once initWebView has created it.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    /**
     * 页面继续
     */
    @TargetApi(11)
    @Override
    protected void onResume() {
        // The first resume after creation starts the container's refresh once; later resumes only
        // resume the WebView.
        mResumeTime = System.currentTimeMillis();
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (mFirstResume) {
            mFirstResume = false;
            mContainer.startRefreshing();
        }
    }

    /**
     * Called by the error dialog's retry; initWebView must have run first.
     */
    protected void loadWebUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView and drops queued handler messages. Nulling the handlers makes the
        // null check in onPageFinished skip late callbacks.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mWebviewHandler != null) {
            mWebviewHandler.removeCallbacksAndMessages(null);
            mWebviewHandler = null;
        }
        if (mEmotionHandler != null) {
            mEmotionHandler.removeCallbacksAndMessages(null);
            mEmotionHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = true;
        // A back press with history steps the WebView back and is consumed. Otherwise any key, not
        // only back, goes to handleBackKey, and the default handling runs only when that returns
        // false.
        if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
        } else if (!handleBackKey(keyCode)) {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    /**
     * Focuses the box before asking for the keyboard, since showSoftInput acts on the focused
     * view.
     */
    private void showKeyboard(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) edittext.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        edittext.requestFocus();
        imm.showSoftInput(edittext, 0);
    }


    /**
     * Treats null, zero-length text and the literal text "null" as empty, so an sns_id that
     * arrives as "null" counts as missing.
     */
    protected boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * handler区域
     */
    private static class WebviewLoadHandler extends Handler {
        /**
         * Weak, so a delayed message doesn't keep a destroyed activity alive.
         */
        private WeakReference<TopicDetailActivity> activityRef;

        public WebviewLoadHandler(TopicDetailActivity topicWebViewActivity) {
            this.activityRef = new WeakReference<>(topicWebViewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message sets the flag, whatever its what value.
            activityRef.get().webviewLoadFinished = true;
            super.handleMessage(msg);
        }
    }

    /**
     * Applies the resize status from bindListeners. Status 1 opens the keyboard and closes the
     * panel. Status 2 keeps the panel if it was shown and closes the keyboard, or otherwise closes
     * both. Other what values are ignored.
     */
    private static class EmotionHandler extends Handler {
        private WeakReference<TopicDetailActivity> activityRef;

        public EmotionHandler(TopicDetailActivity topicWebViewActivity) {
            this.activityRef = new WeakReference<>(topicWebViewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (msg.arg1 == 1) {
                        activityRef.get().setEmotionStatus(false, true);
                    } else if (msg.arg1 == 2) {
                        if (activityRef.get().mEmotionShown) {
                            activityRef.get().setEmotionStatus(true, false);
                        } else {
                            activityRef.get().setEmotionStatus(false, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
