package com.dradenix.http.skinstore.data;

/**
 * A skin order as the buy dialog reads it from the server's JSON: reply code and prompt, order
 * number and state, whether it is paid, the price, the balance and whether a mobile is bound.
 */
public class SkinOrderInfo {
    public int reqCode;
    public String rcp;
    public String exorderno;
    public int state;
    public int isPay;
    public int isBindMobile;
    public int payMoney;
    public int banlance;
}
