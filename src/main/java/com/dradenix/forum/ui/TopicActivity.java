/*
 * Shows one forum topic with its comments and a reply composer, and handles the praise, collect,
 * share and moderator actions for it. Setup methods build the views and read the intent, and the
 * first onResume starts the pull container refreshing. Its refresh listener loads the topic
 * through loadTopic, whose success calls loadComments; later refreshes load only comment pages.
 * The paging fields (orderMode, currentPage, lastPage, totalPages, requestPage) decide which page
 * each request asks for, and handleCommentList merges each response into the comments list that
 * TopicCommentAdapter displays. The composer keeps text in mEditContent1, pictures in imageList
 * and mentions in atInfoList; submitComment uploads pictures on a worker before postComment sends
 * the comment, and handleBack saves unsent input as a draft that restoreDraft brings back.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

import com.dradenix.badge.BadgeView;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.draft.TopicDraft;
import com.dradenix.forum.util.AnimationUtil2;
import com.dradenix.forum.util.ForumPaths;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.util.ToastUtil;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.CollectTopicRequest;
import com.dradenix.http.community.CommentNewRequest;
import com.dradenix.http.community.CreamTopicRequest;
import com.dradenix.http.community.DelCommentRequest;
import com.dradenix.http.community.DelTopicRequest;
import com.dradenix.http.community.HostCommentRequest;
import com.dradenix.http.community.ImageCommentRequest;
import com.dradenix.http.community.NewCommentRequest;
import com.dradenix.http.community.PraiseCommentRequest;
import com.dradenix.http.community.TopTopicRequest;
import com.dradenix.http.community.TopicDetailRequest;
import com.dradenix.http.community.TopicPraiseRequest;
import com.dradenix.http.community.UnCollectTopicRequest;
import com.dradenix.http.community.UncreamTopicRequest;
import com.dradenix.http.community.UntopTopicRequest;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.http.mqn.entity.TopicCommentList;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.mqn.entity.TopicNewComment;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.sharemanager.ShareManager;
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
 * Receives long presses on list rows through onItemLongClick. View clicks from the header, the
 * composer, the menus and the dialogs are all registered with this activity and are routed through
 * the single onClick below by view id.
 */
