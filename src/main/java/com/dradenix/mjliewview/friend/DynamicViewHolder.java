/*
 * Renders one friend-feed entry from a DynamicBean and routes taps on it to the BaseViewHolder
 * actions. initViews, run from the superclass constructor, finds the views and makes this holder
 * their click listener. The constructor then stores the fragment and the image widths used by the
 * multi-image subclasses. bindData fills the header, counters, text and first image, storing the
 * bean or its sns id as view tags, and onClick reads those tags back. dynamicType 81 selects the
 * picture fields (isPraise, commentNum, dynamicId); any other value selects the topic fields
 * (hasPraised, replyNum, id).
 */
package com.dradenix.mjliewview.friend;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.fragment.DynamicFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.util.Date;

public class DynamicViewHolder extends BaseViewHolder<DynamicBean> {

  /**
   * Drawables created on first use and then reused for every later bind of this holder.
   */
  private Drawable replyIconBlue, commentIcon, praiseIcon, praisedIcon;
  private LinearLayout titleLayout;
  protected RoundImageView faceImage;
  protected TextView ownerText;
  protected TextView timeText;
  protected TextView typeText;
  protected TextView addAttentionText;
  protected LinearLayout itemLayout;
  protected TextView titleText;
  protected TextView contentText;
  protected TextView praiseText;
  protected TextView commentText;
  protected TextView addressText;
  protected ImageView firstImage;

  public DynamicViewHolder(View itemView, DynamicFragment fragment) {
    super(itemView);
    this.fragment = fragment;
    // Example at 1080 px wide and density 3: halfWidth is (1080 - 108) / 2 = 486, thirdWidth is
    // (1080 - 120) / 3 = 320, and twoThirdsWidth is 640 + 12 = 652.
    halfWidth = (int) ((DeviceUtil.getScreenWidth() - 36 * DeviceUtil.getDensity()) / 2);
    thirdWidth = (int) ((DeviceUtil.getScreenWidth() - 40 * DeviceUtil.getDensity()) / 3);
    twoThirdsWidth = (int) ((thirdWidth * 2) + DeviceUtil.getDensity() * 4);
  }

  /**
   * Runs during super(itemView), so fragment and the width fields are still unset here.
   */
  @Override protected void initViews() {
    super.initViews();
    titleLayout = itemView.findViewById(R.id.ll_recommend_title);
    faceImage = itemView.findViewById(R.id.riv_item_face);
    ownerText = itemView.findViewById(R.id.tv_owner);
    typeText = itemView.findViewById(R.id.tv_type);
    timeText = itemView.findViewById(R.id.tv_time);
    itemLayout = itemView.findViewById(R.id.ll_item);
    titleText = itemView.findViewById(R.id.tv_title);
    contentText = itemView.findViewById(R.id.tv_content);
    praiseText = itemView.findViewById(R.id.tv_praise_num);
    commentText = itemView.findViewById(R.id.tv_comment_num);
    addressText = itemView.findViewById(R.id.tv_address);
    firstImage = itemView.findViewById(R.id.iv_image_1);
    addAttentionText = itemView.findViewById(R.id.tv_add_attention);
    setClickListeners();
  }

  private void setClickListeners() {
    addAttentionText.setOnClickListener(this);
    faceImage.setOnClickListener(this);
    praiseText.setOnClickListener(this);
    itemLayout.setOnClickListener(this);
  }

