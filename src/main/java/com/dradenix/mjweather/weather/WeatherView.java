package com.dradenix.mjweather.weather;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mvpframe.MVPView;

import java.util.List;

/**
 * What WeatherPagePresenter asks of the page of one city (WeatherPageFragment).
 */
public interface WeatherView extends MVPView {

    /** Shows the cards built from the city's weather. */
    void setCards(List<BaseCard> cards);

    /** Puts a newly loaded ad card in place of the old one. */
    void addCard(BaseCard card);

    /** Asks for the location permission, or explains how to grant it. */
    void handleLocationPermission();

    /** Tells that the location can't be had without the permission. */
    void showNoLocationPermissionDialog();

    /** True while the page shows weather, so a refresh needs no loading view. */
    boolean hasWeatherData();

    /** Ends a refresh: the loading view goes, the content shows. */
    void showContent();
}
