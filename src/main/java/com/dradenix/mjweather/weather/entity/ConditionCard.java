/*
 * Card entry that wraps the current weather Condition for the condition card.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.Condition;

public class ConditionCard extends BaseCard {
    public Condition condition;
}
