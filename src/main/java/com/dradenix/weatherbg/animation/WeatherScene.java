/*
 * Composes a full-screen weather background. The constructor loads the scene's background bitmap
 * and the screen size, then lets the subclass fill in animations through initAnimated or
 * initStatic, which register them by numeric level with addAnimation. drawScene paints the
 * background stretched to the screen, then every animation level in ascending order. Drawing,
 * background painting and release share the instance lock. release empties the levels and recycles
 * the background, after which drawScene returns without drawing.
 */
package com.dradenix.weatherbg.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;
import com.dradenix.weatherbg.util.others.WeatherBgResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class WeatherScene{
	private static final String TAG = WeatherScene.class.getName();
	
	protected final HashMap<Integer,ArrayList<WeatherAnimation>> layers;
	protected boolean animated;
	protected int sceneId;
	protected int station;
	protected int screenHeight;
	protected int screenWidth;
	protected float scale;
	protected Context context;
	private RectF bounds;
	public volatile Bitmap background;
	
	protected int[] sortedKeys = null;
	protected SceneData resource;
	protected String imagePath;
	
	private String sceneName;

	public WeatherScene(Context context,
			boolean animated,int sceneType,
			SceneData resource,boolean isDynamicClock){
		layers = new HashMap<Integer, ArrayList<WeatherAnimation>>();
		this.context = context;
		this.station = sceneType;
		this.resource = resource;
		if(resource!=null){
			sceneName = resource.getWeatherBg();
			imagePath = resource.getSceneName();
		}
		this.sceneId = WeatherBgResources.getBgResId(sceneName);
		
		
		scale = DeviceUtil.getDensity();
		background = AnimationUtil.getBgBitmap(context, sceneId, resource,isDynamicClock);
		this.animated = animated;
		screenHeight = AnimationUtil.getScreenHeight(context);
		screenWidth = AnimationUtil.getScreenWidth(context);
		bounds = new RectF(0, 0, screenWidth, screenHeight);
		
		// The background, density scale and screen bounds are set first, so the subclass
		// initializers can rely on them.
		if(this.animated){
			initAnimated();
		}else{
			initStatic();
		}
	}
	
	public abstract void initAnimated();
	public abstract void initStatic();
	
	/**
	 * Animations at the same level are drawn in the order they were added.
	 */
	public void addAnimation(int level,WeatherAnimation animation){
		ArrayList<WeatherAnimation> list = layers.get(level);
		if (list == null) {
			list = new ArrayList<WeatherAnimation>();
			layers.put(level, list);
		}
		list.add(animation);
	}
	
	protected synchronized void drawBackground(Canvas canvas){
		try{
			if(background!=null && !background.isRecycled()){
				canvas.drawBitmap(background, null,bounds,null);
			}
		}catch(Exception e){
			Logger.e(TAG, e);
		}
	}
	
	public synchronized void drawScene(Canvas canvas){
		if(background==null || background.isRecycled()){
			Log.i(TAG, "----------drawScene bgBitmap:"+background);
			return;
		}
		// Level order is computed once, on the first draw; levels added after that are not drawn
		// until release resets it. Example: levels 3, 1 and 2 are drawn as 1, then 2, then 3, so
		// higher levels paint over lower ones.
		if (sortedKeys == null) {
			Integer[] keys = layers.keySet().toArray(
					new Integer[layers.size()]);
			Arrays.sort(keys);
			sortedKeys = new int[keys.length];
			for (int i = 0; i < keys.length; i++) {
				sortedKeys[i] = keys[i];
			}
		}
		drawBackground(canvas);
		
		for (int i = 0; sortedKeys!=null && i < sortedKeys.length; i++) {
			ArrayList<WeatherAnimation> list = layers.get(sortedKeys[i]);
			if (null != list) {
				for (WeatherAnimation ani : list) {
					ani.draw(canvas);
				}
			}
		}
	}
	
	public synchronized void release(){
		sortedKeys = null;
		layers.clear();
		AnimationUtil.recycleBitmap(background);
	}
	/**
	 * 重置所有动画图片的startTime为0
	 */
	public void resetAnimationTime(){
		setAnimationTime(0);
	};
	
	/**
	 * 设置所有动画图片的startTime
	 * @param time
	 */
	public void setAnimationTime(long time) {
		// sortedKeys is built only by the first drawScene, so before that this call changes no
		// start time.
		if(sortedKeys != null && layers != null) {
			for (int i : sortedKeys) {
				ArrayList<WeatherAnimation> list = layers.get(i);
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						WeatherAnimation ani = list.get(j);
						ani.startTime = time;
					}
				}
			}
		}
	};
	
	@Override
	public String toString() {
		// Falls back to Object's default string when no scene name was read.
		return TextUtils.isEmpty(sceneName)?super.toString():sceneName;
	}
	
}
