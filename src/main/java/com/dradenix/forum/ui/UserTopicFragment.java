/*
 * Topic-list tab with id 4 that lists a user's posts through UserTopicListRequest. It turns off
 * automatic loading and face display on the inherited adapter. It reads the user id from the
 * hosting activity, which must be a MyTopicListActivity. Request parameters match the comment list
 * with type 1, adding user_id when another user's list is shown.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.UserTopicListRequest;
import com.dradenix.http.mqn.entity.TopicList;

import java.util.HashMap;

/**
 * 用户贴列表
 * 
 */
public class UserTopicFragment extends TopicListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabId = 4L;
		autoLoad = false;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The inherited adapter is used only after super.onCreateView returns, and userId is
		// assigned only after that as well.
		adapter.setShowFace(false);
		userId = ((MyTopicListActivity) getActivity()).mUserId;
		return view;
	}

	private String userId;

	/**
	 * 请求参数
	 * 
	 * @param param
	 */
	@Override
	protected void fillRequestParams(boolean refresh,
			HashMap<String, String> param) {
		try {
			// user_id is added only for another user's list, and only when it is non-empty.
			if (isOtherTopic) {
				param.put("sns_id", snsId);
				if (!TextUtils.isEmpty(userId)) {
					param.put("user_id", userId);
				}

			} else {
				String snsId = ForumUtil.getSnsId();
				param.put("sns_id", snsId);
			}

			param.put("page_length", String.valueOf(pageLength));

			param.put("type", String.valueOf(1));

			if (refresh) {
				param.put("page_cursor", "");
				param.put("page_past", String.valueOf(0));

			} else {
				loadingInfoText.setText(R.string.loading_more);
				loadingProgress.setVisibility(View.VISIBLE);
				param.put("page_cursor", pageCursor);
				param.put("page_past", String.valueOf(1));
				// Each load-more request built here increments the inherited pageCount.
				pageCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void requestTopics(HashMap<String, String> param,
			MJHttpCallback<TopicList> callback) {
		// Unlike the sibling tabs, this list comes from UserTopicListRequest.
		UserTopicListRequest requestPost = new UserTopicListRequest(param);
		requestPost.enqueueWithCallback(callback);

	}
}
