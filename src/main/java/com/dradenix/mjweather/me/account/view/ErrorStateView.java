/*
 * Base account view that can also be asked to clear its error display.
 */
package com.dradenix.mjweather.me.account.view;

public interface ErrorStateView extends BaseAccountView {

    void clearErrorView();

}
