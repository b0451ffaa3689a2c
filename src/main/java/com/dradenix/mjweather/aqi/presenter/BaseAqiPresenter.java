/*
 * Shared base for AQI presenters: it creates the AqiApi repository, loads the screen background
 * with a weather-image fallback, and maps AQI colour levels to share text. ShareImageTask turns a
 * title-bar capture plus the given view slices into one masked image file, then resolves
 * shareCallback and the optional DrawCallback. Subclasses set shareCallback before running the
 * task so that success can be reported.
 */
package com.dradenix.mjweather.aqi.presenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradenix.domain.api.AqiApi;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjweather.R;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPView;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils.ImageSlice;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewcontrol.ViewControl;
import com.dradenix.weatherbg.util.others.WeatherBgImages;

import java.util.ArrayList;
import java.util.List;

public class BaseAqiPresenter<V extends MVPView> extends BasePresenter {
	protected ShareManager shareManager;
	/**
	 * Set by subclasses through ShareManager.setDeferred and resolved with true in
	 * ShareImageTask.onPostExecute.
	 */
	protected AuthListener shareCallback;

	@Override protected HttpRequestBase createApi() {
		return createRepository() ;
	}

	public BaseAqiPresenter(MVPView view) {
		super(view);
	}


	protected AqiApi createRepository() {
		return new AqiApi();
	}


	public void loadBackground(final ImageView imageView){
		DefaultBgLoader defaultBgLoader = new DefaultBgLoader();
		defaultBgLoader.loadBackground(getContext(), imageView, new DefaultBgLoader.FallbackListener() {
			// Runs only when the default loader can't supply a background.
			@Override public void onFallback() {
				WeatherBgImages.showBackground(getContext() , imageView);

			}
		});
	}



	protected class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

		String imagePath ;
		MJTitleBar titleBar;
		List<ImageSlice> shareImages;
		List<ViewControl> views = new ArrayList<>();
		Bitmap bitmap;
		DrawCallback callback;

		public ShareImageTask(String imagePath, MJTitleBar titleBar, List<ImageSlice> shareImages) {
			super(ThreadPriority.REAL_TIME);
			this.imagePath = imagePath;
			this.titleBar = titleBar;
			this.shareImages = shareImages;
		}

		public void setCallback(DrawCallback callback){
			this.callback = callback;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The back icon and actions are hidden only while the title bar cache is rebuilt, so
			// the capture shows just the title; they are restored right after.
			titleBar.hideBackIcon();
			titleBar.hideActions();

			titleBar.destroyDrawingCache();
			titleBar.buildDrawingCache();
			bitmap = titleBar.getDrawingCache();

			// Index 0 puts the title bar above every view slice in the merged image.
			shareImages.add(0, ImageSlice.of(bitmap));

			for(ViewControl viewControl : views){
				viewControl.clearDrawingCache();
			}

			//截图之后恢复分享布局
			titleBar.showBackIcon();
			titleBar.showActions();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The share callback is resolved before the draw callback frees the view caches.
			if(shareCallback != null) shareCallback.onResult(true);
			if(callback != null) callback.onComplete();
		}

		@Override protected Void doInBackground(Void... params)
		{
			// Merges the slices top to bottom and saves the result to imagePath with the black_60p
			// colour mask.
			Bitmap result = ShareImageUtils.mergeBitmaps(shareImages);
			ShareImageUtils.saveShareImageWithMask(getContext(), result, imagePath, false, null, R.color.black_60p);
			Logger.info("BaseAqiPresenter" , "\u622a\u56fe\u6210\u529f \u4fdd\u5b58\u5230 mImgPath " + imagePath);
			return null;
		}

	}


	public interface DrawCallback {
		void onComplete() ;
	}


	/**
	 * Levels 1 to 7 map to aqi_share_text0 through aqi_share_text6, e.g. 4 gives text3; any other
	 * value, such as 0 or 8, falls back to text0.
	 */
	public static String getAqiLevelText(int aqi)
	{
		String aqiText = CommonUtils.getStringById(R.string.aqi_share_text0);
		Logger.debug("tl", "aqiLevel = " + aqi);
		if (aqi == 1)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text0);
		}
		else if (aqi == 2)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text1);
		}
		else if (aqi == 3)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text2);
		}
		else if (aqi == 4)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text3);
		}
		else if (aqi == 5)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text4);
		}
		else if (aqi == 6)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text5);
		}
		else if (aqi == 7)
		{
			aqiText = CommonUtils.getStringById(R.string.aqi_share_text6);
		}
		return aqiText;
	}


}
