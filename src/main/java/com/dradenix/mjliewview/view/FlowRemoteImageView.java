/*
 * Draws overlays on top of a remote picture: a location line, a capture time, a city name, a like
 * count with a heart, a badge with a fire icon and text, and a badge with a small clock whose
 * hands follow the picture time. onDraw lets the superclass paint the image, then calls each
 * overlay drawer in a fixed order, gated by the needDraw flags. computeBounds derives the
 * like-icon position from lastWidth and fromHot, and the location wrapping reuses the count width
 * measured by the last drawPraise. A release on the corner area with needTouchPraise set shows a
 * popup through the Handler, hides it 800 ms later and sends a like request that raises the count
 * on success.
 */
package com.dradenix.mjliewview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.LikePictureRequest;
import com.dradenix.http.ugc.bean.NewLikeResp;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.Picture;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.fragment.FriendLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.ActivityNewestFragment;
import com.dradenix.mjliewview.fragment.liveview.CityLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.EventActivityFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowRemoteImageView extends RemoteImageView {

private static String TAG = FlowRemoteImageView.class.getClass().getSimpleName();
/**点赞数的画笔*/
protected Paint praisePaint;
/**
 * Draws the badge text at 9dp and is also passed as the paint for the rotated clock hands.
 */
private Paint textPaint;
/**图片上显示的时间字符串*/
private String dateText;
/**图片的位置*/
private String location = "";
/**是否需要绘制位置*/
private boolean needDrawLocation = true;
private boolean needDrawDate;
private boolean needDrawCity;
/**
 * Read by onDraw to decide whether drawPraise runs; setNeedDrawPraise changes it.
 */
private boolean needDrawPraise = true;
private boolean needDrawHotIcon;
private boolean needDrawTimeIcon;
/**
 * False by default, so touches take the normal click path until setNeedTouchPraise(true) is
 * called.
 */
private boolean needTouchPraise = false;
/**
 * Zero means not yet known; drawPraise then fills it from pictureInfo.praiseCount during drawing.
 */
private int praiseCount;
private boolean praised;
/**
 * Set only by setPictureInfo(OnePicture); while it is null, a touch in the corner area never
 * triggers a like.
 */
private OnePicture onePicture;
/**
 * Left x of the heart (hot mode) or of the count frame (other mode), computed in computeBounds
 * from lastWidth.
 */
private float praiseX;
/**
 * Width of the drawn count plus 2dp, or 0 when the count is 0; splitLocationLines subtracts it, so
 * wrapping uses the value from the previous draw.
 */
private float praiseTextWidth;
private String praiseSrc;
private String praiseText, hotText, newText;
/**
 * Passed to CommonUtils.logout when a like is tapped while not logged in.
 */
private Context context3; //记录当前点赞所在的context
/** popup窗口，用来点赞点赞点击响应 */
private PopupWindow praisePopup;
/**
 * Static bitmaps are shared by every instance; init decodes them again only when null or recycled.
 */
private static Bitmap praiseFrameBitmap;
private static Bitmap praiseHeartBitmap;
private static Bitmap hotPraiseHeartBitmap;
private static Bitmap hotPraiseHeartRedBitmap;
private boolean fromHot;
private String fromWhere;
/**
 * Instance bitmaps, so each view decodes its own copies in init.
 */
private Bitmap hotFireBitmap, hotTimeBitmap, newTimeBitmap;
private Bitmap nearNowBgBitmap, hourHandBitmap, minuteHandBitmap;
/**
 * Rotation of the clock hands in degrees, computed by setTime.
 */
private int hourAngle, minuteAngle;
private static Bitmap subjectCometBitmap;

/**
 * Draws the fire badge at the top right: the background sits 5dp from the right and top edges, the
 * fire icon 5dp inside it, and the text 3dp after the icon with its baseline at 19dp. At density 2
 * and lastWidth 400, x = 400 - 64 - 10 = 326, the icon is at (336, 20) and the text starts at 336
 * + 17 + 6 = 359.
 */
private void drawCircle(final Canvas canvas) {
	praisePaint.measureText(hotText);
	float x = lastWidth - hotTimeBitmap.getWidth() - 5 * density;
	canvas.drawBitmap(hotTimeBitmap, x, 5 * density, null);
	canvas.drawText(hotText, x + 5 * density + hotFireBitmap.getWidth() + 3
			* density, 19 * density, textPaint);
	canvas.drawBitmap(hotFireBitmap, x + 5 * density, 10 * density, null);

}

private boolean fromFriend, fromXiaoMoRecommend, fromNearNow,
		fromWorldNow, fromActivity;

/**
 * reportPraiseClick matches this value against "HOME_NEAR_NOW" and fragment simple names; null or
 * empty means no event is logged.
 */
public void setFromWhere(String fromWhere) {
	this.fromWhere = fromWhere;
}

public void setPraiseSrc(String src) {
	this.praiseSrc = src;
}

public String getPraiseSrc() {
	return praiseSrc;
}

@Override
public void setBorder(boolean enabled) {
	hasBorder = enabled;
}

public void setLocation(String location) {
	this.location = location;
}

public String getLocation() {
	return location;
}

/**
 * Stores the context handed to logout when a like is attempted while logged out.
 */
public void setContext(Context ctx) {
	context3 = ctx;
}

public FlowRemoteImageView(Context context) {
	super(context);
}

public FlowRemoteImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public void setNeedDrawHotPicIcon(boolean needDrawHotIcon) {
	this.needDrawHotIcon = needDrawHotIcon;
}

public void setNeedDrawTimeIcon(boolean needDrawTimeIcon) {
	this.needDrawTimeIcon = needDrawTimeIcon;
}

/**
 * Scales dp by density into the base paint used for location, time and city text; 12 at density 2
 * gives 24px.
 */
public void setTextSize(int dp) {
	paint.setTextSize(dp * density);
}

/**
 * computeBounds resets praisePaint to 13dp or 9dp, so a size set here lasts only until
 * computeBounds runs again.
 */
public void setPraiseTextSize(int dp) {
	praisePaint.setTextSize(dp * density);
}

@Override
protected void computeBounds() {
	splitLocationLines();
	super.computeBounds();
	// In hot mode the heart sits 5dp from the right edge and the count is 13dp; otherwise the
	// frame sits 4dp from the edge and the count is 9dp. At density 2, lastWidth 400 and a 56px
	// frame, praiseX = 400 - 8 - 56 = 336.
	if (fromHot) {
		praiseX = lastWidth - 5 * density
				- hotPraiseHeartBitmap.getWidth();
		praisePaint.setTextSize(13 * density);
	} else {
		praisePaint.setTextSize(9 * density);
		praiseX = lastWidth - 4 * density - praiseFrameBitmap.getWidth();
	}
}

/** 将图片的位置文字按可用宽度分成多行的方法 */
protected void splitLocationLines() {
	// An empty location returns early and leaves textLines as the last split left it.
	if ((location == null) || ("".equals(location))) {
		return;
	}
	textLines.clear();
	// Per-character widths are measured once with the base paint, indexed like the characters of
	// location.
	float textWidths[] = new float[location.length()];
	paint.getTextWidths(location, textWidths);
	// fsize sums the widths of the same string that drawFrame appends to a first line, and is
	// added to the running width in the hot-mode test.
	float dowidths[] = new float["".length()];
	paint.getTextWidths("", dowidths);
	float fsize = 0;
	for (float width : dowidths) {
		fsize += width;
	}
	String line = "";
	float width = 0;
	// The index advances only when a character is appended; on a flush, the width resets and the
	// same character starts the next line. An empty line always takes one character, so a
	// character wider than the limit cannot stall the loop. With 30px characters and a 176px limit
	// (lastWidth 200, density 2), the sixth character reaches 180 and starts a new line.
	for (int i = 0; i != location.length();) {
		width += textWidths[i];
		if (fromHot) {
			// In hot mode the room is the width minus the count text, a 10dp gap and the heart
			// icon.
			if ("".equals(line) || width + fsize < lastWidth - praiseTextWidth - 10 * density
					- hotPraiseHeartBitmap.getWidth()) {
				line += location.toCharArray()[i];
				i++;
			} else {
				textLines.add(line);
				line = "";
				width = 0;
			}
		} else {
			if ("".equals(line) || width < lastWidth - 12 * density) {
				line += location.toCharArray()[i];
				i++;
			} else {
				textLines.add(line);
				line = "";
				width = 0;
			}
		}

		// Adds the final partial line once the last character has been appended.
		if (i == location.length())
			textLines.add(line);
	}
}

@Override
protected void init() {
	super.init();
	praisePaint = new Paint();
	praisePaint.setAntiAlias(true);
	praisePaint.setColor(Color.WHITE);
	praisePaint.setTextSize(12 * density);
	textPaint = new Paint();
	textPaint.setAntiAlias(true);
	textPaint.setColor(Color.WHITE);
	textPaint.setTextSize(9 * density);

	// Decodes and scales only when the shared copy is missing or recycled, so later instances
	// reuse it; at density 2 the frame becomes 56x31px.
	if (praiseFrameBitmap == null || praiseFrameBitmap.isRecycled()) {
		praiseFrameBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sns_praise_frame);
		praiseFrameBitmap = Bitmap.createScaledBitmap(praiseFrameBitmap,
				Math.round(28 * density), Math.round(15.5f * density), true);
	}

	if (praiseHeartBitmap == null || praiseHeartBitmap.isRecycled()) {
		praiseHeartBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sns_praise_heart);
		praiseHeartBitmap = Bitmap.createScaledBitmap(praiseHeartBitmap,
				Math.round(8.6f * density), Math.round(7.7f * density), true);
	}

	// The two hot hearts are not rescaled and are drawn at their decoded size.
	if (hotPraiseHeartBitmap == null || hotPraiseHeartBitmap.isRecycled()) {
		hotPraiseHeartBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.hot_praise_heart);
	}

	if (hotPraiseHeartRedBitmap == null || hotPraiseHeartRedBitmap.isRecycled()) {
		hotPraiseHeartRedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.hot_praise_heart_red);
	}

	if (hotFireBitmap == null || hotFireBitmap.isRecycled()) {
		hotFireBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.liveview_hot_fire);
		// hotText is loaded only inside this branch, together with the fire bitmap.
		hotText = getResources().getString(R.string.liveview_onepic_hot);
		hotFireBitmap = Bitmap.createScaledBitmap(hotFireBitmap,
				Math.round(8.5f * density), Math.round(10f * density), true);
	}

	if (hotTimeBitmap == null || hotTimeBitmap.isRecycled()) {
		hotTimeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.liveview_hot_timeview);
		hotTimeBitmap = Bitmap.createScaledBitmap(hotTimeBitmap, Math
				.round(32.0f * density), Math.round(20.0f * density), true);
	}

	if (newTimeBitmap == null || newTimeBitmap.isRecycled()) {
		newTimeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.liveview_new_timeview);
		newTimeBitmap = Bitmap.createScaledBitmap(newTimeBitmap, Math
				.round(32.0f * density), Math.round(20.0f * density), true);
	}

	// This bitmap is checked only for null, and newText is loaded in the same branch.
	if (nearNowBgBitmap == null) {
		nearNowBgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.liveview_near_now_time_bg);
		nearNowBgBitmap = Bitmap.createScaledBitmap(nearNowBgBitmap, Math
				.round(10f * density), Math.round(10f * density), true);
		newText = getResources().getString(R.string.liveview_onepic_new);
	}

	if (hourHandBitmap == null || hourHandBitmap.isRecycled()) {
		hourHandBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.liveview_near_now_time_hour);
		hourHandBitmap = Bitmap.createScaledBitmap(hourHandBitmap, Math
				.round(2f * density), Math.round(10f * density),
				true);
	}

	if (minuteHandBitmap == null || minuteHandBitmap.isRecycled()) {
		minuteHandBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.liveview_near_now_time_minite);
		minuteHandBitmap = Bitmap.createScaledBitmap(minuteHandBitmap, Math
				.round(2f * density), Math.round(10f * density),
				true);
	}
	
	// The bitmap is decoded as if authored at 280 dpi and scaled to the device densityDpi, so on a
	// 560 dpi screen it comes out twice its pixel size.
	if (subjectCometBitmap == null || subjectCometBitmap.isRecycled()) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		options.inDensity = 280;
		options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		subjectCometBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.hot_picture_subject_commet, options);
	}
}

