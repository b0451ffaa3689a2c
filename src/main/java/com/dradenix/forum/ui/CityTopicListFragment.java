/*
 * Topic-list fragment variant that fixes its tab id to 3, treats topics created before cutoffTime
 * as expired, and uses a hot-topic adapter only inside a TopicListActivity flagged mIsCityTopic.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

public class CityTopicListFragment extends TopicListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before calling the parent, so any use of tabId in its onCreateView sees 3.
        this.tabId = 3L;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isExpired(TopicList.Topic topic) {
        return topic.create_time < cutoffTime;
    }

    @Override
    protected TopicListAdapter2 createAdapter() {
        // Any other host falls back to the parent's adapter.
        if (getActivity() instanceof TopicListActivity && ((TopicListActivity) getActivity()).mIsCityTopic) {
            return new TopicListAdapter2(topics, hotTopics, getActivity());
        }
        return super.createAdapter();

    }
}
