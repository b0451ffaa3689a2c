/*
 * Event posted on the EventBus, holding a target sns id and an action-type code.
 */
package com.dradenix.mjliewview.friend;

public class ActionEvent {
    public ActionEvent(String otherSnsId, int actionType) {
        this.snsId = otherSnsId;
        this.type = actionType;
    }

    public String snsId;//操作对象的sns id
    public int type;//操作类型
}
