/*
 * Base list holder that takes its item view from a card control and forwards each bind to it. bind
 * hands over both the card and its list position, which the control receives through setData and
 * setIndex.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.WeatherCardControl;
import android.support.v7.widget.RecyclerView;

public abstract class CardHolder<E extends BaseCard, VC extends WeatherCardControl> extends RecyclerView.ViewHolder {

    VC control;

    public CardHolder(VC control) {
        // The control's view must already exist when the holder is built, since it becomes the
        // item view.
        super(control.getView());
        this.control = control;
    }

    public void bind(E baseCard, int position) {
        control.setData(baseCard);
        control.setIndex(position);
    }

    public VC getControl() {
        return control;
    }
}
