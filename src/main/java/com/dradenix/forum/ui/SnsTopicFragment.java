/*
 * Topic-list tab with id 5 that keeps the inherited list behaviour but loads its pages with
 * CommentListRequest. It uses the same parameters as the comment list, with type 1.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.CommentListRequest;
import com.dradenix.http.mqn.entity.TopicList;

import java.util.HashMap;

public class SnsTopicFragment extends TopicListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabId = 5L;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void fillRequestParams(boolean refresh,
			HashMap<String, String> param) {
		try {
			// Another user's list uses the inherited snsId, and one's own uses the sns id from
			// ForumUtil; no user_id is sent here.
			if (isOtherTopic) {
				param.put("sns_id", snsId);
			} else {
				String snsId = ForumUtil.getSnsId();
				param.put("sns_id", snsId);
			}
			param.put("page_length", String.valueOf(pageLength));

			param.put("type", String.valueOf(1));
			// A refresh asks for the first page with an empty cursor. A load-more sends the stored
			// cursor, shows the loading footer and counts the page in the inherited pageCount.
			if (refresh) {
				param.put("page_cursor", "");
				param.put("page_past", String.valueOf(0));
			} else {
				loadingInfoText.setText(R.string.loading_more);
				loadingProgress.setVisibility(View.VISIBLE);
				param.put("page_cursor", pageCursor);
				param.put("page_past", String.valueOf(1));
				pageCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void requestTopics(HashMap<String, String> param,
			MJHttpCallback<TopicList> callback) {
		// The inherited callback, typed for TopicList, is handed to CommentListRequest.
		CommentListRequest requestPost = new CommentListRequest(param);
		requestPost.enqueueWithCallback(callback);
	}

}
