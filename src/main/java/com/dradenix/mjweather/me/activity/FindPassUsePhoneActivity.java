/*
 * Password recovery by phone, built on the mobile-entry screen. Once an SMS code request succeeds,
 * it opens the code-entry screen in find-password mode. It closes itself when the event bus
 * delivers a cancel command or a reset-success refresh event.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;

import com.dradenix.bus.event.BusEvents.CommandEvent;
import com.dradenix.bus.event.BusEvents.RefreshEvent;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPassUsePhoneActivity extends BaseMobileInputActivity {

    @Override
    protected void initData() {
        titleBar.setTitleText(getString(R.string.title_find_pass));
        findByEmailView.setVisibility(View.GONE);
        findByEmailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first so the shared buttons keep working; this override adds only
        // the email-recovery link.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_find_pass_by_email:
                NavigationManager.openFindPassUseEmail(FindPassUsePhoneActivity.this);
                break;
        }
    }

    @Override
    public void getValidateCodeSuccess(BaseResultEntity entity) {
        // PENDING_TYPE_FOR_FIND_PASS makes the code screen verify the number and then open the
        // reset-password screen with the typed code.
        NavigationManager.openInputSnsCode(FindPassUsePhoneActivity.this, getInputMobile(), InputSnsCodeActivity.PENDING_TYPE_FOR_FIND_PASS);
    }

    /**
     * 取消找回密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCancelFindPass(CommandEvent entity) {
        // The event bus calls both subscribers on the main thread, so finish runs on the UI
        // thread.
        this.finish();
    }


    /**
     * 重置密码成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventResetPassSuccess(RefreshEvent event) {
        this.finish();
    }

}