@Override
protected void onDraw(final Canvas canvas) {
	// The superclass paints the picture first; each overlay below is drawn on top, in this order.
	super.onDraw(canvas);
	// 画点赞的范围
	if (needDrawPraise) {
		drawPraise(canvas);
	}

	// 画上显示的位置
	if (needDrawLocation) {
		drawFrame(canvas);
	}

	// 画图片拍摄的时间
	if (needDrawDate) {
		drawTime(canvas);
	}

	// 画图片拍摄的城市
	if (needDrawCity) {
		drawCity(canvas);
	}

	// 画图片的热点
	if (needDrawHotIcon) {
		
		drawCircle(canvas);
	}

	// 画图片的NEW标志
	if (needDrawTimeIcon) {
		drawCornerBackground(canvas);
	}
}

@Override
public String getTime() {
	return time;
}

@Override
public void setTime(String time) {
	// Empty input is ignored, and the previous time and hand angles stay.
	if (!TextUtils.isEmpty(time)) {
		try {
		this.time = time;
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(this.time)) {
			try {
				// If the value is not a number, the calendar keeps the current moment, so the
				// clock shows the present time.
				calendar.setTimeInMillis(Long.parseLong(time));
			} catch (Exception e) {
			}
		}
		// Six degrees per minute: 40 minutes gives 240.
		minuteAngle = calendar.get(Calendar.MINUTE) * 6;
		// Calendar.HOUR runs 0 to 11, at 30 degrees per hour; minute*30/60 adds half a degree per
		// minute, so 3:40 gives 90 + 20 = 110.
		int hour = calendar.get(Calendar.HOUR) * 30;
		int minute = calendar.get(Calendar.MINUTE) * 30;
		hourAngle = hour + minute / 60;
		Logger.debug("", "invalidate timeview");
		// Requests a redraw so the clock picks up the new angles.
		invalidate();
    } catch (Exception e) {
        Logger.error("AsyncImageView", e);
    }
	}
}

