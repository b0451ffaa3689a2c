/*
 * Shows each fans-list item as a row with its nickname and a round avatar. The avatar is loaded
 * through ForumUtil with a default face drawable as placeholder. Inflated rows are recycled
 * through a holder kept in the view tag.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.imageview.RoundImageView;

import java.util.ArrayList;

/**
 * 用户信息Adapter
 */
public class FansAdapter extends ForumBaseAdapter<FansList.Item> {

	public FansAdapter(Context context, ArrayList<FansList.Item> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.face);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(items.get(position).nickName);
		// Each bind sets the avatar again, because a recycled row still holds the image of the
		// item it showed before.
		ForumUtil.loadImageWithPlaceholderRes(holder.avatar, items.get(position).faceUrl, R.drawable.sns_face_default_login);
		return convertView;
	}

	/**
	 * Child views of one row, stored as the row's tag when it is first inflated.
	 */
	private class ViewHolder {

		public RoundImageView avatar;

		public TextView name;

		}
}
