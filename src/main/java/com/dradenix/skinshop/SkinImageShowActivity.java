/*
 * Shows a full-screen, swipeable gallery of remote images passed in the intent's "urlList" extra,
 * opening on the entry equal to the "url" extra. onPreInit builds one RemoteImageView per url,
 * starts each load and picks the start index, then creates the adapter that initListeners attaches
 * to the pager. ImagePagerAdapter adds and removes those same views, and tapping any image closes
 * the activity.
 */
package com.dradenix.skinshop;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.transform.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class SkinImageShowActivity extends SkinBaseFragmentActivity implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private ImagePagerAdapter imageAdapter; 
	private final List<RemoteImageView> imageViews = new ArrayList<RemoteImageView>();
	private int currentIndex;
	@Override
	protected void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_skin_image_show);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.skin_image_pager);
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(imageAdapter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			viewPager.setPageTransformer(true, new DepthPageTransformer());
		}
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void initOthers() {
	}

	@Override
	protected void onPreInit() {
		loadImageUrls();
		// Created here so initListeners finds it non-null when it sets the pager adapter.
		imageAdapter = new ImagePagerAdapter();
		super.onPreInit();
	}

	private void loadImageUrls() {
		final ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
		final String url = getIntent().getStringExtra("url");
		if(urlList != null){
			RemoteImageView imageView;
			for(String imageUrl : urlList){
				imageView = new RemoteImageView(this);
				imageView.setUrl(imageUrl);
				// Each image starts loading now, not when its page is first shown.
				imageView.load();
				imageView.setIsTouchClickable(false);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SkinImageShowActivity.this.finish();
					}
				});
				imageViews.add(imageView);
			}
		} 
		// Start on the page showing the requested url
		int index=0;
		// With no urlList the gallery is empty and the index stays 0; otherwise the last match
		// wins, so for [a, b, a] and url a the index is 2, and no match leaves 0.
		if(urlList != null){
			for(int i=0;i<urlList.size();i++){
				if(url.equals(urlList.get(i))){
					index = i;
				}
			}
		}
		this.currentIndex = index;
	}
	
	/**
	 * Pages are the prebuilt views themselves: instantiateItem returns the view as its key,
	 * isViewFromObject compares by identity, and destroyItem only detaches it from the container
	 * so it can be added again.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

	}

	@Override 
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override 
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Tracks the shown page; in this activity only initListeners reads it, when it sets the
		// starting item.
		currentIndex = position;
	}
	@Override
	protected void onDestroy() {
		if(imageViews != null && !imageViews.isEmpty()){
			imageViews.clear();
		}
		super.onDestroy();
	}
}
