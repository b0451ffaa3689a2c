/*
 * Read-only holder of one int duration; nothing here assigns it.
 */
package com.dradenix.mjweather.assshop.voice.model;

public class VoiceDuration {
  private int duration;

  public int getDuration() {
    return duration;
  }
}
