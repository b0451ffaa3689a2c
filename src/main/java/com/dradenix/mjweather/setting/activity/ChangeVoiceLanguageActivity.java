/*
 * Shows every voice-broadcast language in a single-choice list and checks the one saved in
 * UnitPreferences. A tap saves the chosen language, marks each followed area's cached weather for
 * a forced update, logs the choice and closes the screen. Labels are stored by enum ordinal, so
 * list position n, ordinal n and VOICE_LANGUAGE.values()[n] always name the same language;
 * languageCount carries the bound from onCreate to onItemClick.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.tool.preferences.units.VOICE_LANGUAGE;
import com.dradenix.weatherprovider.provider.WeatherCache;

/**
 * 更换天气播报语音播放语种
 */
public class ChangeVoiceLanguageActivity extends MJActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = ChangeVoiceLanguageActivity.class.getSimpleName();

    /**
     * Ordinal of the saved language, which is also the list row checked when the screen opens.
     */
    private int selectedIndex = 0;
    /**
     * Number of VOICE_LANGUAGE constants; onItemClick uses it as the upper bound for a valid
     * position.
     */
    private int languageCount = 0;

    protected MJTitleBar titleBar;
    private ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initTitleBar and getListView, because both look up
        // views in it.
        initContentView();
        initTitleBar();

        languageCount = VOICE_LANGUAGE.values().length;
        String[] strLanguageArray = new String[languageCount];

        for (VOICE_LANGUAGE language : VOICE_LANGUAGE.values()) {
            // Each label is written at its constant's ordinal rather than in loop order, which
            // keeps list positions aligned with VOICE_LANGUAGE.values() for onItemClick.
            strLanguageArray[language.ordinal()] = getString(language.getDescId());
        }

        selectedIndex = UnitPreferences.getInstance().loadVoiceLanguage(true).ordinal();

        // Both resource ids are 0 because createItemView inflates its own row layout and never
        // uses the adapter's default one.
        VoiceLanguageAdapter adapter = new VoiceLanguageAdapter(this, 0, 0, strLanguageArray);
        getListView().setAdapter(adapter);
        getListView().setItemsCanFocus(false);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // In single-choice mode this marks the saved language as checked; a later tap replaces the
        // check.
        getListView().setItemChecked(selectedIndex, true);
        getListView().setSelector(R.drawable.owner_white_rl_click);
        getListView().setOnItemClickListener(this);

        EventManager.getInstance().logEvent(EVENT_TAG.SET_VOICE_PLAY_LANGUAGE);
    }


    private ListView getListView() {
        // The list is looked up once and cached, so repeated calls in onCreate cost one
        // findViewById.
        if (null == listView) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (MJTitleBar) findViewById(R.id.title_changevoice);
        titleBar.setTitleText(R.string.setting_personality_function_voice_shop_language);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Returns true for every item, including ones that fall through to the default branch.
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside 0..languageCount-1 skips saving, but the cache marking, logging and
        // finish below still run.
        if ((position >= 0) && (position < languageCount)) {
            UnitPreferences.getInstance().setVoiceLanguage(VOICE_LANGUAGE.values()[position]);
        }

        // Every followed area is marked, even when the tapped language is the one already saved.
        for (AreaInfo info : AreaManager.getAllAreas(MJApplication.sContext)) {
            WeatherCache.getInstance().markForceUpdate(info.cityId);
        }

        // The event carries the 1-based row, so a tap on the first row logs "1".
        EventManager.getInstance().logEvent(EVENT_TAG.SET_VOICE_PLAY_LANGUAGE_RESULT, "" + (position + 1));
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void initContentView() {
        setContentView(R.layout.activity_change_language);
    }


    private class VoiceLanguageAdapter extends ArrayAdapter<String> {

        public VoiceLanguageAdapter(final Context context, final int resource, final int textViewResourceId, final String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }


        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return createItemView(position, convertView, parent, 0);
        }


        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            return createItemView(position, convertView, parent, 0);
        }


        private View createItemView(final int position, final View convertView, final ViewGroup parent, final int type) {
            final LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call instead of reusing convertView; the row's title
            // view shows the label at this position.
            final View view = inflater.inflate(R.layout.layout_item_change_voice_language, parent, false);
            final TextView text = (TextView) view.findViewById(android.R.id.title);
            text.setText(getItem(position));
            return view;
        }
    }

}
