/*
 * Shows one topic square: a header with the square's picture, text and counts, a paged list of its
 * topics, and a reply bar for posting a new topic with text, emotions, mentions and up to three
 * images. A pull refresh calls loadSquareInfo, and only when that succeeds does it call
 * loadTopicList(true). appendTopicList merges each page into topTopics, normalTopics and
 * hotTopics, and TopicSquareAdapter lays them out by isRecommendCoterie. Posting runs
 * SendCommentTask, which uploads images off the main thread before sending NewTopicRequest. The
 * unsent reply is kept in a SquareDraft keyed by square id, restored in initData and saved on
 * back.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.ArcProcess;
import com.dradenix.badge.BadgeView;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.draft.SquareDraft;
import com.dradenix.forum.util.ForumPaths;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.util.ToastUtil;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.NewTopicRequest;
import com.dradenix.http.community.SquareDetailRequest;
import com.dradenix.http.community.SquareTopicListRequest;
import com.dradenix.http.community.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.mqn.entity.TopicSquareInfo;
import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.FullBannerPullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Receives clicks from every view that registers `this` in its onClick override, told apart by
 * view id. As an OnLongClickListener it opens the topic action menu for both normal and pinned
 * rows.
 */
public class TopicSquareActivity extends ForumShareBaseActivity implements View.OnLongClickListener {
    /**
     * Cleared on the first onResume, so the automatic refresh runs once for each instance of the
     * activity.
     */
    private boolean isFirstResume = true;

    /**
     * Cursor returned with the last page. It is sent back as page_cursor when the next page is
     * requested, and every non-null response replaces it.
     */
    private String pageCursor;
    private ForumHeaderListView topicListView;

    private long squareId;
    /**
     * Top offset of the full banner, computed in setupContent. Eighty percent of its absolute
     * value also sets the pull-to-refresh head view height.
     */
    protected int bannerMarginTop;
    /**
     * Scroll distance over which the title bar fades from transparent to opaque once the square
     * has loaded; see onTopicListScrolled.
     */
    protected int normalThreshold;
    /**
     * Fade distance used while isSquareLoading is true. Only the banner margin is scaled down
     * before it is subtracted, so this is never smaller than normalThreshold.
     */
    protected int loadingThreshold;
    private FullBannerPullToFreshContainer pullToRefreshContainer;
    private LinearLayout headerView;
    private ImageView squareImage;
    private ImageView squareTitleImage;
    private TextView squareContentView;
    private TextView readCountView;
    private TextView discussCountView;
    private TextView commentNumView;
    private RelativeLayout essenceLayout;
    private RelativeLayout hotLayout;
    private RelativeLayout memberLayout;
    private View nextView;
    private TopicSquareAdapter topicAdapter;
    /**
     * Hot topics merged from every page's hot_list, deduplicated by id and flagged is_hot. The
     * adapter shows them as pinned rows only when isRecommendCoterie is true.
     */
    private ArrayList<TopicSquareList.SquareTopic> topTopics = new ArrayList<TopicSquareList.SquareTopic>();
    /**
     * Regular topics gathered page by page and deduplicated by id; only a refresh clears them.
     */
    private ArrayList<TopicSquareList.SquareTopic> normalTopics = new ArrayList<TopicSquareList.SquareTopic>();
    /**
     * Hot list from the latest refresh only. It drives the non-recommend layout, which shows at
     * most five of these topics.
     */
    private ArrayList<TopicSquareList.SquareTopic> hotTopics = new ArrayList<TopicSquareList.SquareTopic>();
    private Drawable noCommentDrawable;
    private Drawable commentIconBlue;
    private Drawable commentIcon;
    private Drawable praiseIcon;
    private Drawable praisedIcon;
    private LinearLayout currentImageLayout;
    private TextView emptyInfoView;
    private TextView infoView;
    private ImageView photoButton;
    private ImageView afterClickPhotoButton;
    private LinearLayout emptyImageLayout;
    private LinearLayout imageLayout;
    private ImageView emptyImageView;
    private FrameLayout footFuncLayout;
    private RelativeLayout emotionLayout;
    /**
     * Expanded reply bar, swapped with replyBarBeforeClick by the auto-view state listener in
     * initEvent.
     */
    public LinearLayout replyBarAfterClick;
    public LinearLayout replyBarBeforeClick;
    private TextView replyText;
    private EditText commentEditText;

    private AutoHeightLayout autoHeightLayout;

    public static final int TOPIC_SQUARE_TYPE = 3;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. DEL_IMAGE replaces
     * the image list, SELECT_IMAGE rebuilds it from the chosen MediaStore ids, and AT_FRIEND
     * inserts a mention.
     */
    public static final int DEL_IMAGE = 0X2a7;
    public static final int SELECT_IMAGE = 0X2a6;
    public static final int AT_FRIEND = 0X2a5;
    public static final String ISRECOMMENDCOTERIE = "is_recommend_coterie";
    /**
     * Values for mChildViewPosition and show(): 0 selects the emotion panel and 1 the image panel.
     * These are mutable statics, so any assignment affects every instance.
     */
    public static int FUNC_CHILD_VIEW_EMOTICON = 0;
    public static int FUNC_CHILD_VIEW_IMAGE = 1;
    private ImageButton emoticonButton;
    private InputMethodManager inputMethodManager;

    private BadgeView photoBadgeView;
    private BadgeView afterClickBadgeView;
    private Button sendButton;
    private EmotionFragment emotionFragment;
    private ImageButton atButton;
    private ImageGridAdapter imageGridAdapter;
    private GridView imageGrid;
    private int imageSize;

    private ColorDrawable defaultDrawable;
    private int imageItemSize;
    /**
     * True while a topic-list request is in flight. Both scroll callbacks check it, so only one
     * page request runs at a time.
     */
    private boolean isLoading;
    /**
     * Set once a page brings fewer than 20 topics, which stops onScroll from paging. The next
     * refresh clears it again.
     */
    private boolean reachedEnd;
    /**
     * Number of pages loaded by scrolling since the last refresh. It is logged capped at 3.
     */
    private int slideCount;

    /**
     * Images for the reply. Type-0 entries are real images, and one type-1 placeholder is kept at
     * the end while there are fewer than picNumLimit entries. The grid adapter is given this same
     * list, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<ImageInfo> selectedImages = new ArrayList<ImageInfo>();
    /**
     * Starts at -1 until show() first runs, so neither panel matches in the keyboard-state-102
     * branches of onClick.
     */
    public int mChildViewPosition = -1; //当前显示的功能
    /**
     * Receives upload progress from SendCommentTask.onProgressUpdate as message 10 and turns it
     * into the arc's angle.
     */
    private Handler uiHandler = new ActivityHandler(this);
    /**
     * Set while SendCommentTask and its request run. hideUploadDialog and both request callbacks
     * reset it.
     */
    public boolean mIsSending;
    private Dialog photoChoiceDialog;
    private Dialog uploadDialog;
    private ArcProcess uploadProgress;
    /**
     * Maximum number of real images in one reply. A list that reaches it gets no placeholder. The
     * grid adapter is built with a separate literal 3.
     */
    public int picNumLimit = 3;
    /**
     * Mentions inserted into the editor. restoreDraft replaces the list outright, the text watcher
     * prunes it after large deletions, and sending turns it into sids and nicknames.
     */
    private ArrayList<AtInfo> atInfoList = new ArrayList<AtInfo>();
    private long lastResumeTime;
    /**
     * Chooses between the two list layouts in TopicSquareAdapter. It starts true and is
     * overwritten from the square's is_recommend when loadSquareInfo succeeds.
     */
    private boolean isRecommendCoterie = true;
    /**
     * True from the moment loadSquareInfo starts until it succeeds with OK or fails. It switches
     * the scroll fade to loadingThreshold and blocks retry clicks.
     */
    private boolean isSquareLoading;
    private TopicSquareInfo squareInfo;
    /**
     * Refresh count for analytics. It is logged capped at 3 and then incremented, so the first
     * refresh logs 0.
     */
    private int pullShowCount = 0;
    /**
     * Set in onDestroy. Network and task callbacks return early on it, so they don't touch the
     * views of a destroyed activity.
     */
    private boolean isDestroyed;
    /**
     * Square type from the square info. A value of 1 enables the weather punch card in the editor
     * and in the draft.
     */
    private int squareType;
    private ForumPrefer forumPrefer;
    /**
     * Punch-card string currently in the editor. The text watcher compares edits against it to
     * notice when the string is removed.
     */
    private String punchCardText;
    private boolean punchCardSet;
    /**
     * Holds one draft at a time, tagged with the id of the square it belongs to. Every read
     * compares that id with String.valueOf(squareId).
     */
    private SquareDraft draftManager;
    /**
     * Makes markDraftLoaded run its check only once per activity.
     */
    private boolean draftLoaded;
    private MJMultipleStatusLayout statusLayout;

