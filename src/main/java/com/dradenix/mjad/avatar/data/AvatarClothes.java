/*
 * Record data for an avatar clothes item, holding its ad image info and its ad position statistic.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;

public class AvatarClothes extends MojiRecordData {
    public AdImageInfo imageInfo;
    public MojiAdPositionStat adPositionStat;
}
