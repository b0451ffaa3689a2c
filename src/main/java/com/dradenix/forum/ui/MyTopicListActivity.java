/*
 * Shows a user's topics and comments as two fragment tabs, UserTopicFragment and
 * MyCommentFragment, using the sns id, other-user id and other-topic flag read from the launch
 * intent. The tags tab_my_topic and tab_my_comment tie together the tab setup, the change listener
 * that moves the label selection and the scroller indicator, and the click handler that switches
 * tabs. Each tab click logs an event whose value is 1 when the viewed snsId is the signed-in
 * user's and 2 otherwise.
 */
package com.dradenix.forum.ui;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.view.ScrollerControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class MyTopicListActivity extends ForumBaseActivity implements View.OnClickListener {

    public static final String SNS_ID = "sns_id";
    public static final String FORUM_ID = "forum_id";
    private TextView topicTab, commentTab;
    public MojiFragmentTabHost mTabHost;
    private ScrollerControl scroller;
    public String mSnsId = "";
    public String mUserId = "";
    public boolean mIsOtherTopic;
    protected boolean isSelf;
    private View topicClickArea, commentClickArea;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_my_topic_list);
        if (getIntent() != null) {
            // getStringExtra returns null for a missing extra, which replaces the empty default; a
            // null mSnsId makes isSelf false.
            mSnsId = getIntent().getStringExtra("sns_id");
            mUserId = getIntent().getStringExtra("other_user_id");
            mIsOtherTopic = getIntent().getBooleanExtra("other_topic", false);
        }
    }

    @Override
    protected void initViews() {
        initTitleViews();
        scroller = (ScrollerControl) findViewById(R.id.tab_scrollercontrol);
        // Two pages, one per tab. The tab change listener sets the indicator position.
        scroller.setNumPages(2);
        topicClickArea = findViewById(R.id.topic_click_area);
        commentClickArea = findViewById(R.id.comment_click_area);
        topicTab = (TextView) findViewById(R.id.tv_my_topic);
        commentTab = (TextView) findViewById(R.id.tv_my_comment);
        mTabHost = (MojiFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.topiclisttabcontent);
        TabHost.TabSpec tab1 = mTabHost.newTabSpec("tab_my_topic").setIndicator("tab_my_topic");
        TabHost.TabSpec tab2 = mTabHost.newTabSpec("tab_my_comment").setIndicator(
                "tab_my_comment");
        mTabHost.addTab(tab1, UserTopicFragment.class, null);
        mTabHost.addTab(tab2, MyCommentFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // The first tab added is the one shown at start, so its label starts selected.
        topicTab.setSelected(true);
        // Computed once here and reused by every later tab-click event.
        isSelf = ForumUtil.getSnsId().equals(mSnsId);
        EventManager.getInstance().logEvent(EVENT_TAG.FORUM_TAB_TOPICRECORD_CLICK, isSelf ? "1" : "2");
    }

    @Override
    protected void initEvent() {
        topicClickArea.setOnClickListener(this);
        commentClickArea.setOnClickListener(this);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("tab_my_topic")) {
                    topicTab.setSelected(true);
                    commentTab.setSelected(false);
                    scroller.setPosition(0);
                } else if (tabId.equals("tab_my_comment")) {
                    topicTab.setSelected(false);
                    commentTab.setSelected(true);
                    // Moves the indicator by half the scroller's width to match two pages; a
                    // 720-pixel-wide scroller puts it at 360.
                    scroller.setPosition((int) (scroller.getWidth() / 2.0f));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Both the label ids and the larger click-area ids are handled, though in this class only
        // the click areas get this listener.
        if (id == R.id.tv_my_topic || id == R.id.topic_click_area) {
            mTabHost.setCurrentTabByTag("tab_my_topic");
            EventManager.getInstance().logEvent(EVENT_TAG.FORUM_TAB_TOPICRECORD_CLICK, isSelf?"1":"2");
        } else if (id == R.id.tv_my_comment || id == R.id.comment_click_area) {
            EventManager.getInstance().logEvent(EVENT_TAG.FORUM_TAB_CMTRECORD_CLICK, isSelf?"1":"2");
            mTabHost.setCurrentTabByTag("tab_my_comment");
        }
    }
}
