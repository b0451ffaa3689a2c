/*
 * Shows one square's topics as a pull-to-refresh list that pages in more topics when scrolled to
 * the end. It asks the server for either the essence list or the hot list, depending on which
 * title string the square name matches. loadTopics builds each request from squareId, the stored
 * pageCursor, a list type and a load mode, and its success callback hands the page to
 * appendTopics, which advances the cursor, drops topics already shown by id and redraws the
 * adapter. The isLoading flag, shared by the scroll listener and the callbacks, keeps one paging
 * request at a time and stops paging after a page shorter than twenty topics, while isDestroyed
 * makes late responses return without touching views.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.SquareTopicListRequest;
import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;

import java.util.ArrayList;

public class SquareTopicEssenceOrHotActivity extends ForumBaseActivity {
    private String squareName = "";
    private PullToFreshContainer refreshContainer;
    private ListView listView;
    private TopicSquareAdapter topicAdapter;
    private long squareId;
    private String pageCursor;
    private ArrayList<TopicSquareList.SquareTopic> topics = new ArrayList<>();
    private FrameLayout loadingFooter;
    /**
     * Starts true so scroll events before the first response cannot start another request; it is
     * cleared only by a page of 20 or more topics or by a failure.
     */
    private boolean isLoading = true;
    private TextView emptyInfoView; //无数据时
    private TextView loadingInfoView;
    private TextView loadingTextView;
    private boolean isDestroyed;
    /**
     * 0 for a refresh and 1 for a next-page load, sent to the server as a string.
     */
    private int loadMode;
    /**
     * 2 for the essence list and 1 otherwise, sent to the server as a string.
     */
    private int listType;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_essence_or_hot_topic);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        refreshContainer = (PullToFreshContainer) findViewById(R.id.pull_to_fresh_container);
        emptyInfoView = (TextView) findViewById(R.id.tv_empty_info);
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        // The footer shows paging state and stays hidden until the first scroll-state change.
        loadingFooter = (FrameLayout) LayoutInflater.from(SquareTopicEssenceOrHotActivity.this).inflate(R.layout.topic_detail_loading_view, null);
        loadingFooter.setVisibility(View.GONE);
        loadingInfoView = (TextView) loadingFooter.findViewById(R.id.tv_loading_info);
        loadingTextView = (TextView) loadingFooter.findViewById(R.id.tv_loadingTv);
        listView.addFooterView(loadingFooter);
    }

    @Override
    protected void initEvent() {
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the shown topics and redraws before the request, so the list is empty
                // while the first page reloads.
                topics.clear();
                topicAdapter.notifyDataSetChanged();
                loadTopics(true);
            }

            @Override
            public void onPullReset() {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // An empty list shows the no_comment text and a non-empty one shows no_more
                // without its icon; the info line is hidden while fewer than 20 topics are loaded,
                // for example after a short first page.
                if (topics.size() == 0) {
                    loadingInfoView.setText(R.string.no_comment);
                } else {
                    loadingInfoView.setText(R.string.no_more);
                    loadingInfoView.setCompoundDrawables(null, null, null, null);
                }
                loadingTextView.setVisibility(View.GONE);
                loadingFooter.setVisibility(View.VISIBLE);
                if(topics.size() < 20) {
                    loadingInfoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem + visibleItemCount >= totalItemCount means the last row, counting the footer, is visible, e.g. first 15
                // + 6 visible >= 21 rows. An empty list never pages.
                if (topics.size() > 0 && totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // While a request is running or paging has stopped, reaching the end does
                    // nothing.
                    if (isLoading) {

                    } else {
                        loadTopics(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The matching topic is found by turning its numeric id into a string and comparing it
            // with input_topic_id, and it keeps the returned text, at-info list and image list;
            // only the first match is updated and the adapter is not notified here.
            case 184:
                if(data != null) {
                    String topicId = data.getStringExtra("input_topic_id");
                    for(int i = 0; i < topics.size(); i++) {
                        if((topics.get(i).id + "").equals(topicId)) {
                            topics.get(i).mInput = data.getStringExtra("input_content");
                            topics.get(i).mAtInfoList =  (ArrayList) data.getSerializableExtra("input_at_info_list");
                            topics.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                            break;
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both request callbacks check this flag, so a response that arrives after destruction
        // leaves the views alone.
        isDestroyed = true;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing square_name leaves squareName null, which matches neither title string and
            // so selects list type 1; a missing square_id gives 0.
            squareName = intent.getStringExtra("square_name");
            squareId = intent.getLongExtra("square_id", 0);
        }
        // Needs listView from initViews; the adapter shares the topics list, so changes to it
        // appear after notifyDataSetChanged.
        topicAdapter = new TopicSquareAdapter(this, squareId, topics);
        listView.setAdapter(topicAdapter);
        titleNameView.setText(squareName);
        loadTopics(true);
        if (getResources().getString(R.string.essence_topic_list).equals(squareName)) {
        } else if (getResources().getString(R.string.hot_topic_list).equals(squareName)) {
        }
    }

    protected void loadTopics(final boolean refresh) {
        loadingInfoView.setText(R.string.loading_more);
        isLoading = true;
        // A square named with the essence_topic_list string requests type 2; the hot title or any
        // other name requests type 1.
        if (getResources().getString(R.string.essence_topic_list).equals(squareName)) {
            listType = 2;
        } else {
            listType = 1;
        }
        if (refresh) {
            loadMode = 0;
        } else {
            loadMode = 1;
        }
        // The cursor sent is the one stored by the last appendTopics call.
        new SquareTopicListRequest(squareId, pageCursor, String.valueOf(listType), String.valueOf(loadMode)).enqueueWithCallback(new MJHttpCallback<TopicSquareList>() {
            @Override
            public void onSuccess(TopicSquareList result) {
                if (isDestroyed) {
                    return;
                }
                appendTopics(result, refresh);
                // A page of 20 or more re-enables paging, while a shorter page leaves isLoading
                // true, so scrolling requests no further pages.
                if (result.topic_list.size() >= 20) {
                    isLoading = false;
                }

                // An empty response puts the empty-info view in place of the list, with the
                // hot-list message when the square is the hot list.
                if (result.topic_list.size() == 0) {
                    emptyInfoView.setVisibility(View.VISIBLE);
                    if (getResources().getString(R.string.hot_topic_list).equals(squareName)) {
                        emptyInfoView.setText(getResources().getString(R.string.square_topic_hot_empty_info));
                    }

                    refreshContainer.setVisibility(View.GONE);
                }
                refreshContainer.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e) {
                if (isDestroyed) {
                    return;
                }
                // On failure the empty view replaces the list only when nothing is shown yet;
                // isLoading is cleared, so scrolling to the end retries with the same cursor.
                if (topics.size() == 0) {
                    emptyInfoView.setVisibility(View.VISIBLE);
                    if (getResources().getString(R.string.hot_topic_list).equals(squareName)) {
                        emptyInfoView.setText(getResources().getString(R.string.square_topic_hot_empty_info));
                    }
                    refreshContainer.setVisibility(View.GONE);
                }
                isLoading = false;
                refreshContainer.onRefreshComplete();
            }
        });
    }

    protected void appendTopics(TopicSquareList list, boolean pull) {
        if (list == null) {
            return;
        }

        // The cursor is stored before merging, so the next page request continues after this
        // response.
        pageCursor = list.page_cursor;
        if (pull) {
            topics.clear();
        }
        // Each incoming topic is compared by id with every topic already in the list and skipped
        // on a match. For example, shown ids 1, 2, 3 plus a page of 3, 4 give 1, 2, 3, 4, and
        // repeats inside one page are dropped too because earlier ones are already added.
        for (TopicSquareList.SquareTopic member : list.topic_list) {
            boolean isRepeat = false;
            for (TopicSquareList.SquareTopic lm : topics) {
                if (member.id == lm.id) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                topics.add(member);
            }
        }
        topicAdapter.notifyDataSetChanged();
    }
}
