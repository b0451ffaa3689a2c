package com.dradenix.http.fdsapi.entity.cards;

/**
 * A card of the weather page's card list; card_type tells which view shows it, update asks the
 * view to rebind it (a fresh card is bound once when it is shown).
 */
public class BaseCard {
    public int card_type;
    public boolean update = true;
}
