/*
 * Shows one shared picture with its author, time, place, labels, like avatars and a paged comment
 * list, and lets the user reply to, delete or report comments. onCreateView builds a header
 * (picture and details) and a loading footer around the comment ListView. Once views exist and the
 * page is visible, loadData fetches the picture details; their success starts a fresh comment
 * load, and that load in turn requests a comment-list ad, which is inserted as a placeholder
 * comment. The comments and likes lists are the ones given to their adapters, so each change to
 * them is followed by notifyDataSetChanged. Scrolling loads the next page at the footer, fades the
 * PictureActivity title bar and reports when the ad row is on screen.
 */
package com.dradenix.mjliewview.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.ArcProcess;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.content.ListDialog.ListDialogBuilder;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.AddCommentRequest;
import com.dradenix.http.ugc.CommentListRequest;
import com.dradenix.http.ugc.DeleteCommentRequest;
import com.dradenix.http.ugc.PictureDetailRequest;
import com.dradenix.http.ugc.bean.GetCommentResp;
import com.dradenix.http.ugc.bean.LoadPictureResp;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.common.AdListCallback;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.control.AdViewBinding;
import com.dradenix.mjad.common.control.AdViewHolder;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.activity.PictureShowActivity;
import com.dradenix.mjliewview.adapter.CommentListAdapter;
import com.dradenix.mjliewview.adapter.LikeAvatarAdapter;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

/**
 * Handles clicks on the picture, the avatar and the reply-cancel button itself. The owning
 * activity must be a PictureActivity, because several paths cast getActivity() to it.
 */
public class PictureFragment extends BaseLiveViewFragment implements View.OnClickListener {

    /**
     * Header image. It first shows the cached background, if there is one, and later the full
     * picture; whatever drawable it holds at that point becomes the Picasso placeholder.
     */
    public RemoteImageView pictureView;
    private ProgressBar loadingProgress;
    private FrameLayout loadingFooter;
    private TextView clickCountView;
    private TextView authorCommentView;
    /**
     * Given to CommentListAdapter. It holds the real comments plus the is_ad placeholder that
     * loadCommentAd inserts or replaces, so it has at most one placeholder from this code; change
     * it on the main thread and then notify the adapter.
     */
    public ArrayList<GetCommentResp.Comment> comments = new ArrayList<GetCommentResp.Comment>();
    /**
     * Given to LikeAvatarAdapter; onPraiseAdded may cap it and append an entry whose type is
     * "arrow".
     */
    public List<GetCommentResp.Like> likes = new ArrayList<GetCommentResp.Like>();
    private TextView praiseCountView;
    private ImageButton replyCancelButton;
    private RelativeLayout replyBar;
    private TextView replyText;
    private RemoteImageView avatarView;

    private TextView nickView;
    private TextView addressView;
    private TextView timeView;
    private LinearLayout headerView;
    private ListView commentListView;
    /**
     * Set once a page returns fewer than 15 comments; it stops next-page loads until a fresh load
     * resets it.
     */
    public boolean noMoreComments = false;

    public OnePicture picture;
    private CommentListAdapter commentAdapter;
    private LikeAvatarAdapter praiseAdapter;
    private TextView loadingInfoText;
    private TextView loadingText;
    private String bigPicturePath;
    /**
     * Id of the comment last long-pressed, sent as the parent when a reply is posted.
     */
    public String currentCommentId;

    private Drawable noCommentDrawable;
    private Drawable noMoreCommentDrawable;

    /**
     * A static handler instance, so it holds no reference to any fragment instance.
     */
    private static ArcHandler sHandler = new ArcHandler();

    /**
     * Raw comment_count string from the latest comment response.
     */
    public String commentCount;
    private LinearLayout labelLayout;
    private TextView plantView;
    private TextView peopleView;
    private TextView weatherView;
    private TextView buildingView;
    private TextView animalView;

    /**
     * Cursor from the last comment response, sent with the next comment request.
     */
    private String pageCursor;

    private View rootView;
    private String pictureId;
    private boolean started = false;
    private FragmentActivity activity;

    /**
     * True only after the full-size picture has loaded into pictureView; it gates opening the
     * full-screen viewer.
     */
    public boolean bigPictureReady = false;

    private LinearLayout praiseLayout;
    /**
     * Maximum number of entries in the like preview, counting the trailing arrow entry.
     */
    public int likePreviewLimit = 9;

    private GridView faceGrid;

    /**
     * Author's sns id from the picture details, used to open the author's home page.
     */
    private String snsId;

    /**
     * True while an ad request is in flight; a request that started more than 3500 ms ago no
     * longer blocks a new one.
     */
    private boolean adLoading;
    private long lastAdRequestTime;
    /**
     * Control and view of the ad row now shown; null when there is none, which turns off the
     * exposure and crystal checks.
     */
    private AdViewBinding adHolder;
    /**
     * Index of the ad placeholder in comments; its ListView position is one higher because the
     * header is row 0.
     */
    private int adCommentIndex;
    /**
     * Set by the first non-forced ad load, which lets later forced reloads through.
     */
    private boolean adShownOnce;
    /**
     * Whether the current stretch on screen of the ad has been reported; cleared when the ad
     * leaves the screen.
     */
    private boolean adRecorded;
    private int firstVisibleIndex;
    /**
     * Lets onScroll run the ad exposure check. It is cleared on a touch scroll and after a visible
     * ad is found.
     */
    private boolean scrollIdle = true;
    /**
     * ListView position of the last visible row, compared with the footer position to trigger
     * paging.
     */
    private int lastVisibleIndex;
    private int visibleItemCount;