private void drawCornerBackground(final Canvas canvas) {
	praisePaint.measureText(newText);
	// The x position uses the fire badge width, which equals the clock badge width because both
	// are scaled to 32x20dp.
	float x = lastWidth - hotTimeBitmap.getWidth() - 5 * density;
	canvas.drawBitmap(newTimeBitmap, x, 5 * density, null);
	canvas.drawText(newText, x + 5 * density + hotFireBitmap.getWidth() + 3
			* density, 19 * density, textPaint);
	// The 10x10dp clock face spans x+5dp to x+15dp horizontally and 10dp to 20dp vertically.
	canvas.drawBitmap(nearNowBgBitmap, x + 5 * density, 10 * density, null);

	int hourHeight = hourHandBitmap.getHeight() / 2;
	// Enables bitmap filtering and anti-aliasing on the canvas so the rotated hands are smoothed.
	canvas.setDrawFilter(drawFilter);
	// Places the 10dp hand so its midpoint lies at (x+10dp, 15dp), the face centre, then rotates
	// it about that point by minuteAngle.
	matrix.setTranslate(x + 9 * density, 15 * density
			- minuteHandBitmap.getHeight() / 2);
	matrix.postRotate(minuteAngle, x + 10 * density, 10 * density
			+ (minuteHandBitmap.getHeight()) / 2);
	canvas.drawBitmap(minuteHandBitmap, matrix, textPaint);

	matrix.reset();
	// setTranslate replaces the whole matrix, and the hour hand is then rotated about the same
	// face centre by hourAngle.
	matrix.setTranslate(x + 9 * density, 15 * density
			- hourHandBitmap.getHeight() / 2);
	matrix.postRotate(hourAngle, x + 10 * density, 10 * density
			+ (hourHandBitmap.getHeight()) / 2);
	canvas.drawBitmap(hourHandBitmap, matrix, textPaint);
}

