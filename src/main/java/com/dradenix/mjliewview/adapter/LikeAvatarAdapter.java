/*
 * Shows a single row of liker avatars, capped at the number of 35 dp slots that fit across the
 * screen after a 32 dp margin. The slot at visibleCount - 1 is drawn as a "more" arrow, and
 * tapping it opens PraiseListActivity for userSnsId. Tapping any other slot logs an event and
 * opens that liker's home page. getView builds each cell from new views, with a white mask layered
 * over the avatar.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.GetCommentResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.activity.PraiseListActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.util.List;

public class LikeAvatarAdapter extends BaseAdapter
{
  private Context context;
  private int itemSize;
  private List<GetCommentResp.Like> likes;
  private String userSnsId;
  private int visibleCount;

  public LikeAvatarAdapter(Context context, String userSnsId, List<GetCommentResp.Like> likes)
  {
    this.likes = likes;
    this.context = context;
    this.userSnsId = userSnsId;
    // Avatars are 32 dp square, which leaves 3 dp of the 35 dp slot width between them.
    this.itemSize = DeviceUtil.dp2px(32.0F);
    // Integer division drops partial slots. For example, if the width less the margin is 984 px
    // and 35 dp is 105 px, the result is 9.
    this.visibleCount = ((DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(32.0F)) / DeviceUtil.dp2px(35.0F));
  }

  @Override
  public int getCount()
  {
    // Gives the smaller of the number of likes and visibleCount, so extra likes are never shown.
    if (this.likes.size() <= this.visibleCount)
      return this.likes.size();
    return this.visibleCount;
  }

  @Override
  public Object getItem(int position)
  {
    return this.likes.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer)
  {
    // A null observer is skipped, because the underlying observable rejects null with an
    // exception.
    if (observer != null)
      super.unregisterDataSetObserver(observer);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    FrameLayout itemLayout = new FrameLayout(this.context);
    ImageView maskView = new ImageView(this.context);
    RemoteImageView faceView = new RemoteImageView(this.context);
    faceView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
    maskView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
    // the last visible slot, or an arrow entry the caller added, becomes the "more" arrow
    boolean isArrow = position == this.visibleCount - 1 || "arrow".equals(this.likes.get(position).type);
    GetCommentResp.Like like = this.likes.get(position);
    faceView.setIsloadAnnimation(false);
    faceView.setClickable(true);
    // The mask is added after the face, so it draws on top of it. The arrow cell gets no mask.
    if (!isArrow)
      maskView.setBackgroundResource(R.drawable.common_face_mask_white);
    if (isArrow)
    {
      faceView.setClickable(false);
      faceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
      faceView.setBackgroundResource(R.drawable.more_praise_middle_selector);
    }
    else
    {
      // Both branches leave faceView unclickable, so taps reach the listener on itemLayout instead
      // of being taken by the child.
      faceView.setClickable(false);
      faceView.setImageResource(R.drawable.sns_face_default);
      faceView.setBackgroundResource(R.drawable.sns_face_shape_bg);
      if (!TextUtils.isEmpty(like.face))
        CommonUtils.loadImage(this.context, faceView, like.face);
      else
        faceView.setImageResource(R.drawable.sns_face_default);
    }
    itemLayout.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
    itemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.common_white));
    itemLayout.addView(faceView);
    itemLayout.addView(maskView);
    itemLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        // Only the last visible slot opens the praise list. An entry of type "arrow" at any other
        // position falls through to the avatar path.
        if (position == LikeAvatarAdapter.this.visibleCount - 1)
        {
          Intent intent = new Intent(LikeAvatarAdapter.this.context, PraiseListActivity.class);
          intent.putExtra("id", String.valueOf(LikeAvatarAdapter.this.userSnsId));
          intent.putExtra("where_from", PictureActivity.class.getSimpleName());
          LikeAvatarAdapter.this.context.startActivity(intent);
          return;
        }
        // The event is logged with "2" before the home page of the tapped liker opens, using that
        // like's sns_id.
        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "2");
        GetCommentResp.Like clickedLike = LikeAvatarAdapter.this.likes.get(position);
        Intent intent = new Intent();
        intent.putExtra("sns_id", clickedLike.sns_id);
        CommonUtils.startHomePage(LikeAvatarAdapter.this.context, intent);
      }
    });
    return itemLayout;
  }
}
