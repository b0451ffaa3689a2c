/*
 * Binds a list of feed cards to list rows of several kinds: a weather row built by the owning
 * fragment, a hot-spot tag row, a live-view picture grid and a keyword row that opens a separate
 * result activity. getView picks the row builder from each card's card_type. Each builder reuses a
 * recycled row through a view holder kept in the row's tag, and reads labels such as categoryName
 * and keyword from the fragment. The activity and fragment are held through weak references.
 * Binding a live-view row refills EmotionManager's searchResultList and nameMapping with the shown
 * pictures, and clicks log statistics events tagged with the current city id.
 */
package com.garvenia.searchweather.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.mjliewview.activity.NearMoreActivity;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.view.FlowRemoteImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.garvenia.searchweather.ClickUtils;
import com.garvenia.searchweather.FeedCardBase;
import com.garvenia.searchweather.HotSpotCard;
import com.garvenia.searchweather.ImageFlowLayout;
import com.garvenia.searchweather.LiveViewCard;
import com.garvenia.searchweather.R;
import com.garvenia.searchweather.SearchType;
import com.garvenia.searchweather.activity.SearchBaiduResultActivity;
import com.garvenia.searchweather.tagview.TagListView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter<T extends Activity> extends BaseAdapter{
	/**
	 * Only read in the constructor to derive mItemWidth, so changing it later does not resize
	 * items.
	 */
	public int columnCount = 3;
	/**
	 * The caller's list itself is kept, not a copy, so the caller's later edits show up once the
	 * adapter is notified.
	 */
	private ArrayList<FeedCardBase> mFeedCards = null;
	private Context mContext;
	private int mCityId;
	private LayoutInflater inflater=null;
	private TagListView.TagListViewListener tagClickListener;
	/**
	 * Weak references keep the adapter from holding the activity and fragment alive after they are
	 * gone.
	 */
	private WeakReference<T> mActRef;
	private WeakReference<SearchResultFragment> wf;
	
	protected int mItemWidth;
	
	public SearchResultAdapter(T activity,ArrayList<FeedCardBase> feedCards,SearchResultFragment fragment,TagListView.TagListViewListener tagViewListener){
		mActRef = new WeakReference<T>(activity);
		wf = new WeakReference<SearchResultFragment>(fragment);
		mContext = activity;
		inflater=LayoutInflater.from(mContext);
		mFeedCards = feedCards;
		tagClickListener=tagViewListener;
		// For example, a 1080-pixel-wide screen with 3 columns gives an item width of 360.
		mItemWidth=(mContext.getResources().getDisplayMetrics().widthPixels)/(columnCount);
		// Resolved once here, so every statistics event from this adapter carries the city that
		// was current at construction.
		mCityId = AreaManager.resolveCurrentCityId(mContext.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mFeedCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeedCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter requires every value returned by getItemViewType to lie in 0..4 for this
		// count of 5, so card_type values must stay in that range.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		FeedCardBase baseCard = null;
		if(mFeedCards != null){
			baseCard = mFeedCards.get(position);
		}
		// A null list or a null card maps to type 0.
		return baseCard != null?baseCard.card_type:0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cardType = getItemViewType(position);
		View view = convertView;
		// The list passes a recycled convertView only from a row of the same view type, so each
		// builder can safely cast the stored tag to its own holder class.
		if(cardType == SearchType.WEATHER.flag){
			view = wf.get().createWeatherItemView(position,convertView);
		}else if(cardType == SearchType.HOT_SPOT.flag){
			view = getHotSpotItem(position,convertView);
		}else if(cardType == SearchType.LIVE_VIEW.flag){
			view = getLiveViewItem(position,convertView);
		}else if(cardType == SearchType.BAIDU_RESULT.flag){
			view = getBaiduItem(convertView);
		}
		return view;
	}
	
	public static void setViewMargins(View v, int marginLeft, int marginTop,
			int marginRight, int marginBottom) {
		// Only layout params that support margins are changed; otherwise the call does nothing.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) v
					.getLayoutParams();
			layoutParam.setMargins(marginLeft, marginTop, marginRight,
					marginBottom);
			// Needed so the new margins take effect in the next layout pass.
			v.requestLayout();
		}
	}
	
	/*************************************************LiveView************************************************/
	class LiveViewHolder{
		/**
		 * Views looked up once at inflation and reused when the row is recycled.
		 */
		ImageFlowLayout imageFlow;
		TextView titleView;
		RelativeLayout historyLayout;
		LinearLayout titleLayout;
		LinearLayout contentLayout;
	}
	
	
	public View getLiveViewItem(int position, View convertView) {
		LiveViewHolder holder;
		View liveViewItem =  convertView;
		LiveViewCard liveViewCard = (LiveViewCard) mFeedCards.get(position);
		if(liveViewItem==null){
			holder = new LiveViewHolder();
			liveViewItem = inflater.inflate(R.layout.item_search_result_liveview, null);
			holder.imageFlow = (ImageFlowLayout) liveViewItem.findViewById(R.id.img_flow_layout);
			holder.titleView = (TextView) liveViewItem.findViewById(R.id.tv_live_title_1);
			holder.historyLayout = (RelativeLayout) liveViewItem.findViewById(R.id.rl_history);
			holder.titleLayout = (LinearLayout) liveViewItem.findViewById(R.id.ll_title);
			holder.contentLayout = (LinearLayout) liveViewItem.findViewById(R.id.search_liveview_ll);
			liveViewItem.setTag(holder);
		}else{
			holder = (LiveViewHolder) liveViewItem.getTag();
		}
		
		// When the card has no pictures, all three sections are hidden so a recycled row shows no
		// stale content.
		if(liveViewCard.feed_list.size() != 0){
			holder.historyLayout.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.titleView.setText(wf.get().categoryName);
			
			ImageFlowLayout.LayoutParams params = null;
			OnePicture oneShare = null;
			
			int screenWidth = getScreenWidth();
			int minWidth = screenWidth/3;
			// Worked example for a width of 1080: minWidth 360, pictureWidth 360 - 27 = 333,
			// margin 1080 - 999 - 30 = 51, and the left margin becomes 25.
			int pictureWidth = minWidth-screenWidth/40;
			int margin = screenWidth-3*pictureWidth-30;
			
			int leftMargin = margin/2;
			int topMargin = 0;
			int rightMargin = 0;
			int bottomMargin = 0;
			
			// A recycled row still holds the previous card's image views, so they are cleared
			// before new ones are added.
			holder.imageFlow.removeAllViews();
			int maxCount = liveViewCard.feed_list.size();
			// At most six pictures are shown, however long feed_list is.
			if(liveViewCard.feed_list.size()>6){
				maxCount=6;
			}
			
			// One params object, sized as a pictureWidth square, is shared by every image view in
			// this row.
			params = new ImageFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = pictureWidth;
			params.height = pictureWidth;
			params.setMargins(5, 10, 5, 0);
			// Cleared before the loop so that, after cachePicture runs for each picture, the list
			// holds exactly the ids of the pictures in this row, in display order.
			EmotionManager.getInstance().searchResultList.clear();
			for(int i =0 ;i < maxCount;i++){
				oneShare = liveViewCard.feed_list.get(i);
				final FlowRemoteImageView imageView = new FlowRemoteImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(params);
				bindPicture(imageView, oneShare);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent picIntent = new Intent();
							picIntent.putExtra("picFrom", "Search_Weather_Result_Fragment");
							// Praise state and picture id are read back from the view, where
							// bindPicture stored them.
							picIntent.putExtra("picPraised", imageView.isPraised());
							picIntent.putExtra("picID", imageView.getPictureID());
							picIntent.setClass(wf.get().getActivity(), PictureActivity.class);
							wf.get().getActivity().startActivityForResult(picIntent,459);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						reportLiveViewPicClick();
					}
				});
				holder.imageFlow.addView(imageView);
				cachePicture(oneShare);
			}
			
			setViewMargins(holder.imageFlow, leftMargin, topMargin, rightMargin, bottomMargin);
			holder.historyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The more-screen is opened only when ClickUtils.isNotFastClick() returns
					// true.
					if(ClickUtils.isNotFastClick()){
						Intent liveViewIntent = new Intent(mContext, NearMoreActivity.class);
						// The city id is passed as a string.
						liveViewIntent.putExtra("cityId",
								String.valueOf(wf.get().cityData.id));
						liveViewIntent.putExtra("cityName",
								wf.get().categoryName);
						mContext.startActivity(liveViewIntent);
						reportLiveViewMoreClick();
					}
				}
			});
			onLiveViewBound();
		}else{
			holder.historyLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
		}
		return liveViewItem;
	}
	
	private void cachePicture(OnePicture pic) {
		String path = pic.path;
		// The thumbnail prefix depends on the file extension, and the full path is appended to it;
		// a path ending in .webp gets the webp prefix.
		String url = path
				.endsWith(".webp") ? "http://cdn.example/images/webp/sthumb/"
				: "http://cdn.example/images/sthumb/";
		url += path;
		// 加入缓存的mapping
		EmotionManager.getInstance().searchResultList.add(pic.id);
		// An id already present keeps its first URL; later calls do not overwrite it.
		if (!EmotionManager.getInstance().nameMapping.containsKey(pic.id)) {
			EmotionManager.getInstance().nameMapping.put(pic.id, url);
		}
	}
	
	private void reportBaiduClick(){
		try {
			JSONObject jsonObject = new JSONObject();
			// The payload holds only city_id from mCityId, and a JSONException just skips the
			// event.
			jsonObject.put("city_id", mCityId);
			EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_BAIDU_CLICK, "", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void reportLiveViewMoreClick(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("city_id", mCityId);
			EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_LIVEVIEW_MORE_CLICK, "", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void onLiveViewBound(){
		
	}
	
	private void reportLiveViewPicClick(){
		EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "7");
	}
	
	
	
	protected void bindPicture(FlowRemoteImageView fImageView,
			OnePicture picture) {
		// Id and praise state stored here are what the click handler later sends to
		// PictureActivity.
		fImageView.setPictureInfo(picture);
		fImageView.setClearState(false);
		// 设置位置image
		fImageView.setLocation(picture.location);
		// 设置id
		fImageView.setPictureID(picture.id);
		// 设置赞状态
		fImageView.setPraised(picture.is_praise);
		fImageView.setNeedDrawPraise(false);
		// The path serves both as the view's tag and as the URL handed to Picasso for asynchronous
		// loading.
		fImageView.setTag(picture.path);
		fImageView.setUrl(picture.path);
		/** 使用PICASSO加载 */
		Picasso.with(mContext).load(picture.path).into(fImageView);
	}
	
	private int getScreenWidth() {
		// Reads the default display's metrics on every call rather than caching them.
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dMetrics);
		return dMetrics.widthPixels;
	}
	
	/*************************************************LiveView************************************************/
	
	
	/*************************************************HotSpot************************************************/
	
	public static class HotSpotViewHolder{
		/**
		 * Filled once at inflation; the tag click listener is attached only then and stays on
		 * recycled rows.
		 */
		TextView parentName;
		TextView highlightName;
		TagListView tagList;
		ImageView parentIcon;
		LinearLayout nameLayout;
	}
	
	
	public View getHotSpotItem(int position, View convertView) {
		HotSpotViewHolder holder;
		View hotSpotItem = convertView;
		if(hotSpotItem==null){
			holder = new HotSpotViewHolder();
			hotSpotItem = inflater.inflate(R.layout.item_search_result_hotspot, null);
			holder.parentName = (TextView) hotSpotItem.findViewById(R.id.tv_parent_name);
			holder.highlightName = (TextView) hotSpotItem.findViewById(R.id.tv_parent_name_highlight);
			holder.tagList = (TagListView) hotSpotItem.findViewById(R.id.tagview);
			holder.tagList.setOnTagClickListener(tagClickListener);
			holder.parentIcon = (ImageView) hotSpotItem.findViewById(R.id.iv_parent_icon);
			holder.nameLayout=(LinearLayout) hotSpotItem.findViewById(R.id.ll_parent_name);
			hotSpotItem.setTag(holder);
		}else{
			holder = (HotSpotViewHolder) hotSpotItem.getTag();
		}
		// Any card that is not a HotSpotCard, or one with an empty or null feed_list, gets its tag
		// list and name row hidden.
		if(mFeedCards.get(position) instanceof HotSpotCard){
			HotSpotCard hotSpotCard = (HotSpotCard) mFeedCards.get(position);
			Log.i("SearchHotSpot", "wf.get().mSearchKey = "+wf.get().categoryName+" card.recommend_title = "+hotSpotCard.recommend_title);
			if(hotSpotCard.feed_list != null && hotSpotCard.feed_list.size() != 0){
				holder.tagList.setVisibility(View.VISIBLE);
				holder.nameLayout.setVisibility(View.VISIBLE);
				holder.parentName.setText(hotSpotCard.recommend_title);
				holder.highlightName.setVisibility(View.VISIBLE);
				// The highlighted name is the fragment's categoryName, shown next to the card's
				// recommend_title.
				holder.highlightName.setText(wf.get().categoryName);
				holder.tagList.setTags(hotSpotCard.feed_list);
				holder.highlightName.setVisibility(View.VISIBLE);
				Log.i("SearchHotSpot", "wf.get().mSearchKey = "+wf.get().categoryName);
				holder.highlightName.setText(wf.get().categoryName);
			}else{
				holder.tagList.setVisibility(View.GONE);
				holder.nameLayout.setVisibility(View.GONE);
			}
		}else{
			holder.tagList.setVisibility(View.GONE);
			holder.nameLayout.setVisibility(View.GONE);
		}
		return hotSpotItem;
	}

	/*************************************************HotSpot************************************************/
	
	
	
	static class BaiduViewHolder{
		RelativeLayout resultLayout;
		TextView keywordView;
	}
	
	private View getBaiduItem(View convertView){
		BaiduViewHolder holder;
		View baiduItem = convertView;
		// Tests convertView directly, which is the same reference as baiduItem at this point.
		if(convertView == null){
			holder = new BaiduViewHolder();
			baiduItem = inflater.inflate(R.layout.item_search_result_baidu, null);
			holder.resultLayout = (RelativeLayout) baiduItem.findViewById(R.id.ll_check_baidu_result);
			holder.keywordView = (TextView) baiduItem.findViewById(R.id.keyword_name);
			baiduItem.setTag(holder);
		}else{
			holder=(BaiduViewHolder) convertView.getTag();
		}
		
		// A new listener is set on every bind, replacing the one from the row's earlier use.
		holder.resultLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBaiduResult();
				reportBaiduClick();
			}
		});
		// The label comes from the fragment's current keyword, not from the card.
		holder.keywordView.setText(wf.get().keyword);
		return baiduItem;
	}
	private void openBaiduResult(){
		// Both the Intent's context and the launch use the weakly held activity, and the same
		// fragment keyword is passed along as the extra.
		Intent baiduIntent=new Intent(mActRef.get(), SearchBaiduResultActivity.class);
		baiduIntent.putExtra("keyword",wf.get().keyword);
		mActRef.get().startActivity(baiduIntent);
	}
	

}
