/*
 * Shows one circle's posts in four tabs (all, new, essence, hot) that are switched from a
 * drop-down popup opened by tapping the circle name, and offers buttons to write a new post and
 * open a member ranking. The circle's id, name, color, description, icon and city flag come from
 * the launching Intent in initData; id and color are forwarded to NewTopicActivity, and the id
 * also goes to CelebrityActivity and the stay-time event. The popup's views are inflated once in
 * initPopupWindow and reused, so showTopicPopup repaints which item is selected on every show. The
 * arrow beside the name turns up on show and down on dismiss, and setMenuVisiable can disable the
 * popup and remove the arrow.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

/**
 * 帖子列表页，可切换帖子分类、发布新帖
 */
public class TopicListActivity extends ForumBaseActivity {

    //圈ID
    public String mCoterieId = "";
    //圈名字
    public String mCoterieName = "";
    //圈的颜色
    public String mCoterieColor = "";
    //圈的信息
    public String mCoterieDesc = "";
    /**
     * Icon value from the "coterie_icon" extra; within this class it is only stored.
     */
    public String mCoterieIcon = "";
    //用以显示帖子列表的TabHost
    public MojiFragmentTabHost mTabHost;
    //用以显示当前圈名字
    private TextView coterieNameView;
    /**
     * Opens NewTopicActivity for a signed-in user; see onClick.
     */
    private TextView newTopicButton;
    //下拉菜单栏
    private LinearLayout popupView;
    //下拉菜单中显示全部Item
    private LinearLayout allItemLayout;
    /**
     * Icon of the "all" popup item, switched by showTopicPopup between a selector image and the
     * selected image; the new, essence and hot icons below work the same way.
     */
    private ImageView allItemIcon;
    //下拉菜单中显示新帖Item
    private LinearLayout newItemLayout;
    private ImageView newItemIcon;
    //下拉菜单中显示精华Item
    private LinearLayout essenceItemLayout;
    private ImageView essenceItemIcon;
    //下拉菜单中显示热帖Item
    private LinearLayout hotItemLayout;
    private ImageView hotItemIcon;
    //用以显示下拉PopupWindow
    private PopupWindow topicSelectPopup;
    /**
     * Arrow shown while the popup is open, loaded on first use; its bounds are set once when
     * loaded because setCompoundDrawables draws with the drawable's own bounds.
     */
    private Drawable upArrowDrawable;
    /**
     * Arrow shown when the popup is closed or the menu is enabled, loaded on first use by either
     * the dismiss listener or setMenuVisiable.
     */
    private Drawable downArrowDrawable;
    //用以显示新功能介绍布局
    private RelativeLayout userGuideLayout;
    /**
     * Image inside the guide overlay; showUserGuideView gives it top padding equal to the status
     * bar height on devices that need it.
     */
    private ImageView userGuideImage;

    /**
     * Wall-clock time of the latest onResume, used by onPause to compute how long the page was
     * visible.
     */
    private long resumeTimeMillis;
    /**
     * When false, tapping the circle name does nothing and the arrow is removed; it starts true so
     * the popup works before setMenuVisiable is ever called.
     */
    private boolean menuVisible = true;

    /**
     * Preference store read by showUserGuideView; obtained in setupContent, so it is null until
     * that runs.
     */
    private ForumPrefer forumPrefer;

