/*
 * Shows a paged list of forum topics for one topic type in a list view with a loading footer, and
 * fetches the next page when the user scrolls to the end. onCreateView reads the type that
 * newInstance put in the arguments, wires the adapter, the footer and a scroll listener, then
 * starts a fresh load. loadTopics serves both refresh and load-more, guarded by the loading and
 * noMoreContent flags and a request sequence number so that only the newest response is applied.
 * The refresh listener is told when a fresh load ends, whether it returns topics, returns nothing
 * or fails. Adapter callbacks route taps, long presses and deletions back here.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseFragment;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.view.InListListView;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.ForumTopicListRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment2 extends ForumBaseFragment
        implements TopicListAdapter.OnTopicActionListener, TopicMenuHelper.TopicActionListener {
    private final static String TAG = TopicListFragment2.class.getSimpleName();
    /**
     * The adapter is built over this list, and onDeleteSuccessListener removes entries from it
     * before notifying the adapter.
     */
    protected ArrayList<TopicList.Topic> topics = new ArrayList<>();
    protected FragmentActivity activity;
    protected TopicListAdapter adapter;
    protected GridViewWithHeaderAndFooter gridView;
    protected InListListView listView;
    private boolean loading = false;
    public TopicRefreshListener listener;
    /**
     * Read from the "topic_type" argument, with 3 when it is absent; it selects the request, the
     * analytics extra and the value reported to the listener.
     */
    private int topicType;
    /**
     * Next page to request, starting at 1; a fresh load resets it, and it advances only after a
     * response with at least one topic.
     */
    private int page = 1;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Set once a response has a null or empty topic list, which stops scroll-triggered loads; only
     * a fresh load with a non-null list clears it.
     */
    private boolean noMoreContent;
    /**
     * Incremented by every load and captured by its callbacks, which drop their result when a
     * newer load has started since.
     */
    private int requestSeq;

    /**
     * The position is stored as "topic_type" in the arguments, while the listener is kept in a
     * field on the instance.
     */
    public static TopicListFragment2 newInstance(int position, TopicRefreshListener listener) {
        TopicListFragment2 fragment = new TopicListFragment2();
        fragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("topic_type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        Bundle bundle = getArguments();
        topicType = bundle.getInt("topic_type", 3);
        View view;
        view = inflater.inflate(R.layout.fragment_item_list, container,
                false);
        adapter = new TopicListAdapter(activity, topics);
        listView = (InListListView) view.findViewById(R.id.list);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        footerView = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.bottom_loading_more, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_loading_info);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.pb_loading_info);

        // The footer is added before setAdapter, which older ListView versions require before they
        // will show footers.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Returning false never consumes the touch, so the list keeps its own scrolling and click
        // handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        Log.d("qxdev", "onCreateView:" + topicType);
        //加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The count includes the footer, so the check fires as the footer comes into view;
                // for example 7 + 5 >= 12 with 12 rows triggers a load.
                if (totalItemCount != 0) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) { //滑到底部
                        // No new request while one is in flight or after the end of the list has
                        // been reached.
                        if (!loading && !noMoreContent) {
                            Log.d("qxd", "onScroll: ");
                            loadTopics(false);
                        }
                    }
                }
            }
        });
        adapter.setListener(this);
        // Every view creation starts again from page 1.
        loadTopics(true);
        return view;
    }

    private void showFooterLoading() {
        footerView.setVisibility(View.VISIBLE);
        footerText.setText(R.string.loading_more);
        footerProgress.setVisibility(View.VISIBLE);
    }

    private void showFooterMessage(int id) {
        footerView.setVisibility(View.VISIBLE);
        footerText.setText(id);
        footerProgress.setVisibility(View.GONE);
    }

    /**
     * Starts a request for the current page; with fresh set the page is first reset to 1. The
     * footer shows the loading state until a response replaces it with a message.
     */
    private void loadTopics(final boolean fresh) {
        // This flag keeps only one request in flight. Both callbacks clear it, except for the
        // early return on a destroyed fragment, which leaves it set. Responses to an older
        // request are ignored, and the newer request clears it.
        loading = true;
        final int seq = ++requestSeq;
        if (fresh) {
            page = 1;
        }
        showFooterLoading();

        JSONObject jsonObject = null;
        try {
            // The page sent with the analytics event is capped at 3: page 2 logs 2, page 5 logs 3.
            int tempPage = (page < 3) ? page : 3;
            jsonObject = new JSONObject();
            jsonObject.put("property1", tempPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String topicTypeExtra;
        // Types 3, 4 and 5 are logged as their own digit and any other type as "0".
        switch (topicType) {
            case 3:
                topicTypeExtra = "3";
                break;
            case 4:
                topicTypeExtra = "4";
                break;
            case 5:
                topicTypeExtra = "5";
                break;
            default:
                topicTypeExtra = "0";
        }
        if (jsonObject != null) {
            EventManager.getInstance().logEvent(EVENT_TAG.REFRESH_SLIDE, topicTypeExtra, jsonObject);
        }
        new ForumTopicListRequest(page,
                4,
                String.valueOf(ForumUtil.getCurrentCityId()),
                topicType).enqueueWithCallback(new MJHttpCallback<TopicList>() {
            @Override
            public void onSuccess(TopicList resp) {
                // destroyed comes from the base class; a result is dropped once the fragment is
                // destroyed or a newer request has started.
                if (destroyed || seq != requestSeq) {
                    return;
                }
                // With no response the list and page stay unchanged, but the listener is still
                // told so its refresh state can end.
                if (resp == null) {
                    if (fresh && null != listener) {
                        listener.onRefreshed(topicType);
                    }
                    loading = false;
                    return;
                }
                if (resp.topic_list != null) {
                    // A fresh load that returns a list clears the end marker before the new items
                    // are applied.
                    if (fresh) {
                        noMoreContent = false;
                    }
                    // The fresh flag is forwarded to the adapter together with the new page.
                    adapter.setItems(resp.topic_list, fresh);
                    // An empty page marks the end and leaves page unchanged, so no further page is
                    // requested until a refresh; for example an empty page 3 keeps page at 3.
                    if (resp.topic_list.size() == 0) {
                        showFooterMessage(R.string.forum_more_content);
                        noMoreContent = true;
                    } else {
                        page++;
                    }
                } else {
                    showFooterMessage(R.string.forum_more_content);
                    noMoreContent = true;
                }
                if (fresh && null != listener) {
                    listener.onRefreshed(topicType);
                }
                loading = false;
            }

            @Override
            public void onFailed(Exception e) {
                // A failure from a superseded request is ignored; page and noMoreContent stay as
                // they were, so the next scroll to the bottom asks for the same page again.
                if (seq != requestSeq) {
                    return;
                }
                if (fresh && null != listener) {
                    listener.onRefreshed(topicType);
                }
                loading = false;
                ToastUtils.showShortToastRes(R.string.network_exception);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void setListener(TopicRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a fresh load from page 1; completion is reported through the listener field.
     */
    protected void refresh(TopicRefreshListener listener) {
        loadTopics(true);
    }

    /**
     * onRefreshed receives the fragment's topic type.
     */
    interface TopicRefreshListener {
        void onRefreshed(int position);
    }

    /**
     * Position 3 returns the grid field and every other position the list view; ForumScrollView
     * passes the pager's current index.
     */
    public AbsListView getListView(int position) {
        if (position == 3) {
            return gridView;
        } else {
            return listView;
        }
    }

    @Override
    public void onFaceClick(TopicList.Topic topic) {

    }

    @Override
    public boolean shouldHideImages(TopicList.Topic topic) {
        return false;
    }

    @Override
    public void onTopicTagClick(TopicList.Topic topic) {
        Log.e(TAG, "onTagClickListener:" + topic.tag_name);
    }

    @Override
    public void onTopicLongClick(TopicList.Topic topic) {
        TopicMenuHelper.showTopicMenu(activity, topic, false, this);
    }

    /**
     * listview滑到顶
     */
    public boolean isAtTop() {
        boolean isAtTop = false;
        if (listView != null) {
            View firstView = listView.getChildAt(0);
            if (listView.getFirstVisiblePosition() == 0 && firstView != null && firstView.getTop() >= 0) {
                isAtTop = true;
            }
        }
        return isAtTop;
    }

    @Override
    public void onDeleteSuccessListener(String topicId) {
        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).id.equals(topicId)) {
                    topics.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopicClick(TopicList.Topic topic, int position) {
        boolean topicList = true;
        TopicActivity.startMe(activity, topic, topicList);
    }

    @Override
    public void onReply() {

    }
}
