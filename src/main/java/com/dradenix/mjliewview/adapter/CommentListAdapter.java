/*
 * Binds comment entries to rows of the liveview_item layout, caching each row's child views in a
 * CommentHolder that is stored as the row's tag and reused when the list recycles the row. A
 * comment flagged is_ad shows the single ad view held by the AdViewBinding in place of the comment
 * block, and adLoaded records whether that view has been moved into a row. For ordinary comments
 * it sets the avatar, name, emoji text, publish time and any quoted parent comment. It also wires
 * the reply button to the PictureFragment and to the host activity, which must be a
 * PictureActivity. A count label is drawn above position 0 only.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.GetCommentResp;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjad.common.control.AdViewBinding;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.fragment.PictureFragment;

import java.util.ArrayList;
import java.util.Date;

public class CommentListAdapter extends BaseAdapter
{
  /**
   * Supplies the one ad view that every ad row shares. Its adControl and adView must both be
   * non-null for an ad row to show anything.
   */
  private AdViewBinding adController;
  /**
   * Set once the shared ad view has been attached to a row. setAdController clears it so that a
   * new controller's view is attached afresh.
   */
  private boolean adLoaded;
  private Activity activity;
  /**
   * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
   */
  private ArrayList<GetCommentResp.Comment> comments;
  private String countLabel;
  private PictureFragment commentFragment;

  public CommentListAdapter(Activity activity, ArrayList<GetCommentResp.Comment> comments, PictureFragment commentFragment)
  {
    this.activity = activity;
    this.comments = comments;
    this.commentFragment = commentFragment;
  }

  @Override
  public int getCount()
  {
    return this.comments.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.comments.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public void setAdController(AdViewBinding adController)
  {
    this.adController = adController;
    this.adLoaded = false;
  }

  public void setCountLabel(String countLabel)
  {
    this.countLabel = countLabel;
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
  public View getView(int position, View view, ViewGroup parent)
  {
    CommentHolder holder;
    // A recycled row can last have shown either an ad or a comment. So every branch below sets the
    // visibility of each block it relies on, instead of trusting the state the row was left in.
    if (view == null)
    {
      view = View.inflate(this.activity, R.layout.liveview_item, null);
      holder = new CommentHolder();
      holder.replyCommentLayout = ((LinearLayout)view.findViewById(R.id.ll_item_reply_comment));
      holder.replyContentView = ((TextView)view.findViewById(R.id.tv_item_reply_content));
      holder.replyNameView = ((TextView)view.findViewById(R.id.tv_item_reply_name));
      holder.faceImage = ((RoundImageView)view.findViewById(R.id.riv_item_face));
      holder.nameView = ((TextView)view.findViewById(R.id.tv_item_name));
      holder.timeView = ((TextView)view.findViewById(R.id.tv_item_time));
      holder.contentView = ((TextView)view.findViewById(R.id.tv_item_content));
      holder.adLayout = ((RelativeLayout)view.findViewById(R.id.rl_item_ad));
      holder.replyImage = ((ImageView)view.findViewById(R.id.iv_reply));
      holder.replyLayout = ((RelativeLayout)view.findViewById(R.id.rl_reply));
      holder.replyTimeView = ((TextView)view.findViewById(R.id.tv_item_reply_time));
      holder.ownerIcon = ((ImageView)view.findViewById(R.id.iv_item_reply_is_owner));
      holder.rankIcon = ((ImageView)view.findViewById(R.id.iv_item_rank_icon));
      holder.adCloseIcon = ((ImageView)view.findViewById(R.id.iv_ad_close));
      holder.adLabelIcon = ((ImageView)view.findViewById(R.id.iv_ad_lable));
      holder.commentCountView = ((TextView)view.findViewById(R.id.tv_comment_count));
      holder.commentLayout = ((LinearLayout)view.findViewById(R.id.ll_item_comment));
      view.setTag(holder);
    }
    else
    {
      holder = (CommentHolder)view.getTag();
    }
    holder.position = position;
    // Any exception during binding is printed, and the row is returned only partly bound instead
    // of failing the list.
    try
    {
      final GetCommentResp.Comment comment = this.comments.get(position);
      if (comment != null)
      {
        if (comment.is_ad)
        {
          if ((this.adController != null) && (this.adController.adControl != null) && (this.adController.adView != null))
          {
            // reuse the already attached ad view
            if ((holder.adLayout.getChildCount() != 0) && (this.adController.adView.getParent() != null) && (this.adLoaded))
            {
              holder.commentLayout.setVisibility(View.GONE);
              holder.adLayout.setVisibility(View.VISIBLE);
            }
            else
            {
              // The attach path runs when this row's container is empty, when the ad view has no
              // parent, or when adLoaded is false (for example right after setAdController).
              // Because there is only one ad view, it is pulled out of whatever parent holds it,
              // and that parent is emptied of all its children. As a result, at most one row holds
              // the ad at a time.
              this.adLoaded = true;
              holder.commentLayout.setVisibility(View.GONE);
              holder.adLayout.setVisibility(View.VISIBLE);
              holder.adLayout.removeAllViews();
              ViewGroup adParent = (ViewGroup)this.adController.adView.getParent();
              if (adParent != null)
                adParent.removeAllViews();
              holder.adLayout.addView(this.adController.adView);
              // Taps on the container are passed to adControl.setClick with the tapped container
              // as the view.
              holder.adLayout.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View clickedView)
                {
                  CommentListAdapter.this.adController.adControl.setClick(clickedView);
                }
              });
            }
          }
          else
          {
            // No ad to show: the row is hidden and the caller's list is left as it is.
            holder.commentLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.GONE);
          }
        }
        else
        {
          holder.commentLayout.setVisibility(View.VISIBLE);
          holder.adLayout.setVisibility(View.GONE);
          holder.contentView.setVisibility(View.VISIBLE);
          holder.replyLayout.setVisibility(View.VISIBLE);
          holder.adLabelIcon.setVisibility(View.GONE);
          // The listeners below capture the final comment from this bind. A rebound row gets new
          // listeners, so a tap always acts on the comment currently shown.
          holder.faceImage.setTag(comment);
          holder.faceImage.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View clickedView)
            {
              Intent intent = new Intent();
              intent.putExtra("sns_id", comment.sns_id);
              CommonUtils.startHomePage(CommentListAdapter.this.activity, intent);
            }
          });
          // An empty or null face URL sets the default drawable directly, without a load call.
          if (!TextUtils.isEmpty(comment.face))
            CommonUtils.loadImageWithPlaceholder(this.activity, holder.faceImage, comment.face, R.drawable.sns_face_default);
          else
            holder.faceImage.setImageResource(R.drawable.sns_face_default);
          holder.nameView.setText(comment.nick);
          holder.contentView.setText(CommonUtils.buildEmojiSpannable(this.activity, comment.comment));
          long createTime;
          try
          {
            // create_time is read as epoch milliseconds. A null or non-numeric value throws
            // NumberFormatException, and the time then falls back to now, so the row reads as just
            // published.
            createTime = Long.parseLong(comment.create_time);
          }
          catch (Exception e)
          {
            createTime = System.currentTimeMillis();
          }
          holder.replyImage.setVisibility(View.VISIBLE);
          holder.timeView.setVisibility(View.VISIBLE);
          holder.adCloseIcon.setVisibility(View.GONE);
          holder.timeView.setText(CommonUtils.formatPublishTime(this.activity, new Date(createTime)));
          holder.replyImage.setTag(comment);
          holder.replyImage.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View clickedView)
            {
              // A user who is not logged in is sent through CommonUtils.logout, and the reply bar
              // is not opened.
              if (!CommonUtils.isLoggedIn())
              {
                CommonUtils.logout(CommentListAdapter.this.activity);
                return;
              }
              // currentCommentId is set before the reply bar opens, so that a reply sent from the
              // bar targets this comment. The cast that follows needs the adapter's activity to be
              // a PictureActivity. Any other type throws ClassCastException inside the click
              // handler, which nothing here catches.
              CommentListAdapter.this.commentFragment.currentCommentId = comment.id;
              CommentListAdapter.this.commentFragment.showReplyBar();
              CommentListAdapter.this.commentFragment.setReplyTarget(comment.nick);
              PictureActivity pictureActivity = (PictureActivity)CommentListAdapter.this.activity;
              pictureActivity.setCommentVisible();
              pictureActivity.mEditComment.requestFocus();
              pictureActivity.inputMethodManager.showSoftInput(pictureActivity.mEditComment, 0);
            }
          });
          holder.adLayout.setVisibility(View.GONE);
        }
        // the comment count is shown above the first item only
        if ((!TextUtils.isEmpty(this.countLabel)) && (position == 0))
        {
          // This step and the quoted-reply block below run for ad rows as well, because they sit
          // outside the is_ad branch.
          holder.commentCountView.setVisibility(View.VISIBLE);
          holder.commentCountView.setText(this.countLabel);
        }
        else
        {
          holder.commentCountView.setVisibility(View.GONE);
          holder.commentCountView.setText(this.countLabel);
        }
        if ((!TextUtils.isEmpty(comment.to_comment)) && (!TextUtils.isEmpty(comment.to_nick)))
        {
          // The quoted parent comment appears only when both to_comment and to_nick are non-empty.
          // The owner icon is always hidden here.
          holder.replyCommentLayout.setVisibility(View.VISIBLE);
          holder.replyContentView.setText(CommonUtils.buildEmojiSpannable(this.activity, comment.to_comment));
          holder.replyNameView.setText(comment.to_nick);
          // Starts at now. If to_createTime fails to parse, the stack trace is printed and the
          // quoted time shows the current moment.
          Long replyTime = System.currentTimeMillis();
          try
          {
            replyTime = Long.parseLong(comment.to_createTime);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          holder.replyTimeView.setText(CommonUtils.formatPublishTime(this.activity, new Date(replyTime.longValue())));
          holder.ownerIcon.setVisibility(View.GONE);
        }
        else
        {
          holder.replyCommentLayout.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the rank icon's space in the layout, so the name row keeps the same
        // width either way.
        holder.rankIcon.setVisibility(View.INVISIBLE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return view;
  }

  /**
   * Holds one row's child views, found once at inflation. position is updated on every bind.
   */
  public static class CommentHolder
  {
    public LinearLayout commentLayout;
    public TextView replyNameView;
    public TextView replyContentView;
    public LinearLayout replyCommentLayout;
    public RoundImageView faceImage;
    public TextView nameView;
    public TextView timeView;
    public TextView contentView;
    public ImageView replyImage;
    public TextView replyTimeView;
    public ImageView ownerIcon;
    public ImageView rankIcon;
    public int position;
    public ImageView adCloseIcon;
    public ImageView adLabelIcon;
    public TextView commentCountView;
    public RelativeLayout replyLayout;
    public RelativeLayout adLayout;
  }
}