    /**
     * Set from the "city_topic" extra, false when the extra is absent; not read within this class.
     */
    public boolean mIsCityTopic;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_topic_list);
        forumPrefer = ForumPrefer.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Milliseconds since the latest onResume; e.g. resumed at 10000 and paused at 25500 gives
        // 15500, logged against the circle id before the superclass pause.
        long staytime = System.currentTimeMillis() - resumeTimeMillis;
        EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_FORUM_STAY_TIME, mCoterieId, staytime);
        super.onPause();
    }

    @Override
    protected void initViews() {
        initTitleViews();
        initPopupWindow();
        coterieNameView = (TextView) findViewById(R.id.tv_coterie_name);
        newTopicButton = (TextView) findViewById(R.id.tv_new_topic);
        mTabHost = (MojiFragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed in the topiclisttabcontent container through the support
        // fragment manager; setup must come before any addTab.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.topiclisttabcontent);
        // Tags double as indicator labels; onClick and showTopicPopup compare against these exact
        // strings, so renaming one needs matching changes there.
        TabHost.TabSpec all = mTabHost.newTabSpec("tab_all").setIndicator("tab_all");
        TabHost.TabSpec new_topics = mTabHost.newTabSpec("tab_new").setIndicator("tab_new");
        TabHost.TabSpec hot_topics = mTabHost.newTabSpec("tab_hot").setIndicator("tab_hot");
        TabHost.TabSpec jinghua = mTabHost.newTabSpec("tab_essence").setIndicator("tab_essence");

        // Each tab is bound to a fragment class with no arguments, added in the order all, new,
        // essence, hot.
        mTabHost.addTab(all, TopicVoteBannerFragment.class, null);
        mTabHost.addTab(new_topics, CityTopicFragment.class, null);
        mTabHost.addTab(jinghua, CityTopicListFragment.class, null);
        mTabHost.addTab(hot_topics, HotTopicListFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);

        userGuideLayout = (RelativeLayout) findViewById(R.id.rl_coterie_user_guide);
        userGuideImage = (ImageView) findViewById(R.id.iv_user_guide_image);

        // The ranking button is wired here rather than in initEvent; its click logs an event and
        // opens CelebrityActivity.
        findViewById(R.id.iv_celebraty).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        // Uses views found in initViews, so it must run after it; the popup item listeners are set
        // in initPopupWindow instead.
        coterieNameView.setOnClickListener(this);
        newTopicButton.setOnClickListener(this);
        userGuideLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null for a missing key, so any absent extra replaces the ""
        // default with null.
        if (null != getIntent()) {
            mCoterieId = getIntent().getStringExtra("coterie_id");
            mCoterieName = getIntent().getStringExtra("coterie_name");
            mCoterieColor = getIntent().getStringExtra("coterie_color");
            mCoterieDesc = getIntent().getStringExtra("coterie_desc");
            mCoterieIcon = getIntent().getStringExtra("coterie_icon");
            mIsCityTopic = getIntent().getBooleanExtra("city_topic", false);
            // Uses coterieNameView, so initViews must have run before initData.
            coterieNameView.setText(mCoterieName);
        }
    }

    @Override
    public void onClick(View view) {
        // Base class handling runs first; the branches below then dispatch on the clicked view's
        // id.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_new_topic) {  //新建帖子
            // Only a signed-in user gets the editor, which receives the circle id and color;
            // otherwise ForumUtil.snsLogout is called with this activity.
            if (ForumUtil.isSnsLogin()) {
                Intent myIntent = new Intent(this, NewTopicActivity.class);
                myIntent.putExtra("coterie_id", mCoterieId);
                myIntent.putExtra("coterie_color", mCoterieColor);
                startActivity(myIntent);
            } else {
                ForumUtil.snsLogout(this);
            }
        } else if (id == R.id.tv_coterie_name) {  //点击弹出下拉框提供帖子分类
            showTopicPopup();
        } else if (id == R.id.ll_all_item) {
            // Event labels are "1" all, "2" new, "3" essence and "4" hot regardless of branch
            // order; each item switches the tab by tag and closes the popup if it is showing.
            EventManager.getInstance().logEvent(EVENT_TAG.TAB_ALL_CLICK, "1");
            mTabHost.setCurrentTabByTag("tab_all");
            if (null != topicSelectPopup && topicSelectPopup.isShowing()) {
                topicSelectPopup.dismiss();
            }
        } else if (id == R.id.ll_new_item) {
            EventManager.getInstance().logEvent(EVENT_TAG.TAB_ALL_CLICK, "2");
            mTabHost.setCurrentTabByTag("tab_new");
            if (null != topicSelectPopup && topicSelectPopup.isShowing()) {
                topicSelectPopup.dismiss();
            }
        } else if (id == R.id.ll_hot_item) {
            EventManager.getInstance().logEvent(EVENT_TAG.TAB_ALL_CLICK, "4");
            mTabHost.setCurrentTabByTag("tab_hot");
            if (null != topicSelectPopup && topicSelectPopup.isShowing()) {
                topicSelectPopup.dismiss();
            }
        } else if (id == R.id.ll_essence_item) {
            EventManager.getInstance().logEvent(EVENT_TAG.TAB_ALL_CLICK, "3");
            mTabHost.setCurrentTabByTag("tab_essence");
            if (null != topicSelectPopup && topicSelectPopup.isShowing()) {
                topicSelectPopup.dismiss();
            }
        } else if (id == R.id.rl_coterie_user_guide) {
            // Tapping anywhere on the guide overlay hides it.
            userGuideLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_celebraty) {
            EventManager.getInstance().logEvent(EVENT_TAG.PLATE_RANKING_MEMBER_CLICK);
            CelebrityActivity.startMe(this, mCoterieId);
        }
    }

    /**
     * 弹出实现分类的下拉框
     */
    private void showTopicPopup() {
        // Does nothing while the menu is disabled through setMenuVisiable.
        if (menuVisible) {
            if (upArrowDrawable == null) {
                upArrowDrawable = getResources().getDrawable(R.drawable.coterie_name_more_icon_up);
                upArrowDrawable.setBounds(0, 0, upArrowDrawable.getIntrinsicWidth(), upArrowDrawable.getIntrinsicHeight());
            }
            coterieNameView.setCompoundDrawables(null, null, upArrowDrawable, null);

            // The popup views are reused between shows, so all four items are reset to their
            // normal images and backgrounds before the current tab's item is marked selected; an
            // unknown tag leaves none marked.
            allItemIcon.setImageResource(R.drawable.all_topic_tab_selector);
            newItemIcon.setImageResource(R.drawable.new_topic_tab_selector);
            essenceItemIcon.setImageResource(R.drawable.essence_topic_tab_selector);
            hotItemIcon.setImageResource(R.drawable.hot_topic_tab_selector);
            allItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
            newItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
            essenceItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
            hotItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_selector);
            if (mTabHost.getCurrentTabTag().equals("tab_all")) {
                allItemIcon.setImageResource(R.drawable.all_topic_tab_select);
                allItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
            } else if (mTabHost.getCurrentTabTag().equals("tab_new")) {
                newItemIcon.setImageResource(R.drawable.new_topic_tab_select);
                newItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
            } else if (mTabHost.getCurrentTabTag().equals("tab_hot")) {
                hotItemIcon.setImageResource(R.drawable.hot_topic_tab_select);
                hotItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
            } else if (mTabHost.getCurrentTabTag().equals("tab_essence")) {
                essenceItemIcon.setImageResource(R.drawable.essence_topic_tab_select);
                essenceItemLayout.setBackgroundResource(R.drawable.topic_list_select_popupwindow_item_bg);
            }

            // The x offset moves the popup left by half of 177 dp minus half the name view's
            // width, and y lifts it by 10 dp; e.g. density 2 and a 100 px wide view give x = -(177
            // - 50) = -127 px and y = -20 px.
            topicSelectPopup.showAsDropDown(coterieNameView, -((int) (ResourceUtil.getDensity() * 177 / 2) - coterieNameView.getWidth() / 2), (int) (-10 * ResourceUtil.getDensity()));
        }
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow() {
        // Inflated without a parent, once per activity; the item views found here are the ones
        // showTopicPopup repaints.
        popupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.topic_list_select_popupwindow, null);

        allItemLayout = (LinearLayout) popupView.findViewById(R.id.ll_all_item);
        allItemIcon = (ImageView) popupView.findViewById(R.id.iv_all_item);

        newItemLayout = (LinearLayout) popupView.findViewById(R.id.ll_new_item);
        newItemIcon = (ImageView) popupView.findViewById(R.id.iv_new_item);

        essenceItemLayout = (LinearLayout) popupView.findViewById(R.id.ll_essence_item);
        essenceItemIcon = (ImageView) popupView.findViewById(R.id.iv_essence_item);

        hotItemLayout = (LinearLayout) popupView.findViewById(R.id.ll_hot_item);
        hotItemIcon = (ImageView) popupView.findViewById(R.id.iv_hot_item);

        // Clicks on the four items go to this activity's onClick, which switches tabs by the
        // item's id.
        allItemLayout.setOnClickListener(this);
        newItemLayout.setOnClickListener(this);
        essenceItemLayout.setOnClickListener(this);
        hotItemLayout.setOnClickListener(this);

        // Width wraps content and height is fixed at 193 dp, e.g. 579 px at density 3; the last
        // argument makes the popup focusable.
        topicSelectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (ResourceUtil.getDensity() * 193), true);
        // A transparent background is set together with outside touchability so that touches
        // outside the popup dismiss it.
        topicSelectPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        topicSelectPopup.setOutsideTouchable(true);
        topicSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal, whether from an item click or an outside touch, restores the down
                // arrow, loading it on first use.
                if (downArrowDrawable == null) {
                    downArrowDrawable = getResources().getDrawable(R.drawable.coterie_name_more_icon_down);
                    downArrowDrawable.setBounds(0, 0, downArrowDrawable.getIntrinsicWidth(), downArrowDrawable.getIntrinsicHeight());
                }
                coterieNameView.setCompoundDrawables(null, null, downArrowDrawable, null);
            }
        });
    }

    /**
     * True shows the down arrow and lets showTopicPopup open; false removes the arrow and blocks
     * the popup. Uses coterieNameView, so initViews must have run.
     */
    public void setMenuVisiable(boolean flag) {
        menuVisible = flag;
        if (menuVisible) {
            if (downArrowDrawable == null) {
                downArrowDrawable = getResources().getDrawable(R.drawable.coterie_name_more_icon_down);
                downArrowDrawable.setBounds(0, 0, downArrowDrawable.getIntrinsicWidth(), downArrowDrawable.getIntrinsicHeight());
            }
            coterieNameView.setCompoundDrawables(null, null, downArrowDrawable, null);
        } else {
            coterieNameView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void showUserGuideView() {
        // The overlay appears only when the preference reports an update, and markCoterieGuideRead
        // is called before it is shown.
        if (forumPrefer.isCoterieGuideUpdated()) {
            forumPrefer.markCoterieGuideRead();
            if (DeviceUtil.isNeedStatusBarPadding()) {
                // Pads the image down by the status bar height only where DeviceUtil reports
                // padding is needed.
                userGuideImage.setPadding(0, DeviceUtil.getStatusBarHeight(), 0, 0);
            }
            userGuideLayout.setVisibility(View.VISIBLE);
            userGuideImage.setImageResource(R.drawable.root_new_topic_user_guide);
        }
    }
}
