/*
 * Base activity that fixes the setup order of every screen. onCreate runs the layout, data, title,
 * view, event and content hooks in sequence, then makes the status bar translucent where this is
 * supported. Subclasses must implement the abstract hooks and may call initTitleBar to wire the
 * shared title bar and back button. Static helpers load URLs into ImageViews through Picasso.
 */
package com.dradenix.mjappstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

/**
 * Activity基类
 *
 */
public abstract class BaseFragmentActivity extends MJActivity {

	protected ImageView backButton;

	public TextView mTitleName;
	
	protected RelativeLayout titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupLayout runs before the other hooks, so the views they look up already exist in the
		// content view.
		super.onCreate(savedInstanceState);
		setupLayout();
		initData();
		initTitle();
		initView();
		initEvent();
		setupContent();
		setStatusBarTranslucent();
	}
	
	/**
	 * Call this only after the layout is set; any of the three lookups returns null if the layout
	 * lacks that id, and only the back button is null-checked here.
	 */
	protected void initTitleBar() {
		backButton = (ImageView) findViewById(R.id.iv_title_back);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//过滤频繁的点击
					if (AppUtils.allowClick(1000L)) {
						// Goes through closeActivity rather than finish, so an override in a
						// subclass also changes what the back button does.
						closeActivity();
					}
				}
			});
		}
		
	}

	private void setStatusBarTranslucent() {
		// The flag is added only when DeviceUtil reports support; otherwise the window keeps its
		// default status bar.
		if (DeviceUtil.isTranslucentStatusSupported()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	protected abstract void setupLayout();

	protected void initData() {
		
	}

	protected void initTitle() {
		
	}
	
	protected abstract void initView();
	
	protected abstract void initEvent();
	
	protected abstract void setupContent();

	
	
	/**
	 * Default back behaviour is simply to finish; subclasses override this to change it.
	 */
	protected void closeActivity() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Picasso loads asynchronously, and the image appears in the view once it is fetched.
	 */
	public static void loadImage(Context context, ImageView iv, String url) {
		Picasso.with(context).load(url).into(iv);
	}

	public static void loadImage(Context context, ImageView iv, String url, com.squareup.picasso.Callback callback) {
		Picasso.with(context).load(url).into(iv, callback);
	}

	/**
	 * The image is resized to exactly width × height pixels before it is shown.
	 */
	public static void loadImage(Context context, ImageView iv, String url, int width, int height) {
		Picasso.with(context).load(url).resize(width, height).into(iv);
	}

	/**
	 * 加载图片
	 */
	public static void loadImage(Context context, ImageView iv, String url, int width, int height,
								 com.squareup.picasso.Callback callback) {
		Picasso.with(context).load(url).resize(width, height).into(iv, callback);
	}

	/**
	 * 加载图片
	 */
	public static void loadImage(Context context, ImageView iv, String url, Drawable layoutDrawable, int width,
								 int height, com.squareup.picasso.Callback callback) {
		// The placeholder drawable shows until loading ends, and the callback then reports success
		// or error.
		Picasso.with(context).load(url).placeholder(layoutDrawable).resize(width, height).into(iv, callback);
	}
}
