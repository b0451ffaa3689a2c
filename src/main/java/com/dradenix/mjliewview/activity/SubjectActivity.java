/*
 * Shows one subject: a cover image, a title and description, a vertical list of its pictures, and
 * a single row of faces of users who praised it, with a praise button and count. loadSubject
 * fetches the detail and fills all of these. It runs from initView, from the retry button, and
 * from onNewIntent after the picture views are cleared. The face row is trimmed to columnCount
 * cells, and when trimmed its last cell is an arrow entry that opens the full praise list.
 * Praising posts a request and then updates the icon, count and face row locally, while the title
 * bar fades in over the first 120 px of scroll.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.AddSubjectPraiseRequest;
import com.dradenix.http.ugc.SubjectDetailRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.Praise;
import com.dradenix.http.ugc.bean.SubjectDetailResp;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.PraiseAdapter;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.view.LiveViewScrollListenerScrollView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActivity extends BaseLiveViewActivity implements AdapterView.OnItemClickListener {

    /**
     * Type value that marks the trailing arrow cell in the face row. Praise entries built from
     * user data here leave type unset.
     */
    public static final String PRAISE_TYPE = "arrow";

    private LinearLayout contentLayout;
    /**
     * Parsed from the SubjectId string extra. It stays 0 if the extra is missing or not a number,
     * and is replaced by the id the server returns.
     */
    private int subjectId;
    private RelativeLayout praiseLayout;
    private RelativeLayout firstLayout;
    private ImageView backgroundImage;
    private RelativeLayout lastSloganLayout;
    /**
     * Number of face cells that fit in one screen row, computed in initView.
     */
    private int columnCount;
    private List<Praise> praises = new ArrayList<>();
    private PraiseAdapter praiseAdapter;
    private TextView desTitleText;
    private TextView desContentText;
    private LiveViewScrollListenerScrollView scrollView;
    private TextView praiseCountText;
    private TextView praiseSubjectText;
    private int praiseCount;


    private ImageView backButton;
    private TitleBarLayout titleBar;
    private ImageView searchImage;

    private long lastResumeTime;
    /**
     * Server flag for whether the current user already praised this subject.
     */
    private boolean isPraised;
    /**
     * Set after a praise succeeds in this session, so a second tap shows a toast instead of
     * posting again. onNewIntent resets it.
     */
    private boolean praisedByMe;

    private GridView praiseGrid;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_liveview_subject);
        String subjectIdStr = getIntent().getStringExtra("SubjectId");
        if (!TextUtils.isEmpty(subjectIdStr)) {
            try {
                subjectId = Integer.parseInt(subjectIdStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        firstLayout = (RelativeLayout) findViewById(R.id.ll_first);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        lastSloganLayout = (RelativeLayout) findViewById(R.id.rl_last_slogin);
        // After the first layout pass, sizes firstLayout and lastSloganLayout to the measured
        // cover image. The listener removes itself so this runs once, and both views receive the
        // same params object.
        firstLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstLayout.getLayoutParams();
                lp.height = backgroundImage.getHeight();
                lp.width = backgroundImage.getWidth();
                firstLayout.setLayoutParams(lp);
                firstLayout.requestLayout();
                lastSloganLayout.setLayoutParams(lp);
                lastSloganLayout.requestLayout();
            }
        });
        // Each face is 32dp plus a 5dp gap, and one cell's width is reserved before dividing, with
        // the result rounded up. Example: density 2 on a 1080 px screen gives gap 10 and size 64,
        // then (1080-64-10)/74 = 13.59, so 14 columns.
        int gap = Math.round(DeviceUtil.getDensity() * 5.0F);
        float size = DeviceUtil.getDensity() * 32.0F;
        float width = DeviceUtil.getScreenWidth() - size - gap;
        columnCount = (int) Math.ceil(width / (size + gap));

        praiseAdapter = new PraiseAdapter(this, praises);

        praiseLayout = (RelativeLayout) findViewById(R.id.rl_praise);
        praiseGrid = (GridView) findViewById(R.id.gallery_praise_face);
        praiseGrid.setHorizontalSpacing(Math.round(DeviceUtil.getDensity() * 5.0F));
        praiseGrid.setNumColumns(columnCount);
        praiseGrid.setAdapter(praiseAdapter);

        scrollView = (LiveViewScrollListenerScrollView) findViewById(R.id.scroll_view);
        praiseSubjectText = (TextView) findViewById(R.id.tv_praise_subject);
        praiseCountText = (TextView) findViewById(R.id.tv_praise_count);

        desTitleText = (TextView) findViewById(R.id.tv_des_title);
        desContentText = (TextView) findViewById(R.id.tv_des_des);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        statusLayout.showLoading();
        loadSubject();
    }

    private void initTitleBar() {
        titleBar = (TitleBarLayout) findViewById(R.id.tb_titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView titleName = (TextView) findViewById(R.id.tv_titleBar_name);
        titleName.setText(R.string.subject);

        backButton = (ImageView) findViewById(R.id.iv_city_btn);
        searchImage = (ImageView) findViewById(R.id.iv_go_search);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setImageResource(R.drawable.title_subject_list_selector);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        praiseGrid.setOnItemClickListener(this);
        praiseSubjectText.setOnClickListener(this);
        scrollView.setOnScrollListener(new LiveViewScrollListenerScrollView.ScrollListener() {
            @Override
            public void onScroll(LiveViewScrollListenerScrollView view, int scrollX, int scrollY, int oldScrollX,
                                 int oldScrollY) {
                // Alpha grows linearly over the first 120 px. At scrollY 60, t is 0.5, alpha is
                // 127, and the bar colour becomes 0x7F212121. From 120 on the bar is fully opaque,
                // and a negative scroll makes it transparent.
                if (scrollY >= 0) {
                    if (scrollY < 120) {
                        float t = (float) scrollY / 120;
                        int alpha = (int) (Math.abs(t) * 255);
                        int color = 0xFF212121;
                        color = color & (~0xff000000);
                        alpha = alpha << 24;
                        titleBar.setBackgroundColor(color | alpha);
                    } else {
                        titleBar.setBackgroundColor(0xFF212121);
                    }
                } else {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the detail request for the current subjectId.
                loadSubject();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Cells before the last column are user faces and open that user's home page. The last
        // column holds the arrow only when the list was trimmed, and it opens the full praise list
        // for this subject.
        if (position < columnCount - 1) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
            Praise praise = praises.get(position);

            Intent intent = new Intent();
            intent.putExtra("sns_id", praise.sns_id);
            CommonUtils.startHomePage(this, intent);
        }
        if (position == columnCount - 1) {
            Intent intent = new Intent(this, PraiseListActivity.class);
            intent.putExtra("id", String.valueOf(subjectId));
            intent.putExtra("where_from", this.getClass().getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String snidStr = intent.getStringExtra("SubjectId");
        if (!TextUtils.isEmpty(snidStr)) {
            subjectId = Integer.parseInt(snidStr);
        }
        // Old picture views are removed because showPictures only appends.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        // The praised state of the previous subject must not carry over.
        praisedByMe = false;
        loadSubject();
    }

    private void loadSubject() {
        SubjectDetailRequest subjectDetailRequest = new SubjectDetailRequest(subjectId);
        subjectDetailRequest.enqueueWithCallback(new MJHttpCallback<SubjectDetailResp>() {
            @Override
            public void onSuccess(SubjectDetailResp resp) {
                // Content is shown before the null check, so a null reply leaves an empty content
                // view rather than the error state.
                statusLayout.showContentView();
                if (resp != null) {
                    if (!TextUtils.isEmpty(resp.id)) {
                        // The server's id replaces the requested one, and later praise requests
                        // and the praise list use it.
                        subjectId = Integer.parseInt(resp.id);
                    }
                    List<OnePicture> pics = resp.picture_list;
                    praises.clear();
                    praises.addAll(resp.praise_list);
                    // Keeps at most columnCount-1 faces and appends an arrow cell. Example with 14
                    // columns: 20 praises keep 13 faces plus the arrow, 5 praises stay as they are
                    // with no arrow, and none hides the row.
                    if (praises.size() > columnCount - 1) {
                        praises.subList(columnCount - 1, praises.size()).clear();
                        Praise arrow = new Praise();
                        arrow.type = PRAISE_TYPE;
                        praises.add(arrow);
                        praiseLayout.setVisibility(View.VISIBLE);
                    } else if (praises.isEmpty()) {
                        praiseLayout.setVisibility(View.GONE);
                    } else {
                        praiseLayout.setVisibility(View.VISIBLE);
                    }
                    desTitleText.setText(resp.title);
                    desContentText.setText(resp.content);
                    if (!pics.isEmpty()) {
                        OnePicture onePicture = pics.get(0);
                        // The first picture becomes the cover. Its path gets one of two CDN
                        // prefixes, chosen by whether it ends in .webp, and this runs before
                        // showPictures rewrites each path in place with the same prefix.
                        String url = (onePicture.path.endsWith(".webp") ? "http://cdn.photos.example/images/webp/simgs/"
                                : "http://cdn.photos.example/images/simgs/") + onePicture.path;
                        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        CommonUtils.loadImage(SubjectActivity.this, backgroundImage, url);
                    }
                    showPictures(pics);
                    Drawable drawable = null;
                    // Picks the filled or outline praise icon from the server flag. Any exception
                    // here is logged and leaves the icon as it was.
                    try {
                        praiseCount = resp.praise_count;
                        praiseCountText.setText(String.valueOf(praiseCount));
                        isPraised = resp.is_praise_subject;
                        if (isPraised) {
                            drawable = getResources()
                                    .getDrawable(R.drawable.liveview_subject_praised);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            praiseSubjectText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            drawable = getResources().getDrawable(R.drawable.liveview_subject_praise);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            praiseSubjectText.setCompoundDrawables(drawable, null, null, null);
                        }
                    } catch (Exception e) {
                        Logger.error("kai", e);
                    }
                }
                // Runs even for a null reply, and scrolls back to the top so a reloaded subject
                // starts at the cover.
                praiseAdapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);
            }

            @Override
            public void onFailed(Exception e) {
                // The error state's retry button calls loadSubject again.
                showErrorStatus();
            }
        });
    }

    private void showPictures(List<OnePicture> pictures) {
        // Rebuilds EmotionManager's shared subjectList in display order and maps each picture id
        // to its full URL.
        EmotionManager.getInstance().subjectList.clear();
        for (final OnePicture picture : pictures) {
            EmotionManager.getInstance().subjectList.add(picture.id);
            // Rewrites picture.path in place to the full URL, which is then cached, loaded and
            // used below.
            picture.path = (picture.path.endsWith(".webp") ? "http://cdn.photos.example/images/webp/simgs/"
                    : "http://cdn.photos.example/images/simgs/") + picture.path;
            EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
            // 将内容都放到这里
            LinearLayout picLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_subject_onepicture, null);
            ImageView img = (ImageView) picLayout.findViewById(R.id.iv_subject_pic);
            TextView picName = (TextView) picLayout.findViewById(R.id.tv_subject_pic_name);
            picName.setText(picture.location);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img.getLayoutParams();
            // Height is scaled so the picture fills the screen width at its own aspect ratio. For
            // example, 1000x500 on a 1080 px screen gives 540. The existing params are edited, and
            // requestLayout makes the image re-measure.
            int realHeight = (int) ((float) picture.height * DeviceUtil.getScreenWidth() / (float) picture.width);//真实高度
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(DeviceUtil.getScreenWidth(), realHeight);
            }
            layoutParams.height = realHeight;
            layoutParams.width = DeviceUtil.getScreenWidth();
            img.requestLayout();
            CommonUtils.loadImage(this, img, picture.path);
            contentLayout.addView(picLayout);
            // Tapping a picture opens PictureActivity with its id and this screen's name as the
            // source.
            picLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("picID", picture.id);
                    intent.putExtra("picFrom", "SubjectActivity");
                    intent.setClass(SubjectActivity.this, PictureActivity.class);
                    startActivity(intent);
                }
            });
            if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
                EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // CommonUtils.isClickAllowed gates every button here, so taps it rejects do nothing.
        if (CommonUtils.isClickAllowed()) {
            if (v.equals(backButton)) {
                finish();
            } else if (v.equals(searchImage)) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_REALSCENE_HISTORY_CLICK);
                Intent intent = new Intent(this, HistorySubjectListActivity.class);
                startActivity(intent);
            } else if (v.equals(praiseSubjectText)) {
                // A logged-out user is sent through CommonUtils.logout instead of praising.
                if (CommonUtils.isLoggedIn()) {
                    // Both the server flag and the session flag must be clear. Otherwise a toast
                    // says the subject is already praised.
                    if (!isPraised && !praisedByMe) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("property2", 1);
                            json.put("property3", subjectId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "6");
                        AddSubjectPraiseRequest request = new AddSubjectPraiseRequest(subjectId);
                        request.enqueueWithCallback2(new MJHttpCallback2() {
                            @Override
                            public Object onConvertNotUI(Response response) throws IOException {
                                // Passes the raw OkHttp response through unchanged, so onSuccess
                                // receives it as its Object argument.
                                return response;
                            }

                            @Override
                            public void onSuccess(Object o) {
                                onPraiseSucceeded((Response) o);
                            }

                            // A failed praise changes nothing on screen, and praisedByMe stays
                            // false, so the user can tap again.
                            @Override
                            public void onFailed(Exception e) {
                            }
                        });
                    } else {
                        ToastUtils.showShortToastRes(R.string.liveview_one_pictrue_praised);
                    }
                } else {
                    CommonUtils.logout(this);
                }
            }
        }
    }

    private void onPraiseSucceeded(Response response) {
        Drawable drawable = getResources().getDrawable(R.drawable.liveview_subject_praised);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        praiseSubjectText.setCompoundDrawables(drawable, null, null, null);
        // Shows the server count plus one without changing praiseCount.
        praiseCountText.setText(String.valueOf(praiseCount + 1));
        //更新点赞列表
        UserInfo userInfo = UserInfoManager.getInstance(this).queryUserInfo(new ProcessPrefer().getSnsId());
        Praise praise = new Praise();
        praise.sns_id = userInfo.snsId;
        praise.face = userInfo.faceImageUrl;
        praise.nick = userInfo.nickName;
        praises.add(0, praise);
        // Re-trims after adding. With 13 faces plus an arrow and 14 columns, the new face makes 15
        // entries, so everything from index 13 is cleared (the old last face and the arrow) and a
        // fresh arrow is appended, giving 14 again. With fewer faces the list just grows by one.
        if (praises.size() >= columnCount) {
            praises.subList(columnCount - 1, praises.size()).clear();
            Praise arrow = new Praise();
            arrow.type = PRAISE_TYPE;
            praises.add(arrow);
        }
        // Shows the row when this is the first praise.
        if (!praises.isEmpty()) {
            praiseLayout.setVisibility(View.VISIBLE);
        }

        praiseAdapter.notifyDataSetChanged();
        praisedByMe = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long resumeTime = System.currentTimeMillis();
        // Logs the time since the last onResume under both the general and the subject stay-time
        // events.
        if (lastResumeTime > 0) {
            long spendTime = resumeTime - lastResumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", spendTime);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SUBJECT_STAY_TIME, "", spendTime);
        }
    }
}
