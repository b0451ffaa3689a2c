/*
 * Draws a 70dp draggable button in its own application window over an activity, and turns a double
 * tap on it into a confirmation dialog that can wipe the app's user data. show adds the view at a
 * given position and hide removes it, with attached keeping the add and remove paired. The touch
 * handler moves the window by rewriting the shared layout parameters, clamped to the screen, and
 * getX/getY read them back so a caller can restore the spot later. show must run before any
 * position read, since only show creates those parameters.
 */
package com.dradenix.mjweather.setting.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;

public class FloatingClearView implements View.OnClickListener, View.OnTouchListener {

	//屏幕宽高
	private int screenWidth;
	private int screenHeight;
	//状态栏高度
	private float statusBarHeight;
	//布局参数
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private View floatingView;

	//标记是否加载到window上
	private boolean attached;
	/**
	 * Time of the previous click; starting at zero means the very first click can never count as
	 * the second click of a double tap.
	 */
	private long lastClickTime = 0L;

	//手指移动中的X,Y坐标
	private float rawX;
	private float rawY;
	//手指按下的X,Y坐标
	private float touchDownX;
	private float touchDownY;

	private MJDialog clearDialog;

	public FloatingClearView(Activity activity){
		initView(activity);
	}

	/**
	 * Screen and status-bar sizes are read once here, so later clamping uses the sizes from
	 * construction time; the layout is inflated with no parent because it is attached straight to
	 * the window manager.
	 */
	private void initView(Activity activity) {
		attached = false;

		screenWidth = DeviceUtil.getScreenWidth();
		screenHeight = DeviceUtil.getScreenHeight();
		statusBarHeight = DeviceUtil.getStatusBarHeight();

		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		floatingView = LayoutInflater.from(activity).inflate(R.layout.layout_floating_view, null, false);
		floatingView.setOnClickListener(this);
		floatingView.setOnTouchListener(this);
	}


	@Override
	public void onClick(final View v) {
		// Two clicks at most 500 ms apart count as a double tap; since lastClickTime is updated
		// after every click, a third quick click triggers again.
		if (System.currentTimeMillis() - lastClickTime <= 500) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// A dialog still on screen is dismissed before a new one is built, so repeated
				// double taps never stack dialogs.
				if (clearDialog != null && clearDialog.isShowing()) {
					clearDialog.dismiss();
				}
				clearDialog = new ConfirmDialogBuilder.BasicBuilder(v.getContext())
					.setTitle(R.string.clear_data)
					.setContent(R.string.clear_data_notice).setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.setNegativeText(android.R.string.cancel)
					.setPositiveText(R.string.clear_data_yes)
					.setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
						@Override
						public void onClick(MJDialog mjDialog, ETypeAction eTypeAction) {
							// clearApplicationUserData only exists from KitKat on, hence the
							// repeated version check.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								((ActivityManager) mjDialog.getContext().getSystemService(Context.ACTIVITY_SERVICE)).
									clearApplicationUserData();
							}
						}
					}).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
					@Override
					public void onClick(MJDialog mjDialog, ETypeAction eTypeAction) {
						mjDialog.dismiss();
					}
				}).create();

				clearDialog.show();
			} else {
				// On older versions no dialog is built, and the user only gets a toast.
				Toast.makeText(v.getContext().getApplicationContext(), R.string.clear_data_not_support, Toast.LENGTH_LONG)
					.show();
			}
		}
		lastClickTime =System.currentTimeMillis();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		rawX = event.getRawX();
		// The status bar height is removed so y is measured below the status bar; for example, raw
		// Y 500 with a 60px bar gives 440.
		rawY = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The finger's offset inside the view is kept so the button does not jump to put
				// its top-left corner under the finger.
				touchDownX = event.getX();
				touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: finger at raw X 300 after touching the view 20px from its left edge
				// puts the window at x = 280.
				layoutParams.x = (int) (rawX - touchDownX);
				layoutParams.y = (int) (rawY - touchDownY);
				clampPosition();
				windowManager.updateViewLayout(floatingView, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				layoutParams.x = (int) (rawX - touchDownX);
				layoutParams.y = (int) (rawY - touchDownY);
				clampPosition();
				windowManager.updateViewLayout(floatingView, layoutParams);
				// Resetting the offsets keeps a stale grab point from affecting the next drag.
				touchDownX = touchDownY = 0;
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the view still delivers clicks to
		// onClick for double-tap detection.
		return false;
	}

	private void clampPosition() {
		// Example: with a screen 1080px wide and a 210px button (70dp at 3x density), x is held
		// within 0 to 870.
		layoutParams.x = clampAxis(0, screenWidth - layoutParams.width, layoutParams.x);
		layoutParams.y = clampAxis(0, screenHeight - layoutParams.height, layoutParams.y);
	}

	private int clampAxis(int min, int max, int value) {
		if (value > max) {
			value = max;
		} else if (value < min) {
			value = min;
		}
		return value;
	}

	public void show(int lastX, int lastY) {
		// The flag stops the same view from being added twice and lets repeated show calls do
		// nothing.
		if (!attached) {
			attached = true;
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			// The non-focusable and non-touch-modal flags send key input and touches outside the
			// button to the activity beneath.
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.alpha = 1f;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = DeviceUtil.dp2px(70f);
			layoutParams.height = DeviceUtil.dp2px(70f);
			layoutParams.x = lastX;
			layoutParams.y = lastY;
			windowManager.addView(floatingView, layoutParams);
		}
	}

	/**
	 * layoutParams is kept after removal, so getX and getY still return the last position once
	 * hidden.
	 */
	public void hide() {
		if (attached) {
			windowManager.removeView(floatingView);
			attached = false;
		}
	}

	public int getX(){
		return layoutParams.x;
	}

	public int getY(){
		return layoutParams.y;
	}
}
