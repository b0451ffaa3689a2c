/*
 * Shows a profile homepage, either for the signed-in user or for another user whose id comes in
 * the launching intent. onCreate reads the stored account and decides ownership in initData, which
 * sets otherPerson and snsId. Every later step reads those two fields: which views are shown,
 * which header source is used, and which network requests run. Three requests fill the photo,
 * topic and favorite sections, and each one updates views in its callback. onActivityResult
 * handles returns from child screens; a returned picture is uploaded, saved as the background, and
 * then stored in the account record.
 */
package com.dradenix.mjweather.me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.content.ListDialog;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.ui.MyTopicListActivity;
import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.community.FavTopicRequest;
import com.dradenix.http.community.UserListBySnsIdRequest;
import com.dradenix.http.mqn.entity.TopInfoResp;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.ugc.ReportUserRequest;
import com.dradenix.http.ugc.bean.LiveViewInfoResp;
import com.dradenix.http.ugc.UserTimelineRequest;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.PersonalHomepageActivity;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.mjliewview.receiver.DraftBoxChangeReceiver;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.adapter.PersonalInfoView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Response;

/** 
 * 个人主页 
 */
public class HomePageActivity extends MJActivity implements View.OnClickListener {
	/**选择背景图片的请求码*/
	public static final int OPEN_PHOTOACTIVITY_REQUEST_CODE = 3000;
	/**
	 * Pager that hosts the PersonalInfoView pages. Each page change moves indexControlView, which
	 * is always given 2 as its first argument.
	 */
	private CycleSlipViewPager personalPager;
	private PersonalInfoView pagerAdapter;
	public TextView mTitleName;
	private ImageView reportIcon, backgroundImage;
	/**
	 * Registered in onCreate only after draftManager is assigned, because the callback reaches
	 * draftManager through updateDraftNotice. It is unregistered in onDestroy.
	 */
	DraftBoxChangeReceiver draftBoxReceiver = new DraftBoxChangeReceiver() {
		@Override
		public void onDraftChanged() {
			updateDraftNotice();
		}
	};
	private TextView infoText, liveviewCountText, myForumCountText, topic1Text, topic2Text, topic3Text, collect1Text, collect2Text, collect3Text,myTopicText,myCollectCountText,constellationText;
	private LinearLayout liveviewLayout, topicLayout, myCollectLayout, 
						 collect1Layout, collect2Layout, collect3Layout, bottomInfoLayout,imageLayout,topic1Layout,topic2Layout,topic3Layout;
	private CityIndexControlView indexControlView;
	private ImageView image1, image2, image3, collectRedDot,collectDivider,collectLayoutDivider,imageDivider;
	/**
	 * Stored record of the signed-in user. When it is null, the page is always treated as another
	 * person's.
	 */
	private UserInfo accountInfo;
	/**
	 * Follow state passed in through the intent. On back it is compared with the adapter's current
	 * state to decide whether to return a result.
	 */
	private boolean isAttention;
	/**
	 * True when the shown profile is not the signed-in user's. It stays fixed after initData and
	 * gates the report icon, the favorites section, the draft notice and header refreshes.
	 */
	private boolean otherPerson = false;
	private RelativeLayout loadingLayout;
	/**
	 * Id of the profile being shown. It comes from the intent extra, or from the account when the
	 * page is the user's own, and it is sent with each profile request.
	 */
	private String snsId;
	private DraftDao draftManager;//草稿箱管理类
	private ImageView draftNoticeIcon;//草稿箱入口图标提示小红点
	
