/*
 * Loads the subclass's preference XML and hooks clicks on whichever of the six profile rows it
 * contains. A click opens an input dialog, a list, a date picker or PhotoActivity, and passes the
 * choice to an AccountSettingPresenter update method. The presenter answers through the show*
 * callbacks, which write the row's value and notify an optional ValueListener. showUserInfo fills
 * every row at once. Registration on the bus depends on the head row being present.
 */
package com.dradenix.mjweather.setting.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.DatePicker;
import android.widget.ListView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.dialog.content.ListDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.mjweather.setting.launch.SettingLaunchParams;
import com.dradenix.mjweather.setting.presenter.AccountSettingPresenter;
import com.dradenix.mjweather.setting.presenter.BaseSettingFragment;
import com.dradenix.mjweather.setting.view.SettingView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.photo.ClickStatistics;
import com.dradenix.photo.PhotoActivity;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;

/**
 * Base of the account pages (account management, profile and its supplement): a preference screen
 * whose presenter is an AccountSettingPresenter. The profile rows (head, nick, sex, birthday, city,
 * sign), where the screen has them, open an editor and send the change through the presenter, whose
 * callbacks show the saved value. The avatar is picked with PhotoActivity; SettingActivity hands its
 * result on the bus as SettingLaunchParams (to the pages that have the head row).
 */
