/*
 * Binds a list of forum topics into recycled row views. Each getView call inflates or reuses a
 * row, caches its child views in a ViewHolder, then runs a fixed chain of protected bind methods
 * that subclasses can override. Title badges and the praise and comment icons are created on first
 * use and kept in fields, so every row shares the same drawable and span instances. The adapter is
 * itself the click and long-click listener for each row. Taps are routed by view id to an optional
 * OnTopicActionListener, using topics and positions stored in view tags during binding, while a
 * tap on the praise count sends a praise request and, on success, updates the topic in place and
 * refreshes the list.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;

import java.util.ArrayList;

public class TopicListAdapter extends ForumBaseAdapter<TopicList.Topic> {
	private OnTopicActionListener listener;
	/**
	 * Read by bindFace on every bind; when false the avatar area is hidden, though the avatar
	 * image is still loaded and tagged.
	 */
	protected boolean showFaceArea = true;
	/**
	 * When true, getView hides the last-comment-time view and skips onBindExtra entirely.
	 */
	private boolean hideLastCommentTime;

	/**
	 * Badge drawables and their spans are built once by getTopicSpan on first request and then
	 * reused for every row's title.
	 */
	private Drawable newTopicIcon;
	private Drawable hotTopicIcon;
	private Drawable creamTopicIcon;
	private ImageSpan newTopicSpan;
	private ImageSpan hotTopicSpan;
	private ImageSpan creamTopicSpan;

	/**
	 * Loaded on first need with bounds set to their intrinsic size, because setCompoundDrawables
	 * draws nothing for a drawable whose bounds were never set.
	 */
	private Drawable praiseIcon;
	private Drawable praisedIcon;
	private Drawable commentIcon;
	private Drawable commentIconBlue;
	private ColorDrawable placeholderDrawable;

	public TopicListAdapter(Context context, ArrayList<TopicList.Topic> items) {
		super(context, items);
	}

	/**
	 * Click callbacks receive the Topic stored in the tapped view's tag; shouldHideImages is also
	 * asked during binding, so it can suppress a row's pictures.
	 */
	public interface OnTopicActionListener {
		boolean shouldHideImages(TopicList.Topic topic);

		void onTopicLongClick(TopicList.Topic topic);

		void onTopicClick(TopicList.Topic topic, int position);

		void onTopicTagClick(TopicList.Topic topic);

		void onFaceClick(TopicList.Topic topic);
	}

	public void setListener(OnTopicActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Created lazily as one opaque light-gray color and shared as the placeholder for every
	 * picture load in the list.
	 */
	public Drawable getPlaceholderDrawable() {
		if (placeholderDrawable == null) {
			placeholderDrawable = new ColorDrawable(0xfff0f0f0);
		}
		return placeholderDrawable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// its tag supplies the child views without repeating the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item_new, null);

			viewHolder.titleView = (TextView) convertView.findViewById(R.id.topic_title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.topic_content);
			viewHolder.ownerView = (TextView) convertView.findViewById(R.id.topic_owner);
			viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.topic_comment_num);
			viewHolder.praiseCountView = (TextView) convertView.findViewById(R.id.topic_praise_num);
			viewHolder.browseCountView = (TextView) convertView.findViewById(R.id.topic_look_num);
			viewHolder.faceImage = (RoundImageView) convertView.findViewById(R.id.riv_item_face);
			viewHolder.faceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_face);
			viewHolder.lastCommentTimeView = (TextView) convertView.findViewById(R.id.last_comment_time);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			viewHolder.tagNameView = (TextView) convertView.findViewById(R.id.tag_name);
			viewHolder.favRedIcon = (ImageView) convertView.findViewById(R.id.iv_fav_red);

			viewHolder.comeFromView = (TextView) convertView.findViewById(R.id.come_from);
			viewHolder.coterieNameView = (TextView) convertView.findViewById(R.id.coterie_name);
			viewHolder.picOne = (ImageView) convertView.findViewById(R.id.iv_pic_1);
			viewHolder.picTwo = (ImageView) convertView.findViewById(R.id.iv_pic_2);
			viewHolder.picThree = (ImageView) convertView.findViewById(R.id.iv_pic_3);
			// Screen width minus 32dp and 10dp of spacing, split into three equal squares; for
			// example a 1080px screen at density 3 gives (1080 - 96 - 30) / 3 = 318px per picture.
			int imgSize = (int) ((DeviceUtil.getScreenWidth() - 32.0F * DeviceUtil.getDensity() - 10.0F * DeviceUtil.getDensity()) / 3.0F);
			// 设置图片大小
			setImageSize(viewHolder.picOne, imgSize, imgSize);
			setImageSize(viewHolder.picTwo, imgSize, imgSize);
			setImageSize(viewHolder.picThree, imgSize, imgSize);

			convertView.setTag(viewHolder);
		} else {
			Log.e("TopicListAdapter", "getView: ");
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TopicList.Topic bindDataTopic;
		// A position at or past the list size is shifted back by one list length, so with 10 items
		// position 12 binds item 2.
		if(position < items.size()){
			bindDataTopic = items.get(position);
		}else {
			bindDataTopic = items.get(position-items.size());
		}
		// Each bind step sets every view state it touches, because a recycled row still carries
		// the previous topic's text, visibility, icons and tags.
		bindTitle(viewHolder,bindDataTopic);
		bindCoterie(viewHolder, bindDataTopic);
		hideFavIcon(viewHolder, bindDataTopic);
		bindFace(viewHolder, bindDataTopic);
		bindImages(viewHolder, bindDataTopic);
		bindClickListeners(position, viewHolder, bindDataTopic);
		bindOwner(viewHolder, bindDataTopic);
		bindComment(viewHolder, bindDataTopic);
		bindPraise(viewHolder, bindDataTopic);
		bindBrowseCount(viewHolder, bindDataTopic);
		// onBindExtra is the hook for the last-comment-time view; when the flag is set the view is
		// forced hidden instead.
		if (!hideLastCommentTime) {
			onBindExtra(viewHolder, bindDataTopic);
		} else {
			viewHolder.lastCommentTimeView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	protected void bindOwner(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		viewHolder.ownerView.setText(bindDataTopic.nick);
	}

	protected void bindClickListeners(int position, ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// The topic goes in the plain tag and the position under the item_layout key, and onClick
		// reads both back; the praise view gets the topic so praiseTopic knows which id to send.
		viewHolder.itemLayout.setTag(bindDataTopic);
		viewHolder.itemLayout.setTag(R.id.item_layout, position);
		viewHolder.itemLayout.setOnClickListener(this);
		viewHolder.itemLayout.setOnLongClickListener(this);

		viewHolder.faceImage.setOnClickListener(this);
		viewHolder.praiseCountView.setTag(bindDataTopic);
		viewHolder.praiseCountView.setOnClickListener(this);
	}

	protected void bindTitle(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// Both views are reset to three lines on each bind and drop to two only when a topic has
		// both a name and content, so a recycled row never keeps the shorter limit.
		viewHolder.titleView.setMaxLines(3);
		viewHolder.contentView.setMaxLines(3);
		SpannableString content = EmotionTextUtils.buildEmotionSpannable(bindDataTopic.content);
		if (bindDataTopic.is_cream || bindDataTopic.is_hot) {
			// One placeholder character per badge: a topic that is both cream and hot gets two
			// spaces, the cream span on index 0 and the hot span on index 1.
			int len = (bindDataTopic.is_cream ? 1 : 0) + (bindDataTopic.is_hot ? 1 : 0);
			String spaceStr = "";
			for (int i = 0; i < len; i++) {
				spaceStr += " ";
			}
			// one placeholder space per badge icon
			SpannableString placeHolder = new SpannableString(spaceStr);
			int position = 0;
			if (bindDataTopic.is_cream) {
				placeHolder.setSpan(getTopicSpan(3), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				position++;
			}
			if (bindDataTopic.is_hot) {
				placeHolder.setSpan(getTopicSpan(2), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				position++;
			}
			// setText replaces any text left from a previous bind, then the name, or the content
			// when there is no name, is appended after the badge characters.
			viewHolder.titleView.setText(placeHolder);
			if (!TextUtils.isEmpty(bindDataTopic.name)) {
				viewHolder.titleView.append(EmotionTextUtils.buildEmotionSpannable(bindDataTopic.name));
				if(!TextUtils.isEmpty(bindDataTopic.content)){
					viewHolder.titleView.setMaxLines(2);//若有标题和内容，则均改为最多显示两行
					viewHolder.contentView.setMaxLines(2);//若有标题和内容，则均改为最多显示两行
					viewHolder.contentView.setVisibility(View.VISIBLE);
					viewHolder.contentView.setText(content);
				}else{
					viewHolder.contentView.setVisibility(View.GONE);
				}
			} else {
				// Without a name the content takes the title slot, so the separate content view is
				// hidden to avoid showing it twice.
				viewHolder.titleView.append(content);
				viewHolder.contentView.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(bindDataTopic.name)) {
			viewHolder.titleView.setText(EmotionTextUtils.buildEmotionSpannable(bindDataTopic.name));
			if(!TextUtils.isEmpty(bindDataTopic.content)){
				viewHolder.titleView.setMaxLines(2);//若有标题和内容，则均改为最多显示两行
				viewHolder.contentView.setMaxLines(2);//若有标题和内容，则均改为最多显示两行
				viewHolder.contentView.setVisibility(View.VISIBLE);
				viewHolder.contentView.setText(content);
			}else{
				viewHolder.contentView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.titleView.setText(content);
			viewHolder.contentView.setVisibility(View.GONE);
		}
	}

	protected void onBindExtra(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {

	}

	protected void bindBrowseCount(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// The view is hidden both when the count is missing and when it is the literal string "0".
		if (TextUtils.isEmpty(bindDataTopic.browse_count) || bindDataTopic.browse_count.equals("0")) {
			viewHolder.browseCountView.setVisibility(View.GONE);
		} else {
			viewHolder.browseCountView.setText(bindDataTopic.browse_count);
			viewHolder.browseCountView.setVisibility(View.VISIBLE);
		}

	}

	protected void bindPraise(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// With no praises the label shows the do_praise string with the plain icon; otherwise it
		// shows the count, using the praised icon only when is_praise is set.
		if (TextUtils.isEmpty(bindDataTopic.praise_count) || bindDataTopic.praise_count.equals("0")) {
			viewHolder.praiseCountView.setText(R.string.do_praise);
			if (praiseIcon == null) {
				praiseIcon = ForumUtil.getDrawable2(R.drawable.topic_praise_icon);
				praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
			}
			viewHolder.praiseCountView.setCompoundDrawables(praiseIcon, null, null, null);
		} else {
			viewHolder.praiseCountView.setText(bindDataTopic.praise_count);
			if (bindDataTopic.is_praise) {
				if (praisedIcon == null) {
					praisedIcon = ForumUtil.getDrawable2(R.drawable.topic_has_praise_icon);
					praisedIcon.setBounds(0, 0, praisedIcon.getIntrinsicWidth(), praisedIcon.getIntrinsicHeight());
				}
				viewHolder.praiseCountView.setCompoundDrawables(praisedIcon, null, null, null);
			} else {
				if (praiseIcon == null) {
					praiseIcon = ForumUtil.getDrawable2(R.drawable.topic_praise_icon);
					praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
				}
				viewHolder.praiseCountView.setCompoundDrawables(praiseIcon, null, null, null);
			}
		}
	}

	protected void bindComment(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// A missing or "0" comment count shows the reply string with the blue icon and blue text
		// instead of a number.
		if (TextUtils.isEmpty(bindDataTopic.comment_count) || bindDataTopic.comment_count.equals("0")) {
			viewHolder.commentCountView.setText(R.string.reply);
			viewHolder.commentCountView.setTextColor(0xFF27A4F8);
			if (commentIconBlue == null) {
				commentIconBlue = ForumUtil.getDrawable2(R.drawable.comment_icon_blue);
				commentIconBlue.setBounds(0, 0, commentIconBlue.getIntrinsicWidth(), commentIconBlue.getIntrinsicHeight());
			}
			viewHolder.commentCountView.setCompoundDrawables(commentIconBlue, null, null, null);
		} else {
			// A count that fails to parse keeps the value 0, so the label reads "0" instead of the
			// raw text.
			int count = 0;
			try {
				count = Integer.parseInt(bindDataTopic.comment_count);
			} catch (NumberFormatException e) {
			}
			// Counts above 999 are capped for display, so "1500" shows as "999+".
			viewHolder.commentCountView.setText(String.valueOf(count > 999 ? "999+" : count));
			viewHolder.commentCountView.setTextColor(0xFFC6C8CE);
			if (commentIcon == null) {
				commentIcon = ForumUtil.getDrawable2(R.drawable.comment_icon);
				commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
			}
			viewHolder.commentCountView.setCompoundDrawables(commentIcon, null, null, null);
		}
	}

	protected void bindImages(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// selectImageList must run first, because the visibility checks and the loading loop below
		// read temp_list.
		selectImageList(bindDataTopic);
		if (bindDataTopic.temp_list == null || bindDataTopic.temp_list.size() == 0 || shouldHideImages(bindDataTopic)) {
			viewHolder.picOne.setVisibility(View.GONE);
			viewHolder.picTwo.setVisibility(View.GONE);
			viewHolder.picThree.setVisibility(View.GONE);
		} else {
			// There are only three picture slots: a list longer than three shows all three, and
			// the loop below loads just its first three entries.
			switch (bindDataTopic.temp_list.size()) {
			case 1:
				viewHolder.picOne.setVisibility(View.VISIBLE);
				viewHolder.picTwo.setVisibility(View.GONE);
				viewHolder.picThree.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.picOne.setVisibility(View.VISIBLE);
				viewHolder.picTwo.setVisibility(View.VISIBLE);
				viewHolder.picThree.setVisibility(View.GONE);
				break;
			case 3:
			default:
				viewHolder.picOne.setVisibility(View.VISIBLE);
				viewHolder.picTwo.setVisibility(View.VISIBLE);
				viewHolder.picThree.setVisibility(View.VISIBLE);
				break;
			}

			// only reload an image when its url differs from the one already shown
			for (int i = 0; i < bindDataTopic.temp_list.size(); i++) {
				if (i == 0) {
					if (viewHolder.picOne.getTag() == null || !((String) viewHolder.picOne.getTag()).equals(bindDataTopic.temp_list.get(i).path)) {
						loadImage2(viewHolder.picOne,bindDataTopic.temp_list.get(i).path);
						viewHolder.picOne.setTag((bindDataTopic.temp_list.get(i).path));
					}
				} else if (i == 1) {
					if (viewHolder.picTwo.getTag() == null || !((String) viewHolder.picTwo.getTag()).equals(bindDataTopic.temp_list.get(i).path)) {
						loadImage2(viewHolder.picTwo,bindDataTopic.temp_list.get(i).path);
						viewHolder.picTwo.setTag(bindDataTopic.temp_list.get(i).path);
					}
				} else if (i == 2) {
					if (viewHolder.picThree.getTag() == null || !((String) viewHolder.picThree.getTag()).equals(bindDataTopic.temp_list.get(i).path)) {
						loadImage2(viewHolder.picThree,bindDataTopic.temp_list.get(i).path);
						viewHolder.picThree.setTag(bindDataTopic.temp_list.get(i).path);
					}
				}
			}
		}
	}

	protected void selectImageList(TopicList.Topic topic) {
		// Writes into the topic itself, so temp_list holds whichever list the latest bind chose:
		// image_list inside ForumMainActivity, img_list in any other context.
		if (context instanceof ForumMainActivity) {
			topic.temp_list = topic.image_list;
		} else {
			topic.temp_list = topic.img_list;
		}
	}

	protected void bindFace(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// Only the surrounding layout's visibility depends on the flag; the avatar below is bound
		// either way.
		if (showFaceArea) {
			viewHolder.faceLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.faceLayout.setVisibility(View.GONE);
		}

		// The avatar is reloaded only when the topic previously tagged on the view had a null or
		// different face URL; the placeholder is the female default when sex is 2 and the generic
		// one otherwise.
		if (!TextUtils.isEmpty(bindDataTopic.face)) {
			if (viewHolder.faceImage.getTag() == null || ((TopicList.Topic) viewHolder.faceImage.getTag()).face == null || !((TopicList.Topic) viewHolder.faceImage.getTag()).face.equals(bindDataTopic.face)) {
				if (bindDataTopic.sex == 2) {
					ForumUtil.loadImageWithPlaceholderRes(viewHolder.faceImage, bindDataTopic.face, R.drawable.sns_female_face_default);
				} else {
					ForumUtil.loadImageWithPlaceholderRes(viewHolder.faceImage, bindDataTopic.face, R.drawable.sns_face_default);
				}
			}
		} else if (bindDataTopic.sex == 2) {
			// With no face URL, any loaded image is cleared so the default avatar set as
			// background shows through.
			viewHolder.faceImage.setImageDrawable(null);
			viewHolder.faceImage.setBackgroundResource(R.drawable.sns_female_face_default);
		} else {
			viewHolder.faceImage.setImageDrawable(null);
			viewHolder.faceImage.setBackgroundResource(R.drawable.sns_face_default);
		}
		// Tagging the topic after the comparison feeds the next bind's check and gives onClick the
		// topic for onFaceClick.
		viewHolder.faceImage.setTag(bindDataTopic);
	}

	protected void bindCoterie(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		// The tag name view is hidden on every bind here.
		viewHolder.tagNameView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(bindDataTopic.coterie_name) && TextUtils.isEmpty(bindDataTopic.square_name)) {
			viewHolder.comeFromView.setVisibility(View.GONE);
			viewHolder.coterieNameView.setVisibility(View.GONE);
		} else {
			viewHolder.comeFromView.setVisibility(View.VISIBLE);
			viewHolder.coterieNameView.setVisibility(View.VISIBLE);
			// When both names are present, coterie_name wins over square_name.
			if (!TextUtils.isEmpty(bindDataTopic.coterie_name)) {
				viewHolder.coterieNameView.setText(bindDataTopic.coterie_name);
			} else if (!TextUtils.isEmpty(bindDataTopic.square_name)) {
				viewHolder.coterieNameView.setText(bindDataTopic.square_name);
			}
		}
	}

	/**
	 * Hides the red favorite icon on every bind; it is protected, so subclasses can replace this
	 * behavior.
	 */
	protected void hideFavIcon(ViewHolder viewHolder, TopicList.Topic bindDataTopic) {
		viewHolder.favRedIcon.setVisibility(View.GONE);
	}

	public static class ViewHolder {
		public TextView titleView;
		public TextView contentView;
		public TextView ownerView;
		public TextView commentCountView;
		public TextView praiseCountView;
		public TextView browseCountView;
		public TextView lastCommentTimeView;
		public TextView tagNameView;
		public LinearLayout itemLayout;
		public RoundImageView faceImage;
		public RelativeLayout faceLayout;
		public ImageView favRedIcon;
		public TextView comeFromView;
		public TextView coterieNameView;
		public ImageView picOne;
		public ImageView picTwo;
		public ImageView picThree;

	}

	/**
	 * Type 3 gives the cream badge, 2 the hot badge, and 1 or any other value the new badge; each
	 * span is built once and the same instance is returned afterwards.
	 */
	protected ImageSpan getTopicSpan(int type) {
		ImageSpan dest = null;
		switch (type) {
		case 1:
			if (newTopicSpan == null) {
				if (newTopicIcon == null) {
					newTopicIcon = context.getResources().getDrawable(R.drawable.new_topic);
				}
				newTopicIcon.setBounds(0, 0, newTopicIcon.getIntrinsicWidth(), newTopicIcon.getIntrinsicHeight());
				newTopicSpan = new ImageSpan(newTopicIcon, ImageSpan.ALIGN_BOTTOM);
			}
			dest = newTopicSpan;
			break;
		case 2:
			if (hotTopicSpan == null) {
				if (hotTopicIcon == null) {
					hotTopicIcon = context.getResources().getDrawable(R.drawable.hot_topic);
				}
				hotTopicIcon.setBounds(0, 0, hotTopicIcon.getIntrinsicWidth(), hotTopicIcon.getIntrinsicHeight());
				hotTopicSpan = new ImageSpan(hotTopicIcon, ImageSpan.ALIGN_BOTTOM);
			}
			dest = hotTopicSpan;
			break;
		case 3:
			if (creamTopicSpan == null) {
				if (creamTopicIcon == null) {
					creamTopicIcon = context.getResources().getDrawable(R.drawable.cream_topic);
				}
				creamTopicIcon.setBounds(0, 0, creamTopicIcon.getIntrinsicWidth(), creamTopicIcon.getIntrinsicHeight());
				creamTopicSpan = new ImageSpan(creamTopicIcon, ImageSpan.ALIGN_BOTTOM);
			}
			dest = creamTopicSpan;
			break;
		default:
			if (newTopicSpan == null) {
				if (newTopicIcon == null) {
					newTopicIcon = context.getResources().getDrawable(R.drawable.new_topic);
				}
				newTopicIcon.setBounds(0, 0, newTopicIcon.getIntrinsicWidth(), newTopicIcon.getIntrinsicHeight());
				newTopicSpan = new ImageSpan(newTopicIcon, ImageSpan.ALIGN_BOTTOM);
			}
			dest = newTopicSpan;
			break;
		}
		return dest;
	}

	private void setImageSize(ImageView view, final int width, final int height) {
		// The cast assumes each picture's layout params are LinearLayout params; a new params
		// object is created only when the view has none.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(width, height);
		}
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	protected boolean shouldHideImages(TopicList.Topic topic) {
		// Without a listener, pictures are never hidden.
		return listener != null ? listener.shouldHideImages(topic) : false;
	}

	@Override
	public boolean onLongClick(View v) {
		// The instanceof check guards the cast, so views tagged with anything other than a Topic
		// are ignored.
		if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic) {
			listener.onTopicLongClick((TopicList.Topic) v.getTag());
		}
		// Returning true consumes the long press, so Android does not also fire the click when
		// the finger lifts.
		return true;
	}

	private void loadImage2(final ImageView view, String imgUrl) {
		// When the load fails, the view is hidden and its URL tag cleared, so the next bind loads
		// it again.
		ForumUtil.loadImageWithCallback(imgUrl, view, getPlaceholderDrawable(), new com.squareup.picasso.Callback.EmptyCallback() {

			@Override
			public void onError() {
				view.setVisibility(View.GONE);
				view.setTag(null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// One listener serves the row, the avatar and the praise label, so dispatch is by view id.
		if (i == R.id.item_layout) {
			if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic)
				listener.onTopicClick((TopicList.Topic) v.getTag(), (Integer) v.getTag(R.id.item_layout));
		} else if (i == R.id.tag_name) {
			if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic)
				listener.onTopicTagClick((TopicList.Topic) v.getTag());
		} else if (i == R.id.riv_item_face) {
			if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic)
				listener.onFaceClick((TopicList.Topic) v.getTag());
		} else if (i == R.id.topic_praise_num) {
			// Praising needs an SNS login; without one, ForumUtil.snsLogout is called with the
			// context and no request is sent.
			if (ForumUtil.isSnsLogin()) {
				praiseTopic((TopicList.Topic) v.getTag());
			} else {
				ForumUtil.snsLogout(context);
			}
		}
	}

	private void praiseTopic(final TopicList.Topic topic) {
		// The request is queued asynchronously, and the callback captures the tapped topic so the
		// result is applied to that same object.
		new TopicPraiseRequest(topic.id).enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
			@Override
			public void onSuccess(TopicPraise todoResult) {
				// A response that is not OK shows its rc.p text as a short toast and leaves the
				// topic unchanged.
				if (!todoResult.OK()) {
					Toast.makeText(context, todoResult.rc.p, Toast.LENGTH_SHORT).show();
				} else {
					// Changing the topic in place and calling notifyDataSetChanged makes
					// bindPraise redraw the row with the returned count and the praised icon.
					topic.is_praise = true;
					topic.praise_count = "" + todoResult.count;
					TopicListAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(Exception e) {
				
			}
		});

	}

}
