/*
 * Avatar types with the numeric ids used in avatar data; the download task compares
 * AVATAR_TYPE_OFFIC.id with AvatarInfo.type to choose extraction or copying.
 */
package com.dradenix.mjweather.assshop.data.enumdata;

/**
 * 头像类型
 */
public enum AVATAR_DATA_TYPE {
    //普通官方头像
    AVATAR_TYPE_OFFIC(0),
    //广告头像
    AVATAR_TYPE_AD(1);

    public int id;

    AVATAR_DATA_TYPE(int id) {
        this.id = id;
    }

    /**
     * @param id 类型 id
     * @return 对应的头像类型, 未知 id 返回官方头像类型
     */
    public AVATAR_DATA_TYPE getTypeById(int id) {
        AVATAR_DATA_TYPE dataType;
        switch (id) {
            case 0:
                dataType = AVATAR_TYPE_OFFIC;
                break;
            case 1:
                dataType = AVATAR_TYPE_AD;
                break;
            default:
                dataType = AVATAR_TYPE_OFFIC;
                break;
        }
        return dataType;
    }

}
