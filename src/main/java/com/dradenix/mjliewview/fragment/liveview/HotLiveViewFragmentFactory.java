/*
 * Resolves the city once when the view is created, then loads that city's hot pictures by page
 * number and merges them into the inherited pictures list: unseen ids go to the front on refresh
 * or the end on load-more, and known ids only get their praise count and state updated. Each
 * success rewrites EmotionManager's alarmList to every id held and records paths for unseen ids.
 */
package com.dradenix.mjliewview.fragment.liveview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.CityHotTimelineRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.data.EmotionManager;

import java.util.ArrayList;

/**
 * The most praised pictures of one city (NearMoreActivity's second page): the city's hot timeline,
 * paged by number. The city is the argument "cityId", or the current city when it is empty.
 */
public class HotLiveViewFragmentFactory extends LiveViewFragment {
    private String cityId;
    /**
     * Page number for the next request: 1 until the first success, 2 after every successful
     * refresh, and one more after each successful load-more.
     */
    private int pageIndex = 1;

    public static HotLiveViewFragmentFactory newInstance(String cityId) {
        Bundle args = new Bundle();
        args.putString("cityId", cityId);
        HotLiveViewFragmentFactory fragment = new HotLiveViewFragmentFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments and an empty id both fall back to the current area id, turned to text
        // because the request takes the city id as a string.
        cityId = getArguments() == null ? null : getArguments().getString("cityId");
        if (TextUtils.isEmpty(cityId)) {
            cityId = String.valueOf(CommonUtils.getCurrentAreaId(getActivity()));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        super.loadData(isRefresh);
        // The request carries the stored pageIndex together with isRefresh; pageIndex itself
        // changes only in onSuccess, so a failed load retries the same page.
        new CityHotTimelineRequest(pageIndex, pageSize, isRefresh, cityId, null, null).enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
            @Override
            public void onSuccess(WaterfallResp value) {
                statusLayout.showContentView();
                pullToRefreshContainer.onRefreshComplete();
                if (value == null || value.picture_list == null) {
                    return;
                }
                ArrayList<OnePicture> added = new ArrayList<>();
                for (OnePicture picture : value.picture_list) {
                    picture.path = (picture.path.endsWith(".webp") ? "http://cdn.photo-cdn.example/images/webp/sthumb/"
                            : "http://cdn.photo-cdn.example/images/sthumb/") + picture.path;
                    boolean held = false;
                    for (OnePicture o : pictures) {
                        if (picture.id.equals(o.id)) {
                            o.praise_num = picture.praise_num;
                            o.is_praise = picture.is_praise;
                            held = true;
                        }
                    }
                    if (!held) {
                        added.add(picture);
                    }
                }
                // Refresh inserts new pictures at index 0 in server order; load-more appends them.
                pictures.addAll(isRefresh ? 0 : pictures.size(), added);
                picAdapter.notifyDataSetChanged();
                // For example 12 pictures with a pageSize of 20 sets noMoreData, while exactly 20
                // leaves it false, so one more request is needed to reach the end.
                noMoreData = value.picture_list.size() < pageSize;
                // the next page follows the last one read: page 2 after a refresh
                pageIndex = (isRefresh ? 1 : pageIndex) + 1;
                canLoadMore = true;
                hasNextPage = true;
                // The list is rebuilt from every picture held, not just this page, so it follows
                // the order of pictures; nameMapping keeps the first path seen for each id.
                EmotionManager.getInstance().alarmList.clear();
                for (OnePicture picture : pictures) {
                    EmotionManager.getInstance().alarmList.add(picture.id);
                    if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
                        EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // On failure pageIndex and the list stay as they were, and canLoadMore is set true
                // so the next scroll can try again.
                pullToRefreshContainer.onRefreshComplete();
                canLoadMore = true;
                showErrorStatus();
            }
        });
    }
}
