/*
 * Marker interface that adds nothing to the base account view callbacks.
 */
package com.dradenix.mjweather.me.account.view;

public interface EmptyAccountView extends BaseAccountView {

}