public class TopicActivity extends ForumShareBaseActivity implements OnItemLongClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * showImageSourceDialog uses SELECT_IMAGE for the album picker. onActivityResult also accepts
     * DEL_IMAGE, whose result carries a complete replacement image list.
     */
    public static final int SELECT_IMAGE = 678;
    public static final int DEL_IMAGE = 679;

    /**
     * Request code for the friend picker opened by the @ button; its result inserts a mention span
     * into the reply field.
     */
    public static final int AT_FRIEND = 677;

    public static final int TOPCIC_DETAIL = 2;


    public static final String CAN_NOT_DELETE = "can_not_delete";//不可删除博文
    public static final String FROM_ROOT = "from_root";
    public static final String COME_FROM_FAV = "come_from_fav";//从收藏列表切换
    public static final String FROM = "from";
    /**
     * TOPIC_DELETE and INPUT_TOPIC_ID are returned when the header menu deletes the topic.
     * handleBack returns INPUT_CONTENT, INPUT_TOPIC_ID, INPUT_IMAGE_LIST and INPUT_AT_INFO_LIST so
     * the caller can hand unsent input back through startMe, which writes the same keys that
     * initData reads.
     */
    public static final String TOPIC_DELETE = "topic_delete";//返回key 删除博文
    public static final String INPUT_CONTENT = "input_content";//输入内容
    public static final String INPUT_TOPIC_ID = "input_topic_id";//博文id
    public static final String INPUT_AT_INFO_LIST = "input_at_info_list";//@信息
    public static final String INPUT_IMAGE_LIST = "input_image_list";//图片列表

    /**
     * Values compared with mChildViewPosition and passed to show(int): 0 reveals the emotion panel
     * and 1 the image panel in the function area under the reply bar. show switches on the literal
     * labels 0 and 1, so the two must match these values.
     */
    public static int FUNC_CHILD_VIEW_EMOTICON = 0;
    public static int FUNC_CHILD_VIEW_IMAGE = 1;

    // 相关UI定义
    private PullToFreshContainer pullContainer;
    private ListView commentList;
    private ImageButton praiseButton;

    private TextView commentNumView;
    private TextView lookNumView;
    private TextView coterieView;
    private TextView comeFromView;
    private TextView coterieNameView;
    private RelativeLayout emptyView;
    private RelativeLayout replyBar;
    private RoundImageView faceView;
    private LinearLayout praiseLayout;

    private ImageView praiseIcon;
    private ImageView rankIcon;
    private ImageView emptyImageView;
    private ImageView returnTopButton;
    private ImageView photoButton;
    private FrameLayout praiseFrame;
    private FrameLayout menuFrame;
    private GridView imageGrid;

    private TextView praiseNumView;
    private TextView rankNameView;
    private TextView titleView;
    private TextView topicTagView;
    private TextView nameView;
    private TextView contentView;
    private TextView locationView;
    private LinearLayout imageContainer;
    private ImageView imageView0;
    private ImageView imageView1;
    private ImageView imageView2;
    /**
     * Last panel index passed to show(int). It is -1 until the first call, so neither
     * FUNC_CHILD_VIEW value matches and the emoticon and photo buttons take their branches that
     * open a panel.
     */
    public int mChildViewPosition = -1;
    private TopicCommentAdapter commentAdapter;
    private TextView infoView;
    private CheckBox hostCheckBox;
    private CheckBox imageCheckBox;
    private ImageGridAdapter imageAdapter;
    /**
     * The two states of the bottom bar. The collapsed bar holds mEditContent0, a plain TextView
     * preview, and the expanded bar holds the editable mEditContent1. setReplyMode swaps them, and
     * when the keyboard hides, the preview takes the typed text or falls back to the placeholder
     * string.
     */
    public LinearLayout replyBarBeforeClick;
    public LinearLayout replyBarAfterClick;
    private TextView replyText;
    public TextView mEditContent0;
    public EditText mEditContent1;
    /**
     * Shows the topic's comment count next to the preview; it is hidden whenever the preview holds
     * typed text instead of the placeholder.
     */
    public TextView mComment_num;
    private Button sendButton0;
    private Button sendButton1;
    private ImageButton emoticonButton;
    private ImageButton atButton;
    private ImageButton replyCancelButton;
    private TextView timeView;
    private View joinActivityView;
    private RelativeLayout emotionLayout;
    private EmotionFragment emotionFragment;
    private LinearLayout emptyImageLayout;
    private LinearLayout currentImageLayout;
    private AutoHeightLayout autoHeightLayout;
    private LinearLayout imagesLayout;
    /**
     * Receives message 100, posted with a 200 ms delay from the long-press menu and the topic
     * menu; ReplyHandler then calls setReplyMode(true).
     */
    private ReplyHandler replyHandler = null;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private ImageView guideKnowImage;
    private MJMultipleStatusLayout statusLayout;
    private BadgeView badgeView;
    private FrameLayout footFuncLayout;

    /**
     * Footer icons for an empty and a non-empty list, loaded on first use in handleCommentList and
     * reused afterwards.
     */
    private Drawable noCommentDrawable;
    private Drawable noMoreCommentDrawable;

    // 数据相关的参数
    private Topic topic;

    /**
     * Set to the same object as topic when loadTopic succeeds. handleLoadError uses a null value
     * to tell a failed first load, which changes the status layout, from a later failure, which
     * only shows a toast.
     */
    private Topic detailTopic;
    /**
     * Taken from the deep link's topic_id query parameter or from the topic_id extra. It is sent
     * with every topic, comment, praise and moderation request and is compared with the draft's
     * id.
     */
    private String topicId = "";
    private boolean fromDeepLink;
    private InputMethodManager inputMethodManager;
    /**
     * True until the first onResume, which clears it and starts the initial refresh; onRefresh
     * logs the pull event only for refreshes after that.
     */
    private boolean isFirstResume = true;
    private int slideCount;
    private EventManager statistics;

    /**
     * 页面布局方式，1 为从第一页加载到最后一页，2位从最后一页加载到第一页
     */
    private int orderMode = 1;
    /**
     * 页面过滤方式：1 普通加载，2 只看楼主，3 只看有图评论，4 只看楼主有图评论
     */
    private int commentFilter = 1;
    /**
     * 下次请求在刷新操作时候需要重置
     */
    private boolean needReload;
    /**
     * topic数据是否加载完成，第一次刷新的时候，先加载topic
     */
    protected boolean topicLoaded;
    /**
     * 本次刷新是否从第一页重新加载
     */
    private boolean refreshFromFirstPage;
    /**
     * With orderMode 1, currentPage is the lowest page loaded so far, and a refresh asks for the
     * page before it; with orderMode 2 a refresh asks for the page after it. For example, once
     * page 3 has loaded, currentPage is 3 and the next pull requests max(3 - 1, 1) = 2.
     */
    private int currentPage = 1;
    /**
     * Comments per page. It is sent as page_length and used for floor numbers, the page count and
     * end detection, where a page shorter than this ends paging in orderMode 1.
     */
    private int pageLength = 20;
    /**
     * Counts scroll-triggered loads; the slide statistics event reports it capped at 3.
     */
    private int slideScrollCount = 0;

    /**
     * The page most recently added at the far end by scrolling. Load-more in orderMode 1 asks for
     * lastPage + 1 up to totalPages, and in orderMode 2 for lastPage - 1 down to 1.
     */
    private int lastPage = 1;
    /**
     * Recomputed from comment_count in handleCommentList. It stays 1 until a response carries a
     * non-zero count, so until then load-more in orderMode 1 keeps asking for min(lastPage + 1, 1)
     * = 1.
     */
    private int totalPages = 1;
    /**
     * Parsed server total of comments, used for the page count in the jump dialog and in its OK
     * handler.
     */
    private int commentCount;
    /**
     * Sent as type with the topic detail request: 2 by default, 1 when the page is opened with the
     * favourites extra, and 3 when a square_id extra is present.
     */
    private int topicSource = 2;
    /**
     * Set once a response shows the far end was reached, and the footer then switches to its
     * no-more state. A refresh of the first page clears it again; onScroll stops load-more while
     * it is set.
     */
    private boolean isCommentsEnd;
    /**
     * True from loadComments until a success or failure callback clears it. The scroll handlers
     * skip load-more while it is set, so the same page is not requested twice.
     */
    private boolean loadingComments;
    /**
     * The adapter's backing list, handed to TopicCommentAdapter in initViews; every change to it
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<TopicComment> comments = new ArrayList<TopicComment>();

    /**
     * Page of the request in flight. loadComments writes it before sending, and each success
     * callback restores the page it captured, because fillFloors and handleCommentList read this
     * field and another request may have changed it in between.
     */
    private int requestPage;
    /**
     * Last visible row at the previous idle state. Moving to a smaller position logs the pull
     * event and moving to a larger one logs the slide event.
     */
    private int lastVisiblePos;

    /**
     * Mentions inserted into the reply, at most 20 (checked in onActivityResult). Entries are
     * pruned after multi-character deletions, sent as sids with the comment, and saved with
     * drafts.
     */
    private ArrayList<AtInfo> atInfoList = new ArrayList<AtInfo>();
    private boolean fromRoot;
    /**
     * When true, the more menu hides the delete entry even for moderators.
     */
    private boolean canNotDelete;
    /**
     * Value of the from extra, or -1 when it is absent; a value of 3 adds theme statistics events
     * on send, success and failure.
     */
    private int fromSource;

    /**
     * Views of the top/untop entry in the latest more menu. They stay null until showMoreMenu
     * first runs, and topTopic and untopTopic update them after a success.
     */
    private ImageView topIcon;
    private TextView topText;
    /**
     * Input field of the jump dialog. Its LengthFilter(9) allows at most nine digits, and
     * 999999999 still fits an int, so parseInt in the OK branch cannot overflow.
     */
    private EditText pageInputEdit;
    private Dialog jumpPageDialog;
    /**
     * Latest more-menu dialog; each menu handler dismisses it, if it is still showing, before
     * acting.
     */
    private Dialog moreMenuDialog;
    /**
     * Set by the page_no and page_seat extras. The first comment response clears it and scrolls to
     * scrollSeat, a list position that counts the header row as position 0.
     */
    private boolean pendingScroll;
    private int scrollSeat;
    /**
     * When not null, every onActivityResult is forwarded to it before the request codes are
     * checked.
     */
    private ShareManager shareManager2;
    /**
     * Forum id of the topic's location. It is set only when the topic has an address and is passed
     * to the city topic list from the location link.
     */
    private String forumId;
    /**
     * Stores one unsent reply together with its topic id. handleBack writes it, restoreDraft reads
     * it when the ids match, loadDraft clears it when it belongs to another topic, and a
     * successful post clears it.
     */
    private TopicDraft draftManager;
    /**
     * Reply pictures: entries of type 0 are chosen pictures and an entry of type 1 is the add
     * tile. Paths that rebuild the list append one add tile at the end while fewer than
     * picNumLimit pictures are chosen, so two pictures make three entries and three pictures make
     * three.
     */
    private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
    /**
     * Unsent text passed in through INPUT_CONTENT. When it is not empty, it fills both reply views
     * with mention spans built from atInfoList.
     */
    private String initialContent;
    private ForumPrefer forumPrefer;
    /**
     * Makes the check in loadDraft run only once per activity instance.
     */
    private boolean draftLoaded;
    /**
     * Maximum number of chosen pictures. It is sent to the picker as image_limit and decides
     * whether an add tile is appended.
     */
    public int picNumLimit = 3;
    /**
     * Side length of each thumbnail tile, computed in setupContent.
     */
    private int imageWidth;
    /**
     * Stamped in onStart and onResume and read in onStop.
     */
    private long resumeTime;


    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_topic);
        // When DeviceUtil asks for a keyboard resizer, Android 4.4.4 devices with a navigation bar
        // get pan mode instead, and every other release gets a SoftKeyboardResizer on this
        // activity.
        if (DeviceUtil.needsKeyboardResizer()) {
            if (android.os.Build.VERSION.RELEASE.equals("4.4.4") && DeviceUtil.hasNavigationBar(this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            } else {
                new SoftKeyboardResizer(this);
            }

        }
        // Three tiles share the screen width after 42 dp of padding. On a 1080 px screen at
        // density 3 this gives (1080 - 126) / 3 = 318 px per tile.
        imageWidth = (int) ((DeviceUtil.getScreenWidth() - 42 * ResourceUtil.getDensity()) / 3);
        forumPrefer = ForumPrefer.getInstance();
        statistics = EventManager.getInstance();
        draftManager = new TopicDraft();
    }

    /**
     * Stamped in onResume. onPause logs the current time minus this value as the stay time, so a
     * resume at 10000 ms and a pause at 70000 ms logs 60000.
     */
    private long pauseTime;
    /**
     * Set in onDestroy. Network and task callbacks return early when it is set, so they skip view
     * work for a destroyed page.
     */
    private boolean destroyed8;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed8 = true;
    }


    /**
     * @param context
     * @param item
     * @param fromRoot
     */
    public static void startMe(Context context, TopicList.Topic item, boolean fromRoot) {
        // Carries the list item's id plus any text, mentions and pictures the user left unsent for
        // it, so initData can refill the composer; the three input keys are the ones handleBack
        // returns.
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("topic_id", item.id);
        intent.putExtra(FROM_ROOT, fromRoot);
        intent.putExtra(INPUT_CONTENT, item.mInput);
        intent.putExtra(INPUT_AT_INFO_LIST, item.mAtInfoList);
        intent.putExtra(INPUT_IMAGE_LIST, item.mImageList);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Created first because the long-press menu and the topic menu post delayed messages to
        // it.
        replyHandler = new ReplyHandler(this);
        initTitleViews();
        // The right side of the title bar comes from its own layout. Its more button reports to
        // onClick, which opens showMoreMenu.
        View titleRightView = LayoutInflater.from(this).inflate(R.layout.topic_menu, null);
        menuFrame = (FrameLayout) titleRightView.findViewById(R.id.fl_setting_more_layout);
        FrameLayout moreMenu = (FrameLayout) titleRightView.findViewById(R.id.fl_voice_setting_more_selection);
        moreMenu.setOnClickListener(this);
        addTitleBarView(titleRightView);

        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // The page shows the loading state until loadTopic succeeds or until handleLoadError picks
        // the error or content view.
        statusLayout.showLoading();
        guideLayout = (RelativeLayout) findViewById(R.id.rl_topic_user_guide_collect);
        guideImage = (ImageView) findViewById(R.id.iv_user_guide_image);
        guideKnowImage = (ImageView) findViewById(R.id.iv_user_guide_know);

        imagesLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
        footFuncLayout = (FrameLayout) findViewById(R.id.fl_foot_func);
        joinActivityView = findViewById(R.id.join_activity);
        emotionLayout = (RelativeLayout) findViewById(R.id.rl_emotion);
        emptyImageLayout = (LinearLayout) findViewById(R.id.ll_empty_add_image);
        currentImageLayout = (LinearLayout) findViewById(R.id.ll_current_image_layout);
        emptyImageView = (ImageView) findViewById(R.id.iv_empty_add_image);
        // Gives the empty add-image button the same fixed square size as the grid tiles.
        setFixedImageSize(emptyImageView, imageWidth, imageWidth);

        imageGrid = (GridView) findViewById(R.id.gv_comment_image);
        // Seeds the add tile so the grid has a slot for adding pictures before any are chosen.
        imageList.add(new ImageInfo(1));
        imageAdapter = new ImageGridAdapter(this, imageList, imageWidth, 2);
        imageGrid.setAdapter(imageAdapter);

        emptyInfoView = (TextView) findViewById(R.id.tv_empty_info);
        // Text beside the empty add button, built from a prefix string, a count of 0 and a suffix
        // string.
        emptyInfoView.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + "0" + ResourceUtil.getString(R.string.topic_comment_image_pager));
        infoView = (TextView) findViewById(R.id.tv_info);

        hostCheckBox = (CheckBox) findViewById(R.id.cb_host_comment);

        imageCheckBox = (CheckBox) findViewById(R.id.cb_image_comment);
        coterieNameView = (TextView) findViewById(R.id.tv_coterie_name);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        commentList = (ListView) findViewById(R.id.listview);
        returnTopButton = (ImageView) findViewById(R.id.iv_return_top);

        pullContainer = (PullToFreshContainer) findViewById(R.id.topicpulltofresh);
        initLoadMoreView();
        // The topic itself is drawn in a header row above the comments. Its views are looked up in
        // this inflated header rather than in the activity layout; praiseButton is the exception
        // and comes from the activity layout.
        LinearLayout topicTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.topic_header, null);
        faceView = (RoundImageView) topicTopView.findViewById(R.id.riv_face);

        rankIcon = (ImageView) topicTopView.findViewById(R.id.iv_rank_icon);
        rankNameView = (TextView) topicTopView.findViewById(R.id.tv_rank_name);
        titleView = (TextView) topicTopView.findViewById(R.id.tv_header_topic_title);
        topicTagView = (TextView) topicTopView.findViewById(R.id.tv_tag_name);
        nameView = (TextView) topicTopView.findViewById(R.id.tv_name);
        contentView = (TextView) topicTopView.findViewById(R.id.tv_content);
        timeView = (TextView) topicTopView.findViewById(R.id.tv_time);
        imageContainer = (LinearLayout) topicTopView.findViewById(R.id.ll_image);
        praiseLayout = (LinearLayout) topicTopView.findViewById(R.id.ll_topic_praise);
        praiseButton = (ImageButton) findViewById(R.id.praiseBtn);
        praiseFrame = (FrameLayout) topicTopView.findViewById(R.id.fl_topic_praise);
        locationView = (TextView) topicTopView.findViewById(R.id.tv_location);
        praiseIcon = (ImageView) topicTopView.findViewById(R.id.iv_topic_praise);
        praiseNumView = (TextView) topicTopView.findViewById(R.id.tv_topic_praise_num);
        lookNumView = (TextView) topicTopView.findViewById(R.id.tv_look_num);
        commentNumView = (TextView) topicTopView.findViewById(R.id.tv_comment_num);
        comeFromView = (TextView) topicTopView.findViewById(R.id.come_from);
        coterieView = (TextView) topicTopView.findViewById(R.id.coterie_name);
        // Neutral praise state (not praised, 0 people, no animation) until the topic arrives.
        updatePraiseState(false, 0, false);
        commentList.setDivider(null);
        commentList.setDividerHeight(0);
        commentList.setSelector(R.color.transparent);
        // Adds one header before the comments and the load-more footer after them. ListView wraps
        // the adapter for these rows, and for them onItemLongClick receives an id of -1.
        commentList.addHeaderView(topicTopView);
        commentList.addFooterView(loadMoreLayout);


        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);

        // The emotion and image panels live in footFuncLayout, which autoHeightLayout shows and
        // hides through showAutoView and hideAutoView.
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
        // Emotions picked in the fragment go straight into the editable reply field.
        emotionFragment.setEditText(mEditContent1);

        sendButton1 = (Button) findViewById(R.id.sendBtn1);
        sendButton0 = (Button) findViewById(R.id.sendBtn0);
        photoButton = (ImageView) findViewById(R.id.iv_photo);

        // Badge on the photo button that refreshImageCount fills with the count of chosen
        // pictures.
        badgeView = new BadgeView(this, photoButton);
        replyBar = (RelativeLayout) findViewById(R.id.replyBar);
        replyText = (TextView) findViewById(R.id.replyText);
        replyCancelButton = (ImageButton) findViewById(R.id.replyCancleBtn);
        commentAdapter = new TopicCommentAdapter(comments, this);
        // setFriction exists only from API 11, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            commentList.setFriction(0.02f);
        }
        // Below Android N, a layout listener hands the root view height to autoHeightLayout once
        // and then removes itself, so later layouts do not update it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            final FrameLayout frameLayout = ((FrameLayout) findViewById(android.R.id.content));
            final View contentView = frameLayout.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = contentView.getRootView().getHeight();
                    autoHeightLayout.setContentHeight(height);
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        // Tapping the list background asks for the next page, just as scrolling to the end does.
        findViewById(R.id.fl_list_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                loadComments(false, false);

            }
        });

    }

    @Override
    protected void initEvent() {
        Log.d("topic_log", "initEvent:");
        // Every listener registered with this activity reports to onClick, which dispatches by
        // view id.
        praiseLayout.setOnClickListener(this);
        emptyImageView.setOnClickListener(this);
        commentList.setOnItemLongClickListener(TopicActivity.this);
        emoticonButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        sendButton1.setOnClickListener(this);
        sendButton0.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        returnTopButton.setOnClickListener(this);
        topicTagView.setOnClickListener(this);
        mEditContent0.setOnClickListener(this);
        mComment_num.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        faceView.setOnClickListener(this);
        joinActivityView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        // After the first layout, the expanded reply bar is hidden so the page opens with the
        // collapsed bar; the listener removes itself so it runs once.
        mEditContent0.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d("topic_log", "onGlobalLayout : " + mEditContent1.getScrollY());
                        replyBarAfterClick.setVisibility(View.GONE);
                        mEditContent0.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                });
        pullContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Only refreshes after the first resume are counted as user pulls.
                if (!isFirstResume ) {
                    statistics.logEvent(EVENT_TAG.POST_UPDATE_PULL);
                }

                // Until the topic has loaded, a refresh reloads the topic, and the success of
                // loadTopic then fetches comments; needReload is cleared because that path does
                // not use it.
                if (!topicLoaded) {
                    needReload = false;
                    loadTopic();

                } else {
                    // After a filter or order change, needReload makes this refresh empty the list
                    // first (needEmptyList true). Plain pulls keep the loaded comments and add the
                    // previous page.
                    if (needReload) {
                        needReload = false;
                        Log.d("topic_log", "loadTopicComment(true, true)");
                        loadComments(true, true);
                    } else {
                        Log.d("topic_log", "loadTopicComment(true, false)");
                        loadComments(true, false);
                    }
                }

            }

            @Override
            public void onPullReset() {
            }
        });

        commentList.setOnScrollListener(new OnScrollListener() {
            private boolean scrolledToBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a drag closes the emotion or image panel and resets the emoticon icon.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (autoHeightLayout.isAutoViewShowing()) {
                        autoHeightLayout.hideAutoView();
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    }
                }

                // On idle or fling, the list asks for more when the last row was fully on screen
                // at the last onScroll and no load is running.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    // 到底时候自动加载更多
                    if (scrolledToBottom && !loadingComments) {
                        loadComments(false, false);
                    }
                    // Compares the new last visible position with the one from the previous idle
                    // state. A smaller position logs the pull event and a larger one the slide
                    // event, both with the new position.
                    int newVisiblePos = commentList.getLastVisiblePosition();
                    if( scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePos != newVisiblePos){
                        if( lastVisiblePos > newVisiblePos){
                            EventManager.getInstance().logEvent(EVENT_TAG.POST_PULL_SHOW, String.valueOf(newVisiblePos));
                        }else {
                            EventManager.getInstance().logEvent(EVENT_TAG.POST_SLIDE_SHOW, String.valueOf(newVisiblePos));
                        }

                        lastVisiblePos = newVisiblePos;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 到底时候自动加载更多
                if (comments.size() > 0 && totalItemCount != 0 && firstVisibleItem
                        + visibleItemCount >= totalItemCount && !loadingComments) {
                    // The enclosing test fires when comments exist and the last adapter row, the
                    // footer, is on screen; it then loads the next page unless the end was
                    // reached.
                    if (!isCommentsEnd) {
                        Log.d("topic_log", "onScroll   loadPostList(false)");
                        loadComments(false, false);
                    }
                }
                // 回到顶部按钮设置

                if (firstVisibleItem > 10) {
                    returnTopButton.setVisibility(View.VISIBLE);
                    // At exactly row 11 the button fades in by the fraction of the top row
                    // scrolled away; for example, a 200 px row with its top at -50 gives 0.25 and
                    // alpha 63. Past row 11 the button is fully opaque, and at row 10 or less it
                    // is hidden.
                    if (firstVisibleItem == 11) {
                        View child = view.getChildAt(0);
                        float alpha = Math.min((float) Math.abs(child.getTop()) / child.getHeight(), 1);
                        returnTopButton.getDrawable().setAlpha((int) (alpha * 255));
                    } else {
                        returnTopButton.getDrawable().setAlpha(255);
                    }
                } else {
                    returnTopButton.setVisibility(View.GONE);
                }

                // The bottom flag is true only when the last adapter row is visible and its bottom
                // edge lies within the list height, that is, when the row is fully on screen;
                // onScrollStateChanged reads the flag.
                if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    View lastVisibleItemView = view.getChildAt(visibleItemCount - 1);
                    if (lastVisibleItemView != null
                            && (lastVisibleItemView.getBottom() <= commentList.getHeight())) {
                        scrolledToBottom = true;
                        Log.d("topic_log", "isScrollToBottom = true");
                    } else {
                        scrolledToBottom = false;
                    }
                } else {
                    scrolledToBottom = false;
                }

            }
        });

        commentAdapter.setActionListener(new TopicCommentAdapter.CommentActionListener() {

            // A logged-in user gets the reply bar with the comment's nick and with its id as the
            // tag, which the send branch reads as the reply target; otherwise ForumUtil.snsLogout
            // is called.
            @Override
            public void onReplyClick(TopicComment comment) {
                statistics.logEvent(EVENT_TAG.BTN_REPLY_CMT);
                try {
                    if (ForumUtil.isSnsLogin()) {
                        replyBar.setVisibility(View.VISIBLE);
                        replyBar.setTag(comment.id);
                        replyText.setText(ResourceUtil.getString(R.string.reply) + comment.nick + "：");
                        setReplyMode(true);
                    } else {
                        ForumUtil.snsLogout(TopicActivity.this);
                    }

                } catch (Exception e) {
                }


            }

            // Opens the picture viewer with the comment image's path, its id as a string, topicId,
            // and this class's simple name as come_from.
            @Override
            public void onCommentImageClick(TopicComment.CommentImage image) {
                statistics.logEvent(EVENT_TAG.POST_PIC_CLICK, DeviceUtil.isWifi() ? "1":"2");
                Intent intent = new Intent(TopicActivity.this, ForumPictureActivity.class);
                intent.putExtra("picUrl", image.path);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("come_from", TopicActivity.class.getSimpleName());
                intent.putExtra("comment_image_id", String.valueOf(image.id));
                startActivity(intent);

            }

            @Override
            public void onFaceClick(TopicComment comment) {
                ForumUtil.openHomePage(TopicActivity.this, comment.sns_id);
            }

            @Override
            public void onPraiseClick(TopicComment comment) {
                praiseComment(comment);
            }

            @Override
            public void onDeleteClick(TopicComment comment) {
                confirmDeleteComment(comment.id);
            }

            @Override
            public void onCommentPictureClick(TopicComment comment) {
                statistics.logEvent(EVENT_TAG.POST_PIC_CLICK, DeviceUtil.isWifi() ? "1":"2");
            }
        });

        mEditContent1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文字校验
                if (before > 3 && count == 0) {
                    // A single edit that removes more than 3 characters and inserts none may have
                    // deleted a mention, which is stored as " @" + snsId + " ", at least 4
                    // characters long; ForumUtil.removeStaleAtInfos then runs over the text and
                    // atInfoList.
                    ForumUtil.removeStaleAtInfos(s.toString(), atInfoList);
                }
                // Fewer than 3 characters, after trimming and removing spaces and emotion tags,
                // shows sendButton0 instead of sendButton1. Both reach the same onClick branch,
                // which repeats the length check and shows a toast.
                if (EmotionTextUtils.isShorterThan(EmotionTextUtils.removeEmotionTags(s.toString().trim().replace(" ", "")), 3)) {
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
        autoHeightLayout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {

            @Override
            public void onKeyboardShown() {
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            }

            @Override
            public void onFuncViewShown() {
                // The emoticon button shows the text icon only when the panel now shown is the
                // emotion panel.
                if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                    if( autoHeightLayout.isAutoViewShowing()){
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    }

                }

            }

            @Override
            public void onKeyboardHidden() {
                // Hiding the keyboard leaves reply mode. Typed text is copied to the collapsed
                // preview with the count hidden; an empty field restores the placeholder and shows
                // the count.
                statistics.logEvent(EVENT_TAG.PAD_REPLY_CANCEL);
                setReplyMode(false);
                if (!TextUtils.isEmpty(mEditContent1.getText().toString().trim())) {
                    mComment_num.setVisibility(View.GONE);
                    mEditContent0.setText(mEditContent1.getEditableText());
                } else {
                    mComment_num.setVisibility(View.VISIBLE);
                    mEditContent0.setText(R.string.topic_thinking);
                }
            }
        });

        hostCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                if (checked) {
                    statistics.logEvent(EVENT_TAG.POST_TAB_LZ_CLICK);
                }
                // A change to either checkbox recomputes the filter and restarts loading from page
                // 1.
                updateCommentFilter();
            }
        });

        imageCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                updateCommentFilter();
            }
        });

        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {

            @Override
            public void onAddImage() {
                // The grid's add tile opens the camera-or-album chooser; deleting a picture in the
                // grid only needs the counter and badge refreshed.
                showImageSourceDialog();
            }

            @Override
            public void onImageDeleted() {
                refreshImageCount();
            }
        });

        statusLayout.setOnRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error view restarts the pull refresh, so onRefresh decides again
                // between loading the topic and loading comments.
                pullContainer.startRefreshing();
            }
        });


    }

    private void praiseComment(final TopicComment comment) {
        new PraiseCommentRequest(comment.id).enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
            @Override
            public void onSuccess(TopicPraise topicPraise) {

                // On success the comment's praise flag and its count, stored as text, are updated
                // in place and the list is redrawn. A response that is not OK shows its rc.p
                // message; transport failures are ignored.
                if (destroyed8) {//在后台被销毁, 回调不执行了.
                    return;
                }
                if (!topicPraise.OK()) {
                    Toast.makeText(TopicActivity.this, topicPraise.rc.p, Toast.LENGTH_SHORT).show();
                } else {
                    comment.is_praise = true;
                    comment.praise_count = topicPraise.count + "";
                    commentAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(Exception e) {

            }


        });
    }

    private void updateCommentFilter() {
        // The two checkboxes map to four filter values: both checked gives 4, images only gives 3,
        // host only gives 2, and neither gives 1. loadComments picks the request by this value.
        if (hostCheckBox.isChecked() && imageCheckBox.isChecked()) {
            commentFilter = 4;
        } else if (!hostCheckBox.isChecked() && imageCheckBox.isChecked()) {
            commentFilter = 3;
        } else if (hostCheckBox.isChecked() && !imageCheckBox.isChecked()) {
            commentFilter = 2;
        } else {
            commentFilter = 1;
        }
        // Every filter change returns to ascending order at page 1 with needReload set. The next
        // refresh therefore requests page max(1 - 1, 1) = 1 with refreshFromFirstPage set and with
        // the list emptied.
        orderMode = 1;
        currentPage = 1;
        lastPage = 1;
        needReload = true;
        commentAdapter.setPageIndex(orderMode);
        commentList.setSelectionFromTop(0, 0);
        pullContainer.startRefreshing();

    }

    /**
     * Sets the count text and the colours for the praised or unpraised state; doAnimation plays
     * the click animation on both the header icon and the bottom praise button.
     */
    private void updatePraiseState(boolean is_praise, int praise_count, boolean doAnimation) {
        praiseNumView.setText(praise_count + ResourceUtil.getString(R.string.people_praise));
        if (is_praise) {
            praiseLayout.setBackgroundResource(R.drawable.topic_praise_background);
            praiseIcon.setBackgroundResource(R.drawable.topic_praise);
            praiseNumView.setTextColor(0xffff4d49);
            praiseButton.setBackgroundResource(R.drawable.praise_after);
        } else {
            praiseLayout.setBackgroundResource(R.drawable.topic_not_praise_background);
            praiseIcon.setBackgroundResource(R.drawable.topic_not_praise);
            praiseNumView.setTextColor(0xff707070);
            praiseButton.setBackgroundResource(R.drawable.praise_before);
        }
        if (doAnimation) {
            AnimationUtil2.playClickAnimation(praiseIcon);
            AnimationUtil2.playClickAnimation(praiseButton);
        }
    }



    private void setReplyMode(boolean isClicked) {
        // Entering reply mode focuses the editable field, opens the soft keyboard, calls
        // showAutoView, swaps to the expanded bar and lets loadDraft drop a draft from another
        // topic. Leaving it makes the field unfocusable and returns to the collapsed bar.
        if (isClicked) {
            mEditContent1.setFocusable(true);
            mEditContent1.setFocusableInTouchMode(true);
            mEditContent1.requestFocus();
            ForumUtil.showSoftInput(mEditContent1);
            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            autoHeightLayout.showAutoView();
            replyBarBeforeClick.setVisibility(View.GONE);
            replyBarAfterClick.setVisibility(View.VISIBLE);
            loadDraft();

        } else {
            mEditContent1.setFocusable(false);
            mEditContent1.setFocusableInTouchMode(false);
            replyBarBeforeClick.setVisibility(View.VISIBLE);
            replyBarAfterClick.setVisibility(View.GONE);
            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);

        }

    }

    private void loadDraft() {
        // Runs its check once. A stored draft whose id differs from topicId is cleared, so it
        // cannot be restored here; a matching draft is left alone.
        if (!draftLoaded) {
            String id = draftManager.getId();//草稿帖子id
            if (!topicId.equals(id)) {
                draftManager.clear();
            }
            draftLoaded = true;
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // Back while the function panel is showing only closes the panel and is consumed.
        // super.dispatchKeyEvent is then skipped, so onKeyDown and its handleBack never run for
        // that press.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (autoHeightLayout.isAutoViewShowing()) {
                statistics.logEvent(EVENT_TAG.FOLLOW_BTN_BACK);
                autoHeightLayout.hideAutoView();
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                consumed = true;
            }
        }
        if (!consumed) {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }



    @Override
    protected void initData() {
        try {
            // A deep link supplies topic_id as a query parameter and sets fromDeepLink, which
            // makes back show the invite dialog instead of returning a result.
            Uri data = getIntent().getData();
            if (data != null) {
                fromDeepLink = true;
                topicId = data.getQueryParameter("topic_id");
                imageList.add(new ImageInfo(1));
                refreshImageCount();
                imageAdapter.notifyDataSetChanged();
            }

            // A topic_id extra overrides the deep-link id and carries the optional composer input,
            // page target, reply target and source flags read below.
            if (getIntent() != null
                    && null != getIntent().getStringExtra("topic_id")) {
                fromRoot = getIntent().getBooleanExtra(FROM_ROOT, false);
                canNotDelete = getIntent().getBooleanExtra(CAN_NOT_DELETE, false);
                topicId = getIntent().getStringExtra("topic_id");

                initialContent = getIntent().getStringExtra(INPUT_CONTENT);
                if (getIntent().getSerializableExtra(INPUT_AT_INFO_LIST) != null) {
                    atInfoList.clear();
                    atInfoList.addAll((ArrayList<AtInfo>) getIntent().getSerializableExtra(INPUT_AT_INFO_LIST));
                }
                fromSource = getIntent().getIntExtra(FROM, -1);
                // A passed image list replaces the current one and gains an add tile if it arrived
                // empty; without one, the list is reset to just the add tile.
                if (getIntent().getSerializableExtra(INPUT_IMAGE_LIST) != null) {
                    imageList.clear();
                    imageList.addAll((ArrayList<ImageInfo>) getIntent().getSerializableExtra(INPUT_IMAGE_LIST));
                    if(imageList.size()==0){
                        imageList.add(new ImageInfo(1));
                    }
                    refreshImageCount();
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imageList.clear();
                    imageList.add(new ImageInfo(1));
                    refreshImageCount();
                    imageAdapter.notifyDataSetChanged();
                }

                // 是否要评论跳转到指定页
                if (getIntent().getStringExtra("page_no") != null
                        && getIntent().getStringExtra("page_seat") != null) {
                    // Opening at a page: with page_no "3", currentPage becomes 4 and lastPage 3,
                    // so the first refresh asks for max(4 - 1, 1) = 3, later pulls ask for page 2,
                    // and scrolling asks for page 4. A non-numeric value makes parseInt throw,
                    // which the outer catch swallows.
                    pendingScroll = true;
                    currentPage = Integer.parseInt(getIntent().getStringExtra(
                            "page_no")) + 1;
                    commentAdapter.setLayoutMode(currentPage);
                    lastPage = Integer.parseInt(getIntent().getStringExtra(
                            "page_no"));
                    scrollSeat = Integer.parseInt(getIntent().getStringExtra("page_seat"));
                }
                // 回复指定评论
                if (getIntent().getStringExtra("comment_id") != null
                        && getIntent().getStringExtra("from_name") != null) {
                    // A reply target from the caller opens the reply bar and stores the comment id
                    // as a Long, the type the send branch casts the tag to.
                    replyBar.setVisibility(View.VISIBLE);
                    replyBar.setTag(Long.parseLong(getIntent().getStringExtra("comment_id")));
                    replyText.setText(ResourceUtil.getString(R.string.reply) + getIntent().getStringExtra("from_name") + "：");
                }
                // 从收藏列表切换
                if (getIntent().getStringExtra(COME_FROM_FAV) != null) {
                    topicSource = 1;
                }
                //是否是方圈
                if (getIntent().getStringExtra("square_id") != null) {
                    // A square id switches the topic request to type 3 with expand_id. isSquare2
                    // also adds source 1 to posted comments and changes the header and the more
                    // menu.
                    squareId = getIntent().getStringExtra("square_id");
                    topicSource = 3;
                    isSquare2 = true;
                }
                if (getIntent().getBooleanExtra("is_recommend_coterie", false)) {
                    isRecommendCoterie = true;
                }
                // Unsent text is shown in both reply views with mention spans, and the count is
                // hidden because the preview now holds text.
                if (!TextUtils.isEmpty(initialContent)) {
                    mComment_num.setVisibility(View.GONE);
                    mEditContent0.setText(ForumUtil.buildAtSpannable(this, initialContent, atInfoList));
                    mEditContent1.setText(ForumUtil.buildAtSpannable(this, initialContent, atInfoList));
                }
            }

            Log.d("topic_log", "mTopicId = " + topicId);

            commentList.setAdapter(commentAdapter);
        } catch (Exception e) {
        }

        // When topicId is set, a draft for the same topic replaces the intent's input, and a draft
        // for another topic resets the composer to empty.
        restoreDraft();

    }

    private void restoreDraft() {
        if (!TextUtils.isEmpty(topicId)) {
            String id = draftManager.getId();//草稿帖子id
            if (topicId.equals(id)) {
                String content = draftManager.getContent();
                ArrayList<AtInfo> atInfoList = draftManager.getAtInfoList();
                ArrayList<ImageInfo> imageList = draftManager.getImageList();
                SpannableString spannable = ForumUtil.buildAtSpannable(this, content, atInfoList);
                // The text is replaced only when the rebuilt draft text is not empty, and the
                // cursor moves to its end; the draft's mention list is taken over even when the
                // text is empty.
                if (spannable.length() > 0) {
                    mEditContent0.setText(spannable);
                    mEditContent1.setText(spannable);
                    mEditContent1.setSelection(spannable.length());
                }
                this.atInfoList = atInfoList;

                if (imageList != null) {
                    this.imageList.clear();
                    this.imageList.addAll(imageList);
                }
                //移出数据中的Add图片
                for (int i = 0; i < this.imageList.size(); i++) {
                    // Stepping i back after a removal keeps the element that slid into slot i from
                    // being skipped, so adjacent add tiles are all removed.
                    if (this.imageList.get(i).type == 1) {
                        this.imageList.remove(i);
                        i--;
                    }
                }
                //如果恢复出来未至上限, Add图片放到最后
                if (this.imageList.size() < picNumLimit) {
                    // A draft with two pictures gets one add tile back at the end; a draft with
                    // three gets none.
                    this.imageList.add(new ImageInfo(1));
                }
                //更新图片
                refreshImageCount();
                imageAdapter.notifyDataSetChanged();
            } else {
                // With no matching draft, the composer is reset to the placeholder, an empty
                // field, no mentions and only the add tile.
                mEditContent0.setText(R.string.topic_thinking);
                mEditContent1.setText("");
                atInfoList.clear();
                imageList.clear();
                imageList.add(new ImageInfo(1));
                imageAdapter.notifyDataSetChanged();
                refreshImageCount();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        // Only the first resume starts an automatic refresh, logged as the auto-refresh event;
        // later resumes keep the loaded page.
        if (this.isFirstResume) {
            this.isFirstResume = false;
            statistics.logEvent(EVENT_TAG.POST_AUTO_REFRESH);
            pullContainer.startRefreshing();
        }

        // Start of the stay-time interval that onPause logs together with topicId.
        pauseTime = System.currentTimeMillis();

        // Switched on here and off in onPause, so it is set only between resume and pause.
        autoHeightLayout.setListener(true);

    }

    @Override
    protected void onPause() {
        long zl = System.currentTimeMillis() - pauseTime;
        EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_POSTDETAIL_STAY_TIME, this.topicId, zl);
        autoHeightLayout.setListener(false);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long endTime = System.currentTimeMillis();
        long ms = endTime - resumeTime + 60000;
        long min = ms / 60000;
        if (min > 1000) {
        }
    }

    // 点赞帖子
    private void praiseTopic() {
        new TopicPraiseRequest(topicId).enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
            @Override
            public void onSuccess(TopicPraise topicPraise) {

                if (destroyed8) {//在后台被销毁, 回调不执行了.
                    return;
                }
                // A response that is not OK shows rc.p. An OK one marks the topic praised and
                // updates the header and the bottom button with the returned count.
                if (!topicPraise.OK()) {
                    Toast.makeText(TopicActivity.this, topicPraise.rc.p, Toast.LENGTH_SHORT).show();
                } else {
                    topic.is_praise = true;
                    updatePraiseState(true, topicPraise.count, true);
                    AnimationUtil2.playClickAnimation(praiseIcon);
                }
            }

            @Override
            public void onServerError(int code, String message) {
                // Server errors show their message when it is not empty; transport failures show
                // nothing.
                if(!TextUtils.isEmpty(message)) {
                    Toast.makeText(TopicActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });

    }

    private void loadTopic() {
        // The detail request sends is_webp as 1 or 0 from DeviceUtil.isWebpSupported and adds
        // expand_id only in square mode.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", topicId);
        params.put("type", String.valueOf(topicSource));
        params.put("tag_type", "1");
        params.put("is_webp", DeviceUtil.isWebpSupported()?"1":"0");
        if (isSquare2) {
            params.put("expand_id", squareId);
        }
        new TopicDetailRequest(params).enqueueWithCallback(new MJHttpCallback<Topic>() {
            @Override
            public void onSuccess(Topic topic) {
                statusLayout.showContentView();
                showShareGuide();
                if (destroyed8) {
                    return;
                }
                // topicLoaded makes later refreshes load comments only. The same object becomes
                // both detailTopic and topic; the header is then filled and the first comment page
                // is requested with doRefresh true, so paging starts from currentPage.
                topicLoaded = true;
                emptyView.setVisibility(View.GONE);
                TopicActivity.this.detailTopic = topic;

                if (TopicActivity.this.detailTopic != null) {
                    // is_active 1 shows the join-activity entry, which opens NewTopicActivity from
                    // onClick.
                    if (TopicActivity.this.detailTopic.is_active == 1) {
                        joinActivityView.setVisibility(View.VISIBLE);
                    }
                    TopicActivity.this.topic = detailTopic;
                    showTopicInfo();
                    loadComments(true, false);
                    updatePraiseState(TopicActivity.this.topic.is_praise, TopicActivity.this.topic.praise_count, false);
                    // While the share-guide flag is set, the more menu also opens.
                    if (forumPrefer.isTopicShareGuideUpdated()) {
                        showMoreMenu();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (destroyed8) {
                    return;
                }
                // A failure ends the pull animation, and handleLoadError chooses between the error
                // view and a toast. Server errors go to handleErrorCode, which reacts only to
                // codes 20 and 23.
                pullContainer.onRefreshComplete();
                handleLoadError();
            }

            @Override
            public void onServerError(int code, String message) {
                handleErrorCode(code);
            }
        });


    }

    protected void showTopicInfo() {
        // Clears the header images first, so a repeated load does not add them twice.
        imageContainer.removeAllViews();
        if (!TextUtils.isEmpty(topic.nick)) {
            nameView.setText(topic.nick);
        }


        // Any non-zero square_id turns on square mode, which hides the view and comment counters
        // and shows the square name without the tag's icons.
        if (topic.square_id != 0) {
            isSquare2 = true;
        }

        if (isSquare2) {
            lookNumView.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
            topicTagView.setText(topic.square_name);
            topicTagView.setCompoundDrawablePadding(0);
            topicTagView.setCompoundDrawables(null, null, null, null);
        } else {
            if (!TextUtils.isEmpty(topic.tag_name)) {
                topicTagView.setText(topic.tag_name);
                topicTagView.setVisibility(View.VISIBLE);
            } else {
                topicTagView.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(topic.name)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(topic.name);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // create_time is passed to Date(long), which takes milliseconds.
        timeView.setText(DateUtil.formatPublishTime(new Date(topic.create_time)));
        coterieNameView.setText(topic.coterie_name);


        comeFromView.setVisibility(View.VISIBLE);
        coterieView.setVisibility(View.VISIBLE);
        // The link shows the square name when there is one, otherwise the coterie name. The topic
        // stored as its tag lets onClick choose between the square page and the coterie list.
        if (!TextUtils.isEmpty(topic.square_name)) {
            coterieView.setText(topic.square_name);
        } else {
            coterieView.setText(topic.coterie_name);
        }

        coterieView.setTag(topic);
        coterieView.setOnClickListener(this);

        if (!TextUtils.isEmpty(topic.content)) {
            contentView.setVisibility(View.VISIBLE);
            // The body goes through ForumUtil.buildLinkedText with sid_list and tid_list; the
            // transparent highlight and the touch listener handle its clickable spans.
            contentView.setText(ForumUtil.buildLinkedText(this, topic.content, topic.sid_list, topic.tid_list));
            contentView.setHighlightColor(Color.TRANSPARENT);
            ForumUtil.setClickableSpanTouchListener(contentView);
        } else {
            contentView.setVisibility(View.GONE);
        }


        lookNumView.setText(topic.browse_count + ResourceUtil.getString(R.string.browse));
        commentNumView.setText(topic.comment_count + ResourceUtil.getString(R.string.reply));
        mComment_num.setText(getString(R.string.topic_num, topic.comment_count));
        // sex 2 selects the female default avatar for the face image.
        if (topic.sex == 2) {
            loadImage(faceView, topic.face, R.drawable.sns_female_face_default);
        } else {
            loadImage(faceView, topic.face, R.drawable.sns_face_default);
        }

        if (!TextUtils.isEmpty(topic.rank_icon)) {
            loadImage(rankIcon, topic.rank_icon);
            rankIcon.setVisibility(View.VISIBLE);
        } else {
            rankIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(topic.rank_name)) {
            rankNameView.setVisibility(View.VISIBLE);
            rankNameView.setText(topic.rank_name);
        } else {
            rankNameView.setVisibility(View.GONE);
        }

        // forumId is set only here, so the location link passes a forum id only for topics that
        // have an address.
        if (!TextUtils.isEmpty(topic.address)) {
            forumId = topic.forum_id;
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(topic.address);
        } else {
            locationView.setVisibility(View.GONE);
        }
        if (topic.image_list != null && topic.image_list.size() > 0) {
            if (imageContainer.getChildCount() > 0) {
                imageContainer.removeAllViews();
            }
            for (int i = 0; i < topic.image_list.size(); i++) {
                // Each topic image gets a new view sized by setImageLayoutParams. A fresh view has
                // no tag, so the tag test always lets the load run, and the tag then holds the
                // TopicImage that the click handler reads.
                ImageView imageView = createImageView(i);
                imageView.setBackgroundResource(R.drawable.topic_pic_loading_bg);
                setImageLayoutParams(imageView, topic.image_list.get(i).width,
                        topic.image_list.get(i).height);

                if (imageView.getTag() == null
                        || !imageView.getTag().equals(topic.image_list.get(i).path)) {
                    loadImage(imageView, topic.image_list.get(i).path);
                }
                imageView.setTag(topic.image_list.get(i));
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        statistics.logEvent(EVENT_TAG.POST_PIC_CLICK, DeviceUtil.isWifi() ? "1":"2");
                        Intent intent = new Intent(TopicActivity.this, ForumPictureActivity.class);
                        Topic.TopicImage image = (Topic.TopicImage) v.getTag();
                        intent.putExtra("picUrl", image.path);
                        intent.putExtra("topic_id", topicId);
                        intent.putExtra("come_from", TopicActivity.class.getSimpleName());
                        intent.putExtra("image_id", image.id);
                        startActivity(intent);

                    }
                });
                imageContainer.addView(imageView);
            }
        }

    }

    /**
     * Creates a new ImageView on every call. Positions 0 to 2 are also stored in imageView0 to
     * imageView2, and any higher position overwrites imageView0.
     */
    private ImageView createImageView(int position) {
        ImageView result = null;
        switch (position) {
            case 0:
                result = imageView0 = new ImageView(this);
                break;
            case 1:
                result = imageView1 = new ImageView(this);
                break;
            case 2:
                result = imageView2 = new ImageView(this);
                break;
            default:
                result = imageView0 = new ImageView(this);
                break;

        }
        return result;
    }

    private void setImageLayoutParams(ImageView imageView, int width, int height) {
        // Images span the screen minus 16 dp on each side and keep their aspect ratio; a 600 x 400
        // image on a 1080 px screen at density 3 gets 984 x 656.
        int maxWidth = (int) (DeviceUtil.getScreenWidth() - (2 * ResourceUtil.getDensity() * 16));
        int maxHeight = (int) (((float) maxWidth / width) * height);

        if (imageView.getLayoutParams() == null) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, maxHeight));
        } else {
            imageView.getLayoutParams().width = maxWidth;
            imageView.getLayoutParams().height = maxHeight;
        }
        // Fresh views from createImageView get their params in the first branch, so the cast to
        // LinearLayout.LayoutParams holds; the 10 dp top margin spaces the images apart.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.setMargins(0, (int) (ResourceUtil.getDensity() * 10), 0, 0);
        imageView.setLayoutParams(lp);
        imageView.requestLayout();
    }

    private void setFixedImageSize(ImageView imageView, int width, int height) {
        // Reuses the view's params when present, which must then be LinearLayout.LayoutParams for
        // the cast to succeed; otherwise it creates them with the given size.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    private void loadComments(final boolean doRefresh, final boolean needEmptyList) {
        // Cleared on every call and set again only for an ascending refresh that starts at page 1,
        // which handleCommentList treats as a full reload.
        refreshFromFirstPage = false;
        loadingComments = true;
        showLoadingMore();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("topic_id", topicId);
            params.put("type", "1");
            if (doRefresh) {
                requestPage = 0;
                // A refresh extends the loaded block at its top. Ascending order asks for
                // currentPage - 1 but never less than 1, and descending order asks for currentPage
                // + 1 but never more than totalPages; at currentPage 1 page 1 is fetched again as
                // a reload.
                if (orderMode == 1) {
                    requestPage = Math.max(currentPage - 1, 1);
                    if (currentPage == 1) {
                        refreshFromFirstPage = true;
                    }
                } else {
                    requestPage = Math.min(currentPage + 1, totalPages);

                }
            } else {
                // Load-more logs the slide event and then asks for the page after lastPage in
                // ascending order, capped at totalPages, or the page before it in descending
                // order, floored at 1. At the cap the same page is fetched again; ascending
                // handling skips ids already shown, while descending handling moves them.
                statistics.logEvent(EVENT_TAG.POST_UPDATE_SLIDE, String.valueOf(Math.min(slideScrollCount, 3)));
                slideScrollCount++;
                if (orderMode == 1) {
                    requestPage = Math.min(lastPage + 1, totalPages);
                } else {
                    requestPage = Math.max(lastPage - 1, 1);
                }
                slideCount++;

            }
            params.put("page_no", String.valueOf(requestPage));
            params.put("page_length", String.valueOf(pageLength));
            // The filter picks the request: 1 and any unknown value use the plain comment list, 2
            // uses the host request with the topic's sns_id, and 3 and 4 use the image request
            // with own_type 2 or 1.
            switch (commentFilter) {
                case 1:
                    loadCommentList(params, doRefresh, needEmptyList);
                    break;
                case 2:
                    loadSnsCommentList(params, doRefresh, needEmptyList);
                    break;
                case 3:
                    params.put("own_type", "2");
                    loadOwnCommentList(params, doRefresh, needEmptyList);
                    break;
                case 4:
                    params.put("own_type", "1");
                    loadOwnCommentList(params, doRefresh, needEmptyList);
                    break;
                default:
                    loadCommentList(params, doRefresh, needEmptyList);
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void loadCommentList(HashMap<String, String> params, final boolean doRefresh, final boolean needEmptyList) {
        params.put("is_webp", DeviceUtil.isWebpSupported()?"1":"0");
        // The page is captured from the params so the callback can restore requestPage even if
        // loadComments ran again meanwhile.
        final int page = Integer.parseInt(params.get("page_no"));
        new CommentNewRequest(params).enqueueWithCallback(new MJHttpCallback<TopicCommentList>() {

            @Override
            public void onFailed(Exception e) {
                // A failed load clears the loading flag so scrolling can try again.
                loadingComments = false;
                handleLoadError();
            }

            @Override
            public void onSuccess(TopicCommentList commentList) {
                requestPage = page;
                handleCommentList(commentList, doRefresh, needEmptyList);
            }

            @Override
            public void onServerError(int code, String message) {
                handleErrorCode(code);
            }
        });
    }

    private void loadSnsCommentList(HashMap<String, String> params, final boolean doRefresh, final boolean needEmptyList) {
        // Reads topic.sns_id, so this filter needs the topic to be loaded.
        params.put("sns_id", topic.sns_id);

        final int page = Integer.parseInt(params.get("page_no"));
        new HostCommentRequest(params).enqueueWithCallback(new MJHttpCallback<TopicCommentList>() {

            @Override
            public void onFailed(Exception e) {
                loadingComments = false;
                handleLoadError();
            }

            @Override
            public void onSuccess(TopicCommentList commentList) {
                requestPage = page;
                handleCommentList(commentList, doRefresh, needEmptyList);
            }

            @Override
            public void onServerError(int code, String message) {
                handleErrorCode(code);
            }
        });
    }

    private void loadOwnCommentList(HashMap<String, String> params, final boolean doRefresh, final boolean needEmptyList) {
        // Same flow as loadCommentList but through ImageCommentRequest, with own_type already set
        // by loadComments and without the is_webp parameter.
        final int page = Integer.parseInt(params.get("page_no"));
        new ImageCommentRequest(params).enqueueWithCallback(new MJHttpCallback<TopicCommentList>() {

            @Override
            public void onFailed(Exception e) {
                loadingComments = false;
                handleLoadError();
            }

            @Override
            public void onSuccess(TopicCommentList commentList) {
                requestPage = page;
                handleCommentList(commentList, doRefresh, needEmptyList);
            }

            @Override
            public void onServerError(int code, String message) {
                handleErrorCode(code);
            }
        });
    }

    private void handleCommentList(TopicCommentList commentList, boolean doRefresh, boolean needEmptyList) {
        // Responses that arrive after onDestroy are dropped before any state changes.
        if (destroyed8) {
            return;
        }
        loadingComments = false;
        // A null body or null list skips all merging; the footer text and the pending scroll below
        // still run.
        if (commentList != null && commentList.comment_list != null) {

            if (!TextUtils.isEmpty(commentList.comment_count) && !commentList.comment_count.equals("0")) {
                commentCount = Integer.parseInt(commentList.comment_count);
                // The page count rounds up: 45 comments at 20 per page gives 3, 40 gives 2. An
                // empty or "0" count leaves commentCount and totalPages as they were.
                totalPages = (commentCount + pageLength - 1) / pageLength;
            }

            // needEmptyList empties the list for filter changes, order changes and page jumps.
            if (needEmptyList) {
                comments.clear();
            }

            // An ascending refresh of page 1 is a full reload: the list restarts empty, lastPage
            // goes back to 1, and a previous end state is cleared so paging can continue.
            if (doRefresh && refreshFromFirstPage) {
                comments.clear();
                lastPage = 1;
                if (isCommentsEnd) {
                    isCommentsEnd = false;
                    showLoadingMore();
                }
            }

            if (doRefresh) {
                pullContainer.onRefreshComplete();

                // Ascending refresh: the fetched page becomes the new top page, and the pull hint
                // names the page above it, or nothing at page 1. Entries whose id is already
                // listed are skipped, and the rest go to the front in server order.
                if (orderMode == 1) {
                    currentPage = requestPage;
                    commentAdapter.setLayoutMode(currentPage);
                    if (currentPage == 1) {
                        pullContainer.setPullToRefreshText(null);
                    } else {
                        pullContainer
                                .setPullToRefreshText(ResourceUtil.getString(R.string.pull_to_refresh_1) + Math.max(currentPage - 1, 1) + ResourceUtil.getString(R.string.page));
                    }
                    ArrayList<TopicComment> tempList = new ArrayList<TopicComment>();
                    fillFloors(commentList);
                    for (int i = 0; i < commentList.comment_list.size(); i++) {
                        boolean isExist = false;
                        for (TopicComment item : comments) {
                            if (commentList.comment_list.get(i).id == item.id) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist == false) {
                            tempList.add(commentList.comment_list.get(i));
                        }
                    }
                    comments.addAll(0, tempList);
                } else {
                    // Descending refresh: the page becomes currentPage, each new entry is placed
                    // at index 0 of the batch so the page is reversed, and the batch goes to the
                    // front of the list.
                    currentPage = requestPage;
                    commentAdapter.setDisplayMode(lastPage);
                    pullContainer.setPullToRefreshText(ResourceUtil.getString(R.string.load_more));
                    ArrayList<TopicComment> tempList = new ArrayList<TopicComment>();
                    fillFloors(commentList);
                    for (int i = 0; i < commentList.comment_list.size(); i++) {
                        boolean isExist = false;
                        for (TopicComment item : comments) {
                            if (commentList.comment_list.get(i).id == item.id) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist == false) {
                            tempList.add(0, commentList.comment_list.get(i));
                        }
                    }
                    comments.addAll(0, tempList);
                }
            } else {
                // Ascending load-more: entries already shown are skipped, the others are appended
                // in server order, and the page becomes lastPage.
                if (orderMode == 1) {
                    lastPage = requestPage;
                    ArrayList<TopicComment> tempList = new ArrayList<TopicComment>();
                    fillFloors(commentList);
                    for (int i = 0; i < commentList.comment_list.size(); i++) {
                        boolean isExist = false;
                        for (TopicComment item : comments) {
                            if (commentList.comment_list.get(i).id == item.id) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist == false) {
                            tempList.add(commentList.comment_list.get(i));
                        }
                    }
                    comments.addAll(tempList);

                } else {
                    // Descending load-more: any listed copy of an entry is removed and the page is
                    // appended reversed, so a repeat of the same page moves its entries down
                    // instead of doubling them.
                    lastPage = requestPage;
                    commentAdapter.setDisplayMode(lastPage);
                    ArrayList<TopicComment> tempList = new ArrayList<TopicComment>();
                    fillFloors(commentList);
                    for (int i = 0; i < commentList.comment_list.size(); i++) {
                        for (int k = 0; k < comments.size(); k++) {
                            if (commentList.comment_list.get(i).id == comments.get(k).id) {
                                comments.remove(k);
                                break;
                            }
                        }
                        tempList.add(0, commentList.comment_list.get(i));
                    }
                    comments.addAll(tempList);
                }
            }

            // Ascending paging ends at the first page shorter than pageLength once deleted entries
            // are removed; 45 comments give pages of 20, 20 and 5. Descending paging ends once
            // page 1 has been fetched.
            if (orderMode == 1) {
                if (!isCommentsEnd) {
                    if (commentList.comment_list.size() < pageLength) {
                        Log.d("topic_log", "isEnd = true");
                        isCommentsEnd = true;
                        showNoMore();
                    }
                }
            } else {
                if (!isCommentsEnd) {
                    if (requestPage == 1) {
                        Log.d("topic_log", "isEnd = true");
                        isCommentsEnd = true;
                        showNoMore();
                    }
                }
            }

            commentAdapter.notifyDataSetChanged();

        }
        // After each response the footer text is chosen by whether any comment is listed; each
        // drawable is loaded once and kept in its field.
        if (comments.size() == 0) {
            showLoadInfo(R.string.no_comment);
            if (noCommentDrawable == null) {
                noCommentDrawable = getResources().getDrawable(R.drawable.no_comment_face);
            }
            if (noCommentDrawable != null) {
                noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(),
                        noCommentDrawable.getMinimumHeight());
                loadMoreText.setCompoundDrawables(null, null, noCommentDrawable, null);
            }

        } else {
            showLoadInfo(R.string.no_more_comment);
            if (noMoreCommentDrawable == null) {
                noMoreCommentDrawable = getResources().getDrawable(R.drawable.no_more_comment_face);
            }
            if (noMoreCommentDrawable != null) {
                noMoreCommentDrawable.setBounds(0, 0, noMoreCommentDrawable.getMinimumWidth(),
                        noMoreCommentDrawable.getMinimumHeight());
                loadMoreText.setCompoundDrawables(null, null, noMoreCommentDrawable, null);
            }
        }

        // A page target from the intent is applied once, after the first response, as a list
        // position that counts the header row.
        if (pendingScroll) {
            pendingScroll = false;
            this.commentList.setSelectionFromTop(scrollSeat, 0);
        }


    }

    private void fillFloors(TopicCommentList commentList) {
        // 填充每个回复的楼层号
        for (int i = 0; i < commentList.comment_list.size(); i++) {
            // Floors come from the page and the index before deleted entries are dropped. Page 3
            // at 20 per page numbers its entries 40 to 59, so a deleted entry leaves a gap instead
            // of shifting the rest.
            commentList.comment_list.get(i).floor = (requestPage - 1) * pageLength  + i;
        }

        // 去掉已删除的评论
        for (int i = 0; i < commentList.comment_list.size(); i++) {
            if (commentList.comment_list.get(i).is_del) {

                // Stepping back after a removal keeps the next entry from being skipped.
                commentList.comment_list.remove(i);
                i--;
            }

        }
    }

    private void handleErrorCode(int errorCode) {
        // Codes 20 and 23 open a dialog with the topic_has_delete text that cannot be cancelled,
        // whose positive button closes the page; every other code is ignored here.
        if (errorCode == 20 || errorCode == 23) {
            new ConfirmDialogBuilder.BasicBuilder(this)
                    .setTitle(R.string.point_info)
                    .setContent(R.string.topic_has_delete)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            finish();
                        }
                    }).show();
        }
    }

    private void deleteComment(final long commentId) {
        // Moderators delete with type 3; everyone else, and any page whose topic has not loaded,
        // deletes with type 1.
        int del_type = 1;
        if (topic != null) {
            del_type = topic.is_moderator ? 3 : 1;
        }
        new DelCommentRequest(topicId, commentId, del_type)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(ForumUtil.appContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Only an OK response removes the comment locally, and only the first
                        // entry with that id; any other response or a failure shows the failure
                        // toast.
                        if (response.OK()) {
                            Toast.makeText(ForumUtil.appContext,
                                    R.string.delete_comment_ok, Toast.LENGTH_SHORT).show();

                            for (int i = 0; i < comments.size(); i++) {
                                if (comments.get(i).id == commentId) {
                                    comments.remove(i);
                                    break;
                                }
                            }
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ForumUtil.appContext,
                                    R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void showImageSourceDialog() {
        // The first choice hands off to ForumUtil.openCamera. The second opens the album picker
        // with the limit and with the ids of the pictures already chosen, add tiles excluded, as
        // select_image_id.
        new RadioTwoDialog.RadioTwoBuilder(this)
                .setTextRes(new int[]{R.string.image_select_from_take_photo, R.string.from_local_photo})
                .setColorRes(new int[]{R.color.take_photo_by_camera, R.color.take_photo_by_local})
                .setBackgroundRes(new int[]{R.drawable.icon_select_image_from_take_photo, R.drawable.icon_select_image_from_album})
                .setFirstListener(new RadioTwoDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelected(MJDialog dialog, ETypeRadio type) {
                        ForumUtil.openCamera(TopicActivity.this, 0);
                    }
                }).setSecondListener(new RadioTwoDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelected(MJDialog dialog, ETypeRadio type) {
                        ArrayList<Long> currentImages = new ArrayList<Long>();
                        for (ImageInfo item : imageList) {
                            if (item.type != 1) {
                                currentImages.add(item.id);
                            }
                        }
                        Intent intent = new Intent(TopicActivity.this, ChoicePhotosActivity.class);
                        intent.putExtra("image_limit", picNumLimit);
                        intent.putExtra("select_image_id", currentImages);
                        startActivityForResult(intent, SELECT_IMAGE);

                    }
                }).setTitle(R.string.select_photo)
                .show();
    }

    @Override
    protected String getShareUrl() {
        // Builds the share link from the topic's square_id and id, so it needs topic to be set.
        return "http://m.forum.example/community/topic/" + topic.square_id + "/" + topic.id;
    }

    @Override
    protected void onShareSuccess() {
        statistics.logEvent(EVENT_TAG.POST_SHARE_SUCCED);
    }

    @Override
    protected void onShareFailed() {
        statistics.logEvent(EVENT_TAG.POST_SHARE_FAILED);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share results are forwarded before this page's own request codes are checked.
        if (shareManager2 != null) {
            shareManager2.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // Request 456 picks up the camera capture file; CameraImageTask copies it, registers
            // the copy with MediaStore and adds it to imageList.
            case 456: {
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), "/DCIM/WeatherApp/shijing_photo.jpg");
                    // Runs only when the capture succeeded and the file exists and is non-empty.
                    // The current time in the name keeps copies apart.
                    if (resultCode == RESULT_OK && file.exists() && file.length() > 0) {
                        new CameraImageTask("WeatherApp_" + System.currentTimeMillis() + ".jpg").execute(ThreadType.NORMAL_THREAD);
                    }
                } catch (Exception e) {
                }
                break;
            }
            case AT_FRIEND: {
                if (resultCode == RESULT_OK) {
                    // At 20 mentions, further picks are refused with a toast.
                    if (atInfoList.size() >= 20) {
                        ToastUtil.showResMessage(this, R.string.at_more_than_limit_people, Toast.LENGTH_SHORT);
                    } else {
                        if (data != null) {
                            String nickName = data.getStringExtra("nickName");
                            String snsId = data.getStringExtra("snsId");
                            if (nickName != null && snsId != null) {
                                Bitmap at_info_bitmap = ForumUtil.createAtNameBitmap(this, nickName, snsId, atInfoList);
                                // A mention is stored in the text as " @" + snsId + " ", covered
                                // by a VerticalImageSpan of the bitmap from createAtNameBitmap;
                                // snsId "12345" gives 8 characters and a span from 0 to 8. It is
                                // inserted at the cursor.
                                SpannableString spanString = new SpannableString(" @" + snsId + " ");
                                VerticalImageSpan atSpan = new VerticalImageSpan(this, at_info_bitmap);
                                spanString.setSpan(atSpan, 0, snsId.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mEditContent1.getEditableText().insert(mEditContent1.getSelectionStart(), spanString);
                                mEditContent1.requestFocus();
                            }
                        }
                    }
                }
                break;
            }
            case SELECT_IMAGE: {
                try {
                    // The picker result is used only with resultCode 0 and a select_image_id list,
                    // and those ids replace imageList entirely.
                    if (resultCode != 0 || data == null || data.getSerializableExtra("select_image_id") == null) {
                        break;
                    }
                    ArrayList<Long> selectList = (ArrayList<Long>) data.getSerializableExtra("select_image_id");
                    imageList.clear();
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    for (Long item : selectList) {
                        ImageInfo imageInfo = new ImageInfo(0, item);
                        // Each id is looked up in MediaStore, and column 8 of PROJECTION_IMAGES
                        // fills filePath; an id with no row keeps no path. Each cursor is closed
                        // after its lookup.
                        Cursor cursor = getContentResolver().query(uri, ChoicePhotosActivity.PROJECTION_IMAGES, MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(item)},
                                MediaStore.MediaColumns._ID + " desc");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                imageInfo.filePath = cursor.getString(8);
                            }
                            cursor.close();
                        }
                        imageList.add(imageInfo);
                    }
                    // An add tile is appended while fewer than picNumLimit pictures are chosen;
                    // the adapter is notified below even if parsing threw.
                    if (imageList.size() < picNumLimit) {
                        imageList.add(new ImageInfo(1));
                    }
                    refreshImageCount();
                } catch (Exception e) {
                }
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case DEL_IMAGE: {
                try {
                    // Same rules as SELECT_IMAGE, but the result carries complete ImageInfo
                    // entries under total_iamge_id, which replace the list as they are.
                    if (resultCode != 0 || data == null || data.getSerializableExtra("total_iamge_id") == null) {
                        break;
                    }
                    imageList.clear();
                    imageList.addAll((ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id"));
                    if (imageList.size() < picNumLimit) {
                        imageList.add(new ImageInfo(1));
                    }
                    refreshImageCount();
                } catch (Exception e) {
                }
                imageAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;

        }

    }

    /**
     * Counts only type 0 entries, so add tiles never count toward the badge or the upload.
     */
    private int countSelectedImages() {
        int num = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).type == 0) {
                num++;
            }
        }
        return num;
    }

    private void refreshImageCount() {
        int num = countSelectedImages();
        Log.d("topic_log", "num = " + num);
        infoView.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + num + ResourceUtil.getString(R.string.topic_comment_image_pager));
        // With no pictures, the empty add button shows and the grid, counter and badge hide;
        // otherwise the grid and counter show and the badge displays the count.
        if (num == 0) {
            badgeView.hideAnimated(true);
            currentImageLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            emptyImageLayout.setVisibility(View.VISIBLE);
        } else {
            currentImageLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            emptyImageLayout.setVisibility(View.GONE);
            badgeView.setText("" + num, TextView.BufferType.NORMAL);
            badgeView.showAnimated(true);
        }

    }

    private void submitComment(final long commentId, final String content) {
        showLoadDialog();
        // Without pictures the comment is posted at once; otherwise the worker task below uploads
        // them first. The load dialog opened here is closed by postComment's callbacks or by the
        // task's failure branch.
        if (imageList == null || countSelectedImages() == 0) {
            postComment(commentId, content, null);
        } else {
            new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
                private List<ImageInfo> fList = new ArrayList<ImageInfo>();
                private String imagestring = "";

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // fList is filled on the main thread before doInBackground, so the worker
                    // iterates its own list of the type 0 entries.
                    for (ImageInfo item : imageList) {
                        if (item.type == 0) {
                            fList.add(item);
                        }
                    }
                    statistics.logEvent(EVENT_TAG.FOLLOW_PIC_SHOW, String.valueOf(fList.size()));
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // An empty or null result means an upload failed: the dialog closes, a retry
                    // toast shows and the failure events are logged. Any other result is the
                    // image_info string for postComment.
                    if (destroyed8) {
                        return;
                    }
                    if (TextUtils.isEmpty(result)) {
                        dismissLoadDialog();
                        Toast.makeText(TopicActivity.this, R.string.comment_failed_retry, Toast.LENGTH_LONG).show();
                        statistics.logEvent(EVENT_TAG.FOLLOW_CMT_FAILED);
                        if (fromSource == 3) {
                            EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "2");
                        }
                    } else {
                        postComment(commentId, content, result);
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {

                        // Every picture is compressed into the same temporary file, which is
                        // deleted first, and uploaded before the next one, so the loop must stay
                        // sequential.
                        if (fList.size() != 0) {
                            for (int i = 0; i < fList.size(); i++) {
                                ForumUtil.deleteFileByPath(ForumPaths.forumImagePath);
                                ForumUtil.compressImage(fList.get(i).filePath, ForumPaths.forumImagePath);
                                FileUploadRequest request = new FileUploadRequest(new File(ForumPaths.forumImagePath), "http://upload.forum.example/share/upload");
                                okhttp3.Response response = request.execute();
                                // A 200 response whose trimmed body ends with ".jpg" is taken as
                                // the stored image name. Its width and height are read from the
                                // compressed file with inJustDecodeBounds, which decodes no
                                // pixels.
                                if (response.code() == 200) {
                                    String s = response.body().string();
                                    Log.e("lll", "doInBackground:" + s);
                                    String temp = ForumUtil.trimToEmpty(s);
                                    if (temp.endsWith(".jpg")) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(ForumPaths.forumImagePath, options);
                                        int w = options.outWidth;
                                        int h = options.outHeight;
                                        // Entries are "name,width,height" joined by ";" with none
                                        // after the last, for example
                                        // "a.jpg,640,480;b.jpg,800,600" for two pictures.
                                        if (i != fList.size() - 1) {
                                            imagestring += (temp + "," + w + "," + h) + ";";
                                        } else {
                                            imagestring += (temp + "," + w + "," + h);
                                        }
                                    } else {
                                        // Any other body or status abandons the whole upload with
                                        // null, and an exception returns ""; onPostExecute treats
                                        // both as failure.
                                        return null;
                                    }
                                } else {
                                    response.close();
                                    return null;
                                }
                            }
                        }
                        return imagestring;
                    } catch (Exception e) {
                        return "";
                    }
                }
            }.execute(ThreadType.NORMAL_THREAD);
        }
    }

    /**
     * 上传完成点评论
     *
     * @param commentId
     * @param content
     * @param imageServerInfo
     */
    private void postComment(final long commentId, String content, String imageServerInfo) {

        // The content passes through ForumUtil.replaceAtSnsIdsWithNicks with atInfoList before
        // sending, while sids below comes from ForumUtil.extractAtSnsIds over the unconverted
        // content.
        String sendContent = ForumUtil.replaceAtSnsIdsWithNicks(content, atInfoList);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", topicId);
        // commentId is -1 for a comment on the topic and the target comment's id for a reply.
        params.put("comment_id", String.valueOf(commentId));
        params.put("content", sendContent);
        params.put("type", "1");
        if (isSquare2) {
            // Square topics add source 1 to the comment request.
            params.put("source", "1");
        }
        if (!TextUtils.isEmpty(imageServerInfo)) {
            params.put("image_info", imageServerInfo);
        }
        if (atInfoList != null && atInfoList.size() > 0) {
            params.put("sids", ForumUtil.extractAtSnsIds(content, atInfoList));
        }
        new NewCommentRequest(params).enqueueWithCallback(new MJHttpCallback<TopicNewComment>() {

            @Override
            public void onFailed(Exception e) {
                if (fromSource == 3) {
                    EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "2");
                }
                statistics.logEvent(EVENT_TAG.FOLLOW_CMT_FAILED);
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(TopicNewComment topicNewComment) {
                statistics.logEvent(EVENT_TAG.FOLLOW_CMT_SUCCEED);
                // Success clears the saved draft and resets the composer: the count labels update
                // when the server returns a non-zero total, pictures go back to the single add
                // tile, the text goes back to the placeholder, mention bitmaps are recycled and
                // the reply target is hidden.
                draftManager.clear();
                if (topicNewComment != null && topicNewComment.comment_count != 0) {
                    mComment_num.setText(getString(R.string.topic_num, topicNewComment.comment_count));
                    commentNumView.setText(topicNewComment.comment_count + ResourceUtil.getString(R.string.reply));
                }
                dismissLoadDialog();
                imageList.clear();
                imageList.add(new ImageInfo(1));
                refreshImageCount();
                mEditContent0.setText(R.string.topic_thinking);
                mEditContent1.setText("");
                if (atInfoList != null && atInfoList.size() > 0) {
                    ForumUtil.recycleAtBitmaps(atInfoList);
                }
                replyBar.setVisibility(View.GONE);
                imageAdapter.notifyDataSetChanged();
                if (fromSource == 3) {
                    EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_CMT_SUCCEED, "2");
                }
                // The credit task for making a comment runs last.
                CreditTaskHelper.executeTask(TopicActivity.this, CreditTaskType.MAKE_COMMENT, null, true);
            }

            @Override
            public void onServerError(int code, String message) {
                handleErrorCode(code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch below runs only when ForumUtil.isClickTooFast() returns true.
        if (ForumUtil.isClickTooFast()) {
            int id = v.getId();
            // Title back logs the event and runs handleBack before finish().
            if (id == R.id.iv_title_back) {
                statistics.logEvent(EVENT_TAG.POST_BACK_CLICK);
                handleBack();
                finish();
            }
            if (id == R.id.join_activity) {
                // Opens NewTopicActivity prefilled with the activity title and tag, and with the
                // coterie when the topic has one, otherwise with the square in square mode; a user
                // who is not logged in goes through snsLogout.
                if (detailTopic != null) {
                    EventManager.getInstance().logEvent(EVENT_TAG.POST_DETAIL_CLICK);
                    if (ForumUtil.isSnsLogin()) {
                        Intent intent = new Intent(this, NewTopicActivity.class);
                        intent.putExtra("active_title", detailTopic.active_title);
                        if (!TextUtils.isEmpty(detailTopic.coterie_id)) {
                            intent.putExtra("coterie_id", detailTopic.coterie_id);
                            intent.putExtra("name", detailTopic.coterie_name);
                        } else {
                            if (isSquare2) {
                                intent.putExtra("square_id", squareId);
                                intent.putExtra("name", detailTopic.square_name);
                            }
                        }
                        intent.putExtra("tag_id", detailTopic.tag_id);
                        intent.putExtra("tag_name", detailTopic.tag_name);
                        startActivity(intent);
                    } else {
                        ForumUtil.snsLogout(this);
                    }
                }
            } else if (id == R.id.atBtn) {
                EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_SHOW, "2");
                EventManager.getInstance().logEvent(EVENT_TAG.C_AT_CLICK, "2");
                Intent intent = new Intent(this, MyFriendActivity.class);
                // Opens the friend picker with from 2; the pick returns through AT_FRIEND.
                intent.putExtra("from", 2);
                startActivityForResult(intent, AT_FRIEND);
            } else if (id == R.id.emoticonBtn) {
                // In keyboard states 100 and 103, the emoticon button opens the emotion panel and
                // hides the soft keyboard. In state 102 it switches from the emotion panel back to
                // the keyboard, or from the image panel to the emotion panel; other states do
                // nothing.
                switch (autoHeightLayout.getKeyBoardState()) {
                    case 100:
                    case 103:
                        show(FUNC_CHILD_VIEW_EMOTICON);
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                        EventManager.getInstance().logEvent(EVENT_TAG.EMOJI_PAD_SHOW, "2");
                        autoHeightLayout.showAutoView();
                        ForumUtil.hideSoftInput(TopicActivity.this);
                        break;

                    case 102: {
                        if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                            EventManager.getInstance().logEvent(EVENT_TAG.TXT_PAD_SHOW, "2");
                            ForumUtil.showSoftInput(mEditContent1);

                        } else {
                            EventManager.getInstance().logEvent(EVENT_TAG.EMOJI_PAD_SHOW, "2");
                            show(FUNC_CHILD_VIEW_EMOTICON);
                            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (id == R.id.sendBtn0 || id == R.id.sendBtn1) {
                // Send checks, in order: the network, at least 3 characters after removing emotion
                // tags and spaces, at most 1000 by EmotionTextUtils.isLongerThan, and login. The
                // reply target is the reply bar's tag while the bar is visible, otherwise -1 for a
                // topic comment.
                if (fromSource == 3) {
                    EventManager.getInstance().logEvent(EVENT_TAG.THEME_FOLLOW_BTN_SEND, "2");
                }
                statistics.logEvent(EVENT_TAG.FOLLOW_BTN_SEND);
                if (!DeviceUtil.isNetworkAvailable()) {
                    ToastUtil.showResMessage(this, R.string.network_exception, Toast.LENGTH_LONG);
                } else {
                    if (EmotionTextUtils.isShorterThan(EmotionTextUtils.removeEmotionTags(mEditContent1.getText().toString().trim().replace(" ", "")), 3)) {
                        ToastUtil.showResMessage(this, R.string.text_too_short, Toast.LENGTH_LONG);
                    } else if (EmotionTextUtils.isLongerThan(mEditContent1.getText().toString(), 1000)) {
                        ToastUtil.showResMessage(this, R.string.content_is_too_more, Toast.LENGTH_LONG);
                    } else {
                        if (ForumUtil.isSnsLogin()) {
                            if (replyBar.getVisibility() == View.VISIBLE) {
                                submitComment((Long) replyBar.getTag(), mEditContent1.getText().toString());
                            } else {
                                submitComment(-1, mEditContent1.getText().toString());
                            }
                            autoHeightLayout.hideAutoView();
                            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        } else {
                            ForumUtil.snsLogout(this);
                        }
                    }
                }

            } else if (id == R.id.iv_photo) {
                // Same state split as the emoticon button. States 100 and 103 open the image panel
                // and hide the keyboard; in state 102, a tap while the image panel is open hides
                // it, and otherwise the image panel replaces the current one.
                EventManager.getInstance().logEvent(EVENT_TAG.CAMERA_CLICK, "2");
                switch (autoHeightLayout.getKeyBoardState()) {
                    case 100:
                    case 103:
                        show(FUNC_CHILD_VIEW_IMAGE);
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        autoHeightLayout.showAutoView();
                        ForumUtil.hideSoftInput(TopicActivity.this);
                        break;
                    case 102: {
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        if (mChildViewPosition == FUNC_CHILD_VIEW_IMAGE) {
                            autoHeightLayout.hideAutoView();
                        } else {
                            show(FUNC_CHILD_VIEW_IMAGE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (id == R.id.tv_reply) {
                // Like the adapter's reply callback, but here the tag holds the TopicComment and
                // the bars are swapped directly instead of through setReplyMode.
                try {
                    if (ForumUtil.isSnsLogin()) {
                        TopicComment comment = (TopicComment) v.getTag();
                        replyBar.setVisibility(View.VISIBLE);
                        replyBar.setTag(comment.id);
                        replyText.setText(ResourceUtil.getString(R.string.reply) + comment.nick + "：");
                        replyBarBeforeClick.setVisibility(View.GONE);
                        replyBarAfterClick.setVisibility(View.VISIBLE);
                        ForumUtil.showSoftInput(mEditContent1);
                    } else {
                        ForumUtil.snsLogout(this);
                    }

                } catch (Exception e) {
                }
            } else if (id == R.id.replyCancleBtn) {
                replyBar.setVisibility(View.GONE);
            } else if (id == R.id.iv_share) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "1");
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                // Shares the name, the content and the first image path, or an empty path for
                // topics without images; nothing happens before the topic loads.
                if (topic != null) {
                    if (topic.image_list != null && topic.image_list.size() > 0) {
                        shareForum(topic.name, topic.content, topic.image_list.get(0).path);
                    } else {
                        shareForum(topic.name, topic.content, "");
                    }
                }
            } else if (id == R.id.iv_return_top) {
                statistics.logEvent(EVENT_TAG.POST_TOP_CLICK, "2");
                if (commentList != null) {
                    commentList.setSelectionFromTop(0, 0);
                }
            } else if (id == R.id.riv_face) {
                statistics.logEvent(EVENT_TAG.POST_AVATAR_CLICK, "1");
                if (topic != null && !TextUtils.isEmpty(topic.sns_id)) {
                    ForumUtil.openHomePage(this, topic.sns_id);
                }

            } else if (id == R.id.riv_item_face) {
                statistics.logEvent(EVENT_TAG.POST_AVATAR_CLICK, "2");
                TopicComment comment = (TopicComment) v.getTag();
                if (comment != null && !TextUtils.isEmpty(comment.sns_id)) {
                    ForumUtil.openHomePage(this, comment.sns_id);
                }
            } else if (id == R.id.comment_num || id == R.id.edit_comment0) {
                EventManager.getInstance().logEvent(EVENT_TAG.CMT_INPUT_POST, "1");
                setReplyMode(true);
            } else if (id == R.id.tv_tag_name) {
                statistics.logEvent(EVENT_TAG.POST_TAG_CLICK);
                EventManager.getInstance().logEvent(EVENT_TAG.TAG_CLICK, "2");
                if (topic != null) {
                    Intent intent = new Intent(this, SingleTagTopicListActivity.class);
                    intent.putExtra("tag_id", topic.tag_id);
                    intent.putExtra("tag_name", topic.tag_name);
                    intent.putExtra("coterie_id", topic.coterie_id);
                    startActivity(intent);
                }

            } else if (id == R.id.btn_ok) {
                // The page count rounds up and is at least 1: 45 comments give 3 pages, 40 give 2
                // and 0 give 1. Only a number from 1 to that count is accepted.
                int page = 0;
                if (commentCount % pageLength == 0) {
                    page = commentCount / pageLength;
                } else {
                    page = commentCount / pageLength + 1;
                }
                if (page == 0) {
                    page = 1;
                }
                if (jumpPageDialog != null && jumpPageDialog.isShowing()) {
                    if (!TextUtils.isEmpty(pageInputEdit.getText().toString())
                            && Integer.parseInt(pageInputEdit.getText().toString()) <= page
                            && Integer.parseInt(pageInputEdit.getText().toString()) != 0) {
                        jumpPageDialog.dismiss();
                        // The jump prepares the pages so the refresh fetches the chosen page n. In
                        // ascending order currentPage becomes n + 1 and the refresh asks for n; in
                        // descending order it becomes n - 1 and the refresh asks for min(n,
                        // totalPages). needEmptyList true clears the list first.
                        if (orderMode == 1) {
                            currentPage = Integer.parseInt(pageInputEdit.getText().toString())
                                    + 1;
                            lastPage = Integer.parseInt(pageInputEdit.getText().toString());
                        } else {
                            currentPage = Integer.parseInt(pageInputEdit.getText().toString())
                                    - 1;
                            lastPage = Integer.parseInt(pageInputEdit.getText().toString());
                        }
                        commentAdapter.setLayoutMode(currentPage);
                        commentAdapter.setDisplayMode(lastPage);
                        commentList.setSelectionFromTop(0, 0);
                        loadComments(true, true);
                    } else {
                        Toast.makeText(this, R.string.error_page, Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (id == R.id.btn_cancel) {
                if (jumpPageDialog != null && jumpPageDialog.isShowing()) {
                    jumpPageDialog.dismiss();
                }
            } else if (id == R.id.fl_voice_setting_more_selection) {
                showMoreMenu();
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "0");
            } else if (id == R.id.iv_collect) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "3");
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                if(ForumUtil.isSnsLogin()){
                    // Collecting toggles on topic.is_collect; the menu that holds this button is
                    // built only when topic is set.
                    if (topic.is_collect) {
                        cancelCollect();
                    } else {
                        collectTopic();
                    }
                }else{
                    ForumUtil.snsLogout(this);
                }
            } else if (id == R.id.iv_jump_page) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "2");
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                showJumpPageDialog();
            } else if (id == R.id.iv_enlighten) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "6");
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                // Confirms action 2, removing cream, when the topic is already cream, otherwise
                // action 1.
                if (topic.is_cream) {
                    confirmTopicAction(2);
                } else {
                    confirmTopicAction(1);
                }
            } else if (id == R.id.iv_silenced) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "7");
                // Opens the report-or-gag page with type 2 for the topic's author.
                Intent intent = new Intent(this, ReportOrGagActivity.class);
                intent.putExtra("report_or_gag_type", 2);
                intent.putExtra("sns_id", topic.sns_id);
                intent.putExtra("user_id", 0);
                startActivity(intent);
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
            } else if (id == R.id.iv_delete) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "5");
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                // Confirmation action 3 deletes the whole topic through clearDirectory.
                confirmTopicAction(3);
            } else if (id == R.id.iv_change_order) {
                statistics.logEvent(EVENT_TAG.POST_BTN_MORE_CLICK, "1");

                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                // Switching order restarts at the opposite end: descending order starts both pages
                // at totalPages and ascending order at 1, and needReload makes the refresh empty
                // the list. With 3 pages, a descending refresh asks for min(3 + 1, 3) = 3, and
                // scrolling then asks for pages 2 and 1.
                if (orderMode == 1) {
                    orderMode = 2;
                    currentPage = totalPages;
                    lastPage = totalPages;
                } else if (orderMode == 2) {
                    orderMode = 1;
                    currentPage = 1;
                    lastPage = 1;
                }
                needReload = true;
                commentAdapter.setPageIndex(orderMode);
                commentList.setSelectionFromTop(0, 0);
                pullContainer.startRefreshing();
            } else if (id == R.id.iv_empty_add_image) {
                EventManager.getInstance().logEvent(EVENT_TAG.INCERT_PIC_CLICK, "2");
                // Pictures can be added only while external storage is mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    showImageSourceDialog();
                } else {
                    Toast.makeText(ForumUtil.appContext, getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.praiseBtn || id == R.id.ll_topic_praise) {
                statistics.logEvent(EVENT_TAG.POST_GOOD_CLICK, "1");
                // Praising needs a login; otherwise ForumUtil.snsLogout is called.
                if (ForumUtil.isSnsLogin()) {
                    praiseTopic();
                } else {
                    ForumUtil.snsLogout(this);
                }
            } else if (id == R.id.coterie_name) {//跳转论坛吧
                statistics.logEvent(EVENT_TAG.POST_PLATENAME_CLICK);
                // The tag set in showTopicInfo decides the target: a non-zero square_id opens the
                // square page, otherwise a coterie id opens the coterie list.
                if (v.getTag() != null && v.getTag() instanceof Topic) {
                    Topic tempTopic = (Topic) v.getTag();
                    if (tempTopic.square_id != 0) {
                        Intent intent = new Intent(this, TopicSquareActivity.class);
                        intent.putExtra("square_id", tempTopic.square_id);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(tempTopic.coterie_id)) {
                        Intent intent = new Intent(this, TopicListActivity.class);
                        intent.putExtra("coterie_id", tempTopic.coterie_id);
                        intent.putExtra("coterie_name", tempTopic.coterie_name);
                        startActivity(intent);
                    }

                }
            } else if (id == R.id.tv_location) {//跳转城市论坛
                statistics.logEvent(EVENT_TAG.POST_POSITION_CLICK);
                // Opens the city topic list with the forum id and address that showTopicInfo
                // saved.
                Intent intent = new Intent(this, CityTopicActivity.class);
                intent.putExtra("forum_id", forumId);
                intent.putExtra("city_topic_title", topic.address);
                intent.putExtra("city_topic_from_location", true);
                startActivity(intent);
            } else if (id == R.id.ll_top) {
                // Toggles pinning by topic.is_top; the request callbacks update the menu's icon
                // and text.
                if (topic.is_top) {
                    untopTopic(topicId);
                } else {
                    topTopic(topicId);
                }
            }
        }

    }

    private TextView emptyInfoView;

    /**
     * Records the panel index and shows either the emotion layout or the images layout; other
     * values change only mChildViewPosition.
     */
    public void show(int i) {
        Log.d("topic_log", "show : " + i);

        mChildViewPosition = i;
        switch (i) {
            case 0:
                emotionLayout.setVisibility(View.VISIBLE);
                emotionFragment.setContentVisibility(View.VISIBLE);
                imagesLayout.setVisibility(View.GONE);
                break;
            case 1:
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setContentVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }



    /**
     * Actions are 1 for cream, 2 for removing cream and 3 for deletion. The positive button runs
     * the matching request with topicId and, for the cream pair, squareId, which is null outside
     * squares.
     */
    private void confirmTopicAction(final int action) {
        String contentText = "";
        switch (action) {
            case 1:
                contentText = getResources().getString(R.string.make_sure_enlighten_topic);
                break;
            case 2:
                contentText = getResources().getString(R.string.make_sure_unlighten_topic);
                break;
            case 3:
                contentText = getResources().getString(R.string.make_sure_delete_topic);
                break;
            default:
                break;
        }
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setTitle(R.string.point_info)
                .setContent(contentText)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action1) {
                        switch (action) {
                            case 1:
                                enlightenTopic(topicId, squareId);
                                break;
                            case 2:
                                unenlightenTopic(topicId, squareId);
                                break;
                            case 3:
                                clearDirectory(topicId);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    private void confirmDeleteComment(final long id) {
        // Shared by the adapter's delete callback and the long-press menu; deleteComment runs only
        // after the positive button.
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setTitle(R.string.point_info)
                .setContent(R.string.make_sure_delete_topic_comment)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        deleteComment(id);
                    }
                }).show();
    }

    /**
     * squareId comes from the square_id extra. isSquare2 turns on with that extra or with a topic
     * whose square_id is non-zero; isRecommendCoterie comes from is_recommend_coterie and affects
     * only the cream entry in the more menu.
     */
    private String squareId;
    private boolean isSquare2;
    private boolean isRecommendCoterie;

    private void collectTopic() {
        new CollectTopicRequest(topicId)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Marks the topic collected. While
                        // forumPrefer.isTopicCollectGuideUpdated() is true, the flag is marked
                        // read and the guide overlay shows; its empty click listener keeps taps
                        // from reaching the views beneath, and only the know image closes it.
                        topic.is_collect = true;
                        Toast.makeText(TopicActivity.this, R.string.collect_topic_success, Toast.LENGTH_SHORT).show();
                        if (forumPrefer.isTopicCollectGuideUpdated()) {
                            forumPrefer.markTopicCollectGuideRead();
                            guideLayout.setVisibility(View.VISIBLE);
                            guideLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            guideKnowImage.setImageResource(R.drawable.topic_user_guide_collect_know);
                            guideImage.setImageResource(R.drawable.topic_user_guide_collect);
                            guideKnowImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guideLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                });

    }

    private void cancelCollect() {
        new UnCollectTopicRequest(topicId)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(TopicActivity.this, R.string.un_collect_topic_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Success clears the flag, so the next menu offers collect again; only a
                        // transport failure shows the error toast.
                        topic.is_collect = false;
                        Toast.makeText(TopicActivity.this, R.string.un_collect_topic_success, Toast.LENGTH_SHORT).show();
                    }

                });

    }

    private void showMoreMenu() {
        if (topic != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.menu_topic_more, null);
            TextView tv_collect = (TextView) view.findViewById(R.id.tv_collect);
            ImageView iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
            ImageView iv_jump_page = (ImageView) view.findViewById(R.id.iv_jump_page);
            ImageView iv_change_order = (ImageView) view.findViewById(R.id.iv_change_order);
            ImageView iv_share = (ImageView) view.findViewById(R.id.iv_share);
            ImageView iv_enlighten = (ImageView) view.findViewById(R.id.iv_enlighten);
            TextView tv_enlighten = (TextView) view.findViewById(R.id.tv_enlighten);
            LinearLayout ll_enlighten = (LinearLayout) view.findViewById(R.id.ll_enlighten);
            ImageView iv_silenced = (ImageView) view.findViewById(R.id.iv_silenced);
            LinearLayout ll_silenced = (LinearLayout) view.findViewById(R.id.ll_silenced);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
            LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            topIcon = (ImageView) view.findViewById(R.id.iv_top);
            topText = (TextView) view.findViewById(R.id.tv_top);
            // Moderators see silence and top/untop, and delete unless canNotDelete is set; the
            // cream entry is hidden only for squares that are not recommended coteries. Everyone
            // else sees none of these four.
            if (topic.is_moderator) {
                if (isSquare2 && !isRecommendCoterie) {
                    ll_enlighten.setVisibility(View.GONE);
                } else {
                    ll_enlighten.setVisibility(View.VISIBLE);
                }
                ll_silenced.setVisibility(View.VISIBLE);
                if (!canNotDelete) {
                    llDelete.setVisibility(View.VISIBLE);
                } else {
                    llDelete.setVisibility(View.GONE);
                }
                if (topic.is_top) {
                    topIcon.setImageResource(R.drawable.topic_top_success_selector);
                    topText.setText(R.string.untop);
                } else {
                    topIcon.setImageResource(R.drawable.topic_top_selector);
                    topText.setText(R.string.top);
                }
            } else {
                ll_enlighten.setVisibility(View.GONE);
                ll_silenced.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                ll_top.setVisibility(View.GONE);

            }
            // The collect and cream labels follow the topic's flags when the menu is built; a
            // fresh menu is inflated on every call.
            if (topic.is_collect) {
                tv_collect.setText(R.string.un_collect);
                iv_collect.setImageResource(R.drawable.uncollect_selector);
            } else {
                tv_collect.setText(R.string.collect);
                iv_collect.setImageResource(R.drawable.collect_selector);
            }
            if (topic.is_cream) {
                tv_enlighten.setText(R.string.un_cream);
                iv_enlighten.setImageResource(R.drawable.citycoterie_unlighten_topic_selector);
            } else {
                tv_enlighten.setText(R.string.en_cream);
                iv_enlighten.setImageResource(R.drawable.citycoterie_enlighten_topic_selector);
            }
            iv_collect.setOnClickListener(this);
            iv_jump_page.setOnClickListener(this);
            iv_change_order.setOnClickListener(this);
            iv_share.setOnClickListener(this);
            iv_enlighten.setOnClickListener(this);
            iv_silenced.setOnClickListener(this);
            iv_delete.setOnClickListener(this);
            ll_top.setOnClickListener(this);
            moreMenuDialog = new Dialog(this, R.style.dialog_top);
            moreMenuDialog.setContentView(view);
            // The menu spans the screen width at the top, shifted down by the title bar height.
            WindowManager.LayoutParams params = moreMenuDialog.getWindow().getAttributes();
            params.width = DeviceUtil.getScreenWidth();
            params.height = LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
            params.y = (int) ResourceUtil.getDimension(R.dimen.forum_title_height);
            moreMenuDialog.setCanceledOnTouchOutside(true);
            moreMenuDialog.show();
        }
    }

    private void showJumpPageDialog() {
        View jumpPageView = LayoutInflater.from(this).inflate(R.layout.dialog_jump_page, null);
        pageInputEdit = (EditText) jumpPageView.findViewById(R.id.et_input_number);
        pageInputEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        pageInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        TextView cur_page = (TextView) jumpPageView.findViewById(R.id.tv_current_page);
        // Same rounded-up page count as the OK handler; the current page shown is lastPage capped
        // at that count, for example "3/3".
        int num = 0;
        if (commentCount % pageLength == 0) {
            num = commentCount / pageLength;
        } else {
            num = commentCount / pageLength + 1;
        }
        if (num == 0) {
            num = 1;
        }

        Log.d("topic_log", "(mCommentCount / mPageLength) = " + (commentCount / pageLength)
                + ", ((mCommentCount%mPageLength) == 0 ? 0:1) = " + (commentCount % pageLength == 0 ? 0 : 1));
        Log.d("topic_log", "mCommentCount = " + commentCount + ", num = " + num);

        cur_page.setText(ResourceUtil.getString(R.string.current) + Math.min(lastPage, num) + "/"
                + num + ResourceUtil.getString(R.string.page));
        TextView btn_ok = (TextView) jumpPageView.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) jumpPageView.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        jumpPageDialog = new Dialog(this, R.style.dialog);
        jumpPageDialog.addContentView(jumpPageView,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        jumpPageDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = jumpPageDialog.getWindow().getAttributes();
        lp.width = (int) (ResourceUtil.getDensity() * 258);
        // Closing the dialog, whether by dismissing or cancelling, also closes the function panel.
        jumpPageDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (autoHeightLayout.isAutoViewShowing()) {
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                }
            }
        });
        jumpPageDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (autoHeightLayout.isAutoViewShowing()) {
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                }
            }
        });
        jumpPageDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // When the dialog shows, the soft keyboard opens for the page field.
                inputMethodManager.showSoftInput(pageInputEdit, 0);
            }
        });
        jumpPageDialog.show();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Rows with an id of 0 or more are comments, and the id is used as the index into
            // comments; header and footer rows report -1 and open the topic menu instead. An index
            // out of range throws, and the catch ignores it.
            if (id >= 0) {
                final TopicComment comment = comments.get((int) id);
                if (comment != null) {
                    final Dialog pictureMenuDailog = new Dialog(this, R.style.dialog_report);
                    View menuView = LayoutInflater.from(this).inflate(R.layout.sns_picture_menu, null);
                    pictureMenuDailog.setContentView(menuView);
                    TextView tv_like = (TextView) menuView.findViewById(R.id.tv_send_comment_like);
                    ImageView iv_like = (ImageView) menuView.findViewById(R.id.iv_send_comment_like);
                    TextView btn_save_to_sd = (TextView) menuView.findViewById(R.id.btn_save_to_sd);
                    ImageView iv_send_comment = (ImageView) menuView.findViewById(R.id.iv_save_to_sd);
                    TextView btn_report = (TextView) menuView.findViewById(R.id.btn_report);
                    ImageView iv_report = (ImageView) menuView.findViewById(R.id.iv_report);
                    TextView btn_delete = (TextView) menuView.findViewById(R.id.btn_delete);
                    ImageView iv_delete = (ImageView) menuView.findViewById(R.id.iv_delete);
                    TextView btn_silenced = (TextView) menuView.findViewById(R.id.btn_silenced);
                    ImageView iv_silenced = (ImageView) menuView.findViewById(R.id.iv_silenced);
                    TextView btn_cancel = (TextView) menuView.findViewById(R.id.btn_cancle);
                    TextView btn_gag = (TextView) menuView.findViewById(R.id.btn_gag);
                    ImageView iv_gag = (ImageView) menuView.findViewById(R.id.iv_gag);
                    TextView btn_ungag = (TextView) menuView.findViewById(R.id.btn_ungag);
                    ImageView iv_ungag = (ImageView) menuView.findViewById(R.id.iv_ungag);

                    tv_like.setVisibility(View.GONE);
                    iv_like.setVisibility(View.GONE);
                    btn_save_to_sd.setVisibility(View.VISIBLE);
                    btn_save_to_sd.setText(R.string.reply);
                    iv_send_comment.setVisibility(View.VISIBLE);
                    btn_gag.setVisibility(View.GONE);
                    iv_gag.setVisibility(View.GONE);
                    btn_ungag.setVisibility(View.GONE);
                    iv_ungag.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    Log.e("topic_log", "onItemLongClick: "+ForumUtil.getSnsId()+"  *"+comment.sns_id
                            +"   **"+AppInfo2.getSnsId());
                    // The comment's own author gets delete instead of report; moderators
                    // additionally get delete and silence for any comment.
                    if (!TextUtils.isEmpty(comment.sns_id) && comment.sns_id.equals(ForumUtil.getSnsId())) {

                        btn_report.setVisibility(View.GONE);
                        iv_report.setVisibility(View.GONE);
                        btn_delete.setVisibility(View.VISIBLE);
                        iv_delete.setVisibility(View.VISIBLE);
                    } else {

                        btn_report.setVisibility(View.VISIBLE);
                        iv_report.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                        iv_delete.setVisibility(View.GONE);
                        btn_report.setText(R.string.report);
                    }

                    if (topic != null) {
                        if (topic.is_moderator) {
                            btn_delete.setVisibility(View.VISIBLE);
                            iv_delete.setVisibility(View.VISIBLE);
                            btn_silenced.setVisibility(View.VISIBLE);
                            iv_silenced.setVisibility(View.VISIBLE);
                        }
                    }

                    btn_delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pictureMenuDailog.dismiss();
                            confirmDeleteComment(comment.id);
                        }
                    });
                    btn_silenced.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pictureMenuDailog.dismiss();
                            Intent intent = new Intent(TopicActivity.this, ReportOrGagActivity.class);
                            intent.putExtra("report_or_gag_type", 2);
                            intent.putExtra("sns_id", comment.sns_id);
                            intent.putExtra("user_id", 0);
                            startActivity(intent);

                        }
                    });
                    btn_report.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            statistics.logEvent(EVENT_TAG.BTN_TOPIC_REPORT, "1");
                            pictureMenuDailog.dismiss();
                            if(ForumUtil.isSnsLogin()) {
                                reportComment(comment.id);
                            }else{
                                ForumUtil.snsLogout(TopicActivity.this);
                            }
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pictureMenuDailog.dismiss();
                        }
                    });
                    // The save button is relabelled reply: it marks this comment as the reply
                    // target and, 200 ms later through ReplyHandler, enters reply mode.
                    btn_save_to_sd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pictureMenuDailog.dismiss();
                            if (ForumUtil.isSnsLogin()) {
                                replyBar.setVisibility(View.VISIBLE);
                                replyBar.setTag(comment.id);
                                replyText.setText(getString(R.string.reply) + comment.nick + "：");
                                replyHandler.sendMessageDelayed(replyHandler.obtainMessage(100), 200);
                            } else {
                                ForumUtil.snsLogout(TopicActivity.this);
                            }
                        }
                    });
                    // The menu width is a fixed fraction of the screen width.
                    pictureMenuDailog.getWindow().getAttributes().width = (int) (DeviceUtil.getScreenWidth() * 0.7361111f);
                    pictureMenuDailog.setCanceledOnTouchOutside(true);
                    pictureMenuDailog.show();
                }
            } else if (id == -1) {
                // A deletion from the topic menu returns TOPIC_DELETE with the deleted id and
                // closes the page; its reply action hides the reply bar, so the send goes to the
                // topic.
                TopicMenuHelper.showTopicMenu(TopicActivity.this, topic, true, new TopicMenuHelper.TopicActionListener() {
                    @Override
                    public void onDeleteSuccessListener(String deleteMid) {
                        Intent data = new Intent();
                        data.putExtra(TOPIC_DELETE, true);
                        data.putExtra(INPUT_TOPIC_ID, deleteMid);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onReply() {// 点击评论按钮
                        if (ForumUtil.isSnsLogin()) {
                            replyBar.setVisibility(View.GONE);
                            replyHandler.sendMessageDelayed(replyHandler.obtainMessage(100), 200);
                        } else {
                            ForumUtil.snsLogout(TopicActivity.this);
                        }
                    }
                });
            }

        } catch (Exception e) {
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

    protected void reportComment(long commentId) {
        // Opens the report page with type 1 and the comment id as a string.
        Intent intent = new Intent(this, ReportOrGagActivity.class);
        intent.putExtra("report_or_gag_type", 1);
        intent.putExtra("comment_id", "" + commentId);
        startActivity(intent);
    }

    private void clearDirectory(String topicId) {
        // Deletes the topic with type 3 and an empty third argument; an OK response closes the
        // page, and any other response shows rc.p.
        new DelTopicRequest(topicId, 3, "")
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(ForumUtil.appContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.OK()) {
                            Toast.makeText(ForumUtil.appContext, R.string.delete_skin_ok, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ForumUtil.appContext, response.rc.p, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void topTopic(String topicId) {
        new TopTopicRequest(topicId)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(ForumUtil.appContext, R.string.top_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // An OK response sets is_top and updates the menu's icon and text if a
                        // menu has been built; any other response shows rc.p.
                        if (response.OK()) {
                            Toast.makeText(ForumUtil.appContext, R.string.top_success, Toast.LENGTH_SHORT).show();
                            topic.is_top = true;
                            if (topIcon != null && topText != null) {
                                topIcon.setImageResource(R.drawable.topic_top_success_selector);
                                topText.setText(R.string.untop);
                            }
                        } else {
                            Toast.makeText(ForumUtil.appContext, response.rc.p, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void untopTopic(String topicId) {
        new UntopTopicRequest(topicId)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(ForumUtil.appContext, R.string.untop_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.OK()) {
                            Toast.makeText(ForumUtil.appContext, R.string.untop_success, Toast.LENGTH_SHORT).show();
                            topic.is_top = false;
                            if (topIcon != null && topText != null) {
                                topIcon.setImageResource(R.drawable.topic_top_selector);
                                topText.setText(R.string.top);
                            }
                        } else {
                            Toast.makeText(ForumUtil.appContext, response.rc.p, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void enlightenTopic(String mTopicId, final String squareId) {

        new CreamTopicRequest(mTopicId, squareId)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(ForumUtil.appContext, R.string.enlighten_comment_fail, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Sets is_cream, which the next showMoreMenu and the enlighten branch
                        // read.
                        if (response.OK()) {
                            topic.is_cream = true;
                            Toast.makeText(ForumUtil.appContext, R.string.enlighten_skin_ok, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForumUtil.appContext, response.rc.p, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void unenlightenTopic(String mTopicId, String squareId) {
        new UncreamTopicRequest(mTopicId, squareId)
                .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

                    @Override
                    public void onFailed(Exception e) {
                        Toast.makeText(ForumUtil.appContext, R.string.unlighten_comment_fail, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.OK()) {
                            topic.is_cream = false;
                            Toast.makeText(ForumUtil.appContext, R.string.unlighten_skin_ok, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForumUtil.appContext, response.rc.p, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("topic_log", "onKeyDown = " + keyCode);
        boolean consumed = false;
        // Back saves the input through handleBack before super handles the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                consumed = super.onKeyDown(keyCode, event);
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    private void handleBack() {
        // A deep-link page asks whether to open the forum instead of returning a result.
        if (fromDeepLink) {
            showInvitePlayDialog();
        } else {
            // A draft is saved when there is text, more than one image entry or any mention. Add
            // tiles are removed from imageList first, so the draft holds only pictures.
            if (!TextUtils.isEmpty(mEditContent1.getText().toString()) || (imageList != null && imageList.size() > 1) || (atInfoList != null && atInfoList.size() > 0)) {
                draftManager.setId(topicId);//草稿帖子id
                draftManager.setContent(mEditContent1.getText().toString());
                draftManager.setAtInfoList(atInfoList);
                if (imageList != null) {
                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.get(i).type == 1) {
                            imageList.remove(i);
                            i--;
                        }
                    }
                }
                draftManager.setImageList(imageList);
            }
            // The result carries the text, the id, the praise state when the topic has loaded, the
            // images and the mentions; mention bitmaps are recycled before the list is attached.
            Intent intent = new Intent();
            intent.putExtra(INPUT_CONTENT, mEditContent1.getText().toString());
            intent.putExtra(INPUT_TOPIC_ID, topicId);
            if (topic != null) {
                intent.putExtra("input_topic_ispraise", topic.is_praise);
            }
            intent.putExtra(INPUT_IMAGE_LIST, imageList);
            ForumUtil.recycleAtBitmaps(atInfoList);
            intent.putExtra(INPUT_AT_INFO_LIST, atInfoList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showInvitePlayDialog() {
        // The positive button finishes and opens the forum main page, the negative button only
        // finishes, and touching outside does not dismiss the dialog.
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setTitle(R.string.point_info)
                .setContent(R.string.invite_to_play_forum)
                .setPositiveText(R.string.goto_see)
                .setNegativeText(R.string.refuse)
                .setCanceledOnTouchOutside(false)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        TopicActivity.this.finish();
                        ForumMainActivity.startMe(TopicActivity.this, -1);
                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        finish();
                    }
                }).show();
    }

    protected void handleLoadError() {
        pullContainer.onRefreshComplete();
        // Before the topic has ever loaded, the page shows the no-network error when offline and
        // the content view otherwise; after that a toast is enough.
        if (detailTopic == null && statusLayout != null) {
            if (!DeviceUtil.isNetworkAvailable()) {
                statusLayout.showErrorMessage(getString(R.string.no_network));
            } else {
                statusLayout.showContentView();
            }
        } else {
            ToastUtils.showShortToastRes(R.string.network_exception);
        }

    }

    /**
     * Static, with a weak reference, so a delayed message does not keep the activity alive;
     * message 100 enters reply mode while the activity and its reply field still exist.
     */
    static class ReplyHandler extends Handler {
        private WeakReference<TopicActivity> activityRef;

        public ReplyHandler(TopicActivity activity) {
            activityRef = new WeakReference<TopicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 100:
                        if (activityRef.get().mEditContent1 != null) {
                            activityRef.get().setReplyMode(true);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Shows the load dialog, copies the camera file to a new name in the background, then looks
     * the copy up in MediaStore on the main thread and adds it before the add tile.
     */
    private class CameraImageTask extends MJAsyncTask<Void, Void, Void> {
        private String fileName;

        public CameraImageTask(String fileName) {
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
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String path = Environment.getExternalStorageDirectory().toString() + ForumPaths.dataDir + "/" + fileName;
            Cursor cursor = getContentResolver().query(uri, ChoicePhotosActivity.PROJECTION_IMAGES, MediaStore.MediaColumns.DATA + "=?", new String[]{path},
                    MediaStore.MediaColumns._ID + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Log.d("topic_log", "cursor.getCount() = " + cursor.getCount());
                    Long id = cursor.getLong(0);
                    ImageInfo imageInfo = new ImageInfo(path, 0, id);
                    // The new picture goes before the last entry, normally the add tile: [a, add]
                    // becomes [a, new, add], while [a, b, add] becomes [a, b, new, add], which
                    // exceeds the limit of 3, so the last entry, the add tile, is dropped.
                    imageList.add(imageList.size() - 1 >= 0 ? imageList.size() - 1 : 0, imageInfo);
                    if (imageList.size() > picNumLimit) {
                        imageList.remove(imageList.size() - 1);
                    }
                    refreshImageCount();
                    imageAdapter.notifyDataSetChanged();
                }
                cursor.close();
            }
            dismissLoadDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                boolean mExistMojiDir = false;
                // Looks for the capture folder under DCIM by a case-insensitive name and creates
                // ForumPaths.dataDir under external storage when it is absent; File.list returns
                // null when DCIM is not a directory, and the catch then swallows the exception.
                String paths[] = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/")
                        .list();
                for (String name : paths) {
                    if (name.equalsIgnoreCase("WeatherApp")) {
                        mExistMojiDir = true;
                    }
                }
                if (!mExistMojiDir) {
                    File file = new File(Environment.getExternalStorageDirectory().toString()
                            + ForumPaths.dataDir);
                    boolean mkdirs_success = file.mkdirs();
                    if (mkdirs_success)
                        Log.d("topic_log", "mkdirs_success");
                }
                String newPath = Environment.getExternalStorageDirectory().toString()
                        + ForumPaths.dataDir
                        + "/" + fileName;
                String oldPath = Environment.getExternalStorageDirectory() + "/DCIM/WeatherApp/shijing_photo.jpg";
                // Only a successful copy is registered in MediaStore, with title, display name,
                // date, type, path and size, so onPostExecute can find it by path.
                boolean result = ForumUtil.copyFile(oldPath, newPath);
                if (result) {
                    File mImageDirectory = new File(newPath);
                    ContentValues image = new ContentValues(6);
                    image.put(MediaStore.MediaColumns.TITLE, mImageDirectory.getName());
                    image.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
                    image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, mImageDirectory.lastModified());
                    image.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    image.put(MediaStore.Images.ImageColumns.DATA, mImageDirectory.getAbsolutePath());
                    image.put(MediaStore.MediaColumns.SIZE, mImageDirectory.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * A one-time full-screen guide gated by forumPrefer and marked read before it shows; a tap
     * anywhere dismisses it, and it is not shown while the activity is finishing.
     */
    private void showShareGuide(){
        if(forumPrefer.isTopicShareGuideUpdated()){
            forumPrefer.markTopicShareGuideRead();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.topic_share_user_guide, null);
            final Dialog userGuideDialog = new Dialog(this, R.style.Dialog_Fullscreen);
            RelativeLayout guideLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_topic_share_user_guide);
            guideLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userGuideDialog != null) {
                        userGuideDialog.dismiss();
                    }
                }
            });
            userGuideDialog.setContentView(dialogView);
            WindowManager.LayoutParams params = userGuideDialog.getWindow().getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            userGuideDialog.setCanceledOnTouchOutside(true);
            if (!isFinishing()) {
                userGuideDialog.show();
            }
        }
    }

}