/**
 * Shared line buffer: splitLocationLines fills it, while drawFrame and drawCity read it.
 */
private final ArrayList<String> textLines = new ArrayList<String>();

/**
 * 画上显示的位置信息
 * 
 * @param canvas
 */
private void drawFrame(final Canvas canvas) {
	if ((location == null) || ("".equals(location))) {
		return;
	}
	// Re-splits with the current width before drawing, so the lines match the present size and
	// count width.
	splitLocationLines();
	// Both modes draw only the first line, 5dp from the left on textBaseline; when more lines
	// exist, a string is appended to it.
	if (fromHot) {
		if (textLines.size() == 1) {
			canvas.drawText(textLines.get(0), 5 * density, textBaseline, paint);
		} else if (textLines.size() > 1) {
			canvas.drawText(textLines.get(0) + "", 5 * density, textBaseline,
					paint);
		}

	} else {
		if (textLines.size() == 1) {
			canvas.drawText(textLines.get(0), 5 * density, textBaseline, paint);
		} else if (textLines.size() > 1) {
			canvas.drawText(textLines.get(0) + "", 5 * density, textBaseline,
					paint);
		}
	}
}

/**
 * 画上图片拍摄的时间
 * 
 * @param canvas
 */
private void drawTime(final Canvas canvas) {
	// The picture's dt is preferred; the plain time field is used only when no pictureInfo is set.
	if (pictureInfo != null) {
		updateTimeText(pictureInfo.dt);
	} else {
		updateTimeText(time);
	}
	// Right-aligns the text 5dp from the right edge: x = lastWidth - text width - 5dp.
	canvas.drawText(dateText, lastWidth - paint.measureText(dateText) - 5
			* density, textBaseline, paint);
}

