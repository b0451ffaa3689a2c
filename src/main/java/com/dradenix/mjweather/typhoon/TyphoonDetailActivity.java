/*
 * Screen that shows one typhoon's details, chosen by the typhoon number and source type read from
 * the launching intent. It implements TyphoonPageView, through which TyphoonPresenter reads the
 * number, gets the parent layout to add views to, and switches between the loading, content and
 * error states. onCreate reads the arguments, binds the views, then creates the presenter and
 * starts loading. Lifecycle and activity-result callbacks are forwarded to the presenter. The
 * share action appears only after a successful load.
 */
package com.dradenix.mjweather.typhoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.presenter.TyphoonPresenter;
import com.dradenix.mjweather.typhoon.view.TyphoonPageView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;

public class TyphoonDetailActivity extends MJActivity implements TyphoonPageView {
	public enum FROM_TYPE {
		FROM_INDEX, FROM_WINDOW, OTHER
	}

	private ScrollView scrollView;
	private LinearLayout parentLayout;
	private TyphoonPresenter presenter;
	/**
	 * These defaults stay in place when the intent lacks the extras: FROM_WINDOW, and -1 for the
	 * number.
	 */
	private FROM_TYPE fromType = FROM_TYPE.FROM_WINDOW;
	private long typhoonNum = -1;
	private MJMultipleStatusLayout statusLayout;
	private MJTitleBar titleBar;


	/**
	 * Launches only with a context and a positive typhoon number; FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start it. The type travels as its ordinal.
	 */
	public static void start(Context context, FROM_TYPE type, long typhoonNum) {
		if (context != null && typhoonNum > 0) {
			Intent intent = new Intent(context, TyphoonDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from_type", type.ordinal());
			intent.putExtra("typhoon_num", typhoonNum);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read before the presenter exists, so getTyphoonNum already returns the
		// intent value when loadData runs.
		readArguments();
		setContentView(R.layout.activity_typhoon_detail);
		bindViews();
		presenter = new TyphoonPresenter(this);
		presenter.loadData();
		// The event value is the source ordinal, for example "0" for FROM_INDEX, or "1" when no
		// valid type arrived.
		EventManager.getInstance().logEvent(EVENT_TAG.INDEX_TYPHOON_SHOW, String.valueOf(fromType.ordinal()));
	}

	private void readArguments() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("typhoon_num")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				typhoonNum = bundle.getLong("typhoon_num");
				if (intent.hasExtra("from_type")) {
					int intExtra = bundle.getInt("from_type");
					// An out-of-range ordinal keeps the default, so indexing values() cannot
					// throw.
					if (intExtra >= 0 && intExtra < FROM_TYPE.values().length) {
						fromType = FROM_TYPE.values()[intExtra];
					}
				}
			}
		}
	}

	private void bindViews() {
		titleBar = (MJTitleBar) findViewById(R.id.typhoon_title);
		parentLayout = (LinearLayout) findViewById(R.id.typhoon_parent);
		scrollView = (ScrollView)findViewById(R.id.typhoon_scroll_view);
		statusLayout = findViewCompat(R.id.status_layout);
		setupTitleBar(titleBar);
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The loading message replaces the error page before reloading starts.
				showLoadingPage(getString(R.string.please_wait));
				presenter.reloadData();
			}
		});
	}

	private void setupTitleBar(MJTitleBar titleBar) {
		if (titleBar != null) {
			titleBar.setTitleText(R.string.typhoon_detail_title);
			titleBar.addAction(new MJTitleBar.IconAction(R.drawable.share) {
				@Override
				public void onActionClick(View view) {
					presenter.share();
				}
			});
			// Share stays hidden until a load succeeds; dismissLoadingPage shows or hides it
			// according to the result.
			titleBar.hideActions();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	public void addView(View view, ViewGroup.LayoutParams layoutParams) {
		if (parentLayout != null) {
			// Both addView overloads do nothing when the parent layout was not found in the
			// content view.
			parentLayout.addView(view, layoutParams);
		}
	}

	public void addView(View view) {
		if (parentLayout != null) {
			parentLayout.addView(view);
		}
	}


	@Override
	public ViewGroup getParentView() {
		return parentLayout;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void showLoadingPage(String loadingText) {
		statusLayout.showLoadingMessage(loadingText);

	}
	//	若执行成功，显示内容；否则显示错误页
	@Override
	public void dismissLoadingPage(boolean asyncSuccess, String failedMsg) {
		if (asyncSuccess) {
			statusLayout.showContentView();
			titleBar.showActions();
		} else {
			statusLayout.showError();
			titleBar.hideActions();
			// An empty message keeps the error page's own text.
			if(!TextUtils.isEmpty(failedMsg))
				statusLayout.showErrorMessage(failedMsg);
		}
	}

	@Override
	public long getTyphoonNum() {
		return typhoonNum;
	}


}