	protected ImageView titleBackIcon;
	protected RelativeLayout titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// The account is looked up before initData because that method decides ownership from
		// it. A null result makes the page another person's.
		accountInfo = UserInfoManager.getInstance(this).queryUserInfo(new ProcessPrefer().getSnsId());
		// Assigned before the receiver is registered, so a draft change never reaches
		// updateDraftNotice with draftManager unset.
		draftManager = DraftDao.getInstance(this);
		draftBoxReceiver.register(this);
		// initData must run before initViews, because initViews reads otherPerson and snsId to
		// build the adapter and choose requests. bindListeners needs the views that initViews
		// looks up.
		initData();
		initViews();
		bindListeners();
		initTitleBar();
	}

	private long lastResumeTime;
	@Override
	protected void onResume() {
		super.onResume();
		// On the user's own page the account is read again on each resume, keyed by
		// CommonUtils.getAccountId(). This lets edits made on other screens, such as city or
		// birthday, appear here.
		if(!otherPerson){
			accountInfo = UserInfoManager.getInstance(this).queryUserInfo(CommonUtils.getAccountId());
			refreshUserInfo();
		}
		if(!otherPerson && null != pagerAdapter){
			pagerAdapter.refreshUserInfo();
		}
		EventManager.getInstance().logEvent(EVENT_TAG.MYHOMEPAGE_SHOW);
		// Start point for the stay time that onStop reports.
		lastResumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		long stopTime = System.currentTimeMillis();
		// lastResumeTime is 0 until the first resume. Example: resumed at 10,000 ms and stopped at
		// 25,000 ms logs 15,000.
		if(lastResumeTime > 0){
			long value = stopTime-lastResumeTime;
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_HOMEPAGE_STAY_TIME, "", value);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		draftBoxReceiver.unregister(this);
	}

	/**
	 * 草稿箱里面是否有发送失败的数据
	 * */
	public boolean isSendFailData() {
		// Fetched lazily with the base context when this is called before onCreate has assigned
		// the field.
		if(draftManager == null){
			draftManager = DraftDao.getInstance(getBaseContext());
		}
		boolean flag;
		List<DraftMsg> msgs = draftManager.getAllDrafts();
		// Returns true at the first draft whose save type is not "3", and false when the list is
		// empty or every draft has type "3".
		for(DraftMsg msg : msgs){
			if(!(msg.getSaveType().equals("3"))){
				flag = true;
				return flag;
			}
		}
		flag = false;
		return flag;
	}



	/**
	 * Example: intent sns_id "42" with account id "42" gives the own page, and an empty sns_id
	 * also gives the own page with snsId taken from the account. Intent "7" with account "42", or
	 * no account at all, gives another person's page.
	 */
	private void initData() {
		Intent intent = getIntent();
		snsId = intent.getStringExtra("sns_id");
		isAttention = intent.getBooleanExtra("is_attention", false);
		if(accountInfo == null){
			otherPerson = true;
		}else{
			if(!TextUtils.isEmpty(snsId) && !snsId.equals(accountInfo.snsId)){
				otherPerson = true;
			}else{
				snsId = accountInfo.snsId;
			}	
		}
	}


	private void initViews() {
		personalPager = (CycleSlipViewPager) findViewById(R.id.vp_personal_info);
		reportIcon = (ImageView) findViewById(R.id.iv_report);
		// The report icon only stays visible on another person's page, where its click opens the
		// report dialog.
		if(!otherPerson){
			reportIcon.setVisibility(View.GONE);
		}
		backgroundImage = (ImageView) findViewById(R.id.iv_personal_background);
		infoText = (TextView) findViewById(R.id.tv_info);
		liveviewLayout = (LinearLayout) findViewById(R.id.ll_my_liveview);
		topicLayout = (LinearLayout) findViewById(R.id.ll_my_topic);
		liveviewCountText = (TextView) findViewById(R.id.tv_my_liveview_count);
		myForumCountText = (TextView) findViewById(R.id.tv_my_forum_count);
		imageLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
		image1 = (ImageView) findViewById(R.id.iv_image_1);
		image2 = (ImageView) findViewById(R.id.iv_image_2);
		image3 = (ImageView) findViewById(R.id.iv_image_3);
		imageDivider = (ImageView) findViewById(R.id.iv_divider);
		topic1Layout = (LinearLayout) findViewById(R.id.ll_topic_1);
		topic2Layout = (LinearLayout) findViewById(R.id.ll_topic_2);
		topic3Layout = (LinearLayout) findViewById(R.id.ll_topic_3);
		topic1Text = (TextView) findViewById(R.id.tv_topic_1);
		topic2Text = (TextView) findViewById(R.id.tv_topic_2);
		topic3Text = (TextView) findViewById(R.id.tv_topic_3);
		myCollectLayout = (LinearLayout) findViewById(R.id.ll_my_collect);
		myCollectCountText = (TextView) findViewById(R.id.tv_my_collect_count);
		collectDivider = (ImageView) findViewById(R.id.iv_divider_collect);
		collectLayoutDivider = (ImageView) findViewById(R.id.iv_collect_layout_divider);
		collectRedDot = (ImageView) findViewById(R.id.iv_collect_red);
		collect1Layout = (LinearLayout) findViewById(R.id.ll_collect_1);
		collect2Layout = (LinearLayout) findViewById(R.id.ll_collect_2);
		collect3Layout = (LinearLayout) findViewById(R.id.ll_collect_3);
		collect1Text = (TextView) findViewById(R.id.tv_collect_1);
		collect2Text = (TextView) findViewById(R.id.tv_collect_2);
		collect3Text = (TextView) findViewById(R.id.tv_collect_3);
		bottomInfoLayout = (LinearLayout) findViewById(R.id.ll_bottom_info);
		constellationText = (TextView) findViewById(R.id.tv_constellation);
		indexControlView = (CityIndexControlView) findViewById(R.id.info_index_control);
		// The indicator starts on the first position, matching the pager's initial page.
		indexControlView.updateIndicator(2, 0);
		myTopicText = (TextView) findViewById(R.id.tv_my_topic);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		draftNoticeIcon = (ImageView) findViewById(R.id.iv_draft_notice);
		// Called here because the icon has just been found and otherPerson is already settled.
		updateDraftNotice();
		// The adapter receives otherPerson and snsId as initData settled them.
		pagerAdapter = new PersonalInfoView(this,otherPerson,snsId);

		personalPager.setAdapter(pagerAdapter);

		// refreshUserInfo needs a non-null accountInfo. That always holds on this branch, because
		// initData only leaves otherPerson false when an account exists.
		if(!otherPerson){
			loadTopicList();
			refreshUserInfo();
		}else{
			myTopicText.setText(R.string.other_topic);
			myCollectLayout.setVisibility(View.GONE);
		}
		// Photos and created topics load for both kinds of page, keyed by snsId.
		loadLiveViewInfo();
		loadTopicInfo();
	}

	/**
	 * 刷新草稿箱小红点通知
	 */
	private void updateDraftNotice() {
		//草稿箱的列表有数据并且不是别人的主页才去判断是否有发送失败的数据，才会显示一个红色的小点
		List<DraftMsg> draftList = draftManager.getAllDrafts();
		// The icon shows only on the user's own page when drafts exist and at least one of them
		// has a save type other than "3".
		if(draftList.size() == 0 || otherPerson){
			draftNoticeIcon.setVisibility(View.GONE);
		}else {
			if(isSendFailData()){
				draftNoticeIcon.setVisibility(View.VISIBLE);
			}else{
				draftNoticeIcon.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Fills the header from accountInfo. An empty backgroundUrl falls back to the bundled
	 * background, and an empty city shows the unknown string.
	 */
	private void refreshUserInfo(){
		if (!TextUtils.isEmpty(accountInfo.backgroundUrl)) {
			CommonUtils.loadImage(HomePageActivity.this, backgroundImage, "http://cdn.weather.example/images/background/"+accountInfo.backgroundUrl);
		}else{
			backgroundImage.setBackgroundResource(R.drawable.personal_back);
		}
		if(!TextUtils.isEmpty(accountInfo.cityName)){
			infoText.setText(accountInfo.cityName);
		}else{
			infoText.setText(R.string.unknown);
		}
		if(!TextUtils.isEmpty(accountInfo.birth)){
			constellationText.setVisibility(View.VISIBLE);
			GregorianCalendar c = new GregorianCalendar();
			// birth must hold decimal epoch milliseconds, because Long.parseLong throws
			// NumberFormatException on anything else. Calendar.MONTH is zero-based, so a March 5
			// birthday passes month 2+1=3 and day 5.
			c.setTimeInMillis(Long.parseLong(accountInfo.birth));
			Drawable drawable = getResources().getDrawable(getConstellationDrawableId(c.get(Calendar.MONTH)+1,c.get(Calendar.DATE)));
			if(drawable != null){
				// setCompoundDrawables draws using the drawable's own bounds, so the bounds are
				// set to its minimum size first. The padding is 5 dp in pixels, for example 10 px
				// at density 2.0.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				constellationText.setCompoundDrawablePadding((int)(5*DeviceUtil.getDensity()));
				constellationText.setCompoundDrawables(null, null, drawable, null);  
			}
			constellationText.setText(DateUtil.getZodiacSign(c.get(Calendar.MONTH)+1,c.get(Calendar.DATE)));
		}else{
			constellationText.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header from values passed by the caller, so it works without accountInfo. Unlike
	 * refreshUserInfo, the default background is loaded into the image with loadImageRes rather
	 * than set as the view's background.
	 */
	public void initBackground(String backgroundPath,String birthday,String local){
		if (!TextUtils.isEmpty(backgroundPath)) {
			CommonUtils.loadImage(HomePageActivity.this, backgroundImage, "http://cdn.weather.example/images/background/"+backgroundPath);
		}else{
			CommonUtils.loadImageRes(this, backgroundImage, R.drawable.personal_back);
		}
		if(!TextUtils.isEmpty(local)){
			infoText.setText(local);
		}else{
			infoText.setText(R.string.unknown);
		}
		if(!TextUtils.isEmpty(birthday)){
			constellationText.setVisibility(View.VISIBLE);
			GregorianCalendar c = new GregorianCalendar();
			c.setTimeInMillis(Long.parseLong(birthday));
			Drawable drawable = getResources().getDrawable(getConstellationDrawableId(c.get(Calendar.MONTH)+1,c.get(Calendar.DATE)));
			if(drawable != null){
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				constellationText.setCompoundDrawablePadding((int)(5*DeviceUtil.getDensity()));
				constellationText.setCompoundDrawables(null, null, drawable, null);  
			}
			constellationText.setText(DateUtil.getZodiacSign(c.get(Calendar.MONTH)+1,c.get(Calendar.DATE)));
		}else{
			constellationText.setVisibility(View.GONE);
		}
	}

	protected void initTitleBar() {	
		titleBackIcon = (ImageView) findViewById(R.id.iv_title_back);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		if (titleBackIcon != null) {
			titleBackIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The follow-state result is only set when the 1000 ms interval check passes.
					// finish runs on every tap either way.
					if (CommonUtils.isIntervalElapsed(1000L)) {
						if(otherPerson){
							// Example: opened with is_attention false, then the user follows;
							// isFollowing() returns true, so result code 2001 is set with this
							// snsId.
							if(isAttention != pagerAdapter.isFollowing()){//关注状态有变化
								Intent intent = new Intent();
								intent.putExtra("sns_id", snsId);
								setResult(2001, intent);
							}
						}
					}
					EventManager.getInstance().logEvent(EVENT_TAG.MYHOMEPAGE_BACK);
					finish();
				}
			});
		}
	}

	private void bindListeners() {
		personalPager.setOnClickListener(this);
		reportIcon.setOnClickListener(this);
		infoText.setOnClickListener(this);
		constellationText.setOnClickListener(this);
		bottomInfoLayout.setOnClickListener(this);
		liveviewLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		myCollectLayout.setOnClickListener(this);
		infoText.setOnClickListener(this);
		constellationText.setOnClickListener(this);
		// Keeps the two-position indicator in step with the pager and makes it visible once a page
		// is selected.
		personalPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indexControlView.updateIndicator(2,position);
				indexControlView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Sizes the three thumbnails as equal squares that fill the row with 4 dp of total gaps.
		// Example: a width of 1080 at density 3 gives (1080-12)/3 = 356 px each.
		imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private boolean isFirstLayout =true;
			@Override
			public void onGlobalLayout() {
				if(isFirstLayout){
					// Cleared before the width check, so the sizing is attempted on the first
					// layout pass only.
					isFirstLayout = false;
					int width = imageLayout.getMeasuredWidth();
					if(width != 0){
						// Removed once a real width is known, so later layout passes do not resize
						// the thumbnails again.
						imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int measuredWidth  = (int) ((width-4*DeviceUtil.getDensity())/3);
						setSquareSize(image1,measuredWidth);
						setSquareSize(image2,measuredWidth);
						setSquareSize(image3,measuredWidth);
					}
				}
			}

			private void setSquareSize(ImageView view, int measuredWidth) {
				if(view.getLayoutParams()!=null){
					// The cast assumes the images sit in a LinearLayout. requestLayout is needed
					// for the changed size to take effect.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.width = measuredWidth;
					params.height = measuredWidth;
				}else{
					view.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth, measuredWidth));
				}
				view.requestLayout();
			}
		});
	}


	/**
	 * Maps zodiac indexes 1 to 11 to their drawables. Any other value returned by
	 * DateUtil.getZodiacIndex, including 0, keeps constellation_0.
	 */
	private int getConstellationDrawableId(int month, int day){
		int drawableId = R.drawable.constellation_0;

		switch (DateUtil.getZodiacIndex(month, day)) {
		case 1:
			drawableId = R.drawable.constellation_1;
			break;
		case 2:
			drawableId = R.drawable.constellation_2;
			break;
		case 3:
			drawableId = R.drawable.constellation_3;
			break;
		case 4:
			drawableId = R.drawable.constellation_4;
			break;
		case 5:
			drawableId = R.drawable.constellation_5;
			break;
		case 6:
			drawableId = R.drawable.constellation_6;
			break;
		case 7:
			drawableId = R.drawable.constellation_7;
			break;
		case 8:
			drawableId = R.drawable.constellation_8;
			break;
		case 9:
			drawableId = R.drawable.constellation_9;
			break;
		case 10:
			drawableId = R.drawable.constellation_10;
			break;
		case 11:
			drawableId = R.drawable.constellation_11;
			break;
		default:
			break;
		}

		return drawableId;
	}

	private void loadLiveViewInfo() {
        // Asks for this user's timeline with a limit of 3, which matches the three thumbnails.
        // Failures are ignored and leave the views unchanged.
        new UserTimelineRequest(otherPerson, snsId, "0", 3, "", 0).enqueueWithCallback(new MJHttpCallback<LiveViewInfoResp>(){
            @Override
            public void onSuccess(LiveViewInfoResp LiveViewInfoResp) {
                if (LiveViewInfoResp != null) {
                    // The adapter's follow state comes from this response, and the back button
                    // later compares it with isAttention.
                    pagerAdapter.setFollowing(LiveViewInfoResp.is_following);
                    liveviewCountText.setText(LiveViewInfoResp.picture_count);
                    // With no pictures only image1 gets the placeholder. Otherwise the first three
                    // paths fill image1 to image3 in order, and any later pictures are skipped by
                    // the switch.
                    if (LiveViewInfoResp.picture_list == null || LiveViewInfoResp.picture_list.size() == 0) {
                        image1.setImageResource(R.drawable.personal_today_photo);
                    } else {
                        for (int i = 0; i < LiveViewInfoResp.picture_list.size(); i++) {
                            switch (i) {
                                case 0:
                                    CommonUtils.loadImage(HomePageActivity.this,
                                            image1, "http://cdn.weather.example/images/sthumb/" + LiveViewInfoResp.picture_list.get(i).path);
                                    break;
                                case 1:
                                    CommonUtils.loadImage(HomePageActivity.this,
                                            image2, "http://cdn.weather.example/images/sthumb/" + LiveViewInfoResp.picture_list.get(i).path);
                                    break;
                                case 2:
                                    CommonUtils.loadImage(HomePageActivity.this,
                                            image3, "http://cdn.weather.example/images/sthumb/" + LiveViewInfoResp.picture_list.get(i).path);
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception mjException) {

            }
        });
    }

	private void loadTopicInfo() {
        // Loads the topics created by snsId. Failures are ignored.
        new UserListBySnsIdRequest(snsId).enqueueWithCallback(new MJHttpCallback<TopInfoResp>(){
            @Override
            public void onSuccess(TopInfoResp topInfoResp) {
                if (topInfoResp != null) {
                    // The section is hidden when the count is empty or "0". Otherwise the count
                    // text is set and the section is shown.
                    if (!TextUtils.isEmpty(topInfoResp.count) && !"0".equals(topInfoResp.count)) {
                        topicLayout.setVisibility(View.VISIBLE);
                        myForumCountText.setText(topInfoResp.count);
                    } else {
                        topicLayout.setVisibility(View.GONE);
                    }
                    // Only the first three topics fill rows. Each row gets its TopicInfo as a tag
                    // at the same moment as its click listener, so onClick always finds a tag.
                    for (int i = 0; i < topInfoResp.topic_list.size(); i++) {
                        TopInfoResp.TopicInfo topicInfo = topInfoResp.topic_list.get(i);
                        if (i == 0) {
                            topic1Layout.setVisibility(View.VISIBLE);
                            // The divider is only turned on when exactly one topic comes back.
                            if (topInfoResp.topic_list.size() == 1) {
                                imageDivider.setVisibility(View.VISIBLE);
                            }
                            topic1Text.setText(topInfoResp.topic_list.get(i).name);
                            topic1Layout.setTag(topicInfo);
                            topic1Layout.setOnClickListener(HomePageActivity.this);
                        } else if (i == 1) {
                            topic2Layout.setVisibility(View.VISIBLE);
                            topic2Layout.setTag(topicInfo);
                            topic2Layout.setOnClickListener(HomePageActivity.this);
                            topic2Text.setText(topInfoResp.topic_list.get(i).name);
                        } else if (i == 2) {
                            topic3Layout.setVisibility(View.VISIBLE);
                            topic3Layout.setTag(topicInfo);
                            topic3Layout.setOnClickListener(HomePageActivity.this);
                            topic3Text.setText(topInfoResp.topic_list.get(i).name);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception mjException) {

            }
        });
    }

	private void loadTopicList() {
        // Loads the signed-in user's favorite topics and is only called on the user's own page.
        // Failures are ignored.
        new FavTopicRequest().enqueueWithCallback(new MJHttpCallback<TopicList>(){
            @Override
            public void onSuccess(TopicList topicList) {
                if (topicList != null) {
                    // The server flag directly decides whether the favorites red dot is visible.
                    if (topicList.is_redpoint) {
                        collectRedDot.setVisibility(View.VISIBLE);
                    } else {
                        collectRedDot.setVisibility(View.INVISIBLE);
                    }

                    if(!TextUtils.isEmpty(topicList.count) && !"0".equals(topicList.count)){
                        myCollectLayout.setVisibility(View.VISIBLE);
                        myCollectCountText.setText(topicList.count);
                    }else{
                        myCollectLayout.setVisibility(View.GONE);
                    }
                    // Like the topic rows: at most three favorites are shown, each tagged with its
                    // Topic when its listener is set, and the divider appears only for a single
                    // entry.
                    for (int i = 0; i < topicList.topic_list.size(); i++) {
                        TopicList.Topic topic = topicList.topic_list.get(i);
                        if (i == 0) {
                            collect1Layout.setVisibility(View.VISIBLE);
                            if (topicList.topic_list.size() == 1) {
                                collectDivider.setVisibility(View.VISIBLE);
                            }
                            collect1Text.setText(topicList.topic_list.get(i).name);
                            collect1Layout.setTag(topic);
                            collect1Layout.setOnClickListener(HomePageActivity.this);
                        } else if (i == 1) {
                            collect2Layout.setVisibility(View.VISIBLE);
                            collect2Layout.setTag(topic);
                            collect2Layout.setOnClickListener(HomePageActivity.this);
                            collect2Text.setText(topicList.topic_list.get(i).name);
                        } else if (i == 2) {
                            collect3Layout.setVisibility(View.VISIBLE);
                            collect3Layout.setTag(topic);
                            collect3Layout.setOnClickListener(HomePageActivity.this);
                            collect3Text.setText(topicList.topic_list.get(i).name);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception mjException) {

            }
        });
    }

	/**
	 * The event label is "1" for another person's page and "2" for the user's own. The face and
	 * name are read from the adapter at click time.
	 */
	private void openPersonalPage(){
		if(otherPerson){
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_PIC_CLICK, "1");
		}else{
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_PIC_CLICK, "2");
		}
		Intent intent = new Intent();
		intent.setClass(HomePageActivity.this, PersonalHomepageActivity.class);
		intent.putExtra("sns_id", snsId);
		intent.putExtra("other_person", otherPerson);
		intent.putExtra("other_person_face", pagerAdapter.getFaceUrl());
		intent.putExtra("user_name", pagerAdapter.getUserName());
		// Request code 2000 makes onActivityResult reload the photo section on return.
		startActivityForResult(intent, 2000);
	}


	@Override
	public void onClick(View v) {
		// Clicks that isClickAllowed rejects are dropped entirely.
		if(CommonUtils.isClickAllowed()){
			switch (v.getId()) {
			case R.id.tv_info:
				if(!otherPerson){
					NavigationManager.openPersonInfoDetail(HomePageActivity.this);
				}
				break;
			case R.id.tv_constellation:
				EventManager.getInstance().logEvent(EVENT_TAG.CONSTELLATION_CLICK);
				if(!otherPerson){
					NavigationManager.openPersonInfoDetail(HomePageActivity.this);
				}
				break;
			case R.id.ll_my_liveview:
				EventManager.getInstance().logEvent(EVENT_TAG.VIEW_CLICK);
				openPersonalPage();
				break;
			case R.id.ll_my_topic:
				// Another person's page passes sns_id and the other_topic flag. The user's own
				// page starts the list with no extras. Both branches log the same label "2".
				Intent intent = new Intent(HomePageActivity.this, MyTopicListActivity.class);
				if(otherPerson){
					intent.putExtra("sns_id", snsId);
					intent.putExtra("other_topic", true);
					startActivity(intent);
					EventManager.getInstance().logEvent(EVENT_TAG.FORUM_TAB_TOPICRECORD_CLICK, "2");
				}else{
					EventManager.getInstance().logEvent(EVENT_TAG.FORUM_TAB_TOPICRECORD_CLICK, "2");
					startActivity(intent);
				}

				break;
			case R.id.ll_collect_1:
			case R.id.ll_collect_2:
			case R.id.ll_collect_3:
				EventManager.getInstance().logEvent(EVENT_TAG.C_COLLECTION_SHOW);
				// The tag was set in loadTopicList together with the listener, so these rows only
				// become clickable once they hold a Topic.
				TopicList.Topic topic = (TopicList.Topic)v.getTag();
				Intent topicIntent = new Intent(HomePageActivity.this, TopicActivity.class);
				// If putting the extras throws, the trace is printed and TopicActivity is still
				// started with whatever extras were added.
				try {			
					topicIntent.putExtra("topic_id", topic.id);
					topicIntent.putExtra("input_content", topic.mInput);
					topicIntent.putExtra("input_at_info_list", topic.mAtInfoList);
					topicIntent.putExtra("input_image_list", topic.mImageList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivityForResult(topicIntent, 4000);
				break;
			case R.id.ll_topic_1:
			case R.id.ll_topic_2:
			case R.id.ll_topic_3:
				EventManager.getInstance().logEvent(EVENT_TAG.POST_CLICK);
				TopInfoResp.TopicInfo top = (TopInfoResp.TopicInfo)v.getTag();
				Intent topIntent = new Intent(HomePageActivity.this, TopicActivity.class);
				try {			
					topIntent.putExtra("topic_id", top.id);
					topIntent.putExtra("input_content", top.mInput);
					topIntent.putExtra("input_at_info_list", top.mAtInfoList);
					topIntent.putExtra("input_image_list", top.mImageList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivityForResult(topIntent, 4001);
				break;
			case R.id.ll_my_collect:
				// The red dot is hidden locally as soon as the favorites screen opens, without
				// waiting for the server.
				collectRedDot.setVisibility(View.INVISIBLE);
				startActivity(new Intent(HomePageActivity.this, MyCollectActivity.class));
				break;
			case R.id.iv_report:
				showReportDialog();
				break;

			default:
				break;
			}
		}
	}

	/** 
	 * 显示对别人的个人主页进行举报
	 */
	private void showReportDialog() {
		new ListDialog.ListDialogBuilder(this).
		setItems(R.array.array_report_user, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					new ReportUserRequest(snsId).enqueueWithCallback2(new MJHttpCallback2() {

                        @Override
                        public Object onConvertNotUI(Response response) throws IOException {
                            return convertResponse(response);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((Response) o);
                        }

                        public Response convertResponse(Response response) throws IOException {
                            return response;
                        }

                        public void handleResponse(Response response) {
                            ToastUtils.showShortToastRes(R.string.forum_report_topic_success);
                        }

                        @Override
                        public void onFailed(Exception exception) {

                        }
                    });
					break;

				default:
					break;
				}
			}
		}).
		hideRadio().
		show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked background picture is handled only with RESULT_OK and data present. Any other
		// result for this request code falls through to the other checks, and none of them match
		// it.
		if (requestCode == HomePageActivity.OPEN_PHOTOACTIVITY_REQUEST_CODE&& resultCode == RESULT_OK && data != null) {
			String imagePath = data.getStringExtra("image_path");
			final File file = new File(imagePath);
			// The picture is uploaded first, and the response body string then becomes the
			// background path sent to updateBackground.
			if (file.exists()) {
                FileUploadRequest firstRequest = new FileUploadRequest(file, "http://upload.weather.example/sns/UploadbackgroundPicture");
                firstRequest.enqueueWithCallback2(new MJHttpCallback2() {
                    @Override
                    public Object onConvertNotUI(Response response) throws IOException {
                        // The body is read into a string inside onConvertNotUI, and that string is
                        // what onSuccess receives.
                        return convertResponse(response).body().string();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    public Response convertResponse(Response response) throws IOException {
                        return response;
                    }

                    public void handleResponse(String body) {
                        try {
                            final String backgroundPath = body;
                            new UserApi().updateBackground(backgroundPath, new HttpCallback<BaseResultEntity>() {
                                @Override
                                protected void onSuccess(BaseResultEntity o) {
                                    sendSuccess(o);
                                }

                                protected void sendSuccess(BaseResultEntity data) {
                                    // The local file is shown directly, without a second download.
                                    // MemoryPolicy.NO_CACHE makes Picasso skip its memory cache
                                    // when reading and writing this image.
                                    Picasso.with(HomePageActivity.this).load(file).memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerCrop().into(backgroundImage);
                                    // Stores the new path in the account record, so later
                                    // refreshUserInfo calls on resume load the new background.
                                    UserInfoManager.getInstance(HomePageActivity.this).updateBackgroundUrl(CommonUtils.getAccountId(), backgroundPath);
                                }

                                @Override
                                protected void onFailure(int code, MJException e) {
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("chuan", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        Logger.error("chuan","上传图片失败！");
                    }
                });
			}
		} else if (requestCode == 2000) {
			loadLiveViewInfo();
        } else if(requestCode == 1200 && pagerAdapter != null) {
            pagerAdapter.loadUserInfo();
        }
	}
}
