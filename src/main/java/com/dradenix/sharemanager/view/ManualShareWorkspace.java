/*
 * Lays out one full-width page for each ManualShareTextType value before end, side by side, and
 * lets the user swipe between them; each page shows a share text, a title and a length counter out
 * of 140. Dragging scrolls the content at half the finger's speed. On release a neighbour page is
 * picked by distance or speed, and snapToScreen and computeScroll animate the offset with a
 * Scroller. currentScreen is the shared state: the getters read the page at that index, and the
 * edit dialog opened by tapping that page's text writes back there.
 */
package com.dradenix.sharemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareUtils.ShareWeiboUtil;
import com.dradenix.tool.log.Logger;

public class ManualShareWorkspace extends ViewGroup implements View.OnClickListener{
	private static final String TAG = ManualShareWorkspace.class.getName();
	/**
	 * end is the sentinel after the real types, so its ordinal, 3, is the number of pages built in
	 * init.
	 */
	private static final int PAGE_COUNT = ManualShareTextType.end.ordinal();

	private Context context;
	private TextView contextView;
	private TextView titleView;
	private TextView wordCountView;
	private Scroller scroller;
	/**
	 * Created lazily on the first event in onTouchEvent and released on up or cancel, so it is
	 * null between gestures.
	 */
	private VelocityTracker velocityTracker;
	private boolean initialScrollPending;
	private int pendingScreen;
	private int currentScreen;
	private int touchSlop;
	private float lastTouchX;
	private float downTouchX;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 600;
	/**
	 * TOUCH_STATE_SCROLLING makes onInterceptTouchEvent take move events away from the pages; up
	 * and cancel reset it to rest.
	 */
	private int touchState;
	private CityIndexControlView cityIndexView;
	private LayoutInflater inflater;
	private final int initialScreen = 0;
	private Dialog dialog;

	public enum ManualShareTextType{
		ThreeForecast,
		CurrentWeather,
		FiveForecast,
		end
	}
	
	/**
	 * Must be set before a swipe ends, because ACTION_UP in onTouchEvent calls updateIndicator on
	 * this view without a null check.
	 */
	public void setCityIndexControlView(CityIndexControlView view) {
		this.cityIndexView = view;
	}

	public ManualShareWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ManualShareWorkspace(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialScrollPending = true;
		pendingScreen = INVALID_SCREEN;
		touchState = TOUCH_STATE_REST;
		init();
	}

	/**
	 * Runs from the constructor, so the pages exist before the first measure; each is added at
	 * index i, making the child index equal to the page index and to the value passed to
	 * buildShareText.
	 */
	private void init() {
		this.context = getContext();
		currentScreen = initialScreen;
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		for (int i = 0; i < PAGE_COUNT; i++)
			addView(createPage(i), i, params);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}
	
	public void setCurrentContextText(String str) {
		TextView tv = getCurrentContextTV();
		tv.setText(str);
	}
	
	public String getCurrentContext() {
		return getCurrentContextTV().getText().toString();
	}

	/**
	 * These getters search inside the child at currentScreen, so after a swipe they refer to the
	 * target page even while the snap animation is still running.
	 */
	public TextView getCurrentCoutting() {
		return (TextView)getChildAt(currentScreen).findViewById(R.id.tv_left_words);
	}
	
	public TextView getCurrentContextTV() {
		return (TextView)getChildAt(currentScreen).findViewById(R.id.tv_weatherContext);
	}
	
	public String getCurrentTitle() {
		return ((TextView)getChildAt(currentScreen).findViewById(R.id.tv_weatherTitle)).getText().toString();
	}

	/**
	 * Inflates a fresh page whose counter shows the length of the built share text, e.g. 52/140
	 * for a 52-character text. titleView and wordCountView are overwritten on every call, so after
	 * init they point into the last page. Indexes past 2 keep the share_forcast_type0 title.
	 */
	private View createPage(int index) {
		View page = inflater.inflate(R.layout.layout_manual_share_text, null);
		contextView = (TextView)page.findViewById(R.id.tv_weatherContext);
		titleView = (TextView)page.findViewById(R.id.tv_weatherTitle);
		
		String shareText = ShareWeiboUtil.buildShareText(index);
		contextView.setText(shareText);
		int titleId = R.string.share_forcast_type0;
		switch (index) {
		case 0:
			titleId = (R.string.share_forcast_type0);
			break;
		case 1:
			titleId = (R.string.share_forcast_type1);
			break;
		case 2:
			titleId = (R.string.share_forcast_type2);
			break;
		default:
			break;
		}
		String title = getContext().getString(titleId);

		titleView.setText(title);
		
		contextView.setOnClickListener(this);
		
		wordCountView = (TextView)page.findViewById(R.id.tv_left_words);
		wordCountView.setText(shareText.length() + "/140");
		return page;
	}

