/*
 * Shows one vote topic: a header with the poster's avatar, text, first image and an
 * agree/not-agree vote bar, then a paged comment list, then a reply bar with emotion, @-friend and
 * image panels. initData reads the topic id and any saved draft from the intent and loads the
 * vote. The pull-to-refresh listener first fetches the topic detail, and its success fetches a
 * comment page; later pulls and scrolls fetch neighbouring pages through loadComments into
 * showComments, which merges them into commentList. Sending a comment first uploads any selected
 * local images on a background task, then posts the text together with the collected image data.
 * The paging counters, isLoading, isLastPage and imageList are shared across these callbacks, and
 * isDestroyed keeps late callbacks from touching views.
 */
package com.dradenix.forum.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumPaths;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.util.ToastUtil;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.forum.view.VoteView;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.CommentNewRequest;
import com.dradenix.http.community.DelCommentRequest;
import com.dradenix.http.community.HostCommentRequest;
import com.dradenix.http.community.ImageCommentRequest;
import com.dradenix.http.community.NewCommentRequest;
import com.dradenix.http.community.PraiseCommentRequest;
import com.dradenix.http.community.TopicDetailRequest;
import com.dradenix.http.community.TopicVoteListRequest;
import com.dradenix.http.community.TopicVoteRequest;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.http.mqn.entity.TopicCommentList;
import com.dradenix.http.mqn.entity.TopicNewComment;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.mqn.entity.TopicVote;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *判定Activity
 */
public class VoteTopicActivity extends ForumBaseActivity implements AdapterView.OnItemLongClickListener {

    /**
     * Set once the topic detail request succeeds; until then a pull-to-refresh loads the detail
     * instead of comments.
     */
    protected boolean isTopicLoaded;

    private ListView commentListView;

    /**
     * Added as the list footer and kept GONE until showComments has merged a page; after that it
     * carries the loading or end-of-list text.
     */
    private FrameLayout loadingView;// 评论列表加载更多等的视图

    /**
     * Backs commentListView with commentList; it is set on the list only in initData, after
     * initViews has added the header and footer views.
     */
    private TopicCommentAdapter commentAdapter;

    /**
     * Floating button that appears once the list is scrolled past item 10; tapping it jumps back
     * to the top.
     */
    private ImageView returnTopView;

    private RoundImageView avatarView;// 头像

    private TextView askNameText;// 投票标题
    private TextView contentText;// 帖子内容

    private ImageView agreeImageView;
    private ImageView notAgreeImageView;

    private ImageView voteImageView;// 判定图片

    private TextView loadingText;// 显示加载进度

    private TextView loadingInfoText;// 显示加载进度

    private PullToFreshContainer pullToRefreshContainer;

    /**
     * Collapsed, read-only preview of the draft shown before the reply area opens; tapping it
     * opens the editable field mEditContent1.
     */
    public TextView mEditContent0;

    /**
     * Hidden while a draft exists and shown again when the draft is empty, in initData and
     * onKeyboardHidden.
     */
    public TextView mComment_num;

    /**
     * Sent with every topic, vote, comment and report request; taken from the link query or the
     * topic_id extra in initData.
     */
    private String topicId = "";

    /**
     * Draft from the INPUT_CONTENT extra; when present it is put into both reply fields.
     */
    private String inputContent;

    private boolean isFirstLoad = true;

    /**
     * Comments per page; it also feeds the totalPages formula and each comment's floor number.
     */
    private int pageSize = 20;

    /**
     * Moves with pull-down refreshes, while listPage moves with load-more scrolling; both start
     * equal and drift apart as the list grows in both directions.
     */
    private int currentPage = 1;// 加载loading显示的页码，下拉多少页数

    private int listPage = 1;// 列表实际显示的页码，下拉多少页数

    /**
     * Merged comments of every loaded page, shared with commentAdapter; showComments adds pages at
     * the front or end, and deleteComment removes entries by id.
     */
    private ArrayList<TopicComment> commentList = new ArrayList<TopicComment>();

    private LinearLayout emptyAddImageLayout;// 显示添加照片的layout

    /**
     * Detail returned by loadTopicDetail; null until that request succeeds, so code that reads
     * topic.sns_id needs it to have finished first.
     */
    private Topic topic;

    private TextView emptyInfoText;// 图片说明

    private TextView imageInfoText;// 图片说明

    private GridView imageGrid;

    private ImageGridAdapter imageAdapter;

    /**
     * Request codes handled in onActivityResult: AT_FRIEND and SELECT_IMAGE are passed to
     * startActivityForResult here, and a DEL_IMAGE result carries the full image list left after
     * deletion.
     */
    public static final int DEL_IMAGE = 679;// 删除上传图片

    public static final int SELECT_IMAGE = 678;// 选取上传图片

    public static final int AT_FRIEND = 677;// 加上@FriendId

    /**
     * Set in onDestroy; request and task callbacks check it before touching views.
     */
    private boolean isDestroyed = false;

    /**
     * True from loadComments until a response or network failure arrives; both scroll callbacks
     * skip new load-more requests while it is set.
     */
    private boolean isLoading;// 正在加载中

    /**
     * Set by showComments when the end of the list is reached in the current mode; it stops
     * onScroll from requesting more and is cleared when a pull-down returns to page 1.
     */
    private boolean isLastPage;// 是否加载到最后一页

    /**
     * Extra keys shared with the caller: handleBack writes INPUT_CONTENT, INPUT_TOPIC_ID and
     * INPUT_IMAGE_LIST, and initData reads INPUT_CONTENT, INPUT_IMAGE_LIST and COME_FROM_FAV.
     */
    public static final String INPUT_CONTENT = "input_content";// 保存回复的内容

    public static final String INPUT_TOPIC_ID = "input_topic_id";// 帖子id

    public static final String COME_FROM_FAV = "come_from_fav";// 是否从收藏页面打开帖子

    public static final String INPUT_IMAGE_LIST = "input_image_list";// 保存上传的图片的列表

    /**
     * loadComments and showComments treat every value other than 1 like 2.
     */
    private int viewMode = 1;// 1显示最前面的评论，2显示最后面的评论

    /**
     * Set by loadComments when a pull-down is issued in mode 1 while already on page 1;
     * showComments then clears the list and restarts from page 1.
     */
    private boolean isFirstPage;// 下拉刷新时是否已到第一页

    private Dialog cancelDialog;

    private AutoHeightLayout autoHeightLayout;

    /**
     * Panel that show() last displayed in the foot area, FUNC_CHILD_VIEW_EMOTICON (0) or
     * FUNC_CHILD_VIEW_IMAGE (1); -1 before any panel is chosen.
     */
    public int mChildViewPosition = -1;

    private EmotionFragment emotionFragment;

    public static int FUNC_CHILD_VIEW_EMOTICON = 0;

    public static int FUNC_CHILD_VIEW_IMAGE = 1;

    private boolean needScrollToSeat;// 标识是否滚动到指定位置，比如从搜索页面点进来滚动到回复的地方

    private int pageSeat;// 定位称为，从搜索页面点进来定位到哪一页

    private int commentType = 2; // 标识是普通评论还是收藏下的评论当为2时表示普通评论，当为1时表示收藏下的评论

    /**
     * loadComments switches on it: 1 and any unknown value use the normal request, 2 the
     * poster-only request, and 3 and 4 the own_type request with own_type 2 and 1.
     */
    private int sourceType = 1;// 评论来源类型，决定使用哪个评论接口

    /**
     * Consumed by the next pull-to-refresh: when it is true, that refresh passes fromOldNew, so
     * showComments empties the list before merging.
     */
    private boolean needReload;// 是否需要重新拉去详情帖子和所有评论

    private TextView allCommentText;// 显示所有评论

    public EditText mEditContent1;

    public LinearLayout replyBarBeforeClick;

    public LinearLayout replyBarAfterClick;

    private RelativeLayout emotionLayout;

    private LinearLayout imageLayout;

    private RelativeLayout emptyLayout;

    private FrameLayout footFuncLayout;

    private ImageView photoView;

    private ImageView photoAfterClickView;

    private Button sendButton0;

    private Button sendButton1;

    private ImageButton emoticonButton;

    private ImageButton atButton;

    private RelativeLayout replyBar;

    private TextView replyText;

    private ImageButton replyCancelButton;

    private Dialog takePhotoDialog;

    private LinearLayout currentImageLayout;// 显示当前图片

    private Drawable noCommentDrawable;

    private Drawable noMoreCommentDrawable;

    private TextView voteNumText;

    private TextView agreeText;

    private TextView notAgreeText;

    private TextView agreePercentText;

    private TextView notAgreePercentText;

    /**
     * Latest vote list from loadVote; only its first entry is read, by the vote header and by
     * submitVote.
     */
    protected TopicVote topicVote;

    /**
     * Area between the two vote buttons that shows the percentages; it has a fixed width before
     * voting and grows to fill the row once the user has voted.
     */
    private RelativeLayout voteResultLayout;

    private VoteView voteView;

    private LinearLayout commonVoteLayout;

    private LinearLayout voteAgreeLayout;

    private LinearLayout voteNotAgreeLayout;

    /**
     * Capped at 20 entries by onActivityResult; ForumUtil helpers use it to turn @ spans into ids
     * when sending and to drop entries whose spans were deleted.
     */
    private ArrayList<AtInfo> atInfoList = new ArrayList<AtInfo>();// at信息集合，用来保存@信息，发送给服务器end

    /**
     * Total from the last response whose comment_count was present and not zero.
     */
    private int commentCount;

    /**
     * Derived in showComments as commentCount / pageSize + 1, so 45 comments give 45 / 20 + 1 = 3;
     * loadComments uses it to clamp the target page.
     */
    private int totalPages = 1;// 总页数

    private InputMethodManager inputMethodManager;

    /**
     * True when the intent carried a data Uri; back then shows the invite dialog instead of
     * returning the draft.
     */
    private boolean fromDeepLink;

    /**
     * Page asked for by the latest loadComments call; showComments copies it into currentPage or
     * listPage and prepareComments numbers floors from it, so one load's request and response must
     * see the same value.
     */
    private int targetPage;

    /**
     * Incremented once for each load-more request.
     */
    private int loadMoreCount;

    private String squareId;

    /**
     * Set from the square_id extra; it adds expand_id to the detail request and source=1 to new
     * comments, and sets commentType to 3.
     */
    private boolean isSquare;

    /**
     * Computed in setupContent and used for the empty add-image button and for each image grid
     * cell.
     */
    private int imageWidth;// 上传图片的宽度