  /**
   * A null bean leaves every view as it was. Types other than 1 and 3 keep the visibility left by
   * the previous bind of this recycled row.
   */
  @Override public void bindData(DynamicBean bean) {
    super.bindData(bean);
    if (bean != null) {
      if (bean.type == 1) {//推荐时才需要
        titleLayout.setVisibility(View.GONE);
        addAttentionText.setVisibility(View.GONE);
      } else if (bean.type == 3) {
        titleLayout.setVisibility(View.VISIBLE);
        addAttentionText.setVisibility(View.VISIBLE);
      }
      // onClick reads these tags back: the bean on addAttentionText and itemLayout, and the sns id
      // on faceImage.
      addAttentionText.setTag(bean);
      loadFace(bean.face);
      faceImage.setTag(bean.getSnsId());
      if (!TextUtils.isEmpty(bean.nick)) {
        ownerText.setText(bean.nick);
      } else {
        ownerText.setText(R.string.mojifriend);
      }
      bindPraise(bean);
      bindComment(bean);
      //发表时间
      if (!TextUtils.isEmpty(String.valueOf(bean.getCreateTime()))) {
        // If building or formatting the date throws, the current time is shown instead.
        try {
          timeText.setText(CommonUtils.formatPublishTime(itemView.getContext(), new Date(bean.getCreateTime())));
        } catch (Exception e) {
          timeText.setText(CommonUtils.formatPublishTime(itemView.getContext(), new Date()));
        }
      }
      if (!TextUtils.isEmpty(bean.getLocation())) {
        addressText.setVisibility(View.VISIBLE);
        addressText.setText(bean.getLocation());
      } else {
        addressText.setVisibility(View.GONE);
      }
      //dynamicType 81 为实景图片动态，其余为帖子
      if (bean.dynamicType == 81) {
        typeText.setText(R.string.send_type_liveview);
      } else {
        typeText.setText(R.string.send_type_topic);
      }
      itemLayout.setTag(bean);
    }
  }

  /***
   * 加载用户脸谱
   */
  private void loadFace(String face) {
    if (!TextUtils.isEmpty(face)) {
      CommonUtils.loadImageWithPlaceholder(itemView.getContext(), faceImage, face, R.drawable.sns_face_default);
    } else {
      faceImage.setImageResource(R.drawable.sns_face_default);
    }
  }

