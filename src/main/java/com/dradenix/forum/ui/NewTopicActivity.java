/*
 * Runs the screen for writing a new forum topic: a title, a body with emoticons and @ mentions, up
 * to three photos, an optional tag and an optional location, all sent to the coterie or square
 * named by mId. When the user backs out, the edits are saved per mId through ForumPrefer. On the
 * next open a dialog offers to restore them, and the hasLoadedTags flag lets the tag request and
 * the restore finish in either order. Sending runs PublishTopicTask, which compresses and uploads
 * each photo on an IO thread, reports progress through MessageHandler, then posts the form with
 * NewTopicRequest and clears the draft on success. A bottom panel driven by AutoHeightLayout takes
 * the keyboard's place and shows an emoticon, photo or tag view.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.badge.BadgeView;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnDismissListener;
import com.dradenix.dialog.content.RadioTwoDialog.OnRadioSelectListener;
import com.dradenix.dialog.content.RadioTwoDialog.RadioTwoBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.flag.BooleanHolder;
import com.dradenix.forum.util.ForumPaths;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.util.ToastUtil;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.forum.view.ListenScrollView;
import com.dradenix.forum.view.NewTopicLocationView;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.ForumTagRequest;
import com.dradenix.http.community.NewTopicRequest;
import com.dradenix.http.mqn.entity.TagList;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * Serves as the one click listener for the send, back, panel, @, tag refresh, add-image and
 * location views, and onClick dispatches on the view id.
 */
public class NewTopicActivity extends ForumBaseActivity implements View.OnClickListener {

    /**
     * These are the panel indexes for show(). show() switches on the literal values 0, 1 and 2, so
     * these fields must keep those values even though they are not final.
     */
    public static int FUNC_CHILD_VIEW_EMOTICON = 0;
    public static int FUNC_CHILD_VIEW_IMAGE = 1;
    /**
     * 标签
     */
    public static int FUNC_CHILD_TAG = 2;
    /**
     * 选要@的好友
     */
    public static final int AT_FRIEND = 677;
    /**
     * 选择图片回调
     */
    public static final int SELECT_IMAGE = 678;
    /**
     * 删除图片界面结果
     */
    public static final int DEL_IMAGE = 679;
    private LinearLayout imageLayout;
    private ListenScrollView scrollView;
    private FrameLayout footFuncLayout;
    private RelativeLayout emotionLayout;
    private RelativeLayout tagLayout;
    //图片逻辑
    private LinearLayout emptyAddImageLayout;
    private LinearLayout currentImageLayout;
    private GridView commentImageGrid;
    private ImageView emptyAddImageView;
    private TextView emptyInfoText;

    private ImageView photoView;
    private BadgeView photoBadge;
    private TextView infoText;
    private static final String TAG = NewTopicActivity.class.getSimpleName();
    /**
     * Holds the real photos (type 0) plus at most one trailing placeholder (type 1), which the
     * grid shows as its add button. Every path that rebuilds the list adds the placeholder back
     * only while fewer than three entries exist, so three photos leave no placeholder.
     */
    private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
    private ImageButton tagButton;
    private ImageButton emoticonButton;
    private ImageButton atButton;
    private Button closeButton;
    private EmotionFragment emotionFragment;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView tagSelectText;
    private LinearLayout tagContainer;
    private ImageView tagRefresh;
    /**
     * Together with isRefreshingTags, this lets stopTagRefreshAnimation run the spin on to a whole
     * second, and it keeps the refresh button from starting a second load while one is running.
     */
    private boolean isRefreshingTags;
    private long refreshStartTime;

    private LinearLayout tagProgressBar;
    /**
     * Set when the last tag request failed. The refresh button reloads the tags only while this is
     * true, and a later successful load clears it.
     */
    private boolean tagLoadFailed;
    //是否选择了标签
    private boolean tagSelected;
    //标签列表加载与草稿恢复是否已有一方完成
    private boolean hasLoadedTags;
    /**
     * Holds the coterie or square id from the intent. It keys every draft value in ForumPrefer and
     * is sent as coterie_id or square_id. It stays empty when neither extra is present, and then
     * all such drafts share the empty key.
     */
    public String mId = "";
    /**
     * Index of the panel child last chosen with show(). It is -1 until initViews selects the photo
     * view.
     */
    public int mChildViewPosition = -1;
    private ForumPrefer forumPrefer;

    private LocalCityDatabase areaManager;

    /**
     * True when the intent carried square_id rather than coterie_id. It decides which id key goes
     * out with the topic and which list screen opens after a successful post.
     */
    private boolean isSquare;

    /**
     * Prefix put in front of the typed title when the topic is sent. It is never null after
     * initData, which turns a missing extra into the empty string.
     */
    private String activeTitle = "";
    private TextView activeTitleText;

    public static final int NEW_TOPIC_TYPE = 0x01;

    private int imageSize;
    /**
     * Guards the send button against a second PublishTopicTask. It is set in onPreExecute and
     * cleared on the failure paths and on request success.
     */
    public boolean mIsSending;

