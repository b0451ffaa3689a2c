/*
 * Extends the personal-info page with a "skip" title action and a "finish" footer button. Both end
 * the flow the same way: they post the presenter's account info as a named login-success event and
 * close the activity. The finish button starts disabled and is enabled by the value listener after
 * the first preference change.
 */
package com.dradenix.mjweather.setting.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.presenter.AccountPresenter;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.Logger;

public class AddPersonInfoFragment extends PersonInfoFragment {

    private static final String TAG = AddPersonInfoFragment.class.getSimpleName();
    /**
     * Created in addFooterButton; the value listener set in initTitleAndActions dereferences it,
     * so the footer must exist before any value changes.
     */
    private TextView finishButton;

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_add_person_info);
    }


    @Override
    protected void initTitleAndActions() {
        super.initTitleAndActions();
        getTitleBar().addAction(new MJTitleBar.Action() {
            @Override
            public String getText() {
                return getString(R.string.action_skip);
            }

            @Override
            public int getIconRes() {
                // Zero means no icon, so the action shows only its text.
                return 0;
            }

            @Override
            public void onActionClick(View v) {
                showBirthdayDialog();
            }
        });
        setListener(new ValueListener() {
            @Override
            public void onValueChanged(MJPreferenceWithValue preference, String key) {
                // Once enabled the button is never disabled again by this class.
                finishButton.setEnabled(true);
                Logger.info(TAG, "tvAction setEnabled true");
            }
        });
    }


    @Override
    protected void addFooterButton(ListView v) {
        super.addFooterButton(v);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.module_bottom_action, null);
        finishButton = (TextView) footer.findViewById(R.id.tv_action);
        finishButton.setText(R.string.finish);
        finishButton.setEnabled(false);
        Logger.info(TAG, "tvAction setEnabled false");
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayDialog();
            }

        });
        // The footer sits below the last preference row of the list.
        v.addFooterView(footer);
    }

    private void showBirthdayDialog() {
        // Whatever account info the presenter holds is sent under "eventLoginSuccess" as a
        // StateEvent. Then the hosting activity is closed.
        UserInfo answer = ((AccountPresenter) getPresenter()).getAccountInfo();
        BusManager.getInstance().postNamed("eventLoginSuccess", new BusEvents.StateEvent(answer));
        getActivity().finish();
    }

}
