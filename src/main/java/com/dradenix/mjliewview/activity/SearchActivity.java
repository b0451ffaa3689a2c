/*
 * Searches cities and users as the user types. A ViewPager holds the city fragment at page 0 and
 * the user fragment at page 1, kept in step with two radio tabs. Every text change resets paging,
 * stores the sanitized key in mEditTextString and calls performSearch. In city mode that queries
 * LocalCityDatabase, and for keys of two or more characters it merges remote CitySearchRequest
 * results. In user mode it pages through SearchUserRequest. isCityMode picks the branch,
 * isSearchCleared makes late callbacks discard results after the text is emptied, and the tips
 * layout shows the start or no-result message.
 */
package com.dradenix.mjliewview.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.CitySearchRequest;
import com.dradenix.http.ugc.SearchUserRequest;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.SearchCityResp;
import com.dradenix.http.ugc.bean.SearchUserResp;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.FragmentListAdapter2;
import com.dradenix.mjliewview.fragment.CitySearchFragment;
import com.dradenix.mjliewview.fragment.UserSearchFragment;
import com.dradenix.mjliewview.view.CancleEditText;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseLiveViewActivity implements
		ViewPager.OnPageChangeListener {

	private CitySearchFragment cityFragment;
	private UserSearchFragment userFragment;

	private RadioGroup tabGroup;
	private RadioButton liveviewRadio;
	private RadioButton userRadio;
	private ViewPager viewPager;
	private FragmentListAdapter2 pagerAdapter;
	private Button cancelButton;
	private LinearLayout searchBarLayout;
	private LinearLayout tipsLayout;
	private ImageView tipsImage;
	private TextView tipsText;

	private LocalCityDatabase areaManager;
	/**
	 * Local database results for the current key; requestCitySearch appends the remote cities to
	 * it.
	 */
	private List<CitySearchResultData> cityList;
	/**
	 * One-based number of the next user page to request. It goes up after each full page of 20.
	 */
	private int pageNumber = 1;
	/**
	 * Chooses the branch in performSearch. showCityTab and showUserTab switch it.
	 */
	private boolean isCityMode = true;

	private CancleEditText searchEditText;
	/**
	 * Latest sanitized key. Callbacks compare against it to detect stale responses.
	 */
	public String mEditTextString;
	/**
	 * Set when a user page returns fewer than 20 items. It is cleared by a new key or by switching
	 * to the user tab.
	 */
	public boolean mIsBootom = false;
	/**
	 * Users gathered across pages for the current key. A refresh clears it.
	 */
	ArrayList<SearchUserResultItem> userList = new ArrayList<SearchUserResultItem>();
	/**
	 * Allows at most one user request in flight. It is cleared on every callback path.
	 */
	private boolean isLoadingUsers = false;
	private long resumeTimeMillis;

	/**
	 * True after the text is emptied. Late city or user responses then leave the adapters alone.
	 */
	private boolean isSearchCleared;

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_liveview_search);

		areaManager = new LocalCityDatabase(SearchActivity.this);

	}

	@Override
	protected void initView() {
		searchBarLayout = (LinearLayout) findViewById(R.id.ll_liveview_search);
		searchEditText = (CancleEditText) findViewById(R.id.et_liveview_search);
		cancelButton = (Button) findViewById(R.id.btn_cancle);

		tabGroup = (RadioGroup) findViewById(R.id.rg_liveview_search);
		liveviewRadio = (RadioButton) findViewById(R.id.rb_liveview);
		userRadio = (RadioButton) findViewById(R.id.rb_user);

		viewPager = (ViewPager) findViewById(R.id.vp_liveview_search);
		tipsLayout = (LinearLayout) findViewById(R.id.ll_liveview_search_tips);
		tipsImage = (ImageView) findViewById(R.id.iv_liveview_search_tips);
		tipsText = (TextView) findViewById(R.id.tv_liveview_search);

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

		cityFragment = new CitySearchFragment();
		userFragment = new UserSearchFragment();
		fragmentList.add(cityFragment);
		fragmentList.add(userFragment);
		pagerAdapter = new FragmentListAdapter2(getSupportFragmentManager(),
				fragmentList);

		viewPager.setAdapter(pagerAdapter);
		// Runs after all views are found, because it resizes searchBarLayout.
		adjustTitleBarHeight();

	}

	@Override
	protected void initListener() {
		cancelButton.setOnClickListener(this);

		viewPager.addOnPageChangeListener(this);

		searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Lowercases the key, and any key containing ' or % is replaced by "?".
				String searchKey = s.toString().toLowerCase();
				if (searchKey != null
						&& (searchKey.contains("'") || searchKey.contains("%")))
					searchKey = "?";

				// Resets paging before searching, so a new key starts from user page 1.
				pageNumber = 1;
				mEditTextString = searchKey;
				performSearch(searchKey);
				mIsBootom = false;
			}
		});
		searchEditText.setDrawableLeftListener(new CancleEditText.DrawableLeftListener() {
			@Override
			public void onClick(View view) {

			}
		});

		searchEditText.setDrawableRightListener(new CancleEditText.DrawableRightListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged with an empty key, which empties both
				// result lists and shows the start tips.
				searchEditText.setText("");
			}
		});

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a tab moves the pager. onPageSelected then updates the tab styling, the
				// mode and the search.
				if (checkedId == R.id.rb_liveview) {
					viewPager.setCurrentItem(0);

					EventManager
							.getInstance()
							.logEvent(
									EVENT_TAG.NEW_LIVEVIEW_SEARCH_CONTENT_CLICK,
									"1");

				} else if (checkedId == R.id.rb_user) {
					viewPager.setCurrentItem(1);

					EventManager
							.getInstance()
							.logEvent(
									EVENT_TAG.NEW_LIVEVIEW_SEARCH_CONTENT_CLICK,
									"2");
				}
			}
		});
	}

	private void adjustTitleBarHeight() {
		// Only with a translucent status bar. The height becomes status bar + title bar dimension
		// + 35dp, so the bar reaches under the status bar.
		if (DeviceUtil.isTranslucentStatusBar()) {
			int statusBarHeight = DeviceUtil.getStatusBarHeight();
			int titleBarHeight = (int) getResources().getDimension(
					R.dimen.title_bar_height);
			int extraHeight = DeviceUtil.dp2px(35.0F);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight
							+ titleBarHeight + extraHeight);
			searchBarLayout.setLayoutParams(lp);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		areaManager = new LocalCityDatabase(SearchActivity.this);

	}

	private void performSearch(String searchKey) {
		if (!TextUtils.isEmpty(searchKey)) {
			isSearchCleared = false;
			if (isCityMode) {
				// City search needs the fragment's adapter to exist. Without it nothing happens,
				// not even a tips update.
				if (cityFragment != null && cityFragment.adapter != null) {
					cityList = areaManager.searchCities(searchKey);

					if (cityList == null || cityList.isEmpty()) {
						setNoDataTips();

					} else {
						setHasDataTips();
					}

					cityFragment.adapter.setResults(cityList);
					cityFragment.adapter.notifyDataSetChanged();

					// Example: "b" searches only the local database, while "be" also sends a
					// remote request and logs the key.
					if (searchKey.length() >= 2) {
						requestCitySearch(searchKey);

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put(
									"property2",
									CommonUtils
											.getCurrentAreaId(getApplicationContext()));
							jsonObject.put("property3", searchKey);
							EventManager
									.getInstance()
									.logEvent(
											EVENT_TAG.NEW_LIVEVIEW_SEARCH_DETAIL_CLICK,
											"1", jsonObject);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					cityFragment.setKeyword(searchKey);
				}

			} else {

				// A new key in user mode always starts with a refresh that clears earlier pages.
				getNetworkUsers(searchKey, true);

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put(
							"property2",
							CommonUtils
									.getCurrentAreaId(getApplicationContext()));
					jsonObj.put("property3", searchKey);
					EventManager.getInstance()
							.logEvent(EVENT_TAG.NEW_LIVEVIEW_SEARCH_DETAIL_CLICK,"2", jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else {
			// An empty key clears whichever adapters exist and shows the start tips.
			if (cityFragment != null && cityFragment.adapter != null) {
				cityFragment.adapter.setResults(null);
				cityFragment.adapter.notifyDataSetChanged();
				setStartTips();
			}
			if (userFragment != null && userFragment.adapter != null) {
				userFragment.adapter.setResults(null);
				userFragment.adapter.notifyDataSetChanged();
				setStartTips();
			}

			// Set after clearing, so callbacks still pending for earlier keys drop their results.
			isSearchCleared = true;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only pages 0 and 1 exist, which match the two fragments added in initView.
		if (position == 0) {
			showCityTab();
		} else if (position == 1) {
			showUserTab();
		}

	}

	private void showCityTab() {

		liveviewRadio
				.setBackgroundResource(R.drawable.liveview_search_radio_bkg);
		liveviewRadio.setTextColor(getResources().getColor(R.color.white));
		userRadio.setBackgroundResource(R.drawable.clear);
		userRadio.setTextColor(getResources().getColor(R.color.white_50p));

		liveviewRadio.setChecked(true);
		userRadio.setChecked(false);
		isCityMode = true;

		// Re-runs the current key so the newly shown tab has results for it.
		if (!TextUtils.isEmpty(mEditTextString)) {
			performSearch(mEditTextString);
		}

	}

	private void showUserTab() {
		// The user tab always restarts paging from page 1 before searching again.
		pageNumber = 1;
		mIsBootom = false;
		userRadio.setBackgroundResource(R.drawable.liveview_search_radio_bkg);
		userRadio.setTextColor(getResources().getColor(R.color.white));
		liveviewRadio.setBackgroundResource(R.drawable.clear);
		liveviewRadio.setTextColor(getResources().getColor(R.color.white_50p));

		liveviewRadio.setChecked(false);
		userRadio.setChecked(true);
		isCityMode = false;

		if (!TextUtils.isEmpty(mEditTextString)) {
			performSearch(mEditTextString);
		}

	}

    private void requestCitySearch(String searchKey) {
        // With no network, no request is sent and the local results stay as they are.
        if(CommonUtils.isNetworkAvailable(SearchActivity.this)){
            CitySearchRequest request = new CitySearchRequest(searchKey);
            request.enqueueWithCallback(new MJHttpCallback<SearchCityResp>() {

                @Override
                public void onSuccess(SearchCityResp t) {
                    ArrayList<CitySearchResultData> sortedList = new ArrayList<CitySearchResultData>();
                    // Drops the response if the text was cleared while the request was in flight.
                    if (t == null || t.city_list == null || isSearchCleared) {
                        return;
                    }
                    sortedList.addAll(t.city_list);

                    // searchCities may have returned null, so the remote results need a list to go
                    // into.
                    if (cityList == null) {
                        cityList = new ArrayList<CitySearchResultData>();
                    }
                    
                    // drop remote cities that are already in the local results
                    ArrayList<CitySearchResultData> sameList = new ArrayList<CitySearchResultData>();
                    for (CitySearchResultData localCity : cityList) {
                        for (CitySearchResultData city : sortedList) {
                            // Ids are compared as int values. Example: local 101 and 205 with
                            // remote 205 and 330 put 205 in sameList, so cityList ends as 101,
                            // 205, 330 with the local order kept first.
                            if (Integer.valueOf(city.id).intValue() == Integer.valueOf(localCity.id).intValue()) {
                                sameList.add(city);
                                break;
                            }
                        }
                    }
                    
                    sortedList.removeAll(sameList);
                    
                    cityList.addAll(sortedList);

                    if (cityList == null || cityList.isEmpty()) {
                        setNoDataTips();
                    } else {
                        setHasDataTips();
                    }

                    if (cityFragment != null && cityFragment.adapter != null && !isSearchCleared) {
                        cityFragment.adapter.setResults(cityList);
                        cityFragment.adapter.notifyDataSetChanged();
                    }

                }

                // Failures are ignored, and the local results stay shown.
                @Override
                public void onFailed(Exception e) {

                }
            });
        }
        
    }

	public void getNetworkUsers(final String searchKey, final boolean isRefresh) {
		// Sends a request only when online, when no user request is pending and when the current
		// key is not empty.
		if ((CommonUtils.isNetworkAvailable(SearchActivity.this))
				&& !isLoadingUsers && !TextUtils.isEmpty(mEditTextString)) {
			isLoadingUsers = true;
			SearchUserRequest searchUserRequest = new SearchUserRequest(
					searchKey, pageNumber, 20, isRefresh);
			searchUserRequest
					.enqueueWithCallback(new MJHttpCallback<SearchUserResp>() {

						@Override
						public void onSuccess(SearchUserResp t) {
							// The key changed while this request was in flight. Its result is
							// discarded, and if the user tab is showing, the current key is
							// requested from page 1.
							if (!TextUtils.equals(searchKey, mEditTextString)) {
								isLoadingUsers = false;
								if (!isCityMode) {
									getNetworkUsers(mEditTextString, true);
								}
								return;
							}
							if (t == null || t.user_list == null) {
								isLoadingUsers = false;
								return;
							}

							// A refresh replaces earlier pages; a load-more appends to them.
							if (isRefresh) {
								userList.clear();
							}
							userList.addAll(t.user_list);

							if (userList == null || userList.isEmpty()) {
								setNoDataTips();
							} else {
								setHasDataTips();
							}

							// A page shorter than 20 marks the end and shows the footer. A full
							// page hides the footer and moves to the next page. Example: 20
							// results move pageNumber from 1 to 2, while 7 set mIsBootom.
							if (t.user_list.size() < 20) {
								mIsBootom = true;
								if (userFragment != null
										&& userFragment.footerView != null) {
									userFragment.footerView
											.setVisibility(View.VISIBLE);
								}

							} else {
								if (userFragment != null
										&& userFragment.footerView != null) {
									userFragment.footerView
											.setVisibility(View.GONE);
								}

								pageNumber++;
							}
							if (userFragment != null
									&& userFragment.adapter != null && !isSearchCleared) {
								userFragment.adapter.setResults(userList);
								userFragment.adapter.notifyDataSetChanged();
							}
							// Cleared last, so another page can only be requested after this one
							// has been applied.
							isLoadingUsers = false;

						}

						@Override
						public void onFailed(Exception e) {
							isLoadingUsers = false;
							// After a failure for a stale key, the current key is retried while
							// the user tab is showing.
							if (!TextUtils.equals(searchKey, mEditTextString) && !isCityMode) {
								getNetworkUsers(mEditTextString, true);
							}
						}

					});
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == cancelButton) {
			finish();
			EventManager.getInstance().logEvent(
					EVENT_TAG.NEW_LIVEVIEW_SEARCH_CONTENT_CLICK, "3");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTimeMillis = System.currentTimeMillis();

	}

	@Override
	protected void onStop() {
		super.onStop();
		long pauseTimeMillis = System.currentTimeMillis();

		// resumeTimeMillis is positive only after onResume. The gap is the time from the last
		// resume to this stop.
		if (resumeTimeMillis > 0) {
			long gap = pauseTimeMillis - resumeTimeMillis;

			EventManager.getInstance().logEvent(
					EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME,
					"1", gap);
			EventManager.getInstance().logEvent(
					EVENT_TAG.NEW_LIVEVIEW_SEARCH_STAY_TIME,
					"", gap);
		}
	}

	/**
	 * Hides the tips whenever a list has results.
	 */
	public void setHasDataTips() {
		tipsLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the no-result image and text.
	 */
	public void setNoDataTips() {
		tipsLayout.setVisibility(View.VISIBLE);
		tipsImage.setImageResource(R.drawable.city_search_no_result_bg);
		tipsText.setText(R.string.liveview_search_tips);
	}

	/**
	 * Shows the prompt used when the search text is empty.
	 */
	public void setStartTips() {
		tipsLayout.setVisibility(View.VISIBLE);
		tipsImage.setImageResource(R.drawable.liveview_search_bg_liveview);
		tipsText.setText(R.string.liveview_search_start_tips);
	}

}
