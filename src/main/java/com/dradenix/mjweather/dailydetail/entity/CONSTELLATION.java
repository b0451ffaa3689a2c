/*
 * Lists the twelve zodiac signs with a numeric id, a localized name, start and end dates as
 * month/day strings, and an icon drawable. Ids run from 0 for Capricorn to 11 for Sagittarius,
 * matching the drawable suffixes, while declaration order begins at Aries, so ordinal() and id
 * differ, e.g. Aries has ordinal 0 but id 3.
 */
package com.dradenix.mjweather.dailydetail.entity;

import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;

public enum CONSTELLATION {

    /**
     * Each name is looked up through DeviceUtil.getString once, when the enum class first loads.
     */
    CONSTELLATION_Aries(3, DeviceUtil.getString(R.string.aries), "03/21", "04/19", R.drawable.constellation_3),

    CONSTELLATION_Taurus(4, DeviceUtil.getString(R.string.taurus), "04/20", "05/20", R.drawable.constellation_4),

    CONSTELLATION_Gemini(5, DeviceUtil.getString(R.string.gemini), "05/21", "06/21", R.drawable.constellation_5),

    CONSTELLATION_Cancer(6, DeviceUtil.getString(R.string.cancer), "06/22", "07/22", R.drawable.constellation_6),

    CONSTELLATION_Leo(7, DeviceUtil.getString(R.string.leo), "07/23", "08/22", R.drawable.constellation_7),

    CONSTELLATION_Virgo(8, DeviceUtil.getString(R.string.virgo), "08/23", "09/22", R.drawable.constellation_8),

    CONSTELLATION_Libra(9, DeviceUtil.getString(R.string.libra), "09/23", "10/23", R.drawable.constellation_9),

    CONSTELLATION_Scorpio(10, DeviceUtil.getString(R.string.scorpio), "10/24", "11/22", R.drawable.constellation_10),

    CONSTELLATION_Sagittarius(11, DeviceUtil.getString(R.string.sagittarius), "11/23", "12/21", R.drawable.constellation_11),

    /**
     * This range crosses the year end, 12/22 to 01/19, so a plain start <= date <= end comparison
     * does not hold for it.
     */
    CONSTELLATION_Capricorn(0, DeviceUtil.getString(R.string.capricorn), "12/22", "01/19", R.drawable.constellation_0),

    CONSTELLATION_Aquarius(1, DeviceUtil.getString(R.string.aquarius), "01/20", "02/18", R.drawable.constellation_1),

    CONSTELLATION_Pisces(2, DeviceUtil.getString(R.string.pisces), "02/19", "03/20", R.drawable.constellation_2),;

    public String name;
    public int id;
    public String startDate;
    public String endDate;
    public int icon_id;

    CONSTELLATION(int id, String name, String startDate, String endDate, int iconId) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.icon_id = iconId;
    }

}
