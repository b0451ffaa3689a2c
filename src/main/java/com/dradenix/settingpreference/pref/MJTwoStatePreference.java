/*
 * Holds a boolean state that flows from onSetInitialValue, or from a click through the change
 * listener, into setChecked. setChecked persists the state and notifies the dependents and the UI.
 * Subclasses call syncSummaryView on their bound view to show the summary that matches the state.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Copy of the framework's TwoStatePreference (a preference with a checked and an unchecked state,
 * persisted as a boolean), made so that subclasses can call syncSummaryView, which is
 * package-private there.
 */
public abstract class MJTwoStatePreference extends Preference {

    private CharSequence summaryOn;
    private CharSequence summaryOff;
    private boolean checked;
    /**
     * False until the first setChecked call, so that call persists even when the value equals the
     * initial false.
     */
    private boolean checkedSet;
    private boolean disableDependentsState;

    public MJTwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
        super.onClick();
        final boolean newValue = !isChecked();
        // The change listener can veto the toggle, and the state then stays as it is.
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    /**
     * Sets the checked state and saves it. The first call always persists.
     */
    public void setChecked(boolean checked) {
        final boolean changed = this.checked != checked;
        if (changed || !checkedSet) {
            this.checked = checked;
            checkedSet = true;
            persistBoolean(checked);
            // Dependents and redraw are notified only on a real change. A first call with an
            // unchanged value just persists.
            if (changed) {
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean shouldDisableDependents() {
        // By default dependents are disabled while this preference is unchecked; with
        // disableDependentsState set, they are disabled while it is checked. The base class's own
        // condition can disable them in either case.
        boolean shouldDisable = disableDependentsState ? checked : !checked;
        return shouldDisable || super.shouldDisableDependents();
    }

    public void setSummaryOn(CharSequence summary) {
        summaryOn = summary;
        // Redraws only when the changed summary is the one currently shown.
        if (isChecked()) {
            notifyChanged();
        }
    }

    public void setSummaryOff(CharSequence summary) {
        summaryOff = summary;
        if (!isChecked()) {
            notifyChanged();
        }
    }

    public void setDisableDependentsState(boolean disableDependentsState) {
        this.disableDependentsState = disableDependentsState;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the stored boolean is used, and the current state (false on a new instance)
        // is the fallback. Otherwise the XML default read by onGetDefaultValue is used.
        setChecked(restoreValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }

    /**
     * Shows summaryOn or summaryOff for the current state in the view's android.R.id.summary, or
     * the plain summary when that one is empty; the view is hidden when all are empty.
     */
    protected void syncSummaryView(View view) {
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            boolean useDefaultSummary = true;
            if (checked && !TextUtils.isEmpty(summaryOn)) {
                summaryView.setText(summaryOn);
                useDefaultSummary = false;
            } else if (!checked && !TextUtils.isEmpty(summaryOff)) {
                summaryView.setText(summaryOff);
                useDefaultSummary = false;
            }
            if (useDefaultSummary) {
                final CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    useDefaultSummary = false;
                }
            }
            // The summary view is hidden when none of the three texts is non-empty.
            int newVisibility = useDefaultSummary ? View.GONE : View.VISIBLE;
            // Setting the visibility only on a change avoids a needless relayout.
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }
        }
    }
}
