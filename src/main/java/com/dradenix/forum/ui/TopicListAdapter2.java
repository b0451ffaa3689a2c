/*
 * Turns a list of forum topics, optionally followed by a second list of hot topics, into list
 * rows, using one layout for ordinary rows and another for the first hot row. getView recycles
 * rows through TopicViewHolder, maps the position to a Topic, then runs a fixed series of
 * protected bind methods that set visibility and content afresh, because a row may still hold
 * another topic's state. Taps on the row, tag, avatar and praise count all come back to this
 * adapter's onClick or onLongClick. Those read the Topic from the view's tag and forward it to the
 * TopicActionListener. The praise tap instead sends a TopicPraiseRequest and refreshes the list
 * when it succeeds.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicList.Topic;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicListAdapter2 extends BaseAdapter implements
		OnClickListener, OnLongClickListener {

	/**
	 * Ordinary topics fill positions 0 to topics.size()-1; the adapter keeps the caller's list
	 * reference, so callers change the list and then call notifyDataSetChanged.
	 */
	private List<Topic> topics;

	protected Context context;

	/**
	 * Caches the child views of one inflated row so a recycled row skips findViewById; both row
	 * layouts are searched with the same ids.
	 */
	public static class TopicViewHolder {
		public TextView titleView;

		public TextView contentView;

		public TextView ownerView;

		public TextView commentNumView;

		public TextView praiseNumView;

		public TextView lookNumView;

		public RoundImageView face;

		public RelativeLayout faceLayout;

		public TextView lastCommentTimeView;

		public LinearLayout itemLayout;

		public TextView tagView;

		public ImageView favRedView;

		public TextView comeFromView;

		public TextView coterieNameView;
		
		public ImageView picture1View;
		
		public ImageView picture2View;
		
		public ImageView picture3View;
	}

	/**
	 * Receives row, tag, avatar and long-press events and decides whether a topic's pictures are
	 * hidden; it may stay null, in which case those events are dropped and pictures are shown.
	 */
	private TopicActionListener listener;

	private Drawable newTopicIcon;

	private Drawable hotTopicIcon;

	/**
	 * The spans and their drawables are built lazily by getIconSpan and kept for the adapter's
	 * lifetime, so every row shares the same three span objects.
	 */
	private ImageSpan newTopicSpan;

	private ImageSpan hotTopicSpan;

	private Drawable commentIconBlue;

	private Drawable commentIcon;

	private Drawable creamTopicIcon;

	private ImageSpan creamTopicSpan;
	
	protected boolean showFace = true;
	
	/**
	 * Epoch milliseconds parsed in the constructor from a fixed timestamp in the device's default
	 * time zone; it stays 0 if parsing fails.
	 */
	protected long cutoffTime = 0;
	/**
	 * Hot topics come after the ordinary ones; null means there is no hot section, which getCount
	 * and getItemViewType check.
	 */
	private List<Topic> hotTopics = new ArrayList<Topic>();

	public interface TopicActionListener {
		public void onItemClick(Topic topic, int position);

		public void onItemLongClick(Topic topic);

		public void onTagClick(Topic topic);

		public void onFaceClick(Topic topic);
		
		public boolean isTopicHidden(Topic topic);
	}

	/**
	 * Passing null for hotTopics turns off the hot section; a parse failure below is swallowed and
	 * leaves cutoffTime at 0.
	 */
	public TopicListAdapter2(List<Topic> topics, List<Topic> hotTopics, Context context) {
		this.topics = topics;
		this.hotTopics = hotTopics;
		this.context = context;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			Date date = format.parse("2015/04/23 11:00");
			cutoffTime = date.getTime();
		} catch (ParseException e) {
		}
	}
	
	public void setShowFace(boolean showFace) {
		this.showFace = showFace;
	}

	public void setListener(TopicActionListener listener) {
		this.listener = listener;
	}

	public TopicListAdapter2(List<Topic> topics, Context context) {
		this(topics, null, context);
	}

	@Override
	public int getCount() {
		// Example: 10 ordinary and 3 hot topics give 13 rows, with positions 10 to 12 being hot.
		if (hotTopics == null) {
			return topics.size();
		} else {
			return topics.size() + hotTopics.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are resolved from the position inside getView, so this returns null for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types give the list separate recycle pools, so a convertView passed to getView
		// always came from the layout of the requested type.
		return 2;
	}
	
	// Type 1 marks the first item of the hot topic list
	@Override
	public int getItemViewType(int position) {
		// Only the row at index topics.size() gets type 1. For example, with 10 ordinary topics
		// that is position 10. Later hot rows use the ordinary layout.
		if (hotTopics != null && position == topics.size()) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
			
		TopicViewHolder viewHolder;

		// Inflating with a null parent means the root element's layout attributes from XML are not
		// applied.
		if (convertView == null) {
			viewHolder = new TopicViewHolder();
			View view = null;
			if (type == 0) {
				view = LayoutInflater.from(context).inflate(
						R.layout.topic_list_item_new, null);
				
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.other_hot_topic_list_item, null);
			}
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.topic_title);
			viewHolder.contentView = (TextView) view
					.findViewById(R.id.topic_content);
			viewHolder.ownerView = (TextView) view
					.findViewById(R.id.topic_owner);
			viewHolder.commentNumView = (TextView) view
					.findViewById(R.id.topic_comment_num);
			viewHolder.praiseNumView = (TextView) view
					.findViewById(R.id.topic_praise_num);
			viewHolder.lookNumView = (TextView) view
					.findViewById(R.id.topic_look_num);
			viewHolder.face = (RoundImageView) view
					.findViewById(R.id.riv_item_face);
			viewHolder.faceLayout = (RelativeLayout) view
					.findViewById(R.id.rl_item_face);
			viewHolder.lastCommentTimeView = (TextView) view
					.findViewById(R.id.last_comment_time);
			viewHolder.itemLayout = (LinearLayout) view
					.findViewById(R.id.item_layout);
			viewHolder.tagView = (TextView) view.findViewById(R.id.tag_name);
			viewHolder.favRedView = (ImageView) view
					.findViewById(R.id.iv_fav_red);
			viewHolder.comeFromView = (TextView) view
					.findViewById(R.id.come_from);
			viewHolder.coterieNameView = (TextView) view
					.findViewById(R.id.coterie_name);
			viewHolder.picture1View = (ImageView) view.findViewById(R.id.iv_pic_1);
			viewHolder.picture2View = (ImageView) view.findViewById(R.id.iv_pic_2);
			viewHolder.picture3View = (ImageView) view.findViewById(R.id.iv_pic_3);
			// Three square thumbnails share the screen width minus 32dp of margins and two 5dp
			// gaps. Example: a screen 1080px wide at density 3 gives (1080 - 96 - 30) / 3 = 318px
			// per side.
			int dividerWidth = 32;
			int picPadding = 5;
			int picWidth = (int) ((DeviceUtil.getScreenWidth() - dividerWidth * ResourceUtil.getDensity() - 2 * picPadding * ResourceUtil.getDensity()) / 3);
			setViewSize(viewHolder.picture1View, picWidth, picWidth);
			setViewSize(viewHolder.picture2View, picWidth, picWidth);
			setViewSize(viewHolder.picture3View, picWidth, picWidth);
			
			// The holder is stored as the row's tag so the else branch can get it back on reuse.
			view.setTag(viewHolder);
			convertView = view;
		} else {
			viewHolder = (TopicViewHolder) convertView.getTag();
		}
		final Topic topic;
		// Positions past the ordinary list index into hotTopics, which getCount only counts when
		// it is non-null.
		if (position < topics.size()) {
			topic = topics.get(position);
		} else {
			topic = hotTopics.get(position - topics.size());
		}
		// Every row runs through all of these binds; onClick later relies on the Topic tags that
		// bindFace and bindClickListeners leave on the views.
		bindTitle(viewHolder, topic);
		bindTag(viewHolder, topic);
		hideFavRed(viewHolder, topic);
		bindFace(viewHolder, topic);
		bindPictures(viewHolder, topic);
		bindClickListeners(position, viewHolder, topic);
		bindNick(viewHolder, topic);
		bindCommentCount(viewHolder, topic);
		bindPraise(viewHolder, topic);
		bindBrowseCount(viewHolder, topic);
		bindTime(viewHolder, topic);
		

		return convertView;
	}

	protected void bindNick(TopicViewHolder viewHolder, Topic topic) {
		viewHolder.ownerView.setText(topic.nick);
	}

	/**
	 * The row layout carries two tags: the default tag holds the Topic, and the tag keyed by
	 * R.id.item_layout holds the position, and onClick needs both for onItemClick. The avatar's
	 * Topic tag is set in bindFace.
	 */
	protected void bindClickListeners(int position, TopicViewHolder viewHolder,
			Topic topic) {
		viewHolder.itemLayout.setTag(topic);
		viewHolder.itemLayout.setTag(R.id.item_layout, position);
		viewHolder.itemLayout.setOnClickListener(this);
		viewHolder.itemLayout.setOnLongClickListener(this);
		viewHolder.face.setOnClickListener(this);
		viewHolder.praiseNumView.setTag(topic);
		viewHolder.praiseNumView.setOnClickListener(this);
	}

	/**
	 * Both text views are reset to 3 lines on every bind and drop to 2 each when a title and body
	 * are both shown, so a recycled row never keeps another topic's limit.
	 */
	protected void bindTitle(TopicViewHolder viewHolder, Topic topic) {
		viewHolder.titleView.setMaxLines(3);
		viewHolder.contentView.setMaxLines(3);
		// Each flag adds one space, and an icon span then covers that space, in the fixed order
		// new, cream, hot. Example: is_new plus is_hot gives two spaces, with the new icon over
		// index 0 and the hot icon over index 1.
		if (topic.is_cream || topic.is_new || topic.is_hot) {
			int length = 0;
			if (topic.is_new) {
				length += 1;
			}
			if (topic.is_cream) {
				length += 1;
			}
			if (topic.is_hot) {
				length += 1;
			}
			String emptyString = "";
			for (int i = 0; i < length; i++) {
				emptyString += " ";
			}
			SpannableString span = new SpannableString(emptyString);
		
			// Icon types: 1 = new, 2 = hot, 3 = cream
			int start = 0;
			if (topic.is_new) {
				span.setSpan(getIconSpan(1),
				start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start += 1;
			}
			if (topic.is_cream) {
				span.setSpan(getIconSpan(3),
						start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start += 1;
			}
			if (topic.is_hot) {
				span.setSpan(getIconSpan(2),
				start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start += 1;
			}
			viewHolder.titleView.setText(span);
			// With no title, the body goes into the title view after the icons and the content
			// view is hidden.
			if (TextUtils.isEmpty(topic.name)) {
				viewHolder.titleView.append(EmotionTextUtils
						.buildEmotionSpannable(topic.content));
				viewHolder.contentView.setVisibility(View.GONE);
			} else {
				
				viewHolder.titleView.append(EmotionTextUtils
						.buildEmotionSpannable(topic.name));
				if (!TextUtils.isEmpty(topic.content)) {
					viewHolder.titleView.setMaxLines(2);
					viewHolder.contentView.setMaxLines(2);
					viewHolder.contentView.setVisibility(View.VISIBLE);
					viewHolder.contentView.setText(EmotionTextUtils
							.buildEmotionSpannable(topic.content));
				} else {
					viewHolder.contentView.setVisibility(View.GONE);
				}
			}
		} else {
			// Same choice as above but with no icon prefix, so setText replaces the text instead
			// of appending to it.
			if (TextUtils.isEmpty(topic.name)) {
				viewHolder.titleView.setText(EmotionTextUtils
						.buildEmotionSpannable(topic.content));
				viewHolder.contentView.setVisibility(View.GONE);
			} else {
				viewHolder.titleView.setText(EmotionTextUtils
						.buildEmotionSpannable(topic.name));
				if (!TextUtils.isEmpty(topic.content)) {
					viewHolder.titleView.setMaxLines(2);
					viewHolder.contentView.setMaxLines(2);
					viewHolder.contentView.setVisibility(View.VISIBLE);
					viewHolder.contentView.setText(EmotionTextUtils
							.buildEmotionSpannable(topic.content));
				} else {
					viewHolder.contentView.setVisibility(View.GONE);
				}
			}
		}
	}

	protected void bindTime(TopicViewHolder viewHolder, Topic topic) {
		// Rows inside ForumMainActivity show the last reply time; anywhere else they show the
		// creation time. Both values go to new Date as milliseconds.
		if (context instanceof ForumMainActivity) {
			viewHolder.lastCommentTimeView.setText(DateUtil
					.formatPublishTime(new Date(topic.reply_time)));
		} else {
			viewHolder.lastCommentTimeView.setText(DateUtil
					.formatPublishTime(new Date(topic.create_time)));
		}
	}

	protected void bindBrowseCount(TopicViewHolder viewHolder, Topic topic) {
		// A missing count or "0" hides the view instead of showing zero.
		if (TextUtils.isEmpty(topic.browse_count)
				|| topic.browse_count.equals("0")) {
			viewHolder.lookNumView.setVisibility(View.GONE);
		} else {
			viewHolder.lookNumView.setText(topic.browse_count);
			viewHolder.lookNumView.setVisibility(View.VISIBLE);
		}
	}

	protected void bindPraise(TopicViewHolder viewHolder, Topic topic) {

		// With no praises the label shows the do_praise string instead of 0. The selected state
		// follows is_praise on every bind, so a recycled row drops the previous topic's state.
		if (TextUtils.isEmpty(topic.praise_count)
				|| topic.praise_count.equals("0")) {
			viewHolder.praiseNumView.setText(R.string.do_praise);
		} else {
			viewHolder.praiseNumView.setText(topic.praise_count);
		}
		viewHolder.praiseNumView.setSelected(topic.is_praise);
	}

	protected void bindCommentCount(TopicViewHolder viewHolder, Topic topic) {
		// Zero or missing comments show the reply string with the comment_icon_blue drawable and
		// its own text colour; any other value shows a count with comment_icon and a second
		// colour.
		if (TextUtils.isEmpty(topic.comment_count)
				|| topic.comment_count.equals("0")) {
			viewHolder.commentNumView.setText(R.string.reply);
			viewHolder.commentNumView.setTextColor(0xFF27A4F8);
			if (commentIconBlue == null) {
				commentIconBlue = ResourceUtil.getDrawable(R.drawable.comment_icon_blue);
				// Bounds are set once from the intrinsic size, because setCompoundDrawables,
				// unlike its WithIntrinsicBounds variant, draws with the bounds the drawable
				// already has.
				commentIconBlue.setBounds(0, 0, commentIconBlue.getIntrinsicWidth(), commentIconBlue.getIntrinsicHeight());
			}
			viewHolder.commentNumView.setCompoundDrawables(commentIconBlue, null, null, null);
		} else {
			int commentNum = 0;
			try {
				// An unparsable count falls back to 0 and shows as "0"; counts over 999 show as
				// "999+", so "1500" becomes "999+".
				commentNum = Integer.parseInt(topic.comment_count);
			} catch (NumberFormatException e) {
			}
			viewHolder.commentNumView.setText(String
					.valueOf(commentNum > 999 ? "999+" : commentNum));
			viewHolder.commentNumView.setTextColor(0xFFC6C8CE);
			if (commentIcon == null) {
				commentIcon = ResourceUtil.getDrawable(R.drawable.comment_icon);
				commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
			}
			viewHolder.commentNumView.setCompoundDrawables(commentIcon, null, null, null);
		}
	}
	
	protected void bindPictures(TopicViewHolder viewHolder, Topic topic) {
		prepareImages(topic);
		// All three slots are hidden when the topic has no pictures or the listener reports the
		// topic as hidden.
		if (topic.temp_list == null || topic.temp_list.size() == 0 || isHidden(topic)) {
			viewHolder.picture1View.setVisibility(View.GONE);
			viewHolder.picture2View.setVisibility(View.GONE);
			viewHolder.picture3View.setVisibility(View.GONE);
		} else {
			// The size picks how many slots show; four or more pictures fall to default and show
			// all three slots, and the loop below loads only indexes 0 to 2.
			switch (topic.temp_list.size()) {
			case 1:
				viewHolder.picture1View.setVisibility(View.VISIBLE);
				viewHolder.picture2View.setVisibility(View.GONE);
				viewHolder.picture3View.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.picture1View.setVisibility(View.VISIBLE);
				viewHolder.picture2View.setVisibility(View.VISIBLE);
				viewHolder.picture3View.setVisibility(View.GONE);
				break;
			case 3:
			default:
				viewHolder.picture1View.setVisibility(View.VISIBLE);
				viewHolder.picture2View.setVisibility(View.VISIBLE);
				viewHolder.picture3View.setVisibility(View.VISIBLE);
				break;
			}
			for (int i = 0; i < topic.temp_list.size(); i++) {
				if (i == 0) {
					// Each slot's tag keeps the path last loaded into it, so a recycled row
					// already showing that image skips a reload.
					if (viewHolder.picture1View.getTag() == null
							|| !((String) viewHolder.picture1View.getTag())
									.equals(topic.temp_list.get(i).path)) {
						loadImage(viewHolder.picture1View, topic.temp_list
								.get(i).path);
						viewHolder.picture1View.setTag(topic.temp_list
								.get(i).path);
					}
				} else if (i == 1) {
					if (viewHolder.picture2View.getTag() == null
							|| !((String) viewHolder.picture2View.getTag())
									.equals(topic.temp_list.get(i).path)) {
						loadImage(viewHolder.picture2View, topic.temp_list
								.get(i).path);
						viewHolder.picture2View.setTag(topic.temp_list
								.get(i).path);
					}
				} else if (i == 2) {
					if (viewHolder.picture3View.getTag() == null
							|| !((String) viewHolder.picture3View.getTag())
									.equals(topic.temp_list.get(i).path)) {
						loadImage(viewHolder.picture3View, topic.temp_list
								.get(i).path);
						viewHolder.picture3View.setTag(topic.temp_list
								.get(i).path);
					}
				}
			}
		}
	}
	
	// Fills temp_list with the images to show; subclasses may override
	protected void prepareImages(Topic topic) {
		topic.temp_list = topic.img_list;
	}
	
	protected void bindFace(TopicViewHolder viewHolder, Topic topic) {
		// showFace only toggles the container; the avatar image is bound either way.
		if (showFace) {
			viewHolder.faceLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.faceLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(topic.face)) {
			// The face view's tag holds the Topic bound last time, so the image reloads only when
			// the face URL differs. With no face URL, sex value 2 picks the female placeholder and
			// any other value picks the default.
			if (viewHolder.face.getTag() == null
					|| ((Topic) viewHolder.face.getTag()).face == null
					|| !((Topic) viewHolder.face.getTag()).face
							.equals(topic.face)) {
				ForumUtil
						.loadImageCropped(viewHolder.face, topic.face);
			}
		} else if (topic.sex == 2) {
			viewHolder.face.setImageResource(R.drawable.sns_female_face_default);
		} else {
			viewHolder.face.setImageResource(R.drawable.sns_face_default);
		}
		// This is set after the comparison above, and onClick reads it to forward avatar taps.
		viewHolder.face.setTag(topic);
	}

	protected void bindTag(TopicViewHolder viewHolder, Topic topic) {
		// come_from and the coterie name are always hidden here; the tag view shows only when
		// tag_name is non-empty.
		viewHolder.comeFromView.setVisibility(View.GONE);
		viewHolder.coterieNameView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(topic.tag_name)) {
			viewHolder.tagView.setVisibility(View.VISIBLE);
			viewHolder.tagView.setText(topic.tag_name);
			viewHolder.tagView.setTag(topic);
			viewHolder.tagView.setOnClickListener(this);
			setTagColor(topic.tag_colour, viewHolder.tagView);
		} else {
			viewHolder.tagView.setVisibility(View.GONE);
		}
	}

	/**
	 * The favourite marker is always hidden in this adapter.
	 */
	protected void hideFavRed(TopicViewHolder viewHolder, Topic topic) {
		viewHolder.favRedView.setVisibility(View.GONE);
	}

	// Icon types: 1 = new, 2 = hot, 3 = cream; anything else falls back to new
	protected ImageSpan getIconSpan(int type) {
		switch (type) {
		case 1:
			if (newTopicSpan == null) {
				if (newTopicIcon == null) {
					newTopicIcon = context.getResources().getDrawable(
							R.drawable.new_topic);
				}
				// Bounds must be set or the ImageSpan draws nothing; ALIGN_BOTTOM lines the icon
				// up with the bottom of the text line.
				newTopicIcon.setBounds(0, 0,
						newTopicIcon.getIntrinsicWidth(),
						newTopicIcon.getIntrinsicHeight());
				newTopicSpan = new ImageSpan(newTopicIcon,
						ImageSpan.ALIGN_BOTTOM);
			}
			return newTopicSpan;
		case 2:
			if (hotTopicSpan == null) {
				if (hotTopicIcon == null) {
					hotTopicIcon = context.getResources().getDrawable(
							R.drawable.hot_topic);
				}
				hotTopicIcon.setBounds(0, 0,
						hotTopicIcon.getIntrinsicWidth(),
						hotTopicIcon.getIntrinsicHeight());
				hotTopicSpan = new ImageSpan(hotTopicIcon,
						ImageSpan.ALIGN_BOTTOM);
			}
			return hotTopicSpan;
		case 3:
			if (creamTopicSpan == null) {
				if (creamTopicIcon == null) {
					creamTopicIcon = context.getResources().getDrawable(
							R.drawable.cream_topic);
				}
				creamTopicIcon.setBounds(0, 0,
						creamTopicIcon.getIntrinsicWidth(),
						creamTopicIcon.getIntrinsicHeight());
				creamTopicSpan = new ImageSpan(creamTopicIcon,
						ImageSpan.ALIGN_BOTTOM);
			}
			return creamTopicSpan;

		default:
			if (newTopicSpan == null) {
				if (newTopicIcon == null) {
					newTopicIcon = context.getResources().getDrawable(
							R.drawable.new_topic);
				}
				newTopicIcon.setBounds(0, 0,
						newTopicIcon.getIntrinsicWidth(),
						newTopicIcon.getIntrinsicHeight());
				newTopicSpan = new ImageSpan(newTopicIcon,
						ImageSpan.ALIGN_BOTTOM);
			}
			return newTopicSpan;
		}

	}
	
	private void setViewSize(ImageView view , int width, int height) {
    		// Existing params are cast to LinearLayout.LayoutParams, so each picture view must sit
    		// inside a LinearLayout or the cast throws; new params are made only when none are
    		// attached yet.
    		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
    		if (null == lp) {
    			lp = new LinearLayout.LayoutParams(width, height);
    		}
    		lp.width = width;
    		lp.height = height;
    		view.setLayoutParams(lp);
	}

	public void setTagColor(String hexColorString, TextView tagView) {
		// Parses tag_colour as hex and forces full alpha, so "3A7BD5" becomes 0xFF3A7BD5 and any
		// alpha digits given are overwritten. A null, empty or unparsable string, or one above
		// 7FFFFFFF, keeps this fallback.
		int tagColor = 0xFF97AEEE;
		try {
			tagColor = Integer.parseInt(hexColorString, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tagColor |= 0xFF000000;
		tagView.setTextColor(tagColor);
	}
	
	protected boolean isHidden(Topic topic) {
		// With no listener, no topic counts as hidden.
		if (listener != null) {
			return listener.isTopicHidden(topic);
		}
		return false;
	}
	
	private void loadImage(ImageView imageView, String path) {
		ForumUtil.loadImageCropped(imageView, path);
	}

	@Override
	public boolean onLongClick(View v) {
		// Only row layouts register for long clicks, so the Topic here is the one set in
		// bindClickListeners.
		if (listener != null && v.getTag() != null
				&& v.getTag() instanceof Topic) {
			listener.onItemLongClick((Topic) v.getTag());
		}
		// Returning true consumes the long press, so the view does not also report a click.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatch goes by view id. The position tag is cast without a check because
		// bindClickListeners always sets it next to the Topic.
		if (id == R.id.item_layout) {
			if (listener != null && v.getTag() != null
					&& v.getTag() instanceof Topic) {
				listener.onItemClick((Topic) v.getTag(),
						(Integer) v.getTag(R.id.item_layout));
			}
		} else if (id == R.id.tag_name) {
			if (listener != null && v.getTag() != null
					&& v.getTag() instanceof Topic) {
				listener.onTagClick((Topic) v.getTag());
			}
		} else if (id == R.id.riv_item_face) {
			if (listener != null && v.getTag() != null
					&& v.getTag() instanceof Topic) {
				listener.onFaceClick((Topic) v.getTag());
			}
		} else if (id == R.id.topic_praise_num) {
			// Praising needs a signed-in account; otherwise the login screen opens and nothing is
			// sent. This branch works with or without a listener.
			if (AccountProvider.getInstance().isLogin()) {
				praiseTopic((Topic) v.getTag());
			} else {
				AccountProvider.getInstance().startLoginActivity(context);
			}
		}
	}

	/**
	 * Sends the praise for this topic id asynchronously; the lists change only in the success
	 * callback.
	 */
	private void praiseTopic(final Topic topic) {
		TopicPraiseRequest req = new TopicPraiseRequest(topic.id);
		req.enqueueWithCallback(new MJHttpCallback<TopicPraise>() {

			@Override
			public void onSuccess(TopicPraise result) {
				// On success, the first entry in topics, then hotTopics, with the same id is marked praised and the
				// count is bumped. Example: "12" becomes "13", and an empty or bad count becomes
				// "1". A refused request shows the result's message; a failed request shows
				// nothing.
				if (result.OK()) {
					// Copying into one list lets the search cover both sections without changing
					// either list.
					List<Topic> all = new ArrayList<Topic>(topics);
					if (hotTopics != null) {
						all.addAll(hotTopics);
					}
					for (Topic t : all) {
						if (topic.id.equals(t.id)) {
							t.is_praise = true;
							int praiseCount = 0;
							if (!TextUtils.isEmpty(topic.praise_count)) {		
								try {
									praiseCount = Integer.parseInt(topic.praise_count);
								} catch (NumberFormatException e) {
								}	
							} 	
							praiseCount++;		
							topic.praise_count = "" + praiseCount;
							break;
						}
					}
					// Rebinding runs bindPraise again, which shows the selected state and the new
					// count.
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, result.rc.p, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailed(Exception e) {

			}
		});
	}
}
