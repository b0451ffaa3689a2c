/*
 * Binds forum comments from the inherited items list into topic_item rows and turns taps on a
 * row's controls into CommentActionListener callbacks. getView fills a recycled CommentHolder with
 * avatar, author, floor label, quoted reply, up to three images, rank and a praise count with a
 * possible hot icon. It then tags each clickable view with its comment or image and sets this
 * adapter as its click listener. onClick reads the tag's type and the view id to choose a
 * callback, so the tags set in getView and the instanceof checks in onClick must stay in step.
 * Praise drawables are created once and cached, and hot icons come from a shuffled list, with each
 * hot comment keeping the one it first got.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TopicCommentAdapter extends ForumBaseAdapter<TopicComment> implements View.OnClickListener {
    /**
     * May be null; every dispatch in onClick checks it before calling.
     */
    private CommentActionListener actionListener;
    private int displayMode = 1;
    private int pageIndex = 1;
    private int pageSize = 20;
    private int layoutMode = 1;
    /**
     * Created from resources on first use and shared by all rows, with its bounds set once.
     */
    private Drawable praisedIcon;
    private Drawable praiseIcon;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private int loadedCount = 0;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Items and context go to ForumBaseAdapter, and getView reads them back as this.items and
     * this.context.
     */
    public TopicCommentAdapter(ArrayList<TopicComment> items, Context context) {
        super(context, items);
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override // com.dradenix.forum.base.ForumBaseAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.topic_item, parent, false);
            holder = new CommentHolder();
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_reply_comment);
            holder.replyContentView = (TextView) convertView.findViewById(R.id.tv_item_reply_content);
            holder.replyNameView = (TextView) convertView.findViewById(R.id.tv_item_reply_name);
            holder.faceView = (RoundImageView) convertView.findViewById(R.id.riv_item_face);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_time);
            holder.floorView = (TextView) convertView.findViewById(R.id.tv_item_floor);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.iv_item_image_1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.iv_item_image_2);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.iv_item_image_3);
            holder.replyButton = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.replyTimeView = (TextView) convertView.findViewById(R.id.tv_item_reply_time);
            holder.replyOwnerIcon = (ImageView) convertView.findViewById(R.id.iv_item_reply_is_owner);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_item_rank_icon);
            holder.rankNameView = (TextView) convertView.findViewById(R.id.tv_item_rank_name);
            holder.firstFloorIcon = (ImageView) convertView.findViewById(R.id.iv_item_first_floor);
            holder.praiseCountView = (TextView) convertView.findViewById(R.id.tv_praise_count);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.hotSignIcon = (ImageView) convertView.findViewById(R.id.iv_hot_sign);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Records which list position the holder is currently bound to.
        holder.position = position;
        TopicComment item = this.items.get(position);
        if (!TextUtils.isEmpty(item.face)) {
            // The faceView tag holds the comment bound last time, so a recycled view showing the
            // same face URL skips the reload. A null tag or a null previous face forces a load.
            if (holder.faceView.getTag() == null || ((TopicComment) holder.faceView.getTag()).face == null || !((TopicComment) holder.faceView.getTag
                    ()).face.equals(item.face)) {
                // sex 2 selects the female placeholder while loading; anything else selects the
                // default one.
                if (item.sex == 2) {
                    ForumUtil.loadImageWithPlaceholderRes(holder.faceView, item.face, R.drawable.sns_female_face_default);
                } else {
                    ForumUtil.loadImageWithPlaceholderRes(holder.faceView, item.face, R.drawable.sns_face_default);
                }
            }
        } else if (item.sex == 2) {
            holder.faceView.setImageResource(R.drawable.sns_female_face_default);
        } else {
            holder.faceView.setImageResource(R.drawable.sns_face_default);
        }
        // The delete control is shown only for rows flagged is_moderator.
        if (item.is_moderator) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        // Deleted comments keep their row but show a generic name and deleted-comment text, with
        // reply and time hidden.
        if (item.is_del) {
            holder.nameView.setText(R.string.user);
            holder.contentView.setText(R.string.comment_is_delete);
            holder.replyButton.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.nameView.setText(item.nick);
            // The comment text becomes linked text built with the comment's sid_list, and the
            // touch listener set next lets its clickable spans receive taps.
            holder.contentView.setText(ForumUtil.buildLinkedText(this.context, item.comment, item.sid_list, null));
            // 00000000 is an octal literal for 0, a fully transparent colour, so a pressed span
            // shows no highlight.
            holder.contentView.setHighlightColor(00000000);
            ForumUtil.setClickableSpanTouchListener(holder.contentView);
            holder.replyButton.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
        }

        if (item.is_own) {
            holder.firstFloorIcon.setVisibility(View.VISIBLE);
        } else {
            holder.firstFloorIcon.setVisibility(View.GONE);
        }
        // Reset first, because a recycled row may still be INVISIBLE from a comment whose floor
        // was -1.
        holder.floorView.setVisibility(View.VISIBLE);
        // Floor -1 hides the label but keeps its space, and 0 and 1 get special labels. Higher
        // values are shown one-based: floor 4 becomes "5" followed by the floor string.
        if (item.floor == -1) {
            holder.floorView.setVisibility(View.INVISIBLE);
        } else if (item.floor == 0) {
            holder.floorView.setText(R.string.sofa);
        } else if (item.floor == 1) {
            holder.floorView.setText(R.string.bench);
        } else {
            holder.floorView.setText((item.floor + 1) + ResourceUtil.getString(R.string.floor));
        }
        // The Date constructor takes create_time as milliseconds since the epoch.
        holder.timeView.setText(DateUtil.formatPublishTime(new Date(item.create_time)));
        // The quoted-reply box needs both the replied-to text and its author; if either is
        // missing, the box is hidden.
        if (TextUtils.isEmpty(item.to_comment) || TextUtils.isEmpty(item.to_nick)) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyContentView.setText(EmotionTextUtils.buildEmotionSpannable(item.to_comment));
            holder.replyNameView.setText(item.to_nick);
            holder.replyTimeView.setText(DateUtil.formatPublishTime(new Date(item.to_createTime)));
            if (item.to_is_own) {
                holder.replyOwnerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.replyOwnerIcon.setVisibility(View.GONE);
            }
        }

        // Comments with no image list fall back to a single path. imageView1 is then tagged with
        // the whole comment, which onClick sends to onCommentPictureClick.
        if (item.imageList == null || item.imageList.size() == 0) {
            if (TextUtils.isEmpty(item.path)) {
                setImageCount(holder, 0);
            } else {
                setImageCount(holder, 1);
                holder.imageView1.setBackgroundResource(R.drawable.topic_pic_loading_bg);
                if (holder.imageView1.getTag() == null || !item.path.equals(holder.imageView1.getTag())) {
                    setImageSize(holder.imageView1, item.width, item.height);
                    ForumUtil.loadImageCropped(holder.imageView1, item.path);
                }
                holder.imageView1.setTag(item);
                holder.imageView1.setOnClickListener(this);
            }
        } else {
            // Only the first three images are bound, and setImageCount decides which of the three
            // views are visible.
            setImageCount(holder, item.imageList.size());
            for (int i = 0; i < item.imageList.size(); i++) {
                if (i == 0) {
                    bindImage(holder.imageView1, item.imageList.get(i));
                } else if (i == 1) {
                    bindImage(holder.imageView2, item.imageList.get(i));
                } else if (i == 2) {
                    bindImage(holder.imageView3, item.imageList.get(i));
                }
            }
        }

        if (!TextUtils.isEmpty(item.rank_icon)) {
            ForumUtil.loadImageCropped(holder.rankIcon, item.rank_icon);
            holder.rankIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rankIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(item.rank_name)) {
            holder.rankNameView.setVisibility(View.VISIBLE);
            holder.rankNameView.setText(item.rank_name);
        } else {
            holder.rankNameView.setVisibility(View.GONE);
        }
        // An empty or "0" count shows the praise prompt text and the unpraised icon, and hides the
        // hot icon.
        if (TextUtils.isEmpty(item.praise_count) || item.praise_count.equals("0")) {
            holder.hotSignIcon.setVisibility(View.GONE);
            holder.praiseCountView.setText(R.string.do_praise);
            if (this.praiseIcon == null) {
                this.praiseIcon = ResourceUtil.getDrawable(R.drawable.topic_praise_icon);
                // setCompoundDrawables draws a drawable within its own bounds, so the bounds must
                // be set before the drawable is used.
                this.praiseIcon.setBounds(0, 0, this.praiseIcon.getIntrinsicWidth(), this.praiseIcon.getIntrinsicHeight());
            }
            holder.praiseCountView.setCompoundDrawables(this.praiseIcon, null, null, null);
        } else {
            holder.praiseCountView.setText(item.praise_count);
            // A hot comment gets its icon once and stores the id on the item, so scrolling back
            // shows the same icon instead of taking a new one.
            if (item.is_hot) {
                holder.hotSignIcon.setVisibility(View.VISIBLE);
                if (item.hotSighDrawableId == 0) {
                    item.hotSighDrawableId = nextHighIcon();
                    holder.hotSignIcon.setImageResource(item.hotSighDrawableId);
                } else {
                    holder.hotSignIcon.setImageResource(item.hotSighDrawableId);
                }
            } else {
                holder.hotSignIcon.setVisibility(View.GONE);
            }
            // Praised comments get the cached praised icon; others get the plain one.
            if (item.is_praise) {
                if (this.praisedIcon == null) {
                    this.praisedIcon = ResourceUtil.getDrawable(R.drawable.topic_has_praise_icon);
                    this.praisedIcon.setBounds(0, 0, this.praisedIcon.getIntrinsicWidth(), this.praisedIcon.getIntrinsicHeight());
                }
                holder.praiseCountView.setCompoundDrawables(this.praisedIcon, null, null, null);
            } else {
                if (this.praiseIcon == null) {
                    this.praiseIcon = ResourceUtil.getDrawable(R.drawable.topic_praise_icon);
                    this.praiseIcon.setBounds(0, 0, this.praiseIcon.getIntrinsicWidth(), this.praiseIcon.getIntrinsicHeight());
                }
                holder.praiseCountView.setCompoundDrawables(this.praiseIcon, null, null, null);
            }
        }
        // Each clickable view is tagged with this comment so onClick can pass it on; the faceView
        // tag also feeds the reload check at the next bind.
        holder.replyButton.setTag(item);
        holder.replyButton.setOnClickListener(this);
        holder.praiseCountView.setTag(item);
        holder.praiseCountView.setOnClickListener(this);
        holder.deleteView.setTag(item);
        holder.deleteView.setOnClickListener(this);
        holder.faceView.setTag(item);
        holder.faceView.setOnClickListener(this);
        return convertView;
    }

    /**
     * Starts at the list size, so the first call shuffles before handing out any icon.
     */
    private int highIconIndex = 3;
    /**
     * Arrays.asList returns a fixed-size list, which Collections.shuffle can still reorder in
     * place.
     */
    private List<Integer> highIcons = Arrays.asList(R.drawable.topic_high_brother, R.drawable.topic_high_mai, R.drawable.topic_high_sister);

    // Hands out the hot icons in a shuffled order, reshuffling once all have been used.
    private int nextHighIcon() {
        if (highIconIndex == 3) {
            Collections.shuffle(highIcons);
            highIconIndex = 0;
        }
        return highIcons.get(highIconIndex++);
    }


    /**
     * An empty path hides the view. The view is tagged with the CommentImage either way, so
     * onClick routes taps on it to onCommentImageClick.
     */
    private void bindImage(ImageView view, TopicComment.CommentImage image) {
        if (!TextUtils.isEmpty(image.path)) {
            view.setBackgroundResource(R.drawable.topic_pic_loading_bg);
            if (view.getTag() == null || !image.path.equals(view.getTag())) {
                setImageSize(view, image.width, image.height);
                ForumUtil.loadImageCropped(view, image.path);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        view.setTag(image);
        view.setOnClickListener(this);
    }

    /**
     * Shows the first size views of the three and hides the rest; any size outside 1 to 3 hides
     * all three.
     */
    private void setImageCount(CommentHolder holder, int size) {
        switch (size) {
            case 0:
                holder.imageView1.setVisibility(View.GONE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                return;
            case 1:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                return;
            case 2:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.GONE);
                return;
            case 3:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                return;
            default:
                holder.imageView1.setVisibility(View.GONE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                return;
        }
    }


    private View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
        }
    };

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Dispatch happens only when ForumUtil.isClickTooFast() returns true.
        if (ForumUtil.isClickTooFast()){
            int id = v.getId();
            // Image views carry either a CommentImage from bindImage or a whole TopicComment from
            // the single-path case, and the tag's type picks the callback.
            if (id == R.id.iv_item_image_1 || id == R.id.iv_item_image_2 || id == R.id.iv_item_image_3) {
                if (this.actionListener != null && v.getTag() != null && (v.getTag() instanceof TopicComment.CommentImage)) {
                    this.actionListener.onCommentImageClick((TopicComment.CommentImage) v.getTag());
                } else if (this.actionListener != null && v.getTag() != null && (v.getTag() instanceof TopicComment)) {
                    this.actionListener.onCommentPictureClick((TopicComment) v.getTag());
                }
            } else if (id == R.id.tv_reply) {
                if (this.actionListener != null && v.getTag() != null && (v.getTag() instanceof TopicComment)) {
                    this.actionListener.onReplyClick((TopicComment) v.getTag());
                }
            } else if (id == R.id.riv_item_face) {
                if (this.actionListener != null && v.getTag() != null && (v.getTag() instanceof TopicComment)) {
                    this.actionListener.onFaceClick((TopicComment) v.getTag());
                }
            } else if (id == R.id.tv_praise_count) {
                // The praise event is logged for every praise tap that reaches this branch, before
                // the listener and login checks.
                EventManager.getInstance().logEvent(EVENT_TAG.POST_GOOD_CLICK, "2");
                if (this.actionListener != null && v.getTag() != null && (v.getTag() instanceof TopicComment)) {
                    // Without an SNS login the praise is not forwarded; snsLogout runs with the
                    // adapter's context instead.
                    if (ForumUtil.isSnsLogin()) {
                        this.actionListener.onPraiseClick((TopicComment) v.getTag());
                    } else {
                        ForumUtil.snsLogout(this.context);
                    }
                }
            } else if (id == R.id.tv_delete && this.actionListener != null && v.getTag() != null && (v.getTag() instanceof
                    TopicComment)) {
                this.actionListener.onDeleteClick((TopicComment) v.getTag());
            }
        }

    }


    // Fits the image to the screen width minus side margins, keeping its aspect ratio.
    private void setImageSize(ImageView view, int width, int height) {
        // The width is the screen width minus 2 × 16 dp. Example: a 1080 px screen at density 3
        // gives 1080 − 96 = 984 px, and an 800×600 image then gets height 984 / 800 × 600 = 738.
        int imageWidth = (int) (DeviceUtil.getScreenWidth() - ((ResourceUtil.getDensity() * 2.0f) * 16.0f));
        int scaleHeight = (int) ((((float) imageWidth) / ((float) width)) * ((float) height));
        // A view without layout params gets new LinearLayout params; otherwise the existing params
        // are resized in place. requestLayout then applies the change.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, scaleHeight));
        } else {
            view.getLayoutParams().width = imageWidth;
            view.getLayoutParams().height = scaleHeight;
        }
        view.requestLayout();
    }

    /**
     * Views of one comment row, stored in the row's tag for reuse.
     */
    public static class CommentHolder {
        public TextView replyNameView;
        public TextView replyContentView;
        public LinearLayout replyLayout;
        public RoundImageView faceView;
        public TextView nameView;
        public TextView timeView;
        public TextView floorView;
        public TextView contentView;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public TextView replyButton;
        public TextView replyTimeView;
        public ImageView replyOwnerIcon;
        public ImageView rankIcon;
        public TextView rankNameView;
        public int position;
        public ImageView firstFloorIcon;
        public TextView praiseCountView;
        public TextView deleteView;
        public ImageView hotSignIcon;
    }

    /**
     * Receives the row actions that onClick dispatches; each callback gets the object tagged on
     * the tapped view.
     */
    public interface CommentActionListener {
        void onCommentImageClick(TopicComment.CommentImage commentImage);

        void onReplyClick(TopicComment topicComment);

        /**
         * Called for a comment whose only picture came from its path field, and given the comment
         * rather than an image object.
         */
        void onCommentPictureClick(TopicComment topicComment);

        void onFaceClick(TopicComment topicComment);

        void onPraiseClick(TopicComment topicComment);

        void onDeleteClick(TopicComment topicComment);
    }
}
