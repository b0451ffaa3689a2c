/*
 * Card entry that wraps an IndexList for the index card.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.IndexList;

public class IndexCard extends BaseCard {
    public IndexList indexList;
}
