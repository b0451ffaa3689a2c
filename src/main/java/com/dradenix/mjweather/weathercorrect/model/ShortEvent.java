/*
 * Serializable payload for ShortTimeEventDialogActivity, passed as an intent extra. It carries the
 * picture, link, text and timing. toString leaves out the link type, link subtype and caller.
 */
package com.dradenix.mjweather.weathercorrect.model;

import java.io.Serializable;

public class ShortEvent implements Serializable {
  public String img;
  public String url;
  public String content;

  /**
   * When this is below 50000 and caller is positive, the dialog stores it as an event id.
   */
  public long timeStart;
  public long timeEnd;

  public int linkType;
  public int linkSubType;
  public int caller;

  @Override
  public String toString() {
    return "ShortEvent{"
        + "img='"
        + img
        + '\''
        + ", url='"
        + url
        + '\''
        + ", content='"
        + content
        + '\''
        + ", timeStart="
        + timeStart
        + ", timeEnd="
        + timeEnd
        + '}';
  }
}
