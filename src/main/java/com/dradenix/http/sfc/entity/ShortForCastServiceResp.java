/*
 * Holds the short-forecast page's service entries as read from the reply; the classes offer
 * getters only, so callers can read the values but not set them.
 */
package com.dradenix.http.sfc.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * Reply of ServicesRequest: the services (taxi, bus ...) offered on the short-forecast page.
 */
public class ShortForCastServiceResp extends BaseResponse {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One service: its full and short names, its url, its ad code and its button icon.
     */
    public static class ListEntity {
        private String name;
        private String shortName;
        private String url;
        private String adCode;
        private String btnIcon;

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getUrl() {
            return url;
        }

        public String getAdCode() {
            return adCode;
        }

        public String getBtnIcon() {
            return btnIcon;
        }
    }
}
