/*
 * Shows the categories under one parent id passed in the intent extra "requestId". It requests
 * them with CategoryRequest for the current city, binds the result to a ListView through
 * ClassifyAdapter, and opens AppStorePictureAdActivity for a tapped row with that category's id
 * and name. The request starts from onCreate and again from the refresh layout's click, and the
 * boolean loading keeps a second request from starting while one is pending. A successful
 * non-empty result hides both status layouts, while a failure or an empty list shows the refresh
 * layout instead.
 */
package com.dradenix.mjappstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.appstore.CategoryRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.data.AppClassifyInfo;
import com.dradenix.mjappstore.data.AppClassifyInfoResult;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;

import java.util.List;

public class AppStoreClassifyActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Caches the three child views of a row so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView num;
		public RemoteImageView icon;
	}

	class ClassifyAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater
				.from(AppStoreClassifyActivity.this);
		private final List<AppClassifyInfo> classifies;

		public ClassifyAdapter(List<AppClassifyInfo> classifies) {
			this.classifies = classifies;
		}

		@Override
		public int getCount() {
			return classifies.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.appstore_classify_item, parent, false);
				holder.icon = (RemoteImageView) convertView
						.findViewById(R.id.riv_classify_remote_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_classify_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.tv_classify_num);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			final String iconUrl = classifies.get(position).getIcon();
			loadImage(AppStoreClassifyActivity.this, holder.icon, iconUrl);
			holder.name.setText(classifies.get(position).getName());
			// Cleared first because setNumText leaves the text untouched when the count is empty
			// or not a number, which would otherwise keep a recycled row's old count.
			holder.num.setText("");
			setNumText(holder.num, classifies.get(position).getGameNum());
			return convertView;
		}
	}

	private static final String TAG = AppStoreClassifyActivity.class.getSimpleName();
	private ClassifyAdapter adapter;
	private List<AppClassifyInfo> classifyInfos;
	private LinearLayout loadLayout;
	private LinearLayout refreshLayout;
	private ListView listView;
	private boolean loading;
	private int requestId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the category request; it reads requestId and its callbacks use loadLayout,
		// refreshLayout and listView, so these must already be set once super.onCreate returns.
		setStatusBarTranslucent();
	}
	@Override
	protected void initData() {
		// Defaults to -1 when the extra is absent, and the value is sent as it is in each
		// CategoryRequest.
		requestId = getIntent().getIntExtra("requestId", -1);
	}
	@Override
	protected void initTitle() {
		initTitleBar();
		mTitleName.setText(R.string.appstore_classify_title);
	}
	@Override
	protected void initEvent() {
		// The loading layout is visible from the start because the request is already started in
		// onCreate.
		loadLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void setupContent() {
		
	}
	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.ll_classify_listview);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(0xffffffff);
		listView.setSelector(R.color.transparent);
		loadLayout = (LinearLayout) findViewById(R.id.layout_load);
		refreshLayout = (LinearLayout) findViewById(R.id.layout_appstore_refresh);
	}
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_appstore_classify);
	}
	@Override
	public void onClick(View v) {
		if (AppUtils.allowClick()) {
			refreshLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.VISIBLE);
			// The retry view is hidden at once, but a new request starts only when none is still
			// pending.
			if (!loading) {
				setStatusBarTranslucent();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// classifyInfos is the same list the adapter shows, so the clicked position indexes the
		// matching category.
		AppClassifyInfo info = classifyInfos.get(position);
		Intent intent = new Intent(AppStoreClassifyActivity.this,
				AppStorePictureAdActivity.class);
		intent.putExtra("requestId", info.getCategory());
		intent.putExtra("requestName",info.getName());
		startActivity(intent);		
	}

	private void setStatusBarTranslucent() {
		loading = true;
		// loading stays true until onSuccess or onFailed clears it.
		CategoryRequest request = new CategoryRequest(requestId,AreaManager.resolveCurrentCityId(AppContext.getContext()));
		request.enqueueWithCallback(new MJHttpCallback<AppClassifyInfoResult>() {
			@Override
			public void onSuccess(AppClassifyInfoResult result) {
				loading = false;
				loadLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				List<AppClassifyInfo> classifies = result.data;
				if (classifies == null || classifies.isEmpty()) {
					refreshLayout.setVisibility(View.VISIBLE);
					return;
				}
				// The adapter and classifyInfos are assigned together on the first non-empty
				// result; once an adapter exists, a later result is not bound.
				if (adapter == null) {
					adapter = new ClassifyAdapter(classifies);
					classifyInfos = classifies;
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailed(Exception e) {
				// The flag is cleared, the loading layout is hidden and the refresh layout is
				// shown so the request can be retried.
				loading = false;
				loadLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Writes the count between the appstore_classify_num_left and appstore_classify_num_right
	 * strings; a null or empty count leaves the text unchanged, and the view is made visible in
	 * every case.
	 */
	protected void setNumText(TextView textView, String count) {
		if (!CommonUtils.isEmptyOrNull(count)) {
			try {
				int num = Integer.parseInt(count);
				// Counts of 10000 or more are shown in units of 万. For example, 25300 prints as
				// "2.53万".
				if (num >= 10000) {
					float tempWan = num / 10000f;
					if (textView != null) {
						textView.setText(getResources().getString(
								R.string.appstore_classify_num_left)
								+ tempWan
								+ "万"
								+ getResources().getString(
										R.string.appstore_classify_num_right));
					}
				} else {
					// Below 10000 the original string is used unchanged, so "850" appears as 850
					// between the two strings.
					if (textView != null) {
						textView.setText(getResources().getString(
								R.string.appstore_classify_num_left)
								+ count
								+ getResources().getString(
										R.string.appstore_classify_num_right));
					}
				}
			} catch (Exception e) {
				// A non-numeric count such as "abc" ends here after being logged, leaving the text
				// as it was.
				Logger.e(TAG, "e" + e.getMessage());
			}
		}

		if (textView != null)
			textView.setVisibility(View.VISIBLE);
	}
}
