/*
 * Shows one forum's topics as a paged list alongside a separate hot-topic list, with the forum id
 * taken from the launching intent. The first onResume starts a pull-to-refresh, whose listener
 * calls loadTopics(true); scrolling to the bottom calls loadTopics(false) for the next page.
 * loadTopics and the scroll listener share the loading, noMoreData and page fields, so only one
 * request is in flight and paging stops after an empty page. Results are merged into topics and
 * hotTopics, which the adapter reads directly, and then the adapter is notified. Opening a topic
 * starts a detail screen whose returned draft input is copied back onto the matching topic
 * objects.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.ForumTopicListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.mqn.entity.TopicList.Topic;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CityTopicActivity extends ForumBaseActivity implements View.OnClickListener, TopicMenuHelper.TopicActionListener {

    private TextView newTopicView;// 发新贴
    private ListView topicListView;
    private TopicImageAdapter adapter;
    /**
     * The adapter holds this list and hotTopics by reference, so both are changed in place with
     * clear and addAll and never reassigned.
     */
    private List<Topic> topics = new ArrayList<Topic>();// 现实listview的数据
    private List<Topic> hotTopics = new ArrayList<Topic>();// 现实listview的数据
    /**
     * loading is true from the start of a request until its callback; noMoreData is set by an
     * empty or missing page and cleared only by a successful refresh.
     */
    private boolean loading, noMoreData;// 是否请求水贴，是否还有更多水贴
    private PullToFreshContainer refreshLayout;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Epoch milliseconds; topics created before it are reported to the adapter as hidden. It stays
     * 0 if parsing fails, and then no topic is hidden.
     */
    protected long cutoffTime;
    /**
     * Set in onDestroy and checked by the request callbacks, which can arrive after the screen is
     * gone.
     */
    private boolean destroyed;
    private boolean firstResume = true;
    /**
     * Next page number to request: reset to 1 on refresh and advanced only after a page that
     * returned topics.
     */
    private int page = 1;

    private String forumId;
    /**
     * Coterie list from the intent, passed on when posting a new topic; onClick checks it for null
     * and for emptiness.
     */
    public ArrayList<Coterie> list = new ArrayList<Coterie>();

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_city_topic);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        titleNameView.setText(R.string.city_topic);
        View titleBarView = LayoutInflater.from(this).inflate(R.layout.menu_new_topic, null);
        newTopicView = (TextView) titleBarView.findViewById(R.id.tv_new_topic);
        newTopicView.setOnClickListener(this);
        addTitleBarView(titleBarView);

        topicListView = (ListView) findViewById(R.id.hot_topic_listview);
        topicListView.setDivider(null);
        topicListView.setDividerHeight(0);
        topicListView.setSelector(R.color.transparent);
        refreshLayout = (PullToFreshContainer) findViewById(R.id.pulltofresh);
        // The footer starts hidden with its spinner off and a fixed message; it becomes visible
        // only after a page returns topics.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_loading_more, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_loading_info);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading_info);
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.return_to_root_forum_for_more_content);

        footerView.setVisibility(View.GONE);
        topicListView.addFooterView(footerView);
        // The adapter gets the same list instances that loadTopics fills.
        adapter = new TopicImageAdapter(topics, hotTopics, this);
        topicListView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        adapter.setListener(new TopicListAdapter2.TopicActionListener() {
            @Override
            public void onTagClick(Topic currentTopic) {
                Intent tagIntent = new Intent(CityTopicActivity.this, SingleTagTopicListActivity.class);
                tagIntent.putExtra("tag_id", currentTopic.tag_id);
                tagIntent.putExtra("tag_name", currentTopic.tag_name);
                tagIntent.putExtra("coterie_id", currentTopic.coterie_id);
                CityTopicActivity.this.startActivity(tagIntent);
            }

            @Override
            public void onItemLongClick(Topic currentTopic) {
                TopicMenuHelper.showTopicMenu(CityTopicActivity.this, currentTopic, false, CityTopicActivity.this);
            }

            @Override
            public void onItemClick(Topic currentTopic, int pos) {
                Intent intent = new Intent(CityTopicActivity.this, TopicActivity.class);
                intent.putExtra("topic_id", currentTopic.id);
                intent.putExtra("input_content", currentTopic.mInput);
                intent.putExtra("input_at_info_list", currentTopic.mAtInfoList);
                intent.putExtra("input_image_list", currentTopic.mImageList);
                // Request code 184 is matched in onActivityResult to copy the returned draft input
                // back onto this topic.
                startActivityForResult(intent, 184);
            }

            @Override
            public void onFaceClick(Topic currentTopic) {
                ForumUtil.openHomePage(CityTopicActivity.this, currentTopic.sns_id);
            }

            @Override
            public boolean isTopicHidden(Topic currentTopic) {
                // create_time is compared directly with cutoffTime, which holds milliseconds from
                // Date.getTime.
                return currentTopic.create_time < cutoffTime;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }

            @Override
            public void onPullReset() {

            }
        });

        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // totalItemCount counts the footer, so with no topics the footer alone would look
                // like the bottom; the size check keeps this listener from loading before the
                // first refresh has filled the list.
                if (topics.size() > 0 && totalItemCount != 0) {
                    // 是否显示加载更多
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // 处于底部
                        if (!loading && !noMoreData) {
                            // loadTopics checks loading as well; noMoreData stops requests past
                            // the last page.
                            loadTopics(false);
                        }
                    }
                }
            }
        });

    }

    /**
     * 加载水贴
     */
    private void loadTopics(final boolean isRefresh) {
        // 如果正在刷新，则不执行，防止一次上拉刷新，不停的很多请求
        if (loading) {
            return;
        }
        // Set before the request so scroll events during the request cannot start a second one.
        loading = true;
        if (isRefresh) {
            // A refresh restarts at page 1, but the lists are cleared only on success, so old
            // topics stay visible if the refresh fails.
            page = 1;
        }
        new ForumTopicListRequest(page, 4, forumId, 2).enqueueWithCallback(new MJHttpCallback<TopicList>() {
            @Override
            public void onSuccess(TopicList response) {
                // Skips all view and list updates once the activity has been destroyed.
                if (!destroyed) {
                    if (response != null) {
                        if (response.topic_list != null) {
                            if (isRefresh) {
                                noMoreData = false;
                                topics.clear();
                                hotTopics.clear();
                            }
                            // Each incoming topic is kept only if no topic already in the list has
                            // an equal id; for example, with ids [a, b] held and [b, c] received,
                            // only c is appended. Incoming items are compared with the held list
                            // only, not with each other.
                            List<Topic> tmpList = new ArrayList<>();
                            for (int i = 0; i < response.topic_list.size(); i++) {
                                boolean existFlag = false;
                                for (int j = 0; j < topics.size(); j++) {
                                    if (response.topic_list.get(i).id.equals(topics.get(j).id)) {
                                        existFlag = true;
                                        break;
                                    }
                                }
                                if (!existFlag) {
                                    tmpList.add(response.topic_list.get(i));
                                }
                            }
                            topics.addAll(tmpList);
                            // tmpList is reused for the hot list, so it must be emptied first.
                            tmpList.clear();
                            for (int i = 0; i < response.hot_list.size(); i++) {
                                boolean existFlag = false;
                                for (int j = 0; j < hotTopics.size(); j++) {
                                    if (response.hot_list.get(i).id.equals(hotTopics.get(j).id)) {
                                        existFlag = true;
                                        break;
                                    }
                                }
                                if (!existFlag) {
                                    tmpList.add(response.hot_list.get(i));
                                }
                            }
                            hotTopics.addAll(tmpList);
                            // An empty page ends paging and leaves page unchanged.
                            if (response.topic_list.size() == 0) {
                                footerView.setVisibility(View.INVISIBLE);
                                noMoreData = true;
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                                // For example, a refresh requests page 1; on success page becomes
                                // 2, and the next scroll to the bottom requests page 2.
                                page++;// 请求成功，那么page++,保存current为正在请求page
                            }
                        } else {
                            footerView.setVisibility(View.INVISIBLE);
                            noMoreData = true;
                        }
                    }
                    // Only refresh requests started the refresh animation, so only they end it.
                    if (isRefresh) {
                        refreshLayout.onRefreshComplete();
                    }
                    // Reached even when response is null, so loading is always released on
                    // success.
                    loading = false;
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailed(Exception e) {
                // page is unchanged here, so the next scroll to the bottom asks for the same page
                // again.
                if (!destroyed) {
                    if (isRefresh) {
                        refreshLayout.onRefreshComplete();
                    }
                    loading = false;
                }
            }

        });
    }

    @Override
    protected void initData() {

        // The try block exists only for the ParseException from the cutoff date.
        try {
            String topicTitle = getIntent().getStringExtra("city_topic_title");
            boolean fromLocation = getIntent().getBooleanExtra("city_topic_from_location", false);
            // When opened from location, the new-topic button is hidden.
            if (fromLocation) {
                newTopicView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(topicTitle)) {
                titleNameView.setText(topicTitle);
            }
            forumId = getIntent().getStringExtra("forum_id");
            list = getIntent().getParcelableArrayListExtra("coterie_list");
            // SimpleDateFormat uses the device's default time zone, so the resulting instant
            // depends on that setting.
            cutoffTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2015/04/23 11:00").getTime();
        } catch (ParseException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume开始刷新一次(且仅第一次刷新)
        if (firstResume) {
            // The scroll listener ignores an empty list, so the first page can only arrive through
            // the refresh listener's onRefresh.
            refreshLayout.startRefreshing();
            firstResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK carry draft input to copy back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 184:
                    String inputTopicId = data.getStringExtra("input_topic_id");
                    // Both lists are searched because the same topic id can be in both; in each
                    // list only the first match is updated, and the next onItemClick sends these
                    // fields back to the detail screen.
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).id.equals(inputTopicId)) {
                            topics.get(i).mInput = data.getStringExtra("input_content");
                            topics.get(i).mAtInfoList =
                                    (ArrayList) data.getSerializableExtra("input_at_info_list");
                            topics.get(i).mImageList =
                                    (ArrayList) data.getSerializableExtra("input_image_list");
                            break;
                        }
                    }
                    for (int i = 0; i < hotTopics.size(); i++) {
                        if (hotTopics.get(i).id.equals(inputTopicId)) {
                            hotTopics.get(i).mInput = data.getStringExtra("input_content");
                            hotTopics.get(i).mAtInfoList =
                                    (ArrayList) data.getSerializableExtra("input_at_info_list");
                            hotTopics.get(i).mImageList =
                                    (ArrayList) data.getSerializableExtra("input_image_list");
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; this method then handles only the new-topic button.
        super.onClick(view);
        int vId = view.getId();
        if (vId == R.id.tv_new_topic) {
            // A user who is not logged in is sent through snsLogout; a logged-in user goes to
            // coterie selection only when the coterie list is non-empty.
            if (ForumUtil.isSnsLogin()) {
                if (list != null) {
                    if (list.size() > 0) {
                        Intent intent = new Intent(CityTopicActivity.this, NewTopicSelectCoterieActivity.class);
                        intent.putExtra("coterie_list", list);
                        startActivity(intent);
                    }
                }
            } else {
                ForumUtil.snsLogout(CityTopicActivity.this);
            }
        }
    }

    @Override
    public void onDeleteSuccessListener(String topicId) {

    }

    @Override
    public void onReply() {

    }
}
