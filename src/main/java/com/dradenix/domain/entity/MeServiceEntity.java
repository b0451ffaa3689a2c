/*
 * Models the response for the "me" page entrances as regions, each with layout counts, a style and
 * a list of entrances such as rotating banners. Regions compare equal by region_name and
 * region_no, while entrances compare equal by entrance_id alone. Each entrance resolves its
 * display time lazily through getPlayTime and falls back to a default when its expand data is
 * missing or malformed.
 */
package com.dradenix.domain.entity;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeServiceEntity extends BaseResultEntity {

    public List<EntranceRegionResListBean> entrance_region_res_list;

    public static class EntranceRegionResListBean implements Serializable {
        public String region_no;
        public String region_name = "";
        public int sort;
        public int column_show_number;
        public int row_show_number;
        public int style_type;
        public ArrayList<EntranceResListBean> entrance_res_list;

        /**
         * Null-safe comparison of region_name and region_no only; sort, layout counts and entrance
         * lists are ignored.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final EntranceRegionResListBean that = (EntranceRegionResListBean) o;

            if (region_name != null ? !region_name.equals(that.region_name) : that.region_name != null) {
                return false;
            }
            return region_no != null ? region_no.equals(that.region_no) : that.region_no == null;

        }

        public static class EntranceResListBean implements Serializable {

            //轮播对象的ID
            public int entrance_id;
            //轮播的名称
            public String entrance_name;

            public int link_type;
            public int link_sub_type;
            public String link_param;
            public String picture_path;
            public String corner_picture_path;
            //轮播停留时间,单位为毫秒
            public long play_time;
            public int sort;
            public Expand entrance_expand;
            //广告索引（从0开始）
            public int adIndex = 0;

            /**
             * Builds a local entry with only a name, a picture and an ad index; entrance_expand
             * stays null, so getPlayTime falls back to its 5000 ms default.
             */
            public EntranceResListBean(String entrance_name, String picture_path, int adIndex) {
                this.entrance_name = entrance_name;
                this.picture_path = picture_path;
                this.adIndex = adIndex;
            }

            /**
             * Returns a positive play_time as given, in milliseconds. Otherwise it converts
             * entrance_expand.play_time from seconds and stores the result, so "8" gives 8000. A
             * null expand or a null or non-numeric string stores 5000 and logs the error. A parsed
             * "0" stores 0, so the next call parses again.
             */
            public long getPlayTime() {
                if (play_time > 0) {
                    return play_time;
                }
                try {
                    play_time = Long.parseLong(this.entrance_expand.play_time) * 1000;
                } catch (Exception e) {
                    play_time = 5000;
                    Logger.e("EntranceResListBean", "handleExpand: " + e.getMessage());
                }
                return play_time;
            }

            /**
             * Any two entries with the same entrance_id are equal, whatever their names, pictures
             * or links.
             */
            @Override
            public boolean equals(final Object o) {
                return o != null && o instanceof EntranceResListBean && (((EntranceResListBean) o).entrance_id == entrance_id);
            }
        }

        public static class Expand implements Serializable {
            //停留时间,单位为秒
            public String play_time;
        }

    }
}
