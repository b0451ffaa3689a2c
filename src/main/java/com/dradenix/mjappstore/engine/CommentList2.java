/*
 * Wraps a ListView in an inner BaseAdapter that renders the comments list this object owns.
 * Callers fill that list through getComments(), and it is read only by the adapter. Each row binds
 * the commenter's avatar through Picasso, a time shown as a clock time for today or a
 * month-and-day date otherwise, the nickname and content with emoji images, and a rating bar that
 * is hidden when the rating is zero. Only row 0 shows the totalCount string. The constructor
 * attaches the adapter and makes the list selector transparent.
 */
package com.dradenix.mjappstore.engine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.data.CommentInfo;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class CommentList2 {
	private final ListView listView;
	private final Activity activity;
	public final CommentAdapter adapter;
	/**
	 * getComments returns this same live list, so row data comes from whatever callers put into
	 * it.
	 */
	private final ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
	/**
	 * Shown on row 0 by string concatenation, so a null value appears as "null".
	 */
	public String totalCount;// 总评论数，显示在第一条

	public int selectedPosition = ListView.INVALID_POSITION;

	public ArrayList<CommentInfo> getComments() {
		return comments;
	}

	public CommentList2(ListView listView, Activity activity) {
		this.listView = listView;
		this.activity = activity;
		adapter = new CommentAdapter(this.activity);
		listView.setAdapter(adapter);
		// A cache color hint of 0 and a transparent selector drawn on top mean pressed rows show
		// no visible highlight.
		this.listView.setCacheColorHint(0);
		this.listView.setSelector(R.color.transparent);
		this.listView.setDrawSelectorOnTop(true);
	}

	private String formatTime(long time) {
		String format;
		try {
			// Compares calendar days as yyyyMMdd strings. A comment at 09:05 today shows "09:05",
			// and one from an earlier day shows a date such as "3月7日". Any exception yields "".
			String today = DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyyMMdd");
			format = DateUtil.formatDate(new Date(time), "M月d日");
			if (today.equals(DateUtil.formatDate(new Date(time), "yyyyMMdd")))
				format = DateUtil.formatDate(new Date(time), "HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
			format = "";
		}
		return format;
	}

	private void bindTime(int position, CommentViewHolder holder) {
		String displayTime = comments.get(position).getTime();
		try {
			// If the stored time does not parse as "yyyy-MM-dd HH:mm", the catch leaves
			// displayTime as the raw string, and that string is shown instead.
			Date date = DateUtil.parseDate(displayTime, "yyyy-MM-dd HH:mm");
			displayTime = formatTime(date.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.timeView.setText(displayTime);
	}

	private void bindFace(int position, CommentViewHolder holder) {
		holder.faceView.setTag(comments.get(position).getFaceurl());
		if (CommonUtils.isEmptyOrNull(comments.get(position).getFaceurl())) {
			// A recycled view may still have a pending load for the previous row. Cancelling it
			// stops an old avatar from arriving later and replacing the default image.
			Picasso.with(AppContext.getContext()).cancelRequest(holder.faceView);
			holder.faceView.setImageResource(R.drawable.sns_face_default);
		} else {
			Picasso picasso = Picasso.with(AppContext.getContext());
			picasso.load(comments.get(position).getFaceurl()).placeholder(R.drawable.sns_face_default).into(holder.faceView);

		}

		// A new listener is set on every bind. allowClick throttles it, and the only effect is a
		// toast.
		holder.faceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.allowClick())
					Toast.makeText(activity, "去个人主页", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public CommentAdapter getAdapter() {
		return adapter;
	}

	public void clear() {
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public class CommentAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public CommentAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return null != comments ? comments.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the CommentInfo, so callers of getItem do
			// not get the comment.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;
			// A new row view is inflated only when there is no recycled view. Recycled rows reuse
			// the holder stored in their tag, and every field is rebound below.
			if (null == convertView) {
				holder = new CommentViewHolder();
				convertView = inflater.inflate(R.layout.layout_appstore_comment_piclist, parent, false);
				holder.faceView = (RemoteImageView) convertView.findViewById(R.id.iv_passerby_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_listName);
				holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_content);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_listTime);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.skin_comment_item_rating);
				holder.countView = (TextView) convertView.findViewById(R.id.commentCount);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			holder.position = position;
			final CommentInfo comment = comments.get(position);
			// ======= 第一条显示评论总数
			if (position == 0) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText("" + totalCount);
			} else {
				holder.countView.setVisibility(View.GONE);
			}
			// ======= 评论者头像
			if (null != comment.getFaceurl() && comment.getFaceurl().trim().equals("/120"))
				comment.setFaceurl("");
			bindFace(position, holder);// 绑定头像等
			// ======= 评论时间
			if (!CommonUtils.isEmptyOrNull(comment.getTime()))
				bindTime(position, holder);
			else
				holder.timeView.setText("");
			// ======= 评论内容
			holder.nameView.setText(AppUtils.toEmojiSpannable(comment.getNickname() + "： " + comment.getContent()));
			// ======= 评分星级
			bindRating(holder, comment);
			return convertView;
		}

		private void bindRating(CommentViewHolder holder, CommentInfo comment) {
			if (null != comment) {
				try {
					// Stars are parsed as a float. A value such as "4.5" shows 4.5, while an
					// empty, null or non-numeric value falls into the catch, becomes 0, and hides
					// the bar below.
					holder.ratingBar.setRating(Float.parseFloat(comment.getStars()));
				} catch (Exception e) {
					// 评论没有星级
					holder.ratingBar.setRating(0);
					Logger.e("e", "");
				}
				if (null != holder) {
					float start = holder.ratingBar.getRating();
					if (0 == start) {
						holder.ratingBar.setVisibility(View.GONE);
					} else {
						holder.ratingBar.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class CommentViewHolder {
		public RemoteImageView faceView;
		public TextView nameView;
		public TextView timeView;
		public RatingBar ratingBar;
		public TextView countView;// 评论总数
		public RelativeLayout contentLayout;
		public int position;
	}
}