    private ImageGridAdapter imageAdapter;
    private AutoHeightLayout autoHeightLayout;
    private ArcProcess uploadProgress;
    private Dialog uploadDialog;
    /**
     * Ensures the content-focus event is logged only once per screen.
     */
    private boolean firstContentInput = true;
    /**
     * Users mentioned in the content. Inserts are capped at 20 entries. The list is saved with the
     * draft and, when sending, is used to rewrite the content and to build the sids parameter.
     */
    private ArrayList<AtInfo> atInfoList = new ArrayList<>();
    private String coterieName;
    private String topicName = "";
    private boolean fromCoterie;
    /**
     * Opaque color from the coterie_color extra, used to mark the selected tag. It stays 0 when
     * the extra is absent.
     */
    private int coterieColor;
    private boolean firstTitleClick = true;
    /**
     * Id of the chosen tag, or -1 for none. The tag_id parameter is sent only when this is not -1.
     */
    private long selectedTagId = -1;
    /**
     * Written on the main thread in onDestroy and read by the upload loop on an IO thread.
     * volatile makes the change visible to the loop between images.
     */
    private volatile boolean destroyed;
    /**
     * Delayed work for the close button, the tag spin, upload progress and location goes through
     * this handler. It holds the activity only weakly.
     */
    private Handler handler = new MessageHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        areaManager.close();
        // Once this is set, PublishTopicTask returns before its next upload and skips its result
        // handling. The city database closed just above belongs to this activity and is opened in
        // initData.
        destroyed = true;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_new_topic);
        // In immersive mode, a device on Android 4.4.4 that has a navigation bar uses pan-style
        // keyboard adjustment. Every other immersive device gets a SoftKeyboardResizer for this
        // activity.
        if (DeviceUtil.isImmersiveEnabled()) {
            if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceUtil.hasNavigationBar(this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new SoftKeyboardResizer(this);
            }
        }
        forumPrefer = ForumPrefer.getInstance();
        // Three thumbnail cells share the screen width after 42dp of padding and gaps. Example: a
        // 1080px screen at density 3 gives (1080 - 3 * 42) / 3 = (1080 - 126) / 3 = 318px per
        // cell. The same size is used for the empty add button and the grid adapter.
        imageSize = (int) ((DeviceUtil.getScreenWidth() - ResourceUtil.getDensity() * (14 + 14 + 7 + 7)) / 3);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        titleNameView.setText(R.string.new_topic);
        // Moves the title to the left edge. ALIGN_PARENT_LEFT is added, and CENTER_HORIZONTAL is
        // cleared by adding it with 0, which leaves room for the send menu placed in the title
        // bar.
        RelativeLayout.LayoutParams titleNameLayoutParams = (RelativeLayout.LayoutParams) titleNameView.getLayoutParams();
        titleNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleNameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        View rightLayout = LayoutInflater.from(this).inflate(R.layout.new_topic_menu, null);
        Button sendBtn = rightLayout.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        addTitleBarView(rightLayout);
        scrollView = findViewById(R.id.edit_scrollview);
        titleEdit = findViewById(R.id.new_topic_title);
        activeTitleText = findViewById(R.id.active_title);
        contentEdit = findViewById(R.id.new_topic_content);
        tagSelectText = findViewById(R.id.tv_tag_select);
        tagRefresh = findViewById(R.id.iv_tag_refresh);
        tagRefresh.setOnClickListener(this);
        tagProgressBar = findViewById(R.id.ll_label_progressbar);
        //表情与图片选择
        imageLayout = findViewById(R.id.ll_image_layout);
        footFuncLayout = findViewById(R.id.fl_foot_func);
        emotionLayout = findViewById(R.id.rl_emotion);
        //标签
        tagContainer = findViewById(R.id.ll_tag);
        tagLayout = findViewById(R.id.rl_tag);
        //图片
        emptyAddImageLayout = findViewById(R.id.ll_empty_add_image);
        currentImageLayout = findViewById(R.id.ll_current_image_layout);
        emptyAddImageView = findViewById(R.id.iv_empty_add_image);
        setImageViewSize(emptyAddImageView, imageSize, imageSize);
        commentImageGrid = findViewById(R.id.gv_comment_image);
        // The adapter receives imageList and the cell size. Code below calls notifyDataSetChanged
        // after every change to imageList.
        imageAdapter = new ImageGridAdapter(this, imageList, imageSize, 1);
        commentImageGrid.setAdapter(imageAdapter);

        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        // AutoHeightLayout shows footFuncLayout as the panel that stands in for the soft keyboard.
        // The callbacks set in initEvent report keyboard and panel changes from it.
        autoHeightLayout.setAutoHeightLayoutView(footFuncLayout);
        emoticonButton = findViewById(R.id.emoticonBtn);
        tagButton = findViewById(R.id.tagBtn);
        atButton = findViewById(R.id.atBtn);
        emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(
                R.id.emoticonFragment);
        // Emoticons picked in the fragment go only into the content field. The emoticon button
        // shows a toast instead of opening while the title has focus.
        emotionFragment.bindEditText(contentEdit);
        //图片模块
        photoView = findViewById(R.id.iv_photo);
        photoBadge = new BadgeView(this, photoView);
        infoText = findViewById(R.id.tv_info);
        closeButton = findViewById(R.id.closeBtn);
        emptyInfoText = findViewById(R.id.tv_empty_info);
        // Starts the empty-state counter at 0. refreshImageState keeps the other counter,
        // infoText, in step later.
        emptyInfoText.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + "0" + ResourceUtil.getString(R.string.topic_comment_image_pager));
        // Below Android N, the root view height is read once on the first layout and handed to
        // autoHeightLayout. The listener removes itself, so later layouts, such as keyboard
        // resizes, do not overwrite that height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
            final View contentView = content.getChildAt(0);
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int rootMeasureHeight = contentView.getRootView().getHeight();
                    autoHeightLayout.setContentHeight(rootMeasureHeight);
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        //注册位置
        locationView = findViewById(R.id.view_location);
        locationView.setOnClickListener(this);
        // No photos exist yet, so this shows the empty add-image view and hides the grid and
        // counter. The photo view is then chosen as the starting panel child.
        refreshImageState();
        show(FUNC_CHILD_VIEW_IMAGE);
    }

    /**
     * 切换底部功能面板：0 表情，1 图片，2 标签
     *
     * @param rizeType 面板类型
     */
    public void show(int rizeType) {
        // At most one of the emoticon, image and tag views is visible after a known index. An
        // unknown index is still stored in mChildViewPosition but changes no visibility.
        mChildViewPosition = rizeType;
        switch (rizeType) {
            case 0://表情
                emotionLayout.setVisibility(View.VISIBLE);
                emotionFragment.setPanelVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                break;

            case 1://图片
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setPanelVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.GONE);
                break;

            case 2://标签
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setPanelVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                tagLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void refreshImageState() {
        // Only real photos are counted, so the placeholder never shows up in the badge or the
        // counter text. With 0 photos, the grid and counter hide and the large add button shows.
        // Otherwise the badge shows the count, for example "2", and the photo icon switches to its
        // has-photo drawable.
        final int count = countPhotoImages();
        infoText.setText(ResourceUtil.getString(R.string.topic_comment_image_select) + count
                + ResourceUtil.getString(R.string.topic_comment_image_pager));
        if (count == 0) {
            photoBadge.hideAnimated(true);
            currentImageLayout.setVisibility(View.GONE);
            commentImageGrid.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            emptyAddImageLayout.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.drawable.new_topic_no_photo_selector);
        } else {
            currentImageLayout.setVisibility(View.VISIBLE);
            commentImageGrid.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            emptyAddImageLayout.setVisibility(View.GONE);
            photoBadge.setText(count + "", TextView.BufferType.NORMAL);
            photoBadge.showAnimated(true);
            photoView.setImageResource(R.drawable.new_topic_has_photo_selector);
        }
    }

    private int countPhotoImages() {
        int count = 0;
        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            // Type 0 marks a picked or taken photo. Type 1 marks the add-button placeholder, which
            // is not counted.
            if (imageList.get(i).type == 0) {
                count++;
            }
        }
        return count;
    }

    private void setImageViewSize(ImageView iv, int width, int height) {
        // The cast assumes the view's params are LinearLayout params. When no params exist yet,
        // new ones are made, and width and height are then set in both cases.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEvent() {
        emoticonButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        emptyAddImageView.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        atButton.setOnClickListener(this);

        //首次输入内容时统计
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first time content gains focus is logged once, with "1" for a coterie post
                // and "2" otherwise. The @ button is shown here, and the title's focus listener
                // hides it again, so mentions are offered only while the content is being edited.
                if (hasFocus) {
                    if (firstContentInput) {
                        EventManager.getInstance().logEvent(EVENT_TAG.POSTING_CONTENT_INPUT, fromCoterie ? "1" : "2");
                        firstContentInput = false;
                    }
                    atButton.setVisibility(View.VISIBLE);
                }
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Unlike the content field, this logs every time the title gains focus.
                    EventManager.getInstance().logEvent(EVENT_TAG.POSTING_TITLE_TXT, fromCoterie ? "1" : "2");
                    atButton.setVisibility(View.GONE);
                }
            }
        });
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title click is counted only when isClickTooFast returns true. The first such
                // click logs POSTING_CONTENT_INPUT, and firstTitleClick keeps it from being logged
                // again.
                if (ForumUtil.isClickTooFast()) {

                    if (firstTitleClick) {
                        EventManager.getInstance().logEvent(EVENT_TAG.POSTING_CONTENT_INPUT, fromCoterie ? "1" : "2");
                        firstTitleClick = false;
                    }
                }
            }
        });
        //字数限制提示
        titleEdit.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            CharSequence currentText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the latest text for the length check in afterTextChanged.
                currentText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = titleEdit.getSelectionStart();
                editEnd = titleEdit.getSelectionEnd();
                // Runs only when the cursor is past the start. If the title, with spaces removed,
                // is longer than 20 by EmotionTextUtils.isLongerThan, the character just before
                // the cursor is removed and the cursor moves back one. That removal edits the text
                // again and calls this watcher once more, so the check repeats until the title
                // fits.
                if (editStart > 0) {
                    if (currentText != null && EmotionTextUtils.isLongerThan(currentText.toString().trim().replace(" ", ""), 20)) {
                        ToastUtil.showMessage(getApplicationContext(), ResourceUtil.getString(R.string.title_is_more_than_twenty), Toast.LENGTH_SHORT);
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart - 1;
                        titleEdit.setSelection(tempSelection);
                        return;
                    }

                }
            }
        });
        //注册内容监听,需加入对输入法表情的支持
        contentEdit.addTextChangedListener(new TextWatcher() {
            private int editEnd;
            private int editStart;
            CharSequence currentText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A removal of more than three characters with nothing inserted, such as deleting
                // a whole " @id " mention token, makes ForumUtil.removeStaleAtInfos prune
                // atInfoList against the remaining text. Smaller deletions and any typing skip
                // this step.
                if (before > 3 && count == 0) {
                    ForumUtil.removeStaleAtInfos(s.toString(),
                            atInfoList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                editStart = contentEdit.getSelectionStart();
                editEnd = contentEdit.getSelectionEnd();
                // Applies the same trimming as the title watcher, with a limit of 1000 characters
                // after spaces are removed. The limit event is logged only once per screen,
                // guarded by wordLimitShown, while the toast appears on every trim.
                if (editStart > 0) {
                    // 限制输入字数
                    if (currentText != null && EmotionTextUtils.isLongerThan(currentText.toString().trim().replace(" ", ""), 1000)) {
                        ToastUtil.showMessage(getApplicationContext(), ResourceUtil.getString(R.string.content_is_too_more), Toast.LENGTH_SHORT);
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart - 1;
                        if (!wordLimitShown) {
                            wordLimitShown = true;
                            EventManager.getInstance().logEvent(EVENT_TAG.TIPS_WORD_LIMIT_SHOW, fromCoterie ? "1" : "2");
                        }
                        contentEdit.setSelection(tempSelection);
                        return;
                    }
                }

            }
        });
        //侦听滑动控件
        scrollView.setOnScrollListener(new ListenScrollView.OnScrollListener() {
            @Override
            public void onScroll() {
                // Scrolling the editor closes an open panel and puts back the emoticon icon, so
                // the panel does not cover the text being read.
                if (autoHeightLayout.isAutoViewShowing()) {//面板显示时将其隐藏
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                }
            }
        });
        autoHeightLayout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {

            @Override
            public void onKeyboardShown() {
                // 12 is MessageHandler.CLOSE_BUTTON_SHOW. The close button appears 100 ms after
                // the keyboard opens, and onKeyboardHidden hides it again.
                int what = 12;
                Message msg = handler
                        .obtainMessage(what);
                handler.sendMessageDelayed(msg, 100);
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            }

            @Override
            public void onFuncViewShown() {
                // The emoticon button shows the keyboard icon only while the emoticon view is the
                // open panel. Photo and tag panels leave the icon alone.
                if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                    if (autoHeightLayout.isAutoViewShowing()) {
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    }
                }
            }

            @Override
            public void onKeyboardHidden() {
                closeButton.setVisibility(View.GONE);
            }
        });
        // The grid's add cell opens the same source dialog as the empty add button. A deletion
        // made in the grid refreshes the counters and the empty state.
        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddImage() {
                showImageSourceDialog();
            }

            @Override
            public void onImageDeleted() {
                refreshImageState();
            }
        });
    }

    @Override
    protected void initData() {
        // Opened here and closed in onDestroy. requestCurrentLocation uses it to map a city name
        // to an id.
        areaManager = new LocalCityDatabase(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            // A preset tag needs both tag_id and tag_name. The name is shown and the tag button
            // hidden even if the id fails to parse, and in that case selectedTagId stays -1.
            if (!TextUtils.isEmpty(intent.getStringExtra("tag_id")) && !TextUtils.isEmpty(intent.getStringExtra("tag_name"))) {
                try {
                    selectedTagId = Long.parseLong(intent.getStringExtra("tag_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tagSelectText.setText(intent.getStringExtra("tag_name"));
                tagButton.setVisibility(View.GONE);
            }

        }

        if (intent != null) {
            // coterie_id is checked before square_id, so an intent carrying both is treated as a
            // coterie. Posting to a square also hides the tag button.
            if (!TextUtils.isEmpty(intent.getStringExtra("coterie_id"))) {
                Log.e(TAG, "initData: coterie");
                mId = intent.getStringExtra("coterie_id");
            } else if (!TextUtils.isEmpty(intent.getStringExtra("square_id"))) {
                tagButton.setVisibility(View.GONE);
                Log.e(TAG, "initData: square");
                isSquare = true;
                mId = intent.getStringExtra("square_id");
            }
            // A coterie name changes the screen title to "send to" plus the name. It also sets
            // fromCoterie, which picks "1" rather than "2" in the logged events and opens a list
            // screen after a successful post.
            if (!TextUtils.isEmpty(intent.getStringExtra("coterie_name"))) {
                coterieName = intent.getStringExtra("coterie_name");
                titleNameView.setText(ResourceUtil.getString(R.string.send_to) + coterieName);
                fromCoterie = true;
            }
            topicName = intent.getStringExtra("name");
            Log.e(TAG, "initData: " + topicName);

            if (!TextUtils.isEmpty(intent.getStringExtra("coterie_color"))) {
                try {
                    // The value is parsed as hex without alpha, and the top byte is then forced to
                    // 0xff so the color is opaque. Example: "3399ff" gives 0x3399ff and then
                    // 0xff3399ff. If parsing throws, coterieColor stays 0 and the OR makes it
                    // 0xff000000.
                    coterieColor = Integer.parseInt(intent.getStringExtra("coterie_color"), 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                coterieColor |= 0xff000000;
            }
            activeTitle = intent.getStringExtra("active_title");

        }
        if (!TextUtils.isEmpty(activeTitle)) {
            activeTitleText.setVisibility(View.VISIBLE);
            activeTitleText.setText(activeTitle);
        } else {
            activeTitle = "";
        }

        // Starts the list with just the add placeholder.
        imageList.add(new ImageInfo(1));

        // The tag request starts before the draft dialog, so its callback and the user's choice
        // below can finish in either order. hasLoadedTags records whichever finishes first, and
        // the second one resolves the saved tag name.
        loadTagList();
        //查询未保存的值
        if (!TextUtils.isEmpty(forumPrefer.getNewTopicTitle(mId)) || !TextUtils.isEmpty(forumPrefer.getNewTopicContent(mId)) || !TextUtils.isEmpty(forumPrefer.getNewTopicTag(mId)) || forumPrefer.getNewTopicImageList(mId) != null) {
            new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info).setContent(R.string.new_topic_continue).setPositiveText(R.string.continue_topic).setNegativeText(R.string.reload_topic).setCancelable(false).setPositiveListener(new OnButtonClickListener() {
                @Override
                public void onClick(MJDialog dialog, ETypeAction which) {
                    // The @ list is restored before the content so that buildAtSpannable can draw
                    // the mention tokens inside the restored text.
                    if (forumPrefer.getNewTopicAtInfoList(mId) != null) {
                        atInfoList = forumPrefer.getNewTopicAtInfoList(mId);
                    }
                    titleEdit.setText(forumPrefer.getNewTopicTitle(mId));
                    // Puts the cursor at the end of the restored title.
                    titleEdit.setSelection(forumPrefer.getNewTopicTitle(mId).length());
                    contentEdit.setText(ForumUtil.buildAtSpannable(NewTopicActivity.this, forumPrefer.getNewTopicContent(mId), atInfoList));
                    contentEdit.setSelection(forumPrefer.getNewTopicContent(mId).length());
                    String forumTag = forumPrefer.getNewTopicTag(mId);
                    if (!TextUtils.isEmpty(forumTag)) {
                        // The restored tag name is wrapped in "#" to match how the tag list
                        // displays tags.
                        tagSelectText.setText("#" + forumTag + "#");
                    }
                    String activeTitleCache = forumPrefer.getNewTopicActiveTitle(mId);
                    if (!TextUtils.isEmpty(activeTitleCache)) {
                        activeTitleText.setVisibility(View.VISIBLE);
                        activeTitleText.setText(activeTitleCache);
                    }
                    if (coterieColor != 0) {
                        tagSelectText.setTextColor(coterieColor);
                    }
                    // tagSelected marks a restored id as the user's own choice, which lets
                    // saveDraft keep it even when the title, content and images end up empty.
                    selectedTagId = forumPrefer.getNewTopicTagId(mId);
                    if (selectedTagId != -1) {
                        tagSelected = true;
                    }

                    if (forumPrefer.getNewTopicImageList(mId) != null) {
                        // Any saved placeholders are dropped, and one is added back only when
                        // fewer than three photos remain. Example: two saved photos become [p1,
                        // p2, placeholder].
                        imageList.clear();
                        imageList.addAll(forumPrefer.getNewTopicImageList(mId));
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).type == 1) {
                                imageList.remove(i);
                                i--;
                            }
                        }
                        if (imageList.size() < 3) {
                            imageList.add(new ImageInfo(1));
                        }
                        for (ImageInfo info : imageList) {
                        }
                    }
                    refreshImageState();
                    imageAdapter.notifyDataSetChanged();
                    // If the tag list has already arrived, the saved tag name is matched against
                    // it to refresh selectedTagId, falling back to -1 when the name is no longer
                    // listed, and the highlight is redrawn. Otherwise setting hasLoadedTags leaves
                    // this matching to the callback in loadTagList.
                    if (hasLoadedTags) {
                        String forumTag2 = forumPrefer.getNewTopicTag(mId);
                        if (!TextUtils.isEmpty(forumTag2)) {
                            boolean isContained = false;
                            for (TagList.Tag tag : tagList) {
                                if (tag.name.equals(forumPrefer.getNewTopicTag(mId))) {
                                    selectedTagId = tag.id;
                                    isContained = true;
                                    break;
                                }
                            }
                            if (!isContained) {
                                selectedTagId = -1;
                            }
                            refreshTagSelection();
                        }
                    } else {
                        hasLoadedTags = true;
                    }

                }
            }).setNegativeListener(new OnButtonClickListener() {
                @Override
                public void onClick(MJDialog dialog, ETypeAction which) {
                    // Discarding clears the same six draft keys that a successful post clears. The
                    // stored @ list is left alone; the next saveDraft overwrites it. selectedTagId
                    // is reset to -1, including an id preset from the intent.
                    dialog.dismiss();
                    //清除本地保存内容
                    forumPrefer.saveNewTopicContent("", mId);
                    forumPrefer.saveNewTopicTitle("", mId);
                    forumPrefer.saveNewTopicImageList(null, mId);
                    forumPrefer.saveNewTopicTag("", mId);
                    forumPrefer.saveNewTopicTagId(-1, mId);
                    forumPrefer.saveNewTopicActiveTitle("", mId);
                    selectedTagId = -1;
                }
            }).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resize listener is turned on while the activity is in the foreground and off in
        // onPause.
        autoHeightLayout.setListener(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoHeightLayout.setListener(false);
    }

    @Override
    public void onClick(View v) {
        // Every branch runs only when ForumUtil.isClickTooFast returns true.
        if (ForumUtil.isClickTooFast()) {
            int id = v.getId();
            // The back icon saves the draft and then finishes, which is the same path as the
            // hardware back key.
            if (v.getId() == R.id.iv_title_back) {
                EventManager.getInstance().logEvent(EVENT_TAG.POSTING_BTN_CANCEL_CLICK);
                saveDraft();
                finish();
            } else if (id == R.id.sendBtn) {
                if (!mIsSending) {
                    // The checks run in order, and the first failure shows its toast: emoticons in
                    // the title, a title longer than 20, content (emoticon tags and spaces
                    // removed) and title both shorter than 5, then content longer than 1000.
                    // Example: title "Hi" with content "ok" fails the third check, while a
                    // five-character title with empty content passes it.
                    if (EmotionTextUtils.containsEmotion(titleEdit.getText().toString())) {
                        ToastUtil.showResMessage(getApplicationContext(), R.string.title_is_has_emoji, Toast.LENGTH_SHORT);
                    } else if (EmotionTextUtils.isLongerThan(titleEdit.getText().toString(), 20)) {
                        ToastUtil.showMessage(getApplicationContext(), ResourceUtil.getString(R.string.title_is_more_than_twenty), Toast.LENGTH_SHORT);
                    } else if (EmotionTextUtils.isShorterThan(EmotionTextUtils.removeEmotionTags(contentEdit.getText().toString().trim().replace(" ", "")), 5)
                            && EmotionTextUtils.isShorterThan(titleEdit.getText().toString().trim().replace(" ", ""), 5)) {
                        EventManager.getInstance().logEvent(EVENT_TAG.TIPS_WORD_REQUIREMENT_SHOW, fromCoterie ? "1" : "2");
                        ToastUtil.showResMessage(getApplicationContext(), R.string.content_is_less_than_five, Toast.LENGTH_SHORT);
                    } else if (EmotionTextUtils.isLongerThan(contentEdit.getText().toString(), 1000)) {
                        EventManager.getInstance().logEvent(EVENT_TAG.TIPS_WORD_LIMIT_SHOW, fromCoterie ? "1" : "2");
                        ToastUtil.showMessage(getApplicationContext(), ResourceUtil.getString(R.string.content_is_too_more), Toast.LENGTH_SHORT);
                    } else {
                        int count = 0;
                        for (ImageInfo info : imageList) {
                            count = info.type == 0 ? count + 1 : count;
                        }
                        EventManager.getInstance().logEvent(EVENT_TAG.POSTING_BTN_SEND_CLICK, fromCoterie ? "1" : "2");
                        // The task runs on an IO thread. Its onPreExecute sets mIsSending, so send
                        // taps are ignored until sending ends.
                        new NewTopicActivity.PublishTopicTask(ThreadPriority.NORMAL).execute(ThreadType.IO_THREAD);
                    }

                }
            } else if (id == R.id.iv_tag_refresh) {
                // A reload is allowed only after a failure and while no spin is running. A
                // successful load is never repeated from here.
                if (!isRefreshingTags && tagLoadFailed) {
                    loadTagList();

                }
            } else if (id == R.id.emoticonBtn) {
                // With the title focused, the button shows the no-emoji toast, so emoticons can
                // only go into the content.
                if (titleEdit.hasFocus()) {
                    ToastUtil.showResMessage(getApplicationContext(), R.string.title_is_has_emoji, Toast.LENGTH_SHORT);
                } else {
                    // States 100 and 103 both open the panel on the emoticon view and hide the
                    // keyboard. In state 102 the button brings the keyboard back when emoticons
                    // are showing, and otherwise switches an open photo or tag panel to emoticons.
                    // Other states are ignored.
                    switch (autoHeightLayout.getKeyBoardState()) {
                        case 100://面板未打开
                        case 103:
                            show(FUNC_CHILD_VIEW_EMOTICON);
                            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                            EventManager.getInstance().logEvent(EVENT_TAG.EMOJI_PAD_SHOW, "1");
                            autoHeightLayout.showAutoView();
                            ForumUtil.hideSoftInput(this);
                            break;
                        case 102://面板已打开
                            if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                                EventManager.getInstance().logEvent(EVENT_TAG.TXT_PAD_SHOW, "1");
                                ForumUtil.showSoftInput(contentEdit);
                            } else {
                                show(FUNC_CHILD_VIEW_EMOTICON);
                                EventManager.getInstance().logEvent(EVENT_TAG.EMOJI_PAD_SHOW, "1");
                                emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                            }
                            break;
                    }

                }
            } else if (id == R.id.iv_photo) {
                EventManager.getInstance().logEvent(EVENT_TAG.CAMERA_CLICK, "1");
                // From states 100 and 103 this opens the panel on photos. In state 102, a second
                // tap while the photo view is showing closes the panel, and any other view is
                // swapped for photos.
                switch (autoHeightLayout.getKeyBoardState()) {
                    case 100://面板未打开
                    case 103:
                        show(FUNC_CHILD_VIEW_IMAGE);
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        autoHeightLayout.showAutoView();
                        ForumUtil.hideSoftInput(this);
                        break;
                    case 102://面板已打开
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        if (mChildViewPosition == FUNC_CHILD_VIEW_IMAGE) {
                            autoHeightLayout.hideAutoView();
                        } else {
                            show(FUNC_CHILD_VIEW_IMAGE);
                        }
                        break;
                }
            } else if (id == R.id.tagBtn) {
                // Works the same way as the photo button, but for the tag view: it opens on the
                // tags, closes if the tags are already showing, or swaps another view for them.
                switch (autoHeightLayout.getKeyBoardState()) {
                    case 100://面板未打开
                    case 103:
                        show(FUNC_CHILD_TAG);
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        autoHeightLayout.showAutoView();
                        ForumUtil.hideSoftInput(this);
                        break;
                    case 102://面板已打开
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        if (mChildViewPosition == FUNC_CHILD_TAG) {
                            autoHeightLayout.hideAutoView();
                        } else {
                            show(FUNC_CHILD_TAG);
                        }
                        break;
                }
            } else if (id == R.id.atBtn) {
                EventManager.getInstance().logEvent(EVENT_TAG.C_AT_CLICK, "1");
                EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_SHOW, "1");
                // from=1 is passed to MyFriendActivity, and the chosen user comes back through
                // onActivityResult with AT_FRIEND.
                Intent intent = new Intent(this, MyFriendActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, AT_FRIEND);

            } else if (id == R.id.iv_empty_add_image) {
                EventManager.getInstance().logEvent(EVENT_TAG.INCERT_PIC_CLICK, "1");
                // The source dialog opens only when external storage is mounted. Otherwise a long
                // toast explains why.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    showImageSourceDialog();
                } else {
                    Toast.makeText(this,
                            getString(R.string.rc_nosdcardOrProtocted),
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.closeBtn) {
                if (autoHeightLayout.isAutoViewShowing()) {//面板显示时将其隐藏
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                }
            } else if (id == R.id.view_location) {
                //发布位置
                onLocationClicked();
            }
        }
    }

    /**
     * 发帖位置
     */
    private NewTopicLocationView locationView;

    private void onLocationClicked() {
        EventManager.getInstance().logEvent(EVENT_TAG.POSTING_POSITION_CLICK);
        // Status 1 always locates automatically and status 4 always opens manual selection. Status
        // 3 repeats whichever mode produced the current result, using the manual mark set in
        // onActivityResult. Any other status ignores the tap.
        switch (locationView.getStatus()) {
            case 1:
                locationAuto();
                break;
            case 3:
                if (locationView.getIsFromManual()) {
                    locationManual();
                } else {
                    locationAuto();
                }
                break;
            case 4:
                locationManual();
                break;
        }
    }

    public void locationManual() {
        //打开设置位置界面
        Intent intent = new Intent(this, TopicLocationSelectActivity.class);
        // 680 is the request code that onActivityResult reads back as the picked city.
        startActivityForResult(intent, 680);
    }

    public void locationAuto() {
        // Any pending LOCATE_FINISH is removed first, so several taps within 500 ms lead to a
        // single lookup. After the delay, MessageHandler calls requestCurrentLocation.
        locationView.startLocating();
        handler.removeMessages(MessageHandler.LOCATE_FINISH);
        handler.sendEmptyMessageDelayed(MessageHandler.LOCATE_FINISH, 500);
    }

    private void requestCurrentLocation() {
        MJLocationManager mjLocationManager = new MJLocationManager();
        mjLocationManager.locate(this, new LocationCallback() {
            @Override
            public void onLocateSuccess(MJLocation mjLocation) {
                String city = "";
                String cityId = "";
                if (mjLocation != null) {
                    String province = mjLocation.getProvince();
                    String mCity = mjLocation.getCity();
                    String mDistrict = mjLocation.getDistrict();
                    // When the province equals the city, the district is added after the city;
                    // otherwise the province and city are joined. Example: province "A", city "A",
                    // district "B" gives "AB"; province "A", city "C" gives "AC". The joined name
                    // is looked up in the local city database to get the id shown with it.
                    if (!TextUtils.isEmpty(province) && province.equals(mCity)) {
                        city = mCity + mDistrict;
                    } else {
                        city = province + mCity;
                    }
                    String internalId = areaManager.getInternalIdByName(city);
                    cityId = internalId;
                    Logger.log(TAG, "cityId===== " + cityId);
                }
                // A null location leaves the city empty, so it is shown as a failed locate, the
                // same as the failure callback.
                if (TextUtils.isEmpty(city)) {
                    locationView.showLocateFailed();
                } else {
                    locationView.showLocation(city, cityId);
                }
            }

            @Override
            public void onLocateFailed(MJLocation mjLocation) {
                locationView.showLocateFailed();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // 返回键优先收起面板
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && autoHeightLayout.isAutoViewShowing()) {
            autoHeightLayout.hideAutoView();
            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * Description: 将拍摄的图片拷贝后加入媒体库并添加到发表列表
     */
    private class SaveCameraPhotoTask extends MJAsyncTask<Void, Void, Void> {

        /**
         * Name of the copy under the forum data directory. The caller makes it unique with a
         * timestamp.
         */
        private String fileName;

        public SaveCameraPhotoTask(String fileName) {
            super(ThreadPriority.NORMAL);
            this.fileName = fileName;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed at the end of onPostExecute whether or not the photo
            // was found.
            showLoadDialog();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //将拍摄的图片添加到列表中
            Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Looks up the copy made in doInBackground by its file path. The id in column 0 of the
            // first row, with the newest id first, becomes the ImageInfo id.
            String targetFilePath = Environment.getExternalStorageDirectory()
                    .toString()
                    + ForumPaths.dataDir + "/" + fileName;
            Cursor cursor = getContentResolver().query(targetUri,
                    ChoicePhotosActivity.PROJECTION_IMAGES,
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{targetFilePath},
                    MediaStore.Images.ImageColumns._ID + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Long imageid = cursor.getLong(0);
                    ImageInfo imageInfo = new ImageInfo(targetFilePath, 0, imageid);
                    // The photo goes in before the last entry, which is normally the placeholder,
                    // and the last entry is dropped if the list grows past three. Example: [p1,
                    // p2, placeholder] becomes [p1, p2, new, placeholder], and then [p1, p2, new].
                    imageList
                            .add(imageList.size() - 1 >= 0 ? imageList.size() - 1 : 0,
                                    imageInfo);
                    if (imageList.size() > 3) {
                        imageList.remove(imageList.size() - 1);
                    }
                    refreshImageState();
                    imageAdapter.notifyDataSetChanged();
                }
                cursor.close();
            }
            dismissLoadDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File file1 = new File(Environment.getExternalStorageDirectory()
                        .toString() + "/DCIM/");
                // A missing or unreadable DCIM folder makes list() return null. The loop then
                // throws, the empty catch ends the work with nothing copied, and onPostExecute
                // finds no row and adds nothing.
                String[] names = file1.list();
                boolean flag = false;
                for (String s : names) {
                    if (s.equalsIgnoreCase("Nimbo")) {
                        flag = true;
                        break;
                    }
                }
                // The forum data directory is created only when DCIM has no entry matching the
                // camera folder name, ignoring case. A failed mkdirs is not treated as an error,
                // because the copy below would then fail instead.
                if (!flag) {
                    File destDir = new File(Environment.getExternalStorageDirectory()
                            .toString() + ForumPaths.dataDir);
                    if (destDir.mkdirs()) {
                        Log.d("dir", "mkdirs_success");
                    }
                }
                //拷贝文件并添加到MediaStore
                String targetFilePath = Environment
                        .getExternalStorageDirectory().toString()
                        + ForumPaths.dataDir
                        + "/" + fileName;

                // The fixed capture file is copied, and only a successful copy is registered in
                // MediaStore under the new path, which is the path onPostExecute queries for.
                if (ForumUtil.copyFile(Environment.getExternalStorageDirectory()
                        + "/DCIM/Nimbo/shijing_photo.jpg", targetFilePath)) {
                    File file2 = new File(targetFilePath);
                    //添加到ContentProvider中
                    ContentValues values = new ContentValues(6);
                    values.put(MediaStore.Images.ImageColumns.TITLE,
                            file2.getName());
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                            System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                            file2.lastModified());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                            "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATA,
                            file2.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.SIZE, file2.length());
                    NewTopicActivity.this.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                }

            } catch (Exception e) {
            }
            return null;
        }

    }

    /**
     * 显示上传进度对话框
     */
    private void showUploadDialog() {
        // The dialog is built on first use and reused afterwards. It cannot be cancelled by the
        // back key or by touching outside it, so it stays up until sending ends.
        if (uploadDialog == null) {
            uploadDialog = new Dialog(this, R.style.dialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.upload_dialog, null);
            uploadProgress = (ArcProcess) view.findViewById(R.id.arcprocess);
            uploadDialog.setContentView(view);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    private boolean wordLimitShown;

    /**
     * 启动标签刷新动画
     */
    private void startTagRefreshAnimation() {
        // Records when the spin began so that stopTagRefreshAnimation can end it on a whole
        // second.
        refreshStartTime = System.currentTimeMillis();
        isRefreshingTags = true;
        Animation animation = AnimationUtils
                .loadAnimation(this, R.anim.new_topic_refresh_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        tagRefresh.startAnimation(animation);
    }

    /**
     * 停止标签刷新动画，非立即停止时等到整秒再停
     */
    private void stopTagRefreshAnimation(boolean immediately) {
        long currentTime = System.currentTimeMillis();
        long durationTime = currentTime - refreshStartTime;
        // A non-immediate stop waits for the next whole second since the start. Example: after
        // 2300 ms the delay is (2 + 1) * 1000 - 2300 = 700 ms, so the spin stops at 3000 ms. At
        // exactly 2000 ms it stops at once.
        if (immediately || durationTime % 1000 == 0) {
            isRefreshingTags = false;
            tagRefresh.clearAnimation();
        } else {
            Message msg = handler
                    .obtainMessage(MessageHandler.TAG_REFRESH_FINISH);
            long delay = (durationTime / 1000 + 1) * 1000 - durationTime;

            handler.sendMessageDelayed(msg, delay);
        }
    }

    private List<TagList.Tag> tagList = new ArrayList<>();

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        switch (i) {
            case 680:
                if (j == RESULT_OK && intent != null) {
                    String city = intent.getStringExtra("key_city");
                    String cityId = intent.getStringExtra("key_city_id");
                    //列表选择的定位
                    locationView.markFromManual();
                    // The "not_show_location" value returned by the picker hides the location
                    // instead of showing a city.
                    if ("not_show_location".equals(city)) {
                        locationView.hideLocation();
                    } else {
                        locationView.showLocation(city, cityId);
                    }
                }
                break;
            //拍照图片拷贝逻辑
            case 456:
                // Request code 456 is the camera. A copy task starts only if the capture succeeded
                // and the photo file exists and is not empty.
                try {
                    File file = new File(
                            Environment.getExternalStorageDirectory(),
                            "/DCIM/Nimbo/" + "shijing_photo" + ".jpg");
                    // The copy task runs on a normal thread and adds the photo when its
                    // onPostExecute runs.
                    if (j == RESULT_OK && file.exists() && file.length() > 0) {
                        new SaveCameraPhotoTask("Nimbo_" + System.currentTimeMillis()
                                + ".jpg").execute(ThreadType.NORMAL_THREAD);
                    }
                } catch (Exception e) {
                }
                break;
            case AT_FRIEND:
                if (j == RESULT_OK) {
                    // The 20-mention cap is checked before inserting. When it is reached, the new
                    // mention is dropped and a toast is shown.
                    if (atInfoList.size() >= 20) {
                        ToastUtil.showResMessage(this, R.string.at_more_than_limit_people, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (intent != null) {
                        String name = intent!=null?intent.getStringExtra("nickName"):"";
                        String sid = intent!=null?intent.getStringExtra("snsId"):"";
                        if (name != null && sid != null) {
                            // The mention is drawn as a bitmap that covers the whole " @id "
                            // token. The span length is id length plus 3: for example, id "abc"
                            // gives " @abc " with 6 characters, so the span covers 0 to 6.
                            Bitmap at=ForumUtil.createAtNameBitmap(this,name,sid,atInfoList);
                            SpannableString spanString = new SpannableString(" @"
                                    + sid + " ");
                            VerticalImageSpan span = new VerticalImageSpan(this, at);
                            spanString.setSpan(span, 0, sid.length() + 3,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Editable editable = contentEdit.getEditableText();
                            int selectionIndex = contentEdit
                                    .getSelectionStart();
                            // The token goes in at the cursor, and focus returns to the content so
                            // that typing can continue.
                            editable.insert(selectionIndex, spanString);
                            contentEdit.requestFocus();
                        }
                    }
                }

                break;
            case SELECT_IMAGE:
                try {
                    // Only result code 0 with an id list is used. The list is rebuilt in the
                    // returned order, and each path is read from column 8 of the MediaStore row.
                    // An id without a row keeps no path. The notify call after the try runs even
                    // when nothing changed or an exception was swallowed.
                    if (j == 0 && intent != null
                            && intent.getSerializableExtra("select_image_id") != null) {
                        ArrayList<Long> idList = (ArrayList<Long>) intent
                                .getSerializableExtra("select_image_id");
                        imageList.clear();

                        for (long id : idList) {
                            ImageInfo info = new ImageInfo(0, id);
                            Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            Cursor cursor = getContentResolver().query(targetUri,
                                    ChoicePhotosActivity.PROJECTION_IMAGES,
                                    MediaStore.Images.ImageColumns._ID + "=?",
                                    new String[]{String.valueOf(id)},
                                    MediaStore.Images.ImageColumns._ID + " desc");
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    info.filePath = cursor.getString(8);
                                }
                                cursor.close();
                            }
                            imageList.add(info);

                        }

                        if (imageList.size() < 3) {
                            imageList.add(new ImageInfo(1));
                        }

                        refreshImageState();
                    }
                } catch (Exception e) {
                }
                imageAdapter.notifyDataSetChanged();
                break;
            case DEL_IMAGE:
                try {

                    if (j == 0 && intent != null
                            && intent.getSerializableExtra("total_iamge_id") != null) {
                        imageList.clear();
                        ArrayList<ImageInfo> result = (ArrayList<ImageInfo>) intent
                                .getSerializableExtra("total_iamge_id");

                        imageList.addAll(result);
                        if (imageList.size() < 3) {
                            imageList.add(new ImageInfo(1));
                        }
                        refreshImageState();
                    }
                } catch (Exception e) {
                }
                imageAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 弹出选择图片的对话框
     */
    private void showImageSourceDialog() {
        getLayoutInflater().inflate(R.layout.forum_dialog_photo, null);
        RadioTwoBuilder builder = new RadioTwoBuilder(this).setTextRes(new int[]{R.string.image_select_from_take_photo, R.string.from_local_photo})
                .setColorRes(new int[]{R.color.take_photo_by_camera, R.color.take_photo_by_local})
                .setBackgroundRes(new int[]
                        {R.drawable.icon_select_image_from_take_photo, R.drawable.icon_select_image_from_album});
        builder.setFirstListener(new OnRadioSelectListener() {
            @Override
            public void onSelected(MJDialog dialog, ETypeRadio which) {
                ForumUtil.saveKeyboardHeight(NewTopicActivity.this, 0);
            }
        }).setSecondListener(new OnRadioSelectListener() {
            @Override
            public void onSelected(MJDialog dialog, ETypeRadio which) {
                ArrayList<Long> idList = new ArrayList<Long>();
                // Ids of the current photos are passed so the picker can preselect them. The limit
                // of 3 matches the list cap.
                for (ImageInfo info : imageList) {
                    if (info.type != 1)
                        idList.add(info.id);
                }
                Intent intent = new Intent(NewTopicActivity.this,
                        ChoicePhotosActivity.class);
                intent.putExtra("image_limit", 3);
                intent.putExtra("select_image_id", idList);
                startActivityForResult(intent, SELECT_IMAGE);
            }
        }).setDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(MJDialog dialog) {
            }
        }).setTitle(R.string.select_photo).show();
    }

    private class PublishTopicTask extends MJAsyncTask<Void, Integer, Integer> {
        /**
         * Filled in onPreExecute on the main thread from the photos in imageList, so later edits
         * to imageList do not change what is uploaded.
         */
        private List<ImageInfo> pendingImages = new ArrayList<>();
        /**
         * Built as "path,width,height" entries joined by ";". Example: two uploads give
         * "a.jpg,800,600;b.jpg,1024,768".
         */
        private String resultImagePaths = "";
        private int maxProgress;
        private int currentProgress;

        public PublishTopicTask(ThreadPriority priority) {
            super(priority);
        }

        @Override
        protected void onPreExecute() {
            //确认发送
            mIsSending = true;
            for (ImageInfo info : imageList) {
                if (info.type == 0) {
                    pendingImages.add(info);
                }
            }
            EventManager.getInstance().logEvent(EVENT_TAG.POSTING_PIC_SHOW, String.valueOf(pendingImages.size()));
            // The progress dialog is used only when there are photos to upload. A text-only post
            // uses the loading dialog in submitTopic.
            if (pendingImages.size() > 0) {
                if (uploadDialog == null) {
                    showUploadDialog();
                } else {
                    if (!uploadDialog.isShowing()) {
                        uploadDialog.show();
                    }
                }
                if (uploadProgress != null) {
                    uploadProgress.setAngle(0);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress is handed to MessageHandler as arg1, and the handler sets the arc angle on
            // the main thread.
            Message message = handler.obtainMessage(MessageHandler.PROGRESS_UPDATE);
            message.arg1 = values[0];
            handler.sendMessage(message);
        }

        @Override
        protected Integer doInBackground(Void... paramsVoid) {
            if (pendingImages.size() > 0) {
                for (int i = 0; i < pendingImages.size(); i++) {
                    // Checked before each image, so destroying the activity stops the loop before
                    // its next upload.
                    if (destroyed) {
                        return 1000;
                    }
                    maxProgress = 100 * pendingImages.size();
                    //压缩
                    ForumUtil.compressImage(pendingImages.get(i).filePath, ForumPaths.forumImagePath);
                    final int fileIndex = i;
                    FileUploadRequest request2 = new FileUploadRequest(
                            new File(ForumPaths.forumImagePath), "http://ugc-upload.example/share/mqup",
                            new DownloadProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten,
                                                       long contentLength, boolean done) {
                                    //上传进度条
                                    currentProgress = (int) (100 * bytesWritten / contentLength) + fileIndex * 100;
                                    publishProgress(currentProgress * 100 / maxProgress);
                                }
                            });
                    try {
                        Response response = request2.execute();
                        int ret = response.code();
                        // A 200 response whose trimmed body ends in ".jpg" is taken as the stored
                        // image path. A non-jpg body or any other code returns 1000, and an
                        // exception returns 1001, so a single failed image aborts the whole post.
                        if (ret == 200) {
                            String active = ForumUtil.trimToEmpty(response.body().string());
                            if (!active.endsWith(".jpg")) {
                                return 1000;
                            } else {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Only the bounds are decoded, which gives the compressed file's
                                // width and height without loading its pixels.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(ForumPaths.forumImagePath, options);
                                int imageWidth = options.outWidth;
                                int imageHeight = options.outHeight;
                                // A ";" follows every entry except the last, so no separator
                                // trails.
                                if (i != pendingImages.size() - 1) {
                                    resultImagePaths = resultImagePaths + active + "," + imageWidth + "," + imageHeight + ";";
                                } else {
                                    resultImagePaths = resultImagePaths + active + "," + imageWidth + "," + imageHeight;
                                }
                            }

                        } else {
                            response.close();
                            return 1000;
                        }
                    } catch (Exception e) {
                        return 1001;
                    }
                }
            }
            // 1099 means success and is also returned when there are no photos, so a text-only
            // post goes straight to submitTopic with an empty path string.
            return 1099;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // After destruction nothing is submitted or reported. Otherwise any code other than
            // 1099 ends sending with the upload-error toast.
            if (!destroyed) {
                if (result == 1099) {
                    submitTopic(resultImagePaths);
                } else {
                    onSendFailed(true);
                }
                currentProgress = 0;
                maxProgress = 0;
            }
        }

        private void submitTopic(String imagePaths) {
            if (pendingImages.size() == 0) {
                showLoadDialog();

            }
            String content = contentEdit.getText().toString();
            HashMap<String, String> map = new HashMap<>();
            // forum_id defaults to the current city and is overwritten below when a location has
            // been chosen.
            map.put("forum_id", String.valueOf(ForumUtil.getCurrentCityId()));
            if (isSquare) {
                map.put("square_id", mId);
            } else {
                map.put("coterie_id", mId);
            }
            //拼接活动主题
            map.put("name", activeTitle + titleEdit.getText().toString());
            //发送内容需把内容转为id发送
            String contentWithId = ForumUtil.replaceAtSnsIdsWithNicks(content, NewTopicActivity.this.atInfoList);
            map.put("content", contentWithId);
            if (selectedTagId != -1) {
                // 选择了标签时提交标签id
                map.put("tag_id", "" + selectedTagId);
            }
            map.put("type", "1");
            if (!TextUtils.isEmpty(imagePaths)) {
                map.put("image_info", imagePaths);
            }
            //@某人时附带被@用户的id
            if (atInfoList != null && atInfoList.size() > 0) {
                // The sids parameter is sent only when mentions exist, and it is built from the
                // mentioned ids found in the content.
                map.put("sids", ForumUtil
                        .extractAtSnsIds(content, atInfoList));
            }
            //添加显示位置
            String location = locationView.getLocation();
            if (!TextUtils.isEmpty(location)) {
                String cityId = locationView.getCityId();
                map.put("address", location);
                map.put("forum_id", cityId);
            }
            new NewTopicRequest(map).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    // On success the draft is cleared and the screen closes through
                    // finishUploadPic. On failure onSendFailed(false) ends sending without the
                    // upload toast, leaving the text in place.
                    EventManager.getInstance().logEvent(EVENT_TAG.POSTING_SEND_SUCCEED, fromCoterie ? "1" : "2");
                    dismissLoadDialog();
                    PublishTopicTask.this.finishUploadPic();
                    mIsSending = false;
                }

                @Override
                public void onFailed(Exception e) {
                    EventManager.getInstance().logEvent(EVENT_TAG.POSTING_SEND_FAILED, fromCoterie ? "1" : "2");
                    dismissLoadDialog();
                    onSendFailed(false);
                    mIsSending = false;
                }
            });
        }

        /**
         * Resets the progress dialog, clears the same six draft keys as a discarded draft, opens
         * any follow-up screen, records the credit task, notifies EventBus subscribers and
         * finishes.
         */
        private void finishUploadPic() {
            if (uploadProgress != null) {
                uploadProgress.setAngle(0);
            }
            if (uploadDialog != null) {
                if (uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
            }
            //清除未保存的值
            forumPrefer.saveNewTopicContent("", mId);
            forumPrefer.saveNewTopicTitle("", mId);
            forumPrefer.saveNewTopicImageList(null, mId);
            forumPrefer.saveNewTopicTag("", mId);
            forumPrefer.saveNewTopicTagId(-1, mId);
            forumPrefer.saveNewTopicActiveTitle("", mId);
            // A coterie post opens the square or coterie list afterwards. Long.parseLong requires
            // a numeric square id and throws otherwise.
            if (fromCoterie) {
                if (isSquare) {
                    Intent intent = new Intent(NewTopicActivity.this, TopicSquareActivity.class);
                    intent.putExtra("square_id", Long.parseLong(mId));
                    NewTopicActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(NewTopicActivity.this, TopicListActivity.class);
                    intent.putExtra("coterie_id", mId);
                    intent.putExtra("coterie_name", coterieName);
                    Log.e(TAG, "finishUploadPic: " + topicName);
                    NewTopicActivity.this.startActivity(intent);
                }

            }
            if (atInfoList != null && atInfoList.size() > 0) {
                // Releases the mention bitmaps once the post is done.
                ForumUtil.recycleAtBitmaps(atInfoList);
            }
            CreditTaskHelper.executeTask(NewTopicActivity.this, CreditTaskType.UPLOAD_NEW_MOQUAN_TOPIC, null, true);

            //活动帖发布后回到对应列表页
            if (!TextUtils.isEmpty(activeTitle)) {
                if (!isSquare) {
                    Intent intent = new Intent(NewTopicActivity.this, TopicListActivity.class);
                    intent.putExtra("coterie_id", mId);
                    intent.putExtra("coterie_name", topicName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NewTopicActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(NewTopicActivity.this, TopicSquareActivity.class);
                    intent.putExtra("square_id", Long.parseLong(mId));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NewTopicActivity.this.startActivity(intent);
                }
            }
            // Posts BooleanHolder(true) to the default EventBus before finishing, for any
            // subscriber waiting for a new topic.
            EventBus.getDefault().post(new BooleanHolder(true));
            finish();
        }
    }

    /**
     * 结束发送状态，出错时显示上传失败提示文
     */
    private void onSendFailed(boolean isError) {
        // Called after an upload failure with isError true, and after a request failure with
        // false. Only the upload path shows a toast.
        mIsSending = false;
        if (uploadProgress != null) {
            uploadProgress.setAngle(0);
        }
        if (uploadDialog != null) {
            if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
        }
        if (isError) {
            ToastUtil.showResMessage(getApplicationContext(), R.string.sns_upload_image_exception, Toast.LENGTH_SHORT);
        }
    }

    private void loadTagList() {
        // Shows the progress row and starts the spin. A success hides both, and a failure only
        // winds the spin down.
        tagProgressBar.setVisibility(View.VISIBLE);
        startTagRefreshAnimation();
        ForumTagRequest request = new ForumTagRequest(ForumUtil.getCurrentCityId(), mId);
        request.enqueueWithCallback(new MJHttpCallback<TagList>() {
            @Override
            public void onSuccess(TagList tagListResponse) {
                if (tagProgressBar.getVisibility() == View.VISIBLE) {
                    tagProgressBar.setVisibility(View.GONE);
                    stopTagRefreshAnimation(true);
                }
                if (tagLoadFailed) {
                    tagLoadFailed = false;
                }
                // An empty or missing list keeps the tags from the previous load, so a refresh
                // never blanks a list that was already shown.
                if (tagListResponse != null && tagListResponse.tag_list != null && tagListResponse.tag_list.size() > 0) {
                    tagList.clear();
                    tagList.addAll(tagListResponse.tag_list);
                }
                // If the draft was restored first, the saved tag name is matched here. When it is
                // no longer listed, the selection resets to -1 and the label goes back to its
                // prompt text.
                if (hasLoadedTags) {
                    String tagName = forumPrefer.getNewTopicTag(mId);
                    if (!TextUtils.isEmpty(tagName)) {
                        boolean isContained = false;
                        for (TagList.Tag tag : tagList) {
                            if (tag.name.equals(forumPrefer.getNewTopicTag(mId))) {
                                selectedTagId = tag.id;
                                isContained = true;
                                break;
                            }
                        }
                        if (!isContained) {
                            selectedTagId = -1;
                            tagSelectText.setText(R.string.tag_can_select);
                        }
                    }
                } else {
                    hasLoadedTags = true;
                }
                // Unspecified measure specs give each tag its natural width for the row-wrapping
                // below.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int textPadding = (int) (3 * ResourceUtil.getDensity());
                int marginHor = (int) (5 * ResourceUtil.getDensity());
                // Example: a 1080px screen at density 3 allows rows of 1080 - 66 = 1014px.
                int maxRowWidth = (int) (DeviceUtil.getScreenWidth() - (22 * ResourceUtil.getDensity()));
                int totalWidth = 0;
                LinearLayout row = new LinearLayout(NewTopicActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                tagContainer.removeAllViews();
                tagContainer.addView(row);
                for (int i = 0; i < tagList.size(); i++) {
                    int tagViewWidth = 0;
                    TextView textView = new TextView(NewTopicActivity.this);
                    textView.setText("#" + tagList.get(i).name + "#");
                    textView.setTextSize(14.0f);
                    textView.setSingleLine(true);
                    textView.setPadding(textPadding, textPadding, textPadding, textPadding);
                    textView.setBackgroundResource(R.drawable.round_rectangle);
                    textView.measure(widthMeasureSpec, heightMeasureSpec);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(marginHor, marginHor, marginHor, marginHor);
                    textView.setLayoutParams(layoutParams);
                    // The tag id is stored as the view's tag. The click handler and
                    // refreshTagSelection read it back with a long cast.
                    textView.setTag(tagList.get(i).id);

                    // The selected tag gets coterieColor for its text and 1-density-wide border.
                    // Every other tag gets the fixed 0xffbcbcbc.
                    if (selectedTagId == tagList.get(i).id) {
                        textView.setTextColor(coterieColor);
                        ((GradientDrawable) textView.getBackground()).setStroke((int) ResourceUtil.getDensity(), coterieColor);
                    } else {
                        textView.setTextColor(0xffbcbcbc);
                        ((GradientDrawable) textView.getBackground()).setStroke((int) ResourceUtil.getDensity(), 0xffbcbcbc);
                    }
                    // Tapping a tag selects it, shows its "#name#" text as the chosen label, and
                    // recolors the whole grid.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tagSelected = true;
                            selectedTagId = (long) v.getTag();
                            EventManager.getInstance().logEvent(EVENT_TAG.POSTING_TAG_PAD_SELECT, String.valueOf(selectedTagId));
                            tagSelectText.setText(((TextView) v).getText());
                            tagSelectText.setTextColor(coterieColor);
                            refreshTagSelection();
                        }
                    });
                    //计算总长
                    tagViewWidth = (int) (textView.getMeasuredWidth() + 10 * ResourceUtil.getDensity());

                    // 当前行放不下时换行
                    if (totalWidth + tagViewWidth <= maxRowWidth) {
                        row.addView(textView);
                        totalWidth += tagViewWidth;
                    } else {
                        row = new LinearLayout(NewTopicActivity.this);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        tagContainer.addView(row);
                        row.addView(textView);
                        totalWidth = tagViewWidth;
                    }
                }
            }


            @Override
            public void onFailed(Exception e) {
                // Winds the spin down to a whole second and enables the refresh button. The tags
                // already shown, if any, stay in place.
                if (isRefreshingTags) {
                    stopTagRefreshAnimation(false);
                }
                tagLoadFailed = true;
            }
        });

    }

    private void refreshTagSelection() {
        // Every child of tagContainer is a row, and every row child is a tag TextView carrying a
        // Long id. The selected label is made visible when a matching id is found.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) tagContainer.getChildAt(i)).getChildCount(); j++) {
                TextView textView = (TextView) ((ViewGroup) tagContainer.getChildAt(i)).getChildAt(j);
                if (selectedTagId == (long) textView.getTag()) {
                    tagSelectText.setVisibility(View.VISIBLE);
                    textView.setTextColor(coterieColor);
                    ((GradientDrawable) textView.getBackground()).setStroke((int) ResourceUtil.getDensity(), coterieColor);
                } else {
                    textView.setTextColor(0xffbcbcbc);
                    ((GradientDrawable) textView.getBackground()).setStroke((int) ResourceUtil.getDensity(), 0xffbcbcbc);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Saves the draft before the default back handling closes the screen. This is
                // reached only when dispatchKeyEvent did not consume the key to close the panel.
                saveDraft();
                return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * 保存草稿，对当前输入界面所有值进行保存
     */
    private void saveDraft() {
        //保存编辑内容、当前@列表
        forumPrefer.saveNewTopicContent(contentEdit.getText().toString(), mId);
        // Mention bitmaps are released before the @ list is stored.
        ForumUtil.recycleAtBitmaps(atInfoList);
        forumPrefer.saveNewTopicAtInfoList(atInfoList, mId);
        forumPrefer.saveNewTopicTitle(titleEdit.getText().toString(), mId);
        forumPrefer.saveNewTopicActiveTitle(activeTitle, mId);
        //保存前移除type为1的添加图片占位项
        for (int i = 0; i < imageList.size(); i++) {
            // Placeholders are removed from the live list, so imageList holds only photos after
            // this call, and the stored list never contains a placeholder.
            if (imageList.get(i).type == 1) {
                imageList.remove(i);
                i--;
            }
        }
        // An empty list is stored as null, which the draft check in initData reads as having no
        // images.
        if (imageList.size() == 0) {
            forumPrefer.saveNewTopicImageList(null, mId);
        } else {
            forumPrefer.saveNewTopicImageList(imageList, mId);
        }
        // The condition reads back the values saved just above, so those saves must come first. A
        // tag id is kept only if a tag is selected and either the user chose it or some title,
        // content or images exist. Example: a tag preset from the intent with an otherwise empty
        // form clears the tag, so no draft dialog appears later for it.
        if (selectedTagId != -1 && (tagSelected || !TextUtils.isEmpty(forumPrefer.getNewTopicTitle(mId)) || !TextUtils.isEmpty(forumPrefer.getNewTopicContent(mId)) || forumPrefer.getNewTopicImageList(mId) != null)) {
            forumPrefer.saveNewTopicTagId(selectedTagId, mId);
        } else {
            forumPrefer.saveNewTopicTag("", mId);
            forumPrefer.saveNewTopicTagId(-1, mId);
            return;
        }
        // Stores the selected tag's name for the next restore. If the id is not in tagList, the
        // previously stored name is left unchanged.
        for (TagList.Tag tag : tagList) {
            if (selectedTagId == tag.id) {
                forumPrefer.saveNewTopicTag(tag.name, mId);
                break;
            }
        }
    }

    /***
     * 使用弱引用的handler，避免内存泄漏
     */
    private static class MessageHandler extends Handler {

        /**
         * what codes: 13 runs the location lookup, 11 ends the tag spin, 12 shows the close
         * button, and 10 sets the upload arc angle from arg1.
         */
        public static final int LOCATE_FINISH = 13;
        public static final int TAG_REFRESH_FINISH = 11;
        public static final int CLOSE_BUTTON_SHOW = 12;
        public static final int PROGRESS_UPDATE = 10;
        private final WeakReference<NewTopicActivity> activityWeakReference;

        public MessageHandler(NewTopicActivity activity) {
            activityWeakReference = new WeakReference<NewTopicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewTopicActivity newTopicActivity = activityWeakReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (newTopicActivity != null) {
                switch (msg.what) {
                    case TAG_REFRESH_FINISH:
                        newTopicActivity.isRefreshingTags = false;
                        newTopicActivity.tagRefresh.clearAnimation();
                        break;
                    case CLOSE_BUTTON_SHOW:
                        newTopicActivity.closeButton.setVisibility(View.VISIBLE);
                        break;
                    case PROGRESS_UPDATE:
                        if (newTopicActivity.uploadProgress != null) {
                            newTopicActivity.uploadProgress.setAngle(msg.arg1);
                        }
                        break;
                    case LOCATE_FINISH:
                        newTopicActivity.requestCurrentLocation();
                        break;

                }
            }
        }
    }
}
