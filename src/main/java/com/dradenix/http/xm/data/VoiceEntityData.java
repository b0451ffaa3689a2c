package com.dradenix.http.xm.data;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the voice shop (VoiceListRequest); pageNextNo is the next page, -1 after the last.
 */
public class VoiceEntityData {
    public int pageNextNo;
    private List<VoiceEntity> voiceList;

    public List<VoiceEntity> getVoiceList() {
        return voiceList;
    }

    /**
     * A voice pack: type 0 official, 1 recommended, else a star's; key is its description; the
     * card is valid from startDate to endDate (empty: no limit).
     */
    public static class VoiceEntity implements Serializable {
        private int id;
        private String name;
        private String key;
        private int type;
        private int sex;
        private String imgUrl;
        private String startDate;
        private String endDate;
        private String cardValidTimeDetails;
        private int useNum;
        private boolean isNew;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }

        public int getSex() {
            return sex;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getCardValidTimeDetails() {
            return cardValidTimeDetails;
        }

        public int getUseNum() {
            return useNum;
        }

        public boolean isIsNew() {
            return isNew;
        }
    }
}