@SuppressWarnings("deprecation")
private void updateTimeText(String time2) {
	// Empty input returns early and leaves dateText unchanged.
	if (time2 == null || "".equals(time2)) {
		return;
	}
	try {
		Date now = new Date();
		Date picDate = CommonUtils.parseDate(time2, "");
		String picStr = CommonUtils.formatDate(picDate, "");
		String nowStr = CommonUtils.formatDate(now, "");

		if (nowStr.equals(picStr)) {
			dateText = CommonUtils.formatDate(picDate, "");
		} else {
			dateText = CommonUtils.formatDate(picDate, "");
		}
	} catch (Exception e) {
		// On a parse or format failure the error is printed and dateText keeps its previous value.
		e.printStackTrace();
	}
}

/**
 * 画上图片拍摄的城市
 * 
 * @param canvas
 */
private void drawCity(final Canvas canvas) {
	// Reads pictureInfo without a null check, so it must be set before drawing when needDrawCity
	// is on.
	if ((pictureInfo.cityName != null) && (!"".equals(pictureInfo.cityName))) {
		// Names of 10 or more characters are cut to their first 10; a 12-character name keeps
		// characters 0 to 9.
		if (pictureInfo.cityName.length() < 10) {
			canvas.drawText(pictureInfo.cityName, 5 * density, textBaseline,
					paint);
		} else {
			canvas.drawText(pictureInfo.cityName.substring(0, 10) + "",
					5 * density, textBaseline, paint);
		}
	} else {
		// Without a city name, the location line is drawn instead.
		if (textLines.size() > 0 && textLines.get(0).length() > 10) {
			textLines.set(0, textLines.get(0).substring(0, 10) + "");
		}
		drawFrame(canvas);
	}
}

