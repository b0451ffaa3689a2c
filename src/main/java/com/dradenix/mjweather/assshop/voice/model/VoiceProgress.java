/*
 * Read-only holder of one int progress; nothing here assigns it.
 */
package com.dradenix.mjweather.assshop.voice.model;

public class VoiceProgress {
  private int progress;

  public int getProgress() {
    return progress;
  }
}
