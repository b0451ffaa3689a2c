/*
 * Account view that can be told to navigate to the email-binding screen.
 */
package com.dradenix.mjweather.me.account.view;

public interface BindEmailEntryView extends BaseAccountView {
    void gotoBindEmailView();
}
