/*
 * Topic list fragment that reads its tag id from the hosting SingleTagTopicListActivity before the
 * parent builds the view, and treats a topic as expired when its create_time is earlier than
 * cutoffTime.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

public class SingleTagTopicFragment extends TopicListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The cast requires the host to be a SingleTagTopicListActivity.
            tagId = ((SingleTagTopicListActivity) getActivity()).mTagId;
            Log.e("zhaosy", "onCreateView: " + tagId);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected boolean isExpired(TopicList.Topic topic) {
        return topic.create_time < cutoffTime;
    }
}