	/**
	 * While the Scroller started in snapToScreen runs, each call moves to its current x and
	 * invalidates to request another frame; after it ends, a pendingScreen other than -1 is copied
	 * into currentScreen once.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		} else if (pendingScreen != -1) {
			currentScreen = pendingScreen;
			pendingScreen = -1;
		}
	}

	/**
	 * Every page is measured with the parent's own specs, so each is as wide as the workspace; the
	 * scroll to currentScreen * width happens only on the first measure, e.g. 0 for page 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);

		if (initialScrollPending) {
			scrollTo(currentScreen * width, 0);
			initialScrollPending = false;
		}
	}

	/**
	 * Places children side by side from x = 0, so with equal widths page i starts at i * width;
	 * children whose visibility is 8 take no space. Scrolling, not layout, decides which page
	 * shows.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();
		int childLeft = 0;
		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);
			if (child.getVisibility() != 8) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child
						.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

	}

	/**
	 * A down during an unfinished snap animation is taken at once. A move is taken when it lies
	 * more than touchSlop pixels from lastTouchX, which this method sets only on down, so the
	 * distance is measured from the down point. Once scrolling, later moves are taken without
	 * further checks.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST)
			return true;
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downTouchX = x;
			lastTouchX = x;
			touchState = !scroller.isFinished() ? TOUCH_STATE_SCROLLING
					: TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(lastTouchX - x);
			if (xDiff > touchSlop)
				touchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		default:
			break;
		}

		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		int action = ev.getAction();
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			downTouchX = x;
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Integer halving truncates toward zero: a 9 px move left gives deltaX 9 and scrolls 4
			// px, while a 1 px move scrolls nothing.
			int deltaX = (int) (lastTouchX - x);
			if (deltaX < 0) {
				deltaX /= 2;
			} else if (deltaX > 0) {
				deltaX /= 2;
			}
			scrollBy(deltaX, 0);
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_UP:
			// A positive xDiff means the finger moved right, towards the previous page. With a 720
			// px wide view, a 400 px drag right (over 360) or a fling faster than 600 px/s goes
			// back one page if currentScreen > 0; the left case mirrors this with the last child
			// as its limit. Shorter, slower drags snap back to the same page.
			float xDiff = x - downTouchX;
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			if (((xDiff > 0 && Math.abs(xDiff) > getWidth() / 2.0F) || velocityX > SNAP_VELOCITY)
					&& currentScreen > 0)
				currentScreen--;
			else if (((xDiff < 0 && Math.abs(xDiff) > getWidth() / 2.0F) || velocityX < -SNAP_VELOCITY)
					&& currentScreen < getChildCount() - 1)
				currentScreen++;
			snapToScreen(currentScreen);
			cityIndexView.updateIndicator(PAGE_COUNT, currentScreen);
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		default:
			break;
		}

		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Clamps the target to 0..childCount-1, then animates over 400 ms from the current offset to
	 * target * width; e.g. width 720, target 1 and scrollX 500 give a delta of 220. When the view
	 * already sits at exactly that offset, no animation starts and currentScreen is left as it is.
	 */
	void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != whichScreen * getWidth()) {
			int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, 400);
			currentScreen = whichScreen;
			invalidate();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The 500 ms throttle stops a double tap from opening two edit dialogs.
		if (!isClickIntervalPassed(500)) {
			return;
		}
		Logger.log(TAG, "onClick");
		// contextView is the last page's text; the page shown is the one edited
		if (v == getCurrentContextTV()) {
			showEditDialog();
		}
	}
	
	/**
	 * Static, so the throttle is shared by every instance of this view in the process.
	 */
	private static long lastClickTime;
	
	/**
	 * Accepts a call only if more than interval ms have passed since the last accepted one, then
	 * records the time: with interval 500, clicks at 1000, 1300 and 1600 ms give true, false,
	 * true, because 1300 is never recorded.
	 */
	public static boolean isClickIntervalPassed(long interval) {
		if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
			lastClickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a one-field dialog filled with the current page's text; OK copies the edit back to
	 * that page, and any dismissal recounts the counter from the page text.
	 */
	private void showEditDialog() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 5, 10, 10);
		final EditText editText = new EditText(context);
		// LengthFilter caps both typed and pasted input at 140 characters, matching the /140
		// counter.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Updates the shown page's counter on every change, before OK is pressed, so it
				// previews the edited length; the toast appears once the text reaches the 140
				// limit.
				getCurrentCoutting().setText((s.length() + "/140"));
				
				if (editText.getText().length() >= 140) {
					Toast.makeText(context, getResources().getString(R.string.input_text_limit), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// setText fires afterTextChanged, so the counter is refreshed as soon as the dialog is
		// built.
		editText.setText(getCurrentContext().toString());
		editText.requestFocus();
		layout.addView(editText);
		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Logger.log(TAG,
										"weatherDspText.getText() = "
												+ editText.getText().toString());
								// Writes to whichever page is current when OK is pressed, then
								// resets that page's counter from the stored text.
								setCurrentContextText(editText.getText().toString());
								getCurrentCoutting().setText((getCurrentContext().length() + "/140"));
								InputMethodManager imm = (InputMethodManager) getContext()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(editText
										.getApplicationWindowToken(), 0);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								InputMethodManager imm = (InputMethodManager) getContext()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(editText
										.getApplicationWindowToken(), 0);
							}
						}).create();
		// Cancel and Back keep the page text, so the counter shows its length again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				getCurrentCoutting().setText((getCurrentContext().length() + "/140"));
			}
		});
		// Asks for the keyboard to appear with the dialog, since editText has already requested
		// focus.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();

	}
}