public abstract class BaseAccountFragment extends BaseSettingFragment<BasePresenter> implements SettingView,
        Preference.OnPreferenceClickListener {
    static final String KEY_HEAD = "pref_key_setting_account_head";
    static final String KEY_NICK = "pref_key_setting_account_nick";
    static final String KEY_SEX = "pref_key_setting_account_sex";
    static final String KEY_BIRTHDAY = "pref_key_setting_account_birthday";
    static final String KEY_CITY = "pref_key_setting_account_city";
    static final String KEY_SIGN = "pref_key_setting_account_sign";
    /**
     * Rows are looked up by these keys and a missing one is skipped, so one class serves screens
     * that show only some of the rows.
     */
    private static final String[] PROFILE_KEYS = {KEY_HEAD, KEY_NICK, KEY_SEX, KEY_BIRTHDAY, KEY_CITY, KEY_SIGN};

    /**
     * Optional; while null, changes are shown without notification.
     */
    private ValueListener listener;
    /**
     * Null until the head row is tapped; eventBindSina uploads only once it is set.
     */
    private String facePath;

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutResId();

    @Override
    protected BasePresenter instancePresenter() {
        return createPresenter();
    }

    @Override
    protected int getPreferenceXmlRes() {
        return getLayoutResId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String key : PROFILE_KEYS) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setOnPreferenceClickListener(this);
            }
        }
        // Registers only where the head row exists. onDestroy checks the same row, so the bus is
        // unregistered exactly when it was registered.
        if (findPreference(KEY_HEAD) != null) {
            BusManager.getInstance().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarded on every start, after the base class's own onStart.
        getPresenter().onStart();
    }

    @Override
    public void onDestroy() {
        if (findPreference(KEY_HEAD) != null) {
            BusManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onSetupView() {
        super.onSetupView();
        initTitleAndActions();
    }

    @Override
    protected void onBindListView(ListView listView) {
        super.onBindListView(listView);
        addFooterButton(listView);
    }

    /** Runs once the title bar has its title; subclasses add actions to it. */
    protected void initTitleAndActions() {
    }

    /** Runs before the list is shown; subclasses add footer views to it. */
    protected void addFooterButton(ListView listView) {
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Assumes createPresenter returned an AccountSettingPresenter. The generic type is only
     * BasePresenter, so any other presenter fails with ClassCastException at the first click or
     * callback.
     */
    private AccountSettingPresenter account() {
        return (AccountSettingPresenter) getPresenter();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Activity activity = getActivity();
        switch (preference.getKey()) {
            case KEY_HEAD:
                // Always the same file in the cache dir, so each pick replaces the last. The path
                // is kept for the upload when the result arrives.
                facePath = new File(activity.getCacheDir(), "face.jpg").getAbsolutePath();
                PhotoActivity.OpenCamera(activity, preference.getTitle().toString(), facePath,
                        ClickStatistics.ComeFromPage.AccountInfoFragment, true, true);
                return true;
            case KEY_NICK:
                editText(preference, R.string.point_nick_input, new TextEdit() {
                    @Override
                    public void onText(String text) {
                        account().updateNickname(text);
                    }
                });
                return true;
            case KEY_SIGN:
                editText(preference, R.string.setting_account_sign, new TextEdit() {
                    @Override
                    public void onText(String text) {
                        account().updateSignature(text);
                    }
                });
                return true;
            case KEY_SEX:
                new ListDialog.ListDialogBuilder(activity)
                        .setItems(new String[]{getString(R.string.sex_man), getString(R.string.sex_woman)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Item 0 is man and item 1 is woman, mapped to
                                        // UserHelper's codes.
                                        account().updateSex(which == 0 ? UserHelper.getMaleCode() : UserHelper.getFemaleCode());
                                    }
                                })
                        .setTitle(preference.getTitle())
                        .show();
                return true;
            case KEY_BIRTHDAY:
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, hence + 1: picking 5 March 1995 gives
                        // month 2 and "1995-03-05".
                        account().updateBirthday(String.format("%04d-%02d-%02d", year, month + 1, day));
                    }
                }, 1990, 0, 1).show();
                return true;
            case KEY_CITY:
                // Rebuilt on each click. The listener captures this same list, so which indexes
                // names and areas alike.
                final List<AreaInfo> areas = AreaManager.getAllAreas(activity);
                String[] names = new String[areas.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = areas.get(i).cityName;
                }
                new ListDialog.ListDialogBuilder(activity)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                account().updateCity(areas.get(which).cityId, areas.get(which).cityName);
                            }
                        })
                        .setTitle(preference.getTitle())
                        .show();
                return true;
            default:
                return false;
        }
    }

    private interface TextEdit {
        void onText(String text);
    }

    private void editText(Preference preference, int hint, final TextEdit edit) {
        // Nick and sign rows must be MJPreferenceWithValue; a null value is prefilled as an empty
        // string.
        CharSequence value = ((MJPreferenceWithValue) preference).getValue();
        new InputDialog.InputBuilder(getActivity())
                .setInput(getString(hint), value == null ? "" : value)
                .setTitle(preference.getTitle())
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        // The trimmed text is passed on even when empty; no check happens here.
                        edit.onText(((InputDialog) dialog.getDialogStyle()).getInputText().trim());
                    }
                })
                .show();
    }

    /** The picked avatar, handed on by SettingActivity.onActivityResult. */
    @Subscribe
    public void eventBindSina(SettingLaunchParams params) {
        // The position field carries the result code here. Uploads only for the photo request
        // code, an OK result, and after a head tap.
        if (params.type == HomePageActivity.OPEN_PHOTOACTIVITY_REQUEST_CODE && params.position == Activity.RESULT_OK && facePath != null) {
            account().uploadAvatar(new File(facePath));
        }
    }

    private MJPreferenceWithValue value(String key, CharSequence value) {
        MJPreferenceWithValue preference = (MJPreferenceWithValue) findPreference(key);
        // A null value leaves the row's text as it was, so fields missing from a UserInfo keep
        // their earlier text.
        if (preference != null && value != null) {
            preference.setValue(value);
        }
        return preference;
    }

    private void changed(String key, CharSequence value) {
        MJPreferenceWithValue preference = value(key, value);
        // The listener is told even when the value was null; showFaceUrl relies on this to report
        // the head row without any text.
        if (preference != null && listener != null) {
            listener.onValueChanged(preference, key);
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        value(KEY_NICK, userInfo.nickName);
        value(KEY_SEX, sexText(userInfo.sex));
        value(KEY_BIRTHDAY, userInfo.birth);
        value(KEY_CITY, userInfo.cityName);
        value(KEY_SIGN, userInfo.sign);
        if (findPreference(KEY_HEAD) != null) {
            // The avatar is requested only where the head row exists.
            account().loadAvatarBitmap(userInfo.faceImageUrl);
        }
    }

    private CharSequence sexText(String sex) {
        // A null sex gives null, so the sex row keeps its text.
        return sex == null ? null : account().formatText(sex);
    }

    /** The nick saved. */
    @Override
    public void showNickname(String nickname) {
        changed(KEY_NICK, nickname);
    }

    /** The city saved (id and name). */
    @Override
    public void showCity(String cityId, String cityName) {
        // Only the name is shown; the id isn't used here.
        changed(KEY_CITY, cityName);
    }

    @Override
    public void showAvatar(Bitmap bitmap) {
        MJPreferenceWithValue preference = (MJPreferenceWithValue) findPreference(KEY_HEAD);
        if (preference != null) {
            preference.setValueBitmap(bitmap);
        }
    }

    /** The avatar URL saved. */
    @Override
    public void showFaceUrl(String faceUrl) {
        // The head row shows no text, so null only notifies the listener; the picture is then
        // reloaded from the new URL.
        changed(KEY_HEAD, null);
        account().loadAvatarBitmap(faceUrl);
    }

    /** The sex saved. */
    @Override
    public void showSex(String sex) {
        changed(KEY_SEX, account().formatText(sex));
    }

    /** The birthday saved. */
    @Override
    public void showBirthday(String birth) {
        changed(KEY_BIRTHDAY, birth);
    }

    /** The sign saved. */
    @Override
    public void showSignature(String sign) {
        changed(KEY_SIGN, sign);
    }
}
