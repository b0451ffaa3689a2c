/*
 * Holds the drawing state of one sprite (context, bitmap, paint, layer, offset, variant and scale)
 * for subclasses to fill in and read. The class itself only sets and returns these fields; it
 * never loads or draws anything.
 */
package com.dradenix.weatherbg.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

public class AnimationSprite {

	protected Context context;
	protected Bitmap bitmap;
	protected Paint paint;
	protected int layer;
	
	protected int type, index;
	protected long startTime = 0 ;
	
	protected float offsetX;
	protected float offsetY;
	protected int variant = 0;

	protected float scaleX = 0;
	protected float scaleY = 0;
	
	public AnimationSprite() {
		super();
	}
	
	public void setOffset(float x,float y){
		this.offsetX = x;
		this.offsetY = y;
	}
	
	public void setLayer(int layer){
		this.layer = layer;
	}
	
	public int getIndex(){
		return index;
	}
	
	public void setVariant(int variant){
		this.variant = variant;
	}
	
	public float getScaleX(){
		return scaleX;
	}
	
	public float getScaleY(){
		return scaleY;
	}
	
	/**
	 * Returns the field as it is, possibly null; WeatherAnimation overrides this to reload a
	 * bitmap that is missing or recycled.
	 */
	public Bitmap getBitmap(){
		return bitmap;
	}

}
