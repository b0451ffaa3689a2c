/*
 * Runs the weather search screen: an edit box above a three-page pager holding, in order, the
 * keyword page, the city suggestion list and a single-city result page. Typed text flows through
 * SearchTextWatcher into onSearchTextChanged, which switches pages and fills the suggestion
 * adapter from the local city database. Picking a city shows page 2 and saves a history record,
 * while free text, non-city keywords and offline actions open SearchBaiduResultActivity. A keyword
 * passed in the starting intent can instead jump straight to a native page, an H5 page or its own
 * handling. Analytics events record box clicks, cancel clicks, shown inputs and time on screen.
 */
package com.garvenia.searchweather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.base.MJActivity;
import com.dradenix.http.sch.SearchResultEntity;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjliewview.view.CancleEditText;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.weatherbg.util.others.WeatherBgImages;
import com.garvenia.searchweather.CustomViewPager;
import com.garvenia.searchweather.FragmentListPagerAdapter;
import com.garvenia.searchweather.R;
import com.garvenia.searchweather.fragment.CitySearchFragment;
import com.garvenia.searchweather.fragment.KeywordFragment;
import com.garvenia.searchweather.fragment.SearchResultFragment;
import com.garvenia.searchweather.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWeatherActivity extends MJActivity implements CitySearchFragment.OnCitySelectedListener,
        KeywordFragment.OnKeywordClickedListener, SearchResultFragment.HotSpotClickListener {
    private static final String TAG = SearchWeatherActivity.class.getSimpleName();
    private CustomViewPager viewPager;
    private LocalCityDatabase cityManager;
    private InputMethodManager inputMethodManager;
    private KeywordFragment tagFragment;
    private CitySearchFragment suggestionFragment;
    /**
     * This holds the result page at index 2; suggestionFragment is the city list at index 1 and
     * tagFragment the keyword page at index 0.
     */
    private SearchResultFragment cityFragment;
    public CancleEditText mEditText;
    private ImageView backgroundView;
    private LinearLayout searchLayout;
    /**
     * Set in initWindow and subtracted from the current time in onDestroy to log the stay time.
     */
    private long startTime;
    /**
     * A reused buffer that is cleared and refilled on each text change, then handed to the
     * suggestion adapter.
     */
    private List<CitySearchResultData> searchResults = new ArrayList();
    private int areaId;
    /**
     * The keyword passed in by the starting intent, null when the intent carries none. An id of -1
     * makes onSearchSubmitted ignore it.
     */
    private SearchResultEntity.ListBean selectedKeyword;
    /**
     * These indices match the order fragments are added in initViewPager; the rest of the class
     * passes the literals 0, 1 and 2 instead.
     */
    private final int PAGE_HISTORY = 0;
    private final int PAGE_INPUT = 1;
    private final int PAGE_CITY = 2;
    /**
     * When true, the watcher acts on edits. setInputText lowers it to false around its own setText
     * so that programmatic text does not re-enter the search flow.
     */
    private boolean suppressTextWatcher = true;
    private boolean emptyInput;
    /**
     * The last trimmed text typed by the user, in its original case, sent with the input-shown
     * event.
     */
    private String lastInput = "";

    public SearchWeatherActivity() {
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Order matters here. initWindow sets the content view that initView looks up, and
        // initListeners needs mEditText. initFromIntent uses the editor and pager those steps
        // created.
        this.initWindow();
        this.initView();
        this.initListeners();
        this.initFromIntent();
    }

    protected void initWindow() {
        this.startTime = System.currentTimeMillis();
        this.setContentView(R.layout.activity_search_weather);
        this.setSoftInputStateVisible();
    }

    private void setSoftInputStateVisible() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setSoftInputStateHidden() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected void initView() {
        this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchWeatherActivity.this.closeInput();
                SearchWeatherActivity.this.finish();
                SearchWeatherActivity.this.logCancelClick();
            }
        });
        this.mEditText = (CancleEditText) this.findViewById(R.id.et_weather_search);
        this.searchLayout = (LinearLayout) this.findViewById(R.id.ll_search);
        this.initExtras();
        this.initViewPager();
        this.backgroundView = (ImageView) this.findViewById(R.id.search_weather_bg);
        DefaultBgLoader loader = new DefaultBgLoader();
        loader.loadBackground(this, this.backgroundView, new DefaultBgLoader.FallbackListener() {
            public void onFallback() {
                WeatherBgImages.showBackground(SearchWeatherActivity.this, SearchWeatherActivity.this.backgroundView);
            }
        });
    }

    private void initViewPager() {
        this.viewPager = (CustomViewPager) this.findViewById(R.id.search_weather_vp);
        // With three pages, a limit of 2 keeps every fragment alive while switching, so
        // suggestionFragment's adapter and cityFragment's state survive page changes.
        this.viewPager.setOffscreenPageLimit(2);
        List<Fragment> fragmentList = new ArrayList();
        this.tagFragment = new KeywordFragment();
        this.suggestionFragment = new CitySearchFragment();
        this.cityFragment = new SearchResultFragment();
        fragmentList.add(this.tagFragment);
        fragmentList.add(this.suggestionFragment);
        fragmentList.add(this.cityFragment);
        this.viewPager.setAdapter(new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragmentList));
    }

    /**
     * Runs when the keyboard's search action fires and always returns true to consume it. An empty
     * box with a preset keyword replays that keyword as a tag click. Non-blank text selects the
     * first city suggestion when online, and opens the web search for the text when offline. Blank
     * text with no usable preset does nothing.
     */
    private boolean onSearchSubmitted() {
        String input = this.mEditText.getText().toString();
        if (this.selectedKeyword != null && this.selectedKeyword.id != -1 && input.equals("")) {
            Tag baiduSearch = new Tag();
            baiduSearch.setKeyword(this.selectedKeyword);
            this.tagFragment.onTagClick(null, baiduSearch);
            if (!DeviceUtil.isNetworkAvailable()) {
                // The input is empty here, so the web search opens with an empty keyword.
                this.openBaiduSearch(input);
            }
        } else if (!input.trim().equals("")) {
            if (!DeviceUtil.isNetworkAvailable()) {
                this.openBaiduSearch(input);
            } else if (this.suggestionFragment.adapter != null) {
                this.suggestionFragment.adapter.selectFirst();
            }
        }

        return true;
    }

    protected void initListeners() {
        this.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits when actionId is 3, or when a key event with code 84 arrives; every
                // other action returns false and is left to the default handling.
                return actionId != 3 && (event == null || event.getKeyCode() != 84) ? false : SearchWeatherActivity
                        .this.onSearchSubmitted();
            }
        });
        this.mEditText.addTextChangedListener(new SearchWeatherActivity.SearchTextWatcher());
        this.mEditText.setDrawableRightListener(new CancleEditText.DrawableRightListener() {
            public void onClick(View v) {
                // Clearing the text also reaches page 0 through the watcher; the direct call makes
                // the switch whatever the watcher flag is.
                SearchWeatherActivity.this.mEditText.setText("");
                SearchWeatherActivity.this.switchPage(0);
            }
        });
    }

    private void handleKeywordBean(SearchResultEntity.ListBean listBean) {
        // A type 2 keyword with a real city id is shown as a city result through the page 1
        // handling. Any other keyword opens the web search, unless its name equals the
        // search_more_weather string, in which case nothing happens.
        if (listBean.key_word_type == 2 && listBean.city_id != -1) {
            this.onKeywordClicked(1, listBean);
        } else if (!listBean.key_word_name.equals(this.getString(R.string.search_more_weather))) {
            this.openBaiduSearch(listBean.key_word_name);
        }

    }

    private void logSearchBoxClick(int idForCommon, int cityId) {
        try {
            JSONObject params = new JSONObject();
            // A cityId of -1 is logged as an empty property1 instead of the number.
            if (cityId == -1) {
                params.put("property1", "");
            } else {
                params.put("property1", cityId);
            }

            params.put("property6", this.areaId);
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_BOX_CLICK, "" + idForCommon, params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    private void openNativeParam(SearchResultEntity.ListBean listBean) {
        try {
            // A null or empty native_param does nothing. A JSON object with an "ids" key is opened
            // by JsonSchemeHandler. One without that key, or text that is not valid JSON, shows
            // the failed-to-open toast.
            if (listBean.native_param != null && !listBean.native_param.equals("")) {
                JSONObject nativeJson = new JSONObject(listBean.native_param);
                if (nativeJson.has("ids")) {
                    this.openNativePageUrl(listBean.native_param);
                } else {
                    Toast.makeText(this.getApplicationContext(), DeviceUtil.getStringById(R.string
                            .failed_to_open_this_page), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException ex) {
            Toast.makeText(this.getApplicationContext(), DeviceUtil.getStringById(R.string.failed_to_open_this_page),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

    }

    private void openNativePageUrl(String nativeParam) {
        (new JsonSchemeHandler(this)).openPageFromJson(nativeParam);
    }

    private void openH5Page(SearchResultEntity.ListBean listBean) {
        Intent intent = new Intent(this, SearchBaiduResultActivity.class);
        intent.putExtra("h5_url", listBean.h5_url);
        this.startActivity(intent);
    }

    protected void initFromIntent() {
        // areaId is resolved before the logSearchBoxClick calls below, which report it as
        // property6.
        this.areaId = AreaManager.resolveCurrentCityId(this.getApplicationContext());
        this.selectedKeyword = (SearchResultEntity.ListBean) this.getIntent().getParcelableExtra("weather_fragment_keyword");
        if (this.selectedKeyword != null) {
            this.mEditText.setHint(this.selectedKeyword.key_word_name);
            // goto_type 1 opens a native page and 2 opens an H5 page. Any other value shows the
            // keyboard and handles the keyword on this screen. In every case the pager then starts
            // on page 0.
            if (this.selectedKeyword.goto_type == 1) {
                this.openNativeParam(this.selectedKeyword);
                this.logSearchBoxClick(this.selectedKeyword.id, 1);
            } else if (this.selectedKeyword.goto_type == 2) {
                this.openH5Page(this.selectedKeyword);
                this.logSearchBoxClick(this.selectedKeyword.id, 0);
            } else {
                this.setSoftInputStateVisible();
                this.handleKeywordBean(this.selectedKeyword);
                this.logSearchBoxClick(0, -1);
            }
        } else {
            this.logSearchBoxClick(0, -1);
        }

        this.switchPage(0);
        // onSearchTextChanged also creates the database lazily if it is still null.
        this.cityManager = new LocalCityDatabase(this);
        this.initDefaults();
    }

    /**
     * Page 0 empties the suggestion list, and page 1 only moves the pager. Page 2 hides the cursor
     * and installs a click listener; when the box holds non-blank text, that listener restores the
     * clear icon and cursor and returns to page 1. The listener stays attached after leaving page
     * 2 and is replaced on each later switch to page 2.
     */
    private void switchPage(int pageIndex) {
        if (pageIndex != 1 && pageIndex != 2) {
            this.clearSuggestions();
        } else if (pageIndex == 2) {
            this.mEditText.setCursorVisible(false);
            this.mEditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!"".equals(SearchWeatherActivity.this.mEditText.getText().toString().trim())) {
                        SearchWeatherActivity.this.mEditText.setClearIconVisible(true);
                        SearchWeatherActivity.this.mEditText.setCursorVisible(true);
                        SearchWeatherActivity.this.switchPage(1);
                    }

                }
            });
        }

        // Passing false switches pages without the slide animation.
        this.viewPager.setCurrentItem(pageIndex, false);
    }

    /**
     * Empty text returns to page 0. Otherwise, typed text moves to page 1 and the suggestion list
     * is refilled from a local city search of strKey, with tips shown when nothing matches. Keys
     * of two or more characters then go to loadSuggestions. A one-character key set
     * programmatically (byInput false) selects the first suggestion; a keyword tap with "a", for
     * example, picks the first city match.
     */
    private void onSearchTextChanged(String strKey, boolean byInput) {
        if (TextUtils.isEmpty(strKey)) {
            this.switchPage(0);
            this.emptyInput = true;
        } else {
            if (byInput) {
                this.switchPage(1);
            }

            this.emptyInput = false;
            // Nothing below runs until the suggestion fragment has created its adapter.
            if (this.isSuggestionReady()) {
                if (this.cityManager == null) {
                    this.cityManager = new LocalCityDatabase(this);
                }

                this.searchResults.clear();
                if (this.cityManager.searchCities(strKey) != null) {
                    this.searchResults.addAll(this.cityManager.searchCities(strKey));
                }

                if (this.searchResults.isEmpty()) {
                    this.suggestionFragment.showTips();
                } else {
                    this.suggestionFragment.hideTips();
                }

                this.suggestionFragment.adapter.setCities(this.searchResults);
                this.suggestionFragment.adapter.notifyDataSetChanged();
                this.suggestionFragment.setKeyword(strKey);
                if (strKey.length() >= 2) {
                    this.loadSuggestions(strKey, byInput);
                } else if (!byInput) {
                    this.suggestionFragment.adapter.selectFirst();
                }
            }
        }

    }

    private void loadSuggestions(String strKey, boolean byInput) {
    }

    private void clearSuggestions() {
        if (this.isSuggestionReady()) {
            // Passing null to setCities empties the list shown on page 1.
            this.suggestionFragment.adapter.setCities((List) null);
            this.suggestionFragment.adapter.notifyDataSetChanged();
        }

    }

    private boolean isSuggestionReady() {
        return this.suggestionFragment != null && this.suggestionFragment.adapter != null;
    }

    private void initDefaults() {
    }

    /**
     * Logs label 0 from page 0 and label 1 from page 2, adding city_id when the result fragment
     * has weather info; page 1 logs nothing.
     */
    private void logCancelClick() {
        try {
            JSONObject params = new JSONObject();
            if (this.viewPager.getCurrentItem() == 0) {
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_CANCEL_CLICK, "" + 0);
            } else if (this.viewPager.getCurrentItem() == 2) {
                if (this.cityFragment.cityWeatherInfo != null) {
                    params.put("city_id", this.cityFragment.cityData.id);
                }

                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_CANCEL_CLICK, "" + 1, params);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * pageId 0 only hides the keyboard. For other pages, being offline opens the web search for
     * the keyword name. pageId 1 treats the keyword as a city built from its city_id and name. Any
     * other page fills the box and runs the suggestion flow through searchKeyword.
     */
    public void onKeywordClicked(int pageId, SearchResultEntity.ListBean listBean) {
        if (pageId == 0) {
            this.closeInput();
        } else if (!DeviceUtil.isNetworkAvailable()) {
            this.openBaiduSearch(listBean.key_word_name);
        } else if (pageId == 1) {
            this.setInputText(listBean.key_word_name);
            CitySearchResultData cityData = new CitySearchResultData();
            cityData.id = listBean.city_id;
            cityData.name = listBean.key_word_name;
            // Passing false makes the result page use the trimmed text just set by setInputText.
            this.showCityResult(cityData, false);
            this.mEditText.setClearIconVisible(false);
        } else {
            this.searchKeyword(listBean);
        }

    }

    /**
     * Offline, the web search opens with the fixed keyword "0" whatever cityData is. Online, a
     * city shows its result page and is saved to history as a type 2 record with its id. A null
     * city opens the web search for the trimmed box text and saves a name-only record, unless that
     * text is blank.
     */
    public void onCitySelected(CitySearchResultData cityData, boolean isHotSup) {
        if (!DeviceUtil.isNetworkAvailable()) {
            this.openBaiduSearch("0");
        } else {
            if (cityData != null) {
                this.showCityResult(cityData, isHotSup);
                this.mEditText.setClearIconVisible(false);
                SearchResultEntity.ListBean listBean = new SearchResultEntity.ListBean();
                listBean.key_word_name = cityData.name;
                listBean.city_id = cityData.id;
                listBean.key_word_type = 2;
                this.tagFragment.saveRecord(listBean);
                this.logInputShow("" + cityData.id);
            } else {
                String searchKeyword = this.mEditText.getText().toString().trim();
                if (!searchKeyword.equals("")) {
                    this.openBaiduSearch(searchKeyword);
                    SearchResultEntity.ListBean listBean1 = new SearchResultEntity.ListBean();
                    listBean1.key_word_name = searchKeyword;
                    this.tagFragment.saveRecord(listBean1);
                    this.logInputShow("baidu");
                }
            }

        }
    }

    private void logInputShow(String idForCommon) {
        try {
            JSONObject params = new JSONObject();
            params.put("property1", this.lastInput);
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_INPUT_SHOW, "" + idForCommon, params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The keyboard is hidden and the pager moved before the text is set. With isHotSup the box
     * shows the city name, otherwise its own trimmed text; that final text is what the result
     * fragment receives.
     */
    private void showCityResult(CitySearchResultData cityData, boolean isHotSup) {
        this.closeInput();
        this.switchPage(2);
        if (isHotSup) {
            this.setInputText(cityData.name);
        } else {
            this.setInputText(this.mEditText.getText().toString().trim());
        }

        this.cityFragment.setCityData(cityData, this.mEditText.getText().toString().trim());
        this.cityFragment.refreshView();
    }

    public void onHotSpotClicked(CitySearchResultData cityData) {
        if (cityData != null) {
            this.setInputText(cityData.name);
            // Passing false keeps the name set just above in the box.
            this.onCitySelected(cityData, false);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        long stayTime = System.currentTimeMillis() - this.startTime;
        this.logStayTime(EVENT_TAG.WEATHER_SEARCH_STAY_TIME, stayTime);
    }

    private void logStayTime(EVENT_TAG tag, long time) {
        try {
            JSONObject params = new JSONObject();
            // Integer division drops fractions: 4500 ms is logged as "4" followed by a fixed
            // suffix.
            params.put("property1", time / 1000L + "\u79d2");
            EventManager.getInstance().logEvent(tag, "", params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    private void searchKeyword(SearchResultEntity.ListBean listBean) {
        this.setInputText(listBean.key_word_name);
        this.onSearchTextChanged(listBean.key_word_name, false);
    }

    /**
     * Programmatic text is hidden from SearchTextWatcher by lowering the flag for the duration of
     * setText. The cursor is then moved to the end of the new text.
     */
    private void setInputText(String text) {
        this.suppressTextWatcher = false;
        this.mEditText.setText(text);
        Editable editable = this.mEditText.getText();
        Selection.setSelection(editable, editable.length());
        this.suppressTextWatcher = true;
    }

    private void openBaiduSearch(String keyword) {
        Intent intent = new Intent(this, SearchBaiduResultActivity.class);
        intent.putExtra("keyword", keyword);
        this.startActivity(intent);
    }

    private void initExtras() {
    }

    public void closeInput() {
        // The manager is fetched on first use and cached for later calls.
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        }

        this.inputMethodManager.hideSoftInputFromWindow(this.mEditText.getApplicationWindowToken(), 0);
    }

    public void showInput() {
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        }

        this.inputMethodManager.showSoftInput(this.mEditText, InputMethodManager.SHOW_FORCED);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another activity hides the keyboard for this window.
        this.setSoftInputStateHidden();
    }

    private class SearchTextWatcher implements TextWatcher {
        private SearchTextWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (SearchWeatherActivity.this.suppressTextWatcher) {
                // The key is trimmed and lowercased for matching, while lastInput below keeps the
                // trimmed text in its original case and without the replacement. For example, "
                // Ab%c " searches "?" while lastInput becomes "Ab%c".
                String strKey = s.toString().trim().toLowerCase();
                // Input with quotes or percent signs is not searched as typed
                if (strKey.contains("\'") || strKey.contains("%")) {
                    strKey = "?";
                }

                SearchWeatherActivity.this.lastInput = s.toString().trim();
                SearchWeatherActivity.this.onSearchTextChanged(strKey, true);
            }

        }
    }
}
