/*
 * Presents a four-page friends screen (dynamics, friends' live views, attention list, fans list)
 * on a ViewPager tied to a TabHost through TabPagerAdapter. The "type" intent extra picks the
 * starting page: "0" attention, "1" fans, or empty for dynamics. The header text areas act as
 * tabs. A click only moves the pager, and onPageSelected then highlights the matching label and
 * switches the TabHost tab. The title bar carries a back button and a find-friend icon that opens
 * search for logged-in users. Stay time is logged on stop, and onDestroy clears EmotionManager's
 * subject list.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.TabPagerAdapter;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.fragment.AttentionFragment;
import com.dradenix.mjliewview.fragment.DynamicFragment;
import com.dradenix.mjliewview.fragment.FansFragment;
import com.dradenix.mjliewview.fragment.FriendLiveViewFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.preferences.ProcessPrefer;

public class FriendDynamicActivity extends BaseLiveViewActivity
    implements ViewPager.OnPageChangeListener, View.OnClickListener {

  /**
   * TabHost tab tags. addTab order in initView makes the pager indexes 0 dynamics, 1 friend, 2
   * attention, 3 fans.
   */
  public static final String TAB_MY_ATTENTION = "tab_my_attention";
  public static final String TAB_MY_FANS = "tab_my_fans";
  public static final String TAB_MY_DYNAMICS = "tab_my_dynamics";
  public static final String TAB_MY_FRIEND = "tab_my_friend";

  // 进入界面时显示的页面
  // "0" 关注
  // "1" 粉丝
  // 为空时显示好友动态
  private String type;
  private View dynamicClickArea;
  private TextView dynamicTv;
  private View friendClickArea;
  private TextView liveviewTv;
  private ImageView findFriendBtn;

  private View attentionClickArea;
  protected ImageView titleBackBtn;
  protected RelativeLayout titleBarLayout;
  public TextView mTitleName;

  public String mOthersSnsNick = "10000";

  private View fansClickArea;
  public TextView mMyAttentionTv;
  public TextView mMyFansTv;

  private long startTime;
  private TabPagerAdapter tabPagerAdapter;
  public TabHost mTabHost;
  private ViewPager snsPager;

  @Override protected void initWindow() {
    setContentView(R.layout.layout_friend_dynamic);
    Intent intent = getIntent();
    // With no intent, type stays null and the dynamics page is shown.
    if (intent != null) {
      type = intent.getStringExtra("type");
    }
  }

  @Override protected void onResume() {
    super.onResume();
    startTime = System.currentTimeMillis();
  }

  @Override protected void onStop() {
    super.onStop();
    long endTime = System.currentTimeMillis();
    if (startTime > 0) {
      long stayTime = endTime - startTime;
      // Extra "2" marks this screen under the shared all-stay-time tag. The second event passes
      // the duration as a string.
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "2", stayTime);
      EventManager.getInstance()
          .logEvent(EVENT_TAG.NEW_LIVEVIEW_FRIENDSTATUS_STAY_TIME, String.valueOf(stayTime));
    }
  }

  @Override protected void initView() {
    initTitleBar();

    dynamicClickArea = findViewById(R.id.dynamic_click_area);
    friendClickArea = findViewById(R.id.friend_click_area);
    attentionClickArea = findViewById(R.id.attention_click_area);
    fansClickArea = findViewById(R.id.fans_click_area);

    dynamicTv = (TextView) findViewById(R.id.tv_friend_dynamic);
    liveviewTv = (TextView) findViewById(R.id.tv_friend_liveview);
    mMyAttentionTv = (TextView) findViewById(R.id.tv_my_attention);
    mMyFansTv = (TextView) findViewById(R.id.tv_my_fans);

    mTabHost = (TabHost) findViewById(android.R.id.tabhost);
    // TabHost must be set up before tabs are added when it is found with findViewById.
    mTabHost.setup();
    snsPager = (ViewPager) findViewById(R.id.sns_pager);
    // A limit of 3 lets every one of the four pages stay alive alongside the current one.
    snsPager.setOffscreenPageLimit(3);

    // The adapter is given both the host and the pager. The order of the addTab calls below fixes
    // each tab's pager index.
    tabPagerAdapter = new TabPagerAdapter(this, mTabHost, snsPager);
    tabPagerAdapter.addTab(mTabHost.newTabSpec(TAB_MY_DYNAMICS)
        .setIndicator(EmotionManager.getInstance().getDefaultName()), DynamicFragment.class, null);
    tabPagerAdapter.addTab(mTabHost.newTabSpec(TAB_MY_FRIEND).setIndicator(EmotionManager.getInstance().getDefaultName()), FriendLiveViewFragment.class,
        null);
    tabPagerAdapter.addTab(mTabHost.newTabSpec(TAB_MY_ATTENTION).setIndicator(getString(R.string.string_hot_picture)), AttentionFragment.class,
        null);
    tabPagerAdapter.addTab(mTabHost.newTabSpec(TAB_MY_FANS).setIndicator(getString(R.string.string_hot_picture)), FansFragment.class, null);

    // Selection is set directly here instead of through onPageSelected, because the page listener
    // is only attached in initListener.
    if (!TextUtils.isEmpty(type)) {
      if ("0".equals(type)) {
        snsPager.setCurrentItem(2);
        dynamicTv.setSelected(false);
        liveviewTv.setSelected(false);
        mMyAttentionTv.setSelected(true);
        mMyFansTv.setSelected(false);
        mTabHost.setCurrentTabByTag(TAB_MY_ATTENTION);
      } else if ("1".equals(type)) {
        snsPager.setCurrentItem(3);
        dynamicTv.setSelected(false);
        liveviewTv.setSelected(false);
        mMyAttentionTv.setSelected(false);
        mMyFansTv.setSelected(true);
        mTabHost.setCurrentTabByTag(TAB_MY_FANS);
      }
    } else {
      // The pager already starts at index 0, so only the labels, the tab and the show event from
      // onPageSelected case 0 are repeated here.
      EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_SHOW);
      dynamicTv.setSelected(true);
      liveviewTv.setSelected(false);
      mMyAttentionTv.setSelected(false);
      mMyFansTv.setSelected(false);
      mTabHost.setCurrentTabByTag(TAB_MY_DYNAMICS);
    }
  }

  @Override protected void initListener() {
    // From here on, the labels and TabHost follow the pager through onPageSelected.
    snsPager.setOnPageChangeListener(this);
    friendClickArea.setOnClickListener(this);
    attentionClickArea.setOnClickListener(this);
    fansClickArea.setOnClickListener(this);
    dynamicClickArea.setOnClickListener(this);
    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      @Override public void onTabChanged(String s) {

      }
    });
  }

  /**
   * Back finishes only when CommonUtils.isIntervalElapsed(1000L) passes. tv_title_name is used
   * without a null check, so the layout must contain it.
   */
  protected void initTitleBar() {
    titleBackBtn = (ImageView) findViewById(R.id.iv_title_back);
    mTitleName = (TextView) findViewById(R.id.tv_title_name);
    titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);

    if (titleBackBtn != null) {
      titleBackBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (CommonUtils.isIntervalElapsed(1000L)) {
            finish();
          }
        }
      });
    }
    mTitleName.setText(R.string.my_friend);

    // Inflated without a parent; addMenuView supplies its layout params.
    LayoutInflater inflater = LayoutInflater.from(this);
    View menuLayout = inflater.inflate(R.layout.my_friend_menu, null);
    findFriendBtn = (ImageView) menuLayout.findViewById(R.id.iv_find_friend);
    // Routed to onClick, which opens search only for a logged-in user.
    findFriendBtn.setOnClickListener(this);
    addMenuView(menuLayout);
  }

  /**
   * Pins the menu view to the bottom-right of the title bar with at least title_bar_height. If
   * rl_title_bar is absent, the view is not added.
   */
  protected void addMenuView(View menuView) {
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    menuView.setMinimumHeight((int) getResources().getDimension(R.dimen.title_bar_height));
    if (titleBarLayout != null) {
      titleBarLayout.addView(menuView, layoutParams);
    }
  }

  /**
   * Each header area maps to a pager index. The labels update afterwards in onPageSelected.
   */
  @Override public void onClick(View view) {
    super.onClick(view);
    if (view == friendClickArea) {
      snsPager.setCurrentItem(1);
    } else if (view == attentionClickArea) {
      snsPager.setCurrentItem(2);
    } else if (view == fansClickArea) {
      snsPager.setCurrentItem(3);
    } else if (view == findFriendBtn) {
      // If the user is not logged in, the click does nothing.
      ProcessPrefer processPrefer = new ProcessPrefer();

      if (processPrefer.isLoggedIn()) {
        Intent intent = new Intent();
        intent.setClass(this, SearchFriendActivity.class);
        startActivity(intent);
      }
    } else if (view == dynamicClickArea) {
      snsPager.setCurrentItem(0);
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * Each case selects exactly one of the four labels and switches the TabHost to that page's tag.
   * Only pages 0 and 1 log a show event.
   */
  @Override public void onPageSelected(int newPosition) {
    switch (newPosition) {
      case 0:
        EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_SHOW);
        dynamicTv.setSelected(true);
        liveviewTv.setSelected(false);
        mMyAttentionTv.setSelected(false);
        mMyFansTv.setSelected(false);
        mTabHost.setCurrentTabByTag(TAB_MY_DYNAMICS);
        break;
      case 1:
        EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_LIFEVIEW_SHOW);
        dynamicTv.setSelected(false);
        liveviewTv.setSelected(true);
        mMyAttentionTv.setSelected(false);
        mMyFansTv.setSelected(false);
        mTabHost.setCurrentTabByTag(TAB_MY_FRIEND);
        break;
      case 2:
        dynamicTv.setSelected(false);
        liveviewTv.setSelected(false);
        mMyAttentionTv.setSelected(true);
        mMyFansTv.setSelected(false);
        mTabHost.setCurrentTabByTag(TAB_MY_ATTENTION);
        break;
      case 3:
        dynamicTv.setSelected(false);
        liveviewTv.setSelected(false);
        mMyAttentionTv.setSelected(false);
        mMyFansTv.setSelected(true);
        mTabHost.setCurrentTabByTag(TAB_MY_FANS);
        break;
      default:
        break;
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the subject list held by the EmotionManager singleton when this screen is destroyed.
    EmotionManager.getInstance().subjectList.clear();
  }
}
