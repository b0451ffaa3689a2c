/*
 * Shows a square's detail header above a list of the users who joined it, and pulling down reloads
 * both. The header holds the image, name, creation time, post and browse counts and description.
 * The refresh listener clears the members and the cursor and calls loadTopicInfo, whose success
 * callback stores the response, appends its member list, fills the header through bindTopicInfo
 * and ends the refresh. isLoading is set by the listener and cleared by both callbacks so
 * refreshes do not overlap, and isDestroyed stops a late response from binding views.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.SquareDetailJoinListRequest;
import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;

import java.util.ArrayList;

public class TopicDetailActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = TopicDetailActivity.class.getSimpleName();
    private int themeColor;
    private ListView listView;
    private LinearLayout headerView;
    private TextView postNumView;
    private TextView peopleNumView;
    private TextView descriptionView;
    private TextView topicNameView;
    private TextView timeView;
    private ImageView topicImage;
    private long squareId;

    private String pageCursor;
    private TopicInfo topicInfo;
    private boolean isDestroyed;
    /**
     * Set only by the refresh listener and cleared on every callback path, including the destroyed
     * one, so it cannot stay stuck after a response.
     */
    private boolean isLoading;

    private TopicMemberAdapter memberAdapter;
    private ArrayList<TopicInfo.Member> members = new ArrayList<>();
    private PullToFreshContainer pullContainer;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_topic_detail);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        pullContainer = (PullToFreshContainer) findViewById(R.id.pulltofresh);
        // The header takes list position 0, so adapter rows start at position 1.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_topic_detail, null);
        topicImage = (ImageView) headerView.findViewById(R.id.topic_img);
        topicNameView = (TextView) headerView.findViewById(R.id.topic_name);
        timeView = (TextView) headerView.findViewById(R.id.time);
        timeView = (TextView) headerView.findViewById(R.id.time);
        postNumView = (TextView) headerView.findViewById(R.id.post_num);
        peopleNumView = (TextView) headerView.findViewById(R.id.people_num);
        descriptionView = (TextView) headerView.findViewById(R.id.description);
        listView.addHeaderView(headerView);
        memberAdapter = new TopicMemberAdapter(this, members);
        listView.setAdapter(memberAdapter);
    }

    @Override
    protected void initEvent() {
        pullContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onPullReset() {
            }

            @Override
            public void onRefresh() {
                // A pull while a request is running is ignored; otherwise the members and cursor
                // are cleared, so the request starts without a cursor and the appended list holds
                // only the new response's members.
                if (!isLoading) {
                    isLoading = true;
                    members.clear();
                    pageCursor = null;
                    loadTopicInfo();
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            squareId = intent.getLongExtra("square_id", 0);
            Log.e(TAG, "initData: " + squareId);
        }
        titleNameView.setText(R.string.topic_detail);
        themeColor = Color.parseColor("#ff8200");
        // Starts the first load through the refresh listener set in initEvent, which must
        // already be registered.
        pullContainer.startRefreshing();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    private void bindTopicInfo() {
        if (!TextUtils.isEmpty(topicInfo.path)) {
            // Without a path, the image view keeps whatever it showed before.
            loadImage(topicImage, topicInfo.path);
        }

        // create_time is read as milliseconds and shown as year-month-day and hour:minute on a
        // 24-hour clock.
        timeView.setText(DateUtil.formatMillis(topicInfo.create_time, "yyyy-MM-dd HH:mm"));
        topicNameView.setText(topicInfo.name);

        // The counts are put into the post_num and people_num format strings.
        String postNum = String.valueOf(topicInfo.comment_count);
        postNumView.setText(getString(R.string.post_num, TextUtils.isEmpty(postNum) ? "0" : postNum));

        String peopleNum = String.valueOf(topicInfo.browse_count);
        peopleNumView.setText(getString(R.string.people_num, TextUtils.isEmpty(peopleNum) ? "0" : peopleNum));

        descriptionView.setText(topicInfo.content);
    }

    public long getSnsId() {
        return topicInfo != null ? topicInfo.sns_id : -1;
    }

    protected void loadTopicInfo() {
        new SquareDetailJoinListRequest(squareId, pageCursor).enqueueWithCallback(new MJHttpCallback<TopicInfo>() {
            @Override
            public void onSuccess(TopicInfo result) {
                if (isDestroyed) {
                    // isLoading is cleared even here so a later refresh is not blocked.
                    isLoading = false;
                    return;
                }
                topicInfo = result;
                pageCursor = topicInfo.page_cursor;
                // Appends rather than replaces, since the refresh listener has already emptied the
                // list.
                members.addAll(topicInfo.list);
                bindTopicInfo();
                // The adapter is notified on every successful load, including an empty one.
                memberAdapter.notifyDataSetChanged();
                isLoading = false;
                pullContainer.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e) {
                // A failure keeps the shown members and header and only ends the refresh.
                isLoading = false;
                pullContainer.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title back button logs its event before closing the screen.
        if (v.getId() == R.id.iv_title_back) {
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_DETAIL_BACK_CLICK);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The avatar event is logged for every click, including a click on the header.
        EventManager.getInstance().logEvent(EVENT_TAG.THEME_DETAIL_AVATAR_CLICK);
        Log.e(TAG, "onItemClick: " + position);
        if (position > 0) {
            if (members != null) {
                // Position 1 maps to members index 0.
                TopicInfo.Member member = members.get(position - 1);
                if (member != null) {
                    ForumUtil.openHomePage(this, String.valueOf(member.sns_id));
                }
            }
        }

    }
}
