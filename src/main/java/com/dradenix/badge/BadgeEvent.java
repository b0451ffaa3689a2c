package com.dradenix.badge;

/**
 * 功能：改变红点显示方式的事件
 */

public class BadgeEvent {

    /**
     * Each constant's name is the SharedPreferences key for its stored count. Its ordinal is the
     * bit index in the disabled-badge BitSet. Renaming a constant loses its saved count, and
     * inserting or reordering constants changes which badges read as disabled, so add new
     * constants at the end.
     */
    public enum TYPE {
        MESSAGE_NUM_ENVELOPE,				//信封总数
        MESSAGE_NEW_AVATAR,					//新头像
        MESSAGE_NEW_APPS,					//新应用
        MESSAGE_NUM_MALL,					//商城总信息
        MESSAGE_NEW_VERSION,				//新版本
        MESSAGE_NUM_NEW_FANS,				//新粉丝
        MESSAGE_FRIEND_NEW_DYNAMIC,			//动态
        MESSAGE_NUM_MO_NEW_MESSAGE,			//新MO信息
        MESSAGE_NUM_LIVEVIEW_COMMENT,		//评论实况信息
        MESSAGE_NUM_LIVEVIEW_NEW_LIKE,		//新实况赞
        MESSAGE_NUM_AQI_COMMENT,			//空气质量评论信息
        MESSAGE_NUM_AIRNUT_TOTAL,			//空气果信息
        MESSAGE_NUM_AIRNUT_APPLY,			//空气果申请的信息
        MESSAGE_FORCAST_NEW_ALARM,			//新预报警信息
        MESSAGE_AIRNUT_NEW_ALARM,			//新空气果警信息
        MESSAGE_TITLE_NEW_ALARM,			//标题警信息
        MESSAGE_NUM_MY,						//“我的”信息
        /**
         * A view receiving this type re-reads the count of its own bound type, whatever that type
         * is.
         */
        MESSAGE_UPDATE_ALL,					//BUS总线发来的数据
        MESSAGE_NUM_FORUM,					//论坛
        MESSAGE_NUM_FORUM_INSIDE,			//论坛内部
        MESSAGE_FEED_BACK,					//反馈
        MESSAGE_SETTING,					//设置
        MESSAGE_NEW_GAME,					//新游戏
        MESSAGE_NUM_TAOBAO,					//有新奖励，
        MESSAGE_NUM_AD,						//megaView 新广告信息
        MESSAGE_NUM_AD_TWO,					//mapView
        MESSAGE_NUM_GAME,					//游戏item
        MESSAGE_NUM_FEED,                   //朋友圈
        MESSAGE_LIFE_ONE,					//魔力魔屋HTTP无网路回调
        MESSAGE_LIFE_TWO,					//魔力魔屋HTTP失败回调
        MESSAGE_LIFE_THREE,					//魔力魔屋首页显示 0:不显示 1:显示设置页的红点 2：显示主页的‘更多’红点 3：全部显示
        MESSAGE_LIFE_FOUR,					//魔力魔屋列表是否有 tag= MROP 的CODE==1 的坑位
        MESSAGE_LIFE_FIVE,					//魔力魔屋列表是否有 tag= MROP 的CODE==3的坑位
        MESSAGE_LIFE_SIX,					//魔力魔屋列表是否有 CODE==1的坑位
        MESSAGE_LIFE_SEVEN,					//魔力魔屋列表是否有 CODE==3的坑位
        MESSAGE_LIFE_EIGHT,					//魔力魔屋 主页 -更多 是否有 code==3的坑位
        MESSAGE_LIFE_NINE,					//魔力魔屋 设置页 小云播报 开关是否有新功能介绍
        MESSAGE_LIFE_TEN,					//魔力魔屋 设置页 智能推荐 开关是否有新功能介绍
        MESSAGE_HOMEPAGE_GAME_ENTRY,
        MESSAGE_CLOSE_SUBJECT_DETAIL,
        MESSAGE_HOMEPAGE_FEED_ENTRY,
        MESSAGE_PICCOMMENT_COUNT,              // 图界 消息提现 评论信息
        MESSAGE_PICPRAISE_COUNT,              // 图界 消息提现 赞
        MESSAGE_XIAOMO_COUNT,                //小莫评论、
        MESSAGE_MINE,  //我的 tab
        MESSAGE_SHOP_PRODUCT_COUNT,  //我的 tab 默认头部选项
        MESSAGE_AIRNUT_COUNT; //我的 tab 默认关联tab


    }
    /**
     * Only the type travels with the event; receivers read the count from preferences.
     */
    private TYPE type;

    public BadgeEvent(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }
}
