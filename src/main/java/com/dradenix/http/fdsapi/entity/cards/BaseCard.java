package com.dradenix.http.fdsapi.entity.cards;

/**
 * A card of the weather page's card list; card_type tells which view shows it, update asks the
 * view to rebind it.
 */
public class BaseCard {
    public int card_type;
    public boolean update;
}
