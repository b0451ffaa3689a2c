/*
 * Shows a live-view personal homepage, either for the signed-in user or for another user, chosen
 * by the "other_person" extra. onCreate reads the extras first, then builds the views, then wires
 * listeners. The title bar gets a custom right-hand view that shows a find-friend button on one's
 * own page or a follow toggle on another user's page, and the embedded photo fragment receives the
 * same user data. The toggle sends add or delete attention requests keyed by the account id and
 * mSnsId, and updates the button on success. Stay time between onResume and onStop is logged.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DeleteAttentionRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.fragment.PersonalPhotoFragment;
import com.dradenix.pulltorefresh.FullBannerPullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Response;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends MJActivity implements View.OnClickListener
{
    public static final String FROM_CAMERA = "from_camera";
    public boolean mIsOtherPerson;
    public String mOtherPersonFace;
    public String mSnsId;

    private FullBannerPullToFreshContainer refreshContainer;
    private RemoteImageView backgroundImage;
    private PersonalPhotoFragment photoFragment;
    private ImageView findFriendButton;
    private LinearLayout attentionOperateLayout;
    private ImageView attentionButton;
    private TextView attentionText;
    private String userName;
    /**
     * True only after a successful follow request or a setIsFollow(true) call; it decides whether
     * a tap on the toggle follows or unfollows.
     */
    private boolean isFollowed;
    private long lastResumeTime;
    /**
     * Original background and text of the follow button, cached in initTitleBar so unfollowUser
     * can restore them after setIsFollow has switched the button to its cancel look.
     */
    private Drawable followBackground;
    private CharSequence followText;

    private MJTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_tab);

        // The extras must be read first: initTitleBar reads mIsOtherPerson and userName, and the
        // fragment setup passes mOtherPersonFace, mIsOtherPerson and mSnsId.
        readIntentExtras();
        initViews();
        // Must follow initViews, because findFriendButton and attentionOperateLayout are only
        // assigned in initTitleBar; binding first would hit null fields.
        bindListeners();

    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            mSnsId = intent.getStringExtra("sns_id");
            // Defaults to false, so a missing extra shows the user's own page.
            mIsOtherPerson = intent.getBooleanExtra("other_person", false);
            mOtherPersonFace = intent.getStringExtra("other_person_face");
            userName = intent.getStringExtra("user_name");
        }
    }

    private void initViews()
    {
        initTitleBar();

        refreshContainer = (FullBannerPullToFreshContainer) findViewById(R.id.pulltofresh);
        refreshContainer.setRefreshTextID(R.string.hot_picture_refreshing);
        // Math.abs allows the margin dimension to be negative. With -100 px the head view is 80 px
        // tall and the refresh view top sits at 100 px.
        refreshContainer.setHeadViewHeight(Math.abs((int) (getResources().getDimension(R.dimen.full_banner_margintop) * 0.8f)));
        refreshContainer.setRefreshViewTop((int) Math.abs(getResources().getDimension(R.dimen.full_banner_margintop)));
        refreshContainer.setShowHeaderText(false);

        backgroundImage = (RemoteImageView) findViewById(R.id.personal_default_background);

        // With a translucent status bar the header image is made taller by the status bar height
        // so it extends beneath it, e.g. 72 + 600 = 672 px. The parent is asked to lay out again
        // so the new height takes effect.
        if (DeviceUtil.hasTranslucentStatusBar())
        {
            int statusBarHeight = DeviceUtil.getStatusBarHeight();

            int actionBarLayoutHeight = (int) getResources().getDimension(R.dimen.home_pager_bg_height);

            ((RelativeLayout.LayoutParams) backgroundImage.getLayoutParams()).height = statusBarHeight + actionBarLayoutHeight;
            if (backgroundImage.getParent() != null)
                backgroundImage.getParent().requestLayout();
        }

        photoFragment = (PersonalPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.personal_photo_fragment);

        // The fragment is looked up from the layout and may be null, in which case no user data is
        // passed on.
        if (photoFragment != null)
        {
            photoFragment.setupUser(mOtherPersonFace, mIsOtherPerson, mSnsId);
        }

    }

    private void bindListeners()
    {
        findFriendButton.setOnClickListener(this);
        attentionOperateLayout.setOnClickListener(this);

        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

                // Ends the refresh at once; nothing is reloaded here.
                refreshContainer.onRefreshComplete();
            }

            @Override
            public void onPullReset()
            {
            }
        });

    }

    public void setHeadViewBackground(String bg)
    {
        // An empty or null bg falls back to the bundled default background.
        if (TextUtils.isEmpty(bg))
        {
            CommonUtils.loadImageRes(this, backgroundImage, R.drawable.personal_back);
        }
        else
        {
            if (bg.startsWith("file"))
            {
                // Values starting with "file" are local files loaded with Picasso. Skipping the
                // memory cache means a file rewritten under the same path is read again instead of
                // being served from memory.
                Picasso.with(this).load(bg).memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerCrop().into(backgroundImage);
            }
            else
            {
                // Any other value is treated as a file name and appended to a fixed remote image
                // path.
                CommonUtils.loadImage(this, backgroundImage, "http://cdn.weather-pics.example/images/background/" + bg);
            }
        }
    }

    protected void initTitleBar()
    {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        View titleBarView = LayoutInflater.from(this).inflate(R.layout.homepage_custom_view, null);
        findFriendButton = (ImageView) titleBarView.findViewById(R.id.imgv_find_friend);
        attentionOperateLayout = (LinearLayout) titleBarView.findViewById(R.id.personal_attention_operate);
        attentionButton = (ImageView) titleBarView.findViewById(R.id.iv_attention_btn);
        attentionText = (TextView) titleBarView.findViewById(R.id.tv_attention_btn);
        // Captured before any setIsFollow call can change them, so they hold the follow look from
        // the layout.
        followBackground = attentionButton.getBackground();
        followText = attentionText.getText();

        // titleBar must already be assigned, because addTitleBarView skips adding the view when it
        // is null.
        addTitleBarView(titleBarView);

        // Only one of the two buttons is made visible here; the other keeps its visibility from
        // the layout.
        if (mIsOtherPerson)
        {
            attentionOperateLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            findFriendButton.setVisibility(View.VISIBLE);
        }

        if (mIsOtherPerson)
        {
            // userName comes from the "user_name" extra and is null when that extra is absent.
            titleBar.setTitleText(userName);
        }
        else
        {
            titleBar.setTitleText(R.string.my_liveview);
        }

    }

    protected void addTitleBarView(View titleBarView)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the custom view to the right and bottom of the title bar, with at least the title
        // bar height.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        titleBarView.setMinimumHeight((int) getResources().getDimension(R.dimen.title_bar_height));
        if (titleBar != null)
        {
            titleBar.addView(titleBarView, layoutParams);
        }

    }

    /**
     * Setting true on another user's page switches the button to its cancel look. Setting false
     * only clears the flag; unfollowUser restores the follow look.
     */
    public void setIsFollow(boolean isFollow)
    {
        this.isFollowed = isFollow;
        if (mIsOtherPerson && isFollowed)
        {
            attentionButton.setBackgroundResource(R.drawable.attention_cancel_btn_selector);
            attentionText.setText(R.string.cancel);
        }

    }

    @Override
    public void onClick(View v)
    {
        // Clicks that CommonUtils.isClickAllowed rejects are dropped before any action.
        if (!CommonUtils.isClickAllowed())
        {
            return;
        }

        int i = v.getId();
        if (i == R.id.imgv_find_friend)
        {
            Intent intent = new Intent(this, SearchFriendActivity.class);
            startActivity(intent);

        }
        else if (i == R.id.personal_attention_operate)
        {
            if (isFollowed)
            {
                unfollowUser();
            }
            else
            {
                followUser();
                // The follow event is logged when the request is sent, not when it succeeds.
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_ATTACH);
            }

        }

    }


    /*
     * 添加关注
     */

    private void followUser()
    {
        AddAttentionRequest cancleAddAttentionTask = new AddAttentionRequest(CommonUtils.getAccountId(), mSnsId);
        cancleAddAttentionTask.enqueueWithCallback(new MJHttpCallback<BaseResponse>()
        {
            @Override
            public void onSuccess(BaseResponse entity)
            {
                // A null body leaves the follow state unchanged and shows no message.
                if (entity != null)
                {
                    setIsFollow(true);
                }
            }
            @Override
            public void onFailed(Exception e)
            {
                // A failure while a network connection exists shows no message; only the offline
                // case is reported.
                if (!DeviceUtil.isNetworkConnected())
                {
                    ToastUtils.showShortToastRes(R.string.network_exception);
                }
            }
            @Override
            public void onServerError(int errorType, String errMsg)
            {
                // For error types 12, 13 and 14 the server's own message is shown; every other
                // type gets the generic add-failed text.
                if (errorType == 12 || errorType == 13 || errorType == 14)
                {
                    ToastUtils.showShortToast(errMsg);
                }
                else
                {
                    ToastUtils.showShortToastRes(R.string.add_attention_failed);
                }
            }
        });

    }

    /*
     * 取消关注
     */

    private void unfollowUser()
    {
        DeleteAttentionRequest deleteAttentionTask = new DeleteAttentionRequest(CommonUtils.getAccountId(), mSnsId);
        deleteAttentionTask.enqueueWithCallback2(new MJHttpCallback2()
        {
            @Override
            public Object onConvertNotUI(Response entity) throws IOException
            {
                // Passes the okhttp Response through unchanged; onSuccess casts it back to
                // Response.
                return parseBody(entity);
            }
            @Override
            public void onSuccess(Object data)
            {
                handleResponse((Response) data);
            }
            public Response parseBody(Response entity) throws IOException
            {
                return entity;
            }
            public void handleResponse(Response entity)
            {
                if (entity != null)
                {
                    // Any non-null response is treated as success; the body is not read.
                    isFollowed = false;
                    attentionButton.setBackgroundDrawable(followBackground);
                    attentionText.setText(followText);
                }
            }
            @Override
            public void onFailed(Exception e)
            {
                // Unlike followUser, every failure shows the cancel-failed toast.
                ToastUtils.showShortToastRes(R.string.cancle_attention_failed);
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        long currentTime = System.currentTimeMillis();
        if (lastResumeTime > 0)
        {
            // Milliseconds from the last resume to this stop. The value is logged under the
            // overall stay tag with "1" and under this page's stay tag with an empty value.
            long duration = currentTime - lastResumeTime;

            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", duration);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_LIVEPAGE_STAY_TIME, "", duration);

        }
    }
}
