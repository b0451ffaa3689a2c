/*
 * Lets the user pick temperature, wind-speed and pressure units, or make units follow the
 * language. Preferences are read first, the views are then set to match, and the listeners are
 * bound last. Because of that order, the initial checks neither write preferences nor broadcast.
 * While following language, the picker is hidden and the language's default units are shown.
 * Otherwise each radio group writes its unit as soon as the choice differs from the stored one and
 * refreshes widgets. On back press, if anything changed, every area's weather cache is marked for
 * a forced update.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UNIT_PRESSURE;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.provider.WeatherCache;

public class SettingCommonUnitsActivity extends MJActivity {

    /**
     * Static, so it is shared by every instance and read only by canClick.
     */
    private static long lastClickTime;
    /**
     * The button arrays are indexed by enum ordinal, so button i must belong to the enum value
     * with ordinal i.
     */
    private RadioButton[] tempButtons;// 温度集合
    private RadioButton[] windButtons;// 风速集合
    private RadioButton[] pressureButtons;// 压强集合
    /**
     * The unit fields hold the currently selected units; restoreUnitChecks reloads them from the
     * stored preferences.
     */
    private UNIT_PRESSURE pressureUnit;// 压强

    private LinearLayout flowSystemLayout;
    private TextView tempFlowText;
    private TextView speedFlowText;
    private TextView pressureFlowText;

    private RadioGroup tempGroup;
    private RadioGroup windGroup;
    private RadioGroup pressureGroup;

    private MJTitleBar titleBar;

    private UNIT_TEMP tempUnit;// 温度
    private UNIT_SPEED speedUnit;// 风速
    private ELanguage language;// 语言
    private boolean flowSystemEnabled;// 单位跟随语言

    private SwitchButton unitSwitch;// 单位

    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initData();
        initViews();
        bindListeners();
    }

    /**
     * Decides whether onBackPressed forces weather caches to refresh.
     */
    private boolean changed = false;

    private void initData() {
        tempButtons = new RadioButton[UNIT_TEMP.values().length];
        windButtons = new RadioButton[UNIT_SPEED.values().length];
        pressureButtons = new RadioButton[UNIT_PRESSURE.values().length];

        // Snapshot taken at creation; the language does not change while this screen is open.
        language = UnitPreferences.getInstance().getLanguage();
        flowSystemEnabled = UnitPreferences.getInstance().isUnitByLanguage();

        tempUnit = UnitPreferences.getInstance().getTempUnit();
        speedUnit = UnitPreferences.getInstance().getSpeedUnit();
        pressureUnit = UnitPreferences.getInstance().getPressureUnit();

    }

    private void initWindow() {
        setContentView(R.layout.layout_unit);
    }

    private void initViews() {
        titleBar = (MJTitleBar) findViewById(R.id.title_unit);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        unitSwitch = (SwitchButton) findViewById(R.id.unit_switch_off);
        // Set before bindListeners runs, so it does not trigger setFlag.
        unitSwitch.setChecked(UnitPreferences.getInstance().isUnitByLanguage());

        // 关联相关布局
        tempGroup = (RadioGroup) findViewById(R.id.unit_rg_temp);
        windGroup = (RadioGroup) findViewById(R.id.unit_rg_wind);
        pressureGroup = (RadioGroup) findViewById(R.id.unit_rg_pressure);

        // The order here must match each enum's ordinal order, because restoreUnitChecks indexes
        // these arrays by ordinal.
        tempButtons[0] = (RadioButton) findViewById(R.id.unit_rg_temp_centigrade);
        tempButtons[1] = (RadioButton) findViewById(R.id.unit_rg_temp_f);

        windButtons[0] = (RadioButton) findViewById(R.id.unit_rg_wind_beau);
        windButtons[1] = (RadioButton) findViewById(R.id.unit_rg_wind_km);
        windButtons[2] = (RadioButton) findViewById(R.id.unit_rg_wind_mile);
        windButtons[3] = (RadioButton) findViewById(R.id.unit_rg_wind_meter);
        windButtons[4] = (RadioButton) findViewById(R.id.unit_rg_wind_kt);
        windButtons[5] = (RadioButton) findViewById(R.id.unit_rg_wind_hk);


        pressureButtons[0] = (RadioButton) findViewById(R.id.unit_rg_pressure_hPa);
        pressureButtons[1] = (RadioButton) findViewById(R.id.unit_rg_pressure_mmHg);
        pressureButtons[2] = (RadioButton) findViewById(R.id.unit_rg_pressure_inHg);
        pressureButtons[3] = (RadioButton) findViewById(R.id.unit_rg_pressure_mbar);

        flowSystemLayout = (LinearLayout) findViewById(R.id.setting_units_flowsystem);
        tempFlowText = (TextView) findViewById(R.id.temp_flowsetting);
        speedFlowText = (TextView) findViewById(R.id.speed_flowsetting);
        pressureFlowText = (TextView) findViewById(R.id.pressure_flowsetting);

        // The last wind button is made visible only when the language is HK.
        if (language == ELanguage.HK) {
            windButtons[5].setVisibility(View.VISIBLE);
        }
        // 单位跟随语言时显示默认单位，否则显示单位选择
        if (flowSystemEnabled) {
            // Set true while following language, so a back press still forces a refresh even if
            // nothing is touched.
            changed = true;
            unitSwitch.setChecked(true);
            contentLayout.setVisibility(View.GONE);
            flowSystemLayout.setVisibility(View.VISIBLE);
            showFlowUnits();
        } else {
            changed = false;
            unitSwitch.setChecked(false);
            contentLayout.setVisibility(View.VISIBLE);
            flowSystemLayout.setVisibility(View.GONE);
            restoreUnitChecks();
        }
    }

    private void showFlowUnits() {
        // Each default is derived from the current language and shown as "name(symbol)", with
        // speed and pressure names resolved through the application context.
        UNIT_PRESSURE flowPressureUnit = UNIT_PRESSURE.getUnitPressureByCurrentLanguage();
        UNIT_SPEED flowSpeedUnit = UNIT_SPEED.getUnitSpeedByCurrentLanguage();
        UNIT_TEMP flowTempUnit = UNIT_TEMP.getUnitTempByCurrentLanguage();

        tempFlowText.setText(flowTempUnit.getName() + "(" + flowTempUnit.getSymbol() + ")");
        speedFlowText.setText(flowSpeedUnit.getName(getApplicationContext()) + "(" + flowSpeedUnit.getSymbol() + ")");
        pressureFlowText.setText(flowPressureUnit.getName(getApplicationContext()) + "(" + flowPressureUnit.getSymbol() + ")");
    }

    private void bindListeners() {
        unitSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Any toggle marks the screen changed and stores the flag immediately, not on
                // exit.
                changed = true;
                flowSystemEnabled = isChecked;
                UnitPreferences.getInstance().setFlag(isChecked);
                if (isChecked) {
                    contentLayout.setVisibility(View.GONE);
                    flowSystemLayout.setVisibility(View.VISIBLE);
                    showFlowUnits();
                } else {
                    // The stored units are re-checked before the picker is shown again, so it
                    // reflects the saved preferences.
                    restoreUnitChecks();
                    contentLayout.setVisibility(View.VISIBLE);
                    flowSystemLayout.setVisibility(View.GONE);
                }
            }
        });

        tempGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The clearCheck in restoreUnitChecks delivers an id of -1, which matches no
                // branch and leaves tempUnit as it was.
                if (checkedId == R.id.unit_rg_temp_centigrade) {
                    tempUnit = UNIT_TEMP.CENTIGRADE;
                } else if (checkedId == R.id.unit_rg_temp_f) {
                    tempUnit = UNIT_TEMP.FAHENHEIT;
                }
                // Comparing with the stored unit skips redundant writes and widget broadcasts, for
                // example when restoreUnitChecks re-checks the saved button.
                if (tempUnit != UnitPreferences.getInstance().getTempUnit()) {
                    changed = true;
                    UnitPreferences.getInstance().setTempUnit(tempUnit);
                    AppWidgetUpdater.getInstance().sendUpdateBroadcast(SettingCommonUnitsActivity.this);
                }
            }
        });
        windGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.unit_rg_wind_beau) {
                    speedUnit = UNIT_SPEED.BEAUFORT_SCALE;
                } else if (checkedId == R.id.unit_rg_wind_km) {
                    speedUnit = UNIT_SPEED.KILOMETERS_PER_HOUR;
                } else if (checkedId == R.id.unit_rg_wind_mile) {
                    speedUnit = UNIT_SPEED.MILES_PER_HOUR;
                } else if (checkedId == R.id.unit_rg_wind_meter) {
                    speedUnit = UNIT_SPEED.METERS_PER_SECOND;
                } else if (checkedId == R.id.unit_rg_wind_kt) {
                    speedUnit = UNIT_SPEED.KNOT;
                } else if (checkedId == R.id.unit_rg_wind_hk) {
                    speedUnit = UNIT_SPEED.DESCRIP_HK;
                }
                // Same rule as temperature: the unit is stored and widgets are refreshed only when
                // it differs from the saved speed unit.
                if (speedUnit != UnitPreferences.getInstance().getSpeedUnit()) {
                    changed = true;
                    UnitPreferences.getInstance().setSpeedUnit(speedUnit);
                    AppWidgetUpdater.getInstance().sendUpdateBroadcast(SettingCommonUnitsActivity.this);
                }
            }
        });
        pressureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.unit_rg_pressure_hPa) {
                    pressureUnit = UNIT_PRESSURE.HECTOPASCAL;
                } else if (checkedId == R.id.unit_rg_pressure_mmHg) {
                    pressureUnit = UNIT_PRESSURE.MILLIMETERS_OF_MERCURY;
                } else if (checkedId == R.id.unit_rg_pressure_inHg) {
                    pressureUnit = UNIT_PRESSURE.INCHES_OF_MERCURY;
                } else if (checkedId == R.id.unit_rg_pressure_mbar) {
                    pressureUnit = UNIT_PRESSURE.MILLIBAR;
                }
                // Same rule for pressure: the unit is stored and widgets are refreshed only on a
                // real difference.
                if (pressureUnit != UnitPreferences.getInstance().getPressureUnit()) {
                    changed = true;
                    UnitPreferences.getInstance().setPressureUnit(pressureUnit);
                    AppWidgetUpdater.getInstance().sendUpdateBroadcast(SettingCommonUnitsActivity.this);
                }
            }
        });
    }


    /**
     * Returns true at most once per 500 ms across all instances. Example: lastClickTime 1000, a
     * call at 1400 returns false; a call at 1600 returns true and moves lastClickTime to 1600.
     */
    public static boolean canClick() {
        boolean canClick = false;
        // Math.abs also lets a click through if the clock has moved backwards by more than 500 ms.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            canClick = true;
        }

        return canClick;
    }

    @Override
    public void onBackPressed() {
        // Each area's cityId is marked for a forced update so weather is fetched again.
        if (changed) {
            for (AreaInfo area : AreaManager.getAllAreas(MJApplication.sContext)) {
                WeatherCache.getInstance().markForceUpdate(area.cityId);
            }
        }
        super.onBackPressed();
    }

    private void restoreUnitChecks() {
        // Reloaded from preferences first, so when the listeners fire during re-checking they find
        // no difference and write nothing.
        tempUnit = UnitPreferences.getInstance().getTempUnit();
        speedUnit = UnitPreferences.getInstance().getSpeedUnit();
        pressureUnit = UnitPreferences.getInstance().getPressureUnit();

        // Each group is cleared before its saved button is checked, so only that one button is
        // left selected.
        tempGroup.clearCheck();
        tempButtons[tempUnit.ordinal()].setChecked(true);
        windGroup.clearCheck();
        windButtons[speedUnit.ordinal()].setChecked(true);
        pressureGroup.clearCheck();
        pressureButtons[pressureUnit.ordinal()].setChecked(true);
    }

}
