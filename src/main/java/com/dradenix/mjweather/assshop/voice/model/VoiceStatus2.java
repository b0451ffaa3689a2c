/*
 * Read-only pair of an int count and a cached flag, unassigned here.
 */
package com.dradenix.mjweather.assshop.voice.model;

public class VoiceStatus2 {
  private int count;
  private boolean cached;

  public int getCount() {
    return count;
  }

  public boolean isCached() {
    return cached;
  }
}
