/*
 * Serializable model of one avatar. It holds the download, image and voice URLs, the id and name,
 * the use count and validity dates, and client-side state such as download status, progress and
 * voice statistics.
 */
package com.dradenix.http.xm.data;

import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;

import java.io.Serializable;

public class AvatarInfo implements Serializable
{

    /**
     * Sets type and id together and leaves every other field unchanged.
     */
    public void setTypeAndId(int type, int id) {
        this.type = type;
        this.id = id;
    }

    // 下载地址
    public String avatarDownUrl;
    // 背景图
    public String bkurl;
    // 卡片图
    public String cardurl;
    public String cardValidTimeDetails;
    // 卡片详情
    public String details;
    // 下载地址
    public String durl;
    // 形象ID
    public int id;
    // 性别
    public int sex;
    // 头像地址
    public String faceurl;
    // 形象名字
    public String avatarName;
    // 更新时间
    public long updateTime;
    // 使用次数
    public int useNum;
    // 语音Id
    public int voiceId;
    // 语音地址
    public String voiceUrl;
    //卡片的键
    public String key;
    public int type;

    /**
     * New instances start in the not-downloaded state; getTypeById maps stored integer codes back
     * to these values.
     */
    public AVATAR_STATUS status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
    /** 下载进度,更新进度 */
    public int progress;
    public String prefix;
    public String name;
    public boolean isNew ;
    public String strartDate;
    public String endDate;
    public long insertTime;

    //试听地址
    public String trialUrl;

    public boolean isShowAdSign;
    /**
     * Created eagerly, so getStat returns a non-null object unless setStat is passed null.
     */
    public VoiceStat stat = new VoiceStat();
    public int rankDetail;

    public VoiceStat getStat() {
        return stat;
    }

    public void setStat(VoiceStat stat) {
        this.stat = stat;
    }
}
