/*
 * Dialog-style activity that shows one avatar passed in through the launching Intent: a background
 * image, a looping banner of cards, name, description, validity text and a download/use button.
 * onCreate calls setupContentView, initViews, bindListeners and loadAvatarData in that order, and
 * each later step uses views found by initViews. AvatarStateControl sets the button's look and
 * handles its clicks. It is given a DownloadListener whose callbacks change avatarInfo.status and
 * progress, then call refreshAvatarState. That method redraws the button and posts an AvatarSlot
 * event carrying the avatar. The trial icon plays the avatar's voice through AssistDataManager.
 */
package com.dradenix.mjweather.assshop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.xm.UpdateUseCountRequest;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.ValueHolder;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.assshop.pager.LoopPagerAdapter;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.dradenix.circleprogress.DonutProgress;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.assshop.voice.download.TrialMp3DownloadTask;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AvatarDialogActivity extends MJActivity implements View.OnClickListener {

    private MJMultipleStatusLayout statusLayout;
    private View loadFailView;
    private AvatarInfo avatarInfo;
    private RoundImageView bannerBgImage;
    private RelativeLayout bannerLayout;
    private CycleSlipViewPager bannerPager;
    private CityIndexControlView indexControl;
    private LoopPagerAdapter bannerAdapter;
    /**
     * Banner pages are held here. LoopPagerAdapter is given this same list, so pages added later
     * become visible only after notifyDataSetChanged.
     */
    private final List<ValueHolder> bannerList = new ArrayList<ValueHolder>();
    private TextView nameText;
    private TextView contentText;
    private ViewHolder avatarViews;
    private TextView lifeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        initViews();
        bindListeners();
        loadAvatarData();
    }

    protected void setupContentView() {
        setContentView(R.layout.dialog_avatar_detail);
    }

    protected void initViews() {
        bannerBgImage = (RoundImageView) findViewById(R.id.iv_dialog_banner_bg);
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_dialog_banner);
        bannerPager = (CycleSlipViewPager) findViewById(R.id.dialog_banner_viewpager);
        indexControl = (CityIndexControlView) findViewById(R.id.as_dialog_banner_index_control);
        indexControl.setViewWidth((int) DeviceUtil.getDimension(R.dimen.as_dialog_width));
        bannerAdapter = new LoopPagerAdapter(bannerList, bannerPager, indexControl);
        bannerPager.setAdapter(bannerAdapter);

        nameText = (TextView) findViewById(R.id.tv_avatar_dialog_name);
        contentText = (TextView) findViewById(R.id.tv_avatar_dialog_content);

        avatarViews = new ViewHolder();
        avatarViews.progressContainer = (FrameLayout) findViewById(R.id.ll_avatar_downlad);
        avatarViews.statusText = (TextView) findViewById(R.id.tv_avatar_download);
        avatarViews.lockImage = (ImageView) findViewById(R.id.iv_voice_trial);
        avatarViews.downloadProgress = (DonutProgress) findViewById(R.id.rpb_round_progress);
        // Progress values from avatarInfo.progress are drawn against this maximum of 1000.
        avatarViews.downloadProgress.setMax(1000);

        lifeText = (TextView) findViewById(R.id.tv_avatar_dialog_life);

        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.msl_avatar_shop);
        // Retry reloads only the background image. The banner and the texts were already bound by
        // loadAvatarData.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackground();
            }
        });
        loadFailView = findViewById(R.id.load_fail);
    }

    protected void bindListeners() {
        avatarViews.progressContainer.setOnClickListener(this);
        avatarViews.statusText.setOnClickListener(this);
        avatarViews.lockImage.setOnClickListener(this);
    }

    protected void loadAvatarData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("avatar_dialog_data");
            if (bundle != null) {
                // The same key names both the bundle extra and the serialized AvatarInfo inside
                // it.
                avatarInfo = (AvatarInfo) bundle.getSerializable("avatar_dialog_data");
            }
        }

        // Without an AvatarInfo nothing else is bound, so the views keep their layout defaults and
        // the trial click handler would have no data.
        if (avatarInfo == null) {
            return;
        }
        loadBackground();

        // cardurl is a comma-separated list of image URLs. For example "a,b" gives two cards, and
        // a value without a comma gives one card.
        if (!TextUtils.isEmpty(avatarInfo.cardurl)) {
            String[] cardUrl = null;
            if (avatarInfo.cardurl.contains(",")) {
                cardUrl = avatarInfo.cardurl.split(",");
            } else {
                cardUrl = new String[]{avatarInfo.cardurl};
            }
            addBanners(cardUrl);
            // The indicator is set to the card count before any duplication below.
            indexControl.selectPage(bannerList.size(), 0);
            // With exactly two cards the same URLs are added again, so the pager gets four pages
            // (a, b, a, b). The indicator count is held at 2.
            if (bannerList.size() == 2) {
                bannerAdapter.setIndicatorCount(2);
                addBanners(cardUrl);
            }
            Logger.debug("AvatarDialogActivity", "mBannerList.size() = " + bannerList.size());
            bannerAdapter.notifyDataSetChanged();
            if (bannerList.size() > 1) {
                indexControl.setVisibility(View.VISIBLE);
                //设置无限轮播
                bannerPager.setCurrentItem(1000 * (bannerList.size()), false);
            } else {
                indexControl.setVisibility(View.GONE);
            }

            if (bannerList.size() > 0) {
                //有轮播图时才显示容器
                statusLayout.setVisibility(View.VISIBLE);
            } else {
                statusLayout.setVisibility(View.GONE);
            }
            // Auto scrolling starts whenever cardurl is non-empty, even for a single card.
            bannerAdapter.startAutoScroll(8000);
        }

        if (!TextUtils.isEmpty(avatarInfo.cardValidTimeDetails)) {
            // The end date only chooses the colour: grey when it is empty, the rank colour when it
            // is set.
            if (TextUtils.isEmpty(avatarInfo.endDate)) {
                lifeText.setTextColor(DeviceUtil.getColor(getApplicationContext(), R.color.gray_50p));
            } else {
                lifeText.setTextColor(DeviceUtil.getColor(getApplicationContext(), R.color.avatar_rank_color));
            }
            lifeText.setVisibility(View.VISIBLE);
            lifeText.setText(DeviceUtil.getString(R.string.avatar_use_time) + avatarInfo.cardValidTimeDetails);
        } else {
            lifeText.setVisibility(View.GONE);
        }

        nameText.setText(avatarInfo.name);
        contentText.setText(avatarInfo.details);

        // This is the first render of the button. refreshAvatarState repeats the same branch
        // later. statusText is hidden in both branches, and bindViewState then sets the final
        // look.
        if (AVATAR_STATUS.AVATAR_STATE_DOWNLOADING == avatarInfo.status) {
            avatarViews.statusText.setVisibility(View.GONE);
            avatarViews.progressContainer.setVisibility(View.VISIBLE);
            avatarViews.downloadProgress.setVisibility(View.VISIBLE);
            avatarViews.downloadProgress.setProgress(avatarInfo.progress);
        } else {
            avatarViews.downloadProgress.setVisibility(View.GONE);
            avatarViews.statusText.setVisibility(View.GONE);
            avatarViews.progressContainer.setVisibility(View.VISIBLE);
        }
        bindViewState(avatarViews, avatarInfo);
        if (!avatarInfo.getStat().isTrailMP3Cached() && !TextUtils.isEmpty(avatarInfo.trialUrl)) {
            //试听没有下载过 先后台下载试听音频
            new TrialMp3DownloadTask(avatarInfo).execute(ThreadType.IO_THREAD);
        }
    }

    private void loadBackground() {
        // Retry also passes through this check, so an avatar without a background URL never shows
        // the loading or error state.
        if (avatarInfo == null || TextUtils.isEmpty(avatarInfo.bkurl)) {
            return;
        }
        // The loading state stays until Picasso reports back. An error shows the retry view and
        // success shows the content.
        statusLayout.showLoading();
        Picasso.with(this).load(avatarInfo.bkurl).into(bannerBgImage, new Callback.EmptyCallback() {
            @Override
            public void onError() {
                super.onError();
                statusLayout.showError();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                statusLayout.showContent();
            }
        });
    }

    private void bindViewState(ViewHolder holder, AvatarInfo info) {
        AvatarStateControl control = new AvatarStateControl(info, this);
        control.setViewState(holder);
    }

    private void addBanners(String[] urls) {
        for (String url : urls) {
            // Each URL gets its own inflated page layout, inflated without a parent and then
            // wrapped in a ValueHolder for the adapter.
            RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_avatar_shop, null);
            ImageView iv_content = (ImageView) adLayout.findViewById(R.id.iv_avs_banner);
            iv_content.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(this).load(url).placeholder(getDefaultDrawable()).into(iv_content);
            bannerList.add(new ValueHolder(adLayout));
        }
    }

    /**
     * Created lazily once and reused as the placeholder for every banner image.
     */
    private ColorDrawable defaultDrawable;

    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(0xFFF2F4F8);
        }
        return defaultDrawable;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_avatar_download:
            case R.id.ll_avatar_downlad:
                if (avatarInfo != null) {
                    AvatarStateControl control = new AvatarStateControl(avatarInfo, this);
                    // Checks whether the current time falls between the avatar's start date and
                    // end date.
                    boolean isStartIntime = AvatarDateUtil.isWithinPeriod(avatarInfo.strartDate, avatarInfo.endDate);

                    // Ad-type avatars outside their period are blocked with a toast. The exception
                    // is a start date holding the marker "ad_suit_avatar", which always goes
                    // through.
                    if(avatarInfo.type==AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && !"ad_suit_avatar".equals(avatarInfo.strartDate)
                            &&!isStartIntime){
                        Toast.makeText(view.getContext(),R.string.avatar_ad_isnot_intime,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    control.handleButtonClick(new AvatarDownloadTask2.DownloadListener() {
                        @Override
                        public void onProgress(float progress) {
                            // The float progress is truncated to an int, for example 512.7 becomes
                            // 512.
                            avatarInfo.progress = (int) progress;
                            refreshAvatarState();
                        }

                        @Override
                        public void onCancelled() {
                            // A cancelled update falls back to "update available". Any other
                            // cancelled download falls back to "not downloaded".
                            if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                            } else {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                            }
                            refreshAvatarState();
                        }

                        @Override
                        public void onComplete(boolean isSuccess) {
                            if (isSuccess) {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                                try {
                                    // Reports one use of the avatar. The result is ignored, and
                                    // the try/catch stops an exception from building or queueing
                                    // the request from breaking the completion handling.
                                    UpdateUseCountRequest request = new UpdateUseCountRequest(avatarInfo.id);
                                    request.enqueueWithCallback(new MJHttpCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                        }

                                        @Override
                                        public void onFailed(Exception e) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //下载成功之后,如果是ad_suit_avatar,则清空缓存广告的结束日期并保存
                                if("ad_suit_avatar".equals(avatarInfo.strartDate)){
                                    AvatarAdCache cache = new AvatarAdCache(AppContext.getContext());
                                    AvatarSuitAdInfo info = cache.getSuitAdInfo();
                                    if(info!=null){
                                        if(info.avatarInfo!=null){
                                            info.avatarInfo.endDate = "";
                                        }
                                    }
                                    cache.saveSuitAdInfo(0,info);
                                }

                            } else if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                            } else {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                            }
                            refreshAvatarState();
                        }
                    });
                    // The button is redrawn right away, because handleButtonClick may have changed
                    // avatarInfo's state before any listener callback arrives.
                    refreshAvatarState();
                }
                break;
            case R.id.iv_voice_trial:
                // The trial button logs the voice id, then sets the playing and idle drawables
                // before playVoice, so lockImage animates with these shop-specific images.
                EventManager.getInstance().logEvent(EVENT_TAG.VOICE_TRY_CLICK, String.valueOf(avatarInfo.voiceId));
                AssistDataManager.getInstance().setPlayingDrawable(R.drawable.voice_shop_trail_anim);
                AssistDataManager.getInstance().setIdleDrawable(R.drawable.voice_shop_trail_selector);
                AssistDataManager.getInstance().playVoice(avatarInfo.voiceId, avatarViews.lockImage, avatarInfo.name);
                break;
            default:
                break;
        }
    }

    /**
     * Called from every listener callback as well as from the click. Besides redrawing, it posts
     * an AvatarSlot with code 1 so EventBus subscribers see the changed status.
     */
    private void refreshAvatarState() {
        if (AVATAR_STATUS.AVATAR_STATE_DOWNLOADING == avatarInfo.status) {
            avatarViews.statusText.setVisibility(View.GONE);
            avatarViews.progressContainer.setVisibility(View.VISIBLE);
            avatarViews.downloadProgress.setVisibility(View.VISIBLE);
            avatarViews.downloadProgress.setProgress(avatarInfo.progress);
        } else {
            avatarViews.downloadProgress.setVisibility(View.GONE);
            avatarViews.statusText.setVisibility(View.GONE);
            avatarViews.progressContainer.setVisibility(View.VISIBLE);
        }
        bindViewState(avatarViews, avatarInfo);
        EventBus.getDefault().post(new AvatarSlot(avatarInfo, 1));
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations turns off the exit transition, so the dialog closes without
        // animating.
        overridePendingTransition(0, 0);
    }
}
