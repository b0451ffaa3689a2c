package com.dradenix.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjweather.R;

/**
 * Page indicator drawn as a row of dots (was assshop.view.AssistIndexControlView).
 */
public class CityIndexControlView extends View {
	// index of the selected page
	private int currentIndex = 0;
	// number of pages
	private int count;
	private Paint paint;
	private Bitmap focusedBitmap = null;
	private Bitmap normalBitmap = null;
	private int startX;
	private int spacing;
	private int viewWidth;
	private float alpha = 1f;

	public CityIndexControlView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public CityIndexControlView(Context context) {

		super(context);
		init(context);
	}

	private void init(Context context) {
		viewWidth = getScreenWidth(context);
		paint = new Paint();
		if (normalBitmap == null) {
			// 10dp converted to pixels, e.g. 20 px at density 2.0.
			spacing = (int) (10 * getDensity(context));
			normalBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.banner_indicator);
			focusedBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.banner_indicator_focused);
		}
	}

	/**
	 * Sets the spacing between the dots.
	 * @param spacing
	 */
	public void setInterval(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Draws the dots with these images (normal, current page) instead of the banner ones.
	 */
	public void setIndicatorDrawables(int normalResId, int focusedResId) {
		normalBitmap = BitmapFactory.decodeResource(getResources(), normalResId);
		focusedBitmap = BitmapFactory.decodeResource(getResources(), focusedResId);
		invalidate();
	}

	/** The callers' other names for selectPage(count, currentPage). */
	public void updateIndicator(int count, int currentPage) {
		selectPage(count, currentPage);
	}

	public void updateIndex(int count, int currentPage) {
		selectPage(count, currentPage);
	}

	public void selectIndicator(int count, int currentPage) {
		selectPage(count, currentPage);
	}

	public void initIndicator(int count, int currentPage) {
		selectPage(count, currentPage);
	}

	public void setupIndicator(int count, int currentPage) {
		selectPage(count, currentPage);
	}

	public void setIndicatorCount(int count, int currentPage) {
		selectPage(count, currentPage);
	}

	/**
	 * Selects the current page.
	 * @param count number of pages
	 * @param currentPage
	 */
	public void selectPage(int count, int currentPage) {
		this.currentIndex = currentPage;
		updatePage(count, currentPage);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn unless both bitmaps decoded.
		for(int i = 0; i< count; i++){
			if(focusedBitmap != null && normalBitmap != null){
				if(i == currentIndex){
					// Dot i sits at startX + i * (dot width + spacing), using the normal bitmap's
					// width for both states. With a 12 px dot and 10 px spacing, dot 2 is at
					// startX + 44.
					canvas.drawBitmap(focusedBitmap, startX + (normalBitmap.getWidth() + spacing) * i, 0, paint);
				}else{
					canvas.drawBitmap(normalBitmap, startX + (normalBitmap.getWidth() + spacing) * i, 0, paint);
				}

			}
		}
	}

	// centers the dots in the view, or sizes a wrap_content / fixed-width view to fit them
	private void computeOffset(int page) {
		boolean even = (page % 2 == 0);
		int temp = page/2;
		int bitmapWidth = 0;
		if(normalBitmap != null){
			bitmapWidth = normalBitmap.getWidth();
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Centering applies only when the width is MATCH_PARENT or 0. Fixed and wrap_content
		// widths are resized to fit the dots and drawn from x = 0.
		if(lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.width <= 0){
			int center = viewWidth / 2;
			if(even){
				// Both branches put half the row's total width left of centre. Four 12 px dots
				// with 10 px spacing span 78 px, so startX = center - 39. Three dots span 56 px,
				// giving center - 28.
				startX = center -(bitmapWidth + spacing) * temp + spacing /2;
			}else{
				startX = center -(spacing + bitmapWidth) * temp - bitmapWidth / 2;
			}
		}else{
			// count still holds the previous page count here, so the width is recomputed only when
			// the count changes. Five 12 px dots with 10 px spacing give 100 px.
			if(count != page){
				lp.width = bitmapWidth*page+ (page-1)*spacing;
				requestLayout();
			}
			startX = 0;

		}
	}

	public void updatePage(int count , int currentPage) {
		// Must run before count is updated, because computeOffset compares against the old count.
		computeOffset(count);
		invalidate();
		this.count = count;
		this.currentIndex = currentPage;

	}

	/**
	 * Sets the alpha used to draw the dots.
	 * @param alfaScale 0-1f
	 */
	@Override
	public void setAlpha(float alfaScale) {
		// Redraws only on change. The 0..1 scale maps to paint alpha 0..255, so 0.5 gives 127.
		if(alpha != alfaScale){
			alpha = alfaScale;
			paint.setAlpha((int)(255 * alpha));
			invalidate();
		}
	}

	/**
	 * Sets the width used to center the dots.
	 * @param viewWidth
	 */
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	private float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	private int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
