/*
 * Adapts an Avatar.Word to the WindowInfo interface. The word's entry, description and url become
 * the button text, content and link parameter, and each is null when the word is null. All other
 * values are fixed: id -1, link type 1, link sub type 0, show type 2, and no box, button box, icon
 * or title.
 */
package com.dradenix.mjweather.weather.window;

import com.dradenix.weatherprovider.data.Avatar;

public class WordWindowItem
  implements WindowInfo
{
  private Avatar.Word word;

  public WordWindowItem(Avatar.Word word)
  {
    this.word = word;
  }

  @Override
  public String getBox()
  {
    return null;
  }

  @Override
  public String getBtnBox()
  {
    return null;
  }

  @Override
  public String getBtnContent()
  {
    if (this.word != null)
      return this.word.mEntry;
    return null;
  }

  @Override
  public String getContent()
  {
    if (this.word != null)
      return this.word.mDescription;
    return null;
  }

  @Override
  public long getId()
  {
    return -1L;
  }

  @Override
  public String getIcon()
  {
    return null;
  }

  @Override
  public int getLinkSubType()
  {
    return 0;
  }

  @Override
  public int getLinkType()
  {
    return 1;
  }

  @Override
  public String getLinkParam()
  {
    if (this.word != null)
      return this.word.mUrl;
    return null;
  }

  @Override
  public int getShowType()
  {
    return 2;
  }

  @Override
  public String getTitle()
  {
    return null;
  }
}
