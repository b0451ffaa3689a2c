/*
 * Shows a dialog with a grid of share targets built from a ShareData and passes the chosen
 * ShareType to an OnPlatformSelectedListener. The constructor sizes the dialog and builds the
 * PlatformItem list once; PlatformAdapter turns each item into a grid cell with a
 * PlatformClickListener bound to that item's ShareType. A tap goes through a 500 ms throttle and a
 * network check before reaching the listener; without a network, the dialog shows a toast and
 * dismisses itself instead.
 */
package com.dradenix.sharemanager.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager.ShareType;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

public class SharePlatform extends Dialog {
	private GridView gridView;
	private ArrayList<PlatformItem> platformItems = new ArrayList<PlatformItem>();
	private OnPlatformSelectedListener listener;
	private ShareData shareData;

	public interface OnPlatformSelectedListener {
		void onPlatformSelected(ShareType shareType);
	}

	public SharePlatform(Activity context, ShareData data, OnPlatformSelectedListener listener) {
		super(context,R.style.Daily_datail_windws);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.popup_share_platforms, null);
		// Sizes are derived from density: at density 2 the margin is 30 px and the height 542 px,
		// so on a 1080 px wide screen the dialog is 1050 by 542 px.
		int margeSize = (int) (context.getResources().getDisplayMetrics().density * 15);
		int height = (int) (context.getResources().getDisplayMetrics().density * 271);
        int width = DeviceUtil.getScreenWidth() - margeSize;
		setContentView(mView, new ViewGroup.LayoutParams(width, height));
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		gridView = (GridView) mView.findViewById(R.id.gv_share);
		shareData=data;
		this.listener = listener;
		populatePlatforms();
	}

	/**
	 * WX_FRIEND, WX_FRIEND_CIRCLE, QQ_FRIEND and SINA are always added, in that order; MESSAGE
	 * follows only when isNeedSms is 1, and OTHER only when the share type is not Forum. A Forum
	 * share therefore has four or five items in three columns, and any other share has five or six
	 * in the layout's own column count.
	 */
	private void populatePlatforms() {
		if(shareData.getShare_act_type()==ShareFromType.Forum.ordinal())
		{
			gridView.setNumColumns(3);
		}
		//微信好友
		PlatformItem wx_item = new PlatformItem();
		wx_item.iconRes = R.drawable.share_platform_wxfriend;
		wx_item.label = getContext().getResources().getString(R.string.weixin_friends);
		wx_item.shareType = ShareType.WX_FRIEND;
		
		platformItems.add(wx_item);
				
		//微信朋友圈
		PlatformItem circle_item = new PlatformItem();
		circle_item.iconRes = R.drawable.share_platform_wxgroup;
		circle_item.label = getContext().getResources().getString(R.string.weixin_friends_circle);
		circle_item.shareType = ShareType.WX_FRIEND_CIRCLE;
		
		platformItems.add(circle_item);
		
		// qq
		PlatformItem qq_item = new PlatformItem();
		qq_item.iconRes = R.drawable.share_platform_qq;
		qq_item.label = getContext().getResources().getString(R.string.share_platform3);
		qq_item.shareType = ShareType.QQ_FRIEND;
		
		platformItems.add(qq_item);
		
	
		// sina
		PlatformItem sina_item = new PlatformItem();
		sina_item.iconRes = R.drawable.share_platform_sina;
		sina_item.label = getContext().getResources().getString(R.string.manual_share_type0);
		sina_item.shareType = ShareType.SINA;
		
		platformItems.add(sina_item);
		if(shareData.isNeedSms==1){
			PlatformItem messageItem=new PlatformItem();
			messageItem.iconRes = R.drawable.share_platform_sms;
			messageItem.label = getContext().getResources().getString(R.string.sms);
			messageItem.shareType = ShareType.MESSAGE;
			
			platformItems.add(messageItem);
		}
		
		if(shareData.getShare_act_type()!=ShareFromType.Forum.ordinal()){
			// other
			PlatformItem other_item = new PlatformItem();
			other_item.iconRes = R.drawable.share_platform_more;
			other_item.label = getContext().getResources().getString(R.string.more);
			other_item.shareType = ShareType.OTHER;
			
			platformItems.add(other_item);
		}
		
		PlatformAdapter adapter = new PlatformAdapter();
		gridView.setAdapter(adapter);
	}

	/**
	 * The constructor has already built the items, so nulling shareData leaves the shown grid
	 * intact; with no listener, dispatchShare ignores taps.
	 */
	public void clearReferences() {
		listener = null;
		this.shareData=null;
	}

	private void dispatchShare(ShareType shareType) {
		if (listener != null) {
			listener.onPlatformSelected(shareType);
		}
	}
	
	/**
	 * Static, so every SharePlatform shares one throttle clock, separate from the one in
	 * ManualShareWorkspace.
	 */
	private static long lastClickTime;
	
    /**
     * Returns true only when more than interval ms have passed since the last accepted call, and
     * records that time; e.g. with interval 500, taps at 2000 and 2400 ms give true then false.
     */
    private static boolean isClickIntervalPassed(long interval){
    	if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval){
    		lastClickTime = System.currentTimeMillis();
    		return true;
    	}
    	return false;
    }

	private class PlatformAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return platformItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A convertView without a ViewHolder tag is inflated anew. Reused cells get a fresh
		 * PlatformClickListener on each call, so a cell that moves to another position sends that
		 * position's ShareType.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog_grid_item, parent, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_type);
				holder.label = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PlatformItem data = platformItems.get(position);
			holder.icon.setImageResource(data.iconRes);
			holder.label.setText(data.label);
			convertView.setOnClickListener(new PlatformClickListener(data.shareType));

			return convertView;
		}

		public class ViewHolder {
			public ImageView icon;
			public TextView label;
		}
	}
	
    private class PlatformClickListener implements View.OnClickListener {
    	
        private final ShareType shareType;
        
        public PlatformClickListener(ShareType shareType) {
        	this.shareType = shareType;
        }
        
        /**
         * The throttle records the time before the network check, so an offline tap also blocks
         * taps for the next 500 ms.
         */
        @Override
        public void onClick(View v) {
            if (!isClickIntervalPassed(500)) {
                return;
            }
            if (DeviceUtil.isNetworkConnected()) {
            	dispatchShare(shareType);
			} else {
				ToastUtils.showShortToastRes(R.string.network_exception);
				if (SharePlatform.this.isShowing()) {
					SharePlatform.this.dismiss();
				}
			}
        	
        }
        
    }
	
	private static class PlatformItem {
		private int iconRes;
		private String label;
		private ShareType shareType;
	}
}