    /**
     * resumeTime starts the interval logged in onPause; startTime starts the one measured in
     * onStop.
     */
    private long startTime;
    private long resumeTime;

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity reachable. Message 100 opens the reply bar with the keyboard; the long-press menu
     * and the topic menu post it with a 200 ms delay.
     */
    static class CommentHandler extends Handler {
        WeakReference<VoteTopicActivity> mActivity;

        public CommentHandler(VoteTopicActivity activity){
            mActivity = new WeakReference<VoteTopicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected, and the message is then
            // dropped.
            if(mActivity.get() !=null){
                switch (msg.what) {
                    case 100:
                        if (mActivity.get().mEditContent1 != null)
                            mActivity.get().showReplyBar(true);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Created in initViews; it must exist before any long-press menu posts a reply message.
     */
    private CommentHandler handler = null;

    /**
     * Maximum images per comment; ChoicePhotosActivity receives it as image_limit, and the add
     * placeholder is appended only while fewer images are listed.
     */
    public int picNumLimit = 3; // 评论限制图片数量

    /**
     * Images for the pending comment, plus a trailing ImageInfo(1) add placeholder while below
     * picNumLimit; entries with type 0 are local images to upload. The list is shared with
     * imageAdapter, so each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visible interval that onPause measures.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Milliseconds since the last onResume, logged as stay time against this topic id.
        long t = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_POSTDETAIL_STAY_TIME,topicId,t);
        super.onPause();
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_vote_topic);
        // Applies only with a translucent status bar: release 4.4.4 devices with a navigation bar
        // switch the window to pan mode, and every other case attaches a SoftKeyboardResizer.
        if (DeviceUtil.hasTranslucentStatus()) {
            // 解决软键盘遮挡输入框的问题

            if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceUtil.hasNavigationBar(this)) {

                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new SoftKeyboardResizer(this);
            }
        }

        // Three image cells share the screen width minus 42 dp of margins; a 1080 px screen at
        // density 3 gives (1080 - 126) / 3 = 318 px.
        imageWidth = (int) ((DeviceUtil.getScreenWidth() - 42 * ResourceUtil.getDensity()) / 3);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flag read by request callbacks and tasks that can arrive after destruction.
        isDestroyed = true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        initTitleViews();
        titleNameView.setText(R.string.vote);
        // Handler bound weakly to this activity, used to open the reply bar after a delay.
        handler = new CommentHandler(this);

        imageLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
        footFuncLayout = (FrameLayout) findViewById(R.id.fl_foot_func);
        emotionLayout = (RelativeLayout) findViewById(R.id.rl_emotion);

        emptyAddImageLayout = (LinearLayout) findViewById(R.id.ll_empty_add_image);
        currentImageLayout = (LinearLayout) findViewById(R.id.ll_current_image_layout);
        emptyAddImageView = (ImageView) findViewById(R.id.iv_empty_add_image);
        // The empty add-image button gets the same square size as a grid cell; setImageLayoutSize
        // needs its layout params to be LinearLayout params or null.
        setImageLayoutSize(emptyAddImageView, imageWidth, imageWidth);

        imageGrid = (GridView) findViewById(R.id.gv_comment_image);
        // The list starts with only the add placeholder, so updateImageSection counts zero local
        // images.
        imageList.add(new ImageInfo(1));
        imageAdapter = new ImageGridAdapter(this, imageList, imageWidth, 2);
        imageGrid.setAdapter(imageAdapter);

        emptyInfoText = (TextView) findViewById(R.id.tv_empty_info);
        // The label starts with a count of 0; updateImageSection writes the live count into
        // imageInfoText instead.
        emptyInfoText.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + "0" + ResourceUtil.getString(
                R.string.topic_comment_image_pager));

        imageInfoText = (TextView) findViewById(R.id.tv_info);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        commentListView = (ListView) findViewById(R.id.listview);
        returnTopView = (ImageView) findViewById(R.id.iv_return_top);
        pullToRefreshContainer = (PullToFreshContainer) findViewById(R.id.topicpulltofresh);
        // 添加加载更多视图
        loadingView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.topic_detail_loading_view, null);
        // Hidden until showComments has merged a page, so no loading text shows before the first
        // response.
        loadingView.setVisibility(View.GONE);
        loadingInfoText = (TextView) loadingView.findViewById(R.id.tv_loading_info);
        loadingText = (TextView) loadingView.findViewById(R.id.tv_loadingTv);

        // Inflated without a parent and added as a list header, so the topic scrolls together with
        // the comments and sits at list position 0.
        LinearLayout detailHeaderLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vote_topic_header, null);
        voteImageView = (ImageView) detailHeaderLayout.findViewById(R.id.iv_vote);
        avatarView = (RoundImageView) detailHeaderLayout.findViewById(R.id.riv_face);
        askNameText = (TextView) detailHeaderLayout.findViewById(R.id.tv_header_topic_title);
        contentText = (TextView) detailHeaderLayout.findViewById(R.id.tv_content);

        voteView = (VoteView) detailHeaderLayout.findViewById(R.id.vv_vote);
        agreeImageView = (ImageView) detailHeaderLayout.findViewById(R.id.iv_vote_agree);
        agreeText = (TextView) detailHeaderLayout.findViewById(R.id.tv_vote_agree);
        agreePercentText = (TextView) detailHeaderLayout.findViewById(R.id.tv_vote_agree_percent);
        notAgreePercentText = (TextView) detailHeaderLayout.findViewById(R.id.tv_vote_not_agree_percent);
        voteNumText = (TextView) detailHeaderLayout.findViewById(R.id.tv_vote_num);
        notAgreeImageView = (ImageView) detailHeaderLayout.findViewById(R.id.iv_vote_not_agree);
        notAgreeText = (TextView) detailHeaderLayout.findViewById(R.id.tv_vote_not_agree);
        voteResultLayout = (RelativeLayout) detailHeaderLayout.findViewById(R.id.rl_vote_result);
        commonVoteLayout = (LinearLayout) detailHeaderLayout.findViewById(R.id.ll_common_vote_layout);
        voteAgreeLayout = (LinearLayout) detailHeaderLayout.findViewById(R.id.ll_vote_agree);
        voteNotAgreeLayout = (LinearLayout) detailHeaderLayout.findViewById(R.id.ll_vote_not_agree);
        // 所有评论顶部view
        allCommentText = (TextView) detailHeaderLayout.findViewById(R.id.tv_all_comment);

        commentListView.setDivider(null);
        commentListView.setDividerHeight(0);
        commentListView.setSelector(R.color.transparent);
        // The header and footer are added here, and the adapter is set later in initData; on
        // platforms before API 19, calling addHeaderView after setAdapter throws.
        commentListView.addHeaderView(detailHeaderLayout);
        commentListView.addFooterView(loadingView);

        // 底部表盘替换布局
        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        // The foot panel, holding the emotion or image area, is the view AutoHeightLayout shows
        // and hides in place of the keyboard.
        autoHeightLayout.setAutoHeightLayoutView(footFuncLayout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        replyBarBeforeClick = (LinearLayout) findViewById(R.id.replyBarBeforeClick);
        replyBarAfterClick = (LinearLayout) findViewById(R.id.replyBarAfterClick);
        mEditContent0 = (TextView) findViewById(R.id.edit_comment0);
        mComment_num = (TextView) findViewById(R.id.comment_num);
        mEditContent1 = (EditText) findViewById(R.id.edit_comment1);

        emoticonButton = (ImageButton) findViewById(R.id.emoticonBtn);
        atButton = (ImageButton) findViewById(R.id.atBtn);

        emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
        // Emotions picked in the fragment are written into the editable reply field.
        emotionFragment.bindEditText(mEditContent1);

        sendButton1 = (Button) findViewById(R.id.sendBtn1);
        sendButton0 = (Button) findViewById(R.id.sendBtn0);

        photoView = (ImageView) findViewById(R.id.iv_photo);
        photoAfterClickView = (ImageView) findViewById(R.id.iv_photo_after_click);
        replyBar = (RelativeLayout) findViewById(R.id.replyBar);
        replyText = (TextView) findViewById(R.id.replyText);
        replyCancelButton = (ImageButton) findViewById(R.id.replyCancleBtn);

        commentAdapter = new TopicCommentAdapter(commentList, this);

        // Sets a custom fling friction; setFriction exists only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // HONEYCOMB
            commentListView.setFriction(0.02f);
        }

        // Starting from the field values, viewMode 1 and totalPages 1, this switches to mode 2
        // with currentPage and listPage at 1, so a pull-down moves toward later pages and
        // scrolling down moves toward page 1.
        if (viewMode == 1) {
            viewMode = 2;
            currentPage = totalPages;
            listPage = totalPages;
        } else if (viewMode == 2) {
            viewMode = 1;
            currentPage = 1;
            listPage = 1;
        }
        // The adapter is told the mode here.
        commentAdapter.setPageIndex(viewMode);
    }

    @Override
    protected void initEvent() {
        // Every click, including the header vote buttons and avatar, goes to this activity's
        // onClick.
        photoAfterClickView.setOnClickListener(this);
        agreeImageView.setOnClickListener(this);
        notAgreeImageView.setOnClickListener(this);
        emptyAddImageView.setOnClickListener(this);
        commentListView.setOnItemLongClickListener(this);
        emoticonButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        sendButton1.setOnClickListener(this);
        sendButton0.setOnClickListener(this);
        photoView.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        returnTopView.setOnClickListener(this);
        mEditContent0.setOnClickListener(this);
        mComment_num.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Runs once after the first layout to collapse the expanded reply bar, then removes itself
        // so later layouts keep the state the user chose.
        mEditContent0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                replyBarAfterClick.setVisibility(View.GONE);
                mEditContent0.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        pullToRefreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The first refresh has no topic yet, so it loads the detail, and the detail's
                // success loads comments; later refreshes load the neighbouring page, clearing the
                // list first when needReload was set.
                if (isTopicLoaded == false) {
                    needReload = false;
                    loadTopicDetail();// 帖子详情未加载先加载详情
                } else if (needReload) {
                    needReload = false;
                    loadComments(true, true);
                } else {
                    loadComments(true, false);
                }
            }

            @Override
            public void onPullReset() {

            }
        });

        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isReachBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动时关闭下栏
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Starting a touch scroll closes an open emotion or image panel and resets the
                    // emotion button icon.
                    if (autoHeightLayout.isAutoViewShowing()) {
                        autoHeightLayout.hideAutoView();
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    }
                }

                // When scrolling settles or flings at the very bottom, one more page is requested;
                // isReachBottom is computed in onScroll.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        && isReachBottom && isLoading == false) {
                    loadComments(false, false); // 滑动停止或惯性滑动时触发加载更多
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also loads more as soon as the last row is visible, but only when comments
                // exist, no load is running and the last page has not been reached; isLoading
                // keeps one scroll from firing repeated requests.
                if (commentList.size() > 0 && totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && isLoading == false && isLastPage == false) {
                    loadComments(false, false);
                }

                // 浮动按钮
                if (firstVisibleItem > 10) {
                    // Shown once more than 11 rows have scrolled out of view above.
                    returnTopView.setVisibility(View.VISIBLE);
                    // 判断移动的距离来设置渐变
                    if (firstVisibleItem == 11) {
                        // On item 11 the alpha follows how far that row has scrolled off: top -30
                        // with height 120 gives min(30 / 120, 1) = 0.25, so alpha 63; deeper in
                        // the list it is fully opaque.
                        View itemView = view.getChildAt(0);
                        float size = Math.min((float) Math.abs(itemView.getTop()) / (itemView.getHeight()), 1);
                        returnTopView.getDrawable().setAlpha((int) (255 * size));
                    } else {
                        returnTopView.getDrawable().setAlpha(255);
                    }
                } else {
                    returnTopView.setVisibility(View.GONE);
                }

                // 判断是否滑动到最底端
                if (view.getLastVisiblePosition() == totalItemCount - 1 && view.getChildAt(visibleItemCount - 1) != null) {
                    // The list counts as at the bottom only when its last row is visible and that
                    // row's bottom edge fits within the list's height.
                    if (view.getChildAt(visibleItemCount - 1).getBottom() <= commentListView.getHeight()) {
                        isReachBottom = true;
                    } else {
                        isReachBottom = false;
                    }
                } else {
                    isReachBottom = false;
                }

            }
        });

        commentAdapter.setActionListener(new TopicCommentAdapter.CommentActionListener() {

            @Override
            public void onReplyClick(TopicComment comment) {
                // 回复点击事件
                EventManager.getInstance().logEvent(EVENT_TAG.BTN_REPLY_CMT);
                // Replying needs a logged-in user, otherwise snsLogout is called. The comment id
                // is stored as a Long tag on replyBar, and onClick reads it when sending.
                try {
                    if (ForumUtil.isSnsLogin()) {
                        replyBar.setVisibility(View.VISIBLE);
                        replyBar.setTag(Long.valueOf(comment.id));
                        replyText.setText(ResourceUtil.getString(R.string.reply) + comment.nick + "：");
                        showReplyBar(true);
                    } else {
                        ForumUtil.snsLogout(VoteTopicActivity.this);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCommentImageClick(TopicComment.CommentImage commentImage) {
                // 点击大图，查看大图
                Intent intent = new Intent(VoteTopicActivity.this, ForumPictureActivity.class);
                // Opens the comment image full screen, passing its path, the topic id and the
                // image id.
                intent.putExtra("picUrl", commentImage.path);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("comment_image_id", String.valueOf(commentImage.id));
                startActivity(intent);
            }

            @Override
            public void onFaceClick(TopicComment comment) {
                // 点击头像
                ForumUtil.openHomePage(VoteTopicActivity.this, comment.sns_id);
            }

            @Override
            public void onPraiseClick(TopicComment comment) {
                // 点赞回调方法
                praiseComment(comment);
            }

            @Override
            public void onDeleteClick(TopicComment comment) {
                // 删除评论
                confirmDeleteComment(comment.id);
            }

            @Override
            public void onCommentPictureClick(TopicComment topicComment) {
                // 点击评论图片，查看大图
                Intent intent = new Intent(VoteTopicActivity.this, ForumPictureActivity.class);
                // Opens the same viewer, but keyed by comment id and marked as coming from
                // TopicActivity.
                intent.putExtra("picUrl", topicComment.path);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("come_from", TopicActivity.class.getSimpleName());
                intent.putExtra("comment_id", String.valueOf(topicComment.id));
                startActivity(intent);
            }
        });

        mEditContent1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting more than 3 characters at once with nothing typed, such as a whole @
                // span (" @12345 " is 8 characters), prunes atInfoList down to the mentions still
                // in the text.
                if (before > 3 && count == 0) {
                    // 将多余的@个信息删掉，与当前文本信息中的@数量保持一致。
                    ForumUtil.removeStaleAtInfos(s.toString(), atInfoList);
                }

                // Spaces and emotion tags are stripped before the length check, so emotions alone
                // do not count; under 3 characters sendButton0 shows, otherwise sendButton1.
                String text = s.toString().trim().replace(" ", "");
                text = EmotionTextUtils.removeEmotionTags(text);
                if (EmotionTextUtils.isShorterThan(text, 3)) {
                    sendButton1.setVisibility(View.GONE);
                    sendButton0.setVisibility(View.VISIBLE);
                } else {
                    sendButton1.setVisibility(View.VISIBLE);
                    sendButton0.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 键盘的状态改变监听器
        autoHeightLayout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {
            @Override
            public void onKeyboardShown() {
                // 正在切换键盘或者切换到键盘
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);

            }

            @Override
            public void onFuncViewShown() {
                // 切换到表情
                if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                    if (autoHeightLayout.isAutoViewShowing())
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                }
            }

            @Override
            public void onKeyboardHidden() {
                // 隐藏键盘
                showReplyBar(false);
                // When the keyboard hides, the collapsed field mirrors the draft; with no draft it
                // shows the placeholder text and the comment count again.
                if (!TextUtils.isEmpty(mEditContent1.getText().toString().trim())) {
                    mComment_num.setVisibility(View.GONE);
                    mEditContent0.setText(mEditContent1.getEditableText());
                } else {
                    mComment_num.setVisibility(View.VISIBLE);
                    mEditContent0.setText("此刻想法");
                }
            }
        });

        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {

            @Override
            public void onAddImage() {
                // 点击添加回调
                showPhotoDialog();
            }

            // Removing an image can bring the local count to 0, and updateImageSection then swaps
            // the grid for the empty add button.
            @Override
            public void onImageDeleted() {
                // 删除回调
                updateImageSection();
            }
        });
    }

    /**
     * Likes one comment. On success the same TopicComment object inside commentList is marked
     * liked and its count is replaced by the server's count, so only notifyDataSetChanged is
     * needed. An error response shows the server message; a network failure shows nothing.
     */
    private void praiseComment(final TopicComment comment) {
        PraiseCommentRequest request = new PraiseCommentRequest(comment.id);
        request.enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
            @Override
            public void onSuccess(TopicPraise data) {
                if (isDestroyed == false) {
                    if (data.OK()) {
                        comment.is_praise = true;
                        comment.praise_count = data.count + "";
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(VoteTopicActivity.this, data.rc.p, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * 该方法控制点完回复之后replayBar的显示，以及显示键盘时replayBar button的状态
     *
     * @param flag
     */
    private void showReplyBar(boolean flag) {
        // Opening makes the field focusable before asking for focus, since a non-focusable view
        // cannot take focus; closing removes focusability again until the next opening.
        if (flag) {
            // 显示键盘
            mEditContent1.setFocusable(true);
            mEditContent1.setFocusableInTouchMode(true);
            mEditContent1.requestFocus();
            ForumUtil.showSoftInput(mEditContent1);

            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            autoHeightLayout.showAutoView();

            replyBarBeforeClick.setVisibility(View.GONE);
            replyBarAfterClick.setVisibility(View.VISIBLE);
        } else {
            // 关闭键盘
            mEditContent1.setFocusable(false);
            mEditContent1.setFocusableInTouchMode(false);
            replyBarBeforeClick.setVisibility(View.VISIBLE);
            replyBarAfterClick.setVisibility(View.GONE);
            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 点击返回键时，当回复键盘出现的情况下隐藏键盘
        boolean flag;
        // A back press while a panel is open only closes the panel and is consumed here, so
        // neither onKeyDown nor handleBack runs for it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (autoHeightLayout.isAutoViewShowing()) {
                autoHeightLayout.hideAutoView();
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                flag = true;
            } else {
                flag = super.dispatchKeyEvent(event);
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    protected void initData() {
        // A link Uri and a topic_id extra may both be present; the extra is read second, so its
        // topic id wins.
        try {
            // 如果是从深层链接过来的
            Uri uri = getIntent().getData();
            // Opened from a link: only the topic id comes from the query, and the image list is
            // reset to the add placeholder.
            if (uri != null) {
                fromDeepLink = true;
                topicId = uri.getQueryParameter("topic_id");
                imageList.clear();
                imageList.add(new ImageInfo(1));
                updateImageSection();
                imageAdapter.notifyDataSetChanged();
            }

            // The setup below, including loadVote, runs only with a topic_id extra; a launch with
            // only a link Uri skips it.
            if (getIntent() != null && getIntent().getStringExtra("topic_id") != null) {
                topicId = getIntent().getStringExtra("topic_id");
                inputContent = getIntent().getStringExtra(INPUT_CONTENT);

                if (getIntent().getSerializableExtra(INPUT_IMAGE_LIST) != null) {
                    imageList.clear();
                    // A restored image list that comes back empty still gets the add placeholder,
                    // so the grid keeps an entry for adding images.
                    imageList.addAll((ArrayList<ImageInfo>) getIntent().getSerializableExtra(INPUT_IMAGE_LIST));
                    if (imageList.size() == 0) {
                        imageList.add(new ImageInfo(1));
                    }
                    updateImageSection();
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imageList.clear();
                    imageList.add(new ImageInfo(1));
                    updateImageSection();
                    imageAdapter.notifyDataSetChanged();
                }

                if (getIntent().getStringExtra("page_no") != null && getIntent().getStringExtra("page_seat") != null) {
                    needScrollToSeat = true;
                    // With page_no "2", currentPage becomes 3 and listPage becomes 2; showComments
                    // later scrolls to list position pageSeat, once.
                    currentPage = Integer.parseInt(getIntent().getStringExtra("page_no")) + 1;
                    commentAdapter.setLayoutMode(currentPage);
                    listPage = Integer.parseInt(getIntent().getStringExtra("page_no"));
                    pageSeat = Integer.parseInt(getIntent().getStringExtra("page_seat"));
                }

                // Opening with both a comment id and an author name preselects a reply to that
                // comment.
                if (getIntent().getStringExtra("comment_id") != null && getIntent().getStringExtra("from_name") != null) {
                    replyBar.setVisibility(View.VISIBLE);
                    replyBar.setTag(Long.valueOf(getIntent().getStringExtra("comment_id")));
                    replyText.setText(ResourceUtil.getString(R.string.reply) + getIntent().getStringExtra("from_name") + "：");
                }

                if (getIntent().getStringExtra(COME_FROM_FAV) != null) {
                    commentType = 1;
                }

                if (getIntent().getStringExtra("square_id") != null) {
                    squareId = getIntent().getStringExtra("square_id");
                    commentType = 3;
                    isSquare = true;
                }

                // 设置回复的内容
                if (!TextUtils.isEmpty(inputContent)) {
                    mComment_num.setVisibility(View.GONE);
                    // Both fields show the draft with its emotion tags rendered as images.
                    mEditContent0.setText(EmotionTextUtils.buildEmotionSpannable(inputContent));
                    mEditContent1.setText(EmotionTextUtils.buildEmotionSpannable(inputContent));
                }

                loadVote(false);

            }

            // The adapter is set only after initViews has added the header and footer.
            commentListView.setAdapter(commentAdapter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start of the stay interval computed in onStop.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Minutes since onStart, rounded down, plus one and capped at 1000: 90 seconds gives 1 + 1
        // = 2.
        long staytime = (System.currentTimeMillis() - startTime) / (60 * 1000) + 1;
        if (staytime > 1000)
            staytime = 1000;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("staytime", "circle_post");
    }

    /**
     * 加载帖子详情
     */
    private void loadTopicDetail() {
        // type carries commentType (2 normal, 1 from favourites, 3 square) and tag_type is fixed
        // at 1; square topics also send expand_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", topicId);
        params.put("type", String.valueOf(commentType));
        params.put("tag_type", "1");
        if (isSquare) {
            params.put("expand_id", squareId);
        }

        TopicDetailRequest request = new TopicDetailRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<Topic>() {
            @Override
            public void onSuccess(Topic data) {
                // Success binds the header and then loads a comment page as a pull-down, whose
                // response ends the refresh animation; an error response only shows the
                // deleted-topic dialog when its code is 20.
                if (data.OK()) {
                    isTopicLoaded = true;
                    emptyLayout.setVisibility(View.GONE);
                    topic = data;
                    bindTopicData();

                    loadComments(true, false);
                } else {
                    showTopicDeletedDialog(data.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Failure ends the refresh animation so the user can pull again.
                if (isDestroyed == false) {
                    pullToRefreshContainer.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Fills the header from topic: the avatar with a default face chosen by sex (2 means female),
     * the first attached image sized to screen width, and the text with emotions rendered. The
     * vote title and counts are set separately by bindVoteData.
     */
    protected void bindTopicData() {
        if (topic != null) {
            voteImageView.setBackgroundResource(R.drawable.topic_pic_loading_bg);
            if (topic.sex == 2)
                loadImage(avatarView, topic.face, R.drawable.sns_female_face_default);
            else
                loadImage(avatarView, topic.face, R.drawable.sns_face_default);

            // Only the first image is shown; topic.image_list must be non-null here.
            if (topic.image_list.size() > 0) {
                fitImageWidth(voteImageView, topic.image_list.get(0).width, topic.image_list.get(0).height);
                loadImage(voteImageView, topic.image_list.get(0).path);
            }

            contentText.setText(EmotionTextUtils.buildEmotionSpannable(topic.content));

        }
    }

    /**
     * 根据原始图片的宽高来适配imageView的宽度，高度按比例展示
     *
     * @param image
     * @param width
     * @param height
     */
    private void fitImageWidth(ImageView image, int width, int height) {
        // The height keeps the source aspect ratio at full screen width: a 540 x 300 image on a
        // 1080 px screen gets 1080 / 540 * 300 = 600 px. The params are created or edited and then
        // set again so the new size takes effect; the cast needs RelativeLayout params.
        int specWidth = DeviceUtil.getScreenWidth();
        int specHeight = (int) (specWidth / (float) width * height);
        if (image.getLayoutParams() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(specWidth, specHeight);
            image.setLayoutParams(layoutParams);
        } else {
            image.getLayoutParams().width = specWidth;
            image.getLayoutParams().height = specHeight;
        }
        image.setLayoutParams((RelativeLayout.LayoutParams) image.getLayoutParams());
        image.requestLayout();
    }

    private ImageView emptyAddImageView;

    /**
     * Reuses existing LinearLayout params when present, keeping their other attributes, and
     * creates new ones otherwise; the cast fails if the parent supplied another params type.
     */
    private void setImageLayoutSize(ImageView imageView, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 加载评论列表
     *
     * @param fromPullDown 是否为下拉刷新，false为上拉加载更多
     */
    private void loadComments(boolean fromPullDown, boolean fromOldNew) {
        // Clears isFirstPage and marks a load as running before choosing the page, and resets the
        // footer to the loading text with no icon.
        isFirstPage = false;
        isLoading = true;
        loadingInfoText.setText(R.string.loading_more);
        loadingInfoText.setCompoundDrawables(null, null, null, null);

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("topic_id", topicId);
            params.put("type", "1");

            if (fromPullDown) {// 下拉刷新
                // A mode 1 pull-down goes back one page, so currentPage 3 gives 2; on page 1 it
                // stays at 1 and flags isFirstPage so the list is rebuilt. A mode 2 pull-down goes
                // forward one page, capped at totalPages.
                if (viewMode == 1) {
                    targetPage = Math.max(currentPage - 1, 1);// 可向下刷新直到第一页
                    if (currentPage == 1) {
                        isFirstPage = true;
                    }
                } else {
                    targetPage = Math.min(currentPage + 1, totalPages);// 可向上刷新直到最后一页
                }
            } else {// 上拉加载更多
                // Load-more moves listPage the other way: in mode 1 up to totalPages (listPage 2
                // of 3 gives 3), in mode 2 down to 1. At the boundary the same page is asked for
                // again, and showComments's id checks keep its comments from appearing twice.
                if (viewMode == 1) {
                    targetPage = Math.min(listPage + 1, totalPages);// 可向上加载更多直到最后一页
                } else {
                    targetPage = Math.max(listPage - 1, 1);// 可向下加载更多直到第一页
                }
                loadMoreCount++;
            }

            params.put("page_no", String.valueOf(targetPage));
            params.put("page_length", String.valueOf(pageSize));

            // params is shared, and the chosen request method may add is_webp, sns_id or own_type
            // before sending.
            switch (sourceType) {
                case 1:// 普通评论
                    requestCommentsNormal(params, fromPullDown, fromOldNew);
                    break;

                case 2:// 楼主评论
                    requestCommentsSns(params, fromPullDown, fromOldNew);
                    break;

                case 3:
                    params.put("own_type", "2");
                    requestCommentsOwn(params, fromPullDown, fromOldNew);
                    break;

                case 4:
                    params.put("own_type", "1");
                    requestCommentsOwn(params, fromPullDown, fromOldNew);
                    break;

                default:
                    requestCommentsNormal(params, fromPullDown, fromOldNew);
                    break;
            }
        } catch (Exception e) {

        }
    }
    /**
     * 加载普通评论
     */
    private void requestCommentsNormal(HashMap<String, String> params, final boolean fromPullDown, final boolean fromOldNew) {
        // Tells the server whether this device can decode WebP images.
        params.put("is_webp", DeviceUtil.isWebpSupported() ? "1" : "0");
        CommentNewRequest request = new CommentNewRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<TopicCommentList>() {
            @Override
            public void onSuccess(TopicCommentList data) {
                // Success merges the page through showComments; a network failure clears isLoading
                // and ends the refresh so a later scroll or pull can try again.
                if (data.OK()) {
                    showComments(data, fromPullDown, fromOldNew);
                } else {
                    showTopicDeletedDialog(data.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                isLoading = false;
                if (isDestroyed == false) {
                    pullToRefreshContainer.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 加载楼主的评论
     */
    private void requestCommentsSns(HashMap<String, String> params, final boolean fromPullDown, final boolean fromOldNew) {
        // Restricts the list to the poster's comments; topic must already be loaded, since sns_id
        // is read from it.
        params.put("sns_id", topic.sns_id);
        HostCommentRequest request = new HostCommentRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<TopicCommentList>() {
            @Override
            public void onSuccess(TopicCommentList data) {
                if (data.OK()) {
                    showComments(data, fromPullDown, fromOldNew);
                } else {
                    showTopicDeletedDialog(data.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                isLoading = false;
                if (isDestroyed == false) {
                    pullToRefreshContainer.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 按own_type加载评论
     */
    private void requestCommentsOwn(HashMap<String, String> params, final boolean fromPullDown, final boolean fromOldNew) {
        // own_type was put into params by loadComments before this call.
        ImageCommentRequest request = new ImageCommentRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<TopicCommentList>() {
            @Override
            public void onSuccess(TopicCommentList data) {
                if (data.OK()) {
                    showComments(data, fromPullDown, fromOldNew);
                } else {
                    showTopicDeletedDialog(data.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                isLoading = false;
                if (isDestroyed == false) {
                    pullToRefreshContainer.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 显示加载的所有评论
     *
     * @param data         加载的评论数据
     * @param fromPullDown 是否是下拉刷新
     */
    private void showComments(TopicCommentList data, boolean fromPullDown, boolean fromOldNew) {
        // Handles the response to one loadComments call and relies on that call's targetPage. It
        // updates the totals, merges data.comment_list into commentList in an order set by mode
        // and direction, updates the last-page flag and footer, and performs any pending scroll to
        // the seat.
        if (isDestroyed == false) {
            isLoading = false;
            if (data != null && data.comment_list != null) {
                // A missing or zero count leaves commentCount and totalPages as they were.
                if (!TextUtils.isEmpty(data.comment_count) && !data.comment_count.equals("0")) {
                    commentCount = Integer.parseInt(data.comment_count);
                    totalPages = commentCount / pageSize + 1;
                }

                if (fromOldNew) {
                    commentList.clear();
                }

                // A pull-down on page 1 replaces the whole list and allows further pages to load
                // again.
                if (fromPullDown && isFirstPage) {// 下拉刷新到第一页
                    commentList.clear();// 清除所有评论，因为可能没网的时候有评论，再次加载不会清除
                    listPage = 1;
                    if (isLastPage) {
                        isLastPage = false;
                        loadingText.setVisibility(View.VISIBLE);
                    }
                }

                if (fromPullDown) {// 下拉刷新
                    pullToRefreshContainer.onRefreshComplete();
                    // A mode 1 pull-down fetched the page before the first one shown, so its new
                    // comments go in front in server order; the pull hint names the page a further
                    // pull would load, e.g. currentPage 3 shows page 2.
                    if (viewMode == 1) {
                        currentPage = targetPage;
                        commentAdapter.setLayoutMode(currentPage);
                        if (currentPage == 1) {
                            pullToRefreshContainer.setPullToRefreshText(null);
                        } else {
                            pullToRefreshContainer.setPullToRefreshText(ResourceUtil.getString(R.string.pull_to_refresh_1) + Math.max(currentPage - 1, 1) + ResourceUtil.getString(R.string.page));
                        }

                        ArrayList<TopicComment> newList = new ArrayList<TopicComment>();
                        prepareComments(data);
                        for (int i = 0; i < data.comment_list.size(); i++) {
                            boolean isDuplicate = false;
                            for (TopicComment topicComment : commentList) {
                                // Comments already in the list are skipped by id, so an
                                // overlapping or repeated page adds nothing twice.
                                if (data.comment_list.get(i).id == topicComment.id) {
                                    isDuplicate = true;
                                    break;
                                }
                            }

                            if (isDuplicate == false) {
                                newList.add(data.comment_list.get(i));
                            }
                        }

                        commentList.addAll(0, newList);

                    } else {
                        // A mode 2 pull-down fetched a later page; each new comment goes to index
                        // 0 of newList, reversing server order, before the block is placed in
                        // front of the list.
                        currentPage = targetPage;
                        commentAdapter.setDisplayMode(listPage);
                        pullToRefreshContainer.setPullToRefreshText(ResourceUtil.getString(R.string.load_more));


                        ArrayList<TopicComment> newList = new ArrayList<TopicComment>();
                        prepareComments(data);
                        for (int i = 0; i < data.comment_list.size(); i++) {
                            boolean isDuplicate = false;
                            for (TopicComment topicComment : commentList) {
                                if (data.comment_list.get(i).id == topicComment.id) {
                                    isDuplicate = true;
                                    break;
                                }
                            }

                            if (isDuplicate == false) {
                                newList.add(0, data.comment_list.get(i));
                            }

                        }

                        commentList.addAll(0, newList);
                    }

                } else {
                    // A mode 1 load-more appends the next page in server order after skipping ids
                    // already present.
                    if (viewMode == 1) {
                        listPage = targetPage;
                        ArrayList<TopicComment> newList = new ArrayList<TopicComment>();
                        prepareComments(data);
                        for (int i = 0; i < data.comment_list.size(); i++) {
                            boolean isDuplicate = false;
                            for (TopicComment topicComment : commentList) {
                                if (data.comment_list.get(i).id == topicComment.id) {
                                    isDuplicate = true;
                                    break;
                                }
                            }

                            if (isDuplicate == false) {
                                newList.add(data.comment_list.get(i));
                            }
                        }

                        commentList.addAll(newList);

                    } else {
                        // A mode 2 load-more removes any existing copy of a comment so the fresh
                        // one replaces it; the page is reversed as in the pull-down branch and
                        // appended at the end.
                        listPage = targetPage;
                        commentAdapter.setDisplayMode(listPage);

                        ArrayList<TopicComment> newList = new ArrayList<TopicComment>();
                        prepareComments(data);
                        for (int i = 0; i < data.comment_list.size(); i++) {
                            for (int j = 0; j < commentList.size(); j++) {
                                if (data.comment_list.get(i).id == commentList.get(j).id) {
                                    commentList.remove(j);
                                    break;
                                }
                            }

                            newList.add(0, data.comment_list.get(i));
                        }

                        commentList.addAll(newList);
                    }
                }

                // From the first merged page on, the footer stays visible to show loading or end
                // text.
                loadingView.setVisibility(View.VISIBLE);

                // In mode 1 a short page of fewer than 20 comments marks the end; in mode 2
                // reaching page 1 does. The loading text is then hidden while the footer stays.
                if (viewMode == 1) {
                    if (isLastPage == false && data.comment_list.size() < pageSize) {
                        isLastPage = true;
                        loadingText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (isLastPage == false && targetPage == 1) {
                        isLastPage = true;
                        loadingText.setVisibility(View.INVISIBLE);
                    }
                }

                // The all-comments heading in the header shows only when something is listed.
                if (commentList.size() > 0) {
                    allCommentText.setVisibility(View.VISIBLE);
                } else {
                    allCommentText.setVisibility(View.GONE);
                }

                commentAdapter.notifyDataSetChanged();
            }

            // With no comments the footer reads no_comment with its icon, otherwise
            // no_more_comment. The drawables are loaded once and reused, and setBounds is needed
            // because setCompoundDrawables uses the bounds as given.
            if (commentList.size() == 0) {
                loadingInfoText.setText(R.string.no_comment);
                if (noCommentDrawable == null) {
                    noCommentDrawable = getResources().getDrawable(R.drawable.no_comment_face);
                }

                if (noCommentDrawable != null) {
                    noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(), noCommentDrawable.getMinimumHeight());
                    loadingInfoText.setCompoundDrawables(null, null, noCommentDrawable, null);
                }

            } else {
                loadingInfoText.setText(R.string.no_more_comment);
                if (noMoreCommentDrawable == null) {
                    noMoreCommentDrawable = getResources().getDrawable(R.drawable.no_more_comment_face);
                }

                if (noMoreCommentDrawable != null) {
                    noMoreCommentDrawable.setBounds(0, 0, noMoreCommentDrawable.getMinimumWidth(), noMoreCommentDrawable.getMinimumHeight());
                    loadingInfoText.setCompoundDrawables(null, null, noMoreCommentDrawable, null);
                }
            }

            // The scroll to the search seat runs once, on the first merged response.
            if (needScrollToSeat) {
                needScrollToSeat = false;
                commentListView.setSelectionFromTop(pageSeat, 0);
            }

        }

    }

    /**
     * 设置评论前的信息
     *
     * @param data
     */
    private void prepareComments(TopicCommentList data) {
        // 设置楼层
        for (int i = 0; i < data.comment_list.size(); i++) {
            // Floors count from the start of the page: targetPage 3 with pageSize 20 gives floors
            // 40 to 59. They are assigned before deleted comments are removed, so removals leave
            // gaps instead of renumbering.
            data.comment_list.get(i).floor = (targetPage - 1) * pageSize + i;
        }

        // 去除删除的评论
        for (int i = 0; i < data.comment_list.size(); i++) {
            if (data.comment_list.get(i).is_del) {
                // Stepping i back re-checks the element that moved into the removed slot, so two
                // deleted comments in a row are both removed.
                data.comment_list.remove(i);
                i--;
            }
        }
    }

    /**
     * Only error code 20 shows a dialog; other codes and null are ignored. The dialog cannot be
     * cancelled, so the only way out is OK, which finishes the activity.
     */
    private void showTopicDeletedDialog(String errorCode) {
        // 该主题已经被删除了
        if (errorCode != null && "20".equals(errorCode)) {
            new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info)
                    .setContent(R.string.topic_has_delete).setPositiveText(R.string.ok)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction type) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     */
    private void deleteComment(final long commentId) {
        // On success only the first entry with this id leaves commentList before the adapter
        // refreshes; an error response and a network failure show the same failure toast through
        // the application context.
        int delMode;
        if (topic != null && topic.is_moderator) {// 版主
            // The delete mode is kept apart from viewMode, so list paging stays as it was.
            delMode = 3;
        } else {
            delMode = 1;
        }
        DelCommentRequest request = new DelCommentRequest(topicId, commentId, delMode);
        request.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse entity) {
                if (entity.OK()) {
                    Toast.makeText(ForumUtil.appContext, R.string.delete_comment_ok, Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < commentList.size(); i++) {
                        if (commentList.get(i).id == commentId) {
                            commentList.remove(i);
                            break;
                        }
                    }

                    commentAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ForumUtil.appContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(ForumUtil.appContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPhotoDialog() {
        // Builds a new dialog on each call; its local-photo, take-photo and cancel buttons go to
        // onClick, which dismisses it through takePhotoDialog. Its width is a fixed fraction of
        // the screen width.
        View parent = this.getLayoutInflater().inflate(R.layout.dialog_take_photo, null);
        TextView localPhotoButton = (TextView) parent.findViewById(R.id.btn_local_photo);
        TextView takePhotoButton = (TextView) parent.findViewById(R.id.btn_take_photo);
        TextView cancelButton = (TextView) parent.findViewById(R.id.btn_cancle);

        localPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        takePhotoDialog = new Dialog(this, R.style.Common_dialog_windows);
        takePhotoDialog.setContentView(parent);
        takePhotoDialog.setCanceledOnTouchOutside(true);
        takePhotoDialog.getWindow().getAttributes().width = (int) (DeviceUtil.getScreenWidth() * 0.7361111f);
        takePhotoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera photo is read from DCIM/Moji/shijing_photo.jpg on external storage and
            // used only when the result is OK and the file is non-empty; PhotoSaveTask copies it
            // under a time-based name and adds it to imageList.
            case 456:// 拍照返回
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), "/DCIM/Moji/shijing_photo.jpg");
                    if (resultCode == RESULT_OK && file.exists() && file.length() > 0) {
                        String fileName = "Photo_" + System.currentTimeMillis() + ".jpg";
                        new PhotoSaveTask(fileName).execute(ThreadType.NORMAL_THREAD);
                    }
                    break;
                } catch (Exception e1) {
                    break;
                }
            case AT_FRIEND:
                if (resultCode == RESULT_OK) {
                    // At most 20 @ mentions per comment; the 21st is refused with a toast.
                    if (atInfoList.size() >= 20) {
                        ToastUtil.showResMessage(this, R.string.at_more_than_limit_people, Toast.LENGTH_SHORT);
                        return;
                    }

                    if (data != null) {
                        String atInfoName = data.getStringExtra("nickName");
                        String atInfoSid = data.getStringExtra("snsId");

                        if (atInfoName != null && atInfoSid != null) {
                            // 使用图片方式显示At信息start
                            Bitmap result = ForumUtil.createAtNameBitmap(this, atInfoName, atInfoSid, atInfoList);

                            // The span covers the whole inserted text: for id 12345, " @12345 "
                            // has 5 + 3 = 8 characters, so the name image replaces all of it while
                            // the raw id stays in the text for sending.
                            SpannableString atSpan = new SpannableString(" @" + atInfoSid + " ");
                            VerticalImageSpan atImageSpan = new VerticalImageSpan(this, result);
                            atSpan.setSpan(atImageSpan, 0, atInfoSid.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Inserted at the current cursor position.
                            mEditContent1.getEditableText().insert(mEditContent1.getSelectionStart(), atSpan);
                            mEditContent1.requestFocus();
                        }
                    }
                }

                break;
            case SELECT_IMAGE:// 选中照片返回事件
                try {
                    // Continues only when resultCode is 0 and the picker returned ids; the list is
                    // rebuilt from those ids, which also drops the placeholder.
                    if (resultCode != 0 || data == null || data.getSerializableExtra("select_image_id") == null) {
                        break;
                    }
                    ArrayList<Long> list = (ArrayList<Long>) data.getSerializableExtra("select_image_id");
                    imageList.clear();
                    Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    for (Long imageId : list) {
                        ImageInfo imageInfo = new ImageInfo(0, imageId);
                        // Looks up each id in MediaStore; the string in column 8 of
                        // PROJECTION_IMAGES is stored as the file path, and a missing row leaves
                        // filePath unset.
                        Cursor cursor = getContentResolver().query(images, ChoicePhotosActivity.PROJECTION_IMAGES,
                                MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(imageId)},
                                MediaStore.Images.Media._ID + " desc");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String filePath = cursor.getString(8);
                                imageInfo.filePath = filePath;
                            }
                            cursor.close();
                        }
                        imageList.add(imageInfo);
                    }
                    // The placeholder is appended only below the limit: with limit 3, two picks
                    // give 3 entries, and three picks give 3 entries with no placeholder.
                    if (imageList.size() < picNumLimit) {
                        imageList.add(new ImageInfo(1));
                    }
                    updateImageSection();
                } catch (Exception e1) {
                }
                imageAdapter.notifyDataSetChanged();
                break;
            case DEL_IMAGE://删除图片返回事件
                try {
                    // Follows the same rules as SELECT_IMAGE, but the full list comes back under
                    // total_iamge_id.
                    if (resultCode != 0 || data == null || data.getSerializableExtra("total_iamge_id") == null) {
                        break;
                    }
                    imageList.clear();
                    imageList.addAll((ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id"));
                    if (imageList.size() < picNumLimit) {
                        imageList.add(new ImageInfo(1));
                    }
                    updateImageSection();
                } catch (Exception e1) {
                }
                imageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 当前选中的图片个数
     */
    private int getLocalImageCount() {
        // Counts the entries of type 0, the ones submitComment uploads; the add placeholder is not
        // counted.
        int count = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).type == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * 刷新图片显示区域，包括图片数字说明
     */
    private void updateImageSection() {
        // With zero images only the empty add button shows; otherwise the grid, the current-image
        // area and the count label replace it.
        int localImageCount = getLocalImageCount();
        imageInfoText.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + localImageCount + ResourceUtil.getString(
                R.string.topic_comment_image_pager));
        if (localImageCount == 0) {
            currentImageLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            imageInfoText.setVisibility(View.GONE);
            emptyAddImageLayout.setVisibility(View.VISIBLE);
        } else {
            currentImageLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.VISIBLE);
            imageInfoText.setVisibility(View.VISIBLE);
            emptyAddImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 发送评论，需要先上传图片
     */
    private void submitComment(final long commentId, final String commentContent) {
        // The loading dialog opens first; sendComment's callbacks or the upload failure branch
        // close it.
        showLoadDialog();

        // Without local images the comment goes out at once with no image data.
        if (imageList == null || getLocalImageCount() == 0) {
            sendComment(commentId, commentContent, null);
        } else {
            new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {

                private List<ImageInfo> localImageList = new ArrayList<ImageInfo>();// 所有选中的本地图片

                private String imageInfos = "";// 最终上传成功后的图片信息

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Local images are collected in onPreExecute, before the background work
                    // starts, so later changes to which images imageList holds do not affect this
                    // upload.
                    for (ImageInfo imageInfo : imageList) {
                        if (imageInfo.type == 0) {
                            localImageList.add(imageInfo);
                        }
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (isDestroyed == false) {
                        // An empty result means an upload failed; the comment is not sent and the
                        // draft stays.
                        if (TextUtils.isEmpty(result)) {// 上传失败
                            dismissLoadDialog();
                            Toast.makeText(VoteTopicActivity.this, R.string.comment_failed_retry, Toast.LENGTH_LONG).show();
                        } else {// 图片上传成功，发送评论
                            sendComment(commentId, commentContent, result);
                        }
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    String result = "";
                    try {
                        if (localImageList.size() != 0) {

                            // Images upload one at a time through a single temporary file: it is
                            // deleted, refilled by compressing the next image, uploaded and
                            // measured, all before the next pass overwrites it.
                            for (int i = 0; i < localImageList.size(); i++) {
                                // 压缩图片start
                                ForumUtil.deleteFileByPath(ForumPaths.forumImagePath);
                                ForumUtil.compressImage(localImageList.get(i).filePath, ForumPaths.forumImagePath);
                                // 压缩图片end
                                FileUploadRequest request = new FileUploadRequest(new File(ForumPaths.forumImagePath),
                                        "http://upload.example/share/mqup");
                                okhttp3.Response response = request.execute();
                                // A non-200 status, or a reply not ending in .jpg, returns null
                                // and cancels the whole comment even if earlier images uploaded.
                                if (response.code() == 200) {
                                    String imageUrl = response.body().string();
                                    Log.e("lll", "doInBackground:" + imageUrl);
                                    imageUrl = ForumUtil.trimToEmpty(imageUrl);
                                    if (imageUrl.endsWith(".jpg")) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // inJustDecodeBounds reads only the size of the compressed
                                        // file, without allocating its pixels.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(ForumPaths.forumImagePath, options);
                                        int width = options.outWidth;
                                        int height = options.outHeight;
                                        // Entries are url,width,height joined by ';' with no
                                        // separator after the last, so two images give
                                        // "a.jpg,800,600;b.jpg,640,480".
                                        if (i != localImageList.size() - 1) {
                                            imageInfos = imageInfos + imageUrl + "," + width + "," + height + ";";
                                        } else {
                                            imageInfos = imageInfos + imageUrl + "," + width + "," + height;
                                        }
                                    } else {
                                        return null;
                                    }
                                } else {
                                    response.close();
                                    return null;
                                }
                            }
                        }
                        // An exception leaves result empty, which onPostExecute treats as a
                        // failure.
                        result = imageInfos;
                    } catch (Exception e) {
                    }
                    return result;
                }
            }.execute(ThreadType.NORMAL_THREAD);
        }
    }

    /**
     * 发送评论
     *
     * @param commentId
     * @param commentContent
     * @param imageInfo
     */
    private void sendComment(long commentId, String commentContent, String imageInfo) {

        // commentId is -1 for a top-level comment, otherwise the id of the replied comment. @ ids
        // in the text are replaced by nick names in content, and the ids go separately as sids.
        String content = ForumUtil.replaceAtSnsIdsWithNicks(commentContent, atInfoList);

        HashMap<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("comment_id", String.valueOf(commentId));
        params.put("content", content);
        params.put("type", "1");

        if (isSquare) {
            params.put("source", "1");
        }

        if (!TextUtils.isEmpty(imageInfo)) {
            params.put("image_info", imageInfo);
        }

        // 处理at消息start
        if (atInfoList != null && atInfoList.size() > 0) {
            String atSnsIds = ForumUtil.extractAtSnsIds(commentContent, atInfoList);
            params.put("sids", atSnsIds);
        }
        // 处理at消息end

        NewCommentRequest request = new NewCommentRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<TopicNewComment>() {
            @Override
            public void onSuccess(TopicNewComment data) {
                // Success clears the draft, the selected images and the reply target, leaving the
                // collapsed field with the topic_thinking text.
                dismissLoadDialog();
                imageList.clear();
                imageList.add(new ImageInfo(1));
                updateImageSection();
                mEditContent0.setText(R.string.topic_thinking);
                mEditContent1.setText("");

                if (atInfoList != null && atInfoList.size() > 0) {// 发送消息成功后将图片至null
                    // Bitmaps drawn for @ spans are released once the comment is sent.
                    ForumUtil.recycleAtBitmaps(atInfoList);
                }

                replyBar.setVisibility(View.GONE);
                imageAdapter.notifyDataSetChanged();
                Toast.makeText(VoteTopicActivity.this, R.string.comment_success, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(Exception e) {
                // Failure only closes the loading dialog; text and images stay for another try.
                dismissLoadDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // isClickTooFast throttles repeated taps. When it returns false, no branch runs.
        if (ForumUtil.isClickTooFast()) {
            int id = v.getId();
            if (id == R.id.iv_title_back) {
                handleBack();
            } else if (id == R.id.atBtn) {
                EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_SHOW, "2");
                Intent atFriendIntent = new Intent(this, MyFriendActivity.class);
                atFriendIntent.putExtra("from", 2);
                startActivityForResult(atFriendIntent, AT_FRIEND);
            } else if (id == R.id.emoticonBtn) {
                // The emotion button acts by keyboard state: in states 100 and 103 it opens the
                // emotion panel and hides the keyboard; in 102 it returns to the keyboard if the
                // emotion panel is showing, otherwise it switches the panel to emotions.
                switch (autoHeightLayout.getKeyBoardState()) {
                    case 100:
                    case 103:
                        show(FUNC_CHILD_VIEW_EMOTICON);
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                        autoHeightLayout.showAutoView();
                        ForumUtil.hideSoftInput(this);
                        break;
                    case 102:
                        if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                            ForumUtil.showSoftInput(mEditContent1);
                        } else {
                            show(FUNC_CHILD_VIEW_EMOTICON);
                            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                        }
                        break;
                    default:
                        break;
                }
            } else if (id == R.id.sendBtn0 || id == R.id.sendBtn1) {// 发送评论
                // Checks run in order: network, at least 3 characters once spaces and emotion tags
                // are removed, at most 1000 characters of raw text, then login.
                if (!DeviceUtil.isNetworkConnected()) {
                    ToastUtil.showResMessage(this, R.string.network_exception, Toast.LENGTH_LONG);
                } else if (EmotionTextUtils.isShorterThan(EmotionTextUtils.removeEmotionTags(mEditContent1.getText().toString().trim().replace(" ", "")), 3)) {
                    ToastUtil.showResMessage(this, R.string.text_too_short, Toast.LENGTH_LONG);
                } else if (EmotionTextUtils.isLongerThan(mEditContent1.getText().toString(), 1000)) {
                    ToastUtil.showResMessage(this, R.string.content_is_too_more, Toast.LENGTH_LONG);
                } else if (ForumUtil.isSnsLogin()) {
                    // A visible reply bar means a reply to the comment id in its tag; otherwise -1
                    // sends a top-level comment.
                    if (replyBar.getVisibility() == View.VISIBLE) {// 回复
                        submitComment(((Long) replyBar.getTag()).longValue(), mEditContent1.getText().toString());
                    } else {
                        submitComment(-1l, mEditContent1.getText().toString());
                    }

                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);

                } else {
                    ForumUtil.snsLogout(this);
                }

            } else if (id == R.id.iv_photo || id == R.id.iv_photo_after_click) {

                EventManager.getInstance().logEvent(EVENT_TAG.CAMERA_CLICK, "2");

                // 点击照片显示发送按钮start
                replyBarBeforeClick.setVisibility(View.GONE);
                replyBarAfterClick.setVisibility(View.VISIBLE);
                // 点击照片显示发送按钮end

                switch (autoHeightLayout.getKeyBoardState()) {
                    // Uses the same states as the emotion button, for the image panel; in state
                    // 102 with the image panel already showing, the foot area closes.
                    case 100:
                    case 103:
                        show(FUNC_CHILD_VIEW_IMAGE);
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        autoHeightLayout.showAutoView();
                        ForumUtil.hideSoftInput(this);
                        break;
                    case 102:
                        // 取消表情的点击
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);

                        if (mChildViewPosition == FUNC_CHILD_VIEW_IMAGE) {
                            autoHeightLayout.hideAutoView();
                        } else {
                            show(FUNC_CHILD_VIEW_IMAGE);
                        }
                        break;
                    default:
                        break;
                }

            } else if (id == R.id.replyCancleBtn) {
                replyBar.setVisibility(View.GONE);
            } else if (id == R.id.iv_report) {
                openReportPage();// 举报
            } else if (id == R.id.iv_return_top) {
                // Position 0 is the header, so this scrolls back to the topic.
                if (commentListView != null) {
                    commentListView.setSelectionFromTop(0, 0);
                }
            } else if (id == R.id.riv_face)//用户头像点击事件
            {
                // Needs topic to be loaded, since the avatar belongs to the header.
                ForumUtil.openHomePage(this, topic.sns_id);
            }else if(id == R.id.riv_item_face){
                // riv_item_face views carry their TopicComment as tag.
                ForumUtil.openHomePage(this, ((TopicComment)v.getTag()).sns_id);
            } else if (id == R.id.comment_num || id == R.id.edit_comment0) {
                showReplyBar(true);

            } else if (id == R.id.btn_cancel) {
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            } else if (id == R.id.iv_empty_add_image) {//点击添加照片菜单事件
                // Adding images needs mounted external storage; otherwise a toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    showPhotoDialog();
                } else {
                    Toast.makeText(VoteTopicActivity.this, getString(R.string.rc_nosdcardOrProtocted),
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.btn_local_photo) {
                if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                    takePhotoDialog.dismiss();
                }
                // Ids of the listed images, everything except the placeholder, are passed to the
                // picker; its result rebuilds imageList in onActivityResult.
                ArrayList<Long> selectImageId = new ArrayList<Long>();
                for (ImageInfo imageInfo : imageList) {
                    if (imageInfo.type != 1) {
                        selectImageId.add(imageInfo.id);
                    }
                }
                Intent intent = new Intent(this, ChoicePhotosActivity.class);
                intent.putExtra("image_limit", picNumLimit);
                intent.putExtra("select_image_id", selectImageId);
                startActivityForResult(intent, SELECT_IMAGE);
            } else if (id == R.id.btn_take_photo) {
                if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                    takePhotoDialog.dismiss();
                }
                ForumUtil.openCamera(this, 0);
            } else if (id == R.id.btn_cancle) {
                if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                    takePhotoDialog.dismiss();
                }
            } else if (id == R.id.tv_reply) {
                try {
                    if (ForumUtil.isSnsLogin()) {
                        // tv_reply views carry their TopicComment as tag; unlike onReplyClick,
                        // this shows the keyboard without opening the foot area.
                        TopicComment comment = (TopicComment) v.getTag();
                        replyBar.setVisibility(View.VISIBLE);
                        replyBar.setTag(Long.valueOf(comment.id));
                        replyText.setText(ResourceUtil.getString(R.string.reply) + comment.nick + "：");

                        replyBarBeforeClick.setVisibility(View.GONE);
                        replyBarAfterClick.setVisibility(View.VISIBLE);
                        ForumUtil.showSoftInput(mEditContent1);
                    } else {
                        ForumUtil.snsLogout(this);
                    }
                } catch (Exception e) {
                    Log.d("VOTE", "", e);
                }

            } else if (id == R.id.iv_vote_agree) {
                // Voting needs a login; agree sends 1 and not agree sends 2.
                if (ForumUtil.isSnsLogin()) {
                    submitVote(true);
                } else {
                    ForumUtil.snsLogout(this);
                }
            } else if (id == R.id.iv_vote_not_agree) {
                if (ForumUtil.isSnsLogin()) {
                    submitVote(false);
                } else {
                    ForumUtil.snsLogout(this);
                }
            }
        }
    }

    /**
     * 提交投票
     */
    protected void submitVote(final boolean isAgree) {
        // Votes on the first vote entry only, and does nothing until loadVote has returned one.
        // Success reloads the vote with animation; failure is ignored.
        if (topicVote == null || topicVote.list == null || topicVote.list.size() == 0) {
            return;
        }
        TopicVoteRequest request = new TopicVoteRequest(topicVote.list.get(0).id, topicVote.list.get(0).topic_id, isAgree ? 1 : 2);
        request.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse entity) {
                loadVote(true);
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * 加载投票信息
     */
    protected void loadVote(final boolean needAnimation) {
        // topicVote is replaced even by an empty response, but binding is skipped then;
        // needAnimation is true only when called after the user's own vote.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", topicId);
        TopicVoteListRequest request = new TopicVoteListRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<TopicVote>() {
            @Override
            public void onSuccess(TopicVote entity) {
                topicVote = entity;
                if (topicVote == null || topicVote.list == null || topicVote.list.size() == 0) {
                    return;
                }
                bindVoteData(needAnimation);
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * 显示投票信息
     */
    private void bindVoteData(boolean animate) {
        // 设置百分比
        agreePercentText.setText(topicVote.list.get(0).red_percent + "%");
        // Percentages and names come straight from the first vote entry, red for agree and blue
        // for not agree.
        notAgreePercentText.setText(topicVote.list.get(0).blue_percent + "%");
        // 设置文字，包括标题和投票
        agreeText.setText(topicVote.list.get(0).red_name);
        notAgreeText.setText(topicVote.list.get(0).blue_name);
        voteNumText.setText(ResourceUtil.getString(R.string.total_have) + topicVote.list.get(0).total_count + ResourceUtil.getString(R.string.people_join));

        // 设置投票标题
        askNameText.setText(topicVote.list.get(0).ask_name);

        // 设置进度
        if (topicVote.list.get(0).total_count == 0) {
            // The bar splits by red share, so 30 of 40 votes gives 0.75; with no votes it sits at
            // 0.5, which avoids dividing by zero.
            voteView.setPercent(0.5f);
        } else {
            voteView.setPercent((float) topicVote.list.get(0).red_count / topicVote.list.get(0).total_count);
        }

        // 设置结果是显示还是隐藏
        if (topicVote.list.get(0).is_vote) {
            // After voting the result area is shown; without animation it fills the remaining row
            // width through weight 1 and width 0.
            voteResultLayout.setVisibility(View.VISIBLE);
            if (animate) {
                // 投票之后播放动画
                animateVoteResult();
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteResultLayout.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                voteResultLayout.requestLayout();
            }
        } else {
            // Before voting it is invisible but keeps a fixed 92 dp width (276 px at density 3),
            // so the buttons keep their places.
            voteResultLayout.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteResultLayout.getLayoutParams();
            params.width = (int) (92 * ResourceUtil.getDensity());
            params.weight = 0;
            voteResultLayout.requestLayout();

        }

        // 设置选择颜色
        if (topicVote.list.get(0).vote_type == 1) {
            // vote_type 1 or 2 highlights the chosen button; other values leave both icons
            // unchanged.
            agreeImageView.setImageResource(R.drawable.topic_agree_select);
            notAgreeImageView.setImageResource(R.drawable.topic_not_agree);
        } else if (topicVote.list.get(0).vote_type == 2) {
            notAgreeImageView.setImageResource(R.drawable.topic_not_agree_select);
            agreeImageView.setImageResource(R.drawable.topic_agree);

        }
    }

    /**
     * 投票结果动画
     */
    @SuppressLint("NewApi")
    private void animateVoteResult() {
        // Grows the result area from its current width to the row width left by the two buttons
        // over 700 ms, while moving the bar from 0.5 to the real share. For current 276 and total
        // 600 the step is 324, so halfway gives 438 px; with 30 of 40 red votes the offset is
        // 0.25, so halfway shows 0.625.
        final int current = voteResultLayout.getWidth();
        final int total = commonVoteLayout.getWidth() - voteAgreeLayout.getWidth() - voteNotAgreeLayout.getWidth();
        final int newWidth = total - current;
        final float currentPercent = (topicVote.list.get(0).total_count != 0 ? ((float) topicVote.list.get(0).red_count) / topicVote.list.get(0).total_count : 0.5f) - 0.5f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(700);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end state is set exactly, whatever the last animated frame was.
                    setVoteResultWidth(total);
                    if (topicVote.list.get(0).total_count == 0) {
                        voteView.setPercent(0.5f);
                    } else {
                        voteView.setPercent(((float) topicVote.list.get(0).red_count) / topicVote.list.get(0).total_count);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    setVoteResultWidth((int) (current + newWidth * value.floatValue()));
                    voteView.setPercent(0.5f + currentPercent * value.floatValue());

                }
            });
            anim.start();
        } else {
            // Without ValueAnimator the final width and share are set at once.
            setVoteResultWidth(total);
            if (topicVote.list.get(0).total_count == 0) {
                voteView.setPercent(0.5f);
            } else {
                voteView.setPercent(((float) topicVote.list.get(0).red_count) / topicVote.list.get(0).total_count);
            }
        }
    }

    /**
     * Only the width changes; the weight is left as bindVoteData set it.
     */
    private void setVoteResultWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteResultLayout.getLayoutParams();
        params.width = width;
        voteResultLayout.requestLayout();
    }

    /**
     * Records the chosen panel and swaps visibility between the emotion and image areas; values
     * other than 0 and 1 only update mChildViewPosition.
     */
    public void show(int position) {
        mChildViewPosition = position;
        switch (mChildViewPosition) {
            case 1:// 图片
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setPanelVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                break;
            case 0:// 表情
                emotionLayout.setVisibility(View.VISIBLE);
                emotionFragment.setPanelVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 举报
     */
    private void openReportPage() {
        // Opens the report screen for the whole topic, as type 1 with topic_id; reportComment uses
        // the same type with comment_id.
        Intent intent = new Intent(this, ReportOrGagActivity.class);
        intent.putExtra("report_or_gag_type", 1);
        intent.putExtra("topic_id", topicId);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parentView, View itemView, int position, long id) {
        try {
            // id is the adapter row id and is used as an index into commentList;
            // HeaderViewListAdapter reports -1 for header and footer rows, which open the topic
            // menu instead.
            if (id >= 0) {
                final TopicComment comment = commentList.get((int) id);
                if (comment != null) {
                    // 弹出菜单
                    final Dialog menuDialog = new Dialog(this, R.style.dialog_report);
                    View parent = LayoutInflater.from(this).inflate(R.layout.sns_picture_menu, null);
                    menuDialog.setContentView(parent);

                    TextView sendCommentLike = (TextView) parent.findViewById(R.id.tv_send_comment_like);
                    ImageView likeImageView = (ImageView) parent.findViewById(R.id.iv_send_comment_like);
                    TextView savePhoneButton = (TextView) parent.findViewById(R.id.btn_save_to_sd);
                    ImageView saveImageView = (ImageView) parent.findViewById(R.id.iv_save_to_sd);
                    TextView report = (TextView) parent.findViewById(R.id.btn_report);
                    ImageView reportImageView = (ImageView) parent.findViewById(R.id.iv_report);
                    TextView deleteButton = (TextView) parent.findViewById(R.id.btn_delete);
                    ImageView deleteImageView = (ImageView) parent.findViewById(R.id.iv_delete);
                    TextView cancelButton = (TextView) parent.findViewById(R.id.btn_cancle);
                    TextView gagButton = (TextView) parent.findViewById(R.id.btn_gag);
                    ImageView gagImageView = (ImageView) parent.findViewById(R.id.iv_gag);
                    TextView ungagButton = (TextView) parent.findViewById(R.id.btn_ungag);
                    ImageView ungagImageView = (ImageView) parent.findViewById(R.id.iv_ungag);

                    // The shared menu layout is adapted: the save button becomes Reply, and the
                    // like and gag items are hidden.
                    sendCommentLike.setVisibility(View.GONE);
                    likeImageView.setVisibility(View.GONE);
                    savePhoneButton.setVisibility(View.VISIBLE);
                    savePhoneButton.setText(R.string.reply);
                    saveImageView.setVisibility(View.VISIBLE);
                    gagButton.setVisibility(View.GONE);
                    gagImageView.setVisibility(View.GONE);
                    ungagButton.setVisibility(View.GONE);
                    ungagImageView.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);

                    // Own comments offer delete instead of report; moderators also get delete on
                    // every comment.
                    if (!TextUtils.isEmpty(comment.sns_id) && comment.sns_id.equals(ForumUtil.getSnsId())) {
                        // 自己评论
                        report.setVisibility(View.GONE);
                        reportImageView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteImageView.setVisibility(View.VISIBLE);
                    } else {
                        // 显示举报按钮
                        report.setVisibility(View.VISIBLE);
                        reportImageView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        deleteImageView.setVisibility(View.GONE);
                        report.setText(R.string.report);
                    }

                    // 版主权限
                    if (topic != null && topic.is_moderator) {
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteImageView.setVisibility(View.VISIBLE);
                    }

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            confirmDeleteComment(comment.id);
                        }
                    });

                    report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            if (ForumUtil.isSnsLogin()) {
                                reportComment(comment.id);
                            } else {
                                ForumUtil.snsLogout(VoteTopicActivity.this);
                            }

                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                        }
                    });

                    savePhoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();

                            if (ForumUtil.isSnsLogin()) {
                                replyBar.setVisibility(View.VISIBLE);
                                replyBar.setTag(Long.valueOf(comment.id));
                                replyText.setText(ResourceUtil.getString(R.string.reply) + comment.nick + "：");
                                // Opens the reply bar 200 ms later through CommentHandler message
                                // 100, after the menu has been dismissed.
                                handler.sendMessageDelayed(handler.obtainMessage(100), 200);
                            } else {
                                ForumUtil.snsLogout(VoteTopicActivity.this);
                            }

                        }
                    });

                    menuDialog.getWindow().getAttributes().width = (int) (DeviceUtil.getScreenWidth() * 0.7361111f);
                    menuDialog.setCanceledOnTouchOutside(true);
                    menuDialog.show();
                }
            } else if (id == -1) {
                // Topic menu, which needs topic to be loaded: deleting the topic closes this
                // screen, and reply clears any comment target so the message opens a top-level
                // comment.
                TopicMenuHelper.showTopicMenu(this, topic.sns_id, topic.id, null, true, new TopicMenuHelper.TopicActionListener(){
                    @Override
                    public void onDeleteSuccessListener(String topicId) {
                        finish();
                    }

                    @Override
                    public void onReply() {
                        if (ForumUtil.isSnsLogin()) {
                            replyBar.setVisibility(View.GONE);

                            handler.sendMessageDelayed(handler.obtainMessage(100), 200);
                        } else {
                            ForumUtil.snsLogout(VoteTopicActivity.this);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }

        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    /**
     * 举报动作
     *
     * @param commentId
     */
    protected void reportComment(long commentId) {
        // Sends only the comment id; the report screen gets no topic id here.
        Intent intent = new Intent(this, ReportOrGagActivity.class);
        intent.putExtra("report_or_gag_type", 1);
        intent.putExtra("comment_id", "" + commentId);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // handleBack already finishes or opens a dialog, so the event is consumed here.
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // From a link, back asks whether to open the forum. Otherwise the draft text, topic id and
        // image list go back as an OK result, and a caller that passes them back as extras lets
        // initData restore them.
        if (fromDeepLink) {
            showInviteDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra(INPUT_CONTENT, mEditContent1.getText().toString());
            intent.putExtra(INPUT_TOPIC_ID, topicId);
            intent.putExtra(INPUT_IMAGE_LIST, imageList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 从深层链接进入时，返回时提示进入论坛
     */
    private void showInviteDialog() {
        // Either button finishes this screen; the positive one also opens ForumMainActivity.
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info)
                .setContent(R.string.invite_to_play_forum).setPositiveText(R.string.goto_see)
                .setNegativeText(R.string.refuse)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        finish();
                        Intent intent = new Intent(VoteTopicActivity.this, ForumMainActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(MJDialog dialog, ETypeAction type) {
                finish();
            }
        }).show();
    }

    /**
     * 确认是否删除该评论
     *
     * @param commentId
     */
    private void confirmDeleteComment(final long commentId) {
        // Both the adapter's delete action and the long-press menu go through this confirmation;
        // only the positive button calls deleteComment.
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info)
                .setContent(R.string.make_sure_delete_topic).setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        deleteComment(commentId);
                    }
                }).show();
    }

    /**
     * Copies the camera's fixed output file into ForumPaths.dataDir under fileName, registers it
     * in MediaStore, then looks up the new row to add it to imageList. The loading dialog covers
     * the whole run.
     */
    private class PhotoSaveTask extends MJAsyncTask<Void, Void, Void> {
        private String fileName;

        public PhotoSaveTask(String fileName) {
            super(ThreadPriority.NORMAL);
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadDialog();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Must match imagePath built in doInBackground, because the MediaStore query matches
            // on the DATA column.
            String filePath = Environment.getExternalStorageDirectory().toString() + ForumPaths.dataDir + "/" + fileName;
            Cursor cursor = getContentResolver().query(images, ChoicePhotosActivity.PROJECTION_IMAGES,
                    MediaStore.Images.Media.DATA + "=?", new String[]{filePath},
                    MediaStore.Images.Media._ID + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 0 of PROJECTION_IMAGES is read as the image id.
                    Long imageId = cursor.getLong(0);
                    ImageInfo imageInfo = new ImageInfo(filePath, 0, imageId);
                    // New photos go just before the last entry, the placeholder: [a, placeholder]
                    // becomes [a, new, placeholder], while [a, b, placeholder] grows to 4 entries
                    // and the last is dropped, leaving [a, b, new].
                    int position = imageList.size() - 1 >= 0 ? imageList.size() - 1 : 0;
                    imageList.add(position, imageInfo);
                    if (imageList.size() > picNumLimit) {
                        imageList.remove(imageList.size() - 1);
                    }
                    updateImageSection();
                    imageAdapter.notifyDataSetChanged();
                }
                cursor.close();
            }
            dismissLoadDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean hasFolder = false;
            try {
                // 先查出DCIM目录下的所有一级目录
                String[] dirFolder = new File(
                        Environment.getExternalStorageDirectory().toString() + "/DCIM/")
                        .list();
                // 确定DCIM目录下是否已存在目标目录
                for (String string : dirFolder) {
                    // Case-insensitive check for a Moji folder under DCIM; if none is found, the
                    // dataDir path is created.
                    if (string.equalsIgnoreCase("Moji")) {
                        hasFolder = true;
                    }
                }

                if (!hasFolder) {// 目录不存在
                    boolean madeFlag = new File(
                            Environment.getExternalStorageDirectory().toString() + ForumPaths.dataDir)
                            .mkdirs();
                    if (madeFlag) {
                        Log.d("VOTE", "mkdirs_success");
                    }
                }

                String imagePath = Environment.getExternalStorageDirectory().toString() + ForumPaths.dataDir + "/" + fileName;
                boolean isCopySuccess = ForumUtil
                        .copyFile(Environment.getExternalStorageDirectory()
                                + "/DCIM/Moji/shijing_photo.jpg", imagePath);
                if (isCopySuccess) {
                    File f = new File(imagePath);
                    // Registers the copy in MediaStore so onPostExecute can find it by its DATA
                    // path and read its id.
                    ContentValues values = new ContentValues(6);
                    values.put(MediaStore.Images.Media.TITLE, f.getName());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, f.lastModified());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                    values.put(MediaStore.Images.Media.SIZE, f.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {
            }

            return null;
        }

    }

}
