/*
 * Event carrying an integer code and an optional payload; subscribers such as
 * MyCreditActivity.updateUserCredit act only when the code equals NEED_REFRESH_USER_CREDIT.
 */
package com.dradenix.credit;

/**
 * 事件类型
 */
public class CreditEvent {

  /**
   * 刷行积分码CODE 是否需要刷新积分
   */
  public static final int NEED_REFRESH_USER_CREDIT = 13;

  /**
   * 代码
   */
  private int code;
  /**
   * 负载
   */
  private Object payload;

  public CreditEvent(int code) {
    this(code, null);
  }

  /**
   * 构造
   */
  public CreditEvent(int code, Object payload) {
    super();
    this.code = code;
    this.payload = payload;
  }

  /**
   * 获取代码
   */
  public int getCode() {
    return code;
  }

}
