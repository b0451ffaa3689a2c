/*
 * Grid adapter for topic squares laid out in two square columns whose side is worked out once from
 * the screen width. Each cell shows the square's name, its member count and its image, with a
 * shared light-grey placeholder while the image loads.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.mqn.entity.AllTopic;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;

public class IslandAdapter extends ForumBaseAdapter<AllTopic.SingleTopic>{

	public static class ViewHolder{
		public LinearLayout container;
		public ImageView image;
		public TextView title;
		public TextView peopleNum;
		public ImageView cornerCover;
	}
	/**
	 * Side in pixels of each square cell, fixed in the constructor. On a 1080-pixel-wide screen
	 * with density 3 it is (1080 - 30 * 3) / 2 = 495.
	 */
	private int itemSize = 0;
	private ColorDrawable placeholderDrawable;
	public IslandAdapter(Context context, ArrayList<AllTopic.SingleTopic> items) {
		super(context, items);
		int itemWidth = DeviceUtil.getScreenWidth();
		// two columns with 30dp of total horizontal gap
		itemSize = (int) ((itemWidth - 30.0F * DeviceUtil.getDensity()) / 2.0F);
	}

	/**
	 * Created on first use and then reused by every cell, so all tiles share one drawable.
	 */
	public Drawable getPlaceholderDrawable() {
		if (placeholderDrawable == null) {
			placeholderDrawable = new ColorDrawable(0xfff0f0f0);
		}
		return placeholderDrawable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_island_gridview, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_topic_icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_topic_square);
			holder.title = (TextView) convertView.findViewById(R.id.tv_topic_title);
			holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_people_num);
			holder.cornerCover = (ImageView) convertView.findViewById(R.id.iv_corner_cover);

			// The layout params are changed in place on first inflation only; recycled views keep
			// these sizes, so they are not set again on rebind.
			FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) holder.container.getLayoutParams();
			FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) holder.cornerCover.getLayoutParams();
			containerParams.width = itemSize;
			containerParams.height = itemSize;
			coverParams.width = itemSize;
			coverParams.height = itemSize;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		AllTopic.SingleTopic item = items.get(position);
		holder.title.setText(item.name);
		// The count is formatted into the island_join_num string resource.
		holder.peopleNum.setText(context.getString(R.string.island_join_num, item.count));
		ForumUtil.loadImageWithPlaceholder(holder.image, item.path, getPlaceholderDrawable());

		return convertView;
	}
}
