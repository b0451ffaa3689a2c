package com.dradenix.http.mqn.entity;

/**
 * A user mentioned as " @nick " in a topic or comment text.
 */
public class SidItem {
    public String nick;
    public String snsId;
}