/**
 * 画点赞数目
 * 
 * @param canvas
 */
@SuppressLint("UseValueOf")
private void drawPraise(final Canvas canvas) {
	
	try {
		// Fills the count lazily from pictureInfo; a genuine count of 0 is re-read on every draw.
		if (praiseCount == 0 && pictureInfo != null) {
			praiseCount = pictureInfo.praiseCount;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	// Only hot mode draws anything here, in both branches.
	if (praiseCount != 0) {
		// The count is first written as a decimal, and updatePraiseText may replace it for counts
		// above 999.
		praiseText = new Integer(praiseCount).toString();
		if (fromHot) {
			updatePraiseText();
			float width = praisePaint.measureText(praiseText);
			// Right-aligns the count 4dp from the right edge on textBaseline.
			float x = lastWidth - width - 4 * density;
			canvas.drawText(praiseText, x, textBaseline, praisePaint);
			// Saved so the next location split leaves room for the count.
			praiseTextWidth = width + 2 * density;
			// The heart goes left of the count at praiseX - width - 2dp, in red when praised, with
			// its bottom 7.5dp above the view bottom.
			if (praised) {
				canvas.drawBitmap(hotPraiseHeartRedBitmap, praiseX - width - 2
						* density, getHeight() - hotPraiseHeartRedBitmap.getHeight()
						- 10 * density + 2.5f * density, null);
			} else {
				canvas.drawBitmap(hotPraiseHeartBitmap, praiseX - width - 2
						* density, getHeight() - hotPraiseHeartBitmap.getHeight()
						- 10 * density + 2.5f * density, null);
			}

		}
	} else {
		// With no likes, no text is drawn and the heart sits at praiseX.
		praiseTextWidth = 0;
		if (fromHot) {
			canvas.drawBitmap(hotPraiseHeartBitmap, praiseX, getHeight() - hotPraiseHeartBitmap.getHeight()
					- 10 * density + 2.5f * density, null);
		}
	}
	return;
}

private void updatePraiseText() {

	// Counts up to 999 keep the decimal text; each thousand band from 1000 to 9999, and every
	// count above 9999, gets its own replacement.
	if (praiseCount > 999 && praiseCount <= 1999) {//（1000-1999）
		praiseText = "";
	} else if (praiseCount > 1999 && praiseCount <= 2999) {//(2000-2999)
		praiseText = "";
	} else if (praiseCount > 2999 && praiseCount <= 3999) {//(3000-3999)
		praiseText = "";
	} else if (praiseCount > 3999 && praiseCount <= 4999) {//(4000-4999)
		praiseText = "";
	} else if (praiseCount > 4999 && praiseCount <= 5999) {//(5000-5999)
		praiseText = "";
	} else if (praiseCount > 5999 && praiseCount <= 6999) {//(6000-6999)
		praiseText = "";
	} else if (praiseCount > 6999 && praiseCount <= 7999) {//(7000-7999)
		praiseText = "";
	} else if (praiseCount > 7999 && praiseCount <= 8999) {//(8000-8999)
		praiseText = "";
	} else if (praiseCount > 8999 && praiseCount <= 9999) {//(9000-9999)
		praiseText = "";
	} else if (praiseCount > 9999) {//(>9999)
		praiseText = "";
	}

}

public void setNeedDrawLocation(boolean need) {
	needDrawLocation = need;
}

public void setNeedDrawPraise(boolean need) {
	needDrawPraise = need;
}

/**
 * Does not redraw; callers invalidate when the new count should show.
 */
public void setPraiseCount(int praiseCount) {
	this.praiseCount = praiseCount;
}

public int getPraiseCount() {
	return this.praiseCount;
}

public void setNeedTouchPraise(boolean need) {
	needTouchPraise = need;
}

@Override
public void setPictureInfo(Picture picture) {
	this.pictureInfo = picture;
}

// 设置点赞数等用的
public void setPictureInfo(OnePicture onePicture) {
	this.onePicture = onePicture;

	pictureInfo = new Picture();
	pictureInfo.id = onePicture.id;
	pictureInfo.dt = onePicture.create_time;
	pictureInfo.url = onePicture.path;
	pictureInfo.location = onePicture.location;
	pictureInfo.shortLocation = onePicture.location;
	pictureInfo.width = onePicture.width;
	pictureInfo.height = onePicture.height;
	pictureInfo.nick = onePicture.nick;
	pictureInfo.userID = onePicture.user_id;
	pictureInfo.snsID = onePicture.sns_id;
	pictureInfo.message = onePicture.message;
	pictureInfo.face = onePicture.face;
	pictureInfo.cityid = onePicture.city_id;
	pictureInfo.clickCount = onePicture.browse_num;
	pictureInfo.praiseCount = onePicture.praise_num;
	pictureInfo.commentcount = onePicture.comment_num;
	pictureInfo.cityName = onePicture.city_name;
	pictureInfo.isPraised = onePicture.is_praise;

	this.onePicture.isLocal = onePicture.isLocal;// 是否是本地发出
}

@Override
public void setNeedDrawCorner(final boolean needDrawCorner) {
	drawCorner = needDrawCorner;
}

private boolean clearState = true;
/**
 * Subtracted from the view height when the like popup is centred vertically.
 */
private int hideHeight = 0;
/**
 * Reused for both clock hands so no matrix is allocated while drawing.
 */
private final Matrix matrix = new Matrix();
private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
		Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

public void setHideHeight(int hideHeight) {
	this.hideHeight = hideHeight;
}

public void setClearState(boolean state) {
	clearState = state;
}

@Override
public boolean onTouchEvent(MotionEvent event) {
	boolean ret = true;
	// Any failed condition sends the event to normal handling: liking off, not a release, outside
	// the corner area, no onePicture, or a local picture.
	if (!needTouchPraise
			|| event.getAction() != MotionEvent.ACTION_UP
			|| !isInCornerArea(event) || onePicture == null
			|| onePicture.isLocal) {
		// 点击时做一个背景画出来的处理
		if (!isInCornerArea(event) && isClickable()) {
			if (getDrawable() != null) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getDrawable().setAlpha(255);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getDrawable().setAlpha(100);
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					getDrawable().setAlpha(255);
				}
			}
		}

		ret = super.onTouchEvent(event);
		return ret;
	}

	// Restores full alpha in case an earlier down event dimmed the image.
	if (getDrawable() != null) {
		getDrawable().setAlpha(255);
	}

	// With no network a toast is shown, and the event still counts as handled.
	if (!CommonUtils.isNetworkAvailable(getContext())) {
		Toast.makeText(
				getContext(),
				getResources().getString(
						R.string.network_exception),
				Toast.LENGTH_SHORT).show();
		return ret;
	}

	// When logged out, CommonUtils.logout runs with the stored context and no like is sent.
	if (!CommonUtils.isLoggedIn()) {
		CommonUtils.logout(context3);
		return ret;
	}

	// When CommonUtils.isClickAllowed returns false, the release is consumed without reporting or
	// liking.
	if (!CommonUtils.isClickAllowed()) {
		return ret;
	}

	// 统计点赞事件
	reportPraiseClick(fromWhere);
	praise();
	return ret;
}

