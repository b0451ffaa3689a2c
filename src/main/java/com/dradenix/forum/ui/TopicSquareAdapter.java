/*
 * Binds SquareTopic items into recycled list rows that show the avatar, nick, publish time, praise
 * and comment counts, emoticon-rendered content and up to three fixed-size thumbnails. getView
 * caches row views in a ViewHolder kept as the row's tag. It also uses view tags to skip reloading
 * unchanged images and to carry each row's item to onClick, which the adapter handles for praise,
 * row and avatar taps. A praise tap by a logged-in user sends a request; on success the item is
 * mutated and notifyDataSetChanged rebinds the rows. Row taps open TopicActivity for a result, but
 * only when the context is a SquareTopicEssenceOrHotActivity.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;

import java.util.ArrayList;
import java.util.Date;

public class TopicSquareAdapter extends ForumBaseAdapter<TopicSquareList.SquareTopic> {
    /**
     * Forwarded as a string extra when a topic is opened.
     */
    private final long squareId;

    public TopicSquareAdapter(Context context, long square_id, ArrayList<TopicSquareList.SquareTopic> items) {
        super(context, items);
        this.squareId = square_id;
    }

    /**
     * One holder per inflated row, attached with setTag so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public LinearLayout itemLayout;
        public RoundImageView faceView;
        public TextView ownerView;
        public TextView timeView;

        public TextView praiseView;
        public TextView commentView;
        public TextView titleView;
        public ImageView firstImageView;
        public ImageView secondImageView;
        public ImageView thirdImageView;
        public View divider;

        LinearLayout imageLayout; //小图展示区域


    }

    /**
     * Side length of each thumbnail: screen width minus 32dp and 10dp, split into three. For a
     * 1080 px screen at density 3 this gives (1080 - 96 - 30) / 3 = 318 px. Computed once when the
     * adapter is constructed.
     */
    private int imageSize = (int) ((DeviceUtil.getScreenWidth() - 32.0F * ResourceUtil.getDensity() - 10.0F * ResourceUtil.getDensity()) / 3.0F);


    /**
     * Created lazily on first use and shared by every row; bounds are set at creation because
     * setCompoundDrawables draws using the drawable's own bounds.
     */
    private Drawable praiseIcon, praisedIcon, commentIcon, blueCommentIcon;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the layout's params apply and the
            // ListView adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_essence_topic, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_topic_square_item);
            viewHolder.faceView = (RoundImageView) convertView.findViewById(R.id.riv_item_face);
            viewHolder.ownerView = (TextView) convertView.findViewById(R.id.tv_topic_owner);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_topic_time);

            viewHolder.praiseView = (TextView) convertView.findViewById(R.id.tv_topic_praise_num);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_topic_comment_num);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
            viewHolder.firstImageView = (ImageView) convertView.findViewById(R.id.iv_pic_1);
            viewHolder.secondImageView = (ImageView) convertView.findViewById(R.id.iv_pic_2);
            viewHolder.thirdImageView = (ImageView) convertView.findViewById(R.id.iv_pic_3);

            //将三张图片强制固定为imageSize宽高
            fixImageSize(viewHolder.firstImageView, imageSize, imageSize);
            fixImageSize(viewHolder.secondImageView, imageSize, imageSize);
            fixImageSize(viewHolder.thirdImageView, imageSize, imageSize);
            viewHolder.divider = convertView.findViewById(R.id.v_divider);
            viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TopicSquareList.SquareTopic item = items.get(position);
        // Always reset to visible, so a recycled row never keeps a hidden divider.
        viewHolder.divider.setVisibility(View.VISIBLE);
        //头像
        if (!TextUtils.isEmpty(item.face)) {
            // The faceView tag holds the last item bound to this view, which is set further down.
            // The image is reloaded only when there is no tag, the tag's face is null, or the face
            // URL differs.
            if (viewHolder.faceView.getTag() == null || ((TopicSquareList.SquareTopic) viewHolder.faceView.getTag()).face == null || !((TopicSquareList.SquareTopic) viewHolder.faceView.getTag()).face.equals(item.face)) {
                // Sex value 2 selects the female placeholder; every other value uses the default
                // one.
                if (item.sex == 2)
                    loadImage(viewHolder.faceView, item.face, R.drawable.sns_female_face_default);
                else
                    loadImage(viewHolder.faceView, item.face, R.drawable.sns_face_default);
            }
        } else {
            if (item.sex == 2)
                viewHolder.faceView.setImageResource(R.drawable.sns_female_face_default);
            else
                viewHolder.faceView.setImageResource(R.drawable.sns_face_default);
        }
        viewHolder.faceView.setTag(item);

        viewHolder.ownerView.setText(item.nick);
        // create_time is passed to Date as epoch milliseconds.
        viewHolder.timeView.setText(DateUtil.formatPublishTime(new Date(item.create_time)));


        viewHolder.praiseView.setTag(item);
        viewHolder.praiseView.setOnClickListener(this);
        // Counts are strings, so they show as text; both labels are set again by the branches
        // below.
        viewHolder.praiseView.setText(item.praise_count);
        viewHolder.commentView.setText(item.comment_count);
        viewHolder.titleView.setText(EmotionTextUtils.buildEmotionSpannable(item.content));

        //评论数量大于0，显示有评论时候的样式
        if (!TextUtils.isEmpty(item.comment_count) && !item.comment_count.equals("0")) {
            viewHolder.commentView.setText(item.comment_count);
            viewHolder.commentView.setTextColor(0xffababab);
            if (commentIcon == null) {
                commentIcon = ResourceUtil.getDrawable(R.drawable.comment_icon);
                commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
            }
            viewHolder.commentView.setCompoundDrawables(commentIcon, null, null, null);
        }
        //评论数量为0，显示没有评论时候的样式
        else {
            viewHolder.commentView.setText(R.string.reply);
            viewHolder.commentView.setTextColor(0xff27a4f8);
            if (blueCommentIcon == null) {
                blueCommentIcon = ResourceUtil.getDrawable(R.drawable.comment_icon_blue);
                blueCommentIcon.setBounds(0, 0, blueCommentIcon.getIntrinsicWidth(), blueCommentIcon.getIntrinsicHeight());
            }
            viewHolder.commentView.setCompoundDrawables(blueCommentIcon, null, null, null);
        }
        //点赞数量大于0
        if (!TextUtils.isEmpty(item.praise_count) && !item.praise_count.equals("0")) {
            viewHolder.praiseView.setText(item.praise_count);
            // The praised icon appears only when the count is non-zero; a zero count always shows
            // the unpraised icon, whatever is_praise holds.
            if (item.is_praise) {
                if (praisedIcon == null) {
                    praisedIcon = ResourceUtil.getDrawable(R.drawable.topic_has_praise_icon);
                    praisedIcon.setBounds(0, 0, praisedIcon.getIntrinsicWidth(), praisedIcon.getIntrinsicHeight());
                }
                viewHolder.praiseView.setCompoundDrawables(praisedIcon, null, null, null);
            } else {
                if (praiseIcon == null) {
                    praiseIcon = ResourceUtil.getDrawable(R.drawable.topic_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                viewHolder.praiseView.setCompoundDrawables(praiseIcon, null, null, null);
            }
            //点赞数量为0
        } else {
            viewHolder.praiseView.setText(R.string.do_praise);
            if (praiseIcon == null) {
                praiseIcon = ResourceUtil.getDrawable(R.drawable.topic_praise_icon);
                praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
            }
            viewHolder.praiseView.setCompoundDrawables(praiseIcon, null, null, null);
        }


        //图片个数大于零
        if (item.img_list != null && item.img_list.size() != 0) {
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            //根据图片个数进行改变
            switch (item.img_list.size()) {
                case 1:
                    viewHolder.firstImageView.setVisibility(View.VISIBLE);
                    viewHolder.secondImageView.setVisibility(View.GONE);
                    viewHolder.thirdImageView.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.firstImageView.setVisibility(View.VISIBLE);
                    viewHolder.secondImageView.setVisibility(View.VISIBLE);
                    viewHolder.thirdImageView.setVisibility(View.GONE);
                    break;
                case 3:
                default:
                    viewHolder.firstImageView.setVisibility(View.VISIBLE);
                    viewHolder.secondImageView.setVisibility(View.VISIBLE);
                    viewHolder.thirdImageView.setVisibility(View.VISIBLE);
                    break;
            }
            // Only indexes 0 to 2 have an image view, so paths past the third are ignored.
            for (int i = 0; i < item.img_list.size(); i++) {
                if (i == 0) {
                    // The tag keeps the path last loaded into this view, so a recycled row showing
                    // the same path is not reloaded.
                    if (viewHolder.firstImageView.getTag() == null || !((String) viewHolder.firstImageView.getTag()).equals(item.img_list.get(i).path)) {
                        loadImage(viewHolder.firstImageView, item.img_list.get(i).path);
                        viewHolder.firstImageView.setTag(item.img_list.get(i).path);
                    }

                } else if (i == 1) {
                    if (viewHolder.secondImageView.getTag() == null || !((String) viewHolder.secondImageView.getTag()).equals(item.img_list.get(i).path)) {
                        loadImage(viewHolder.secondImageView, item.img_list.get(i).path);
                        viewHolder.secondImageView.setTag(item.img_list.get(i).path);
                    }
                } else if (i == 2) {
                    if (viewHolder.thirdImageView.getTag() == null || !((String) viewHolder.thirdImageView.getTag()).equals(item.img_list.get(i).path)) {
                        loadImage(viewHolder.thirdImageView, item.img_list.get(i).path);
                        viewHolder.thirdImageView.setTag(item.img_list.get(i).path);
                    }
                }
            }
            //图片个数为零
        } else {
            //设置为不可见
            viewHolder.imageLayout.setVisibility(View.GONE);
            // The tags are left in place, so if this view is reused for the same path later, no
            // reload is triggered.
            viewHolder.firstImageView.setVisibility(View.GONE);
            viewHolder.secondImageView.setVisibility(View.GONE);
            viewHolder.thirdImageView.setVisibility(View.GONE);

        }


        // The row and the avatar carry their item as a tag, and onClick reads it back from there.
        viewHolder.itemLayout.setTag(item);
        viewHolder.itemLayout.setOnClickListener(this);


        viewHolder.faceView.setTag(item);
        viewHolder.faceView.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // All three listeners are this adapter, so the tapped view's id selects the action. Each
        // branch checks the tag type before casting.
        int id = v.getId();
        if (id == R.id.tv_topic_praise_num) {
            if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
                if (ForumUtil.isSnsLogin()) {
                    praiseTopic((TopicSquareList.SquareTopic) v.getTag());
                } else {
                    // A user who is not logged in is sent through snsLogout instead of praising.
                    ForumUtil.snsLogout(context);
                }
            }
        } else if (id == R.id.ll_topic_square_item) {
            if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
                TopicSquareList.SquareTopic item = (TopicSquareList.SquareTopic) v.getTag();
                Intent intent1 = new Intent(context, TopicActivity.class);
                // Both ids are sent as strings.
                intent1.putExtra("topic_id", "" + item.id);
                intent1.putExtra("square_id", "" + squareId);

                //带过去的输入内容
                intent1.putExtra("input_content", item.mInput);
                // Any unsent reply draft kept on the item (text, mentions, images) is carried over
                // so the topic screen can restore it.
                intent1.putExtra("input_at_info_list", item.mAtInfoList);
                intent1.putExtra("input_image_list", item.mImageList);

                // Request code 184 identifies this launch in the activity's onActivityResult; any
                // other context does nothing.
                if (context instanceof SquareTopicEssenceOrHotActivity)
                    ((SquareTopicEssenceOrHotActivity) context).startActivityForResult(intent1, 184);
            }
        } else if (id == R.id.riv_item_face) {
            if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
                final TopicSquareList.SquareTopic item = (TopicSquareList.SquareTopic) v.getTag();
                // Opens the poster's home page by sns_id.
                ForumUtil.openHomePage(context, item.sns_id);
            }
        }
    }

    private void praiseTopic(final TopicSquareList.SquareTopic topic) {
        // The topic id is sent as its string form.
        TopicPraiseRequest praiseRequest = new TopicPraiseRequest(String.valueOf(topic.id));
        praiseRequest.enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
            @Override
            public void onSuccess(TopicPraise config) {
                // A response that is not OK shows the server message rc.p and leaves the item
                // unchanged.
                if (!config.OK()) {
                    Toast.makeText(TopicSquareAdapter.this.context, config.rc.p, Toast.LENGTH_SHORT).show();
                } else {
                    // The shared item is updated in place with the server's count, and the rebind
                    // then redraws the praised icon and number.
                    topic.is_praise = true;
                    topic.praise_count = "" + config.count;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    private void fixImageSize(ImageView imageView, int width, int height) {
        // The cast requires the view's params to be LinearLayout params. Null params are replaced
        // with new ones of the given size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }


}
