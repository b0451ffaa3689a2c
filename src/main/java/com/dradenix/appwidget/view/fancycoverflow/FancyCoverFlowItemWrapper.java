/*
 * Works on its first child only: it centers that child horizontally and keeps an ARGB_4444 bitmap,
 * the size of the wrapper, into which the child is drawn. The child's tag is the cache flag.
 * onLayout sets it to false whenever it allocates a new bitmap, and drawChildToCache sets it to
 * true after painting into that bitmap. dispatchDraw paints the cached bitmap and then lets
 * ViewGroup draw the child as usual.
 */
package com.dradenix.appwidget.view.fancycoverflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.log.Logger;

class FancyCoverFlowItemWrapper extends ViewGroup {
	
/**
 * Static, so a single lock is shared by every wrapper instance.
 */
private static final Object lock=new Object();
	
	private Bitmap cachedBitmap;
	private Canvas cachedCanvas;
	
	public FancyCoverFlowItemWrapper(Context context) {
		super(context);
		init();
	}
	
	public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}

	public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init(){
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wrapper takes its size from the parent's specs; the child is then measured with at
		// most that size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild();
	}


	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only a changed layout reallocates the cache and lays the child out again.
		if(changed){
			
			final int width=getMeasuredWidth();
			final int height=getMeasuredHeight();
			
			try{
				synchronized (lock){
	
					//we can reuse the old bitmap, if it exists and has the same size
					if(cachedBitmap==null || cachedBitmap.isRecycled() ||cachedBitmap.getWidth()!=width || cachedBitmap.getHeight()!=height){
						//destroy the bitmap
						BitmapUtil.recycleBitmap(cachedBitmap);
						
						//and create a new one
						cachedBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
						cachedCanvas=new Canvas(cachedBitmap);
						// A fresh bitmap is blank, so clearing the flag makes the next draw paint
						// the child into it.
						getChildAt(0).setTag(false);
					}
				}
			}
			catch (Throwable e){
				// Any Throwable here, such as a failed allocation, is logged and the child is
				// still laid out below.
				Logger.error("FancyCoverFlowItemWrapper", e);
			}

			final View listView=getChildAt(0);
			final int widthWithoutPadding=listView.getMeasuredWidth();
			final int heightWithoutPadding=listView.getMeasuredHeight();
			// Example: a 500 px wrapper and a 400 px child give offset 50, so the child spans 50
			// to 450 from top 0.
			final int offset=(width-widthWithoutPadding)/2;
			
			getChildAt(0).layout(offset, 0, width-offset, heightWithoutPadding);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		final View wrappedView=getChildAt(0);
		if(wrappedView!=null){
			drawChildToCache(wrappedView);
			
			synchronized (lock) {
				// The cache is drawn at the same x offset as the child's layout, and only while it
				// exists and is not recycled.
				if(cachedBitmap!=null && !cachedBitmap.isRecycled())
					canvas.drawBitmap(cachedBitmap, (getWidth()-wrappedView.getWidth())/2, 0f, null);
			}
		}

		// ViewGroup then draws the child itself over the cached image.
		super.dispatchDraw(canvas);
	}
	
	private void drawChildToCache(View view){
		Object tag=view.getTag();
		
		// A missing tag counts as false, so a child that was never cached gets drawn.
		if(tag==null || !((Boolean)tag)){
			
			synchronized (lock) {
				//draw child to the given canvas
				if(this.cachedCanvas!=null){
					// view.draw paints at the cache's origin, not at the child's layout offset.
					view.draw(this.cachedCanvas);
					//set a flag for caching
					view.setTag(true);
				}
				else
				{
					Logger.error("FancyCoverFlowItemWrapp", "this.wrappedViewDrawingCanvas is null");
				}
			}

			
		}

	}
	
	private void measureChild()
	{
		// Multiplying by 1.0f leaves the size unchanged, so the child may take any size up to the
		// wrapper's.
		final int maxHeight = (int)(getMeasuredHeight() * 1.0f);
		final int maxWidth = (int)(getMeasuredWidth() * 1.0f);
		
		final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		
		if(getChildAt(0) != null){
			getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