    /**
     * Besides the layout and the keyboard mode, this derives the banner geometry and both
     * title-fade thresholds from dimension resources. It also creates the preference and draft
     * helpers that initData and later callbacks read.
     */
    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_topic_square);

        // 4.4.4 的特定设备上使用 SOFT_INPUT_ADJUST_PAN，其余情况监听软键盘的显示和隐藏
        if (DeviceUtil.isTranslucentStatusBar() && Build.VERSION.RELEASE.equals("4.4.4")
                && DeviceUtil.hasNavigationBar(this)) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (DeviceUtil.isTranslucentStatusBar()) {
            // 监听软键盘隐藏和现实，与SoftInputMode无关系
            new SoftKeyboardResizer(this);
        }

        // With a translucent status bar the content starts under the bar, so the bar's height is
        // added to the banner offset.
        if (DeviceUtil.isTranslucentStatusBar()) {
            bannerMarginTop = (int) ResourceUtil.getDimension(R.dimen.full_banner_margintop) + DeviceUtil.getStatusBarHeight();
        } else {
            bannerMarginTop = (int) ResourceUtil.getDimension(R.dimen.full_banner_margintop);
        }
        // Example: picture height 300px, title bar 50px and banner offset 40px give 300 - 50 - 40
        // = 210px.
        normalThreshold =
                (int) (ResourceUtil.getDimension(R.dimen.city_liveview_pic_height) -
                        ResourceUtil.getDimension(R.dimen.title_bar_height) -
                        Math.abs(bannerMarginTop));
        // Operator precedence scales only the banner offset. With the same numbers the result is
        // 300 - 50 - 40 × 0.19999999 ≈ 242px, so the fade runs over a longer distance while
        // loading.
        loadingThreshold =
                (int) (ResourceUtil.getDimension(R.dimen.city_liveview_pic_height) -
                        ResourceUtil.getDimension(R.dimen.title_bar_height) -
                        Math.abs(bannerMarginTop) * 0.19999999f);
        forumPrefer = ForumPrefer.getInstance();
        draftManager = new SquareDraft();
    }

    @Override
    protected void initViews() {
        // Three reply-image cells per row after 21dp on each side. A 1080px screen at density 3
        // gives (1080 - 126) / 3 = 318px.
        imageSize = (int) ((DeviceUtil.getScreenWidth() - (21 + 21) * ResourceUtil.getDensity()) / 3);
        initTitleViews();
        // List thumbnails leave 17dp and 15dp of margin plus 10dp of gaps across three cells. At
        // 1080px and density 3 that is (1080 - 96 - 30) / 3 = 318px.
        imageItemSize = (int) ((DeviceUtil.getScreenWidth() -
                (17 + 15) * ResourceUtil.getDensity() -
                10 * ResourceUtil.getDensity()) / 3);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // The loading state stays until loadSquareInfo succeeds and calls showContentView, or
        // until showLoadError replaces it.
        statusLayout.showLoading();
        topicListView = (ForumHeaderListView) this.findViewById(R.id.topic_listview);
        topicListView.setDivider(null);
        topicListView.setDividerHeight(0);
        topicListView.setSelector(R.color.transparent);
        pullToRefreshContainer = (FullBannerPullToFreshContainer) this.findViewById(R.id.pulltofresh);
        // Pull distance is 80 percent of the banner offset, truncated to an int and made positive
        // with abs.
        pullToRefreshContainer.setHeadViewHeight(Math.abs(((int) (bannerMarginTop * 0.8f))));
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_topic_square, null);
        FrameLayout headerLayout = (FrameLayout) headerView.findViewById(R.id.fl_header_layout);
        // Without a translucent status bar the header background gets a fixed 263dp height. Layout
        // params are created if the inflated view has none.
        if (!DeviceUtil.isTranslucentStatusBar()) {
            int headerLayoutHeight = DeviceUtil.dpToPx(263.0f);
            // 适配背景高度
            android.widget.LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            if (layoutParams == null) {
                headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerLayoutHeight));
            } else {
                layoutParams.height = headerLayoutHeight;
            }
            headerLayout.requestLayout();
        }

        commentNumView = (TextView) findViewById(R.id.comment_num);
        squareImage = (ImageView) headerView.findViewById(R.id.iv_topic_square_image);
        squareTitleImage = (ImageView) headerView.findViewById(R.id.iv_topic_square_title_image);
        squareContentView = (TextView) headerView.findViewById(R.id.tv_topic_square_content);
        readCountView = (TextView) headerView.findViewById(R.id.tv_topic_square_read_count);
        discussCountView = (TextView) headerView.findViewById(R.id.tv_topic_square_discuss_count);
        essenceLayout = (RelativeLayout) headerView.findViewById(R.id.ll_essence_topic);
        hotLayout = (RelativeLayout) headerView.findViewById(R.id.ll_hot_topic);
        memberLayout = (RelativeLayout) headerView.findViewById(R.id.ll_square_topic_member);
        nextView = headerView.findViewById(R.id.next);
        // Kept invisible until the square info arrives, so a header with empty text is never
        // shown.
        headerView.setVisibility(View.INVISIBLE);

        initLoadMoreView();

        imageLayout = (LinearLayout) this.findViewById(R.id.ll_image_layout);
        footFuncLayout = (FrameLayout) this.findViewById(R.id.fl_foot_func);
        emotionLayout = (RelativeLayout) this.findViewById(R.id.rl_emotion);
        emptyImageLayout = (LinearLayout) this.findViewById(R.id.ll_empty_add_image);
        currentImageLayout = (LinearLayout) this.findViewById(R.id.ll_current_image_layout);
        emptyImageView = (ImageView) this.findViewById(R.id.iv_empty_add_image);
        setImageViewSize(emptyImageView, imageSize, imageSize);

        imageGrid = (GridView) this.findViewById(R.id.gv_comment_image);
        // The list starts with one type-1 placeholder, so an empty reply shows a single add cell.
        // refreshImageSection counts only type 0 and reports zero.
        selectedImages.add(new ImageInfo(1));
        imageGridAdapter = new ImageGridAdapter(TopicSquareActivity.this,
                selectedImages, imageSize, 3);
        imageGrid.setAdapter(imageGridAdapter);

        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        // AutoHeightLayout resizes around footFuncLayout, the panel that holds either the emotions
        // or the images.
        autoHeightLayout.setAutoHeightLayoutView(footFuncLayout);

        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        commentEditText = (EditText) this.findViewById(R.id.edit_comment);
        replyText = (TextView) findViewById(R.id.edit_comment0);
        emoticonButton = (ImageButton) this.findViewById(R.id.emoticonBtn);
        atButton = (ImageButton) this.findViewById(R.id.atBtn);
        emotionFragment = (EmotionFragment) this.getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
        // Emotions picked in the fragment are written straight into commentEditText.
        emotionFragment.setEditText(commentEditText);
        sendButton = (Button) this.findViewById(R.id.sendBtn);
        photoButton = (ImageView) this.findViewById(R.id.iv_photo);
        photoBadgeView = new BadgeView(TopicSquareActivity.this, photoButton);
        afterClickPhotoButton = (ImageView) this.findViewById(R.id.iv_photo_after_click);
        afterClickBadgeView = new BadgeView(TopicSquareActivity.this, afterClickPhotoButton);

        infoView = (TextView) this.findViewById(R.id.tv_info);
        emptyInfoView = (TextView) this.findViewById(R.id.tv_empty_info);
        // The initial empty-state text uses a literal zero count; infoView carries the live count
        // later.
        emptyInfoView.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + 0 +
                ResourceUtil.getString(R.string.topic_comment_image_pager));
        replyBarBeforeClick = (LinearLayout) findViewById(R.id.replyBarBeforeClick);
        replyBarAfterClick = (LinearLayout) findViewById(R.id.replyBarAfterClick);

        // The header is added before setAdapter and the footer after it. Positions that
        // TopicSquareAdapter receives do not count the header.
        topicListView.addHeaderView(headerView);
        topicAdapter = new TopicSquareAdapter();
        topicListView.setAdapter(topicAdapter);
        topicListView.addFooterView(loadMoreLayout);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts the pull refresh, so coming back from a topic page keeps
        // the loaded list.
        if (isFirstResume) {
            pullToRefreshContainer.startRefresh();
            // Logs the first list load with the value 0.
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_REFRESH_SLIDE, "0");
            isFirstResume = false;
        }
        // Keyboard and panel listening is on only while the activity is resumed; onPause turns it
        // off.
        this.autoHeightLayout.setListener(true);
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Stay time is measured from the last onResume, so each visible period is logged
        // separately with the square id.
        long duration = System.currentTimeMillis() - lastResumeTime;
        EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_THEME_STAY_TIME,
                String.valueOf(squareId), duration);

        this.autoHeightLayout.setListener(false);
        super.onPause();
    }

    @Override
    protected void initEvent() {
        afterClickPhotoButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        emptyImageView.setOnClickListener(this);
        replyText.setOnClickListener(this);
        squareImage.setOnClickListener(this);
        // Runs on the first layout only. It hides the expanded reply bar and then removes itself,
        // leaving the collapsed bar visible at start.
        replyText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        replyBarAfterClick.setVisibility(View.GONE);
                        replyText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        pullToRefreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onPullReset() {
            }

            // A pull reloads the square info first. The topic list is refreshed only after that
            // request succeeds with an OK result.
            @Override
            public void onRefresh() {
                loadSquareInfo();
            }
        });

        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated by onScroll: true when the last item is visible and its bottom fits inside
            // the list.
            private boolean atBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a drag closes the emotion or image panel and resets the emotion button
                // icon.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
                        autoHeightLayout.isAutoViewShowing()) {
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                }

                // When a drag ends or a fling starts with the list at its bottom, another page is
                // requested. Only isLoading gates this path.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState ==
                        AbsListView.OnScrollListener.SCROLL_STATE_FLING) && atBottom &&
                        !isLoading) {
                    loadTopicList(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                onTopicListScrolled(absListView, firstVisibleItem);
                // Pages as soon as the last item comes into view, but only once normalTopics has
                // entries and while reachedEnd is false. An empty list never pages from here.
                if (normalTopics.size() > 0 && totalItemCount != 0 &&
                        firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && !reachedEnd) {
                    loadTopicList(false);
                }
                // getChildAt counts visible children, so index visibleItemCount - 1 is the last
                // visible view. Its bottom must lie within the list height.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 &&
                        absListView.getChildAt(
                                visibleItemCount - 1) != null &&
                        absListView.getChildAt(
                                visibleItemCount - 1).getBottom() <=
                                absListView.getHeight()) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }
        });

        // The grid's add cell opens the same photo-source dialog as the empty add view. Deletions
        // refresh the count and the badges.
        imageGridAdapter.setListener(new ImageGridAdapter.ImageGridListener() {

            @Override
            public void onAddImage() {
                showPhotoChoiceDialog();
            }

            @Override
            public void onImageDeleted() {
                refreshImageSection();
            }
        });

        this.autoHeightLayout
                .setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {
                    @Override
                    public void onKeyboardShown() {
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    }

                    @Override
                    public void onFuncViewShown() {
                        // The emotion button switches to the keyboard icon only when the emotion
                        // panel is the function view being shown.
                        if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON && autoHeightLayout.isAutoViewShowing()) {
                            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                        }
                    }

                    @Override
                    public void onKeyboardHidden() {
                        // The collapsed bar mirrors the draft text when the keyboard hides. With
                        // nothing typed, it shows the hint again and brings back the topic count.
                        if (!TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                            commentNumView.setVisibility(View.GONE);
                            replyText.setText(commentEditText.getEditableText().toString());
                        } else {
                            commentNumView.setVisibility(View.VISIBLE);
                            replyText.setText(R.string.topic_thinking);
                        }
                    }
                });
        this.autoHeightLayout
                .setOnAutoViewStateChangedListener(new AutoHeightLayout.OnAutoViewStateChangedListener() {
                    @Override
                    public void onStateChanged(boolean isKeyboardOPen) {
                        // Swaps the collapsed and expanded reply bars to follow the keyboard or
                        // panel state.
                        if (isKeyboardOPen) {
                            replyBarBeforeClick.setVisibility(View.GONE);
                            replyBarAfterClick.setVisibility(View.VISIBLE);
                        } else {
                            replyBarBeforeClick.setVisibility(View.VISIBLE);
                            replyBarAfterClick.setVisibility(View.GONE);
                        }
                    }
                });

        // The essence, hot and member rows each open a list scoped by squareId and log their own
        // event.
        essenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().logEvent(EVENT_TAG.NICE_BUTTON_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicEssenceOrHotActivity.class);
                intent.putExtra("square_name", getResources().getString(R.string.essence_topic_list));
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        });
        hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().logEvent(EVENT_TAG.HOT_BUTTON_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicEssenceOrHotActivity.class);
                intent.putExtra("square_name", getResources().getString(R.string.hot_topic_list));
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        });
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().logEvent(EVENT_TAG.C_THEME_RANKING_MEMBER_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicMemberActivity.class);
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            // Whether the text held the punch-card string just before the current edit.
            // afterTextChanged uses it to spot the edit that removed the string.
            boolean containsPunchCard;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null && punchCardText != null) {
                    containsPunchCard = s.toString().contains(punchCardText);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting more than three characters with nothing inserted may have removed a
                // whole mention label (' @' + id + ' ', at least four characters), so mentions no
                // longer in the text are pruned. Example: id 123 gives a six-character label, so
                // before = 6 and count = 0.
                if (before > 3 && count == 0) {
                    ForumUtil.removeStaleAtInfos(s.toString(), atInfoList);
                }
                Log.i("height", "act--onTextChanged--  " + (int) ForumUtil.getTextHeight(commentEditText
                        .getPaint()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the punch-card string disappears, its state is dropped. If the draft
                // belongs to this square, the draft's punch card is cleared too. Typing around the
                // string keeps it.
                if (containsPunchCard && s != null && punchCardText != null) {
                    if (!s.toString().contains(punchCardText)) {
                        punchCardSet = false;
                        punchCardText = "";
                        if (String.valueOf(squareId).equals(draftManager.getId())) {
                            draftManager.clearPunchCard();
                        }
                    }
                }

            }
        });

        // Retry reloads the square unless a load is already running.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSquareLoading) {
                    loadSquareInfo();
                }
            }
        });
    }

    /**
     * Recomputes the real-image count, switches between the empty add view and the grid, and
     * updates both photo badges. Call it after any change to selectedImages; the grid adapter
     * still has to be notified separately.
     */
    private void refreshImageSection() {
        int count = countSelectedImages();
        infoView.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + count +
                ResourceUtil.getString(R.string.topic_comment_image_pager));

        if (count == 0) {
            photoBadgeView.hideAnimated(true);
            afterClickBadgeView.hideAnimated(true);
            currentImageLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            emptyImageLayout.setVisibility(View.VISIBLE);

        } else {
            currentImageLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            emptyImageLayout.setVisibility(View.GONE);
            photoBadgeView.setText("" + count, TextView.BufferType.NORMAL);
            photoBadgeView.showAnimated(true);
            afterClickBadgeView.setText("" + count, TextView.BufferType.NORMAL);
            afterClickBadgeView.showAnimated(true);
        }
    }

    /**
     * Counts only type-0 entries, so the placeholder is excluded: [image, image, placeholder]
     * gives 2.
     */
    private int countSelectedImages() {
        int count = 0;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).type == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * A back key down while the panel is open closes the panel and is consumed, so onKeyDown
     * doesn't see it and no draft is saved. Every other event, including the matching key up, goes
     * to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (autoHeightLayout.isAutoViewShowing()) {
                autoHeightLayout.hideAutoView();
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            } else {
                handled = super.dispatchKeyEvent(event);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Fades the title bar as the header scrolls away, and while the square is loading also fades
     * the refresh indicator. Only the first visible row's top offset is used. Once another row is
     * first, both snap to their end states.
     */
    protected void onTopicListScrolled(AbsListView absListView, int firstVisibleItem) {
        if (firstVisibleItem == 0) {
            View firstChild = absListView.getChildAt(0);
            if (firstChild != null) {
                int threshold = normalThreshold;
                if (isSquareLoading) {
                    threshold = loadingThreshold;
                    if (Math.abs(firstChild.getTop()) < pullToRefreshContainer
                            .getHeadViewHeight()) {
                        // alphaProgress goes from 1 with the header at rest to 0 once the header
                        // has moved a full head-view height.
                        float alphaProgress = 1.0f - Math.abs((float) firstChild.getTop() / pullToRefreshContainer.getHeadViewHeight());
                        pullToRefreshContainer.setAlphaProgress(alphaProgress, false);
                    } else {
                        pullToRefreshContainer.setAlphaProgress(0.0f, false);
                    }
                }
                if (Math.abs(firstChild.getTop()) < threshold) {
                    // Example: threshold 210 and top -105 give alpha = (int)(0.5 × 255) = 127, so
                    // the bar colour becomes 0x7F212121.
                    int alpha = (int) (Math.abs((float) firstChild.getTop() / threshold) * 255.0f);
                    int color = (alpha << 24 & 0xFF000000) | 0x212121;
                    titleBar.setBackgroundColor(
                            color);
                } else {
                    // Beyond the threshold the bar is fully opaque.
                    titleBar.setBackgroundColor(0xFF212121);
                }
            }
        } else {
            titleBar.setBackgroundColor(0xFF212121);
            pullToRefreshContainer.setAlphaProgress(0.0f, false);
        }
    }

    /**
     * 获取最新话题列表
     *
     * @param isRefresh
     */
    protected void loadTopicList(final boolean isRefresh) {
        // Marks the request as in flight before the footer switches to loading, so scroll
        // callbacks that arrive meanwhile do not start another page.
        isLoading = true;
        showLoadingMore();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("square_id", String.valueOf(squareId));
        // A refresh asks for the newest page with an empty cursor and resets the scroll page
        // counter. A next-page request sends page_past 1 with the cursor from the previous
        // response.
        if (isRefresh) {
            slideCount = 0;
            params.put("page_past", "0");
            params.put("page_cursor", "");
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_PULL_SHOW, String.valueOf(Math.min(pullShowCount, 3)));
            pullShowCount++;
        } else {
            slideCount++;
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_REFRESH_SLIDE, String.valueOf(Math.min(slideCount, 3)));
            params.put("page_past", "1");
            params.put("page_cursor", pageCursor);
        }
        // Pages hold 20 topics; appendTopicList treats a shorter page as the end of the list.
        params.put("page_length", "20");
        SquareTopicListRequest request = new SquareTopicListRequest(params);
        request.enqueueWithCallback(new MJHttpCallback<TopicSquareList>() {
            @Override
            public void onSuccess(TopicSquareList topicList) {
                if (isDestroyed) {
                    return;
                }
                isLoading = false;
                appendTopicList(topicList, isRefresh);
                if (isRefresh) {
                    pullToRefreshContainer.onRefreshComplete();
                }
                // With no topics at all, the footer shows the no-comment text with an icon on its
                // right. Otherwise the footer is set to its no-more state after every successful
                // page.
                if (topTopics.size() == 0 && normalTopics.size() == 0) {
                    showLoadInfo(R.string.no_comment);
                    // The face icon is loaded once, bounded to its minimum size and reused.
                    if (noCommentDrawable == null) {
                        noCommentDrawable = getResources().getDrawable(R.drawable.no_comment_face);
                    }
                    if (noCommentDrawable != null) {
                        noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(), noCommentDrawable.getMinimumHeight());
                        loadMoreText.setCompoundDrawables(null, null, noCommentDrawable, null);
                    }
                } else {
                    showNoMore();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (isDestroyed) {
                    return;
                }

                // A failure also ends any pending pull refresh. After the same footer update it
                // reports through showLoadError.
                pullToRefreshContainer.onRefreshComplete();
                isLoading = false;
                if (topTopics.size() == 0 && normalTopics.size() == 0) {
                    showLoadInfo(R.string.no_comment);
                    if (noCommentDrawable == null) {
                        noCommentDrawable = getResources().getDrawable(R.drawable.no_comment_face);
                    }
                    if (noCommentDrawable != null) {
                        noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(), noCommentDrawable.getMinimumHeight());
                        loadMoreText.setCompoundDrawables(null, null, noCommentDrawable, null);
                    }
                } else {
                    showNoMore();
                }
                showLoadError();
            }
        });
    }

    /**
     * Merges one response into the three lists and notifies the adapter. A null response changes
     * nothing, not even pageCursor.
     */
    protected void appendTopicList(TopicSquareList list, boolean isRefresh) {
        if (list != null) {
            pageCursor = list.page_cursor;
            // A refresh empties all three lists and replaces hotTopics. If the end had been
            // reached, paging is re-enabled and the footer goes back to loading.
            if (isRefresh) {
                // refreshed list, clears the current list
                topTopics.clear();
                normalTopics.clear();
                hotTopics.clear();
                hotTopics.addAll(list.hot_list);
                if (reachedEnd) {
                    reachedEnd = false;
                    showLoadingMore();
                }
            }

            // 最热话题去重后加入置顶列表
            for (TopicSquareList.SquareTopic topic : list.hot_list) {
                // Every hot topic is flagged so that bindTitleAndContent shows the hot badge, even
                // when its id is already in topTopics. Deduplication is a linear scan by id.
                topic.is_hot = true;
                boolean exsited = false;
                for (TopicSquareList.SquareTopic userTopic : topTopics) {
                    if (topic.id != userTopic.id) {
                        continue;
                    } else {
                        exsited = true;
                        break;
                    }
                }

                if (!exsited) {
                    topTopics.add(topic);
                }
            }

            // Normal topics are deduplicated by id the same way, so a topic that shifts between
            // pages appears once. They are checked only against normalTopics, not against
            // topTopics.
            for (TopicSquareList.SquareTopic topic : list.topic_list) {
                boolean exsited = false;
                for (TopicSquareList.SquareTopic normalTopic : normalTopics) {
                    if (topic.id != normalTopic.id) {
                        continue;
                    } else {
                        exsited = true;
                        break;
                    }
                }

                if (!exsited) {
                    normalTopics.add(topic);
                }
            }

            // Example: a page with 20 topics keeps paging, while a page with 7 sets reachedEnd,
            // which stays set until the next refresh.
            if (!reachedEnd) {
                if (list.topic_list.size() < 20) {
                    reachedEnd = true;
                    showNoMore();
                }
            }
            topicAdapter.notifyDataSetChanged();
        }
    }

    protected void loadSquareInfo() {
        // Set before the request, so the scroll fade switches to loadingThreshold and retry clicks
        // are ignored until it ends.
        isSquareLoading = true;
        SquareDetailRequest request = new SquareDetailRequest(squareId);
        request.enqueueWithCallback(new MJHttpCallback<TopicSquareInfo>() {
            @Override
            public void onSuccess(TopicSquareInfo squareInfo) {
                // The content view and the first-run guide are handled before the isDestroyed
                // check, so they run even when the response arrives late.
                statusLayout.showContentView();
                hideLoading();
                if (isDestroyed) {
                    return;
                }
                // An OK response fills the header. Any other result shows the server's message in
                // a dialog that finishes the activity when confirmed.
                if (squareInfo.OK()) {
                    isSquareLoading = false;
                    TopicSquareActivity.this.squareInfo = squareInfo;
                    if (TopicSquareActivity.this.squareInfo != null) {
                        squareType = TopicSquareActivity.this.squareInfo.type;
                        headerView.setVisibility(View.VISIBLE);
                        titleNameView.setText(TopicSquareActivity.this.squareInfo.name);
                        isRecommendCoterie = TopicSquareActivity.this.squareInfo.is_recommend;
                        // A recommended square shows the essence entry and hides the next arrow.
                        // Any other square hides the expand area and shows the arrow.
                        if (isRecommendCoterie) {
                            essenceLayout.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.rl_expand).setVisibility(View.GONE);
                        }
                        if (isRecommendCoterie) {
                            nextView.setVisibility(View.GONE);
                        } else {
                            nextView.setVisibility(View.VISIBLE);
                        }
                        squareContentView.setText(TopicSquareActivity.this.squareInfo.content);
                        TopicSquareActivity.this.commentNumView.setText(getString(R.string.topic_num, TopicSquareActivity.this.squareInfo.comment_count));
                        readCountView.setText(TopicSquareActivity.this.squareInfo.browse_count);
                        discussCountView.setText(TopicSquareActivity.this.squareInfo.comment_count);
                        // The blurred path fills the background picture; the plain path fills the
                        // title picture.
                        loadImage(squareImage, TopicSquareActivity.this.squareInfo.path_blur);
                        loadImage(squareTitleImage, TopicSquareActivity.this.squareInfo.path);
                        // The topic list is refreshed only here, after the header, so
                        // isRecommendCoterie already holds its final value when rows are laid out.
                        loadTopicList(true);
                    }
                } else {
                    showErrorMessage(squareInfo.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (isDestroyed) {
                    return;
                }

                isSquareLoading = false;
                pullToRefreshContainer.onRefreshComplete();
                showLoadError();
            }
        });
    }

    /**
     * Builds the punch-card text from the current date text, a full-width comma and the weather
     * summary. restoreDraft and insertPunchCardText both use it.
     */
    public String getWeatherPunchCard() {
        return new StringBuilder(ForumUtil.getCurrentDateText())
                .append("，").append(ForumUtil.getWeatherSummary(this)).toString();
    }

    /**
     * Shows a dialog that can't be cancelled by back or outside touch. An empty message falls back
     * to the deleted-topic text, and confirming finishes the activity.
     */
    private void showErrorMessage(String content) {
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setTitle(R.string.point_info)
                .setContent(TextUtils.isEmpty(content) ? getString(R.string.topic_has_delete) : content)
                .setPositiveText(R.string.ok)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void initData() {
        isSquare = true;
        if (getIntent() != null) {
            // Without the extra, the id stays 0 and every request and draft check uses 0.
            squareId = getIntent().getLongExtra("square_id", 0);
        }
        // Puts the image section into its empty state before restoreDraft may fill it.
        refreshImageSection();
        restoreDraft();

    }

    /**
     * Restores the saved reply only when the draft's id equals this square's id. Otherwise the
     * editor stays empty and the draft is left for markDraftLoaded to clear.
     */
    private void restoreDraft() {
        String squareIdInDraft = draftManager.getId();
        if (String.valueOf(squareId).equals(squareIdInDraft)) {
            String content = draftManager.getContent();
            ArrayList<AtInfo> atInfos = draftManager.getAtInfoList();
            ArrayList<ImageInfo> images = draftManager.getImageList();
            // Empty content skips the text part, but the mentions and images below are still
            // restored.
            if (content.length() > 0) {
                // A punch-card draft has its old weather text replaced by today's. The new text
                // and content are written back into the draft and shown as one image span over
                // that text. With no stored punch text, nothing is put in the editor.
                if (draftManager.isPunchCard()) {
                    String draftPunchCard = draftManager.getPunchCardText();
                    if (!TextUtils.isEmpty(draftPunchCard)) {
                        String currentPunchCard = getWeatherPunchCard();
                        String replaceContent = "";
                        replaceContent = content.replace(draftPunchCard, currentPunchCard);
                        draftManager.setPunchCardText(currentPunchCard);
                        draftManager.setContent(replaceContent);
                        punchCardText = currentPunchCard;
                        punchCardSet = true;
                        SpannableString spannableReplaceContent = ForumUtil.buildAtSpannable(this, replaceContent, atInfos);
                        Bitmap bitmap = ForumUtil.createDefaultTextBitmap(currentPunchCard);
                        // beginIndex is searched in the replaced content, so the span covers the
                        // new punch text wherever it sits.
                        int beginIndex = spannableReplaceContent.toString().indexOf(currentPunchCard);
                        VerticalImageSpan imageSpan = new VerticalImageSpan(this, bitmap);
                        spannableReplaceContent.setSpan(imageSpan, beginIndex, beginIndex + currentPunchCard.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The collapsed bar gets the plain text; only the editor gets the spans.
                        replyText.setText(replaceContent);
                        commentEditText.setText(spannableReplaceContent);
                        commentEditText.setSelection(spannableReplaceContent.length());
                    }

                } else {
                    SpannableString spannableContent = ForumUtil.buildAtSpannable(this, content, atInfos);
                    replyText.setText(spannableContent);
                    commentEditText.setText(spannableContent);
                    commentEditText.setSelection(spannableContent.length());
                }
            }
            // The draft's mention list replaces the current one outright, even when the content
            // was empty.
            this.atInfoList = atInfos;
            if (images != null) {
                selectedImages.clear();
                selectedImages.addAll(images);
            }
            // Stored lists may hold placeholders. All of them are removed, stepping i back after
            // each removal so the next entry isn't skipped, and one is appended again below the
            // limit. Example: [a, b] becomes [a, b, placeholder], while [a, b, c] stays as it is.
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i).type == 1) {
                    selectedImages.remove(i);
                    i -= 1;
                }
            }

            if (selectedImages.size() < picNumLimit) {
                selectedImages.add(new ImageInfo(1));
            }
            refreshImageSection();
            imageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps list positions onto the three topic lists. In recommend mode, topTopics rows (type 0)
     * come first, then normalTopics (type 1). Otherwise the order is a hot label (3), up to five
     * hot rows, a more-hot row (2) when there are at least five, an all-topics label (4), then
     * normal rows. With no hot topics, only the label and the normal rows remain.
     */
    public class TopicSquareAdapter extends BaseAdapter implements View.OnClickListener {
        private Drawable defaultNewIcon;
        private Drawable hotIcon;
        private Drawable creamIcon;
        /**
         * Badge spans built once by getIndicatorSpan and shared by every row.
         */
        private ImageSpan newSpan;
        private ImageSpan hotSpan;
        private ImageSpan creamSpan;

        // 0:置顶话题 1:普通话题 2:更多最热 3:最热标题 4:全部话题标题
        @Override
        public int getItemViewType(int position) {
            // Example with 3 hot topics: 0 is the hot label, 1-3 are hot rows, 4 is the all label
            // and 5+ are normal. With 7: 0 is the label, 1-5 are hot, 6 is more-hot, 7 is the all
            // label and 8+ are normal. With none, position 0 keeps the default 4.
            int type = 4;
            if (!isRecommendCoterie) {
                if (position == 0) {
                    if (!hotTopics.isEmpty()) {
                        type = 3;
                    }
                } else if (!hotTopics.isEmpty() && hotTopics.size() >= 5 && position == 6) {
                    type = 2;
                } else if (hotTopics.size() >= 5 && position == 7) {
                    type = 4;
                } else if (!hotTopics.isEmpty() && hotTopics.size() < 5 && (position == hotTopics
                        .size() + 1)) {
                    type = 4;
                } else {
                    type = 1;
                }
            } else {
                if (position < topTopics.size()) {
                    type = 0;
                } else {
                    type = 1;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Five types match the values getItemViewType returns, so recycled views always come
            // from rows of the same type.
            return 5;
        }

        @Override
        public int getCount() {
            // Must agree with getItemViewType. Five or more hot topics add five rows plus three
            // fixed rows; fewer add each hot topic plus two labels; none adds one label. Example:
            // 3 hot and 10 normal give 15.
            int count;
            if (!isRecommendCoterie) {
                if (hotTopics.isEmpty()) {
                    count = normalTopics.size() + 1;
                } else {
                    int size = hotTopics.size();
                    if (size >= 5) {
                        count = normalTopics.size() + 5 + 3;
                    } else {
                        count = size + normalTopics.size() + 2;
                    }
                }
            } else {
                count = topTopics.size() + normalTopics.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are resolved through getDataItem instead, so this returns null for every
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the layout for the row's type on first use and keeps a holder in its tag.
            // Recycled views come from the same type, so the tag cast matches. Type 2 has no
            // holder because it only carries a click listener.
            View itemView = convertView;
            TopicItemViewHolder holder = null;
            HeaderViewHolder headerHolder = null;
            IndicatorViewHolder indicatorHolder = null;
            int itemType = getItemViewType(position);
            if (itemView == null) {
                if (itemType == 1) {
                    itemView = LayoutInflater.from(TopicSquareActivity.this).inflate(R.layout.item_topic_square, parent, false);
                    holder = new TopicItemViewHolder();
                    holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic_square_item);
                    holder.faceView = (RoundImageView) itemView.findViewById(R.id.riv_item_face);
                    holder.ownerView = (TextView) itemView.findViewById(R.id.tv_topic_owner);
                    holder.timeView = (TextView) itemView.findViewById(R.id.tv_topic_time);
                    holder.praiseView = (TextView) itemView.findViewById(R.id.tv_topic_praise_num);
                    holder.commentView = (TextView) itemView.findViewById(R.id.tv_topic_comment_num);
                    holder.titleView = (TextView) itemView.findViewById(R.id.tv_topic_title);
                    holder.contentView = (TextView) itemView.findViewById(R.id.tv_topic_content);
                    holder.picView1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
                    holder.picView2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
                    holder.picView3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
                    setImageViewSize(holder.picView1, imageItemSize, imageItemSize);
                    setImageViewSize(holder.picView2, imageItemSize, imageItemSize);
                    setImageViewSize(holder.picView3, imageItemSize, imageItemSize);
                    holder.dividerView = itemView.findViewById(R.id.v_divider);
                    itemView.setTag(holder);
                } else if (itemType == 2) {
                    LayoutInflater inflater = LayoutInflater.from(TopicSquareActivity.this);
                    // The more-hot row forwards its clicks to this adapter's onClick.
                    itemView = inflater.inflate(R.layout.item_hot_more, topicListView, false);
                    View hotMoreView = itemView.findViewById(R.id.hot_more);
                    hotMoreView.setOnClickListener(this);

                } else if (itemType == 3 || itemType == 4) {
                    LayoutInflater inflater = LayoutInflater.from(TopicSquareActivity.this);
                    itemView = inflater.inflate(R.layout.item_list_indicator, topicListView, false);
                    indicatorHolder = new IndicatorViewHolder();
                    indicatorHolder.indicatorDivider = itemView.findViewById(R.id.divider);
                    indicatorHolder.indicatorLabel = (TextView) itemView.findViewById(R.id.indicator_label);
                    itemView.setTag(indicatorHolder);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(TopicSquareActivity.this);
                    itemView = inflater.inflate(R.layout.topic_list_header_item, parent, false);
                    headerHolder = new HeaderViewHolder();
                    headerHolder.titleView = (TextView) itemView.findViewById(R.id.top_topic_title);
                    headerHolder.imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image);
                    headerHolder.bottomDivider = (ImageView) itemView.findViewById(R.id.bottom_divider);
                    headerHolder.headerItemLayout = (LinearLayout) itemView.findViewById(R.id.topic_list_header_item);
                    // Pinned rows never show their image container.
                    headerHolder.imageContainer.setVisibility(View.GONE);
                    itemView.setTag(headerHolder);
                }
            } else {
                if (itemType == 1) {
                    holder = (TopicItemViewHolder) itemView.getTag();
                } else if (itemType == 0) {
                    headerHolder = (HeaderViewHolder) itemView.getTag();
                } else if (itemType == 4 || itemType == 3) {
                    indicatorHolder = (IndicatorViewHolder) itemView.getTag();
                }
            }

            // Type 2 needs no binding. Types 3 and 4 differ only in colour and label.
            if (itemType == 0) {
                TopicSquareList.SquareTopic itemData = getDataItem(itemType, position);
                bindHeaderItem(headerHolder, itemData, position);
            } else if (itemType == 1) {
                TopicSquareList.SquareTopic itemData = getDataItem(itemType, position);
                bindItem(holder, itemData, position);
            } else if (itemType == 4) {
                indicatorHolder.indicatorDivider.setBackgroundColor(Color.parseColor("#ff8200"));
                indicatorHolder.indicatorLabel.setTextColor(Color.parseColor("#ff8200"));
                indicatorHolder.indicatorLabel.setText(R.string.all_topic_list);
            } else if (itemType == 3) {
                indicatorHolder.indicatorDivider.setBackgroundColor(Color.parseColor("#1094ed"));
                indicatorHolder.indicatorLabel.setTextColor(Color.parseColor("#1094ed"));
                indicatorHolder.indicatorLabel.setText(R.string.hot_topic_list);
            }
            return itemView;
        }

        /**
         * 获取指定类型,指定位置的数据项
         *
         * @param itemType
         * @param realPosition
         * @return
         */
        private TopicSquareList.SquareTopic getDataItem(int itemType, int realPosition) {
            // Inverts the row layout. In non-recommend mode, hot rows 1..min(hot, 5) map to
            // hotTopics[position - 1]. Normal rows subtract the hot count plus 2, or 8 when there
            // are five or more hot topics. Example: with 3 hot, position 6 gives normalTopics[1].
            TopicSquareList.SquareTopic itemData = null;
            int dataPosition;
            Log.e("TopicSquare", "getDataPosition: " + realPosition);
            if (isRecommendCoterie) {
                if (itemType == 0) {
                    itemData = topTopics.get(realPosition);
                } else {
                    dataPosition = realPosition - topTopics.size();
                    itemData = normalTopics.get(dataPosition);
                }
            } else {
                if (hotTopics.isEmpty()) {
                    itemData = normalTopics.get(realPosition - 1);
                } else if (realPosition < Math.min(hotTopics.size(), 5) + 1 && itemType == 1) {
                    itemData = hotTopics.get(realPosition - 1);
                } else {
                    if (hotTopics.size() < 5) {
                        dataPosition = realPosition - hotTopics.size() - 2;
                        itemData = normalTopics.get(dataPosition);
                    } else {
                        dataPosition = realPosition - 5 - 3;
                        itemData = normalTopics.get(dataPosition);
                    }
                }
            }
            return itemData;
        }

        /**
         * 绑定最热置顶的item
         *
         * @param headerHolder
         * @param itemData
         */
        private void bindHeaderItem(HeaderViewHolder headerHolder, TopicSquareList.SquareTopic itemData, final int position) {
            android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerHolder.headerItemLayout.getLayoutParams();        //最热置顶最后一个item下面的margin和文字列表间的margin
            // The last pinned row gets a 10dp bottom gap and no divider, separating the pinned
            // block from the normal rows. Other rows reset both, since the view may have been
            // recycled.
            if (position == topTopics.size() - 1) {
                layoutParams.setMargins(0, 0, 0, (int) (10 * ResourceUtil.getDensity()));
                headerHolder.bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                headerHolder.bottomDivider.setVisibility(View.VISIBLE);
            }
            headerHolder.headerItemLayout.requestLayout();
            headerHolder.titleView.setText(EmotionTextUtils.buildEmotionSpannable(itemData.name));
            // The tag carries the topic for the activity's onClick and onLongClick, which
            // recognise pinned rows by the topic_list_header_item id.
            headerHolder.headerItemLayout.setTag(itemData);
            headerHolder.headerItemLayout.setOnClickListener(TopicSquareActivity.this);
            headerHolder.headerItemLayout.setOnLongClickListener(TopicSquareActivity.this);
        }

        /**
         * Binds a hot or normal topic row. position is the adapter position and is used only for
         * the divider rule below.
         */
        protected void bindItem(TopicItemViewHolder holder, TopicSquareList.SquareTopic itemData, int position) {
            // The last hot row, at position hotTopics.size() but no further than 5, comes before
            // the next label or the more-hot row, so its divider is hidden.
            if (!isRecommendCoterie && !hotTopics.isEmpty()) {
                if (position == Math.min(hotTopics.size(), 5)) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // Sex 2 gets the female placeholder face; every other value gets the default face.
            if (itemData.sex == 2) {
                ForumUtil.loadImageWithPlaceholderRes(holder.faceView, itemData.face, R.drawable.sns_female_face_default);
            } else {
                ForumUtil.loadImageWithPlaceholderRes(holder.faceView, itemData.face, R.drawable.sns_face_default);
            }
            holder.faceView.setTag(itemData);
            holder.ownerView.setText(itemData.nick);
            holder.timeView.setText(DateUtil.formatPublishTime(new Date(itemData.create_time)));
            holder.praiseView.setTag(itemData);
            holder.praiseView.setOnClickListener(this);
            holder.praiseView.setText(itemData.praise_count);
            holder.commentView.setText(itemData.comment_count);

            bindTitleAndContent(holder, itemData);

            // A missing or zero comment count shows the reply prompt in blue instead of a number.
            // Each icon is bounded once on first use and then shared by all rows.
            if (!TextUtils.isEmpty(itemData.comment_count) && !itemData.comment_count.equals("0")) {
                holder.commentView.setText(itemData.comment_count);
                holder.commentView.setTextColor(0xffababab);
                if (commentIcon == null) {
                    commentIcon = ResourceUtil.getDrawable(R.drawable.comment_icon);
                    commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
                }

                holder.commentView.setCompoundDrawables(commentIcon, null, null, null);
            } else {
                holder.commentView.setText(R.string.reply);
                holder.commentView.setTextColor(0xff27a4f8);
                if (commentIconBlue == null) {
                    commentIconBlue = ResourceUtil.getDrawable(R.drawable.comment_icon_blue);
                    commentIconBlue.setBounds(0, 0, commentIconBlue.getIntrinsicWidth(), commentIconBlue.getIntrinsicHeight());
                }
                holder.commentView.setCompoundDrawables(commentIconBlue, null, null, null);
            }

            // A non-zero praise count shows the number, with the praised or plain icon depending
            // on is_praise. A zero or empty count shows the praise prompt with the plain icon.
            if (!TextUtils.isEmpty(itemData.praise_count) && !itemData.praise_count.equals("0")) {
                holder.praiseView.setText(itemData.praise_count);
                if (itemData.is_praise) {
                    if (praisedIcon == null) {
                        praisedIcon = ResourceUtil.getDrawable(R.drawable.topic_has_praise_icon);
                        praisedIcon.setBounds(0, 0, praisedIcon.getIntrinsicWidth(), praisedIcon.getIntrinsicHeight());
                    }
                    holder.praiseView.setCompoundDrawables(praisedIcon, null, null, null);
                } else {
                    if (praiseIcon == null) {
                        praiseIcon = ResourceUtil.getDrawable(R.drawable.topic_praise_icon);
                        praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                    }
                    holder.praiseView.setCompoundDrawables(praiseIcon, null, null, null);
                }
            } else {
                holder.praiseView.setText(R.string.do_praise);
                if (praiseIcon == null) {
                    praiseIcon = ResourceUtil.getDrawable(R.drawable.topic_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                holder.praiseView.setCompoundDrawables(praiseIcon, null, null, null);
            }

            //添加图片的显示
            if (itemData.img_list != null && itemData.img_list.size() != 0) {
                switch (itemData.img_list.size()) {
                    case 1:
                        holder.picView1.setVisibility(View.VISIBLE);
                        holder.picView2.setVisibility(View.GONE);
                        holder.picView3.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.picView1.setVisibility(View.VISIBLE);
                        holder.picView2.setVisibility(View.VISIBLE);
                        holder.picView3.setVisibility(View.GONE);
                        break;
                    case 3:
                    default:
                        holder.picView1.setVisibility(View.VISIBLE);
                        holder.picView2.setVisibility(View.VISIBLE);
                        holder.picView3.setVisibility(View.VISIBLE);
                        break;
                }

                for (int i = 0; i < itemData.img_list.size(); i++) {
                    if (i == 0) {
                        // Each thumbnail's tag remembers the path it loaded, so a recycled view
                        // showing the same path isn't loaded again.
                        if (holder.picView1.getTag() == null || !((String) holder.picView1.getTag()).equals(itemData.img_list.get(i).path)) {
                            loadImage(holder.picView1, itemData.img_list.get(i).path);
                            holder.picView1.setTag(itemData.img_list.get(i).path);
                        }
                    } else if (i == 1) {
                        if (holder.picView2.getTag() == null || !((String) holder.picView2.getTag()).equals(itemData.img_list.get(i).path)) {
                            loadImage(holder.picView2, itemData.img_list.get(i).path);
                            holder.picView2.setTag(itemData.img_list.get(i).path);
                        }
                    } else if (i == 2) {
                        if (holder.picView3.getTag() == null || !((String) holder.picView3.getTag()).equals(itemData.img_list.get(i).path)) {
                            loadImage(holder.picView3, itemData.img_list.get(i).path);
                            holder.picView3.setTag(itemData.img_list.get(i).path);
                        }
                    }
                }
            } else {
                holder.picView1.setVisibility(View.GONE);
                holder.picView2.setVisibility(View.GONE);
                holder.picView3.setVisibility(View.GONE);
            }

            // The row, the avatar and the praise count all carry the topic as their tag; click
            // handlers tell them apart by view id.
            holder.itemLayout.setTag(itemData);
            holder.itemLayout.setOnClickListener(TopicSquareActivity.this);
            holder.itemLayout.setOnLongClickListener(TopicSquareActivity.this);
            holder.faceView.setTag(itemData);
            holder.faceView.setOnClickListener(TopicSquareActivity.this);
        }

        /**
         * The title shows the topic name after its badges. When the name is empty, the content
         * takes its place and the content line is hidden. When both exist, each gets two lines;
         * otherwise the title keeps three.
         */
        private void bindTitleAndContent(TopicItemViewHolder holder, TopicSquareList.SquareTopic itemData) {
            holder.titleView.setMaxLines(3);
            holder.contentView.setMaxLines(3);
            SpannableString contentString = EmotionTextUtils.buildEmotionSpannable(itemData.content);
            if (itemData.is_cream || itemData.is_new || itemData.is_hot) {
                // Each flag adds one space to the placeholder, and spans are laid over the spaces
                // in the order new, cream, hot. Example: is_new and is_hot give two spaces, with
                // new on index 0 and hot on index 1.
                int length = 0;
                if (itemData.is_new) {
                    length++;
                }
                if (itemData.is_cream) {
                    length++;
                }
                if (itemData.is_hot) {
                    length++;
                }
                String placeHolder = "";
                for (int i = 0; i < length; i++) {
                    placeHolder += " ";
                }
                SpannableString identity = new SpannableString(placeHolder);
                int beginIndex = 0;
                if (itemData.is_new) {
                    ImageSpan imageSpan = getIndicatorSpan(1);
                    identity.setSpan(imageSpan, beginIndex, beginIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    beginIndex++;
                }

                if (itemData.is_cream) {
                    ImageSpan imageSpan = getIndicatorSpan(3);
                    identity.setSpan(imageSpan, beginIndex, beginIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    beginIndex++;
                }
                if (itemData.is_hot) {
                    ImageSpan imageSpan = getIndicatorSpan(2);
                    identity.setSpan(imageSpan, beginIndex, beginIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    beginIndex++;
                }

                holder.titleView.setText(identity);
                if (!TextUtils.isEmpty(itemData.name)) {
                    holder.titleView.append(EmotionTextUtils.buildEmotionSpannable(itemData.name));
                } else {
                    holder.titleView.append(contentString);
                    holder.contentView.setVisibility(View.GONE);
                    return;
                }
                if (!TextUtils.isEmpty(itemData.content)) {
                    holder.titleView.setMaxLines(2);
                    holder.contentView.setMaxLines(2);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(contentString);
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }

            } else {
                if (!TextUtils.isEmpty(itemData.name)) {
                    holder.titleView.setText(EmotionTextUtils.buildEmotionSpannable(itemData.name));
                } else {
                    holder.titleView.setText(contentString);
                    holder.contentView.setVisibility(View.GONE);
                    return;
                }
                if (!TextUtils.isEmpty(itemData.content)) {
                    holder.titleView.setMaxLines(2);
                    holder.contentView.setMaxLines(2);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(contentString);
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns a cached ImageSpan: 1 gives new, 2 hot and 3 cream, and any other value falls
         * back to new. Each drawable is bounded to its intrinsic size before its span is built,
         * once per adapter.
         */
        protected ImageSpan getIndicatorSpan(int identity) {
            ImageSpan span = null;
            switch (identity) {
                case 1:
                    if (newSpan == null) {
                        if (defaultNewIcon == null) {
                            defaultNewIcon = getResources().getDrawable(R.drawable.new_topic);
                        }
                        defaultNewIcon.setBounds(0, 0, defaultNewIcon.getIntrinsicWidth(),
                                defaultNewIcon.getIntrinsicHeight());
                        newSpan = new ImageSpan(defaultNewIcon, ImageSpan.ALIGN_BOTTOM);
                    }
                    span = newSpan;
                    break;
                case 2:
                    if (hotSpan == null) {
                        if (hotIcon == null) {
                            hotIcon = getResources().getDrawable(R.drawable.hot_topic);
                        }
                        hotIcon.setBounds(0, 0, hotIcon.getIntrinsicWidth(),
                                hotIcon.getIntrinsicHeight());
                        hotSpan = new ImageSpan(hotIcon, ImageSpan.ALIGN_BOTTOM);
                    }
                    span = hotSpan;
                    break;
                case 3:
                    if (creamSpan == null) {
                        if (creamIcon == null) {
                            creamIcon = getResources().getDrawable(R.drawable.cream_topic);
                        }
                        creamIcon.setBounds(0, 0, creamIcon.getIntrinsicWidth(),
                                creamIcon.getIntrinsicHeight());
                        creamSpan = new ImageSpan(creamIcon, ImageSpan.ALIGN_BOTTOM);
                    }

                    span = creamSpan;
                    break;
                default:
                    if (newSpan == null) {
                        if (defaultNewIcon == null) {
                            defaultNewIcon = getResources().getDrawable(R.drawable.new_topic);
                        }
                        defaultNewIcon.setBounds(0, 0, defaultNewIcon.getIntrinsicWidth(),
                                defaultNewIcon.getIntrinsicHeight());
                        newSpan = new ImageSpan(defaultNewIcon, ImageSpan.ALIGN_BOTTOM);
                    }
                    span = newSpan;
                    break;
            }
            return span;
        }

        /**
         * Handles clicks registered on the adapter itself: praise counts and the more-hot row. A
         * praise needs a topic tag and a logged-in user; without login it calls snsLogout.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_topic_praise_num) {
                EventManager.getInstance().logEvent(EVENT_TAG.THEME_HOT_GOOD, isRecommendCoterie ? "2" : "1");
                if (view.getTag() != null && view.getTag() instanceof TopicSquareList.SquareTopic) {
                    if (ForumUtil.isSnsLogin()) {
                        praiseTopic((TopicSquareList.SquareTopic) view.getTag());
                    } else {
                        ForumUtil.snsLogout(TopicSquareActivity.this);
                    }
                }
            } else if (id == R.id.hot_more) {
                EventManager.getInstance().logEvent(EVENT_TAG.THEME_MORE_HOTPOST_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicEssenceOrHotActivity.class);
                intent.putExtra("square_name", getResources().getString(R.string.hot_topic_list));
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        }

        /**
         * On an OK result the topic is marked praised with the server's new count and the list
         * redraws. Other results toast the server message, and a network failure is ignored.
         */
        private void praiseTopic(final TopicSquareList.SquareTopic topic) {
            TopicPraiseRequest request = new TopicPraiseRequest(String.valueOf(topic.id));
            request.enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
                @Override
                public void onSuccess(TopicPraise topicPraise) {
                    if (topicPraise.OK()) {
                        topic.is_praise = true;
                        topic.praise_count = "" + topicPraise.count;
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(TopicSquareActivity.this, topicPraise.rc.p, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(Exception e) {

                }
            });

        }
    }

    /**
     * Views of a label row (types 3 and 4).
     */
    public class IndicatorViewHolder {
        public View indicatorDivider;
        public TextView indicatorLabel;
    }

    /**
     * Views of a pinned row (type 0).
     */
    public class HeaderViewHolder {
        public TextView titleView;
        public LinearLayout imageContainer;
        public ImageView bottomDivider;
        public LinearLayout headerItemLayout;
    }

    /**
     * Views of a topic row (type 1), looked up once for each inflated view.
     */
    public class TopicItemViewHolder {
        public View dividerView;
        public LinearLayout itemLayout;
        public RoundImageView faceView;
        public TextView ownerView;
        public TextView timeView;
        public TextView praiseView;
        public TextView commentView;
        public TextView titleView;
        public TextView contentView;
        public ImageView picView1;
        public ImageView picView2;
        public ImageView picView3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass runs; pending callbacks check it before touching views.
        isDestroyed = true;
    }

    /**
     * Creates one shared colour drawable on the first call and returns that same instance
     * afterwards.
     */
    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(0xfff2f4f8);
        }
        return defaultDrawable;
    }

    /**
     * Assumes the view sits in a LinearLayout. Existing params are resized in place, and new ones
     * are created only when the view has none.
     */
    private void setImageViewSize(ImageView imageView, int imageWidth, int imageHeight) {
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        }
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Selects which child of the function panel is visible. Values other than 0 and 1 only update
     * mChildViewPosition.
     */
    public void show(int childViewPosition) {
        mChildViewPosition = childViewPosition;
        switch (childViewPosition) {
            case 0:
                emotionLayout.setVisibility(View.VISIBLE);
                emotionFragment.setEmotionVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                break;
            case 1:
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setEmotionVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 备份草稿
     */
    public void saveSquareDraft() {
        // Saves when there is text, more than one image entry (at least one image beside the
        // placeholder, or a full list), or any mention. Otherwise the existing draft is left
        // untouched.
        if (!TextUtils.isEmpty(commentEditText.getText().toString()) || (selectedImages != null && selectedImages.size() > 1) || (atInfoList != null && atInfoList.size() > 0)) {
            draftManager.setId("" + squareId);
            draftManager.setContent(commentEditText.getText().toString());
            draftManager.setAtInfoList(atInfoList);
            if (selectedImages != null) {
                // Placeholders are removed from the live list before saving, so selectedImages has
                // no add cell afterwards. This runs only on the way out through back.
                for (int i = 0; i < selectedImages.size(); i++) {
                    if (selectedImages.get(i).type == 1) {
                        selectedImages.remove(i);
                        i -= 1;
                    }
                }
            }
            draftManager.setImageList(selectedImages);
            // Punch-card state is stored only for squareType 1.
            if (squareType == 1) {
                if (punchCardSet) {
                    draftManager.setPunchCardText(punchCardText);
                    draftManager.setPunchCard(punchCardSet);
                } else {
                    draftManager.clearPunchCard();
                }
            }
        }

    }

    /**
     * Handles clicks from the title bar, header, rows, reply bar, photo dialog and share button,
     * told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back from the title bar saves the draft before finishing.
        if (v.getId() == R.id.iv_title_back) {
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_BACK_CLICK, isRecommendCoterie ? "2" : "1");
            saveSquareDraft();
            finish();
        } else if (id == R.id.iv_topic_square_image) {
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_DETAIL_CLICK);
            // Only a square that isn't recommended opens the detail page from the header picture.
            if (squareInfo != null && !squareInfo.is_recommend) {
                Intent intent = new Intent(this, TopicDetailActivity.class);
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        } else if (id == R.id.ll_topic_square_item) {
            if (!isRecommendCoterie) {
            }
            if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
                TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                Intent intent = new Intent(this, TopicActivity.class);
                // The extras pass the topic's unsent reply (mInput, mentions, images) so
                // TopicActivity can restore it. The result of request 184 writes it back in
                // onActivityResult.
                if (isRecommendCoterie) {
                    intent.putExtra("from", 3);
                }
                intent.putExtra("topic_id", "" + topic.id);
                intent.putExtra("square_id", "" + squareId);
                intent.putExtra("is_recommend_coterie", squareInfo != null ? squareInfo.is_recommend : false);
                intent.putExtra("input_content", topic.mInput);
                intent.putExtra("input_at_info_list", topic.mAtInfoList);
                intent.putExtra("input_image_list", topic.mImageList);
                startActivityForResult(intent, 184);
            }
        } else if (id == R.id.topic_list_header_item) {
            if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
                TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_TOP_POST_CLICK, String.valueOf(topic.id));
                Intent intent = new Intent(this, TopicActivity.class);
                intent.putExtra("topic_id", "" + topic.id);
                intent.putExtra("square_id", "" + squareId);
                intent.putExtra("is_recommend_coterie", squareInfo != null ? squareInfo.is_recommend : false);
                intent.putExtra("input_content", topic.mInput);
                intent.putExtra("input_at_info_list", topic.mAtInfoList);
                intent.putExtra("input_image_list", topic.mImageList);
                startActivityForResult(intent, 184);
            }
        } else if (id == R.id.riv_item_face) {
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_AVATAR_CLICK, isRecommendCoterie ? "2" : "1");
            if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
                TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                ForumUtil.openHomePage(this, topic.sns_id);
            }
        } else if (id == R.id.atBtn) {
            EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_SHOW, "3");
            EventManager.getInstance().logEvent(EVENT_TAG.C_AT_CLICK, "3");
            Intent intent = new Intent(this, MyFriendActivity.class);
            intent.putExtra("from", 3);
            startActivityForResult(intent, AT_FRIEND);
        } else if (id == R.id.emoticonBtn) {
            // Keyboard state from AutoHeightLayout. In states 100 and 103 the emotion panel is
            // selected, the auto view is shown and the soft input is hidden. In state 102, a tap
            // while emotions are shown brings back the keyboard; otherwise it switches the panel
            // to emotions. Other states do nothing.
            switch (autoHeightLayout.getKeyBoardState()) {
                case 100:
                case 103:
                    show(FUNC_CHILD_VIEW_EMOTICON);
                    emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    EventManager.getInstance().logEvent(EVENT_TAG.EMOJI_PAD_SHOW, "3");
                    autoHeightLayout.showAutoView();
                    ForumUtil.hideSoftInput(this);
                    break;
                case 102:
                    if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        EventManager.getInstance().logEvent(EVENT_TAG.TXT_PAD_SHOW, "3");
                        ForumUtil.showSoftInput(commentEditText);
                    } else {
                        show(FUNC_CHILD_VIEW_EMOTICON);
                        EventManager.getInstance().logEvent(EVENT_TAG.EMOJI_PAD_SHOW, "3");
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    }
                    break;
            }
        } else if (id == R.id.iv_photo || id == R.id.iv_photo_after_click) {
            EventManager.getInstance().logEvent(EVENT_TAG.CAMERA_CLICK, "3");
            // Same states for the photo buttons. States 100 and 103 open the image panel. State
            // 102 closes the panel if images are already shown, and otherwise switches to images.
            switch (this.autoHeightLayout.getKeyBoardState()) {
                case 100:
                case 103:
                    show(FUNC_CHILD_VIEW_IMAGE);
                    emoticonButton
                            .setBackgroundResource(R.drawable.add_emotion_forum);
                    autoHeightLayout.showAutoView();
                    ForumUtil.hideSoftInput(this);
                    break;
                case 102:
                    emoticonButton
                            .setBackgroundResource(R.drawable.add_emotion_forum);
                    if (mChildViewPosition == FUNC_CHILD_VIEW_IMAGE) {
                        autoHeightLayout.hideAutoView();
                    } else {
                        show(FUNC_CHILD_VIEW_IMAGE);
                    }
                    break;
                default:
                    break;
            }
            // Only the collapsed bar's photo button inserts the punch card, the same as tapping
            // the reply text.
            if (id == R.id.iv_photo) {
                insertPunchCardText();
            }

        } else if (id == R.id.iv_empty_add_image) {
            EventManager.getInstance().logEvent(EVENT_TAG.INCERT_PIC_CLICK, "4");
            // Picking an image requires mounted external storage; otherwise a toast is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showPhotoChoiceDialog();
            } else {
                Toast.makeText(this, getString(R.string.rc_nosdcardOrProtocted),
                        Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.btn_local_photo) {
            if (photoChoiceDialog != null && photoChoiceDialog.isShowing()) {
                photoChoiceDialog.dismiss();
            }
            // The ids of the real images already chosen go to the picker with the limit, so it can
            // start from the current selection.
            ArrayList<Long> selectedIdList = new ArrayList<Long>();
            for (ImageInfo selectedImage : selectedImages) {
                if (selectedImage.type != 1) {
                    selectedIdList.add(selectedImage.id);
                }
            }
            Intent select = new Intent(this, ChoicePhotosActivity.class);
            select.putExtra("image_limit", picNumLimit);
            select.putExtra("select_image_id", selectedIdList);
            startActivityForResult(select, SELECT_IMAGE);
        } else if (id == R.id.btn_take_photo) {
            if (photoChoiceDialog != null && photoChoiceDialog.isShowing()) {
                photoChoiceDialog.dismiss();
            }
            ForumUtil.openCamera(TopicSquareActivity.this, 0);
        } else if (id == R.id.btn_cancle) {
            if (photoChoiceDialog != null && photoChoiceDialog.isShowing()) {
                photoChoiceDialog.dismiss();
            }
        } else if (id == R.id.sendBtn) {
            // Sending checks network, non-empty text and login, in that order, so images without
            // text can't be sent.
            if (!DeviceUtil.isNetworkConnected()) {
                ToastUtil.showResMessage(this, R.string.network_exception, Toast.LENGTH_LONG);
                return;
            }
            if (!isRecommendCoterie) {
                EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_BTN_SEND, "1");
            }
            if (commentEditText.getText() == null || TextUtils.isEmpty(commentEditText.getText().toString())) {
                ToastUtil.showResMessage(getApplicationContext(), R.string.content_is_empty, Toast.LENGTH_SHORT);
            } else {
                if (ForumUtil.isSnsLogin()) {
                    new SendCommentTask(ThreadPriority.NORMAL).execute(ThreadType.NORMAL_THREAD);
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                } else {
                    ForumUtil.snsLogout(this);
                }
            }

        } else if (v.getId() == R.id.edit_comment0) {
            EventManager.getInstance().logEvent(EVENT_TAG.CMT_INPUT_POST, "2");
            // Tapping the collapsed bar focuses the editor, opens the keyboard and panel, adds the
            // punch card when the editor is empty, and settles the draft.
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            ForumUtil.showSoftInput(commentEditText);
            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            autoHeightLayout.showAutoView();
            insertPunchCardText();
            markDraftLoaded();
        } else if (id == R.id.iv_share) {
            if (!DeviceUtil.isNetworkConnected()) {
                ToastUtil.showResMessage(this, R.string.network_exception, Toast.LENGTH_LONG);
                return;
            }
            shareSquare();
        }
    }

    /**
     * For squareType 1 with an empty editor, fills it with today's punch-card text, drawn as one
     * image span over the whole string, and records the text. A non-empty editor is left alone.
     */
    private void insertPunchCardText() {
        if (squareType == 1 && TextUtils.isEmpty(commentEditText.getText().toString())) {
            String content = getWeatherPunchCard();
            if (!TextUtils.isEmpty(content)) {
                Bitmap bitmap = ForumUtil.createDefaultTextBitmap(content);
                SpannableString spannable = new SpannableString(content);
                spannable.setSpan(new VerticalImageSpan(this, bitmap), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                commentEditText.setText(spannable);
                commentEditText.setSelection(content.length());
                punchCardText = content;
                punchCardSet = true;
            }
        }
    }

    /**
     * On the first reply tap, a draft that belongs to another square is cleared. A matching draft
     * was already restored by initData.
     */
    private void markDraftLoaded() {
        if (!draftLoaded) {
            String squareIdInDraft = draftManager.getId();
            if (!String.valueOf(squareId).equals(squareIdInDraft)) {
                draftManager.clear();
            }
            draftLoaded = true;
        }
    }

    /**
     * Does nothing until the square info has loaded. getShareUrl reads squareInfo.id and relies on
     * this check.
     */
    private void shareSquare() {
        if (squareInfo != null) {
            shareForum(squareInfo.name, squareInfo.content, squareInfo.path);
        }
    }

    @Override
    protected String getShareUrl() {
        return "http://m.example/forum/square/" + squareInfo.id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of TopicActivity. The unsent reply for the returned topic id is stored on the
            // first matching topic in each list, so reopening that topic passes it back.
            case 184:
                if (data != null) {
                    String topicid = data.getStringExtra("input_topic_id");
                    for (int i = 0; i < normalTopics.size(); i++) {
                        if (("" + normalTopics.get(i).id).equals(topicid)) {
                            normalTopics.get(i).mInput = data.getStringExtra("input_content");
                            normalTopics.get(i).mAtInfoList = (ArrayList<AtInfo>) data.getSerializableExtra("input_at_info_list");
                            normalTopics.get(i).mImageList = (ArrayList<ImageInfo>) data.getSerializableExtra("input_image_list");
                            break;
                        }
                    }
                    for (int i = 0; i < topTopics.size(); i++) {
                        if (("" + topTopics.get(i).id).equals(topicid)) {
                            topTopics.get(i).mInput = data.getStringExtra("input_content");
                            topTopics.get(i).mAtInfoList = (ArrayList<AtInfo>) data.getSerializableExtra("input_at_info_list");
                            topTopics.get(i).mImageList = (ArrayList<ImageInfo>) data.getSerializableExtra("input_image_list");
                            break;
                        }
                    }
                }
                break;
            case AT_FRIEND:
                if (resultCode == RESULT_OK) {
                    // Once 20 mentions exist, further picks are refused with a toast.
                    if (atInfoList.size() >= 20) {
                        ToastUtil.showResMessage(this, R.string.at_more_than_limit_people, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (data != null) {
                        String nickname = data.getStringExtra("nickName");
                        String snsID = data.getStringExtra("snsId");
                        if (nickname != null && snsID != null) {
                            Bitmap atNameBitmap = ForumUtil.createAtNameBitmap(this, nickname, snsID, atInfoList);
                            // The label text is ' @' + id + ' ' under a bitmap span of the
                            // nickname, inserted at the cursor. The text watcher's
                            // more-than-three-character rule relies on this length.
                            String nickLabel = " @" + snsID + " ";
                            SpannableString spannable = new SpannableString(nickLabel);
                            spannable.setSpan(new VerticalImageSpan(this, atNameBitmap), 0, nickLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            commentEditText.getEditableText().insert(
                                    commentEditText.getSelectionStart(), spannable);
                            commentEditText.requestFocus();
                        }
                    }
                }
                break;
            case SELECT_IMAGE:
                try {
                    // Only resultCode 0 with a non-null id list proceeds. Anything else breaks out
                    // of the switch before the grid is notified. An exception is swallowed and the
                    // grid is still notified.
                    if (resultCode != 0 || data == null || data.getSerializableExtra("select_image_id") == null) {
                        break;
                    }
                    ArrayList<Long> imageIdList = (ArrayList<Long>) data
                            .getSerializableExtra("select_image_id");
                    selectedImages.clear();
                    Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    for (Long imageId : imageIdList) {
                        ImageInfo imageInfo = new ImageInfo(0, imageId);
                        // Each chosen id is looked up in MediaStore, and filePath is filled from
                        // column 8 of the picker's projection. An id with no row keeps its default
                        // path.
                        Cursor originatecursor = getContentResolver().query(images, ChoicePhotosActivity.PROJECTION_IMAGES, "_id=?", new String[]{String.valueOf(imageId)}, "_id desc");
                        if (originatecursor != null) {
                            if (originatecursor.moveToFirst()) {
                                imageInfo.filePath = originatecursor.getString(8);
                            }
                            originatecursor.close();
                        }
                        selectedImages.add(imageInfo);
                    }
                    // The placeholder is appended only below the limit.
                    if (selectedImages.size() < picNumLimit) {
                        selectedImages.add(new ImageInfo(1));
                    }
                    refreshImageSection();
                } catch (Exception e) {
                }
                imageGridAdapter.notifyDataSetChanged();
                break;
            case DEL_IMAGE:
                try {
                    if (resultCode != 0 || data == null || data.getSerializableExtra("total_iamge_id") == null) {
                        break;
                    }
                    selectedImages.clear();
                    // DEL_IMAGE returns the full remaining list, which replaces the current one.
                    selectedImages.addAll((ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id"));
                    if (selectedImages.size() < picNumLimit) {
                        selectedImages.add(new ImageInfo(1));
                    }
                    refreshImageSection();
                } catch (Exception e) {
                }
                imageGridAdapter.notifyDataSetChanged();
                break;
            case 456:
                try {
                    // Request 456 checks for a non-empty photo at a fixed DCIM path. If present,
                    // SavePhotoTask copies it under a timestamped name.
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/DCIM/Nimbus/shijing_photo.jpg");
                    if (file.exists() && file.length() > 0) {
                        new SavePhotoTask("Nimbus_" + System.currentTimeMillis() + ".jpg").execute(ThreadType.NORMAL_THREAD);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Copies that photo into the forum data directory in the background and registers it in
     * MediaStore. Then, on the main thread, it looks the photo up by path and adds it to the
     * reply. A load dialog covers the whole run.
     */
    private class SavePhotoTask extends MJAsyncTask<Void, Void, Void> {

        private String photoFileName;

        public SavePhotoTask(String photoFileName) {
            super(ThreadPriority.NORMAL);
            this.photoFileName = photoFileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadDialog();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String photoPath = Environment.getExternalStorageDirectory().toString()
                    + ForumPaths.dataDir + "/" + photoFileName;
            Cursor originatecursor = getContentResolver().query(images, ChoicePhotosActivity.PROJECTION_IMAGES, "_data=?",
                    new String[]{photoPath}, "_id desc");
            if (originatecursor != null) {
                if (originatecursor.moveToFirst()) {
                    Long imageId = originatecursor.getLong(0);
                    ImageInfo imageInfo = new ImageInfo(photoPath,
                            0, imageId);
                    // Inserted before the last entry, where the placeholder normally sits, then
                    // trimmed to the limit. Example: [a, b, placeholder] becomes [a, b, new,
                    // placeholder] and then [a, b, new]; [a, b, c] becomes [a, b, new].
                    selectedImages
                            .add((selectedImages.size() - 1) >= 0 ? selectedImages
                                            .size() - 1 : 0,
                                    imageInfo);
                    if (selectedImages.size() > picNumLimit) {
                        selectedImages.remove(selectedImages.size() - 1);
                    }
                    refreshImageSection();
                    imageGridAdapter.notifyDataSetChanged();
                }
                originatecursor.close();
            }
            dismissLoadDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception is swallowed, including one from a missing DCIM listing. onPostExecute
            // then finds no MediaStore row and only dismisses the dialog.
            try {
                // If DCIM has no folder with the expected name, the data directory is created
                // before copying.
                boolean hasMojiDir = false;
                String foldstring = Environment.getExternalStorageDirectory()
                        .toString() + "/DCIM/";
                File path = new File(foldstring);
                String[] dir = path.list();
                for (String aDir : dir) {
                    if (aDir.equalsIgnoreCase("Nimbus")) {
                        hasMojiDir = true;
                    }
                }
                if (!hasMojiDir) {
                    String foldstring1 = Environment
                            .getExternalStorageDirectory().toString()
                            + ForumPaths.dataDir;
                    File path1 = new File(foldstring1);
                    if (path1.mkdirs()) {
                        Log.d("TopicSquare", "mkdirs_success");
                    }
                }
                String newPhoto = Environment.getExternalStorageDirectory()
                        .toString() + ForumPaths.dataDir + "/" + photoFileName;
                boolean copyFile = ForumUtil.copyFile(
                        Environment.getExternalStorageDirectory() + "/DCIM/Nimbus/shijing_photo.jpg", newPhoto);
                if (copyFile) {
                    File temp = new File(newPhoto);
                    // Registers the copy with its name, time, JPEG type, path and size, so the
                    // query by _data in onPostExecute can find it.
                    ContentValues image = new ContentValues(6);
                    image.put(MediaStore.Images.Media.TITLE, temp.getName());
                    image.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis());
                    image.put(MediaStore.Images.Media.DATE_TAKEN, temp.lastModified());
                    image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    image.put(MediaStore.Images.Media.DATA, temp.getAbsolutePath());
                    image.put(MediaStore.Images.Media.SIZE, temp.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                }

            } catch (Exception e) {
            }
            return null;
        }
    }


    /**
     * Builds a fresh dialog on each call and keeps the latest one in photoChoiceDialog, whose
     * buttons report to onClick. The width is a fixed fraction of the screen width.
     */
    private void showPhotoChoiceDialog() {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View mDetailView = layoutInflater.inflate(R.layout.dialog_take_photo,
                null);
        TextView btn_local_photo = (TextView) mDetailView.findViewById(R.id.btn_local_photo);
        TextView btn_take_photo = (TextView) mDetailView.findViewById(R.id.btn_take_photo);
        TextView btn_cancle = (TextView) mDetailView.findViewById(R.id.btn_cancle);
        btn_local_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

        photoChoiceDialog = new Dialog(this, R.style.Common_dialog_windows);
        photoChoiceDialog.setContentView(mDetailView);
        photoChoiceDialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windows = photoChoiceDialog.getWindow()
                .getAttributes();
        windows.width = (int) (DeviceUtil.getScreenWidth() * 0.7361111f);
        photoChoiceDialog.show();

    }

    /**
     * Creates the upload dialog, which can't be cancelled, and its progress arc once, then reuses
     * them.
     */
    private void showUploadDialog() {
        if (null == uploadDialog) {
            uploadDialog = new Dialog(this, R.style.dialog);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vDialogUpload = mInflater.inflate(R.layout.upload_dialog, null);
            uploadProgress = (ArcProcess) vDialogUpload.findViewById(R.id.arcprocess);
            uploadDialog.setContentView(vDialogUpload);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    /**
     * Ends a send: clears mIsSending, resets the arc, dismisses the dialog and, when asked, toasts
     * the upload error.
     */
    private void hideUploadDialog(boolean showDialog) {
        mIsSending = false;
        if (uploadProgress != null) {
            uploadProgress.setAngle(0);
        }
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        if (showDialog) {
            ToastUtil.showResMessage(getApplicationContext(), R.string.sns_upload_image_exception, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A long press on a row opens the topic action menu. Returning true means no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
            TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
            TopicMenuHelper.showTopicActionDialog(this, topic.sns_id, topic.is_moderator, false, ""
                    + topic.id, "" + squareId, false, new TopicMenuHelper.TopicActionListener() {
                @Override
                public void onReply() {
                }

                @Override
                public void onDeleteSuccessListener(String topicId) {
                    // A successful delete removes every entry with that id from topTopics and
                    // normalTopics, stepping back after each removal, and redraws.
                    long deletedTopicId = Long.parseLong(topicId);
                    for (int i = 0; i < topTopics.size(); i++) {
                        if (topTopics.get(i).id == deletedTopicId) {
                            topTopics.remove(i);
                            i -= 1;
                        }
                    }
                    for (int i = 0; i < normalTopics.size(); i++) {
                        if (normalTopics.get(i).id == deletedTopicId) {
                            normalTopics.remove(i);
                            i -= 1;
                        }
                    }
                    topicAdapter.notifyDataSetChanged();

                }
            });
        }
        return true;
    }

    /**
     * Back reaches here only when the panel was already closed (see dispatchKeyEvent). The draft
     * is saved before the superclass handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSquareDraft();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Before the square info has ever loaded, no network shows the retry view, while a working
     * network is treated as a deleted square and the finishing dialog is shown. Once it has
     * loaded, only a toast appears.
     */
    protected void showLoadError() {
        if (squareInfo == null && statusLayout != null) {
            if (!DeviceUtil.isNetworkConnected()) {
                statusLayout.showErrorMessage(getString(R.string.no_network));
            } else {
                statusLayout.showContentView();
                showErrorMessage(getString(R.string.theme_has_delete));
            }
        } else {
            ToastUtils.showShortToastRes(R.string.network_exception);
        }
    }

    // 首次进入时显示分享引导
    private void hideLoading() {
        // Shows the full-screen share guide once. The preference is marked read before showing,
        // and a tap anywhere on the guide dismisses it.
        if (forumPrefer.isTopicSquareGuideUpdated()) {
            forumPrefer.markTopicSquareGuideRead();
            View guideView = LayoutInflater.from(this).inflate(R.layout.topic_square_user_guide, null);
            final Dialog guideDialog = new Dialog(this, R.style.Dialog_Fullscreen);
            ((RelativeLayout) guideView.findViewById(R.id.rl_topic_share_user_guide))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (guideDialog != null) {
                                guideDialog.dismiss();
                            }
                        }
                    });
            ForumUtil.loadImageRes((ImageView) guideView.findViewById(R.id.iv_user_guide_reply),
                    R.drawable.ic_forum_suqare_share);
            guideDialog.setContentView(guideView);
            WindowManager.LayoutParams attributes = guideDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            guideDialog.setCanceledOnTouchOutside(true);
            if (!isFinishing()) {
                guideDialog.show();
            }
        }
    }

    /**
     * Posts a new topic. onPreExecute gathers the real images and shows progress, doInBackground
     * uploads them one by one, and onPostExecute sends NewTopicRequest with the uploaded image
     * info or reports failure.
     */
    private class SendCommentTask extends MJAsyncTask<Void, Integer, Integer> {

        /**
         * Collects 'path,width,height' for each image, joined by ';', for example
         * 'a.jpg,640,480;b.jpg,800,600'.
         */
        private String uploadedImageInfo = "";
        private int progressPercent;
        private List<ImageInfo> imagesToUpload = new ArrayList<ImageInfo>();

        public SendCommentTask(ThreadPriority priority) {
            super(priority);
        }

        @Override
        protected void onPreExecute() {
            mIsSending = true;
            // Only type-0 entries are uploaded. They are gathered into this task's own list before
            // the upload starts.
            for (ImageInfo imageInfo : selectedImages) {
                if (imageInfo.type == 0) {
                    imagesToUpload.add(imageInfo);
                }
            }
            if (imagesToUpload.size() > 0) {
                if (uploadDialog == null) {
                    showUploadDialog();
                } else if (!uploadDialog.isShowing()) {
                    uploadDialog.show();
                }
                if (uploadProgress != null) {
                    uploadProgress.setAngle(0);
                }
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Progress reaches the arc through the handler as message 10, with the value in arg1.
            Message msg = uiHandler.obtainMessage(10);
            msg.arg1 = progress[0];
            uiHandler.sendMessage(msg);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;
            try {
                long time = System.currentTimeMillis();
                if (imagesToUpload.size() != 0) {
                    for (int i = 0; i < imagesToUpload.size(); i++) {
                        // Share of the images finished before this one: with three images, 0, 33
                        // and 66.
                        progressPercent = (int) (((float) i / imagesToUpload.size()) * 100);
                        // Every image is compressed into the same file, then uploaded and measured
                        // before the next iteration overwrites it.
                        ForumUtil.compressImage(imagesToUpload.get(i).filePath, ForumPaths.forumImagePath);

                        FileUploadRequest request = new FileUploadRequest(new File(ForumPaths.forumImagePath), "http://ugcup.example/share/mqup");
                        okhttp3.Response response = request.execute();

                        // A non-200 status, or a reply that doesn't end in .jpg, stops the loop
                        // with 1000. Exceptions give 1001. 1099 means every image, possibly none,
                        // was uploaded.
                        if (response.code() != 200) {
                            response.close();
                            return 1000;
                        }
                        String path = ForumUtil.trimToEmpty(response.body().string());
                        if (!path.endsWith(".jpg")) {
                            return 1000;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads the compressed image's size without loading
                        // its pixels.
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(ForumPaths.forumImagePath, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // The last entry gets no trailing ';'.
                        if (i != imagesToUpload.size() - 1) {
                            uploadedImageInfo += path + "," + width + "," + height + ";";
                        } else {
                            uploadedImageInfo += path + "," + width + "," + height;
                        }
                    }
                }
                result = 1099;
            } catch (Exception e) {
                result = 1001;

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A result that arrives after the activity is destroyed is dropped without sending.
            if (isDestroyed) {
                return;
            }
            if (result == 1099) {
                sendComment(uploadedImageInfo);
            } else {
                if (!isRecommendCoterie) {
                    EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "1");
                }
                hideUploadDialog(true);
            }
        }

        private void sendComment(String uploadedImageInfo) {
            try {
                // The load dialog is used only for text-only posts; with images the upload dialog
                // is already showing.
                if (imagesToUpload.size() == 0) {
                    showLoadDialog();
                }
                String sns_content = commentEditText.getText().toString();
                // Mention ids in the text are replaced with nicknames for the content, while sids
                // carries the mentioned ids whenever any mentions exist.
                String content = ForumUtil.replaceAtSnsIdsWithNicks(sns_content, atInfoList);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("forum_id", String.valueOf(ForumUtil.getCurrentCityId()));
                params.put("square_id", String.valueOf(squareId));
                params.put("content", content);
                params.put("type", "1");
                if (!TextUtils.isEmpty(uploadedImageInfo)) {
                    params.put("image_info", uploadedImageInfo);
                }
                if (atInfoList != null && atInfoList.size() > 0) {
                    params.put("sids", ForumUtil.extractAtSnsIds(sns_content, atInfoList));
                }

                NewTopicRequest request = new NewTopicRequest(params);
                request.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Success clears the saved draft and the editor and starts a list refresh.
                        draftManager.clear();
                        dismissLoadDialog();
                        resetEditorAndRefresh();
                        mIsSending = false;
                        if (!isRecommendCoterie) {
                            EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_CMT_SUCCEED, "1");
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (!isRecommendCoterie) {
                            EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "1");
                        }
                        dismissLoadDialog();
                        // Failure keeps the typed text and images, so the user can send again.
                        hideUploadDialog(false);
                        mIsSending = false;
                    }
                });
            } catch (Exception e1) {
                ToastUtil.showResMessage(TopicSquareActivity.this.getApplicationContext(), R.string.sns_upload_imageinfo_failed, Toast.LENGTH_SHORT);
                hideUploadDialog(false);
            }
        }

        /**
         * Restores the empty reply state (a single placeholder, empty text and the hint) and
         * recycles the mention bitmaps. It then starts a list refresh and runs the credit task for
         * posting a topic.
         */
        private void resetEditorAndRefresh() {
            if (uploadProgress != null) {
                uploadProgress.setAngle(0);
            }
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
            selectedImages.clear();
            selectedImages.add(new ImageInfo(1));
            refreshImageSection();
            commentEditText.setText("");
            replyText.setText(R.string.topic_thinking);
            if (atInfoList != null && atInfoList.size() > 0) {
                ForumUtil.recycleAtBitmaps(atInfoList);
            }
            imageGridAdapter.notifyDataSetChanged();
            pullToRefreshContainer.startRefresh();
            //发布话题活动
            CreditTaskHelper.executeTask(TopicSquareActivity.this, CreditTaskType.PARTICIPATE_MOQUAN_TOPIC, null, true);
        }
    }

    /**
     * Static and holding only a weak reference, so queued progress messages don't keep the
     * activity in memory. Messages that arrive after it has been collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<TopicSquareActivity> activityRef;

        public ActivityHandler(TopicSquareActivity activity) {
            activityRef = new WeakReference<TopicSquareActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopicSquareActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 10:
                        if (activity.uploadProgress != null) {
                            activity.uploadProgress.setAngle(msg.arg1);
                        }
                        break;
                }
            }
        }
    }
}
