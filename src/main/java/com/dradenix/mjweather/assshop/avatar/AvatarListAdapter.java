/*
 * Builds the rows of an avatar shop list in one of three layouts, chosen by the ITEM_TYPE given at
 * construction. Each row is recycled through a ViewHolder stored as the view's tag. getView
 * inflates and wires a row only once, then rebinds it on every call: it may start a trial MP3
 * download, shows download progress, sets the type-specific badges, ranks or edit controls, and
 * finally hands the holder to AvatarStateControl. The tags set during binding (a position or the
 * AvatarInfo) are what the shared click listener and the row's own listeners read back. In the
 * local list, deleteHolders and the edit-mode flag carry state across rows and rebinds.
 */
package com.dradenix.mjweather.assshop.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.circleprogress.DonutProgress;
import com.dradenix.mjweather.assshop.view.TopRightTextView;
import com.dradenix.mjweather.assshop.voice.download.TrialMp3DownloadTask;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 形象列表Adapter
 */
public class AvatarListAdapter extends BaseAdapter {
	private List<AvatarInfo> avatars;
	private Context context;
	private View.OnClickListener itemClickListener;
	/**
	 * Position of the row whose delete handle was clicked last; it stays -1 until the first click.
	 */
	private Integer selectedPosition=-1;
	/** 判断当前模式是否是编辑模式 **/
	private boolean editMode;
	private ITEM_TYPE itemType;
	private RotateAnimation rotateForward;
	private RotateAnimation rotateBackward;
	/**
	 * Maps a row position to the holder that is showing its delete button. The handle listener
	 * keeps at most one entry, so only one row is open at a time.
	 */
	private HashMap<Integer, ViewHolder> deleteHolders = new HashMap<Integer, ViewHolder>();

	public AvatarListAdapter(Context context,ITEM_TYPE itemType,
			List<AvatarInfo> avatars, View.OnClickListener itemClickListener) {
		this.context = context;
		this.itemType = itemType;
		this.avatars = avatars;
		this.itemClickListener = itemClickListener;
		initRotateAnimations();
	}

	/**
	 * Both animations turn the delete handle 90 degrees about its centre in 300 ms. fillAfter
	 * keeps the end pose, so the handle stays turned while its row's delete button is shown.
	 */
	private void initRotateAnimations() {
		rotateForward = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateForward.setDuration(300);
		rotateForward.setFillAfter(true);

		rotateBackward = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateBackward.setDuration(300);
		rotateBackward.setFillAfter(true);
	}

