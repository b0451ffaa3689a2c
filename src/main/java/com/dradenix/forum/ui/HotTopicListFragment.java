/*
 * Variant of the topic list that sets tab 4, treats topics created before cutoffTime as expired,
 * and uses a two-list adapter when shown by TopicListActivity in city-topic mode.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

public class HotTopicListFragment extends TopicListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the parent's onCreateView, which is where the inherited setup runs.
        tabId = 4;
        return super.onCreateView(inflater, container, savedInstanceState);


    }

    @Override
    protected boolean isExpired(TopicList.Topic topic) {
        return topic.create_time < cutoffTime;
    }

    @Override
    protected TopicListAdapter2 createAdapter() {
        if (getActivity() instanceof TopicListActivity && ((TopicListActivity) getActivity()).mIsCityTopic)
            return new TopicListAdapter2(topics, hotTopics, getActivity());
        return super.createAdapter();
    }
}
