/*
 * An ImageView base that loads its picture through Picasso, either from a string passed in or, via
 * load(), from the stored url, which may also name a local file or the bundled default preview. It
 * also records the view's laid-out size in lastWidth and lastHeight and asks subclasses to
 * recompute their geometry through computeBounds whenever that size changes.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.widget.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public abstract class AsyncImageView extends ImageView {
	public static final String TAG = AsyncImageView.class.getSimpleName();
	protected boolean needCache;
	protected int imageWidth;
	protected int imageHeight;
	protected boolean loadAnimation = false;
	private boolean loadComplete = false;
	protected BitmapCache bitmapCache;
	private LoadListener loadNotify;
	protected String url;
	protected int lastWidth;
	protected int lastHeight;
	private Context context;

	public AsyncImageView(Context context) {
		super(context);
		this.context = context;

	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public void setBitmapCathe(BitmapCache cache) {
		bitmapCache = cache;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setIsloadAnnimation(boolean b) {
		this.loadAnimation = b;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void loadWithPlaceholder(String str, int resId) {
		if (!TextUtils.isEmpty(str)) {
			Picasso.with(context).load(str).placeholder(resId).into(this);
		}
	}

	public void loadUrl(String str) {
		if (!TextUtils.isEmpty(str)) {
			Picasso.with(context).load(str).into(this);
		}
	}

	public void loadResized(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Uses imageWidth and imageHeight as they stand at call time, so setImageWidth and
			// setImageHeight should be called first.
			Picasso.with(context).load(str).resize(imageWidth, imageHeight).into(this);
		}
	}

	public void load() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.equals("SKIN_DEFAULT")) {
			setImageResource(R.drawable.default_preview);
		} else {
			// A "files&&" prefix marks a local path; replace removes every occurrence, so
			// "files&&/sdcard/a.png" becomes "/sdcard/a.png", and a missing file leaves the
			// current image unchanged.
			if (url.startsWith("files&&")) {
				String src = url.replace("files&&", "");
				File file = new File(src);
				if (file.exists()) {
					Picasso.with(context).load(file).into(this);
				}
			} else {
				loadUrl(url);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int botton) {
		super.onLayout(changed, left, top, right, botton);
		// Comparing with the stored size means computeBounds runs only on the first layout and on
		// real size changes, not on every layout pass.
		if (lastWidth != getWidth() || lastHeight != getHeight()) {
			lastWidth = getWidth();
			lastHeight = getHeight();
			computeBounds();
		}
	}

	protected abstract void computeBounds();

	public void setLoadcomplete(boolean complete) {
		loadComplete = complete;
	}

	public LoadListener getLoadNotify() {
		return loadNotify;
	}

	public void setLoadNotify(LoadListener loadNotify) {
		this.loadNotify = loadNotify;
	}

	public interface LoadListener {

	}

}
