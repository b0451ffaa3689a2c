/*
 * Serializable holder for an avatar suit ad. It holds a list of avatar cards, global boot and
 * button texts, replacement ids, the position and its stat, two ids, avatar data in two forms,
 * assist detail and a clothes advert.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.launchserver.AdCommonInterface;

import java.io.Serializable;
import java.util.List;

public class AvatarSuitAdInfo implements Serializable {

    public List<AvatarCard> mAvatarCardList;
    public String global_boot_text;
    public String global_button_text;
    public List<Integer> replaceIds;
    public AdCommonInterface.AdPositionStat pos_stat;
    public AdCommonInterface.AdPosition position;
    public long ad_id;
    public long advert_id;
    public AvatarClothInfo avatar;
    public AvatarInfo avatarInfo;
    public AdCommonInterface.AssistDetail assist_detail;
    public AdCommonInterface.AssistClothesAdvert clothes;
}
