/*
 * Shows a paged feed of friends' dynamics in a RecyclerView, with pull-to-refresh, paging when the
 * list is scrolled to its end, and a retry button on the status layout. Each page of 20 is fetched
 * with FriendDynamicListRequest. handleDynamicList then filters the type 1 entries, and if entries
 * of types 82 or 83 remain, mergeTopicInfo fetches their topic details in one batch request and
 * swaps them in before the adapter gets the page. The listeners and both request callbacks share
 * page, isEnd, isLoading, hasFewItems and lastPosition. onActivityResult passes results from other
 * screens to the adapter, and onDestroy logs a count and unregisters the adapter.
 */
package com.dradenix.mjliewview.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.FriendDynamicListRequest;
import com.dradenix.http.ugc.TopicBatchListRequest;
import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.http.ugc.bean.TopicListResp;
import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.FriendDynamicsAdapter;
import com.dradenix.mjliewview.friend.ActionEvent;
import com.dradenix.mjliewview.friend.ItemDividerDecoration;
import com.dradenix.mjliewview.friend.LoadingViewHolder;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class DynamicFragment extends BaseLiveViewFragment {
    private Context context;
    private PullToFreshContainer refreshContainer;
    private RecyclerView recyclerView;
    private FriendDynamicsAdapter adapter;
    /**
     * Keeps the scroll listener and retry button from starting overlapping requests; it is cleared
     * in the list request's callbacks, or in the topic request's callbacks when a merge is needed.
     */
    private boolean isLoading;
    /**
     * Page number for the next request, starting at 1. It advances only after a page is handed to
     * the adapter, and refresh resets it, so its value of 1 also tells showEmptyOrError that
     * nothing is on screen yet.
     */
    private int page = 1;
    /**
     * Set when a response carries no dynamics; it stops scroll paging and switches the footer to
     * no-more until a refresh clears it.
     */
    private boolean isEnd = false;
    /**
     * Set when a response's fcount lies between 0 and 5 inclusive; it only gates the event posted
     * when the list is scrolled back to the top.
     */
    private boolean hasFewItems = false;
    /**
     * First visible position from the previous scroll callback. Because it starts at -1, the first
     * time position 0 is seen it counts as a change.
     */
    private int lastPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        this.context = getActivity();
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    protected void loadData() {

    }

    private void initViews(View view) {
        refreshContainer = (PullToFreshContainer) view.findViewById(R.id.pulltofresh);
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        // The loading status stays until the first list request returns; success switches to the
        // content view, and failure goes through showEmptyOrError.
        statusLayout.showLoading();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FriendDynamicsAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDividerDecoration(CommonUtils.getContext(), R.drawable.recyler_divider));
    }

    private void setListeners() {
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Without a network the request is not sent: the refresh indicator is stopped, and
                // the user sees the error status on page 1 or a toast on later pages.
                if (!DeviceUtil.isNetworkAvailable()) {
                    ToastUtils.showShortToastRes(R.string.network_exception);
                    stopRefreshDelayed(refreshContainer);
                    showEmptyOrError();
                    return;
                }
                // Refresh starts again from page 1 and clears isEnd so that scroll paging works
                // again.
                isEnd = false;
                page = 1;
                loadData(false);
            }

            @Override
            public void onPullReset() {

            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is ignored while a list or topic request is still pending.
                if (!isLoading) {
                    isLoading = true;
                    loadData(false);
                }
            }
        });
        // The first page is requested as soon as the refresh and retry listeners are attached.
        loadData(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                LinearLayoutManager mTopicManager = (LinearLayoutManager) v.getLayoutManager();
                int topPosition = mTopicManager.findFirstVisibleItemPosition();
                // The next page is requested when the last item becomes visible; with 21 items,
                // for example, that is when position 20 shows. Setting isLoading first makes later
                // scroll events skip until a callback clears it.
                if (mTopicManager.findLastVisibleItemPosition() == mTopicManager.getItemCount() - 1 && !isLoading && !isEnd) {
                    isLoading = true;
                    loadData(false);
                }
                if (isEnd) {
                    adapter.setLoadingProgress(LoadingViewHolder.STATE_NO_MORE);
                }
                //判断再次滑动后第一个position为0
                if (topPosition == 0 && topPosition != lastPosition && page != 1 && hasFewItems) {
                    // Fires only on the change to position 0, because lastPosition must differ,
                    // after at least one page has been loaded (page != 1), and only when fcount
                    // was small.
                    EventBus.getDefault().post(new ActionEvent(null, 4));
                }
                lastPosition = topPosition;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    /**
     * isUpload is passed to the request unchanged; every call in this class passes false. The
     * footer shows loading before the current page is requested.
     */
    private void loadData(final boolean isUpload) {
        adapter.setLoadingProgress(LoadingViewHolder.STATE_LOADING);
        new FriendDynamicListRequest(page, 20, isUpload).enqueueWithCallback(new MJHttpCallback<DynamicListResp>() {
            @Override
            public void onSuccess(DynamicListResp dynamicListResp) {
                // The content view is shown on any successful response, even one whose OK() check
                // fails.
                statusLayout.showContentView();
                isLoading = false;
                if (dynamicListResp != null && dynamicListResp.OK()) {
                    // An fcount of 3, for example, sets hasFewItems; 6 leaves it as it was.
                    if (dynamicListResp.fcount >= 0 && dynamicListResp.fcount <= 5) {
                        hasFewItems = true;
                    }
                    if (dynamicListResp.dynamicBeanList == null || dynamicListResp.dynamicBeanList.size() == 0) {
                        // handleDynamicList still runs on an empty page, so an empty first page
                        // can still reach the empty/error status.
                        isEnd = true;
                    }
                    handleDynamicList(dynamicListResp);
                } else {
                    // A response that is not OK only stops the refresh; page and isEnd stay
                    // unchanged, so the next scroll asks for the same page again.
                    stopRefreshDelayed(refreshContainer);
                }
            }

            @Override
            public void onFailed(Exception e) {
                isLoading = false;
                stopRefreshDelayed(refreshContainer);
                showEmptyOrError();
                adapter.setLoadingProgress(LoadingViewHolder.STATE_ERROR);
            }
        });
    }

    private void handleDynamicList(final DynamicListResp dynamicListResp) {
        // Collects "id_type" pairs separated by commas; for example, ids 12 (type 82) and 34 (type
        // 83) give "12_82,34_83," before the trailing comma is cut.
        String topicIDListStr = "";
        if (dynamicListResp.dynamicBeanList != null) {
            for (int i = 0; i < dynamicListResp.dynamicBeanList.size(); i++) {
                DynamicBean bean = dynamicListResp.dynamicBeanList.get(i);
                //type为1时只保留81、82、83类型的动态
                if (bean.type == 1) {
                    if (bean.dynamicType == 81 || bean.dynamicType == 82 || bean.dynamicType == 83) {
                        //82、83类型需要再请求话题详情
                        if (bean.dynamicType == 82 || bean.dynamicType == 83) {
                            topicIDListStr += bean.dynamicId + "_" + bean.dynamicType + ",";
                        }
                    } else {
                        // i-- offsets the loop's i++ so that the element shifted into index i is
                        // checked next; entries whose type is not 1 are always kept.
                        dynamicListResp.dynamicBeanList.remove(i--);
                    }
                }
            }
        }
        // When topic ids exist, stopping the refresh and updating the adapter wait for
        // mergeTopicInfo's callback.
        if (!TextUtils.isEmpty(topicIDListStr)) {
            topicIDListStr = topicIDListStr.substring(0, topicIDListStr.length() - 1);
            mergeTopicInfo(topicIDListStr, dynamicListResp);
        } else {
            // The empty/error status needs both lists present and empty; a null userBeanList still
            // sends the page to the adapter.
            if (dynamicListResp.dynamicBeanList != null && dynamicListResp.dynamicBeanList.size() == 0 && dynamicListResp.userBeanList != null && dynamicListResp.userBeanList.size() == 0) {
                showEmptyOrError();
            } else {
                adapter.updateData(dynamicListResp, page);
                page++;
            }
            stopRefreshDelayed(refreshContainer);
        }
    }

    private void mergeTopicInfo(String topicIDListStr, final DynamicListResp dynamicListResp) {
        if (null != dynamicListResp) {
            // The list callback has already cleared isLoading; setting it again keeps scroll
            // paging and retry waiting until the merged page is delivered.
            isLoading = true;
            new TopicBatchListRequest(topicIDListStr).enqueueWithCallback(new MJHttpCallback<TopicListResp>() {
                @Override
                public void onSuccess(TopicListResp bean) {
                    isLoading = false;
                    stopRefreshDelayed(refreshContainer);
                    // Each 82/83 entry is replaced at its own index j by the topic whose id equals
                    // its dynamicId. An entry with no match, or every such entry if the result or
                    // its list is null, is removed, and j-- keeps the next entry from being
                    // skipped.
                    for (int j = 0; j < dynamicListResp.dynamicBeanList.size(); j++) {
                        DynamicBean bean2 = dynamicListResp.dynamicBeanList.get(j);
                        if (bean2.dynamicType == 82 || bean2.dynamicType == 83) {
                            if (bean != null && bean.list != null) {
                                boolean hasFind = false;
                                for (int i = 0; i < bean.list.size(); i++) {
                                    if (bean2.dynamicId.equals(bean.list.get(i).id)) {
                                        dynamicListResp.dynamicBeanList.remove(j);
                                        DynamicBean topBean = bean.list.get(i);
                                        // The topic bean takes the dynamic's place, so it inherits
                                        // the dynamic's type codes, and its topic counters are
                                        // copied into the reply, praise and praised fields the
                                        // dynamic carried.
                                        topBean.type = bean2.type;
                                        topBean.dynamicType = bean2.dynamicType;
                                        topBean.replyNum = topBean.comment_count;
                                        topBean.praiseNum = topBean.praise_count;
                                        topBean.hasPraised = topBean.is_praise;
                                        dynamicListResp.dynamicBeanList.add(j, topBean);
                                        hasFind = true;
                                        break;
                                    }
                                }
                                if (!hasFind) {
                                    dynamicListResp.dynamicBeanList.remove(j--);
                                }
                            } else {
                                dynamicListResp.dynamicBeanList.remove(j--);
                            }
                        }
                    }
                    // Same empty rule as in handleDynamicList; for example, if every 82/83 entry
                    // was dropped and userBeanList is empty, the status layout or toast is shown
                    // instead of an update.
                    if (dynamicListResp.dynamicBeanList.size() == 0 && dynamicListResp.userBeanList != null && dynamicListResp.userBeanList.size() == 0) {
                        showEmptyOrError();
                    } else {
                        adapter.updateData(dynamicListResp, page);
                        page++;
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // A failed topic request drops the whole page; page does not advance, so the
                    // next load asks for the same page.
                    isLoading = false;
                    stopRefreshDelayed(refreshContainer);
                    showEmptyOrError();
                    adapter.setLoadingProgress(LoadingViewHolder.STATE_ERROR);
                }
            });
        }
    }

    private void showEmptyOrError() {
        // On page 1 nothing has been shown yet, so the whole status layout switches to error; on
        // later pages the loaded items stay and only a toast appears.
        if (page == 1) {
            showErrorStatus();
        }else{
            ToastUtils.showShortToastRes(R.string.dynamic_network_exception);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter's count text is logged before the adapter is unregistered.
            EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_NUMPOSTS, adapter.getCountText());
            adapter.unregister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored; each request code reads its own extras and
        // updates the matching adapter item in place instead of reloading the list.
        if (data != null) {
            if (requestCode == 2000) {
                String snsid = data.getStringExtra("sns_id");
                adapter.toggleFollow(snsid);
            } else if (requestCode == 3000) {
                String mPicID = data.getStringExtra("picID");
                String commentNum = data.getStringExtra("comment_count");
                adapter.updatePraiseComment(mPicID, commentNum);
            } else if (requestCode == 3001) {
                String topicID = data.getStringExtra("input_topic_id");
                boolean isPraised = data.getBooleanExtra("input_topic_ispraise", false);
                // Only a true praise flag is forwarded; false, which is also the default when the
                // extra is missing, changes nothing.
                if (isPraised) {
                    adapter.markPraised(topicID);
                }
            }
        }
    }
}
