/*
 * Reuses the mobile-entry screen to bind a phone. It hides the find-by-email link, shows a bind
 * prompt and submits the number for an SMS code; once the code request succeeds, it opens the
 * code-entry screen in bind-phone mode.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.SmsCodePresenter;

public class BindMobileActivity extends BaseMobileInputActivity {

    @Override
    protected void initData() {
        titleBar.setTitleText(R.string.setting_account_bind_phone);
        findByEmailView.setVisibility(View.GONE);
        pointView.setText(R.string.please_bind_mobile);
        pointView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void submitInput(String mobile) {
        String codeType = ((SmsCodePresenter) getPresenter()).getSessionId();
        ((SmsCodePresenter) getPresenter()).validateSmsCode(mobile, codeType, 1, 1);
    }

    @Override
    public void getValidateCodeSuccess(BaseResultEntity entity) {
        // getInputMobile supplies the number typed here, and PENDING_TYPE_FOR_BIND_PHONE makes
        // InputSnsCodeActivity call bindMobile once the code is entered.
        NavigationManager.openInputSnsCode(BindMobileActivity.this, getInputMobile(), InputSnsCodeActivity.PENDING_TYPE_FOR_BIND_PHONE);
    }
}
