/*
 * Lists every ELanguage in a single-choice list with the saved language checked. List position
 * equals the enum ordinal, so a click maps straight to a language. Choosing a different language
 * saves and applies it, re-uploads the client id, marks every area's weather cache for a forced
 * update and clears the banner. It then broadcasts the change, restarts the settings activity,
 * refreshes widgets, logs the choice and refreshes area names. A flag stops a second change from
 * starting on the same screen.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.provider.WeatherCache;

/**
 * 语言切换界面
 */
public class SettingCommonLanguageActivity extends MJActivity implements AdapterView.OnItemClickListener {

    private ListView languageList;
    /**
     * Replaced by the stored language in initLanguageList before any click can arrive.
     */
    private ELanguage currentLanguage = ELanguage.DEFAULT;
    private MJTitleBar titleBar;
    private int languageCount;

    /**
     * Set once a change begins and not cleared in this class, so every later click on this
     * instance returns early.
     */
    private Boolean pendingChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settting_language);
        initView();
    }

    private void initView() {
        findViews();
        initLanguageList();
    }

    private void initLanguageList() {
        titleBar.setTitleText(getString(R.string.show_language));
        // Both arrays are sized by the enum count and filled by ordinal, so row i is
        // ELanguage.values()[i]. onItemClick depends on that.
        languageCount = ELanguage.values().length;
        String[] languages = new String[languageCount];
        String[] subLanguages = new String[languageCount];

        for (ELanguage ele : ELanguage.values()) {
            // languages holds description strings and becomes the adapter's items. subLanguages
            // holds language names, which buildRow shows as the row title.
            languages[ele.ordinal()] = getResources().getString(ele.getDescId());
            subLanguages[ele.ordinal()] = getResources().getString(ele.getNameId());
        }
        LanguageAdapter simpleAdapter = new LanguageAdapter(this, languages, subLanguages);
        languageList.setAdapter(simpleAdapter);
        currentLanguage = UnitPreferences.getInstance().loadLanguage(true);

        languageList.setItemsCanFocus(false);
        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks the row whose position equals the stored language's ordinal.
        languageList.setItemChecked(currentLanguage.ordinal(), true);
        languageList.setSelector(R.drawable.owner_white_rl_click);

        languageList.setOnItemClickListener(this);
    }

    private void findViews() {
        languageList = (ListView) findViewById(R.id.language_list);
        titleBar = (MJTitleBar) findViewById(R.id.language_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu event reaches the base class.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class LanguageAdapter extends ArrayAdapter<String> {
        private String[] subtitles = null;

        public LanguageAdapter(Context context, String[] languages, String[] subtitles) {
            // Resource ids are 0 because rows are built by buildRow rather than by ArrayAdapter's
            // default views.
            super(context, 0, 0, languages);
            this.subtitles = subtitles;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildRow(position, convertView, parent, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildRow(position, convertView, parent, 0);
        }

        private View buildRow(int position, View convertView, ViewGroup parent, int textViewResourceId) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A new row is inflated on every call; convertView is not reused.
            View row = inflater.inflate(R.layout.layout_item_change_language, parent, false);

            TextView title = (TextView) row.findViewById(android.R.id.title);
            TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
            String mainTitle = subtitles[position];
            title.setText(mainTitle);

            String secondValue = getItem(position);
            // Example: a row whose name equals the "follow OS" string, or is empty, shows only its
            // title. Any other row also shows its description underneath.
            if (!TextUtils.isEmpty(mainTitle) && !getString(R.string.follow_os).equals(mainTitle)) {
                subtitle.setText(secondValue);
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            return row;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blocks all further clicks once a change has started.
        if (pendingChange) {
            return;
        }
        if (position >= 0 && position < languageCount) {
            // Clicking the already-selected language does nothing.
            if (currentLanguage != ELanguage.values()[position]) {
                pendingChange = true;

                currentLanguage = ELanguage.values()[position];

                ToastUtils.showShortToastRes(R.string.Setting_langugage_setting);

                LanguageHelper.saveLanguage(currentLanguage);
                // Applies whatever UnitPreferences reports after saving, not the clicked value
                // directly.
                LanguageHelper.applyLanguage(UnitPreferences.getInstance().getLanguage());
                new ClientIdUploader().upload(AreaManager.resolveCurrentCityId(AppContext.getContext()));
                for (AreaInfo area : AreaManager.getAllAreas(MJApplication.sContext)) {
                    WeatherCache.getInstance().markForceUpdate(area.cityId);
                }

                AvatarWindowManager.getInstance().clearBanner();
                BusManager.getInstance().postNamed("eventSettingLanguageChange", (Object) new BusEvents.ContentEvent(new BusEvents.MessageEvent(currentLanguage.name())));
                LanguageHelper.restartSettingActivity(this);
                AppWidgetUpdater.getInstance().sendUpdateBroadcast(this);
                // The logged value is one-based: the first row logs "1".
                EventManager.getInstance().logEvent(EVENT_TAG.SET_LANGUAGE_RESULT, (position + 1) + "");

                AreaManager.refreshAreaNames(getApplicationContext());
            }
        }
    }
}
