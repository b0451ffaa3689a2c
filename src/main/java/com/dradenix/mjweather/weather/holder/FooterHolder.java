/*
 * Holder for the footer card; its constructor makes the footer view span the full width and wrap
 * its content height.
 */
package com.dradenix.mjweather.weather.holder;

import android.widget.AbsListView;

import com.dradenix.http.fdsapi.entity.cards.FooterCard;
import com.dradenix.mjweather.weather.control.FooterCardControl;

public class FooterHolder extends CardHolder<FooterCard, FooterCardControl> {

    public FooterHolder(FooterCardControl control) {
        super(control);
        // These AbsListView params replace whatever layout params the control's view had before.
        itemView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }
}
