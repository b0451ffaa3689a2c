/*
 * Phone-binding view built on login results, covering mobile validation, code request success,
 * binding success and local save failure.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.domain.entity.BaseResultEntity;

/**
 * 绑定手机作用域
 */
public interface BindPhoneView extends LoginResultView {

    void validateMobileFail();

    void validateMobileSuccess();

    void bindPhoneSuccess(final String phoneNum);

    void saveUserMobileInfoToLocalDBFail();

    void getValidateCodeSuccess(BaseResultEntity entity);
}
