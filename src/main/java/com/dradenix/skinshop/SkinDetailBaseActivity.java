/*
 * Base screen for a skin's detail page. It fills a list header with the skin's author and publish
 * time, pages comments from the server into the list below, and runs a bottom input bar for
 * comments with a star rating, replies, reports and deletions. Server calls run off the UI thread,
 * through callbacks or MJAsyncTask subclasses, and answer with toasts; a successful post or delete
 * reloads comments from page one. The input bar's state lives in commentType, replyTarget,
 * emotionHidden and the visibility of the reply and rating bars, and mHandler sequences reply,
 * resize and dialog-cancel events. initWindow, initView and initListeners must run in that order.
 */
package com.dradenix.skinshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.ResizeRelativeLayout;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinpay.AllPaidSkinListRequest;
import com.dradenix.http.skinstore.SkinCommentDeleteRequest;
import com.dradenix.http.skinstore.SkinCommentListRequest;
import com.dradenix.http.skinstore.SkinCommentReportRequest;
import com.dradenix.http.skinstore.SkinVoteCommentRequest;
import com.dradenix.http.skinstore.SkinVoteReplyRequest;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinCommentList;
import com.dradenix.skinshop.entiy.SkinCommentsInfo;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.skinshop.util.SkinXmlParser;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.BrowserActivity;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as its own text watcher, click listener and list scroll listener, so onTextChanged, onClick
 * and onScroll receive events from the views wired in initListeners.
 */
public class SkinDetailBaseActivity extends SkinBaseFragmentActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener
{
    public static final int FROM_SKIN_DETAIL = 2;
    
    /**
     * skin info
     */
    protected SkinSDInfo skinInfo;
    
    /* For top layout */
    protected LinearLayout headerView;
    /** Author Name */
    protected TextView authorNameView;
    /** Publish Time */
    protected TextView publishTimeView;
    /**
     * Tapping this hint opens the skin tutorial in BrowserActivity; see onClick.
     */
    protected TextView installHintView;
    protected LinearLayout introLayout;
    protected RelativeLayout baseInfoLayout;
    protected TextView downloadNumView;

    /* For download part */
    protected ProgressBar progressBar;
    protected TextView downloadPercent;
    protected LinearLayout downloadProgressLayout;
    protected ImageView downloadCancel;
    
    protected LinearLayout bottomLayout;
    /* Status for network */
    protected MJMultipleStatusLayout statusLayout;
    /* Comment number */
    protected int commentCount;

    /**
     * 评论列表组件
     */
    protected TextView commentCountView;
    /**
     * Owns the comment rows of listView; initListView caches its adapter in commentAdapter and its
     * comment list in commentList.
     */
    protected SkinCommentList commentListManager;
    protected ListView listView;
    protected SkinCommentList.CommentAdapter commentAdapter;
    protected EditText commentInput;
    protected LinearLayout footerView;
    /**
     * Trimmed input captured by sendComment; CommentSendTask reads it on its worker thread, so it
     * must be set before the task starts.
     */
    protected String commentText;
    /**
     * Rating as text, set only for plain comments and sent as the Score parameter.
     */
    protected String commentScore;
    /**
     * The comment being answered. The list's onSaveToSd callback sets it; handler message 1 reads
     * it for the hint, and CommentSendTask reads it for the ReplyTo fields.
     */
    protected SkinCommentsInfo replyTarget;
    protected TextView replyHintView;
    protected EmotionFragment emoticonFragment;
    protected InputMethodManager inputMethodManager;
    protected Button sendButton;
    protected ImageButton emoticonButton;
    protected ImageView loginButton;
    protected FrameLayout loginButtonFrame;
    protected RelativeLayout replyBar;
    protected RelativeLayout ratingBarLayout;
    protected ImageButton replyCancelButton;
    protected RatingBar ratingBar;
    protected ImageButton ratingCancelButton;
    /**
     * Last discard dialog opened by confirmExit; handler message 3 checks it so that a second
     * dialog is not opened while one is showing.
     */
    protected MJDialog commentDialog;

    /**
     * 皮肤信息组件
     */
    protected String skinType;
    /**
     * Only the value "onlineDetail" changes behaviour here: together with canComment false, it
     * blocks sending in onClick.
     */
    protected String fromPage;
    /**
     * Handler message 1 refuses to open the reply bar only when both canComment and canReply are
     * false.
     */
    protected boolean canComment;
    protected boolean canReply;
    protected Button downloadButton;
    protected FrameLayout loginFrame;
    protected ImageView downloadLoginButton;
    /**
     * Reports size changes, which initListeners turns into handler message 3.
     */
    protected ResizeRelativeLayout resizeLayout;
    protected ImageView authorDivider;
    protected LinearLayout authorOthersLayout;
    protected LayoutInflater layoutInflater;
    
    /**
     * 分页
     */
    protected Boolean isLoading = false;
    /**
     * Paging values travel as strings and are advanced together in onCommentsLoaded.
     */
    protected String pageIndex = "1";
    protected String pageSize = "10";

    /**
     * Replaced in initListView by the manager's own list; this empty list only covers the time
     * before that.
     */
    protected List<SkinCommentsInfo> commentList = new ArrayList<SkinCommentsInfo>();
    /**
     * Inflated in initView; removed from the list once the last page is reached or a load fails.
     */
    protected RelativeLayout loadingFooter = null;
    /**
     * Stops onScroll from requesting more pages; reset to false whenever the list is reloaded from
     * page one.
     */
    protected Boolean isLastPage = false;
    /**
     * Holds a CmtType ordinal, Comment or Recomment. It decides which request sendComment starts
     * and which bar updateReplyHint shows.
     */
    protected int commentType = CmtType.Comment.ordinal();
    /**
     * Login state read once, when the activity object is constructed; the methods below query
     * SkinShopPref afresh each time.
     */
    private boolean isLoggedIn = SkinShopPref.getInstance().isAccountLogin();

    /**
     * 表情面板是否隐藏
     */
    protected boolean emotionHidden = true;

