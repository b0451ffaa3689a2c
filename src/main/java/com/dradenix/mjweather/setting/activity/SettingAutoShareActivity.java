/*
 * Settings screen for scheduled Sina Weibo weather sharing: a master switch and share time, a
 * target city picked from followed areas, a per-account switch, and a slide-in fragment for a
 * personal message and forecast length. Each change is written to SettingPrefer, and changes that
 * affect the schedule call AutoShareService.reschedule. The preview text weatherInfo is rebuilt
 * from cityId and forecastDays whenever either of them or the message changes, and is written both
 * to this activity's view and to the fragment's. state records whether the fragment is showing, so
 * back closes either the fragment or the whole screen; onResume re-reads saved accounts to show
 * the login status.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.dialog.content.ListDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.task.AutoShareService;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareWeiboUtil;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.share.WeiboHelper;
import com.dradenix.sharemanager.sharedata.AccountDao;
import com.dradenix.sharemanager.sharedata.LoginUserInfo;
import com.dradenix.sharemanager.sharedata.ShareLoginItem;
import com.dradenix.sharemanager.sharedata.ShareOptions;
import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingPrefer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.List;

/**
 * 分享的手动设置和自动分享的设置
 */
public class SettingAutoShareActivity extends MJActivity implements View.OnClickListener {

    private final String TAG = SettingAutoShareActivity.class.getSimpleName();
    private WeiboHelper shareHelper;

    //自动分享
    private RelativeLayout autoShareLayout;     //自动分享时间布局
    private TextView autoShareTimeView;            //自动分享时间
    private SettingPrefer prefer;
    private SwitchButton autoShareSwitch; //自动分享开关

    //个性化设置
    private RelativeLayout personalSetLayout;     //个性化设置布局
    private RelativeLayout shareCityLayout;       //分享城市
    private RelativeLayout blogTypeLayout;        //分享的微博类型
    private TextView blogAccountView;          // 当前账号
    private SwitchButton sinaSwitch;             //sina分享开关

    private SsoHandler ssoHandler;
    private AccountDao shareDataManager;
    private LoginManager loginManager;
    //当前分享的城市
    private TextView shareCityView;
    private TextView weatherInfoView;
    /**
     * Current preview text; the fragment reads it directly when it binds its views.
     */
    private String weatherInfo;

    /**
     * Area shown in the preview; it may be the current area instead of the saved share city when
     * that city is no longer followed.
     */
    private int cityId;
    /**
     * Parallel to cityIds: index i of both arrays describes the same followed area, in AreaManager
     * order.
     */
    private String[] cityNames;
    private int forecastDays;
    private String[] cityIds;
    /**
     * Fallback checked row for the city dialog when the saved city is not followed; it keeps
     * Java's default of 0 in this code.
     */
    private int defaultCityIndex;
    private ShareSettingFragment shareFragment;
    /**
     * Holds the Sina account data copied from AccountDao; its nickname is the key passed to
     * updateAvailable.
     */
    private ShareLoginItem sinaShareData;
    /**
     * AUTO_SHARE while the main page is showing, SHARE_SETTING while the personal-setting fragment
     * is resumed.
     */
    private State state;