public void reportPraiseClick(String where) {
	// Empty origins log nothing; the event carries property2 = 1 and the picture id as property3.
	if (!TextUtils.isEmpty(where)) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("property2", 1);
			jsonObject.put("property3", getPictureID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Codes by origin: "HOME_NEAR_NOW" 1, city 2, hot 3, friend 4, activity or event 5; any
		// other value logs nothing.
		if (where.equals("HOME_NEAR_NOW")) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "1",
					jsonObject);
		} else if (where.equals(CityLiveViewFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "2",
					jsonObject);
		} else if (where.equals(HotLiveViewFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "3",
					jsonObject);
		} else if (where.equals(ActivityNewestFragment.class.getSimpleName())
				|| where.equals(EventActivityFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "5",
					jsonObject);
		} else if (where.equals(FriendLiveViewFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "4",
					jsonObject);
		}
	}
}

public void praise() {

	try {
		new JSONObject().put("", pictureId).put("type", "1");
	} catch (JSONException e) {
		e.printStackTrace();
	}

	// Message 0 shows the popup and message 1 dismisses it 800 ms later; this runs on every call,
	// even when already liked.
	handler.sendEmptyMessage(0);
	handler.sendEmptyMessageDelayed(1, 800);

	// 图片尚未被点赞时发送点赞请求
	if (!praised) {
		new LikePictureRequest(pictureId, "1").enqueueWithCallback(new MJHttpCallback<NewLikeResp>() {
			@Override
			public void onSuccess(NewLikeResp newLikeResp) {
			// Checks again inside the callback so a repeated success cannot count the same like
			// twice.
			if (!isPraised()) {
				if (onePicture != null) {
					onePicture.is_praise = true;
					onePicture.praise_num++;
				}
				// Raises the view's count and marks it liked, then invalidates so the red heart
				// and new count appear.
				setPraiseCount(getPraiseCount() + 1);
				setPraised(true);
				invalidate();

			}
			}

			// A failure changes nothing: the popup has already shown and the count stays as it
			// was.
			@Override
			public void onFailed(Exception e) {

			}
		});
	}

}

