/*
 * Topic-list tab with id 2 that treats topics created before the inherited cutoffTime as expired.
 * Only when the host is a TopicListActivity with mIsCityTopic set does it build the adapter from
 * both the regular and the hot topic lists.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

public class CityTopicFragment extends TopicListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		tabId = 2L;
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	protected boolean isExpired(TopicList.Topic topic) {
		return topic.create_time < cutoffTime;
	}

	@Override
	protected TopicListAdapter2 createAdapter() {
		if (getActivity() instanceof TopicListActivity && ((TopicListActivity)getActivity()).mIsCityTopic) {
			return new TopicListAdapter2(topics, hotTopics, getActivity());
		}
		return super.createAdapter();
	}
}
