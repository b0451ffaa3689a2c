/*
 * Shows a topic's comments in a list, binding one TopicComment into each recycled row through a
 * ViewHolder. getView fills the avatar, the name and the text with emoji images, an optional
 * quoted reply, up to three attached images or one H5 image, and a rank badge. Only the first row
 * also shows the post's total comment count, which setComments supplies. Taps on the avatar, the
 * reply icon and the images all come back to onClick, which reads each view's id and tag type and
 * forwards the event to the CommentActionListener, if one is set.
 */
package com.dradenix.mjweather.weather.index.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.http.mqn.entity.TopicComment.CommentImage;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionBitmapCache;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	/**
	 * Holds the caller's list by reference, not a copy; getCount and getView read it directly, so
	 * it must not be null.
	 */
	private ArrayList<TopicComment> comments = new ArrayList<TopicComment>();
	private CommentActionListener listener;
	private Context context;
	// 帖子的评论总数
	private int commentCount;

	private int pageNumber = 1;
	private int firstPage = 1;
	private int pageSize = 20;
	private int currentPage = 1;
	private int offset = 0;

	/**
	 * The constructor leaves commentCount at 0 until setComments is called, so the header shows 0
	 * until then.
	 */
	public CommentListAdapter(ArrayList<TopicComment> comment,
			Context context) {
		this.comments = comment;
		this.context = context;
	}

	/**
	 * Replaces the list reference and the header total together; this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setComments(ArrayList<TopicComment> comments, int commentcount) {
		this.comments = comments;
		this.commentCount = commentcount;

	}

	/**
	 * May stay null; every branch of onClick checks for a listener before calling it.
	 */
	public void setActionListener(CommentActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row inflates the layout and looks up its children once, then stores the holder as
		// the view's tag; recycled rows skip straight to the stored holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_for_h5_item, parent, false);
			holder = new ViewHolder();
			holder.commentCountText = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			holder.commentCountLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_count);
			holder.dividerImage = (ImageView) convertView
					.findViewById(R.id.iv_divider_count);
			holder.replyLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item_reply_comment);
			holder.replyContentText = (TextView) convertView
					.findViewById(R.id.tv_item_reply_content);
			holder.replyNameText = (TextView) convertView
					.findViewById(R.id.tv_item_reply_name);
			holder.faceImage = (RoundImageView) convertView
					.findViewById(R.id.riv_item_face);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.floorText = (TextView) convertView
					.findViewById(R.id.tv_item_floor);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_item_content);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.iv_item_image_1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.iv_item_image_2);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.iv_item_image_3);
			holder.replyIcon = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			holder.replyTimeText = (TextView) convertView
					.findViewById(R.id.tv_item_reply_time);
			holder.ownerIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_reply_is_owner);
			holder.rankIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_rank_icon);
			holder.rankNameText = (TextView) convertView
					.findViewById(R.id.tv_item_rank_name);
			holder.firstFloorIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_first_floor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind, because a recycled holder still carries the position of its
		// previous row.
		holder.position = position;

		// 数据
		TopicComment comment = comments.get(position);
		// An empty face URL is passed as null, so only the default avatar placeholder is shown.
		Picasso.with(MJApplication.sContext).load(TextUtils.isEmpty(comment.face) ? null : comment.face)
				.placeholder(R.drawable.sns_face_default)
				.into(holder.faceImage);

		// 评论数量
		if (holder.position == 0) {
			holder.commentCountLayout.setVisibility(View.VISIBLE);
			holder.commentCountText.setText(formatCount(commentCount));

			holder.dividerImage.setVisibility(View.VISIBLE);

		} else {
			holder.commentCountLayout.setVisibility(View.GONE);

			holder.dividerImage.setVisibility(View.GONE);

		}

		// A deleted comment shows a generic name and a deletion notice, and hides the reply button
		// and the time; the time text is still set below, but stays hidden.
		if (comment.is_del) {
			holder.nameText.setText(R.string.user);
			holder.contentText.setText(R.string.comment_is_delete);
			holder.replyIcon.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
		} else {
			holder.nameText.setText(comment.nick);
			holder.contentText.setText(buildEmojiText(comment.comment));
			holder.replyIcon.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);
		}

		if (comment.is_own) {
			holder.firstFloorIcon.setVisibility(View.VISIBLE);
		} else {
			holder.firstFloorIcon.setVisibility(View.GONE);
		}

		// Date(long) reads create_time as milliseconds since the epoch.
		Date date = new Date(comment.create_time);

		holder.timeText.setText(DateUtil.formatPublishTime(date));

		// The quoted-reply block appears only when both the quoted text and the nick pass hasText,
		// so the literal string "null" also hides it.
		if (hasText(comment.to_comment) && hasText(comment.to_nick)) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.replyContentText.setText(buildEmojiText(comment.to_comment));
			holder.replyNameText.setText(comment.to_nick);
			holder.replyTimeText.setText(DateUtil.formatPublishTime(new Date(
					comment.to_createTime)));
			if (comment.to_is_own) {
				holder.ownerIcon.setVisibility(View.VISIBLE);
			} else {
				holder.ownerIcon.setVisibility(View.GONE);
			}
		} else {
			holder.replyLayout.setVisibility(View.GONE);
		}



		// showImageCount decides visibility from the list size, and the loop binds at most the
		// first three entries into the three fixed slots.
		if (comment.imageList != null && comment.imageList.size() != 0) {
			// 展示评论图
			showImageCount(holder, comment.imageList.size());

			for (int i = 0; i < comment.imageList.size(); i++) {
				if (i == 0) {
					loadImage(holder.image1, holder.image1, comment.imageList.get(i));
				} else if (i == 1) {
					loadImage(holder.image2, holder.image2, comment.imageList.get(i));
				} else if (i == 2) {
					loadImage(holder.image3, holder.image3, comment.imageList.get(i));
				}
			}
		}else if(hasText(comment.path)) {//H5使用的显示图片
			showImageCount(holder, 1);
			//图片加载逻辑
			holder.image1.setBackgroundResource(R.drawable.topic_pic_loading_bg);
			if (holder.image1.getTag() == null || (!comment.path.equals(holder.image1.getTag()))) {
				setImageSize(holder.image1, comment.width, comment.height);
				Picasso.with(MJApplication.sContext)
				.load(comment.path)
				.into(holder.image1);
			}
			//点击事件
			holder.image1.setTag(comment);
			holder.image1.setOnClickListener(this);
		} else {
			showImageCount(holder, 0);
		}

		// A missing rank icon uses INVISIBLE, which keeps its space, while a missing rank name
		// below uses GONE, which removes it from the layout.
		if (hasText(comment.rank_icon)) {
			Picasso.with(MJApplication.sContext).load(comment.rank_icon)
					.into(holder.rankIcon);
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else {
			holder.rankIcon.setVisibility(View.INVISIBLE);
		}

		if (hasText(comment.rank_name)) {

			holder.rankNameText.setVisibility(View.VISIBLE);
			holder.rankNameText.setText(comment.rank_name);
		} else {
			holder.rankNameText.setVisibility(View.GONE);
		}

		// Both tags carry the bound comment so that onClick can tell which row was tapped without
		// using positions.
		holder.replyIcon.setTag(comment);
		holder.replyIcon.setOnClickListener(this);
		holder.faceImage.setTag(comment);
		holder.faceImage.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Public and static, so other screens can reuse it. The regex matches bracketed tokens with 2
	 * to 4 non-']' characters, such as "[ab]", and looks up each whole token, brackets included,
	 * in EmotionBitmapCache. When a bitmap is found, an ImageSpan replaces the token's characters;
	 * unknown tokens stay as plain text, and null content gives an empty string.
	 */
	public static SpannableString buildEmojiText(String content) {
		SpannableString spannableString;
		if (content == null) {
			spannableString = new SpannableString("");
		} else {
			spannableString = new SpannableString(content);
			Pattern pattern = Pattern.compile("\\[[^]]{2,4}\\]");
			Matcher matcher = pattern.matcher(content);
			Bitmap bitmap;
			while (matcher.find()) {
				bitmap = EmotionBitmapCache.getInstance().getBitmap(
						matcher.group());
				if (bitmap != null) {
					spannableString.setSpan(new ImageSpan(
							MJApplication.sContext, bitmap),
							matcher.start(), matcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}

	/**
	 * 把数量转换成最终显示的字符串
	 * 
	 * @param totalPraiseCount
	 *            数量
	 * @return 格式化以后的字符串
	 */
	private String formatCount(int totalPraiseCount) {
		String result;
		if (totalPraiseCount <= 9999) {
			result = String.valueOf(totalPraiseCount);
		} else if (totalPraiseCount % 10000 == 0) {
			result = String.valueOf(totalPraiseCount / 10000)
					+ MJApplication.sContext.getResources().getString(R.string.feed_detail_praise_total_wan);
		} else {
			BigDecimal totalCount = new BigDecimal(totalPraiseCount).movePointLeft(4);
			BigDecimal count = totalCount.setScale(1, BigDecimal.ROUND_HALF_UP);
			result = String.valueOf(count.floatValue())
					+ MJApplication.sContext.getResources().getString(R.string.feed_detail_praise_total_wan);
		}

		return result;

	}

	/**
	 * Both parameters receive the same view at every call in getView. An empty path hides the
	 * slot. Otherwise the loading background is set, and the view is resized and loaded when its
	 * tag differs from the path.
	 */
	private void loadImage(ImageView holderImg, ImageView clickImg,
			CommentImage commentImage) {

		if (hasText(commentImage.path)) {
			clickImg
					.setBackgroundResource(R.drawable.topic_pic_loading_bg);// 设置占位图
			if (clickImg.getTag() == null
					|| (!commentImage.path.equals(clickImg.getTag()))) {
				setImageSize(clickImg, commentImage.width, commentImage.height);
				Picasso.with(MJApplication.sContext)
						.load(commentImage.path)
						.into(holderImg);
			}
		} else {
			clickImg.setVisibility(View.GONE);
		}

		// The tag becomes the CommentImage, so a tap on this slot reaches onImageClick.
		clickImg.setTag(commentImage);
		clickImg.setOnClickListener(this);
	}

	/**
	 * Counts 1 to 3 show that many slots from the left; 0 and any other value hide all three.
	 */
	private void showImageCount(ViewHolder holder, int count) {
		switch (count) {
		case 0:
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			break;
		case 1:
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			break;
		case 2:
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.GONE);
			break;
		case 3:
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			break;
		default:
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.riv_item_face:
			if (listener != null && view.getTag() != null
					&& view.getTag() instanceof TopicComment) {
				listener.onFaceClick((TopicComment) view.getTag());
			}
			break;
		case R.id.iv_reply:
			if (listener != null && view.getTag() != null
					&& view.getTag() instanceof TopicComment) {
				listener.onReplyClick((TopicComment) view.getTag());
			}
			break;
		case R.id.iv_item_image_1:
		case R.id.iv_item_image_2:
		case R.id.iv_item_image_3:
			if (listener != null && view.getTag() != null
					&& view.getTag() instanceof CommentImage) {
				listener.onImageClick((CommentImage) view.getTag());
			} else if (listener != null && view.getTag() != null && view.getTag() instanceof TopicComment) {
				listener.onCommentClick((TopicComment) view.getTag());
			}
			break;
		}
	}

	/**
	 * The width is the screen width minus 16dp on each side, and the height keeps the source
	 * aspect ratio. For example, on a 1080px screen at density 3 the width is 984, and a 600x400
	 * image gives 984/600*400 = 656. A width of 0 or less falls back to WRAP_CONTENT for the
	 * height.
	 */
	private void setImageSize(ImageView imageView, int width, int height) {
		int viewWidth = 0;
		int viewHeight = 0;

		viewWidth = (int) (DeviceUtil.getScreenWidth() - 2 * DeviceUtil
				.getDensity() * 16);
		Logger.debug("viewWidth","viewWidth = " + viewWidth);

		viewHeight = width > 0 ? (int) ((float) viewWidth / width * height)
				: ViewGroup.LayoutParams.WRAP_CONTENT;

		// A view without layout params gets new LinearLayout params; otherwise the existing ones
		// are changed in place, and requestLayout applies the new size.
		if (imageView.getLayoutParams() == null) {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
		} else {
			imageView.getLayoutParams().width = viewWidth;
			imageView.getLayoutParams().height = viewHeight;
		}
		imageView.requestLayout();
	}

	/**
	 * Caches one row's child views so that recycled rows skip findViewById; position is the row
	 * last bound to this holder.
	 */
	public static class ViewHolder {
		public TextView replyNameText;
		public TextView replyContentText;
		public RoundImageView faceImage;
		public TextView nameText;
		public TextView timeText;
		public TextView floorText;
		public TextView contentText;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView replyIcon;
		public LinearLayout replyLayout;
		public ImageView dividerImage;
		public TextView replyTimeText;
		public int position;
		public ImageView ownerIcon;
		public ImageView rankIcon;
		public TextView rankNameText;
		public ImageView firstFloorIcon;
		public LinearLayout commentCountLayout;
		public TextView commentCountText;
	}

	/**
	 * Called only from onClick, and only when a listener has been set.
	 */
	public interface CommentActionListener {
		public void onReplyClick(TopicComment comment);

		public void onFaceClick(TopicComment comment);

		public void onImageClick(CommentImage image);

		public void onCommentClick(TopicComment comment);
	}
	
	/**
	 * Treats null, "" and the literal string "null" all as having no text.
	 */
	public boolean hasText(String text) {
		return !TextUtils.isEmpty(text) && !"null".equals(text);
	}
}
