/*
 * Holds one activity-list response: the inherited result code plus a list of activity entries,
 * each describing a banner, its link target and whether it has ended.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;
import java.util.List;

public class ActivityResult extends BaseResultEntity{
    public List<ActivityEntity> list;

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing ActivityResult and
     * cannot be created without one.
     */
    public class ActivityEntity implements Serializable{
        public String activityTab;
        public String attendNum;
        public String bannerUrl;
        public String desc;
        public long endTime;
        public String h5Url;
        public String id;
        /**
         * 是否结束，1：结束，0、未结束
         */
        public int isEnd;
        /**
         * 0、原生，1、H5
         * 是否是h5的链接
         */
        public String isH5;
        public String nativeParam;
        /**
         * 期刊ID
         */
        public String periodicalsTypeId;
        public String targetId;
        public String title;

        /**
         * True only for the exact string "1"; null, "0" or any other value counts as a native
         * link.
         */
        public boolean isH5() {
            return "1".equals(isH5);
        }
    }
}
