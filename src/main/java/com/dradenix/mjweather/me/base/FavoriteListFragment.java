/*
 * Lists the user's favourite forum topics on top of the generic topic list fragment. Before the
 * superclass builds the view it fixes a source tag, a tab id of 6 and turns off automatic loading.
 * It hides faces in the adapter, which is a TopicListAdapter from createAdapter. Each page is
 * requested through FavTopicWithParamsRequest. A refresh sends an empty cursor with page_past 0.
 * Loading more sends the stored pageCursor with page_past 1, increments pageCount and shows the
 * "loading more" footer.
 */
package com.dradenix.mjweather.me.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.forum.ui.TopicListAdapter2;
import com.dradenix.forum.ui.TopicListFragment;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.FavTopicWithParamsRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.adapter.TopicListAdapter;

import java.util.HashMap;

public class FavoriteListFragment extends TopicListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sourceTag = "MyFavListFragment";
        tabId = 6;
        autoLoad = false;
        // adapter is touched only after the superclass call returns.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setShowFace(false);
        return rootView;
    }

    @Override
    protected void fillRequestParams(boolean isRefresh,
            HashMap<String, String> params) {
        // Any exception while filling params is printed and swallowed, so the request still goes
        // out with whatever params were set before it.
        try {
            // 请求条数
            params.put("page_length", String.valueOf(pageLength));
            //使用类型
            params.put("type", 1+"");
            // 刷新
            if (isRefresh) {
                // A refresh starts from the first page: an empty cursor and page_past 0.
                params.put("page_cursor", "");
                params.put("page_past", 0 + "");
            } else {
                loadingInfoText.setText(R.string.loading_more);
                loadingProgress.setVisibility(View.VISIBLE);
                params.put("page_cursor", pageCursor);
                params.put("page_past", "1");
                // pageCount counts load-more requests; refreshes do not change it here.
                pageCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestTopics(HashMap<String, String> params,
            MJHttpCallback<TopicList> callback) {
        FavTopicWithParamsRequest request = new FavTopicWithParamsRequest(params);
        // The callback given by the superclass receives the TopicList result; this class only
        // chooses the endpoint.
        request.enqueueWithCallback(callback);
    }

    @Override
    protected TopicListAdapter2 createAdapter() {
        TopicListAdapter2 adapter = new TopicListAdapter(topics, getActivity());
        return adapter;
    }

}