/** 点赞区域的Handler */
private final Handler handler = new Handler() {
	// Created without a Looper argument, so messages are handled on the thread that constructed
	// the view.
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(final Message msg) {
			
			try {
			if (msg.what == 0) {
				// The 65dp square popup is built once and reused on later likes.
				if (praisePopup == null) {
					TextView contentView = new TextView(getContext());
					contentView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(65 * density), Math.round(65
							* density)));
					contentView.setBackgroundResource(R.drawable.press_praise);
					contentView.setTextSize(Math.round(20 * density));
					contentView.setGravity(Gravity.CENTER);
					contentView.setTextColor(Color.BLACK);
					praisePopup = new PopupWindow(contentView, Math.round(65 * density),
							Math.round(65 * density));
					// x centres the popup horizontally. The negative y offset centres it on the
					// area below the top hideHeight pixels: with height 400, hideHeight 100 and a
					// 130px popup, the offset is -215, the top is 185 and the centre is 250.
					praisePopup.showAsDropDown(
							FlowRemoteImageView.this,
							(getWidth() - Math.round(65 * density)) / 2,
							-(getHeight() - hideHeight + Math.round(65
									* density)) / 2);
				} else {
					praisePopup
							.showAsDropDown(
									FlowRemoteImageView.this,
									(getWidth() - Math.round(65 * density)) / 2,
									-(getHeight() - hideHeight + Math.round(65
											* density)) / 2);
				}
			} else if (msg.what == 1) {
				// Skips dismissal when the popup was never created.
				if (praisePopup != null) {
					praisePopup.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
};

/**
 * Switches layout and drawing between the two modes from the next computeBounds and draw.
 */
public void setFromHot(boolean toSet) {
	this.fromHot = toSet;
}

public void setFromXiaoMoRecommend(boolean toSet) {
	this.fromXiaoMoRecommend = toSet;
}

public void setFromNearNow(boolean toSet) {
	this.fromNearNow = toSet;
}

public void setFromWorldNow(boolean toSet) {
	this.fromWorldNow = toSet;
}

public void setFromActivity(boolean toSet) {
	this.fromActivity = toSet;
}

public void setFromFriend(boolean toSet) {
	this.fromFriend = toSet;
}

/**
 * Does not redraw; the like callback invalidates right after setting it.
 */
public void setPraised(boolean toSet) {
	this.praised = toSet;
}

public boolean isPraised() {
	return this.praised;
}

}
