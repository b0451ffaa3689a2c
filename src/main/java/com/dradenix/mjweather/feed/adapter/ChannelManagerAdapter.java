/*
 * Backs an editable channel grid whose adapter positions run: an optional header, the mine title,
 * the user's channels (the first fixed, the rest draggable), the other title, then the remaining
 * channels. The two offset getters convert those positions into indexes in the two caller-supplied
 * lists, which the adapter mutates in place. In edit mode a tap moves a user channel to the head
 * of the other list; tapping an other channel appends it to the user list; a long press starts an
 * ItemTouchHelper drag handled by onItemMoved. Each successful move updates the lists, notifies
 * the RecyclerView, posts a FeedAction on EventBus and calls any ChannelMoveListener.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.model.FeedAction;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ChannelManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedItemTouchCallback.ItemMoveListener
{
	private EditModeListener editModeListener;
	private ChannelMoveListener moveListener;
	private LayoutInflater inflater;
	private List<FeedManagerSubscribe.FeedManagerSubscribeItem> myChannels;
	private List<FeedManagerSubscribe.FeedManagerSubscribeItem> otherChannels;
	private Context context;
	private ItemClickListener itemClickListener;
	private ItemTouchHelper dragHelper;
	/**
	 * Bound to the thread that builds the adapter; it only posts the delayed notify in
	 * moveToMyChannelsDelayed.
	 */
	private Handler handler = new Handler();
	/**
	 * Changed only by toggleEditMode; decides whether tapping a draggable user channel moves it
	 * out or reports a click, and whether delete icons are bound.
	 */
	private boolean isEditMode;
	/**
	 * When set, position 0 becomes the header row and every other section shifts down by one.
	 */
	private View headerView;
	private int spanCount;
	/**
	 * Set by the most recently created EmptyViewHolder; until one exists refreshEmptyView does
	 * nothing.
	 */
	private TextView emptyTextView;
	/**
	 * Only matters with a header: when false, getItemCount reports just the header row.
	 */
	private boolean showAllItems;
	
	public interface ItemClickListener
	{
		void onItemClick(View view, int position);
	}

	public interface ChannelMoveListener {
		void onChannelMoved(int fromPosition, int toPosition);
	}
	
	/**
	 * The other title sits at myChannels.size() + getMyChannelOffset(), so the first other channel
	 * is at myChannels.size() + this value.
	 */
	public int getOtherChannelOffset()
	{
		return getMyChannelOffset() + 1;
	}
	
	/**
	 * Adapter position of the first user channel: 1 after the mine title, or 2 when a header takes
	 * position 0.
	 */
	public int getMyChannelOffset()
	{
		return headerView == null ? 1 : 2;
	}
	
	/**
	 * Returns the same list the adapter reorders, so the caller sees every move.
	 */
	public List<FeedManagerSubscribe.FeedManagerSubscribeItem> getMyChannels()
	{
		return myChannels;
	}

	public interface EditModeListener
	{
		public void onEditModeChanged(boolean editMode);
	}

	public ChannelManagerAdapter(Context context, ItemTouchHelper dragHelper, List<FeedManagerSubscribe.FeedManagerSubscribeItem> myChannels, List<FeedManagerSubscribe.FeedManagerSubscribeItem> otherChannels)
	{
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dragHelper = dragHelper;
		this.myChannels = myChannels;
		this.otherChannels = otherChannels;
	}
	
	public void setHeaderView(View headerView)
	{
		this.headerView = headerView;
	}
	
	public void setSpanCount(int spanCount)
	{
		this.spanCount = spanCount;
	}

	private static final int TYPE_MY_CHANNEL_SINGLE = 1;
	private static final int TYPE_OTHER_CHANNEL_SINGLE = 3;
	private static final int TYPE_TITLE_MINE = 0;
	private static final int TYPE_TITLE_OTHER = 2;
	private static final int TYPE_MY_CHANNEL_SINGLE_NO_DRAG = 4;
	private static final int TYPE_HEADER = 5;

	@Override
	public int getItemViewType(int position)
	{
		// Example without a header and 3 user channels: 0 is the mine title, 1 the fixed channel,
		// 2–3 draggable channels, 4 the other title, 5 onward other channels. With no user
		// channels, position 1 falls to the other-title branch because myChannels.size() + 1
		// equals 1.
		int type = 0;
		if(headerView == null)
		{
			if(position == 0)
			{//第一项
				type = TYPE_TITLE_MINE;
			}
			else if(myChannels.size() > 0 && position == 1)
			{// 第一个我的频道不可以拖动
				type = TYPE_MY_CHANNEL_SINGLE_NO_DRAG;
			}
			else if(position == myChannels.size() + 1)
			{
				type = TYPE_TITLE_OTHER;
			}
			else if(position > 1 && position < myChannels.size() + 1)
			{// 我的频道（不实包括其他频道的结束点） 
				type = TYPE_MY_CHANNEL_SINGLE;
			}
			else
			{// 其他频道
				type = TYPE_OTHER_CHANNEL_SINGLE;
			}
		}
		else
		{
			// Same layout shifted by one for the header; with 3 user channels the other title is
			// at 5 and other channels start at 6.
			if(position == 0)
			{
				type = TYPE_HEADER;
			}
			else
			{
				if(position == 1)
				{// 第一项
					type = TYPE_TITLE_MINE;
				}
				else if(myChannels.size() > 0 && position == 2)
				{// 第一个我的频道不可以拖动
					type = TYPE_MY_CHANNEL_SINGLE_NO_DRAG;
				}
				else if(position == myChannels.size() + 2)
				{
					type = TYPE_TITLE_OTHER;
				}
				else if(position > 2 && position < myChannels.size() + 2)
				{// 我的频道（不实包括其他频道的结束点） 
					type = TYPE_MY_CHANNEL_SINGLE;
				}
				else
				{// 其他频道
					type = TYPE_OTHER_CHANNEL_SINGLE;
				}
			}
		}
		
		return type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder = null;
		View view = null;

		switch(viewType)
		{
			case TYPE_HEADER:
				viewHolder = new ExtraHeaderViewHolder(headerView);
				break;
			case TYPE_MY_CHANNEL_SINGLE:
				view = inflater.inflate(R.layout.item_channel_manager, parent, false);
				final MyChannelViewHolder holder = new MyChannelViewHolder(view);
				viewHolder = holder;
				holder.rootView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Read at tap time, because drags and earlier moves change this holder's
						// position after creation.
						final int currentPosition = holder.getAdapterPosition();

						if(isEditMode)
						{
							// The target is the current first other-channel slot, looked up before
							// the lists change; findViewByPosition yields null for a position not
							// laid out, and indexOfChild(null) is -1, so that case skips the
							// animation.
							RecyclerView rv = (RecyclerView) parent;
							//获取目标位置的view
							View preTarget = rv.getLayoutManager().findViewByPosition(myChannels.size() + getOtherChannelOffset());
							View currentTarget = rv.getLayoutManager().findViewByPosition(currentPosition);// 当前点击view
							if(rv.indexOfChild(preTarget) >= 0)
							{// 目标位置的view可见时才做动画

								int preTargetLeft = 0;
								int preTargetTop = 0;
								int spacSize = ((GridLayoutManager) rv.getLayoutManager()).getSpanCount();
								int diffCount;
								// diffCount is the user-channel count left after this removal;
								// when it is a multiple of the span count (span 4 with 5 channels
								// leaves 4), the coordinates come from the view one position
								// earlier, the other title, instead of the first other channel.
								diffCount = myChannels.size() - 1;
								if(diffCount % spacSize == 0)
								{// spancount的倍数
									preTarget = rv.getLayoutManager().findViewByPosition(myChannels.size() + getOtherChannelOffset() - 1);
									preTargetLeft = preTarget.getLeft();
									preTargetTop = preTarget.getTop();
								}
								else 
								{
									preTargetLeft = preTarget.getLeft();
									preTargetTop = preTarget.getTop();
								}
								// The lists change before the animation starts; the end point was
								// captured above and the snapshot is taken from the tapped view,
								// which is still on screen.
								moveToOtherChannels(holder);

								startMoveAnimation((RecyclerView) parent, currentTarget, preTargetLeft, preTargetTop);
							}
							else
							{// 目标不可见，不做动画
								moveToOtherChannels(holder);
							}

							// Re-evaluates the empty hint from the other list's new size.
							refreshEmptyView();
						}
						else
						{
							if(itemClickListener != null)
							{
								// Reports the index in myChannels, not the adapter position.
								itemClickListener.onItemClick(v, currentPosition - getMyChannelOffset());
							}
						}
					}
				});
				holder.rootView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						RecyclerView recyclerView = (RecyclerView) parent;
						notifyDragStart(recyclerView);
						// Returning true consumes the long press, so no click fires after it.
						dragHelper.startDrag(holder);
						return true;
					}
				});
				break;
			case TYPE_OTHER_CHANNEL_SINGLE:
				view = inflater.inflate(R.layout.item_channel_manager, parent, false);
				final OtherChannelViewHolder otherHolder = new OtherChannelViewHolder(view);
				viewHolder = otherHolder;
				otherHolder.rootView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								RecyclerView recyclerView = (RecyclerView) parent;
								RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
								// Captured now, before transferOtherChannel shifts every position
								// after it.
								int mPosition = otherHolder.getAdapterPosition();
								View currentTarget = layoutManager.findViewByPosition(mPosition);

								// 移动目标位置(即最后一项)
								View preTarget = layoutManager.findViewByPosition(myChannels.size() - 1 + getMyChannelOffset());
								// preTarget is the current last user channel; the appended channel
								// lands right after it.
								if(recyclerView.indexOfChild(preTarget) >= 0)
								{
									int preTargetLeft = preTarget.getLeft();
									int preTargetTop = preTarget.getTop();
									// This equals myChannels.size() + getMyChannelOffset(), the
									// slot the other title holds now and the appended channel will
									// take.
									int willMovePos = myChannels.size() - 1 + getOtherChannelOffset();
									GridLayoutManager lm = (GridLayoutManager) layoutManager;
									int spanSize = lm.getSpanCount();
									int otherPosition = willMovePos;
									int diffCount;
									// diffCount here is myChannels.size(); a multiple of the span
									// count means the new channel opens a new row, so the title
									// view's position is used. Example: span 4 with 8 user
									// channels uses willMovePos's view; with 7 the target is the
									// cell just right of the last channel.
									diffCount = otherPosition - getMyChannelOffset();
									if(diffCount % spanSize == 0)
									{// spancount的倍数
										View targetView = layoutManager.findViewByPosition(willMovePos);
										preTargetLeft = targetView.getLeft();
										preTargetTop = targetView.getTop();
									}
									else
									{
										preTargetLeft += preTarget.getWidth();

										// Only when the list's last item is visible: diffCount
										// becomes otherChannels.size() - 1, the last other
										// channel's index, and a multiple of the span count (span
										// 4 with 9 other channels) adjusts the vertical target, by
										// the first child's top plus top padding when position 0
										// is partly scrolled off, or by one cell height when
										// position 0 is off screen.
										if(lm.findLastVisibleItemPosition() == getItemCount() - 1)
										{
											// 不是spancount的倍数 但是是最后一个Item
											diffCount = getItemCount() - 1 - myChannels.size() - getOtherChannelOffset();
											if(diffCount % spanSize == 0)
											{// spancount的倍数
												if(lm.findFirstVisibleItemPosition() == 0)
												{
													if(lm.findFirstCompletelyVisibleItemPosition() != 0)
													{
														preTargetTop -= recyclerView.getChildAt(0).getTop() + recyclerView
																.getPaddingTop();
													}
												}
												else
												{
													preTargetTop += preTarget.getHeight();
												}
											}
										}
										else
										{
											System.out.println("current--No");
										}
									}

									// 当前是最后一个可见Item且不在第一列，目标位置也不在第一列时延迟移动
									if(mPosition == lm.findLastVisibleItemPosition()
											&& (mPosition - myChannels.size() - getOtherChannelOffset()) % spanSize != 0
											&& willMovePos == myChannels.size() + getMyChannelOffset()
											&& (willMovePos - getMyChannelOffset()) % spanSize != 0)
									{
										moveToMyChannelsDelayed(otherHolder);
									}
									else
									{
										moveToMyChannels(otherHolder);
									}

									// In both branches the data changes before the animation
									// starts; its end point was fixed above.
									startMoveAnimation(recyclerView, currentTarget, preTargetLeft, preTargetTop);
								}
								else
								{
									moveToMyChannels(otherHolder);
								}

								refreshEmptyView();
							}
				});
				break;
			case TYPE_TITLE_MINE:
				view = inflater.inflate(R.layout.item_zaker_channel_my_header, parent, false);
				viewHolder = new EditHeaderViewHolder(view);
				break;
			case TYPE_TITLE_OTHER:
				view = inflater.inflate(R.layout.item_zaker_channel_other_header, parent, false);
				viewHolder = new EmptyViewHolder(view);
				break;
			case TYPE_MY_CHANNEL_SINGLE_NO_DRAG:
				view = inflater.inflate(R.layout.item_channel_manager, parent, false);
				final ChannelItemViewHolder noDragHolder = new ChannelItemViewHolder(view);
				viewHolder = noDragHolder;
				noDragHolder.nameView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(itemClickListener != null)
						{
							itemClickListener.onItemClick(v, noDragHolder.getAdapterPosition() - getMyChannelOffset());
						}
					}
				});
				break;
		}
		return viewHolder;
	}
	
	/**
	 * A null other list is treated like an empty one, so the hint shows.
	 */
	private void refreshEmptyView() 
	{
		if(emptyTextView == null)
		{
			return;
		}
		if(otherChannels != null && otherChannels.size() > 0)
		{
			emptyTextView.setVisibility(View.GONE);
		}
		else
		{
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Each holder maps its position back to a list index with the same offsets used in
		// getItemViewType; a MyChannelViewHolder at position 3 with no header binds myChannels[2].
		if(holder instanceof MyChannelViewHolder)
		{
			MyChannelViewHolder myHolder = (MyChannelViewHolder) holder;
			FeedManagerSubscribeItem feedManagerSubscribeItem = myChannels.get(position - getMyChannelOffset());
			myHolder.nameView.setText(feedManagerSubscribeItem.name);
			myHolder.hotView.setVisibility((feedManagerSubscribeItem.isHot == 1) ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(context, feedManagerSubscribeItem.iconPath, myHolder.iconView, com.dradenix.mjweather.feed.R.drawable.d_transparent);
			if(isEditMode)
			{
				myHolder.actionView.setVisibility(View.VISIBLE);
				myHolder.actionView.setImageResource(R.drawable.icon_delete);
			}
            else
			{
				// INVISIBLE rather than GONE keeps the icon's space, so a cell's layout is the
				// same in and out of edit mode.
				myHolder.actionView.setVisibility(View.INVISIBLE);
			}
		}
		else if(holder instanceof ChannelItemViewHolder)
		{// 不可移动的item
			ChannelItemViewHolder itemHolder = (ChannelItemViewHolder) holder;
			FeedManagerSubscribeItem feedManagerSubscribeItem = myChannels.get(position - getMyChannelOffset());
			itemHolder.nameView.setText(feedManagerSubscribeItem.name);
			// The fixed first channel never shows the hot badge.
			itemHolder.hotView.setVisibility(View.GONE);
            ImageLoader.loadImage(context, feedManagerSubscribeItem.iconPath, itemHolder.iconView, com.dradenix.mjweather.feed.R.drawable.d_transparent);
		}
		else if(holder instanceof OtherChannelViewHolder)
		{
			OtherChannelViewHolder otherHolder = (OtherChannelViewHolder) holder;
			// Example: no header, 3 user channels, position 5 binds otherChannels[0].
			FeedManagerSubscribeItem feedManagerSubscribeItem = otherChannels.get(position - myChannels.size() - getOtherChannelOffset());
			otherHolder.nameView.setText(feedManagerSubscribeItem.name);
            ImageLoader.loadImage(context, feedManagerSubscribeItem.iconPath, otherHolder.iconView, R.drawable.d_transparent);
			otherHolder.actionView.setVisibility(View.INVISIBLE);
			otherHolder.hotView.setVisibility((feedManagerSubscribeItem.isHot == 1) ? View.VISIBLE : View.GONE);
		}
		else if(holder instanceof EditHeaderViewHolder)
		{
			EditHeaderViewHolder editHolder = (EditHeaderViewHolder) holder;
			if(isEditMode)
			{
				editHolder.rightText.setText(R.string.finish);
			}
			else
			{
				editHolder.rightText.setText(R.string.edit);
			}
		}
		else if(holder instanceof EmptyViewHolder)
		{
			EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
			if(otherChannels != null && otherChannels.size() == 0)
			{
				// 显示空白
				emptyHolder.emptyView.setVisibility(View.VISIBLE);
			}
			else {
				emptyHolder.emptyView.setVisibility(View.GONE);
			}
		}
	}

	public void setShowAllItems(boolean showAllItems) {
		this.showAllItems = showAllItems;
	}

	@Override
	public int getItemCount()
	{
		// The offset adds the title rows and the header; no header, 3 user and 2 other channels
		// gives 3 + 2 + 2 = 7 positions.
		int size = 0;
		if(headerView != null)
		{
			// 只有showAllItems时显示出所有view
			if(showAllItems)
			{
				size = myChannels.size() + otherChannels.size() + getOtherChannelOffset();
			}
			else 
			{
				// Header only; setShowAllItems does not notify, so the sections appear after the
				// next data-set notification.
				size = 1;
			}
		}
		else 
		{
			size = myChannels.size() + otherChannels.size() + getOtherChannelOffset();
		}
		return size;
	}

    /**
     * Overlays a snapshot of currentTarget on the RecyclerView's parent at the cell's spot and
     * slides it toward the target coordinates over 360 ms; the real cell stays INVISIBLE until the
     * end, when the snapshot is removed. Example: cell left 300 and target left 0 slide the
     * snapshot 300 px left.
     */
    private void startMoveAnimation(final RecyclerView recyclerView, View currentTarget, float preTargetLeft, float preTargetTop) 
	{
		final ViewGroup parent = (ViewGroup) recyclerView.getParent();
		final ImageView dragImage = addMirrorView(parent, recyclerView, currentTarget);

		// These are end offsets: the animation runs from the snapshot's own spot to this delta.
		float fromXDelta = preTargetLeft - currentTarget.getLeft();
		float fromYDelta = preTargetTop - currentTarget.getTop();

		final TranslateAnimation anim = createTranslateAnimation(fromXDelta, fromYDelta);
		currentTarget.setVisibility(View.INVISIBLE);
		dragImage.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				parent.removeView(dragImage);
				if(currentTarget.getVisibility() == View.INVISIBLE)
				{
					currentTarget.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 从我的频道移到其他频道
	private void moveToOtherChannels(MyChannelViewHolder holder) 
	{	
		// Example: no header, 3 user channels, tapping position 2 gives index 1; after removal
		// lastPosition is 2 + 2 = 4, the first slot after the other title, matching the item's new
		// place at the head of otherChannels.
		int currentPosition = holder.getAdapterPosition();
		int otherPosition = currentPosition - getMyChannelOffset();

		// getAdapterPosition can be -1 (NO_POSITION) while layout is pending; the range check
		// makes that a no-op.
		if(otherPosition >= 0 && otherPosition <= myChannels.size() - 1)
		{// 越界判断

			FeedManagerSubscribeItem currentItem = myChannels.get(otherPosition);
			myChannels.remove(otherPosition);
			otherChannels.add(0, currentItem);

			int lastPosition = myChannels.size() + getOtherChannelOffset();
			notifyItemMoved(currentPosition, lastPosition);

			// The FeedAction carries the index removed from the user list.
			EventBus.getDefault().post(new FeedAction(otherPosition));

			if (moveListener != null) {
				moveListener.onChannelMoved(currentPosition, lastPosition);
			}
		}
	}

	// 追加我的频道
    private void moveToMyChannels(OtherChannelViewHolder holder) 
	{
		// Must run before transferOtherChannel, which removes the item and grows myChannels,
		// changing the index math.
		FeedManagerSubscribeItem currentItem = getOtherChannel(holder);
		int currentPosition = transferOtherChannel(holder);

		if(currentPosition != -1)
		{// 删除成功
			// After the append the new channel is the last user channel; 4 user channels without a
			// header give position 4.
			int lastPosition= myChannels.size() - 1 + getMyChannelOffset();
			notifyItemMoved(currentPosition, lastPosition);

			// Posts the new index in myChannels together with the moved item.
			EventBus.getDefault().post(new FeedAction(lastPosition - getMyChannelOffset(), currentItem));

			if (moveListener != null) {
				moveListener.onChannelMoved(currentPosition, lastPosition);
			}
		}
	}

	// 延迟追加到我的频道
	private void moveToMyChannelsDelayed(OtherChannelViewHolder holder) 
	{
		final FeedManagerSubscribeItem currentItem = getOtherChannel(holder);
		// The lists change now, but notifyItemMoved and the FeedAction wait 360 ms, the
		// animation's duration; the move listener is told immediately.
		final int currentPosition = transferOtherChannel(holder);

		if(currentPosition != -1)
		{// 删除成功
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// lastPosition is recomputed when the runnable runs, from the list size at
					// that moment.
					int lastPosition = myChannels.size() - 1 + getMyChannelOffset();
					notifyItemMoved(currentPosition, lastPosition);
					EventBus.getDefault().post(new FeedAction(lastPosition - getMyChannelOffset(), currentItem));
				}
			}, 360L);

			if (moveListener != null) {
				int lastPosition = myChannels.size() - 1 + getMyChannelOffset();
				moveListener.onChannelMoved(currentPosition, lastPosition);
			}
		}
	}

	/**
	 * Returns null when the holder's position falls outside the other section.
	 */
	private FeedManagerSubscribeItem getOtherChannel(OtherChannelViewHolder holder) 
	{
		FeedManagerSubscribeItem currentItem = null;
		int otherPosition = holder.getAdapterPosition() - myChannels.size() - getOtherChannelOffset();
        
		if(otherPosition >= 0 && otherPosition <= otherChannels.size() - 1) 
		{
			currentItem = otherChannels.get(otherPosition);
		}

		return currentItem;
	}

	/**
	 * Returns the adapter position moved from, or -1 with both lists untouched when it maps
	 * outside otherChannels; callers treat -1 as failure.
	 */
	private int transferOtherChannel(OtherChannelViewHolder holder)
	{
		int mPosition = holder.getAdapterPosition();
		int otherPosition = mPosition - myChannels.size() - getOtherChannelOffset();
        
		if(otherPosition >= 0 && otherPosition <= otherChannels.size() - 1)
		{// 没有越界
            FeedManagerSubscribeItem currentItem = otherChannels.get(otherPosition);
			otherChannels.remove(otherPosition);
			myChannels.add(currentItem);
		}
        else 
		{
			mPosition = -1;
		}
		return mPosition;
	}

	/**
	 * destroyDrawingCache forces a fresh capture, and createBitmap copies it so the snapshot
	 * outlives disabling the cache. The margins place it at the target's screen x and at its y
	 * relative to the RecyclerView's top, so the parent must take FrameLayout.LayoutParams.
	 */
	private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View target)
	{
		target.destroyDrawingCache();
		target.setDrawingCacheEnabled(true);// 这是关键代码：启用target可以获取cache

		ImageView mirrorView = new ImageView(recyclerView.getContext());
		Bitmap bitmap = Bitmap.createBitmap(target.getDrawingCache());
		mirrorView.setImageBitmap(bitmap);
		target.setDrawingCacheEnabled(false);

		int[] targetLocations = new int[2];
		target.getLocationOnScreen(targetLocations);

		int[] recyclerViewLocations = new int[2];
		recyclerView.getLocationOnScreen(recyclerViewLocations);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		lp.setMargins(targetLocations[0], targetLocations[1] - recyclerViewLocations[1], 0, 0);

		parent.addView(mirrorView, lp);
		return mirrorView;
	}
	
	@Override
	public void onItemMoved(int fromPosition, int toPosition) {
		// Called with adapter positions during a drag; both must lie in the user-channel block,
		// since subtracting getMyChannelOffset() turns them into myChannels indexes. Example: no
		// header, moving 3 to 2 moves myChannels[2] to index 1.
		FeedManagerSubscribeItem feedChannel = myChannels.get(fromPosition - getMyChannelOffset());
		myChannels.remove(fromPosition - getMyChannelOffset());
		myChannels.add(toPosition - getMyChannelOffset(), feedChannel);

		notifyItemMoved(fromPosition, toPosition);

		EventBus.getDefault().post(new FeedAction(fromPosition - getMyChannelOffset(), toPosition - getMyChannelOffset()));

		if (moveListener != null) {
			moveListener.onChannelMoved(fromPosition, toPosition);
		}
	}
	
    /**
     * Reports edit mode false to the listener when a drag starts.
     */
    private void notifyDragStart(RecyclerView recyclerView) 
    {
        if (editModeListener != null) {
        	editModeListener.onEditModeChanged(false);
		}
    }

	/**
	 * From-values are 0 relative to self and to-values are absolute pixels, so the view slides by
	 * (xDelta, yDelta); fillAfter holds the end spot until the listener removes the snapshot.
	 */
	private TranslateAnimation createTranslateAnimation(float xDelta, float yDelta)
	{
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, xDelta, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, yDelta);
		animation.setDuration(360L);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Draggable user-channel cell; the touch callback highlights it via onItemSelected and
	 * restores it via onItemCleared.
	 */
	class MyChannelViewHolder extends RecyclerView.ViewHolder implements FeedItemTouchCallback.ItemStateListener
	{
		private TextView nameView;
		private ImageView iconView, actionView;
        private View rootView;
        private ImageView hotView;

		public MyChannelViewHolder(View itemView)
		{
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			iconView = (ImageView) itemView.findViewById(R.id.iv_img);
			actionView = (ImageView) itemView.findViewById(R.id.iv_action);
			rootView = itemView.findViewById(R.id.rl_root);

            // Square cells: screen width minus eight item margins, split four ways; 1080 px with a
            // 10 px margin gives 250 px. The root's layout params must be FrameLayout.LayoutParams
            // or the cast fails.
            int width = (DeviceUtil.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.channel_manager_item_margin) * 8) / 4;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            rootView.setLayoutParams(layoutParams);
            hotView = (ImageView) itemView.findViewById(R.id.iv_hot);
        }

        @Override
		public void onItemSelected()
		{
			rootView.setBackgroundResource(R.drawable.channel_manger_item_bg_press);
		}

        @Override
		public void onItemCleared()
		{
			rootView.setBackgroundResource(R.drawable.channel_manger_item_bg);
		}
	}
	
	/**
	 * Same cell as MyChannelViewHolder, but a tap moves the channel into the user list.
	 */
	class OtherChannelViewHolder extends RecyclerView.ViewHolder implements FeedItemTouchCallback.ItemStateListener
	{
		private TextView nameView;
		private ImageView iconView, actionView;
		private View rootView;
        private ImageView hotView;

        public OtherChannelViewHolder(View itemView)
		{
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			iconView = (ImageView) itemView.findViewById(R.id.iv_img);
			actionView = (ImageView) itemView.findViewById(R.id.iv_action);
			rootView = itemView.findViewById(R.id.rl_root);

            int width = (DeviceUtil.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.channel_manager_item_margin) * 8) / 4;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            rootView.setLayoutParams(layoutParams);
            hotView = (ImageView) itemView.findViewById(R.id.iv_hot);
		}

        @Override
		public void onItemSelected()
		{
			rootView.setBackgroundResource(R.drawable.channel_manger_item_bg_press);
		}

        @Override
		public void onItemCleared()
		{
			rootView.setBackgroundResource(R.drawable.channel_manger_item_bg);
		}
	}

	/**
	 * The fixed first user channel: no action icon, dimmed name, and no drag or move handlers.
	 */
	class ChannelItemViewHolder extends RecyclerView.ViewHolder
	{
		private TextView nameView;
        private ImageView iconView;
        private ImageView hotView;
        private View rootView;
        private ImageView actionView;

        public ChannelItemViewHolder(View itemView)
		{
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			iconView = (ImageView) itemView.findViewById(R.id.iv_img);
			actionView = (ImageView) itemView.findViewById(R.id.iv_action);
			rootView = itemView.findViewById(R.id.rl_root);

			actionView.setVisibility(View.INVISIBLE);
            nameView.setTextColor(ResourceUtils.getColor(context, R.color.c_80_1a1a1a));

			int width = (DeviceUtil.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.channel_manager_item_margin) * 8) / 4;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            rootView.setLayoutParams(layoutParams);
            hotView = (ImageView) itemView.findViewById(R.id.iv_hot);
        }
	}
	
	/**
	 * Wraps the caller's header view as is.
	 */
	class ExtraHeaderViewHolder extends RecyclerView.ViewHolder
	{
		public ExtraHeaderViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	class EditHeaderViewHolder extends RecyclerView.ViewHolder
	{
		private TextView rightText;

        public EditHeaderViewHolder(View itemView)
		{
			super(itemView);
			rightText = (TextView) itemView.findViewById(R.id.tv_right);
			rightText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The label is set from the old mode before toggling; toggleEditMode's full
					// notify then rebinds it from string resources.
					rightText.setText(isEditMode ? "编辑" : "完成");
					toggleEditMode();
					EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_MANAGER_CLICK);
				}
			});
		}
	}
	
	class EmptyViewHolder extends RecyclerView.ViewHolder
	 {
		 private TextView emptyView;

        public EmptyViewHolder(View itemView) 
		 {
			 super(itemView);
			 emptyView = (TextView) itemView.findViewById(R.id.tv_empty);
			 // Exposes this view to refreshEmptyView; a holder created later replaces it.
			 emptyTextView = emptyView;
		 }
    }
	
	 public void setOnItemClickListener(ItemClickListener listener)
	 {
		 itemClickListener = listener;
	 }
	 
    public void setEditModeListener(EditModeListener listener) 
	{
	    editModeListener = listener;
	}
    
	public void setChannelMoveListener(ChannelMoveListener listener) {
		moveListener = listener;
	}
    
	/**
	 * Rebinds every row so delete icons and the header label match the new mode.
	 */
	public void toggleEditMode()
	{
		isEditMode = !isEditMode;
		notifyDataSetChanged();
	}
}
