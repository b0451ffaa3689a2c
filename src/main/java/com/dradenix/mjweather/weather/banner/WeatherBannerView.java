/*
 * Shows the first banner from BannerManager and loads its image through Picasso, acting as its own
 * Target. refresh pulls the current list and starts the load. The Target callbacks then show or
 * hide the view, report the result to the manager and post a BannerEvent. A click follows the
 * shown banner's link and logs it, and touches dim the image and tint the background while
 * pressed.
 */
package com.dradenix.mjweather.weather.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.bus.BusManager;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.event.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.PicassoImageLoader;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class WeatherBannerView extends ImageView implements Target {
	/**
	 * Set only in onBitmapLoaded, so a click that comes before the first image arrives hides the
	 * view instead of jumping.
	 */
	private MeServiceEntity.EntranceRegionResListBean.EntranceResListBean curBean;
	private BannerManager bannerManager;
	private ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> banners;
	private Runnable hideRunnable;
	private int pressedColor;

	public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean getCurBean() {
		return curBean;
	}

	/**
	 * When bannerChanged is false, any pending image load for this view is cancelled before the
	 * new one starts; when it is true, the earlier load is left running.
	 */
	public void refresh(boolean bannerChanged) {
		removeCallbacks(hideRunnable);
		if (!bannerChanged) {
			PicassoImageLoader.cancelImage(this);
		}
		banners = bannerManager.getBanners();
		loadBanner();
	}

	private void loadBanner() {
		// A null or empty list hides the view and posts TYPE_NO_BANNER; the manager's hasBanner
		// flag is left unchanged.
		if (banners == null || banners.isEmpty()) {
			BusManager.getInstance().post(new BannerEvent(BannerEvent.TYPE_NO_BANNER));
			setVisibility(GONE);
			return;
		}
		Logger.debug("WeatherBannerView", "setBanner: ^^^^^^^^^^^^^^^^^^^^^^^^^" + banners.get(0).picture_path);
		PicassoImageLoader.loadImage(banners.get(0).picture_path, this);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// The list is checked again because a later refresh may have replaced it while the image
		// was loading.
		if (banners != null && !banners.isEmpty()) {
			setImageBitmap(bitmap);
			setVisibility(VISIBLE);
			bannerManager.setHasBanner(true);
			BusManager.getInstance().post(new BannerEvent(BannerEvent.TYPE_BANNER_SHOWING));
			curBean = banners.get(0);
			Logger.debug("WeatherBannerView", "onBitmapLoaded: ");
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		Logger.debug("WeatherBannerView", "onBitmapFailed: ");
		// Clears the manager's flag, so hasBanner returns false even though the list is non-empty.
		bannerManager.setHasBanner(false);
		BusManager.getInstance().post(new BannerEvent(BannerEvent.TYPE_BANNER_FAILED));
		setVisibility(GONE);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {//开始加载，此时可以设置占位图
		Logger.debug("WeatherBannerView", "onPrepareLoad: ");
	}

	public WeatherBannerView(Context context) {
		this(context, null);
	}

	public WeatherBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeatherBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(final Context context) {
		bannerManager = BannerManager.getInstance();
		pressedColor = context.getResources().getColor(R.color.black_20p);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeCallbacks(hideRunnable);
				if (curBean != null) {
					EventJumpTool.handleJump(curBean.link_type, curBean.link_sub_type, curBean.link_param);
					bannerManager.onBannerClicked(curBean);
					EventManager.getInstance()
							.logEvent(EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLICK, String.valueOf(curBean.entrance_id));
					return;
				}
				Logger.e("WeatherBannerView", "onClick: curbean = null");
				setVisibility(GONE);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable drawable = getDrawable();
		// Expects the background to be a GradientDrawable or absent; the effect applies only when
		// the view is clickable and both drawables exist.
		GradientDrawable gradientDrawable = (GradientDrawable) getBackground();

		if (isClickable() && drawable != null && gradientDrawable != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					gradientDrawable.setColor(pressedColor);
					// 204 of 255 is 80% opacity while pressed; release or cancel restores full
					// opacity and resets the background color to 0.
					drawable.setAlpha(204);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					drawable.setAlpha(255);
					gradientDrawable.setColor(0);
					break;
			}
		}
		// The superclass still handles every event, so the click listener fires after the visual
		// feedback.
		return super.onTouchEvent(event);
	}
}