    /**
     * For a message whose what is 0, sets the angle of the ArcProcess in obj to arg1; other
     * messages and a null obj change nothing.
     */
    static class ArcHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ArcProcess p = (ArcProcess) msg.obj;
                if (p != null)
                    p.setAngle(msg.arg1);
            }
        }
    }

    /**
     * Puts the id in the fragment arguments, which are kept when the fragment is re-created;
     * onCreateView reads it back under the same "picture_id" key.
     */
    public static PictureFragment newInstance(String pictureId) {
        Bundle args = new Bundle();
        args.putString("picture_id", pictureId);
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity and pictureId are set before initViews because it builds the like adapter with
        // pictureId and loads the cached background by it.
        rootView = inflater.inflate(R.layout.layout_sns_picture_fragment, container, false);
        activity = getActivity();
        Bundle args = getArguments();
        if (null != args) {
            pictureId = args.getString("picture_id");
        }
        initViews();
        // Marks the views as ready; loadData does nothing until this flag and visibility are both
        // true.
        dataLoaded = true;
        bindListeners();
        return rootView;
    }

    @Override
    protected void loadData() {
        // Runs only when views exist and the page is visible, and only while picture is still
        // null, so calls after a successful load send no request.
        if (dataLoaded && visibleToUser) {
            if (picture == null) {
                requestPictureInfo();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A start while the fragment is not added to an activity neither marks it started nor
        // loads data.
        if (isAdded()) {
            started = true;
            loadData();
        }
    }

    private void initViews() {
        initHeaderViews();
        initFooterViews();
        replyBar = (RelativeLayout) rootView.findViewById(R.id.replyBar);
        replyText = (TextView) rootView.findViewById(R.id.replyText);
        replyCancelButton = (ImageButton) rootView.findViewById(R.id.replyCancleBtn);
        commentListView = (ListView) rootView.findViewById(R.id.list_picCM);
        // Header and footer are added before setAdapter, so positions are 0 for the header, 1..n
        // for the n adapter items and n + 1 for the footer.
        commentListView.addHeaderView(headerView);
        commentListView.addFooterView(loadingFooter);
        // The adapter gets the comments field itself; code below changes that list and then calls
        // notifyDataSetChanged.
        commentAdapter = new CommentListAdapter(activity, comments, this);
        commentListView.setAdapter(commentAdapter);
        // Shows a cached image before the network details arrive.
        loadCachedBackground();
    }

    private void initHeaderViews() {
        headerView = (LinearLayout) View.inflate(activity, R.layout.layout_sns_piccm_detail, null);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.praise_layout);
        labelLayout = (LinearLayout) headerView.findViewById(R.id.ll_label);
        plantView = (TextView) headerView.findViewById(R.id.tv_plant);
        peopleView = (TextView) headerView.findViewById(R.id.tv_people);
        weatherView = (TextView) headerView.findViewById(R.id.tv_weather);
        buildingView = (TextView) headerView.findViewById(R.id.tv_building);
        animalView = (TextView) headerView.findViewById(R.id.tv_animal);
        pictureView = (RemoteImageView) headerView.findViewById(R.id.imageView);
        pictureView.setBorder(true);
        pictureView.setBkgFrameResID(R.drawable.singlepic_and_banner_back);
        pictureView.setIsTouchClickable(false);
        timeView = (TextView) headerView.findViewById(R.id.time);
        addressView = (TextView) headerView.findViewById(R.id.address);
        praiseCountView = (TextView) headerView.findViewById(R.id.tv_pic_praiseCount);
        clickCountView = (TextView) headerView.findViewById(R.id.tv_pic_clickCount);
        authorCommentView = (TextView) headerView.findViewById(R.id.tv_pic_autherCM);
        loadingProgress = (ProgressBar) headerView.findViewById(R.id.arcprocess);
        nickView = (TextView) headerView.findViewById(R.id.tv_listName);
        avatarView = (RemoteImageView) headerView.findViewById(R.id.iv_userpic);
        faceGrid = (GridView) headerView.findViewById(R.id.gallery_praise_face);
        praiseAdapter = new LikeAvatarAdapter(activity, pictureId, likes);
        faceGrid.setAdapter(praiseAdapter);
    }

    private void initFooterViews() {
        loadingFooter = (FrameLayout) View.inflate(activity, R.layout.topic_detail_loading_view, null);
        // White background so the footer does not show through.
        loadingFooter.setBackgroundColor(CommonUtils.getContext().getResources().getColor(R.color.white));
        loadingInfoText = (TextView) loadingFooter.findViewById(R.id.tv_loading_info);
        // Left blank until a comment page chooses between the no-comment and no-more-comment
        // messages.
        loadingInfoText.setText("");
        loadingText = (TextView) loadingFooter.findViewById(R.id.tv_loadingTv);
    }

    private void bindListeners() {
        replyCancelButton.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // One listener drives paging at the footer, the title-bar fade and the ad exposure checks.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Header scroll distance in pixels over which the title bar goes from clear to opaque.
            private int gradientHeight = 300;
            // Last color sent, so the activity is called only when the color changes.
            private int lastColor = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll suspends the ad checks in onScroll; reaching the idle state runs
                // one check.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollIdle = false;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    checkAdExposure();
                }
                // Footer position is adapter count + 1, since the header takes position 0. With 15
                // items the footer is position 16.
                int loadFooterStartIndex = commentAdapter.getCount() - 1 + 1 + 1;
                // Reaching the footer while idle requests the next page, unless paging has already
                // ended.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == loadFooterStartIndex) {
                    if (!noMoreComments) {
                        loadComments(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                PictureFragment.this.visibleItemCount = visibleItemCount;
                if (scrollIdle) {
                    checkAdExposure();
                }
                // Last visible ListView position, compared with the footer position above.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                // Positive once the header has scrolled up by that many pixels.
                int headerTop = -headerView.getTop();
                int targetColor = 0;
                // The title bar fades in as the header scrolls out of view
                if (headerTop >= 0) {
                    if (headerTop < gradientHeight) {
                        // At 150 px of 300, percent is 0.5 and alpha is 127. Shift binds before &
                        // and & before |, so alpha lands in the top byte and 0x212121 fills the
                        // rest, giving 0x7F212121.
                        float percent = Math.abs((float) headerTop
                                / gradientHeight);
                        int alpha = (int) (255 * percent);
                        targetColor = alpha << 24 & ~0xffffff | 0x212121;
                        updateTitleBarColor(targetColor, lastColor);
                    } else {
                        // Fully opaque once the header has scrolled 300 px or more.
                        targetColor = 0xff212121;
                        updateTitleBarColor(targetColor, lastColor);
                    }
                } else {
                    // A negative headerTop, with the header below the list top, gives a
                    // transparent bar.
                    targetColor = 0;
                    updateTitleBarColor(targetColor, lastColor);
                }
                lastColor = targetColor;
            }
        });

        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, final long id) {
                // The row id is used as an index into comments; the range check drops any row
                // whose id falls outside that list.
                int index = (int) id;
                if (index >= 0 && index < comments.size()) {
                    final GetCommentResp.Comment comment = comments.get(index);
                    currentCommentId = comment.id;
                    final PictureActivity pictureActivity = (PictureActivity) getActivity();
                    if (pictureActivity != null) {
                        // Others' comments offer reply and report; the user's own comments offer
                        // reply and delete, with delete at the same index 1.
                        int contentRes = R.array.array_comment_reply_report;
                        if (CommonUtils.getAccountId() != null
                                && CommonUtils.getAccountId().equals(comment.sns_id)) {
                            contentRes = R.array.array_comment_reply_delete;
                        }
                        new ListDialogBuilder(pictureActivity)
                                .setItems(contentRes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // Without a login each choice only calls
                                                // CommonUtils.logout. Reply shows the reply bar with
                                                // the target nick, opens the comment box and, 300 ms
                                                // later, focuses it and shows the soft keyboard.
                                                if (CommonUtils.isLoggedIn()) {
                                                    showReplyBar();
                                                    setReplyTarget(comment.nick);
                                                    pictureActivity.setCommentVisible();
                                                    pictureActivity.mEditComment.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            pictureActivity.mEditComment.requestFocus();
                                                            pictureActivity.inputMethodManager.showSoftInput(pictureActivity.mEditComment, 0);
                                                        }
                                                    }, 300);
                                                } else {
                                                    CommonUtils.logout(pictureActivity);
                                                }
                                                break;
                                            case 1:
                                                if (CommonUtils.isLoggedIn()) {
                                                    // The user's own comment is deleted; any other
                                                    // comment is passed to exportPic with 2 and its id.
                                                    if (comment.sns_id.equals(CommonUtils.getAccountId())) {
                                                        deleteComment(comment);
                                                    } else {
                                                        pictureActivity.exportPic(2, null, comment.id);
                                                    }
                                                } else {
                                                    CommonUtils.logout(pictureActivity);
                                                }
                                                break;
                                        }
                                    }
                                }).hideRadio().show();
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void deleteComment(final GetCommentResp.Comment comment) {
        // Nothing is sent without a loaded picture, because the request needs picture.id.
        if (comment == null || picture == null) {
            return;
        }
        // onConvertNotUI returns the raw response unchanged and onSuccess casts it back to
        // Response; onFailed leaves the list and screen as they are.
        new DeleteCommentRequest(picture.id, comment.id).enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return convertResponse(response);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((Response) response);
            }

            public Response convertResponse(Response response) throws IOException {
                return response;
            }

            public void handleResponse(Response response) {
                Toast.makeText(getActivity(), R.string.delete_pic_success, Toast.LENGTH_LONG).show();
                // Removes the first element equal to this comment from the shared list before
                // redrawing.
                comments.remove(comment);
                commentAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Images are released before the base class's onDestroy runs.
        recycleImages();
        super.onDestroy();
    }

    /**
     * Clears the drawables of the header picture and of any RemoteImageView children in the face
     * grid. Exceptions, such as those from views that were never created, are only printed.
     */
    public void recycleImages() {
        try {
            pictureView.setImageDrawable(null);
            for (int i = 0; i < faceGrid.getChildCount(); i++) {
                View child = faceGrid.getChildAt(i);
                if (child instanceof RemoteImageView) {
                    ((RemoteImageView) child).setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When EmotionManager's nameMapping holds a URL for this picture id, Picasso loads it into a
     * Target that shows the bitmap; with no mapping nothing is shown until the details load.
     */
    private void loadCachedBackground() {
        if (pictureId != null) {
            // Reserves 500 px of height before any image arrives.
            pictureView.setMinimumHeight(500);
            if (EmotionManager.getInstance().nameMapping.containsKey(pictureId)) {
                final String url = EmotionManager.getInstance().nameMapping.get(pictureId);
                Target targetBackground = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        RelativeLayout.LayoutParams pictureViewLayoutParams = (RelativeLayout.LayoutParams) pictureView
                                .getLayoutParams();
                        // A zero dimension skips resizing; otherwise the width is set to the
                        // screen width and the height keeps the aspect ratio. For a 600x400 bitmap
                        // on a 1080 px screen the height is 400 * 1080 / 600 = 720.
                        if (bitmapWidth != 0 && bitmapHeight != 0) {
                            pictureViewLayoutParams.width = DeviceUtil.getScreenWidth();
                            pictureViewLayoutParams.height = (int) ((float) bitmapHeight
                                    * DeviceUtil.getScreenWidth() / bitmapWidth);
                            pictureView.requestLayout();
                        }
                        pictureView.setImageBitmap(bitmap);
                    }


                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.with(activity).load(url)
                        .into(targetBackground);
            }
        }
    }

    private void updateTitleBarColor(int targetColor, int lastColor) {
        // Skipped when the color has not changed or the fragment is detached.
        if (targetColor != lastColor && getActivity() != null) {
            ((PictureActivity) getActivity()).setTitleBarColor(targetColor);
        }
    }

    public void showReplyBar() {
        replyBar.setVisibility(View.VISIBLE);
    }

    public void hideReplyBar() {
        replyBar.setVisibility(View.GONE);
    }

    public void setReplyTarget(String target) {
        // Text is the reply prefix resource followed by the target nick.
        String replyTo = getResources().getString(R.string.reply) + target;
        replyText.setText(replyTo);
    }

    /**
     * Checks in order: network, non-blank text, at most 120 characters, loaded picture. Each
     * failure shows a toast and sends nothing.
     */
    public void sendComment(String content) {
        PictureActivity pictureActivity = (PictureActivity) getActivity();
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            showToast(getResources().getString(R.string.network_exception));
            return;
        }
        if (content == null || content.trim().length() == 0) {
            showToast(getResources().getString(R.string.comment_content_null));
            return;
        }
        // Length counts the untrimmed text, so 121 characters fail even if some are spaces.
        if (content.length() > 120) {
            showToast(getResources().getString(R.string.comment_overl_ength));
            return;
        }
        if (picture == null) {
            showToast(getResources().getString(R.string.sns_picture_info_deletion));
            return;
        }
        if (pictureActivity != null) {
            // A visible reply bar makes this a reply to currentCommentId; otherwise the comment is
            // posted with parent "-1".
            if (replyBar.getVisibility() == View.VISIBLE) {
                new AddCommentRequest(pictureId, currentCommentId, content).enqueueWithCallback2(new MJHttpCallback2() {
                    @Override
                    public Object onConvertNotUI(Response response) throws IOException {
                        return convertResponse(response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public Response convertResponse(Response response) throws IOException {
                        return response;
                    }

                    public void handleResponse(Response response) {
                        // smoothScrollToPosition needs API 8. Position 1 is the first row after
                        // the header, reached 50 ms after the response.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                            new Handler().postDelayed(new Runnable() {
                                @TargetApi(8)
                                @Override
                                public void run() {
                                    commentListView.smoothScrollToPosition(1);
                                }
                            }, 50);
                        }
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_COMMENT_REPLY, "1");
                        PictureActivity pictureActivity1 = (PictureActivity) getActivity();
                        if (pictureActivity1 != null
                                && pictureActivity1.mEditComment != null) {
                            pictureActivity1.mEditComment.setText("");
                        }
                        // A fresh load resets paging and replaces the whole list, which also asks
                        // for the ad again.
                        loadComments(true);
                        // Credits the user for making a comment, with the same call on both paths.
                        CreditTaskHelper.executeTask(pictureActivity1,
                                CreditTaskType.MAKE_COMMENT, null, false);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_COMMENT_REPLY, "2");
                    }
                });

            } else {
                new AddCommentRequest(pictureId, "-1", content).enqueueWithCallback2(new MJHttpCallback2() {
                    @Override
                    public Object onConvertNotUI(Response response) throws IOException {
                        return convertResponse(response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public Response convertResponse(Response response) throws IOException {
                        return response;
                    }

                    public void handleResponse(Response response) {
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                            new Handler().postDelayed(new Runnable() {

                                @TargetApi(8)
                                @Override
                                public void run() {
                                    commentListView.smoothScrollToPosition(1);
                                }
                            }, 50);
                        }
                        PictureActivity pictureActivity1 = (PictureActivity) getActivity();
                        if (pictureActivity1 != null
                                && pictureActivity1.mEditComment != null) {
                            pictureActivity1.mEditComment.setText("");
                        }
                        loadComments(true);
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_COMMENT, "1");
                        CreditTaskHelper.executeTask(pictureActivity1, CreditTaskType.MAKE_COMMENT, null, false);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_COMMENT, "2");
                    }
                });
            }
            // Runs right after the request is queued, without waiting for it: hides the keyboard
            // and, if the emoticon panel is showing (0 is View.VISIBLE), closes it.
            pictureActivity.hideSoftInput();
            if (pictureActivity.emoticonFragment.getPanelVisibility() == 0) {
                pictureActivity.setEmotionVisibility(false);
                pictureActivity.hideSoftInput();
                pictureActivity.setEmoticonState();
            }
            // Hidden at once, so the next send is a top-level comment unless a reply is started
            // again.
            replyBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the picture details, then fills the header and starts the first comment load. A
     * failure only shows a network toast, leaving picture null so a later loadData retries.
     */
    private void requestPictureInfo() {
        PictureDetailRequest pictureDetail = new PictureDetailRequest(pictureId);
        pictureDetail.enqueueWithCallback(new MJHttpCallback<LoadPictureResp>() {
            @Override
            public void onSuccess(LoadPictureResp response) {
                if (null != response && null != response.picture) {
                    String bigPicUrl = "http://cdn.picture-host.example/images/simgs/" + response.picture.path;
                    // WebP is used only when webp_path is non-empty and ends with ".webp";
                    // otherwise the plain path is used.
                    boolean isWebpAvailable = !TextUtils.isEmpty(response.picture.webp_path)
                            && response.picture.webp_path.endsWith(".webp");
                    if (isWebpAvailable) {
                        bigPicUrl = "http://cdn.picture-host.example/images/webp/simgs/" + response.picture.webp_path;
                    }
                    // path is rewritten into the full address on the stored object, so later
                    // readers of picture.path get the full form.
                    response.picture.path = "http://cdn.picture-host.example/images/simgs/" + response.picture.path;
                    picture = response.picture;
                    OnePicture currentPic = picture;
                    RelativeLayout.LayoutParams pictureViewLayoutParams = (RelativeLayout.LayoutParams) pictureView
                            .getLayoutParams();
                    // A zero width or height leaves the layout alone and avoids a division by
                    // zero. An 800x600 picture on a 1080 px screen gets height 1080 * 600 / 800 =
                    // 810.
                    if (response.picture.width != 0 && response.picture.height != 0) {
                        pictureViewLayoutParams.width = DeviceUtil.getScreenWidth();
                        pictureViewLayoutParams.height = (int) ((float) DeviceUtil.getScreenWidth()
                                * response.picture.height / response.picture.width);
                        pictureView.requestLayout();
                    }
                    bigPicturePath = bigPicUrl;
                    // The drawable now shown, such as the cached background, becomes the
                    // placeholder; with none, the load runs without one.
                    Drawable placeHolder = pictureView.getDrawable();
                    if (placeHolder != null) {
                        // The memory cache is neither read nor written for this image. Only a
                        // successful load hides the progress bar and enables the full-screen
                        // viewer.
                        Picasso.with(activity.getApplicationContext())
                                .load(bigPicUrl)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .placeholder(placeHolder)
                                .into(pictureView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        loadingProgress.setVisibility(View.GONE);
                                        bigPictureReady = true;
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                    } else {
                        Picasso.with(activity.getApplicationContext())
                                .load(bigPicUrl)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(pictureView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        loadingProgress.setVisibility(View.GONE);
                                        bigPictureReady = true;
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                    }
                    snsId = currentPic.sns_id;
                    if (TextUtils.isEmpty(currentPic.nick)) {
                        nickView.setText(R.string.skin_moyou);
                    } else {
                        // Nicks longer than 15 characters become the first 15 plus "...".
                        if (currentPic.nick.length() > 15) {
                            currentPic.nick = currentPic.nick.substring(0, 15) + "...";
                        }
                        nickView.setText(currentPic.nick);
                    }
                    if (!TextUtils.isEmpty(currentPic.face)) {
                        loadImage(activity, avatarView, currentPic.face);
                    }
                    showLabels(currentPic.label_list);
                    String address = currentPic.location;
                    if (TextUtils.isEmpty(address)) {
                        addressView.setVisibility(View.GONE);
                    } else {
                        addressView.setVisibility(View.VISIBLE);
                        addressView.setText(address);
                    }
                    // create_time is read as epoch milliseconds and formatted as yyyy/MM/dd HH:mm.
                    // Pictures from today show only the time; older ones show the reformatted day
                    // and time, each with a suffix. Any parse failure is logged and leaves the
                    // time view unchanged.
                    if (!TextUtils.isEmpty(currentPic.create_time)) {
                        try {
                            Date date = new Date();
                            date.setTime(Long.parseLong(currentPic.create_time));
                            String dateInString = CommonUtils.formatDate(date, "yyyy/MM/dd HH:mm");
                            String day = dateInString.trim().split(" ")[0];
                            String stringTime = dateInString.trim().split(" ")[1];

                            if (!TextUtils.isEmpty(day)
                                    && day.equals(CommonUtils.getTodayDate())) {
                                stringTime = stringTime + CommonUtils.getContext().getResources()
                                        .getString(R.string.liveview_pictrue_take_photo);
                                timeView.setText(stringTime);
                            } else {
                                day = CommonUtils.formatSlashDate(day) + " " + stringTime
                                        + CommonUtils.getContext().getResources()
                                        .getString(R.string.liveview_pictrue_take_photo);
                                timeView.setText(day);
                            }
                        } catch (Exception e) {
                            Logger.error("liveview", "e,"
                                    + e.getMessage());
                        }
                    }
                    // Null, empty or whitespace-only messages hide the author comment.
                    if (TextUtils.isEmpty(currentPic.message) || TextUtils.isEmpty(currentPic.message.trim())) {
                        authorCommentView.setVisibility(View.GONE);
                    } else {
                        authorCommentView.setVisibility(View.VISIBLE);
                        authorCommentView.setText(currentPic.message.trim());
                    }
                    // Shows the browse count followed by a suffix, or hides the view when the
                    // count is empty.
                    if (!TextUtils.isEmpty(currentPic.browse_num)) {
                        clickCountView.setVisibility(View.VISIBLE);
                        String clickCount = currentPic.browse_num.trim()
                                + CommonUtils.getContext().getResources().getString(R.string.str_scan);
                        clickCountView.setText(clickCount);
                    } else {
                        clickCountView.setVisibility(View.GONE);
                    }
                    PictureActivity pictureActivity = (PictureActivity) getActivity();
                    if (pictureActivity != null) {
                        // Tells the activity whether the current user has already praised this
                        // picture.
                        pictureActivity.setPraiseState(response.picture.is_praise);
                    }
                    // Comments load only after the details succeed, so a failed detail request
                    // leaves the list empty.
                    if (picture != null) {
                        loadComments(true);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showShortToastRes(R.string.network_exception);
            }
        });
    }

    private void loadComments(final boolean isFresh) {
        // A fresh load always runs, sending the stored cursor with isFresh; a next-page load runs
        // only while more comments may exist. The page size is 15.
        if (isFresh || !noMoreComments) {
            new CommentListRequest(1, pictureId, 15, pageCursor, isFresh).enqueueWithCallback(new MJHttpCallback<GetCommentResp>() {
                @Override
                public void onSuccess(GetCommentResp response) {
                    if (response != null) {
                        // The cursor is replaced by every response, fresh or not.
                        pageCursor = response.page_cursor;
                        commentAdapter.setCountLabel(response.comment_count);
                        commentCount = response.comment_count;
                        if (response.comment_list != null) {
                            // A fresh load replaces both lists, which also drops any ad
                            // placeholder; a next page appends to them.
                            if (isFresh) {
                                noMoreComments = false;
                                comments.clear();
                                likes.clear();
                                comments.addAll(response.comment_list);
                                likes.addAll(response.like_list);
                            } else {
                                comments.addAll(response.comment_list);
                                likes.addAll(response.like_list);
                            }
                            // Fewer than 15 items marks the end. Pages of 15 and then 7 give two
                            // pages; the 7 stops paging and hides the loading text.
                            if (response.comment_list.size() < 15) {
                                loadingText.setVisibility(View.INVISIBLE);
                                noMoreComments = true;
                            }
                        }
                        // The like preview shows only when this response's like_list is non-empty.
                        if (response.like_list.size() == 0) {
                            praiseLayout.setVisibility(View.GONE);
                        } else {
                            praiseLayout.setVisibility(View.VISIBLE);
                        }
                        if (noMoreComments) {
                            loadingInfoText.setVisibility(View.VISIBLE);
                        } else {
                            loadingInfoText.setVisibility(View.GONE);
                        }
                        // An empty list shows the no-comment text and face; otherwise the
                        // no-more-comment text. Each drawable is loaded once and cached in its
                        // field, and setBounds is needed because setCompoundDrawables uses the
                        // drawable's current bounds.
                        if (comments.size() == 0) {
                            loadingInfoText.setText(R.string.no_comment);
                            if (noCommentDrawable == null) {
                                noCommentDrawable = CommonUtils.getContext().getResources()
                                        .getDrawable(R.drawable.no_comment_face);
                            }
                            if (noCommentDrawable != null) {
                                noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(),
                                        noCommentDrawable.getMinimumHeight());
                                loadingInfoText.setCompoundDrawables(null, null, noCommentDrawable, null);
                            }
                        } else {
                            loadingInfoText.setText(R.string.no_more_comment);
                            if (noMoreCommentDrawable == null) {
                                noMoreCommentDrawable = CommonUtils.getContext().getResources()
                                        .getDrawable(R.drawable.no_more_comment_face);
                            }
                            if (noMoreCommentDrawable != null) {
                                noMoreCommentDrawable.setBounds(0, 0,
                                        noMoreCommentDrawable.getMinimumWidth(), noMoreCommentDrawable.getMinimumHeight());
                                loadingInfoText.setCompoundDrawables(null, null, noMoreCommentDrawable, null);
                            }
                        }
                        // praise_num is shown as received and parsed into picture.praise_num, with
                        // an empty value counting as 0; onPraiseAdded builds on that number.
                        praiseCountView.setText(response.praise_num + "");
                        if (picture != null) {
                            if (!TextUtils.isEmpty(response.praise_num)) {
                                picture.praise_num = Integer.parseInt(response.praise_num);
                            } else {
                                picture.praise_num = 0;
                            }
                        }
                        commentAdapter.notifyDataSetChanged();
                        praiseAdapter.notifyDataSetChanged();
                        // Only fresh loads ask for the ad, so paging keeps the current ad row.
                        if (isFresh) {
                            loadCommentAd(false);
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    ToastUtils.showShortToastRes(R.string.network_exception);
                }
            });
        }
    }


    /**
     * A non-empty list shows the label row and reveals one view for each code 1 to 5 it contains.
     * Views are only made visible here, and a null list changes nothing.
     */
    private void showLabels(ArrayList<Integer> labels) {
        if (labels != null) {
            if (labels.isEmpty()) {
                labelLayout.setVisibility(View.GONE);
            } else {
                labelLayout.setVisibility(View.VISIBLE);
                if (labels.contains(1)) {
                    plantView.setVisibility(View.VISIBLE);
                }
                if (labels.contains(2)) {
                    peopleView.setVisibility(View.VISIBLE);
                }
                if (labels.contains(3)) {
                    weatherView.setVisibility(View.VISIBLE);
                }
                if (labels.contains(4)) {
                    buildingView.setVisibility(View.VISIBLE);
                }
                if (labels.contains(5)) {
                    animalView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public String getPictureId() {
        return pictureId;
    }

    /**
     * Shows praise_num + 1 at once and puts the current user's avatar first. picture must already
     * be loaded.
     */
    public void onPraiseAdded() {
        praiseCountView.setText(String.valueOf(picture.praise_num + 1));
        UserInfo info = UserInfoManager.getInstance(activity).queryUserInfo(AccountProvider.getInstance().getCurrentSnsId());
        if (info != null) {
            GetCommentResp.Like newLike = new GetCommentResp.Like();
            newLike.sns_id = info.snsId;
            newLike.face = info.faceImageUrl;
            newLike.nick = info.nickName;

            likes.add(0, newLike);
        }
        // The preview is capped at likePreviewLimit entries. With 10 likes, the first 8 are kept
        // and the arrow entry is appended, giving 9.
        if (likes.size() >= likePreviewLimit) {
            // Trimmed in place, so the adapter's list is the same one.
            likes.subList(likePreviewLimit - 1, likes.size()).clear();
            GetCommentResp.Like arrowLike = new GetCommentResp.Like();
            arrowLike.type = "arrow";
            likes.add(arrowLike);
        }
        if (!likes.isEmpty()) {
            praiseLayout.setVisibility(View.VISIBLE);
        }
        praiseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Opens the full-screen viewer with bigPicturePath only after the big image has loaded;
        // before that, a toast is shown.
        if (v == pictureView) {
            if (!TextUtils.isEmpty(bigPicturePath) && bigPictureReady) {
                ((PictureActivity) getActivity()).clickLiveViewBigPic();
                Intent intent = new Intent(getActivity(), PictureShowActivity.class);
                intent.putExtra("big_pic_path", bigPicturePath);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.sns_picture_info_uncomplete, Toast.LENGTH_SHORT).show();
            }
        } else if (v == replyCancelButton) {
            replyBar.setVisibility(View.GONE);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_COMMENT_REPLY, "3");
        } else if (v == avatarView) {
            // Opens the author's home page once the details have supplied snsId.
            if (!TextUtils.isEmpty(snsId)) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "2");
                Intent intent = new Intent();
                intent.putExtra("sns_id", snsId);
                CommonUtils.startHomePage(activity, intent);
            }
        }
    }


    public void loadCommentAd(boolean isForceLoad) {
        // Non-forced calls always pass this gate; forced ones pass only after a non-forced load
        // has run. AdDisplayRecord must also allow the comment-list position.
        boolean adShowPosition = (isForceLoad && adShownOnce) || !isForceLoad;
        if (adShowPosition && AdDisplayRecord.shouldShowPosition(AdCommonInterface.AdPosition.POS_TIME_VIEW_COMMENTS_LIST)) {
            if (!isForceLoad){
                adShownOnce = true;
            }
            // A call 2 s after an unanswered request is ignored, while one 4 s after it proceeds.
            if (!adLoading || System.currentTimeMillis() - lastAdRequestTime > 3500) {
                adLoading = true;
                lastAdRequestTime = System.currentTimeMillis();
                AdRequestManager adRequestManager = new AdRequestManager(getContext());
                adRequestManager.loadCommentsAd(new AdListCallback() {
                    @Override
                    public void onSuccess(List<CommonAdControl> adControls) {
                        // Only the first control is used, and only when its info exists and is not
                        // AD_UNAVAILABLE; otherwise the first ad placeholder, if any, is removed.
                        if (adControls != null && !adControls.isEmpty()
                                && adControls.get(0) != null
                                && adControls.get(0).getAdInfo() != null
                                && adControls.get(0).getAdInfo().adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            final CommonAdControl adControl = adControls.get(0);
                            new AdViewHolder(activity, adControl.getAdInfo(), new AdViewCallback() {
                                @Override
                                public void onAdViewVisible(AdView2 adView2) {
                                    if (adControl != null && adControl.getAdInfo() != null
                                            && ((AdCommon) adControl.getAdInfo()).adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                                            && adView2 != null) {
                                        adHolder = new AdViewBinding();
                                        adHolder.adControl = adControl;
                                        adHolder.adView = adView2.getAdContainer();
                                        com.dradenix.http.ugc.bean.GetCommentResp.Comment adComment = new GetCommentResp.Comment();
                                        adComment.is_ad = true;
                                        // An existing placeholder slot is reused. Otherwise a new
                                        // one goes to index 0 for an empty list, size - 1 for one
                                        // or two comments, or 2. With 2 comments it lands at index
                                        // 1, before the second one.
                                        int adCommentIndexTemp = -1;
                                        if (!comments.isEmpty()) {
                                            for (int i = 0; i < comments.size(); i++) {
                                                GetCommentResp.Comment comment = comments.get(i);
                                                if (comment != null && comment.is_ad) {
                                                    adCommentIndexTemp = i;
                                                    break;
                                                }
                                            }
                                        }
                                        if (adCommentIndexTemp == -1) {//原来没有
                                            if (comments.isEmpty()) {
                                                adCommentIndex = 0;
                                            } else if (comments.size() < 3) {
                                                adCommentIndex = comments.size() - 1;
                                            } else {
                                                adCommentIndex = 2;
                                            }
                                            comments.add(adCommentIndex, adComment);
                                        } else {//原来有
                                            adCommentIndex = adCommentIndexTemp;
                                            comments.set(adCommentIndex, adComment);
                                        }
                                        // Hands adHolder to the adapter, then sets the crystal
                                        // state from the ad row's current visibility.
                                        refreshCommentList();
                                        updateAdCrystal(true);
                                    } else {
                                        //广告数据获取异常
                                        Iterator<GetCommentResp.Comment> iterator = comments.iterator();
                                        while (iterator != null && iterator.hasNext()) {
                                            GetCommentResp.Comment comment = iterator.next();
                                            if (comment != null && comment.is_ad) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        adHolder = null;
                                        refreshCommentList();
                                    }
                                }

                                @Override
                                public void onAdViewGone(MojiAdGoneType MojiAdGoneTypeNew) {
                                    // Only a close click or a normal gone removes the ad row;
                                    // other gone types keep it.
                                    if (MojiAdGoneTypeNew == MojiAdGoneType.GONE_WITH_CLICK_CLOSE
                                            || MojiAdGoneTypeNew == MojiAdGoneType.GONE_WITH_NORMAL) {
                                        //显示关闭
                                        Iterator<GetCommentResp.Comment> iterator = comments.iterator();
                                        while (iterator != null && iterator.hasNext()) {
                                            GetCommentResp.Comment comment = iterator.next();
                                            if (comment != null && comment.is_ad) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        adHolder = null;
                                        refreshCommentList();
                                    }
                                }
                            });
                        } else {
                            //广告数据为空
                            Iterator<GetCommentResp.Comment> iterator = comments.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                GetCommentResp.Comment comment = iterator.next();
                                if (comment != null && comment.is_ad) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            adHolder = null;
                            refreshCommentList();
                        }
                        // Cleared after every success outcome, and by onError too, so the next
                        // call can send a request.
                        adLoading = false;
                    }

                    @Override
                    public void onError(ERROR_CODE code) {
                        adLoading = false;
                    }
                });
            }
        }
    }

    /**
     * Uses the same footer message logic as a page load, with the ad placeholder counted as an
     * entry. It then hands adHolder, possibly null, to the adapter before redrawing.
     */
    private void refreshCommentList() {
        if (comments.size() == 0) {
            if (loadingInfoText != null) {
                loadingInfoText.setText(R.string.no_comment);
            }
            if (noCommentDrawable == null) {
                noCommentDrawable = CommonUtils.getContext().getResources()
                        .getDrawable(R.drawable.no_comment_face);
            }
            if (noCommentDrawable != null) {
                noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(),
                        noCommentDrawable.getMinimumHeight());
                if (loadingInfoText != null) {
                    loadingInfoText.setCompoundDrawables(null, null, noCommentDrawable, null);
                }
            }
        } else {
            if (loadingInfoText != null) {
                loadingInfoText.setText(R.string.no_more_comment);
            }
            if (noMoreCommentDrawable == null) {
                noMoreCommentDrawable = CommonUtils.getContext().getResources()
                        .getDrawable(R.drawable.no_more_comment_face);
            }
            if (noMoreCommentDrawable != null) {
                noMoreCommentDrawable.setBounds(0, 0,
                        noMoreCommentDrawable.getMinimumWidth(), noMoreCommentDrawable.getMinimumHeight());
                if (loadingInfoText != null) {
                    loadingInfoText.setCompoundDrawables(null, null, noMoreCommentDrawable, null);
                }
            }
        }
        if (commentAdapter != null) {
            commentAdapter.setAdController(adHolder);
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void checkAdExposure() {
        // The ad row's ListView position is adCommentIndex + 1. It counts as on screen when that
        // position lies in [firstVisibleIndex, firstVisibleIndex + visibleItemCount) and the slot
        // still holds the ad placeholder.
        if (adHolder != null && adHolder.adControl != null) {
            if (adCommentIndex + 1 >= firstVisibleIndex
                    && adCommentIndex + 1 < firstVisibleIndex + visibleItemCount
                    && comments != null && comments.size() > adCommentIndex
                    && comments.get(adCommentIndex) != null
                    && comments.get(adCommentIndex).is_ad) {
                Logger.debug("pictureFragment", "pictureFragment isRecordThirdAd");
                // Child index is position minus firstVisibleIndex. An ad at index 2 (position 3)
                // with first visible position 1 is child 2, and its rl_item_ad view is reported.
                if (commentListView != null && commentListView.getCount() > (adCommentIndex + 1)
                        && commentListView.getChildAt(adCommentIndex + 1 - firstVisibleIndex) != null) {
                    // Stops onScroll from checking again; later checks come only from the idle
                    // scroll state.
                    scrollIdle = false;
                    recordAdShow(true, adHolder.adControl,
                            commentListView.getChildAt(adCommentIndex + 1 - firstVisibleIndex).findViewById(R.id.rl_item_ad));
                } else {
                    // In range but with no child view, the ad is reported as not shown.
                    recordAdShow(false, adHolder.adControl, null);
                }
            } else {
                recordAdShow(false, adHolder.adControl, null);
            }
        }

    }

    /**
     * Reports a show at most once per stretch on screen, because adRecorded blocks repeats. A
     * not-shown call clears it and turns the crystal state off.
     */
    public void recordAdShow(boolean isShow, CommonAdControl adControl, View v) {
        if (isShow) {
            if (!adRecorded && adControl != null && adControl.getAdInfo() != null) {
                adRecorded = true;
                adControl.recordShow(v);
            }
        } else {
            adRecorded = false;
            updateAdCrystal(false);
        }
    }

    /**
     * Passes true to crystalAdControl only when asked and the ad row passes the same visibility
     * test as checkAdExposure. Every other case passes false, and with no ad holder nothing is
     * called.
     */
    public void updateAdCrystal(boolean isCrystal) {
        if (adHolder != null && adHolder.adControl != null) {
            if (isCrystal) {
                if (adCommentIndex + 1 >= firstVisibleIndex
                        && adCommentIndex + 1 < firstVisibleIndex + visibleItemCount
                        && comments != null && comments.size() > adCommentIndex
                        && comments.get(adCommentIndex) != null
                        && comments.get(adCommentIndex).is_ad) {
                    adHolder.adControl.crystalAdControl(true);
                } else {
                    adHolder.adControl.crystalAdControl(false);
                }
            } else {
                adHolder.adControl.crystalAdControl(false);
            }
        }
    }
}
