/*
 * Drives a RecyclerView feed of friend dynamics from mDynamicList. That list may start with a
 * placeholder bean of type 99 standing for the recommended-users header, and the feed always has
 * one more position than the list, for a trailing loading row. updateData merges pages from the
 * server. Follow and praise changes come through EventBus events or direct calls; they edit the
 * beans in place and then call notifyDataSetChanged. When every recommended user is followed,
 * loadMoreUsers fetches a fresh batch of users into mUserList and rebinds the stored header
 * holder. The constructor registers the adapter on the default EventBus, so unregister must be
 * called when it is discarded.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.FriendDynamicListRequest;
import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.friend.ActionEvent;
import com.dradenix.mjliewview.friend.BaseViewHolder;
import com.dradenix.mjliewview.friend.DynamicViewHolder;
import com.dradenix.mjliewview.friend.FriendViewHolder;
import com.dradenix.mjliewview.friend.LoadingViewHolder;
import com.dradenix.mjliewview.friend.RecommendUserViewHolder;
import com.dradenix.mjliewview.friend.ThreeImageViewHolder;
import com.dradenix.mjliewview.friend.TwoImageViewHolder;
import com.dradenix.mjliewview.fragment.DynamicFragment;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendDynamicsAdapter extends RecyclerView.Adapter
{
  private Context context;
  private RecommendUserViewHolder headerHolder;
  private DynamicFragment listener;
  /**
   * Passed to LoadingViewHolder.setState on bind. setLoadingProgress does not notify, so a new
   * value only shows when the loading row is next bound.
   */
  private int loadingProgress;
  private ArrayList<DynamicBean> mDynamicList = new ArrayList<>();
  /**
   * The page used by loadMoreUsers. It advances after each full batch, and goes back to 1 after a
   * short or empty batch or after updateData with type 0 or 1.
   */
  private int mPageIndex = 1;
  private ArrayList<UserBean> mUserList = new ArrayList<>();
  /**
   * The type of the last updateData call that was accepted. Repeating the same type, other than 1,
   * is ignored.
   */
  private int requestType = 0;
  private int totalCount;

  public FriendDynamicsAdapter(Context context, DynamicFragment listener)
  {
    this.context = context;
    this.listener = listener;
    // From here on the bus holds a reference to this adapter and delivers ActionEvents to it until
    // unregister runs.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // Positions map straight onto mDynamicList. The header holder is bound from mUserList and
    // totalCount, not from its placeholder bean, and holders matching none of these checks are
    // left unbound.
    if (holder instanceof DynamicViewHolder)
      ((DynamicViewHolder)holder).bindData(this.mDynamicList.get(position));
    else if (holder instanceof FriendViewHolder)
      ((FriendViewHolder)holder).bindData(this.mDynamicList.get(position));
    else if (holder instanceof RecommendUserViewHolder)
      ((RecommendUserViewHolder)holder).bindUsers(this.mUserList, this.totalCount);
    else if (holder instanceof LoadingViewHolder)
      ((LoadingViewHolder)holder).setState(this.loadingProgress);
  }

  public void addPraise(DynamicBean dynamic)
  {
    // Adds one praise in place, for example 0 becomes 1 and 4 becomes 5. Callers notify the view
    // afterwards.
    if (dynamic.praiseNum == 0)
    {
      dynamic.praiseNum = 1;
      return;
    }
    dynamic.praiseNum += 1;
  }

  // one extra position for the trailing loading view
  @Override
  public int getItemCount()
  {
    return this.mDynamicList.size() + 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Types 11, 12 and 13 are the one-, two- and multi-picture layouts, 2 is a recommended-user
    // item, 99 is the header and 98 is the loading row. Any other type, including the empty-list
    // 0, gets a bare ImageView holder.
    if (viewType == 11)
      return new DynamicViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_friend_dynamics_one_pic, parent, false), this.listener);
    if (viewType == 12)
      return new TwoImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_friend_dynamics_two_pic, parent, false), this.listener);
    if (viewType == 13)
      return new ThreeImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_friend_dynamics_more_pic, parent, false), this.listener);
    if (viewType == 2)
      return new FriendViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_recomend_user, parent, false), this.listener);
    if (viewType == 99)
    {
      // Kept so that follow changes and new user batches can rebind the header directly. Only the
      // latest header created is remembered.
      this.headerHolder = new RecommendUserViewHolder(LayoutInflater.from(this.context).inflate(R.layout.header_dynamic, parent, false), this.listener);
      return this.headerHolder;
    }
    if (viewType == 98)
      return new LoadingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.liveview_loading_view, parent, false));
    return new BaseViewHolder<>(new ImageView(this.context));
  }

  @Override
  public int getItemViewType(int position)
  {
    // With five dynamics, positions 0 to 4 take their types from the beans and position 5 returns
    // 98. With an empty list, the single position 0 returns 0.
    if ((position == this.mDynamicList.size()) && (this.mDynamicList.size() != 0))
      return 98;
    if ((position == 0) && (this.mDynamicList.size() == 0))
      return 0;
    DynamicBean dynamic = this.mDynamicList.get(position);
    // image dynamics are split by picture count into one, two or more pictures
    if ((dynamic.type == 1) || (dynamic.type == 3))
    {
      // A null or empty image list, or one with a single image, gives 11. Two images give 12 and
      // three or more give 13. Other bean types are returned as they are, so 2 and 99 select their
      // own layouts.
      if (dynamic.getImageList() == null)
        return 11;
      if ((dynamic.getImageList().size() == 0) || (dynamic.getImageList().size() == 1))
        return 11;
      if (dynamic.getImageList().size() == 2)
        return 12;
      return 13;
    }
    return dynamic.type;
  }

  public DynamicBean findByDynamicId(String dynamicId)
  {
    // Returns the first bean whose dynamicId matches, skipping null entries. The argument must be
    // non-null, because equals is called on it.
    Iterator<DynamicBean> iterator = this.mDynamicList.iterator();
    while (iterator.hasNext())
    {
      DynamicBean dynamic = iterator.next();
      if ((dynamic != null) && (dynamicId.equals(dynamic.dynamicId)))
        return dynamic;
    }
    return null;
  }

  public DynamicBean findById(String id)
  {
    Iterator<DynamicBean> iterator = this.mDynamicList.iterator();
    while (iterator.hasNext())
    {
      DynamicBean dynamic = iterator.next();
      if ((dynamic != null) && (id.equals(dynamic.id)))
        return dynamic;
    }
    return null;
  }

  public ArrayList<DynamicBean> getDynamicsBySnsId(String snsId)
  {
    ArrayList<DynamicBean> result = new ArrayList<>();
    // Gathers every bean by this author, because one followed user can appear on several dynamics.
    for (DynamicBean dynamic : this.mDynamicList)
    {
      if ((dynamic != null) && (snsId.equals(dynamic.getSnsId())))
        result.add(dynamic);
    }
    return result;
  }

  // returns the last matching user
  public UserBean findUserBySnsId(String snsId)
  {
    UserBean found = null;
    for (UserBean user : this.mUserList)
    {
      if ((user != null) && (snsId.equals(user.snsId)))
        found = user;
    }
    return found;
  }

  public String getCountText()
  {
    int size = this.mDynamicList.size();
    // The count includes the header placeholder when it is present. For example 12 gives "12" and
    // 51 gives "50+".
    if (size <= 50)
      return "" + size;
    return "50+";
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventDoLike(ActionEvent event)
  {
    if (event == null)
      return;
    // event.snsId carries a user id for type 1, a bean id for type 2 and a dynamicId for type 3.
    // Type 4 ignores it.
    switch (event.type)
    {
    case 1:
    {
      for (DynamicBean dynamic : getDynamicsBySnsId(event.snsId))
      {
        if (dynamic != null)
          dynamic.is_following = true;
      }
      UserBean user = findUserBySnsId(event.snsId);
      if (user != null)
        user.is_following = true;
      if (this.headerHolder != null)
        this.headerHolder.bindData(this.mUserList);
      notifyDataSetChanged();
      // once every recommended user is followed, fetch the next batch
      if (isAllFollowing())
      {
        // The Handler binds to the calling thread's looper, which is the main thread because the
        // subscription uses ThreadMode.MAIN.
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            FriendDynamicsAdapter.this.loadMoreUsers();
          }
        }, 2000L);
      }
      break;
    }
    case 2:
    {
      DynamicBean dynamic = findById(event.snsId);
      if (dynamic != null)
      {
        // Events of types 2 and 3 add a praise even if the flag is already set, unlike markPraised
        // and updatePraiseComment, which check the flag first.
        addPraise(dynamic);
        dynamic.hasPraised = true;
      }
      notifyDataSetChanged();
      break;
    }
    case 3:
    {
      DynamicBean dynamic = findByDynamicId(event.snsId);
      if (dynamic != null)
      {
        addPraise(dynamic);
        dynamic.isPraise = true;
      }
      notifyDataSetChanged();
      break;
    }
    case 4:
      loadMoreUsers();
      break;
    default:
      break;
    }
  }

  private boolean isAllFollowing()
  {
    // Starts false so that an empty user list counts as not all following, and no fetch is
    // triggered.
    boolean allFollowing = false;
    for (UserBean user : this.mUserList)
    {
      if (!user.is_following)
        return false;
      allFollowing = true;
    }
    return allFollowing;
  }

  private void loadMoreUsers()
  {
    // Asks for page mPageIndex with 20 per page. Only a batch of exactly 3 users replaces
    // mUserList and advances the page; any other size resets the page to 1. Failures are ignored,
    // and only the header is rebound, with no adapter-wide notify.
    new FriendDynamicListRequest(this.mPageIndex, 20, true).enqueueWithCallback(new MJHttpCallback<DynamicListResp>()
    {
      @Override
      public void onFailed(Exception e)
      {
      }

      @Override
      public void onSuccess(DynamicListResp resp)
      {
        if ((resp != null) && (resp.OK()))
        {
          if ((resp.userBeanList != null) && (resp.userBeanList.size() == 3))
          {
            FriendDynamicsAdapter.this.mUserList.clear();
            FriendDynamicsAdapter.this.mUserList.addAll(resp.userBeanList);
            FriendDynamicsAdapter.this.mPageIndex += 1;
            if (FriendDynamicsAdapter.this.headerHolder != null)
              FriendDynamicsAdapter.this.headerHolder.bindData(FriendDynamicsAdapter.this.mUserList);
          }
          else
          {
            FriendDynamicsAdapter.this.mPageIndex = 1;
          }
        }
      }
    });
  }

  public void markPraised(String id)
  {
    if (TextUtils.isEmpty(id))
      return;
    DynamicBean dynamic = findById(id);
    if (dynamic != null)
    {
      // The praise count goes up only the first time, so calling this again for the same bean adds
      // nothing more.
      if (!dynamic.hasPraised)
        addPraise(dynamic);
      dynamic.hasPraised = true;
      notifyDataSetChanged();
    }
  }

  public void setLoadingProgress(int loadingProgress)
  {
    this.loadingProgress = loadingProgress;
  }

  public void toggleFollow(String snsId)
  {
    if (TextUtils.isEmpty(snsId))
      return;
    // Flips the follow state of each dynamic by this author, and of the matching recommended user,
    // one by one instead of setting a shared value.
    for (DynamicBean dynamic : getDynamicsBySnsId(snsId))
    {
      if (dynamic != null)
      {
        if (dynamic.is_following)
        {
          dynamic.is_following = false;
          continue;
        }
        dynamic.is_following = true;
      }
    }
    UserBean user = findUserBySnsId(snsId);
    if (user != null)
    {
      if (user.is_following)
        user.is_following = false;
      else
        user.is_following = true;
    }
    if (this.headerHolder != null)
      this.headerHolder.bindData(this.mUserList);
    notifyDataSetChanged();
  }

  public void unregister()
  {
    EventBus.getDefault().unregister(this);
  }

  public void updateData(DynamicListResp resp, int type)
  {
    if (resp == null)
      return;
    // totalCount is updated even when the rest of the response is ignored.
    this.totalCount = resp.fcount;
    // A call is accepted when its type differs from the last accepted one, or when the type is 1,
    // which clears the list first. For example, type 1 then type 2 appends the second page, and a
    // further type 2 is dropped until the type changes.
    if ((this.requestType != type) || (type == 1))
    {
      if (type == 1)
        this.mDynamicList.clear();
      if (this.mDynamicList.size() == 0)
      {
        if (resp.dynamicBeanList != null)
          this.mDynamicList.addAll(resp.dynamicBeanList);
        // The type-99 placeholder is inserted only when the list was empty and the response brings
        // users, so that the header occupies position 0.
        if ((resp.userBeanList != null) && (resp.userBeanList.size() != 0))
        {
          this.mUserList.clear();
          this.mUserList.addAll(resp.userBeanList);
          // placeholder item for the recommended users header
          DynamicBean header = new DynamicBean();
          header.type = 99;
          this.mDynamicList.add(0, header);
        }
      }
      else if (resp.dynamicBeanList != null)
      {
        this.mDynamicList.addAll(resp.dynamicBeanList);
      }
      // Users are replaced whenever the response brings any, including when dynamics are only
      // appended.
      if ((resp.userBeanList != null) && (resp.userBeanList.size() > 0))
      {
        this.mUserList.clear();
        this.mUserList.addAll(resp.userBeanList);
      }
      this.requestType = type;
      if ((this.requestType == 0) || (this.requestType == 1))
        this.mPageIndex = 1;
      notifyDataSetChanged();
    }
  }

  public void updatePraiseComment(String dynamicId, String commentNum)
  {
    if (TextUtils.isEmpty(dynamicId))
      return;
    DynamicBean dynamic = findByDynamicId(dynamicId);
    if (dynamic != null)
    {
      if (!dynamic.isPraise)
        addPraise(dynamic);
      dynamic.isPraise = true;
      if (!TextUtils.isEmpty(commentNum))
        dynamic.commentNum = Integer.parseInt(commentNum);
      notifyDataSetChanged();
    }
  }
}
