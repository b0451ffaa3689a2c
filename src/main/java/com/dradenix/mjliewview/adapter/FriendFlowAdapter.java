/*
 * Fills a two-column grid with friends' pictures. getView binds each row's FlowRemoteImageView
 * through bindPicture and shows the poster's avatar, nickname and location. Picture taps come back
 * to this adapter's own onClick, registered in bindPicture, which opens PictureActivity through
 * the fragment so the result returns there. Avatar taps open the poster's home page.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.fragment.FriendLiveViewFragment;
import com.dradenix.mjliewview.view.FlowRemoteImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;

public class FriendFlowAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<OnePicture> pictures;
	private Context context;
	private FriendLiveViewFragment fragment;
	private int itemSize;
	private Object imageOptions;

	public FriendFlowAdapter(Context context, ArrayList<OnePicture> pictures, FriendLiveViewFragment fragment, Object imageOptions) {
		super();
		this.context = context;
		this.pictures = pictures;
		this.fragment = fragment;

		// The side of each square cell is half the screen width after a 4 dp gap; e.g. if
		// dpToPx(4) gives 12 on a 1080 px screen, (1080 - 12) / 2 = 534 px.
		itemSize = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(4.0F)) / 2;
		this.imageOptions = imageOptions;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	/**
	 * getItem returns the position itself, not the OnePicture.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_flow_item, null);
			holder.pictureView = (FlowRemoteImageView) convertView.findViewById(R.id.imageview);
			holder.faceContainer =  (FrameLayout) convertView.findViewById(R.id.fl_user_face);
			holder.faceImage = (RoundImageView) convertView.findViewById(R.id.user_face);
			holder.nickText = (TextView) convertView.findViewById(R.id.nick);
			holder.addressText = (TextView) convertView.findViewById(R.id.address);
			holder.messageText = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OnePicture picture = pictures.get(position);
		bindPicture(holder.pictureView, picture);
		// Without a face URL the default drawable is set, which also replaces an avatar left by a
		// recycled row.
		if (!TextUtils.isEmpty(picture.face)) {
			CommonUtils.loadImage(context, holder.faceImage, picture.face);
		} else {
			holder.faceImage.setImageResource(R.drawable.sns_face_default);
		}
		// A new listener is set on each bind so it captures this row's picture. When the user is
		// not logged in, the tap calls CommonUtils.logout instead of opening the home page.
		holder.faceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isClickAllowed()) {
					if (!CommonUtils.isLoggedIn()) {
						CommonUtils.logout(context);
					} else {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
						Intent intent = new Intent();
						intent.putExtra("sns_id", picture.sns_id);
						CommonUtils.startHomePage(context, intent);
					}
				}
			}
		});
		holder.nickText.setText(picture.nick);
		holder.addressText.setText(picture.location);
		return convertView;
	}

	class ViewHolder {
		FlowRemoteImageView pictureView;
		FrameLayout faceContainer;
		RoundImageView faceImage;
		TextView nickText;
		TextView addressText;
		TextView messageText;
	}

	/**
	 * Only FlowRemoteImageView clicks are handled, and the picture id and praise state are read
	 * back from the view, where bindPicture stored them. The activity is started through the
	 * fragment, so the fragment's onActivityResult receives the result.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof FlowRemoteImageView) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "4");
			FlowRemoteImageView imageView = (FlowRemoteImageView) v;
			final Intent intent = new Intent();
			intent.putExtra("picFrom", "MyFriendLiveViewFragment");
			Log.e("kestrel", "adapter" + fragment.getClass().getSimpleName());
			intent.putExtra("picPraised", imageView.isPraised());
			intent.putExtra("picID", imageView.getPictureID());
			intent.setClass(context, PictureActivity.class);
			fragment.startActivityForResult(intent, 459);
		}
	}

	/**
	 * Every property is set on each call because grid views are recycled, and a setter left out
	 * would keep the previous picture's value. The tag is set to the image path.
	 */
	private void bindPicture(final FlowRemoteImageView view, final OnePicture picture) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
		view.setLayoutParams(params);
		CommonUtils.loadImageWithColor(context, view, picture.path, picture.mainColor, imageOptions);
		view.setPictureID(picture.id);
		view.setPraiseCount(picture.praise_num);
		view.setPraised(picture.is_praise);
		view.setTag(picture.path);
		view.setTime(picture.create_time);
		view.setPictureInfo(picture);
		view.setClearState(false);
		view.setOnClickListener(FriendFlowAdapter.this);
		view.setNeedDrawPraise(true);
		view.setClickable(true);
		view.setNeedTouchPraise(true);
		view.setFromHot(true);
		view.setFromWhere(FriendLiveViewFragment.class.getSimpleName());
	}
}