    /**
     * Comment and Recomment select the send request; Report and Delete select the
     * CommentActionTask request. commentType stores the ordinal, while CommentSendTask receives
     * the name and maps it back with valueOf.
     */
    public static enum CmtType {
        Comment, // 评论
        Recomment, // 回复
        Report, // 举报
        Delete, // 删除
        end
    }
    
    /**
     * Message codes: 1 opens the reply bar for replyTarget, 3 reacts to a resize of resizeLayout,
     * and 4 reopens input after the discard dialog is cancelled. The no-argument Handler binds to
     * the looper of the thread that constructs the activity.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 回复用户按钮
            case 1:
                // With neither comments nor replies allowed, only a toast is shown and the bar
                // stays closed.
                if (!canComment && !canReply)
                {
                    Toast.makeText(SkinDetailBaseActivity.this, getResources().getString(R.string.skin_prompt_not_reply),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Hiding the emotion panel also focuses the input and asks for the keyboard,
                // before the input views are shown.
                setEmotionVisibility(false);
                showInputViews();
                
                commentInput.requestFocus();
                inputMethodManager.showSoftInput(commentInput, 0);
                replyHintView.setText(getResources().getString(R.string.reply) + replyTarget.name + "：");
                // Switches to reply mode, so sendComment starts a Recomment request, and the
                // rating bar gives way to the reply bar.
                commentType = CmtType.Recomment.ordinal();

                ratingBarLayout.setVisibility(View.GONE);
                replyBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Acts only when the layout grew taller, for example a height going from 800 to
                // 1200 px gives arg1 2, as happens when the soft keyboard closes.
                if (msg.arg1 == 2)
                {
                    // With the emotion panel open, a taller layout is expected, so input only
                    // collapses when the panel is hidden. A non-empty draft then leads to
                    // confirmExit, unless its dialog is already showing.
                    if (emotionHidden)
                    {
                        hideInputViews();
                        if (!TextUtils.isEmpty(commentInput.getText().toString()))
                        {
                            if (null == commentDialog || !commentDialog.isShowing())
                            {
                                confirmExit();
                            }
                        }
                    }
                }
                break;
            case 4:
                // Sent by the discard dialog's cancel button; it brings back the input bar, the
                // keyboard and the matching rating or reply bar.
                setEmotionVisibility(false);
                restoreInputView();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Listeners attach to views found in initView, so this must run after it.
     */
    @Override
    protected void initListeners() {
        // loadmore comments
        listView.setOnScrollListener(this);

        ratingBarLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        commentInput.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        downloadLoginButton.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        ratingCancelButton.setOnClickListener(this);
        installHintView.setOnClickListener(this);
        
        // Report and Delete start a CommentActionTask, onGag and onUngag do nothing, and
        // onSaveToSd starts a reply to the given item.
        commentListManager.setListener(new SkinCommentList.CommentActionListener() {
            @Override
            public void onReport(SkinCommentsInfo item) {
                (new CommentActionTask(CmtType.Report, item)).execute(ThreadType.CPU_THREAD);
            }

            @Override
            public void onGag(SkinCommentsInfo item) {
            }

            @Override
            public void onUngag(SkinCommentsInfo item) {
            }

            @Override
            public void onDelete(SkinCommentsInfo item) {
                (new CommentActionTask(CmtType.Delete, item)).execute(ThreadType.CPU_THREAD);
            }

            @Override
            public void onSaveToSd(SkinCommentsInfo item) {
                replyTarget = item;
                // Posted 200 ms later rather than run directly; the handler then opens the reply
                // bar for replyTarget.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 200);
            }
        });
        
        resizeLayout.setOnResizeListener(new ResizeRelativeLayout.ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 2 when the layout grew taller, 1 otherwise
                int change = h > oldh ? 2 : 1;
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initOthers() {
    }

    /**
     * Sets the layout and chooses how the window reacts to the soft keyboard, but only when
     * DeviceUtil enables resizing. On Android 4.4.4 with an input method from the package checked
     * by isGoogleInputMethodActive, it uses adjustPan; otherwise it installs a
     * SoftKeyboardResizer.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initWindow() {
        setContentView(R.layout.skin_detail_layout);
        
        if (DeviceUtil.isSoftKeyboardResizeEnabled())
        {
            if (Build.VERSION.RELEASE.equals("4.4.4") && isGoogleInputMethodActive(this))
            {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            else
            {
                new SoftKeyboardResizer(this);
            }
        }
    }
    
    /**
     * Header views are looked up in the inflated headerView because the header lives inside the
     * list; bottom-bar views come from the content view set in initWindow.
     */
    @Override
    protected void initView() {
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) layoutInflater.inflate(R.layout.skin_item_listview_head, null);
        authorNameView = (TextView) headerView.findViewById(R.id.skinAuthorName);
        publishTimeView = (TextView) headerView.findViewById(R.id.skinPublishTimeOnly);
        introLayout = (LinearLayout) headerView.findViewById(R.id.LinearLayoutIntroduction);
        baseInfoLayout = (RelativeLayout) headerView.findViewById(R.id.skinBaseInfoPart2);
        downloadNumView = (TextView) headerView.findViewById(R.id.skinDownLoadNum);
        installHintView = (TextView) headerView.findViewById(R.id.skin_install_hint);
        
        progressBar = (ProgressBar) findViewById(R.id.skin_download_progressbar);
        downloadPercent = (TextView) findViewById(R.id.skin_download_precent);
        downloadProgressLayout = (LinearLayout) findViewById(R.id.skin_detail_layout_progress);
        downloadCancel = (ImageView) findViewById(R.id.skin_detail_download_cancel);
        downloadButton = (Button) findViewById(R.id.skin_detail_download);
        loginFrame = (FrameLayout) findViewById(R.id.download_detail_fl_login);
        authorDivider = (ImageView) headerView.findViewById(R.id.tv_author_others_comment_divider);
        authorOthersLayout = (LinearLayout) headerView.findViewById(R.id.tv_author_others_comment_ll);
        
        bottomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
        commentInput = (EditText) findViewById(R.id.skin_detail_edit_comment);
        
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // The download progress row starts hidden.
        downloadProgressLayout.setVisibility(View.GONE);
        // Loading底部布局
        loadingFooter = (RelativeLayout) layoutInflater.inflate(R.layout.skin_loading_view, null);
        commentCountView = (TextView) headerView.findViewById(R.id.skinCommentsNum);
        replyHintView = (TextView) findViewById(R.id.tv_reply_text);
        
        sendButton = (Button) findViewById(R.id.skin_detail_send_comment_btn);
        // Send starts disabled and grey; onTextChanged enables it once the input has text.
        sendButton.setClickable(false);
        sendButton.setEnabled(false);
        sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
        emoticonButton = (ImageButton) findViewById(R.id.emoticonBtn);
        loginButton = (ImageView) findViewById(R.id.skin_detail_loginbtn);
        loginButtonFrame = (FrameLayout) findViewById(R.id.fl_loginbtn);
        downloadLoginButton = (ImageView) findViewById(R.id.skin_download_detail_loginbtn);
        
        resizeLayout = (ResizeRelativeLayout) findViewById(R.id.skin_rize_layout);
        
        replyBar = (RelativeLayout) findViewById(R.id.replyBar);
        ratingBarLayout = (RelativeLayout) findViewById(R.id.ratingBar);
        replyCancelButton = (ImageButton) findViewById(R.id.btn_reply_cancle);
        ratingBar = (RatingBar) findViewById(R.id.skin_icomment_ratingBar);
        ratingCancelButton = (ImageButton) findViewById(R.id.btn_rating_cancle);
        emoticonFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
        // Emoticons picked in the fragment are written into commentInput.
        emoticonFragment.bindEditText(commentInput);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Init list view
        initListView();
    }

    /**
     * The header goes into the list here. footerView is only inflated; adjustFooterHeight sets its
     * height later.
     */
    private void initListView()
    {
        listView = (ListView) findViewById(R.id.skin_listview);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.WHITE);
        listView.setSelector(R.color.transparent);
        // add top part - Skin Base Info
        listView.addHeaderView(headerView);
        // blank footer view, resized in adjustFooterHeight()
        footerView = (LinearLayout) layoutInflater.inflate(R.layout.skin_detail_blank_footerview,null);
        

        // setScrollbarFadingEnabled exists from API level 5, one above DONUT, hence the version
        // check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            (new ListScrollbarHelper()).setFadingEnabled(listView, true);
        }

