/*
 * Builds a developer console screen from R.xml.setting_develop_console. A title-bar action shows
 * build and device details, and click handlers clear app data, open a web test activity, or pick
 * an activity to open at app start with optional JSON extras. Change handlers either rebuild this
 * fragment or pass the canary toggles to the application object. The chosen startup activity is
 * stored as JSON under one key in a static default SharedPreferences, which the static getters
 * read without any fragment instance. onAfterViewSetup uses the preferences that onSetupView
 * looked up, so onSetupView must run first.
 */
package com.dradenix.mjweather.setting.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.content.CustomDialog;
import com.dradenix.dialog.content.ListDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.webview.test.WebTestActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发者模式 控制面板
 */

public class SettingDevelopConsoleFragment extends BaseSettingFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * These are assigned in onSetupView, and onAfterViewSetup registers click listeners on
     * clearDataPref and webTestPref, so they must be found before then.
     */
    MJPreferenceWithValue clearDataPref;

    MJPreferenceWithValue webTestPref;
    MJPreferenceWithSwitchButton cameraSwitchPref;
    MJPreferenceWithSwitchButton activitySwitchPref;

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_develop_console;
    }

    @Override
    protected void onSetupView() {
        super.onSetupView();
        // Each cast throws ClassCastException if the XML declares the key with a different
        // preference type.
        clearDataPref = (MJPreferenceWithValue) findPreference(getString(R.string.setting_develop_console_clear_data));
        webTestPref = (MJPreferenceWithValue) findPreference("setting_develop_console_web_activity_test");
        cameraSwitchPref = (MJPreferenceWithSwitchButton) findPreference("setting_develop_console_h5_native_camera_enable");
        activitySwitchPref = (MJPreferenceWithSwitchButton) findPreference("setting_develop_console_h5_native_activity_enable");

        //版本信息
        getTitleBar().addAction(new MJTitleBar.TextAction("版本信息") {
            @Override
            public void onActionClick(View v) {
                new ConfirmDialogBuilder.BasicBuilder(getActivity())
                        .setContent(getBuildInfo())
                        .setTitle("版本信息").show();
            }
        });

        // An empty stored value means no startup activity is set, so the default label is shown;
        // otherwise the summary shows the stored JSON text.
        String value = getStartupActivity();
        if (TextUtils.isEmpty(value)) {
            value = "正常启动";
        }
        // 应用启动时打开的 Activity
        Preference preference = findPreference(getString(R.string.start_app_config));
        preference.setSummary(value);
    }

    /**
     * Joins "key : value" lines with newlines for the version dialog. Build type, branch name,
     * build time and last commit come from fixed text, while the other lines are read each time
     * the dialog opens.
     */
    private String getBuildInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        StringBuilder sb = new StringBuilder();
        sb.append("build type : kestrelrelease").append("\n");
        sb.append("branch name : ").append("\n");
        // Formats a fixed epoch-millisecond literal in the device's default time zone, so the
        // shown build time never follows the current clock.
        sb.append("build time : " + format.format(new Date(1528705155676L))).append("\n");
        sb.append("last commit : " + "").append("\n");

        sb.append("currentCityId : " + AreaManager.resolveCurrentCityId(getActivity())).append("\n");
        sb.append("uid : " + new ProcessPrefer().getUserId()).append("\n");
        sb.append("channel : " + AppInfo2.getChannel()).append("\n");
        sb.append("version : " + AppInfo2.getVersion()).append("\n");
        sb.append("identifier : " + AppInfo2.getIdentifier()).append("\n");
        sb.append("current-avatarId : " + AppInfo2.getAvatarId()).append("\n");

        return sb.toString();
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        clearDataPref.setOnPreferenceClickListener(this);
        webTestPref.setOnPreferenceClickListener(this);
        // onPreferenceClick dispatches on literal keys. This resource string must therefore equal
        // setting_develop_console_open_activity_when_app_start for the startup picker to open.
        findPreference(getString(R.string.start_app_config)).setOnPreferenceClickListener(this);

        // Each resource key registered here must equal one of the literal case labels in
        // onPreferenceChange, because that method dispatches on the key string.
        findPreference(getString(R.string.setting_develop_console_ui_debug)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_is_show_frame)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_is_show_text_color)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_is_show_text_size_dp)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_is_show_text_size_sp)).setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.setting_develop_console_blockcanary_off)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_leakcanary_off)).setOnPreferenceChangeListener(this);
    }

    private void reloadFragment() {
        // Detaching and then attaching in one transaction destroys and recreates this fragment's
        // view, so the screen is rebuilt after a debug toggle changes. commit schedules the
        // transaction and does not run it immediately.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    protected String getTitleText() {
        return "众里寻你";
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        switch (preference.getKey()) {
            case "setting_develop_console_clear_data":
                // Only the positive button clears data. clearApplicationUserData exists from API
                // 19, so older devices get a toast instead.
                new ConfirmDialogBuilder.BasicBuilder(getActivity())
                        .setTitle("提示")
                        .setContent("清除晴朗助手的所有应用数据")
                        .setPositiveText("确定")
                        .setCanceledOnTouchOutside(false)
                        .setNegativeText("取消")
                        .setPositiveListener(new OnButtonClickListener() {
                            @Override
                            public void onClick(MJDialog dialog, ETypeAction which) {
                                if (DeviceUtil.isKitKatOrLater()) {
                                    ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                                } else {
                                    ToastUtils.showShortToast("该功能暂不支持 4.4 以下的机型");
                                }
                            }
                        })
                        .show();

                break;
            case "setting_develop_console_web_activity_test":

                getActivity().startActivity(new Intent(getActivity(), WebTestActivity.class));
                break;

            case "setting_develop_console_open_activity_when_app_start":
                // app 启动时打开 的 activity
                final List<String> activityLabels = CommonUtils.getActivityLabels(getActivity());
                final List<String> activityNames = CommonUtils.getActivityNames(getActivity());

                // Orders labels by the code of their first character only. Collections.sort is
                // stable, so labels with the same first character keep their input order. An empty
                // label makes charAt(0) throw StringIndexOutOfBoundsException.
                Collections.sort(activityLabels, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return compareFirstChar(o1, o2);
                    }

                    private int compareFirstChar(String s1, String s2) {

                        return s1.charAt(0) - s2.charAt(0);
                    }
                });
                Collections.sort(activityNames, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return compareSimpleNames(o1, o2);
                    }

                    private int compareSimpleNames(String s1, String s2) {
                        // Compares only the first letter of the simple name after the last dot.
                        // For example, com.a.MainActivity and com.b.MapActivity both give M and
                        // keep their input order. With no dot, lastIndexOf returns -1 and the
                        // whole string is used.
                        String simpleName1 = s1.substring(s1.lastIndexOf(".") + 1);
                        String simpleName2 = s2.substring(s2.lastIndexOf(".") + 1);
                        return simpleName1.charAt(0) - simpleName2.charAt(0);
                    }
                });

                // Inserting the reset entry after sorting keeps it at index 0 in both lists, and
                // the click handler treats which == 0 as reset.
                activityLabels.add(0, "恢复默认");
                activityNames.add(0, "恢复默认");

                ConfirmDialogBuilder.BasicBuilder listDialogBuilder = new ListDialog.ListDialogBuilder(getActivity())
                        .setItems(activityLabels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is the tapped row in the label list, and it is used
                                // unchanged as an index into activityNames.
                                String selectedActivity = activityNames.get(which);
                                if (which == 0) {
                                    clearStartupActivity();
                                    preference.setSummary("正常启动");
                                } else {
                                    // 获取自定义参数
                                    showCustomParamDialog(preference, selectedActivity);
                                }
                            }

                            private void clearStartupActivity() {
                                // Stores an empty string instead of removing the key.
                                // getStartupActivity returns empty either way, so
                                // hasStartupActivity then reports false. commit writes
                                // synchronously.
                                preferences.edit().putString("setting_develop_console_open_activity_when_app_start", "").commit();
                            }
                        })
                        .hideRadio()
                        .setTitle("选择应用启动时打开的 Activity");
                listDialogBuilder.create().show();
                break;
        }

        // Returning false leaves the click for the Preference's own default handling.
        return false;
    }

    static Context appContext = MJApplication.sContext;
    /**
     * Static fields initialise when the class loads. The preferences are therefore bound to
     * AppContext's context before any fragment exists, and the static getters below depend on
     * this.
     */
    static SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());


    /**
     * Builds JSON of the form {"activityName": name, "extra": [{key: value}, ...]}. Pressing the
     * positive button appends a pair, and only the negative button saves the result. For example,
     * adding key id with value 5 for com.x.A gives
     * {"activityName":"com.x.A","extra":[{"id":"5"}]}.
     */
    private void showCustomParamDialog(final Preference preference, String selectedActivity) {
        final JSONObject json = new JSONObject();
        final JSONArray extraArray = new JSONArray();
        // JSONException is a checked exception, so these puts must be wrapped even though the
        // names are literals.
        try {
            json.put("activityName", selectedActivity);
            json.put("extra", extraArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A ScrollView accepts only one direct child, so the inflated content goes inside a
        // vertical LinearLayout.
        ScrollView sv = new ScrollView(getActivity());
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        sv.addView(linearLayout);

        View contentView = inflateParamDialogView();
        linearLayout.addView(contentView);

        final EditText keyEdit = (EditText) contentView.findViewById(R.id.et_key);
        final EditText valueEdit = (EditText) contentView.findViewById(R.id.et_value);
        final TextView resultTv = (TextView) contentView.findViewById(R.id.tv_result);
        // With auto-dismiss turned off, the dialog stays open after each add so several pairs can
        // be entered. The negative listener therefore dismisses the dialog itself.
        new CustomDialog.CustomDialogBuilder(getActivity())
                .setCustomView(linearLayout)
                .setTitle("自定义参数")
                .setPositiveText("增加")
                .setNegativeText("完成")
                .setAutoDismiss(false)
                .setPositiveListener(new OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction which) {
                        String key = keyEdit.getText().toString().trim();
                        String value = valueEdit.getText().toString().trim();
                        // An empty key is refused with a toast, while an empty value is accepted.
                        // The input fields are cleared only when a pair is accepted.
                        if (TextUtils.isEmpty(key)) {
                            Toast.makeText(getActivity(), "key 不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            keyEdit.setText("");
                            valueEdit.setText("");

                            try {
                                // Putting at index length appends the pair. Each pair is its own
                                // one-key object, so adding the same key twice keeps both entries.
                                int length = extraArray.length();
                                JSONObject jsonKeyValue = new JSONObject();
                                jsonKeyValue.put(key, value);
                                extraArray.put(length, jsonKeyValue);
                                // The result view shows the whole JSON text after each accepted
                                // pair.
                                resultTv.setText(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeListener(new OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction which) {
                        // Saves the complete JSON under the startup key, even when no extras were
                        // added, and then shows the same text as the summary. commit writes
                        // synchronously.
                        preferences.edit().putString("setting_develop_console_open_activity_when_app_start", json.toString()).commit();
                        dialog.dismiss();
                        preference.setSummary(json.toString());
                    }
                }).show();
    }

    private View inflateParamDialogView() {
        // With a null root, the layout params declared on the XML root are not applied during
        // inflation. The view receives params when it is added to linearLayout.
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_param, null);
    }


    /**
     * App 启动时打开的 Activity
     */
    public static String getStartupActivity() {
        // Returns an empty string when nothing is stored and after the reset option is chosen.
        return preferences.getString("setting_develop_console_open_activity_when_app_start", "");
    }

    /**
     * 是否设置过 启动时打开的 Activity
     */
    public static boolean hasStartupActivity() {
        return !TextUtils.isEmpty(getStartupActivity());
    }

    /**
     * 是否为开发者模式
     */
    public static boolean isDevelopMode(Context context) {
        // The key comes from a string resource, which is why a Context is required. The flag
        // defaults to false when unset.
        return preferences.getBoolean(context.getString(R.string.setting_develop_console_develop_mode), false);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        // The five UI-debug keys rebuild the screen. The two canary keys pass the new value to the
        // application, but only when the application context is an MJApplication.
        switch (preference.getKey()) {
            case "setting_develop_console_ui_debug":
                reloadFragment();
                break;
            case "setting_develop_console_is_show_frame":
                reloadFragment();
                break;
            case "setting_develop_console_is_show_text_color":
                reloadFragment();
                break;
            case "setting_develop_console_is_show_text_size_dp":
                reloadFragment();
                break;
            case "setting_develop_console_is_show_text_size_sp":
                reloadFragment();
                break;
            case "setting_develop_console_blockcanary_off":
                Context context = getActivity().getApplicationContext();
                if (context instanceof MJApplication) {
                    ((MJApplication) context).setBlockCanaryEnable(((Boolean) newValue));
                }
                break;
            case "setting_develop_console_leakcanary_off":
                Context appContext = getActivity().getApplicationContext();
                if (appContext instanceof MJApplication) {
                    ((MJApplication) appContext).setLeakCanaryEnable(((Boolean) newValue));
                }
                break;
        }
        // Returning true lets the new value be saved to the preference.
        return true;
    }

    //空方法
    public static void doNothing() {
    }
}
