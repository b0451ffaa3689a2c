/*
 * Mobile validation view that either shows a number is already bound or receives the
 * validation-code request result.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.domain.entity.BaseResultEntity;

public interface MobileValidateView extends BaseAccountView {

    void showMobileHasBeenBindPoint();

    void getValidateCodeSuccess(BaseResultEntity entity);

}
