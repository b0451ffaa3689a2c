/*
 * Account view that receives the server result of a validation-code request.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.domain.entity.BaseResultEntity;

public interface ValidateCodeView extends BaseAccountView {

    void getValidateCodeSuccess(BaseResultEntity entity);
}
