package com.garvenia.searchweather;

public enum SearchType {
  /**
   * flag values run 0 to 4 and equal each constant's ordinal.
   */
  WEATHER(0), HOT_SPOT(1), LIVE_VIEW(2), FEED(3), BAIDU_RESULT(4);
  /**
   * 类型标志
   */
  public int flag;

  SearchType(int flag) {
    this.flag = flag;
  }
}
