/*
 * Holds only the info view reference; InfoView fills its card itself without calling it.
 */
package com.dradenix.mjweather.typhoon.presenter;

import com.dradenix.mjweather.typhoon.view.TyphoonViewMarker;

public class InfoPresenter extends BasePresenter<TyphoonViewMarker> {

    public InfoPresenter(TyphoonViewMarker view) {
        super(view);
    }
}
