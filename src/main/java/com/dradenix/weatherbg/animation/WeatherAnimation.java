/*
 * Base for one animated element of a weather background. Each constructor stores its inputs and at
 * once resolves the element's bitmap: it reads the bitmap from AnimationUtil's cache, or else
 * loads the first frame named by the ActorData from the original-resources directory, scales it
 * and caches it. Subclasses supply draw and use the timing helpers and the fade-in alpha paint
 * while drawing. The cache key joins the image name, both scales and the index, so elements that
 * share all four reuse one bitmap.
 */
package com.dradenix.weatherbg.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.weatherbg.R;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.others.WeatherBgPaths;
import com.dradenix.weatherbg.util.others.WeatherBgResources;

public abstract class WeatherAnimation extends AnimationSprite{
	protected boolean enabled;
	/**由 layer 计算出的帧间隔*/
	private float frameDuration;
	
	protected int loopCount;
	protected int alpha = 0;
	protected double fadeLevel = 0.5;
	protected Paint alphaPaint = new Paint();
	protected ActorData dataSource;
	protected boolean scaleToScreen;
	private long lastFrameMs;
	
	/**
	 * The data source and scales must be assigned before init, because the bitmap lookup reads
	 * them to build the image name and the cache key.
	 */
	public WeatherAnimation(Context context, int type,float scaleX, float scaleY, int index,ActorData dataSource) {
		this.context = context;
		this.type = type;
		this.dataSource = dataSource;
		this.index = index;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		init();
	}
	/**
	 * The index stays 0 here, so the cache key ends in "-0".
	 */
	public WeatherAnimation(Context context, int type,float scale,ActorData dataSource) {
		this.context = context;
		this.type = type;
		this.dataSource = dataSource;
		this.scaleX = scale;
		this.scaleY = scale;
		init();
	}
	
	public WeatherAnimation(Context context, int type,float scale,boolean scaleToScreen,ActorData dataSource) {
		this.context = context;
		this.type = type;
		this.dataSource = dataSource;
		this.scaleX = scale;
		this.scaleY = scale;
		this.scaleToScreen = scaleToScreen;
		init();
	}
	
	private void init(){
		reloadBitmap();
	}
	
	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}
	
	/**
	 * Milliseconds since the previous call, 0 on the first.
	 */
	protected long sinceLastFrame() {
		long now = System.currentTimeMillis();
		long since = lastFrameMs == 0 ? 0 : now - lastFrameMs;
		lastFrameMs = now;
		return since;
	}
	
	protected float computeFrameTime(){
		// Example: layer 2 gives 30*2/1000 = 0.06. The product is taken as a long before the float
		// division, so layer 0 yields 0.
		frameDuration = (30L * layer)/1000f;
		return frameDuration;
	}
	
	@Override
	public Bitmap getBitmap(){
		if(bitmap==null || bitmap.isRecycled()){
			reloadBitmap();
		}
		return bitmap;
	}
	
	public void reloadBitmap() {
		String key = getImageName();
		// With name "rain", scales 1.5 and index 0, the key is "rain-1.5-1.5-0". It matches
		// buildCacheKey's format, so the public cache helpers see the same entries.
		String cacheKey = key+"-"+scaleX+"-"+ scaleY+"-"+index;
		bitmap = AnimationUtil.getCachedBitmap(cacheKey);
		if(bitmap==null || bitmap.isRecycled()){
			Bitmap b = ActorUtil.loadActorBitmap(context, key,WeatherBgPaths.orgDir);
			// Screen-scaled images are stretched to exactly the screen size; otherwise the legacy
			// helper scales the image using this sprite's own fields.
			if (scaleToScreen) {
				b = scaleBitmap(context, b);
			} else {
				b = ActorUtil.scaleActorBitmapLegacy(context, this, b);
			}
			
			AnimationUtil.cacheBitmap(cacheKey, b);
			bitmap = b;
		}

	}

	protected void reloadBitmapWithOptions(BitmapFactory.Options opts){
		String key = getImageName();
		String cacheKey = key+"-"+scaleX+"-"+ scaleY+"-"+index;
		bitmap = AnimationUtil.getCachedBitmap(cacheKey);
		if(bitmap==null || bitmap.isRecycled()){
			Bitmap b = ActorUtil.loadActorBitmap(context, key,WeatherBgPaths.orgDir);
			if (scaleToScreen) {
				b = BitmapUtil.scaleBitmapToScreen(context, b, opts);
			} else {
				b = ActorUtil.scaleActorBitmapLegacy(context, this, b);
			}
			
			AnimationUtil.cacheBitmap(cacheKey, b);
			bitmap = b;
		}
	}
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * 将图片拉伸到屏幕大小，图片不可用时使用透明图
	 */
	private Bitmap scaleBitmap(Context context, Bitmap srcBmp) {
		if (srcBmp == null || srcBmp.isRecycled()) {
			srcBmp = WeatherBgResources.decodeRawBitmap(R.drawable.moji_icon_transparent);
		}
		// Width and height scale independently, so the aspect ratio is not kept: a 540x960 image
		// on a 1080x1920 screen gets factors 2.0 and 2.0, but on a 1080x2160 screen it gets 2.0
		// and 2.25.
		screenWidth = AnimationUtil.getScreenWidth(context);
		screenHeight = AnimationUtil.getScreenHeight(context);
		int bw = srcBmp.getWidth();
		int bh = srcBmp.getHeight();
		float scaleFX = (float) screenWidth / bw;
		float scaleFY = (float) screenHeight / bh;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleFX, scaleFY);
		return Bitmap.createBitmap(srcBmp, 0, 0, bw, bh, matrix, true);
	}
	
	public void cacheBitmap(String name,Bitmap bitmap) {
		String cacheKey = buildCacheKey(name);
		AnimationUtil.cacheBitmap(cacheKey, bitmap);
	}
	
	public boolean isBitmapCached(String name) {
		String cacheKey = buildCacheKey(name);
		Bitmap bmp = AnimationUtil.getCachedBitmap(cacheKey);
		if(bmp != null && !bmp.isRecycled()) {
			return true;
		} else {
			return false;
		}
	}
	
	public Bitmap getCachedBitmap(String name) {
		String cacheKey = buildCacheKey(name);
		return AnimationUtil.getCachedBitmap(cacheKey);
	}
	
	public abstract void draw(Canvas canvas);
	
	public String buildCacheKey(String name) {
		return name+"-"+scaleX+"-"+ scaleY+"-"+index;
	}
	
	protected void updateAlpha(){
		// fadeLevel starts at 0.5 and grows by 40 per call while it is at most 255, so the first
		// seven calls keep alpha at 0 and end at 280.5. From the eighth call alpha rises by 10 per
		// call and is clamped, reaching 255 on the thirty-third call.
		if (fadeLevel<=255){
			fadeLevel+=40;
			alpha = 0;
		}else{
			alpha+=10;
		}
		if (alpha>=255){
			alpha = 255;
		}
		alphaPaint.setAlpha(alpha);
	}
	
	public String getImageName() {
		// Only the first frame name is used; an empty frame list makes get(0) throw.
		return this.dataSource.getFrames().get(0);
	}
}
