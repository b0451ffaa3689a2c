/*
 * Forum home screen: a ViewPager with a home page and a group page, switched by two tabs whose
 * selection and sliding indicator follow the pager. It reads the entry source from the FORUM_FROM
 * extra, and onPause logs the time since the last onResume as a stay-time event tagged with that
 * source. A message bubble is visible while the forum message badge count is positive; tapping the
 * icon hides it, clears the red point and opens the message detail screen. The setup methods
 * depend on one another, because initEvent attaches listeners to views that initViews looks up.
 */
package com.dradenix.forum.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.badge.BadgeView;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

/**
 * 圈子首页
 */
public class ForumMainActivity extends ForumBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the entry source, read in initData.
     */
    public static final String FORUM_FROM = "from";
    /**
     * The three source codes are logged as "1", "2" and "3" in the stay-time event.
     */
    public static final int FROM_ZHISHU = 1;
    public static final int FROM_FEEDS = 2;
    public static final int FROM_MESSAGE = 3;
    private ViewPager viewPager;
    private ForumPagerAdapter pagerAdapter;
    private View tabHome, tabGroup;
    private RelativeLayout newTopicGuide;
    private ImageView userGuideImage, msgIcon, coterieGuideImage;
    private View controlView;
    private View msgContainer;
    /**
     * Set in each onResume and read in onPause to measure time on screen.
     */
    private long resumeTime;
    /**
     * -1 means no source was passed, and then onPause logs no stay-time event.
     */
    private int fromSource = -1;

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Checked on every resume so the bubble follows the current badge count when the user
        // returns.
        if (BadgeHelper.getBadgeNum(ForumMainActivity.this, BadgeEvent.TYPE.MESSAGE_NUM_FORUM) > 0) {
            msgContainer.setVisibility(View.VISIBLE);
        } else {
            msgContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Milliseconds on screen, e.g. resumed at 10,000 and paused at 25,000 gives 15,000.
        long residentTime = System.currentTimeMillis() - resumeTime;
        if (FROM_ZHISHU == fromSource) {
            EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_HOMEPAGE_STAY_TIME, "1", residentTime);

        } else if (FROM_FEEDS == fromSource) {
            EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_HOMEPAGE_STAY_TIME, "2", residentTime);

        } else if (FROM_MESSAGE == fromSource) {
            EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_HOMEPAGE_STAY_TIME, "3", residentTime);

        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (v.getId() == R.id.iv_title_back) {
            // Logs the current page index (0 or 1) before closing.
            EventManager.getInstance().logEvent(EVENT_TAG.BACK_TO_BTN_CLICK, String.valueOf(viewPager.getCurrentItem()));
            this.finish();
        } else if (vId == R.id.tab_group) {
            viewPager.setCurrentItem(1);
        } else if (vId == R.id.tab_home) {
            viewPager.setCurrentItem(0);
        } else if (vId == R.id.tv_new_topic) {
            // Logs the page index plus one, so 1 for the home page and 2 for the group page.
            EventManager.getInstance().logEvent(EVENT_TAG.BTN_POST_CLICK, String.valueOf(viewPager.getCurrentItem() + 1));
            if (ForumUtil.isSnsLogin()) {
                NewTopicSelectCoterieActivity.startMe(ForumMainActivity.this);
            } else {
                ForumUtil.snsLogout(ForumMainActivity.this);
            }
        } else if (vId == R.id.rl_root_new_topic_user_guide) {
            // Tapping anywhere on the guide overlay dismisses it.
            newTopicGuide.setVisibility(View.GONE);
        } else if (vId == R.id.rl_forum_msg) {
            ForumUtil.openMsgDetail(ForumMainActivity.this);

        } else if (vId == R.id.iv_forum_msg) {
            // 消除未读气泡
            msgContainer.setVisibility(View.GONE);
            EventManager.getInstance().logEvent(EVENT_TAG.FORUM_CIRCLE_CLICK_ENVELOPE);
            // Red point type 11 is cleared and the same value is passed as OwnerMessageTypes; the
            // target activity is named by a class-name string.
            RedPointManager.getInstance().clearRedPoint(11);
            Intent msgIntent = new Intent();
            msgIntent.putExtra("OwnerMessageTypes", 11);
            msgIntent.setComponent(new ComponentName(ForumMainActivity.this, "com.dradenix.mjweather.message.activity.MsgDetailActivity"));
            startActivity(msgIntent);
        }
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while switching.
        viewPager.setOffscreenPageLimit(2);

        View focus = findViewById(R.id.focus);
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();

        tabHome = findViewById(R.id.tab_home);
        tabGroup = findViewById(R.id.tab_group);

        // The home tab starts selected to match page 0.
        tabHome.setSelected(true);
        tabHome.setOnClickListener(this);
        tabGroup.setOnClickListener(this);

        final View indicator = findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    EventManager.getInstance().logEvent(EVENT_TAG.SLIDE_INTO_MORE);
                    tabHome.setSelected(false);
                    tabGroup.setSelected(true);
                } else {
                    tabHome.setSelected(true);
                    tabGroup.setSelected(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Offset is (position + positionOffset) * (control width - indicator width); e.g.
                // a 400px control and a 200px indicator halfway to page 1 gives 0.5 * 200 = 100px.
                // controlView is assigned further down, before any scroll can call this.
                indicator.setTranslationX(positionOffset * (controlView.getWidth() - indicator.getWidth()) +
                        position * (controlView.getWidth() - indicator.getWidth()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        controlView = findViewById(R.id.control);
        newTopicGuide = (RelativeLayout) findViewById(R.id.rl_root_new_topic_user_guide);
        userGuideImage = (ImageView) findViewById(R.id.iv_user_guide_image);
        coterieGuideImage = (ImageView) findViewById(R.id.iv_coterie_user_guide_image);

        // 圈子首页消息中心的气泡
        msgContainer = findViewById(R.id.rl_forum_msg);
        msgContainer.setOnClickListener(this);
        msgIcon = (ImageView) findViewById(R.id.iv_forum_msg);
        BadgeView badgeView = new BadgeView(ForumMainActivity.this);
        // The badge on the message icon is bound to the forum message count.
        badgeView.setPosition(1).attachTo(msgIcon).bindType(BadgeEvent.TYPE.MESSAGE_NUM_FORUM);
        // Sets the bubble's starting visibility; onResume checks the same count again.
        if (BadgeHelper.getBadgeNum(ForumMainActivity.this, BadgeEvent.TYPE.MESSAGE_NUM_FORUM) > 0) {
            msgContainer.setVisibility(View.VISIBLE);
        } else {
            msgContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_forum_main);
    }

    @Override
    protected void initEvent() {
        // newTopicGuide and msgIcon are found in initViews, so this must run after it.
        newTopicGuide.setOnClickListener(this);
        msgIcon.setOnClickListener(this);
        findViewById(R.id.tv_new_topic).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ForumUtil.getBadgeType(BadgeEvent.TYPE.MESSAGE_NUM_FORUM_INSIDE);
        RedPointManager.getInstance().requestRedPoints();

        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is missing.
            fromSource = intent.getIntExtra(FORUM_FROM, -1);
        }
    }

    public void goCoterieMore() {
        // Switches to the group page, the same as tapping the group tab.
        viewPager.setCurrentItem(1);
    }

    public static void startMe(Context context, int fromSource) {
        Intent intent = new Intent(context, ForumMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FORUM_FROM, fromSource);
        context.startActivity(intent);
    }

    public void showUserGuideView() {
        // Runs only when ForumPrefer reports true, and it stores true for the same flag before
        // showing the overlay.
        if (ForumPrefer.getInstance().isRootNewTopicGuideShown()) {
            ForumPrefer.getInstance().setRootNewTopicGuideShown(true);
            // Where the layout draws under the status bar, the guide image is padded down by the
            // status bar height.
            if (DeviceUtil.hasStatusBarInset()) {
                userGuideImage.setPadding(0, DeviceUtil.getStatusBarHeight(), 0, 0);
            }
            newTopicGuide.setVisibility(View.VISIBLE);
            ForumUtil.loadImageRes(userGuideImage, R.drawable.root_new_topic_user_guide);
            ForumUtil.loadImageRes(coterieGuideImage, R.drawable.coterie_user_guide);
        }
    }
}