    @Override
    protected void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        setContentView(R.layout.layout_share_setting);
        // prefer and shareDataManager are assigned first because initView reads prefer right
        // away and the listeners later use both.
        shareDataManager = new AccountDao(AppContext.getContext());
        prefer = SettingPrefer.getInstance();
        // Views are found before initEvent attaches listeners to them, and before initData
        // writes text into them.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Neither branch calls super, so while the fragment is open, back only removes the
        // fragment and the activity stays.
        if (state == State.AUTO_SHARE) {
            finish();
        } else if (state == State.SHARE_SETTING) {
            if (shareFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(shareFragment).setTransition(4099).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Accounts are re-read on every resume, so returning from a login screen shows the new
        // account state.
        refreshShareState();
    }

    protected void initView() {
        autoShareSwitch = (SwitchButton) findViewById(R.id.autoShareSwitch);
        autoShareLayout = (RelativeLayout) findViewById(R.id.rlShareTime);
        personalSetLayout = (RelativeLayout) findViewById(R.id.rlPersonalSet);
        weatherInfoView = (TextView) findViewById(R.id.weatherInfo);
        autoShareTimeView = (TextView) findViewById(R.id.autoShareTime);
        autoShareTimeView.setText(prefer.getAutoShareTime());
        shareCityLayout = (RelativeLayout) findViewById(R.id.rlShareCity);
        shareCityView = (TextView) findViewById(R.id.tvShareCity);
        // Both switches get their saved state before initEvent attaches listeners. As a result,
        // restoring them does not write preferences or reschedule the service.
        autoShareSwitch.setChecked(prefer.isAutoShare());
        state = State.AUTO_SHARE;

        blogTypeLayout = (RelativeLayout) findViewById(R.id.rlBlogType0);
        blogAccountView = (TextView) findViewById(R.id.blogAccountType0);
        sinaSwitch = (SwitchButton) findViewById(R.id.switchType0);
        sinaShareData = new ShareLoginItem(ShareManager.ShareType.SINA, blogAccountView);
        sinaSwitch.setChecked(prefer.isAutoShareBlogType());
        // The Sina switch is usable only while the master switch is on; otherwise it stays visible
        // but dimmed.
        setSinaSwitchEnabled(prefer.isAutoShare());
        loginManager = new LoginManager(this, new LoginResultListener() {
            @Override
            public void onLoginResult(boolean pResult, String msg, LoginUserInfo pUserInfo) {
                // A failed login or a missing user is ignored; success shows the nickname, reveals
                // the switch and sets the bound flag, after which a tap on blogTypeLayout no
                // longer starts a login.
                if (!pResult || pUserInfo == null) {
                    return;
                }
                blogAccountView.setText(pUserInfo.nickName);
                sinaSwitch.setVisibility(View.VISIBLE);
                prefer.setBindBlog(true);
            }
        });
    }

    /**
     * A disabled switch is dimmed to 30% opacity rather than hidden.
     */
    private void setSinaSwitchEnabled(boolean enabled) {
        sinaSwitch.setEnabled(enabled);
        if (enabled) {
            sinaSwitch.setAlpha(1F);
        } else {
            sinaSwitch.setAlpha(0.3F);
        }
    }

    /**
     * Wires up the click and switch listeners.
     */
    protected void initEvent() {
        /*
        自动分享总开关
         */
        autoShareSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Saves the flag, reschedules sharing and enables or dims the Sina switch to
                // match.
                prefer.setAutoShare(isChecked);
                AutoShareService.reschedule();
                setSinaSwitchEnabled(isChecked);

            }
        });
        autoShareLayout.setOnClickListener(this);
        personalSetLayout.setOnClickListener(this);
        shareCityLayout.setOnClickListener(this);
        blogTypeLayout.setOnClickListener(this);
        sinaSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                prefer.setAutoShareBlogType(isChecked);
                // The account's availability is updated by nickname and the first ChannelType
                // constant, using the value just saved to prefer.
                shareDataManager.updateAvailable(sinaShareData.getNickName(), ShareWeiboUtil.ChannelType.values()[0].toString(), prefer.isAutoShareBlogType());
                // Only turning the account on reschedules; turning it off saves the flag and
                // availability without rescheduling.
                if (isChecked) {
                    AutoShareService.reschedule();
                }
            }
        });

    }

    /*
     * 初始化数据
     */
    protected void initData() {
        List<AreaInfo> list = AreaManager.getAllAreas(getApplicationContext());
        // The dialog is shown, but the method keeps going; with a null list cityNames and cityIds
        // stay null.
        if (list == null || list.size() == 0) {
            showAddCityDialog();
        }

        forecastDays = prefer.getShareForecastDay();
        cityId = prefer.getAutoShareCity();
        boolean find = false;
        if (list != null) {
            cityNames = new String[list.size()];
            cityIds = new String[list.size()];
            // Fills the parallel name and id arrays and notes whether the saved share city is
            // among the followed areas.
            for (int i = 0; i < list.size(); i++) {
                cityNames[i] = list.get(i).cityName;
                int listCid = list.get(i).cityId;
                if (listCid == cityId) {
                    find = true;
                }
                cityIds[i] = String.valueOf(listCid);
            }
        }
        //如果设置的分享城市不在关注城市里面的话，默认选用当前选中的城市
        if (!find) {
            cityId = new ProcessPrefer().getCurrentAreaId();
        }

        weatherInfo = WeatherShareHelper.buildWeatherShareText(cityId, forecastDays);
        // The city label is set only when the area is found; otherwise tvShareCity keeps its
        // layout text.
        AreaInfo info = AreaManager.getArea(AppContext.getContext(), cityId);
        if (info != null) {
            shareCityView.setText(info.cityName);
        }
        weatherInfoView.setText(weatherInfo);

        shareHelper = new WeiboHelper(AppContext.getContext());
    }

    /**
     * 查看分享授权的情况
     */
    private void refreshShareState() {
        List<ShareOptions> options = shareDataManager.getAllAccounts();
        // Every saved account whose content equals the Sina channel string is copied into
        // sinaShareData, so a later match overwrites an earlier one.
        for (ShareOptions option : options) {
            if (option.content.equals(ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString())) {
                WeatherShareHelper.copyShareData(option, sinaShareData);
            }
        }
        updateBlogState();
    }

    private void updateBlogState() {
        // A logged-in account makes the row non-clickable and shows the switch; otherwise the row
        // becomes clickable to start a login and the switch is hidden.
        if (sinaShareData.isLoggedIn()) {
            blogTypeLayout.setClickable(false);
            blogAccountView.setText(sinaShareData.getNickName());
            sinaSwitch.setVisibility(View.VISIBLE);
            sinaSwitch.setChecked(prefer.isAutoShareBlogType());
        } else {
            blogTypeLayout.setClickable(true);
            sinaSwitch.setVisibility(View.GONE);
        }
        // The bound flag is checked on its own, so a non-empty stored username shows the switch
        // and locks the row even when sinaShareData is not logged in.
        if (prefer.isBindBlog()) {
            String username = shareDataManager
                    .getUsername(ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString());
            shareDataManager.close();
            if (!TextUtils.isEmpty(username)) {
                blogAccountView.setText(username);
                sinaSwitch.setVisibility(View.VISIBLE);
                blogTypeLayout.setClickable(false);
                sinaSwitch.setChecked(prefer.isAutoShareBlogType());
            }
        }
    }


    @Override
    public void onClick(View pV) {
        // Views are matched by identity against the stored fields, so only the four registered
        // layouts do anything.
        if (pV == autoShareLayout) {
            showTimePicker();
        } else if (pV == personalSetLayout) {
            // A new fragment is created on each tap and added over the whole content area;
            // setActivity runs before commit, so the fragment has its activity when onCreateView
            // runs.
            shareFragment = new ShareSettingFragment();
            shareFragment.setArguments(getIntent().getExtras());
            shareFragment.setActivity(this);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, shareFragment).setTransition(4099).commit();
        } else if (pV == blogTypeLayout) {
            // A login starts only when no account is bound; once bound, the tap does nothing.
            if (!prefer.isBindBlog()) {
                loginManager.login(LoginManager.LoginType.SINA_LOGIN);
            }
        } else if (pV == shareCityLayout) {
            showCityDialog(shareCityView);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to both the SSO handler and the login manager, each only if it
        // exists.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (loginManager != null) {
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 展示时间选择
     */
    private void showTimePicker() {
        //从xml文件获取对话框视图
        final String[] temp = prefer.getAutoShareTime().split(":");
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.custom_time_picker_dialog, null);
        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(temp[0]));
        timePicker.setCurrentMinute(Integer.parseInt(temp[1]));
        ConfirmDialogBuilder.BasicBuilder builder =
                new CustomDialog.CustomDialogBuilder(this)
                        .setCustomView(dialogView)
                        .setTitle(R.string.auto_share_time_set)
                        .setPositiveText(R.string.ok)
                        .setNegativeText(R.string.cancel)
                        .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                            @Override
                            public void onClick(MJDialog dialog, ETypeAction type) {
                                // Clearing focus applies any value still being typed into the
                                // picker's field before the hour and minute are read.
                                timePicker.clearFocus();
                                int hour = timePicker.getCurrentHour();
                                int minute = timePicker.getCurrentMinute();
                                // Single digits are zero-padded, so 7:05 is stored as "07:05", the
                                // same form showTimePicker splits on ":".
                                String autoShareTime = (hour < 10 ? ("0" + hour) : hour)
                                        + ":"
                                        + (minute < 10 ? ("0" + minute) : minute);
                                autoShareTimeView.setText(autoShareTime);
                                prefer.setAutoShareTime(autoShareTime);
                                AutoShareService.reschedule();
                            }
                        });
        builder.show();

    }

    /**
     * 当没有关注的城市时候，提示后关闭当前界面
     */
    private void showAddCityDialog() {
        // Only the positive button closes the screen; cancel dismisses the dialog and leaves the
        // screen open with no followed cities.
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setTitle(R.string.share_add_city_dialog_title)
                .setContent(R.string.share_city_null)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        finish();
                    }
                }).show();

    }

    /**
     * 展示个人的寄言的dialog
     */
    private void showPersonalRegardsDialog(final TextView regardView, final TextView weatherView) {
        String text = getString(R.string.share_input_personal_regards);
        ConfirmDialogBuilder.BasicBuilder builder = new InputDialog.InputBuilder(this)
                .setInput(text, prefer.getPersonalRegards())
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.ok)
                .setTitle(R.string.share_personal_regards)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        InputDialog dialogStyle = (InputDialog) dialog.getDialogStyle();
                        // The message is saved first, and then the preview is rebuilt and written
                        // to the fragment's view and to the activity's own view.
                        prefer.setPersonalRegards(dialogStyle.getInputText());
                        weatherInfo = WeatherShareHelper.buildWeatherShareText(cityId, forecastDays);
                        regardView.setText(dialogStyle.getInputText());
                        weatherView.setText(weatherInfo);
                        weatherInfoView.setText(weatherInfo);
                    }
                });

        builder.create().show();
    }

    /**
     * 弹出分享预报天数的选择框
     */
    private void showForecastDaysDialog(final TextView forecastView, final TextView weatherView) {
        // Row 0 means 2 forecast days and row 1 means 3 days; the switch below saves those
        // numbers.
        final String[] forecastDays = {getString(R.string.str_forecast_summary_2),
                getString(R.string.str_forecast_summary_3)};
        ConfirmDialogBuilder.BasicBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setItems(forecastDays, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                prefer.setShareForecastDay(2);
                                forecastView.setText(forecastDays[0]);
                                break;
                            case 1:
                                prefer.setShareForecastDay(3);
                                forecastView.setText(forecastDays[1]);
                                break;
                        }
                        // The count is read back from prefer, so a row outside the two cases
                        // leaves the previous value and still refreshes the preview.
                        SettingAutoShareActivity.this.forecastDays = prefer.getShareForecastDay();
                        weatherInfo = WeatherShareHelper.buildWeatherShareText(cityId, SettingAutoShareActivity.this.forecastDays);
                        weatherView.setText(weatherInfo);
                        weatherInfoView.setText(weatherInfo);
                    }
                })
                .setCheckedItem(
                        findForecastDaysIndex(forecastDays)).setTitle(R.string.share_forecast_days);
        builder.show();
    }

    /**
     * Drops the last character of each label and compares the rest with the saved day count; a
     * label such as "3d" becomes "3" and matches 3 at index 1. Returns -1 when the array is empty
     * or nothing matches.
     */
    private int findForecastDaysIndex(String[] forecastDays) {
        int defaultDays = prefer.getShareForecastDay();
        if (forecastDays.length == 0) {
            return -1;
        }
        for (int i = 0; i < forecastDays.length; i++) {
            String strDays = forecastDays[i];
            String strDefaultDays = strDays.substring(0, strDays.length() - 1);
            if (strDefaultDays.equals(String.valueOf(defaultDays))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 显示城市选择框，并刷新当前城市
     *
     * @param pCitySetting 要更改的城市控件
     */
    private void showCityDialog(final TextView pCitySetting) {
        ConfirmDialogBuilder.BasicBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setItems(cityNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both parallel arrays; the chosen id is saved and read back
                        // into cityId before the preview is rebuilt.
                        pCitySetting.setText(cityNames[which]);
                        prefer.setAutoShareCity(Integer.valueOf(cityIds[which]));
                        cityId = prefer.getAutoShareCity();
                        weatherInfo = WeatherShareHelper.buildWeatherShareText(cityId, forecastDays);
                        weatherInfoView.setText(weatherInfo);
                    }
                })
                .setCheckedItem(getShareCityPreferenceIndex()).setTitle(R.string.share_city);
        builder.show();
    }

    /**
     * Compares against the saved share city, not the cityId field, so when initData fell back to
     * the current area that area is not what gets checked. Returns -1 when there are no cities.
     */
    public int getShareCityPreferenceIndex() {
        if (cityIds == null || cityIds.length == 0) {
            return -1;
        }
        int shareCityId = prefer.getAutoShareCity();
        for (int i = 0; i < cityIds.length; i++) {
            int cityId = Integer.parseInt(cityIds[i]);
            if (cityId == shareCityId) {
                return i;
            }
        }
        return defaultCityIndex;
    }

    private enum State {
        AUTO_SHARE,
        SHARE_SETTING,

    }

    /**
     * Second page for the personal message and forecast length. It reads the activity's fields
     * directly and hands its TextViews to the activity's dialogs, which write the new values back
     * into them.
     */
    public static class ShareSettingFragment extends Fragment implements View.OnClickListener {
        private RelativeLayout personalRegardsLayout;
        private RelativeLayout forecastDaysLayout;
        public TextView weatherInfoView;

        private TextView personalRegardView;
        private TextView forecastDaysView;
        private SettingAutoShareActivity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_personal_sharesetting, container, false);
            // The activity comes from setActivity, or from getActivity when the fragment was
            // created without it, for example after being restored.
            if (activity == null) {
                activity = (SettingAutoShareActivity) getActivity();
            }
            bindViews(view);
            bindListeners();
            return view;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no activity is attached.
            if (activity != null) {
                if (v == personalRegardsLayout) {
                    activity.showPersonalRegardsDialog(personalRegardView, weatherInfoView);
                } else if (v == forecastDaysLayout) {
                    activity.showForecastDaysDialog(forecastDaysView, weatherInfoView);
                }
            }
        }

        /**
         * 绑定view
         */
        private void bindViews(View view) {
            personalRegardsLayout = (RelativeLayout) view.findViewById(R.id.rlPersonalRegards);
            forecastDaysLayout = (RelativeLayout) view.findViewById(R.id.rlForecastDays);

            weatherInfoView = (TextView) view.findViewById(R.id.tvWeatherInfo);
            personalRegardView = (TextView) view.findViewById(R.id.tvPersonalRegard);
            forecastDaysView = (TextView) view.findViewById(R.id.tvForecastDays);
            if (activity != null) {
                weatherInfoView.setText(activity.weatherInfo);
                personalRegardView.setText(activity.prefer.getPersonalRegards());
                // Shows the count followed by the day string, for example 3 and the localized word
                // for "day".
                forecastDaysView.setText(activity.forecastDays + getString(R.string.day));
            }
        }

        /**
         * 绑定监听器
         */
        private void bindListeners() {
            personalRegardsLayout.setOnClickListener(this);
            forecastDaysLayout.setOnClickListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (activity != null) {
                // Marks the fragment as showing, so the activity's back handling removes it
                // instead of finishing.
                activity.state = State.SHARE_SETTING;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (activity != null) {
                // Restores the main-page state once the fragment is destroyed, so the next back
                // press finishes the activity.
                activity.state = State.AUTO_SHARE;
            }
        }
        public void setActivity(SettingAutoShareActivity pActivity) {
            this.activity = pActivity;
        }
    }

}
