/*
 * Login-result view contract that can also be asked to clear its error display.
 */
package com.dradenix.mjweather.me.account.view;

public interface AccountErrorStateView extends LoginResultView {

    void clearErrorView();
}
