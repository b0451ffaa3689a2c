/*
 * Two-state preference shown as a title, a summary and a custom SwitchButton in its own layout.
 * The constructor reads the standard summaryOn, summaryOff and disableDependentsState attributes
 * plus two custom flags. On each bind, the switch is set from isChecked, and its listener passes
 * toggles through callChangeListener before calling setChecked. persistBoolean stores through the
 * superclass and, when needSaveProcess is set, also writes the value to SettingNotificationPrefer
 * under a key derived from the preference key.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.dradenix.widget.R;

/**
 * 类描述:带SwitchButton按钮
 */
public class MJPreferenceWithSwitchButton extends MJTwoStatePreference {

    /**
     * Reassigned on every bind to the switch of the row currently shown.
     */
    private SwitchButton switchButton;
    private boolean lastItemInGroup;
    /**
     * 该开关是否需要自动保存 preference 操作
     */
    private boolean needSaveProcess;

    public MJPreferenceWithSwitchButton(Context context) {
        this(context, null);
    }

    public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values are read by position in this array: 0 is summaryOn, 1 is summaryOff, 2 is
        // disableDependentsState. A style passed as defStyle can supply them.
        TypedArray stateArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState}, defStyle, 0);
        setSummaryOn(stateArray.getString(0));
        setSummaryOff(stateArray.getString(1));
        setDisableDependentsState(stateArray.getBoolean(2, false));
        stateArray.recycle();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithSwitchButton);
        for (int i = typedArray.getIndexCount() - 1; i >= 0; --i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.MJPreferenceWithSwitchButton_isLastItemInThisGroupWithSwitchButton) {
                // When true, the bottom divider's margins are set to zero in onBindView.
                lastItemInGroup = typedArray.getBoolean(index, false);
            }
            if (index == R.styleable.MJPreferenceWithSwitchButton_isNeedSaveProcess) {
                needSaveProcess = typedArray.getBoolean(index, false);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.mj_pref_with_switch_button_layout, parent, false);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView mainPrefValue;

        mainPrefValue = (TextView) view.findViewById(android.R.id.title);
        if (mainPrefValue != null) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                mainPrefValue.setText(title);
                mainPrefValue.setVisibility(View.VISIBLE);
            } else {
                mainPrefValue.setVisibility(View.GONE);
            }
        }

        switchButton = (SwitchButton) view.findViewById(android.R.id.checkbox);
        switchButton.setFocusable(true);
        // Brings the switch in line with the stored state on every bind, so a reused row does not
        // keep the previous row's position.
        switchButton.setChecked(isChecked());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // The state is set only if the change listener accepts the new value.
                if (callChangeListener(isChecked)) {
                    setChecked(isChecked);
                }
            }
        });

        // The divider's parent must be a LinearLayout for the cast below to succeed.
        View viewBottomLine = view.findViewById(R.id.view_bottom_line);
        if (lastItemInGroup) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewBottomLine.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            viewBottomLine.setLayoutParams(layoutParams);
        }


        mainPrefValue = (TextView) view.findViewById(android.R.id.summary);
        if (mainPrefValue != null) {
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                mainPrefValue.setText(summary);
                mainPrefValue.setVisibility(View.VISIBLE);
            } else {
                mainPrefValue.setVisibility(View.GONE);
            }
        }

        syncSummaryView(view);
    }

    @Override
    protected boolean persistBoolean(boolean value) {
        // The superclass result is ignored; the value returned reports only whether the extra
        // settings store was written.
        super.persistBoolean(value);

        boolean hasProcess = false;


        //保存到设置SP库中
        if (shouldPersist() && needSaveProcess) {
            // The key is upper-cased with Locale.US so locale-specific case rules cannot change
            // it, and it must equal an enum constant name; for example, a key abc_def maps to
            // ABC_DEF. valueOf throws IllegalArgumentException when no constant matches.
            SettingNotificationPrefer.KeyConstant keyConstant = SettingNotificationPrefer.KeyConstant.valueOf(getKey().toUpperCase(Locale.US));
            SettingNotificationPrefer.getInstance().setNotification(keyConstant, value);
            hasProcess = true;
        }

        // Returns false whenever persistence is off or needSaveProcess is unset, even if the
        // superclass did store the value.
        return hasProcess;
    }
}