	/**
	 * The flag is only read inside getView, so the new mode appears once the rows are bound again.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public int getCount() {
		return avatars == null ? 0 : avatars.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is outside
		// 0..size-1.
		return avatars == null || position < 0 || position >= avatars.size() ? null : avatars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder newHolder;
		// Inflation and listener wiring happen only for a new row; a recycled convertView reuses
		// the holder stored in its tag.
		if (convertView == null) {
			View viewNew = null;
			final ViewHolder holder = new ViewHolder();
			//官方推荐形象预置数据
			switch (itemType) {
			case OFFIC_AVATAR:
				viewNew = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_mo, parent, false);
				holder.priceText = (TextView) viewNew.findViewById(R.id.tv_avatar_recommend);
				holder.avatarImage = (ImageView) viewNew.findViewById(R.id.iv_avs_icon);
				break;
			//形象大咖预置数据
			case STAR_AVATAR:
				viewNew = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_star, parent, false);
				holder.subtitleText = (TextView) viewNew.findViewById(R.id.tv_rank_num);
				holder.badgeImage = (ImageView) viewNew.findViewById(R.id.iv_rank_arrow);
				holder.avatarImage = (ImageView) viewNew.findViewById(R.id.iv_avs_icon);
				holder.checkImage = (ImageView) viewNew.findViewById(R.id.iv_avatar_line);
				break;
			//本地形象预置数据
			case LOCAL_AVATAR:
				viewNew = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_set, parent, false);
				holder.avatarImage = (ImageView) viewNew.findViewById(R.id.iv_avs_icon);
				holder.moreImage = (ImageView) viewNew.findViewById(R.id.iv_delete_handle);
				holder.countText = (TextView) viewNew.findViewById(R.id.item_delete_button);
				holder.rootLayout = (RelativeLayout)viewNew.findViewById(R.id.rl_delete_botom);
				// The handle reads its row position from the tag set during binding. Clicking an
				// open row closes it. With no row open, it opens this one. Otherwise it first
				// closes the open row, the single entry in deleteHolders, and then opens this one.
				// For example, with row 2 open, a click on row 5 rotates row 2 back, clears the
				// map, rotates row 5 forward and stores it.
				holder.moreImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedPosition=(Integer) v.getTag();
						if (deleteHolders.get(selectedPosition)!=null) {
							holder.countText.setVisibility(ImageView.GONE);
							holder.rootLayout.setVisibility(ImageView.VISIBLE);
							holder.moreImage.clearAnimation();
							holder.moreImage.startAnimation(rotateBackward);
							deleteHolders.remove(selectedPosition);
						} else if (deleteHolders.isEmpty()) {
							holder.rootLayout.setVisibility(ImageView.INVISIBLE);
							holder.countText.setVisibility(ImageView.VISIBLE);
							holder.moreImage.clearAnimation();
							holder.moreImage.startAnimation(rotateForward);
							deleteHolders.put(selectedPosition, holder);
						} else {// 只能同时存在一个子项处于删除模式
							ViewHolder selectedHolder = deleteHolders.get(deleteHolders.keySet().iterator().next());
							selectedHolder.countText.setVisibility(ImageView.GONE);
							selectedHolder.rootLayout.setVisibility(ImageView.VISIBLE);
							selectedHolder.moreImage.clearAnimation();
							selectedHolder.moreImage.startAnimation(rotateBackward);
							deleteHolders.clear();
							holder.rootLayout.setVisibility(ImageView.INVISIBLE);
							holder.countText.setVisibility(ImageView.VISIBLE);
							holder.moreImage.clearAnimation();
							holder.moreImage.startAnimation(rotateForward);
							deleteHolders.put(selectedPosition, holder);
						}
					}
				});
				// The delete button and the download views share the caller's listener; each
				// carries its row position as a tag so the listener can tell rows apart.
				holder.countText.setOnClickListener(itemClickListener);
				break;
			default:
				//官方推荐形象预置数据
				viewNew = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_mo, parent, false);
				holder.priceText = (TextView) viewNew.findViewById(R.id.tv_avatar_recommend);
				holder.avatarImage = (ImageView) viewNew.findViewById(R.id.iv_avs_icon);
				break;
			}
			holder.cornerTag = (TopRightTextView) viewNew.findViewById(R.id.tv_avatar_name);
			holder.titleText = (TextView) viewNew.findViewById(R.id.tv_avatar_use_num);
			holder.lockImage = (ImageView) viewNew.findViewById(R.id.iv_voice_trial);
			holder.statusText = (TextView) viewNew.findViewById(R.id.tv_avatar_download);
			holder.downloadProgress = (DonutProgress) viewNew.findViewById(R.id.rpb_round_progress);
			// Sets the ring's scale to 1000, the scale against which avatar.progress is passed to
			// setProgress below.
			holder.downloadProgress.setMax(1000);
			holder.progressContainer = (FrameLayout) viewNew.findViewById(R.id.ll_avatar_downlad);
			//添加监听
			holder.lockImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AvatarInfo info = (AvatarInfo) v.getTag();
					if (info != null) {
					    final int voice_id = info.voiceId;
					    EventManager.getInstance().logEvent(EVENT_TAG.VOICE_TRY_CLICK, String.valueOf(voice_id));
						AssistDataManager.getInstance().setPlayingDrawable(R.drawable.voice_shop_trail_anim);
						AssistDataManager.getInstance().setIdleDrawable(R.drawable.voice_shop_trail_selector);
					    AssistDataManager.getInstance().playVoice(voice_id,holder.lockImage,info.name);
					}
				}
			});
			holder.progressContainer.setOnClickListener(itemClickListener);
			holder.statusText.setOnClickListener(itemClickListener);

			viewNew.setTag(holder);
			convertView = viewNew;
			newHolder = holder;
		} else {
			newHolder = (ViewHolder) convertView.getTag();
		}

		AvatarInfo avatar = avatars.get(position);

		//尝试下载
		if (!avatar.getStat().isTrailMP3Cached()&&!TextUtils.isEmpty(avatar.trialUrl)) {
			new TrialMp3DownloadTask(avatar).execute(ThreadType.IO_THREAD);
		}
		if(avatar != null){
			//属性同步
			if( AVATAR_STATUS.AVATAR_STATE_DOWNLOADING == avatar.status){//下载状态
				newHolder.statusText.setVisibility(View.GONE);
				newHolder.progressContainer.setVisibility(View.VISIBLE);
				newHolder.downloadProgress.setVisibility(View.VISIBLE);
				newHolder.downloadProgress.setProgress(avatar.progress);
			}else{
				newHolder.downloadProgress.setVisibility(View.GONE);
				newHolder.statusText.setVisibility(View.GONE);
				newHolder.progressContainer.setVisibility(View.VISIBLE);
			}
			//同步基本属性
			Picasso.with(context)
			.load(avatar.faceurl)
			.into(newHolder.avatarImage);
			newHolder.cornerTag.setText(avatar.name);
			//根据不同的数据，进行不同的数据绑定和不同状态处理
			switch (itemType) {
			case OFFIC_AVATAR:
				//角标
				if(avatar.isNew){
					newHolder.cornerTag.setTopRightVisibility(true);
				}else{
					newHolder.cornerTag.setTopRightVisibility(false);
				}
				if (newHolder.priceText != null) {
					// The ad sign takes precedence over type. Types 0 and 1 have their own labels,
					// and any other type gets the star label.
					if (avatar.isShowAdSign) {
						//后台推广
						newHolder.priceText.setBackgroundResource(R.drawable.avs_mo_recommend);
						newHolder.priceText.setText(R.string.avatar_replace_recommend);
					} else if (avatar.type == 0) {
						//官方角标
						newHolder.priceText.setBackgroundResource(R.drawable.avs_mo_official);
						newHolder.priceText.setText(R.string.avatar_offic);
					} else if (avatar.type == 1) {
						//达人推荐
						newHolder.priceText.setBackgroundResource(R.drawable.avs_mo_recommend);
						newHolder.priceText.setText(R.string.avatar_recommend);
					} else {
						//形象大咖
						newHolder.priceText.setBackgroundResource(R.drawable.voice_shop_star_back);
						newHolder.priceText.setText(R.string.star_recommend);
					}
				}
				break;
			case STAR_AVATAR:
				//角标
				if(avatar.isNew){
					newHolder.cornerTag.setTopRightVisibility(true);
				}else{
					newHolder.cornerTag.setTopRightVisibility(false);
				}
				if (newHolder.subtitleText != null) {
					// The rank shown is position plus one. Positions 0–2 (ranks 1–3) use the rank
					// color, and later rows use black text.
					newHolder.subtitleText.setText(String.valueOf(position + 1));
					if(position<3){
						newHolder.subtitleText.setTextColor(DeviceUtil.getColor(context, R.color.avatar_rank_color));
					}else{
						newHolder.subtitleText.setTextColor(DeviceUtil.getColor(context, R.color.common_black_text));
					}
				}
				if (newHolder.badgeImage != null) {
					// rankDetail 1 shows the up icon, 2 the down icon, and any other value the
					// flat icon.
					if (avatar.rankDetail == 1) {
						newHolder.badgeImage.setImageResource(R.drawable.avatar_up);
					} else if (avatar.rankDetail == 2) {
						newHolder.badgeImage.setImageResource(R.drawable.avatar_down);
					} else if (avatar.rankDetail == 3) {
						newHolder.badgeImage.setImageResource(R.drawable.avatar_flat); 
					} else {
						newHolder.badgeImage.setImageResource(R.drawable.avatar_flat); 
					}
				}
				if(newHolder.checkImage != null){
					// Only the last row hides checkImage; every other row shows it.
					if(position == avatars.size()-1){
						newHolder.checkImage.setVisibility(View.GONE);
					}else{
						newHolder.checkImage.setVisibility(View.VISIBLE);
					}
				}
				break;
			case LOCAL_AVATAR:
				// While editing, the download container, the status text and the trial button are
				// disabled; outside edit mode they are enabled again.
				if (editMode) {
					newHolder.progressContainer.setEnabled(false);
					newHolder.statusText.setEnabled(false);
					newHolder.lockImage.setEnabled(false);
				} else {
					newHolder.progressContainer.setEnabled(true);
					newHolder.statusText.setEnabled(true);
					newHolder.lockImage.setEnabled(true);
				}
				if (avatar.id == 2) {
					// 默认形象不提供编辑功能
					newHolder.moreImage.clearAnimation();
					newHolder.moreImage.setVisibility(ImageView.GONE);
					newHolder.countText.setVisibility(ImageView.GONE);
					newHolder.rootLayout.setVisibility(ImageView.VISIBLE);
				} else {
					// Every bind resets the handle and hides the delete button, so a row opened
					// earlier looks closed once it is rebound. deleteHolders itself is not touched
					// here.
					if (editMode) {
						newHolder.moreImage.clearAnimation();
						newHolder.moreImage.setVisibility(ImageView.VISIBLE);
						newHolder.countText.setVisibility(ImageView.GONE);
						newHolder.rootLayout.setVisibility(ImageView.VISIBLE);
					} else {
						newHolder.moreImage.clearAnimation();
						newHolder.moreImage.setVisibility(ImageView.GONE);
						newHolder.moreImage.clearAnimation();
						newHolder.countText.setVisibility(ImageView.GONE);
						newHolder.rootLayout.setVisibility(ImageView.VISIBLE);
					}
					// These position tags are read back by the handle listener and by the shared
					// click listener.
					newHolder.moreImage.setTag(position);
					newHolder.countText.setTag(position);
				}
				break;
			default:
				break;
			}
			// The other view tags give the shared listener the row position, and give the trial
			// button the whole AvatarInfo.
			newHolder.avatarImage.setTag(avatar.faceurl);
			newHolder.progressContainer.setTag(position);
			newHolder.statusText.setTag(position);
			newHolder.lockImage.setTag(avatar);
			// Runs after all the per-type binding, so whatever AvatarStateControl sets on the
			// holder overrides the visibility set above.
			bindViewState(newHolder, avatar);
			// The use count goes through formatUseCount and is followed by the localized usage
			// suffix.
			newHolder.titleText.setText(formatUseCount(avatar.useNum) + DeviceUtil.getString(R.string.avatar_use));
		}
		return convertView;
	}

	/**
	 * Only empties the open-row map; the rows' views keep their current look until they are
	 * rebound.
	 */
	public void clearDeleteStates() {
		if (deleteHolders != null) {
			deleteHolders.clear();
		}
	}

	/**
	 * A new AvatarStateControl is built on each bind and applies its state straight to the holder.
	 */
	private void bindViewState(ViewHolder holder, AvatarInfo avatar) {
		new AvatarStateControl(avatar, context).setViewState(holder);
	}

	/**
	 * Counts up to 9999 are printed as they are. Larger counts are divided by 10000 and followed
	 * by the wan unit string. Exact multiples print no decimal, so 20000 gives "2". Other counts
	 * keep one decimal rounded half-up: 12345 becomes 1.2345 and gives "1.2", while 99999 rounds
	 * to "10.0".
	 */
	private String formatUseCount(int count) {
		if (count > 9999) {
			if (count % 10000 == 0) {
				return String.valueOf(count / 10000) + DeviceUtil.getString(R.string.feed_detail_praise_total_wan);
			} else {
				return String.valueOf(new BigDecimal(count).movePointLeft(4).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + DeviceUtil.getString(R.string.feed_detail_praise_total_wan);
			}
		} else {
			return String.valueOf(count);
		}
	}
}