        commentListManager = new SkinCommentList(listView, this, "skin");

        // Adapter and comment list are read back from the manager, so the clear and addAll calls
        // in onCommentsLoaded, followed by commentAdapter.notifyDataSetChanged, act on the list
        // returned here.
        commentAdapter = commentListManager.getAdapter();
        commentList = commentListManager.getComments();

    }

    /**
     * Thin wrapper that keeps the scrollbar call behind the version check in initListView.
     */
    static class ListScrollbarHelper {
        public ListScrollbarHelper() {
        }

        public void setFadingEnabled(ListView listView, Boolean falg) {
            listView.setScrollbarFadingEnabled(falg);
        }
    }
    
    /**
     * Empty hook for subclasses.
     */
    protected void updateDownloadButton() {
    }

    /**
     * Opens the account login screen; onClick calls it when a logged-out user taps send.
     */
    protected void startLogin() {
        AccountProvider.getInstance().startLoginActivity(this);
    }

    /**
     * Saves a snapshot of the list header to the files directory for sharing.
     */
    protected void shareCommentHeader() {
        try {
            // Clear data cache
            headerView.destroyDrawingCache();
            // The drawing cache is reset before the capture and destroyed again at the end, so no
            // cached copy of the header is kept.
            headerView.setDrawingCacheEnabled(true);
            headerView.buildDrawingCache();
            
            // Capture the header view.
            Bitmap screenshot = captureLayout(headerView);
            // The old file is deleted before the new one is written under the same name in
            // getFilesDir(); nothing is written when the capture returned null.
            if (screenshot != null) {
                // 写入图片到缓存
                SkinShopUtils.deleteFileByPath(this.getFilesDir() + "/picture_to_share_skin.jpg");
                SkinUtils.saveBitmapToFile(this, "picture_to_share_skin.jpg", screenshot);
            }

            // Recycled resource.
            if (screenshot != null && !screenshot.isRecycled()) {
                screenshot.recycle();
            }

            // Remove data cache
            headerView.destroyDrawingCache(); // clear again
        } catch (Exception ex) {
        }
    }

    /**
     * Draws the layout onto a new ARGB_4444 bitmap the size of the screen, not of the layout.
     * Returns null when the layout is null, or when creating or drawing throws an Exception.
     */
    private Bitmap captureLayout(LinearLayout layout) {
        Bitmap bitmap = null;
        if (layout != null) {
            try {
                int width = DeviceUtil.getScreenWidth();
                int height = DeviceUtil.getScreenHeight();
                Bitmap created = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(created);
                layout.draw(canvas);
                bitmap = created;
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Bind the information of skin to the views.
     * @param bean SkinSDInfo bean.
     */
    protected void bindSkinInfo(SkinSDInfo bean) {
        String author = bean.getAuthor();
        String publishtime = bean.getPublishTime();
        
        // The publish time is reformatted from the dotted year.month.day pattern to the pattern
        // with Chinese year, month and day markers. If parsing fails, date stays null and the raw
        // string is shown as given.
        if (publishtime != null) {
            String date = null;
            try {
                date = SkinShopUtils.formatDate(SkinShopUtils.parseDate(publishtime, "yyyy.MM.dd"), "yyyy年MM月dd日");
            } catch (ParseException e) {
            }

            if (date == null) {
                publishTimeView.setText(publishtime);
            } else {
                publishTimeView.setText(date);
            }
        }
        // The author name is followed by a suffix string resource; nothing is set when author is
        // null.
        if (author != null) {
            authorNameView.setText(author + getString(R.string.skin_author_postname));
        }
        
    }
    
    /**
     * Closes the emotion panel when the back key is pressed while it is shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press while the emotion panel is visible is consumed here: the panel closes,
        // input collapses and, if a draft remains, confirmExit asks whether to discard it. Every
        // other key goes to the superclass.
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (emoticonFragment.getPanelVisibility() == View.VISIBLE) {
                emoticonFragment.setPanelVisibility(View.GONE);
                emoticonButton.setBackgroundResource(R.drawable.add_emotion);
                hideInputViews();
                emotionHidden = true;
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    confirmExit();
                }
            } else {
                ret = super.dispatchKeyEvent(event);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
    
    /**
     * Returns true only when it closes the emotion panel. In other cases the superclass handles
     * the key, but its result is not passed on and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!emotionHidden) {
                emoticonFragment.setPanelVisibility(View.GONE);
                emoticonButton.setBackgroundResource(R.drawable.add_emotion);
                emotionHidden = true;
                ret = true;
            } else {
                super.onKeyDown(keyCode, event);
            }
        } else {
            super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Get skin comments net request.
     */
    protected void loadComments() {
        // isLoading is set before the request so that onScroll does not start a second load. Every
        // path through the callback clears it again.
        isLoading = true;
        final SkinCommentListRequest request = new SkinCommentListRequest(skinInfo.getId(), pageIndex, pageSize);

        // The body is read whole into a string in onConvertNotUI, and onSuccess receives that
        // string.
        request.enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {

                String responseStr = "";
                responseStr = response.body().string();

                return responseStr;
            }

            @Override
            public void onSuccess(Object result) {
                String commentStr = (String) result;
                if (TextUtils.isEmpty(commentStr)) {
                    isLoading = false;
                    return;
                }

                // The total comes from the totalCount attribute of the comments element and is -1
                // when missing; onCommentsLoaded only shows values other than 0 and -1.
                commentCount = parseTotalCount(commentStr);
                try {
                    // A parse failure leaves the list unchanged and only clears isLoading.
                    onCommentsLoaded(com.dradenix.skinshop.entiy.SkinXmlParser.getInstance().parseComments(commentStr));
                } catch (Exception e) {
                    isLoading = false;
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(Exception e) {
                // On failure the loading footer is taken off the list. isLastPage stays false, so
                // a later scroll can retry.
                isLoading = false;
                if (listView != null && loadingFooter != null) {
                    listView.removeFooterView(loadingFooter);
                }
            }
        });

    }

    /**
     * Parse total comment count from the response xml string.
     * 
     * @param str response xml string
     * @return total comment count
     */
    private int parseTotalCount(String str) {
        // Walks the XML with a pull parser and keeps the totalCount of the last comments start
        // tag, so <comments totalCount="37"> yields 37. An empty string, a body of just "2", a
        // missing tag or a parse or number error gives -1, unless a value was already read.
        int count = -1;
        if ((!TextUtils.isEmpty(str)) && (!str.trim().equals("2"))) {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(str));
                int event = xmlPullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("comments".equals(nodeName)) {
                            count = Integer.parseInt(xmlPullParser.getAttributeValue(null, "totalCount"));
                        }
                        break;
                    default:
                        break;
                    }
                    event = xmlPullParser.next();
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    /**
     * 评论列表加载完成
     */
    private void onCommentsLoaded(List<SkinCommentsInfo> mDatas) {
        // The count, the divider and the author's-other-comments block are shown only for a real
        // count; with 0 or -1 they keep their previous visibility.
        if (commentCount != 0 && commentCount != -1) {
            commentCountView.setVisibility(View.VISIBLE);
            authorDivider.setVisibility(View.VISIBLE);
            authorOthersLayout.setVisibility(View.VISIBLE);
            commentCountView.setText(" (" + commentCount + "评论)");
            commentListManager.setCommentCount(commentCount + "");
        }

        try {
            // The end of the list is judged from the comments held before this page is added. When
            // that size reaches the total and exactly two footers are attached, the loading footer
            // is dropped, the blank footer is resized and paging stops.
            if ((listView != null && commentList != null) && (commentList.size() >= commentCount) && (loadingFooter != null)
                    && (listView.getFooterViewsCount() == 2)) {
                listView.removeFooterView(loadingFooter);
                adjustFooterHeight();
                isLastPage = true;
            }
        } catch (Exception e) {
        }

        isLoading = false;

        if (mDatas != null) {
            if (commentList != null) {
                // A reload from page one replaces the list; later pages append to it.
                if (pageIndex.equals("1")) {
                    commentList.clear();
                }

                commentList.addAll(mDatas);
            }

            commentAdapter.notifyDataSetChanged();

            // Both paging values advance by one page: starting from "1" and "10" they become "11"
            // and "20", then "21" and "30". They step like the start and end of a range.
            pageIndex = String.valueOf(Integer.parseInt(pageSize) + 1);
            pageSize = String.valueOf(Integer.parseInt(pageSize) + 10);
        }
    }

    /**
     * 提示发送信息
     * 
     * @param iResult result code
     * @param sResult message returned with the result
     * @param isComment whether a comment (not a reply) was sent
     */
    protected void showSendResult(int iResult, String sResult, boolean isComment) {
        // Maps the server result code to a toast. 99 keeps the text sent by the server. 21, 22, 25
        // and 52 get fixed messages. Any other code, including -1, gets the generic failure text.
        switch (iResult) {
        // 99--show the returned message
        case 99:
            break;

        // sending success.
        case 0:
            // On success, clears the input, and paging restarts at page one so the reloaded list
            // includes the new comment.
            sResult = getString(R.string.toast_send_comment_ok);
            commentInput.setText("");
            pageIndex = "1";
            isLastPage = false;

            loadComments();
            break;

        // 21--频繁提交评论
        case 21:
            sResult = "评论间隔太短，请稍后再试！";
            break;

        // 22--重复提交评论
        case 22:
            sResult = "请勿重复提交评论！";
            break;

        // 25--用户禁止发表评语
        case 25:
            sResult = "用户禁止发表评论!";
            break;

        // 52--皮肤不可用，可能未激活或者已删除
        case 52:
            sResult = "皮肤不可用，可能未激活或已删除";
            break;

        // general error
        default:
            sResult = getString(R.string.toast_send_comment_fail);
            break;
        }
        Toast.makeText(this, sResult, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送评论
     */
    protected void sendComment() {
        // Checks run in order: empty text for a comment, empty text for a reply, skin type "ORG"
        // or one starting with "ORGF", more than 100 characters, then the network. The first
        // failing check shows a toast and nothing is sent.
        String contents = SkinShopUtils.trimSafely(commentInput.getText().toString());
        if (SkinShopUtils.isNullOrEmpty(contents) && commentType == SkinDetailBaseActivity.CmtType.Comment.ordinal()) {
            Toast.makeText(this, R.string.skin_prompt_no_comment_content, Toast.LENGTH_SHORT).show();
        } else if (SkinShopUtils.isNullOrEmpty(contents) && commentType == SkinDetailBaseActivity.CmtType.Recomment.ordinal()) {
            Toast.makeText(this, R.string.comment_content_null, Toast.LENGTH_SHORT).show();
        } else if (!SkinShopUtils.isNullOrEmpty(skinType) && (skinType.equals("ORG") || skinType.startsWith("ORGF"))) {
            Toast.makeText(this, getResources().getString(R.string.skin_prompt_default), Toast.LENGTH_SHORT).show();
        } else if (commentInput.length() > 100) {
            Toast.makeText(this, getResources().getString(R.string.skin_prompt_commentStr_limit), Toast.LENGTH_SHORT).show();
        } else {
            if (!DeviceUtil.isNetworkAvailable()) {
                Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                return;
            }
        	// commentText is stored before the task is created, since CommentSendTask reads it on
        	// its worker thread.
        	commentText = contents;
            // 评论点击事件
            if (commentType == CmtType.Comment.ordinal()) {
                // Only plain comments carry a score; three stars, for example, gives "3.0".
                commentScore = String.valueOf(ratingBar.getRating());

                (new CommentSendTask()).execute(ThreadType.CPU_THREAD, CmtType.Comment.toString());
            } else if (commentType == SkinDetailBaseActivity.CmtType.Recomment.ordinal()) {
                // 回复点击事件
                (new CommentSendTask()).execute(ThreadType.CPU_THREAD, CmtType.Recomment.toString());
            }
            // Input is cleared and collapsed right away, before the server answers; showSendResult
            // reports the outcome later.
            commentInput.setText("");
            hideInputViews();
        }
    }
    
    /**
     * 评论/回复网络请求参数
     * 
     */
    protected class CommentSendTask extends MJAsyncTask<String, Void, String> {
        /**
         * Set in doInBackground for Comment requests and passed on to showSendResult.
         */
        private boolean isComment;

        public CommentSendTask() {
            super(ThreadPriority.NORMAL);
        }

        /**
         * Takes the CmtType name as args[0] and returns the raw response body. Returns null when
         * args[0] is null or any step throws, and onPostExecute turns null into a failure toast.
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                if (args[0] != null) {
                    String responseStr = "";

                    // 公共参数
                    Map<String, String> paramters = new HashMap<String, String>();

                    SkinShopPref skinPref = SkinShopPref.getInstance();

                    // 登录用户参数
                    if (skinPref.isAccountLogin()) {
                        String encryptStr = "Platform:1,Version:" + skinPref.getRequestKey() + ",UserID:"
                                + SkinShopPref.getInstance().getProcessInfo() + ",SnsID:" + skinPref.getAccountId() + ",SkinID:"
                                + skinInfo.getId() + ",Content:" + commentText + "SIGN_SALT_PLACEHOLDER";

                        paramters.put("SnsID", skinPref.getAccountId());
                        paramters.put("Encryption", SkinShopUtils.md5(encryptStr));

                        // 头像地址
                        String faceUrl = skinPref.getAccountFace();
                        // Face URL and nickname are URL-encoded as UTF-8 and left out when empty.
                        if (!TextUtils.isEmpty(faceUrl)) {
                            paramters.put("FaceURL", URLEncoder.encode(faceUrl, "UTF-8"));
                        }

                        // 昵称
                        String nickName = skinPref.getAccountNick();
                        if (!TextUtils.isEmpty(nickName)) {
                            paramters.put("NickName", URLEncoder.encode(nickName, "UTF-8"));
                        }
                    }

                    paramters.put("SkinID", skinInfo.getId());

                    // 评论/回复内容
                    if (!TextUtils.isEmpty(commentText)) {
                        // URL-encoded as UTF-8, so a space, for example, becomes "+".
                        paramters.put("Content", URLEncoder.encode(commentText, "UTF-8"));
                    }

                    // 参数
                    switch (CmtType.valueOf(args[0])) {
                    // 评论
                    case Comment:
                        isComment = true;
                        paramters.put("Score", commentScore);
                        paramters.put("Platform", "1");
                        paramters.put("Version", AppInfo2.getVersion());
                        paramters.put("UserID", AppInfo2.getUid());
                        // Create standard url
                        String commentUrl = "skin/" + "SkinVoteComment?";
                        // Each entry is appended as "&key=value" in HashMap order, which is not
                        // fixed, so the URL begins "skin/SkinVoteComment?&" followed by the keys
                        // in any order.
                        for (Map.Entry<String, String> entry : paramters.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            commentUrl += "&" + key + "=" + value;
                        }
                        // The request runs synchronously on this worker thread, and its body is
                        // read whole.
                        responseStr = new SkinVoteCommentRequest(commentUrl).execute().body().string();
                        break;
                    // 回复
                    case Recomment:
                        // Url
                        String replyUrl = "skin/" + "SkinVoteReply?";

                        // 回复接收者uid
                        if (replyTarget != null && !SkinShopUtils.isNullOrEmpty(replyTarget.userId)) {
                            paramters.put("ReplyToUserID", URLEncoder.encode(replyTarget.userId, "UTF-8"));
                        }

                        // 回复接收者snsid
                        if (replyTarget != null && !SkinShopUtils.isNullOrEmpty(replyTarget.snsId)) {
                            paramters.put("ReplyToSnsID", URLEncoder.encode(replyTarget.snsId, "UTF-8"));
                        }

                        // 回复接收者昵称
                        if (replyTarget != null && !SkinShopUtils.isNullOrEmpty(replyTarget.name)) {
                            paramters.put("ReplyToNickName", URLEncoder.encode(replyTarget.name, "UTF-8"));
                        }

                        // 公共参数
                        paramters.put("Platform", "1");
                        paramters.put("Version", AppInfo2.getVersion());
                        paramters.put("UserID", AppInfo2.getUid());

                        // Create standard url
                        for (Map.Entry<String, String> entry : paramters.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            replyUrl += "&" + key + "=" + value;
                        }

                        responseStr = new SkinVoteReplyRequest(replyUrl).execute().body().string();
                        break;
                    }
                    return responseStr;
                }
                return null;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The body is trimmed and split on newlines: the first line is the numeric result code
            // and the optional second line is the server's message. "99\nToo long" shows "Too
            // long"; "0" alone shows the success text.
            int iResult = -1;
            String sTipInfo = "";
            try {
                // A null or empty body, or a first line that is not a number, ends in the generic
                // failure toast.
                if (!SkinShopUtils.isNullOrEmpty(result)) {
                    String[] tips = result.trim().split("\n");

                    if (!SkinShopUtils.isNullOrEmpty(tips[0])) {
                        iResult = Integer.parseInt(tips[0]);
                    }

                    if (iResult == 0) {
                    }

                    if (tips.length == 1 && !SkinShopUtils.isNullOrEmpty(tips[0])) {
                        iResult = Integer.parseInt(tips[0]);
                        sTipInfo = "";
                        showSendResult(iResult, sTipInfo, isComment);
                    } else if (tips.length > 1 && !SkinShopUtils.isNullOrEmpty(tips[0])) {
                        iResult = Integer.parseInt(tips[0]);
                        sTipInfo = tips[1] == null ? "" : tips[1];
                        showSendResult(iResult, sTipInfo, isComment);
                    }
                } else {
                    Toast.makeText(SkinDetailBaseActivity.this, getString(R.string.toast_send_comment_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(SkinDetailBaseActivity.this, getString(R.string.toast_send_comment_fail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the next page when the last visible row reaches the end, for example first 5 plus 6
     * visible against 11 items, provided the list is non-empty, not on its last page and not
     * already loading. totalItemCount counts header and footer rows too.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 数据为空--不操作
        if (!this.isLastPage && this.commentList != null && !this.commentList.isEmpty()) {
            // 判断滚动到底部
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                // 加载数据...
                if (!this.isLoading) {
                    loadComments();

                }

            }
        }

    }

    // 设置表情图片出现的情况
    public void setEmotionVisibility(boolean isVisibility) {
        // true shows the emotion panel and hides the keyboard. false hides the panel, focuses the
        // input and asks for the keyboard. The button icon and emotionHidden are updated to match
        // in both branches.
        if (isVisibility) {
            emoticonFragment.setPanelVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
            emoticonButton.setBackgroundResource(R.drawable.add_words);
            emotionHidden = false;
        } else {
            emoticonFragment.setPanelVisibility(View.GONE);
            commentInput.requestFocus();
            commentInput.setFocusableInTouchMode(true);
            commentInput.setFocusable(true);
            inputMethodManager.showSoftInput(commentInput, 0);
            emoticonButton.setBackgroundResource(R.drawable.add_emotion);
            emotionHidden = true;
        }
    }

    @Override
    public void onClick(View v) {

        // Every tap goes through SkinShopUtils.isNotFastClick; when it returns false, the click is
        // dropped.
        if (SkinShopUtils.isNotFastClick()) {
            int id = v.getId();
            if (id == R.id.skin_detail_send_comment_btn) {
                // 发送评论
                if ("onlineDetail".equals(fromPage) && !canComment)
                {
                    Toast.makeText(SkinDetailBaseActivity.this, getResources().getString(R.string.skin_prompt_not_comment),
                            Toast.LENGTH_LONG).show();
                }
                else if (SkinShopPref.getInstance().isAccountLogin()) {

                    // Any type other than reply is reset to a plain comment before sending.
                    if (commentType != SkinDetailBaseActivity.CmtType.Recomment.ordinal()) {
                        // 评论
                        commentType = SkinDetailBaseActivity.CmtType.Comment.ordinal();
                    }

                    if (commentInput.length() > 100) {
                        Toast.makeText(this, getResources().getString(R.string.skin_prompt_commentStr_limit), Toast.LENGTH_SHORT).show();
                    } else {

                        // The panel and keyboard close before sending, even if a check in
                        // sendComment then refuses the text.
                        emoticonFragment.setPanelVisibility(View.GONE);
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion);

                        sendComment();
                    }
                } else {
                    // Logged-out users are sent to login instead of sending.
                    startLogin();
                }
            } else if (id == R.id.emoticonBtn) {
                // 表情按键
                if (SkinShopPref.getInstance().isAccountLogin()) {

                    // The emoticon button toggles between panel and keyboard, and only for
                    // logged-in users.
                    if (emotionHidden) {
                        setEmotionVisibility(true);
                    } else {
                        setEmotionVisibility(false);
                    }

                }
            } else if (id == R.id.skin_detail_edit_comment) {
                // 评论输入框
                if (SkinShopPref.getInstance().isAccountLogin()) {
                    setEmotionVisibility(false);
                }
            } else if (id == R.id.btn_reply_cancle) {
                // 取消回复
                commentType = SkinDetailBaseActivity.CmtType.Comment.ordinal();
                // Cancelling a reply returns to comment mode and brings the rating bar back.
                ratingBarLayout.setVisibility(View.VISIBLE);
                replyBar.setVisibility(View.GONE);
            } else if (id == R.id.btn_rating_cancle) {
                // 取消评分
                commentType = SkinDetailBaseActivity.CmtType.Comment.ordinal();
                // Cancelling the rating hides the bar and shrinks the footer; sendComment still
                // reads the score from ratingBar.
                ratingBarLayout.setVisibility(View.GONE);
                adjustFooterHeight();
            } else if (id == R.id.skin_download_detail_loginbtn) {
                AccountProvider.getInstance().startLoginActivity(this);
            } else if (id == R.id.skin_install_hint) {
                // Opens the skin tutorial page in the in-app browser, titled from the
                // skin_tutorial string.
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("title", DeviceUtil.getString(R.string.skin_tutorial));
                intent.putExtra("target_url", "http://cdn.example/webpush/h5/app/skinintro/skinshops.html");
                startActivity(intent);
            }
        }
    }
    
    /**
     * Reopens the input bar with focus and keyboard, then shows the rating or reply state.
     * adjustFooterHeight must come after updateReplyHint, because it reads the bar visibility that
     * updateReplyHint sets.
     */
    protected void restoreInputView()
    {
        showInputViews();
        commentInput.requestFocus();
        inputMethodManager.showSoftInput(commentInput, 0);
        updateReplyHint();
        adjustFooterHeight();
    }
    
    /**
     * Logged-in users see the rating bar only in comment mode and get no hint. Logged-out users
     * get no rating bar and a login hint in the input.
     */
    protected void updateReplyHint()
    {
        if (SkinShopPref.getInstance().isAccountLogin())
        {
            if (commentType == CmtType.Comment.ordinal()) {
                ratingBarLayout.setVisibility(View.VISIBLE);
            } else
            {
                ratingBarLayout.setVisibility(View.GONE);
            }
            commentInput.setHint("");
        }
        else
        {
            ratingBarLayout.setVisibility(View.GONE);
            commentInput.setHint(getString(R.string.skin_prompt_not_comment_hint));
        }
    }
    
    /**
     * Swaps the download and login buttons for the emoticon button, the input and the send button;
     * hideInputViews reverses this.
     */
    protected void showInputViews()
    {
        downloadButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        emoticonButton.setVisibility(View.VISIBLE);
        commentInput.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /*
     * Closes the screen when the input is empty; otherwise asks whether the
     * unsent comment or reply should be discarded.
     */
    protected void confirmExit() {
        if (TextUtils.isEmpty(commentInput.getText().toString())) {
            finish();
        } else {
            // The prompt depends on whether a reply or a comment would be discarded.
            String prompt = commentType == SkinDetailBaseActivity.CmtType.Recomment.ordinal() ? getString(R.string.skin_back_recmt)
                    : getString(R.string.skin_back_confim);
            commentDialog = new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.first_run_dlg_title).setContent(prompt).setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            // Confirming discards the draft and collapses the input.
                            commentInput.setText("");
                            hideInputViews();
                        }
                    }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            
                            // Cancelling posts handler message 4 after 100 ms to bring the input
                            // back.
                            Message msg = new Message();
                            msg.what = 4;
                            mHandler.sendMessageDelayed(msg, 100);
                        }
                    }).show();
        }
    }
    
    protected void hideInputViews()
    {
        downloadButton.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        // setEmotionVisibility(false) asks for the keyboard, so the hide call right after it must
        // stay in this order, or the keyboard would remain up.
        setEmotionVisibility(false);
        inputMethodManager.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
        emoticonButton.setVisibility(View.GONE);
        commentInput.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        // The reply and rating bars are hidden too, so the next restoreInputView decides afresh
        // which one to show.
        if (null != replyBar && replyBar.getVisibility() == View.VISIBLE )
        {
            replyBar.setVisibility(View.GONE);
        }
        if (null != ratingBarLayout && ratingBarLayout.getVisibility() == View.VISIBLE )
        {
            ratingBarLayout.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Sizes the blank footer to 75 dp while the rating or reply bar is up and 45 dp otherwise,
     * converting with screen density; density 2.0 gives 150 or 90 px. The adapter is refreshed
     * only when the height differs.
     */
    protected void adjustFooterHeight()
    {
        if (null != footerView && null != ratingBarLayout && null != replyBar)
        {
            ViewGroup.LayoutParams footLayoutParams = footerView.getLayoutParams();
            if ((ratingBarLayout.getVisibility() == View.VISIBLE) || (replyBar.getVisibility() == View.VISIBLE))
            {
                if (null != footLayoutParams && footLayoutParams.height != (int) (75 * getResources().getDisplayMetrics().density))
                {
                    footLayoutParams.height = (int) (75 * getResources().getDisplayMetrics().density);
                    footerView.setLayoutParams(footLayoutParams);
                    if (null != commentAdapter)
                    {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                
            } else
            {
                if (null != footLayoutParams && footLayoutParams.height != 45 * getResources().getDisplayMetrics().density)
                {
                    footLayoutParams.height = (int) (45 * getResources().getDisplayMetrics().density);
                    footerView.setLayoutParams(footLayoutParams);
                    if (null != commentAdapter)
                    {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    
    ////////////////////// 输入框监听可发送 //////////////////////////
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is enabled and blue only while the input has at least one character, and disabled
        // and grey otherwise. It stays clickable in both cases, so the enabled flag is what blocks
        // taps.
        if (s.length() > 0) {
            sendButton.setClickable(true);
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
        } else {
            sendButton.setClickable(true);
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
        }

    }

    /**
     * Cleared when the purchase check finishes, whether it succeeds or fails.
     */
    private Boolean skinBuyChecking = false;

    /**
     * EventBus delivers this on the main thread; only the SKIN_YET_BUY_EVENT name starts a
     * purchase check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinYetBuyEvent(String busEvent){
        if (BusEvent.SKIN_YET_BUY_EVENT.name().equals(busEvent)) {
            checkSkinPurchase();
        }
    }

    /**
     * Fetches the ids of skins bought by the current account and stores their count and list. It
     * then calls onSkinDownloaded when this skin's state is download. A failed request skips
     * storing but still runs the state check.
     */
    private void checkSkinPurchase() {
        AllPaidSkinListRequest request = new AllPaidSkinListRequest(SkinShopPref.getInstance().getAccountId());
        request.enqueueWithCallback(new MJHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                String skinListStr = (String) response;
                try {
                    ArrayList<String> al = SkinXmlParser.getInstance().parseSkinIds(skinListStr);
                    if (null != al) {
                        // The count is stored only for a non-null list, while saveList receives
                        // the list even when it is null.
                        SkinShopPref.getInstance().setBuyNumber(al.size());
                    }

                    SkinTagStore.getInstance().saveList(al);
                } catch (Exception e) {
                }

                skinBuyChecking = false;

                // A parse error only skips the storing above; this state check runs either way.
                if (SkinUtils.getSkinState(skinInfo, SkinUtils.listSkinIds()) == SkinBaseFragment.SkinState.download) {
                    onSkinDownloaded();
                }
            }

            @Override
            public void onFailed(Exception e) {
                SkinDetailBaseActivity.this.skinBuyChecking = false;
                if (SkinUtils.getSkinState(skinInfo, SkinUtils.listSkinIds()) == SkinBaseFragment.SkinState.download) {
                    onSkinDownloaded();
                }
            }
        });
    }
    
    /**
     * Empty hook for subclasses, called after a purchase check finds this skin in the download
     * state.
     */
    protected void onSkinDownloaded()
    {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Returns true when the current keyboard subtype equals a subtype of any enabled input method
     * whose package name contains com.google.android.inputmethod. Returns false when no subtype is
     * current, no input methods are enabled, or a call throws.
     */
    private boolean isGoogleInputMethodActive(Activity activity)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!( imm==null || imm.getCurrentInputMethodSubtype()==null))
            {
                List<InputMethodInfo> inputMethodsList = imm.getEnabledInputMethodList();
                if (inputMethodsList!=null && inputMethodsList.size()>0)
                {
                    for (InputMethodInfo inputMethodInfo: inputMethodsList)
                    {
                        if (inputMethodInfo.getPackageName() != null && inputMethodInfo.getPackageName().contains("com.google.android.inputmethod") && inputMethodInfo.getSubtypeCount()>0)
                            for (int i=0; i < inputMethodInfo.getSubtypeCount(); i++)
                                if (inputMethodInfo.getSubtypeAt(i).equals(imm.getCurrentInputMethodSubtype()))
                                    return true;
                    }
                }
                return false;
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Comment action asynchronous task
     * 
     */
    protected class CommentActionTask extends MJAsyncTask<Void, Void, String> {
        /**
         * Report or Delete; any other value reaches the default branch, which returns an empty
         * string and shows nothing.
         */
        private final CmtType actionType;
        /**
         * The comment acted on. The one-argument constructor leaves it null, and then only SkinID
         * and the common fields are sent.
         */
        private SkinCommentsInfo comment;

        public CommentActionTask(CmtType type) {
            super(ThreadPriority.NORMAL);
            actionType = type;
        }

        public CommentActionTask(CmtType type, SkinCommentsInfo comment) {
            this(type);
            this.comment = comment;
        }

        @Override
        protected String doInBackground(Void... args) {
            try {
                if (actionType != null) {
                    String responseStr = "";

                    // 公共参数
                    Map<String, String> paramters = new HashMap<String, String>();
                    // SkinID goes into every action request.
                    paramters.put("SkinID", skinInfo.getId());

                    // 参数
                    switch (actionType) {
                    // 举报评论
                    case Report:
                        String reportUrl = "skin/" + "SkinVoteReport?";

                        // The reported comment's user id, SNS id and comment id are added,
                        // URL-encoded, when present.
                        if (comment != null) {
                            if (!TextUtils.isEmpty(comment.userId)) {
                                paramters.put("ReportUserID", URLEncoder.encode(comment.userId, "UTF-8"));
                            }
                            if (!TextUtils.isEmpty(comment.snsId)) {
                                paramters.put("ReportSnsID", URLEncoder.encode(comment.snsId, "UTF-8"));
                            }
                            if (!TextUtils.isEmpty(comment.commentId)) {
                                paramters.put("CommentID", URLEncoder.encode(comment.commentId, "UTF-8"));
                            }
                        }

                        paramters.put("Platform", "1");
                        paramters.put("Version", AppInfo2.getVersion());
                        // UserID here is the process info value, unlike the AppInfo2 uid that
                        // CommentSendTask sends.
                        paramters.put("UserID", SkinShopPref.getInstance().getProcessInfo());

                        // Create standard url
                        for (Map.Entry<String, String> entry : paramters.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            reportUrl += "&" + key + "=" + value;
                        }

                        responseStr = new SkinCommentReportRequest(reportUrl).execute().body().string();
                        break;
                    // 删除评论
                    case Delete:
                        String deleteUrl = "skin/" + "SkinVoteDelete?";
                        if (comment != null) {
                            // 评论作者uid
                            if (!SkinShopUtils.isNullOrEmpty(comment.userId)) {
                                // This entry is overwritten below by the process info value, since
                                // the map keeps one value per key; the request carries the
                                // author's SNS id and comment id with the local UserID.
                                paramters.put("UserID", URLEncoder.encode(comment.userId, "UTF-8"));
                            }

                            // 评论作者snsid
                            if (!SkinShopUtils.isNullOrEmpty(comment.snsId)) {
                                paramters.put("SnsID", URLEncoder.encode(comment.snsId, "UTF-8"));
                            }

                            // 评论id
                            if (!SkinShopUtils.isNullOrEmpty(comment.commentId)) {
                                paramters.put("CommentID", URLEncoder.encode(comment.commentId, "UTF-8"));
                            }
                        }

                        paramters.put("Platform", "1");
                        paramters.put("Version", AppInfo2.getVersion());
                        paramters.put("UserID", SkinShopPref.getInstance().getProcessInfo());

                        // Create standard url
                        for (Map.Entry<String, String> entry : paramters.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            deleteUrl += "&" + key + "=" + value;
                        }

                        // Runs synchronously on the worker thread; any exception makes the task
                        // return null.
                        responseStr = new SkinCommentDeleteRequest(deleteUrl).execute().body().string();
                        break;
                    default:
                        break;
                    }
                    return responseStr;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                switch (actionType) {
                // 删除评论
                case Delete:
                    // A trimmed body of exactly "0" means success, and a successful deletion
                    // reloads comments from page one.
                    if (!TextUtils.isEmpty(result) && "0".equals(result.trim())) {
                        Toast.makeText(SkinDetailBaseActivity.this, getString(R.string.delete_comment_ok), Toast.LENGTH_SHORT).show();
                        pageIndex = "1";
                        isLastPage = false;
                        loadComments();
                    } else {
                        Toast.makeText(SkinDetailBaseActivity.this, getString(R.string.delete_comment_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 举报评论
                case Report:
                    // Reports use the same "0" success rule but leave the list as it is.
                    if (!TextUtils.isEmpty(result) && "0".equals(result.trim())) {
                        Toast.makeText(SkinDetailBaseActivity.this, getString(R.string.sns_report_pictrue_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SkinDetailBaseActivity.this, getString(R.string.sns_send_error), Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }
    }
}
