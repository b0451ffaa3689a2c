/*
 * Base account view callbacks: a login-success tip and error alerts, optionally tagged with an
 * OAuth type.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.mvpframe.MVPView;

public interface BaseAccountView extends MVPView {
    void showLoginSuccessTip();

    void onErrorShow(String alertStr);

    void onErrorShow(String alertStr, int oauthType);

}
