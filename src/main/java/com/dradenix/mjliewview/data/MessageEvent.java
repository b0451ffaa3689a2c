/*
 * Serves only as a namespace for the nested TYPE enum of message kinds; the outer class itself has
 * no fields or methods.
 */
package com.dradenix.mjliewview.data;

public class MessageEvent {
    /**
     * Declaration order fixes each constant's ordinal() and the order of values(), so inserting a
     * constant in the middle shifts the ordinals of all that follow. name() returns the exact
     * identifier, so renaming a constant changes any string stored from it.
     */
    public enum TYPE {
        MESSAGE_NUM_ENVELOPE, // 信封数量
        MESSAGE_NEW_AVATAR, // 新头像
        MESSAGE_NEW_APPS,
        MESSAGE_NUM_MALL, // 商场
        MESSAGE_NEW_VERSION, // 新版本
        MESSAGE_NUM_NEW_FANS, // 新增粉丝
        MESSAGE_FRIEND_NEW_DYNAMIC, // 好友动态
        MESSAGE_NUM_MO_NEW_MESSAGE,
        MESSAGE_NUM_LIVEVIEW_COMMENT, // 新增晒图评论
        MESSAGE_NUM_LIVEVIEW_NEW_LIKE, // 新增晒图赞数目
        MESSAGE_NUM_AQI_COMMENT, // 新增污染评论
        MESSAGE_NUM_AIRNUT_TOTAL,
        MESSAGE_NUM_AIRNUT_APPLY, // 精灵申请数目
        MESSAGE_FORCAST_NEW_ALARM, // 新的预警信息
        MESSAGE_AIRNUT_NEW_ALARM, // 新的精灵提醒
        MESSAGE_TITLE_NEW_ALARM, // 标题历史新的预警信息
        MESSAGE_NUM_MY, // 我的总和
        MESSAGE_UPDATE_ALL, // 更新全部
        MESSAGE_NUM_FORUM, // 论坛总数
        MESSAGE_NUM_FORUM_INSIDE, // 论坛里面通知总数
        MESSAGE_FEED_BACK, // 问题反馈
        MESSAGE_NEW_GAME, // 新游戏
        MESSAGE_NUM_TAOBAO,
        MESSAGE_NUM_AD,
        MESSAGE_NUM_AD_TWO,
        MESSAGE_NUM_GAME,
        MESSAGE_NUM_FEED,
        MESSAGE_LIFE_ONE,
        MESSAGE_LIFE_TWO,
        MESSAGE_LIFE_THREE,
        MESSAGE_LIFE_FOUR,
        MESSAGE_LIFE_FIVE,
        MESSAGE_LIFE_SIX,
        MESSAGE_LIFE_SEVEN,
        MESSAGE_LIFE_EIGHT,
        MESSAGE_LIFE_NINE,
        MESSAGE_LIFE_TEN,
        MESSAGE_HOMEPAGE_GAME_ENTRY,
        MESSAGE_CLOSE_SUBJECT_DETAIL, //关闭专题详情
        MESSAGE_HOMEPAGE_FEED_ENTRY
    }

}
