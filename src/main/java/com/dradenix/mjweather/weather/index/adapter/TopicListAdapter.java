/*
 * Binds a list of index topics to list rows. Each row shows a title, a description, praise and
 * comment counts, a picture loaded through Picasso and a praise icon. getView reuses row views
 * through a holder stored as the view's tag. It also sets a click listener that opens the topic as
 * a web page, a native page built from JSON, or the topic activity, tested in that order. The
 * adapter keeps the list it is given by reference, and setTopics replaces it.
 */
package com.dradenix.mjweather.weather.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.idx.entity.IndexTopics;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.topic.IndexTopicActivity;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {
	protected ArrayList<IndexTopics.IndexTopic> topics = new ArrayList<IndexTopics.IndexTopic>();
	private Context context = MJApplication.sContext;

	public TopicListAdapter(ArrayList<IndexTopics.IndexTopic> topics) {
		// Keeps the caller's list itself, so changes the caller makes to it appear on the next
		// getCount or getView.
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the topic.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class TopicViewHolder {
		TextView titleView;
		TextView contentView;
		TextView praiseCountView;
		TextView commentCountView;
		ImageButton praiseButton;
		ImageView imageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IndexTopics.IndexTopic topic = topics.get(position);
		View view = parent.getChildAt(position);
		TopicViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// views are cached in the holder. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(MJApplication.sContext).inflate(R.layout.index_news_listitem, null);
			holder = new TopicViewHolder();
			holder.praiseButton = (ImageButton) convertView.findViewById(R.id.ibtn_quality_praise);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_quality_comment_num);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_qulity_listitem_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_qulity_listitem_content);
			holder.praiseCountView = (TextView) convertView.findViewById(R.id.tv_quality_praise_num);
			holder.imageView = (ImageView) convertView.findViewById(R.id.index_topic_image);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		holder.titleView.setText(topic.title);
		holder.contentView.setText(topic.desc);
		holder.praiseCountView.setText(topic.praise_count + "");
		holder.commentCountView.setText(topic.comment_count + "");
		Picasso.with(MJApplication.sContext).load(topic.picture_url).into(holder.imageView);
		// The icon is set in both branches because a recycled row may still show the previous
		// topic's state.
		if (topic.is_praised) {
			holder.praiseButton.setImageResource(R.drawable.quality_praise_press);
		} else {
			holder.praiseButton.setImageResource(R.drawable.quality_praise_mornal);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again at click time, so it uses the list the adapter holds when the row is
				// clicked. If is_H5 is 0 and h5_url is non-empty, the browser opens even when
				// native_param is set. If is_H5 is 1, is_redirect is 0 and native_param is
				// non-empty, the JSON page opens. Otherwise a topic_id other than -1 opens the
				// topic page, and -1 does nothing.
				IndexTopics.IndexTopic topic = topics.get(position);
				if (topic.is_H5 == 0 && topic.h5_url != null && !TextUtils.isEmpty(topic.h5_url)){
					Intent intent = new Intent(context,
							BrowserActivity.class);
					// NEW_TASK lets startActivity work when context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("target_url", topic.h5_url);
					context.startActivity(intent);
				}else if (topic.is_redirect == 0 && topic.native_param != null
						&& !TextUtils.isEmpty(topic.native_param)){
					JsonSchemeHandler jsonHandler = new JsonSchemeHandler(context);
					jsonHandler.openPageFromJson(topic.native_param);
				}else if (topic.topic_id != -1){
					Intent intent = new Intent(context, IndexTopicActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("topic_id", topic.topic_id + "");
					Logger.log("dev",topic.topic_id + "");
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param topics
	 */
	public void setTopics(ArrayList<IndexTopics.IndexTopic> topics) {
		this.topics = topics;
	}

}
