/*
 * Card entry holding the ads to show and the position they belong to; isFirst starts as true on
 * every new instance.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

public class IndexWeatherAdCard extends BaseCard {
    public List<AdCommon> adCommons;
    public AdCommonInterface.AdPosition adPosition;
    public boolean isFirst = true;
}