  /**
   * Besides the praise icon and count, this also binds text, follow state and the single-image
   * case. Lists with two or more images leave firstImage to the subclasses.
   */
  private void bindPraise(DynamicBean bean) {
    if (bean.dynamicType == 81 ? bean.isPraise : bean.hasPraised) {
      // The icon is loaded once and given its intrinsic size as bounds, which setCompoundDrawables
      // requires.
      if (praisedIcon == null) {
        praisedIcon = CommonUtils.getContext().getResources().getDrawable(R.drawable.topic_has_praise_icon);
        praisedIcon.setBounds(0, 0, praisedIcon.getIntrinsicWidth(), praisedIcon.getIntrinsicHeight());
      }
      praiseText.setCompoundDrawables(praisedIcon, null, null, null);
    } else {
      if (praiseIcon == null) {
        praiseIcon = CommonUtils.getContext().getResources().getDrawable(R.drawable.topic_praise_icon);
        praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
      }
      praiseText.setCompoundDrawables(praiseIcon, null, null, null);
    }
    praiseText.setTag(bean);
    // A zero count shows the praise prompt text instead of a number.
    if (bean.praiseNum == 0) {
      praiseText.setText(R.string.do_praise);
    } else {
      praiseText.setText(String.valueOf(bean.praiseNum));
    }
    bindContent(bean);
    bindFollowState(bean.is_following);
    if (bean.getImageList() != null) {
      if (bean.getImageList().size() == 0) {
        firstImage.setVisibility(View.GONE);
      } else if (bean.getImageList().size() == 1) {
        firstImage.setVisibility(View.VISIBLE);
        bindFirstImage(bean.getImageList().get(0), bean.name, bean.content, bean.dynamicType);
        if (bean.dynamicType == 81) {
          // Only the first mapping for a dynamicId is kept; later binds do not overwrite it.
          if (!EmotionManager.getInstance().nameMapping.containsKey(bean.dynamicId)) {
            EmotionManager.getInstance().nameMapping.put(bean.dynamicId, bean.getImageList().get(0).path);
          }
        }
      }
    } else {
      // With no image list, a picture entry falls back to picturePath. The URL prefix depends on
      // whether the path ends in .webp.
      if (bean.dynamicType == 81 && !TextUtils.isEmpty(bean.picturePath)) {
        firstImage.setVisibility(View.VISIBLE);
        // The tag holds the path already shown, so rebinding the same entry skips reloading.
        if (firstImage.getTag() == null || !((String) firstImage.getTag()).equals(bean.picturePath)) {
          String head = bean.picturePath.endsWith(".webp")
            ? "http://cdn.example/images/webp/sthumb/" : "http://cdn.example/images/sthumb/";
          CommonUtils.loadImage(CommonUtils.getContext(), firstImage, head + bean.picturePath);
        }
        firstImage.setTag(bean.picturePath);
      } else {
        firstImage.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A zero count shows the reply prompt with the blue icon. Otherwise the count appears with the
   * plain icon and a different color. Both colors are passed as ARGB ints.
   */
  private void bindComment(DynamicBean bean) {
    int replyNum = bean.dynamicType == 81 ? bean.commentNum : bean.replyNum;
    if (replyNum == 0) {
      commentText.setText(R.string.reply);
      commentText.setTextColor(-14179080);
      if (replyIconBlue == null) {
        replyIconBlue = CommonUtils.getContext().getResources().getDrawable(R.drawable.comment_icon_blue);
        // Bounds start 1 dp down and end 1 dp lower, keeping the icon's height but shifting it
        // down.
        replyIconBlue.setBounds(0, DeviceUtil.dp2px(1), replyIconBlue.getIntrinsicWidth(), replyIconBlue.getIntrinsicHeight() + DeviceUtil.dp2px(1));
      }
      commentText.setCompoundDrawables(replyIconBlue, null, null, null);
    } else {
      commentText.setText(String.valueOf(replyNum));
      commentText.setTextColor(-5526613);
      if (commentIcon == null) {
        commentIcon = CommonUtils.getContext().getResources().getDrawable(R.drawable.comment_icon);
        commentIcon.setBounds(0, DeviceUtil.dp2px(1), commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight() + DeviceUtil.dp2px(1));
      }
      commentText.setCompoundDrawables(commentIcon, null, null, null);
    }
  }

  /**
   * With only content, the content text goes into titleText and contentText is hidden. With both,
   * each is capped at 2 lines; with one, the visible view allows 3.
   */
  private void bindContent(DynamicBean bean) {
    if (TextUtils.isEmpty(bean.name) && TextUtils.isEmpty(bean.content)) { //title 和 content 都为空
      titleText.setVisibility(View.GONE);
      contentText.setVisibility(View.GONE);
    } else {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
      if (!TextUtils.isEmpty(bean.name) && TextUtils.isEmpty(bean.content)) {//title 有字， content 空
        // Density 3 gives a 12 px top margin.
        layoutParams.setMargins(0, (int) (4 * DeviceUtil.getDensity()), 0, 0);
      } else {
        layoutParams.setMargins(0, 0, 0, 0);
      }
      titleText.setVisibility(View.VISIBLE);
      titleText.setMaxLines(3);
      contentText.setMaxLines(3);
      if (!TextUtils.isEmpty(bean.name)) {
        titleText.setText(CommonUtils.buildEmojiSpannable(CommonUtils.getContext(), bean.name));
        if (!TextUtils.isEmpty(bean.content)) { //title和content都有
          titleText.setMaxLines(2);
          contentText.setMaxLines(2);
          contentText.setVisibility(View.VISIBLE);
          contentText.setText(CommonUtils.buildEmojiSpannable(CommonUtils.getContext(), bean.content));
        } else {
          contentText.setVisibility(View.GONE);
        }
      } else {
        titleText.setText(CommonUtils.buildEmojiSpannable(CommonUtils.getContext(), bean.content));
        contentText.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Receives bean.is_following. True shows the followed style and false the follow button.
   */
  private void bindFollowState(boolean praised) {
    if (praised) {
      addAttentionText.setBackgroundResource(R.drawable.rectangle_white);
      addAttentionText.setText(R.string.added_attention);
      addAttentionText.setTextColor(CommonUtils.getContext().getResources().getColor(R.color.recomend_text_color_50));
    } else {
      addAttentionText.setBackgroundResource(R.drawable.rectangle_blue);
      addAttentionText.setText(R.string.add_attention);
      addAttentionText.setTextColor(CommonUtils.getContext().getResources().getColor(R.color.white));
    }
  }

  /**
   * Sides get 16 dp. The top gets 10 dp when there is a title or content and 0 otherwise; at
   * density 3 that is 48 px and 30 px.
   */
  private void bindFirstImage(final DynamicBean.ImageList imageList, String title, String content, int dynamicType) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
      layoutParams.setMargins((int) (16 * DeviceUtil.getDensity()), 0, (int) (16 * DeviceUtil.getDensity()), 0);
    } else {
      layoutParams.setMargins((int) (16 * DeviceUtil.getDensity()), (int) (10 * DeviceUtil.getDensity()), (int) (16 * DeviceUtil.getDensity()), 0);
    }
    // The tag holds the last loaded path; a new path is loaded and recorded, and the same path is
    // skipped. Picture paths get a fixed CDN prefix, and other paths are used as they come.
    if (firstImage.getTag() == null || !((String) firstImage.getTag()).equals(imageList.path)) {
      if (dynamicType == 81) {
        CommonUtils.loadImage(CommonUtils.getContext(), firstImage, "http://cdn.example/images/sthumb/" + imageList.path);
      } else {
        CommonUtils.loadImage(CommonUtils.getContext(), firstImage, imageList.path);
      }
      firstImage.setTag(imageList.path);
    }
  }

  /**
   * New params are created only when the view has none; width and height are always overwritten.
   */
  protected void setImageSize(ImageView imageView, int width, int height) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new LinearLayout.LayoutParams(width, height);
    }
    layoutParams.width = width;
    layoutParams.height = height;
    imageView.setLayoutParams(layoutParams);
  }

  protected int halfWidth, thirdWidth, twoThirdsWidth;

  /**
   * The tapped view is matched by identity against the four views registered in setClickListeners.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    if (v == faceImage) {
      String snsId = (String) v.getTag();
      if (!TextUtils.isEmpty(snsId)) {
        openHomePage(snsId);
      }
    } else if (v == praiseText) {
      // The bean comes from the tag set in bindPraise, and its dynamicType picks the picture or
      // topic praise call.
      DynamicBean bean = (DynamicBean) v.getTag();
      if (bean.dynamicType == 81) {
        praiseDynamic(bean.dynamicId, bean.isPraise);
      } else {
        praiseTopic(bean.id, bean.hasPraised);
      }
    } else if (v == addAttentionText) {
      DynamicBean bean = (DynamicBean) v.getTag();
      if (bean != null) {
        // An empty sns id marks the bean as followed locally, and followUser then takes its
        // empty-id branch.
        if (TextUtils.isEmpty(bean.getSnsId())) {
          bean.is_following = true;
        }
        EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "1");
        followUser(bean.getSnsId(), bean.is_following);
      }
    } else if (v == itemLayout) {
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FRIEND_STATUS_CLICK);
      DynamicBean bean = (DynamicBean) v.getTag();
      if (bean != null) {
        // Picture entries open the picture screen with their praise state. Other entries open the
        // topic screen, and type-3 entries log an extra recommended-post event.
        if (bean.dynamicType == 81) {
          openPicture(bean.dynamicId, bean.isPraise);
        } else {
          openTopic(bean.id);
          if (bean.type == 3) {
            EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_RECOMMEND_POST_CLICK);
          }
        }
      }
    }

  }
}
