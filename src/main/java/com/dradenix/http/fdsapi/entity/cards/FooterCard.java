package com.dradenix.http.fdsapi.entity.cards;

/**
 * The last card of the list: its load-more text and state (type).
 */
public class FooterCard extends BaseCard {
    public int type;
    public String footerText;
}
