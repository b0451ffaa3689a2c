/*
 * Card entry that carries only the id of the city it belongs to.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;

public class AvatarAssistCard extends BaseCard {
    public int cityId;
}
