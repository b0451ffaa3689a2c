/*
 * Draws extra labels on top of the inherited donut: an address line above the centre text, a
 * status line below it, an optional resource icon beside the address and an optional bitmap to the
 * left of the status. Each setter stores its value and calls invalidate(). onDraw then works out
 * every position again on each pass from the view size and the paints' font metrics. Offsets are
 * measured from the inherited textPaint's height, so the labels move when the centre text size
 * changes. initDefaults must run before createPaints, because the paints copy the sizes and colors
 * set there.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dradenix.tool.DeviceUtil;

public class AqiDonutProgress extends DonutProgress {
	protected Paint addressPaint;
	protected Paint statusPaint;



	private String address ; // 地点显示
	private String  status ; // 空气状态
	/**
	 * Any id that is not positive keeps the icon hidden in onDraw, even if showIcon is true;
	 * setIconAddress sets both values together.
	 */
	private int iconAddress = -1 ; // 地点旁的图标 默认不显示
	private boolean showIcon = false ;
	private Drawable statusDrawable;

	private float addressTextSize;
	private int addressColor;

	private float statusTextSize;
	private int statusColor;

	/**
	 * These pixel sizes are computed once per instance through DeviceUtil, when the object is
	 * constructed.
	 */
	private int defaultAddressTextSize = DeviceUtil.sp2px(11.0F);
	private int smallAddressTextSize = DeviceUtil.sp2px(8.0F);
	private int defaultStatusTextSize =DeviceUtil.sp2px(17.0F);

	private int statusOffsetX = DeviceUtil.dp2px(10.0F);
	private int verticalGap = DeviceUtil.dp2px(20.0F);
	private int iconGap = DeviceUtil.dp2px(2.0F);
	private int drawableGap = DeviceUtil.dp2px(5.0F);
	private int drawableOffsetY = DeviceUtil.dp2px(15.0F);


	public AqiDonutProgress(Context context) {
		this(context, null);
	}

	public AqiDonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public AqiDonutProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The order matters: createPaints reads addressColor, addressTextSize, statusColor and
		// statusTextSize, so those fields must be filled first.
		initDefaults();
		createPaints();

	}

	private void initDefaults() {

		addressTextSize = defaultAddressTextSize;
		// translucent white
		addressColor = Color.argb(80, 255, 255, 255);

		statusTextSize = defaultStatusTextSize;
		statusColor = Color.rgb(255, 255, 255); // 白色

	}


	protected void createPaints() {
		addressPaint = new TextPaint();
		addressPaint.setColor(addressColor);
		addressPaint.setTextSize(addressTextSize);
		addressPaint.setAntiAlias(true);

		statusPaint = new TextPaint();
		statusPaint.setColor(statusColor);
		statusPaint.setTextSize(statusTextSize);
		statusPaint.setAntiAlias(true);

	}

	public void setAddress(String address){
		this.address = address ;
		invalidate();
	}

	public void setStatus(String status){
		this.status = status ;
		invalidate();
	}

	public void setIconAddress(int resId){
		this.iconAddress = resId ;
		this.showIcon = true ;
		invalidate();
	}

	public void hideIcon(){
		showIcon = false ;
		invalidate();
	}

	/**
	 * Both the field and the paint are updated, because onDraw measures and draws only through
	 * addressPaint.
	 */
	public void resetAddressTextSize(){
		addressTextSize = defaultAddressTextSize ;
		addressPaint.setTextSize(addressTextSize);
		invalidate();
	}

	public void setSmallAddressTextSize(){
		addressTextSize = smallAddressTextSize ;
		addressPaint.setTextSize(addressTextSize);
		invalidate();
	}

	public void setStatusDrawable(Drawable drawable){
		this.statusDrawable = drawable;
		invalidate();
	}




	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(!TextUtils.isEmpty(address)){
			// ascent() is negative and larger in size than descent(), so this sum is negative;
			// only its absolute value is used, as a text height.
			float addressTextHeight = addressPaint.descent() + addressPaint.ascent();
			float statusTextHeight =  textPaint.descent() + textPaint.ascent();
			float pa_x = (getWidth() - addressPaint.measureText(address)) / 2.0f; // center on the x
			// The address is shifted left by half the icon width, so that the text and the icon to
			// its right sit roughly centred together; the resource is loaded as a BitmapDrawable
			// on every draw.
			if(iconAddress > 0 && showIcon){
				BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(getContext(), iconAddress);
				Bitmap iconBitmap = bd.getBitmap();
				pa_x = pa_x - iconBitmap.getWidth()/2 ;
			}

			// Address baseline: take the top of the centre text, go up verticalGap, then up half
			// the address height. For example, height 300, centre height 40, gap 60 and address
			// height 20 give 130 - 60 - 10 = 60.
			float pa_y =  (getHeight() - Math.abs(statusTextHeight))/2.0f  - verticalGap  - Math.abs(addressTextHeight)/2.0f;//center on the y

			canvas.drawText(address, pa_x, pa_y, addressPaint);
		}

		if(!TextUtils.isEmpty(status)){
			float statusTextHeight = statusPaint.descent() + statusPaint.ascent();
			float centerTextHeight = textPaint.descent() + textPaint.ascent();

			// statusOffsetX moves the centred status to the right, leaving room for
			// statusDrawable, which is drawn to its left.
			float pt_x = (getWidth() - statusPaint.measureText(status))/2.0f + statusOffsetX; // center on the x

			// Starts below the bottom of the centre text: with height 300, centre height 40 and
			// gap 60, (300+40)/2 + 60 = 230, and the status height is then added to get the
			// baseline.
			float status_base_y = (getHeight() + Math.abs(centerTextHeight)) /2.0f + verticalGap ;
			float pt_y =  status_base_y +  Math.abs(statusTextHeight);

			canvas.drawText(status, pt_x, pt_y, statusPaint);
		}

		// 绘制图片
		if(iconAddress > 0 && showIcon && address != null){
			float statusTextHeight =  textPaint.descent() + textPaint.ascent();
			BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(getContext(), iconAddress);
			Bitmap b = bd.getBitmap();

			// The icon's x is the right end of the address text when centred without the icon
			// shift: the text width plus the left margin.
			float p_x = addressPaint.measureText(address) ; // width of the address text

			p_x = p_x + (getWidth() - addressPaint.measureText(address))/2.0f;

			float p_y =  (getHeight() - Math.abs(statusTextHeight))/2.0f  - verticalGap;
			// The icon's bottom edge sits iconGap above the line that lies verticalGap above the
			// centre text.
			p_y = p_y - b.getHeight() - iconGap;
			canvas.drawBitmap(b, p_x, p_y, null);
		}

		if(statusDrawable != null && status != null){
			float statusTextHeight =  textPaint.descent() + textPaint.ascent();
			Bitmap b = ((BitmapDrawable)statusDrawable).getBitmap();

			float p_x = (getWidth() - statusPaint.measureText(status))/2.0f ;

			// The bitmap ends at the left edge of the unshifted status text, overlapping it by
			// drawableGap.
			p_x = p_x - b.getWidth() + drawableGap;

			// The top of the bitmap is drawableOffsetY below the bottom of the centre text; the
			// height used here comes from textPaint, not statusPaint.
			float status_base_y = (getHeight() + Math.abs(statusTextHeight)) /2.0f + drawableOffsetY;

			canvas.drawBitmap(b, p_x , status_base_y,  null);

		}

	}

}
