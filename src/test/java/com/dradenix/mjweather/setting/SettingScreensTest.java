/*
 * Drives SettingActivity and its related screens under Robolectric. A URI in the intent's data
 * picks which settings page goes into the container, and the helpers open a page, click a
 * preference, follow the activity the click started and confirm the latest dialog. Most tests go
 * from a click to the intent it started, and from that to the next page or to the value the
 * preferences then hold. Preferences outlive each test in the JVM, so setUp reads the language,
 * the update interval and the morning reminder time, and tearDown writes them back; other tests
 * restore what they change themselves.
 */
package com.dradenix.mjweather.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.mjweather.me.activity.MojiAboutActivity;
import com.dradenix.mjweather.setting.activity.FeedBackActivity;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mjweather.setting.fragment.AccountManageFragment;
import com.dradenix.mjweather.setting.fragment.AddPersonInfoFragment;
import com.dradenix.mjweather.setting.fragment.MainSettingFragment;
import com.dradenix.mjweather.setting.fragment.MessageNotificationFragment;
import com.dradenix.mjweather.setting.fragment.PersonInfoFragment;
import com.dradenix.mjweather.setting.fragment.PersonalitySettingFragment;
import com.dradenix.mjweather.setting.fragment.SettingCommonFragment;
import com.dradenix.mjweather.setting.fragment.SettingCommonUnitsActivity;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.setting.fragment.WeatherAlertSettingFragment;
import com.dradenix.mjweather.setting.fragment.WeatherAutoUpdateSettingFragment;
import com.dradenix.mjweather.setting.task.AutoShareService;
import com.dradenix.mjweather.setting.fragment.SettingCommonLanguageActivity;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjnativepush.NativePushPrefer;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.webview.test.WebTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings as SettingActivity shows them: the page its URI picks, the main list's entries and cache, the
 * units, auto-share and auto update, the voice alarms, the developer console.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * These values are read before each test and written back after it, so a test that changes
     * them leaves nothing behind for the next one.
     */
    private ELanguage language;
    private float interval;
    private int morningHour;
    private int morningMinutes;

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        // UnitPreferences and SettingPrefer keep the first test application's preferences for the whole JVM
        language = UnitPreferences.getInstance().loadLanguage(true);
        interval = SettingPrefer.getInstance().getUpdateInterval();
        morningHour = new NativePushPrefer().getMorningHour();
        morningMinutes = new NativePushPrefer().getMorningMinutes();
    }

    @After
    public void tearDown() {
        // Restores each value saved in setUp before the server stops; each write goes through the
        // same preference class it was read from.
        LanguageHelper.saveLanguage(language);
        SettingPrefer.getInstance().setUpdateInterval(interval);
        new NativePushPrefer().setMorningHour(morningHour);
        new NativePushPrefer().setMorningMinutes(morningMinutes);
        TestAccounts.stopServer();
    }

    /**
     * Used by the other tests in this package as well. A null uri leaves the intent without data,
     * and the activity then shows the main page.
     */
    static SettingActivity open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        // setup() runs the activity through create, start and resume, so the page fragment is
        // already in its container when this returns.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    static Fragment page(SettingActivity activity) {
        // The page is whichever fragment SettingActivity put into fl_container.
        return activity.getFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Clicks a preference of the page as its list row does. */
    static void click(SettingActivity activity, String key) {
        // Calls the listener directly rather than tapping a row, so an unknown key or a preference
        // with no click listener ends in a NullPointerException.
        Preference preference = ((PreferenceFragment) page(activity)).findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /** The page of SettingActivity that the last click opened. */
    static SettingActivity next(SettingActivity from) {
        // Takes the intent the last click started off the queue and opens a fresh SettingActivity
        // with its data, so each call uses up one started intent.
        return open(shadowOf(from).getNextStartedActivity().getData().toString());
    }

    static void positive() {
        // Taps the positive button of the dialog shown most recently; it fails if no dialog has
        // been shown yet.
        ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.buttonDefaultPositive).performClick();
    }

    @Test
    public void theUriPicksThePage() {
        assertEquals(MainSettingFragment.class, page(open(null)).getClass());
        assertEquals(SettingCommonFragment.class, page(open("setting_item_common")).getClass());
        assertEquals(MessageNotificationFragment.class, page(open("setting_item_message")).getClass());
        assertEquals(PersonalitySettingFragment.class, page(open("setting_item_personality_function")).getClass());
        assertEquals(AddPersonInfoFragment.class, page(open("setting_person_info_supplement")).getClass());
        assertEquals(PersonInfoFragment.class, page(open("setting_person_info_detail")).getClass());
        assertEquals(WeatherAutoUpdateSettingFragment.class, page(open("setting_weather_auto_update")).getClass());
        assertEquals(WeatherAlertSettingFragment.class, page(open("setting_weather_alert")).getClass());
        assertEquals(SettingDevelopConsoleFragment.class, page(open("setting_develop_console")).getClass());
        // An unknown URI falls back to the main page instead of failing.
        assertEquals(MainSettingFragment.class, page(open("no_such_page")).getClass());
    }

    @Test
    public void theMainListOpensAboutHelpAndFeedbackAndItsPagesByUri() {
        SettingActivity settings = open(null);
        // this build's list leaves out rating the app and the update check (SettingCategoryBinder)
        assertEquals(null, ((PreferenceFragment) page(settings)).findPreference("pref_key_goto_score"));
        assertEquals(null, ((PreferenceFragment) page(settings)).findPreference("pref_key_check_app_update"));
        // The about screen is built from the very intent the click started, so the version text it
        // shows comes from that intent's target.
        click(settings, "pref_key_about_moji");
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(MojiAboutActivity.class.getName(), about.getComponent().getClassName());
        MojiAboutActivity shown = Robolectric.buildActivity(MojiAboutActivity.class, about).setup().get();
        assertFalse(((TextView) shown.findViewById(R.id.about_text_version)).getText().toString().isEmpty());

        click(settings, "pref_key_user_help");
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        // The help page opens in BrowserActivity, whose address comes from the "target_url" extra.
        assertTrue(help.getStringExtra("target_url").startsWith("http://help.weather-app.example/waphelp/"));

        click(settings, "pref_key_help_feed_back");
        assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, "pref_key_setting_item_common");
        // A sub-page opens SettingActivity again with the key minus its prefix as data, so
        // "pref_key_setting_item_common" becomes "setting_item_common".
        assertEquals("setting_item_common", shadowOf(settings).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theCacheShowsItsSizeAndIsCleared() throws Exception {
        java.io.File cached = new java.io.File(com.dradenix.tool.StoragePaths.getRootDir(), "imagecache/picture.jpg");
        cached.getParentFile().mkdirs();
        // Writes 4096 zero bytes into the image cache directory, so the summary has a known size
        // to show.
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = open(null);
        Preference cache = ((PreferenceFragment) page(settings)).findPreference("pref_key_clean_cache");
        // The summary is not set at once, so the test waits until it has text.
        TestAccounts.await(() -> cache.getSummary() != null && cache.getSummary().length() > 0);
        // The pattern needs a non-digit, then 4, an optional ".0", and K at the end, so "4K" and
        // "4.0K" pass while "14K" does not.
        assertTrue(String.valueOf(cache.getSummary()), cache.getSummary().toString().matches(".*\\D4(\\.0)?K"));

        click(settings, "pref_key_clean_cache");
        // Clearing runs in the background; it has finished once the file is gone and the summary
        // is the empty string, and contentEquals lets the summary be any CharSequence.
        TestAccounts.await(() -> !cached.exists() && "".contentEquals(cache.getSummary()));
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.Setting_clear_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitsPickedAreTheOnesTheWeatherShows() {
        boolean followLanguage = UnitPreferences.getInstance().isUnitByLanguage();
        UNIT_TEMP before = UnitPreferences.getInstance().getTempUnit();
        try {
            // setFlag takes the value isUnitByLanguage returns, since the finally block restores
            // it that way; false is set before the units screen opens, and the test then reads
            // back the unit its radio button picked.
            UnitPreferences.getInstance().setFlag(false);
            SettingCommonUnitsActivity units = Robolectric.buildActivity(SettingCommonUnitsActivity.class).setup().get();
            ((android.widget.RadioButton) units.findViewById(R.id.unit_rg_temp_f)).setChecked(true);
            // Checking the Fahrenheit button alone saves the unit, with no confirm step.
            assertEquals(UNIT_TEMP.FAHENHEIT, UnitPreferences.getInstance().getTempUnit());
        } finally {
            // UnitPreferences keeps the first test application's preferences for the whole JVM
            UnitPreferences.getInstance().setTempUnit(before);
            UnitPreferences.getInstance().setFlag(followLanguage);
        }
    }

    @Test
    public void autoShareOnSetsTheDailyAlarmAtItsTime() {
        SettingPrefer.getInstance().setAutoShare(true);
        SettingPrefer.getInstance().setAutoShareTime("07:30");
        // reschedule reads the switch and the time from SettingPrefer, so both must be set before
        // it runs.
        AutoShareService.reschedule();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The trigger time is read in the default time zone below, and 07:30 must come back as
        // hour 7 and minute 30.
        long at = scheduled(alarms, AutoShareService.class).triggerAtTime;
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.setTimeInMillis(at);
        assertEquals(7, time.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(java.util.Calendar.MINUTE));
        // The alarm lies in the future, so a time already past today moves on to the next day.
        assertTrue(at > System.currentTimeMillis());

        SettingPrefer.getInstance().setAutoShare(false);
        AutoShareService.reschedule();
        // With the switch off, reschedule leaves no alarm aimed at AutoShareService.
        assertEquals(null, scheduled(alarms, AutoShareService.class));
    }

    @Test
    public void theSharedWeatherRunsToTheForecastsLastDay() throws Exception {
        TestWeather.load(101);
        com.dradenix.weatherprovider.data.Weather weather = com.dradenix.weatherprovider.provider.WeatherCache.getInstance().getWeather(101);
        // The share text covers the base forecast days and then the extra days when there are any,
        // so the last day compared is the last of the two lists joined.
        java.util.List<com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay> days = new java.util.ArrayList<>(weather.mDetail.mForecastDayList.mForecastDay);
        if (weather.mDetail.mForecastDayExtraList != null) {
            days.addAll(weather.mDetail.mForecastDayExtraList.mForecastDay);
        }
        com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay last = days.get(days.size() - 1);
        // Asks for as many days as the list holds, so the text must reach the last day.
        String text = com.dradenix.mjweather.setting.activity.WeatherShareHelper.buildWeatherShareText(101, days.size());
        // The last day's part reads weekday, space, low~high, ℃, a comma, the day's condition and
        // "; "; for example, a low of 3 and a high of 12 give "3~12℃, ".
        assertTrue(text, text.contains(com.dradenix.mjweather.setting.activity.WeatherShareHelper.getWeekdayName(last.mPredictDate) + " " + last.mTemperatureLow + "~"
                + last.mTemperatureHigh + "℃, " + last.mConditionDay + "; "));
    }

    /** The alarm set for that receiver or service, or null. */
    private static org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm scheduled(AlarmManager alarms, Class<?> target) {
        // Returns the first scheduled alarm whose PendingIntent was saved with an intent aimed at
        // the target class.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent service = shadowOf(alarm.operation).getSavedIntent();
            // Intents with no component are skipped, so an implicit intent never matches.
            if (service.getComponent() != null && service.getComponent().getClassName().equals(target.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theCommonSettingsSwitchTheLanguageAndRestartTheSettings() {
        SettingActivity common = open("setting_item_common");
        click(common, "pref_key_setting_item_language");
        SettingCommonLanguageActivity languages = Robolectric.buildActivity(SettingCommonLanguageActivity.class,
                shadowOf(common).getNextStartedActivity()).setup().get();
        // The list row is picked by the enum's ordinal, which holds only while the rows follow the
        // order of ELanguage.
        shadowOf((ListView) languages.findViewById(R.id.language_list)).performItemClick(ELanguage.TW.ordinal());
        assertEquals(ELanguage.TW, UnitPreferences.getInstance().getLanguage());
        // Choosing a language also changes the application's resources locale at once, not only
        // the saved preference.
        assertEquals(java.util.Locale.TAIWAN, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        assertTrue(languages.isFinishing());
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent's data must open the common page again, not the main list.
        assertEquals(SettingCommonFragment.class, page(open(restart.getData().toString())).getClass());
    }

    @Test
    public void theAutoUpdateIntervalTypedIsSaved() {
        SettingActivity common = open("setting_item_common");
        click(common, "pref_key_setting_weather_auto_update");
        SettingActivity update = next(common);
        click(update, "pref_key_auto_update_interval");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.input)).setText("3.5");
        positive();
        assertEquals(3.5f, SettingPrefer.getInstance().getUpdateInterval(), 0f);
        // The preference then shows the number as typed, followed by the localised word for hour.
        assertEquals("3.5" + update.getString(R.string.hour),
                ((com.dradenix.settingpreference.pref.MJPreferenceWithValue) ((PreferenceFragment) page(update)).findPreference("pref_key_auto_update_interval")).getValue().toString());
    }

    @Test
    public void thePersonalisationEntriesOpenWhatTheyName() {
        SettingActivity personal = open("setting_item_personality_function");
        click(personal, "pref_key_setting_personality_widget");
        assertEquals(com.dradenix.mjweather.setting.fragment.PersonalityWidgetSettingFragment.class, page(next(personal)).getClass());
        click(personal, "pref_key_setting_personality_weather_background");
        assertEquals(com.dradenix.mjweather.setting.fragment.WeatherBackgroundFragment.class, page(next(personal)).getClass());
        click(personal, "setting_personality_function_skin_shop_setting");
        // The skin shop settings screen is checked by class name only.
        assertEquals("com.dradenix.skinshop.SkinSettingActivity", shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        click(personal, "setting_personality_function_skin_shop_how_add");
        assertEquals("http://share.app.example/clockhelp/index.html", shadowOf(personal).getNextStartedActivity().getStringExtra("target_url"));
    }

    @Test
    public void theNewsChannelsPageOpensTheNews() {
        SettingActivity personal = open("setting_item_personality_function");
        click(personal, "pref_key_setting_personality_information");
        // The page is rebuilt by hand instead of through next(), because it has to be made visible
        // before its view can be clicked.
        Intent news = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).setData(shadowOf(personal).getNextStartedActivity().getData());
        SettingActivity channels = Robolectric.buildActivity(SettingActivity.class, news).setup().visible().get();
        channels.findViewById(R.id.fl_enter_mj_info).performClick();
        Intent feed = shadowOf(channels).getNextStartedActivity();
        assertEquals(ZakerRootActivity.class.getName(), feed.getComponent().getClassName());
        // The channel category id must be 0; the default of -1 tells a missing extra apart from
        // it.
        assertEquals(0, feed.getIntExtra("target_channel_categoryid", -1));
    }

    @Test
    public void theDailyRemindTimePickedIsSaved() {
        SettingActivity messages = open("setting_item_message");
        click(messages, "pref_key_mn_day_remind");
        SettingActivity alert = next(messages);
        click(alert, "pref_key_mn_morning_alert");
        // The time picker is found in the dialog the click opened, and the hour and minute set on
        // it are saved only after the positive button.
        android.widget.TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        picker.setHour(6);
        picker.setMinute(45);
        positive();
        assertEquals(6, new NativePushPrefer().getMorningHour());
        assertEquals(45, new NativePushPrefer().getMorningMinutes());
        Preference remind = ((PreferenceFragment) page(open("setting_item_message"))).findPreference("pref_key_mn_day_remind");
        // The reminder's value starts with the time padded to two digits, "06:45", followed by a
        // slash and whatever comes after.
        assertTrue(((com.dradenix.settingpreference.pref.MJPreferenceWithValue) remind).getValue().toString().startsWith("06:45/"));
    }

    @Test
    public void theVoiceAlarmListAddsEditsAndDeletesAlarms() throws Exception {
        java.io.File voices = new java.io.File(com.dradenix.mjweather.voice.VoicePath.HAS_DOWNLOAD_FILE);
        voices.getParentFile().mkdirs();
        // The alarm list is shown with this file present, and the finally block deletes it again
        // so other tests do not see it.
        voices.createNewFile();
        try {
            SettingVoiceAlarmActivity alarms = Robolectric.buildActivity(SettingVoiceAlarmActivity.class).setup().get();
            ListView list = alarms.findViewById(R.id.lv_voice_alarm);
            // Title bar action 0 opens a time picker for a new alarm.
            assertEquals(1, list.getAdapter().getCount()); // the default alarm, 08:30
            ((com.dradenix.titlebar.MJTitleBar) alarms.findViewById(R.id.mj_title_bar)).getAction(0).performClick();
            android.widget.TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
            picker.setHour(6);
            picker.setMinute(15);
            // Confirming adds a second row, and the new alarm at 06:15 is turned on.
            positive();
            assertEquals(2, list.getAdapter().getCount());
            AlarmClockData added = alarmAt(alarms, 6, 15);
            assertTrue(added.enabled);

            int at = 0;
            while (stored(alarms).get(at).id != added.id) at++;
            // Builds a fresh row view for that position, so taps on its children act on the alarm
            // at that position.
            android.view.View row = list.getAdapter().getView(at, null, list);
            row.findViewById(R.id.alarm_itme_textView_time).performClick();
            picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
            picker.setHour(7);
            // Only the hour changes, so the edited alarm is looked up at 07:15 and must keep the
            // same id.
            positive();
            assertEquals(added.id, alarmAt(alarms, 7, 15).id);
            AlarmManager clock = (AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE);
            java.util.Calendar rings = java.util.Calendar.getInstance();
            // The default alarm is off, so the only alarm for AlarmClockReceiver is the edited
            // one, and it must ring at hour 7.
            rings.setTimeInMillis(scheduled(clock, com.dradenix.alarm.clock.AlarmClockReceiver.class).triggerAtTime);
            assertEquals(7, rings.get(java.util.Calendar.HOUR_OF_DAY));

            // The row view built earlier still points at the edited alarm, so deleting it removes
            // the 07:15 alarm once confirmed.
            row.findViewById(R.id.delete).performClick();
            positive();
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(null, alarmAt(alarms, 7, 15));
            assertEquals(null, scheduled(clock, com.dradenix.alarm.clock.AlarmClockReceiver.class)); // the default alarm is off
        } finally {
            voices.delete();
        }
    }

    private static java.util.List<AlarmClockData> stored(Context context) {
        // Reads the alarms as stored, not as the adapter shows them.
        return AlarmClockManager.getAllAlarms(context);
    }

    private static AlarmClockData alarmAt(Context context, int hour, int minutes) {
        // Returns the first stored alarm at that exact hour and minute, or null if there is none.
        return stored(context).stream().filter(a -> a.hour == hour && a.minutes == minutes).findFirst().orElse(null);
    }

    @Test
    public void theDeveloperConsoleOpensTheWebTestWhichOpensTheBrowser() {
        SettingActivity console = open("setting_develop_console");
        click(console, "setting_develop_console_web_activity_test");
        Intent test = shadowOf(console).getNextStartedActivity();
        WebTestActivity web = Robolectric.buildActivity(WebTestActivity.class, test).setup().get();
        ((TextView) web.findViewById(R.id.et_login_input)).setText("http://weatherapp.example/h5/today");
        // The URL typed into the test screen is passed on unchanged as the browser's "target_url".
        web.findViewById(R.id.tv_action).performClick();
        assertEquals("http://weatherapp.example/h5/today", shadowOf(web).getNextStartedActivity().getStringExtra("target_url"));
    }

    @Test
    public void aNotificationSwitchTurnedOffIsKept() {
        SettingActivity page = open("setting_item_message");
        com.dradenix.settingpreference.pref.MJTwoStatePreference comments =
                (com.dradenix.settingpreference.pref.MJTwoStatePreference) ((PreferenceFragment) page(page)).findPreference("pref_key_mn_comment");
        // The comment switch starts out on, and the test turns it back on at the end so later
        // tests find it the same way.
        assertTrue(comments.isChecked());
        comments.setChecked(false);
        // Unchecking the switch writes the new value into SettingNotificationPrefer straight away.
        assertEquals(false, com.dradenix.tool.preferences.SettingNotificationPrefer.getInstance().isCommentNotify());
        comments.setChecked(true);
    }

    @Test
    public void aWallpaperDownloadThatFailedIsNoLongerTakenForDownloading() throws Exception {
        // External storage is reported as mounted so the download can start at all.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SettingActivity settings = open(null);
        // the footer's wallpaper shortcut tapped (SettingCategoryBinder keeps the footer off the list today)
        android.view.View footer = android.view.LayoutInflater.from(settings).inflate(R.layout.setting_layout_footer_index, null);
        ((MainSettingFragment) page(settings)).onClick(footer.findViewById(R.id.tv_shortcut_wallpaper));
        positive();
        // downloadingFiles is static, so it is shared by every MainSettingFragment in the JVM; the
        // file name is in it while the download runs.
        assertTrue(MainSettingFragment.downloadingFiles.contains("WeatherWallpaper.apk"));
        // the server has no such file: once the download has failed, a tap downloads it again instead of saying it is downloading
        TestAccounts.await(() -> !MainSettingFragment.downloadingFiles.contains("WeatherWallpaper.apk"));
    }

    @Test
    public void theAssistantsVoiceSettingsOpenInTheirOwnScreen() {
        // The "setting_type" extra "VOICE" picks the voice settings fragment.
        Intent voices = new Intent(RuntimeEnvironment.getApplication(), com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity.class)
                .putExtra("setting_type", "VOICE");
        com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity screen =
                Robolectric.buildActivity(com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity.class, voices).setup().get();
        assertEquals(com.dradenix.mjweather.assshop.voice.VoiceSettingFragment.class,
                screen.getSupportFragmentManager().findFragmentById(R.id.fl_container).getClass());
    }
}
